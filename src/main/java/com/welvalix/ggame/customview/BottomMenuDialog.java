/*
 * Builds a full-screen PopupWindow whose vertical root pins a stack of white text rows to the
 * bottom over a dimmed backdrop. The constructor adds rows through createItem in a fixed order:
 * first item, optional second item, then cancel. Both items share the caller's listener, so the
 * caller tells them apart by view id.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvalix.ggame.R;

/**
 * Bottom menu with one or two items and a cancel row. The items (ids tv_setting_one and
 * tv_setting_two) report to the caller's listener; cancel or a tap outside just closes the menu.
 */
public class BottomMenuDialog extends PopupWindow {

    /**
     * @param itemTwo text of the second item, or null for a one-item menu
     */
    public BottomMenuDialog(Context context, String itemOne, String itemTwo, View.OnClickListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.BOTTOM);
        // The root fills the whole window, so a tap on the dim area above the rows lands here;
        // rows with their own listeners consume their taps first.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(createItem(context, R.id.tv_setting_one, itemOne, listener));
        if (itemTwo != null) {
            root.addView(createItem(context, R.id.tv_setting_two, itemTwo, listener));
        }
        // The platform's cancel string is used, so the text follows the device language; this row
        // gets its own listener, never the caller's.
        root.addView(createItem(context, View.NO_ID, context.getString(android.R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }));
        setContentView(root);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // Focus lets the popup receive key events such as back.
        setFocusable(true);
        // The 0x59 alpha makes the backdrop dark but partly see-through.
        setBackgroundDrawable(new ColorDrawable(0x59000000));
    }

    private TextView createItem(Context context, int id, String text, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setId(id);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(16);
        item.setTextColor(Color.BLACK);
        item.setBackgroundColor(Color.WHITE);
        // 14 dp converted to pixels: on a screen with density 2.0 this is 28 px on each side.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The 1 px top margin lets the backdrop show between rows as a thin divider.
        params.topMargin = 1;
        item.setLayoutParams(params);
        item.setOnClickListener(listener);
        return item;
    }
}
