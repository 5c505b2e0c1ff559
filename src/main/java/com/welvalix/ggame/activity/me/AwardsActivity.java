/*
 * Lists award entries in a pull-to-refresh list, fetched from the server ten per page. Server
 * callbacks parse each JSON reply with Gson and post messages to handler, which makes the list
 * changes: first-page messages replace gameList, more-page messages append to it, and no-more
 * messages show a toast. pageNum and isLoadingMore are the state shared between the request
 * methods and the handler. Pulling down runs RefreshDetailsListTask, which waits a second and
 * reloads page 1, while reaching the last row asks for the next page. Title-bar buttons show and
 * hide a state panel.
 */
package com.welvalix.ggame.activity.me;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.adapter.me.GameTaskAdapter;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的奖励
 */
public class AwardsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag, taken from the class's simple name.
     */
    private String tag = AwardsActivity.class.getSimpleName();
    private PullToRefreshListView pullToRefreshList;
    private GameTaskAdapter adapter;
    private ListView listView;
    /**
     * Passed to the adapter on each first-page load. More-page rows are added to this same list
     * before notifyDataSetChanged is called.
     */
    private List<GameBean> gameList = new ArrayList<GameBean>();
    private RelativeLayout stateLayout;

    /**
     * The next page to request. loadFirstPage asks for page 1 and FIRST_DATA_SUCCESS raises this
     * to 2. The next more-load then asks for page 2, and its success raises it to 3. DATA_NO_MORE
     * leaves it unchanged, so that page is asked for again on the next attempt.
     */
    private int pageNum = 1;
    /**
     * True from the start of a more-page request until DATA_MORE_SUCCESS or DATA_NO_MORE is
     * handled. This blocks a second request for the same page.
     */
    private boolean isLoadingMore = false;

    /**
     * Message codes sent from the request callbacks to handler.
     */
    private static final int DATA_MORE_SUCCESS = 0x1001;
    private static final int DATA_NO_MORE = 0x1002;
    private static final int FIRST_DATA_SUCCESS = 0x1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awards);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows when the screen comes back to the front.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        findViewById(R.id.tv_title_exit).setOnClickListener(this);
        findViewById(R.id.tv_title_explain).setOnClickListener(this);

        adapter = new GameTaskAdapter(this);
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.prlv_game);
        pullToRefreshList.setOnRefreshListener(refreshListener);
        // Only pull-down refresh is enabled. Further pages come through the last-item listener
        // instead.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        pullToRefreshList.setOnLastItemVisibleListener(lastItemListener);
        listView = pullToRefreshList.getRefreshableView();
        listView.setAdapter(adapter);

        // Sets up the progress manager that FIRST_DATA_SUCCESS later binds through
        // getProgressManagerBase(0), so it must exist before the first page arrives.
        initProgressManagerBase(0);

        stateLayout = (RelativeLayout) findViewById(R.id.rrlt_awards_state);
        findViewById(R.id.tv_close).setOnClickListener(this);

        loadFirstPage();
    }

    /**
     * Recreates the list if it is null, so callers never receive null.
     */
    public List<GameBean> getGameList() {
        if (gameList == null) {
            gameList = new ArrayList<GameBean>();
        }
        return gameList;
    }

    /**
     * Clears in place when the list exists, so any holder of the same list object sees it empty.
     */
    public void clearGameList() {
        if (gameList == null) {
            gameList = new ArrayList<GameBean>();
        } else {
            gameList.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_exit:
                finish();
                break;
            case R.id.tv_title_explain:
                // The explain button shows the state panel and the close button hides it again.
                stateLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_close:
                stateLayout.setVisibility(View.GONE);
                break;
        }
    }

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.debug(tag, "=>mOnListRefreshListener onRefresh");
            // The reload is left to the task, which waits before calling loadFirstPage.
            new RefreshDetailsListTask().execute();
        }
    };

    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            // A more-page request is made only when isRefreshing() returns false and no other
            // more-page request is waiting for its answer. Any exception thrown while starting it
            // is logged and dropped.
            if (!pullToRefreshList.isRefreshing() && !isLoadingMore) {
                try {
                    isLoadingMore = true;
                    loadMorePage();
                } catch (Exception e) {
                    Logger.errorWithException(tag, "lase item fresh  error", e);
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Created on the main thread with the activity, so every message runs there, where the list,
     * adapter and pull view may be changed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case DATA_MORE_SUCCESS:
                    isLoadingMore = false;
                    pageNum++;
                    Logger.debug(tag, "=>DATA_MORE_SUCCESS=>pageNum=" + pageNum);
                    // message.obj is the List<GameBean> that loadMorePage put there.
                    gameList.addAll((List<GameBean>) message.obj);

                    if (gameList != null && gameList.size() > 0) {
                        // The loop covers the whole list, so rows from earlier pages are set
                        // again. Each gets type 999 and its id as text for its description, for
                        // example id 42 becomes "42".
                        for (int i = 0; i < gameList.size(); i++) {
                            gameList.get(i).setGameType(999);
                            gameList.get(i).setGameDescription(gameList.get(i).getId() + "");
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case DATA_NO_MORE:
                    isLoadingMore = false;
                    Toast.makeText(AwardsActivity.this, getResources().getString(R.string.live_no_more),
                            Toast.LENGTH_SHORT).show();
                    break;
                case FIRST_DATA_SUCCESS:
                    pageNum++;
                    Logger.debug(tag, "=>FIRST_DATA_SUCCESS=>pageNum=" + pageNum);
                    // The reply handler has already cleared the list. Clearing again here also
                    // drops any rows appended after that.
                    clearGameList();
                    gameList.addAll((List<GameBean>) message.obj);
                    pullToRefreshList.onRefreshComplete();
                    adapter.setGameList(getGameList());

                    if (gameList != null && gameList.size() > 0) {
                        for (int i = 0; i < gameList.size(); i++) {
                            gameList.get(i).setGameType(999);
                            gameList.get(i).setGameDescription(gameList.get(i).getId() + "");
                        }
                    }

                    // Hands the final list and the list view to the progress manager set up by
                    // initProgressManagerBase(0).
                    getProgressManagerBase(0).bindList(gameList, listView);

                    break;

                default:
                    break;
            }
        }
    };

    public void loadFirstPage() {
        // The reset is what lets a pull-down start paging over from the top. Each page holds 10
        // items.
        pageNum = 1;
        AppServerApi.getInstance(this).getPagedItems(pageNum, 10, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // pageNum restarts at 1 for this load, so the old rows go with it. The pull
                    // ends here whatever the reply holds.
                    clearGameList();
                    adapter.notifyDataSetChanged();
                    pullToRefreshList.onRefreshComplete();
                    Logger.debug(tag, "=>getFirstGameList onResponse:" + response);

                    JSONObject myJsonObject = new JSONObject(response);
                    String resultCode = myJsonObject.optString("result");
                    if ("0".equals(resultCode)) {
                        Gson gson = new Gson();
                        List<GameBean> list = gson.fromJson(myJsonObject.optString("data"),
                                new TypeToken<List<GameBean>>() {
                                }.getType());

                        // An empty first page only shows the no-more toast.
                        if (list == null || list.size() == 0) {
                            // DATA_NO_MORE also clears isLoadingMore, so the more-page flag is
                            // released on this path too.
                            handler.sendEmptyMessage(DATA_NO_MORE);
                        } else {
                            Logger.debug(tag, "=>getFirstGameList list.size()" + list.size());
                            Message message = handler.obtainMessage();
                            message.what = FIRST_DATA_SUCCESS;
                            message.obj = list;
                            handler.sendMessage(message);
                        }
                    } else {
                        // A non-"0" result is only logged. The list, already cleared above, stays
                        // empty.
                        String error = myJsonObject.getString("errMsg");
                        Logger.debug(tag, "=>getFirstGameList onResponse error:" + error);
                    }
                } catch (Exception e) {
                    Logger.debug(tag, "=>getFirstGameList response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(tag, "=>getFirstGameList VolleyError:" + error);
                // On a network error the list is emptied and the pull indicator stops. Only a
                // timeout shows a toast.
                clearGameList();
                adapter.notifyDataSetChanged();
                pullToRefreshList.onRefreshComplete();
                if (error instanceof TimeoutError) {
                    Toast.makeText(AwardsActivity.this, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void loadMorePage() {
        // Requests the current pageNum without changing it. The handler raises pageNum only once
        // rows arrive.
        AppServerApi.getInstance(this).getPagedItems(pageNum, 10, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Logger.debug(tag, "=>getMoreGameList onResponse:" + response);
                    JSONObject myJsonObject = new JSONObject(response);
                    String resultCode = myJsonObject.optString("result");
                    if ("0".equals(resultCode)) {
                        Gson gson = new Gson();
                        List<GameBean> list = gson.fromJson(myJsonObject.optString("data"),
                                new TypeToken<List<GameBean>>() {
                                }.getType());
                        if (list != null && list.size() != 0) {
                            Message message = Message.obtain();
                            message.what = DATA_MORE_SUCCESS;
                            message.obj = list;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(DATA_NO_MORE);
                        }

                        Logger.debug(tag, "=>getMoreGameList list.size()" + list.size());
                    } else {
                        String error = myJsonObject.getString("errMsg");
                        // A non-"0" result also sends DATA_NO_MORE, so isLoadingMore is cleared
                        // and a later scroll can try again.
                        handler.sendEmptyMessage(DATA_NO_MORE);
                        Logger.debug(tag, "=>getMoreGameList onResponse error:" + error);
                    }
                } catch (Exception e) {
                    // A parse failure likewise sends DATA_NO_MORE, which releases the flag.
                    handler.sendEmptyMessage(DATA_NO_MORE);
                    Logger.debug(tag, "=>getMoreGameList response Exception:" + e);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(tag, "=>getMoreGameList VolleyError:" + error);
                // A network error releases the flag and shows the no-more toast. A timeout adds
                // its own toast.
                handler.sendEmptyMessage(DATA_NO_MORE);
                if (error instanceof TimeoutError) {
                    Toast.makeText(AwardsActivity.this, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class RefreshDetailsListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                Logger.debug(tag, "=>RefreshDetailsListTask...doInBackground");
                // Sleeps one second on the worker thread, then issues the first-page request from
                // that thread. The pull indicator therefore stays up for at least that long.
                Thread.sleep(1000);
                loadFirstPage();
            } catch (Exception e) {
                Logger.debug(tag, "=>RefreshDetailsListTask...doInBackground Exception:" + e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Logger.debug(tag, "=>RefreshDetailsListTask...onPostExecute");
            super.onPostExecute(result);
        }
    }
}
