/*
 * Displays a guild's event feed as a list. newInstance stores the guild id in the arguments, and
 * onCreateView reads it back. loadData then asks a GuildDetalDateHelper for the first page of
 * events before the list and adapter are built. The handler is only reached through the message
 * queue, which finishes onCreateView first, so eventList and eventAdapter exist by then. Reaching
 * the last row shows a loading footer and requests the next page; reload clears the helper and
 * starts again at page 1 for another guild.
 */
package com.welvalix.ggame.fragment.guild;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.guild.GuildEventBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.helper.guild.GuildDetalDateHelper;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.LoadingAnimator;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.test.cp.myscrolllayout.fragment.base.ScrollableFragment;

import java.util.ArrayList;
import java.util.List;

public class GuildMessageFragment extends ScrollableFragment implements ScrollableHelper.ScrollableContainer {

  private static String TAG = "GuildMessageFragment";

  private PullToRefreshListView pullListView;

  private ImageLoader imageLoader;
  /**
   * Created in loadData during onCreateView; before that it is null, and reload then only stores
   * the id.
   */
  private GuildDetalDateHelper dataHelper;

  private Context context;

  private List<GuildEventBean> eventList;

  private EventListAdapter eventAdapter;

  private View footerView;

  private ListView contentListView;

  private LinearLayout loadingLayout;

  private TextView noMoreText;

  /**
   * Held per instance; newInstance stores it in the arguments so it is restored on recreation.
   */
  private int guildId;

  private ListView listView;

  public GuildMessageFragment() {
  }


  public static GuildMessageFragment newInstance(int id) {

    GuildMessageFragment fragment = new GuildMessageFragment();
    Bundle args = new Bundle();
    args.putInt("guildId", id);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.fragment_list_base, container,
      false);

    context = getActivity();

    imageLoader = ImageLoader.getInstance();

    if (getArguments() != null) {
      // The field value is the fallback when the key is missing.
      guildId = getArguments().getInt("guildId", guildId);
    }

    // Runs before eventList and eventAdapter are assigned. This only works because results reach
    // the handler later, through the message queue.
    loadData();

    eventList = new ArrayList<GuildEventBean>();
    eventAdapter = new EventListAdapter(context, eventList);

    pullListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_guild_list);
    // Pull gestures are disabled; more events are loaded only through the last-item listener.
    pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
    listView = pullListView.getRefreshableView();
    footerView = LayoutInflater.from(context).inflate(R.layout.add_more_data, null);
    loadingLayout = (LinearLayout) footerView.findViewById(R.id.llyt_loading);
    noMoreText = (TextView) footerView.findViewById(R.id.tv_no_more);
    listView.addFooterView(footerView);
    listView.setAdapter(eventAdapter);
    // The footer stays hidden until the first load-more shows it.
    footerView.setVisibility(View.INVISIBLE);

    pullListView.setOnLastItemVisibleListener(lastItemListener);

    return rootView;
  }



  /**
   * 加载数据
   */
  private void loadData() {

    dataHelper = new GuildDetalDateHelper();
    dataHelper.setmHandler(handler, context);
    // Page 1 of events; later pages go through getMoreGuildEventList without a page argument from
    // here.
    dataHelper.getGuildEventList(guildId, 1);
  }

  public void reload(int guildId) {
    this.guildId = guildId;
    if (getArguments() != null) {
      getArguments().putInt("guildId", guildId);
    }
    if (dataHelper != null) {
      // The helper is cleared before the page-1 request, so the next GUILD_DETAIL_EVENT message
      // carries the new guild's events.
      dataHelper.clearAllData();
      dataHelper.getGuildEventList(this.guildId, 1);
    }
  }


  /**
   * 滑到最后一条时加载更多数据
   */
  private PullToRefreshBase.OnLastItemVisibleListener lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

    @Override
    public void onLastItemVisible() {
      // Skipped while the pull list reports a refresh in progress. Any exception is logged, and
      // the current rows stay.
      if (!pullListView.isRefreshing()) {
        try {
          showLoadingFooter();
          loadMoreEvents();
        } catch (Exception e) {
          Logger.errorWithException(TAG, "lase item fresh  error", e);
          e.printStackTrace();
        }
      }
    }
  };


  /**
   * 加载下一页事件
   */
  private void loadMoreEvents() {
    dataHelper.getMoreGuildEventList(guildId);
  }

  /**
   * 显示添加更多视图
   */
  private void showLoadingFooter() {
    footerView.setVisibility(View.VISIBLE);
    loadingLayout.setVisibility(View.VISIBLE);
    noMoreText.setVisibility(View.INVISIBLE);
    LoadingAnimator.start((ImageView) footerView.findViewById(R.id.pg_add_more));
  }


  /**
   * The no-argument Handler uses the looper of the thread that creates the fragment, so on the
   * main thread these cases can update views.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      super.handleMessage(message);

      switch (message.what) {
        case GuildDetalDateHelper.GUILD_DETAIL_EVENT:  //获取事件

          if (message.obj instanceof List) {
            List<GuildEventBean> eventBeans = (List<GuildEventBean>) message.obj;
            // Each message holds the full list to show, so it replaces eventList instead of being
            // added to it.
            eventList.clear();
            eventList.addAll(eventBeans);
            eventAdapter.notifyDataSetChanged();
          }
          break;

        case GuildDetalDateHelper.NO_MORE_DATA:
          // The loading row and the no-more text are both hidden, and the end is reported with a
          // toast.
          noMoreText.setVisibility(View.INVISIBLE);
          Toast.makeText(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
          pullListView.onRefreshComplete();
          loadingLayout.setVisibility(View.INVISIBLE);
          break;
      }
    }
  };


  @Override
  public View getScrollableView() {
    // Unlike the details tab, the inner ListView, not the pull-to-refresh wrapper, is what the
    // scrollable layout tracks.
    return listView;
  }

  public class EventListAdapter extends BaseAdapter {

    private Context context;

    private List<GuildEventBean> events;

    public EventListAdapter(Context context, List<GuildEventBean> eventBeanList) {

      // This is the fragment's eventList instance, so the handler's clear and addAll show up after
      // notifyDataSetChanged.
      events = eventBeanList;

      this.context = context;
    }

    @Override
    public int getCount() {
      return events.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      // Views are inflated only when none can be reused; bindItemViews rewrites both text fields
      // each time.
      if (convertView == null) {

        convertView = LayoutInflater.from(context).inflate(R.layout.guild_detail_event, null);
      }

      bindItemViews(position, convertView);

      return convertView;
    }

    private void bindItemViews(int position, View convertView) {

      try {

        Logger.debug(TAG, "=>initViews position=" + position);

        if (null == events || events.size() == 0) {

          return;
        } else {

          GuildEventBean guildEventBean = events.get(position);

          TextView contentTextView = ViewHolderUtil.findViewCached(convertView, R.id.tvm_guild_detail_event);

          contentTextView.setText(guildEventBean.getGuildEventContent());

          TextView timeTextView = ViewHolderUtil.findViewCached(convertView, R.id.tv_guild_detail_event_time);

          // createTime is turned into display text by DateUtil.formatUnixSecondsString.
          timeTextView.setText(DateUtil.formatUnixSecondsString(guildEventBean.getCreateTime()));
        }

      } catch (Exception e) {
        // Errors are only logged, so a failed row keeps whatever text it showed before.
        Logger.errorWithException(TAG, "=>initViews E", e);
      }
    }

  }
}
