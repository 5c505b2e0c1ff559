/*
 * Builds a full-width bottom menu with capture, photos and cancel buttons, and sends all three
 * clicks to one listener supplied by the caller. The constructor inflates the layout, wires the
 * buttons, sets size, focus, animation and a tinted background, and installs a touch handler. That
 * handler closes the popup when a touch is released above the menu panel.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.welvalix.ggame.R;

/**
 * 创建更换封面照片的popupwindow
 */
public class ChangePhotosCoverMenu extends PopupWindow {

    private View contentView;

    private Button captureButton ,photosButton,cancelButton;

    public ChangePhotosCoverMenu(Context context, View.OnClickListener listener){

        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.button_pop_menu_change_photos_cover, null);

        captureButton = (Button)contentView.findViewById(R.id.btn_capture);
        photosButton = (Button)contentView.findViewById(R.id.btn_photos);
        cancelButton = (Button)contentView.findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Capture, photos and cancel share this listener, so it must tell them apart by view id.
        captureButton.setOnClickListener(listener);

        photosButton.setOnClickListener(listener);

        // A view holds a single click listener, so this call replaces the dismiss-only listener
        // set above, and tapping cancel runs only the caller's listener.
        cancelButton.setOnClickListener(listener);

        this.setContentView(contentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Making the popup focusable lets it take key events such as back.
        this.setFocusable(true);

        this.setAnimationStyle(R.style.MenuPopupAnimation);

        // ColorDrawable takes an ARGB value, so the 0x59 alpha byte leaves this black fill partly
        // transparent.
        ColorDrawable dw = new ColorDrawable(0x59000000);

        this.setBackgroundDrawable(dw);

        contentView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The release point is compared with the top of pop_layout. With a top of 600,
                // releasing at y 300 dismisses the popup, while releasing at y 700 keeps it open.
                int height = contentView.findViewById(R.id.pop_layout).getTop();

                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }

                // Returning true consumes every touch on the content view, including taps inside
                // the panel that no child handles.
                return true;
            }
        });

    }
}
