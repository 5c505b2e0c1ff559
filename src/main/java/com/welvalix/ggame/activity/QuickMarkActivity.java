/*
 * Shows the text of a scanned QR code, passed in the intent extra "content", and lets the user
 * copy it to the clipboard or leave through the title bar exit button.
 */
package com.welvalix.ggame.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;

public class QuickMarkActivity extends BaseActivity implements View.OnClickListener{
    private TextView contentView;
    private Context context;
    private String content;
    protected void onCreate(Bundle saveInstanceState){
    	super.onCreate(saveInstanceState);
    	context = this;
		setContentView(R.layout.activity_quick_mark_info);
		TextView titleView = (TextView) findViewById(R.id.tv_title);

		TextView exitView = (TextView) findViewById(R.id.tv_title_exit);
		exitView.setVisibility(View.VISIBLE);
		exitView.setOnClickListener(this);

		titleView.setText(R.string.qr_code_scanning_results);
		contentView = (TextView) findViewById(R.id.tv_quick_mark_content);
		// The text is kept in a field so the copy button can put the same string on the clipboard.
		content = getIntent().getStringExtra("content");
		contentView.setText(content);
		TextView copyView = (TextView) findViewById(R.id.tv_copy_clipboard);
		copyView.setOnClickListener(this);
    }

	/**
	 * Puts the text on the clipboard as plain-text ClipData with an empty label, shows a success
	 * toast, then finishes, so copying also closes the screen.
	 */
	private void copyToClipboard(String content){
		ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData = ClipData.newPlainText("", content);
		clipboardManager.setPrimaryClip(clipData);
		Toast.makeText(context,"复制成功!",Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onClick(View view) {
		// Exit just closes the screen; copy passes the stored text to copyToClipboard.
		switch (view.getId()){
			case R.id.tv_title_exit :
				finish();
				break;
			case R.id.tv_copy_clipboard :
				copyToClipboard(content);
				break;
		}
	}
}
