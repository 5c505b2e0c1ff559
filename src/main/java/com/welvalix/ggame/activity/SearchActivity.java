/*
 * Search screen that draws keywords from three sources: a server list of hot keywords shown as
 * tappable chips, the locally stored search history, and server suggestions that refresh as the
 * user types. The search type read from the launching intent selects the input hint, the server
 * category for hot keywords, the suggestion category and which result screen opens. Volley
 * listeners receive the network responses. Hot keywords are handed to a Handler that inflates
 * their views, while suggestions are written straight into the list behind a second adapter.
 * Tapping a chip, a history row or a suggestion, or submitting non-blank text, goes through
 * openSearchResult, which starts the result screen and records the keyword in history; the screen
 * then finishes.
 */
package com.welvalix.ggame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.game.GameMoreActivity;
import com.welvalix.ggame.activity.guild.GuildMoreActivity;
import com.welvalix.ggame.adapter.BaseListAdapter;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.welvalix.ggame.helper.KeyWordsHelper;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private Context context;

    private ListView searchListView;
    private SearchAdapter searchAdapter;
    /**
     * Search history for the current search type. The same list object backs searchAdapter, so
     * refreshKeyWords changes it in place rather than replacing it.
     */
    private List<String> keyWords;
    private TextView searchButton;
    private TextView clearButton;

    private LinearLayout hotSearchLayout;
    private LinearLayout historyLayout;
    private EditText searchEdit;

    private ListView fuzzyListView;
    private SearchAdapter fuzzyAdapter;
    /**
     * Suggestions for the current input. This list backs fuzzyAdapter and is cleared and refilled
     * by each suggestion response that parses.
     */
    private List<String> fuzzyKeyWords;

    /**
     * Stays null until a hot-keyword response with at least one entry arrives; the handler reads
     * it when it processes message 4097.
     */
    private List<String> hotKeyWords = null;
    private View hotSearchScroll;

    /**
     * Defaults to 0 when the launching intent carries no search type extra; it is compared against
     * AppConfig.searchTypeSingle and AppConfig.searchTypeMulti throughout.
     */
    private int searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_search);
        // Must run before initViews, which reads searchType to choose the input hint.
        readSearchType();

        initViews();

        // initViews has to come first: it creates keyWords and searchAdapter, which
        // refreshKeyWords uses, and it finds hotSearchLayout, which the hot-keyword handler fills.
        // loadHotSearch only starts an asynchronous request, so its chips are drawn later.
        loadHotSearch();
        refreshKeyWords();
    }

    private void readSearchType() {
        Intent intent = getIntent();
        int type = intent.getIntExtra(AppConfig.searchTypeKey, 0);
        searchType = type;

        Logger.debug("SearchActivity", "=>getIntentDate searchType=" + searchType);
    }

    private void refreshKeyWords(){
        keyWords.clear();
        // Reloads history for this search type from KeyWordsHelper. Clearing first keeps entries
        // from being listed twice when this runs again after the clear button.
        keyWords.addAll(KeyWordsHelper.getInstance().getAllKeyList(searchType));

        searchAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        if (searchType == AppConfig.searchTypeMulti) {
            // The same input field is fetched again below as searchEdit. Only the multi type gets
            // a different hint; other types keep the hint from the layout.
            EditText editText = (EditText) findViewById(R.id.et_serch_title);
            editText.setHint(getString(R.string.search_like_guild));
        }

        hotSearchLayout = (LinearLayout) findViewById(R.id.llyt_hot_search);
        historyLayout = (LinearLayout) findViewById(R.id.llyt_history_search);

        TextView baseBackBtn = (TextView) findViewById(R.id.tv_search_base_back);
        baseBackBtn.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.et_serch_title);
        // textWatcher is a field set during construction, so it already exists here even though it
        // is declared further down the class.
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setFocusable(true);

        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        searchListView = (ListView) findViewById(R.id.lv_search);

        keyWords = new ArrayList<String>();
        fuzzyKeyWords = new ArrayList<String>();
        searchAdapter = new SearchAdapter(context, keyWords);
        searchListView.setAdapter(searchAdapter);

        clearButton = (TextView) findViewById(R.id.tv_search_clear);
        clearButton.setOnClickListener(this);

        hotSearchScroll = findViewById(R.id.hsv_search);
        fuzzyListView = (ListView) findViewById(R.id.lv_search_key);

        // Suggestions reuse SearchAdapter, so tapping a suggestion behaves exactly like tapping a
        // history entry.
        fuzzyAdapter = new SearchAdapter(context,fuzzyKeyWords);
        fuzzyListView.setAdapter(fuzzyAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void loadHotSearch() {

        Logger.debug("SearchActivity", "=>getHotSearch searchType=" + searchType);

        // The single type asks the server for category 0 and every other type asks for category 1;
        // the two listeners are otherwise identical.
        if (searchType == AppConfig.searchTypeSingle) {
            AppServerApi.getInstance(context).getGameByType(0, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleHotSearchResponse(response);
                }

                public void handleHotSearchResponse(String response) {
                    try {
                        Logger.debug("SearchActivity", "=>getHotSearch onResponse:" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.optString("result");
                        // Any result other than the string "0" is treated as a failure: the error
                        // text is logged and the UI is left as it was. getString throws if errMsg
                        // is absent, and the catch below handles that.
                        if (!"0".equals(result)) {
                            String errMsg = jsonObject.getString("errMsg");
                            Logger.debug("SearchActivity", "=>getHotSearch onResponse error:" + errMsg);
                            return;
                        }

                        Gson gKeyword = new Gson();
                        // The TypeToken keeps the generic type, so Gson parses data as a JSON
                        // array of strings; for example ["a","b"] becomes a two-element list.
                        Type hotKeywordListType = new TypeToken<List<String>>() {
                        }.getType();

                        List<String> hotKeyWordBean =
                                gKeyword.fromJson(jsonObject.optString("data"), hotKeywordListType);

                        Logger.debug("SearchActivity", "=>getHotSearch hotKeyWordBean:" + hotKeyWordBean.size());
                        // An empty list leaves hotKeyWords unchanged and posts no message, so no
                        // chips are drawn.
                        if (hotKeyWordBean == null || hotKeyWordBean.size() == 0) {
                            return;
                        }

                        hotKeyWords = hotKeyWordBean;
                        Logger.debug("SearchActivity", "=>getHotSearch mHotKeyword.size()" + hotKeyWords.size());

                        // The chips are built in the handler rather than here; 4097 is the only
                        // message code the handler acts on.
                        handler.sendEmptyMessage(4097);

                    } catch (Exception e) {
                        Logger.debug("SearchActivity", "=>getHotSearch response Exception:" + e);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.debug("SearchActivity", "=>getHotSearch VolleyError:" + error);
                    // Only timeouts are reported to the user; other Volley errors are only logged.
                    if (error instanceof TimeoutError) {
                        Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else {
            // Same flow as the single-type branch, except that it requests category 1.
            AppServerApi.getInstance(context).getGameByType(1, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleHotSearchResponse(response);
                }

                public void handleHotSearchResponse(String response) {
                    try {
                        Logger.debug("SearchActivity", "=>getHotSearch onResponse:" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.optString("result");
                        if (!"0".equals(result)) {
                            String errMsg = jsonObject.getString("errMsg");
                            Logger.debug("SearchActivity", "=>getHotSearch onResponse error:" + errMsg);
                            return;
                        }

                        Gson gKeyword = new Gson();
                        Type hotKeywordListType = new TypeToken<List<String>>() {
                        }.getType();

                        List<String> hotKeyWordBean =
                                gKeyword.fromJson(jsonObject.optString("data"), hotKeywordListType);

                        Logger.debug("SearchActivity", "=>getHotSearch hotKeyWordBean:" + hotKeyWordBean.size());
                        if (hotKeyWordBean == null || hotKeyWordBean.size() == 0) {
                            return;
                        }

                        hotKeyWords = hotKeyWordBean;
                        Logger.debug("SearchActivity", "=>getHotSearch mHotKeyword.size()" + hotKeyWords.size());

                        handler.sendEmptyMessage(4097);

                    } catch (Exception e) {
                        Logger.debug("SearchActivity", "=>getHotSearch response Exception:" + e);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.debug("SearchActivity", "=>getHotSearch VolleyError:" + error);
                    if (error instanceof TimeoutError) {
                        Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void loadFuzzyWords(String data){

        Logger.debug("SearchActivity", "=>getFuzzyWord searchType=" + searchType);
        Logger.debug("SearchActivity", "=>getFuzzyWord data=" + data);

        // Sends the full current input with searchType minus one as the category, so a searchType
        // of 2 sends 1. The text watcher calls this on every change, so each keystroke issues its
        // own request.
        AppServerApi.getInstance(context).createGuild(searchType - 1,
                data, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleFuzzyResponse(response);
            }

            public void handleFuzzyResponse(String response) {
                try {
                    Logger.debug("SearchActivity", "=>getFuzzyWord onResponse:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Old suggestions are dropped as soon as any response parses, even one with a
                    // failure result.
                    fuzzyKeyWords.clear();
                    fuzzyAdapter.notifyDataSetChanged();
                    String result = jsonObject.optString("result");
                    // Unlike the hot-keyword path, a failure result does not return here and data
                    // is still parsed. A missing data field makes optString return an empty
                    // string, which Gson turns into null, so the list stays empty.
                    if (!"0".equals(result)) {
                        String errMsg = jsonObject.getString("errMsg");
                        Logger.debug("SearchActivity", "=>getFuzzyWord onResponse error:" + errMsg);
                    }

                    Gson gKeyword = new Gson();
                    Type hotKeywordListType = new TypeToken<List<String>>() {
                    }.getType();

                    List<String> hotKeyWordBean =
                            gKeyword.fromJson(jsonObject.optString("data"), hotKeywordListType);

                    Logger.debug("SearchActivity", "=>getFuzzyWord hotKeyWordBean:"
                            + (hotKeyWordBean == null ? 0 : hotKeyWordBean.size()));
                    if (hotKeyWordBean == null || hotKeyWordBean.size() == 0) {

                    }

                    // the list was already cleared, so the adapter must be notified even without data
                    if (hotKeyWordBean != null) {
                        fuzzyKeyWords.addAll(hotKeyWordBean);
                    }
                    Logger.debug("SearchActivity", "=>getFuzzyWord mHotKeyword.size()" + fuzzyKeyWords.size());

                    // Notified on every parsed response, right after the list changes, so the
                    // adapter count always matches the list.
                    fuzzyAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Logger.debug("SearchActivity", "=>getFuzzyWord response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug("SearchActivity", "=>getFuzzyWord VolleyError:" + error);
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

//热门关键词与模糊匹配结果handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4097:
                    showHotKeyWords(hotKeyWords);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Appends one inflated chip per keyword to hotSearchLayout without removing the children
     * already there. Each chip opens results for its own keyword and then closes this screen. A
     * null or empty list draws nothing.
     */
    private void showHotKeyWords(List<String> hotKeyWordBeans) {
        if(hotKeyWordBeans != null && hotKeyWordBeans.size() > 0){

            for (int i = 0; i < hotKeyWordBeans.size(); i++) {
                View kw_in_view = LayoutInflater.from(context).inflate(R.layout.hot_keyword_view,null);

                TextView keyword_tv = (TextView) kw_in_view.findViewById(R.id.tv_search_hot_keyword);

                final String keyWord = hotKeyWordBeans.get(i);

                keyword_tv.setText(keyWord);
                keyword_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSearchResult(keyWord);
                        finish();
                    }
                });

                hotSearchLayout.addView(kw_in_view);
            }
        }
    }

    /**
     * The multi type opens GuildMoreActivity with the keyword as guild_name. Any other type opens
     * GameMoreActivity with game_more_type 2 and the keyword as game_name. After the start
     * request, the keyword is stored in history under the current search type.
     */
    private void openSearchResult(String keyWord){
        Intent searchIntent = null;

        if(searchType == AppConfig.searchTypeMulti){
            searchIntent = new Intent(context,GuildMoreActivity.class);
            searchIntent.putExtra("guild_name",keyWord);
        }else {
            searchIntent = new Intent(context,GameMoreActivity.class);

            searchIntent.putExtra("game_more_type",2);
            searchIntent.putExtra("game_name",keyWord);
        }

        startActivity(searchIntent);

        KeyWordsHelper.getInstance().addHistorySearch(keyWord,searchType);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_search:{
                // The text is trimmed, so input made only of spaces counts as empty. In that case
                // the screen closes without opening results or touching history.
                String keyWord = searchEdit.getText().toString().trim();
                if(keyWord != null && !keyWord.equals("")) {
                    openSearchResult(keyWord);
                }
                finish();
                break;
            }
            case R.id.tv_search_clear:{
                // Clears history through a call that takes no search type, then reloads the list
                // for the current type so the adapter shows the change.
                KeyWordsHelper.getInstance().clearAllHisttory();
                refreshKeyWords();
                break;
            }

            case R.id.tv_search_base_back:{
                finish();
                break;
            }

        }

    }

    /**
     * An inner, non-static class, so row clicks can call the activity's openSearchResult and
     * finish. It holds the caller's list by reference; callers change that list and then call
     * notifyDataSetChanged.
     */
    public class SearchAdapter extends BaseListAdapter<Object> {
        private String logTag = "SearchAdapter";
        private Context context;
        private List<String> items;

        public SearchAdapter(Context context, List<String> items) {
            super(context);
            // mInflater is a field of BaseListAdapter, and createItemView uses it.
            this.mInflater = LayoutInflater.from(context);
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row reports view type 0, so createItemView and getItemLayout always take the
            // search_item branch.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        private View createItemView(int position) {
            View v = null;
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    v = mInflater.inflate(R.layout.search_item, null);
                    break;
            }
            return v;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        protected View getItemLayout(View convertView, int position, ViewGroup parent) {
            View v = null;

            int type = getItemViewType(position);
            // A recycled convertView is reused as it is; a new row is inflated only when
            // convertView is null.
            v = convertView;
            if (v == null) {
                v = createItemView(position);
            }

            switch (type) {
                case 0:
                    bindItemView(position, v);
                    break;
            }

            return v;
        }
        public void bindItemView(int position, View v) {
            try {
                final String keyWord = items.get(position);

                TextView contentView = (TextView) ViewHolderUtil.findViewCached(v,R.id.tv_search_content);
                contentView.setText(keyWord);

                // The listener is replaced on every bind, so a recycled row opens the keyword at
                // its current position, not the one it first showed.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSearchResult(keyWord);
                        finish();
                    }
                });

            } catch (Exception e) {
                Logger.debug(logTag, "=>message response Exception:" + e);
                e.printStackTrace();
            }
        }

    }

    private TextWatcher textWatcher  = new TextWatcher() {
        //内容变化前

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        //内容变化中

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty text, including spaces alone, swaps the hot-keyword area for the
            // suggestion list and requests suggestions for the whole text. Clearing the field
            // swaps them back. Each visibility is changed only when it is in the opposite state.
            if(!"".equals(s.toString())){
                if(hotSearchScroll.getVisibility() == View.VISIBLE){
                    hotSearchScroll.setVisibility(View.GONE);
                }
                if(fuzzyListView.getVisibility() == View.GONE){
                    fuzzyListView.setVisibility(View.VISIBLE);
                }

                loadFuzzyWords(s.toString());

            }else {

                if(hotSearchScroll.getVisibility() == View.GONE){
                    hotSearchScroll.setVisibility(View.VISIBLE);
                }
                if(fuzzyListView.getVisibility() == View.VISIBLE){
                    fuzzyListView.setVisibility(View.GONE);
                }
            }
        }

        //内容变化后

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

}
