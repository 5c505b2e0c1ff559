/*
 * Shows a broadcaster's album as a swipeable pager of images in a popup. The constructor builds
 * one ImageView for each album entry up front and starts loading its picture with ImageLoader from
 * the server base URL plus the entry's image path. A PagerAdapter then adds and removes these
 * prebuilt views as the pager asks for them, so no views are created while paging. The album list
 * must be non-null and must not change afterwards, since the adapter's count reads the list while
 * the views were built once.
 */
package com.welvalix.ggame.customview.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.live.LiveAlbumBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.net.ServerUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 
 * 主播相册弹窗
 */ 
public class LiveBokeAlbumPopWindow extends PopupWindow implements View.OnClickListener{
	private Context mContext;
	private ViewPager mViewPager;
	private List<ImageView> mViewList;
    private View mDefaultView;
	private List<LiveAlbumBean> mLiveAlbumBeanList;

	public LiveBokeAlbumPopWindow(Context context,List<LiveAlbumBean> liveAlbumBeanList){
		super(context);
		this.mContext = context;
        mLiveAlbumBeanList = liveAlbumBeanList;
        // The view, and with it every album image, is built in the constructor rather than when
        // the popup is first shown.
        setContentView(getDefauteView());
		// 设置点击弹窗以外的区域时是否消失
		this.setFocusable(false);
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x1a000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}
	
	@SuppressLint("InflateParams")
	public View getDefauteView(){
		if(mDefaultView!=null){
			return mDefaultView;
		}
        LayoutInflater inf = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View view = inf.inflate(R.layout.popupwindow_live_boke_album, null);
        mDefaultView = view;
        mViewPager = (ViewPager) mDefaultView.findViewById(R.id.viewpager);
        mViewList = new ArrayList<>();
        // An empty list gives a pager with no pages.
        for(int i=0; i<mLiveAlbumBeanList.size();i++){
            ImageView imageView = new ImageView(mContext);
            ImageLoader.getInstance().displayImage(
                    ServerUrls.portApiBaseUrl + mLiveAlbumBeanList.get(i).getAlbumImg(),
                    imageView, AppConfig.iconMemoryOptions);
            mViewList.add(imageView);
        }
        // The adapter returns each page's ImageView as its key, so identity comparison in
        // isViewFromObject is enough to match a view to its page.
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mLiveAlbumBeanList.size();
            }
            /**
             * 判断是否由对象生成界面
             */
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Only removes the view from the pager; it stays in mViewList and is added again
                // when the page returns.
                container.removeView(mViewList.get(position));
            }
            @Override
            public int getItemPosition(Object object) {
                // Keeps the default result, so pages are not recreated when notifyDataSetChanged
                // is called.
                return super.getItemPosition(object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mViewList.get(position));
                return mViewList.get(position);
            }

        };
        mViewPager.setAdapter(adapter);
        return mDefaultView;
	}
	
	/**
	 * Toggles: a second call while showing dismisses. The window is full width, centred
	 * horizontally, and the root view's click listener is attached here.
	 */
	public void showPopupWindow(View parent, int x, int y) {
		if (!this.isShowing()){
			this.setWidth(LayoutParams.FILL_PARENT);  
	        this.setHeight(LayoutParams.WRAP_CONTENT); 
	        this.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, x, y);
	        //设置监听  
	        mDefaultView.setOnClickListener(this);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A click on this id is ignored; every other id, such as a tap on the root view, closes
		// the popup.
		case R.id.live_menu_pop_ll_attention:
			break;
		default:
			this.dismiss();
			break;
		}
	}
}
