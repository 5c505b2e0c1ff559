/*
 * Shows the saved download records in a RecyclerView and turns the user's task actions into calls
 * on DownloadActions, DownloadService2, FileUtil and DataBaseHelper. The list comes from
 * DataBaseHelper and is put in order by orderList. That same list object is handed to
 * DownLoadManagerAdapter, so an index into mDownloadEntitys is also the adapter position. Each
 * delete flow asks for confirmation in one shared ConfirmDialog2, then re-queries the database,
 * hands the new list to the adapter and refreshes the empty hint. Between onResume and onPause, a
 * local broadcast receiver updates the matching in-memory entity and redraws only that row when it
 * is on screen.
 */
package com.welvalix.ggame.fragment.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.download.DownLoadManagerAdapter;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ConfirmDialog2;
import com.welvalix.ggame.customview.DividerItemDecoration;
import com.welvalix.ggame.db.DownloadEntity;
import com.welvalix.ggame.gesture.TaskActionListener;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.service.DownloadService2;
import com.welvalix.ggame.util.DownloadActions;
import com.welvalix.ggame.util.DownloadStatusUtil;
import com.welvalix.ggame.util.FileUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the adapter's TaskActionListener, so the click, cancel, clear and pause/start-all
 * callbacks all arrive here and all work on mDownloadEntitys.
 */
public class DownloadManagerFragment extends Fragment implements TaskActionListener<DownloadEntity>{
    /**
     * Tag passed to Logger for this fragment's debug output.
     */
    public static String TAG = DownloadManagerFragment.class.toString();
    private ConfirmDialog2 mNoticeDialog;
    private DownloadReceiver mReceiver;
    /**
     * Two-decimal pattern used by getDownloadPerSize to print megabyte values.
     */
    private static final DecimalFormat DF = new DecimalFormat("0.00");
    /**
     * The whole list is replaced on each reload, and its order must match the adapter's, because
     * receiver updates look up rows by index in this list.
     */
    private List<DownloadEntity> mDownloadEntitys;// 从数据库中查询出来的多条download数据
    private DownLoadManagerAdapter mAdapter;// 任务管理适配器
    /**
     * Set in onResume and used by register and unRegister to reach LocalBroadcastManager.
     */
    private Context mContext;
    RecyclerView recyclerView;
    View mHintView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter and the first list are built here, before any view exists; onActivityCreated
        // later connects them to the RecyclerView.
        mAdapter = new DownLoadManagerAdapter();
        mAdapter.setOnItemClickListener(this);
        mDownloadEntitys = DataBaseHelper.getInstance().queryAllDownloadEntity();

        // Ordering is skipped when the query returns null or an empty list.
        if (mDownloadEntitys != null && !mDownloadEntitys.isEmpty()) {
            mDownloadEntitys = orderList(mDownloadEntitys);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_download_recycler_view, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mHintView = view.findViewById(R.id.hint);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(TAG,"=>onActivityCreated recyclerView=" + recyclerView);
        // The layout manager must be a LinearLayoutManager, because isCurrentListViewItemVisible
        // casts to that type.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        // The list loaded in onCreate is handed over now that the adapter is attached to a view.
        mAdapter.setData(mDownloadEntitys);

        // 显示提示
        showHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Captured before register, which needs a context for LocalBroadcastManager.
        mContext = getActivity();
        register();
        // The list is reloaded on every resume, because the receiver is unregistered while paused
        // and any progress events sent in that time were missed.
        mDownloadEntitys = orderList(DataBaseHelper.getInstance().queryAllDownloadEntity());
        if (mAdapter != null) {
            mAdapter.setData(mDownloadEntitys);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with register in onResume, so broadcasts only update the UI while the fragment is
        // resumed.
        unRegister();
    }

    /**
     * Shows the hint view when the current list is empty and hides it otherwise; each delete flow
     * calls it after reloading the list.
     */
    public void showHint() {
        if (mDownloadEntitys.isEmpty()) {
            mHintView.setVisibility(View.VISIBLE);
        }
        else {
            mHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the dialog lazily and then reuses it for all three confirm flows; resetViews runs on
     * each use before the caller sets the title, text and buttons.
     */
    private ConfirmDialog2 getmNoticeDialog() {
        if (mNoticeDialog == null)
            mNoticeDialog = new ConfirmDialog2(getActivity());
        mNoticeDialog.resetViews();
        return mNoticeDialog;
    }

    @Override
    public void onItemClick(View v, int position, DownloadEntity appInfo) {
        Logger.debug(TAG, "=> onItemClick(View v, int position, DownloadEntity appInfo)=> appInfo.getStatus()" + appInfo.getStatus());

        // Dispatches on the tapped entity's status: 1 or 3 stops the download, 6 installs the apk,
        // 7 launches the app by package name, and any other value starts the download again.
        if (appInfo.getStatus() == 3 ||
                appInfo.getStatus() == 1) {// 暂停任务
            DownloadActions.stopDownload(appInfo.getUrl(), getActivity());
        } else if (appInfo.getStatus() == 6) {// 安装apk
            DownloadActions.installApk(appInfo, getActivity());
        } else if (appInfo.getStatus() == 7) { // 启动曾经下载的应用
            DownloadActions.launchApp(getActivity(),appInfo.getPackageName());
        } else { // 继续任务
            DownloadActions.startDownload(appInfo.getUrl(), appInfo, getActivity());
        }
        // The list itself is not changed here; status changes come back later through
        // DownloadReceiver.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void cancelTask(View v, int position, final DownloadEntity appInfo) {
        // On confirm, the download is removed and the file at the entity's path is deleted
        // whenever that path is non-empty, with no checkbox involved; then the row is deleted and
        // the list is reloaded.
        final ConfirmDialog2 noticeDialog = getmNoticeDialog();
        noticeDialog.setTitleText(getString(R.string.download_task_delete_dialog_title));
        String value = getString(R.string.download_task_delete_dialog_content_start)
                + appInfo.getName() + getString(R.string.download_task_delete_dialog_content_end);
        noticeDialog.setContentText(value);
        noticeDialog.setButtons(getString(R.string.download_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismissDialog();
            }
        }, getString(R.string.download_dialog_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The download is removed before its file and database row are deleted.
                DownloadActions.removeDownload(appInfo.getUrl(),getActivity());
                // 删除已下载文件
                if (!TextUtils.isEmpty(appInfo.getFilePath())) {
                    FileUtil.deleteFile(appInfo.getFilePath());
                }

                DataBaseHelper.getInstance().deleteByUriDownloadEntity(appInfo);
                // The list is re-queried rather than having one item removed, so positions stay in
                // step with the database.
                mDownloadEntitys = DataBaseHelper.getInstance().queryAllDownloadEntity();
                if (mDownloadEntitys != null && !mDownloadEntitys.isEmpty()) {
                    mDownloadEntitys = orderList(mDownloadEntitys);
                }
                mAdapter.setData(mDownloadEntitys);
                mAdapter.notifyDataSetChanged();
                noticeDialog.dismissDialog();
                // Called last, so the hint appears when the last task has been removed.
                showHint();
            }
        });
        noticeDialog.showDialog();
    }

    @Override
    public void pauseOrStartAll() {
        // If any entity has status 4 or 0, only those entities are resumed; otherwise the service
        // pauses all downloads and each entity with status 1 or 3 is paused. For example, statuses
        // [1, 4, 6] resume only the 4, and statuses [1, 3, 6] pause both the 1 and the 3.
        boolean isStart = false;
        for (DownloadEntity downloadEntity : mDownloadEntitys) {
            if(downloadEntity.getStatus() == 4 ||
                    downloadEntity.getStatus() == 0){
                isStart = true;
                break;
            }
        }

        if(isStart){
            for (DownloadEntity downloadEntity : mDownloadEntitys) {
                if(downloadEntity.getStatus() == 4 ||
                        downloadEntity.getStatus() == 0){
                    DownloadActions.resumeDownload(downloadEntity,getActivity());
                }
            }
        }else{
            DownloadService2.pauseAllDownloads(getActivity());
            //stop
            for (DownloadEntity downloadEntity : mDownloadEntitys) {
                if(downloadEntity.getStatus() == 1 ||
                        downloadEntity.getStatus() == 3){
                    DownloadActions.pauseDownload(downloadEntity,getActivity());
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearSingle(View v, int position, final DownloadEntity appInfo) {
        // Like cancelTask, but the file is deleted only when the dialog's checkbox is ticked, and
        // DownloadActions.removeDownload is not called.
        final ConfirmDialog2 noticeDialog = getmNoticeDialog();
        noticeDialog.setTitleText(getString(R.string.download_task_delete_dialog_title_clear_single));
        String value = getString(R.string.download_task_delete_dialog_content_clear_single);
        noticeDialog.setContentText(value);
        noticeDialog.setCheckBoxText(getString(R.string.download_task_delete_dialog_file_both));
        noticeDialog.setButtons(getString(R.string.download_dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismissDialog();
            }
        }, getString(R.string.download_dialog_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除已下载文件
                if (noticeDialog.isCheckBoxChecked() && !TextUtils.isEmpty(appInfo.getFilePath())) {
                    FileUtil.deleteFile(appInfo.getFilePath());
                }
                DataBaseHelper.getInstance().deleteByUriDownloadEntity(appInfo);
                mDownloadEntitys = DataBaseHelper.getInstance().queryAllDownloadEntity();
                if (mDownloadEntitys != null && !mDownloadEntitys.isEmpty()) {
                    mDownloadEntitys = orderList(mDownloadEntitys);
                }
                mAdapter.setData(mDownloadEntitys);
                mAdapter.notifyDataSetChanged();
                noticeDialog.dismissDialog();
                showHint();
            }
        });
        noticeDialog.showDialog();
    }

    @Override
    public void clearAll() {
        // On confirm, deleteCompleteDownloadEntity removes the completed records from the
        // database, and the list is then re-queried.
        final ConfirmDialog2 noticeDialog = getmNoticeDialog();
        noticeDialog.setTitleText(getString(R.string.download_task_delete_dialog_title_all));
        String value = getString(R.string.download_task_delete_dialog_content_all);
        noticeDialog.setContentText(value);
        noticeDialog.setCheckBoxText(getString(R.string.download_task_delete_dialog_file_both));
        noticeDialog.setButtons(getString(R.string.download_dialog_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismissDialog();
                    }
                },
                getString(R.string.download_dialog_delete),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 删除已下载完成的文件
                        if (noticeDialog.isCheckBoxChecked()) {
                            // Iterates the in-memory list from before the reload, deleting files
                            // only for entities with status 6 or 7 and a non-empty path.
                            for (DownloadEntity downloadEntity : mDownloadEntitys) {
                                if((downloadEntity.getStatus() == 6 ||
                                        downloadEntity.getStatus() == 7)
                                        && !TextUtils.isEmpty(downloadEntity.getFilePath())){
                                    FileUtil.deleteFile(downloadEntity.getFilePath());
                                }
                            }
                        }

                        DataBaseHelper.getInstance().deleteCompleteDownloadEntity();
                        mDownloadEntitys = DataBaseHelper.getInstance().queryAllDownloadEntity();
                        mAdapter.setData(mDownloadEntitys);
                        mAdapter.notifyDataSetChanged();
                        noticeDialog.dismissDialog();
                        showHint();
                    }
                });
        noticeDialog.showDialog();
    }

    /**
     * Splits the list into finished entities (status 6 or 7) and all others, sorts the others by
     * progress from largest to smallest and the finished ones by total size from largest to
     * smallest, and returns a new list with the unfinished ones first. For example, [A 6 size 50,
     * B 3 progress 20, C 7 size 80, D 0 progress 60] becomes D, B, C, A. The input list is not
     * modified.
     */
    public List<DownloadEntity> orderList(List<DownloadEntity> list) {
        List<DownloadEntity> tempProgressList = new ArrayList<DownloadEntity>();
        List<DownloadEntity> tempSizeList = new ArrayList<DownloadEntity>();
        List<DownloadEntity> tempReturnList = new ArrayList<DownloadEntity>();
        for (DownloadEntity downloadEntity : list) {
            // 已下载的应用放入一个集合内
            if (downloadEntity.getStatus() == 6 ||
                    downloadEntity.getStatus() == 7) {
                tempSizeList.add(downloadEntity);
            } else { // 剩余的是没有下载成功的应用，放入一个集合内
                tempProgressList.add(downloadEntity);
            }
        }

        // 分别对下载成功和下载未成功的应用集合排序
        Collections.sort(tempSizeList, sizeComparator);
        // Collections.sort is stable, so entities that compare equal keep the order the database
        // query gave them.
        Collections.sort(tempProgressList, progressComparator);
        // 把两个集合添加到一个数组内（下载未成功的应用在前）
        tempReturnList.addAll(tempProgressList);
        tempReturnList.addAll(tempSizeList);

        return tempReturnList;
    }

    /**
     * Applied by orderList to the unfinished group only.
     */
    private static Comparator progressComparator = new Comparator<DownloadEntity>() {

        @Override
        public int compare(DownloadEntity lhs, DownloadEntity rhs) {
            // Orders unfinished tasks by progress, largest first. The getter values are compared:
            // 1 is returned when lhs is smaller, -1 when it is larger and 0 when they are equal,
            // so a larger lhs sorts earlier.
            return lhs.getProgress() < rhs.getProgress() ? 1
                    : (lhs.getProgress() > rhs.getProgress() ? -1 : 0);
        }
    };

    /**
     * Applied to the finished group, using the same descending pattern on getTotalSize:
     * compare(size 50, size 80) returns 1, so the 80 entry comes first.
     */
    private static Comparator sizeComparator = new Comparator<DownloadEntity>() {

        @Override
        public int compare(DownloadEntity lhs, DownloadEntity rhs) {
            return lhs.getTotalSize() < rhs.getTotalSize() ? 1
                    : (lhs.getTotalSize() > rhs.getTotalSize() ? -1 : 0);
        }
    };

    /**
     * A new receiver is created on each resume and listens only for the one action string, through
     * the process-local broadcast manager.
     */
    private void register() {
        mReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    private void unRegister() {
        if (mReceiver != null) {
            // Unregisters the receiver created by the last register call.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
    }

    /**
     * Matches each broadcast entity to the in-memory entity with the same URL and ignores
     * broadcasts for unknown URLs. For each status it copies the relevant fields into that entity,
     * and if the row is on screen it writes straight into the row's view holder instead of
     * rebinding the whole list.
     */
    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            if (action != null && action.equals("com.aspsine.multithreaddownload.demo:action_download_broad_cast")) {
                DownloadEntity appInfo = (DownloadEntity) data.getSerializableExtra("extra_app_info");
                if (appInfo != null) {
                    DownloadEntity downloadEntity = getDownloadEntity(appInfo);
                    if (downloadEntity != null) {
                        // The index in mDownloadEntitys, which equals the adapter position because
                        // the adapter holds this same list.
                        int position = getDownloadEntityPosition(appInfo);
                        switch (appInfo.getStatus()) {
                            case 0:
                                // Status 0 copies progress and the size text, and updates the
                                // status text, button, progress bar and size label.
                                downloadEntity.setStatus(0);
                                downloadEntity.setProgress(appInfo.getProgress());
                                downloadEntity.setDownloadPerSize(appInfo.getDownloadPerSize());
                                // 判断ListView中和当前position对应的item是否显示可见，如不可见则不程序更新UI
                                if (isCurrentListViewItemVisible(position)) {
                                    DownLoadManagerAdapter.AppViewHolder viewHolder = getViewHolder(position);
                                    viewHolder.tvStatus.setText(DownloadStatusUtil.getDownloadStatusText(0));
                                    viewHolder.btnDownload1.setmTvMnagerDown(0);
                                    viewHolder.progressBar.setProgress(downloadEntity.getProgress());
                                    viewHolder.tvDownloadPerSize.setText(downloadEntity.getDownloadPerSize());
                                }
                                break;
                            case 1:
                                // Status 1 changes only the status, status text and button state.
                                downloadEntity.setStatus(1);
                                if (isCurrentListViewItemVisible(position)) {
                                    DownLoadManagerAdapter.AppViewHolder viewHolder = getViewHolder(position);
                                    viewHolder.tvStatus.setText(DownloadStatusUtil.getDownloadStatusText(1));
                                    viewHolder.btnDownload1.setmTvMnagerDown(1);
                                }
                                break;
                            case 3:
                                // Status 3 copies progress and the size text, then updates all
                                // four row views.
                                downloadEntity.setStatus(3);
                                downloadEntity.setProgress(appInfo.getProgress());
                                downloadEntity.setDownloadPerSize(appInfo.getDownloadPerSize());
                                if (isCurrentListViewItemVisible(position)) {
                                    DownLoadManagerAdapter.AppViewHolder viewHolder = getViewHolder(position);
                                    viewHolder.tvDownloadPerSize.setText(downloadEntity.getDownloadPerSize());
                                    viewHolder.progressBar.setProgress(downloadEntity.getProgress());
                                    viewHolder.tvStatus.setText(DownloadStatusUtil.getDownloadStatusText(3));
                                    viewHolder.btnDownload1.setmTvMnagerDown(3);
                                }
                                break;
                            case 4:
                                // Status 4 keeps the existing size text and shows it again next to
                                // the new status.
                                downloadEntity.setStatus(4);
                                if (isCurrentListViewItemVisible(position)) {
                                    DownLoadManagerAdapter.AppViewHolder viewHolder = getViewHolder(position);
                                    viewHolder.tvStatus.setText(DownloadStatusUtil.getDownloadStatusText(4));
                                    viewHolder.btnDownload1.setmTvMnagerDown(4);
                                    viewHolder.tvDownloadPerSize.setText(downloadEntity.getDownloadPerSize());
                                }
                                break;
                            case 5:
                                downloadEntity.setStatus(5);
                                // Status 5 clears the size text, both in the entity and on screen.
                                downloadEntity.setDownloadPerSize("");
                                if (isCurrentListViewItemVisible(position)) {
                                    DownLoadManagerAdapter.AppViewHolder viewHolder = getViewHolder(position);
                                    viewHolder.tvStatus.setText(DownloadStatusUtil.getDownloadStatusText(5));
                                    viewHolder.tvDownloadPerSize.setText("");
                                    viewHolder.btnDownload1.setmTvMnagerDown(5);
                                }
                                break;
                            case 6:
                                // Status 6 moves the entity into the finished group, so after
                                // copying the fields the whole list is reloaded from the database
                                // and re-sorted, and the adapter is fully refreshed rather than
                                // one row updated.
                                downloadEntity.setStatus(6);
                                downloadEntity.setProgress(appInfo.getProgress());
                                downloadEntity.setDownloadPerSize(appInfo.getDownloadPerSize());
                                downloadEntity.setFilePath(appInfo.getFilePath());
                                downloadEntity.setAppVersion(appInfo.getAppVersion());
                                downloadEntity.setPackageName(appInfo.getPackageName());

                                mDownloadEntitys = orderList(DataBaseHelper.getInstance().queryAllDownloadEntity());
                                mAdapter.setData(mDownloadEntitys);
                                mAdapter.notifyDataSetChanged();
                                break;
                            case 7:
                                // Status 7 only switches the visible row's button; the in-memory
                                // entity is left as it was.
                                if (isCurrentListViewItemVisible(position)) {
                                    DownLoadManagerAdapter.AppViewHolder viewHolder = getViewHolder(position);
                                    viewHolder.btnDownload1.setmTvMnagerDown(7);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据数据源的position返回需要显示的的view
     *
     * @param position
     * @return
     */
    private DownLoadManagerAdapter.AppViewHolder getViewHolder(int position) {
        // findViewHolderForLayoutPosition returns null when no laid-out holder exists at that
        // position, so every caller checks visibility first.
        return (DownLoadManagerAdapter.AppViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
    }

    /**
     * 判断当前item是否可见
     *
     * @param position
     * @return
     */
    private boolean isCurrentListViewItemVisible(int position) {
        // True when the position lies between the first and last visible positions, inclusive. For
        // example, with first 2 and last 6, position 4 is visible and position 7 is not.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();

        return first <= position && position <= last;
    }

    private String getDownloadPerSize(long completeSize, long fileSize) {
        // Converts byte counts to megabytes. For example, 5242880 and 10485760 give
        // "5.00M/10.00M".
        return DF.format((float) completeSize / 1024 / 1024) + "M/" + DF.format((float) fileSize / 1024 / 1024) + "M";
    }

    public DownloadEntity getDownloadEntity(DownloadEntity appInfo) {
        // Linear search by URL that returns the first match, or null when none matches; appInfo
        // must have a non-null URL.
        for (DownloadEntity downloadEntity : mDownloadEntitys) {
            if (appInfo.getUrl().equals(downloadEntity.getUrl())) {
                return downloadEntity;
            }

        }
        return null;
    }

    public int getDownloadEntityPosition(DownloadEntity info) {
        // Same URL match as getDownloadEntity, but returns the index, or -1 when no entity
        // matches.
        for (int i = 0; i < mDownloadEntitys.size(); i++) {
            if (info.getUrl().equals(mDownloadEntitys.get(i).getUrl())) {
                return i;
            }

        }
        return -1;
    }

    private View findViewInViewGroupById(ViewGroup viewGroup, int id) {
        // Searches depth-first by id; when a child is a ViewGroup, the result of searching inside
        // it is returned at once, so later siblings are not examined.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view.getId() == id) {
                return view;
            }
            if (view instanceof ViewGroup) {
                return findViewInViewGroupById(((ViewGroup) view), id);
            }
        }
        return null;
    }
}
