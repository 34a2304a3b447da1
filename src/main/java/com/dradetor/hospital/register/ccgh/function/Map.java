/*
 * Shows a clinic's location on a Google map with its address text, plus two more tabs of images.
 * onCreate reads the "clinic Index" extra, which selects the header image, the marker title and
 * snippet, the coordinates and the address text. It then starts the MapView and adds the marker
 * once the map is ready. The showPage listener hides the image list on tab 1. For tabs 2 and 3 it
 * loads a list of image names from the shared memo data into mapList, which MyCustomAdapter reads
 * row by row. onDestroy forwards to the MapView so the map's lifecycle ends with the activity's.
 */
package com.dradetor.hospital.register.ccgh.function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;
import com.dradetor.mobile.register.common.libary.LoadImageHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.util.List;

@SuppressWarnings("MissingPermission")
public class Map extends CommonFunctionCallBackActivity {
    private int[] allItems;
    private ListView base;

    private int clinicID;
    private String[] hospitalString;
    private double lng;
    private double lat;
    private List<String> mapList;
    private int nowShowIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.map);

        // Get Clinic Index
        Intent intent = this.getIntent();
        // Any value other than 0 takes the second clinic's branch below, but the two-element
        // arrays and the clinic name list need 0 or 1.
        this.clinicID = intent.getIntExtra("clinic Index", -1);

        final int[] showPicID = {
                R.mipmap.insidepages01,
                R.mipmap.insidepages02
        };

        final ImageView topView = this.findViewById(R.id.top);
        topView.setBackgroundResource(showPicID[this.clinicID]);

        this.base = this.findViewById(R.id.base);

        // [返回]部份
        final ImageButton topReturnImageBtn = this.findViewById(R.id.ret);
        topReturnImageBtn.setOnClickListener(this.returnToLastPage);

        // Tabs are 1-based, as in the button tags, so allItems[nowShowIndex - 1] is the selected
        // button.
        this.nowShowIndex = 1;

        // 項目
        this.allItems = new int[]{
                R.id.about01,
                R.id.about02,
                R.id.about03
        };

        for (int i = 0; i < this.allItems.length; i++) {
            final ImageButton tempBtn = this.findViewById(this.allItems[i]);
            tempBtn.setOnClickListener(this.showPage);
            // Selects the button that matches the starting tab, which is the first one.
            if (i == (this.nowShowIndex - 1)) {
                tempBtn.setSelected(true);
            }
        }

        String[] coordinates;

        // 替換地點與地址
        if (this.clinicID == 0) {
            this.hospitalString = new String[]{"範例診所一館", "00000 範例市範例路1號"};
            coordinates = new String[]{"24.182923", "120.617024"};
        } else {
            this.hospitalString = new String[]{"範例診所二館", "00000 範例市範例街2號"};
            coordinates = new String[]{"24.142771", "120.681754"};
        }

        // 更新地址
        this.lat = Double.parseDouble(coordinates[0]);
        this.lng = Double.parseDouble(coordinates[1]);

        // 替換地點與地址
        this.changePoint(this.clinicID);

        final MapView sv_map = findViewById(R.id.mapView);
        // MapView needs its lifecycle calls forwarded. onCreate, with no saved state, and
        // onResume are forwarded here, and onDestroy in onDestroy.
        sv_map.onCreate(null);
        sv_map.onResume();

        // The map is delivered asynchronously, so the camera and marker are set only when it is
        // ready.
        sv_map.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // 在google map控件加載後執行
                MapsInitializer.initialize(Map.this.getApplicationContext());

                final LatLng latLng = new LatLng(lat, lng);// 輸入座標
                // The marker icon comes from a local drawable.
                final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map01);

                // 移動到目前座標
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15)); // 15是縮放倍數
                googleMap.addMarker(new MarkerOptions().position(latLng).title(hospitalString[0]).snippet(hospitalString[1]).icon(bitmapDescriptor));
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });
    }

    @Override
    protected void onDestroy() {
        final MapView sv_map = findViewById(R.id.mapView);
        sv_map.onDestroy();
        super.onDestroy();
    }

    private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnSelectPage();
        }
    };

    private void returnSelectPage() {
        this.finish();
    }

    private final View.OnClickListener showPage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int nextIndex = Integer.parseInt(v.getTag().toString());

            // Clicking the tab that is already selected does nothing.
            if (nowShowIndex != nextIndex) {
                final ImageButton nowShowButton = Map.this.findViewById(Map.this.allItems[Map.this.nowShowIndex - 1]);

                nowShowButton.setSelected(false);
                Map.this.nowShowIndex = Integer.parseInt(v.getTag().toString());

                final ImageButton currentChoiceBtn = (ImageButton) v;
                currentChoiceBtn.setSelected(true);

                // 注意順序與圖片與內容配合
                if (nowShowIndex > 1) {
                    // Tab 2 reads the memo's map list at position 0 and tab 3 reads position 1.
                    // Tab 1 goes to the else branch and hides the list.
                    base.setVisibility(View.VISIBLE);
                    mapList = share.getMemo.getMemoItem().getMap().get(nowShowIndex - 2);
                    // One empty entry per name sets the row count. getView takes the names
                    // themselves from mapList.
                    base.setAdapter(new MyCustomAdapter(context, R.layout.imageitem, new String[mapList.size()]));
                }
                else
                    base.setVisibility(View.GONE);
            }
        }
    };

    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Loads each row's image from the app's doctor folder when the file exists, otherwise from
         * the remote address built from the same name, scaled to the list width.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = getLayoutInflater().inflate(R.layout.imageitem, parent, false);
            String imageName = mapList.get(position);

            ImageView imageView = row.findViewById(R.id.imageMemo);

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

    /**
     * choice is the clinic index and selects one of the two address texts shown in the memo view.
     */
    public void changePoint(int choice) {
        String[] address = {
                "範例診所一館 00-00000000\n00000 範例市範例路1號",
                "範例診所二館 00-00000000\n00000 範例市範例街2號"
        };

        final TextView addressTextView = this.findViewById(R.id.memo);
        addressTextView.setText(address[choice]);
    }

    /**
     * Dials the clinic, using the full name taken from the shared list by clinicID and the phone
     * number from the memo data.
     */
    public void callOut(View v) {
        String targetFullName = CommonFunction.getClinicFullNameList()[this.clinicID];
        CommonFunction.callThePhone(this.context, targetFullName, this.share.getMemo.getMemoItem().getPhone());
    }
}
