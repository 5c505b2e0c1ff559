/*
 * Shows the logged-in user's profile as a column of rows and lets the user edit several fields,
 * holding every pending edit until it is sent. Row taps open editor screens, popups or a date
 * picker. Their results come back through onActivityResult or listener callbacks, which update the
 * row text and record a server field name and value in changedInfo. A cropped avatar is uploaded
 * at once as a multipart file, while text fields are sent together as a form by commitUserInfo.
 * Both replies go through handleUpdateResponse, which clears the matching map and updates
 * GlobalApplication.loginUser, and leaving with either map non-empty asks for confirmation first.
 */
package com.welvalix.ggame.activity.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chillax.mytest.AddressActivity;
import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseFragmentActivity;
import com.welvalix.ggame.bean.UserBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.common.NetworkHandle;
import com.welvalix.ggame.customview.ChangePhotosCoverMenu;
import com.welvalix.ggame.customview.ChangeSexMenu;
import com.welvalix.ggame.customview.CommonSelectionView;
import com.welvalix.ggame.customview.ConfirmDialog;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.customview.datepicker.DatePickerListener;
import com.welvalix.ggame.customview.datepicker.dialog.DatePickerBuilder;
import com.welvalix.ggame.helper.RechargeHelper;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.net.FileUploadTask.FileUploadCallback;
import com.welvalix.ggame.net.ServerUrls;
import com.welvalix.ggame.util.DateUtil;
import com.welvalix.ggame.util.ImageUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.util.StringJoinUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own View.OnClickListener, so the title buttons, header and rows registered in
 * initViews all end up in the one onClick switch.
 */
public class EditUserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageLoader imageLoader;
    /**
     * Set to GlobalApplication.loginUser in onCreate, and replaced after a successful info save
     * and after the recharge refresh; the editors opened from onClick take their starting values
     * from it.
     */
    private UserBean userBean;
    /**
     * Holds this so the anonymous listeners can pass the activity as a Context.
     */
    private EditUserInfoActivity activityContext;
    private LoadingDialog2 loadingDialog;

    private View titleBar;
    private ImageView headerImage;
    private CommonSelectionView nickNameView;
    private CommonSelectionView idView;
    private CommonSelectionView gradeView;
    private CommonSelectionView qrCodeView;
    private CommonSelectionView sexView;
    private CommonSelectionView birthdayView;
    private CommonSelectionView cityView;
    private CommonSelectionView heightView;
    private CommonSelectionView waistView;
    private CommonSelectionView weightView;
    private CommonSelectionView signView;

    private ChangePhotosCoverMenu photoPopup;
    private ChangeSexMenu sexPopup;

    /**
     * Maps server form field names (userNickName, userAutograph, userHeight, userCity,
     * measurement, userSex, userBirthday) to new values. A later edit of the same field overwrites
     * the earlier entry, and commitUserInfo sends the map as it stands.
     */
    private Map<String, String> changedInfo = new HashMap<String, String>();
    /**
     * Holds only the "avatar" key, set when a crop finishes and cleared when the upload reply
     * reports success.
     */
    private Map<String, String> changedFiles = new HashMap<String, String>();

    /**
     * Path resolved from a pick or capture result, used as the source for the crop step.
     */
    private String photoPath;
    private int uploadState = 0;


    private String logTag = "EditUserInfoActivity";

    private String content = "";
    /**
     * The same "yyyy-MM-dd" pattern formats picked dates and parses birthday strings in
     * showBirthdayPicker, so stored values and the picker's bounds agree.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Boolean isVoiceSign = false;
    private String heightText = "";
    /**
     * TYPE_AVATAR and TYPE_USER_INFO tell handleUpdateResponse which map to clear and how to apply
     * the reply's data field.
     */
    private int TYPE_AVATAR = 1;
    private int TYPE_USER_INFO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(logTag, "=>onCreate");
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.activity_edit_user_info);
        imageLoader = ImageLoader.getInstance();
        // Must be assigned before initViews, which reads the avatar URL from userBean.
        userBean = GlobalApplication.loginUser;
        loadingDialog = new LoadingDialog2(this);

        isVoiceSign = AppConfig.voiceSignSwitch;
        // initViews has to run first because bindUserInfo writes into the row views it looks up.
        initViews();
        bindUserInfo(userBean);
    }

    private void initViews() {
        // Both the header row and the avatar image open the same photo popup.
        findViewById(R.id.ll_edit_header).setOnClickListener(this);
        findViewById(R.id.iv_user_header).setOnClickListener(this);

        titleBar = findViewById(R.id.include_title);
        TextView left_tv = (TextView) titleBar.findViewById(R.id.tv_title_exit);
        left_tv.setVisibility(View.VISIBLE);
        left_tv.setOnClickListener(this);
        TextView middle_tv = (TextView) titleBar.findViewById(R.id.tv_title);
        middle_tv.setText(getResources().getString(R.string.edit_user_info));
        TextView right_tv = (TextView) findViewById(R.id.tv_title_save);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setOnClickListener(this);

        headerImage = (ImageView) findViewById(R.id.iv_user_header);
        headerImage.setOnClickListener(this);
        // Shows the saved avatar URL; a new crop later replaces it with the local file.
        imageLoader.displayImage(userBean.getAvatar(), headerImage, AppConfig.iconOptions);

        // 昵称
        nickNameView = (CommonSelectionView) findViewById(R.id.icd_nick_name);
        nickNameView.setLeftTv(getString(R.string.nick_name));
        nickNameView.setOnClickListener(this);
        // 二维码
        qrCodeView = (CommonSelectionView) findViewById(R.id.icd_qr_code);
        qrCodeView.setLeftTv(getString(R.string.qr_code));
        qrCodeView.setOnClickListener(this);
        qrCodeView.setImage(R.mipmap.icon_qr_2);
        // 签名
        signView = (CommonSelectionView) findViewById(R.id.icd_sign);
        signView.setLeftTv(getString(R.string.sign));
        signView.setOnClickListener(this);
        // 性别
        sexView = (CommonSelectionView) findViewById(R.id.icd_sex);
        sexView.setLeftTv(getString(R.string.sex));
        sexView.setOnClickListener(this);

        // 生日
        birthdayView = (CommonSelectionView) findViewById(R.id.icd_birthday);
        birthdayView.setLeftTv(getString(R.string.birthday));
        birthdayView.setOnClickListener(this);

        // 城市
        cityView = (CommonSelectionView) findViewById(R.id.icd_city);
        cityView.setLeftTv(getString(R.string.city));
        cityView.setOnClickListener(this);
        
        // 身高
        heightView = (CommonSelectionView) findViewById(R.id.icd_height);
        heightView.setLeftTv(getString(R.string.height));
        heightView.setOnClickListener(this);
        // 腰围
        waistView = (CommonSelectionView) findViewById(R.id.icd_waist);
        waistView.setLeftTv(getString(R.string.waist));
        waistView.setOnClickListener(this);
        // 镖币
        weightView = (CommonSelectionView) findViewById(R.id.icd_weilth);
        weightView.setLeftTv(getString(R.string.weilth));
        weightView.setOnClickListener(this);
        // This row displays the user's wealth value, set in bindUserInfo, and tapping it opens the
        // pay record page.
        weightView.showRechargeable();
        // ID
        idView = (CommonSelectionView) findViewById(R.id.icd_ID);
        idView.setLeftTv(getString(R.string.ID));
        idView.setTextColor(getResources().getColor(R.color.gray_db));
        idView.setRightBgGone(View.INVISIBLE);
        // 等级
        gradeView = (CommonSelectionView) findViewById(R.id.icd_grade);
        gradeView.setLeftTv(getString(R.string.grade));
        gradeView.setTextColor(getResources().getColor(R.color.gray_db));
        gradeView.setRightBgGone(View.INVISIBLE);
        Logger.debug(logTag, "=>Constant.sVoiceSign:" + AppConfig.sVoiceSign);
    }
/**
 *获取用对象 将信息显示到页面
 * */
    private void bindUserInfo(UserBean userDate) {
        // Any exception while binding is logged, and the rows after the failing one are left
        // unfilled.
        try {
            if (userDate != null && !userDate.equals("")) {
            	heightText = activityContext.getString(R.string.height_text);
                // 昵称
                nickNameView.setMiddleTv(userDate.getNickName());
                // 签名
                signView.setMiddleTv(userDate.getAutograph());
                // 性别
                sexView.setMiddleTv(userDate.getSex());
                // 生日
                birthdayView.setMiddleTv(DateUtil.formatUnixSecondsString(userDate.getBirthday()));
                // 城市
                cityView.setMiddleTv(userDate.getCity());
                // 身高
                heightView.setMiddleTv(userDate.getHeight() + "cm");
                // 腰围
                waistView.setMiddleTv(StringJoinUtil.joinNonEmpty(userDate.getMeasurement(), ','));
                // 镖币
                weightView.setMiddleTv(userDate.getWealth() + getString(R.string.score));
                // ID
                idView.setMiddleTv("" + userDate.getUserId());
                // 等级
                gradeView.setMiddleTv("" + userDate.getGrade());
            }
        } catch (Exception e) {
        	Logger.errorWithException(logTag, "=>initDate e=", e);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(logTag, "=>onActivityResult");
        // Photo results are used only on RESULT_OK, while the text-editor branches below run for
        // any result code as long as data is present.
        if (resultCode == RESULT_OK) {
            handlePhotoResult(requestCode, data);
        }
        // 修改用户昵称信息
        if (requestCode == 511 && data != null) {
            String content = data.getStringExtra("content");
            Logger.debug(logTag, "=>userInfo...nickName:" + content);
            nickNameView.setMiddleTv(content);
            changedInfo.put("userNickName", content);
        }
        // 修改用户签名信息
        if (requestCode == 513 && data != null) {
            String content = data.getStringExtra("content");
            Logger.debug(logTag, "=>userInfo...sign:" + content);
            signView.setMiddleTv(content);
            changedInfo.put("userAutograph", content);
        }
        // 修改用户身高信息
        if (requestCode == 514 && data != null) {
            String content = data.getStringExtra("content");
            Logger.debug(logTag, "=>userInfo...height:" + content);
            heightView.setMiddleTv(content + "cm");
            // userHeight is stored without the "cm" that the row shows.
            changedInfo.put("userHeight", content);
        } 
        // 保存用户城市信息 
        else if(requestCode == 512) {
        	// A missing or empty city leaves both the row and changedInfo unchanged.
        	if (data != null && data.getStringExtra("content_city") instanceof String) {
        		String city = data.getStringExtra("content_city");
        		if (city != null && !city.equals("")) {
        			cityView.setMiddleTv(city);
        			changedInfo.put("userCity", city);
        		}
        	}
        }
        // 保存用户腰围信息
        else if(requestCode == 515) {
        	// As with the city, an empty measurement result is ignored. A value such as "88,62,90"
        	// is shown and stored as is.
        	if (data != null && data.getStringExtra("content") instanceof String) {
        		String measurement = data.getStringExtra("content");
        		if(measurement != null && !measurement.equals("")) {
        			waistView.setMiddleTv(measurement);
        			changedInfo.put("measurement", measurement);
        		}
        	}
        }
        // 充值返回后刷新用户信息
        else if(requestCode == 2) {
        	// crashUserInfo reports success through the callback, which posts message 2 so the
        	// handler re-reads loginUser and redraws the wealth row.
        	RechargeHelper.getInstance().crashUserInfo(activityContext, new RechargeHelper.UpdateUiInterface() {
				@Override
				public void callBack(boolean state) {
					Logger.debug(logTag, "=>crashUserInfo state=" + state);
					if(state) {
						handler.sendEmptyMessage(2);
					}
				}
			});
        }
    }

    private void handlePhotoResult(int requestCode, Intent data) {
        // 裁剪完成后上传头像
        if (requestCode == ImageUtil.REQUEST_CROP) {
            String path = ImageUtil.getInstance(this).getCropImagePath();
            if (path != null) {
                changedFiles.put("avatar", path);
                Logger.debug(logTag, "=>dealPhotos....path:" + path);
                Map<String, String> files = new HashMap<String, String>();
                // The server receives the image as the multipart part named "file".
                files.put("file", path);
                // The upload starts right away instead of waiting for the save button. A
                // successful reply sets the avatar URL through handleUpdateResponse, and a failure
                // only dismisses the loading dialog and logs.
                AppServerApi.getInstance(activityContext).submitAsync(files, "multipart/form-data", new FileUploadCallback() {
                    @Override
                    public void onResponse(String filePath, String data) {
                        handleUpdateResponse(TYPE_AVATAR, data);
                    }

                    @Override
                    public void onErrorResponse(String filePath) {
                        loadingDialog.dismissLoading();
                        Logger.debug(logTag, "=>updateUserInfo error response:" + filePath);
                    }
                });
                String fileUrl = "file://" + path;
                imageLoader.displayImage(fileUrl, headerImage, AppConfig.iconNoCacheOptions);
            }
        }
        // 图片选择完成后，调用修剪action
        if (requestCode == ImageUtil.REQUEST_PICK || requestCode == ImageUtil.REQUEST_CAPTURE) {
        	photoPath = ImageUtil.getInstance(activityContext).getPathFromResult(requestCode, data);
            if(photoPath != null) {
            	File file = new File(photoPath);
            	// Cropping starts only if the resolved file exists on disk; otherwise the result
            	// is dropped.
            	if(file.exists()) {
            		Uri uri = Uri.fromFile(new File(photoPath));
            		ImageUtil.getInstance(this).startCutPic(uri);
            	}
            }
        }
    }

    private void showPhotoPopup(View parent) {
        photoPopup = new ChangePhotosCoverMenu(this, photoClickListener);
        photoPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Closes the popup, then starts the camera or the gallery picker through ImageUtil, whose
     * results handlePhotoResult expects as REQUEST_CAPTURE or REQUEST_PICK.
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            photoPopup.dismiss();
            switch (v.getId()) {
                case R.id.btn_capture:
                    ImageUtil.getInstance(EditUserInfoActivity.this).capturePic();
                    break;
                case R.id.btn_photos:
                    ImageUtil.getInstance(EditUserInfoActivity.this).pickPhoto();
                    break;
                default:
            }

        }
    };
    private void showSexPopup(View parent) {
        // The popup's preselected sex comes from userBean, which holds the last saved value rather
        // than an unsaved choice.
        sexPopup = new ChangeSexMenu(this, userBean.getSex(), sexClickListener);
        sexPopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sends "1" for the man option and "0" for the woman option as userSex, and shows the matching
     * label in the row.
     */
    private View.OnClickListener sexClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            sexPopup.dismiss();
            switch (v.getId()) {
                case R.id.rlyt_man_sex:
                    sexView.setMiddleTv(getString(R.string.register_boy));
                    changedInfo.put("userSex", "1");
                    break;
                case R.id.rlyt_women_sex:
                    sexView.setMiddleTv(getString(R.string.register_girl));
                    changedInfo.put("userSex", "0");
                    break;
                default:
            }
        }
    };

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_exit:
                handleExit();
                break;
            case R.id.ll_edit_header:
                showPhotoPopup(findViewById(R.id.ll_edit_header));
                break;
            // Tapping the avatar anchors the photo popup to the header row, the same as tapping
            // the row itself.
            case R.id.iv_user_header:
                showPhotoPopup(findViewById(R.id.ll_edit_header));
                break;
            case R.id.icd_sign:
                Intent signIntent = new Intent(activityContext, EditInfoActivity.class);
                signIntent.putExtra("title", getResources().getString(R.string.sign));
                signIntent.putExtra("content", userBean.getAutograph());
                startActivityForResult(signIntent, 513);
                break;
            case R.id.icd_qr_code:
            	JumpUtil.startQRCodeActivity(activityContext, 2, userBean.getUserId(), userBean.getAvatar(), userBean.getNickName(), userBean.getQrCode());
                break;
            case R.id.icd_nick_name:
                Intent intent = new Intent(activityContext, EditInfoActivity.class);
                intent.putExtra("title", getResources().getString(R.string.nick_name));
                intent.putExtra("content", userBean.getNickName());
                startActivityForResult(intent, 511);
                break;
            case R.id.icd_sex:
                showSexPopup(findViewById(R.id.icd_sex));
                break;
            case R.id.icd_birthday:
                showBirthdayPicker();
                break;
            case R.id.icd_height:
                Intent heightIntent = new Intent(activityContext, EditInfoActivity.class);
                heightIntent.putExtra("title", getResources().getString(R.string.height));
                // The stored height is passed as a string so the editor can show it as text.
                heightIntent.putExtra("content", userBean.getHeight() + "");
                startActivityForResult(heightIntent, 514);
                break;
            case R.id.icd_waist:
            	Intent waistIntent = new Intent(activityContext, EditInfoStatisticsActivity.class);
            	waistIntent.putExtra("title", getResources().getString(R.string.waist));
            	// The waist editor starts from the comma-joined measurement, and its result
            	// returns under request code 515.
            	String measurement = StringJoinUtil.joinNonEmpty(userBean.getMeasurement(), ',');
            	Logger.debug(logTag, "=>initViews measurement=" + measurement);
            	waistIntent.putExtra("content", measurement);
                startActivityForResult(waistIntent, 515);
            	
                break;
            case R.id.icd_city:
            	// The city picker is started with the base context, and its result returns under
            	// 512 with a content_city extra.
            	startActivityForResult(new Intent(getBaseContext(), AddressActivity.class), 512);
                break;
            case R.id.icd_weilth:
            	String url = ServerUrls.imPayRecordPageUrl;
            	Logger.debug(logTag, "=>initViews Treaty=" + url);
            	// Request code 2 links the pay record page to the wealth refresh branch in
            	// onActivityResult.
            	JumpUtil.startExerciseForResult(activityContext, url, getString(R.string.rechargeable), 2);
                break;
            case R.id.tv_title_save:
                commitUserInfo();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the back key through handleExit, so it gets the same prompt about unsaved
        // changes.
        handleExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void handleExit() {
        // changedFiles stays non-empty while an avatar upload is pending or after it failed, so
        // both cases also trigger the prompt.
        if (changedInfo.size() > 0 || changedFiles.size() > 0) {
            showGiveUpDialog();
        } else {
            finish();
        }
    }

    /**
     * 退出确认弹窗
     */
    private void showGiveUpDialog() {
    	final ConfirmDialog dialog = new ConfirmDialog(activityContext, 
    			getResources().getString(R.string.warning), 
    			getResources().getString(R.string.are_you_sure_give_up_edit), 
    			getResources().getString(R.string.ok), 
    			getResources().getString(R.string.cancel));
        dialog.show();
        // Confirming finishes the activity and drops every pending edit without sending it.
        // Cancelling only closes the dialog.
        dialog.setCallback(new ConfirmDialog.ConfirmCallback() {
    		@Override
    		public void doConfirm(String content) {
    			dialog.dismiss();
    			EditUserInfoActivity.this.finish();
    		}
    		@Override
    		public void doCancel() {
    			dialog.dismiss();
    		}
    	});
    }

    private DatePickerListener dateSelectListener = new DatePickerListener() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onDateSelected(Date date) {
            // Formats the picked date, so 3 March 1995 becomes "1995-03-03" and is stored as
            // userBirthday.
            String dateValue = dateFormat.format(date);
            if (!TextUtils.isEmpty(dateValue)) {
                birthdayView.setMiddleTv(dateValue);
                Logger.debug(logTag, "=>userInfo...dateValue:" + dateValue);
                changedInfo.put("userBirthday", dateValue);
            }
        }
        @Override
        public void onDateCancel() {
        }
    };
    private void showBirthdayPicker() {
		try {
			// The picker starts at the saved birthday, or at 1990-01-01 when the user has none.
			String userBirthday = DateUtil.formatUnixSecondsString(userBean.getBirthday());
			if(TextUtils.isEmpty(userBirthday)) {
				userBirthday = "1990-01-01";
			}
			 // Selection is limited to the range from 1970-01-01 to the current moment.
			 new DatePickerBuilder(getSupportFragmentManager())
			 .setListener(dateSelectListener)
			 .setInitialDate(dateFormat.parse(userBirthday))
			 .setMinDate(dateFormat.parse("1970-01-01"))
			 .setMaxDate(Calendar.getInstance().getTime())
			 .setCancelable(true)
			 .build()
			 .show();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

    /**
     * 更新用户资料
     * <p>
     * 封装好将要改变的个人信息
     */
    private void commitUserInfo() {
        Logger.debug(logTag, "=>updateUserInfo");
        // Without a connection it returns silently, and the pending edits stay in the maps.
        if (!NetworkHandle.isConnected(activityContext)) {
            return;
        }
        // If nothing was edited, saving just closes the screen.
        if (changedInfo.size() == 0 && changedFiles.size() == 0) {
            Logger.debug(logTag, "=>updateUserInfo...return");
            loadingDialog.dismissLoading();
            finish();
            return;
        }

        // The loading dialog stays up until handleUpdateResponse or errorListener dismisses it.
        loadingDialog.showLoading(R.string.account_commit_user_info_prompt, null);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                handleUpdateResponse(TYPE_USER_INFO, data);
            }
        };
        Logger.debug(logTag, "=>updateUserInfo...updateUserInfo");
        // Only changedInfo is sent here. The avatar in changedFiles went up separately when
        // cropping ended.
        AppServerApi.getInstance(this).submitForm(changedInfo, responseListener, errorListener);
    }

    private void handleUpdateResponse(int type, String data) {
        // The dialog is dismissed first so it closes on every outcome, including parse failures.
        loadingDialog.dismissLoading();
        Logger.debug(logTag, "=>updateUserInfo response:" + data);
        try {
            JSONObject json = new JSONObject(data);
            // errMsg is read with getString before result is checked. A reply without errMsg
            // therefore goes straight to the catch block with no toast.
            String errMsg = json.getString("errMsg");
            Logger.debug(logTag, "=>updateUserInfo onResponse error:" + errMsg);
            // A result of "0" means success. Any other value, or a missing one, shows the server's
            // errMsg and leaves the maps untouched so the user can retry.
            if (!"0".equals(json.optString("result"))) {
                Toast.makeText(activityContext, errMsg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activityContext, getString(R.string.change_success), Toast.LENGTH_SHORT).show();
                // For the avatar, the reply's data string becomes the login user's avatar URL, and
                // the screen stays open.
                if(type == TYPE_AVATAR) {
                	// 头像刷新成功
                	changedFiles.clear();
	                GlobalApplication.getInstance();
					GlobalApplication.loginUser.setAvatar(json.optString("data"));
                } else {
                	// 用户信息更新成功
                	changedInfo.clear();
                	Gson gson = new Gson();
                	// The returned user replaces the global login user. The token, wealth and
                	// password are copied from the current session because they are carried over,
                	// not taken from the response.
                	UserBean userBean = gson.fromJson(json.optString("data"),
							new TypeToken<UserBean>() {
							}.getType());
                	Logger.debug(logTag, "=>getUserInfo onResponse user:" + userBean.getUserName());
                	if (userBean != null) {
                		GlobalApplication.getInstance();
                		userBean.setToken(GlobalApplication.loginUser.getToken());
                		// The wealth is taken from getCurrentUser() rather than loginUser.
                		userBean.setWealth(GlobalApplication.getInstance().getCurrentUser().getWealth());
                		userBean.setPassword(GlobalApplication.loginUser.getPassword());
						GlobalApplication.getInstance();
						// From here on, the global login user and this screen's userBean refer to
						// the same parsed object.
						GlobalApplication.loginUser = userBean;
						EditUserInfoActivity.this.userBean = userBean;
					}
                	// After a successful info save the screen closes, even while an avatar upload
                	// may still be running.
                	finish();
				}
            }
        } catch (Exception e) {
        	Logger.debug(logTag, "=>updateUserInfo response Exception:" + e);
            e.printStackTrace();
        }
    }

	/**
	 * Created on the UI thread with the default constructor, so its messages run on the main
	 * looper. Only message 2, sent after a recharge refresh, is handled.
	 */
	Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
        	super.handleMessage(msg);
            switch (msg.what) {
				case 2:
					userBean = GlobalApplication.loginUser;
	                weightView.setMiddleTv(userBean.getWealth() + getString(R.string.score));
					break;
				default:
					break;
            }
        }
    };
    
    /**
     * Every Volley failure shows the generic failure toast. When the server did answer, for
     * example with an HTTP error status, a longer server-error toast follows, while timeouts or no
     * connection give only the first.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			loadingDialog.dismissLoading();
			Toast.makeText(activityContext, getResources().getString(R.string.edit_user_info_fail), Toast.LENGTH_SHORT).show();
        	if(error != null && error.networkResponse != null) {
        		Toast.makeText(activityContext, getResources().getString(R.string.server_error), Toast.LENGTH_LONG).show();
        	}
		}
	};

}
