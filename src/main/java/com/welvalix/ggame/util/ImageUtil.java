/*
 * Starts the system camera, gallery picker or crop screen for the current activity with request
 * codes 501, 502 and 503, and later turns the returned result into a file path. A single shared
 * instance holds the last capture and crop file paths. The activity must therefore read its
 * results through that same instance: capturePic or startCutPic records a path, and
 * getPathFromResult or getCropImagePath reads it back. getInstance rebinds the activity on every
 * call. The static stream helpers prepare an image file for upload, re-encoding it as JPEG when it
 * decodes.
 */
package com.welvalix.ggame.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvalix.ggame.common.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Picking (501), taking (502) and cropping (503) a photo for the calling activity, and reading
 * image files for upload. One instance keeps the capture and crop file paths between the request
 * and onActivityResult.
 */
public class ImageUtil {
    public static final int REQUEST_PICK = 501;
    public static final int REQUEST_CAPTURE = 502;
    public static final int REQUEST_CROP = 503;

    private static ImageUtil instance;
    private Activity activity;
    private String capturePath;
    private String cropPath;

    /**
     * Creates the instance on first use. Later calls keep the stored paths but replace the
     * activity, so the latest caller is the one that receives results. Synchronized so two threads
     * cannot create two instances.
     */
    public static synchronized ImageUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new ImageUtil();
        }
        instance.activity = activity;
        return instance;
    }

    /** Asks whether to take a photo or pick one from the gallery. */
    public void showSelectDialog() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first label, which takes a photo; any other index opens
                        // the gallery.
                        if (which == 0) {
                            capturePic();
                        } else {
                            pickPhoto();
                        }
                    }
                }).show();
    }

    public void capturePic() {
        File file = newImageFile("capture_");
        // Stored before launch because the camera writes into this file, and for 502 the path is
        // taken from here, not from the result intent.
        capturePath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /** Square crop of the image at uri into a new file; the result comes back as 503. */
    public void startCutPic(Uri uri) {
        File file = newImageFile("crop_");
        cropPath = file.getAbsolutePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /** The cropped file, or null when the crop wrote nothing. */
    public String getCropImagePath() {
        return cropPath != null && new File(cropPath).exists() ? cropPath : null;
    }

    /** The file path of a picked (501) or taken (502) photo, or null. */
    public String getPathFromResult(int requestCode, Intent data) {
        if (requestCode == REQUEST_CAPTURE) {
            return capturePath;
        }
        // A pick result without an intent or a Uri yields null, and so does any request code other
        // than 501 and 502.
        if (requestCode != REQUEST_PICK || data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        // A file Uri already carries the path; content Uris are resolved below through the media
        // store's DATA column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private File newImageFile(String prefix) {
        File dir = new File(AppConfig.imageDirectory);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories; its result is not checked.
            dir.mkdirs();
        }
        // The millisecond timestamp keeps names apart, e.g. the prefix crop_ gives
        // crop_<millis>.jpg.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    /** The image re-encoded as JPEG (quality 80); the plain file when it cannot be decoded. */
    public static InputStream getCompressedStream(File file) throws FileNotFoundException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // decodeFile returns null for data it cannot decode, and then the file's bytes are sent
        // unchanged.
        if (bitmap == null) {
            return getFileInputStream(file);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // The bitmap is recycled once compressed, since the encoded bytes already sit in out.
        bitmap.recycle();
        return new ByteArrayInputStream(out.toByteArray());
    }

    public static InputStream getFileInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }
}
