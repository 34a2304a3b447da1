/*
 * Lists news items from the shared news data and opens the chosen one in NewsDetail. onCreate sets
 * the clinic header image, wires the return button and row clicks, then calls showAllData.
 * showAllData replaces newsList with the shared list and sets an adapter whose array only supplies
 * the row count. getView reads each row's title and time from newsList. After the adapter is set,
 * the list scrolls to its last row.
 */
package com.dradetor.hospital.register.ccgh.function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.data.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class NewsList extends CommonFunctionCallBackActivity {
    private ListView base;
    private int nowShowNewsIndex;
    private List<NewsItem> newsList;
    private int clinicID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.commonview);

        final Intent intent = this.getIntent();
        this.clinicID = intent.getIntExtra("clinic Index", -1);

        final int[] showPicID = {
                R.mipmap.insidepages01,
                R.mipmap.insidepages02
        };

        final RelativeLayout topView = (RelativeLayout) this.findViewById(R.id.top);
        topView.setBackgroundResource((showPicID[this.clinicID]));

        // Starts empty so the click listener has a list before showAllData fills it.
        this.newsList = new ArrayList<>();
        final ImageButton ret = (ImageButton) this.findViewById(R.id.ret);
        ret.setOnClickListener(this.returnToLastPage);
        this.nowShowNewsIndex = 0;

        this.base = (ListView) this.findViewById(R.id.base);
        this.base.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, final long id) {
                // Row positions match newsList indexes because the adapter's array has the same
                // length as the list.
                NewsItem item = newsList.get(position);
                final Intent callNews = new Intent();
                callNews.setClass(NewsList.this, NewsDetail.class);
                // Passes the item's address and the clinic index, which NewsDetail needs for its
                // page and its header image.
                callNews.putExtra("Target News String", item.getUrl());
                callNews.putExtra("clinic Index", clinicID);
                NewsList.this.startActivityForResult(callNews, CommandPool.HospitalRegisterNewsServiceActivityID);
            }
        });
        this.showAllData();
    }

    private void returnSelectPage() {
        this.finish();
    }

    private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NewsList.this.returnSelectPage();
        }
    };

    /**
     * Sets a new adapter each time it is called, then scrolls to the end of the list.
     */
    public void showAllData() {
        this.newsList = this.share.getNewsList.getNewsItemList();
        int size = this.newsList.size();
        // Empty strings sized to the list. Only their count matters to the adapter.
        final String[] nameArray = new String[size];
        this.base.setAdapter(new MyCustomAdapter(this, R.layout.newsitem, nameArray));
        this.scrollMyListViewToBottom();
    }

    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Inflates a row on each call and fills it with the item's title and time.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.newsitem, parent, false);
            NewsItem item = newsList.get(position);
            TextView memoView = row.findViewById(R.id.newString);
            memoView.setText(item.getTitle());

            TextView dateTextView = row.findViewById(R.id.dateSTring);
            dateTextView.setText(item.getTime());
            return row;
        }
    }

    private void scrollMyListViewToBottom() {
        // Posted so the selection runs after the list has laid out the new adapter's rows.
        this.base.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Selects the last row.
                        nowShowNewsIndex = newsList.size() - 1;
                        // An empty list gives -1, which is clamped to 0. Five items give index 4.
                        if (nowShowNewsIndex < 0) {
                            nowShowNewsIndex = 0;
                        }
                        base.setSelection(nowShowNewsIndex);
                    }
                });
    }
}
