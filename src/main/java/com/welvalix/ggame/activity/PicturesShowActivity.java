/*
 * Full-screen picture viewer: takes a path or URI from the intent extra under
 * AppConfig.picturePathKey and has Universal Image Loader display it in an ImageView with
 * AppConfig.verticalOptions.
 */
package com.welvalix.ggame.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.ZoomImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PicturesShowActivity extends Activity {

    private String logTag = "PicturesShowActivity";
    private Context context;
    private ZoomImageView pictureView;
    private String picturePath = "";
    private Bitmap bitmap;
    private ImageLoader imageLoader;

    protected void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        context = this;
        requestWindowFeature(1);
        setContentView(R.layout.activity_pictures_show);

        imageLoader = ImageLoader.getInstance();
        ImageView pictureShowView = (ImageView) findViewById(R.id.iv_picture_show);
        // A null extra is passed through to the loader unchanged.
        String pathExtra = getIntent().getStringExtra(AppConfig.picturePathKey);
        Logger.debug(logTag, "=>picturePath =" + pathExtra);
        // The loader fetches and decodes asynchronously, so the picture appears after onCreate has
        // returned.
        imageLoader.displayImage(pathExtra,pictureShowView,AppConfig.verticalOptions);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    bitmap = BitmapFactory.decodeFile(picturePath);
                    pictureView.setImageBitmap(bitmap);
                    break;
            }
        }
    };
    protected void onDestroy(){
        super.onDestroy();
        // bitmap is only set by the handler's decode; when it is set, it is recycled here to free
        // its pixel memory.
        if(bitmap != null){
            bitmap.recycle();
        }
    }
}
