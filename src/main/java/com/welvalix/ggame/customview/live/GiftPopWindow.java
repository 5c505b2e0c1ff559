/*
 * Shows a popup where the viewer picks a gift from a grid, sets a count and sends it, with the
 * current balance on display. The constructor stores the balance and gift lists, then builds the
 * content view once; building it fills the balance text and the gift grid. A grid tap stores the
 * chosen position, which the give button later uses to look up the gift's value and id. The give
 * button checks the count, the chosen gift and the type-1 balance before handing the gift to the
 * GiftToBokerInterface callback. One of the two show methods must run first, because it records
 * the anchor view that the count picker is shown on.
 */
package com.welvalix.ggame.customview.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.live.GiftAdapter;
import com.welvalix.ggame.bean.live.LineGridView;
import com.welvalix.ggame.bean.live.LiveGiftBean;
import com.welvalix.ggame.bean.live.LiveUserCurrencyBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ModalConfirmPopup;
import com.welvalix.ggame.util.ScreenUtil;

import java.util.List;

public class GiftPopWindow extends PopupWindow implements View.OnClickListener {
	private String TAG = GiftPopWindow.class.getSimpleName();
	private Context mContext;
	private Handler mHandler;
	/**被选中的是哪个礼物**/
	private int mClickPos = -1;
	private View mDefaultView, mParent;
	private GiftNumberSelectPopWindow mGiftNumberSelectPopWindow;

	private TextView mTvBalance, mTvGive, mTvChargeMoney;
	private EditText mEtNumber;
	private Spinner mSpNumber;
	/**用户余额**/
	private List<LiveUserCurrencyBean> mLiveUserCurrencyBeanList;
	/**礼物列表**/
	private List<LiveGiftBean> mGiftBeanList;

	public GiftPopWindow(Context context, Handler handler,
			GiftToBokerInterface giftToBokerInterface,
			List<LiveUserCurrencyBean> liveUserCurrencyBeanList,
			List<LiveGiftBean> giftBeanList) {
		super(context);
		this.mContext = context;
		this.mHandler = handler;
		this.mLiveUserCurrencyBeanList = liveUserCurrencyBeanList;
		this.mGiftBeanList = giftBeanList;
		mGiftToBokerInterface = giftToBokerInterface;
		// The view must be built before the size and background calls, because those act on the
		// content view set here.
		setContentView(getDefauteView());
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置点击弹窗以外的区域时是否消失
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 设置弹出窗体的背景
		BitmapDrawable bdw = new BitmapDrawable();
		// An empty BitmapDrawable gives the window a non-null background, which PopupWindow relies
		// on to dismiss on outside touches on older platform versions.
		this.setBackgroundDrawable(bdw);
	}

	@SuppressLint("InflateParams")
	public View getDefauteView() {
		// Later calls return the cached view, so the lists passed to the constructor fill the
		// widgets only once; use the create methods to refresh them.
		if (mDefaultView != null) {
			return mDefaultView;
		}
		LayoutInflater inf = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inf.inflate(R.layout.popupwindow_gift, null);
		// 初始化按钮

		mDefaultView = view;

		mTvBalance = (TextView) view.findViewById(R.id.tv_balance);
		mTvGive = (TextView) view.findViewById(R.id.tv_give);
		mEtNumber = (EditText) view.findViewById(R.id.et_number);

		mTvChargeMoney = (TextView) view.findViewById(R.id.tv_charge_money);
		mEtNumber.setOnClickListener(this);
		mTvChargeMoney.setOnClickListener(this);
		mTvGive.setOnClickListener(this);
		// The count starts at 1, so the give button can send at once after a gift is chosen.
		mEtNumber.setText("1");

		// The balance text and grid views must already be found, since both create methods write
		// into them.
		if (mLiveUserCurrencyBeanList != null) {
			Logger.debug(TAG,
					"=>mLiveUserCurrencyBeanList.size="
							+ mLiveUserCurrencyBeanList.size());
			createCurrencyView(mLiveUserCurrencyBeanList);
		}

		if (mGiftBeanList != null && mGiftBeanList.size() > 0) {
			Logger.debug(TAG, "=>mGiftBeanList.size=" + mGiftBeanList.size());
			createGiftView(mGiftBeanList);
		}

		return mDefaultView;
	}

	/**
	 * Shows the balance of the currency whose type is 1; with several type-1 entries the last one
	 * wins. A null or empty list leaves both the text and the stored list as they were.
	 */
	public void createCurrencyView(List<LiveUserCurrencyBean> liveUserCurrencyBeanList) {
		if (liveUserCurrencyBeanList != null
				&& liveUserCurrencyBeanList.size() != 0) {

			this.mLiveUserCurrencyBeanList = liveUserCurrencyBeanList;

			for (int i = 0; i < liveUserCurrencyBeanList.size(); i++) {
				Logger.info(TAG,"liveUserCurrencyBeanList.get(i)"+liveUserCurrencyBeanList.get(i).getCurrencyNumber()+",liveUserCurrencyBeanList.get(i).getCurrencyType()="+liveUserCurrencyBeanList.get(i).getCurrencyType());
				if (liveUserCurrencyBeanList
						.get(i)
						.getCurrencyType() == 1) {
					Logger.info(TAG,"liveUserCurrencyBeanList.get(i)"+liveUserCurrencyBeanList.get(i).getCurrencyNumber()+",liveUserCurrencyBeanList.get(i).getCurrencyType()="+liveUserCurrencyBeanList.get(i).getCurrencyType());
					mTvBalance.setText(""
							+ liveUserCurrencyBeanList
									.get(i).getCurrencyNumber());
				}
			}

		}
	}

	/**
	 * Needs the inflated view, since it looks the grid up inside mDefaultView. An empty list
	 * leaves the old adapter and the stored list in place.
	 */
	public void createGiftView(List<LiveGiftBean> giftBeanList) {

		if (giftBeanList != null && giftBeanList.size() != 0) {

			this.mGiftBeanList = giftBeanList;
			final GiftAdapter giftAdapter = new GiftAdapter(mContext,
					giftBeanList);
			LineGridView lineGridView = (LineGridView) mDefaultView
					.findViewById(R.id.gridview_gift);
			lineGridView.setAdapter(giftAdapter);
			lineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position is stored both in the adapter and in this window; the window's
					// copy is the one the give button reads.
					giftAdapter.setmClickPos(position);
					setmClickPos(position);
					// getChildAt indexes only the grid's current child views, not adapter
					// positions, so it can return null for gifts whose cells are not present; the
					// null check skips those.
					for (int i = 0; i < mGiftBeanList.size(); i++) {
						if(parent.getChildAt(i)!=null){
							parent.getChildAt(i).findViewById(
									R.id.iv_gift_select).setVisibility(View.GONE);
							TextView tvPrice = (TextView) parent.getChildAt(i).findViewById(
									R.id.tv_price);
							TextView tvPriceUnit = (TextView) parent.getChildAt(i).findViewById(
									R.id.tv_price_unit);
							TextView tvGiftName = (TextView) parent.getChildAt(i).findViewById(
									R.id.tv_gift_name);
							tvPrice.setTextColor(mContext.getResources().getColor(R.color.black_1a1a1a));
							tvPriceUnit.setTextColor(mContext.getResources().getColor(R.color.black_1a1a1a));
							tvGiftName.setTextColor(mContext.getResources().getColor(R.color.black_1a1a1a));
						}
					}
					// The clicked cell is highlighted only after every cell has been reset,
					// otherwise the reset loop would clear it again.
					view.findViewById(R.id.iv_gift_select).setVisibility(
							View.VISIBLE);
					TextView tvPrice = (TextView) view.findViewById(
							R.id.tv_price);
					TextView tvPriceUnit = (TextView) view.findViewById(
							R.id.tv_price_unit);
					TextView tvGiftName = (TextView) view.findViewById(
							R.id.tv_gift_name);
					tvPrice.setTextColor(mContext.getResources().getColor(R.color.blue_6a71e5));
					tvPriceUnit.setTextColor(mContext.getResources().getColor(R.color.blue_6a71e5));
					tvGiftName.setTextColor(mContext.getResources().getColor(R.color.blue_6a71e5));
				}
			});

		}
	}

	/**
	 * Toggles: a second call while showing dismisses instead. The window opens at the top-right at
	 * full height and remembers the anchor for the count picker and the charge dialog.
	 */
	public void showPopupWindow(View parent, int x, int y) {
		if (!this.isShowing()) {
			this.setWidth(LayoutParams.WRAP_CONTENT);
			this.setHeight(LayoutParams.FILL_PARENT);
			this.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, x, y);
			this.setFocusable(false);
			mParent = parent;
			mDefaultView.setBackgroundColor(mContext.getResources().getColor(R.color.WHITE));
		} else {
			this.dismiss();
		}
	}

	public void showPopupWindowP(View parent, int x, int y) {
		if (!this.isShowing()) {
			this.setWidth(LayoutParams.FILL_PARENT);
			// The height comes from ScreenUtil.getScreenWidth, and mContext is cast to Activity,
			// so this variant needs an Activity context.
			this.setHeight(ScreenUtil.getScreenWidth(((Activity)mContext)));
			this.showAtLocation(parent, Gravity.BOTTOM | Gravity.LEFT, x, y);
			this.setFocusable(false);
			mParent = parent;
			mDefaultView.setBackgroundColor(mContext.getResources().getColor(R.color.WHITE));
		} else {
			this.dismiss();
		}
	}

	public int getmClickPos() {
		return mClickPos;
	}

	public void setmClickPos(int mClickPos) {
		this.mClickPos = mClickPos;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.et_number:
			// The count picker is created once and writes into mEtNumber.
			if (mGiftNumberSelectPopWindow == null) {
				mGiftNumberSelectPopWindow = new GiftNumberSelectPopWindow(mContext, mEtNumber);
			}
			mGiftNumberSelectPopWindow.showPopupWindow(mParent, 0, 0);
			// 隐藏虚拟键盘
			InputMethodManager inputMethodManager = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(mEtNumber.getWindowToken(), 0);
			// With no input type set, later taps keep the soft keyboard hidden, so the count is
			// set only through the picker.
			mEtNumber.setInputType(android.text.InputType.TYPE_NULL);
			break;
		case R.id.tv_give:
			String number = mEtNumber.getText().toString();
			if (TextUtils.isEmpty(number)) {
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.please_input_number),
						Toast.LENGTH_SHORT).show();
			} else if (getmClickPos() == -1) {
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.please_select_gift_type),
						Toast.LENGTH_SHORT).show();
			} else{

				// Every type-1 currency entry runs the same check, so a list with two such entries
				// could send the gift twice.
				if(mLiveUserCurrencyBeanList==null||mLiveUserCurrencyBeanList.size()<=0){
					Toast.makeText(mContext, mContext.getResources().getString(R.string.live_dont_get_currency), Toast.LENGTH_SHORT).show();
				}else {
					for (int i = 0; i < mLiveUserCurrencyBeanList.size(); i++) {
						if (mLiveUserCurrencyBeanList
								.get(i).getCurrencyType() == 1) {
							int giftCurrencyValue = mGiftBeanList.get(getmClickPos()).getGiftValue();
							// A count that is not a valid int is rejected, and the cost is
							// computed as a long so a large count cannot wrap around.
							int count;
							try {
								count = Integer.parseInt(number);
							} catch (NumberFormatException e) {
								Toast.makeText(mContext,
										mContext.getResources().getString(R.string.please_input_number),
										Toast.LENGTH_SHORT).show();
								// This break leaves the currency loop, not the switch; the
								// switch's own break follows.
								break;
							}
							// Example: a count of 3 for a gift worth 10 costs 30; with a balance
							// of 25 the check fails and the charge-money toast is shown instead.
							if ((long) count * giftCurrencyValue <= mLiveUserCurrencyBeanList.get(i).getCurrencyNumber()) {
								mGiftToBokerInterface.giveGiftToBoker(mGiftBeanList.get(getmClickPos()).getGiftId(),count,mGiftBeanList.get(getmClickPos()).getGiftCurrencyTypeId());
								this.dismiss();
							} else {
								Toast.makeText(mContext, mContext.getResources().getString(R.string.please_charge_money), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}

			}
			break;
		case R.id.tv_charge_money:
			if(mGiftToBokerInterface!=null){
				mGiftToBokerInterface.chargeMoney();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dismiss() {
		// The count picker belongs to this window, so it is closed along with it.
		super.dismiss();
		if (mGiftNumberSelectPopWindow != null
				&& mGiftNumberSelectPopWindow.isShowing()) {
			mGiftNumberSelectPopWindow.dismiss();
		}
		
	}

	private void createChargeMoneyDialog() {
		final ModalConfirmPopup confirmDialog = new ModalConfirmPopup(mContext,
				mContext.getResources().getString(R.string.charge_money2),
				mContext.getResources().getString(
						R.string.please_charge_money),
				mContext.getResources().getString(R.string.charge_money2),
				mContext.getResources().getString(R.string.cancel));
		// Anchored on mParent, so a show method must have run first; both buttons only close the
		// dialog.
		confirmDialog.showAtLocation(mParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		confirmDialog.setCallback(new ModalConfirmPopup.ModalCallback() {

			@Override
			public void doConfirm() {
				confirmDialog.dismiss();
			}

			@Override
			public void doCancel() {
				confirmDialog.dismiss();
			}
		});

	}

	/**
	 * 赠送礼物的接口
	 */
	private GiftToBokerInterface mGiftToBokerInterface;

	/**
	 * giveGiftToBoker receives the chosen gift's id, the parsed count and the gift's currency type
	 * id; chargeMoney runs when the charge button is tapped.
	 */
	public interface GiftToBokerInterface {
		void giveGiftToBoker(int giftId,int giftNumber,int giftType);
		
		void chargeMoney();
	}

}
