/*
 * Renders chat and gift messages of a live room as rows of styled text. getView recycles rows
 * through a ViewHolder and hands each DanmakuBean to createDanmaku. That method clears the
 * TextView and appends spans in order: a badge image per user type, the user name with a colon,
 * then either the message text or a red gift line with the gift icon. The list is held by
 * reference, so rows follow the caller's list on each redraw.
 */
package com.welvalix.ggame.adapter.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.live.DanmakuBean;
import com.welvalix.ggame.enumeration.GiftEnum;
import com.welvalix.ggame.enumeration.UserTypeEnum;
import com.welvalix.ggame.util.FaceTextUtil;

import java.util.List;

public class MediaDanmakuAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<DanmakuBean> mDanmakuEntityList;

    public MediaDanmakuAdapter(Context context,
                               List<DanmakuBean> list) {
        mContext = context;
        mDanmakuEntityList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {

        return mDanmakuEntityList != null ? mDanmakuEntityList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_danmaku_item,
                    null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // createDanmaku rewrites the row text for each non-null entry, so a recycled view shows
        // only the current message.
        createDanmaku(viewHolder.tv_danmaku, mDanmakuEntityList.get(position));
        return convertView;
    }

    class ViewHolder {
        protected TextView tv_danmaku;

        public ViewHolder(View view) {
            tv_danmaku = (TextView) view.findViewById(R.id.tv_danmaku);
        }
    }

    /**
     * A null entry returns before the text is cleared, leaving the view's previous content.
     */
    public void createDanmaku(TextView tv_danmu, DanmakuBean danmakuEntity) {
        if (danmakuEntity == null) {
            return;
        }
        tv_danmu.setText("");
        if (danmakuEntity.getUserType() != null) {
            for (int i = 0; i < danmakuEntity.getUserType().length; i++) {
                //用户类型图标
                SpannableString spannableString = new SpannableString("  ");
                Drawable drawable = mContext.getResources().getDrawable(UserTypeEnum.getBadgeResId(danmakuEntity.getUserType()[i]));
                // Bounds must be set before the drawable goes into an ImageSpan, or it has no size
                // to draw at; here they come from the drawable's own intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(drawable);
                // The ImageSpan covers both characters of the two-space string, so the badge image
                // replaces them; the two plain spaces appended next keep the badges apart.
                spannableString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_danmu.append(spannableString);
                tv_danmu.append("  ");
            }
        }
        //name
        SpannableString ssName = new SpannableString(danmakuEntity.getUserName() + " : ");
        tv_danmu.append(ssName);
        // Type 1 is a text message passed through FaceTextUtil.toSmallFaceText, and type 2 is a
        // gift line; any other type shows only the badges and the name.
        if (danmakuEntity.getType() == 1) {
            //留言
            tv_danmu.append(FaceTextUtil.toSmallFaceText(mContext, danmakuEntity.getContent()));
        } else if (danmakuEntity.getType() == 2) {
            //礼物
            String str = mContext.getResources().getString(R.string.live_gived) + danmakuEntity.getGiftNum() + mContext.getResources().getString(R.string.live_ge) + " ";
            SpannableString colorSpan = new SpannableString(mContext.getResources().getString(R.string.live_gived) + danmakuEntity.getGiftNum() + mContext.getResources().getString(R.string.live_ge) + " ");
            // 0xffff0000 is opaque red in ARGB, applied over the whole gift text including its
            // trailing space.
            colorSpan.setSpan(new ForegroundColorSpan(0xffff0000), 0, colorSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_danmu.append(colorSpan);

            //礼物图标
            SpannableString span = new SpannableString("  ");
            // The gift icon comes from GiftEnum by gift id and is attached the same way as the
            // badges, as an ImageSpan over two spaces.
            Drawable drawable = mContext.getResources().getDrawable(GiftEnum.getIconResId(danmakuEntity.getGiftId()));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable);
            span.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_danmu.append(span);
        }
    }
}
