/*
 * Lets the user edit a share message and post it to Sina Weibo through ShareSDK. The ShareBean
 * passed in the intent extra "shareBean" prefills the text box and supplies the title and URL;
 * without a bean, the share button does nothing. Sharing sends the edited text with the bean's URL
 * appended, and the activity finishes right after starting the share. paListener posts outcomes as
 * messages to a Handler that shows them as toasts: 4097 carries error text, 4098 means cancel and
 * 4099 means success.
 */
package com.welvalix.ggame.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.ShareBean;
import com.welvalix.ggame.common.Logger;

import java.util.HashMap;

public class SinaShareActivity extends BaseActivity implements View.OnClickListener{
    private Context context;
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sina_share);
        context = this;

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.sina_share);
        TextView cancleView = (TextView) findViewById(R.id.tv_title_canle);
        cancleView.setVisibility(View.VISIBLE);
        cancleView.setText(R.string.cancel);
        cancleView.setOnClickListener(this);
        TextView shareView = (TextView) findViewById(R.id.tv_share);
        shareView.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.et_sina_share);

        Intent intent = getIntent();
        try {
            // A missing extra gives null. A failed cast or read is caught and also leaves
            // mShareBean null, which disables sharing.
            ShareBean shareBean = (ShareBean)intent.getSerializableExtra("shareBean");
            mShareBean = shareBean;
            Logger.debug("SinaShareActivity", "=>onCreate mShareBean=" + mShareBean);

            if(mShareBean != null){
                contentEdit.setText(mShareBean.getText());
            }
        } catch (Exception e) {
            mShareBean = null;
            e.printStackTrace();
            Logger.errorWithException("SinaShareActivity", "=>onCreate e", e);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_title_canle: {
                finish();
                // The cancel toast is posted through the handler after finish has been requested.
                handler.sendEmptyMessage(4098);
                break;
            }

            case R.id.tv_share:
                if(mShareBean != null) {
                    try {

                        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
                        Logger.debug("SinaShareActivity", "=> mShareBean.getTitle()=" + mShareBean.getTitle());
                        sp.setTitle(mShareBean.getTitle());

                        String data =  contentEdit.getText().toString();
                        // The URL is appended with no separator, so text that does not end in a
                        // space runs straight into the link.
                        data += mShareBean.getUrl();

                        Logger.debug("SinaShareActivity", "=> data=" + data);

                        sp.setText(data);
                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);

                        Logger.debug("SinaShareActivity", "=>weibo=" + weibo);
                        weibo.setPlatformActionListener(paListener);
                        weibo.share(sp);

                        // The activity finishes right after starting the share, so later outcomes
                        // appear only as toasts posted through the handler, using the context
                        // saved in onCreate.
                        finish();
                    }catch (Exception e){
                        e.printStackTrace();
                        Logger.errorWithException("SinaShareActivity", "=>SHARE e", e);
                    }
                }
                break;
        }
    }

    /**
     * Set to null during construction, before onCreate assigns it from the intent.
     */
    private ShareBean mShareBean = null;

    private PlatformActionListener paListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Logger.info("SinaShareActivity", "share onComplete");
            handler.sendEmptyMessage(4099);
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Logger.errorWithException("SinaShareActivity", "share onError", throwable);
            String errorMsg = null;
            // Checks run in order and the first match wins. Both WeChat exception types map to the
            // same message. The duplicate-publication check comes before the generic one, so text
            // containing both that phrase and "error" gets prevent_duplicate. Any other text
            // containing "error" gets share_failed_error, and everything else gets share_failed.
            if ((throwable instanceof WechatClientNotExistException)){
                errorMsg = context.getResources().getString(R.string.wechat_client_inavailable);
            }else if((throwable instanceof WechatTimelineNotSupportedException)){
                errorMsg = context.getResources().getString(R.string.wechat_client_inavailable);

            }else if(throwable instanceof Throwable && throwable.toString()!=null && throwable.toString().contains("prevent duplicate publication")){
                errorMsg = context.getResources().getString(R.string.prevent_duplicate);

            }else if(throwable.toString().contains("error")){

                errorMsg = context.getResources().getString(R.string.share_failed_error);

            }else{
                errorMsg = context.getResources().getString(R.string.share_failed);
            }

            Logger.info("SinaShareActivity", "share onError" + errorMsg);

            // The chosen text travels in msg.obj under code 4097, and the handler casts it back to
            // String.
            Message msg = handler.obtainMessage();
            msg.what = 4097;
            msg.obj = errorMsg;
            handler.sendMessage(msg);
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Logger.info("SinaShareActivity", "share onCancel");
            handler.sendEmptyMessage(4098);
        }
    };

    /**
     * Built without a looper argument, so it delivers on the looper of the thread that constructs
     * the activity; the toasts are shown there rather than inside the listener callback.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == 4097){
                String errMsg = (String)msg.obj;
                Toast.makeText(context,errMsg,Toast.LENGTH_SHORT).show();
            }else if(msg.what == 4098){
                Toast.makeText(context,"取消分享",Toast.LENGTH_SHORT).show();
            }else if(msg.what == 4099){
                Toast.makeText(context,"分享成功",Toast.LENGTH_SHORT).show();
            }
        }
    };

}
