/*
 * Books, cancels and lists appointments by scraping a hospital's ASP.NET web registration site,
 * one HTTP step per background AsyncTask. Each public start method seeds shared fields
 * (bookingItem, paraHashMap, paraHashMap2, sessionID, postUrl, refererUrl) and launches a task.
 * The task does one GET or POST, parses the HTML by plain string splitting, then either starts the
 * next task or reports an integer code (sometimes with a Bundle) to the GetInternetDataCallBack
 * that the Context implements. The booking path is StartUP, GetClinicList, GetVideoCode and
 * GetVideoCodeStep2; the caller then calls startToOnLineBookinDataInput, which runs
 * StepConformbooking, and analysisBookingFeedback interprets the result. Because the tasks share
 * the same maps and cookie, each flow must run its steps in this order, and only one flow should
 * be in progress at a time.
 */
package com.dradetor.mobile.register.common.libary.subfunction;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dradetor.mobile.register.common.libary.GetInternetDataCallBack;
import com.dradetor.mobile.register.common.libary.NetworkHelper;
import com.dradetor.mobile.register.common.libary.data.ClinicItem;
import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;
import com.dradetor.mobile.register.common.libary.data.UserInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class OnLineBookingHelper
{
    /**
     * Appointment being booked or cancelled; its urlString is the comma-separated argument list of
     * the site's checkin_session call, which later steps index by position.
     */
    private ClinicItem bookingItem;
    private int delayTimes;
    private int type;
    private ArrayList<String> para=new ArrayList<>();
    private String key;
    private boolean isHaveKey;
    /**
     * Last page URL, sent as the Referer header; StartCancalBookingJob reads it without setting
     * it, so a list or booking step must have run before a cancel.
     */
    private String refererUrl;
    /**
     * Relative form action taken from the check-in page by GetVideoCodeStep2; StepConformbooking
     * appends it to the site base path.
     */
    private String postUrl;
    /**
     * User-facing text set just before a result code is reported; the callback reads it back
     * through getAlertMessage.
     */
    private String alertMessage;
    private Context context;
    private int clinicID;//==1 uses the PT2 site
    /**
     * Form fields for the next POST; several tasks clear and refill it, so values depend on which
     * step ran last.
     */
    HashMap<String,String> paraHashMap=new HashMap<>();
    /**
     * Second field set, used for the dropdown partial postbacks of the new-user form, while
     * paraHashMap holds the final full submit.
     */
    HashMap<String,String> paraHashMap2=new HashMap<>();
    /**
     * Concatenated Set-Cookie values; null until GetClinicList or StartGetBookingList_VideoCode
     * runs or setSessionID is called, and every POST task calls toString() on it, so one of those
     * must come first.
     */
    private StringBuilder sessionID;
    private UserInfo userInfo;
    /**
     * Reset to false by the constructor and by the list start methods; nothing in this class sets
     * it to true.
     */
    private boolean isGetInternetData;

    public ArrayList<ClinicItem> getBackResult()
    {
        return backResult;
    }

    public void setBackResult(ArrayList<ClinicItem> backResult)
    {
        this.backResult = backResult;
    }

    /**
     * Created empty by the constructor and only exposed through the getter and setter; no task
     * here adds to it.
     */
    private ArrayList<ClinicItem> backResult;
    /**
     * Receiver of all result codes; it is always the Context cast to the callback interface.
     */
    GetInternetDataCallBack parentFunction;

    /**
     * The Context must implement GetInternetDataCallBack, or the cast below throws
     * ClassCastException.
     */
    public OnLineBookingHelper(Context context,int clinicID)
    {
        setContext(context);
        setGetInternetData(false);
        isHaveKey=false;
        this.clinicID=clinicID;
        parentFunction=(GetInternetDataCallBack) context;
        backResult=new ArrayList();
    }

    /**
     * Starts the booking flow for bookingItem; the StartUP chain needs its deptName, urlString,
     * month, day, time and docName.
     */
    public void getVideoCode(ClinicItem bookingItem,int clinicID)
    {
        //初始化變數
        this.clinicID=clinicID;
        this.bookingItem=bookingItem;
        //進行工作
        this.type=1;
        new StartUP().execute();
    }

    //取消掛號
    public void startCancalBooking(Context context,ClinicItem clinicItem )
    {
        //確定回傳的Class to get the data of internet
        setContext(context);
        parentFunction=(GetInternetDataCallBack) context;
        //將掛號資訊輸入主Class
        this.bookingItem=clinicItem;
        // bookingItem must carry a urlString built by GetBookingList (at least 11 comma-separated
        // fields), and sessionID and refererUrl must already be set from an earlier list fetch.
        new StartCancalBookingJob().execute();
    }

    /**
     * Merges the caller's fields into paraHashMap without clearing it, so the tokens left by
     * StartGetBookingList_VideoCode stay in place and caller keys with the same name replace them.
     */
    public void startGetBookingList(Context context,HashMap<String,String> parameter)
    {
        setContext(context);
        setGetInternetData(false);
        for (String key:parameter.keySet())
            paraHashMap.put(key,parameter.get(key));
        parentFunction=(GetInternetDataCallBack) context;
        new GetBookingList().execute();
    }

    /**
     * First step of a list query: it fetches the inquiry page to obtain the cookie and form
     * tokens, then hands the cookie string back in a 30062 bundle.
     */
    public void startGetBookingLiss_VideoCode(Context context)
    {
        setContext(context);
        parentFunction=(GetInternetDataCallBack) context;
        new StartGetBookingList_VideoCode().execute();
    }

    /**
     * Runs the same StartUP chain as getVideoCode, so bookingItem must already be set.
     */
    public void startGetBookingList(Context context)
    {
        setContext(context);
        setGetInternetData(false);
        parentFunction=(GetInternetDataCallBack) context;
        this.type=2;
        new StartUP().execute();
    }

    /**
     * Expects "a:b:c", for example "A1:X:7", which gives checkin_id A1, start_date X and chknum 7;
     * fewer than three parts throws ArrayIndexOutOfBoundsException. It adds to the tokens and
     * postUrl left by GetVideoCodeStep2, so it must follow that step.
     */
    public void startToOnLineBookinDataInput(String data)
    {
        String[] arrData=data.split(":");
        paraHashMap.put("ctl00$ContentPlaceHolder_main$add","下一步");
        paraHashMap.put("ctl00$ContentPlaceHolder_main$checkin_id",arrData[0]);
        paraHashMap.put("ctl00$ContentPlaceHolder_main$start_date",arrData[1]);
        paraHashMap.put("chknum",arrData[2]);
        new StepConformbooking().execute();
    }

    public void startCreateNewUser(Serializable aHashMap)
    {
        // Put before the copy loop, so a caller key with the same name replaces this value.
        paraHashMap2.put("ctl00$ScriptManager1","ctl00$ContentPlaceHolder_main$UpdatePanel2|ctl00$ContentPlaceHolder_main$city2");
        HashMap<String,String> hashMap=(HashMap)aHashMap;
        // Caller fields go into both maps; paraHashMap is not cleared, so the tokens stored by
        // analysisBookingFeedback for the new-user page stay and are posted later.
        for (String key:hashMap.keySet())
        {
            paraHashMap.put(key,hashMap.get(key));
            paraHashMap2.put(key,hashMap.get(key));
        }
        // These fixed values are written after the copy, so they always replace caller values for
        // the same keys.
        paraHashMap2.put("ctl00$ContentPlaceHolder_main$area2","請選擇");
        paraHashMap2.put("ctl00$ContentPlaceHolder_main$city","");
        paraHashMap2.put("ctl00$ContentPlaceHolder_main$area","請選擇");
        paraHashMap2.put("__EVENTTARGET","ctl00$ContentPlaceHolder_main$city2");
        paraHashMap2.put("__EVENTARGUMENT","");
        paraHashMap2.put("__ASYNCPOST","true&");
        //To Get IDs First
        new StartCreateNewUserPrepare().execute();
    }

    /**
     * Loads the department index page and looks for the timetable link whose text contains
     * bookingItem's department name.
     */
    private class StartUP extends AsyncTask<Void,Void,Void>
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                //Connect to the website
                String urlString;
                // clinicID 1 selects the PT2 path; any other value selects the root site.
                if (clinicID==1)
                    urlString="http://www.hospital.example/PT2/html/webap.aspx?pagetype=3&otherkind=4&pageno=0";
                else
                    urlString="http://www.hospital.example/html/webap.aspx?pagetype=3&otherkind=4&pageno=0";
                URL url=new URL(urlString);
                URLConnection connection
                        =url.openConnection();
                connection.setRequestProperty("User-agent",
                        "Web-Sniffer (+web-sniffer.net)");
                BufferedReader in=new BufferedReader(
                        new InputStreamReader(
                                connection.getInputStream(), "UTF-8"));
                String l="";
                StringBuffer buffer=new StringBuffer();
                while ((l=in.readLine())!=null)
                {
                    buffer.append(l);
                }
                in.close();
                boolean isFound=false;
                StringBuilder fullURL=new StringBuilder();
                // Each piece after the first begins right after a link target, so the department
                // name is searched only in the text that follows that link.
                String[] webContent=buffer.toString().split("webapbantable.aspx");
                for (int i=1;i<webContent.length;i++)
                {
                    if (webContent[i].indexOf(bookingItem.getDeptName())>-1)
                    {
                        // Here the root path is used only when clinicID is 0, while the index URL
                        // above uses PT2 only when clinicID is 1.
                        if (clinicID==0)
                            fullURL.append("http://www.hospital.example/html/webapbantable.aspx");
                        else
                            fullURL.append("http://www.hospital.example/PT2/html/webapbantable.aspx");
                        // Keeps the link's query up to the closing quote; for a piece starting
                        // `?d=5">...`, this appends `?d=5` to the base.
                        fullURL.append(webContent[i].split("\"")[0]);
                        nslog(fullURL.toString());
                        isFound=true;
                        break;
                    }
                }
                //get bookingItems List
                if (isFound)
                    new GetClinicList().execute(fullURL.toString());
                else
                {
                    // Reported when no department link matches.
                    parentFunction.getMessageFromSubClass(10124);
                }
                nslog(fullURL.toString());
            }
            catch (MalformedURLException mue)
            {
                // Reported for any I/O failure in this step, as in the other GET steps.
                parentFunction.getMessageFromSubClass(10121);
                mue.printStackTrace();
            }
            catch (IOException ie)
            {
                parentFunction.getMessageFromSubClass(10121);
                ie.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Loads the department timetable, captures its session cookie and checks that the chosen slot
     * is still bookable before the session check.
     */
    private class GetClinicList extends AsyncTask<String, Void, Void>
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                //Connect to the website
                URL url=new URL(params[0]);
                URLConnection connection
                        =url.openConnection();
                connection.setRequestProperty("User-agent",
                        "Web-Sniffer (+web-sniffer.net)");
                //Get SessionID
                sessionID=new StringBuilder();
                Map<String, List<String>> headerFields=connection.getHeaderFields();
                Set<String> headerFieldsSet=headerFields.keySet();
                Iterator<String> hearerFieldsIter=headerFieldsSet.iterator();
                while (hearerFieldsIter.hasNext())
                {
                    String headerFiledKey=hearerFieldsIter.next();
                    final List<String> headerFiledValue=headerFields.get(headerFiledKey);
                    // The status line appears under a null key in HttpURLConnection's header map,
                    // so the key is null-checked; all Set-Cookie values are appended back to back
                    // with no separator.
                    if (headerFiledKey != null && headerFiledKey.toLowerCase(Locale.getDefault()).equals("set-cookie"))
                    {
                        for (String hdK : headerFiledValue)
                            sessionID.append(hdK);
                    }
                }
                // getHeaderFields above has already connected, and this reads the body of that
                // same response.
                BufferedReader in=new BufferedReader(
                        new InputStreamReader(
                                connection.getInputStream(), "UTF-8"));
                String l="";
                StringBuffer buffer=new StringBuffer();
                while ((l=in.readLine())!=null)
                {
                    buffer.append(l);
                    buffer.append("\n");
                }
                in.close();
                // Cleared so fields from an earlier flow are not posted with the session check.
                paraHashMap.clear();
                //To check the clinic
                if (buffer.toString().indexOf(bookingItem.getUrlString())>-1)
                {
                    // Quotes are removed and the arguments split on commas; positions 2 to 9
                    // become the form fields, so urlString needs at least 10 fields.
                    String[] infoArray=bookingItem.getUrlString().replace("'","").split(",");
                    paraHashMap.put("type2",infoArray[2]);
                    paraHashMap.put("qDept",infoArray[3]);
                    paraHashMap.put("CDay",infoArray[4]);
                    paraHashMap.put("CTime",infoArray[5]);
                    paraHashMap.put("CUName",infoArray[6]);
                    paraHashMap.put("Zone",infoArray[7]);
                    paraHashMap.put("CRoom",infoArray[8]);
                    paraHashMap.put("CDr",infoArray[9]);
                    // The timetable URL is passed on because later steps use it as the Referer.
                    new GetVideoCode().execute(params[0]);
                }
                else//cant find the item
                {
                    // Builds the zero-padded date label used in the timetable; month 3 and day 7
                    // give "03/07".
                    String nums=String.format( "%02d/%02d", bookingItem.getMonth(),bookingItem.getDay());
                    String[] dayList=buffer.toString().split(nums);
                    // Default reason; the branches below replace it only when the doctor is found
                    // in the slot's cell.
                    alertMessage="很抱歉，當日門診目前已經無法再預約，請重新選擇掛號時間。";
                    // Exactly two pieces means the date label appears once; the text after it, up
                    // to the first <strong>, is split into cells on </td>.
                    if (dayList.length == 2)
                    {
                        //To corresponding the clinicList
                        String[] clinicList=dayList[1].split("\\<strong\\>")[0].split("\\</td\\>");
                        //To check this time is have this doc
                        if (clinicList[bookingItem.getTime()].indexOf(bookingItem.getDocName())>-1)
                        {
                            nslog(clinicList[bookingItem.getTime()]);
                            // Takes the text after the doctor's name up to its </div>, where the
                            // slot's status text appears.
                            String clinic=clinicList[bookingItem.getTime()].split(bookingItem.getDocName())[1].split("\\</div\\>")[0];
                            //To Check Clinic
                            if(clinic.indexOf("額滿")>-1)
                            {
                                alertMessage=String.format("很抱歉，目前%s的門診已經額滿，請重新選擇掛號時間",bookingItem.getDocName());
                            }
                            else if (clinic.indexOf("請假")>-1)
                            {
                                alertMessage=String.format("很抱歉，%d月%d日%s請假，請重新選擇掛號時間",bookingItem.getMonth(),bookingItem.getDay(),bookingItem.getDocName());
                            }
                        }
                    }
                    // The same code is sent for every unavailable case; only alertMessage tells
                    // them apart.
                    parentFunction.getMessageFromSubClass(10124);
                }
            }
            catch (MalformedURLException mue)
            {
                parentFunction.getMessageFromSubClass(10121);
                mue.printStackTrace();
            }
            catch (IOException ie)
            {
                parentFunction.getMessageFromSubClass(10121);
                ie.printStackTrace();
            }
            return null;
        }
    }

    /**
     * POSTs the slot fields to the in-session check with the timetable cookie and Referer; a
     * success marker leads to the check-in page step.
     */
    private class GetVideoCode extends AsyncTask<String, Void, Void>
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(final String... params)
        {
            String UrlString;
            if (clinicID==1)
                UrlString="http://www.hospital.example/PT2/html/webapchk.aspx?kind=in_session";
            else
                UrlString="http://www.hospital.example/html/webapchk.aspx?kind=in_session";
            //SetHeader
            final HashMap<String,String>hashMap=new HashMap<>();
            hashMap.put("Cookie",sessionID.toString());
            hashMap.put("Referer",params[0]);
            // A new local map shadows the field, so the posted map is a copy and not the shared
            // paraHashMap.
            HashMap<String,String>paraHashMap2=new HashMap<>();
            for (int i=0;i<paraHashMap.keySet().size();i++)
            {
                final String key=paraHashMap.keySet().toArray()[i].toString();
                paraHashMap2.put(key,paraHashMap.get(key));
            }
            TaskParams vcTaskParams1=new TaskParams();
            vcTaskParams1.setHeader(hashMap);
            vcTaskParams1.setParams(paraHashMap2);
            vcTaskParams1.setUrlString(UrlString);
            vcTaskParams1.setTag(101);
            try
            {
                TaskReturn vcTaskReturn1=NetworkHelper.post(vcTaskParams1);
                if (vcTaskReturn1.getResponseCode()==HttpURLConnection.HTTP_OK)
                {
                    String responseData=vcTaskReturn1.getResponseMessage();
                    nslog(responseData.toString());
                    // The check passes only when the reply contains the literal ok result element.
                    if (responseData.toString().indexOf("<chkrlt>ok</chkrlt>")>-1)
                    {
                        new GetVideoCodeStep2().execute(params[0]);
                    }
                    else
                    {
                        parentFunction.getMessageFromSubClass(10121);
                    }
                }
                else
                {
                    parentFunction.getMessageFromSubClass(10121);
                }
            }
            catch (Exception e)
            {
                nslog(e.getMessage());
                parentFunction.getMessageFromSubClass(10121);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * GETs the check-in page with the session cookie; finding the identity-selection prompt means
     * the session was accepted, and the page's form tokens and action are saved for
     * StepConformbooking.
     */
    private class GetVideoCodeStep2 extends AsyncTask<String, Void, Void>
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(final String... params)
        {
            try
            {
                //Connect to the website
                String urlString;
                if (clinicID==1)
                    urlString="http://www.hospital.example/PT2/html/webapcheckin.aspx?pagetype=3&otherkind=4";
                else
                    urlString="http://www.hospital.example/html/webapcheckin.aspx?pagetype=3&otherkind=4";
                URL url=new URL(urlString);
                URLConnection connection
                        =url.openConnection();
                connection.setRequestProperty("User-agent",
                        "Web-Sniffer (+web-sniffer.net)");
                connection.setRequestProperty("Cookie",sessionID.toString());
                connection.setRequestProperty("Referer",params[0]);
                // Saved so a later step can send this timetable URL as the Referer.
                refererUrl=params[0];
                BufferedReader in=new BufferedReader(
                        new InputStreamReader(
                                connection.getInputStream(), "UTF-8"));
                String l="";
                StringBuffer buffer=new StringBuffer();
                while ((l=in.readLine())!=null)
                {
                    buffer.append(l);
                    buffer.append("\n");
                }
                in.close();
                nslog(buffer.toString());
                //To check if the page is have text :
                if (buffer.toString().indexOf("選擇身分識別項目")>-1)
                {
                    //Get VIEWSTATE and EVENTVALIDATION
                    paraHashMap.clear();
                    // ASP.NET hidden fields are cut out as the text between `value="` and the next
                    // quote; a missing field throws ArrayIndexOutOfBoundsException, which these
                    // catch blocks do not handle.
                    String __VIEWSTATE=buffer.toString().split("__VIEWSTATE\" value=\"")[1].split("\"")[0];
                    String __EVENTVALIDATION=buffer.toString().split("__EVENTVALIDATION\" value=\"")[1].split("\"")[0];
                    paraHashMap.put("__VIEWSTATE",__VIEWSTATE);
                    paraHashMap.put("__EVENTVALIDATION",__EVENTVALIDATION);
                    paraHashMap.put("__EVENTTARGET","");
                    paraHashMap.put("__EVENTARGUMENT","");
                    // Splitting the text after `action=` on quotes gives the value at index 1; for
                    // `"a.aspx?x=1&amp;y=2" id=` this is `a.aspx?x=1&amp;y=2`.
                    postUrl=buffer.toString().split("name=\"aspnetForm\" method=\"post\" action=")[1].split("\"")[1];
                    // Turns `&amp;` into `&` so the query is posted as written in the HTML.
                    postUrl=postUrl.replaceAll("amp;","");
                    nslog(postUrl);
                    // Tells the caller to collect the identity fields and then call
                    // startToOnLineBookinDataInput.
                    parentFunction.getMessageFromSubClass(10122);
                }
                else
                {
                    parentFunction.getMessageFromSubClass(10124);
                }
            }
            catch (MalformedURLException mue)
            {
                parentFunction.getMessageFromSubClass(10121);
                mue.printStackTrace();
            }
            catch (IOException ie)
            {
                parentFunction.getMessageFromSubClass(10121);
                ie.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Submits the identity form to the saved postUrl with the session cookie;
     * analysisBookingFeedback interprets the page that comes back.
     */
    private class StepConformbooking extends AsyncTask<Void, Void, Void>
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            String urlString;
            if (clinicID==1)
                urlString="http://www.hospital.example/PT2/html/"+postUrl;
            else
                urlString="http://www.hospital.example/html/"+postUrl;
            // This URL becomes the Referer for whatever step runs next.
            refererUrl=urlString;
            //SetHeader
            HashMap<String,String>headerMap=new HashMap<>();
            headerMap.put("Cookie",sessionID.toString());
            headerMap.put("Referer",refererUrl);
            HashMap<String,String>paraHashMap2=new HashMap<>();
            for (int i=0;i<paraHashMap.keySet().size();i++)
            {
                final String key=paraHashMap.keySet().toArray()[i].toString();
                paraHashMap2.put(key,paraHashMap.get(key));
            }
            TaskParams vcTaskParams1=new TaskParams();
            vcTaskParams1.setHeader(headerMap);
            vcTaskParams1.setParams(paraHashMap2);
            vcTaskParams1.setUrlString(urlString);
            vcTaskParams1.setTag(101);
            try
            {
                TaskReturn vcTaskReturn1=NetworkHelper.post(vcTaskParams1);
                if (vcTaskReturn1.getResponseCode()==HttpURLConnection.HTTP_OK)
                {
                    //Task is complete
                    String data=vcTaskReturn1.getResponseMessage();
                    // analysisBookingFeedback reports its own result code, so nothing is reported
                    // here on success.
                    analysisBookingFeedback(data);
                }
                else
                {
                    alertMessage="發生不明錯誤，請稍候再試";
                    parentFunction.getMessageFromSubClass(10131);
                }
            }
            catch (Exception e)
            {
                nslog(e.getMessage());
                alertMessage="發生不明錯誤，請稍候再試";
                parentFunction.getMessageFromSubClass(10131);
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * POSTs a deletion request built from the positional fields of bookingItem's urlString, then
     * reports the outcome in a Bundle.
     */
    private class StartCancalBookingJob extends AsyncTask<Void, Void, Void>
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            String UrlString;
            if (clinicID==1)
                UrlString="http://www.hospital.example/PT2/html/webapchk.aspx?kind=del_inquiry";
            else
                UrlString="http://www.hospital.example/html/webapchk.aspx?kind=del_inquiry";
            //SetHeader
            HashMap<String,String> headerMap=new HashMap<>();
            headerMap.put("Cookie",sessionID.toString());
            headerMap.put("Referer",refererUrl);
            //Set parameters
            HashMap<String,String> parameters=new HashMap<>();
            // Positions 0, 1 and 4 to 10 are posted and 2 and 3 are skipped, so at least 11 fields
            // are needed; unlike the booking path, quotes are not stripped here.
            String[] arrPranamester=bookingItem.getUrlString().split(",");
            parameters.put("del_num",arrPranamester[0]);
            parameters.put("gu_id",arrPranamester[1]);
            parameters.put("ID_NO",arrPranamester[4]);
            parameters.put("BIRTH_DATE",arrPranamester[5]);
            parameters.put("CDay",arrPranamester[6]);
            parameters.put("CTime",arrPranamester[7]);
            parameters.put("Zone",arrPranamester[8]);
            parameters.put("CRoom",arrPranamester[9]);
            parameters.put("VIEW_NO",arrPranamester[10]);
            TaskParams vcTaskParams1=new TaskParams();
            vcTaskParams1.setHeader(headerMap);
            vcTaskParams1.setParams(parameters);
            vcTaskParams1.setUrlString(UrlString);
            vcTaskParams1.setTag(101);
            try
            {
                TaskReturn vcTaskReturn1=NetworkHelper.post(vcTaskParams1);
                if (vcTaskReturn1.getResponseCode()==HttpURLConnection.HTTP_OK)
                {
                    //Task is complete
                    String data=vcTaskReturn1.getResponseMessage();
                    nslog(data.toString());
                    // Reads the text between `<chkrlt>` and the next tag; only the exact value
                    // "ok" counts as cancelled.
                    String result=data.toString().split("\\<chkrlt\\>")[1].split("\\<")[0];
                    if (result.equals("ok"))
                    {
                        Bundle backBundle=new Bundle();
                        backBundle.putInt("Intent.Flag", 10152);
                        backBundle.putString("On Line booking result","您已經取消了本次的網路預約掛號");
                        parentFunction.getMessageFromSubClassByBundle(backBundle);
                    }
                    else
                    {
                        Bundle backBundle=new Bundle();
                        backBundle.putInt("Intent.Flag",10153);
                        backBundle.putString("On Line booking result","目前發生不預期的狀況，無法確認是否已經取消掛號，請稍候再試，謝謝！！");
                        parentFunction.getMessageFromSubClassByBundle(backBundle);
                    }
                }
                else
                {
                    // A non-200 reply sends the code alone with no Bundle, while an exception
                    // sends 10151.
                    parentFunction.getMessageFromSubClass(10153);
                }
            }
            catch (Exception e)
            {
                nslog(e.getMessage());
                parentFunction.getMessageFromSubClass(10151);
            }
            return null;
        }
    }

    /**
     * POSTs the inquiry form (tokens from StartGetBookingList_VideoCode plus caller fields) and
     * turns the result table into ClinicItem objects.
     */
    private class GetBookingList extends AsyncTask<Void, Void, Void>
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            String urlString;
            //目前上線的列表
            if (clinicID==1)
            {
                urlString="http://www.hospital.example/PT2/html/webapinquiry.aspx?pagetype=3&otherkind=3&pageno=0";
            }
            else
                urlString="http://www.hospital.example/html/webapinquiry.aspx?pagetype=3&otherkind=3&pageno=0";
            //SetHeader
            refererUrl=urlString;
            HashMap<String,String>headerMap=new HashMap<>();
            headerMap.put("Cookie",sessionID.toString());
            headerMap.put("Referer",refererUrl);
            HashMap<String,String>paraHashMap2=new HashMap<>();
            for (int i=0;i<paraHashMap.keySet().size();i++)
            {
                final String key=paraHashMap.keySet().toArray()[i].toString();
                paraHashMap2.put(key,paraHashMap.get(key));
            }
            TaskParams vcTaskParams1=new TaskParams();
            vcTaskParams1.setHeader(headerMap);
            vcTaskParams1.setParams(paraHashMap2);
            vcTaskParams1.setUrlString(urlString);
            vcTaskParams1.setTag(101);
            try
            {
                TaskReturn vcTaskReturn1=NetworkHelper.post(vcTaskParams1);
                if (vcTaskReturn1.getResponseCode()==HttpURLConnection.HTTP_OK)
                {
                    //Task is complete
                    String data=vcTaskReturn1.getResponseMessage();
                    nslog(data.toString());
                    // A captcha marker means the form was rejected; its message is sent back
                    // instead of a list.
                    if (data.toString().indexOf("captcha_err")>-1)
                    {
                        // After the marker, splitting on single quotes puts the second quoted
                        // string at index 3; for `, 'x', 'Wrong code')` the result is "Wrong
                        // code".
                        alertMessage=data.toString().split("captcha_err")[1].split("\'")[3];
                        Bundle backBundle=new Bundle();
                        backBundle.putInt("Intent.Flag",10141);
                        backBundle.putString("On Line booking result",alertMessage);
                        parentFunction.getMessageFromSubClassByBundle(backBundle);
                    }
                    else
                    {
                        // Takes the first tableDate2 table and splits it into rows; index 0 is the
                        // text before the first row, so the loop starts at 1.
                        String[] dataArray=data.toString().split("\\<table class=\"tableDate2\"\\>")[1].split("\\</table\\>")[0].split("\\<tr\\>");
                        ArrayList<ClinicItem> items=new ArrayList<>();
                        for (int i=1;i<dataArray.length;i++)
                        {
                            // Only rows containing this marker are bookings; other rows are
                            // skipped.
                            int startIndex=dataArray[i].indexOf("webshowBlockUI");
                            if (startIndex>-1)
                            {
                                nslog(String.valueOf(i)+":"+dataArray[i]);
                                // Cells by position: 1 title, 2 date, 3 session, 4 department, 5
                                // doctor, 6 room, 7 register number, then either the call
                                // arguments or, on PT2, a wait-time cell before them.
                                String[] clinicArray=dataArray[i].split("\\<td align=\'center\'\\>");
                                ClinicItem clinicItem=new ClinicItem();
                                clinicItem.setTitle(clinicArray[1].split("\\<")[0]);
                                // The regex removes every tag; a cell holding `<b>Y/M/D</b>`
                                // becomes "Y/M/D" and gives year, month and day, and a non-numeric
                                // part throws NumberFormatException.
                                String[] dateTime=clinicArray[2].replaceAll("<{1}[^>]{1,}>{1}", "").split("/");
                                clinicItem.setYear(Integer.parseInt(dateTime[0]));
                                clinicItem.setMonth(Integer.parseInt(dateTime[1]));
                                clinicItem.setDay(Integer.parseInt(dateTime[2]));
                                // Session code defaults to 1; afternoon text gives 2 and evening
                                // text gives 3, matching the remind-time defaults in
                                // analysisBookingFeedback.
                                clinicItem.setTime(1);
                                if (clinicArray[3].indexOf("下午")>-1)
                                    clinicItem.setTime(2);
                                if (clinicArray[3].indexOf("夜間")>-1)
                                    clinicItem.setTime(3);
                                clinicItem.setDeptName(clinicArray[4].replaceAll("<{1}[^>]{1,}>{1}", "").split("<")[0]);
                                // The doctor's name is cut before the full-width parenthesis that
                                // follows it.
                                clinicItem.setDocName(clinicArray[5].replaceAll("<{1}[^>]{1,}>{1}", "").split("（")[0]);
                                clinicItem.setRoomName(clinicArray[6].replaceAll("<{1}[^>]{1,}>{1}", "").split("<")[0]);
                                clinicItem.setRegisterNo(Integer.parseInt(clinicArray[7].replaceAll("<{1}[^>]{1,}>{1}", "").split("<")[0]));
                                String urlSTring;
                                // PT2 rows have an extra wait-time cell, which moves the
                                // checkin_session arguments from cell 8 to cell 9.
                                if (clinicID==1) {
                                    String waitString=clinicArray[8].replaceAll("<{1}[^>]{1,}>{1}", "");
                                    // With a space, the second space-separated token is used;
                                    // otherwise all text before any leftover "<".
                                    if (waitString.indexOf(" ")>-1)
                                        clinicItem.setRemindTime(waitString.split(" ")[1]);
                                    else
                                        clinicItem.setRemindTime(waitString.split("<")[0]);
                                    urlSTring=clinicArray[9].split("checkin_session\\(")[1].split("\\)")[0];
                                }
                                else
                                    urlSTring=clinicArray[8].split("checkin_session\\(")[1].split("\\)")[0];
                                // Stored without quotes; StartCancalBookingJob later splits this
                                // same string on commas.
                                urlSTring=urlSTring.replaceAll("\'","");//To Replace the'
                                clinicItem.setUrlString(urlSTring);
                                // Position 9 of the argument list is stored as the room ID, so the
                                // list needs at least 10 fields.
                                clinicItem.setRoomID(urlSTring.split(",")[9]);
                                items.add(clinicItem);
                            }
                        }
                        // An empty list is still reported as a success when no row has the marker.
                        Bundle backBundle=new Bundle();
                        backBundle.putInt("Intent.Flag",10142);
                        backBundle.putParcelableArrayList("On Line booking result",items);
                        parentFunction.getMessageFromSubClassByBundle(backBundle);
                    }
                }
                else
                {
                    Bundle backBundle=new Bundle();
                    backBundle.putInt("Intent.Flag",10141);
                    backBundle.putString("On Line booking result","發生不明錯誤，請稍候再試");
                    parentFunction.getMessageFromSubClassByBundle(backBundle);
                }
            }
            catch (Exception e)
            {
                nslog(e.getMessage());
                Bundle backBundle=new Bundle();
                backBundle.putInt("Intent.Flag",10141);
                backBundle.putString("On Line booking result","發生不明錯誤，請稍候再試");
                parentFunction.getMessageFromSubClassByBundle(backBundle);
            }
            return null;
        }
    }

    /**
     * GETs the inquiry page to capture the cookie and the form tokens, and leaves paraHashMap
     * ready for the GetBookingList POST.
     */
    private class StartGetBookingList_VideoCode extends AsyncTask<Void, Void, Void>
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                String urlStr;
                //目前上線的列表
                if (clinicID==1)
                {
                    urlStr="http://www.hospital.example/PT2/html/webapinquiry.aspx?pagetype=3&otherkind=3&pageno=0";
                }
                else
                    urlStr="http://www.hospital.example/html/webapinquiry.aspx?pagetype=3&otherkind=3&pageno=0";
                URL url=new URL(urlStr);
                URLConnection connection=url.openConnection();
                connection.setRequestProperty("User-agent","Web-Sniffer (+web-sniffer.net)");
                //Connect to the internet and get data
                BufferedReader in=new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String l="";
                StringBuffer buffer=new StringBuffer();
                while ((l=in.readLine())!=null)
                    buffer.append(l);
                in.close();
                //GEt sessionID
                sessionID=new StringBuilder();
                Map<String, List<String>> headerFields=connection.getHeaderFields();
                Set<String> headerFieldsSet=headerFields.keySet();
                Iterator<String> hearerFieldsIter=headerFieldsSet.iterator();
                while (hearerFieldsIter.hasNext())
                {
                    String headerFiledKey=hearerFieldsIter.next();
                    final List<String> headerFiledValue=headerFields.get(headerFiledKey);
                    if (headerFiledKey != null && headerFiledKey.toLowerCase(Locale.getDefault()).equals("set-cookie"))
                    {
                        for (String hdK : headerFiledValue)
                            sessionID.append(hdK);
                    }
                }
                //Get VIEWSTATE and EVENTVALIDATION
                paraHashMap.clear();
                // A page without these hidden fields throws ArrayIndexOutOfBoundsException, which
                // these catch blocks do not handle.
                String __VIEWSTATE=buffer.toString().split("__VIEWSTATE\" value=\"")[1].split("\"")[0];
                String __EVENTVALIDATION=buffer.toString().split("__EVENTVALIDATION\" value=\"")[1].split("\"")[0];
                paraHashMap.put("__VIEWSTATE",__VIEWSTATE);
                paraHashMap.put("__EVENTVALIDATION",__EVENTVALIDATION);
                paraHashMap.put("__EVENTTARGET","");
                paraHashMap.put("__EVENTARGUMENT","");
                // The submit button's name and value are included so the POST counts as a click on
                // that button.
                paraHashMap.put("ctl00$ContentPlaceHolder_main$add","下一步");
                Bundle backBundle=new Bundle();
                backBundle.putInt("Intent.Flag",30062);
                // The cookie string goes to the caller; the tokens stay only in paraHashMap.
                backBundle.putString("On Line query paramemter",sessionID.toString());
                parentFunction.getMessageFromSubClassByBundle(backBundle);
            }
            catch (MalformedURLException e)
            {
                parentFunction.getMessageFromSubClass(10121);
                e.printStackTrace();
            }
            catch (IOException e)
            {
                parentFunction.getMessageFromSubClass(10121);
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * First partial postback of the new-user form: it posts paraHashMap2 as the city2 dropdown
     * event, takes fresh tokens from the reply, then rewrites paraHashMap2 for a second postback
     * on the city dropdown.
     */
    private class StartCreateNewUserPrepare extends AsyncTask<Void, Void, Void>
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            String urlString;
            if (clinicID==1)
            {
                urlString="http://www.hospital.example/PT2/html/webapfirst.aspx?pagetype=3&otherkind=4&apin=1";
            }
            else
            {
                urlString="http://www.hospital.example/html/webapfirst.aspx?pagetype=3&otherkind=4&apin=1";
            }
            //SetHeader
            refererUrl=urlString;
            HashMap<String,String>headerMap=new HashMap<>();
            headerMap.put("Cookie",sessionID.toString());
            headerMap.put("Referer",refererUrl);
            // The submit button is removed so it is not posted with this dropdown postback.
            paraHashMap2.remove("ctl00$ContentPlaceHolder_main$add");
            HashMap<String,String>paraHashMap3=new HashMap<>();
            for (int i=0;i<paraHashMap2.keySet().size();i++)
            {
                final String key=paraHashMap2.keySet().toArray()[i].toString();
                paraHashMap3.put(key,paraHashMap2.get(key));
            }
            TaskParams vcTaskParams1=new TaskParams();
            vcTaskParams1.setHeader(headerMap);
            vcTaskParams1.setParams(paraHashMap3);
            vcTaskParams1.setUrlString(urlString);
            vcTaskParams1.setTag(101);
            try
            {
                TaskReturn vcTaskReturn1=NetworkHelper.post(vcTaskParams1);
                if (vcTaskReturn1.getResponseCode()==HttpURLConnection.HTTP_OK)
                {
                    //Task is complete
                    String data=vcTaskReturn1.getResponseMessage();
                    nslog(data.toString());
                    // Each postback reply gives new tokens, and the next request must carry them.
                    String __VIEWSTATE=data.toString().split("__VIEWSTATE\" value=\"")[1].split("\"")[0];
                    String __EVENTVALIDATION=data.toString().split("__EVENTVALIDATION\" value=\"")[1].split("\"")[0];
                    paraHashMap2.put("__EVENTTARGET","ctl00$ContentPlaceHolder_main$city");
                    paraHashMap2.put("__VIEWSTATE",__VIEWSTATE);
                    paraHashMap2.put("__EVENTVALIDATION",__EVENTVALIDATION);
                    // These values come from the caller's fields in paraHashMap, because
                    // startCreateNewUser overwrote the paraHashMap2 copies with fixed defaults.
                    paraHashMap2.put("ctl00$ContentPlaceHolder_main$area2",paraHashMap.get("ctl00$ContentPlaceHolder_main$area2"));
                    paraHashMap2.put("ctl00$ContentPlaceHolder_main$address2",paraHashMap.get("ctl00$ContentPlaceHolder_main$address2"));
                    paraHashMap2.put("ctl00$ContentPlaceHolder_main$city",paraHashMap.get("ctl00$ContentPlaceHolder_main$city"));
                    paraHashMap2.put("ctl00$ScriptManager1","ctl00$ContentPlaceHolder_main$UpdatePanel1|ctl00$ContentPlaceHolder_main$city");
                    new StartCreateNewUserPrepareStep2().execute();
                }
                else
                {
                    alertMessage="發生不明錯誤，請稍候再試";
                    parentFunction.getMessageFromSubClass(10131);
                }
            }
            catch (Exception e)
            {
                // An exception here reports 10121, while the same failure in the two later
                // creation steps reports 10131.
                parentFunction.getMessageFromSubClass(10121);
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Second partial postback, for the city dropdown; its reply holds the tokens and the submit
     * button value for the final full submit.
     */
    private class StartCreateNewUserPrepareStep2 extends AsyncTask<Void, Void, Void>
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            String urlString;
            if (clinicID==1)
            {
                urlString="http://www.hospital.example/PT2/html/webapfirst.aspx?pagetype=3&otherkind=4&apin=1";
            }
            else
            {
                urlString="http://www.hospital.example/html/webapfirst.aspx?pagetype=3&otherkind=4&apin=1";
            }
            //SetHeader
            refererUrl=urlString;
            HashMap<String,String>headerMap=new HashMap<>();
            headerMap.put("Cookie",sessionID.toString());
            headerMap.put("Referer",refererUrl);
            paraHashMap2.remove("ctl00$ContentPlaceHolder_main$add");
            HashMap<String,String>paraHashMap3=new HashMap<>();
            for (int i=0;i<paraHashMap2.keySet().size();i++)
            {
                final String key=paraHashMap2.keySet().toArray()[i].toString();
                paraHashMap3.put(key,paraHashMap2.get(key));
            }
            TaskParams vcTaskParams1=new TaskParams();
            vcTaskParams1.setHeader(headerMap);
            vcTaskParams1.setParams(paraHashMap3);
            vcTaskParams1.setUrlString(urlString);
            vcTaskParams1.setTag(101);
            try
            {
                TaskReturn vcTaskReturn1=NetworkHelper.post(vcTaskParams1);
                if (vcTaskReturn1.getResponseCode()==HttpURLConnection.HTTP_OK)
                {
                    //Task is complete
                    String data=vcTaskReturn1.getResponseMessage();
                    nslog(data.toString());
                    String __VIEWSTATE=data.toString().split("__VIEWSTATE\" value=\"")[1].split("\"")[0];
                    String __EVENTVALIDATION=data.toString().split("__EVENTVALIDATION\" value=\"")[1].split("\"")[0];
                    //To fill up first user data
                    String add=data.toString().split("ctl00\\$ContentPlaceHolder_main\\$add\" value=\"")[1].split("\"")[0];
                    // The final submit uses paraHashMap, which still holds the caller's user
                    // fields plus these new tokens.
                    paraHashMap.put("ctl00$ContentPlaceHolder_main$add",add);
                    paraHashMap.put("__VIEWSTATE",__VIEWSTATE);
                    paraHashMap.put("__EVENTVALIDATION",__EVENTVALIDATION);
                    paraHashMap.put("__EVENTTARGET","");
                    paraHashMap.put("__EVENTARGUMENT","");
                    paraHashMap.put("__LASTFOCUS","");
                    //To Create New User
                    new StartCreateNewUser().execute();
                }
                else
                {
                    alertMessage="發生不明錯誤，請稍候再試";
                    parentFunction.getMessageFromSubClass(10131);
                }
            }
            catch (Exception e)
            {
                parentFunction.getMessageFromSubClass(10131);
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Sends the full new-user form with browser-like headers; the reply goes through
     * analysisBookingFeedback, as in a normal booking.
     */
    private class StartCreateNewUser extends AsyncTask<Void, Void, Void>
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            String urlString;
            if (clinicID==1)
            {
                urlString="http://www.hospital.example/PT2/html/webapfirst.aspx?pagetype=3&otherkind=4&apin=1";
            }
            else
            {
                urlString="http://www.hospital.example/html/webapfirst.aspx?pagetype=3&otherkind=4&apin=1";
            }
            //SetHeader
            HashMap<String,String>headerMap=new HashMap<>();
            headerMap.put("Cookie",sessionID.toString());
            headerMap.put("Referer",urlString);
            headerMap.put("DNT","1");
            headerMap.put("Accept-Encoding","gzip, deflate");
            headerMap.put("Accept-Language","zh-TW,zh;q=0.8,en-US;q=0.6,en;q=0.4,zh-CN;q=0.2");
            headerMap.put("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            headerMap.put("Upgrade-Insecure-Requests","1");
            headerMap.put("Origin","http://www.hospital.example");
            headerMap.put("Cache-Control","max-age=0");
            headerMap.put("User-Agent","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2403.155 Safari/537.36");
            HashMap<String,String>paraHashMap3=new HashMap<>();
            for (int i=0;i<paraHashMap.keySet().size();i++)
            {
                final String key=paraHashMap.keySet().toArray()[i].toString();
                paraHashMap3.put(key,paraHashMap.get(key));
            }
            TaskParams vcTaskParams1=new TaskParams();
            vcTaskParams1.setHeader(headerMap);
            vcTaskParams1.setParams(paraHashMap3);
            vcTaskParams1.setUrlString(urlString);
            vcTaskParams1.setTag(101);
            try
            {
                TaskReturn vcTaskReturn1=NetworkHelper.post(vcTaskParams1);
                if (vcTaskReturn1.getResponseCode()==HttpURLConnection.HTTP_OK)
                {
                    //Task is complete
                    String data=vcTaskReturn1.getResponseMessage();
                    nslog(data.toString());
                    analysisBookingFeedback(data);
                }
                else
                {
                    alertMessage="發生不明錯誤，請稍候再試";
                    parentFunction.getMessageFromSubClass(10131);
                }
            }
            catch (Exception e)
            {
                parentFunction.getMessageFromSubClass(10131);
                e.printStackTrace();
            }
            return null;
        }
    }


    private class GetCancalAnswer extends AsyncTask<Void, Void, Void>
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            return null;
        }
    }

    /**
     * Classifies a submit reply by text markers checked in a fixed order: error page, captcha
     * error, booking completed, new-patient form, and otherwise the return message. The first
     * match wins and reports one code.
     */
    private void analysisBookingFeedback(String data)
    {
        String result;
        //Check error
        if (data.toString().indexOf("頁面程式處理資訊")>-1)
        {
            alertMessage="發生不明錯誤，請稍候再試";
            parentFunction.getMessageFromSubClass(10131);
        }
        else if (data.toString().indexOf("captcha_err")>-1)
        {
            // Same quote-splitting rule as in GetBookingList: the second quoted string after the
            // marker.
            alertMessage=data.toString().split("captcha_err")[1].split("\'")[3];
            parentFunction.getMessageFromSubClass(10131);
        }
        else if (data.toString().indexOf("您的掛號已完成")>-1)
        {
            // Keeps the return_string span up to its </td>, turns <BR> into newlines, removes tags
            // and deletes all spaces, so the number pattern below has no spaces in it.
            data=data.toString().split("span id=\"ctl00_ContentPlaceHolder_main_return_string\"\\>")[1].split("\\</td\\>")[0];
            data=data.replaceAll("<BR>", "\n");
            data=data.replaceAll("<{1}[^>]{1,}>{1}", "");
            data=data.replaceAll(" ","");
            // Takes the number between the two markers; "就診號碼:15號" gives 15 and a non-numeric
            // value throws NumberFormatException.
            String[] s=data.split("就診號碼:");
            String[] result2=s[1].split("號");
            //Remind time: "您可於" text when present, otherwise derived from the session
            String remidTime;
            // For clinicID 0 the time in the page text is used when present; in every other case
            // the session code sets it: 1 gives 07:00, 2 gives 12:00 and any other value gives
            // 17:00.
            if (clinicID==0)
            {
                String fontStr="";
                if (data.indexOf("您可於")>-1)
                {
                    fontStr=data.split("您可於")[1].split("前")[0];
                    remidTime=fontStr;
                }
                else
                {
                    if (bookingItem.getTime()==1)
                        remidTime="07:00";
                    else if (bookingItem.getTime()==2)
                        remidTime="12:00";
                    else
                        remidTime="17:00";
                }
            }
            else
            {
                if (bookingItem.getTime()==1)
                    remidTime="07:00";
                else if (bookingItem.getTime()==2)
                    remidTime="12:00";
                else
                    remidTime="17:00";
                if (data.indexOf("候診時間")>-1)
                {
                    String tString=data.split("候診時間")[1].split("，")[0];
                }
            }
            bookingItem.setRemindTime(remidTime);
            bookingItem.setRegisterNo(Integer.parseInt(result2[0]));
            // The whole cleaned confirmation text is shown to the user.
            alertMessage=data;
            parentFunction.getMessageFromSubClass(10132);
        }
        else if (data.indexOf("線上初診單")>-1)
        {
            // This page means the identity is not on file; both maps are reset with this page's
            // tokens so the caller can collect details and call startCreateNewUser.
            alertMessage="您輸入的身份在本院查無資料";
            paraHashMap.clear();
            paraHashMap2.clear();
            String add=data.toString().split("ctl00\\$ContentPlaceHolder_main\\$add\" value=\"")[1].split("\"")[0];
            paraHashMap.put("ctl00$ContentPlaceHolder_main$add",add);
            String __VIEWSTATE=data.toString().split("__VIEWSTATE\" value=\"")[1].split("\"")[0];
            String __EVENTVALIDATION=data.toString().split("__EVENTVALIDATION\" value=\"")[1].split("\"")[0];
            paraHashMap.put("__VIEWSTATE",__VIEWSTATE);
            paraHashMap.put("__EVENTVALIDATION",__EVENTVALIDATION);
            paraHashMap.put("__EVENTTARGET","");
            paraHashMap.put("__EVENTARGUMENT","");
            paraHashMap.put("__LASTFOCUS","");
            paraHashMap2.put("__VIEWSTATE",__VIEWSTATE);
            paraHashMap2.put("__EVENTVALIDATION",__EVENTVALIDATION);
            // startCreateNewUser later replaces this __EVENTTARGET with its own value.
            paraHashMap2.put("__EVENTTARGET","ctl00%24ContentPlaceHolder_main%24city2");
            paraHashMap2.put("__EVENTARGUMENT","");
            paraHashMap2.put("__LASTFOCUS","");
            parentFunction.getMessageFromSubClass(10135);
        }
        else//not find,OnLineBookingDataInput；查無資料
        {
            // Any other reply shows the return_string text up to the first tag; a reply without it
            // throws ArrayIndexOutOfBoundsException, which the calling tasks catch as a failure.
            result=data.toString().split("ctl00_ContentPlaceHolder_main_return_string\"\\>")[1].split("\\<")[0];
            alertMessage=result;
            parentFunction.getMessageFromSubClass(10131);
        }
    }

    /**
     * Logs under the class's simple name; null messages, such as a missing exception message, are
     * skipped.
     */
    public void nslog(String log)
    {
        if (log!=null)
            Log.d(getClass().getSimpleName(),log);
    }

    public void startToOnLineBookingHelper()
    {

    }

    /**
     * Nothing in this class sets the flag to true; only the constructor and the list start methods
     * reset it to false.
     */
    public void setGetInternetData(boolean isGetInternetData)
    {
        this.isGetInternetData=isGetInternetData;
    }
    /**
     * To Check the internet Data is already execute
     */
    public boolean isGetInternetData()
    {
        return isGetInternetData;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }
    public Context getContext()
    {
        return context;
    }

    public String getAlertMessage()
    {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage)
    {
        this.alertMessage = alertMessage;
    }

    public ClinicItem getBookingItem()
    {
        return bookingItem;
    }

    public void setBookingItem(ClinicItem clinicItem)
    {
        this.bookingItem = clinicItem;
    }

    public String getRefererUrl()
    {
        return refererUrl;
    }

    public void setRefererUrl(String refererUrl)
    {
        this.refererUrl = refererUrl;
    }

    /**
     * Throws NullPointerException if no cookie has been captured or set yet.
     */
    public String getSessionID()
    {
        return sessionID.toString();
    }

    /**
     * Lets a caller supply a cookie so the POST tasks can run without first fetching a page.
     */
    public void setSessionID(StringBuilder sessionID)
    {
        this.sessionID = sessionID;
    }
}
