/*
 * Loads a doctor roster from a text file in the app's private files directory and indexes it three
 * ways: department names in first-seen order, doctors grouped by department, and doctors by name.
 * clinicID picks the file. The constructor fills all three collections through reloadAFTeam, which
 * can be called again later. Getters return the live collections, and a reload clears whichever
 * instances the setters last installed.
 */
package com.dradetor.mobile.register.common.libary.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class DOCTeam {
    private Context context;
    private ArrayList<String> deptList;
    private HashMap<String, ArrayList<TeamItem>> docListByDept;
    private HashMap<String, TeamItem> docList;
    /**
     * 1 selects ptteam.txt; every other value selects ckteam.txt.
     */
    private int clinicID;

    public DOCTeam(Context context,int clinicID) {
        this.context = context;
        this.clinicID = clinicID;
        this.deptList = new ArrayList<>();
        this.docListByDept = new HashMap<>();
        this.docList = new HashMap<>();
        this.reloadAFTeam();
    }

    /**
     * Clears all three collections first so a reload never keeps stale or duplicate entries. Each
     * line needs at least five comma fields: 0 is the ID, 1 the name, 2 the title and 4 the
     * department. Field 3 is not read. A line with fewer fields, as in an empty file or a blank
     * line, is skipped.
     */
    public void reloadAFTeam() {
        this.deptList.clear();
        this.docListByDept.clear();
        this.docList.clear();
        String temp = this.getTeamString();
        // getTeamString returns the literal text "null" when the file is missing or unreadable,
        // which leaves all three collections empty after the clears above.
        if(!temp.equals("null")) {
            String[] items = temp.split("\n");
            for(int q=0;q<items.length;q++) {
                String[] item = items[q].split(",");
                if (item.length < 5) {
                    continue;
                }

                TeamItem picItem = new TeamItem();
                picItem.setDocID(item[0]);
                // The doctor ID doubles as the picture ID.
                picItem.setPictureID(item[0]);
                picItem.setDeptName(item[4]);
                picItem.setTitle(item[2]);
                picItem.setDocName(item[1]);
                picItem.setExperienceShown(false);
                picItem.setSpecialityShown(false);
                // Keyed by name, so a later line with the same name replaces the earlier entry
                // here, while both stay in their department's list.
                this.docList.put(picItem.getDocName(), picItem);
                ArrayList<TeamItem> find = this.docListByDept.get(picItem.getDeptName());
                // The first doctor seen for a department creates its list and records the
                // department name once, which keeps deptList in file order with no repeats.
                if (find == null) {
                    ArrayList<TeamItem> newArray = new ArrayList<>();
                    newArray.add(picItem);
                    this.docListByDept.put(picItem.getDeptName(), newArray);
                    this.deptList.add(picItem.getDeptName());
                } else {
                    find.add(picItem);
                }

            }
        }
    }
    /**
     * Reads the roster line by line and puts a newline back after each line, so reloadAFTeam can
     * split on "\n". The url variable is reused to hold the result.
     */
    public String getTeamString(){
        String url = this.context.getFilesDir() + "/doctor/ckteam.txt";
        if(clinicID==1){
            url = this.context.getFilesDir() + "/doctor/ptteam.txt";
        }

        File file = new File(url);
        if (file.exists()) {
            StringBuilder teamStringBuilder = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(file));
                String line;
                while ((line = br.readLine()) != null) {
                    teamStringBuilder.append(line);
                    teamStringBuilder.append('\n');
                }
                br.close();
                url = teamStringBuilder.toString();
            } catch (IOException e) {
                url = "null";
            }

        } else {
            url = "null";
        }
        return url;
    }

    public ArrayList<String> getDeptList() {
        return this.deptList;
    }

    public void setDeptList(ArrayList<String> deptList) {
        this.deptList = deptList;
    }

    public HashMap<String, ArrayList<TeamItem>> getDocListByDept() {
        return this.docListByDept;
    }

    public void setDocListByDept(HashMap<String, ArrayList<TeamItem>> docListByDept) {
        this.docListByDept = docListByDept;
    }

    public HashMap<String, TeamItem> getDocList() {
        return this.docList;
    }

    public void setDocList(HashMap<String, TeamItem> docList) {
        this.docList = docList;
    }
}
