/*
 * Compound view showing a header image above a list of division and sub-division rows built from
 * MainDeptMenuShowItem. Each constructor calls initView, which inflates the layout into this view
 * and finds the header and the list. showData sets the callback, adapter, scroll position and
 * header in one call. Tapping a row passes that row's item to didClickItem, and tapping the view
 * itself reports hidden.
 */
package com.dradetor.hospital.register.ccgh.home.menu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.R;

import java.util.List;

public class MainDeptMenu extends LinearLayout {
    /**
     * Holds this view so the anonymous listeners, where this means the listener, can pass the menu
     * to the callback.
     */
    private final MainDeptMenu mainDeptMenu;
    private MainDeptMenuCallback callback;

    private ImageView mBaseHeader;
    private ListView mBase;
    public MainDeptMenu(Context context) {
        super(context);
        mainDeptMenu = this;
        initView(context);
    }

    public MainDeptMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainDeptMenu = this;
        initView(context);
    }


    public MainDeptMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mainDeptMenu = this;
        initView(context);
    }

    public MainDeptMenu(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mainDeptMenu = this;
        initView(context);
    }
    private void initView(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.main_dept_menu,this);
        // Inflating with a root returns that root, so this listener sits on the whole menu. Taps
        // that the list and its rows don't take ask the callback to hide the menu.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback!=null)
                    callback.hidden(mainDeptMenu);
            }
        });
        mBaseHeader = findViewById(R.id.baseHeader);
        mBase = findViewById(R.id.base);
    }

    /**
     * Shows the list scrolled to its first row.
     */
    public void showData(int bkIV, List<MainDeptMenuShowItem> data, MainDeptMenuCallback callback) {

        showData(bkIV,data,0,callback);
    }

    /**
     * The callback stays null until the first call, so taps before then are ignored. Each call
     * replaces the adapter, so the rows are rebuilt from the new list.
     */
    public void showData(int bkIV, List<MainDeptMenuShowItem> data,int selIndex, MainDeptMenuCallback callback) {
        this.callback = callback;
        mBase.setAdapter(new MyAdapter(data));
        mBase.setSelection(selIndex);
        mBaseHeader.setBackgroundResource(bkIV);
    }

    private class MyAdapter extends BaseAdapter{
        private final List<MainDeptMenuShowItem> mData;

        public MyAdapter(List<MainDeptMenuShowItem> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MainDeptMenuShowItem item = mData.get(position);
            ViewHolder holder;
            // A recycled row keeps its holder as its view tag, which avoids another findViewById.
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.main_dept_menu_div,parent,false);
                holder = new ViewHolder();
                holder.divTV = convertView.findViewById(R.id.divTV);

                convertView.setTag(holder);
            }else
                holder = (ViewHolder) convertView.getTag();

            holder.divTV.setBackgroundResource(item.getShowImgRes());

            // Division rows get white text and show as selected while expanded. Any other type is
            // treated as a sub-division: it reads getSubDivItem, gets brown text and is never
            // selected.
            if(item.getType() == MainDeptMenuShowItem.MainDeptMenuShowItemTypeDiv){
                holder.divTV.setText(item.getDivItem().getDivSystemName());
                holder.divTV.setTextColor(Color.WHITE);
                holder.divTV.setSelected(item.getDivItem().getExpand());
            }else{
                holder.divTV.setText(item.getSubDivItem().getDivName());
                holder.divTV.setTextColor(Color.rgb(62,35,0));
                holder.divTV.setSelected(false);
            }
            // The item rides on the TextView's tag, so the one shared listener knows which row was
            // tapped.
            holder.divTV.setTag(item);
            holder.divTV.setOnClickListener(didTVOnClick);
            return convertView;
        }

        class ViewHolder{
            TextView divTV;
        }
        /**
         * One listener serves every row of this adapter.
         */
        private final OnClickListener didTVOnClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback!=null)
                    callback.didClickItem(mainDeptMenu,(MainDeptMenuShowItem) v.getTag());
            }
        };
    }

    public interface MainDeptMenuCallback{
        void hidden(MainDeptMenu view);
        void didClickItem(MainDeptMenu view,MainDeptMenuShowItem item);
    }
}
