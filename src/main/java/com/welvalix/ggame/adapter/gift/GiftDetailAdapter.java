/*
 * Lists the gifts of one game and lets the user claim them. bindView draws each row as claimed or
 * unclaimed from the bean's status and, for unclaimed gifts only, wires the state label to
 * claimGift. claimGift sends the request through AppServerApi. On a "0" result it sets the bean's
 * status to 1 and redraws, on any other result it shows the server's errMsg, and on a timeout it
 * shows a prompt. The user id and game id are fixed at construction and sent with every claim.
 */
package com.welvalix.ggame.adapter.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.BaseListAdapter;
import com.welvalix.ggame.bean.gift.GameDitalGiftBean;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class GiftDetailAdapter extends BaseListAdapter<Object> {

    private String logTag = "GiftDetailAdapter";

    private ImageLoader imageLoader;

    private Context context;
    private List<GameDitalGiftBean> gifts;

    /**
     * Both ids are captured once in the constructor and reused for every claim this adapter sends.
     */
    private int userId;
    private int gameId;


    public GiftDetailAdapter(Context context, List<GameDitalGiftBean> gifts, String gameId) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        this.gifts = gifts;

        GlobalApplication.getInstance();
        // GlobalApplication.loginUser must be set before this adapter is built, or this line
        // throws and construction fails.
        userId = GlobalApplication.loginUser.getUserId();
        // The game id arrives as a string: "12" becomes 12, while a null or non-numeric value
        // throws NumberFormatException out of the constructor.
        this.gameId = Integer.parseInt(gameId);
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    public void setGifts(List<GameDitalGiftBean> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private View createView(int position) {
        View view = null;
        switch (getItemViewType(position)) {
            case 0:
                view = mInflater.inflate(R.layout.game_detail_gift_item, null);
                break;
        }
        return view;
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View getItemLayout(View convertView, int position, ViewGroup parent) {
        final int type = getItemViewType(position);
        View view = convertView;
        if (view == null) {
            view = createView(position);
        }
        switch (type) {
            case 0:
                bindView(position, view);
                break;
        }
        return view;
    }

    public void bindView(int pos, View convertView) {
        try {

            final GameDitalGiftBean gift = gifts.get(pos);
            final RelativeLayout layout = ((RelativeLayout) convertView.findViewById(R.id.llyt_gift_detail_item));
            ImageView is_claimed = (ImageView) ViewHolderUtil.findViewCached(convertView, R.id.iv_claimed);
            // Status 0 means unclaimed and every other value counts as claimed; both branches set
            // the badge visibility and the background, so a recycled row never keeps the previous
            // gift's look.
            if (gift.getStatus() != 0) {
                is_claimed.setVisibility(View.VISIBLE);
                layout.setBackgroundResource(R.mipmap.bg_gift_claimed);
            } else {
                is_claimed.setVisibility(View.GONE);
                layout.setBackgroundResource(R.mipmap.bg_gift_unclaimed);
            }

            TextView tv_gift_state = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_gift_game_state);
            // The listener is only attached for unclaimed gifts and is cleared otherwise, so a
            // recycled row never keeps a click handler for an earlier gift.
            if (gift.getStatus() == 0) {
                tv_gift_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gift's own giftType is sent, along with the adapter's stored ids.
                        claimGift(gift, userId, gameId, gift.getGiftType());
                    }
                });
            } else {
                tv_gift_state.setOnClickListener(null);
            }

            TextView tv_game_title = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_gift_game_title);
            tv_game_title.setText(gift.getGiftName());

            TextView tv_gift_content = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_gift_content);
            tv_gift_content.setText(gift.getTypeDesc());

        } catch (Exception e) {
            Logger.debug(logTag, "=>message response Exception:" + e);
            // A binding failure is logged and swallowed, leaving the row only partly drawn.
            e.printStackTrace();
        }
    }

    // Requests the gift and marks the item as claimed when the server accepts it
    private void claimGift(final GameDitalGiftBean gift, int guildId, int gameId, String giftType) {
        // The call returns at once, and one of the two listeners below runs when the response or
        // error arrives.
        AppServerApi.getInstance(context).getGiftRecord(guildId, gameId, giftType, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Logger.debug(logTag, "=>getGuildGift onResponse:" + response);
                    // A body that is not valid JSON throws here; the catch below only logs it, so
                    // the user sees nothing.
                    JSONObject result = new JSONObject(response);
                    String res_result = result.optString("result");
                    // A result of "0" means the claim succeeded. The gift itself is marked
                    // claimed and the rows are bound again, so whichever row shows it now, or
                    // later, draws it claimed.
                    if ("0".equals(res_result)) {
                        // Any non-zero status fails the unclaimed check in bindView, so the next
                        // bind also removes the click listener and a second tap cannot resend the
                        // claim from that row.
                        gift.setStatus(1);
                        notifyDataSetChanged();
                        Logger.debug(logTag, "=>getGuildGift mCurrentSortType=");
                    } else {
                        // getString throws if errMsg is absent, which skips the toast and lands in
                        // the catch below.
                        String errMsg = result.getString("errMsg");
                        Logger.debug(logTag, "=>getGuildGift onResponse error:" + errMsg);
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.debug(logTag, "=>getGuildGift response Exception:" + e);
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.debug(logTag, "=>getGuildGift VolleyError:" + error);
                // Only timeouts get a toast; any other Volley error is logged, and the gift stays
                // unclaimed with its listener still attached.
                if (error instanceof TimeoutError) {
                    Toast.makeText(context, R.string.timeout_prompt, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
