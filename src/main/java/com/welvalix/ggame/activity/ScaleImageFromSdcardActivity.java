/*
 * Shows every decodable picture in the device's image store as a four-column grid of cells that
 * can be toggled, and returns the chosen positions to the caller. onCreate builds the layout in
 * code, seeds the button label from the adapter's static selectedPositions, and starts LoadTask.
 * selectedPositions outlives the activity and is cleared only when circle_photo_album is not 1.
 * LoadTask queries MediaStore off the main thread and keeps the paths whose header decodes to a
 * positive size. On the main thread it publishes them to the static imagePaths and hands the
 * adapter a ThumbList, which decodes thumbnails lazily on the AsyncTask pool and paints the
 * visible cell when each is ready.
 */
package com.welvalix.ggame.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.SelectImageGridAdapter;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Album picker: a grid of the pictures on the device (newest first). OK returns result code 21
 * with "selectPicture", the chosen indexes into imagePaths. Started with circle_photo_album=1
 * (guild circle) the earlier selection is kept; otherwise (chat) it starts empty.
 */
public class ScaleImageFromSdcardActivity extends Activity implements SelectImageGridAdapter.OnSelectListener {

    /**
     * Callers must compare the result code against this value, because OK does not return
     * RESULT_OK.
     */
    public static final int RESULT_SELECTED = 21;

    /** Paths of the pictures shown, in grid order. */
    public static ArrayList<String> imagePaths = new ArrayList<String>();

    private SelectImageGridAdapter adapter;
    private GridView grid;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 1 resets the shared selection, including a missing extra, which
        // reads as 0. With 1, positions picked on an earlier visit stay selected and the button
        // count starts from them.
        if (getIntent().getIntExtra("circle_photo_album", 0) != 1) {
            SelectImageGridAdapter.selectedPositions.clear();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        grid = new GridView(this);
        grid.setNumColumns(4);
        adapter = new SelectImageGridAdapter(this, this);
        // Starts the adapter on an empty list until LoadTask's updateBitmaps replaces it.
        adapter.setBitmaps(new ArrayList<Bitmap>());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter keeps the selection; this activity was passed to it as its
                // OnSelectListener, so count changes come back through onSelectionCountChanged.
                adapter.toggleSelect(position);
            }
        });
        // Height 0 with weight 1 gives the grid all the space the button leaves.
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        okButton = new Button(this);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // toArray() with no argument yields an untyped array of the positions. These are
                // indexes into imagePaths, so they only make sense against the list loaded by this
                // screen.
                data.putExtra("selectPicture", adapter.getSelectedPositions().toArray());
                setResult(RESULT_SELECTED, data);
                finish();
            }
        });
        root.addView(okButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // Sets the label before any tap: "OK (0/9)" after a reset, or "OK (3/9)" when three
        // earlier positions were kept.
        onSelectionCountChanged(SelectImageGridAdapter.selectedPositions.size());
        new LoadTask().execute();
    }

    @Override
    public void onSelectionCountChanged(int currentCount) {
        // The label is the system's OK text plus the count out of nine; for example, two selected
        // gives "OK (2/9)".
        okButton.setText(getString(android.R.string.ok) + " (" + currentCount + "/9)");
    }

    /** Lists the device pictures; their thumbnails are decoded as the grid shows them. */
    private class LoadTask extends AsyncTask<Void, Void, List<Bitmap>> {
        /**
         * Filled only in doInBackground and read in onPostExecute, where it becomes imagePaths.
         */
        private final ArrayList<String> paths = new ArrayList<String>();

        @Override
        protected List<Bitmap> doInBackground(Void... params) {
            Cursor cursor = null;
            try {
                // Rows come newest first by DATE_ADDED, and only the path column is requested, so
                // getString(0) below is that path.
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                // A null cursor skips the loop and yields an empty list.
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Files whose header gives no size are left out here, so grid position n and
                    // imagePaths entry n name the same file.
                    BitmapFactory.Options bounds = readBounds(path);
                    if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                        paths.add(path);
                    }
                }
            } catch (Exception e) {
                // A failure ends the scan, but the paths gathered so far are still returned.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // The list holds no bitmaps yet; each is decoded when the adapter first asks for its
            // position.
            return new ThumbList(paths);
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmaps) {
            // Replaced only here on the main thread, so imagePaths and the adapter's list change
            // together.
            imagePaths = paths;
            adapter.updateBitmaps(bitmaps);
        }
    }

    /**
     * The grid's thumbnails. Each is decoded off the main thread when the grid first asks for it
     * and drawn into its cell when ready; only as many as fit in an eighth of the heap are kept.
     */
    private class ThumbList extends AbstractList<Bitmap> {
        /**
         * Same list as imagePaths after onPostExecute, so position n here is path n there.
         */
        private final List<String> paths;
        /**
         * Holds positions with a decode queued or running. Repeated get calls for one position
         * therefore start only one task.
         */
        private final Set<Integer> decoding = new HashSet<Integer>();
        /**
         * The budget is in bytes, because sizeOf counts each bitmap's bytes. For example, a 256 MB
         * heap limit gives 32 MB of thumbnails before the least recently used are evicted; an
         * evicted one is decoded again on its next get.
         */
        private final LruCache<Integer, Bitmap> thumbs = new LruCache<Integer, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(Integer position, Bitmap thumb) {
                return thumb.getByteCount();
            }
        };

        ThumbList(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public Bitmap get(final int position) {
            Bitmap thumb = thumbs.get(position);
            // A miss returns null at once. decoding.add is false when this position is already in
            // flight, so no second task is queued.
            if (thumb == null && decoding.add(position)) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a pool thread. A null result from an unreadable file is not
                        // cached, so a later get tries again.
                        final Bitmap decoded = decodeThumb(paths.get(position));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                decoding.remove(position);
                                if (decoded != null) {
                                    thumbs.put(position, decoded);
                                    // Grid children are only the laid-out cells, so the position
                                    // is shifted by the first visible one. An off-screen position
                                    // gives null and is skipped, and the cache serves it when the
                                    // cell comes back.
                                    View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
                                    if (cell != null) {
                                        ((ImageView) cell.findViewById(R.id.iv_grid_item)).setImageBitmap(decoded);
                                    }
                                }
                            }
                        });
                    }
                });
            }
            // Stays null until a decode for this position has finished and been cached.
            return thumb;
        }

        @Override
        public int size() {
            return paths.size();
        }
    }

    /** Reads only the picture's size; a file that is no picture gives 0 for both. */
    private static BitmapFactory.Options readBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag, decodeFile returns no bitmap and only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    private static Bitmap decodeThumb(String path) {
        BitmapFactory.Options options = readBounds(path);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while one more halving still leaves the shorter side at 200 px or
        // more. For 1000×800: 800/2=400 gives 2, 800/4=200 gives 4, and 800/8=100 stops, so sample
        // 4 yields a 250×200 thumbnail.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= 200) {
            sample *= 2;
        }
        // The options object from readBounds is reused, so the flag must be turned off or the
        // second decodeFile would again return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
