/*
 * Shows an item's image, name and text, and draws its QR code locally from the type and id extras.
 * Unless the local table already holds that type and id, it also reports the item to the server.
 * The code content comes from payload, which wraps a small JSON object in the app's scheme prefix,
 * and createQRCode turns that into a black-and-white bitmap. A row is stored only after the server
 * answers with result "0", so a failed or refused report is tried again the next time the screen
 * opens.
 */
package com.welvalix.ggame.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvalix.ggame.R;
import com.welvalix.ggame.common.AppConfig;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.db.QRCodeEntity;
import com.welvalix.ggame.helper.DataBaseHelper;
import com.welvalix.ggame.net.AppServerApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the QR code of a game (type 0), guild (1), user (2) or live host (3) with its image,
 * name and text. The code holds the app's own "ggameqr://" payload ({result, data:{type, id}}),
 * which CaptureActivity and SplashActivity read back. Extras: type, id, image, name, text.
 * The first time an item's code is shown it is reported to the server (common/createQR); the
 * QRCodeEntity table (type, status = the item's id) remembers which codes were reported.
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Requested width and height in pixels. The encoder returns a matrix at least this large, and
     * the bitmap takes the matrix's own size.
     */
    private static final int QR_SIZE = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        findViewById(R.id.tv_title_exit).setOnClickListener(this);

        // Missing extras default to 0, which is the game type and id 0.
        final int type = getIntent().getIntExtra("type", 0);
        final int id = getIntent().getIntExtra("id", 0);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("image"),
                (ImageView) findViewById(R.id.iv_qr_code_image));
        ((TextView) findViewById(R.id.tv_qr_code_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_qr_code_text)).setText(getIntent().getStringExtra("text"));
        // If encoding fails, the error is logged and the code image stays empty, while the image,
        // name and text are still shown.
        try {
            ((ImageView) findViewById(R.id.iv_qr_code)).setImageBitmap(createQRCode(payload(type, id)));
        } catch (Exception e) {
            Logger.errorWithException("QRCodeActivity", "=>createQRCode e", e);
        }
        // A null result means this type and id have not yet been recorded as reported.
        if (DataBaseHelper.getInstance().queryQRCode(type, id) == null) {
            AppServerApi.getInstance(this).reportAction(type, id, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        if ("0".equals(new JSONObject(response).optString("result"))) {
                            DataBaseHelper.getInstance().addQRCode(new QRCodeEntity(null, type, id));
                        }
                    } catch (JSONException e) {
                        Logger.errorWithException("QRCodeActivity", "=>reportAction e", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure is only logged. No row is written, so the report is sent
                    // again on a later visit.
                    Logger.errorWithException("QRCodeActivity", "=>reportAction error", error);
                }
            });
        }
    }

    /** "ggameqr://" + {"result":"0","data":{"type":type,"id":"id"}} */
    static String payload(int type, int id) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("type", type);
        // The id goes in as a string while type stays a number. For example, type 1 and id 42 give
        // data holding type 1 and id "42", which matches QRCodeBean reading id as a String.
        data.put("id", String.valueOf(id));
        JSONObject obj = new JSONObject();
        obj.put("result", "0");
        obj.put("data", data);
        return AppConfig.qrSchemePrefix + obj.toString();
    }

    private static Bitmap createQRCode(String content) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major fill: index y * width + x matches createBitmap reading rows of width
                // pixels.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_title_exit) {
            finish();
        }
    }
}
