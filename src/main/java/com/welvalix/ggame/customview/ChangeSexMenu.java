/*
 * Builds a full-width bottom menu for picking between two sex rows. A check icon is shown only on
 * the row matching the current value passed in. Row taps go to a caller-supplied listener, and
 * cancel only dismisses. As in the photo-cover menu, a touch released above the panel also closes
 * the popup.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welvalix.ggame.R;

/**
 * 创建修改性别的popupwindow
 */
public class ChangeSexMenu extends PopupWindow{

    private View contentView;

    private Button cancelButton;

    private RelativeLayout manSexLayout , womenSexLayout;

    private ImageView womenIcon , manIcon;

    private String sex;

    /**
     * sex must be non-null, because equals is called on it directly.
     */
    public ChangeSexMenu(Context context, String sex ,View.OnClickListener listener){

        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.button_pop_menu_change_sex, null);

        manSexLayout = (RelativeLayout)contentView.findViewById(R.id.rlyt_man_sex);
        womenSexLayout = (RelativeLayout)contentView.findViewById(R.id.rlyt_women_sex);
        cancelButton = (Button)contentView.findViewById(R.id.btn_cancel);
        womenIcon = (ImageView)contentView.findViewById(R.id.iv_women);
        manIcon = (ImageView)contentView.findViewById(R.id.iv_man);

        this.sex = sex;

        // Only the exact string "男" hides the women icon. Any other value, including an empty
        // string, hides the man icon instead, so exactly one icon stays visible.
        if(this.sex.equals("男")){
            womenIcon.setVisibility(View.GONE);
        }else{
            manIcon.setVisibility(View.GONE);
        }

        // Cancel gets no caller listener, so tapping it only closes the popup and tells the caller
        // nothing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both rows share the caller's listener, which must tell rlyt_man_sex and rlyt_women_sex
        // apart by id and close the popup itself if needed.
        manSexLayout.setOnClickListener(listener);

        womenSexLayout.setOnClickListener(listener);

        this.setContentView(contentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);

        this.setAnimationStyle(R.style.MenuPopupAnimation);

        ColorDrawable dw = new ColorDrawable(0x59000000);

        this.setBackgroundDrawable(dw);

        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Touches are measured against the top of pop_layout. With a top of 500, a release
                // at y 120 dismisses the popup and a release at y 640 does not.
                int height = contentView.findViewById(R.id.pop_layout).getTop();

                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }

                // Every touch on the content view is consumed, whether or not it dismisses the
                // popup.
                return true;
            }
        });

    }
}
