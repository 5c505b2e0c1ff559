/*
 * RecyclerView adapter that shows DownloadEntity rows from download_item_view and passes every
 * button press to a TaskActionListener. bindData splits rows into two modes by status: status 6 or
 * 7 gets the version-and-size line and a clearSingle button, and any other status gets progress,
 * status text and a cancelTask button. Section headers are drawn inline in a row rather than as
 * separate view types. A header appears at position 0 and at the first 6/7 row that follows a row
 * of any other status. setData only swaps the stored list, so the caller has to notify the adapter
 * afterwards.
 */
package com.welvalix.ggame.adapter.download;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welvalix.ggame.R;
import com.welvalix.ggame.gesture.TaskActionListener;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.PackageUtil;
import com.welvalix.ggame.db.DownloadEntity;
import com.welvalix.ggame.enumeration.DownloadMangerEnum;
import com.welvalix.ggame.widget.DownloadManagerBtnWidget;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DownLoadManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static String TAG = DownLoadManagerAdapter.class.getSimpleName();
    /**
     * May stay null; every click handler checks it before forwarding, so clicks do nothing until
     * setOnItemClickListener is called.
     */
    private TaskActionListener mListener;

    /**
     * Owned by the adapter. setData copies the entries into it, so later edits to the caller's
     * list are not seen here.
     */
    private List<DownloadEntity> mAppInfos = new ArrayList<>();
    public void setOnItemClickListener(TaskActionListener listener) {
        this.mListener = listener;
    }


    /**
     * Clears first and then adds, so duplicate entries in the input are kept as separate rows. A
     * null list makes addAll throw after the old rows have already been cleared.
     */
    public void setData(List<DownloadEntity> list) {
        mAppInfos.clear();
        mAppInfos.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the row takes its layout params from the parent
        // while RecyclerView stays in charge of adding it.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item_view, parent, false);
        final AppViewHolder viewHolder = new AppViewHolder(root);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns AppViewHolder.
        bindData((AppViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return mAppInfos.size();
    }

    /**
     * Holders are recycled, so every listener, visibility and text has to be set again on each
     * call. The final position and appInfo are captured by the click handlers, which therefore
     * report the row as it was when it was bound.
     */
    private void bindData(AppViewHolder holder, final int position) {
        final DownloadEntity appInfo = mAppInfos.get(position);
        holder.tvName.setText(appInfo.getName());
        Logger.debug(TAG, "=>getItemCount =>appInfo.getImage() =" + appInfo.getImage());
        Logger.debug(TAG, "=>GAME_TYPE  =" + appInfo.getActivateType());
        // Progress is set for every row, even when the bar is hidden below in the 6/7 mode.
        holder.progressBar.setProgress(appInfo.getProgress());

        if (appInfo.getActivateType() == 999) {
            ImageLoader.getInstance().displayImage(appInfo.getImage(), holder.ivIcon, AppConfig.appLauncherOptions);
        } else {
            ImageLoader.getInstance().displayImage(appInfo.getImage(), holder.ivIcon, AppConfig.appLauncherOptions);
        }
        // btnDownload1 forwards the press, the bound position and the entity to onItemClick in
        // both modes.
        holder.btnDownload1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position, appInfo);
                }
            }
        });
        // The widget receives the raw status and chooses its own icon and label from it.
        holder.btnDownload1.setmIvMnagerDown(appInfo.getStatus());
        holder.btnDownload1.setmTvMnagerDown(appInfo.getStatus());

        // Both header views are hidden first so a recycled holder never keeps a header from the
        // row it showed before; the branches below switch them back on only where a header
        // belongs.
        holder.ll_header_interval2.setVisibility(View.GONE);
        holder.rl_header.setVisibility(View.GONE);

        if (appInfo.getStatus() == 6 || appInfo.getStatus() == 7) {
            //显示已下载界面
            holder.tvDownloadPerSize.setVisibility(View.GONE);
            holder.tvVersion.setVisibility(View.VISIBLE);
            // Shows the version and the total size as formatted by PackageUtil.formatMegabytes.
            holder.tvVersion.setText("版本 " + appInfo.getAppVersion() + "  " + PackageUtil.formatMegabytes(appInfo.getTotalSize()));

            // Passing -1 here and -2 in the other branch is what gives btnDownload2 a different
            // look in each mode.
            holder.btnDownload2.setmIvMnagerDown(-1);
            holder.btnDownload2.setmTvMnagerDown(-1);

            holder.tvStatus.setVisibility(View.GONE);
            // INVISIBLE instead of GONE keeps the bar's space, so the row height matches the
            // in-progress rows.
            holder.progressBar.setVisibility(View.INVISIBLE);

            Logger.debug(TAG, "=>bindData(AppViewHolder holder, final int position) appInfo.getStatus() =" + appInfo
                            .getStatus());

            // btnDownload2 calls clearSingle in this mode but cancelTask in the other, so the
            // listener has to be replaced on every bind.
            holder.btnDownload2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.clearSingle(v, position, appInfo);
                    }
                }
            });
            // The first row of the list always heads its group, with a clear-all action.
            if (position == 0) {
                holder.rl_header.setVisibility(View.VISIBLE);
                holder.tv_download_header_title.setText(holder.tv_download_header_title.getContext().getString(R.string
                                .download_task_complet)
                );
                holder.tv_download_header_operation.setText(holder.tv_download_header_title.getContext().getString(R
                        .string.download_task_clear_all));
                holder.tv_download_header_operation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.clearAll();
                        }
                    }
                });
            } else {
                // A header is drawn only when the row above is not 6 or 7, that is at the start of
                // a run of 6/7 rows. Example: statuses [2, 0, 6, 7] put a header on index 2,
                // because the row above has status 0, and none on index 3, because the row above
                // has status 6.
                DownloadEntity appInfo2 = mAppInfos.get(position - 1);
                if (appInfo2.getStatus() != 6 && appInfo2.getStatus() != 7) {
                    Logger.debug(TAG, "=>bindData(AppViewHolder holder, final int position) appInfo2.getStatus()" +
                            " =" + appInfo2
                            .getStatus());
                    // The spacer appears only for this mid-list header, never for the header at
                    // position 0.
                    holder.ll_header_interval2.setVisibility(View.VISIBLE);

                    holder.rl_header.setVisibility(View.VISIBLE);
                    holder.tv_download_header_title.setText(holder.tv_download_header_title.getContext().getString
                            (R.string
                                    .download_task_complet));
                    holder.tv_download_header_operation.setText(holder.tv_download_header_title.getContext().getString
                            (R
                                    .string.download_task_clear_all));
                    holder.tv_download_header_operation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.clearAll();
                            }
                        }
                    });
                }
            }
        } else {
            //显示下载界面
            holder.progressBar.setVisibility(View.VISIBLE);
            // Turned on here, then hidden again below when the status is 0.
            holder.tvDownloadPerSize.setVisibility(View.VISIBLE);

            // In this mode the second button forwards to cancelTask.
            holder.btnDownload2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.cancelTask(v, position, appInfo);
                    }
                }
            });


            // Status 0 shows the version and size only when both values are non-null and otherwise
            // hides that line. Every other status shows the per-size text instead.
            if (appInfo.getStatus() == 0) {
                if (appInfo.getTotalSize() != null && appInfo.getAppVersion() != null)
                {
                    holder.tvVersion.setText("版本" + appInfo.getAppVersion() + "    " + PackageUtil.formatMegabytes
                            (appInfo.getTotalSize ()));
                    holder.tvVersion.setVisibility(View.VISIBLE);
                } else {
                    holder.tvVersion.setVisibility(View.GONE);
                }
                holder.tvDownloadPerSize.setVisibility(View.GONE);
            } else {
                holder.tvDownloadPerSize.setText(appInfo.getDownloadPerSize());
                holder.tvVersion.setVisibility(View.GONE);
            }

            // In this mode a header appears only at position 0. Unlike the 6/7 branch, the row
            // above is not checked here.
            if (position == 0) {
                holder.rl_header.setVisibility(View.VISIBLE);
                holder.tv_download_header_title.setText(holder.tv_download_header_title.getContext().getString(R
                        .string.download_task));
                // The label defaults to pause-all and switches to start-all if any entry in the
                // whole list, finished rows included, has status 4 or 0. Example: statuses [1, 4,
                // 6] give start-all because the loop stops at the 4.
                holder.tv_download_header_operation.setText(holder.tv_download_header_title.getContext().getString(R
                        .string.download_pause_all));
                for(DownloadEntity entry:mAppInfos){
                    if(entry.getStatus() == 4 ||
                            entry.getStatus() == 0){
                        holder.tv_download_header_operation.setText(holder.tv_download_header_title.getContext()
                                .getString(R.string
                                .download_start_all));
                        break;
                    }
                }
                // One callback covers both labels; which action runs is left to the listener.
                holder.tv_download_header_operation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.pauseOrStartAll();
                        }
                    }
                });
            }
            holder.btnDownload2.setmIvMnagerDown(-2);
            holder.btnDownload2.setmTvMnagerDown(-2);
            holder.tvStatus.setVisibility(View.VISIBLE);
            // The status text comes from the string resource that
            // DownloadMangerEnum.getTextInitResByStatus returns for the current status.
            holder.tvStatus.setText(holder.tvStatus.getResources().getString(DownloadMangerEnum
                    .getTextInitResByStatus(appInfo.getStatus())));

        }
    }


    /**
     * Holds the row's views in public fields that carry no annotations; ButterKnife fills them
     * through the matching $$ViewBinder class, which must list the same fields.
     */
    public static final class AppViewHolder extends RecyclerView.ViewHolder {

        //关闭，下载，安装
        public DownloadManagerBtnWidget btnDownload1;
        //下载中的下载进度条
        public ProgressBar progressBar;


        public  ImageView ivIcon;
        public  TextView tvName;
        //显示已下载的大小
        public TextView tvDownloadPerSize;
        //显示下载状态
        public TextView tvStatus;

        public  DownloadManagerBtnWidget btnDownload2;
        public RelativeLayout ll_header_interval2;
        public RelativeLayout rl_header;
        public TextView tv_download_header_title;
        public TextView tv_download_header_operation;
        public TextView tvVersion;

        public AppViewHolder(View itemView) {
            super(itemView);
            // Until this call returns, every view field is null.
            ButterKnife.bind(this,itemView);
        }

    }

}
