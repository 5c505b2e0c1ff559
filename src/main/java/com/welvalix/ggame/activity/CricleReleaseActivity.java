/*
 * Composes and sends a circle post made of text, or text plus pictures, with an optional location.
 * The send type from the launching intent decides whether the picture grid is shown. Picture paths
 * live in PicturHelper's shared list: this screen reads it, appends to it after an album or camera
 * result, and removes each entry as its upload succeeds. A post with pictures uploads them one at
 * a time, joins the returned ids with commas and then posts the circle through postCircle; a text
 * post goes straight to postCircle. Location goes through the LocationHelper singleton, whose
 * address callback is passed through uiHandler into the location label.
 */
package com.welvalix.ggame.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.welvalix.ggame.R;
import com.welvalix.ggame.adapter.SelectImageGridAdapter;
import com.welvalix.ggame.adapter.DeleteGridAdapter;
import com.welvalix.ggame.common.Logger;
import com.welvalix.ggame.customview.NoScrollGridView;
import com.welvalix.ggame.customview.LoadingDialog2;
import com.welvalix.ggame.customview.BottomMenuDialog;
import com.welvalix.ggame.util.ImageUtil;
import com.welvalix.ggame.util.JumpUtil;
import com.welvalix.ggame.helper.LocationHelper;
import com.welvalix.ggame.helper.PicturHelper;
import com.welvalix.ggame.net.AppServerApi;
import com.welvalix.ggame.net.FileUploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CricleReleaseActivity extends BaseActivity implements View.OnClickListener {

	private Context context;

	/**
	 * position switch
	 */
	private ToggleButton positionToggle;
	private Switch positionSwitch;
	/**
	 * True on KITKAT or later, where the ToggleButton is shown and driven instead of the Switch;
	 * onClick reads it to pick which control to flip.
	 */
	private boolean useToggleButton;
	/**
	 * Set while the user has location turned on; submitRelease then sends the label text as the
	 * location, and onDestroy stops the helper only when it is set.
	 */
	private boolean locationEnabled;

	private LinearLayout locationLayout;
	private TextView locationText;

	/**
	 * release content
	 */
	private EditText titleEdit;
	/** 图片网格 */
	private NoScrollGridView picGrid;
	/**
	 * Adapter over displayPaths, created only when sendType is 1; the notifyDataSetChanged calls
	 * rely on it existing.
	 */
	private DeleteGridAdapter picAdapter;
	private BottomMenuDialog photoMenu;

	/** request action **/
	private final static int REQUEST_SELECT_PICTURE = 0x1001;

	/**
	 * Holds the same list object as PicturHelper's criclePicturArray, not a copy, so removing an
	 * uploaded entry here also removes it from the helper.
	 */
	private ArrayList<String> picturePaths;
	/**
	 * Grid contents: one file URI per picture, plus one extra non-file entry at the end while
	 * fewer than 9 pictures are held.
	 */
	private ArrayList<String> displayPaths = new ArrayList<>();

	private ArrayList<String> fileUris = new ArrayList<>();

	/** 发送类型，0->文字，1->图片 **/
	private int sendType;

	/**
	 * release content
	 */
	private String content;

	/**
	 * send load dialog
	 */
	private LoadingDialog2 progressDialog;

	private String logTag = "CricleReleaseActivity";

	/** 已上传图片的id，以逗号分隔 */
	private String uploadedImages = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_cricle_release);

		// Must run before initViews, which needs sendType and a filled displayPaths to build the
		// grid adapter.
		loadSendType();
		initViews();
	}

	@Override
	protected void onDestroy() {
		// LocationHelper is a process-wide singleton, so it is stopped here if this screen started
		// it, and its callback is cleared to drop the reference to this activity's handler.
		if (locationEnabled) {
			LocationHelper.getInstance().stopLocation();
		}
		LocationHelper.getInstance().setICallBackInterface(null);
		super.onDestroy();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void loadSendType() {
		// 0 means a text-only post; any other value loads the pictures already chosen in
		// PicturHelper.
		sendType = getIntent().getIntExtra("circle_send_type", 0);
		if (sendType != 0) {
			loadPicturePaths();
		}
	}

	private void loadPicturePaths() {
		// Reads the helper's list on every call, so a picture added there after an album or camera
		// result appears here too.
		picturePaths = PicturHelper.getInstance().criclePicturArray;
		fileUris = new ArrayList<>();
		for (int i = 0; i < picturePaths.size(); i++) {
			String uri = "file:///" + picturePaths.get(i);
			fileUris.add(i, uri);
		}
		// Cleared and refilled rather than replaced, because the adapter holds this exact list
		// object.
		displayPaths.clear();
		displayPaths.addAll(fileUris);
		// Example: with 3 pictures, displayPaths holds 4 entries, and position 3 is the extra cell
		// that opens the photo menu; with 9 pictures nothing is appended.
		if (picturePaths.size() < 9) {
			displayPaths.add(displayPaths.size(),
					"drawable://2130837824");
		}
	}

	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setVisibility(View.INVISIBLE);

		TextView exitView = (TextView) findViewById(R.id.tv_title_exit);
		exitView.setVisibility(View.VISIBLE);
		exitView.setOnClickListener(this);

		TextView saveView = (TextView) findViewById(R.id.tv_title_save);
		saveView.setVisibility(View.VISIBLE);
		saveView.setText(getString(R.string.send));
		saveView.setOnClickListener(this);

		picGrid = (NoScrollGridView) findViewById(R.id.nsgv_add_pic);
		if (sendType == 1) {
			picGrid.setVisibility(View.VISIBLE);
			picAdapter = new DeleteGridAdapter(context, displayPaths, 1, true);
			picGrid.setAdapter(picAdapter);
			picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions 0 to size-1 are pictures and open the pager at that index; the
					// only later position is the appended extra entry.
					if (position <= picturePaths.size() - 1) {
						JumpUtil.startImagePager(context, position, fileUris);
					} else {

						showPhotoMenu(view);
					}
				}
			});
		}
		titleEdit = (EditText) findViewById(R.id.et_input_title);

		progressDialog = new LoadingDialog2((Activity) context);

		locationText = (TextView) findViewById(R.id.tv_loaction);
		locationLayout = (LinearLayout) findViewById(R.id.llyt_loaction);
		locationLayout.setOnClickListener(this);

		positionToggle = (ToggleButton) findViewById(R.id.position_tog);
		positionSwitch = (Switch) findViewById(R.id.sc_position);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			positionToggle.setVisibility(View.VISIBLE);
			useToggleButton = true;
		} else {
			positionSwitch.setVisibility(View.VISIBLE);
		}

		// The callback does not touch views itself; it hands the address to uiHandler under code
		// 4098, and handleMessage sets the label.
		LocationHelper.getInstance().setICallBackInterface(
				new LocationHelper.ICallBackInterface() {

					@Override
					public void callBack(String address) {
						Message msg = uiHandler.obtainMessage();
						msg.obj = address;
						msg.what = 4098;
						uiHandler.sendMessage(msg);
					}

				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_title_exit:
			finish();
			break;


		case R.id.llyt_loaction:
			// Tapping the location row flips whichever control is in use. Turning it off stops the
			// helper and restores the default label text; turning it on starts the helper and
			// waits for the address callback.
			if (useToggleButton) {
				if (positionToggle.isChecked()) {
					positionToggle.setChecked(false);
					LocationHelper.getInstance().stopLocation();
					locationText.setText(getString(R.string.location));
					locationEnabled = false;
				} else {
					LocationHelper.getInstance().startLocation();
					positionToggle.setChecked(true);
					locationEnabled = true;
				}
			} else {
				if (positionSwitch.isChecked()) {
					positionSwitch.setChecked(false);
					LocationHelper.getInstance().stopLocation();
					locationText.setText(getString(R.string.location));
					locationEnabled = false;
				} else {
					LocationHelper.getInstance().startLocation();
					positionSwitch.setChecked(true);
					locationEnabled = true;
				}
			}

			break;

		case R.id.tv_title_save:
			// Stored in a field because the upload callbacks need the text later, when they
			// finally call submitRelease.
			content = titleEdit.getText().toString();
			if (sendType == 0) {
				// A text-only post passes no images; submitRelease fills in the location itself
				// when it is enabled.
				submitRelease(content, null, null);
			} else {
				uploadPictures();
			}
			break;
		}
	}

	/*
	 * @see android.support.v4.app.FragmentActivity#onActivityResult(int,
	 * int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Single picture from the picker or the camera: its path is added to the helper only if
		// the file exists, and then the grid is rebuilt.
		if (requestCode == ImageUtil.REQUEST_PICK
				|| requestCode == ImageUtil.REQUEST_CAPTURE) {
			String fileName = ImageUtil.getInstance((Activity) context)
					.getPathFromResult(requestCode, data);
			if (fileName != null) {
				File file = new File(fileName);
				if (file.exists()) {
					PicturHelper.getInstance().addCirclePicture(fileName);
					loadPicturePaths();
					picAdapter.notifyDataSetChanged();
				}
			}
		}

		// 图库选择多张
		if (requestCode == REQUEST_SELECT_PICTURE) {
			// Result code 21 carries "selectPicture": indices into
			// ScaleImageFromSdcardActivity.imagePaths, parsed from their string form.
			if (resultCode == ScaleImageFromSdcardActivity.RESULT_SELECTED) {
				List<String> gvs = new ArrayList<String>();
				Bundle bundle = data.getExtras();
				Object[] selectPictures = (Object[]) bundle.get("selectPicture");
				ArrayList<String> arrayList = new ArrayList<String>();
				for (int i = 0; i < selectPictures.length; i++) {
					Logger.debug(logTag, "onActivityResult selectPictures[i]"
							+ selectPictures[i]);
					String bmpUrl = ScaleImageFromSdcardActivity.imagePaths.get(Integer
							.parseInt(selectPictures[i].toString()));
					gvs.add(bmpUrl);
					arrayList.add(bmpUrl);
					Logger.debug(logTag, "onActivityResult bmpUrl=" + bmpUrl);
				}
				// Nothing changes when no indices came back.
				if (arrayList.size() != 0) {
					PicturHelper.getInstance().addCirclePictureAll(arrayList);
					loadPicturePaths();
					picAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Uploads one file at a time, starting at index 0. With no pictures left, the post is
	 * submitted with the ids already uploaded; with none uploaded the dialog is shown and
	 * nothing is sent.
	 */
	private void uploadPictures() {
		// The dialog stays up across the whole upload chain and is closed by an upload failure or
		// by the postCircle reply.
		progressDialog.show(R.string.account_release, null);
		if (picturePaths != null && picturePaths.size() != 0) {
			String fileName = picturePaths.get(0);
			fileName = fileName.replaceAll("file:///", "");
			// Always uploads the head of the list with id "0". On success the callback removes
			// index 0 and uploads the new head, so the list shrinks by one per successful reply.
			uploadPictureFile(0, "0", fileName);
		} else if (uploadedImages.length() != 0) {
			submitRelease(content, uploadedImages, null);
		}
	}

	/**
	 * msg and id are passed through to the uploader; the id comes back in onResponse and is parsed
	 * as the index to remove.
	 */
	private void uploadPictureFile(int msg, String id, String fileName) {
		Logger.debug(logTag, "=>uploadSendFile filepath=" + fileName);
		Map<String, String> params = new HashMap<String, String>();
		params.put("file", fileName);
		AppServerApi.getInstance(context).uploadPictures(params, msg,
				"multipart/form-data", id,
				new FileUploadTask.FileUploadCallback() {

					@Override
					public void onResponse(String id, String response) {
						Logger.debug(logTag, "=>uploadSendFile response:"
								+ response);
						Logger.debug(logTag, "=>uploadSendFile id:" + id);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// A result other than "0" is a server-side failure: the error message
							// is shown, the dialog is closed, and the chain stops with the failed
							// picture still at the head of the list.
							String errorString = jsonObject.optString("result");
							if (!"0"
									.equals(errorString)) {
								errorString = jsonObject.getString("errMsg");
								Logger.debug(logTag,
										"=>uploadSendFile onResponse error:"
												+ errorString);
								Toast.makeText(context, errorString,
										Toast.LENGTH_SHORT).show();
								progressDialog.dismiss();
							} else {
								picturePaths.remove(Integer.parseInt(id));
								String ImageID = jsonObject.getString("data");
								// Example: three pictures returning ids 11, 12 and 13 build
								// "11,12,13,"; once the list is empty the trailing comma is cut,
								// giving "11,12,13".
								uploadedImages += ImageID + ",";
								Logger.debug(logTag, "=>uploadSendFile data:"
										+ ImageID);
								if (picturePaths.size() == 0) {

									uploadedImages = uploadedImages.substring(
											0, uploadedImages.length() - 1);
									Logger.debug(logTag,
											"=>sendImageRelease imageArray="
													+ uploadedImages);
									submitRelease(content, uploadedImages, null);
								} else {
									uploadPictureFile(0, "0",
											picturePaths.get(0).replaceAll(
													"file:///", ""));
								}
							}
						} catch (Exception e) {
							// Parse failures are only logged.
							Logger.debug(logTag,
									"=>uploadSendFile response Exception:" + e);
							e.printStackTrace();
						}

					}

					@Override
					public void onErrorResponse(String response) {
						Logger.debug(logTag, "=>uploadSendFile error response:"
								+ response);
						// Transport failures close the dialog with no message. Pictures already
						// uploaded are gone from the list and their ids stay in uploadedImages, so
						// a later send carries on with the rest.
						progressDialog.dismiss();
					}
				});
	}

	private void submitRelease(String content, String images,String location) {
		// When location is on, the label's current text replaces the location passed in, whatever
		// that text is.
		if (locationEnabled) {
			location = locationText.getText().toString();
		}
		AppServerApi.getInstance(context).postCircle(content , images , location , new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// The dialog closes on any reply, before parsing.
					progressDialog.dismiss();
					Logger.debug(logTag, "=>sendCircleGetList onResponse:"
							+ response);
					JSONObject jsonObject = new JSONObject(response);
					String errorString = jsonObject.optString("result");
					if (!"0".equals(errorString)) {
						errorString = jsonObject.getString("errMsg");
						Logger.debug(logTag,
								"=>sendCircleGetList onResponse error:"
										+ errorString);
						Toast.makeText(context, errorString, Toast.LENGTH_SHORT)
								.show();
					} else {
						// On success the shared picture list and the album's static selection are
						// cleared, so the next post starts empty.
						PicturHelper.getInstance().criclePicturArray.clear();
						SelectImageGridAdapter.selectedPositions.clear();
						Toast.makeText(context,
								getString(R.string.release_send_succcess),
								Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					Logger.debug(logTag,
							"=>sendCircleGetList response Exception:" + e);
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.debug(logTag, "=>sendCircleGetList VolleyError:" + error);
				progressDialog.dismiss();
				// Only timeouts get a message; other errors just close the dialog.
				if (error instanceof TimeoutError) {
					Toast.makeText(context, R.string.timeout_prompt,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/** 弹出 选择拍照，相册 的菜单 */
	private void showPhotoMenu(View view) {
		// A new menu is built on each call. Its listener dismisses it first; the first option
		// opens the album picker, whose result returns under REQUEST_SELECT_PICTURE, and the
		// second starts camera capture through ImageUtil.
		photoMenu = new BottomMenuDialog(context,
				getString(R.string.take_photo_btn_text),
				getString(R.string.take_camera_btn_text), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						photoMenu.dismiss();
						switch (v.getId()) {
						case R.id.tv_setting_one:
							Intent intent = new Intent(context,
									ScaleImageFromSdcardActivity.class);
							intent.putExtra("circle_photo_album", 1);
							startActivityForResult(intent,
									REQUEST_SELECT_PICTURE);
							break;
						case R.id.tv_setting_two:
							ImageUtil.getInstance((Activity) context)
									.capturePic();
							break;
						default:
							break;
						}
					}
				});
		photoMenu.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** 接收定位回调的地址并显示 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 4098:
				String address = (String) msg.obj;
				locationText.setText(address);
				break;
			default:
				break;
			}
		}
	};
}
