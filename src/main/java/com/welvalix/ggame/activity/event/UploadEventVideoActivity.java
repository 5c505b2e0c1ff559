/*
 * Lets the user choose a video, enter a description and a title, and upload them with the event's
 * asid and id as a multipart request. A chosen video comes back from ChooseVideo in
 * onActivityResult, which stores its path, builds a VideoImageBean around its thumbnail and shows
 * the thumbnail. Submit validates through checkCanUp, starts upVideo and shows a non-cancelable
 * LoadingDialog2. Upload callbacks post UP_VIDEO to mHandler, which closes the dialog and, on
 * success, returns the VideoImageBean with result code 2 and finishes. UP_PROGRESS messages
 * rewrite the dialog text with a percentage.
 */
package com.welvalix.ggame.activity.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.activity.live.ChooseVideo;
import com.welvalix.ggame.bean.event.EventModel;
import com.welvalix.ggame.bean.event.UpVideoBean;
import com.welvalix.ggame.bean.event.VideoImageBean;
import com.welvalix.ggame.danmaku.callback.TitleBarCallback;
import com.welvalix.ggame.common.GlobalApplication;
import com.welvalix.ggame.common.SettingPreference;
import com.welvalix.ggame.customview.ActivityTitleView;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.net.HttpClient;
import com.welvalix.ggame.net.ProgressFileUploadTask;
import com.welvalix.ggame.net.ServerUrls;
import com.welvalix.ggame.util.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户上传赛事中图片和视频的界面
 */
public class UploadEventVideoActivity extends BaseActivity implements View.OnClickListener, TitleBarCallback{

    private ActivityTitleView mvTitle;

    private ImageView ivImg;// 视频图片

    /**
     * Holds the description text; it is validated first and passed to submitActivity after the
     * title.
     */
    private EditText etDistance;// 视频的描述

    private EditText etTitle;

    private Button btnCommit;// 提交

    /**
     * Local path of the chosen video, set only from ChooseVideo's result; checkCanUp requires it
     * to be non-null.
     */
    private String mPortraitBigPath;

    private EventModel eventModel = null;

    private Handler mHandler;

    private static final int UP_VIDEO = 2;

    /**
     * Handled by rewriting the dialog text, with msg.obj expected to carry the percentage.
     */
    private static final int UP_PROGRESS = 3;

    // 用户上传视频时显示进度
    private LoadingDialog2 mSubmitPd = null;

    private Context context;

    /**
     * Describes the chosen video for the calling screen: thumbnail URI, local video path, and the
     * video and location flags all set to true. It is built in onActivityResult and returned on
     * success.
     */
    private VideoImageBean videoImageBean = null;

    /**
     * Set by getFileSize from the chosen file, or 1 when the file cannot be opened or read.
     */
    private long fileSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_beautiful_lady);
        initeVales();
        findView();
        setView();
        setListener();
    }


    public void initeVales() {
        context = this;
        mSubmitPd = new LoadingDialog2(this);
        eventModel = (EventModel) getIntent().getSerializableExtra("EventModel");
        // eventModel is dereferenced here, so starting this screen without the "EventModel" extra
        // fails in onCreate.
        System.out.println("====>" + eventModel.getAsid() + " " + eventModel.getId());
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UP_VIDEO:
                        // The dialog is dismissed for both outcomes, before the toast, so the
                        // screen is usable again after a failure.
                        if (mSubmitPd != null) {
                            mSubmitPd.dismissDialog();
                        }
                        // Only the success branch in onResponse attaches an object (an empty
                        // UpVideoBean); error, failure and parse paths send none.
                        if (msg.obj != null) {// 上传成功
                            ToastUtil.showToast(UploadEventVideoActivity.this, "上传成功");
                            Intent intent = new Intent();
                            intent.putExtra("VideoImageBean", videoImageBean);
                            // Result code 2 plus the "VideoImageBean" extra lets the starting
                            // screen show the local video without reloading; the bean comes from
                            // the last onActivityResult.
                            setResult(2, intent);
                            finish();
                        } else {// showFail
                            ToastUtil.showToast(UploadEventVideoActivity.this, "上传失败");
                        }
                        break;
                    case UP_PROGRESS:
                        if (mSubmitPd != null) {
                            // msg.obj is joined by string concatenation, so an obj of 42 shows
                            // "已经上传42%".
                            mSubmitPd.updateMessage("视频上传中，请耐心等候。\n" + "已经上传" + msg.obj + "%");
                        }
                        break;
                }
            }
        };
    }

    public void findView() {
        mvTitle = (ActivityTitleView) findViewById(R.id.mv_titile);
        ivImg = (ImageView) findViewById(R.id.img);
        etDistance = (EditText) findViewById(R.id.spend_distance);
        etTitle = (EditText) findViewById(R.id.spend_title);
        btnCommit = (Button) findViewById(R.id.btn_submit_button);
    }

    public void setView() {
        mvTitle.setTitle("上传视频信息");
        mvTitle.setIvLeftShow(true);
        mvTitle.setCallBack(this);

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
            // 选择视频
            case R.id.img:
                showDialog();
                break;
            // 提交视频信息
            case R.id.btn_submit_button:
                if (checkCanUp()) {
                    upVideo();
                    // The dialog is made non-cancelable, so the user cannot dismiss it mid-upload;
                    // only UP_VIDEO handling closes it.
                    mSubmitPd.show(R.string.event_video_uping, null);
                    mSubmitPd.setDialogCancelable(false);
                }
                break;
        }
    }

    /**
     * 判断信息是否合法
     * 
     * @return
     */
    private boolean checkCanUp() {
        boolean isLegal = false;
        // Checks run in order description, video, title, and only the first missing item is
        // reported; the text fields also get focus and an inline error.
        if (etDistance.getText().toString().equals("")) {
            ToastUtil.showToast(this, "自我介绍会提升自己的魅力哟");
            etDistance.requestFocus();
            etDistance.setError("自我介绍会提升自己的魅力哟");
        } else if (mPortraitBigPath == null) {
            ToastUtil.showToast(this, "请选择或拍摄视频");
        } else if (etTitle.getText().toString().equals("")) {
            ToastUtil.showToast(this, "请添加视频标题");
            etTitle.requestFocus();
            etTitle.setError("好的标题更容易吸引用户的点击哟");
        } else {
            isLegal = true;
        }
        return isLegal;
    }

    /**
     * 上传视频
     */
    private void upVideo() {

        Map<String, String> map = new HashMap<>();
        map.put("file", mPortraitBigPath);
        // asid and id are turned into strings with toString, and the title is passed before the
        // description; the file map uses the form field "file" with the local path.
        AppServerApi.getInstance(this).submitActivity(eventModel.getAsid().toString(),
                eventModel.getId().toString(), etTitle.getText().toString(), etDistance.getText()
                        .toString(), map, "multipart/form-data",
                new ProgressFileUploadTask.ProgressFileUploadCallback() {
                    @Override
                    public void onResponse(String filePath, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String result = jsonObject.optString("result");
                            // When result is not "0", the error is shown and UP_VIDEO is sent
                            // without a result, so the loading dialog closes as a failure.
                            if (!"0".equals(result)) {
                                // getString throws when errMsg is missing; the JSONException
                                // handler then reports the failure the same way.
                                String err = jsonObject.getString("errMsg");
                                Toast.makeText(UploadEventVideoActivity.this, err,
                                        Toast.LENGTH_SHORT).show();
                                mHandler.sendEmptyMessage(UP_VIDEO);
                            } else {
                                // 上传成功
                                Message message = mHandler.obtainMessage();
                                message.what = UP_VIDEO;
                                message.obj = new UpVideoBean();
                                mHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(UP_VIDEO);
                        }

                    }

                    @Override
                    public void onErrorResponse(String error) {
                        // A transport error posts a null obj, which the handler treats as failure
                        // after dismissing the dialog.
                        Message message = mHandler.obtainMessage();
                        message.what = UP_VIDEO;
                        message.obj = null;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onProgressUpdate(int progress) {

                    }
                });
    }

    private void showDialog() {
        // Request code 100 is the one onActivityResult accepts back from ChooseVideo.
        Intent intent = new Intent(this, ChooseVideo.class);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; the result carries "filePath" for the video and "uriThumb",
        // which is displayed as a local file path.
        if (requestCode == 100 && resultCode == -1) {
            String filePath = data.getStringExtra("filePath");
            String uriThumb = data.getStringExtra("uriThumb");
            mPortraitBigPath = filePath;
            videoImageBean = new VideoImageBean();
            videoImageBean.setImgurl(uriThumb);
            videoImageBean.setVideo(true);
            videoImageBean.setVideourl(mPortraitBigPath);
            videoImageBean.setLocation(true);
            getFileSize(new File(filePath));
            // The thumbnail replaces the picker image, showing which video will be uploaded.
            ImageLoader.getInstance().displayImage("file://" + uriThumb, ivImg);
        }
    }

    /**
     * available() on a freshly opened FileInputStream gives the bytes left in the local file,
     * which here is its whole size as an int; if opening or reading fails it stores 1 and shows a
     * toast.
     */
    private void getFileSize(File file) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            fileSize = fis.available();
        } catch (FileNotFoundException e) {
            fileSize = 1;
            e.printStackTrace();
            ToastUtil.showToast(this, "文件不存在!");
        } catch (IOException e) {
            fileSize = 1;
            ToastUtil.showToast(this, "文件不存在!");
            e.printStackTrace();
        }
    }

    private void test() {
        // Builds a loopj RequestParams on a new thread and sends it through HttpClient to
        // activitySignupVideoUrl. Alongside asid, actid, title and introduce, it adds connection,
        // charset, platform, the stored session id as Cookie, content type and a random UUID
        // boundary as ordinary form fields.
        new Thread() {
            @Override
            public void run() {
                super.run();
                RequestParams params = new RequestParams();
                params.put("asid", "" + eventModel.getAsid().toString());
                params.put("actid", "" + eventModel.getId().toString());
                params.put("title", "" + etTitle.getText().toString());
                params.put("introduce", "" + etDistance.getText().toString());
                params.put("connection", "keep-alive");
                params.put("Charsert", "UTF-8");
                params.put("Platform", "0");
                params.put("Cookie", SettingPreference.getInstance(GlobalApplication.getAppContext())
                        .getJSessionId());
                params.put("Content-Type", "multipart/form-data");
                params.put("boundary", UUID.randomUUID().toString());
                try {
                    // If the file cannot be opened, the exception is only printed and the request
                    // is still sent without a file field.
                    params.put("file", new File(mPortraitBigPath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                HttpClient.getInstance().request(new ServerUrls().activitySignupVideoUrl, params);
            }
        }.start();
    }
}
