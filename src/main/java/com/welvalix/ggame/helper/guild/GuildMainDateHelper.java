/*
 * Keeps the guild lists for three categories (sort 0, 1 and 2) and the list of guild categories,
 * fills them from AppServerApi responses, and reports each change to a Handler. setHandler has to
 * run first, because the requests use its Context and the response paths post to its Handler.
 * getGuildList starts a category over: it clears that category's list, resets its load-more page
 * to 2 and fetches the given page. getMorerGuildList then fetches the stored page for that
 * category and advances it after each non-empty reply. Appended lists go out as message 4097 and
 * the category list as 4098, while 4099 marks a load-more that brought nothing. joinGuild sends
 * one guild id to the server and, depending on the result code, either records membership or opens
 * the join screen.
 */
package com.welvalix.ggame.helper.guild;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.bean.guild.GuildClassifyBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuildMainDateHelper {


    private static String TAG = "GuildMainDateHelper";

    /**
     * One "load more" page counter per category, indexed by the sort value 0, 1 or 2; a sort
     * outside that range throws ArrayIndexOutOfBoundsException in getGuildList and
     * getMorerGuildList. getGuildList sets the counter back to 2.
     */
    private int[] mCommentPageNum = new int[3];

    private static GuildMainDateHelper mGDH;
    /**
     * The three category lists are handed to the Handler as the same objects in addMoreGuild, so
     * the receiver sees later appends and clears made here.
     */
    private List<GuildBean> mNewGuildList = new ArrayList<GuildBean>();
    private List<GuildBean> mSignGuildList = new ArrayList<GuildBean>();
    private List<GuildBean> mMemberGuildList = new ArrayList<GuildBean>();
    /**
     * Each successful getGuildMoldList replaces this list instead of filling it in place, so a
     * list obtained earlier from getmGuildMoldList keeps the older contents.
     */
    private List<GuildClassifyBean> mGuildMoldList = new ArrayList<GuildClassifyBean>();

    private Handler mHandler;
    private int mCurrentSortType;// 战队列表的分类

    public GuildMainDateHelper() {
        // 加载更多时每个分类从第 2 页开始
        mCommentPageNum[0] = 2;
        mCommentPageNum[1] = 2;
        mCommentPageNum[2] = 2;
    }

    /**
     * 获取战队的分类
     */
    public List<GuildClassifyBean> getmGuildMoldList() {
        return mGuildMoldList;
    }

    /**
     * Must be called before any method that talks to the server. The requests take mContext, and
     * addMoreGuild, getMorerGuildList and getGuildMoldList use mHandler without checking it for
     * null.
     */
    public void setHandler(Handler h, Context context) {
        mHandler = h;
        mContext = context;
    }

    /**
     * Used both to reach AppServerApi and to show the timeout and joinGuild toasts.
     */
    private Context mContext;

    /**
     * Clears only the list of mCurrentSortType; a sort other than 0, 1 or 2 leaves every list as
     * it was.
     */
    public void clearListDate() {

        if (mCurrentSortType == 0) {
            mNewGuildList.clear();
        } else if (mCurrentSortType == 1) {
            mSignGuildList.clear();
        } else if (mCurrentSortType == 2) {
            mMemberGuildList.clear();
        }

    }

    /**
     * 清空所有的数据
     */
    public void clearAllListDate() {
        mNewGuildList.clear();
        mSignGuildList.clear();
        mMemberGuildList.clear();
    }

    /**
     * 追加对应分类的战队数据并通知界面
     *
     * @param gameBeanList 新数据，为 null 时只通知界面
     * @param type         分类 0、1、2
     */
    public void addMoreGuild(List<GuildBean> gameBeanList, int type) {
        // A null list becomes empty so the Handler is still told to redraw with the current
        // contents; getGuildList relies on this to push an emptied list after a server error.
        if (gameBeanList == null) {
            gameBeanList = new ArrayList<GuildBean>();
        }
        Logger.debug(TAG, "=>addMoreGame list.size()=" + gameBeanList.size());
        Logger.debug(TAG, "=>addMoreGametype=" + type);
        // Message 4097 carries the whole accumulated list, not only the new items. With 20 entries
        // already in the sign list and 10 arriving for type 1, obj holds all 30. A type outside 0
        // to 2 still sends 4097, with obj left null.
        Message msg = mHandler.obtainMessage();
        msg.what = 4097;
        if (type == 0) {
            mNewGuildList.addAll(gameBeanList);
            msg.obj = mNewGuildList;
        } else if (type == 1) {
            mSignGuildList.addAll(gameBeanList);
            msg.obj = mSignGuildList;
        } else if (type == 2) {
            mMemberGuildList.addAll(gameBeanList);
            msg.obj = mMemberGuildList;
        }

        mHandler.sendMessage(msg);
    }

    public void setSortType(int sort) {
        mCurrentSortType = sort;
    }

    /**
     * Returns the list of the category last set by setSortType, getGuildList or getMorerGuildList,
     * or null when that value is outside 0 to 2.
     */
    public List<GuildBean> getGuildList() {
        if (mCurrentSortType == 0) {
            return mNewGuildList;
        } else if (mCurrentSortType == 1) {
            return mSignGuildList;
        } else if (mCurrentSortType == 2) {
            return mMemberGuildList;
        }
        return null;
    }

    public static int TYPE_GUILD = 1;
    public static int TYPE_FILTER = 2;
    public static int GAME_TYPE_SELECTION = 2;

    /**
     * 战队列表
     */

    public void getGuildList(final int sort, String cids, int pag_num,
                             String keyword) {
        // Recorded before the request so the response can tell whether the category has since been
        // switched.
        mCurrentSortType = sort;
        Logger.debug(TAG, "=>getGuildList sort=" + sort);
        Logger.debug(TAG, "=>getGuildList cids=" + cids);
        Logger.debug(TAG, "=>getGuildList pageNum=" + pag_num);
        Logger.debug(TAG, "=>getGuildList keyword=" + keyword);

        clearListDate(); // 每次请求前清空当前分类的数据
        mCommentPageNum[sort] = 2;

        // pag_num is sent as given; the stored counter only feeds later load-more calls.
        AppServerApi.getInstance(mContext).searchGuilds(
                sort, cids, pag_num, keyword, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.debug(TAG, "=>getGuildList onResponse:" + response);
                            JSONObject mjo = new JSONObject(response);
                            String result = mjo.optString("result");
                            // Any result other than "0" counts as failure. If errMsg is missing,
                            // getString throws, the catch below only logs, and no message reaches
                            // the Handler.
                            if (!"0".equals(result)) {
                                String errMsg = mjo.getString("errMsg");
                                Logger.debug(TAG, "=>getGuildList onResponse error:"
                                        + errMsg);
                                // This clears the list of whatever category is current when the
                                // reply arrives, which is sort itself unless another request has
                                // changed mCurrentSortType in the meantime.
                                clearListDate(); // 如果网络数据为异常时，就清空本地数据，信息连动
                                // The Handler is notified only while the requested category is
                                // still current, so a late reply for a category already left does
                                // not repaint the screen with an empty list.
                                if (mHandler != null
                                        && mCurrentSortType == sort) {
                                    addMoreGuild(null, sort);
                                }
                            } else {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<GuildBean>>() {
                                }.getType();
                                List<GuildBean> list = gson
                                        .fromJson(
                                                mjo.optString("data"),
                                                type);
                                Logger.debug(TAG, "=>getGuildList list.size()"
                                        + (list == null ? 0 : list.size()));
                                // A "data" field that is missing or JSON null makes Gson return
                                // null, which addMoreGuild treats as an empty list.
                                addMoreGuild(list, sort);
                                Logger.debug(TAG, "=>getGuildList mCurrentSortType="
                                        + mCurrentSortType);
                            }
                        } catch (Exception e) {
                            Logger.debug(TAG, "=>getGuildList response Exception:"
                                    + e);
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug(TAG, "=>getGuildList VolleyError:" + error);
                        if (error instanceof TimeoutError) {
                            Toast.makeText(mContext, R.string.timeout_prompt,
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * 加载更多战队列表
     */
    public void getMorerGuildList(final int sort, String cids,
                                  String keyword) {
        mCurrentSortType = sort;
        Logger.debug(TAG, "=>getGuildList sort=" + sort);
        Logger.debug(TAG, "=>getGuildList cids=" + cids);
        Logger.debug(TAG, "=>getGuildList keyword=" + keyword);

        Logger.debug(TAG, "=>getGuildList mCommentPageNum="
                + mCommentPageNum[sort]);

        // Asks for the stored page of this category. The counter is read when the request is
        // built, so two load-more calls made before any reply both ask for the same page.
        AppServerApi.getInstance(mContext).searchGuilds(
                sort, cids, mCommentPageNum[sort], keyword, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.debug(TAG, "=>getGuildList onResponse:" + response);
                            JSONObject mjo = new JSONObject(response);
                            String result = mjo.optString("result");
                            if (!"0".equals(result)) {
                                // If errMsg is missing, getString throws and the catch only logs,
                                // so 4099 is not sent for this reply.
                                String errMsg = mjo.getString("errMsg");
                                Logger.debug(TAG, "=>getGuildList onResponse error:"
                                        + errMsg);
                                // 加载完后修改标记值
                                mHandler.sendEmptyMessage(4099);
                            } else {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<GuildBean>>() {
                                }.getType();
                                List<GuildBean> list = gson
                                        .fromJson(
                                                mjo.optString("data"),
                                                type);
                                Logger.debug(TAG, "=>getGuildList list.size()"
                                        + (list == null ? 0 : list.size()));

                                // Only a non-empty page advances the counter. After getGuildList
                                // the counter is 2: a reply with 15 guilds appends them and moves
                                // it to 3, and a following empty reply sends 4099 and leaves it at
                                // 3, so the next load-more asks for page 3 again.
                                if (null != list && list.size() != 0) {
                                    addMoreGuild(list, sort);
                                    mCommentPageNum[sort]++;
                                } else {
                                    // 加载完后修改标记值
                                    mHandler.sendEmptyMessage(4099);
                                }

                                Logger.debug(TAG, "=>getGuildList mCurrentSortType="
                                        + mCurrentSortType);
                            }
                        } catch (Exception e) {
                            Logger.debug(TAG, "=>getGuildList response Exception:"
                                    + e);
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug(TAG, "=>getGuildList VolleyError:" + error);
                        if (error instanceof TimeoutError) {
                            Toast.makeText(mContext, R.string.timeout_prompt,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void getGuildMoldList() {
        if (null != mGuildMoldList && mGuildMoldList.size() != 0) {
        }
        Logger.debug(TAG, "=>getGuildMoldList ");
        // The category list is requested from the server on every call.
        AppServerApi.getInstance(mContext).getTagList(
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.debug(TAG, "=>getGuildMoldList onResponse:" + response);
                            JSONObject mjo = new JSONObject(response);
                            String result = mjo.optString("result");
                            if (!"0".equals(result)) {
                                String errMsg = mjo.getString("errMsg");
                                Logger.debug(TAG, "=>getGuildMoldList onResponse error:"
                                        + errMsg);
                            } else {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<GuildClassifyBean>>() {
                                }.getType();
                                List<GuildClassifyBean> list = gson
                                        .fromJson(
                                                mjo.optString("data"),
                                                type);
                                // If data is missing or JSON null, Gson returns null and
                                // list.size() throws here. The catch only logs, so mGuildMoldList
                                // keeps its previous contents and no 4098 is sent.
                                Logger.debug(TAG, "=>getGuildMoldList list.size()"
                                        + list.size());
                                mGuildMoldList = list;
                                Message msg = mHandler.obtainMessage();
                                msg.what = 4098;
                                msg.obj = mGuildMoldList;
                                mHandler.sendMessage(msg);
                                Logger.debug(TAG, "=>getGuildMoldList mCurrentSortType="
                                        + mCurrentSortType);
                            }
                        } catch (Exception e) {
                            Logger.debug(TAG, "=>getGuildMoldList response Exception:"
                                    + e);
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug(TAG, "=>getGuildMoldList VolleyError:" + error);
                        if (error instanceof TimeoutError) {
                            Toast.makeText(mContext, R.string.timeout_prompt,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    public void joinGuild(final int gid) {
        Logger.debug(TAG, "=>joinGuild ");
        // Sends gid through getGuildSummary; the result code of the reply decides what follows.
        AppServerApi.getInstance(mContext).getGuildSummary(
                gid, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.debug(TAG, "=>joinGuild onResponse:" + response);
                            JSONObject mjo = new JSONObject(response);
                            String errMsg = mjo.getString("errMsg");
                            // errMsg is shown as a toast for every reply that parses, whether it
                            // succeeded or failed. A reply without errMsg throws first, so neither
                            // the toast nor the branches below run.
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT)
                                    .show();
                            Logger.debug(TAG, "=>joinGuild onResponse error:"
                                    + errMsg);
                            String result = mjo.optString("result");
                            if (!"0".equals(result)) {

                                // Result "6" opens the join screen for this guild; any other
                                // non-zero result ends after the toast.
                                if ("6"
                                        .equals(mjo.optString("result"))) {
                                    JumpUtil.startGuildJoin(
                                            mContext, gid);
                                }

                            } else {

                                // On success the logged-in user's guild id is set to gid, and
                                // GuildChangeHelper is told of the change with
                                // AppConfig.sortByLatest.
                                GlobalApplication.getInstance()
                                        .loginUser.setGuildId(gid);
                                GuildChangeHelper.getInstance().setChangeGuil(
                                        AppConfig.sortByLatest);
                            }
                        } catch (Exception e) {
                            Logger.debug(TAG, "=>joinGuild response Exception:"
                                    + e);
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug(TAG, "=>getGuildMoldList VolleyError:" + error);
                        if (error instanceof TimeoutError) {
                            Toast.makeText(mContext, R.string.timeout_prompt,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }
}
