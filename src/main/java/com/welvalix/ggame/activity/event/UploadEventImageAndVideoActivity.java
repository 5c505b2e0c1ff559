/*
 * Lets the user pick or photograph one image, enter a value, and upload both with the event's ids
 * as a multipart request. Tapping the image opens ImageUtil's selection dialog when nothing usable
 * is picked; otherwise it opens ShowSpeedPhotoActivity to view the photo, which can report a
 * deletion. mPortraitBigPath is the state shared by picking, validation and upload. Submit runs
 * checkCanUp and then uploadImage. The upload callback posts UP_IMG to mHandler, which shows the
 * outcome and closes the page on success.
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
import android.widget.Toast;

import com.welvalix.ggame.R;
import com.welvalix.ggame.activity.BaseActivity;
import com.welvalix.ggame.bean.event.EventModel;
import com.welvalix.ggame.bean.event.UpImageBean;
import com.welvalix.ggame.danmaku.callback.TitleBarCallback;
import com.welvalix.ggame.customview.ActivityTitleView;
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

/**
 * 用户上传赛事中图片和视频的界面
 */
public class UploadEventImageAndVideoActivity extends BaseActivity implements View.OnClickListener, TitleBarCallback {

    private ActivityTitleView mvTitle;

    private ImageView ivImg;// 照片

    private EditText etDistance;

    private Button btnCommit;// 提交

    /**
     * Absolute path of the picked image. It is null until a pick returns a path and is reset to
     * null when the viewer reports a deletion.
     */
    private String mPortraitBigPath;

    private EventModel eventModel=null;

    private Handler mHandler;

    private static final int UP_IMG = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_event_image_video);
        initeVales();
        findView();
        setView();
        setListener();
    }


    public void initeVales() {
        // The extra is read without a null check; uploadImage later dereferences eventModel, so the
        // caller must always pass "EventModel".
        eventModel = (EventModel) getIntent().getSerializableExtra("EventModel");
        // Created during onCreate, so this Handler is bound to the main looper and the toast and
        // finish run on the UI thread whatever thread the upload callback uses.
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case UP_IMG:
                        UpImageBean bean= (UpImageBean) msg.obj;
                        // A null bean counts as failure; onErrorResponse always posts null, and on
                        // success the bean is whatever Gson parses from "data".
                        if(bean!=null){//上传成功
                            ToastUtil.showToast(UploadEventImageAndVideoActivity.this,"上传成功");
                            finish();
                        }else{//上传失败
                            ToastUtil.showToast(UploadEventImageAndVideoActivity.this,"上传失败");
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
        btnCommit = (Button) findViewById(R.id.btn_submit_button);
    }

    public void setView() {
        mvTitle.setTitle("作品上传");
        mvTitle.setIvLeftShow(true);
        mvTitle.setCallBack(this);
        ivImg.setImageResource(R.mipmap.icon_photo_add_img);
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
            case R.id.img://选择照片
                showDialog();
                break;
            case R.id.btn_submit_button://提交照片信息
                if(checkCanUp()) {
                    uploadImage();
                }
                break;
        }
    }

    /**
     * 判断是否合法
     * @return
     */
    private boolean checkCanUp(){
        boolean isLegal=false;
        // Only emptiness is checked, so any non-empty text, numeric or not, passes and is sent as
        // typed.
        if(etDistance.getText().toString().equals("")){
            ToastUtil.showToast(this,"请输入数值");
        }else if(mPortraitBigPath==null){
            ToastUtil.showToast(this,"请选择照片");
        }else{
            isLegal=true;
        }

        return isLegal;
    }

    /**
     * 上传图片
     */
    private void uploadImage(){
        Map<String,String> map=new HashMap<>();
        // The map pairs the form field "file" with the local path; submitActivityKm gets it
        // together with the multipart content type.
        map.put("file",mPortraitBigPath);
        AppServerApi.getInstance(this).submitActivityKm(eventModel.getAsid(), eventModel.getId(),
                etDistance.getText().toString(), map, "multipart/form-data", new FileUploadTask.FileUploadCallback() {
            @Override
            public void onResponse(String filePath, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String result = jsonObject.optString("result");
                    // A non-"0" result shows the server's errMsg and posts nothing, so the page
                    // stays open for another try; a JSONException, including a missing errMsg, is
                    // only printed.
                    if (!"0".equals(result)) {
                        String err = jsonObject.getString("errMsg");
                        Toast.makeText(UploadEventImageAndVideoActivity.this, err, Toast.LENGTH_SHORT).show();
                    } else {
                        Gson gson=new Gson();
                        UpImageBean bean=gson.fromJson(jsonObject.optString("data"),UpImageBean.class);
                        Message message = mHandler.obtainMessage();
                        message.what = UP_IMG;
                        message.obj =bean;
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(String error) {
                Message message = mHandler.obtainMessage();
                message.what = UP_IMG;
                message.obj = null;
                mHandler.sendMessage(message);
            }
        });
    }

    //显示选择照片的dialog
    private void showDialog() {
        // A path whose file no longer exists is treated like no selection, so the user picks again
        // instead of viewing a missing file.
        if (mPortraitBigPath == null || !new File(mPortraitBigPath).exists()) {
            ImageUtil.getInstance(this).showSelectDialog();
        } else {
            //查看已选照片
            Intent intent = new Intent(this, ShowSpeedPhotoActivity.class);
            intent.putExtra("image_urls", "file:///" + mPortraitBigPath);
            intent.putExtra("image_index", 0);
            startActivityForResult(intent, 11);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes both 11 mean the viewer deleted the photo, so the placeholder
        // returns and the cleared path makes the next tap open selection again.
        if (requestCode == 11 && resultCode == 11) {//删除照片
            ivImg.setImageResource(R.mipmap.icon_photo_add_img);
            mPortraitBigPath = null;
        } else if (requestCode == ImageUtil.REQUEST_PICK || requestCode == ImageUtil.REQUEST_CAPTURE) {
            // The previous path is overwritten before the check below, so a failed pick also drops
            // the earlier selection.
            mPortraitBigPath = ImageUtil.getInstance(this).getPathFromResult(requestCode, data);
            if (mPortraitBigPath == null || !new File(mPortraitBigPath).exists()) {//选择失败
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only the image header is read into options and no bitmap is
            // built; a non-zero outHeight is then taken as a readable image before showing a
            // preview.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(mPortraitBigPath, options);
            int mPortraitHeight = options.outHeight;
            int mPortraitWidth = options.outWidth;
            if (mPortraitHeight != 0 && mPortraitBigPath != null) {
                ImageLoader.getInstance().displayImage("file://" + mPortraitBigPath, ivImg);
                ToastUtil.showToast(UploadEventImageAndVideoActivity.this, "成功");
            }
        }
    }
}
