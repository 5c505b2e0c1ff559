package com.welvalix.ggame.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.QRCodeBean;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.util.JumpUtil;

import org.json.JSONObject;

/**
 * QR code scanner opened from the games tab. The camera is a device: this stand-in takes its
 * picture from the image file named by the system property "ggame.camera.image". The decoded
 * text goes to the server (common/analysis): an app code opens the page it names; any other
 * text is shown in QuickMarkActivity.
 */
public class CaptureActivity extends BaseActivity {

    public static final String CAMERA_IMAGE_PROPERTY = "ggame.camera.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty(CAMERA_IMAGE_PROPERTY);
        Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
        if (picture == null) {
            Toast.makeText(this, R.string.capture_no_image, Toast.LENGTH_SHORT).show();
        } else {
            String text = decode(picture);
            if (text == null) {
                Toast.makeText(this, R.string.capture_not_found, Toast.LENGTH_SHORT).show();
            } else {
                handleResult(text);
                return;
            }
        }
        finish();
    }

    private String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            Result result = new QRCodeReader().decode(bitmap);
            return result.getText();
        } catch (Exception e) {
            Logger.errorWithException("CaptureActivity", "=>decode e", e);
            return null;
        }
    }

    /** The server reads the code (common/analysis): one of the app's codes opens its page, any other text shows in QuickMarkActivity. */
    private void handleResult(final String text) {
        AppServerApi.getInstance(this).scanQrCode(text, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if ("0".equals(obj.optString("result"))) {
                        QRCodeBean bean = new Gson().fromJson(obj.optString("data"), QRCodeBean.class);
                        if (bean != null) {
                            JumpUtil.handleQRCode(CaptureActivity.this, bean);
                            finish();
                            return;
                        }
                    }
                } catch (Exception e) {
                    Logger.errorWithException("CaptureActivity", "=>handleResult e", e);
                }
                Intent intent = new Intent(CaptureActivity.this, QuickMarkActivity.class);
                intent.putExtra("content", text);
                startActivity(intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CaptureActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
