/*
 * Blocking HTTP helpers built on HttpURLConnection. post sends form-encoded fields, postJson sends
 * a raw JSON string, and get fetches a resource and collects Set-Cookie values. Each request URL
 * first passes through toServer, and the caller's headers from TaskParams are copied onto the
 * connection. A 200 body is read whole by getStringFromInputStream in the charset TaskParams
 * names. Results come back in a TaskReturn holding the caller's tag, the status code and the body,
 * which is empty for any other status. Android rejects network calls on the main thread, so these
 * must run elsewhere.
 */
package com.dradetor.mobile.register.common.libary;

import android.util.Log;

import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NetworkHelper {

    private static final String TAG = "NetworkHelper";

    /**
     * Connect and read limits in milliseconds, used by postJson and get; post sets its own values.
     */
    private static final int CONNECT_TIMEOUT = 3000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Returns null on any exception, such as a failed connection or an unsupported charset name,
     * so callers must check the result before using it.
     */
    public static TaskReturn post(TaskParams taskParams) {
        HttpURLConnection connection=null;
        TaskReturn taskReturn;


        try {
            URL url = new URL(toServer(taskParams.getUrlString()));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");

            // Any charset other than utf-8 (case ignored) is labelled big5 in the header, while
            // the fields below are still encoded with the named charset.
            if (taskParams.getCharsetString().toLowerCase().equals("utf-8")) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
            else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=big5");
            }

            // Read limit 50 s and connect limit 10 s, both in milliseconds.
            connection.setReadTimeout(50000);
            connection.setConnectTimeout(10000);
            connection.setDoOutput(true);
            Iterator<String> keyIterator = taskParams.getHeader().keySet().iterator();
            while (keyIterator.hasNext()) {
                // Caller headers are set after Content-Type, so a Content-Type entry in the header
                // map replaces the one set above.
                String keyString = keyIterator.next();
                connection.setRequestProperty(keyString, taskParams.getHeader().get(keyString));
            }

            StringBuilder stringBuilder = new StringBuilder();
            int index = 0;
            if (taskParams.getParams() != null) {
                keyIterator = taskParams.getParams().keySet().iterator();

                // Builds key=value pairs and adds '&' only while fewer pairs than keys have been
                // written: keys a and b give a=1&b=2. A null params map sends an empty body.
                while (keyIterator.hasNext()) {
                    String keyString = keyIterator.next();
                    stringBuilder.append(URLEncoder.encode(keyString, taskParams.getCharsetString()));
                    stringBuilder.append("=");
                    stringBuilder.append(URLEncoder.encode(taskParams.getParams().get(keyString), taskParams.getCharsetString()));
                    index++;
                    if (index < taskParams.getParams().keySet().size()) {
                        stringBuilder.append("&");
                    }
                }
            }

            OutputStream outputStream = connection.getOutputStream();
            // URL-encoded text is plain ASCII, so the default charset used by getBytes() leaves it
            // unchanged.
            outputStream.write(stringBuilder.toString().getBytes());
            outputStream.flush();
            outputStream.close();

            taskReturn = new TaskReturn();
            taskReturn.setTag(taskParams.getTag());
            // getResponseCode() sends the request and waits for the status line, so the timeouts
            // take effect here.
            taskReturn.setResponseCode(connection.getResponseCode());

            if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                String responseString = getStringFromInputStream(connection.getInputStream(), taskParams.getCharsetString());
                taskReturn.setResponseMessage(responseString);

            } else {
                Log.i(TAG, "NetworkHelper Post false:" + taskReturn.getResponseCode());
                // Non-200 responses keep their status code but carry an empty body, so callers
                // must tell them apart by getResponseCode().
                taskReturn.setResponseMessage("");

            }
            return taskReturn;

        }
        catch(Exception e) {
            e.printStackTrace();
        } finally {
            // disconnect() runs on every path, including the return inside the try.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;

    }


    /**
     * The body is written with getBytes(), which on Android uses UTF-8 and so matches the declared
     * charset.
     */
    public static TaskReturn postJson(TaskParams taskParams, String body) {
        HttpURLConnection connection=null;
        TaskReturn taskReturn;

        try {
            URL url = new URL(toServer(taskParams.getUrlString()));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept","application/json");
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setDoOutput(true);
            Iterator<String> keyIterator = taskParams.getHeader().keySet().iterator();
            while (keyIterator.hasNext()) {
                String keyString = keyIterator.next();
                connection.setRequestProperty(keyString, taskParams.getHeader().get(keyString));
            }

            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(body.getBytes());
            outputStream.flush();
            outputStream.close();

            taskReturn = new TaskReturn();
            taskReturn.setTag(taskParams.getTag());
            taskReturn.setResponseCode(connection.getResponseCode());

            if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                String responseString = getStringFromInputStream(connection.getInputStream(), taskParams.getCharsetString());
                taskReturn.setResponseMessage(responseString);

            } else {
                Log.i(TAG, "NetworkHelper Post false:" + taskReturn.getResponseCode());
                taskReturn.setResponseMessage("");

            }
            return taskReturn;

        } catch (SocketTimeoutException e) {
            Log.i(TAG, "NetworkHelper Post false:SocketTimeoutException");
            taskReturn = new TaskReturn();
            taskReturn.setTag(taskParams.getTag());
            taskReturn.setResponseCode(HttpURLConnection.HTTP_NOT_FOUND);
            taskReturn.setResponseMessage("");
            return taskReturn;
        }
        catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;

    }

    /**
     * Unlike the post methods, this never returns null; on failure the caller gets the object
     * prepared below.
     */
    public static TaskReturn get(TaskParams taskParams) throws UnsupportedEncodingException {

        if (taskParams.getParams() != null) {
            Iterator<String> keyIterator = taskParams.getParams().keySet().iterator();
            int index = 0;
            while (keyIterator.hasNext()) {
                String keyString = keyIterator.next();
                URLEncoder.encode(taskParams.getParams().get(keyString), taskParams.getCharsetString());

                index++;
                if (index < taskParams.getParams().keySet().size()) {
                }
            }
        }

        // If an exception occurs before the caller's tag is copied in, the result keeps tag 505,
        // an empty message and TaskReturn's initial status code.
        TaskReturn taskReturn = new TaskReturn();
        taskReturn.setTag(505);
        taskReturn.setResponseMessage("");

        HttpURLConnection connection=null;

        try {
            URL url = new URL(toServer(taskParams.getUrlString()));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            Iterator<String> keyIterator = taskParams.getHeader().keySet().iterator();
            while (keyIterator.hasNext()) {
                String keyString = keyIterator.next();
                connection.setRequestProperty(keyString, taskParams.getHeader().get(keyString));
            }


            taskReturn.setTag(taskParams.getTag());
            taskReturn.setResponseCode(connection.getResponseCode());


            if (taskReturn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String responseString = getStringFromInputStream(connection.getInputStream(), taskParams.getCharsetString());
                taskReturn.setResponseMessage(responseString);

                // Header names are compared ignoring case. The status line has a null key, which
                // equalsIgnoreCase treats as no match. Each Set-Cookie value is passed to
                // setCookieString in turn.
                Map<String, List<String>> map = connection.getHeaderFields();
                for(String key: map.keySet()){
                    if("Set-Cookie".equalsIgnoreCase(key)) {
                        List<String> cookies = map.get(key);
                        for (String cookie: cookies) {
                            taskReturn.setCookieString(cookie);
                        }
                    }
                }

            } else {
                Log.i(TAG, "NetworkHelper Get false:" + taskReturn.getResponseCode());
                taskReturn.setResponseMessage("");
            }
            return taskReturn;

        }
        catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return taskReturn;

    }

    /**
     * When the system property hospital.server holds a base URL (e.g. http://127.0.0.1:8080), the
     * request goes to its scheme, host and port with the path and query kept; unset, url stands.
     */
    public static String toServer(String url) {
        String server = System.getProperty("hospital.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        try {
            // Trailing slashes are removed from the base so that adding getFile(), the path plus
            // any query, leaves one slash. Any #fragment in url is dropped.
            return server.replaceAll("/+$", "") + new URL(url).getFile();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    /**
     * All bytes are collected before decoding, so a multi-byte character split across two 1 KB
     * reads still decodes correctly. The caller's stream is closed here.
     */
    private static String getStringFromInputStream(InputStream inputStream, String charset) throws IOException
    {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1)
        {
            result.write(buffer, 0, length);
        }
        inputStream.close();

        String resultString = result.toString(charset);
        result.close();

        return  resultString;
    }


}
