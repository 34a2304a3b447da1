/*
 * Shows a list of floor-guide images for one clinic. onCreate sets the header image from the
 * "clinic Index" extra, wires the return button, and reads the first list of image names from the
 * shared memo data into floorList. The adapter's own array only sets how many rows there are.
 * getView reads each row's image name from floorList and loads the image from local storage when a
 * copy exists there, otherwise from a remote address.
 */
package com.dradetor.hospital.register.ccgh.function;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.LoadImageHelper;

import java.io.File;
import java.util.List;

public class Floor extends CommonFunctionCallBackActivity {
    private ListView base;
    private List<String> floorList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.floor);

        final int clinicID = this.getIntent().getIntExtra("clinic Index", -1);

        final int[] showPicID = {
                R.mipmap.insidepages01,
                R.mipmap.insidepages02
        };


        final ImageView topView = (ImageView) this.findViewById(R.id.top);
        topView.setBackgroundResource((showPicID[clinicID]));

        this.base = (ListView) this.findViewById(R.id.base);
        final ImageButton topReturnImageBtn = (ImageButton) this.findViewById(R.id.ret);

        topReturnImageBtn.setOnClickListener(this.returnToLastPage);

        // [現有樓層指引]部份
        this.floorList = this.share.getMemo.getMemoItem().getFloor().get(0);
        // The empty string array has the same length as floorList, so the list shows one row per
        // image name.
        this.base.setAdapter(new MyCustomAdapter(this.context, R.layout.imageitem, new String[this.floorList.size()]));
    }

    private void returnSelectPage() {
        this.finish();
    }

    private final OnClickListener returnToLastPage = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Floor.this.returnSelectPage();
        }
    };

    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }
        /**
         * Inflates a row, then loads that position's image scaled to the list's current width.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.imageitem, parent, false);
            String imageName = floorList.get(position);

            ImageView imageView = row.findViewById(R.id.imageMemo);

            // A file with this name in the doctor folder under the app's files directory is used
            // first. The remote address is built from the same name.
            String path = context.getFilesDir() + "/doctor/" + imageName;
            String blobURL = "https://images.example/team/other/" + imageName;

            File file = new File(path);
            if (file.exists()) {
                LoadImageHelper.load(file, base.getWidth(), 0, imageView);
            } else {
                LoadImageHelper.load(blobURL, base.getWidth(), 0, imageView);
            }

            return row;
        }
    }
}
