/*
 * Compound field that pairs a label with an edit box: the constructor inflates view_input_info
 * into this layout and binds the two child views, and the setters and getValue then forward
 * straight to them.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvalix.ggame.R;

public class InputInfoView extends RelativeLayout {

  private TextView nameView;
  private EditText valueView;

  public InputInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    bindViews(View.inflate(context, R.layout.view_input_info, this));
    init();
  }

  private void bindViews(View view) {
    nameView = (TextView) view.findViewById(R.id.view_input_info_tv_name);
    valueView = (EditText) view.findViewById(R.id.view_input_info_et_value);
  }

  private void init() {
  }

  public void setName(String name) {
    nameView.setText(name);
  }

  public void setHint(String hint) {
    valueView.setHint(hint);
  }

  public void setValue(String value) {
    valueView.setText(value);
  }

  public void setInputType(int inputType) {
    valueView.setInputType(inputType);
  }

  public void setMaxLength(int maxLength) {
    // Replaces every filter already on the field with this single length filter, so any filters
    // set earlier on the EditText are dropped.
    valueView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
  }

  public void setSingleLine(boolean isSingleLine) {
    valueView.setSingleLine(isSingleLine);
  }

  public String getValue() {
    // An empty field yields an empty string.
    return valueView.getText().toString();
  }

  public void setError(String errorMsg) {
    // Focus is requested before the error is set, because a TextView shows its error popup while
    // it is focused.
    valueView.requestFocus();
    valueView.setError(errorMsg);
  }

  /**
   * Only the edit box is enabled or disabled; super is not called, so the layout's own enabled
   * flag is left unchanged.
   */
  @Override public void setEnabled(boolean enabled) {
    valueView.setEnabled(enabled);
  }
}
