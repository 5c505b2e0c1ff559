/*
 * Lets the user pick or capture a photo, type a description and upload both to the server for the
 * event passed in the EventModel extra. The picked path is stored in mPortraitBigPath, which gates
 * the submit button. The upload callback reports every outcome to mHandler, which dismisses the
 * loading dialog. On success it returns a local-image VideoImageBean to the caller with result
 * code 1, and on failure it shows a toast and stays open.
 */
package com.welvalix.ggame.activity.event;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.bean.event.EventModel;
import com.welvalix.ggame.bean.event.UpImageBean;
import com.welvalix.ggame.bean.event.VideoImageBean;
import com.welvalix.ggame.customview.ActivityTitleView;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.danmaku.callback.TitleBarCallback;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.net.FileUploadTask;
import com.welvalix.ggame.util.ImageUtil;
import com.welvalix.ggame.util.ToastUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 上传照片
public class UploadEventImageActivity extends BaseActivity implements View.OnClickListener, TitleBarCallback {
    /**
     * The what value of every upload message. It happens to equal the result code sent back on
     * success.
     */
    private static final int UP_IMG = 1;

    private ImageView ivImg;
    private EditText etDistance;
    private Button btnCommit;
    private ActivityTitleView mvTitle;
    private LoadingDialog2 mSubmitPd = null;
    /**
     * Null until a photo is picked, and reset to null when a photo is deleted. checkCanUp refuses
     * to upload while it is null.
     */
    private String mPortraitBigPath;// 最终上传的图片地址
    private Handler mHandler;
    private EventModel eventModel;
    private VideoImageBean videoImageBean = null;
    private TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_event_image);
        initeVales();
        findView();
        setView();
        setListener();
    }

    /*初始化数据*/
    public void initeVales() {
        mSubmitPd = new LoadingDialog2(this);
        eventModel = (EventModel) getIntent().getSerializableExtra("EventModel");
        // The handler is created on the UI thread during onCreate, so its messages are processed
        // there, where dialogs and toasts can be shown.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is dismissed for every message, whether the upload succeeded or
                // failed.
                if (mSubmitPd != null)
                    mSubmitPd.dismiss();
                if (msg.what == UP_IMG) {
                    UpImageBean bean = (UpImageBean) msg.obj;
                    // A null bean covers a server error, a JSON parse error and a network error
                    // alike, all of which the callbacks send as UP_IMG with no object.
                    if (bean != null) {
                        ToastUtil.showToast(UploadEventImageActivity.this, "上传成功");
                        videoImageBean = new VideoImageBean();
                        videoImageBean.setImgurl(mPortraitBigPath);
                        videoImageBean.setLocation(true);
                        Intent intent = new Intent();
                        intent.putExtra("VideoImageBean", videoImageBean);
                        // The caller started this screen with request code 1, and its
                        // onActivityResult requires the result code to match.
                        UploadEventImageActivity.this.setResult(1,intent);
                        UploadEventImageActivity.this.finish();
                    } else {
                        ToastUtil.showToast(UploadEventImageActivity.this, "上传失败");
                    }
                }
            }
        };
    }

    public void findView() {
        mvTitle = (ActivityTitleView) findViewById(R.id.mv_titile);

        ivImg = (ImageView) findViewById(R.id.img);
        etDistance = (EditText) findViewById(R.id.spend_distance);
        btnCommit = (Button) findViewById(R.id.btn_submit_button);
        tvName = (TextView) findViewById(R.id.tv_name);
    }

    public void setView() {
        mvTitle.setTitle("上传照片");
        mvTitle.setIvLeftShow(true);
        mvTitle.setCallBack(this);
        ivImg.setImageResource(R.mipmap.add_video_imag);
        tvName.setText("描述");
        etDistance.setText("请输入描述");
    }

    public void setListener() {
        ivImg.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {
    }

    @Override
    public void searchClick() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_button:
                // The loading dialog is shown after the upload call is made but before the
                // response arrives, since the handler dismisses it later.
                if (checkCanUp()) {
                    uploadImage();
                    mSubmitPd.show(R.string.event_img_uping, null);
                }
                break;
            case R.id.img:
                showDialog(); //选择图像
                break;
        }

    }

    /*检查是否可以可上传*/
    private boolean checkCanUp() {
        // Only the photo path is checked, so an upload can go ahead with whatever text the
        // description field holds.
        boolean isNext = true;
        if (mPortraitBigPath == null) {
            isNext = false;
            ToastUtil.showToast(this, "请选择照片");
        }
        return isNext;
    }

    /*上传照片*/
    private void uploadImage() {
        Map<String, String> map = new HashMap<>();
        // The map's "file" entry holds the local path of the picked image for the multipart
        // upload.
        map.put("file", mPortraitBigPath);
        // The description typed in is passed along with the event ids and the file map, sent as
        // multipart form data.
        AppServerApi.getInstance(this).submitActivityKm(eventModel.getAsid(), eventModel.getId(), etDistance.getText().toString(), map, "multipart/form-data", new FileUploadTask.FileUploadCallback() {

            @Override
            public void onResponse(String path, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A server error shows its errMsg directly, then a failure message is sent to
                    // the handler so the loading dialog is dismissed, as it is when the JSON fails
                    // to parse.
                    if (!"0".equals(json.optString("result"))) {
                        String errMsg = json.getString("errMsg");
                        Toast.makeText(UploadEventImageActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        mHandler.sendMessage(mHandler.obtainMessage(UP_IMG, null));
                    } else {
                        // On success, "data" is parsed into UpImageBean. A non-null bean is all
                        // the handler needs for the success path.
                        UpImageBean bean = new Gson().fromJson(json.optString("data"), UpImageBean.class);
                        Message msg = mHandler.obtainMessage();
                        msg.what = UP_IMG;
                        msg.obj = bean;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendMessage(mHandler.obtainMessage(UP_IMG, null));
                }
            }

            @Override
            public void onErrorResponse(String error) {
                // Transport errors take the same failure path as a server error, a null obj with
                // what UP_IMG.
                Message msg = mHandler.obtainMessage();
                msg.what = UP_IMG;
                msg.obj = null;
                mHandler.sendMessage(msg);
            }
        });
    }


    private void showDialog() {
        ImageUtil.getInstance(this).showSelectDialog();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result 11 match the delete result of ShowSpeedPhotoActivity. Delete clears
        // the chosen path and shows the add icon, so a new photo must be picked before submitting.
        if (requestCode == 11
                && resultCode == 11) {
            ivImg.setImageResource(R.mipmap.icon_photo_add_img);
            mPortraitBigPath = null;
        } else if (requestCode == ImageUtil.REQUEST_PICK
                || requestCode == ImageUtil.REQUEST_CAPTURE) {
            // Pick and capture results both resolve to a file path through ImageUtil. A null path
            // leaves the previous preview in place but clears the stored path.
            mPortraitBigPath = ImageUtil.getInstance(this).getPathFromResult(requestCode, data);

            if (mPortraitBigPath != null) {
                File imageFile = new File(mPortraitBigPath);
                if(imageFile.exists()){
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile fills in only the dimensions and
                    // loads no pixels, which is a cheap way to check the file is an image.
                    op.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mPortraitBigPath, op);
                    int height = op.outHeight;
                    int width = op.outWidth;
                    // A height of 0 means the bounds could not be decoded. In that case no preview
                    // or success toast is shown, but the path stays set and upload is still
                    // allowed.
                    if (height != 0 && mPortraitBigPath != null) {
                        ImageLoader.getInstance().displayImage("file://" + mPortraitBigPath, ivImg);
                        ToastUtil.showToast(this, "成功");
                    }
                }
            }
        }
    }
}
