/*
 * Shows the web page named in the "Target News String" extra inside a WebView, under a clinic
 * header image chosen by the "clinic Index" extra. A loading cover is shown before the page loads,
 * and MyWebViewClient hides it when the page finishes. The return button just finishes the
 * activity.
 */
package com.dradetor.hospital.register.ccgh.function;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;

public class FriendlyArea extends CommonFunctionCallBackActivity {
    private int clinicID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.webview);

        // Get Clinic Index
        Intent intent = this.getIntent();
        this.clinicID = intent.getIntExtra("clinic Index", -1);

        int[] showPicID = {
                R.mipmap.insidepages01,
                R.mipmap.insidepages02
        };
        final ImageView topView = (ImageView) this.findViewById(R.id.top);
        topView.setBackgroundResource(showPicID[this.clinicID]);

        // Shown before loadUrl so it covers the whole load. onPageFinished in MyWebViewClient
        // removes it.
        this.showCover("", this.getString(R.string.data_loading_msg));

        // Return function.
        ImageButton topReturnImageBtn = (ImageButton) findViewById(R.id.ret);
        topReturnImageBtn.setOnClickListener(this.returnToLastPage);

        String targetURLString = intent.getStringExtra("Target News String");

        final WebView webView = (WebView) this.findViewById(R.id.base);

        WebSettings webSettings = webView.getSettings();
        // A wide viewport with overview mode fits the page to the screen width, and zoom is
        // enabled so the reader can enlarge it.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(targetURLString);
    }

    private final OnClickListener returnToLastPage = new OnClickListener() {
        @Override
        public void onClick(View v) {
            FriendlyArea.this.returnSelectPage();
        }
    };

    private void returnSelectPage() {
        this.finish();
    }

    @SuppressWarnings("unused")
    private class MyWebViewClient extends WebViewClient {

        /**
         * Returning false lets the WebView load every clicked link itself, so each new page also
         * ends with onPageFinished.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 當按下某個連結時會執行這個方法
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the cover set up in onCreate. This runs after every finished page, including
            // later ones.
            FriendlyArea.this.hideCover();
        }
    }
}
