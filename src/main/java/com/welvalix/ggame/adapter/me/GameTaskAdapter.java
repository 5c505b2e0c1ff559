/*
 * Lists games that carry a task, showing each game's size, company, name and logo, a download
 * button, and a button that opens a reward popup. A tap on that button starts a highlights request
 * for the game and shows a TaskConfirmPopup at the bottom of the screen. The reply later fills the
 * popup with task states and a rule through the dialog field. Each tap replaces that field, so a
 * reply updates whichever popup is current when it arrives, and does nothing if none has been
 * created.
 */
package com.welvalix.ggame.adapter.me;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.adapter.BaseListAdapter;
import com.welvalix.ggame.bean.game.GameBean;
import com.welvalix.ggame.bean.task.PayGameBean;
import com.welvalix.ggame.bean.task.PayRuleBean;
import com.welvalix.ggame.bean.task.PayTaskGameBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.TaskConfirmPopup;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.FormatUtil;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.welvalix.ggame.widget.AnimDownloadProgressButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameTaskAdapter extends BaseListAdapter<Object>
{
	private String tag = "GameTaskAdapter";
	/**
	 * Cast from the constructor's Context and used for the progress manager, the popup, toasts and
	 * the server API, so any Context that is not a BaseActivity throws ClassCastException.
	 */
	private BaseActivity activity;
	private ImageLoader imageLoader;
	private List<GameBean> gameList;
	private TaskConfirmPopup dialog;

	public GameTaskAdapter(Context context)
	{
		super(context);
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		activity = (BaseActivity) context;
		// Starts empty, so getCount is 0 until setGameList is called.
		gameList = new ArrayList<GameBean>();

	}

	/**
	 * The list is kept by reference and must not be null, because getCount reads its size.
	 */
	public void setGameList(List<GameBean> list)
	{
		this.gameList = list;
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount()
	{
		return gameList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return gameList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	protected View getItemLayout(View convertView, int position, ViewGroup parent)
	{
		// There is only one row layout, so any recycled view can be rebound directly.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.task_game_horizontal_base_item, null);
		}
		bindView(position, convertView);
		return convertView;
	}

	public void bindView(final int position, View view)
	{
		try
		{
			Logger.debug(tag, "=>initViews  position=>:" + position);
			final GameBean game = gameList.get(position);

			ViewHolderUtil.findViewCached(view, R.id.v).setVisibility(View.GONE);
			((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_left_base))
					.setText(FormatUtil.formatFileSize(game.getGameSize()));
			((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_horizontal_base_item_describe))
					.setText(game.getGameCompany());
			((TextView) ViewHolderUtil.findViewCached(view, R.id.tv_horizontal_base_item_name))
					.setText(game.getGameName());
			// This runs on every bind, so a recycled row's download button is handed to the
			// progress manager at index 0 again, this time with its new game.
			activity.getProgressManagerBase(0).bindButton(game, (AnimDownloadProgressButton) ViewHolderUtil.findViewCached(view, R.id.game_down_load));
			ImageView siHorizontalBaseItem = (ImageView) ViewHolderUtil.findViewCached(view, R.id.si_horizontal_base_item);
			Logger.debug(tag, "=>initViews  mGameTaskBean.getGameLogo()=>:" + game.getGameLogoUrl());
			imageLoader.displayImage(game.getGameLogoUrl(), siHorizontalBaseItem,
					AppConfig.gameDefaultOptions);
			((TextView) ViewHolderUtil.findViewCached(view, R.id.task_get)).setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					showRewardDialog(game.getId(), v);
				}
			});
		} catch (Exception e)
		{
			Logger.debug(tag, "=>message response Exception:" + e);
			e.printStackTrace();
		}
	}

	private void showRewardDialog(int gameId, View view)
	{
		// The request goes out before the popup exists; its callbacks reach the popup only through
		// the dialog field, and updateRule and updateTaskFinishState do nothing while it is null.
		loadActivationList(gameId);
		dialog = new TaskConfirmPopup(activity, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{

				// Only the cancel control is handled; other clicks in the popup fall through with
				// no action.
				case R.id.iv_cancel:
					dialog.dismiss();
					break;

				default:
					break;
				}

			}
		});
		dialog.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@SuppressWarnings("unchecked")
	private void loadActivationList(int gameId)
	{

		Logger.debug(tag, "=>getActivationList gameId:" + gameId);
		AppServerApi.getInstance(activity).getGameHighlights(gameId, new Response.Listener()
		{
			@Override
			public void onResponse(Object response)
			{
				parseResponse((String) response);
			}

			public void parseResponse(String res)
			{
				try
				{
					Logger.debug(tag, "=>getActivationList onResponse:" + res);
					JSONObject jsonObject = new JSONObject(res);

					String resultStr = jsonObject.optString("result");
					if (!"0".equals(resultStr))
					{
						String errMsg = jsonObject.getString("errMsg");
						Logger.debug(tag, "=>getActivationList onResponse error:" + errMsg);
						// Result "2" still carries data. After errMsg is logged, the data is
						// parsed and both the task states and the rule are applied, without the
						// null checks of the "0" path. For example, result "2" with errMsg "x"
						// logs x and updates the popup, while result "1" shows x as a toast. If
						// errMsg is missing, getString throws first and nothing is updated.
						if ("2".equals(jsonObject.optString("result")))
						{
							Gson gson = new Gson();
							PayGameBean respBean = gson.fromJson(jsonObject.optString("data"),
									new TypeToken<PayGameBean>()
									{
									}.getType());
							updateTaskFinishState(respBean.getList());
							updateRule(respBean.getRule());
						} else
						{
							Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
						}
					} else
					{
						Gson gson = new Gson();
						PayGameBean respBean = gson.fromJson(jsonObject.optString("data"),
								new TypeToken<PayGameBean>()
								{
								}.getType());
						// With result "0", the popup is updated only when both the data and its
						// rule are present; a null or empty task list is passed on as null.
						if (respBean != null && respBean.getRule() != null)
						{
							if (respBean.getList() == null || respBean.getList().size() == 0)
							{
								updateTaskFinishState(null);
							} else
							{
								updateTaskFinishState(respBean.getList());
							}
							updateRule(respBean.getRule());

						}

					}

				} catch (Exception e)
				{
					Logger.debug(tag, "=>getActivationList response Exception:" + e);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError arg0)
			{
				Logger.debug(tag, "=>getActivationList VolleyError:" + arg0);
				// Only timeouts show a prompt; other network errors are just logged.
				if (arg0 instanceof TimeoutError)
				{
					Toast.makeText(activity, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void updateRule(PayRuleBean rule)
	{
		Logger.debug(tag, "=>updateRule..");
		// Forwards only when a popup has been created; the rule goes to the latest one.
		if (dialog != null)
		{
			dialog.updateRule(rule);

		}
	}

	private void updateTaskFinishState(List<PayTaskGameBean> list)
	{

		Logger.debug(tag, "=>updateTaskFinishState..");
		if (dialog != null)
		{
			dialog.updateTaskState(list);
		}
	}
}
