/*
 * Lists the gifts the user already holds, each row showing the game icon, gift name, start and
 * expiry times and a state label. setGifts supplies both the list and a mode value. With mode 1
 * the label is hidden; otherwise it reads not-activated for status "1" and activated for any other
 * status. Tapping a not-activated label launches the installed app whose package name the gift
 * carries, or shows a toast when there is none or it is not installed.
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

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.BaseListAdapter;
import com.welvalix.ggame.bean.gift.UserGiftBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.AppInstallUtil;
import com.welvalix.ggame.util.ViewHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserGiftAdapter extends BaseListAdapter<Object> {

    /**
     * Only TYPE_HIDE_STATE is compared in bindView; any other giftType value shows the state
     * label.
     */
    private static int TYPE_NORMAL = 0;
    private static int TYPE_HIDE_STATE = 1;

    /**
     * Starts at 0 and changes only through setGifts, so rows bound before the first setGifts show
     * the state label.
     */
    private int giftType;
    private String logTag = "MyGiftAdapter";
    private ImageLoader imageLoader;
    private Context context;
    private List<UserGiftBean> gifts;


    public UserGiftAdapter(Context context, List<UserGiftBean> gifts) {
        super(context);
        this.mInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * The mode and list are stored before the refresh so every row redrawn by notifyDataSetChanged
     * sees both.
     */
    public void setGifts(List<UserGiftBean> gifts, int giftType) {
        this.giftType = giftType;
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
                view = mInflater.inflate(R.layout.game_my_gift_item, null);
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
            Logger.debug(logTag, "=>initViews giftType=" + giftType);
            final UserGiftBean gift = gifts.get(pos);
            RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.llyt_gift_detail_item);

            ImageView si_game_icon = (ImageView) ViewHolderUtil.findViewCached(convertView, R.id.si_game_icon);
            // The icon loads asynchronously with AppConfig.gameDefaultOptions.
            imageLoader.displayImage(gift.getGameLogoUrl(), si_game_icon, AppConfig.gameDefaultOptions);

            TextView iv_state = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.iv_state);

            TextView tv_game_title = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_gift_game_title);
            tv_game_title.setText(gift.getGiftName());

            TextView tv_start = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_gift_start);
            // Both time fields are shown exactly as the bean returns them, with no formatting
            // here.
            tv_start.setText(gift.getCreateTime());

            TextView tv_end = (TextView) ViewHolderUtil.findViewCached(convertView, R.id.tv_gift_end);
            tv_end.setText(gift.getExpireTime());

            if (giftType == TYPE_HIDE_STATE) {
                // INVISIBLE rather than GONE keeps the label's space, so rows line up the same way
                // in both modes.
                iv_state.setVisibility(View.INVISIBLE);
            } else {
                iv_state.setVisibility(View.VISIBLE);
                // A null status throws here; the catch below logs it, and the label keeps the text
                // and colors of the gift it showed before.
                if (gift.getGiftStatus().equals("1")) {
                    iv_state.setText(context.getString(R.string.not_activated));
                    iv_state.setBackgroundResource(R.drawable.btn_orange_line_bg);
                    iv_state.setTextColor(context.getResources().getColor(R.color.orange));

                    // The listener is only set on the "1" branch; the other branch clears it so a
                    // reused row does not launch the old gift's app when tapped.
                    iv_state.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.debug(logTag, "=>getNamespace =" + gift.getNameSpace());
                            // A null or empty package name gets the same not-installed toast as a
                            // package that is missing from the device.
                            if (gift.getNameSpace() != null && !gift.getNameSpace().equals("")) {
                                // The install check comes first, so launchApp is called only for a
                                // package found on the device.
                                if (AppInstallUtil.isPackageInstalled(context, gift.getNameSpace())) {
                                    AppInstallUtil.launchApp(context, gift.getNameSpace());
                                } else {
                                    Toast.makeText(context, context.getString(R.string.no_install_apply), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(context, context.getString(R.string.no_install_apply), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    // Every status other than "1", including an empty string, is drawn as
                    // activated in gray.
                    iv_state.setText(context.getString(R.string.activated));
                    iv_state.setBackgroundResource(R.drawable.btn_gray_line_bg);
                    iv_state.setTextColor(context.getResources().getColor(R.color.gray_80));
                    iv_state.setOnClickListener(null);
                }
            }

        } catch (Exception e) {
            // Any failure is logged and swallowed, so the row may be left partly bound.
            Logger.debug(logTag, "=>message response Exception:" + e);
            e.printStackTrace();
        }
    }

}
