/*
 * Shows a three-tab picture gallery for one of two clinics, chosen by the "clinic Index" intent
 * extra. onCreate sets the clinic header image, wires the return button and the three tab buttons,
 * then calls initPage for tab 1. The showPage listener keeps nowShowIndex and the buttons'
 * selected state in step and calls initPage again when a different tab is chosen. initPage clears
 * mList, which it owns as the backing list, refills it and sets a new SimpleAdapter on the list
 * each time.
 */
package com.dradetor.hospital.register.ccgh.function;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dradetor.hospital.register.ccgh.R;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class About extends CommonFunctionCallBackActivity {
    private int clinicID;
    private ListView base;
    private int[] allItems;
    private int nowShowIndex;
    private ArrayList<HashMap<String, Object>> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.about);

        // Get Clinic Index
        final Intent intent = this.getIntent();
        // This index selects from two-element arrays here and in initPage, so it must be 0 or 1.
        this.clinicID = intent.getIntExtra("clinic Index", -1);

        final int[] showPicID = {
                R.mipmap.insidepages01,
                R.mipmap.insidepages02
        };
        final ImageView topView = (ImageView) this.findViewById(R.id.topImage);
        topView.setBackgroundResource((showPicID[this.clinicID]));

        // Return function.
        final ImageButton topReturnImageBtn = (ImageButton) this.findViewById(R.id.ret);
        topReturnImageBtn.setOnClickListener(this.returnToLastPage);

        this.base = (ListView) this.findViewById(R.id.base);
        // Tab indexes are 1-based, matching the button tags, so button i in allItems is tab i + 1.
        this.nowShowIndex = 1;

        // Init item.
        this.allItems = new int[]{
                R.id.about01,
                R.id.about02,
                R.id.about03
        };

        for (int i = 0; i < this.allItems.length; i++) {
            final ImageButton tempBtn = (ImageButton) this.findViewById(this.allItems[i]);
            tempBtn.setOnClickListener(this.showPage);
            // Only the first button starts selected, which agrees with nowShowIndex starting at 1.
            if (i == 0) {
                tempBtn.setSelected(true);
            }
        }
        this.initPage(this.nowShowIndex);
    }

    private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnSelectPage();
        }
    };

    // Switches the selected tab (tag holds the 1-based page index) and reloads its pictures
    private final View.OnClickListener showPage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int nextIndex = Integer.parseInt(v.getTag().toString());

            if (nowShowIndex != nextIndex) {
                // Finds the previously selected button by turning the 1-based tab index back into
                // an allItems position.
                final ImageButton nowShowButton = (ImageButton) About.this.findViewById(About.this.allItems[About.this.nowShowIndex - 1]);
                nowShowButton.setSelected(false);
                About.this.nowShowIndex = Integer.parseInt(v.getTag().toString());

                final ImageButton currentChoiceBtn = (ImageButton) v;
                currentChoiceBtn.setSelected(true);

                initPage(nowShowIndex);
            }
        }
    };

    private void returnSelectPage() {
        this.finish();
    }

    protected void cancel(boolean isCancel) {
        this.returnSelectPage();
    }

    /**
     * Builds the rows for tab choiceFunc from mipmap resources looked up by name. funcPics gives
     * the picture count per tab and is indexed directly by the 1-based tab, so the three buttons
     * read entries 1 to 3. For example, clinic 0 and tab 2 give a count of 2 and the names
     * ck_aboutsample0201 and ck_aboutsample0202.
     */
    private void initPage(int choiceFunc) {
        String[] clinicPrefixes = {"ck_", "pt_"};
        int[] funcPics;

        if (this.clinicID == 0) {
            funcPics = new int[]{0, 2, 2, 1, 0};
        } else {
            funcPics = new int[]{0, 2, 3, 2, 0};
        }

        // Cleared first so that switching tabs does not append to the previous tab's pictures.
        this.mList.clear();
        int picCount = funcPics[choiceFunc];

        for (int index = 0; index < picCount; index++) {
            String resName = String.format(Locale.getDefault(),
                    "%saboutsample%02d%02d", clinicPrefixes[this.clinicID], choiceFunc, (index + 1));

            // Turns the built name into a resource id at run time. Each id is stored under "pic",
            // which the adapter binds to imageMemo.
            @SuppressLint("DiscouragedApi") int resid = this.getResources().getIdentifier(resName, "mipmap", this.getPackageName());

            HashMap<String, Object> map = new HashMap<>();
            map.put("pic", resid);
            this.mList.add(map);
        }

        SimpleAdapter mSchedule = new SimpleAdapter(this,
                this.mList, R.layout.imageitem,
                new String[]{"pic"},
                new int[]{R.id.imageMemo});
        this.base.setAdapter(mSchedule);
        this.base.setTextFilterEnabled(true);
    }
}
