/*
 * Lets the user pick a search keyword and hands it back to the calling activity as the
 * "search_key" extra with RESULT_OK. While the input box is empty, a scroll view shows
 * server-provided hot keywords and the locally stored history for type 3. Once text is typed, that
 * view is hidden and a list of server suggestions for the text is shown instead. Network responses
 * only fill fields and post a message code to mHandler, which then rebuilds the hot keyword views
 * or refreshes the suggestion adapter. Keywords confirmed through the search button or a
 * suggestion row are saved to history; hot keywords are returned without saving.
 */
package com.welvalix.ggame.activity.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.BaseListAdapter;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.NoScrollListView;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.welvalix.ggame.db.SearchRecordEntity;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BokerStorageSearchActivity extends Activity implements View.OnClickListener {
	
	private String TAG = "BokerStorageSearchActivity";
	
	private TextView mTvBack,mTvSearch,mTvClearRecord;
	private EditText mEtKey;
	
	private LinearLayout mHotSearchLlyt;
	private Context mContext;
	private NoScrollListView mLvHistorySearch;
	/**
	 * History list adapter; it reads searchHistoryEntityList directly, so that field must be set
	 * before the list is first laid out.
	 */
	private MyAdapter adapter;
	
	/**
	 * Last non-empty hot keyword list from the server; written by the response callback and read
	 * when UPDATE_HOT_KWYWORD is handled.
	 */
	private List<String> mHotKeyword;
	private SearchAdapter mKeySearchAdapter;
	/**
	 * Backing list shared by reference with mKeySearchAdapter, so getFuzzyWord refills this same
	 * object rather than assigning a new one, and a notifyDataSetChanged is enough to redraw.
	 */
	private List<String> mKeyFuzzList;
	
	/**
	 * Record type used both when saving and when querying history, so history written here is read
	 * back under the same type.
	 */
	private int mType = 3;
	private ListView mLvSearchKey;
	/**
	 * Container of the hot keyword and history views; the text watcher shows either it or
	 * mLvSearchKey, never both.
	 */
	private ScrollView mScSerarch;
	
	private List<SearchRecordEntity> searchHistoryEntityList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_search_boker_storage);
		// initView must run first because it builds mKeyFuzzList and finds every view used later;
		// getSearchRecord then loads history before initData attaches MyAdapter, whose getCount
		// reads that list.
		initView();
		getHotSearchKeyWord();
		getSearchRecord();
		initData();
	}
	
	private void initView(){
		mEtKey = (EditText)findViewById(R.id.et_serch_title);
		mEtKey.setHint(getResources().getString(R.string.search_like_boker));
		mEtKey.addTextChangedListener(mEdtTxWatcher);
		mTvBack = (TextView)findViewById(R.id.tv_search_base_back);
		mTvBack.setOnClickListener(this);
		mTvSearch = (TextView)findViewById(R.id.tv_search);
		mTvSearch.setOnClickListener(this);
		
		mKeyFuzzList = new ArrayList<String>();
		mLvSearchKey = (ListView)findViewById(R.id.lv_boker_search_key);
		mKeySearchAdapter = new SearchAdapter(mContext, mKeyFuzzList);
		mLvSearchKey.setAdapter(mKeySearchAdapter);
		
		mScSerarch = (ScrollView)findViewById(R.id.hsv_boker_search);
		mHotSearchLlyt = (LinearLayout)findViewById(R.id.llyt_hot_search);
		mLvHistorySearch = (NoScrollListView)findViewById(R.id.lv_search);
		
		mTvClearRecord = (TextView)findViewById(R.id.tv_search_clear);
		mTvClearRecord.setOnClickListener(this);
	}
	/**
	 * Attaches the history adapter; tapping an entry copies its keyword into the input box, which
	 * fires mEdtTxWatcher and so switches to the suggestion list and requests suggestions for that
	 * keyword.
	 */
	private void initData() {
		adapter = new MyAdapter();
		mLvHistorySearch.setAdapter(adapter);
		mLvHistorySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mEtKey.setText(searchHistoryEntityList.get(position).getKeyword());
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_search:
				// The trimmed text decides the case: for "  abc " both the history and the caller
				// get "abc"; for blank text the screen closes without calling setResult, leaving
				// the default cancelled result.
				if(!TextUtils.isEmpty(mEtKey.getText().toString().trim())){
					DataBaseHelper.getInstance().saveSearchRecordEntity(mEtKey.getText().toString().trim(),mType);
					Intent intent = new Intent();
					intent.putExtra("search_key", mEtKey.getText().toString().trim());
					setResult(RESULT_OK,intent);
					finish();
				}else{
					finish();
				}
				break;
			case R.id.tv_search_clear:
				// The in-memory list is cleared and the view refreshed first so history disappears
				// at once; then the stored records are deleted through the helper's delete-all
				// call, which takes no type argument.
				searchHistoryEntityList.clear();
				adapter.notifyDataSetChanged();
				clearSearchRecord();
				break;
			case R.id.tv_search_base_back:
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Bound to the looper of the thread that constructs the activity, the main thread, so the
	 * network callbacks only post a message code and all view changes happen here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPDATE_HOT_KWYWORD:
					createHotKeyWordView(mHotKeyword);
					break;
				case UPDATE_FUZZ_KWYWORD:
					mKeySearchAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};
	
	private static final int UPDATE_HOT_KWYWORD = 0x1001;
	private static final int UPDATE_FUZZ_KWYWORD = 0x1002;
	/**
	 * Inflates one hot_keyword_view per keyword and appends it to mHotSearchLlyt; existing
	 * children are not removed first. A tap returns that keyword as the result and closes the
	 * screen without saving it to history.
	 */
	private void createHotKeyWordView(List<String> hotKeyword){
		if(hotKeyword!=null&&hotKeyword.size()>0){
			for(int i=0; i<hotKeyword.size();i++){
				View view = LayoutInflater.from(mContext).inflate(R.layout.hot_keyword_view, null);
				TextView mTvHotKeyWord = (TextView)view.findViewById(R.id.tv_search_hot_keyword);
				final String key = hotKeyword.get(i);
				mTvHotKeyWord.setText(key);
				mTvHotKeyWord.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Logger.debug(TAG, "=>createHotWordView onClickListener");
						Intent intent = new Intent();
						intent.putExtra("search_key", key);
						setResult(RESULT_OK,intent);
						finish();
					}
				});
				mHotSearchLlyt.addView(view);
			}
		}
	}
	
	/**
	 * Requests hot keywords with type argument 2. A success reply has result "0" and a data string
	 * that Gson parses as a JSON array of strings; only a non-empty list is stored and announced.
	 * Another result logs errMsg, and any parsing failure is caught and logged.
	 */
	private void getHotSearchKeyWord() {
		AppServerApi.getInstance(mContext).getGameByType(2, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try{
					Logger.debug(TAG,"=>getHotSearch onResponse:"+response);
					JSONObject json = new JSONObject(response);
					if("0".equals(json.optString("result"))){
						String data = json.optString("data");
						Gson gson = new Gson();
						Type resultType = new TypeToken<List<String>>() {}.getType();
						List<String> hotKeyWordBean = gson.fromJson(data, resultType);
						Logger.debug(TAG,"=>getHotSearch hotKeyWordBean:"+hotKeyWordBean.size());
						if(hotKeyWordBean!=null&&hotKeyWordBean.size()!=0){
							mHotKeyword = hotKeyWordBean;
							Logger.debug(TAG,"=>getHotSearch mHotKeyword.size()"+mHotKeyword.size());
							mHandler.sendEmptyMessage(UPDATE_HOT_KWYWORD);
						}
					}else{
						String errMsg = json.getString("errMsg");
						Logger.debug(TAG,"=>getHotSearch onResponse error:"+errMsg);
					}
				}catch(Exception e){
					Logger.debug(TAG,"=>getHotSearch response Exception:"+e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG,"=>getHotSearch VolleyError:"+error);
				// Only timeouts are shown to the user as a toast; other Volley errors are just
				// logged.
				if(error instanceof TimeoutError){
					Toast.makeText(mContext, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}				
			}
		});
	}
	
	/**
	 * Fetches suggestions for the given input text. Each reply first empties mKeyFuzzList, then
	 * appends the parsed data array whatever the result code, and posts UPDATE_FUZZ_KWYWORD so the
	 * shared adapter redraws. Replies to several quick keystrokes each replace the list, so the
	 * one handled last is what stays on screen.
	 */
	private void getFuzzyWord(String keyword) {
		AppServerApi.getInstance(mContext).createGuild(2, keyword, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try{
					Logger.debug(TAG,"=>getFuzzyWord onResponse:"+response);
					JSONObject json = new JSONObject(response);
					mKeyFuzzList.clear();
					if("0".equals(json.optString("result"))){
					}else{
						String errMsg = json.getString("errMsg");
						Logger.debug(TAG,"=>getFuzzyWord onResponse error:"+errMsg);
					}
					String data = json.optString("data");
					Gson gson = new Gson();
					Type resultType = new TypeToken<List<String>>() {}.getType();
					List<String> hotKeyWordBean = gson.fromJson(data, resultType);
					Logger.debug(TAG,"=>getFuzzyWord hotKeyWordBean:"+hotKeyWordBean.size());
					if(hotKeyWordBean!=null&&hotKeyWordBean.size()!=0){}
					mKeyFuzzList.addAll(hotKeyWordBean);
					Logger.debug(TAG,"=>getFuzzyWord mHotKeyword.size()"+mKeyFuzzList.size());
					mHandler.sendEmptyMessage(UPDATE_FUZZ_KWYWORD);
				}catch(Exception e){
					Logger.debug(TAG,"=>getFuzzyWord response Exception:"+e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(TAG,"=>getFuzzyWord VolleyError:"+error);
				if(error instanceof TimeoutError){
					Toast.makeText(mContext, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}				
			}
		});
	}
	
	/**
	 * Suggestion list adapter with a single row layout; a tap on a row saves its keyword to
	 * history under mType and returns it to the caller.
	 */
	public class SearchAdapter extends BaseListAdapter<Object> {
		private Context mContext;
		private List<String> hotKeyWordEntityList;
		private String TAG = "SearchAdapter";
		private final static int ITEM_TYPE = 0;
		
		public SearchAdapter(Context context,List<String> hotKeyWordEntityList) {
			super(context);
			// mInflater is the inherited field that createViewByType uses to inflate rows.
			this.mInflater = LayoutInflater.from(context);
			this.mContext = context;
			this.hotKeyWordEntityList = hotKeyWordEntityList;
		}
		
		@Override
		public int getCount() {
			return hotKeyWordEntityList.size();
		}
		
		@Override
		public int getItemViewType(int position) {
			return ITEM_TYPE;
		}
		
		/**
		 * Swaps the backing reference; after a call the adapter no longer reads mKeyFuzzList, so
		 * refills done by getFuzzyWord would stop reaching it.
		 */
		public void setData(List<String> hotKeyWordEntityList) {
			this.hotKeyWordEntityList = hotKeyWordEntityList;
			notifyDataSetChanged();
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		/**
		 * Returns null for any type other than ITEM_TYPE, but getItemViewType only yields
		 * ITEM_TYPE, so a row is always inflated here.
		 */
		private View createViewByType(int position) {
			int type = getItemViewType(position);
			View view = null;
			switch (type) {
				case ITEM_TYPE:
					view = mInflater.inflate(R.layout.search_item, null);
					break;
			}
			return view;
		}
		
		@Override
		public Object getItem(int position) {
			return hotKeyWordEntityList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		protected View getItemLayout(View convertView, int position, ViewGroup parent) {
			int type = getItemViewType(position);
			if (convertView == null) {
				convertView = createViewByType(position);
			}
			switch (type) {
				case ITEM_TYPE:
					initViews(position, convertView);
					break;
			}
			return convertView;
		}
		
		public void initViews(int position, View convertView) {
			try {
				final String hotkeyWord = hotKeyWordEntityList.get(position);
				TextView mTvContent = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_search_content);
				mTvContent.setText(hotkeyWord);
				// The listener is set on every bind because a recycled row may now show a
				// different keyword; the final local captures this position's value.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						DataBaseHelper.getInstance().saveSearchRecordEntity(hotkeyWord,mType);
						Intent intent = new Intent();
						intent.putExtra("search_key", hotkeyWord);
						setResult(RESULT_OK,intent);
						finish();
					}
				});
			} catch (Exception e) {
				Logger.debug(TAG, "=>message response Exception:" + e);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Empty versus non-empty raw text picks the view: any character, even a lone space, hides
	 * mScSerarch, shows the suggestion list and sends a new request on each change; clearing the
	 * box restores the hot and history view.
	 */
	private TextWatcher mEdtTxWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {			
			if(!"".equals(s.toString())){
				if(mScSerarch.getVisibility()==View.VISIBLE){
					mScSerarch.setVisibility(View.GONE);
				}
				if(mLvSearchKey.getVisibility()==View.GONE){
					mLvSearchKey.setVisibility(View.VISIBLE);
				}
				getFuzzyWord(s.toString());
			}else{
				if(mScSerarch.getVisibility()==View.GONE){
					mScSerarch.setVisibility(View.VISIBLE);
				}
				if(mLvSearchKey.getVisibility()==View.VISIBLE){
					mLvSearchKey.setVisibility(View.GONE);
				}
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * Loads history saved under mType into the field MyAdapter reads; it runs only once, from
	 * onCreate.
	 */
	private void getSearchRecord() {
		searchHistoryEntityList = DataBaseHelper.getInstance().querySearchRecordEntity(mType);
	}
	
	private void clearSearchRecord(){
		DataBaseHelper.getInstance().deleteSearchRecordEntityAll();
	}

	/**
	 * History list adapter that stores its holder in the row's tag, so findViewById runs only when
	 * a row is first inflated.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchHistoryEntityList.size();
		}

		@Override
		public SearchRecordEntity getItem(int position) {
			return searchHistoryEntityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(BokerStorageSearchActivity.this, R.layout.item_boker_search_history, null);
				holder = new ViewHolder();
				holder.tvBokerSearchHistory = (TextView) convertView
						.findViewById(R.id.tv_boker_search_history);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvBokerSearchHistory.setText(searchHistoryEntityList.get(position).getKeyword());
			return convertView;
		}

	}

	class ViewHolder {
		public TextView tvBokerSearchHistory;
	}
}
