/*
 * Fetches a comma-separated doctor roster on one AsyncTask that the constructor starts. Each line
 * becomes a TeamItem, which is placed in a name-to-doctor map, a department-to-doctors map and a
 * department list kept in first-seen order. Completion is reported to the Context, which must
 * implement GetInternetDataCallBack, as code 10181.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.register.common.libary.data.TeamItem;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class GetDoctorList {
    private Context context;
    GetInternetDataCallBack parentFunction;
    private boolean isGetInternetData;
    /**
     * Holds one entry per department, in the order the department first appears in the response.
     */
    private ArrayList<String> deptList;
    /**
     * Doctors are listed under their department in response order.
     */
    private HashMap<String, ArrayList<TeamItem>> docListByDept;
    /**
     * Keyed by doctor name, so a second line with the same name replaces the first.
     */
    private HashMap<String, TeamItem> docList;

    /**
     * The cast throws ClassCastException unless the context implements GetInternetDataCallBack.
     * The download starts at once.
     */
    public GetDoctorList(Context context) {
        super();
        this.setContext(context);
        this.parentFunction = (GetInternetDataCallBack) context;

        this.deptList = new ArrayList<>();
        this.docListByDept = new HashMap<>();
        this.docList = new HashMap<>();
        this.setGetInternetData(false);
        this.startToGetDoctorList();
    }

    /**
     * All three tables are emptied before a new task starts, so a rerun rebuilds them from the new
     * response alone.
     */
    public void startToGetDoctorList() {
        deptList.clear();
        docListByDept.clear();
        docList.clear();
        new GetDoctorListTable().execute();
    }

    public void nslog(String message) {
        if (message != null) {
            Log.d(this.getClass().getSimpleName(), message);
        }
    }

    private class GetDoctorListTable extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = "http://192.168.1.200/doctor.txt";
            TaskParams params = new TaskParams();
            params.setUrlString(url);
            params.setTag(101);

            try {
                TaskReturn taskReturn = NetworkHelper.get(params);
                int responsecode = taskReturn.getResponseCode();

                String message = "";

                // Lines are parsed only from a 200 reply.
                if (responsecode == HttpURLConnection.HTTP_OK) {
                    message = taskReturn.getResponseMessage();
                    setGetInternetData(true);
                    isGetInternetData = false;

                    for (String s : message.toString().split("\n")) {
                        // Each line needs at least six fields, and field index 4 is never read. A
                        // shorter line is skipped.
                        String[] split = s.split(",");
                        if (split.length < 6) {
                            continue;
                        }
                        TeamItem teamItem = new TeamItem();
                        teamItem.setDocID(split[0]);
                        teamItem.setPictureID(split[1]);
                        teamItem.setDocName(split[2]);
                        teamItem.setTitle(split[3]);
                        teamItem.setDeptName(split[5]);

                        docList.put(teamItem.getDocName(), teamItem);

                        // The first doctor in a department creates its list and records the
                        // department once. Lines for Eye, Skin and Eye give deptList [Eye, Skin].
                        ArrayList<TeamItem> tempTeamItemList = docListByDept.get(teamItem.getDeptName());
                        if (tempTeamItemList == null) {
                            tempTeamItemList = new ArrayList<>();
                            tempTeamItemList.add(teamItem);
                            docListByDept.put(teamItem.getDeptName(), tempTeamItemList);

                            deptList.add(teamItem.getDeptName());
                        } else {
                            tempTeamItemList.add(teamItem);
                        }
                    }
                }
                // This runs for any response code, so a non-200 reply still reports 10181 with
                // empty tables, but leaves the flag false.
                isGetInternetData = responsecode == HttpURLConnection.HTTP_OK;

                parentFunction.getMessageFromSubClass(10181);
            } catch (Exception e) {
                nslog(e.getLocalizedMessage());
            }

            return null;
        }
    }

    public void setGetInternetData(boolean getInternetData) {
        this.isGetInternetData = getInternetData;
    }

    public boolean isGetInternetData() {
        return isGetInternetData;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<String> getDeptList() {
        return deptList;
    }

    public void setDeptList(ArrayList<String> deptList) {
        this.deptList = deptList;
    }
}
