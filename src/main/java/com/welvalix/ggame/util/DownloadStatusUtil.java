package com.welvalix.ggame.util;

import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.db.DownloadEntity;

/**
 * Download rows: a new row for a game, and the label of each status (0 not started/cancelled,
 * 1 connecting, 3 downloading, 4 paused, 5 failed, 6 downloaded, 7 installed).
 */
public class DownloadStatusUtil {

    public static DownloadEntity createDownloadEntity(GameBean game) {
        DownloadEntity entity = new DownloadEntity();
        entity.setName(game.getGameName());
        entity.setDownloadUrl(game.getGameUrl());
        entity.setImage(game.getGameLogoUrl());
        entity.setGameId(String.valueOf(game.getGameId()));
        entity.setStatus(0);
        entity.setProgress(0);
        entity.setUpdateTime(System.currentTimeMillis());
        return entity;
    }

    public static String getDownloadStatusText(int status) {
        switch (status) {
            case 1:
                return "连接中";
            case 3:
                return "下载中";
            case 4:
                return "已暂停";
            case 5:
                return "下载失败";
            case 6:
                return "下载完成";
            case 7:
                return "已安装";
            default:
                return "未下载";
        }
    }
}
