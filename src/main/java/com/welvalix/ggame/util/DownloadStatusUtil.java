package com.welvalix.ggame.util;

import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.db.DownloadEntity;
import com.welvalix.ggame.enumeration.DownloadMangerEnum;

/**
 * Download rows: a new row for a game, and the label of each status (0 not started/cancelled,
 * 1 connecting, 3 downloading, 4 paused, 5 failed, 6 downloaded, 7 installed; see DownloadMangerEnum).
 */
public class DownloadStatusUtil {

    public static DownloadEntity createDownloadEntity(GameBean game) {
        DownloadEntity entity = new DownloadEntity();
        entity.setName(game.getGameName());
        entity.setDownloadUrl(game.getGameUrl());
        entity.setImage(game.getGameLogoUrl());
        entity.setGameId(String.valueOf(game.getGameId()));
        // The game's size is in MB; the entity's total, like the one the download reports, in bytes.
        entity.setTotalSize((int) (game.getGameSize() * 1024 * 1024));
        entity.setStatus(0);
        entity.setProgress(0);
        entity.setUpdateTime(System.currentTimeMillis());
        return entity;
    }

    /** The status line's text resource, the same one the download manager's rows are bound with. */
    public static int getDownloadStatusText(int status) {
        return DownloadMangerEnum.getTextInitResByStatus(status);
    }
}
