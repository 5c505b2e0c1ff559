/*
 * Shows a guild's circle feed in a pull-to-refresh list and lets the user comment on a post
 * through a bottom input bar, typing with the keyboard or picking from an emoji grid. It also
 * opens a release screen for new text or picture posts. Volley responses fill the shared circles
 * list, and pageIndex names the next page to fetch: a pull refresh resets it to 1 and replaces the
 * list, while reaching the last row appends the next page. A main-thread handler finishes the
 * refresh and footer states and does delayed measuring and scrolling. Opening a comment records
 * the row, its screen position and the comment type, and the send, scroll and posting code all
 * read those fields.
 */
package com.welvalix.ggame.activity.guild;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.activity.CricleReleaseActivity;
import com.welvalix.ggame.activity.ScaleImageFromSdcardActivity;
import com.welvalix.ggame.adapter.friendcircle.GuildCommentAdapter;
import com.welvalix.ggame.adapter.friendcircle.GuildMainAdapter;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.bean.guild.GuildCommentBean;
import com.welvalix.ggame.bean.guild.GuildFriendCircleBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.customview.DetailsSettingPopup;
import com.welvalix.ggame.customview.EmoGridView;
import com.welvalix.ggame.customview.LoadingDialog;
import com.welvalix.ggame.customview.NoScrollListView;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.EmojiManager;
import com.welvalix.ggame.util.FaceTextUtil;
import com.welvalix.ggame.util.ImageUtil;
import com.welvalix.ggame.util.KeyboardUtil;
import com.welvalix.ggame.util.LoadingAnimator;
import com.welvalix.ggame.util.SoftKeyboardUtil;
import com.welvalix.ggame.util.StorageUtil;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.welvalix.ggame.helper.PicturHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuildFriendCircleActivity extends BaseActivity implements View.OnClickListener {
    private String tag = "GuildFriendCircleActivity";
    /**
     * Next page number to request; starts at 1 and goes up by one only after a non-empty page has
     * been added to circles.
     */
    private int pageIndex = 1;
    /**
     * Request code passed to startActivityForResult for the album picker; onActivityResult matches
     * on it.
     */
    private static int selectPictureRequestCode = 4097;
    private Context context;
    private DetailsSettingPopup moreMenu;
    private GuildBean guild;
    /**
     * Backing list shared with GuildMainAdapter; indexes into it are the adapter indexes reported
     * by onCommentAction and stored in selectedIndex.
     */
    private List<GuildFriendCircleBean> circles;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View headerView;
    private View footerView;
    private LinearLayout footerLoading;

    private TextView noMoreText;
    private GuildMainAdapter adapter;
    private RelativeLayout commentLayout;
    private ImageView chooseImage;
    private EditText commentInput;
    private TextView sendCommentButton;
    private LoadingDialog loadingDialog;
    /**
     * Adapter index of the post being commented on, set in onCommentAction and read when the send
     * button posts the comment.
     */
    private int selectedIndex;
    /**
     * Row view of that post captured when the comment bar opened; sendComment later rebuilds the
     * nested comment list inside it.
     */
    private View selectedItemView;
    private int commentType;
    /**
     * Soft keyboard height taken from SettingPreference, both at startup and each time the
     * keyboard is reported shown; the comment scroll calculation uses it.
     */
    private int keyboardHeight;
    /**
     * Screen Y of the selected row's comment text area; the scroll distance is measured from here.
     */
    private int currentViewY;
    /**
     * Screen Y of the top of the input bar while the emoji grid is open; 0 means not measured yet,
     * which makes the callers measure it before scrolling.
     */
    private int emojiHeight;
    private View commentTextLayout;
    /**
     * Height of a row's comment text area, measured once from the first row opened and then reused
     * for all rows.
     */
    private int commentLayoutHeight;
    /**
     * Input bar height with the grid hidden, kept by the global layout listener in initView.
     */
    private int inputLayoutHeight;
    private LinearLayout commentInputLayout;
    private EmoGridView emojiGrid;
    private ImageLoader imageLoader;
    private LinearLayout loadingBar;
    /**
     * Message code that hides the startup loading bar; onCreate sends it with an 800 ms delay.
     */
    private final int initialValue = 0;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sent after a refresh replaces the list: ends the pull-to-refresh animation and
            // redraws the rows.
            if (msg.what == 4099) {
                refreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
            } else if (msg.what == 4097) {
                refreshListView.onRefreshComplete();
                footerLoading.setVisibility(View.INVISIBLE);
            } else if (msg.what == 4100) {
                // Restarts from the first page the same way reloadFirstPage does.
                pageIndex = 1;
                refreshCircleList();
            } else if (msg.what == 4098) {
                // Sent 200 ms after the emoji grid is shown for the first time, so the input bar
                // has moved above the grid before its top is measured. The list then scrolls by
                // the gap between the row and the bar, e.g. 900 - 600 = 300 px over one second.
                int[] points = new int[2];
                commentInputLayout.getLocationOnScreen(points);
                emojiHeight = points[1];
                Logger.debug(tag, "=>callBack emojHeight=" + emojiHeight);
                int moveY = (currentViewY - emojiHeight);
                listView.smoothScrollBy(moveY, 1000);
            } else if (msg.what == initialValue) {
                loadingBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Called by the adapter when the user taps comment or emoji on a post. It opens the input bar,
     * remembers the post, and scrolls the list so the post's comment area sits just above the
     * keyboard or the emoji grid.
     */
    private GuildMainAdapter.OnCommentActionListener adapterListener = new GuildMainAdapter.OnCommentActionListener() {
        @Override
        public void onCommentAction(int index, int type) {
            commentLayout.setVisibility(View.VISIBLE);
            selectedIndex = index;
            commentType = type;
            // getChildAt counts only views on screen, so the adapter index gets 2 added for the
            // rows placed ahead of the first adapter item (initHeaderView adds one of them), and
            // then loses the first visible position. Example: index 3 with first visible position
            // 1 gives child 4.
            selectedItemView = listView.getChildAt(
                    selectedIndex + 2 - listView.getFirstVisiblePosition());
            commentTextLayout = (LinearLayout) selectedItemView.findViewById(R.id.llyt_comment_text);
            int[] points = new int[2];
            commentTextLayout.getLocationOnScreen(points);
            currentViewY = points[1];
            // Measured only once, so every row is assumed to have the comment area height of the
            // first row opened.
            if (commentLayoutHeight == 0) {
                commentLayoutHeight = commentTextLayout.getHeight();
            }
            int moveY = 0;
            if (type == GuildMainAdapter.TYPE_COMMENT) {
                // Puts the row's comment area just above the keyboard top, which is the keyboard
                // height minus the input bar height, less the status bar. Example: row Y 900,
                // keyboard 700, bar 120, area 60, status bar 50 gives 900 - (580 + 60) - 50 = 210
                // px to scroll.
                moveY = (currentViewY - ((keyboardHeight - inputLayoutHeight) + commentLayoutHeight))
                        - StorageUtil.getStatusBarHeight(context);
                commentInput.requestFocus();
                KeyboardUtil.showKeyboard((Activity) context, commentInput);
                emojiGrid.setVisibility(View.GONE);
                if (moveY != 0) {
                    listView.smoothScrollBy(moveY, 500);
                }
            } else {
                // Emoji mode hides the keyboard and shows the grid in its place, so the target Y
                // is the input bar's top above the grid and not the keyboard.
                KeyboardUtil.hideKeyboard((Activity) context);
                emojiGrid.setVisibility(View.VISIBLE);
                // With no measurement yet, the handler measures after a delay and scrolls then,
                // since the bar has not been laid out above the grid at this point.
                if (emojiHeight == 0) {
                    handler.sendEmptyMessageDelayed(4098, 200);
                } else {
                    moveY = currentViewY - emojiHeight;
                    if (moveY != 0) {
                        listView.smoothScrollBy(moveY, 500);
                    }
                }
            }
            Logger.debug(tag, "=>callBack pointY1=" + currentViewY);
            Logger.debug(tag, "=>callBack emojHeight=" + emojiHeight);
            Logger.debug(tag, "=>callBack CommentLlytHeight=" + commentLayoutHeight);
            Logger.debug(tag, "=>callBack keyBoardHeight=" + keyboardHeight);
            Logger.debug(tag, "=>callBack inputLlytHeight=" + inputLayoutHeight);
            Logger.debug(tag, "=>callBack moveY=" + moveY);
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        try {
            context = this;
            setContentView(R.layout.activity_guild_friend_circle);
            // Reads the current guild from the application singleton; the list requests all use
            // its id, so it has to be set before this screen opens.
            guild = GlobalApplication.getInstance().guild;
            initView();
            initData();
            // Hides the loading bar 800 ms after startup, whether or not the first page has
            // arrived by then.
            handler.sendEmptyMessageDelayed(initialValue, 800);
        } catch (Exception e) {
            Logger.errorWithException(tag, "=> e", e);
        }
    }

    public void initView() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.my_friend_circle);
        TextView exit = (TextView) findViewById(R.id.tv_title_exit);
        exit.setVisibility(View.VISIBLE);
        exit.setOnClickListener(this);
        ImageView icon = (ImageView) findViewById(R.id.iv_guild_menu);
        icon.setImageResource(R.mipmap.icon_release);
        icon.setVisibility(View.VISIBLE);
        icon.setOnClickListener(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_guile_circle);
        // Only pull-down refresh is enabled; loading more pages is handled by loadMoreListener
        // when the last row becomes visible.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setOnLastItemVisibleListener(loadMoreListener);
        listView = refreshListView.getRefreshableView();
        footerView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);
        footerLoading = (LinearLayout) footerView.findViewById(R.id.llyt_loading);
        noMoreText = (TextView) footerView.findViewById(R.id.tv_no_more);
        // The footer is added before setAdapter and starts invisible; showLoadMoreFooter reveals
        // it when paging begins.
        listView.addFooterView(footerView);
        footerView.setVisibility(View.INVISIBLE);
        circles = new ArrayList<GuildFriendCircleBean>();
        adapter = new GuildMainAdapter(context, circles, listView, adapterListener);
        listView.setAdapter(adapter);
        // LoadingDialog.show displays a dialog while setting up.
        loadingDialog = LoadingDialog.show(context);
        // Adds the avatar header row that onCommentAction accounts for in its child offset.
        initHeaderView();

        commentLayout = (RelativeLayout) findViewById(R.id.rlyt_comment);
        commentLayout.setOnClickListener(this);
        commentInputLayout = (LinearLayout) findViewById(R.id.llyt_comment_input);
        ViewTreeObserver vto = commentInputLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On the first layout, or while the bar is no taller than the stored value, it
                // keeps the bar height. When the bar becomes taller than that, which happens with
                // the emoji grid open, it records the bar's screen top as emojiHeight instead, so
                // the stored height stays the grid-hidden value.
                if (inputLayoutHeight == 0 || inputLayoutHeight >= commentInputLayout.getHeight()) {
                    inputLayoutHeight = commentInputLayout.getHeight();
                } else {
                    int[] points = new int[2];
                    commentInputLayout.getLocationOnScreen(points);
                    emojiHeight = points[1];
                }
                Logger.debug(tag, "=>InitView inputLlytHeight=" + inputLayoutHeight);
                Logger.debug(tag, "=>InitView emojHeight=" + emojiHeight);
            }
        });
        emojiGrid = (EmoGridView) findViewById(R.id.emo_circle_gridview);
        commentInput = (EditText) findViewById(R.id.edt_comment_input);
        sendCommentButton = (TextView) findViewById(R.id.send_comment_btn);
        commentInput.setOnClickListener(this);
        sendCommentButton.setOnClickListener(this);
        chooseImage = (ImageView) findViewById(R.id.iv_choose);
        chooseImage.setOnClickListener(this);
        SoftKeyboardUtil.listenSoftKeyboard((Activity) context,
                new SoftKeyboardUtil.SoftKeyboardListener() {
                    @Override
                    public void onKeyboardChanged(int keyboardHeight, boolean isShown) {
                        if (isShown) {
                            GuildFriendCircleActivity.this.keyboardHeight = SettingPreference.getInstance(context)
                                    .getKeyboardHeight();
                        }
                    }
                });
        keyboardHeight = SettingPreference.getInstance(context).getKeyboardHeight();
        // Connects the emoji grid to the comment input so that tapping a cell edits the text.
        this.initEmojiGrid(emojiGrid, commentInput);
        loadingBar = (LinearLayout) findViewById(R.id.lin_lay_loading);
        // Stays visible until the initialValue message hides it.
        loadingBar.setVisibility(View.VISIBLE);
    }

    private void initEmojiGrid(EmoGridView emoGridView, final EditText editText) {
        emoGridView.setOnEmoGridViewItemClick(new EmoGridView.EmoGridItemClickListener() {
            @Override
            public void onItemClick(int position, int pageIndex) {
                // Index just past the last emoji that can appear on this page. When there are
                // fewer emojis than that, emojiLength is the total count, so the delete cell
                // follows the last real emoji.
                int lastEmojiIndex = (pageIndex + 1) * (AppConfig.lollipopApiLevel - 1);
                int emojiLength =
                        EmojiManager.getInstance(context).getEmojiIds().length > lastEmojiIndex
                                ? lastEmojiIndex : EmojiManager.getInstance(context).getEmojiIds().length;
                // the last cell of a page is the delete key
                if (emojiLength == position) {
                    String content = editText.getText().toString();
                    if (content.isEmpty()) {
                        return;
                    }
                    // Deletes from the last "[" to the end, removing the last emoji code typed,
                    // e.g. "hi[a]" becomes "hi". Text with no "[" is set again unchanged, so plain
                    // characters are never deleted here.
                    if (content.contains("[")) {
                        int lastIndex = content.lastIndexOf("[");
                        content = content.substring(0, lastIndex);
                    }
                    SpannableString emotion = FaceTextUtil.toLargeFaceText
                            (context, content);
                    editText.setText(emotion);
                } else {
                    // Maps the grid position to an emoji id and then to its text code; when no
                    // code is found, nothing is inserted and the text is only re-rendered.
                    int index = EmojiManager.getInstance(context).
                            getEmojiIds()[position];
                    String emojiCode =
                            EmojiManager.getInstance(context).getEmojiTextMap().get(index);
                    int start = editText.getSelectionStart();
                    Editable editable = editText.getEditableText();
                    // With no cursor, or the cursor at the end, the code is appended; otherwise it
                    // is inserted at the cursor.
                    if (start < 0 || start >= editable.length()) {
                        if (emojiCode != null) {
                            editable.append(emojiCode);
                        }
                    } else {
                        if (emojiCode != null) {
                            editable.insert(start, emojiCode);
                        }
                    }
                    // The whole text is re-rendered so every code in it shows as an image, which
                    // replaces the text and its cursor.
                    SpannableString emotion = FaceTextUtil.toLargeFaceText
                            (context, editable.toString());
                    editText.setText(emotion);
                }
                Editable ended = editText.getText();
                int len = ended.length();
                Logger.debug(tag, "=>initEmojView position=" + len);
                // Moves the cursor to the end after each edit, including an insertion made in the
                // middle of the text.
                Selection.setSelection(ended, len);
            }
        });
        emoGridView.initEmoji();
    }

    private void initData() {
        // Loads the first page, because pageIndex is still 1 at startup.
        refreshCircleList();
    }

    private void showLoadMoreFooter() {
        footerView.setVisibility(View.VISIBLE);
        footerLoading.setVisibility(View.VISIBLE);
        noMoreText.setVisibility(View.INVISIBLE);
        // Starts the spinner image animation inside the footer.
        ImageView loading = (ImageView) footerView.findViewById(R.id.pg_add_more);
        LoadingAnimator.start(loading);
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(context).inflate(R.layout.friend_circle_header, null);
        listView.addHeaderView(headerView);
        imageLoader = ImageLoader.getInstance();
        ImageView headerImage = (ImageView) headerView.findViewById(R.id.cclm_avatar);
        // The header shows the logged-in user's avatar, which assumes loginUser is set.
        imageLoader.displayImage(GlobalApplication.loginUser.getAvatarUrl(), headerImage,
                AppConfig.appLauncherOptions);

    }

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.debug(tag, "=>mOnListRefreshListener onRefresh");
            // Runs the refresh through an AsyncTask that waits a second before reloading page 1,
            // so the pull animation stays visible.
            new RefreshDetailsListTask().execute();
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener loadMoreListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            // Skips paging while a pull refresh is running, so the two requests never page at the
            // same time from this listener.
            if (!refreshListView.isRefreshing()) {
                try {
                    showLoadMoreFooter();
                    loadMoreCircles();
                } catch (Exception e) {
                    Logger.errorWithException(tag, "lase item fresh  error", e);
                    e.printStackTrace();
                }
            }
        }
    };

    private void loadMoreCircles() {
        // Asks for page pageIndex with the same call as refresh; after a refresh loads page 1 the
        // index is 2, so this fetches page 2.
        AppServerApi.getInstance(context).getGuildMembersList(
                guild.getGuildId(), pageIndex, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg) {
                String response = arg;
                handleCircleListResponse(response);
            }

            public void handleCircleListResponse(String response) {
                try {
                    Logger.debug(tag, "=>getCircleList onResponse:" + response);
                    JSONObject root = new JSONObject(response);
                    String result = root.optString("result");
                    // Any result other than "0" is a server error; the footer spinner is hidden
                    // and the list is left unchanged.
                    if (!"0".equals(result)) {
                        String errMsg = root.getString("errMsg");
                        Logger.debug(tag, "=>getCircleList onResponse error:" + errMsg);
                        footerLoading.setVisibility(View.INVISIBLE);
                        noMoreText.setVisibility(View.INVISIBLE);
                    } else {
                        String dataJson = root.optString("data");
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<List<GuildFriendCircleBean>>() {
                        }.getType();

                        List<GuildFriendCircleBean> pageCircles = gson.fromJson(dataJson, type);
                        if (pageCircles == null || pageCircles.size() == 0) {
                            footerLoading.setVisibility(View.INVISIBLE);
                            noMoreText.setVisibility(View.INVISIBLE);
                        } else {
                            // Appends the page and moves on to the next page number only when rows
                            // came back, so an empty or failed page is requested again the next
                            // time the last row appears.
                            circles.addAll(pageCircles);
                            pageIndex++;
                            adapter.notifyDataSetChanged();
                        }
                        // pageCircles is null here when it was empty, which throws into the catch
                        // below after the footer has been updated.
                        Logger.debug(tag, "=>getCircleList list.size()" + pageCircles.size());
                    }
                } catch (Exception e) {
                    // Parse errors end here with only the "no more" text hidden; the footer
                    // spinner keeps its state.
                    noMoreText.setVisibility(View.INVISIBLE);
                    Logger.debug(tag, "=>getCircleList response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg) {
                // On a network error the footer spinner is hidden; only a timeout shows a toast.
                footerLoading.setVisibility(View.INVISIBLE);
                noMoreText.setVisibility(View.INVISIBLE);
                VolleyError error = arg;
                Logger.debug(tag, "=>getCircleList VolleyError:" + error);
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches page pageIndex and, on success, replaces circles with it. Callers reset pageIndex to
     * 1 first (onCreate's initial value, reloadFirstPage, message 4100), so the list restarts at
     * the first page.
     */
    private void refreshCircleList() {
        AppServerApi.getInstance(context).getGuildMembersList(
                guild.getGuildId(), pageIndex, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg) {
                String response = arg;
                handleCircleListResponse(response);
            }

            public void handleCircleListResponse(String response) {
                try {
                    Logger.debug(tag, "=>getCircleList onResponse:" + response);
                    JSONObject root = new JSONObject(response);
                    String result = root.optString("result");
                    // Server error: the pull animation ends and the list is left as it was.
                    if (!"0".equals(result)) {
                        String errMsg = root.getString("errMsg");
                        Logger.debug(tag, "=>getCircleList onResponse error:" + errMsg);
                        handler.sendEmptyMessage(4097);
                    } else {
                        String dataJson = root.optString("data");
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<List<GuildFriendCircleBean>>() {
                        }.getType();
                        List<GuildFriendCircleBean> composeList = gson.fromJson(dataJson, type);
                        // An empty first page keeps the existing rows; it does not clear them.
                        if (composeList == null || composeList.size() == 0) {
                            handler.sendEmptyMessage(4097);
                        } else {
                            // Clears and refills in place, because the adapter holds this same
                            // list object.
                            circles.clear();
                            circles.addAll(composeList);
                            pageIndex++;
                            adapter.notifyDataSetChanged();
                            // The handler also ends the pull-to-refresh animation, which this
                            // callback does not do itself.
                            handler.sendEmptyMessage(4099);
                        }
                        Logger.debug(tag, "=>getCircleList list.size()" + composeList.size());
                    }
                } catch (Exception e) {
                    Logger.debug(tag, "=>getCircleList response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg) {
                // Ends the pull animation through the handler so the list does not stay in its
                // refreshing state after a failure.
                handler.sendEmptyMessage(4097);
                VolleyError error = arg;
                Logger.debug(tag, "=>getCircleList VolleyError:" + error);
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_exit:
                finish();
                break;
            case R.id.iv_guild_menu:
                showMenu(v);
                break;
            case R.id.rlyt_comment:
                // Tapping the dimmed area outside the input closes the comment bar and the
                // keyboard.
                commentLayout.setVisibility(View.INVISIBLE);
                KeyboardUtil.hideKeyboard((Activity) context);
                break;
            case R.id.iv_choose:
                // Shows the grid in place of the keyboard and scrolls the selected row above the
                // input bar. commentTextLayout is set only by onCommentAction, so this relies on
                // the bar having been opened from a post.
                emojiGrid.setVisibility(View.VISIBLE);
                KeyboardUtil.hideKeyboard((Activity) context);
                int[] points = new int[2];
                commentTextLayout.getLocationOnScreen(points);
                currentViewY = points[1];
                // If the grid has never been measured, the bar's current top is used, which may
                // still be its position before the grid pushes it up.
                if (emojiHeight == 0) {
                    int[] point2 = new int[2];
                    commentInputLayout.getLocationOnScreen(point2);
                    emojiHeight = point2[1];
                }
                // Example: row Y 900, bar top 600, status bar 50 gives 900 - 600 - 50 = 250 px of
                // scrolling.
                int moveY2 =
                        (currentViewY - emojiHeight) - StorageUtil.getStatusBarHeight(context);
                Logger.debug(tag, "==>callBack emojHeight" + emojiHeight);
                Logger.debug(tag, "=>callBack currentViewY=" + currentViewY);
                Logger.debug(tag, "=>callBack CommentLlytHeight=" + commentLayoutHeight);
                Logger.debug(tag, "=>callBack moveY222=" + moveY2);
                if (moveY2 != 0) {
                    listView.smoothScrollBy(moveY2, 1000);
                }
                break;
            case R.id.edt_comment_input:
                // Going back to typing hides the grid and shows the keyboard.
                commentInput.requestFocus();
                emojiGrid.setVisibility(View.GONE);
                KeyboardUtil.showKeyboard((Activity) context, commentInput);
                break;
            case R.id.send_comment_btn:
                String comment = commentInput.getText().toString();
                // Empty text only shows a toast and leaves the bar open; a non-empty comment
                // closes the bar and posts to the post stored in selectedIndex.
                if (comment == null || comment.equals("")) {
                    Toast.makeText(context, getString(R.string.input_text_is_null),
                            Toast.LENGTH_SHORT).show();
                } else {
                    commentLayout.setVisibility(View.GONE);
                    sendComment(circles.get(selectedIndex), selectedIndex, comment);
                }
                // The input is cleared in both cases, before the post's response arrives.
                commentInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * sendType 1 opens the release screen with the chosen image paths; any other type, such as 0
     * from the menu, opens it without images.
     */
    private void startCircleRelease(int sendType, ArrayList<String> bitmFiles) {
        Intent intentBmp = new Intent(context, CricleReleaseActivity.class);
        intentBmp.putExtra("circle_send_type", sendType);
        if (sendType == 1) {
            intentBmp.putExtra("circle_image_paths", bitmFiles);
        }
        startActivity(intentBmp);
    }

    @Override
    public void onActivityResult(int requestCode, int arg1, Intent intent) {
        super.onActivityResult(requestCode, arg1, intent);
        // After the gallery pick or camera capture started through ImageUtil, the result is turned
        // into a file path, and only a file that exists on disk goes to the release screen.
        if (requestCode == ImageUtil.REQUEST_PICK
                || requestCode == ImageUtil.REQUEST_CAPTURE) {
            String filepath = ImageUtil.getInstance((Activity) context)
                    .getPathFromResult(requestCode, intent);
            if (filepath != null) {
                File listFile = new File(filepath);
                if (listFile.exists()) {
                    ArrayList<String> bmpUrls = new ArrayList<String>();
                    bmpUrls.add(filepath);
                    // Registers the picture with PicturHelper before the release screen opens with
                    // the same single-path list.
                    PicturHelper.getInstance().addCirclePictureAll(bmpUrls);
                    startCircleRelease(1, bmpUrls);
                }
            }
        }

        // Result 21 carries indexes into ScaleImageFromSdcardActivity.imagePaths, which are
        // mapped to paths here. A missing extra or a non-numeric entry throws.
        if (requestCode == selectPictureRequestCode
                && arg1 == ScaleImageFromSdcardActivity.RESULT_SELECTED) {
            // listPic is filled alongside bitmaps but not read afterwards.
            List<String> listPic = new ArrayList<String>();
            Object[] tempArray = (Object[]) intent.getExtras()
                    .get("selectPicture");
            ArrayList<String> bitmaps = new ArrayList<String>();
            for (int i = 0; i < tempArray.length; i++) {
                Logger.debug(tag, "onActivityResult selectPictures[i]" + tempArray[i]);
                String url = ScaleImageFromSdcardActivity.imagePaths
                        .get(Integer.parseInt(tempArray[i].toString()));
                listPic.add(url);
                bitmaps.add(url);
                Logger.debug(tag, "onActivityResult bmpUrl=" + url);
            }
            // Opens the release screen only if at least one picture was selected.
            if (bitmaps.size() != 0) {
                PicturHelper.getInstance().addCirclePictureAll(bitmaps);
                startCircleRelease(1, bitmaps);
            }
        }
    }

    /**
     * Posts a comment for the given circle. On success it adds the server's comment, filled in
     * with the logged-in user's id and avatar, to the end of that circle's comment list and
     * rebuilds the nested comment list in selectedItemView. The index parameter is not used.
     */
    private void sendComment(final GuildFriendCircleBean circle, final int index, String comment) {
        KeyboardUtil.hideKeyboard((Activity) context);
        AppServerApi.getInstance(context).postCircleComment(circle.getCircleId(), comment,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg) {
                        String response = arg;
                        handleCommentResponse(response);
                    }

                    public void handleCommentResponse(String response) {
                        try {
                            Logger.debug(tag, "=>circleComment onResponse:" + response);
                            JSONObject root = new JSONObject(response);
                            String result = root.optString("result");
                            // Any result other than "0" shows the server's errMsg as a toast, and
                            // nothing is added.
                            if (!"0".equals(result)) {
                                String errMsg = root.getString("errMsg");
                                Logger.debug(tag, "=>circleComment onResponse error:" + errMsg);
                                Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String dataJson = root.optString("data");
                            Gson gson = new Gson();
                            java.lang.reflect.Type type =
                                    new TypeToken<GuildCommentBean>() {
                                    }.getType();
                            GuildCommentBean comment = gson.fromJson(dataJson, type);
                            UserBean user = GlobalApplication.getInstance().loginUser;
                            // The user id and avatar come from the local login user, not from the
                            // response.
                            comment.setUserId(user.getUserId());
                            comment.setAvatar(user.getAvatarUrl());
                            circle.getCommentList().add(circle.getCommentList()
                                            .size(),
                                    comment);
                            // Rebuilds the nested list through the handler, using the row view
                            // captured in onCommentAction rather than looking the row up again.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.debug(tag, "=>circleComment notifyDataSetChanged");
                                    NoScrollListView commentListView =
                                            (NoScrollListView) ViewHolderUtil.findViewCached(
                                                    selectedItemView,
                                                    R.id.nslv_comment);
                                    commentListView.setAdapter(new GuildCommentAdapter(context,
                                            circle.getCommentList()));
                                }
                            });
                        } catch (Exception e) {
                            Logger.debug(tag,
                                    "=>sendCircleGetList response Exception:" + e);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg) {
                        VolleyError error = arg;
                        Logger.debug(tag, "=>sendCircleGetList VolleyError:" + error);
                        // Failed posts are only logged, except for timeouts, which show a toast;
                        // the text has already been cleared from the input.
                        if (error instanceof TimeoutError) {
                            Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }

    private void showMenu(View parent) {

        // Popup with three choices: tv_delete starts a text-only release, tv_share opens the album
        // picker for a result, and tv_two_dimension opens the camera through ImageUtil. Its
        // results come back in onActivityResult.
        moreMenu =
                new DetailsSettingPopup(context, getString(R.string.photos),
                        getString(R.string.photograph), getString(R.string.word),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismisses the popup before acting on the choice.
                                moreMenu.dismiss();
                                switch (v.getId()) {
                                    case R.id.tv_delete:
                                        startCircleRelease(0, null);
                                        break;
                                    case R.id.tv_share:
                                        Intent intent = new Intent(context,
                                                ScaleImageFromSdcardActivity.class);
                                        intent.putExtra("circle_photo_album", 1);
                                        // The album screen answers with RESULT_SELECTED and the
                                        // chosen indexes, handled in onActivityResult.
                                        startActivityForResult(intent, selectPictureRequestCode);
                                        break;
                                    case R.id.tv_two_dimension:
                                        ImageUtil.getInstance((Activity) context).capturePic();
                                        break;
                                    default:
                                        break;
                                }

                            }
                        });
        // Shows the popup at the bottom of the screen, centred horizontally.
        moreMenu.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void reloadFirstPage() {
        // Resets paging so refreshCircleList replaces the list with page 1.
        pageIndex = 1;
        refreshCircleList();
    }

    /**
     * Waits one second on a background thread and then calls reloadFirstPage. The Volley response
     * then ends the pull animation through the handler, so onPostExecute only logs.
     */
    private class RefreshDetailsListTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Logger.debug(tag, "=>RefreshDetailsListTask...doInBackground");
                Thread.sleep(1000);
                // Sets pageIndex and queues the request from the background thread; the response
                // callbacks touch circles and the views.
                reloadFirstPage();
            } catch (Exception e) {
                Logger.debug(tag, "=>RefreshDetailsListTask...doInBackground Exception:" + e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Logger.debug(tag, "=>RefreshDetailsListTask...onPostExecute");
            super.onPostExecute(result);
        }

    }

    @Override
    public void onBackPressed() {
        // With the comment bar open, back closes it and the grid and keeps the screen open;
        // otherwise the activity closes as usual.
        if (commentLayout.getVisibility() == View.VISIBLE) {
            commentLayout.setVisibility(View.GONE);
            emojiGrid.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestart() {
        Logger.debug(tag, tag + ",onRestart");
        // Reloads page 1 each time the activity comes back to the front, for example after
        // returning from the release screen, so new posts appear.
        new RefreshDetailsListTask().execute();
        super.onRestart();
    }
}
