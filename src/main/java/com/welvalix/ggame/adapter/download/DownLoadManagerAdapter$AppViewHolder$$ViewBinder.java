/*
 * ButterKnife binder for DownLoadManagerAdapter.AppViewHolder, reached through the
 * ButterKnife.bind call in the holder's constructor. bind looks up each of the twelve views in the
 * inflated row by its resource id and casts it into the holder's matching public field. unbind
 * sets the same twelve fields back to null. The two methods must cover the same fields so that a
 * bind after an unbind restores every reference.
 */
package com.welvalix.ggame.adapter.download;

import android.view.View;

import butterknife.ButterKnife;

import com.welvalix.ggame.R;

/**
 * Generic over T so the binder can fill any AppViewHolder subclass without casting the holder.
 */
public class DownLoadManagerAdapter$AppViewHolder$$ViewBinder<T extends DownLoadManagerAdapter.AppViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void unbind(T holder) {
        // Drops every view reference so the holder no longer points into the row's view tree;
        // reading a field before the next bind gives null.
        holder.ivIcon = null;
        holder.tvName = null;
        holder.btnDownload1 = null;
        holder.btnDownload2 = null;
        holder.tvDownloadPerSize = null;
        holder.tvStatus = null;
        holder.progressBar = null;
        holder.ll_header_interval2 = null;
        holder.rl_header = null;
        holder.tv_download_header_title = null;
        holder.tv_download_header_operation = null;
        holder.tvVersion = null;
    }

    @Override
    public void bind(ButterKnife.Finder finder, T holder, Object source) {
        // The quoted field description is used only in the error that ButterKnife raises when a
        // required id is missing from the layout or the view has the wrong type for the field.
        holder.ivIcon = finder.castView((View)finder.findRequiredView(source, R.id.ivIcon, "field 'ivIcon'"), R.id.ivIcon, "field 'ivIcon'");
        holder.tvName = finder.castView((View)finder.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'");
        // The two button fields are bound to the ids down_manager_btn1 and down_manager_btn2, not
        // to ids that match the field names, so renaming either side means editing these lines.
        holder.btnDownload1 = finder.castView((View)finder.findRequiredView(source, R.id.down_manager_btn1, "field 'btnDownload1'"), R.id.down_manager_btn1, "field 'btnDownload1'");
        holder.btnDownload2 = finder.castView((View)finder.findRequiredView(source, R.id.down_manager_btn2, "field 'btnDownload2'"), R.id.down_manager_btn2, "field 'btnDownload2'");
        holder.tvDownloadPerSize = finder.castView((View)finder.findRequiredView(source, R.id.tvDownloadPerSize, "field 'tvDownloadPerSize'"), R.id.tvDownloadPerSize, "field 'tvDownloadPerSize'");
        holder.tvStatus = finder.castView((View)finder.findRequiredView(source, R.id.tvStatus, "field 'tvStatus'"), R.id.tvStatus, "field 'tvStatus'");
        holder.progressBar = finder.castView((View)finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'");
        // ll_header_interval2 is declared as a RelativeLayout in the holder, so the view with this
        // id in the layout has to be one for the cast to pass.
        holder.ll_header_interval2 = finder.castView((View)finder.findRequiredView(source, R.id.ll_header_interval2, "field 'll_header_interval2'"), R.id.ll_header_interval2, "field 'll_header_interval2'");
        holder.rl_header = finder.castView((View)finder.findRequiredView(source, R.id.rl_header, "field 'rl_header'"), R.id.rl_header, "field 'rl_header'");
        holder.tv_download_header_title = finder.castView((View)finder.findRequiredView(source, R.id.tv_download_header_title, "field 'tv_download_header_title'"), R.id.tv_download_header_title, "field 'tv_download_header_title'");
        holder.tv_download_header_operation = finder.castView((View)finder.findRequiredView(source, R.id.tv_download_header_operation, "field 'tv_download_header_operation'"), R.id.tv_download_header_operation, "field 'tv_download_header_operation'");
        holder.tvVersion = finder.castView((View)finder.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'"), R.id.tvVersion, "field 'tvVersion'");
    }
}
