/*
 * Builds a form for posting a used machine for sale: up to ten photos, machine type, region,
 * invoice option, price, contact name and a remark, which are then submitted. A popup either
 * starts the camera, writing to a timestamped file under DCIM/Camera, or opens an image picker.
 * Either way the chosen file goes to a crop activity, and the returned bitmap is turned into a
 * string and stored in the first free img_Nstr slot. Type, region and invoice come back from
 * ChooseMachineActivity through onActivityResult. doClick checks the required fields, getSendData
 * calls service.sendData off the main thread, and handler reports the outcome on the main thread.
 */
package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.util.ImageUtils;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IWantSellMachineActivity extends BaseActivity {
	/**
	 * Request codes used by onActivityResult: 2 is the camera shot, 1 is the crop step that
	 * returns bitmap data, and 3 is a picked local image.
	 */
	private static final int PIC_REQUEST_CODE_SELECT_CAMERA = 2;
	private static final int PIC_REQUEST_CODE_WITH_DATA = 1;
	private static final int PIC_Select_CODE_ImageFromLoacal = 3;
	private EditText beiz_edt;
	private Context context = this;
	private String prostr;
	private String citystr;
	private String stypestr;
	private String tick_str;
	/**
	 * Photo slots, filled strictly in order, so a null img_1str means no photo has been added yet
	 * and a non-null img_10str means all ten are used.
	 */
	private String img_1str;
	private String img_2str;
	private String img_3str;
	private String img_4str;
	private String img_5str;
	private String img_6str;
	private String img_7str;
	private String img_8str;
	private String img_9str;
	private String img_10str;
	/**
	 * Each ImageView pairs with the img_Nstr of the same number and is made visible when that slot
	 * is filled.
	 */
	private ImageView img_1;
	private ImageView img_2;
	private ImageView img_3;
	private ImageView img_4;
	private ImageView img_5;
	private ImageView img_6;
	private ImageView img_7;
	private ImageView img_8;
	private ImageView img_9;
	private ImageView img_10;
	private EditText price_machine;
	private EditText people_machine;
	private TextView type_machine;
	private TextView area_machine;
	private TextView tick_machine;
	private TextView text_button;
	private ArrayList<String> strlist = null;
	/**
	 * Request codes for ChooseMachineActivity picks; each is matched with its own result code in
	 * onActivityResult.
	 */
	private static final int REQUEST_SORT_TYPE = 4;
	private static final int REQUEST_SORT_PROC = 5;
	private static final int REQUEST_SORT_TICK = 6;
	/**
	 * Never reassigned here, so every submission sends this same value as ftypestrs.
	 */
	private String ftypestr = "机械";
	/**
	 * Set before the camera starts or after a gallery lookup, and read later in onActivityResult
	 * to build the crop URI.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Evaluated once when the class loads, not each time the camera is used.
	 */
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory()
			+ "/DCIM/Camera");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iwant_sell);
		initView();
	}

	private void initView() {
		img_1 = (ImageView) findViewById(R.id.img_1);
		img_2 = (ImageView) findViewById(R.id.img_2);
		img_3 = (ImageView) findViewById(R.id.img_3);
		img_4 = (ImageView) findViewById(R.id.img_4);
		img_5 = (ImageView) findViewById(R.id.img_5);
		img_6 = (ImageView) findViewById(R.id.img_6);
		img_7 = (ImageView) findViewById(R.id.img_7);
		img_8 = (ImageView) findViewById(R.id.img_8);
		img_9 = (ImageView) findViewById(R.id.img_9);
		img_10 = (ImageView) findViewById(R.id.img_10);
		price_machine = (EditText) findViewById(R.id.price_machine);
		people_machine = (EditText) findViewById(R.id.people_machine);
		beiz_edt = (EditText) findViewById(R.id.beiz_edt);
		type_machine = (TextView) findViewById(R.id.type_machine);
		area_machine = (TextView) findViewById(R.id.area_machine);
		tick_machine = (TextView) findViewById(R.id.tick_machine);
		text_button = (TextView) findViewById(R.id.text_button);
		// Prefills the contact field with the stored user name; the user may still edit it.
		people_machine.setText(LoginPreference.getInstance(context).getMyname());
	}

	/**
	 * 拍照选择窗口
	 */
	protected PopupWindow popupDel;
	/**
	 * Name of the current image, passed to the crop intent as the "filename" extra.
	 */
	private String fileName;

	private final void initPopupWindow(View v) {
		// The popup and its listeners are built only on the first call; later calls just show the
		// existing window again.
		if (popupDel == null) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.resume_popupwindow_uploadp, null);
			view.findViewById(R.id.btn_take_photo).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// The camera output file lives on external storage, so the shot is
								// only started when that storage is mounted.
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									PHOTO_DIR.mkdirs();// 创建照片的存储目录
									fileName = getPhotoFileName();// 用日期作文件名，确保唯一性
									mCurrentPhotoFile = new File(PHOTO_DIR,
											fileName);
									// With EXTRA_OUTPUT set, the image is written to
									// mCurrentPhotoFile, and the PIC_REQUEST_CODE_SELECT_CAMERA
									// case reads it from there rather than from the result data.
									startActivityForResult(getTakePickIntent(mCurrentPhotoFile),
											PIC_REQUEST_CODE_SELECT_CAMERA);
								} else {
									MUtils.toast(context, "没有SD卡");
								}
							} catch (ActivityNotFoundException e) {
								MUtils.toast(context, "");
							}
							// Runs after both the success and the failure paths, so the popup
							// closes in every case.
							popupDel.dismiss();
						}
					});
			view.findViewById(R.id.btn_pick_photo).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								Intent intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intent,
										PIC_Select_CODE_ImageFromLoacal);
							} else
								MUtils.toast(context, "没有SD卡");
							popupDel.dismiss();
						}
					});
			view.findViewById(R.id.btn_cancel_avatar).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							popupDel.dismiss();
						}
					});
			popupDel = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable together with focusable lets touches outside the window and
			// the back key dismiss the popup.
			popupDel.setBackgroundDrawable(new BitmapDrawable());
			popupDel.setFocusable(true);
			popupDel.setAnimationStyle(R.style.chose_locamenu_anim_style);
		}
		// Slides the chooser in at the bottom of the window that holds v.
		popupDel.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 用当前时间给取得的图片命名
	 */
	private String getPhotoFileName() {
		final Date date = new Date(System.currentTimeMillis());
		// The quotes make IMG a literal, so names look like IMG_yyyyMMdd_HHmmss.jpg and are unique
		// only to the second.
		final SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 照相获取图片
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from ChooseMachineActivity are applied only when the result code and request
		// code match as a pair and data is present; any other combination is ignored. A region
		// shows as province and city joined by a space.
		if (resultCode == 22) {
			if (requestCode == REQUEST_SORT_PROC && data != null) {// 区域
				prostr = data.getStringExtra("pro");
				citystr = data.getStringExtra("city");
				area_machine.setText(prostr + " " + citystr);
			}
		} else if (resultCode == 21) {
			if (requestCode == REQUEST_SORT_TYPE && data != null) {// 机械类型
				stypestr = data.getStringExtra("typortic");
				type_machine.setText(stypestr);
			}
		} else if (resultCode == 23) {
			if (requestCode == REQUEST_SORT_TICK && data != null) {// 是否可发票
				tick_str = data.getStringExtra("typortic");
				tick_machine.setText(tick_str);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			// Image flow: the camera (2) or picker (3) leads to a crop request (1), whose result
			// fills a slot.
			switch (requestCode) {
			case PIC_REQUEST_CODE_WITH_DATA:
				final Bitmap bmap = data.getParcelableExtra("data");
				// Checks slots from the highest down and fills the one after the highest filled
				// slot. For example, with img_1str to img_3str set, the img_3str branch is the
				// first to match, so img_4 receives the bitmap.
				if (img_9str != null) {
					img_10str = ImageUtils.bitmap2String(bmap);
					img_10.setImageBitmap(bmap);
					// Once the tenth slot is filled, text_button is hidden.
					text_button.setVisibility(View.GONE);
					img_10.setVisibility(View.VISIBLE);
				} else if (img_8str != null) {
					img_9str = ImageUtils.bitmap2String(bmap);
					img_9.setImageBitmap(bmap);
					img_9.setVisibility(View.VISIBLE);
				} else if (img_7str != null) {
					img_8str = ImageUtils.bitmap2String(bmap);
					img_8.setImageBitmap(bmap);
					img_8.setVisibility(View.VISIBLE);
				} else if (img_6str != null) {
					img_7str = ImageUtils.bitmap2String(bmap);
					img_7.setImageBitmap(bmap);
					img_7.setVisibility(View.VISIBLE);
				} else if (img_5str != null) {
					img_6str = ImageUtils.bitmap2String(bmap);
					img_6.setImageBitmap(bmap);
					img_6.setVisibility(View.VISIBLE);
				} else if (img_4str != null) {
					img_5str = ImageUtils.bitmap2String(bmap);
					img_5.setImageBitmap(bmap);
					img_5.setVisibility(View.VISIBLE);
				} else if (img_3str != null) {
					img_4str = ImageUtils.bitmap2String(bmap);
					img_4.setImageBitmap(bmap);
					img_4.setVisibility(View.VISIBLE);
				} else if (img_2str != null) {
					img_3str = ImageUtils.bitmap2String(bmap);
					img_3.setImageBitmap(bmap);
					img_3.setVisibility(View.VISIBLE);
				} else if (img_1str != null) {
					img_2str = ImageUtils.bitmap2String(bmap);
					img_2.setImageBitmap(bmap);
					img_2.setVisibility(View.VISIBLE);
				} else {
					img_1str = ImageUtils.bitmap2String(bmap);
					img_1.setImageBitmap(bmap);
					img_1.setVisibility(View.VISIBLE);
				}
				break;
			case PIC_REQUEST_CODE_SELECT_CAMERA:
				try {
					// The photo path was fixed when the camera started, so no lookup is needed
					// here.
					Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
					try {
						final IntentFilter intentFilter = new IntentFilter();
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
						intentFilter.addDataScheme("file");
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						final Intent intent = getCropImageIntent(fileUri);
						intent.putExtra("filename", fileName);
						if (intent != null)
							startActivityForResult(intent,
									PIC_REQUEST_CODE_WITH_DATA);
					} catch (RuntimeException e) {
						MUtils.toast(context, "获取图片异常，请重新尝试。");
					}
				} catch (Exception e) {
					MUtils.toast(context, "获取图片异常，请重新尝试。");
				}
				break;
			case PIC_Select_CODE_ImageFromLoacal:
				// Asks the content provider for the file path (DATA) and the display name of the
				// picked image.
				Uri uri = data.getData();
				boolean isSDCard = true;
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME }, null,
						null, null);
				// A row with a non-null path sets both the file and its name, and clears isSDCard
				// so the URI fallback below is skipped.
				if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
					isSDCard = false;
					fileName = cursor.getString(1);
					mCurrentPhotoFile = new File(cursor.getString(0));
				} else {
					MUtils.toast(context, "该文件不存在!");
				}
				if (cursor != null)
					cursor.close();
				// This branch runs only when the content query gave no row with a path. The path is
				// then taken straight from the URI, and fileName keeps the leading slash:
				// "/a/b.jpg" gives "/b.jpg".
				if (isSDCard) {
					mCurrentPhotoFile = new File(uri.getEncodedPath());
					fileName = uri.getEncodedPath().substring(
							uri.getEncodedPath().lastIndexOf("/"));

				}
				// Whichever way the file was found, cropping starts only if it exists on disk.
				if (mCurrentPhotoFile.exists()) {
					Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
					try {
						final IntentFilter intentFilter = new IntentFilter();
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
						intentFilter.addDataScheme("file");
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						final Intent intent = getCropImageIntent(fileUri);
						intent.putExtra("filename", fileName);
						if (intent != null)
							startActivityForResult(intent,
									PIC_REQUEST_CODE_WITH_DATA);
					} catch (RuntimeException e) {
						MUtils.toast(context, "获取图片异常，请重新尝试。");
					}
				} else {
					MUtils.toast(context, "该文件不存在!");
				}
				break;
			}
		}
		// super is called for every result, whether or not it was handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片
	 */
	public static Intent getCropImageIntent(Uri photoUri) {

		// Asks for a square 1:1 crop scaled to 320x320. Because return-data is true, the bitmap
		// comes back in the "data" extra read by the PIC_REQUEST_CODE_WITH_DATA case.
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);

		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Returns the text after the last dot, or null for null, empty, dotless or dot-ending names.
	 * "a.jpg" gives "jpg"; for "a.", dot is 1, which is not less than length-1 (1), so the result
	 * is null.
	 */
	private String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return null;
	}

	/**
	 * Written on the worker thread and read on the main thread by handler.
	 */
	private String sendResult;

	private void getSendData(final String img_1strs, final String img_2strs,
			final String img_3strs, final String img_4strs,
			final String img_5strs, final String img_6strs,
			final String img_7strs, final String img_8strs,
			final String img_9strs, final String img_10strs,
			final String prostrs, final String citystrs,
			final String ftypestrs, final String stypestrs,
			final String tick_strs, final String price_machines,
			final String people_machines, final String beiz_edts,
			final String uid) {
		// Without a network, nothing is sent and only a dialog is shown.
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);

			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// The first argument is always null and the argument before uid is always
						// "1".
						sendResult = service.sendData(null, img_1strs,img_2strs, img_3strs, img_4strs, img_5strs, img_6strs, img_7strs, img_8strs,
								img_9strs,img_10strs, prostrs, citystrs, ftypestrs, stypestrs, tick_strs, price_machines,
	                            people_machines, beiz_edts, "1", uid);
					} catch (Exception e) {
						// On an exception sendResult stays unchanged, so on a first attempt it
						// remains null and the handler reports failure.
						Log.e("IWantSellMachineActivity", e.getMessage(), e);
					}
					// Posted whether or not the call succeeded, so the screen always gets an
					// outcome.
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the main thread
	 * and may touch the UI.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only the exact string "1" counts as success; then the screen closes.
				if ("1".equals(sendResult)) {
					MUtils.toast(context, "发布成功！");
					finish();
				} else {
					MUtils.toast(context, "发布失败！");
				}
				break;
			}
		}
	};

	/**
	 * 按钮点击事件
	 * 
	 * @param view
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.machined_head_lbtn:// 返回
			finish();
			break;
		case R.id.img_10:
			// Tapping img_10 opens the chooser only while the tenth slot is empty. The keyboard is
			// closed and any open popup dismissed before it is shown again.
			if (!TextUtils.isEmpty(img_10str)) {
				MUtils.toast(context, "最多只能上传十张图片");
			} else {
				NetAide.closeKeyboard(this);
				if (popupDel != null && popupDel.isShowing()) {
					popupDel.dismiss();
				}
				initPopupWindow(view);
			}
			break;
		case R.id.type_ll:// 选择机械类型
			// The list goes in "list", and the "str" value tells ChooseMachineActivity which kind
			// of pick this is.
			strlist = new ArrayList<String>();
			strlist.add("挖掘机");
			strlist.add("装载机");
			strlist.add("推土机");
			strlist.add("压路机");
			strlist.add("摊铺机");
			strlist.add("平地机");
			strlist.add("铣刨机");
			strlist.add("旋挖钻");
			strlist.add("其他");
			Bundle typeBundle = new Bundle();
			typeBundle.putString("str", "type");
			typeBundle.putStringArrayList("list", strlist);
			MUtils.startActivityForResult(this, ChooseMachineActivity.class,
					typeBundle, REQUEST_SORT_TYPE);
			break;
		case R.id.area_ll:// 地区
			Bundle areaBundle = new Bundle();
			areaBundle.putString("str", "area");
			MUtils.startActivityForResult(this, ChooseMachineActivity.class,
					areaBundle, REQUEST_SORT_PROC);
			break;
		case R.id.tick_ll:// 机械发票
			strlist = new ArrayList<String>();
			strlist.add("不限");
			strlist.add("有");
			strlist.add("无");
			Bundle tickBundle = new Bundle();
			tickBundle.putString("str", "tick");
			tickBundle.putStringArrayList("list", strlist);
			MUtils.startActivityForResult(this, ChooseMachineActivity.class,
					tickBundle, REQUEST_SORT_TICK);
			break;
		case R.id.machine_send:// 发布
			// Checks run in a fixed order; the first missing field shows a toast and stops the
			// submit. The region is checked by its displayed text, not by prostr.
			if (img_1str == null) {
				MUtils.toast(context, "请最少上传一张照片");
			} else if (stypestr == null) {
				MUtils.toast(context, "请选择机械类型");
			} else if (TextUtils.isEmpty(area_machine.getText().toString()
					.trim())) {
				MUtils.toast(context, "请选择所在地区");
			} else if (tick_str == null) {
				MUtils.toast(context, "请选择购机发票");
			} else if (TextUtils.isEmpty(price_machine.getText().toString()
					.trim())) {
				MUtils.toast(context, "请输入转让价格");
			} else if (TextUtils.isEmpty(people_machine.getText().toString()
					.trim())) {
				MUtils.toast(context, "请输入联系人");
			} else {
				// Price, contact and remark are checked after trimming but sent as typed,
				// untrimmed.
				getSendData(img_1str, img_2str,img_3str, img_4str, img_5str, img_6str, img_7str, img_8str,
						img_9str,img_10str, prostr, citystr, ftypestr, stypestr, tick_str, price_machine
								.getText().toString(), people_machine.getText()
								.toString(), beiz_edt.getText().toString(),
						LoginPreference.getInstance(context).getUid());
			}
			break;
		default:
			break;
		}
	}
}
