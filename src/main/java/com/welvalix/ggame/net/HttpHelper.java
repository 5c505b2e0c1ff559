/*
 * Holds request state shared across the process by both upload tasks: a static sorted map of
 * common parameters, which currently holds the request time, and a static Context used to read the
 * session cookie. Callers set the time first and then call getParameters, which merges the common
 * entries with their own map. getHeaders adds the platform and cookie headers to a header map.
 */
package com.welvalix.ggame.net;

import android.content.Context;

import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.SettingPreference;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class HttpHelper {
    /**
     * Static and shared by every task; each setRequestTime call overwrites the "time" entry for
     * all later merges.
     */
    private static TreeMap<String, String> requestParams = new TreeMap<String, String>();
    private static Context appContext;

    public static void setRequestTime(String time) {
        Logger.debug("HttpHelper", "=>setRequestTime");
        requestParams.put("time", time);
    }

    /**
     * 取得请求数据
     */
    public static Map<String, String> getParameters(Map<String, String> originParameters) {
        Logger.debug("HttpHelper", "=>getParameter");
        Map<String, String> parameters = new HashMap<String, String>();
        // The caller's map is the fallback, so it is returned unchanged if the merge below throws.
        parameters = originParameters;
        try {
            TreeMap<String, String> params = new TreeMap<String, String>();
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            // The caller's entries are added after the common ones, so a caller key "time"
            // overrides the shared one; common {time=100} plus caller {id=5} gives {id=5,
            // time=100} in sorted order.
            for (Map.Entry<String, String> entry : originParameters.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            parameters = params;
            // The JSON object is built only for the log line.
            JSONObject jsonObj = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonObj.put(entry.getKey(), entry.getValue());
            }

            Logger.debug("HttpHelper", "=>getParameter...strParams:" + jsonObj.toString());
        } catch (Exception e) {
            Logger.debug("HttpHelper", "=>getParameter Exception:" + e);
            e.printStackTrace();
        }
        return parameters;
    }

    /**
     * 取得Header信息
     */
    public static Map<String, String> getHeaders(Map<String, String> parentHeaders) {
        // Fills in the headers every request needs and returns the map.
        Logger.debug("HttpHelper", "=>getHeaders Parentheaders.size()="
                + (parentHeaders == null ? 0 : parentHeaders.size()));
        Map<String, String> headers = null;
        // Map equality means any empty map matches, so both null and empty input get a new
        // HashMap; a non-empty caller map is changed in place and returned.
        if ((parentHeaders == null) || parentHeaders.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        } else {
            headers = parentHeaders;
        }
        try {
            headers.put("Platform", "0");
            // If reading the preference throws, the catch below logs it and the map is returned
            // without a Cookie entry.
            headers.put("Cookie", SettingPreference.getInstance(appContext).getJSessionId());
            Logger.debug("HttpHelper", "=>getHeaders platform:" + headers.get("Platform"));
            Logger.debug("HttpHelper", "=>getHeaders Cookie:" + (headers.get("Cookie") != null ? "***" : null));
            Logger.debug("HttpHelper", "=>getHeaders Cookie2:"
                    + (SettingPreference.getInstance(appContext).getJSessionId() != null ? "***" : null));
        } catch (Exception e) {
            Logger.debug("HttpHelper", "=>getHeaders Exception:" + e);
            e.printStackTrace();
        }
        return headers;
    }
}
