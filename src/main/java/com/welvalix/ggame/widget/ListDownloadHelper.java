/*
 * Binds download progress buttons in list rows to download entities keyed by game URL, and redraws
 * a row's button when a download broadcast arrives. bindList hands over the row beans and the
 * ListView, and onBroadcast relies on both. bindButton takes the entity cached in the inherited
 * downloadEntities map, or builds a zeroed one from the bean. It then tags the button with that
 * entity and refreshes the button. onBroadcast matches the broadcast entity's URL against the
 * beans, caches the entity, and updates that row's button only when the row is on screen.
 */
package com.welvalix.ggame.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.db.DownloadEntity;
import com.welvalix.ggame.util.DownloadStatusUtil;
import com.welvalix.ggame.util.ViewHolderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在ListView 里面的下载按钮
 */
public class ListDownloadHelper extends AbstractDownloadView {

    /**
     * Row data in adapter order, used by onBroadcast to turn a matching bean index into a ListView
     * position. It starts empty, so broadcasts that arrive before bindList find no row and change
     * nothing.
     */
    List<GameBean> beans = new ArrayList<GameBean>();




    public ListDownloadHelper(Context context) {
        super(context);
    }

    @Override
    public void setupViews() {

        // Sets the inherited state field to 0; MapDownloadHelper sets it to 1 instead.
        state = 0;
    }

    @Override
    public void refreshData() {
        if (listView!=null){
        }
    }


    @Override
    public void bindButton(GameBean bean, AnimDownloadProgressButton button) {


        // A bean with no URL gets the fixed fallback URL written into the bean itself. The map
        // lookups and the equals check below then have a non-null key, and later binds of the same
        // bean see the same URL.
        if (bean != null && bean.getGameUrl() == null) {
            bean.setGameUrl("http://files.example/");
        }

        DownloadEntity downloadEntity;


        // Only entities that have come in through onBroadcast are in downloadEntities, so a row
        // with no download activity yet takes the else branch.
        if (findEntity(bean.getGameUrl()) != null) {
            downloadEntity = findEntity(bean.getGameUrl());
            Logger.debug(TAG, "=>loadAnimDownloadProgressButton =>if=> downloadEntity.name=" + downloadEntity.getName());
        } else {

            // The freshly built entity starts at status 0 and progress 0 and is not put into
            // downloadEntities. It lives only on the button tag.
            downloadEntity = DownloadStatusUtil.createDownloadEntity(bean);
            downloadEntity.setStatus(0);
            downloadEntity.setProgress(0);
            Logger.debug(TAG, "=>loadAnimDownloadProgressButton =>else=> downloadEntity.name=" + downloadEntity.getName());
        }

        // The tag is set before the branch so that findEntity(Object) can read an entity back from
        // this button even in the fallback case.
        button.setTag(downloadEntity);
        Logger.debug(TAG, "=>loadAnimDownloadProgressButton =>downloadEntity.getGameUrl()=+" + downloadEntity.getUrl());

        // For the fallback URL the button only shows the please_wait2 text with the entity's
        // progress. It gets no click listener and no updateButtonState call.
        if (bean.getGameUrl().equals("http://files.example/")){
            button.setProgressText(context.getString(R.string.please_wait2), downloadEntity.getProgress(), false);

        }else{
            button.setOnClickListener(new ProgressButtonClickListener());
            updateButtonState(button, downloadEntity);
        }


    }

    @Override
    public void bindList(List<GameBean> beans, ListView list) {
        this.beans = beans;
        this.listView = list;
    }

    /**
     * Returns null when no broadcast has yet been cached for this URL.
     */
    public DownloadEntity findEntity(String url) {
        if (downloadEntities.containsKey(url)) {
            return downloadEntities.get(url);

        } else {
            return null;
        }
    }

    @Override
    public DownloadEntity findEntity(Object object) {
        // The object must be an AnimDownloadProgressButton carrying a DownloadEntity tag, as set
        // by bindButton, or the casts fail. The cached entity from the latest broadcast wins over
        // the tag.
        DownloadEntity entity = (DownloadEntity) ((AnimDownloadProgressButton) object).getTag();
        if(downloadEntities.containsKey(entity.getUrl())){
            return downloadEntities.get(entity.getUrl());
        }
        return entity;
    }




    @Override
    public void onBroadcast(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action == null)
            return;
        if (action
                .equals("com.aspsine.multithreaddownload.demo:action_download_broad_cast")) {
            // The entity arrives as a Serializable extra under extra_app_info. A missing extra
            // ends the handling.
            final DownloadEntity appInfo = (DownloadEntity) intent
                    .getSerializableExtra("extra_app_info");
            if (appInfo == null) {
                return;
            }
            int itemIndex = -1;

            // A linear scan takes the first bean with the same URL. Header rows are added because
            // ListView positions count them; with 2 headers, bean index 3 becomes position 5.
            for (int i = 0; i < beans.size(); i++) {
                String gameUrl = beans.get(i).getGameUrl();
                if (gameUrl != null && gameUrl.equals(appInfo.getUrl())) {
                    itemIndex = i + listView.getHeaderViewsCount();
                    break;
                }
            }

            // When no bean matches, the entity is not cached either, because the put sits inside
            // this branch.
            if (itemIndex != -1) {


                downloadEntities.put(appInfo.getUrl(), appInfo);

                int status = appInfo.getStatus();

                Log.d(TAG, "=>deal  status =" + status + "=>itemIndex=" + itemIndex);

                int visiblePositionFirst = listView.getFirstVisiblePosition();



                int visiblePositionLast = listView.getLastVisiblePosition();



                // The check is inclusive at both ends. With first visible 4 and last visible 9,
                // position 5 passes and position 10 is skipped. Off-screen rows pick up the cached
                // entity when they are bound again.
                if ((itemIndex-visiblePositionFirst >=0)&&(visiblePositionLast-itemIndex >=0)){//如果范围内才更新。

                    Logger.info(TAG, "=>deal  status =" + status + "=>itemIndex=" + itemIndex+
                            "=>visiblePositionFirst="+visiblePositionFirst+"=>visiblePositionLast="+visiblePositionLast+
                             "=>mListView.getHeaderViewsCount()"+ listView.getHeaderViewsCount());
                    View currentView = null;
                    if (listView.getHeaderViewsCount() > 0) {
                        // getChildAt counts only the attached children, so the first visible
                        // position is subtracted. Position 5 with first visible 4 gives child
                        // index 1.
                        currentView = listView.getChildAt(itemIndex
                                - visiblePositionFirst);
                    } else {
                        currentView = listView.getChildAt(itemIndex
                                - visiblePositionFirst);
                    }


                    // The row's download button is found by the id game_down_load through
                    // ViewHolderUtil, then redrawn with the broadcast entity.
                    AnimDownloadProgressButton downButton = (AnimDownloadProgressButton) ViewHolderUtil.findViewCached(currentView,R.id.game_down_load);
                    updateButtonState(downButton, appInfo);
                }

            }
        } else {
            return;
        }
    }

}
