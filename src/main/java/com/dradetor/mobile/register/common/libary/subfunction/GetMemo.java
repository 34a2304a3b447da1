/*
 * Loads the doctor team memo for one clinic, first from a local cache and then from the network,
 * and indexes its team list by department, doctor name and doctor ID. GetData runs on its own
 * thread and first makes sure the bundled doctor folder is unpacked. It then reads and parses the
 * cached memo, downloads a Base64 gzip copy and writes it to a side file. Only if that copy parses
 * does it replace the cache and the indexed fields. The callback is invoked from that worker
 * thread, not the UI thread, and the getters return null until a memo has been parsed.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.util.Base64;

import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.AppMemoItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.register.common.libary.data.TeamItem;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class GetMemo {
    private AppMemoItem memoItem;
    private HashMap<String, ArrayList<TeamItem>> teamItemListByDept;
    private Map<String, TeamItem> teamItemByName;
    private Map<String, TeamItem> teamItemByID;
    private List<String> deptList;

    public void getData(Context context, int clinicID, Callback callback) {
        Thread thread = new Thread(new GetData(context, clinicID, callback));
        thread.start();
    }

    /**
     * Extracts the bundled doctor.zip into the app's files directory only when the doctor folder
     * is missing, so an existing folder, with any memo already downloaded into it, is left
     * untouched.
     */
    private void unzipDoctor(Context context) throws Exception {
        File subFolder = new File(context.getFilesDir(), "doctor");
        if (!subFolder.exists()) {
            //如果沒有資料夾
            UnzipAssets.unZip(context, "doctor.zip", context.getFilesDir().toString(), true);
        }
    }

    private AppMemoItem read(File file) throws Exception {
        // A missing file yields null, which callers treat as no cached memo.
        if (file != null && file.exists() == false) {
            return null;
        }

        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line = "";
        StringBuilder stringBuilder = new StringBuilder();
        while ((line = reader.readLine()) != null) {
            // Lines are joined without separators; JSON parsing does not need them.
            stringBuilder.append(line);
        }
        reader.close();

        Gson gson = new Gson();
        return gson.fromJson(stringBuilder.toString(), AppMemoItem.class);
    }

    /**
     * Rebuilds all three indexes from scratch and sorts department names in natural String order.
     * For duplicate doctor names or IDs the later item wins, while the department lists keep every
     * item in input order.
     */
    private void parseTeam(List<TeamItem> teamItemList) {
        HashMap<String, ArrayList<TeamItem>> teamItemListByDept = new HashMap<>();
        Map<String, TeamItem> teamItemByName = new HashMap<>();
        Map<String, TeamItem> teamItemByID = new HashMap<>();

        for (TeamItem teamItem : teamItemList) {
            String deptName = teamItem.getDeptName();

            ArrayList<TeamItem> deptTeamItemList = teamItemListByDept.get(deptName);

            if (deptTeamItemList == null) {
                deptTeamItemList = new ArrayList<>();
            }

            deptTeamItemList.add(teamItem);

            teamItemListByDept.put(deptName, deptTeamItemList);

            teamItemByName.put(teamItem.getDocName(), teamItem);
            teamItemByID.put(teamItem.getDocID(), teamItem);
        }
        ArrayList<String> deptList = new ArrayList<>(teamItemListByDept.keySet());
        Collections.sort(deptList);

        this.teamItemListByDept = teamItemListByDept;
        this.teamItemByName = teamItemByName;
        this.teamItemByID = teamItemByID;
        this.deptList = deptList;
    }

    /**
     * Returns the decoded text for HTTP 200 and null for any other status; a malformed body makes
     * decompress throw.
     */
    private String get(String urlString) throws Exception {
        TaskParams taskParams = new TaskParams();
        taskParams.setUrlString(urlString);

        TaskReturn taskReturn = NetworkHelper.get(taskParams);

        if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return decompress(taskReturn.getResponseMessage());
        }

        return null;
    }

    private void save(File file, String string) throws Exception {
        if (file == null) {
            return;
        }

        // FileWriter truncates any existing file, so a leftover .new file from an earlier run is
        // overwritten.
        FileWriter fileWriter = new FileWriter(file);
        fileWriter.append(string);
        fileWriter.flush();
        fileWriter.close();
    }

    /**
     * Reverses the server encoding: Base64 to bytes, gunzip, then read as UTF-8. Each line gets a
     * trailing newline, so non-empty output always ends with one.
     */
    private String decompress(String text) throws Exception {
        byte[] zipped = Base64.decode(text, Base64.DEFAULT);
        ByteArrayInputStream bis = new ByteArrayInputStream(zipped);
        GZIPInputStream gzipIn = new GZIPInputStream(bis);
        BufferedReader bf = new BufferedReader(new InputStreamReader(gzipIn, StandardCharsets.UTF_8));
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        while ((line = bf.readLine()) != null) {
            stringBuilder.append(line);
            stringBuilder.append("\n");
        }
        bf.close();
        gzipIn.close();
        bis.close();
        return stringBuilder.toString();
    }

    public AppMemoItem getMemoItem() {
        return memoItem;
    }

    public HashMap<String, ArrayList<TeamItem>> getTeamItemListByDept() {
        return teamItemListByDept;
    }

    public Map<String, TeamItem> getTeamItemByName() {
        return teamItemByName;
    }

    public List<String> getDeptList() {
        return deptList;
    }

    public Map<String, TeamItem> getTeamItemByID() {
        return teamItemByID;
    }

    private class GetData implements Runnable {
        private final Context context;
        private final int clinicID;
        private final Callback callback;
        private String urlString;
        private File memoFile;

        public GetData(Context context, int clinicID, Callback callback) {
            this.context = context;
            this.clinicID = clinicID;
            this.callback = callback;

            // Defaults to the pt url and file; only clinicID 0 switches to ck, so any other ID
            // gets pt.
            File doctorFile = new File(context.getFilesDir(), "doctor");
            urlString = "https://files.example/team/clinic/doctor/memo-pt.txt";
            memoFile = new File(doctorFile, "memo-pt.txt");
            if (clinicID == 0) {
                urlString = "https://files.example/team/clinic/doctor/memo-ck.txt";
                memoFile = new File(doctorFile, "memo-ck.txt");
            }
        }

        @Override
        public void run() {
            try {
                // 解壓縮覺得檔案資料夾
                unzipDoctor(context);

                //讀出目前的檔案
                AppMemoItem localMemoItem = read(memoFile);
                // The cached copy is published before the download so getters have data even if
                // the network step fails; a missing cache leaves earlier values untouched.
                if (localMemoItem != null) {
                    memoItem = localMemoItem;

                    parseTeam(localMemoItem.getTeamlist());
                }

                //透過網路取得新資料
                String remoteContent = get(urlString);

                // An empty or failed download reports false even when the cached memo was loaded
                // above.
                if (remoteContent == null || remoteContent.length() == 0) {
                    if (callback != null) {
                        callback.result(false, clinicID, null);
                    }
                    return;
                } else {
                    //將網路資料存回檔案
                    File newFile = new File(memoFile.getPath() + ".new");
                    save(newFile, remoteContent);

                    AppMemoItem newMemoItem = read(newFile);
                    if (newMemoItem != null) {
                        // Only after the new content parses does it replace the cached memo and
                        // fields.
                        newFile.renameTo(memoFile);
                        memoItem = newMemoItem;

                        parseTeam(newMemoItem.getTeamlist());

                        if (callback != null) {
                            callback.result(true, clinicID, newMemoItem);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including from unzipping, reading or decoding, reports false with
                // a null memo.
                e.printStackTrace();
                if (callback != null) {
                    callback.result(false, clinicID, null);
                }
            }
        }
    }

    public interface Callback {
        void result(boolean isSuccessful, int clinicID, AppMemoItem appMemoItem);
    }
}
