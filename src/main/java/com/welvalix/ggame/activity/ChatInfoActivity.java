/*
 * Shows the settings screen for one chat, either a one-to-one chat with a user (chat_type 0) or a
 * guild chat, and lets the user mute it, blacklist the peer, clear its stored messages, or open
 * related screens. onCreate reads the intent, builds the views and sends an async request for the
 * current mute state. Clicks are routed through onClick to methods that call AppServerApi and
 * update local state only when the server reply has result "0". The flags isSilent, the peer's
 * black state ("0"/"1") and chatCleared are shared across these methods. The exit button and Back
 * both return chatCleared to the caller under result code 1003.
 */
package com.welvalix.ggame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.guild.GuildDetailActivity;
import com.welvalix.ggame.activity.guild.GuildMemberActivity;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.bean.guild.GuildBean;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ConfirmDialog;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.helper.ChatMessageHelper;
import com.welvalix.ggame.helper.UserHelper;

import org.json.JSONObject;

public class ChatInfoActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "ChatInfoActivity";

    /**
     * Set to true only after a confirmed clear, and sent back as the "clear" extra so the opening
     * screen can tell whether local history was removed.
     */
    private boolean chatCleared = false;

    private Context context;
    /**
     * Set only in single-user mode from the "user" extra; in guild mode it stays null.
     */
    private UserBean chatUser;
    private UserBean selfUser;
    /**
     * Set only in guild mode, from the app-wide guild; null in single-user mode.
     */
    private GuildBean guildBean;
    // 0 = chat with a single user, otherwise guild chat
    private int chatType;
    /**
     * Mirrors the server's mute state; it starts false until requestSilentState answers, and flips
     * only after the server confirms a change.
     */
    private boolean isSilent;
    private TextView blackUserText;
    /**
     * Only one of these two controls is made visible, depending on platform version, but both are
     * always set to the same checked state.
     */
    private ToggleButton disturbToggle;
    private Switch disturbSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // Must run before initViews, because initViews ends with requestSilentState, which reads
        // chatType and either chatUser or guildBean.
        loadIntentData();
        setContentView(R.layout.activity_chat_info);
        initViews();
        // The blacklist row is shown only for single-user chats; in guild mode these rows keep the
        // visibility the layout gives them.
        if(chatType==0){
            findViewById(R.id.llyt_black_user).setVisibility(View.VISIBLE);
            findViewById(R.id.llyt_group_member).setVisibility(View.GONE);
            // black state: "1" = blacklisted, "0" = not blacklisted
            if(UserHelper.getInstance().isBalckUser(chatUser.getUserId())){
                chatUser.setBlackState("1");
                blackUserText.setText(getString(R.string.remove_black_user));
            }else {
                chatUser.setBlackState("0");
            }
        }
    }

    private void loadIntentData() {
        // Defaults to 0 when the extra is absent, so a caller that omits chat_type is treated as a
        // single-user chat and must supply "user".
        chatType = getIntent().getIntExtra("chat_type", 0);
        if(chatType==0){
            // The "user" extra must hold a UserBean, since the log line below reads its id at
            // once.
            this.chatUser = (UserBean) getIntent().getExtras().get("user");
            Logger.debug(TAG, "=>getIntentData mChatWithUser="+this.chatUser.getUserId());
        }else{
            this.guildBean = GlobalApplication.getInstance().guild;
        }
        this.selfUser = GlobalApplication.getInstance().loginUser;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.chat_message_setting));
        TextView exitButton = (TextView) findViewById(R.id.tv_title_exit);
        blackUserText = (TextView) findViewById(R.id.tv_chat_black_uer);
        exitButton.setVisibility(View.VISIBLE);
        exitButton.setOnClickListener(this);
        findViewById(R.id.llyt_no_disturbing).setOnClickListener(this);
        findViewById(R.id.llyt_black_user).setOnClickListener(this);
        findViewById(R.id.llyt_clear).setOnClickListener(this);
        findViewById(R.id.llyt_complaint).setOnClickListener(this);
        findViewById(R.id.llyt_group_member).setOnClickListener(this);
        disturbToggle = (ToggleButton) findViewById(R.id.disturb_tog);
        disturbSwitch = (Switch) findViewById(R.id.sc_disturb);
        // On KITKAT (API 19) and newer the ToggleButton is shown, on older versions the Switch;
        // the other control keeps its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            disturbToggle.setVisibility(View.VISIBLE);
        } else {
            disturbSwitch.setVisibility(View.VISIBLE);
        }
        // Sent last, because the response writes into disturbToggle and disturbSwitch, which must
        // already be assigned.
        requestSilentState();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Exit and Back set the same result, code 1003 with the "clear" flag, so the caller
            // sees the same outcome either way.
            case R.id.tv_title_exit:
                intent = new Intent();
                intent.putExtra("clear", chatCleared);
                setResult(1003, intent);
                this.finish();
                break;
            case R.id.llyt_no_disturbing:
                // Only turning mute on asks for confirmation; turning it off calls the server
                // right away.
                if (!isSilent) {
                    showDisturbDialog();
                } else {
                    toggleSilent();
                }
                break;
            case R.id.llyt_black_user:
                // Compares against the logged-in user's id to stop users from blacklisting
                // themselves.
                if(chatUser.getUserId()==GlobalApplication.getInstance().loginUser.getUserId()){
                    Toast.makeText(context,getString(R.string.not_add_myself_black_user),Toast.LENGTH_SHORT).show();
                }else {
                    // "0" means not blacklisted, so the user is added; any other value takes the
                    // remove path.
                    if (chatUser.getBlackState().equals("0")) {
                        addBlackUser();
                    } else {
                        removeBlackUser();
                    }
                }
                break;
            case R.id.llyt_clear:
                showClearDialog();
                break;
            case R.id.llyt_group_member:
                // Opens the guild member list and closes this screen; no 1003 result is set on
                // this path.
                Intent memberIntent = new Intent(context, GuildMemberActivity.class);
                memberIntent.putExtra("guild_ID",guildBean.getGuildId());
                memberIntent.putExtra("guild_name",guildBean.getGuildName());
                startActivity(memberIntent);
                finish();
                break;
            case R.id.llyt_complaint:
                // For a single-user chat this row opens the peer's profile, passing the id as a
                // string; for a guild chat it opens the guild detail screen.
                if(chatType==0){
                    JumpUtil.startUserInfo(context, ""+chatUser.getUserId());
                    finish();
                }else{
                    Intent intent1 = new Intent(context, GuildDetailActivity.class);
                    intent1.putExtra("guild_ID",guildBean.getGuildId());
                    intent1.putExtra("guild_name",guildBean.getGuildName());
                    startActivity(intent1);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void showDisturbDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(context,
                getResources().getString(R.string.warning), getResources()
                .getString(R.string.hint_open_disturb),
                getResources().getString(R.string.ok) ,
                getResources().getString(R.string.cancel));
        // Both buttons dismiss the dialog, and only confirm calls toggleSilent; the mute flag
        // itself changes later, when the server replies.
        dialog.setCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void doConfirm(String text) {
                toggleSilent();
                dialog.dismiss();
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The id and opType pair is chosen as in toggleSilent: user chats send the user id with opType
     * 0, guild chats send the guild id with opType 1.
     */
    private void requestSilentState() {
        int opType=0;
        int chatId = 0;
        if (chatType == 0) {
            chatId = chatUser.getUserId();
            opType = 0;
        } else {
            chatId = guildBean.getGuildId();
            opType = 1;
        }
        AppServerApi.getInstance(context).setBanIm(chatId,opType,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseResponse(s);
            }

            public void parseResponse(String response) {
                try {
                    JSONObject json = null;
                    Logger.debug(TAG, "=>isSelent onResponse:" + response);
                    json = new JSONObject(response);
                    // A result of "0" means success. Any other value, including a missing field
                    // (optString returns ""), is logged and ignored, so isSilent keeps its current
                    // value.
                    if (!"0".equals(json.optString("result"))) {
                        String errMsg = json.getString("errMsg");
                        Logger.debug(TAG, "=>isSelent onResponse error:" + errMsg);
                        return;
                    } else {
                        // getInt throws if "data" is missing or not numeric, which lands in the
                        // catch. Only 1 means silent: {"result":"0","data":1} checks both
                        // controls, while data 0 or 2 unchecks them.
                        int state = json.getInt("data");
                        Logger.debug(TAG, "=>isSelent response state:"+state);
                        if (state == 1) {
                            isSilent = true;
                        } else {
                            isSilent = false;
                        }
                        disturbToggle.setChecked(isSilent);
                        disturbSwitch.setChecked(isSilent);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>isSelent response Exception:" + e);
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(TAG, "=>isSelent VolleyError:" + error);
                // A timeout on this initial query is only logged, while the action requests below
                // also show a toast.
                if (error instanceof TimeoutError) {
                }
            }
        });
    }

    private void addBlackUser() {
        // The server is called first, and the local blacklist, the bean's state and the label are
        // all updated only after a success reply, so the three stay consistent.
        AppServerApi.getInstance(context).banUser(chatUser.getUserId(),new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseResponse(s);
            }

            public void parseResponse(String response) {
                try {
                    JSONObject json = null;
                    Logger.debug(TAG, "=>addBlackUser onResponse:" + response);
                    json = new JSONObject(response);
                    if (!"0".equals(json.optString("result"))) {
                        String errMsg = json.getString("errMsg");
                        Logger.debug(TAG, "=>addBlackUser onResponse error:" + errMsg);
                        return;
                    } else {
                        // Records the id in UserHelper so that onCreate shows the right label the
                        // next time this screen opens.
                        UserHelper.getInstance().addBalckUser(chatUser.getUserId());
                        chatUser.setBlackState("1");
                        blackUserText.setText(getString(R.string.remove_black_user));
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>addBlackUser response Exception:" + e);
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(TAG, "=>addBlackUser VolleyError:" + error);
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the opposite of the current state as the target: with isSilent false it sends 1, with
     * isSilent true it sends 0. The local flag flips only after a success reply, so on failure the
     * controls keep their old state.
     */
    private void toggleSilent() {
        int opType=0;
        int chatId=0;
        if (chatType == 0) {
            chatId = chatUser.getUserId();
            opType = 0;
        } else {
            chatId = guildBean.getGuildId();
            opType = 1;
        }
        AppServerApi.getInstance(context).setBanStatus(isSilent?0:1,chatId,opType,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseResponse(s);
            }
            public void parseResponse(String response) {
                try {
                    JSONObject json = null;
                    Logger.debug(TAG, "=>switchSlent onResponse:" + response);
                    json = new JSONObject(response);
                    if (!"0".equals(json.optString("result"))) {
                        String errMsg = json.getString("errMsg");
                        Logger.debug(TAG, "=>switchSlent onResponse error:" + errMsg);
                        return;
                    } else {
                        // Inverts the flag as it stands when the reply arrives and sets both
                        // controls to match.
                        if (!isSilent) {
                            isSilent = true;
                            disturbToggle.setChecked(true);
                            disturbSwitch.setChecked(true);
                        } else {
                            isSilent = false;
                            disturbToggle.setChecked(false);
                            disturbSwitch.setChecked(false);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>switchSlent response Exception:" + e);
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(TAG, "=>switchSlent VolleyError:" + error);
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The request id is chosen by chatType, while the success path below updates the local list
     * and label using chatUser's id.
     */
    private void removeBlackUser(){
        int id = 0;
        if (chatType == 0) {
            id = chatUser.getUserId();
        } else {
            id = guildBean.getGuildId();
        }
        AppServerApi.getInstance(context).unbanUser(id,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parseResponse(s);
            }

            public void parseResponse(String response) {
                try {
                    JSONObject json = null;
                    Logger.debug(TAG, "=>delBlackUser onResponse:" + response);
                    json = new JSONObject(response);
                    if (!"0".equals(json.optString("result"))) {
                        String errMsg = json.getString("errMsg");
                        Logger.debug(TAG, "=>delBlackUser onResponse error:" + errMsg);
                        return;
                    } else {
                        // The reverse of addBlackUser: the peer leaves the local list and the
                        // state returns to "0", so the next click adds the peer again.
                        UserHelper.getInstance().delBalckUser(chatUser.getUserId());
                        chatUser.setBlackState("0");
                        blackUserText.setText(getString(R.string.add_black_user));
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "=>delBlackUser response Exception:" + e);
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(TAG, "=>delBlackUser VolleyError:" + error);
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the exit button, so the clear flag is never lost when the user
        // leaves with the system key.
        Intent intent = new Intent();
        intent.putExtra("clear", chatCleared);
        setResult(1003, intent);
        this.finish();
    }

    private void showClearDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(context,
                getResources().getString(R.string.warning), getResources().getString(R.string.are_you_sure_clear_chat_record),
                getResources().getString(R.string.ok), getResources()
                .getString(R.string.cancel));
        // The callback is set right after show(); no tap can be handled before this method returns
        // on the UI thread, so it is in place in time.
        dialog.show();
        dialog.setCallback(new ConfirmDialog.ConfirmCallback() {
            @Override
            public void doConfirm(String text) {
                dialog.dismiss();
                // Clears the stored messages through ChatMessageHelper with no server call.
                // Single-user chats clear by self and peer ids, guild chats by guild and self ids.
                if (chatType == 0) {
                    ChatMessageHelper.getInstance().clearUserMessage(0,selfUser.getUserId(),chatUser.getUserId());
                } else {
                    ChatMessageHelper.getInstance().clearGroupUserMessage(guildBean.getGuildId(),selfUser.getUserId());
                }
                Toast.makeText(context,getResources().getString(R.string.clear_cache_success),Toast.LENGTH_SHORT).show();
                // Set after the clear so that a later exit or Back reports it to the caller.
                chatCleared = true;
            }

            @Override
            public void doCancel() {
                dialog.dismiss();
            }
        });
    }
}
