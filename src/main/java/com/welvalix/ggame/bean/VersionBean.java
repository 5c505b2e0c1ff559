package com.welvalix.ggame.bean;

import java.io.Serializable;

/**
 * Reply of the version check: version like "1.05", notice title and text, forceUpdate ("0" =
 * optional) and the APK address.
 */
public class VersionBean implements Serializable {
    /**
     * A string like "1.05". Compare numerically, because as text "1.10" sorts before "1.9".
     */
    private String version;
    private String title;
    private String content;
    /**
     * A string flag; compare it with "0", since it is not a boolean.
     */
    private String forceUpdate;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
