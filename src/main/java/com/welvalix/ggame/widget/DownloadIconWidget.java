/*
 * Inflates a layout with a download notice icon, starts it hidden, and opens DownLoadListActivity
 * from onClick. show and hide toggle the icon between VISIBLE and GONE. Only the two-argument
 * constructor, the one layout inflation from XML uses, sets the icon.
 */
package com.welvalix.ggame.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.DownLoadListActivity;

public class DownloadIconWidget extends LinearLayout implements View.OnClickListener{

    private ImageView icon;

    /**
     * Inflates nothing and leaves icon null, so show and hide need the other constructor.
     */
    public DownloadIconWidget(Context context) {
        super(context);
    }

    public DownloadIconWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the inflated layout to the widget itself.
        View view = LayoutInflater.from(context).inflate(R.layout.download_icon_widget, this);
        icon = (ImageView) view.findViewById(R.id.iv_download_notice);
        // The icon stays gone until a caller invokes show.
        hide();
    }

    @Override
    public void onClick(View v) {
        getContext().startActivity(new Intent(getContext(), DownLoadListActivity.class));
    }

    public void show(){
        icon.setVisibility(ImageView.VISIBLE);
    }

    public void hide(){
        icon.setVisibility(ImageView.GONE);
    }
}
