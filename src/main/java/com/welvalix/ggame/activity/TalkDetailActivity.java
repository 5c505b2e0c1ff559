/*
 * Shows a single circle post, passed in as the "circleBean" Intent extra, with its author, time,
 * region, text, image grid, likers and comments. It lets the logged-in user like the post, comment
 * on it, delete their own comments, and delete their own post. onCreate reads the bean, binds the
 * views, wires the emoji grid and fills the views in that order. Volley replies from AppServerApi
 * change the bean's liker list or comment list in place, then go through the handler, which
 * repaints the like icon, the liker names or the comment adapter. The input panel (commentFrame)
 * and the collapsed comment prompt (commentTextLayout) are kept in opposite visibility by every
 * method that opens or closes the panel.
 */
package com.welvalix.ggame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.NoScrollGridAdapter;
import com.welvalix.ggame.adapter.friendcircle.DetailCommentAdapter;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.bean.guild.GuildCommentBean;
import com.welvalix.ggame.bean.guild.GuildFriendCircleBean;
import com.welvalix.ggame.bean.guild.GuildTightBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.BottomMenuDialog;
import com.welvalix.ggame.customview.CircularImage;
import com.welvalix.ggame.customview.EmoGridView;
import com.welvalix.ggame.customview.NoScrollGridView;
import com.welvalix.ggame.customview.NoScrollListView;
import com.welvalix.ggame.customview.TextViewMore;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.EmojiManager;
import com.welvalix.ggame.util.FaceTextUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.KeyboardUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Every clickable view registered in bindViews and bindInputListeners shares the single onClick
 * dispatcher, which branches on view id.
 */
public class TalkDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both dialogs are kept as fields so that their own click listeners can dismiss them:
     * menuDialog for a comment and reportDialog for the post itself.
     */
    private BottomMenuDialog menuDialog, reportDialog;
    /**
     * This is a second inflation of the layout, separate from the hierarchy set by setContentView,
     * and it is only used as the anchor view for the bottom dialogs.
     */
    private View rootView;
    private String logTag = "TalkDetailActivity";

    private Context context;
    private ImageLoader imageLoader;
    private DetailCommentAdapter commentAdapter;
    private GuildFriendCircleBean circleBean;
    /**
     * Taken from circleBean in onCreate and null when the bean is missing; isLikedByCurrentUser
     * and joinLikerNames read this list, and updateTightList edits it in place.
     */
    private List<GuildTightBean> tightBeans;
    private InputMethodManager inputMethodManager;

    private ImageView backButton;
    private ImageView menuButton;
    private TextView nameText;
    private TextView timeText;
    private TextView locationText;
    private TextViewMore contentText;
    private NoScrollGridView imageGrid;
    private ImageButton likeButton;
    private ImageButton commentButton;
    private TextView likedUserText;
    private NoScrollListView commentList;
    private CircularImage avatarImage;
    private LinearLayout loadingLayout;
    private LinearLayout commentTextLayout;
    private LinearLayout commentFrame;
    private EditText commentInput;
    private TextView sendButton;
    private ImageView emojiButton;
    private EmoGridView emojiGrid;
    private ImageView emojiInputButton;

    /**
     * Read once at construction, so a logged-in user must exist before the activity is created; it
     * is compared against the ids of the author, the likers and the commenters.
     */
    private int currentUserId;

    public TalkDetailActivity(){
        super();
        currentUserId = GlobalApplication.getInstance().loginUser.getUserId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_detail);
        // This copy is never shown; it only serves as the parent passed to showAtLocation.
        rootView = View.inflate(this, R.layout.activity_talk_detail, null);
        context = this;
        imageLoader = ImageLoader.getInstance();
        // If the extra is absent, circleBean stays null, tightBeans stays null and fillViews skips
        // all content.
        loadCircleBean();
        if (circleBean != null)
            tightBeans = circleBean.getTightList();
        Logger.debug(logTag, tightBeans + "");
        // Views must be bound before initEmojiView and fillViews, because both use the fields set
        // here.
        bindViews();
        initEmojiView(emojiGrid, commentInput);
        fillViews();
        // The loading overlay made visible in bindViews is removed after a fixed 800 ms through
        // MSG_HIDE_LOADING, whatever state the content is in.
        handler.sendEmptyMessageDelayed(MSG_HIDE_LOADING, 800);
    }

    /**
     * The activity only receives touches that no child view consumed, so this closes the panel on
     * taps on empty areas.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a touch outside the input panel closes it and hides the keyboard
        if(commentFrame.getVisibility()==View.VISIBLE){
            commentFrame.requestFocus();
            commentFrame.setVisibility(View.GONE);
            commentTextLayout.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
            // The keyboard is hidden both through the input field's window token and through
            // KeyboardUtil, so it closes whichever view currently holds focus.
            KeyboardUtil.hideSoftInput((Activity) context);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first Back press while the input panel is open only collapses it back to the prompt;
        // the next one reaches super and leaves the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && commentFrame.getVisibility() == View.VISIBLE){
            commentFrame.setVisibility(View.GONE);
            commentTextLayout.setVisibility(View.VISIBLE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void loadCircleBean() {
        // This needs the launching Intent to carry extras; getExtras() returning null would throw
        // here.
        circleBean = (GuildFriendCircleBean) getIntent().getExtras().get("circleBean");
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.iv_detail_back);
        menuButton = (ImageView) findViewById(R.id.iv_detail_menu);
        loadingLayout = (LinearLayout) findViewById(R.id.lin_lay_loading_detail);
        // Stays visible until MSG_HIDE_LOADING arrives.
        loadingLayout.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.tv_name_detail);
        timeText = (TextView) findViewById(R.id.tv_time_detail);
        locationText = (TextView) findViewById(R.id.tv_location_detail);
        contentText = (TextViewMore) findViewById(R.id.tv_content_detail);
        imageGrid = (NoScrollGridView) findViewById(R.id.gridview_detail);
        likeButton = (ImageButton) findViewById(R.id.ib_detail_no_like);
        commentButton = (ImageButton) findViewById(R.id.ib_detail_comment);

        likedUserText = (TextView) findViewById(R.id.tv_liked_userNickName);
        likedUserText.setOnClickListener(this);
        commentList = (NoScrollListView) findViewById(R.id.lv_comment_detail);
        avatarImage = (CircularImage) findViewById(R.id.user_avatar_detail);
        avatarImage.setOnClickListener(this);

        commentTextLayout = (LinearLayout) findViewById(R.id.lin_lay_comment_text_detail);
        commentFrame = (LinearLayout)findViewById(R.id.frame_comment_detail);
        commentFrame.setOnClickListener(this);
        commentInput = (EditText) findViewById(R.id.edt_comment_input_detail);
        commentInput.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.send_comment_btn_detail);
        emojiButton = (ImageView) findViewById(R.id.iv_comment_emoj_detail);
        emojiButton.setOnClickListener(this);
        emojiGrid = (EmoGridView) findViewById(R.id.emo_circle_gridview_detail);
        emojiInputButton = (ImageView) findViewById(R.id.iv_input_emo_detail);
        emojiInputButton.setOnClickListener(this);
    }

    private void fillViews() {

        // This is fetched before the null check on circleBean because onTouchEvent and the panel
        // click handlers use it even when there is no bean.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (circleBean != null) {
            nameText.setText(circleBean.getUser().getNickName());
            timeText.setText(DateUtil.formatMillisDate(circleBean.getCreateTime()));
            locationText.setText(circleBean.getRegion());
            imageLoader.displayImage(circleBean.getUser().getAvatarUrl(), avatarImage, AppConfig.launcherRgbOptions);

            // A null or empty post text hides the text view entirely instead of leaving a blank
            // line.
            if (circleBean.getContent() == null || circleBean.getContent().equals("")) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setTextView(circleBean.getContent());
            }

            List<String> imgURLStrings = circleBean.getImageAry();

            if (imgURLStrings != null && imgURLStrings.size() != 0) {
                imageGrid.setVisibility(View.VISIBLE);
                // With one or two images the grid uses 2 columns, and with three or more it uses
                // 3; for example, 4 images lay out as a row of 3 and a row of 1.
                if (imgURLStrings.size() <= 2) {
                    imageGrid.setNumColumns(2);
                } else {
                    imageGrid.setNumColumns(3);
                }


                // The bean holds relative paths, so each one gets AppConfig.imUploadUrl prepended;
                // "a.jpg" becomes imUploadUrl + "a.jpg". The list is final so the item click
                // listener can pass it on.
                final ArrayList<String> imageUrls = new ArrayList<>();
                for (int i = 0; i < imgURLStrings.size(); i++) {
                    final String url = imgURLStrings.get(i);
                    imageUrls.add(AppConfig.imUploadUrl + url);
                }

                imageGrid.setAdapter(new NoScrollGridAdapter(context, imageUrls, 0));
                imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openImagePager(position, imageUrls);
                    }
                });

            } else {
                imageGrid.setVisibility(View.GONE);
            }

            // joinLikerNames iterates the list directly, so this line relies on tightBeans being
            // non-null.
            likedUserText.setText(joinLikerNames(tightBeans));
            commentAdapter = new DetailCommentAdapter(context, circleBean.getCommentList());
            commentList.setAdapter(commentAdapter);
            // A long press opens the delete or report menu for that comment; returning false
            // leaves the long click unconsumed.
            commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    int circleId = circleBean.getCircleId();
                    showCommentMenu(view, circleId, position);
                    return false;
                }
            });

            // The icon rule here matches the one in MSG_UPDATE_LIKE: icon_no_like when the current
            // user is among the likers, icon_like otherwise.
            if(isLikedByCurrentUser(tightBeans)){
                Logger.debug(logTag,"=>setLike notifyDataSetChanged");
                likeButton.setImageResource(R.mipmap.icon_no_like);
            }else{
                likeButton.setImageResource(R.mipmap.icon_like);
            }
            likeButton.setOnClickListener(this);
            // The prompt, the comment and the send listeners are attached only when a bean exists,
            // so without one those views do not react.
            bindInputListeners();
        }
    }

    private void bindInputListeners(){
        commentTextLayout.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * The pager receives the full URL list and the tapped index, so it can open on the image that
     * was tapped.
     */
    protected void openImagePager(int position, ArrayList<String> imageUrls) {
        Intent imagePage = new Intent(context, ImagePagerActivity.class);
        imagePage.putExtra("image_urls", imageUrls);
        imagePage.putExtra("image_index", position);
        context.startActivity(imagePage);
    }

    /**
     * A linear scan for an entry whose userId equals currentUserId; a null or empty list gives
     * false.
     */
    private boolean isLikedByCurrentUser(List<GuildTightBean> tightBeans){
        boolean tightFlg = false;
        if (tightBeans != null && tightBeans.size() != 0) {
            for (GuildTightBean tightBean : tightBeans) {
                if (tightBean.getUserId() == currentUserId) {
                    tightFlg = true;
                    break;
                }
            }
        }
        return tightFlg;
    }

    /**
     * Sends the request with the circle id. On result "0" it shows errMsg as a toast and flips the
     * local like state through updateTightList. It then posts MSG_UPDATE_LIKE whatever the result
     * code was, so the icon and names are always repainted from the current list. A reply that
     * fails to parse as JSON skips the repaint. Of the network errors, only a timeout shows a
     * toast.
     */
    private void toggleLike(final GuildFriendCircleBean circleBean) {

        AppServerApi.getInstance(context).getCircleDetail(circleBean.getCircleId(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Logger.debug(logTag, "=>setLike onResponse:" + s);
                    JSONObject jsonObject = new JSONObject(s);
                    String errCode = jsonObject.optString("result");

                    if ("0".equals(errCode)) {
                        String errMsg = jsonObject.getString("errMsg");
                        Logger.debug(logTag, "=>setLike onResponse error:" + errMsg);
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                        Logger.debug(logTag, "=>setLike updateIsTight");
                        updateTightList(tightBeans,circleBean.getCircleId());
                    }

                    // The runnable only enqueues MSG_UPDATE_LIKE, so the repaint happens in
                    // handleMessage on the handler's looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_UPDATE_LIKE;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.errorWithException(logTag, "=>setLike response Exception:", e);
                            }
                        }
                    });
                } catch (Exception e) {
                    Logger.error(logTag, "=>setLike response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.debug(logTag, "=>setLike VolleyError:" + volleyError);
                if (volleyError instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Toggles the current user's like in the list. If an entry with currentUserId exists, it is
     * removed (unlike); otherwise a new entry with the user's id, nickname and current time is
     * inserted at index 0 (like), so the newest liker is listed first.
     */
    private void updateTightList(List<GuildTightBean> tightList, int circleId) {
        try {

            if (tightList != null) {
                for (GuildTightBean tightBean : tightList) {
                    Logger.debug(logTag, "=>updateIsTight tightBean.getUserId(): " + tightBean.getUserId() + "---CurrentId:" + currentUserId);
                    if (tightBean.getUserId() == currentUserId) {
                        // Returning right after the remove stops the for-each before its iterator
                        // is advanced again, which is what keeps the removal inside the loop from
                        // raising ConcurrentModificationException.
                        tightList.remove(tightBean);
                        Logger.debug(logTag, "=>updateIsTight " + tightList.size() + "(list.size())");
                        return;
                    }
                }

                GuildTightBean newTightBean = new GuildTightBean();
                newTightBean.setCircleId(circleId);
                newTightBean.setUserNickName(GlobalApplication.loginUser.getNickName());
                newTightBean.setUserId(GlobalApplication.loginUser.getUserId());
                newTightBean.setCreateTime(System.currentTimeMillis());
                tightList.add(0, newTightBean);

            } else {
                GuildTightBean newTightBean = new GuildTightBean();
                newTightBean.setCircleId(circleId);
                newTightBean.setUserNickName(GlobalApplication.loginUser.getNickName());
                newTightBean.setUserId(GlobalApplication.loginUser.getUserId());
                newTightBean.setCreateTime(System.currentTimeMillis());
                tightList.add(0, newTightBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the comment text. On result "0" it shows errMsg, parses "data" into a
     * GuildCommentBean, fills in the local user's nickname, avatar, the text, the circle id, the
     * user id and the current time, and appends it to the comment list. MSG_REFRESH_COMMENTS then
     * redraws the list without reloading it from the server.
     */
    private void sendComment(final GuildFriendCircleBean circleBean, final String content) {

        AppServerApi.getInstance(context).postCircleComment(circleBean.getCircleId(),
                content, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String errCode = jsonObject.optString("result");
                            if ("0".equals(errCode)) {
                                //发送评论成功后服务器返回的评论对象
                                String errMsg = jsonObject.getString("errMsg");
                                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();

                                GuildCommentBean commentBean = new Gson().fromJson(jsonObject.optString("data"),
                                        new TypeToken<GuildCommentBean>() {
                                        }.getType());


                                //把数据加到当前的list中，不重新加载list了
                                UserBean user = GlobalApplication.getInstance().loginUser;
                                commentBean.setUserNickName(user.getNickName());
                                commentBean.setContent(content);
                                // Strips the AppConfig.fileUploadBaseUrl prefix so only the
                                // relative path is stored; if the avatar URL is base + "u/1.png",
                                // the comment gets "u/1.png". A URL shorter than the prefix throws
                                // here, the outer catch takes it, and the comment is not appended.
                                String avatarUrl = user.getAvatarUrl().substring(AppConfig.fileUploadBaseUrl.length(),user.getAvatarUrl().length());
                                commentBean.setAvatar(avatarUrl);
                                Logger.debug(logTag, "=>circleComment avatarUrl:" + avatarUrl);
                                commentBean.setCircleId(circleBean.getCircleId());
                                commentBean.setUserId(GlobalApplication.loginUser.getUserId());
                                commentBean.setCreateTime(System.currentTimeMillis());
                                // Inserting at size() appends, so the new comment shows last.
                                circleBean.getCommentList().add(circleBean.getCommentList().size(), commentBean);

                                handler.sendEmptyMessage(MSG_REFRESH_COMMENTS);
                            }
                        } catch (Exception e) {
                            Logger.debug(logTag, "=>sendCircleGetList response Exception:" + e);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.debug(logTag, "=>sendCircleGetList VolleyError:" + volleyError);
                        if (volleyError instanceof TimeoutError) {
                            Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * These are the message codes for the handler; MSG_SHOW_COMMENT_INPUT has a case that does
     * nothing.
     */
    private final int MSG_UPDATE_LIKE = 0;
    private final int MSG_SHOW_COMMENT_INPUT = 1;
    private final int MSG_HIDE_LOADING = 2;
    private final int MSG_REFRESH_COMMENTS = 3;

    /**
     * Looper.myLooper() is read during field initialisation, on the thread that constructs the
     * activity, so handleMessage runs on that thread, where the views can be changed.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_LIKE:
                    // The list was already changed by updateTightList, so this only reflects the
                    // current state of tightBeans.
                    if(isLikedByCurrentUser(tightBeans)){
                        Logger.debug(logTag,"=>setLike notifyDataSetChanged");
                        likeButton.setImageResource(R.mipmap.icon_no_like);
                    }else{
                        likeButton.setImageResource(R.mipmap.icon_like);
                    }

                    likedUserText.setText(joinLikerNames(tightBeans));
                    break;
                case MSG_SHOW_COMMENT_INPUT:
                    break;
                case MSG_HIDE_LOADING:
                    loadingLayout.setVisibility(View.GONE);
                    break;
                case MSG_REFRESH_COMMENTS:
                    // The adapter was built on the bean's comment list, which sendComment appended
                    // to, so notifying it shows the new row.
                    commentAdapter.notifyDataSetChanged();
                    KeyboardUtil.hideSoftInput((Activity) context);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_lay_comment_text_detail:
                showInputPanel(1);
                break;
            case R.id.iv_comment_emoj_detail:
                showInputPanel(3);
                break;
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.iv_detail_menu:
                // Passes true only when the post's author is the current user, which switches the
                // menu between delete and report.
                showMyTalkMenu(circleBean.getUser().getUserId() != currentUserId ? false : true);
                break;
            case R.id.user_avatar_detail:
                JumpUtil.startUserInfo(context,circleBean.getUser().getUserId()+"");
                break;
            case R.id.ib_detail_no_like:
                toggleLike(circleBean);
                break;
            case R.id.ib_detail_comment:
                showInputPanel(1);
                break;
            case R.id.tv_liked_userNickName:
                // The text is empty exactly when joinLikerNames found no likers, so the liker
                // screen only opens when there is someone to show.
                if(!TextUtils.isEmpty(likedUserText.getText().toString().trim())){
                    Intent intent = new Intent(context,WhoTightMeActivity.class);
                    intent.putExtra("circleBean",circleBean);
                    context.startActivity(intent);
                }
                break;
            case R.id.frame_comment_detail:
                // A tap on the frame collapses the panel like a touch outside it does, then falls
                // through to also hide the emoji grid.
                commentFrame.requestFocus();
                if(commentFrame.getVisibility()==View.VISIBLE){
                    commentFrame.setVisibility(View.GONE);
                    commentTextLayout.setVisibility(View.VISIBLE);
                    inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    KeyboardUtil.hideSoftInput((Activity) context);
                }
                // falls through to hide the emoji grid as well
            case R.id.edt_comment_input_detail:
                // Tapping the input field hides the emoji grid so the keyboard can take its place.
                emojiGrid.setVisibility(View.GONE);
                break;
            case R.id.iv_input_emo_detail:
                showInputPanel(3);
                break;
            case R.id.send_comment_btn_detail:
                inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                KeyboardUtil.hideSoftInput((Activity) context);
                commentFrame.setVisibility(View.GONE);
                commentTextLayout.setVisibility(View.VISIBLE);
                emojiGrid.setVisibility(View.GONE);
                // The text is read before setText("") clears the field, so the request carries
                // what was typed.
                sendComment(circleBean, commentInput.getText().toString());
                commentInput.setText("");
                break;
            default:
                break;
        }
    }

    /**显示评论列表item弹出菜单
     * @param view
     * @param circleId
     * @param position
     */
    private void showCommentMenu(View view,final int circleId,final int position){
        boolean isOwnComment = false;
        String itemName;
        // position is the long-pressed row index, used directly as an index into the bean's
        // comment list, so both must stay in the same order.
        if (circleBean.getCommentList().get(position).getUserId() == currentUserId) {
            itemName = getString(R.string.delete_comment);
            isOwnComment = true;
        } else {
            itemName = getString(R.string.boker_report);
        }

        final boolean finalIsOwnComment = isOwnComment;
        menuDialog = new BottomMenuDialog(context, itemName, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuDialog.dismiss();
                        switch (v.getId()) {
                            case R.id.tv_setting_one:
                                if (finalIsOwnComment) {
                                    final int commentId = circleBean.getCommentList().get(position).getCommentId();
                                    deleteComment(circleBean.getCircleId(),commentId,position);
                                }
                                break;
                        }
                    }
                });
        menuDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

  /**删除自己发表的评论
   * @param circleId
   * @param commentId
     */
    private void deleteComment(final int circleId, final int commentId, final int position) {
        AppServerApi.getInstance(context).deleteCircleComment(circleId, commentId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            Logger.info(logTag, s);
                            JSONObject jsonObject = new JSONObject(s);
                            String errCode = jsonObject.optString("result");
                            if ("0".equals(errCode)) {
                                Logger.debug(logTag, "=>delComment  Delete comment success");
                                String errMsg = jsonObject.getString("errMsg");
                                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Logger.debug(logTag, "=>sendCircleGetList response Exception:" + e);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.debug(logTag, "=>sendCircleGetList VolleyError:" + volleyError);
                        if (volleyError instanceof TimeoutError) {
                            Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        try {
            // Removal is by index, so position must still point at the same comment; an index out
            // of range is caught and printed.
            circleBean.getCommentList().remove(position);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    commentAdapter.notifyDataSetChanged();
                    KeyboardUtil.hideSoftInput((Activity) context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hostFlg true offers deleting the post; false offers report, whose tap only logs.
     */
    private void showMyTalkMenu(final boolean hostFlg) {
        String itemName;
        if (hostFlg) {
            itemName = getString(R.string.delete_myTalk);
        } else {
            itemName = getString(R.string.boker_report);
        }
        reportDialog = new BottomMenuDialog(context, itemName, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportDialog.dismiss();
                        switch (v.getId()) {
                            case R.id.tv_setting_one:
                                if (hostFlg) {
                                    // finish() is called right after the request is queued, so the
                                    // screen closes without waiting for the server's reply.
                                    deleteMyTalk(circleBean.getCircleId());
                                    Logger.debug(logTag, "=>createResportUserDialog Delete my talk!" + circleBean.getCircleId());
                                    finish();
                                } else {
                                    //用户举报
                                    Logger.debug(logTag, "=>createResportUserDialog Inform the user");
                                }
                                break;
                        }
                    }
                });
        reportDialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sends the delete-post request; on result "0" it shows errMsg, and of the network errors only
     * a timeout shows a toast.
     */
    private void deleteMyTalk(int circleId) {
        AppServerApi.getInstance(context).deleteCircle(circleId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            Logger.info(logTag, s);
                            JSONObject jsonObject = new JSONObject(s);
                            String errCode = jsonObject.optString("result");
                            if ("0".equals(errCode)) {
                                Logger.debug(logTag, "=>delCircleMytalk my talk success");
                                String errMsg = jsonObject.getString("errMsg");
                                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Logger.debug(logTag, "=>sendCircleGetList response Exception:" + e);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Logger.debug(logTag, "=>sendCircleGetList VolleyError:" + volleyError);
                        if (volleyError instanceof TimeoutError) {
                            Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Joins the likers' nicknames with commas and no spaces, so likers "x" and "y" give "x,y", and
     * an empty list gives "". A null list throws.
     */
    private String joinLikerNames(List<GuildTightBean> tightBeans) {
        StringBuffer str = new StringBuffer();
        boolean first = true;
        for (GuildTightBean tightBean : tightBeans) {
            if (first) {
                str.append(tightBean.getUserNickName());
                first = false;
            } else {
                str.append(",").append(tightBean.getUserNickName());
            }
        }
        return str.toString();
    }

    /**
     * @param type 1 keyboard    3 gridview
     */
    private void showInputPanel(int type) {
        commentTextLayout.setVisibility(View.GONE);
        commentFrame.setVisibility(View.VISIBLE);
        emojiGrid.setVisibility(View.GONE);
        commentInput.requestFocus();
        if (type == 1) {
            KeyboardUtil.showSoftInput(context, commentInput);
        } else {
            KeyboardUtil.hideSoftInput((Activity) context);
            emojiGrid.setVisibility(View.VISIBLE);
            commentInput.requestFocus();
        }
    }

    /**
     * Handles taps on emoji cells. A tap on a page's delete cell cuts the text from its last "["
     * to the end, so "ab[x]" becomes "ab", and text without "[" stays unchanged. Any other cell
     * inserts that emoji's text code at the cursor. In both cases the text is re-rendered through
     * FaceTextUtil.toLargeFaceText, and the cursor is moved to the end.
     */
    private void initEmojiView(EmoGridView emoView, final EditText editText) {
        emoView.setOnEmoGridViewItemClick(new EmoGridView.EmoGridItemClickListener() {
            @Override
            public void onItemClick(int item_position, int page) {
                // the last cell of each page is the delete key
                int characterPos = (page + 1) * (AppConfig.lollipopApiLevel - 1);
                int len = characterPos > EmojiManager.getInstance(context).getEmojiIds().length ? EmojiManager
                        .getInstance(context).getEmojiIds().length : characterPos;
                // item_position is compared with an index counted across all pages and is used
                // below to index the full id array, so it counts across pages too.
                if (len == item_position) {
                    String content = editText.getText().toString();
                    // Deleting from empty text does nothing, and the early return also skips the
                    // cursor move.
                    if (content.isEmpty())
                        return;
                    if (content.contains("[")) {
                        content = content.substring(0, content.lastIndexOf("["));
                    }
                    SpannableString spannableString = FaceTextUtil.toLargeFaceText(context, content);
                    editText.setText(spannableString);
                } else {
                    int position = EmojiManager.getInstance(context).getEmojiIds()[item_position];
                    String txtStr = EmojiManager.getInstance(context).getEmojiTextMap().get(position);
                    int index = editText.getSelectionStart();
                    Editable et = editText.getEditableText();
                    // A cursor at the very end (index == length) or no selection (-1) appends, and
                    // any other cursor position inserts in place; a missing text code adds
                    // nothing.
                    if (index < 0 || index >= et.length()) {
                        if (txtStr != null)
                            et.append(txtStr);
                    } else {
                        if (txtStr != null)
                            et.insert(index, txtStr);
                    }
                    SpannableString spannableString = FaceTextUtil.toLargeFaceText(context, et.toString());
                    editText.setText(spannableString);
                }
                // setText replaces the content and resets the selection, so the cursor is put back
                // at the end explicitly; for "ab[x]" it lands at 5.
                Editable editable = editText.getText();
                int position = editable.length();
                Logger.debug(logTag, "=>initEmojView position=" + position);
                Selection.setSelection(editable, position);
            }
        });
        // Listener is set before initEmoji, so taps are handled as soon as the grid is built.
        emoView.initEmoji();
    }
}
