/*
 * Starts or resumes game downloads through DownloadService2 from a lazily created singleton.
 * startDownload first rejects a game with no download URL. It then looks up local download records
 * by URL and update time and starts a new download only when none match, using an entity built by
 * DownloadStatusUtil; otherwise it tells the user the file already exists. resumeDownload skips
 * that lookup and restarts the entity it is given.
 */
package com.welvalix.ggame.util;

import android.content.Context;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.db.DownloadEntity;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.service.DownloadService2;

import java.util.List;

public class DownloadManager2 {
    private static DownloadManager2 instance;

    private DownloadManager2() {
    }

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 开始下载游戏
     *
     * @param mData 游戏数据
     * @param mContext
     */
    public void startDownload(final GameBean mData, Context mContext ) {
            if (mData == null || mData.getGameUrl() == null || mData.getGameUrl().equals("")) {
                Toast.makeText(mContext, mContext.getString(R.string.down_load_erro), Toast.LENGTH_SHORT).show();
                return;
            }

            //判断下载列表是否存在
            List<DownloadEntity> downloadList = DataBaseHelper.getInstance().queryDownloadByURLEntity(mData.getGameUrl(), mData.getGameUpdateTime());
            // Matching on update time as well as URL lets a newer build at the same URL download
            // again, while an identical one is refused.
            if (downloadList.isEmpty()) {
                Toast.makeText(mContext, mContext.getString(R.string.down_loading), Toast.LENGTH_SHORT).show();
                DownloadService2.startDownload(mContext, mData.getGameUrl(), DownloadStatusUtil.createDownloadEntity(mData));
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.down_file_exist), Toast.LENGTH_SHORT).show();
            }

    }



    public void resumeDownload(DownloadEntity downloadEntity, Context mContext) {
        if (downloadEntity == null || downloadEntity.getUrl() == null || downloadEntity.getUrl().equals("")) {
            Toast.makeText(mContext, mContext.getString(R.string.down_load_erro), Toast.LENGTH_SHORT).show();
            return;
        }

        // There is no duplicate check here, so resuming an entity restarts it even if a record
        // already exists.
        DownloadService2.startDownload(mContext, downloadEntity.getUrl(), downloadEntity);
    }

}
