/*
 * Keeps three paged game lists, one per sort type 0, 1 and 2, plus a list of game classifications,
 * filled from AppServerApi responses and reported to the UI through a Handler. getFierstGameList
 * empties the lists and resets paging before loading a first batch. getMoreGameList asks for the
 * page held in mCommentPageNum for that sort type, and moves the counter on only when a non-empty
 * batch arrives. Batches pass through addMoreGame, which posts message 4097 carrying the whole
 * accumulated list. 4099 tells the UI that more-loading produced nothing, and 4098 that
 * classifications were stored. setHandler supplies the Handler and Context that every request and
 * callback uses, so it comes before any request.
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
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.bean.game.GameClassifyBean;
import com.welvalix.ggame.bean.game.GameTypeBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * @ClassName: GameMoreDateHelper
 * @Description: 获取游戏列表更多的数据
 *
 */
public class GameMoreDateHelper
{
    public static int GAME_TYPE_SELECTION = 2;
    private Handler mHandler;
    private static GameMoreDateHelper mGDH;
    private Context mContext;
    /**
     * Next page number that getMoreGameList will request, indexed by sort type. It starts at 2, so
     * the first getMoreGameList after a reset asks for page 2. A sort type outside 0..2 throws
     * ArrayIndexOutOfBoundsException on the first use of this array in getMoreGameList, before any
     * request is sent.
     */
    private int[] mCommentPageNum = new int[3];
    private List<GameTypeBean> mTypeGameList = new ArrayList<>();
    /**
     * The three lists hold the rows gathered so far for sort types 0, 1 and 2. addMoreGame appends
     * to them, and getmMoreGameList picks one by mCurrentSortType.
     */
    private List<GameBean> mNewGameList = new ArrayList<>();
    private List<GameBean> mSignGameList = new ArrayList<>();
    private List<GameBean> mPlayGameList = new ArrayList<>();
    private List<GameClassifyBean> gameClassifyBeanList = new ArrayList<>();
    private static String TAG = "GameMoreDateHelper";
    /**
     * Chooses the list that getmMoreGameList returns, and gates the error reply in
     * getFierstGameList. It defaults to 0.
     */
    private int mCurrentSortType;
    public void setHandler(Handler handler,Context context)
    {
        this.mHandler = handler;
        this.mContext = context;
    }
    
    /**
     * Page counters start at the same value that clearListDate restores.
     */
    public GameMoreDateHelper()
    {
        mCommentPageNum[0] = 2;
        mCommentPageNum[1] = 2;
        mCommentPageNum[2] = 2;
    }

    public void setSortType(int sortType)
    {
        mCurrentSortType = sortType;
    }
    
    /**
     * Lists are cleared in place, so any reference already handed out by getmMoreGameList or in a
     * 4097 message sees them empty. The classification list is left untouched.
     */
    public void clearListDate(){
        mCommentPageNum[0] = 2;
        mCommentPageNum[1] = 2;
        mCommentPageNum[2] = 2;
        
        mNewGameList.clear();
        mSignGameList.clear();
        mPlayGameList.clear();
    }

    /** 
    * @Description: 添加游戏数据到其中
    */ 
    public void addMoreGame(List<GameBean> moreGame,int type){
        Logger.debug(TAG, "=>addMoreGametype="+type);
        // The message always carries the whole accumulated list for the type, not only the new
        // batch. A null batch still posts the current list, and the error path of
        // getFierstGameList relies on this. A type outside 0..2 posts 4097 with a null obj.
        Message msg = mHandler.obtainMessage();
        msg.what = 4097;
        if (type == 0) {
            if (moreGame != null) {
                mNewGameList.addAll(moreGame);
            }
            msg.obj=mNewGameList;
        }
        else if (type == 1) {
            if (moreGame != null) {
                mSignGameList.addAll(moreGame);
            }
            msg.obj=mSignGameList;
        }
        else if(type == 2) {
            if (moreGame != null) {
                mPlayGameList.addAll(moreGame);
            }
            msg.obj=mPlayGameList;
        }
        mHandler.sendMessage(msg);
    }

    
    /** 
    * @Description: 添加分类游戏数据
    */ 
    public void addClassifyGame(List<GameClassifyBean> ClassifyGame){
        // Replaces the previous classifications rather than appending to them. A null argument
        // throws from addAll.
        gameClassifyBeanList.clear();
        gameClassifyBeanList.addAll(ClassifyGame);
    }
    
    
    
    /** 
    * @Description: 更新列表
    */ 
    public interface IChangeUiInterface
    {
        void state(int type);
    }

    
    /** 
    * @Description: 返回分类后的游戏列表
    */ 
    public List<GameClassifyBean> getmClassifyGameList()
    {
        // Returns the live list itself, so the caller sees later replacements made by
        // addClassifyGame.
        return gameClassifyBeanList;
    }
    
    public List<GameBean> getmMoreGameList()
    {
        Logger.debug(TAG, "=>getmMoreGameList mCurrentSortType="+mCurrentSortType);
        // Any sort type other than 0, 1 or 2 falls through to a null return.
        if (mCurrentSortType == 0)
        {
            return mNewGameList;
        }
        else if (mCurrentSortType == 1)
        {
            return mSignGameList;
        }
        else if (mCurrentSortType == 2)
        {
            return mPlayGameList;
        }
        return null;
    }
    


    
    /** 
    * @Description:清空后重新获取游戏列表数据  
    */ 
    public void getFierstGameList(int sortType,String classIds,int pageSize,String keyW) 
    {
        Logger.debug(TAG, "=>getFierstGameList sort="+sortType);
        Logger.debug(TAG, "=>getFierstGameList cids="+classIds);
        Logger.debug(TAG, "=>getFierstGameList pageNum="+pageSize);
        Logger.debug(TAG, "=>getFierstGameList keyword="+keyW);
        // Clearing happens before the request, so old rows are gone even if the request then
        // fails. pageSize is sent in the slot where getMoreGameList sends its page counter.
        clearListDate();
        AppServerApi.getInstance(mContext)
        .searchGames(sortType, 
                classIds, 
                pageSize,
                keyW,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {  
                        try
                        {
                            Logger.debug(TAG, "=>getFierstGameList onResponse:"+response);
                            JSONObject json_;
                            json_ = new JSONObject(response);
                            // optString gives an empty string for a missing key, so a reply
                            // without "result" takes the error branch.
                            if ("0".equals(json_.optString("result")))
                            {
                                List<GameBean> list = new Gson().fromJson(json_.optString("data"),
                                        new TypeToken<List<GameBean>>(){}.getType());
                                Logger.debug(TAG, "=>getFierstGameList list.size()"+list.size());
                                // The batch is filed under the requested sortType, not under
                                // mCurrentSortType, so it lands in the list that was asked for.
                                addMoreGame(list,sortType);
                            }
                            else
                            {
                                // getString throws when errMsg is missing. The catch below then
                                // only logs, and no message is sent.
                                String strError= json_.getString("errMsg");
                                Logger.debug(TAG, "=>getMoreGameList onResponse error:"+strError);
                                
                                // The reply is posted only if the requested type is still the
                                // current one. It then sends 4097 with whatever that list holds.
                                if (mHandler != null && mCurrentSortType == sortType) {
                                    addMoreGame(null,sortType);
                                };
                                
                                
                                
                            }
                        }
                        catch (Exception e)
                        {
                            // Parse failures are only logged. The UI receives no message for them.
                            Logger.debug(TAG, "=>getFierstGameList response Exception:" + e);
                            e.printStackTrace();    
                        }
                        
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Logger.debug(TAG, "=>getFierstGameList VolleyError:" + error);
                        // Only timeouts are shown to the user. Other network errors are just
                        // logged.
                        if(error instanceof TimeoutError){
                            Toast.makeText(mContext, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    
    }
    
    
    /** 
    * @Description:获得游戏列表更多数据 
    */ 
    public void getMoreGameList(int sortType,String classIds,String keyW) 
    {
        Logger.debug(TAG, "=>getMoreGameList sort="+sortType);
        Logger.debug(TAG, "=>getMoreGameList cids="+classIds);
        Logger.debug(TAG, "=>getMoreGameList mCommentPageNum="+mCommentPageNum[sortType]);
        Logger.debug(TAG, "=>getMoreGameList keyword="+keyW);
        
        AppServerApi.getInstance(mContext)
        .searchGames(sortType, 
                classIds, 
                mCommentPageNum[sortType],
                keyW,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {  
                        try
                        {
                            Logger.debug(TAG, "=>getMoreGameList onResponse:"+response);
                            JSONObject json_;
                            json_ = new JSONObject(response);
                            if ("0".equals(json_.optString("result")))
                            {
                                List<GameBean> list = new Gson().fromJson(json_.optString("data"),
                                        new TypeToken<List<GameBean>>(){}.getType());
                                // Only a non-empty batch advances the counter. For example, after
                                // a reset the counter is 2. A reply with 10 rows appends them and
                                // raises it to 3. An empty reply sends 4099 and leaves it at 2, so
                                // the next call asks for page 2 again.
                                if (list != null && list.size() != 0) {
                                    addMoreGame(list,sortType);
                                    mCommentPageNum[sortType]++;
                                }
                                else {
                                    //没有更过数据了
                                    mHandler.sendEmptyMessage(4099);
                                }
                                Logger.debug(TAG, "=>getMoreGameList list.size()"+list.size());
                            }
                            else
                            {
                                
                                // If errMsg is missing, getString throws before the 4099 below.
                                // The catch then sends 4099 anyway, so this branch ends with 4099
                                // either way.
                                String strError= json_.getString("errMsg");
                                mHandler.sendEmptyMessage(4099);
                                
                                Logger.debug(TAG, "=>getMoreGameList onResponse error:"+strError);
                            }
                            
                        }
                        catch (Exception e)
                        {   
                            // A bad response ends the load the same way an empty page does.
                            mHandler.sendEmptyMessage(4099);
                            
                            Logger.debug(TAG, "=>getMoreGameList response Exception:" + e);
                            e.printStackTrace();    
                        }
                        
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Logger.debug(TAG, "=>getMoreGameList VolleyError:" + error);
                        
                        // Network failures also send 4099, so every failure path of
                        // getMoreGameList ends with that message.
                        mHandler.sendEmptyMessage(4099);
                        
                        if(error instanceof TimeoutError){
                            Toast.makeText(mContext, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    
    }
    
    
    
    /** 
    * @Description:获得游戏列表分类数据 
    */ 
    public void getClassifyGameList() 
    {
        // Classifications are fetched in one request with no paging and no sort type.
        AppServerApi.getInstance(mContext)
        .getGameList(
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {  
                        try
                        {
                            Logger.debug(TAG, "=>getClassifyGameList onResponse:"+response);
                            JSONObject json_;
                            json_ = new JSONObject(response);
                            if ("0".equals(json_.optString("result")))
                            {
                                List<GameClassifyBean> list = new Gson().fromJson(json_.optString("data"),
                                        new TypeToken<List<GameClassifyBean>>(){}.getType());
                                Logger.debug(TAG, "=>getClassifyGameList list.size()"+list.size());
                                // An empty or null list keeps the previous classifications and
                                // posts nothing.
                                if (list != null && list.size() != 0) {
                                    addClassifyGame(list);
                                    if (mHandler != null)
                                    mHandler.sendEmptyMessage(4098);
                                }
                            }
                            else
                            {
                                String strError= json_.getString("errMsg");
                                Logger.debug(TAG, "=>getClassifyGameList onResponse error:"+strError);
                            }
                            
                        }
                        catch (Exception e)
                        {
                            Logger.debug(TAG, "=>getClassifyGameList response Exception:" + e);
                            e.printStackTrace();    
                        }
                        
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Logger.debug(TAG, "=>getClassifyGameList VolleyError:" + error);
                        if(error instanceof TimeoutError){
                            Toast.makeText(mContext, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    
}
