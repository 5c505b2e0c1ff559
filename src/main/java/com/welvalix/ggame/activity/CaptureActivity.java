package com.welvalix.ggame.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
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
 * QR code scanner opened from the games tab. It asks the device's camera for a picture
 * (ACTION_IMAGE_CAPTURE) and reads the code in the picture the camera hands back. The decoded
 * text goes to the server (common/analysis): an app code opens the page it names; any other
 * text is shown in QuickMarkActivity.
 */
public class CaptureActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first creation starts the camera. After a recreation, the pending result is
        // still delivered, and starting again would open a second camera.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    /** The camera's picture comes back in the result's "data" extra. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel, a missing intent or a missing "data" extra all count as no picture and close the
        // activity.
        Bitmap picture = resultCode == RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (picture == null) {
            Toast.makeText(this, R.string.capture_no_image, Toast.LENGTH_SHORT).show();
        } else {
            String text = decode(picture);
            if (text == null) {
                Toast.makeText(this, R.string.capture_not_found, Toast.LENGTH_SHORT).show();
            } else {
                handleResult(text);
                // On this path the activity finishes in the server callbacks, not here.
                return;
            }
        }
        finish();
    }

    private String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // One int per pixel, row after row, so the stride passed to getPixels is width.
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
                    // Only result "0" with a parsable data object opens the app page. Every other
                    // answer, including a JSON error, falls through to showing the raw text.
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
                // On a network or server error the text is not shown at all; the scanner just
                // closes.
                Toast.makeText(CaptureActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
