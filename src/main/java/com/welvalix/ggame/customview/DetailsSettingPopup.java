/*
 * Builds a full-screen popup menu from the details_setting_win layout, with share, QR code, delete
 * and cancel entries. Both constructors inflate the same layout and make the entries visible. They
 * send clicks on the share, QR code and delete entries, and on the outer layout, to one listener
 * supplied by the caller, who must tell them apart by the clicked view. Only cancel is handled
 * inside the popup, and it just dismisses. setDeleteVisibility lets the caller change the delete
 * entry after construction.
 */
package com.welvalix.ggame.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvalix.ggame.R;

public class DetailsSettingPopup extends PopupWindow {

	private View contentView;// 设置菜单的视图
	private boolean showing = false;// 弹出框是否弹出
	private LinearLayout settingLayout;// 取消弹框布局
	private TextView cancelView;// 取消
	private TextView deleteView;// 删除
	private TextView shareView;// 分享
	private TextView qrView;//二维码

	/**
	 * The caller supplies the text for all three labelled entries. Delete is always made visible
	 * here and given its own text colour.
	 */
	public DetailsSettingPopup(Context context,String share,String qrcode,String delete_comment, final View.OnClickListener listener) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.details_setting_win, null);
		settingLayout = (LinearLayout) contentView.findViewById(R.id.llyt_details_setting);
		deleteView = (TextView) contentView.findViewById(R.id.tv_delete);
		cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
		shareView = (TextView) contentView.findViewById(R.id.tv_share);
		qrView = (TextView) contentView.findViewById(R.id.tv_two_dimension);
		
		//删除
		deleteView.setText(delete_comment);
		// Visibility is set explicitly, so these entries show no matter how the layout declares
		// them.
		deleteView.setVisibility(View.VISIBLE);
		shareView.setVisibility(View.VISIBLE);
		shareView.setText(share);  
		
		qrView.setVisibility(View.VISIBLE);
		qrView.setText(qrcode);
		deleteView.setTextColor(context.getResources().getColor(R.color.balck_54));
		
		//分享
		shareView.setOnClickListener(listener);
		//二维码
		qrView.setOnClickListener(listener);
		
		// The surrounding layout shares the caller's listener, so a tap around the entries also
		// reaches the caller and does not dismiss anything here.
		settingLayout.setOnClickListener(listener);
		deleteView.setOnClickListener(listener);
		
		//取消
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					dismiss();
			}
		});
		
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.MenuPopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x59000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}
	/**
	 * The share and QR code entries keep the labels the layout gives them. Delete is made visible
	 * only when hideModify is false; otherwise it keeps the layout's own visibility and text
	 * colour.
	 */
	public DetailsSettingPopup(Context context,boolean hideModify, String delete_comment, final View.OnClickListener listener) {
		super(context);
		
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.details_setting_win, null);
		settingLayout = (LinearLayout) contentView.findViewById(R.id.llyt_details_setting);
		deleteView = (TextView) contentView.findViewById(R.id.tv_delete);
		cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
		shareView = (TextView) contentView.findViewById(R.id.tv_share);
		qrView = (TextView) contentView.findViewById(R.id.tv_two_dimension);
		deleteView.setText(delete_comment);
		if(!hideModify){
			deleteView.setVisibility(View.VISIBLE);
		}
		shareView.setVisibility(View.VISIBLE);
		qrView.setVisibility(View.VISIBLE);
		shareView.setOnClickListener(listener);
		qrView.setOnClickListener(listener);
		settingLayout.setOnClickListener(listener);
		deleteView.setOnClickListener(listener);
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					dismiss();
			}
		});
		
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.MenuPopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x59000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}
	/**
	 * Takes a View visibility constant such as VISIBLE or GONE. It can be called after either
	 * constructor to override the choice made there.
	 */
	public void setDeleteVisibility(int visibility){
		if(deleteView != null){
			deleteView.setVisibility(visibility);
		}
	}

}
