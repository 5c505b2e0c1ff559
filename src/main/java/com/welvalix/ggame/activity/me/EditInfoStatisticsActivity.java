/*
 * Edits three measurements, bust, waist and hip, which are passed in and out as one
 * comma-separated "content" string. The incoming text is split on commas, and each trimmed part
 * fills the field at the same index. Closing with OK or back returns RESULT_OK with the three
 * trimmed values joined by commas, using 0 for an empty field; fields "88", "" and "90" return
 * "88,0,90".
 */
package com.welvalix.ggame.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.KeyboardUtil;

public class EditInfoStatisticsActivity extends BaseActivity implements View.OnClickListener {

	private static String TAG = "EditInfoStatisticsActivity";
	private EditText bustEdit;
	private EditText hipEdit;
	private EditText waistEdit;
	/**
	 * The order bust, waist, hip sets both how the incoming parts are placed and how the result is
	 * written back.
	 */
	private EditText[] editTexts = new EditText[3];
	private TextView titleText;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_measurements_info);
		findViewById(R.id.tv_edit_info_exit).setOnClickListener(this);
		bustEdit = (EditText) findViewById(R.id.et_edit_info_bust);
		hipEdit = (EditText) findViewById(R.id.et_edit_info_hip);
		waistEdit = (EditText) findViewById(R.id.et_edit_info_waistline);
		titleText = (TextView) findViewById(R.id.tv_edit_info_title);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		editTexts[0] = bustEdit;
		editTexts[1] = waistEdit;
		editTexts[2] = hipEdit;
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}

		content = getIntent().getStringExtra("content");
		Logger.debug(TAG, "=>content=" + content);
		if (!TextUtils.isEmpty(content)) {
			// A shorter value such as "88,60" fills only bust and waist and leaves hip empty.
			String[] contents = content.split(",");
			for (int i = 0; i < contents.length; i++) {
				editTexts[i].setText(contents[i].trim());
				editTexts[i].setSelection(contents[i].trim().length());
			}
		}
		// The keyboard is requested for the hip field, with 500 ms passed to KeyboardUtil.
		KeyboardUtil.showSoftInput(this, hipEdit, 500L);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			finishWithResult();
			break;
		case R.id.tv_edit_info_exit:
			finishWithResult();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	/**
	 * Each field is trimmed before the empty check, so a field with only spaces counts as empty
	 * and becomes 0.
	 */
	private void finishWithResult() {
		Intent data = new Intent();
		String value = "";
		if (editTexts[0].getText().toString().trim().equals("")) {
			value = "0";
		} else {
			value = editTexts[0].getText().toString().trim();
		}
		if (editTexts[1].getText().toString().trim().equals("")) {
			value = value + "," + "0";
		} else {
			value = value + "," + editTexts[1].getText().toString().trim();
		}
		if (editTexts[2].getText().toString().trim().equals("")) {
			value = value + "," + "0";
		} else {
			value = value + "," + editTexts[2].getText().toString().trim();
		}
		data.putExtra("content", value);
		setResult(RESULT_OK, data);
		finish();
	}
}
