package com.welvalix.ggame.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvalix.ggame.R;
import com.welvalix.ggame.bean.QRCodeBean;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.util.JumpUtil;

import org.json.JSONObject;

/**
 * QR code scanner opened from the games tab. The camera is a device: this stand-in takes its
 * picture from the image file named by the system property "ggame.camera.image". An app code
 * ("ggameqr://" + {result, data}) opens the page it names; any other text is shown in
 * QuickMarkActivity.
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

    private void handleResult(String text) {
        if (text.startsWith(AppConfig.qrSchemePrefix)) {
            try {
                JSONObject obj = new JSONObject(text.substring(AppConfig.qrSchemePrefix.length()));
                if ("0".equals(obj.optString("result"))) {
                    QRCodeBean bean = new Gson().fromJson(obj.optString("data"), QRCodeBean.class);
                    if (bean != null) {
                        JumpUtil.handleQRCode(this, bean);
                        return;
                    }
                }
            } catch (Exception e) {
                Logger.errorWithException("CaptureActivity", "=>handleResult e", e);
            }
        }
        Intent intent = new Intent(this, QuickMarkActivity.class);
        intent.putExtra("content", text);
        startActivity(intent);
    }
}
