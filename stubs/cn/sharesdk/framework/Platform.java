/* Stand-in for the (not served) ShareSDK framework: a platform that sends nothing out and
 * reports the share it was given back to its listener: completed (onComplete with the params);
 * the same text twice in a row is refused as a duplicate publication; WeChat platforms report
 * that no WeChat client is installed (there is none here). */
package cn.sharesdk.framework;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;

    final String name;
    private PlatformActionListener listener;
    private Object lastText;

    protected Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void share(ShareParams params) {
        // With no listener nothing happens. ShareSDK performs the share whether or not a listener
        // is set.
        if (listener == null) {
            return;
        }
        Object text = params.params.get("text");
        if (name.startsWith("Wechat")) {
            listener.onError(this, ACTION_SHARE, new WechatClientNotExistException());
        } else if (text != null && text.equals(lastText)) {
            listener.onError(this, ACTION_SHARE, new Throwable("prevent duplicate publication"));
        } else {
            lastText = text;
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params.params));
        }
    }

    public static class ShareParams {
        final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setComment(String comment) {
            params.put("comment", comment);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }
    }
}
