/*
 * Builds a schedule entry from one JSON object whose keys are mostly Chinese labels, copying each
 * present, non-null key into a matching field and deriving a registration-format visit date. Every
 * key is optional: a missing or JSON-null key leaves its String field null and its int field 0, so
 * 0 cannot be told apart from absent. All parsing happens in the string constructor, in a fixed
 * key order; after that the getters and setters just read and write fields with no validation or
 * cross-field updates.
 */
package com.dradetor.mobile.register.common.libary.his.data;

import java.util.Locale;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class ScheduleItem {
    private String viewDate;
    /**
     * Visit date with the year shifted to the ROC calendar and dashes removed; derived only by the
     * JSON constructor, in step with viewDate.
     */
    private String viewDateForReg;
    private int apn;                          // 看診時段
    private String zone;                          // 院區
    private int clinic;
    private int weekday;
    private String deptCode;                      //科別代碼
    private String deptName;                      //科別名稱
    private String doctorCode;                    //醫師語音代碼
    private String doctorName;                    //醫師姓名
    private String validDate;
    private String isExaminationClinic;
    private String cashType;
    private String stopTime;
    private String stopDate;
    private String dayOff;
    private String agent;
    private int totalCase;
    private String issed;
    private String origDoctor;
    private String webReg;
    private String createdate;
    private String updatedate;
    private String ps;
    private int sn;

    /**
     * Leaves String fields null and int fields 0; viewDateForReg is not derived.
     */
    public ScheduleItem( ) {
    }

    public ScheduleItem( String stringFromHis ) {
        try {
            // Malformed JSON, a value under an int key that cannot be read as a number, or a visit
            // date without three dash-separated parts throws into the catch below; fields are
            // filled top to bottom, so those read before the failure keep their values and the
            // rest stay at their defaults.
            final JSONObject jsonObject = new JSONObject(stringFromHis);

            // Both checks are needed so that an explicit JSON null is skipped like an absent key
            // instead of being read as a value.
            if (jsonObject.has("看診日") && !jsonObject.isNull("看診日")) {
                // Keep only the date part before "T"
                this.viewDate = jsonObject.getString("看診日");
                // For "2024-01-05T08:00:00" this keeps "2024-01-05"; a value with no T is kept
                // whole.
                this.viewDate = this.viewDate.split("T")[0];
                // convert to ROC (Minguo) year format, e.g. yyyMMdd
                String[] dateArray = this.viewDate.split("-");
                // Only the year is converted; month and day are copied as text. Tracing
                // "2024-01-05": 2024 - 1911 = 113, giving "1130105". %d adds no padding, so a year
                // before 2011 gives a two-digit prefix, e.g. 2010-01-05 gives "990105".
                this.viewDateForReg = String.format(Locale.TAIWAN, "%d%s%s", Integer.parseInt(dateArray[0]) - 1911,
                                                    dateArray[1], dateArray[2]);
            }

            if (jsonObject.has("時段") && !jsonObject.isNull("時段")) {
                this.apn = jsonObject.getInt("時段");
            }

            if (jsonObject.has("院區") && !jsonObject.isNull("院區")) {
                this.zone = jsonObject.getString("院區");
            }

            if (jsonObject.has("診間") && !jsonObject.isNull("診間")) {
                this.clinic = jsonObject.getInt("診間");
            }

            if (jsonObject.has("星期x") && !jsonObject.isNull("星期x")) {
                this.weekday = jsonObject.getInt("星期x");
            }

            if (jsonObject.has("科別代碼") && !jsonObject.isNull("科別代碼")) {
                // Department and doctor code and name, issed and origDoctor are trimmed so leading
                // or trailing blanks from the source are dropped; the other string fields are kept
                // exactly as received.
                this.deptCode = jsonObject.getString("科別代碼").trim();
            }

            if (jsonObject.has("科別名稱") && !jsonObject.isNull("科別名稱")) {
                this.deptName = jsonObject.getString("科別名稱").trim();
            }

            if (jsonObject.has("醫師語音代碼") && !jsonObject.isNull("醫師語音代碼")) {
                this.doctorCode = jsonObject.getString("醫師語音代碼").trim();
            }

            if (jsonObject.has("醫師姓名") && !jsonObject.isNull("醫師姓名")) {
                this.doctorName = jsonObject.getString("醫師姓名").trim();
            }

            if (jsonObject.has("生效日") && !jsonObject.isNull("生效日")) {
                // Unlike the visit date, the other date and time values are stored verbatim with
                // no splitting or calendar conversion.
                this.validDate = jsonObject.getString("生效日");
            }

            if (jsonObject.has("檢查診否") && !jsonObject.isNull("檢查診否")) {
                this.isExaminationClinic = jsonObject.getString("檢查診否");
            }

            if (jsonObject.has("cashType") && !jsonObject.isNull("cashType")) {
                this.cashType = jsonObject.getString("cashType");
            }

            if (jsonObject.has("停掛時間") && !jsonObject.isNull("停掛時間")) {
                this.stopTime = jsonObject.getString("停掛時間");
            }

            if (jsonObject.has("停掛日期") && !jsonObject.isNull("停掛日期")) {
                this.stopDate = jsonObject.getString("停掛日期");
            }

            if (jsonObject.has("請假") && !jsonObject.isNull("請假")) {
                this.dayOff = jsonObject.getString("請假");
            }

            if (jsonObject.has("代診") && !jsonObject.isNull("代診")) {
                this.agent = jsonObject.getString("代診");
            }

            if (jsonObject.has("totalCase") && !jsonObject.isNull("totalCase")) {
                this.totalCase = jsonObject.getInt("totalCase");
            }

            if (jsonObject.has("issed") && !jsonObject.isNull("issed")) {
                this.issed = jsonObject.getString("issed").trim();
            }

            if (jsonObject.has("原看診醫師") && !jsonObject.isNull("原看診醫師")) {
                this.origDoctor = jsonObject.getString("原看診醫師").trim();
            }

            if (jsonObject.has("webReg") && !jsonObject.isNull("webReg")) {
                this.webReg = jsonObject.getString("webReg");
            }

            if (jsonObject.has("createdate") && !jsonObject.isNull("createdate")) {
                this.createdate = jsonObject.getString("createdate");
            }

            if (jsonObject.has("updatedate") && !jsonObject.isNull("updatedate")) {
                this.updatedate = jsonObject.getString("updatedate");
            }

            if (jsonObject.has("ps") && !jsonObject.isNull("ps")) {
                this.ps = jsonObject.getString("ps");
            }

            if (jsonObject.has("sn") && !jsonObject.isNull("sn")) {
                this.sn = jsonObject.getInt("sn");
            }
        } catch (Exception e) {
            // The trace is printed and the exception swallowed, so for any Exception the caller
            // still gets an object and must check fields for null or 0 to notice a failed parse.
            e.printStackTrace();
        }
    }

    public String getViewDate( ) {
        return viewDate;
    }

    public void setViewDate( String viewDate ) {
        // Writes viewDate only; viewDateForReg is not recomputed, so setting one without the other
        // leaves them out of step.
        this.viewDate = viewDate;
    }

    public String getViewDateForReg( ) {
        return viewDateForReg;
    }

    public void setViewDateForReg( String viewDateForReg ) {
        this.viewDateForReg = viewDateForReg;
    }

    /**
     * 0 when the time-slot key was absent or null, as with clinic and weekday.
     */
    public int getApn( ) {
        return apn;
    }

    public void setApn( int apn ) {
        this.apn = apn;
    }

    public String getZone( ) {
        return zone;
    }

    public void setZone( String zone ) {
        this.zone = zone;
    }

    public int getClinic( ) {
        return clinic;
    }

    public void setClinic( int clinic ) {
        this.clinic = clinic;
    }

    /**
     * Returned as received; the class does not check its range or tie it to viewDate.
     */
    public int getWeekday( ) {
        return weekday;
    }

    public void setWeekday( int weekday ) {
        this.weekday = weekday;
    }

    public String getDeptCode( ) {
        return deptCode;
    }

    public void setDeptCode( String deptCode ) {
        this.deptCode = deptCode;
    }

    public String getDeptName( ) {
        return deptName;
    }

    public void setDeptName( String deptName ) {
        this.deptName = deptName;
    }

    public String getDoctorCode( ) {
        return doctorCode;
    }

    public void setDoctorCode( String doctorCode ) {
        this.doctorCode = doctorCode;
    }

    public String getDoctorName( ) {
        return doctorName;
    }

    public void setDoctorName( String doctorName ) {
        this.doctorName = doctorName;
    }

    public String getValidDate( ) {
        return validDate;
    }

    public void setValidDate( String validDate ) {
        this.validDate = validDate;
    }

    public String getIsExaminationClinic( ) {
        return isExaminationClinic;
    }

    public void setIsExaminationClinic( String isExaminationClinic ) {
        this.isExaminationClinic = isExaminationClinic;
    }

    public String getCashType( ) {
        return cashType;
    }

    public void setCashType( String cashType ) {
        this.cashType = cashType;
    }

    public String getStopTime( ) {
        return stopTime;
    }

    public void setStopTime( String stopTime ) {
        this.stopTime = stopTime;
    }

    public String getStopDate( ) {
        return stopDate;
    }

    public void setStopDate( String stopDate ) {
        this.stopDate = stopDate;
    }

    public String getDayOff( ) {
        return dayOff;
    }

    public void setDayOff( String dayOff ) {
        this.dayOff = dayOff;
    }

    public String getAgent( ) {
        return agent;
    }

    public void setAgent( String agent ) {
        this.agent = agent;
    }

    public int getTotalCase( ) {
        // 0 when absent, the same as a real count of zero.
        return totalCase;
    }

    public void setTotalCase( int totalCase ) {
        this.totalCase = totalCase;
    }

    public String getIssed( ) {
        return issed;
    }

    public void setIssed( String issed ) {
        this.issed = issed;
    }

    public String getOrigDoctor( ) {
        return origDoctor;
    }

    public void setOrigDoctor( String origDoctor ) {
        this.origDoctor = origDoctor;
    }

    public String getWebReg( ) {
        return webReg;
    }

    public void setWebReg( String webReg ) {
        this.webReg = webReg;
    }

    public String getCreatedate( ) {
        return createdate;
    }

    public void setCreatedate( String createdate ) {
        this.createdate = createdate;
    }

    public String getUpdatedate( ) {
        return updatedate;
    }

    public void setUpdatedate( String updatedate ) {
        this.updatedate = updatedate;
    }

    public String getPs( ) {
        return ps;
    }

    public void setPs( String ps ) {
        this.ps = ps;
    }

    public int getSn( ) {
        return sn;
    }

    public void setSn( int sn ) {
        this.sn = sn;
    }
}
