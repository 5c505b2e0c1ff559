/*
 * Persists app settings and session data in one private SharedPreferences file named "setting",
 * reached through a lazily created singleton. Plain values use put/get pairs whose getters supply
 * a default when a key was never written, and every write is committed synchronously. The
 * logged-in UserBean and the user's GuildBean are stored as Java-serialized bytes turned into a
 * URL-encoded string. Their getters reverse those steps and return null if anything fails.
 */
package com.welvalix.ggame.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.bean.guild.GuildBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SettingPreference {
    private SharedPreferences preferences;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SettingPreference instance = null;

    private SettingPreference(Context context) {
        this.preferences = context.getSharedPreferences("setting", context.MODE_PRIVATE);
    }

    public void setKeyboardHeight(int keyboardHeight) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("key_board_height", keyboardHeight);
        // commit writes to disk synchronously and returns a success flag, which is ignored here.
        // Every setter in this class follows the same pattern.
        editor.commit();
    }

    public int getKeyboardHeight() {
        return preferences.getInt("key_board_height", 0);
    }

    public void setUuidToken(String uuidToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("uuid_token", uuidToken);
        editor.commit();
    }

    public String getUuidToken() {
        return preferences.getString("uuid_token", "");
    }

    /**
     * Only the context from the first call is used, and only to open the preferences; later calls
     * return the same instance whatever context they pass.
     */
    public static SettingPreference getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingPreference.class) {
                if (instance == null)
                    instance = new SettingPreference(context);
            }
        }
        return instance;
    }


    public void setLoginSuccessData(String suData) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("login_success_data", suData);
        editor.commit();
    }

    public String getLoginSuccessData() {
        return preferences.getString("login_success_data", "");
    }

    public void setAddCityData(String cityData) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("add_city_data", cityData);
        editor.commit();
    }

    public void setPhone(String phone) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("phone", phone);
        editor.commit();
    }

    public String getPhone() {
        return preferences.getString("phone", "");
    }

    /**
     * 保存用户JSESSION_ID
     */
    public void setJSessionId(String jSessionId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_jsessionId", jSessionId);
        editor.commit();
    }

    public String getJSessionId() {
        Logger.debug("SettingPreference", "=>getJSessionID...");
        return preferences.getString("user_jsessionId", "");
    }

    public void setChannelCode(String channelCode) {
        Logger.debug("SettingPreference", "=>setChannelCode...channelCode:" + channelCode);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("channel_code", channelCode);
        editor.commit();
    }

    public void setThirdLogin(boolean isThirdLogin) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_third_login", isThirdLogin);
        editor.commit();
    }

    public boolean isThirdLogin() {
        return preferences.getBoolean("is_third_login", false);
    }

    public void setFirstEnterSplash(boolean isfirstEnterSplash) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_first_enter_splash", isfirstEnterSplash);
        editor.commit();
    }

    public boolean isFirstEnterSplash() {
        // Defaults to true, so a fresh install reads true until setFirstEnterSplash(false) is
        // stored.
        return preferences.getBoolean("is_first_enter_splash", true);
    }

    public void setOpenPosition(boolean isOpenPosition) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_open_position", isOpenPosition);
        editor.commit();
    }

    public void setOpenPush(boolean isOpenPush) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_open_push", isOpenPush);
        editor.commit();
    }

    public boolean isStatePlugged() {
        return preferences.getBoolean("is_state_plugged", false);
    }

    /**
     * A null or empty key returns 0 without reading anything, and setFloat with such a key writes
     * nothing.
     */
    public float getFloat(String key) {
        if (!TextUtils.isEmpty(key)) {
            return preferences.getFloat(key, 0f);
        } else
            return 0;
    }

    public void setFloat(String key, float value) {
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    /**
     * Position and push both default to on when they have never been set.
     */
    public boolean isOpenPosition() {
        return preferences.getBoolean("is_open_position", true);
    }

    public boolean isOpenPush() {
        return preferences.getBoolean("is_open_push", true);
    }

    /*
    记录用户登录信息
     */
    public void setLoginUser(UserBean user) {
        // ISO-8859-1 maps each byte value 0 to 255 to exactly one char, so getBytes("ISO-8859-1")
        // in getLoginUser restores the serialized bytes exactly. URL encoding then turns them into
        // plain ASCII for storage. If any step throws before commit, the editor is discarded and
        // the previously stored value stays.
        String userStr = "";
        try {
            SharedPreferences.Editor editor = preferences.edit();
            // 实例化序列化对象
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(os);
            // 序列化对象
            oos.writeObject(user);
            userStr = os.toString("ISO-8859-1");
            userStr = URLEncoder.encode(userStr, "UTF-8");
            // 关闭序列化对象
            editor.putString("login_user_info", userStr);
            oos.close();
            os.close();
            editor.commit();
            Logger.debug("SettingPreference", "serialize str =" + userStr);
        } catch (Exception e) {

            Logger.debug("SettingPreference", "serialize str =null");
        }
    }

    /*
    记录用户行会信息
        */
    public void setMyGuild(GuildBean guildBean) {
        // Uses the same encoding as setLoginUser, under the key my_guild_info.
        String userStr = "";
        try {
            SharedPreferences.Editor editor = preferences.edit();
            // 实例化序列化对象
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(os);
            // 序列化对象
            oos.writeObject(guildBean);
            userStr = os.toString("ISO-8859-1");
            userStr = URLEncoder.encode(userStr, "UTF-8");
            // 关闭序列化对象
            editor.putString("my_guild_info", userStr);
            oos.close();
            os.close();
            editor.commit();
            Logger.debug("SettingPreference", "serialize str =" + userStr);
        } catch (Exception e) {

            Logger.debug("SettingPreference", "serialize str =null");
        }
    }

    /*
    获取用户登录信息
     */
    public UserBean getLoginUser() {
        // Reverses setLoginUser in order: URL-decode, take the ISO-8859-1 bytes, then deserialize.
        // Any failure returns null, including a key that was never written or stored bytes that no
        // longer match the UserBean class.
        String tmp = preferences.getString("login_user_info", "");
        UserBean user = null;
        try {
            tmp = URLDecoder.decode(tmp, "UTF-8");
            // 取得序列化的字符串
            ByteArrayInputStream is = new ByteArrayInputStream(tmp.getBytes("ISO-8859-1"));
            // 实例化反序列化对象
            ObjectInputStream ois = new ObjectInputStream(is);
            // 反序列化对象
            user = (UserBean) ois.readObject();
            ois.close();
            is.close();
        } catch (Exception e) {
            Logger.debug("SettingPreference", "getLoginUser error ==>..." + e.toString());
            user = null;
        }
        return user;
    }

    public void setGameShow(int gameShow) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("game_show", gameShow);
        editor.commit();
    }

    public int getGameShow() {
        // Defaults to 1 when it has never been set.
        return preferences.getInt("game_show", 1);
    }

    /**
     * 获取行会
     */
    public GuildBean getMyGuild() {
        // Mirrors getLoginUser for the my_guild_info key and also returns null when any step
        // fails.
        String tmp = preferences.getString("my_guild_info", "");
        GuildBean guildBean = null;
        try {
            tmp = URLDecoder.decode(tmp, "UTF-8");
            // 取得序列化的字符串
            ByteArrayInputStream is = new ByteArrayInputStream(tmp.getBytes("ISO-8859-1"));
            // 实例化反序列化对象
            ObjectInputStream ois = new ObjectInputStream(is);
            // 反序列化对象
            guildBean = (GuildBean) ois.readObject();
            ois.close();
            is.close();
        } catch (Exception e) {
            Logger.debug("SettingPreference", "getLoginUser error ==>..." + e.toString());
            guildBean = null;
        }
        return guildBean;
    }
}
