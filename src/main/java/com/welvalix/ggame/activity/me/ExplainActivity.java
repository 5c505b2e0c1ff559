/*
 * Requests a list of rules from the server when the screen opens and keeps the parsed list in a
 * field. The Volley listener parses the reply and hands the outcome to a Handler: message 1
 * carries the list, and 4099 is sent for a server error, an empty list, a parse exception or a
 * network failure.
 */
package com.welvalix.ggame.activity.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class ExplainActivity extends Activity implements View.OnClickListener {
    private String logTag = ExplainActivity.class.getSimpleName();
    /**
     * Assigned only when the handler receives message 1 with a List.
     */
    private List<Object> gameRules;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explain);
        initViews();
        loadGameRules();
    }
    
    public void initViews() {
    	findViewById(R.id.tv_title_exit).setOnClickListener(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_exit:
                finish();
                break;
        }
    }

    public void loadGameRules() {
        Logger.debug(logTag, "=>payGameRule");
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                handleResponse(data);
            }

            public void handleResponse(String data) {
                try {
                    Logger.debug(logTag, "=>payGameRule onResponse:" + data);
                    JSONObject json = new JSONObject(data);
                    // Any result other than "0" counts as failure and posts 4099.
                    if (!"0".equals(json.optString("result"))) {
                        String errMsg = json.getString("errMsg");
                        handler.sendEmptyMessage(4099);
                        Logger.debug(logTag, "=>payGameRule onResponse error:" + errMsg);
                    } else {
                        Gson gson = new Gson();
                        // The data field is parsed as a generic list of objects, so the element
                        // types are left to Gson.
                        List<Object> list = gson.fromJson(json.optString("data"), new TypeToken<List<Object>>() {
                        }.getType());
                        // A null or empty list is handled the same way as a server error.
                        if (list == null || list.size() == 0) {
                            handler.sendEmptyMessage(4099);
                        } else {
                        	Message msg = handler.obtainMessage();
            				msg.what = 1;
            				msg.obj = list;
            				handler.sendMessage(msg);
                        }
                        Logger.debug(logTag, "=>payGameRule list.size()" + list.size());
                    }
                } catch (Exception e) {
                	handler.sendEmptyMessage(4099);
                    Logger.debug(logTag, "=>payGameRule response Exception:" + e);
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(logTag, "=>payGameRule VolleyError:" + volleyError);
                handler.sendEmptyMessage(4099);
            }
        };
        // Sends the request through AppServerApi.ignoreRequest with the two listeners above.
        AppServerApi.getInstance(this).ignoreRequest(listener, errorListener);
    }
    @SuppressWarnings("unchecked")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only message 1 is used, and only when its obj is a List. Every other value,
			// including 4099, falls to the default branch.
			switch (msg.what) {
				case 1:
					if(msg.obj instanceof List<?>) {
						gameRules = (List<Object>) msg.obj;
					}
					break;
				default:
					break;
			}
		}
    };
}
