/*
 * Shows a full-screen task reward popup. It displays four rule values and four task slots that
 * show each task's state and let the user claim uncollected rewards through a server request. It
 * also has a cancel icon routed to the caller's listener and a deposit icon that opens
 * WithdrawalsActivity. The constructor calls init, which inflates the layout and fills
 * taskButtons, and updateRule and updateTaskState then write bean data into those views. Claim
 * responses from AppServerApi mark the tapped slot complete or show a toast. The panel width is
 * 90% of the shared value in AppConfig.maxRetryCount.
 */
package com.welvalix.ggame.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.me.WithdrawalsActivity;
import com.welvalix.ggame.bean.task.PayRuleBean;
import com.welvalix.ggame.bean.task.PayTaskGameBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.DensityUtil;

import java.util.List;

import org.json.JSONObject;

public class TaskConfirmPopup extends PopupWindow {
    private Context context;
    private View contentView;
    private LinearLayout contentLayout;

    /**
     * There are exactly four slots, filled in init from tv_complete_0 to tv_complete_3.
     * updateTaskState maps list position i to slot i.
     */
    private TextView[] taskButtons = new TextView[4];

    public TaskConfirmPopup(Context context, View.OnClickListener onClickListener){
        super(context);
        this.context = context;
        init(onClickListener);
    }

    /**
     * payRuleBean must be non-null once the content exists. Concatenating with "" turns each
     * getter's value into text, whatever its type.
     */
    public void updateRule(PayRuleBean payRuleBean) {

        Logger.debug("ConfirmTaskDialog", "=>updateRule ..payRuleBean=" + payRuleBean);
        if(contentView != null){
            ((TextView)contentView.findViewById(R.id.tv_first_start)).setText(""+payRuleBean.getDay1());
            ((TextView)contentView.findViewById(R.id.tv_second_start)).setText(""+payRuleBean.getDay2());
            ((TextView)contentView.findViewById(R.id.tv_thrid_start)).setText(""+payRuleBean.getDay3());
            ((TextView)contentView.findViewById(R.id.tv_moth_start)).setText(""+payRuleBean.getMoth1());

        }

    }

    /**
     * View.setBackground needs API 16, and the annotation only tells lint to allow it. It adds no
     * runtime check.
     */
    @TargetApi(16)
    public void updateTaskState(List<PayTaskGameBean> taskGameBeans) {
        Logger.debug("ConfirmTaskDialog", "=>updateTaskFinishState ..list=" + taskGameBeans);
        if(contentView != null){
            // A null list marks all four slots as not complete.
            if(taskGameBeans ==  null) {
                for (int i = 0; i < taskButtons.length; ++i) {
                    taskButtons[i].setText(context.getString(R.string.no_complete));
                }
            }
            else {
                // The list may hold at most four entries, because index 4 or higher is past
                // taskButtons and would throw ArrayIndexOutOfBoundsException.
                for (int i = 0; i < taskGameBeans.size(); ++i) {
                    final PayTaskGameBean task = taskGameBeans.get(i);
                    // 1 shows the complete icon, and 0 turns the slot into a red, clickable "get"
                    // button. Any other value leaves the slot as it was.
                    if (task.getIsCollected() == 1) {
                        taskButtons[i].setBackgroundResource(R.mipmap.icon_complete);
                    } else if (task.getIsCollected() == 0) {
                        taskButtons[i].setBackground(null);
                        taskButtons[i].setText(context.getString(R.string.get));
                        taskButtons[i].setTextColor(context.getResources().getColor(R.color.red_5543));
                        taskButtons[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The task is captured as final, so each slot's listener claims
                                // its own task id.
                                requestCollect(task.getId(), v);
                            }
                        });
                    }
                }
                // Slots beyond the list are marked not complete. For example, two tasks leave
                // slots 2 and 3 showing no_complete.
                if (taskGameBeans.size() < taskButtons.length) {
                    for (int i = taskGameBeans.size(); i < taskButtons.length; ++i) {
                        taskButtons[i].setText(context.getString(R.string.no_complete));
                    }
                }
            }
        }
    }

    /**
     * Sends actId to getActivityDetail. v is the tapped slot, which is updated once the server
     * reports success.
     */
    private void requestCollect(int actId, final View v) {

        Logger.debug("ConfirmTaskDialog", "=>getCollected actid=" + actId);
        AppServerApi.getInstance(context).getActivityDetail(actId,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            Logger.debug("ConfirmTaskDialog", "=>getCollected onResponse:" + response);
                            JSONObject responseJson = new JSONObject(response);
                            // optString returns an empty string when result is missing, so an
                            // absent result counts as a failure.
                            String result = responseJson.optString("result");
                            if (!"0".equals(result)) {
                                // getString throws JSONException when errMsg is absent. That
                                // exception is caught below, so no toast is shown in that case.
                                String errMsg = responseJson.getString("errMsg");
                                Logger.debug("ConfirmTaskDialog", "=>getCollected onResponse error:" + errMsg);
                                Toast.makeText(context, errMsg,
                                        Toast.LENGTH_SHORT).show();

                                return;
                            }
                            ((TextView)v).setBackgroundResource(R.mipmap.icon_complete);
                            ((TextView)v).setText("");
                        } catch (Exception e) {
                            // Any parsing failure is only logged, and the slot keeps its current
                            // look.
                            Logger.debug("ConfirmTaskDialog", "=>getActivationList response Exception:" + e);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug("ConfirmTaskDialog", "=>getActivationList VolleyError:" + error);
                        // Only timeouts produce a toast. Every other network error is just logged.
                        if (error instanceof TimeoutError) {
                            Toast.makeText(context, R.string.timeout_prompt,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    public void init(View.OnClickListener onClickListener){

        contentView = LayoutInflater.from(context).inflate(R.layout.dlg_custom_task_confirm,null);

        setContentView(contentView);

        contentLayout = (LinearLayout)contentView.findViewById(R.id.llyt_main);

        ImageView cancelBut = (ImageView)contentView.findViewById(R.id.iv_cancel);
        cancelBut.setOnClickListener(onClickListener);
        ImageView depositBut = (ImageView)contentView.findViewById(R.id.iv_deposit);
        depositBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The deposit icon starts WithdrawalsActivity from the popup's context and leaves
                // the popup open.
                Intent intent=new Intent(context, WithdrawalsActivity.class);

                context.startActivity(intent);

            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);

        this.setAnimationStyle(R.style.MenuPopupAnimation);

        this.setBackgroundDrawable(null);

        // These ids are searched inside contentLayout, so they must sit within llyt_main.
        taskButtons[0] =(TextView)contentLayout.findViewById(R.id.tv_complete_0);
        taskButtons[1] =(TextView)contentLayout.findViewById(R.id.tv_complete_1);
        taskButtons[2] =(TextView)contentLayout.findViewById(R.id.tv_complete_2);
        taskButtons[3] =(TextView)contentLayout.findViewById(R.id.tv_complete_3);

        // This cast requires llyt_main's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();

        if(AppConfig.maxRetryCount==0){
            AppConfig.maxRetryCount = DensityUtil.getScreenWidth(context);
        }

        // For example, a cached value of 1080 gives a panel width of 972.
        lp.width = (int)(AppConfig.maxRetryCount*0.9);

        contentLayout.setLayoutParams(lp);
    }

    @Override
    public View getContentView() {
        return contentView;
    }
}
