/*
 * Drop-down list of definition choices tied to a TextView that shows the current choice. The
 * constructor builds the list at once from the definition string array and colors orange the entry
 * equal to the TextView's text. Tapping an entry dismisses the pop-up and writes the entry into
 * the TextView, moving the orange highlight to it. It reports the entry's index through
 * DefinitionSelectorInterface only when the text differs from the current one. showPopupWindow
 * toggles the window below an anchor view.
 */
package com.welvalix.ggame.customview.live;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvalix.ggame.R;

public class DefinitionSelectorPopWindow extends PopupWindow {

    private Context mContext;
    private LinearLayout mDefaultView;
    private TextView mTextView;
    private DefinitionSelectorInterface mDefinitionSelectorInterface;

    /**
     * @param context
     */
    public DefinitionSelectorPopWindow(Context context, TextView textView, DefinitionSelectorInterface definitionSelectorInterface) {
        super(context);
        mContext = context;
        // mTextView must be set before getDefauleView runs below, because building the items reads
        // its text.
        mTextView = textView;

        setContentView(getDefauleView());
        setWidth(textView.getWidth());
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new BitmapDrawable());
        // Assigned after the view is built; only click handlers read it, so the order does not
        // matter for them.
        mDefinitionSelectorInterface = definitionSelectorInterface;
    }

    public interface DefinitionSelectorInterface {
        /**
         * position is the index into the definition string array, matching the order in which
         * entries are added.
         */
        public void changeDefinition(int position);
    }

    public View getDefauleView() {
        if (mDefaultView != null) {
            return mDefaultView;
        }
        // 动态布局数据
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDefaultView = (LinearLayout) inflater.inflate(R.layout.popupwindow_definition_selector, null);
        String[] strings = mContext.getResources().getStringArray(R.array.definition);
        for (int i = 0; i < strings.length; i++) {
            TextView textView = (TextView) inflater.inflate(
                    R.layout.popupwindow_definition_textview_item, null);
            textView.setText(strings[i]);
            if (mTextView.getText().toString().equals(strings[i])) {
                textView.setTextColor(textView.getResources().getColor(R.color.orange));
            }
            mDefaultView.addView(textView);
            final int position = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Picking the entry already shown just closes the window without calling back.
                    if (!mTextView.getText().toString().equals(((TextView) v).getText().toString())) {
                        if (mDefinitionSelectorInterface != null) {
                            mDefinitionSelectorInterface.changeDefinition(position);
                        }
                    }
                    mTextView.setText(((TextView) v).getText().toString());
                    // Every child of the inflated container is cast to TextView, so the selector
                    // layout must hold nothing but the added items.
                    for (int i = 0; i < mDefaultView.getChildCount(); i++) {
                        TextView textView = (TextView) mDefaultView.getChildAt(i);
                        textView.setTextColor(textView.getResources().getColor(R.color.WHITE));
                    }
                    ((TextView) v).setTextColor(v.getResources().getColor(R.color.orange));
                }
            });
        }
        return mDefaultView;
    }

    /**
     * 显示DefinitionSelectorPopWindow
     *
     * @param parent
     * @param xOff
     * @param yOff
     */
    public void showPopupWindow(View parent, int xOff, int yOff) {
        if (!isShowing()) {
            setContentView(getDefauleView());
            // Width is reset to wrap the content, replacing the TextView width taken in the
            // constructor.
            setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // Shown just below parent, shifted by the offsets; a call while showing closes it
            // instead.
            this.showAsDropDown(parent, xOff, yOff);
            setFocusable(false);
        } else {
            this.dismiss();
        }
    }

}
