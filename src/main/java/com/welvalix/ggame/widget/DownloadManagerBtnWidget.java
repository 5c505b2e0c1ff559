/*
 * A compound widget that pairs an icon with a label. Both are set from a download status through
 * DownloadMangerEnum, which returns a drawable resource and a string resource for each status.
 * Only the two-argument constructor inflates the layout and sets the icon and label.
 */
package com.welvalix.ggame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.enumeration.DownloadMangerEnum;

/**
 * 下载管理按钮
 */
public class DownloadManagerBtnWidget extends LinearLayout {
    private ImageView icon;
    private TextView label;
    public DownloadManagerBtnWidget(Context context) {
        // Inflates nothing, so icon and label stay null with this constructor.
        super(context);
    }

    public DownloadManagerBtnWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.download_btn_widget, this);
        icon = (ImageView) view.findViewById(R.id.iv_manager_down);
        label = (TextView) view.findViewById(R.id.tv_manager_down);

    }
    /*设置控制按钮图标*/
    public void setmIvMnagerDown(int status){
        // Looks up the drawable through the label's context, so the label must be set even when
        // only the icon changes.
        icon.setImageDrawable(label.getContext().getResources().getDrawable(DownloadMangerEnum.getImageResByStatus(status)));
    }
    /*设置控制按钮文本*/
    public void setmTvMnagerDown(int status){
        // The same status value must be passed here and to the icon setter to keep text and image
        // matching.
        label.setText(label.getContext().getString(DownloadMangerEnum.getTextStrResByStatus(status)));
    }
}
