/*
 * Lets the user choose a local video, or record a new one, and returns the chosen path and
 * thumbnail path as "filePath" and "uriThumb" extras with RESULT_OK. A Search_photo thread queries
 * the MediaStore for every external video and its thumbnail, then posts the filled list to
 * mHandler. The handler installs a fresh VideoGVAdapter and click listener on the grid. Slot 0 of
 * each list is a null placeholder: tapping it opens the camera, while other positions are
 * size-checked and then confirmed in a popup. A finished recording starts a new scan so the grid
 * is rebuilt.
 */
package com.welvalix.ggame.activity.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.live.VideoGVAdapter;
import com.welvalix.ggame.bean.live.VideoEntity;
import com.welvalix.ggame.customview.ModalConfirmPopup;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.util.TimeSizeFormatter;
import com.welvalix.ggame.util.StorageUtil;
import com.welvalix.ggame.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseVideo extends Activity implements View.OnClickListener {
	
	private static final int REQUER_TO_CAMERA_CODE = 11;//调用相机的请求码
	
	/**
	 * Grid data; index 0 always holds the null placeholder for the record-video tile, and real
	 * entries start at index 1.
	 */
	private List<VideoEntity> list;
	private GridView gv;//视频列表

	/**
	 * Cache file chosen for the next recording, replaced by the returned file path once the camera
	 * comes back.
	 */
	private File VideoCashFile = null;
	private File cache_path;
		
    private VideoGVAdapter adapter;
	
	private TextView mBack;
		
	private LoadingDialog2 mLogoutPd;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg){
			if(msg.what==1){
				// Message 1 is sent only after the scan thread has filled its list, which then
				// replaces list here; the adapter and click listener are rebuilt each time.
				if(msg.obj!=null){
					list = (List<VideoEntity>) msg.obj;
				}
				if(list!=null){
					adapter = new VideoGVAdapter(ChooseVideo.this, list);
					gv.setAdapter(adapter);
					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
							if(list.size()!=0){
								if(position==0){//点击拍摄视频
									tocamera();
								}else{//点击其他视频
									// The size check is done by TimeSizeFormatter; a file that
									// passes goes on to the confirmation popup, one that fails
									// only shows a toast and nothing is returned.
									boolean bool = TimeSizeFormatter.isWithinSizeLimit(list.get(position).getSize());
									if(bool){
										upLoadVideo(new File(list.get(position).getUri()));
										whetherToUpload(list.get(position).getUri(), list.get(position).getUri_thumb());
									}else{
										ToastUtil.showToast(ChooseVideo.this, "视频过大，请选择小于50M的视频！");
									}
								}
							}
						}
					});
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_choose_video);
		// initValue runs before getVideolist and any camera launch because it sets cache_path,
		// which getCashFile needs.
		initValue();
		gv = (GridView) findViewById(R.id.act_main_gv);
		mBack =(TextView)findViewById(R.id.tv_title_exit);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
		
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(R.string.video_upload);
		
        mLogoutPd = new LoadingDialog2(ChooseVideo.this);
		getVideolist();
		}
	/**
	 * 获取手机视频列表
	 * */
	private void getVideolist(){
		// Each scan fills a new list whose first element is null, matching the tile layout; the
		// current grid stays as it is until the scan posts its result.
		List<VideoEntity> found = new ArrayList<VideoEntity>();
		found.add(null);
		Search_photo scanThread = new Search_photo(found);
		scanThread.start();
	}
	private void initValue() {
		list = new ArrayList<>();
		list.add(null);
		// External cache directory when storage is mounted, otherwise the app's internal cache
		// directory.
		if(StorageUtil.isExternalStorageMounted()){//获取缓存地址
			cache_path = getExternalCacheDir();
		}else{
			cache_path = getCacheDir();
		}
	}
	private void tocamera(){//跳转至相机
		// Picks a new timestamped cache file before starting the capture activity, whose result
		// comes back to onActivityResult under REQUER_TO_CAMERA_CODE.
		getCashFile();
		Uri uri = Uri.fromFile(VideoCashFile);
		Intent intent =new Intent();
		intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);//设置Action为录像
		startActivityForResult(intent, REQUER_TO_CAMERA_CODE);
	}
	
	private void getCashFile() {//获取拍取视频的缓存位置
		// The name is the current time in milliseconds plus ".mp4", e.g. 123456789.mp4; any file
		// already at that path is deleted.
		String time = System.currentTimeMillis()+".mp4";
		VideoCashFile = new File(cache_path, time);
		if (VideoCashFile.exists()) {
			VideoCashFile.delete();
		}
	}
	private void upLoadVideo(File file){
	}
	private void whetherToUpload(String filePath,String uri_thumb){//确认后返回所选视频路径及预览图
		// The popup is anchored bottom-centre over the grid; only doConfirm sets the result and
		// closes the screen, while cancel just dismisses it and leaves the grid usable.
		ModalConfirmPopup confirmDialog = new ModalConfirmPopup(this,getResources().getString(R.string.ok),getResources().getString(R.string.are_you_sure_upload_video), getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
		confirmDialog.showAtLocation(gv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		confirmDialog.setCallback(new ModalConfirmPopup.ModalCallback() {
			@Override
			public void doConfirm() {
				confirmDialog.dismiss();
				Intent intent = new Intent();
				intent.putExtra("filePath", filePath);
				intent.putExtra("uriThumb", uri_thumb);
				setResult(RESULT_OK, intent);
				ChooseVideo.this.finish();
			}
			
			@Override
			public void doCancel() {
				confirmDialog.dismiss();
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_exit://返回
			finish();
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUER_TO_CAMERA_CODE){//返回相机拍取到的视频
			// A capture that returns no intent ends here with no change; a resolvable path leads
			// to a rescan so the new video appears in the grid.
			if(data==null){
				return;
			}
			Uri uri2 = data.getData();
			String realFilePath = getRealFilePath(this, uri2);
			if(realFilePath==null){
				return;
			}
			VideoCashFile = new File(realFilePath);
			long length = VideoCashFile.length()+1;
			upLoadVideo(VideoCashFile);
			getVideolist();
		}
	}
	/**
	 * 根据Uri获取文件的绝对路径
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		// A null URI gives null. A URI with no scheme or the file scheme yields its path directly,
		// and a content URI is queried for the data column of its first row. Any other scheme, an
		// empty cursor or a missing column leaves the result null.
		if (null == uri)
			return null;
		String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// The image columns' DATA constant names the shared media data column, so the same
			// query also serves video content URIs.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
	
	/**
	 * 遍历手机SD卡所有视频 
	 */
	class Search_photo extends Thread {
		private final List<VideoEntity> list;

		Search_photo(List<VideoEntity> list) {
			this.list = list;
		}

        @Override
        public void run() {
            // Nothing is posted when external storage is not mounted or the query returns null, so
            // the grid keeps its current adapter, which is none on first launch.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
            	Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mConctentResolver = ChooseVideo.this
                        .getApplicationContext().getContentResolver();
                Cursor cursor = mConctentResolver.query(videoUri, null, null,
                        null, null);
                if (cursor == null) {
                    return;
                }
                 
                if (cursor != null) {    
	                cursor.moveToFirst();
	                while (!cursor.isAfterLast()) {
	                    String name = cursor.getString(cursor
	                            .getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
		                String path = cursor.getString(cursor
		                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
		                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
		                // Duration is read as an int and then widened to long.
		                long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
		                String video_id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))+"";
		                //Thumbnails.DATA就是我们要找的视频缩略图路径
	                    String uri_thumb="";
	                    // One extra query per video looks up its thumbnail by VIDEO_ID; when none
	                    // exists the thumbnail path stays an empty string.
	                    String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA,MediaStore.Video.Thumbnails.VIDEO_ID };
	                    String Selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
	                    String[] SelectionArgs = new String[] { video_id };
                    	Cursor cursor_thumb = getApplicationContext().getContentResolver()
                    			.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    					thumbColumns, Selection, SelectionArgs, null);
	                    if(cursor_thumb!=null&&cursor_thumb.moveToFirst()){
	                    	uri_thumb = cursor_thumb.getString(cursor_thumb.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
	                    }else{
	                    	uri_thumb = "";
	                    }
	                    if(cursor_thumb!=null){
	                    	cursor_thumb.close();
	                    }
	                    VideoEntity entity = new VideoEntity(name, path, size, uri_thumb, duration);
	                    list.add(entity);
	                    cursor.moveToNext();
	                }
	                    if(cursor != null){
	                    	cursor.close();
	                    	// Posts the filled list, placeholder first, to mHandler so the grid is
	                    	// updated on the handler's thread rather than this scan thread.
	                    	mHandler.obtainMessage(1, list).sendToTarget();
	                    }
	                }
	            }
	        }
	    }
}
