/*
 * Keeps download buttons and game beans in maps keyed by game URL, so download status can reach a
 * button without any ListView. bindButton registers the first button and the first bean seen for
 * each URL. onBroadcast looks up the button for the broadcast URL, re-tags it and updates it.
 * refreshData walks every registered button and redraws it from the cached entity, or from a fresh
 * zeroed entity built from the stored bean.
 */
package com.welvalix.ggame.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ListView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.db.DownloadEntity;
import com.welvalix.ggame.util.DownloadStatusUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按游戏地址保存下载按钮，不依赖ListView
 */
public class MapDownloadHelper extends AbstractDownloadView {

    /**
     * Log tag for this class, used in place of the inherited TAG.
     */
    public static String TAG2 = MapDownloadHelper.class.getSimpleName();

    /**
     * Holds the first bean bound per URL; refreshData uses it to rebuild entities for URLs that
     * have no cached entity.
     */
    public Map<String, GameBean> beansByUrl = new HashMap<String, GameBean>();

    public MapDownloadHelper(Context context) {
        super(context);
    }

    @Override
    public void setupViews() {


        // Sets the inherited state field to 1, where ListDownloadHelper uses 0.
        state = 1;
    }


    @Override
    public void refreshData() {


        // With no registered buttons this does nothing.
        if (progressButtons != null && progressButtons.size() > 0) {


            for (String url : progressButtons.keySet()) {
                DownloadEntity downloadEntity = null;

                // Without a cached entity, an entity is rebuilt from the bean that bindButton
                // stored, with status and progress reset to 0.
                if (downloadEntities.containsKey(url)) {
                    downloadEntity = downloadEntities.get(url);
                } else {
                    downloadEntity = DownloadStatusUtil.createDownloadEntity(beansByUrl.get(url));
                    downloadEntity.setStatus(0);
                    downloadEntity.setProgress(0);
                }
                // Re-tagging keeps findEntity(Object), which reads only the tag, in step with what
                // the button shows. invalidate then forces a redraw.
                progressButtons.get(url).setTag(downloadEntity);
                updateButtonState(progressButtons.get(url), downloadEntity);

                progressButtons.get(url).invalidate();
            }
        }
    }


    @Override
    public void bindButton(GameBean bean, AnimDownloadProgressButton button) {


        // A bean with no URL gets the fixed fallback URL written into the bean, so the lookups and
        // the equals check below have a non-null key.
        if (bean != null && bean.getGameUrl() == null) {
            bean.setGameUrl("http://files.example/");
        }

        DownloadEntity downloadEntity;


        if (findEntity(bean.getGameUrl()) != null) {
            downloadEntity = findEntity(bean.getGameUrl());
        } else {

            // The new entity starts at status 0 and progress 0 and is not cached in
            // downloadEntities.
            downloadEntity = DownloadStatusUtil.createDownloadEntity(bean);

            downloadEntity.setStatus(0);
            downloadEntity.setProgress(0);
        }

        Logger.debug(TAG2, "=>loadAnimDownloadProgressButton =>downloadEntity.getUrl()=+" + bean.getGameUrl());


        // For the fallback URL the button only shows please_wait text. It gets no tag and no
        // listener, so findEntity(Object) returns whatever tag the button already carries.
        if (bean.getGameUrl().equals("http://files.example/")) {
            button.setProgressText(context.getString(R.string.please_wait), downloadEntity.getProgress(), false);

        } else {
            updateButtonState(button, downloadEntity);
            button.setTag(downloadEntity);
            button.setOnClickListener(new ProgressButtonClickListener());
        }


        // Only the first button bound for a URL is kept. A later button with the same URL is drawn
        // here but is never updated by onBroadcast or refreshData.
        if (!progressButtons.containsKey(downloadEntity.getUrl())) {
            progressButtons.put(downloadEntity.getUrl(), button);
        }

        // The first bean per URL is kept, in the same way as the buttons.
        if (!beansByUrl.containsKey(bean.getGameUrl())) {
            beansByUrl.put(bean.getGameUrl(), bean);
        }

    }

    /**
     * Nothing to store, because updates go through the URL maps, not list positions.
     */
    @Override
    public void bindList(List<GameBean> beans, ListView list) {


    }

    /**
     * Returns null for a URL that no button was bound under.
     */
    public AnimDownloadProgressButton findButton(String gameUrl) {
        if (progressButtons.containsKey(gameUrl)) {
            return progressButtons.get(gameUrl);

        } else {
            return null;
        }
    }

    public DownloadEntity findEntity(String url) {
        if (downloadEntities.containsKey(url)) {
            return downloadEntities.get(url);

        } else {
            return null;
        }
    }


    @Override
    public DownloadEntity findEntity(Object object) {
        // Returns the button tag directly, with no map lookup. The tag stays current because
        // onBroadcast and refreshData re-tag the button.
        return (DownloadEntity) ((AnimDownloadProgressButton) object).getTag();
    }


    @Override
    public void onBroadcast(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action == null)
            return;
        if (action
                .equals("com.aspsine.multithreaddownload.demo:action_download_broad_cast")) {
            final DownloadEntity appInfo = (DownloadEntity) intent
                    .getSerializableExtra("extra_app_info");
            // Broadcasts for URLs with no registered button are ignored. The broadcast entity is
            // not written to downloadEntities here.
            if (appInfo == null || findButton(appInfo.getUrl()) == null) {
                return;
            }
            int status = appInfo.getStatus();
            Log.d(TAG2, "deal  status =" + status);
            // The tag is replaced before the redraw so that the click listener and
            // findEntity(Object) see the broadcast entity.
            findButton(appInfo.getUrl()).setTag(appInfo);
            updateButtonState(findButton(appInfo.getUrl()), appInfo);

        } else {
            return;
        }
    }

}
