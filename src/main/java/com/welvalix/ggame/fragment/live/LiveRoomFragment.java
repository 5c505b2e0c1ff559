/*
 * Runs the chat side of a live-stream room: a ListView of danmaku messages, a text box with an
 * emoji grid, gift and flower buttons, and a header linking to the fans ranking, the guild and the
 * streamer's value. The host first lets onCreateView inflate the layout, then calls
 * bindLiveDetail. That call wires every view, starts the gift and currency requests, and shows or
 * hides the pane by screen orientation. Network results come back through dataHandler, keyed by
 * msg.what, which caches the lists and refreshes any open popup. Outgoing chat and gift messages
 * are added to the shared list, shown as overlay danmaku and sent as Gson JSON through IMHelper;
 * incoming ones arrive through addDanmaku and addDanmakuHistory.
 */
package com.welvalix.ggame.fragment.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.guild.GuildDetailActivity;
import com.welvalix.ggame.activity.live.DirectMediaActivity;
import com.welvalix.ggame.activity.live.LiveBokerInfoActivity;
import com.welvalix.ggame.adapter.live.MediaDanmakuAdapter;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.bean.live.DanmakuBean;
import com.welvalix.ggame.bean.live.FansRankingBean;
import com.welvalix.ggame.bean.live.LiveDetailBean;
import com.welvalix.ggame.bean.live.LiveGiftBean;
import com.welvalix.ggame.bean.live.LiveGiveGiftToBokerReturnBean;
import com.welvalix.ggame.bean.live.LiveUserCurrencyBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.EmoGridView;
import com.welvalix.ggame.customview.live.FansRankingPopWindow;
import com.welvalix.ggame.customview.live.GiftPopWindow;
import com.welvalix.ggame.customview.live.OtherUserInfoPopWindow;
import com.welvalix.ggame.danmaku.DanmakuManager;
import com.welvalix.ggame.fragment.ProgressBaseFragment;
import com.welvalix.ggame.helper.IMHelper;
import com.welvalix.ggame.helper.live.LiveDataHelper;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.net.ServerUrls;
import com.welvalix.ggame.util.EmojiManager;
import com.welvalix.ggame.util.FaceTextUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.KeyboardUtil;
import com.welvalix.ggame.util.ScreenUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 直播间：包括聊天列表、礼物面板等功能
 */
public class LiveRoomFragment extends ProgressBaseFragment implements View.OnClickListener,GiftPopWindow.GiftToBokerInterface {

    private String logTag = LiveRoomFragment.class.getSimpleName();

    private View rootView;
    private Context context;
    private EditText danmakuEdit;
    private ListView danmakuListView;
    /**
     * The adapter is built over this same list object, so callers add to it and then call
     * notifyDataSetChanged to update the screen; replacing the list after initView would leave the
     * adapter showing the old one.
     */
    private List<DanmakuBean> danmakuList;
    private MediaDanmakuAdapter danmakuAdapter;
    private TextView sendButton;
    private ImageButton flowerButton;
    private ImageButton giftButton;

    /**
     * Must be set before setupViews, the header click handlers or the ranking callbacks run, since
     * they read it without a null check; bindLiveDetail assigns it first.
     */
    private LiveDetailBean liveDetail;
    /**
     * Built on first use and then reused, so it keeps the currency and gift lists held at that
     * moment; later currency changes are pushed to it through createCurrencyView.
     */
    private GiftPopWindow giftPopWindow;
    /**
     * Replaced with a new instance on every long press of a chat row.
     */
    private OtherUserInfoPopWindow userInfoPopWindow;
    private FansRankingPopWindow fansRankingPopWindow;

    /**
     * These caches are filled only by dataHandler and may stay null until the matching response
     * arrives.
     */
    private List<LiveGiftBean> giftList;
    private List<LiveUserCurrencyBean> currencyList;
    private List<FansRankingBean> todayFansRankingList;
    private List<FansRankingBean> weekFansRankingList;
    private List<FansRankingBean> totalFansRankingList;

    private ImageView emojiIcon;
    private ImageView keyboardIcon;
    private EmoGridView emojiGridView;

    /**
     * 粉丝榜和公会点
     */
    private LinearLayout fansRankingLayout;
    private LinearLayout unionLayout;
    private LinearLayout personalValueLayout;
    /**
     * 粉丝榜和公会头部点击
     */
    private View headerLayout;
    /**
     * 主播个人价值文本
     */
    private TextView personalValueText;
    /**
     * 主播公会名称文本
     */
    private TextView unionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; views are looked up later in initView, so bindLiveDetail must not
        // run before this has returned, or rootView is still null.
        rootView = inflater.inflate(R.layout.fragment_media_main, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * The context stored here is used by every popup and is cast to Activity for the keyboard
     * helpers, so callers must pass an Activity.
     */
    public void initView(Context ctx){
        context = ctx;
        danmakuListView = (ListView) rootView.findViewById(R.id.listview_danmaku);
        // getDanmakuList returns the list bindLiveDetail just created, so the adapter and this
        // fragment share one list.
        danmakuAdapter = new MediaDanmakuAdapter(context,getDanmakuList());
        flowerButton = (ImageButton) rootView.findViewById(R.id.mediacontroller_flower_p);
        giftButton = (ImageButton) rootView.findViewById(R.id.mediacontroller_gift_p);
        danmakuEdit = (EditText) rootView.findViewById(R.id.et_danmaku_edit);
        danmakuEdit.setOnClickListener(this);
        sendButton = (TextView) rootView.findViewById(R.id.tv_btn_send);

        headerLayout = rootView.findViewById(R.id.ll_header);
        fansRankingLayout = (LinearLayout) rootView.findViewById(R.id.ll_fans_ranking);
        unionLayout = (LinearLayout) rootView.findViewById(R.id.ll_union);
        personalValueLayout = (LinearLayout) rootView.findViewById(R.id.ll_personal_value);
        personalValueText = (TextView) rootView.findViewById(R.id.tv_personal_value);
        unionText = (TextView) rootView.findViewById(R.id.tv_union);

        // Touching the list closes the keyboard and the emoji grid (see touchListener).
        danmakuListView.setOnTouchListener(touchListener);
        danmakuListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the same list the adapter displays, so the popup opens for the
                // sender of the pressed row; returning false leaves the long click unconsumed.
                showUserInfoPopWindow(getDanmakuList().get(position).getUserId(),getDanmakuList().get(position).getUserName());

                return false;
            }
        });

        emojiIcon = (ImageView)rootView.findViewById(R.id.iv_live_emoj);
        emojiIcon.setOnClickListener(this);
        keyboardIcon = (ImageView)rootView.findViewById(R.id.iv_live_keyboard);
        keyboardIcon.setOnClickListener(this);
        emojiGridView = (EmoGridView) rootView.findViewById(R.id.emo_live_gridview);
        emojiGridView.setOnClickListener(this);
        setupEmojiGrid(emojiGridView, danmakuEdit);
    }

    /**
     * Each grid click either acts as a delete key or inserts an emoji code, then re-renders the
     * whole text as face spans and puts the caret at the end.
     */
    private void setupEmojiGrid(EmoGridView emojiGridView,final EditText editText) {
        emojiGridView.setOnEmoGridViewItemClick(new EmoGridView.EmoGridItemClickListener() {
            @Override
            public void onItemClick(int position, int emojiPos) {
                // position is a global emoji index, and the delete key sits at the end of each
                // page. With k = AppConfig.lollipopApiLevel − 1, page 0 ends at k and page 1 at
                // 2k. The next line caps this at the total emoji count, so a short last page still
                // finds its delete key.
                int mMaxEmoPos = (emojiPos + 1) * (AppConfig.lollipopApiLevel - 1);
                int max = EmojiManager.getInstance(context).getEmojiIds().length < mMaxEmoPos ? EmojiManager.getInstance(context).getEmojiIds().length : mMaxEmoPos;
                if (max == position) {
                    // 删除键：去掉最后一个表情或整段文字
                    String tmp = editText.getText().toString();
                    // Nothing to delete; returning here also skips the caret move below.
                    if (tmp.isEmpty()) {
                        return;
                    }
                    // Cuts everything from the last "[" onward, so "hi[smile]" becomes "hi" and
                    // "a[x]bc" becomes "a"; text with no "[" is set back unchanged.
                    if (tmp.contains("[")) {
                        tmp = tmp.substring(0, tmp.lastIndexOf("["));
                    }
                    SpannableString s = FaceTextUtil.toLargeFaceText(context, tmp);
                    editText.setText(s);
                } else {
                    // code is null when the map has no entry for this id; the text is then only
                    // re-rendered.
                    String code = EmojiManager.getInstance(context).getEmojiTextMap().get(EmojiManager.getInstance(context).getEmojiIds()[position]);
                    int index = editText.getSelectionStart();
                    Editable editable = editText.getEditableText();
                    // A caret of -1 or one at the end of the text appends the code; otherwise it
                    // is inserted at the caret, so with "ab" and the caret at 1 it lands between
                    // the two letters.
                    if (index < 0 || index >= editable.length()) {
                        if (code != null) {
                            editable.append(code);
                        }
                    } else if (code != null) {
                        editable.insert(index, code);
                    }
                    // setText replaces the whole content and loses the caret, which is why the
                    // caret is moved to the end afterwards, even after an insert in the middle.
                    SpannableString s = FaceTextUtil.toLargeFaceText(context, editable.toString());
                    editText.setText(s);
                }
                Editable etable = editText.getText();
                int len = etable.length();
                Logger.debug(logTag, "=>initEmojView position=" + len);
                Selection.setSelection(etable, len);
            }
        });
        emojiGridView.initEmoji();
    }

    /**
     * Needs initView to have run and liveDetail to be set; it attaches the adapter and all click
     * and key listeners.
     */
    public void setupViews(){
        danmakuListView.setAdapter(danmakuAdapter);
        giftButton.setOnClickListener(this);
        flowerButton.setOnClickListener(this);
        danmakuEdit.setOnKeyListener(new DanmakuKeyListener());
        sendButton.setOnClickListener(this);

        fansRankingLayout.setOnClickListener(this);
        unionLayout.setOnClickListener(this);
        personalValueLayout.setOnClickListener(this);
        // The fans, guild and value header is shown only for live type 1.
        if (liveDetail.getLiveType() == 1){
            headerLayout.setVisibility(View.VISIBLE);
        }else{
            headerLayout.setVisibility(View.GONE);
        }
        // Concatenating with "" turns the value into text before it is shown.
        personalValueText.setText(liveDetail.getLiveBokerValue() + "");
        unionText.setText(liveDetail.getLiveBokerGuildName());
    }

    /**
     * The order matters: a fresh list before initView so the adapter binds to it, initView before
     * setupViews so the views exist, and initView before the orientation check because that check
     * reads the stored context.
     */
    public void bindLiveDetail(Context ctx,LiveDetailBean detail){
        this.liveDetail = detail;
        // Each bind starts with an empty chat, which also lets addDanmakuHistory accept history
        // again.
        this.danmakuList = new ArrayList<>();
        initView(ctx);
        setupViews();
        loadGiftList();
        loadCurrency();
        // In landscape the chat pane is hidden and only the player remains visible.
        if(ScreenUtil.isLandscape(context)){
            hideRootView();
        }else{
            showRootView();
        }
    }

    /**
     * The null check lets the host call this before onCreateView has inflated the layout.
     */
    public void showRootView(){
        if(rootView!=null){
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hideRootView(){
        if(rootView!=null){
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Never returns null; it creates the list on demand if bindLiveDetail has not run yet.
     */
    public List<DanmakuBean> getDanmakuList(){
        List<DanmakuBean> returnList;
        if(this.danmakuList != null) {
            returnList = danmakuList;
        } else {
            this.danmakuList = new ArrayList<>();
            returnList = danmakuList;
        }

        return returnList;
    }

    /**
     * Callers check login first; the soft keyboard is hidden so it does not cover the panel.
     */
    public void showGiftPopWindow(){
        if(null == giftPopWindow){
            giftPopWindow = new GiftPopWindow(context,dataHandler,this,currencyList, giftList);
        }
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(giftButton.getWindowToken(), 0);
        giftPopWindow.showPopupWindowP(rootView, 0, 0);
    }

    public void showUserInfoPopWindow(int userId, String userName){
        Logger.debug(logTag, "=>getDefauteView=>userName" + userName);
        userInfoPopWindow = new OtherUserInfoPopWindow(context,new UserInfoCallback());
        userInfoPopWindow.showPopupWindow(rootView, 0, 0,userName,userId);
    }

    /**
     * Built once; its callback requests the rankings, and the results come back through
     * dataHandler codes 14 to 16.
     */
    public void showFansRankingPopWindow(){
        if(null == fansRankingPopWindow){
            fansRankingPopWindow = new FansRankingPopWindow(context,new FansRankingCallback());
        }
        fansRankingPopWindow.showPopupWindow(rootView, 0, 0);
    }

    /**
     * 仅在本地添加弹幕，不像服务器发送和存储弹幕
     */
    public void sendDanmaku(String text){
        // A guest gets the login dialog and nothing is added.
        if (!GlobalApplication.getInstance().isLoggedIn()) {
            JumpUtil.showLoginDialog(getActivity(), danmakuEdit, 1);
        }else{
            // An empty user-type array is used for every locally created message in this class.
            int[] userType= new int[0];
            getDanmakuList().add(new DanmakuBean(text, GlobalApplication.getDisplayName(), userType, 1));
            danmakuAdapter.notifyDataSetChanged();
            danmakuListView.setSelection(danmakuListView.getBottom());
        }
    }

    /**
     * Callers check that the text is not empty. The text is read for the overlay and for the bean
     * before it is cleared further down, so clearing must stay after both reads.
     */
    public void sendChatMessage(){
        if (!GlobalApplication.getInstance().isLoggedIn()) {
            JumpUtil.showLoginDialog(getActivity(), danmakuEdit, 1);
        }else{
            DanmakuManager.getInstance().addTextDanmaku(context, false, danmakuEdit.getText().toString(), false);
            if (emojiGridView.getVisibility() == View.VISIBLE) {
                emojiGridView.setVisibility(View.GONE);
            }
            // Closes the emoji grid and the keyboard once the message is sent.
            KeyboardUtil.hideKeyboard((Activity) context);
            int[] userType= new int[0];
            // Type 1 is a chat message; the two trailing zeros fill the gift id and count slots
            // that addGiftDanmaku uses.
            DanmakuBean danmakuBean = new DanmakuBean(userType,1,danmakuEdit.getText().toString(),GlobalApplication.getDisplayName(), GlobalApplication.loginUser.getUserId(),0,0);
            getDanmakuList().add(danmakuBean);
            danmakuEdit.setText("");
            danmakuAdapter.notifyDataSetChanged();
            danmakuListView.setSelection(danmakuListView.getBottom());
            Gson gson = new Gson();
            // The same bean shown locally is sent to the room as JSON, so other clients receive
            // the fields as built here.
            IMHelper.getInstance().sendRoomMessage(gson.toJson(danmakuBean));
        }
    }

    /**
     * 添加收到的聊天信息
     */
    public void addDanmaku(DanmakuBean danmuka){
        // Any user type that came with the incoming message is replaced with an empty array before
        // display.
        int[] userType= new int[0];
        danmuka.setUserType(userType);
        getDanmakuList().add(danmuka);
        danmakuAdapter.notifyDataSetChanged();
        danmakuListView.setSelection(danmakuListView.getBottom());
    }

    public void addDanmakuHistory(List<DanmakuBean> list){
        // History is added only while the chat is empty, so a second history delivery, or one
        // after live messages have arrived, is ignored.
        if(getDanmakuList().size()==0){
            getDanmakuList().addAll(list);
            danmakuAdapter.notifyDataSetChanged();
            danmakuListView.setSelection(danmakuListView.getBottom());
        }
    }

    /**
     * Builds a type 2 message with empty text and the gift id and count, adds it to the chat,
     * sends it to the room and shows it as an overlay; unlike chat messages it does not scroll the
     * list.
     */
    public void addGiftDanmaku(int giftId,int giftCount,int type){
        int[] userType= new int[0];
        DanmakuBean giftBean = new DanmakuBean(userType, 2, "", GlobalApplication.getDisplayName(), GlobalApplication.loginUser.getUserId(), giftId, giftCount);
        getDanmakuList().add(giftBean);
        danmakuAdapter.notifyDataSetChanged();
        Gson gson = new Gson();
        IMHelper.getInstance().sendRoomMessage(gson.toJson(giftBean));
        DanmakuManager.getInstance().addGiftDanmaku(context, false, giftId, giftCount, false);

    }

    @Override
    public boolean back(){
        Logger.debug(logTag, "=>BACK()=>");
        if(giftPopWindow!=null&&giftPopWindow.isShowing()){
            giftPopWindow.dismiss();
        }else{
            Logger.debug(logTag, "=>finish()=>");
            // 退出直播间之前，需要准备好关闭player
            ((DirectMediaActivity) getActivity()).stop();
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Gift, send and input-box clicks require login and otherwise show the login dialog; the
        // other cases work for guests too.
        switch (v.getId()){
            case R.id.mediacontroller_gift_p:
                if(GlobalApplication.getInstance().isLoggedIn()){
                    showGiftPopWindow();
                }else{
                    JumpUtil.showLoginDialog(context,v,1);
                }
                break;
            case R.id.tv_btn_send:
                if(GlobalApplication.getInstance().isLoggedIn()){
                    // Empty input only shows a toast and sends nothing.
                    if (TextUtils.isEmpty(danmakuEdit.getText().toString())) {
                        Toast.makeText(context, context.getResources().getString(R.string.please_input_text), Toast.LENGTH_SHORT).show();
                    }else {
                        sendChatMessage();
                    }
                }else{
                    JumpUtil.showLoginDialog(context,v,1);
                }
                break;
            case R.id.et_danmaku_edit:
                if(GlobalApplication.getInstance().isLoggedIn()){
                    danmakuEdit.requestFocus();
                    emojiGridView.setVisibility(View.GONE);
                    KeyboardUtil.showKeyboard((Activity) context, danmakuEdit);
                }else{
                    JumpUtil.showLoginDialog(context, v, 1);
                }
                break;
            // The keyboard and emoji icons swap so that only one is visible; this one goes back to
            // typing and hides the grid.
            case R.id.iv_live_keyboard:
                keyboardIcon.setVisibility(View.GONE);
                emojiIcon.setVisibility(View.VISIBLE);
                danmakuEdit.requestFocus();
                emojiGridView.setVisibility(View.GONE);
                KeyboardUtil.showKeyboard((Activity) context, danmakuEdit);
                break;
            // Opens the emoji grid in place of the keyboard and shows the keyboard icon for
            // switching back.
            case R.id.iv_live_emoj:
                emojiIcon.setVisibility(View.GONE);
                keyboardIcon.setVisibility(View.VISIBLE);
                emojiGridView.setVisibility(View.VISIBLE);
                KeyboardUtil.hideKeyboard((Activity) context);
                break;
            case R.id.ll_fans_ranking:
                showFansRankingPopWindow();
                break;
            case R.id.ll_union:
                openGuildDetail();
                break;
            case R.id.ll_personal_value:
                openBokerInfo();
                break;
        }
    }

    /**
     * Fires on press down (action 0, ACTION_DOWN), closes the keyboard and emoji grid, and returns
     * false so the list still scrolls and gets long clicks.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            if (event.getAction() == 0) {
                Log.d(logTag, "=>onTouch if MotionEvent.ACTION_DOWN");
                if (danmakuEdit != null && danmakuEdit.getVisibility() == View.VISIBLE) {
                    Log.d(logTag, "=>onTouch if MotionEvent.ACTION_DOWN...if 01");
                    KeyboardUtil.hideKeyboard((Activity) context);
                }
                if (emojiGridView.getVisibility() == View.VISIBLE) {
                    emojiGridView.setVisibility(View.GONE);
                }
            }
            return false;
        }
    };

    /**
     * Enter sends the text, or shows a toast if it is empty. Returning true for every Enter event
     * stops the EditText from inserting a newline; other keys pass through.
     */
    class DanmakuKeyListener implements View.OnKeyListener{

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean back = false;
            if(keyCode==KeyEvent.KEYCODE_ENTER){
                if(TextUtils.isEmpty(danmakuEdit.getText().toString())){
                    Toast.makeText(getActivity(), getActivity().getString(R.string.please_input_text), Toast.LENGTH_SHORT).show();
                }else{
                    sendChatMessage();
                }
                back = true;
            }
            return back;
        }
    }

    /**
     * The gift list comes back as dataHandler code 10.
     */
    public void loadGiftList(){
        LiveDataHelper.getInstance().getLiveGiftBeanList(getActivity(),dataHandler);
    }

    /**
     * Guests skip the request, so currencyList stays null until a logged-in load or a gift result
     * fills it.
     */
    public void loadCurrency(){
        if(GlobalApplication.getInstance().isLoggedIn()){
            LiveDataHelper.getInstance().getLiveCurrency(GlobalApplication.loginUser.getUserId(),getActivity(),dataHandler);
        }
    }

    /**
     * The no-arg Handler binds to the Looper of the thread that creates the fragment;
     * LiveDataHelper posts its results here by code.
     */
    private Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 10:
                    // Only a List payload is kept, so an error object leaves the previous gift
                    // list in place.
                    if(msg.obj instanceof List){
                        giftList = (List<LiveGiftBean>) msg.obj;
                    }
                    break;
                case 12:
                    // Code 12 is the gift-send result. On success it refreshes the currency and
                    // the streamer value, and the server message is toasted either way.
                    LiveGiveGiftToBokerReturnBean result = (LiveGiveGiftToBokerReturnBean) msg.obj;
                    if(result.isSuccess()){
                        currencyList = result.getLiveUserCurrencyBeanList();
                        if(giftPopWindow!=null){
                            giftPopWindow.createCurrencyView(currencyList);
                        }
                        personalValueText.setText(result.getBokerValue() + "");
                    }
                    Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                    break;

                case 11:
                    if(msg.obj instanceof List){
                        currencyList = (List<LiveUserCurrencyBean>) msg.obj;
                        // An open panel is redrawn now; otherwise the cached list is used when the
                        // panel is first built.
                        if((giftPopWindow!=null) && (giftPopWindow.isShowing())){
                            giftPopWindow.createCurrencyView(currencyList);
                        }
                    }
                    break;
                case 14:
                    // Codes 14, 15 and 16 carry today, week and total rankings; the code is passed
                    // on so the popup knows which tab to refresh, and the list is cached even if
                    // the popup is closed.
                    if(msg.obj instanceof List){
                        todayFansRankingList = (List<FansRankingBean>) msg.obj;
                        if((fansRankingPopWindow!=null) && (fansRankingPopWindow.isShowing())){
                            fansRankingPopWindow.refrashEnd(todayFansRankingList, 14);
                        }
                    }
                    break;
                case 15:
                    if(msg.obj instanceof List){
                        weekFansRankingList = (List<FansRankingBean>) msg.obj;
                        if((fansRankingPopWindow!=null) && (fansRankingPopWindow.isShowing())){
                            fansRankingPopWindow.refrashEnd(weekFansRankingList, 15);
                        }
                    }
                    break;
                case 16:
                    if(msg.obj instanceof List){
                        totalFansRankingList = (List<FansRankingBean>) msg.obj;
                        if((fansRankingPopWindow!=null) && (fansRankingPopWindow.isShowing())){
                            fansRankingPopWindow.refrashEnd(totalFansRankingList, 16);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Handles the three actions in the user popup opened by a long press on a chat row.
     */
    class UserInfoCallback implements OtherUserInfoPopWindow.OtherUserInfoInterface{

        @Override
        public void getUserInfo(int userId) {
            Logger.debug(logTag, "=>getUserInfo()=>userId=>" + userId);
            JumpUtil.startUserInfo(getActivity(), "" + userId);
        }

        @Override
        public void getPrivateChat(int userId,String userName) {
            Logger.debug(logTag, "=>getPrivateChat()=>userName=>" + userName + ",userId=>" + userId);
            // Only the id and name are set; that is all the chat screen receives here.
            UserBean bean = new UserBean();
            bean.setUserId(userId);
            bean.setUserName(userName);
            JumpUtil.startChat(getActivity(), bean);
        }

        @Override
        public void addFriend(int userId) {
            Logger.debug(logTag, "=>addFriend()=>userId=>" + userId);
            // A missing "errMsg" makes getString throw, which is caught and only logged. Otherwise
            // errMsg is always toasted, and result "0" adds a success toast. Network errors are
            // only logged.
            AppServerApi.getInstance(context).addFriend(""+userId, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.debug(logTag, "=>addFriend onResponse:" + response);
                    try {
                        JSONObject reJson = new JSONObject(response);
                        String message = reJson.getString("errMsg");
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        String result = reJson.optString("result");
                        if("0".equals(result)){
                            Logger.debug(logTag,"=>addFriend onResponse success:" + message);
                            Toast.makeText(getActivity(), getResources().getString(R.string.live_add_friend_success), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Logger.debug(logTag, "=>addFriend response Exception:" + e);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.debug(logTag, "=>addFriend VolleyError:" + error);
                }
            });
        }
    }

    /**
     * Each request uses the current streamer's id and reports back through dataHandler.
     */
    class FansRankingCallback implements FansRankingPopWindow.FansRankingInterface{

        @Override
        public void getToDayFansRankingList() {
            LiveDataHelper.getInstance().getToDayFansRankingList(liveDetail.getLiveBokerId(),getActivity(),dataHandler);
        }

        @Override
        public void getThisWeekFansRankingList() {
            LiveDataHelper.getInstance().getThisWeekFansRankingList(liveDetail.getLiveBokerId(),getActivity(),dataHandler);
        }

        @Override
        public void getTotalFansRankingList() {
            LiveDataHelper.getInstance().getTotalFansRankingList(liveDetail.getLiveBokerId(),getActivity(),dataHandler);
        }
    }

    public void openBokerInfo(){
        Intent intent = new Intent(getActivity(), LiveBokerInfoActivity.class);
        // The receiving screen reads the streamer id under the key "BOKER_ID".
        intent.putExtra("BOKER_ID",liveDetail.getLiveBokerId());
        getActivity().startActivity(intent);
    }

    public void openGuildDetail(){
        // A guild id of 0 means no guild, and the click then does nothing.
        if (liveDetail.getLiveBokerGuildId() != 0){
            Intent intent = new Intent(getActivity(), GuildDetailActivity.class);
            intent.putExtra("guild_ID", liveDetail.getLiveBokerGuildId());
            intent.putExtra("guild_name", liveDetail.getLiveBokerGuildName());
            startActivity(intent);
        }
    }

    /**
     * 赠送礼物给主播
     */
    @Override
    public void giveGiftToBoker(int giftId, int number, int totalValue) {
        // The result arrives as dataHandler code 12. The gift message is added and sent right
        // away, without waiting for that result, and totalValue fills the type slot of
        // addGiftDanmaku.
        LiveDataHelper.getInstance().giveGiftToBoker(GlobalApplication.loginUser.getUserId(), liveDetail.getLiveBokerId(), giftId, number, totalValue, getActivity(), dataHandler);
        // 发送聊天消息
        addGiftDanmaku(giftId, number, totalValue);
    }

    @Override
    public void chargeMoney() {
        // Opens the payment-record page in the app's web view, titled with the recharge string.
        JumpUtil.startWebView(context, ServerUrls.imPayRecordPageUrl,getString(R.string.rechargeable),2);
    }
}
