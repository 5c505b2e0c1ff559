/*
 * Lets the user edit one text value, labeled by the "title" extra and prefilled from the "content"
 * extra. When closed by OK, back, or the title bar's left button, it returns the edited text as
 * "content" with RESULT_OK. When the title equals the height string, the field takes digits only,
 * and a watcher rewrites values above 250 to 250. onCreate runs readIntentExtras before setupViews
 * because setup reads title and initialContent.
 */
package com.welvalix.ggame.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.danmaku.callback.TitleBarCallback;
import com.welvalix.ggame.customview.ActivityTitleView;
import com.welvalix.ggame.util.KeyboardUtil;

public class EditInfoActivity extends BaseActivity implements View.OnClickListener,TitleBarCallback {

	private ActivityTitleView titleView;
	private EditText contentEditText;
	private String title;
	private String initialContent;
	private TextView okButton;

	/**
	 * Bounds used by heightWatcher; -1 in either one turns the watcher's checks off.
	 */
	private int maxHeight = 250;
	private int minHeight = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_info);
		readIntentExtras();
		findViews();
		setupViews();
		bindListeners();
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
	 * Back and the title bar's left button also end here, so the caller gets RESULT_OK with the
	 * current text even when it is unchanged.
	 */
	private void finishWithResult() {
		Intent data = new Intent();
		data.putExtra("content", contentEditText.getText().toString());
		setResult(RESULT_OK, data);
		finish();
	}

	public void readIntentExtras() {
		title = getIntent().getStringExtra("title");
		initialContent = getIntent().getStringExtra("content");
	}

	public void findViews() {
		titleView = (ActivityTitleView) findViewById(R.id.mv_tiitle);
		contentEditText = (EditText) findViewById(R.id.et_edit_info_content);
		okButton = (TextView) findViewById(R.id.tv_ok);
	}

	public void bindListeners() {
		okButton.setOnClickListener(this);
		titleView.setCallBack(this);
	}

	public void setupViews() {
		titleView.setIvLeftShow(true);
		if (!TextUtils.isEmpty(title)) {
			titleView.setTitle(title);
			// The comparison uses the localized height string, so height mode needs the caller to
			// pass exactly that resource text as the title.
			if (title.equals(getString(R.string.height))) {
				contentEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				contentEditText.addTextChangedListener(heightWatcher);
			}
		}

		if (!TextUtils.isEmpty(initialContent)) {
			contentEditText.setText(initialContent);
			// Puts the cursor after the prefilled text.
			contentEditText.setSelection(initialContent.length());
		}
		// Asks KeyboardUtil to show the soft keyboard for this field, passing 500 ms.
		KeyboardUtil.showSoftInput(this, contentEditText, 500L);
	}

	private TextWatcher heightWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Acts only when the edit starts at index 2 or later, that is, from the third digit
			// on; typing "260" parses 260 at the third digit and resets the text to "250".
			if (start <= 1 || minHeight == -1 || maxHeight == -1)
				return;

			int value;
			try {
				value = Integer.parseInt(s.toString());
			} catch (NumberFormatException e) {
				return;
			}
			if (value > maxHeight) {
				String newValue = String.valueOf(maxHeight);
				contentEditText.setText(newValue);
			} else if (value < minHeight) {
				String newValue = String.valueOf(minHeight);
				return;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text that is not a number parses to 0 and is left alone. Typing "300" shows the
			// toast and becomes "250"; that setText fires the watcher again, but 250 is not above
			// the cap, so it stops there.
			if (s == null || s.equals("") || minHeight == -1 || maxHeight == -1)
				return;

			int value = 0;
			try {
				value = Integer.parseInt(s.toString());
			} catch (NumberFormatException e) {
			}
			if (value > maxHeight) {
				Toast.makeText(getBaseContext(), "身高不能超过250cm",
						Toast.LENGTH_SHORT).show();
				contentEditText.setText(String.valueOf(maxHeight));
			}
		}
	};

	@Override
	public void leftClick() {
		finishWithResult();
	}

	@Override
	public void rightClick() {

	}

	@Override
	public void searchClick() {

	}

}
