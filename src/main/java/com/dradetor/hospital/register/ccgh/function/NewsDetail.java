/*
 * Shows one news page in a WebView under a clinic header image. onCreate reads the clinic index
 * and the page address from the intent, shows a loading cover, configures the WebView and loads
 * the address. MyWebViewClient hides the cover when a page finishes. It sends clicked phone and
 * web links to other apps instead of loading them in the WebView.
 */
package com.dradetor.hospital.register.ccgh.function;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;

public class NewsDetail extends CommonFunctionCallBackActivity {
    private int clinicID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.newsdetail);

        // Get Clinic Index
        Intent intent = this.getIntent();
        this.clinicID = intent.getIntExtra("clinic Index", -1);

        int[] showPicID = {
                R.mipmap.insidepages01,
                R.mipmap.insidepages02
        };
        final RelativeLayout topView = (RelativeLayout) this.findViewById(R.id.top);
        topView.setBackgroundResource(showPicID[this.clinicID]);

        Bundle bundle = intent.getExtras();
        // NewsList starts this activity with this key and with "clinic Index".
        String targetURLString = bundle.getString("Target News String");

        // Return function.
        ImageButton topReturnImageBtn = (ImageButton) findViewById(R.id.ret);
        topReturnImageBtn.setOnClickListener(this.returnToLastPage);

        // make key values
        Bundle storedDataBundle = new Bundle();
        storedDataBundle.putInt("Intent.Flag", CommandPool.GetNewsDetail);
        storedDataBundle.putString("Target News String", targetURLString);

        // The cover stays until onPageFinished in MyWebViewClient runs.
        this.showCover("", this.getString(R.string.data_loading_msg));
        WebView webView = (WebView) findViewById(R.id.webView);
        // A transparent background lets the layout behind the WebView show through until the
        // content is drawn.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // A scale of 0 leaves the initial zoom to the WebView, which with overview mode fits the
        // page to the width.
        webView.setInitialScale(0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setUseWideViewPort(true);
        //自適應螢幕
        webSettings.setLoadWithOverviewMode(true);

        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new MyWebViewClient());

        // WebView的內容顯示
        webView.loadUrl(targetURLString);
    }

    private final OnClickListener returnToLastPage = new OnClickListener() {
        @Override
        public void onClick(View v) {
            NewsDetail.this.returnSelectPage();
        }
    };

    private void returnSelectPage() {
        this.finish();
    }

    /**
     * Only the first page loads inside the WebView. shouldOverrideUrlLoading is not called for
     * loadUrl, but it is called for links clicked later.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer with the number filled in. Returning true stops the
            // WebView from loading them itself.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Removes the loading cover shown in onCreate.
            NewsDetail.this.hideCover();
        }
    }
}
