/*
 * Shows two tabbed lists on one screen: messages read from the local database for the logged-in
 * user, and a friend list fetched page by page from the app server. When the user's own guild is
 * set, a refresh of the friend list puts that guild at the top. Each list has a pull-to-refresh
 * header and a footer that loads the next page once the last row becomes visible. Results of
 * first-page loads reach the UI through a Handler keyed by integer codes. MessageHelper and
 * UserHelper can trigger a message reload through that same Handler. A RefreshTask waits one
 * second, then reloads the first page of whichever tab showingFriends marks as visible.
 */
package com.welvalix.ggame.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.MessageAdapter;
import com.welvalix.ggame.adapter.me.FriendAdapter;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.bean.me.FriendBean;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.LoadingDialog;
import com.welvalix.ggame.db.MessageEntity;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.LoadingAnimator;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.helper.IMHelper;
import com.welvalix.ggame.helper.MessageHelper;
import com.welvalix.ggame.helper.UserHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MsgListActivity extends BaseActivity implements View.OnClickListener {
    private String logTag = "MsgFragment";

    private LoadingDialog loadingDialog;
    private Context context;

    private View msgContainer;
    private TextView msgTab;
    private TextView msgNoDataText;
    private View msgNoDataView;
    private PullToRefreshListView msgPullList;
    private ListView msgListView;
    private View msgFooterView;
    private LinearLayout msgFooterLoading;
    private TextView msgNoMoreText;
    /**
     * Row count for the first message page only; loadMoreMessages leaves page size to
     * MessageHelper and passes no size.
     */
    private static int pageSize = 15;
    /**
     * Starts at 1, goes up after each non-empty message load and is reset to 1 before a reload;
     * the message queries themselves page by the time of the last loaded entry.
     */
    private int messagePageNum = 1;
    private MessageAdapter messageAdapter;
    /**
     * Shared with MessageAdapter as a raw Object list; loadMoreMessages casts its last element to
     * MessageEntity, so only MessageEntity objects may be added.
     */
    private List<Object> messageList;
    /**
     * Makes loadFirstMessages show the loading dialog on its first call only; later reloads run
     * without it.
     */
    private boolean firstMessageLoad = true;

    private View friendContainer;
    private TextView friendTab;
    private TextView friendNoDataText;

    private View friendNoDataView;
    private PullToRefreshListView friendPullList;
    private ListView friendListView;
    private View friendFooterView;
    private LinearLayout friendFooterLoading;
    private TextView friendNoMoreText;
    private FriendAdapter friendAdapter;
    private List<FriendBean> friendList;

    /**
     * Page number sent to the server for friends, starting at 1; e.g. after page 1 loads it
     * becomes 2, so the next scroll to the end requests page 2.
     */
    private int friendPageNum = 1;
    private boolean firstFriendLoad = true;

    /**
     * Set by the tab clicks in onClick; RefreshTask reads it to decide which list a
     * pull-to-refresh reloads.
     */
    private boolean showingFriends;

    /**
     * Created with the no-argument constructor as a field, so it runs on the thread that builds
     * the activity; posting codes here moves the UI work for list loads onto that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 4101 is sent after the first message page has filled messageList: redraw the list
            // and hide the empty view.
            if (msg.what == 4101) {
                msgPullList.onRefreshComplete();
                messageAdapter.notifyDataSetChanged();
                msgNoDataView.setVisibility(View.INVISIBLE);
            }else if (msg.what == 4098) {
                showMsgNoMore(true);
                msgPullList.onRefreshComplete();
                msgFooterLoading.setVisibility(View.INVISIBLE);
            }else if (msg.what == 4102) {
                // Reset the counter before reloading so the first page starts again from 1.
                messagePageNum = 1;
                loadFirstMessages();
            }else if (msg.what == 4097) {
                friendPullList.onRefreshComplete();
            }else if (msg.what == 4099) {
                friendPullList.onRefreshComplete();
            }
        }
    };

    /**
     * Builds both tabs; each init method starts its own first-page load straight away.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_msg);
        // Runs first because it sets up the title bar and both tab buttons, including friendTab,
        // and creates loadingDialog before any load uses it.
        initMsgViews();
        initFriendViews();
    }

    private void initMsgViews(){
        msgContainer = (FrameLayout) findViewById(R.id.flyt_msg);

        TextView titleExt = (TextView) findViewById(R.id.tv_title_exit);
        titleExt.setVisibility(View.VISIBLE);
        titleExt.setOnClickListener(this);

        msgTab = (TextView) findViewById(R.id.tv_msg);
        msgTab.setOnClickListener(this);

        friendTab = (TextView) findViewById(R.id.tv_friend);
        friendTab.setOnClickListener(this);

        msgNoDataView = findViewById(R.id.include_msg_not_data);
        msgNoDataText = (TextView) findViewById(R.id.tv_no_data);

        msgPullList = (PullToRefreshListView) findViewById(R.id.lv_msg);
        // Pull-down only from the top; loading further pages comes from the last-item listener
        // instead.
        msgPullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        msgPullList.setOnItemClickListener(itemClickListener);
        msgPullList.setOnRefreshListener(refreshListener);
        msgPullList.setOnLastItemVisibleListener(msgLastItemListener);
        msgListView = msgPullList.getRefreshableView();

        // The footer is inflated with no parent, added under the list and kept invisible until the
        // last row is reached.
        msgFooterView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);
        msgFooterLoading = (LinearLayout) msgFooterView.findViewById(R.id.llyt_loading);
        msgNoMoreText = (TextView) msgFooterView.findViewById(R.id.tv_no_more);
        // The footer is added before setAdapter, which older ListView versions require.
        msgListView.addFooterView(msgFooterView);
        msgFooterView.setVisibility(View.INVISIBLE);

        messageList = new ArrayList();
        messageAdapter = new MessageAdapter(context, messageList,adapterListener);
        msgListView.setAdapter(messageAdapter);

        // The dialog is created here; loadFirstMessages shows it only on its first call.
        loadingDialog = LoadingDialog.show(context);
        loadFirstMessages();

        // Both helpers get the same listener, so an update from either one reloads the message
        // list through code 4102.
        MessageHelper.getInstance().setUpdateUiInterface(updateUiListener);
        UserHelper.getInstance().setUpdateUiInterface(updateUiListener);

    }

    public void initFriendViews() {
        friendContainer = (FrameLayout) findViewById(R.id.flyt_friend);

        friendNoDataView = findViewById(R.id.include_friend_not_data);
        friendNoDataText = (TextView) findViewById(R.id.tv_no_data);

        friendPullList = (PullToRefreshListView) findViewById(R.id.lv_friend);
        // Same pull mode and shared refresh listener as the message list; RefreshTask chooses the
        // tab from showingFriends, not from which list was pulled.
        friendPullList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        friendPullList.setOnRefreshListener(refreshListener);
        friendPullList.setOnLastItemVisibleListener(friendLastItemListener);

        friendListView = friendPullList.getRefreshableView();

        friendFooterView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);
        friendFooterLoading = (LinearLayout) friendFooterView.findViewById(R.id.llyt_loading);
        friendNoMoreText = (TextView) friendFooterView.findViewById(R.id.tv_no_more);
        friendListView.addFooterView(friendFooterView);
        friendFooterView.setVisibility(View.INVISIBLE);

        friendList = new ArrayList();
        friendAdapter = new FriendAdapter(context, friendList);
        friendListView.setAdapter(friendAdapter);

        loadingDialog = LoadingDialog.show(context);
        loadFirstFriendComments();
    }

    /*Registered with MessageHelper and UserHelper; reloads the message list through the handler*/
    UiUpdateListener updateUiListener = new UiUpdateListener(){
        // Posts 4102 rather than reloading directly, so the reload runs on the handler's thread
        // whatever thread the helper calls from.
        public void onUiUpdate(){
            Logger.debug(logTag,"=>onCreateView setUpdateUiInterface...");
            handler.sendEmptyMessage(4102);
        }
    };

    /**
     * Shows the footer spinner and hides the no-more text; the last-item listener calls it just
     * before loadMoreFriendComments.
     */
    private void showFriendLoading() {
        friendFooterView.setVisibility(View.VISIBLE);
        friendFooterLoading.setVisibility(View.VISIBLE);
        friendNoMoreText.setVisibility(View.INVISIBLE);
        LoadingAnimator.start((ImageView) friendFooterView.findViewById(R.id.pg_add_more));
    }

    /**
     * Requests page friendPageNum through Volley. A successful non-empty page is appended and the
     * page number is advanced. An error result or an empty page shows the no-more toast. A parse
     * exception hides the footer and shows the load error in the empty view, and a network error
     * only toasts.
     */
    private void loadMoreFriendComments() {
        Logger.debug(logTag, "=>getFriendMoreComment.:");
        AppServerApi.getInstance(context).getPageList(friendPageNum,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Logger.debug(logTag, "=>getFriendMoreComment onResponse:" + response);
                            JSONObject rootJSON = new JSONObject(response);
                            String result = rootJSON.optString("result");
                            // Any result other than "0" is treated as an error, including a
                            // missing field, since optString then returns an empty string; if
                            // errMsg is also missing, getString throws and the catch block handles
                            // it.
                            if (!"0".equals(result)) {
                                String errResult = rootJSON.getString("errMsg");
                                Logger.debug(logTag, "=>getFriendMoreComment onResponse error:" + errResult);
                                showFriendNoMore(true);
                                friendFooterLoading.setVisibility(View.INVISIBLE);
                            }else {
                                String dataList = rootJSON.optString("data");
                                Gson gson = new Gson();
                                // Gson returns null for empty data, so the next check covers both
                                // a null list and an empty one.
                                List<FriendBean> list = (List) gson.fromJson(dataList,
                                        new TypeToken<List<FriendBean>>() {
                                        }.getType());

                                Logger.debug(logTag, "=>getFriendMoreComment list=" + (list == null ? 0 : list.size()));

                                if ((list == null) || (list.size() <= 0)) {
                                    showFriendNoMore(true);
                                    friendFooterLoading.setVisibility(View.INVISIBLE);
                                } else {
                                    // Advance only after a non-empty page, e.g. page 3 appended
                                    // gives 4 for the next request; an empty page leaves it
                                    // unchanged so the same page is asked for again.
                                    friendPageNum = (1 + friendPageNum);
                                    friendAdapter.notifyDataSetChanged();
                                    friendList.addAll(list);
                                    friendAdapter.setFriendList(friendList);
                                    friendFooterView.setVisibility(View.INVISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            Logger.debug(logTag, "=>getFriendMoreComment response Exception:" + e);
                            friendFooterView.setVisibility(View.INVISIBLE);
                            friendNoDataText.setText(R.string.load_error);
                            friendNoDataView.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug(logTag, "=>getFriendMoreComment VolleyError:" + error);
                        friendFooterView.setVisibility(View.INVISIBLE);
                        Toast.makeText(context, R.string.load_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * With false nothing happens; with true the footer text stays hidden and a toast reports that
     * there is no more data.
     */
    private void showFriendNoMore(boolean isMust) {
        if (isMust) {
            friendNoMoreText.setVisibility(View.INVISIBLE);
            Toast.makeText(context, context.getResources().getString(R.string.no_more_data), 0).show();
        }
    }

    /**
     * Called from RefreshTask: go back to page 1, then reload the friend list from scratch.
     */
    private void resetFriendPage() {
        friendPageNum = 1;
        loadFirstFriendComments();
    }

    /* Builds a list entry for the user's own guild, or null when there is none */
    private FriendBean buildSelfFriendBean(){
        GuildBean selfGuild  = GlobalApplication.getInstance().guild;
        FriendBean selfGuildBean = null;
        // A guild id of 0 is treated like no guild, so no entry is built.
        if(selfGuild != null && selfGuild.getGuildId()!=0){
            selfGuildBean = new FriendBean();
            selfGuildBean.setGuild(true);
            selfGuildBean.setFriendId(selfGuild.getGuildId());
            selfGuildBean.setFriendName(selfGuild.getGuildName());
            selfGuildBean.setFriendAutograph(selfGuild.getGuildDescription());
            selfGuildBean.setFriendAvatar(selfGuild.getGuildLogoUrl());
        }
        return selfGuildBean;
    }
    
    /**
     * Requests page friendPageNum. On a non-empty result it replaces friendList with the own-guild
     * entry, if any, followed by the server rows, advances the page and posts 4099. An error
     * result, empty data or a network error posts 4097 and keeps the current list.
     */
    private void loadFirstFriendComments() {
        Logger.debug(logTag, "=>getFirstComment...mFriendCommentPageNum:" + friendPageNum);
        // The dialog appears only on the first friend load, not on later pull refreshes.
        if (firstFriendLoad) {
            loadingDialog.show();
            firstFriendLoad = false;
        }
        AppServerApi.getInstance(context).getPageList(friendPageNum,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing so the dialog closes even when parsing
                            // throws.
                            loadingDialog.dismiss();

                            Logger.debug(logTag, "=>getFirstComment onResponse:" + response);
                            JSONObject rootJSON = new JSONObject(response);
                            String result = rootJSON.optString("result");
                            if (!"0".equals(result)) {
                                String errResult = rootJSON.getString("errMsg");
                                Logger.debug(logTag, "=>getFirstComment onResponse error:" + errResult);
                                handler.sendEmptyMessage(4097);
                            }else {
                                String dataList = rootJSON.optString("data");
                                Gson gson = new Gson();
                                List<FriendBean> list =
                                        (List)gson.fromJson(dataList, new TypeToken<List<FriendBean>>() {
                                        }.getType());
                                Logger.debug(logTag, "=>getFirstComment list=" + (list == null ? 0 : list.size()));
                                if ((list == null) || (list.size() == 0)) {
                                    handler.sendEmptyMessage(4097);
                                } else {
                                    if ((list != null) && (list.size() > 0)) {
                                        // The first page has loaded, so the next load-more asks
                                        // for page 2 when starting from 1.
                                        friendPageNum = (1 + friendPageNum);
                                        // Clearing first makes a refresh replace rows instead of
                                        // appending them; the guild entry is added before the
                                        // server rows so it sits at the top.
                                        friendList.clear();
                                        FriendBean selfGuildBean = buildSelfFriendBean();
                                        if(selfGuildBean != null){
                                            friendList.add(selfGuildBean);
                                        }
                                        friendList.addAll(list);
                                        friendAdapter.setFriendList(friendList);
                                        handler.sendEmptyMessage(4099);
                                    } else {
                                        handler.sendEmptyMessage(4097);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            friendNoDataText.setText(R.string.load_error);
                            Logger.debug(logTag, "=>getFirstComment response Exception:" + e);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug(logTag, "=>getFirstComment VolleyError:" + error);
                        // Network failure: close the dialog, toast the error and post 4097 so the
                        // pull header stops.
                        loadingDialog.dismiss();
                        Toast.makeText(context, R.string.load_error, Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(4097);
                    }
                });
    }
    
    /**
     * Closes the activity directly on back.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * Same footer handling as showFriendLoading, for the message list.
     */
    private void showMsgLoading(){
        msgFooterView.setVisibility(View.VISIBLE);
        msgFooterLoading.setVisibility(View.VISIBLE);
        msgNoMoreText.setVisibility(View.INVISIBLE);
        ImageView loadingView = (ImageView) msgFooterView.findViewById(R.id.pg_add_more);
        LoadingAnimator.start(loadingView);
    }

    /**
     * Runs synchronously on the calling thread. It uses the time of the last shown message as the
     * cursor for MessageHelper.getMessageForPage, or null when nothing is shown. Returned rows are
     * appended, and an empty result shows the no-more toast.
     */
    private void loadMoreMessages() {
        Logger.debug(logTag, "=>getMoreComment...mCommentPageNum:" + messagePageNum);
        try {
            Date lastCreateTime = null;
            if ((messageList != null) && (messageList.size() > 0)) {
                // The cast relies on messageList holding only MessageEntity objects; anything else
                // throws here and ends in the catch block.
                lastCreateTime = ((MessageEntity) messageList.get(messageList.size() - 1)).getTime();
                Logger.debug(logTag, "=>getMoreComment date=" + lastCreateTime + "..mMessageBeansList.SIZE=" + messageList.size());
            }
            MessageHelper messageHelper = MessageHelper.getInstance();
            List<MessageEntity> messageEntityList = messageHelper.getMessageForPage(lastCreateTime, GlobalApplication.getInstance().loginUser.getUserId());
            if ((messageEntityList != null) && (messageEntityList.size() > 0)) {
                // Only counts pages; the next query is still keyed by the new last entry's time.
                messagePageNum = (1 + messagePageNum);
                for (MessageEntity msgEntity : messageEntityList) {
                    if (messageList != null) {
                        messageList.add(msgEntity);
                    }
                }
                // Notified once after all rows are added, so the list redraws a single time.
                messageAdapter.notifyDataSetChanged();
                msgFooterView.setVisibility(View.INVISIBLE);
            } else {
                // No older messages: toast, and stop the footer spinner while the footer stays
                // visible.
                showMsgNoMore(true);
                msgFooterLoading.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Logger.debug(logTag, "=>getMoreComment response Exception:" + e);
            msgFooterView.setVisibility(View.INVISIBLE);
            msgNoDataText.setText(R.string.load_error);
            e.printStackTrace();
        }
    }

    /**
     * Same as showFriendNoMore, for the message list.
     */
    private void showMsgNoMore(boolean isMust) {
        if (isMust) {
            msgNoMoreText.setVisibility(View.INVISIBLE);
            Toast.makeText(context, context.getResources().getString(R.string.no_more_data), 0).show();
        }
    }

    /**
     * Called from onCreate and from handler code 4102. It reads up to pageSize rows with a null
     * cursor for the logged-in user. On success it replaces messageList and posts 4101; when
     * nothing is found or the read throws, it posts 4098.
     */
    private void loadFirstMessages() {
        Logger.debug(logTag, "=>getFirstComment...mCommentPageNum:" + messagePageNum);
        if (firstMessageLoad) {
            loadingDialog.show();
            firstMessageLoad = false;
        }
        try {
            // The read runs inline, so the dialog is dismissed before it starts, right after being
            // shown.
            loadingDialog.dismiss();
            Logger.debug(logTag,"=>getFirstComment onResponse:");
            List<MessageEntity> messages = DataBaseHelper.getInstance().loadPageMessageEntity(null, pageSize, GlobalApplication.getInstance().loginUser.getUserId());
            if ((messages != null) && (messages.size() > 0)) {
                // The list is cleared only when new rows arrived, so an empty result keeps the
                // rows already shown.
                messageList.clear();
                messagePageNum = (1 + messagePageNum);
                for (MessageEntity msgEntity : messages) {
                    if (messageList != null) {
                        messageList.add(msgEntity);
                    }
                }
                handler.sendEmptyMessage(4101);
            } else {
                handler.sendEmptyMessage(4098);
            }
        } catch (Exception e) {
            handler.sendEmptyMessage(4098);
            Logger.debug(logTag, "=>getFirstComment response Exception:" + e);
            e.printStackTrace();
        }
    }

    /**
     * RefreshTask calls this from its background thread. It asks IMHelper to refresh and then
     * posts 4102, so the list itself is reloaded on the handler's thread.
     */
    private void refreshMessages(){
        messagePageNum = 1;
        IMHelper.getInstance().sendRefresh();
        handler.sendEmptyMessage(4102);
    }

    /**
     * Item clicks on the message list are only logged.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

        public void onItemClick(AdapterView<?> adapterView, View view, int position,long id){
            Logger.debug(logTag,"list position:"+position);
        }
    };

    /**
     * Shared by both pull lists; each pull starts a new RefreshTask.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.debug(logTag, "=>mOnListRefreshListener onRefresh");
            RefreshTask refreshTask = new RefreshTask();
            refreshTask.execute();
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener msgLastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // No load-more while a pull refresh is running on this list, so two loads don't change
            // it at the same time.
            if (msgPullList.isRefreshing()) {
                return;
            }
            try {
                showMsgLoading();
                // Exceptions that loadMoreMessages does not catch itself are logged here so the
                // scroll callback does not fail.
                loadMoreMessages();
            } catch (Exception e) {
                Logger.errorWithException(logTag, "lase item fresh  error", e);
                e.printStackTrace();
            }
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener friendLastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Same guard as the message list, for the friend list.
            if (friendPullList.isRefreshing()) {
                return;
            }
            try {
                showFriendLoading();
                loadMoreFriendComments();
            } catch (Exception e) {
                Logger.errorWithException(logTag, "lase item fresh  error", e);
                e.printStackTrace();
            }
        }
    };

    /**
     * Its work is delegated to refreshInBackground and onRefreshDone.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void[] params) {
            return refreshInBackground(params);
        }

        protected void onPostExecute(Void result) {
            onRefreshDone(result);
        }

        /**
         * Waits one second, then starts reloading the first page of the visible tab; the message
         * list itself is rebuilt through the handler.
         */
        protected Void refreshInBackground(Void[] params) {
            try {
                Logger.debug(logTag, "=>RefreshDetailsListTask...doInBackground");
                // An interruption during this wait ends in the catch block, and no reload takes
                // place.
                Thread.sleep(1000L);
                if (showingFriends) {
                    resetFriendPage();
                }else {
                    refreshMessages();
                }
            } catch (Exception e) {
                Logger.debug(logTag, "=>RefreshDetailsListTask...doInBackground Exception:" + e);
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Only logs; the pull headers are stopped by the handler codes that the reloads post.
         */
        protected void onRefreshDone(Void result) {
            Logger.debug(logTag, "=>RefreshDetailsListTask...onPostExecute");
            super.onPostExecute(result);
        }
    }

    /**
     * Given to MessageAdapter at construction; when called, it keeps the footer's no-more text
     * hidden.
     */
    private MessageAdapter.OnEmptyListener adapterListener = new MessageAdapter.OnEmptyListener(){
        @Override
        public void onEmpty() {
            msgNoMoreText.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Callback that MessageHelper and UserHelper are given so they can ask this screen to reload
     * its messages.
     */
    public static interface UiUpdateListener{
        void onUiUpdate();
    }

    /**
     * The tab buttons swap which container is visible and invert the tab colours so the selected
     * tab is white with title-colour text. They also set showingFriends for the next pull refresh.
     * Neither list is reloaded on a switch.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_exit:
                finish();
                break;
            case R.id.tv_msg:
                friendContainer.setVisibility(View.GONE);
                msgContainer.setVisibility(View.VISIBLE);
                showingFriends = false;
                friendTab.setBackgroundResource(R.drawable.bg_blue_right);
                msgTab.setBackgroundResource(R.drawable.bg_white_left);
                msgTab.setTextColor(getResources().getColor(R.color.title_bg_color));
                friendTab.setTextColor(getResources().getColor(R.color.WHITE));
                break;
            case R.id.tv_friend:
                friendContainer.setVisibility(View.VISIBLE);
                msgContainer.setVisibility(View.GONE);
                showingFriends = true;
                friendTab.setTextColor(getResources().getColor(R.color.title_bg_color));
                msgTab.setTextColor(getResources().getColor(R.color.WHITE));
                msgTab.setBackgroundResource(R.drawable.bg_blue_left);
                friendTab.setBackgroundResource(R.drawable.bg_white_right);
                break;
        }
    }
}
