/*
 * Fetches five kinds of home-screen data from the app server through AppServerApi: ad entries,
 * recommended, hot and new game lists, and game categories, one request method each. Each request
 * parses a JSON envelope whose "result" must be "0", turns its "data" part into a typed list with
 * Gson, and posts that list to the Handler given in setChangeUiInterface, tagged with a
 * GAME_TYPE_* code in Message.what. The add* methods replace a cached list wholesale, and the
 * getm* getters return those cached lists. setChangeUiInterface must run before any request,
 * because the requests and their toasts read the Context and Handler it stores.
 */
package com.welvalix.ggame.helper.game;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.AdverBean;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.bean.game.GameTypeBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameDateHelper {
    private static GameDateHelper mGDH = null;

    private IChangeUiInterface mchangeUiInterface; //接口回调控制UI
    private static String TAG = "GameDateHelper";
    /**
     * Receives every parsed result; while it is null, responses are still parsed but nothing is
     * posted, so the results are dropped.
     */
    private Handler mHandler = null; //消息传递
    /**
     * Used both to obtain the AppServerApi instance and to show toasts, so it must be set before
     * any request method is called.
     */
    private Context mContext; //上下文

    /**
     * ui切换的接口
     */
    public interface IChangeUiInterface {
        public void state(int state);
    }

    /**
     * Message.what codes that tell the Handler which list is in Message.obj: 1 is ads
     * (List<AdverBean>), 2, 3 and 4 are recommended, hot and new games (List<GameBean>), and 5 is
     * categories (List<GameTypeBean>).
     */
    public static final int GAME_TYPE_AD = 1; //广告动态页
    public static final int GAME_TYPE_BEST = 2;//最推荐游戏
    public static final int GAME_TYPE_HOT = 3;//最热门游戏
    public static final int GAME_TYPE_NEW = 4;//最新游戏
    public static final int GAME_TYPE_TYPED = 5;//游戏分类
    public static int GAME_TYPE_SELECTION = 2;//游戏筛选

    /**
     * Calling this again replaces all three references. The response listeners read the fields
     * only when a response arrives, so requests already in flight report to the new Handler and
     * Context.
     */
    public void setChangeUiInterface(IChangeUiInterface mchangeUiInterface, Handler handler, Context context){
        this.mchangeUiInterface = mchangeUiInterface;
        mHandler = handler;
        mContext = context;
    }

    /**
     * The cached lists are filled only through the add* methods; the request methods below never
     * write them and only post their results to the Handler.
     */
    private List<AdverBean> mAdList = new ArrayList<AdverBean>(); //广告动态的数据

    /*-----存放游戏的集合----*/
    private List<GameBean> mBestGameList = new ArrayList<GameBean>(); //最推荐的数据
    private List<GameBean> mHotGameList = new ArrayList<GameBean>(); //最热门的数据
    private List<GameBean> mNewGameList = new ArrayList<GameBean>(); //最新的数据
    private List<GameTypeBean> mTypeGameList = new ArrayList<GameTypeBean>(); //游戏分类

    /**
     * Replaces the cached ads instead of appending, so passing the same data twice does not
     * duplicate entries; a null argument throws at addAll after the cache has already been
     * cleared.
     */
    public void addADList(List<AdverBean> list){
        mAdList.clear();
        mAdList.addAll(list);
    }

    /**
     * Same clear-then-copy replacement as addADList, applied to the recommended games.
     */
    public void addBestGame(List<GameBean> list){
        mBestGameList.clear();
        mBestGameList.addAll(list);
    }

    /**
     * Same replacement for the hot games.
     */
    public void addHotGame(List<GameBean> list){
        mHotGameList.clear();
        mHotGameList.addAll(list);
    }

    /**
     * Same replacement for the new games.
     */
    public void addNewGame(List<GameBean> list){
        mNewGameList.clear();
        mNewGameList.addAll(list);
    }

    /**
     * Same replacement for the game categories.
     */
    public void addTypeGame(List<GameTypeBean> list){
        mTypeGameList.clear();
        mTypeGameList.addAll(list);
    }

    /**
     * 游戏分类的获取
     */
    public List<GameTypeBean> getmTypeGameList() {
        // Returns the live cached list, not a copy, so a later addTypeGame changes what the caller
        // holds, and the caller's edits change the cache.
        return mTypeGameList;
    }
    /**
     * 最新游戏的获取
     */
    public List<GameBean> getmNewGameList() {
        return mNewGameList;
    }

    /**
     * 最热门游戏的获取
     */
    public List<GameBean> getmHotGameList(){
        return mHotGameList;
    }

    /**
     * 最推荐的获取
     * @return 最推荐数据
     */
    public List<GameBean> getmBestGameList(){
        return mBestGameList;
    }

    /**
     * 广告动态的获取
     * @return 广告动态数据
     */
    public List<AdverBean> getmAdList(){
        // Like the other getters, this hands out the same list instance that addADList refills.
        return mAdList;
    }


    //-----------------------------------------------获取广告的数据------------------------------------------------//

    /**
     * 获取广告界面的数据
     */
    public void getCommonGetAdList(){
        // Requests the ad entries through AppServerApi.getConfig; the call returns at once, and
        // the outcome arrives later in one of the two listeners.
        AppServerApi.getInstance(mContext).getConfig(new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            Logger.debug(TAG, "=>commonGetAdList onResponse:" + s);
                            JSONObject jsonObject = new JSONObject(s);
                            // optString yields an empty string for a missing key and turns a
                            // numeric 0 into "0", so {"result":0} counts as success, while a
                            // missing result goes to the error branch.
                            String result = jsonObject.optString("result");
                            List<AdverBean> list = null;
                            if ("0".equals(result)) {
                                // When "data" holds a JSON array, optString returns its text, for
                                // example "[{...},{...}]", which Gson then parses into a
                                // two-element list.
                                String data = jsonObject.optString("data");

                                Gson gson = new Gson();
                                // The anonymous TypeToken subclass keeps the generic
                                // List<AdverBean> type at runtime, so Gson builds AdverBean
                                // elements rather than generic maps.
                                Type type = new TypeToken<List<AdverBean>>(){}.getType();
                                list = gson.fromJson(data, type);
                                Logger.debug(TAG, "=>commonGetAdList list.size()" + list.size());
                                // An empty list ends the callback without any message, so the UI
                                // keeps whatever it showed before.
                                if (list == null || list.size() == 0) {
                                    return;
                                } else if (mHandler != null) {
                                    // obtainMessage takes a pooled Message already targeted at
                                    // this Handler; the list travels as obj, with what set to
                                    // GAME_TYPE_AD.
                                    Message hMessage = mHandler.obtainMessage();
                                    hMessage.what = GAME_TYPE_AD;
                                    hMessage.obj = list ;
                                    mHandler.sendMessage(hMessage);
                                }
                            } else {
                                // getString throws when "errMsg" is absent, which skips the toast
                                // and lands in the catch below, where the problem is only logged.
                                String errorMsg = jsonObject.getString("errMsg");
                                Logger.debug(TAG, "=>commonGetAdList onResponse error:" + errorMsg);
                                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any parse or format failure ends here: it is logged, and neither the
                            // Handler nor the user hears of it.
                            Logger.debug(TAG, "=>commonGetAdList response Exception:" + e);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.debug(TAG, "=>commonGetAdList VolleyError:" + volleyError);
                        // Only timeouts produce a toast; other network errors are logged and
                        // otherwise ignored.
                        if(volleyError instanceof TimeoutError){
                            Toast.makeText(mContext, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    //------------------------------------------------最新游戏请求------------------------------------------//
    /**
     * 获取最新游戏的数据
     */
    public void getNewGameList(){
        // Requests the new games through AppServerApi.getGameTags. Parsing and error handling
        // follow getCommonGetAdList; only the element type and the GAME_TYPE_NEW code differ.
        AppServerApi.getInstance(mContext).getGameTags(new Response.Listener<String>(){

            @Override
            public void onResponse(String s) {
                try {
                    Logger.debug(TAG, "=>getNewGameList onResponse:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.optString("result");
                    List<GameBean> list = null;
                    if ("0".equals(result)) {
                        String data = jsonObject.optString("data");

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<GameBean>>(){}.getType();
                        list = gson.fromJson(data, type);
                        Logger.debug(TAG, "=>getNewGameList list.size()" + list.size());
                        // As with the ads, an empty new-game list posts nothing and leaves the
                        // screen unchanged.
                        if (list == null || list.size() == 0) {
                            return;
                        } else if (mHandler != null) {
                            Message hMessage = mHandler.obtainMessage();
                            hMessage.what = GAME_TYPE_NEW;
                            hMessage.obj = list ;
                            mHandler.sendMessage(hMessage);
                        }
                    } else {
                        String errorMsg = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getNewGameList onResponse error:" + errorMsg);
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getNewGameList response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(TAG, "=>getNewGameList VolleyError:" + volleyError);
                if(volleyError instanceof TimeoutError){
                    Toast.makeText(mContext,R.string.timeout_prompt,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //----------------------------------------------最热门游戏请求------------------------------------------------------//
    /**
     * 获取热门游戏的数据
     */
    public void getHotGameList(){
        // Requests the hot games through AppServerApi.getNotice and posts them with GAME_TYPE_HOT,
        // under the same envelope rules as the ad request.
        AppServerApi.getInstance(mContext).getNotice(new Response.Listener<String>(){

            @Override
            public void onResponse(String s) {
                try {
                    Logger.debug(TAG, "=>getHotGameList onResponse:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.optString("result");
                    List<GameBean> list = null;
                    if ("0".equals(result)) {
                        String data = jsonObject.optString("data");

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<GameBean>>(){}.getType();
                        list = gson.fromJson(data, type);
                        Logger.debug(TAG, "=>getHotGameList list.size()" + list.size());
                        if (list == null || list.size() == 0) {
                            return;
                        } else if (mHandler != null) {
                            Message hMessage = mHandler.obtainMessage();
                            hMessage.what = GAME_TYPE_HOT;
                            hMessage.obj = list ;
                            mHandler.sendMessage(hMessage);
                        }
                    } else {
                        String errorMsg = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getHotGameList onResponse error:" + errorMsg);
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getHotGameList response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(TAG, "=>getHotGameList VolleyError:" + volleyError);
                // Timeout handling matches the other requests: a toast for timeouts, only a log
                // line for every other VolleyError.
                if(volleyError instanceof TimeoutError){
                    Toast.makeText(mContext,R.string.timeout_prompt,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //----------------------------------------------最推荐游戏请求------------------------------------------------------//

    /**
     * 获取最推荐游戏的数据
     */
    public void getBestGameList(){
        // Requests the recommended games through AppServerApi.getBanner and posts them with
        // GAME_TYPE_BEST.
        AppServerApi.getInstance(mContext).getBanner(new Response.Listener<String>(){

            @Override
            public void onResponse(String s) {
                try {
                    Logger.debug(TAG, "=>getBestGameList onResponse:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.optString("result");
                    List<GameBean> list = null;
                    if ("0".equals(result)) {
                        String data = jsonObject.optString("data");

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<GameBean>>(){}.getType();
                        list = gson.fromJson(data, type);
                        Logger.debug(TAG, "=>getBestGameList list.size()" + list.size());
                        if (list == null || list.size() == 0) {
                            return;
                        } else if (mHandler != null) {
                            Message hMessage = mHandler.obtainMessage();
                            hMessage.what = GAME_TYPE_BEST;
                            hMessage.obj = list ;
                            mHandler.sendMessage(hMessage);
                        }
                    } else {
                        String errorMsg = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getBestGameList onResponse error:" + errorMsg);
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getBestGameList response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(TAG, "=>getBestGameList VolleyError:" + volleyError);
                if(volleyError instanceof TimeoutError){
                    Toast.makeText(mContext,R.string.timeout_prompt,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //--------------------------------------游戏分类请求--------------------------------------------------------------------------//

    /**
     * 获取游戏分类的数据
     */
    public void getTypeGameList(){
        // Requests the game categories through AppServerApi.getCategory. Its elements are
        // GameTypeBean, unlike the three game requests, so a receiving Handler has to cast obj to
        // List<GameTypeBean> when what equals GAME_TYPE_TYPED.
        AppServerApi.getInstance(mContext).getCategory(new Response.Listener<String>(){

            @Override
            public void onResponse(String s) {
                try {
                    Logger.debug(TAG, "=>getTypeGameList onResponse:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    String result = jsonObject.optString("result");
                    List<GameTypeBean> list = null;
                    if ("0".equals(result)) {
                        String data = jsonObject.optString("data");

                        Gson gson = new Gson();
                        // The token names GameTypeBean here, so Gson builds category objects
                        // instead of GameBean.
                        Type type = new TypeToken<List<GameTypeBean>>(){}.getType();
                        list = gson.fromJson(data, type);
                        Logger.debug(TAG, "=>getTypeGameList list.size()" + list.size());
                        if (list == null || list.size() == 0) {
                            return;
                        } else if (mHandler != null) {
                            Message hMessage = mHandler.obtainMessage();
                            hMessage.what = GAME_TYPE_TYPED;
                            hMessage.obj = list ;
                            mHandler.sendMessage(hMessage);
                        }
                    } else {
                        String errorMsg = jsonObject.getString("errMsg");
                        Logger.debug(TAG, "=>getTypeGameList onResponse error:" + errorMsg);
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>getTypeGameList response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(TAG, "=>getTypeGameList VolleyError:" + volleyError);
                if(volleyError instanceof TimeoutError){
                    // Same timeout-only toast as the other four requests.
                    Toast.makeText(mContext,R.string.timeout_prompt,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
