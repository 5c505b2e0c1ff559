/*
 * Shows one game's comments and its like/dislike grade inside a scrollable tab, fetching both from
 * the app server through AppServerApi with Volley callbacks whose JSON is parsed by Gson. Each
 * callback updates shared state (the comments list or gradeBean) and then posts a message to the
 * handler: 2 refreshes the list, 3 ends a load-more round, and 4 redraws the grade bar.
 * onCreateView reads the game id, builds the views, then loadData fetches page 1 and the grade;
 * reaching the last row requests the page held in pageIndex. The hosting activity must implement
 * UpdateListener, because onAttach casts it.
 */
package com.welvalix.ggame.fragment.comment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.game.GameCommentBean;
import com.welvalix.ggame.bean.game.GameGradeBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ClearEditText;
import com.welvalix.ggame.customview.TextViewMore;
import com.welvalix.ggame.customview.LoadingDialog;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.LoadingAnimator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.test.cp.myscrolllayout.fragment.base.ScrollableFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Create it through newInstance so that gameId is present in the arguments; without them gameId
 * stays 0 and every request uses that id.
 */
public class GameCommentFragment extends ScrollableFragment implements OnClickListener {

	private static String logTag = "GameCommentFragment";

	private Context context;
	private View rootView;
	private ImageLoader imageLoader;

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private LoadingDialog progressDialog;
	private CommentAdapter adapter;
	private View footerView;
	private View headerView;
	private TextView noMoreText;

	private LinearLayout loadingLayout;
	/**
	 * The adapter is given this same list object, so additions here only reach the screen once
	 * message 2 calls notifyDataSetChanged.
	 */
	private List<GameCommentBean> comments = new ArrayList<GameCommentBean>();
	/**
	 * Written by the grade response callback just before message 4 is sent; showGrade reads it
	 * from there.
	 */
	private GameGradeBean gradeBean;


	/**
	 * Per instance; read from the fragment arguments that newInstance sets.
	 */
	private int gameId;
	private LinearLayout commentLayout;
	private ClearEditText commentInput;
	private TextView likeText;
	private TextView dislikeText;

	/**
	 * Set in onAttach and used only by the tv_detail_comment_on click.
	 */
	private UpdateListener listener;

	/**
	 * Next page to request on load-more. It starts at 2 because loadData fetches page 1 directly,
	 * and it only advances when a non-empty page arrives, so an error or an empty page leads to
	 * the same page being asked for again.
	 */
	private int pageIndex = 2;

	/**
	 * Clearing first and resetting the page counter keeps a reload from appending page 1 after
	 * older entries. The two requests are independent and may finish in either order, because they
	 * touch different state.
	 */
	private void loadData() {
		comments.clear();
		pageIndex = 2;
		loadCommentList(gameId, 1);
		loadGameGrade(gameId);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement UpdateListener.
		listener = (UpdateListener) activity;
	}

	/**
	 * The id is stored in the fragment arguments, so it survives recreation.
	 */
	public static GameCommentFragment newInstance(int index) {
		GameCommentFragment newFragment = new GameCommentFragment();
		Bundle args = new Bundle();
		args.putInt("gameId", index);
		newFragment.setArguments(args);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.game_detail_comment, container,
				false);
		context = getActivity();
		imageLoader = ImageLoader.getInstance();
		// Arguments are absent when the fragment is built without newInstance; gameId then keeps
		// its default 0.
		if (getArguments() != null) {
			gameId = getArguments().getInt("gameId");
		}
		// Views must exist before loadData, because the callbacks and the handler write to the
		// adapter and the header views.
		initViews(rootView);
		loadData();
		return rootView;
	}

	private void initViews(View rootView) {
		// LoadingDialog.show only builds the dialog; it is shown by submitComment and dismissed on
		// message 2 or when the post fails.
		progressDialog = LoadingDialog.show(context);
		refreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.lv_game_list);
		// Pull gestures are disabled, so the list only grows through the last-item listener.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = refreshListView.getRefreshableView();
		headerView = LayoutInflater.from(context).inflate(
				R.layout.game_detail_comment_top, null);
		// Added before setAdapter, since older platform versions reject addHeaderView after an
		// adapter is set.
		listView.addHeaderView(headerView);
		adapter = new CommentAdapter(context, comments);
		listView.setAdapter(adapter);

		footerView = LayoutInflater.from(context).inflate(
				R.layout.add_more_data, null);
		loadingLayout = (LinearLayout) footerView
				.findViewById(R.id.llyt_loading);
		noMoreText = (TextView) footerView.findViewById(R.id.tv_no_more);

		listView.addFooterView(footerView);
		// The footer keeps its slot but stays hidden until showLoadingFooter reveals it for a
		// load-more request.
		footerView.setVisibility(View.INVISIBLE);
		refreshListView.setOnLastItemVisibleListener(lastItemListener);

		commentLayout = (LinearLayout) headerView
				.findViewById(R.id.llyt_detail_comment);
		likeText = (TextView) headerView.findViewById(R.id.tv_comment_like);
		dislikeText = (TextView) headerView
				.findViewById(R.id.tv_comment_dislike);

		ImageView dislikeImg = (ImageView) headerView
				.findViewById(R.id.tv_dislike);
		ImageView likeImg = (ImageView) headerView.findViewById(R.id.tv_like);
		dislikeImg.setOnClickListener(this);
		likeImg.setOnClickListener(this);
		TextView commentOn = (TextView) headerView
				.findViewById(R.id.tv_detail_comment_on);
		commentOn.setOnClickListener(this);
		commentInput = (ClearEditText) rootView.findViewById(R.id.cet_comment);
	}

	/**
	 * Runs on the main thread, so every view update from the network callbacks is funnelled
	 * through these message codes.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// comment list changed
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				adapter.notifyDataSetChanged();
				// The comment area in the header becomes visible only after the first non-empty
				// page or a posted comment.
				commentLayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				// no more comments to load
				noMoreText.setVisibility(View.INVISIBLE);
				Toast.makeText(context,
						context.getResources().getString(R.string.no_more_data),
						Toast.LENGTH_SHORT).show();
				refreshListView.onRefreshComplete();
				loadingLayout.setVisibility(View.INVISIBLE);
				break;
			case 4:
				// grade info loaded
				showGrade(gradeBean);
				break;

			default:
				break;
			}
		}
	};

	private OnLastItemVisibleListener lastItemListener = new OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// Skips the request while the list reports that it is refreshing; otherwise it shows
			// the spinner footer and asks for the current pageIndex.
			if (!refreshListView.isRefreshing())
				try {
					showLoadingFooter();
					loadMoreComments(gameId, pageIndex);
				} catch (Exception ex) {
					Logger.errorWithException(logTag, "lase item fresh  error",
							ex);
					ex.printStackTrace();
				}
		}
	};

	/*************************
	 * /************************请求网络数据***************************
	 *************************/
	/**
	 * 请求游戏评价信息数据
	 * 
	 * @param gameId
	 */
	private void loadGameGrade(int gameId) {
		Logger.debug(logTag, "=>getEvaluteInfo gameId=" + gameId);
		AppServerApi.getInstance(context).getGameById(gameId,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(logTag, "=>getEvaluteInfo onResponse:"
									+ response);
							JSONObject object = new JSONObject(response);
							// A result of "0" means success; any other value shows the server's
							// errMsg. getString throws if errMsg is missing, and the catch below
							// logs it.
							if (!"0".equals(object.optString("result"))) {
								String errMsg = object.getString("errMsg");
								Logger.debug(logTag,
										"=>getEvaluteInfo onResponse error:"
												+ errMsg);
								Toast.makeText(context, errMsg,
										Toast.LENGTH_SHORT).show();
								return;
							}
							String data = object.optString("data");
							Gson gson = new Gson();
							GameGradeBean gameGradeBean = gson
									.fromJson(
											data,
											new TypeToken<GameGradeBean>() {
											}.getType());
							Logger.debug(logTag,
									"=>getEvaluteInfo gameGradeBean="
											+ gameGradeBean);
							if (gameGradeBean == null
									|| gameGradeBean.equals("")) {
								return;
							}
							// Stored in the field so the handler can read it when message 4
							// arrives.
							gradeBean = gameGradeBean;
							handler.sendEmptyMessage(4);
						} catch (Exception e) {
							Logger.debug(logTag,
									"=>getEvaluteInfo response Exception:" + e);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(logTag, "=>getEvaluteInfo VolleyError:"
								+ error);
						if (error instanceof TimeoutError) {
							Toast.makeText(context, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * Splits the header width between the like bar and the dislike bar in proportion to the
	 * counts, and labels each with its count and share. Example: love 3, hate 1, width 400 gives
	 * 3*100/4 = 75, so the labels are "3(75%)" and "(25%)1", and the widths are 300 and 100.
	 */
	private void showGrade(GameGradeBean bean) {
		try {
			if (bean == null || bean.equals("")) {
				return;
			}
			String likeStr = "";
			String dislikeStr = "";
			int like = bean.getLove();
			int dislike = bean.getHate();
			LinearLayout mainLayout = (LinearLayout) headerView
					.findViewById(R.id.llyt_comment_width);
			// getWidth returns 0 until the header has been laid out, in which case both bars end
			// up with width 0.
			int width = mainLayout.getWidth();
			View view1 = headerView.findViewById(R.id.v_game_comment_left);
			View view2 = headerView.findViewById(R.id.v_game_comment_right);

			LayoutParams lp1 = (LayoutParams) view1.getLayoutParams();
			LayoutParams lp2 = (LayoutParams) view2.getLayoutParams();

			// With no votes at all, each bar takes half the width and both labels read "0".
			if (like == 0 && dislike == 0) {
				likeStr = "0";
				dislikeStr = "0";
				lp1.width = width / 2;
				lp2.width = width / 2;
			} else if (like == 0 && dislike != 0) {
				dislikeStr = "(100%)" + bean.getHate();
				lp1.width = 0;
				lp2.width = width;
			} else if (like != 0 && dislike == 0) {
				likeStr = "(100%)" + bean.getLove();
				lp1.width = width;
				lp2.width = 0;
			} else {
				// The like percentage is truncated by integer division, and dislike is 100 minus
				// it, so the two always add up to 100: love 1, hate 2 gives 33% and 67%.
				likeStr = bean.getLove() + "(" + like * 100 / (like + dislike)
						+ "%)";
				dislikeStr = "("
						+ (100 - like * 100 / (like + dislike)) + "%)"
						+ bean.getHate();

				float w = (float) ((like * 1.0) / (like + dislike) * 1.0);
				Logger.debug(logTag, "=>changeGradleView w=" + w);
				float mWidth = w * width;
				Logger.debug(logTag, "=>changeGradleView width=" + width);
				Logger.debug(logTag, "=>changeGradleView leftw=" + mWidth);
				Logger.debug(logTag,
						"=>changeGradleView rightw=" + (width - (int) mWidth));
				lp1.width = (int) mWidth;
				// The right bar gets whatever the truncated left width leaves, so the two widths
				// always add up to exactly width.
				lp2.width = width - (int) mWidth;
			}
			Logger.debug(logTag, "=>changeGradleView loveStr=" + likeStr);
			Logger.debug(logTag, "=>changeGradleView hateStr=" + dislikeStr);
			view1.setLayoutParams(lp1);
			view2.setLayoutParams(lp2);
			likeText.setText(likeStr);
			dislikeText.setText(dislikeStr);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.errorWithException(logTag, "=>changeGradleView E", e);
		}
	}

	/**
	 * 请求评论数据
	 * 
	 * @param gameId
	 *            游戏Id
	 * @param pageIndex
	 *            页码
	 */
	public void loadCommentList(int gameId, final int pageIndex) {
		// Used for page 1 from loadData. It appends to comments and leaves pageIndex alone; server
		// errors show a toast rather than the no-more footer state.
		AppServerApi.getInstance(context).getGameRanking(gameId, pageIndex,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(logTag,
									"=>getCommentList onResponse:" + response);
							JSONObject object = new JSONObject(response);
							if (!"0".equals(object.optString("result"))) {
								String errMsg = object.getString("errMsg");
								Logger.debug(logTag,
										"=>getCommentList onResponse error:"
												+ errMsg);
								Toast.makeText(context, errMsg,
										Toast.LENGTH_SHORT).show();
								return;
							}
							String data = object.optString("data");
							Gson gson = new Gson();
							List<GameCommentBean> list = gson
									.fromJson(
											data,
											new TypeToken<List<GameCommentBean>>() {
											}.getType());
							Logger.debug(logTag,
									"=>getCommentList list.size()"
											+ list.size());
							// An empty first page sends no message, so the comment header
							// remains hidden.
							if (list == null || list.size() == 0) {

								return;
							}
							comments.addAll(list);
							handler.sendEmptyMessage(2);
						} catch (Exception e) {
							Logger.debug(logTag,
									"=>getCommentList response Exception:" + e);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(logTag, "=>getCommentList VolleyError:"
								+ error);
						if (error instanceof TimeoutError) {
							Toast.makeText(context, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * 请求评论数据
	 * 
	 * @param gameId
	 *            游戏Id
	 * @param pageIndex
	 *            页码
	 */
	public void loadMoreComments(int gameId, final int pageIndex) {
		// Differs from loadCommentList in that a server error sends message 3 instead of a toast,
		// and a non-empty page advances the page counter.
		AppServerApi.getInstance(context).getGameRanking(gameId, pageIndex,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(logTag,
									"=>getCommentList onResponse:" + response);
							JSONObject object = new JSONObject(response);
							if (!"0".equals(object.optString("result"))) {
								String errMsg = object.getString("errMsg");
								Logger.debug(logTag,
										"=>getCommentList onResponse error:"
												+ errMsg);
								// Message 3 ends the round: it stops the refresh indicator, hides
								// the loading spinner and shows the no-more-data toast.
								handler.sendEmptyMessage(3);
								return;
							}
							String data = object.optString("data");
							Gson gson = new Gson();
							List<GameCommentBean> list = gson
									.fromJson(
											data,
											new TypeToken<List<GameCommentBean>>() {
											}.getType());
							Logger.debug(logTag,
									"=>getCommentList list.size()"
											+ list.size());
							if (list == null || list.size() == 0) {

								return;
							}
							// Qualified with the outer class because the pageIndex parameter hides
							// the field of the same name.
							GameCommentFragment.this.pageIndex++;
							comments.addAll(list);
							handler.sendEmptyMessage(2);
						} catch (Exception e) {
							Logger.debug(logTag,
									"=>getCommentList response Exception:" + e);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(logTag, "=>getCommentList VolleyError:"
								+ error);
						if (error instanceof TimeoutError) {
							Toast.makeText(context, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * 提交评分
	 * 
	 * @param gameId
	 * @param isLove
	 */
	public void submitScore(final int gameId, int isLove) {
		Logger.debug(logTag, "=>setSubmitScore gameId=" + gameId);
		// isLove is 0 for the like image and 1 for the dislike image (see onClick). On success the
		// grade is fetched again, so the bar shows the new counts.
		AppServerApi.getInstance(context).getGameTypeInfo(gameId, isLove,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(logTag,
									"=>setSubmitScore onResponse:" + response);
							JSONObject object = new JSONObject(response);
							if (!"0".equals(object.optString("result"))) {
								String errMsg = object.getString("errMsg");
								Logger.debug(logTag,
										"=>setSubmitScore onResponse error:"
												+ errMsg);
								// A result of "1" returns quietly with no toast; any other
								// non-zero result shows errMsg.
								if ("1".equals(object.optString("result"))) {
									return;
								}
								Toast.makeText(context, errMsg,
										Toast.LENGTH_SHORT).show();
								return;
							}
							loadGameGrade(gameId);
						} catch (Exception e) {
							Logger.debug(logTag,
									"=>setSubmitScore response Exception:" + e);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(logTag, "=>setSubmitScore VolleyError:"
								+ error);
						if (error instanceof TimeoutError) {
							Toast.makeText(context, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * 提交评论
	 * 
	 * @param gameId
	 * @param comment
	 */
	public void submitComment(String comment, int gameId) {
		// The dialog stays up until message 2 after a successful post, or until a server error or
		// network error dismisses it.
		progressDialog.show();
		Logger.debug(logTag, "=>setSubmitComment gameId=" + gameId);
		AppServerApi.getInstance(context).postGameComment(comment, gameId,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Logger.debug(logTag,
									"=>setSubmitComment onResponse:" + response);
							JSONObject object = new JSONObject(response);
							if (!"0".equals(object.optString("result"))) {
								String errMsg = object.getString("errMsg");
								Logger.debug(logTag,
										"=>setSubmitComment onResponse error:"
												+ errMsg);
								if (progressDialog.isShowing())
									progressDialog.dismiss();
								Toast.makeText(context, errMsg,
										Toast.LENGTH_SHORT).show();
								return;
							}
							String data = object.optString("data");
							Gson gson = new Gson();
							GameCommentBean gameCommentBean = gson
									.fromJson(
											data,
											new TypeToken<GameCommentBean>() {
											}.getType());
							Logger.debug(logTag,
									"=>setSubmitComment gameCommentBean.="
											+ gameCommentBean);
							if (gameCommentBean == null) {
								return;
							}
							// Inserted at index 0 so the new comment appears first; pageIndex is
							// not changed, so later pages are still fetched by number.
							comments.add(0, gameCommentBean);
							handler.sendEmptyMessage(2);

						} catch (Exception e) {
							Logger.debug(
									logTag,
									"=>setSubmitComment response Exception:"
											+ e);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.debug(logTag, "=>setSubmitComment VolleyError:"
								+ error);
						if (progressDialog.isShowing())
							progressDialog.dismiss();
						if (error instanceof TimeoutError) {
							Toast.makeText(context, R.string.timeout_prompt,
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/*************************
	 * /************************请求网络数据***************************
	 *************************/

	@Override
	public View getScrollableView() {
		// Hands the inner ListView, not the pull-to-refresh wrapper, to the ScrollableFragment
		// container.
		return listView;
	}

	// 点击评论事件
	@Override
	public void onClick(View view) {
		// The like and dislike images map to scores 0 and 1, and the "comment on" text in the
		// header hands control to the activity's updateUi.
		switch (view.getId()) {
		case R.id.tv_text_send:
			// Trimming means input made only of whitespace counts as empty and only shows the
			// toast.
			String comment = commentInput.getText().toString().trim();
			if (comment != null && !comment.equals("")) {
				// The field is cleared before the request, so a failed post does not restore the
				// text.
				commentInput.setText("");
				submitComment(comment, gameId);
			} else {
				Toast.makeText(context, "你还没有输入内容!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_like:
			submitScore(gameId, 0);
			break;
		case R.id.tv_dislike:
			submitScore(gameId, 1);
			break;
		case R.id.tv_detail_comment_on:
			listener.updateUi();
			break;
		default:
			break;
		}
	}

	public interface UpdateListener {
		public void updateUi();
	}

	/**
	 * Reads the fragment's comments list by reference; header and footer are added by the
	 * ListView, so position 0 here is the first comment.
	 */
	public class CommentAdapter extends BaseAdapter {

		private List<GameCommentBean> items;
		private Context context;

		public CommentAdapter(Context context, List<GameCommentBean> items2) {
			this.items = items2;
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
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
			// Recycled rows are reused as they are. setViewData sets every field and replaces the
			// avatar listener on each bind, so no data from an earlier row stays behind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.game_comment_item, null);
			}
			bindView(position, convertView);
			return convertView;
		}

		private void bindView(final int position, View item) {
			// Catching here means a bad row is logged and left partly filled instead of breaking
			// the whole list.
			try {
				this.setViewData(position, item);
			} catch (Exception e) {
				Logger.errorWithException(logTag, "=>initViews E", e);
			}
		}

		private void setViewData(final int position, View item) {
			Logger.debug(logTag, "=>initViews position=" + position);
			// Throws IndexOutOfBounds if the list shrinks without notifyDataSetChanged; the catch
			// in bindView absorbs it.
			final GameCommentBean comment = items.get(position);
			TextView name = (TextView) ViewHolderUtil.findViewCached(item,
					R.id.tv_game_comment_name);
			name.setText(comment.getNickName());
			TextView time = (TextView) ViewHolderUtil.findViewCached(item,
					R.id.tv_create_time);
			time.setText(DateUtil.formatUnixSecondsSlash(comment
					.getCreateTime()));
			TextViewMore desc = (TextViewMore) ViewHolderUtil.findViewCached(
					item, R.id.tvm_game_detail);

			desc.setTextView(comment.getContent());

			ImageView avatar = (ImageView) ViewHolderUtil.findViewCached(item,
					R.id.si_game_comment_item);
			Logger.debug(logTag, "=>createCommentView gameCommentBean.getUserImage()="
					+ comment.getUserImageUrl());
			// The listener captures this row's comment, so a tap opens the user page of that
			// comment's author.
			avatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					JumpUtil.startUserInfo(context, comment.getUserId());
				}
			});
			// Loads the avatar asynchronously into the recycled ImageView with the shared display
			// options from AppConfig.
			imageLoader.displayImage(comment.getUserImageUrl(), avatar,
					AppConfig.appLauncherOptions);
		}
	}

	/**
	 * Resets the footer to the loading state for each load-more request; message 3 later hides the
	 * loading layout again.
	 */
	private void showLoadingFooter() {
		footerView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		noMoreText.setVisibility(View.INVISIBLE);
		ImageView loadingView = (ImageView) footerView
				.findViewById(R.id.pg_add_more);
		LoadingAnimator.start(loadingView);
	}
}
