package com.welvalix.ggame.bean;

import java.io.Serializable;

/**
 * Payload of a scanned "ggameqr://" link: what kind of page it names (0 game, 1 guild, 2 user,
 * the same codes JumpUtil.startQRCodeActivity is given) and that page's id.
 */
public class QRCodeBean implements Serializable {
    private int type;
    /**
     * A string; a caller that needs a number must parse it and handle bad input.
     */
    private String id;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
