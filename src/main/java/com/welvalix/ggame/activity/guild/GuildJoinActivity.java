/*
 * Lets the user write an application message for the guild whose id arrives in the intent, and
 * posts it to the app server. A length filter counts each character in U+4E00–U+9FA5 as two. After
 * each edit, a text watcher recomputes the remaining count and shows or hides the clear button.
 * Tapping send trims the text and refuses empty text or a zero guild id. Otherwise it hands the
 * text to the server call, whose reply message is shown as a toast.
 */
package com.welvalix.ggame.activity.guild;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 申请加入公会
 */
public class GuildJoinActivity extends BaseActivity implements View.OnClickListener {

	private static String TAG = "GuildJoinActivity";

	private Context context;

	private EditText inputEditText;
	private Button clearButton;
	private TextView releaseNumberView;
	private String residueFormat;

	/**
	 * Set once by readIntentGuildId and stays 0 when the intent has no "guild_ID" extra, which
	 * blocks sending in onClick.
	 */
	private int guildId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_join_guild);
		readIntentGuildId();
		TextView exit = (TextView) findViewById(R.id.tv_title_exit);
		exit.setVisibility(View.VISIBLE);
		exit.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(getResources().getString(R.string.join_guild_apply));	
		// The three listed manufacturers get the layout's alternate edit field; only the field
		// chosen here is made visible and wired up below.
		if(Build.MANUFACTURER.equals("nubia") || Build.MANUFACTURER.equals("Letv") || Build.MANUFACTURER.equals("Meizu")){
			inputEditText = (EditText) findViewById(R.id.edtv_join_guild_big);
		}else{
			inputEditText = (EditText) findViewById(R.id.edtv_join_guild);
		}
		clearButton = (Button) findViewById(R.id.bt_clear);
		clearButton.setOnClickListener(this);
		releaseNumberView = (TextView) findViewById(R.id.tv_release_number);
		inputEditText.setVisibility(View.VISIBLE);
		// Returning true swallows every editor action except Enter; event is null for
		// soft-keyboard actions, which are swallowed as well.
		inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event == null) {
					return true;
				}
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_ENTER:
					return false;
				default:
					return true;
				}
			}
		});

		inputEditText.addTextChangedListener(releaseEditWatcher);
		// setFilters replaces the field's filter array, and 140 is the same weighted limit that
		// afterTextChanged counts down from.
		InputFilter[] filters = { new TextLengthFilter(140) };
		inputEditText.setFilters(filters);
		residueFormat = context.getString(R.string.release_text_residue);

		TextView send = (TextView) findViewById(R.id.tv_join_apply);
		send.setOnClickListener(this);
	}
	
	/**
	 * The pattern has no groups, so groupCount() is 0 and the inner loop adds exactly one per
	 * match; for "ab中文" the result is 2.
	 */
	private int countChineseChars(String text){
		 int count = 0;
		 Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
		 Matcher m = p.matcher(text);
		 while (m.find()) {
		  for (int i = 0; i <= m.groupCount(); i++) {
		    count++;
		   }
		  }
		 return count;
	}

	private void readIntentGuildId() {
		Intent intent = getIntent();
		guildId = intent.getIntExtra("guild_ID", 0);
	}

	// Chinese characters count twice toward the length limit
	private class TextLengthFilter implements InputFilter {

		public TextLengthFilter(int max) {
			maxLength = max;
		}

		int maxLength;
		boolean limitExceeded;

		/**
		 * Called before each edit, where source is the text being inserted and dest the current
		 * content; returning "" drops the edit and returning source keeps it as typed.
		 */
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			System.out.println("editText=" + source);
			System.out.println("editText=" + dest);
			if (source != null && source.equals("\n")) {
				return "";
			}
			// Weighs the whole of dest and the whole of source, each as length plus its
			// U+4E00–U+9FA5 count. With a weight of 139 already in the field, typing "a" gives 140
			// and is kept, while typing "中" gives 141 and is dropped. Over-limit input is dropped
			// whole, not cut down to fit.
			if ((dest.toString().length() + countChineseChars(dest.toString())) + (source.toString().length() + countChineseChars(source.toString())) > maxLength) {

				// Records that the last filtered input was rejected; it is cleared again when
				// input is accepted.
				if (!limitExceeded) {
					limitExceeded = true;
				}
				return "";
			}

			limitExceeded = false;
			return source;
		}
		 private int countChineseChars(String text){
			 int count = 0;
			 Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
			 Matcher m = p.matcher(text);
			 while (m.find()) {
			  for (int i = 0; i <= m.groupCount(); i++) {
			    count++;
			   }
			  }
			 return count;
		 }
	}

	private TextWatcher releaseEditWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				if (null != s.toString() && !s.toString().equals("")) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}

				// Uses integer division, so the count is in double-weight characters: "ab中" weighs
				// 3 + 1 = 4, giving (140 - 4) / 2 = 68.
				int number = (140 - countChineseChars(s.toString())  - s.toString().length()) / 2;
				releaseNumberView.setText(String.format(residueFormat, number));
			} catch (Exception e) {
				Logger.errorWithException(TAG, "=>mReleaseEditWatcher ERROR", e);
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_exit:
			this.finish();
			break;
		case R.id.bt_clear:
			inputEditText.setText("");
			break;
		case R.id.tv_join_apply:
			String content = inputEditText.getText().toString().trim();
			// After toString().trim() the text is not null, so in practice empty text or a guild
			// id of 0 triggers this toast and stops the send.
			if (null == content || content.equals("") || guildId == 0) {
				Toast.makeText(context, "输入内容为空，请重新输入", Toast.LENGTH_SHORT).show();
				return;
			}
			sendApplyJoinGuild(guildId, content);
			break;
		}
	}

	private void sendApplyJoinGuild(int guildId2, String content) {
		Logger.debug(TAG, "=>sendApplyJoinGuild ");
		AppServerApi.getInstance(context).postGuildMessage(guildId2, content, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				parseResponse(response);

			}

			public void parseResponse(String response) {
				try {
					Logger.debug(TAG, "=>sendApplyJoinGuild onResponse:" + response);
					JSONObject json = new JSONObject(response);

					// getString throws when errMsg is absent, which is caught below so no toast
					// appears; when present it is toasted whatever the result code is.
					String errMsg = json.getString("errMsg");
					Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
					Logger.debug(TAG, "=>sendApplyJoinGuild onResponse error:" + errMsg);
					String resultCode = json.optString("result");
					if ("0".equals(resultCode)) {

					}
				} catch (Exception e) {
					Logger.debug(TAG, "=>sendApplyJoinGuild response Exception:" + e);
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG, "=>getGuildMoldList VolleyError:" + error);
				// Only timeouts reach the user; any other Volley error is just logged.
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
}
