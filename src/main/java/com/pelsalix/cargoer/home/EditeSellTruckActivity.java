/*
 * Lets the user edit an existing used-vehicle sale listing that arrives in the intent extra
 * "sizble", with its fields filled in from that listing. A popup offers the camera or the gallery.
 * Each chosen image goes through the system crop activity and comes back as a bitmap. That bitmap
 * is turned into a string and stored in one of eleven slots: one licence photo and up to ten
 * vehicle photos. Category and region come back from picker activities through onActivityResult.
 * Publishing checks the required items, then uploads everything on a worker thread; the shared YON
 * field carries the result to the main-thread handler.
 */
package com.pelsalix.cargoer.home;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.been.ChushouDetailbeen;
import com.pelsalix.cargoer.util.ImageUtils;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 二手车
 */
public class EditeSellTruckActivity extends BaseActivity {
	private EditText price_machine, people_machine, beiz_edt; // 价格, 联系人, 备注
	private TextView type_machine, area_machine; // 车辆类型, 地区
	protected PopupWindow popupDel; // 选择图片弹出框
	private Context context = this;
	/**
	 * Region and type parts start from the listing and are replaced by picker results, then sent
	 * unchanged on publish. fileName is the current photo's name and is passed to the crop intent
	 * as "filename".
	 */
	private String prostr, citystr, ftypestr, stypestr, fileName;
	/**
	 * Stays null when the screen is opened without the "sizble" extra, yet publishing reads its
	 * id.
	 */
	private ChushouDetailbeen chushoudetail = null;
	private static final int PIC_REQUEST_CODE_WITH_DATA = 1; // 裁剪结束页面
	private static final int PIC_REQUEST_CODE_SELECT_CAMERA = 2; // 相机
	private static final int PIC_Select_CODE_ImageFromLoacal = 3; // 相册
	/**
	 * Image to be cropped next. It is set just before the camera starts, or from the gallery
	 * result.
	 */
	private File mCurrentPhotoFile;
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera"); // 上传保存图片路径
	private static final int REQUEST_SORT_TYPE = 4; // 车辆分类
	private static final int REQUEST_SORT_PROC = 5; // 地址选择
	private ImageView img_1, img_2, img_3, img_4, img_5, img_6, img_7, img_8,
			img_9, img_10, img_00;
	private TextView text_button_xsz, text_button_zc;
	/**
	 * Strings from ImageUtils.bitmap2String for each slot, where null means the slot is empty.
	 * Slots 1 to 10 fill in order, so the last non-null slot shows how many vehicle photos exist.
	 * YON receives the upload reply.
	 */
	private String img_00str, img_1str, img_2str, img_3str, img_4str, img_5str,
			img_6str, img_7str, img_8str, img_9str, img_10str, YON;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_selltruckandmachine);
		initView();
	}

	private void initView() {
		chushoudetail = (ChushouDetailbeen) getIntent()
				.getSerializableExtra("sizble");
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
		img_00 = (ImageView) findViewById(R.id.img_00);
		price_machine = (EditText) findViewById(R.id.price_machine);
		people_machine = (EditText) findViewById(R.id.people_machine);
		beiz_edt = (EditText) findViewById(R.id.beiz_edt);
		type_machine = (TextView) findViewById(R.id.type_machine);
		area_machine = (TextView) findViewById(R.id.area_machine);
		text_button_xsz = (TextView) findViewById(R.id.text_button_xsz);
		text_button_zc = (TextView) findViewById(R.id.text_button_zc);
		// With no listing the fields stay blank and the region and type strings stay null.
		if (chushoudetail != null) {
			ftypestr = chushoudetail.getFtype();
			stypestr = chushoudetail.getStype();
			prostr = chushoudetail.getProvince();
			citystr = chushoudetail.getCity();
			price_machine.setText(chushoudetail.getPrice());
			people_machine.setText(chushoudetail.getContact());
			beiz_edt.setText(chushoudetail.getRemark());
			// Province and city are joined with no separator here, while a picker result joins
			// them with a space.
			area_machine.setText(prostr + citystr);
			type_machine.setText(ftypestr + stypestr);
		}

	}

	/**
	 * 弹出框的内容
	 */
	private final void initPopupWindow(View v) {
		// The popup is built on the first call only and kept in popupDel; later calls just show it
		// again, anchored to the bottom of the window that holds v.
		if (popupDel == null) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.resume_popupwindow_uploadp, null);
			view.findViewById(R.id.btn_take_photo).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									// The target file is fixed before the camera starts, so the
									// camera writes the full image there through EXTRA_OUTPUT. The
									// camera result branch then crops mCurrentPhotoFile.
									PHOTO_DIR.mkdirs();// 创建照片的存储目录
									fileName = getPhotoFileName();// 给新照的照片文件命名
									mCurrentPhotoFile = new File(PHOTO_DIR,
											fileName);
									startActivityForResult(getTakePickIntent(mCurrentPhotoFile),
											PIC_REQUEST_CODE_SELECT_CAMERA);
								} else {
									MUtils.toast(context, "没有SD卡");
								}
							} catch (ActivityNotFoundException e) {
								MUtils.toast(context, "");
							}
							// The popup closes in every case, whether the camera started, the card
							// was missing or no camera app was found.
							popupDel.dismiss();
						}
					});
			view.findViewById(R.id.btn_pick_photo).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent;
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(
										intent,
										PIC_Select_CODE_ImageFromLoacal);
							} else {
								MUtils.toast(context, "没有SD卡");
							}
							popupDel.dismiss();
						}
					});
			view.findViewById(R.id.btn_cancel_avatar).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupDel.dismiss();
						}
					});
			popupDel = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// A background drawable together with setFocusable lets a touch outside the popup
			// dismiss it.
			popupDel.setBackgroundDrawable(new BitmapDrawable());
			popupDel.setFocusable(true);
			popupDel.setAnimationStyle(R.style.chose_locamenu_anim_style);

		}
		popupDel.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Chooses the target of the next cropped image. 1 means the licence slot img_00 and 2 means
	 * the next free vehicle slot; doClick sets it before opening the popup.
	 */
	private int flag = 0;

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG stays literal, so names have the form IMG_ plus eight date digits, an
		// underscore and six time digits, with .jpg appended. Two shots taken in the same second
		// get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	public static Intent getTakePickIntent(File photoFile) {
		// The camera writes to photoFile instead of returning a thumbnail, so the caller must keep
		// that File for the result.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picker results use their own result codes: 22 with REQUEST_SORT_PROC carries "pro" and
		// "city", and 23 with REQUEST_SORT_TYPE carries "ftype" and "stype". Photo requests act
		// only on RESULT_OK.
		if (resultCode == 22) {
			if (requestCode == REQUEST_SORT_PROC && data != null) {
				prostr = data.getStringExtra("pro");
				citystr = data.getStringExtra("city");
				area_machine.setText(prostr + " " + citystr);
			}
		} else if (resultCode == 23) {
			if (requestCode == REQUEST_SORT_TYPE && data != null) {
				ftypestr = data.getStringExtra("ftype");
				stypestr = data.getStringExtra("stype");
				type_machine.setText(ftypestr + stypestr);
			}
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PIC_Select_CODE_ImageFromLoacal:
				Uri uri = data.getData();
				String filePath = null;
				boolean isSDCard = true;
				// Path and name are asked for by column name. Without a row holding a path, the
				// Uri's own path is used as a file path.
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME }, null,
						null, null);
				// A row with a non-null DATA column gives a real file path, and clearing isSDCard
				// skips the Uri fallback below.
				if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
					isSDCard = false;
					filePath = cursor.getString(0);
					fileName = cursor.getString(1);
					mCurrentPhotoFile = new File(filePath);
				} else {
					MUtils.toast(context, "该文件不存在!");
				}
				if (cursor != null)
					cursor.close();

				if (isSDCard) {
					filePath = uri.getEncodedPath();
					mCurrentPhotoFile = new File(filePath);
					// The substring starts at the last slash and keeps it. For example, an encoded
					// path "/a/b/pic.jpg" yields "/pic.jpg".
					fileName = uri.getEncodedPath().substring(
							uri.getEncodedPath().lastIndexOf("/"));
				}

				if (mCurrentPhotoFile.exists()) {
					Uri fileUri = Uri.fromFile(mCurrentPhotoFile);

					try {
						IntentFilter intentFilter = new IntentFilter(
								Intent.ACTION_MEDIA_SCANNER_STARTED);
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
						intentFilter.addDataScheme("file");
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Intent intent = getCropImageIntent(fileUri);
						intent.putExtra("filename", fileName);
						if (intent != null) {
							startActivityForResult(intent,
									PIC_REQUEST_CODE_WITH_DATA);
						}
					} catch (RuntimeException e) {
						MUtils.toast(context, "获取图片异常，请重新尝试。");
					}
				} else {
					MUtils.toast(context, "该文件不存在!");
				}
				break;
			case PIC_REQUEST_CODE_SELECT_CAMERA:
				try {
					// Relies on mCurrentPhotoFile being set by the take-photo button before the
					// camera started. Any exception here only shows a toast.
					Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
					try {
						IntentFilter intentFilter = new IntentFilter(
								Intent.ACTION_MEDIA_SCANNER_STARTED);
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
						intentFilter.addDataScheme("file");
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Intent intent = getCropImageIntent(fileUri);
						intent.putExtra("filename", fileName);
						if (intent != null) {
							startActivityForResult(intent,
									PIC_REQUEST_CODE_WITH_DATA);
						}
					} catch (RuntimeException e) {
						MUtils.toast(context, "获取图片异常，请重新尝试。");
					}
				} catch (Exception e) {
					MUtils.toast(context, "获取图片异常，请重新尝试。");
				}
				break;
			case PIC_REQUEST_CODE_WITH_DATA:
				// The crop activity returns the bitmap itself under "data" because
				// getCropImageIntent asks for return-data.
				Bitmap bmap = data.getParcelableExtra("data");
				// Flag 1 fills the licence photo and hides its prompt text.
				if (flag == 1) {
					img_00str = ImageUtils.bitmap2String(bmap);
					img_00.setImageBitmap(bmap);
					text_button_xsz.setVisibility(View.GONE);
				} else if (flag == 2) {
					// Checks from the last slot down and fills the slot just after the highest
					// filled one. For example, with slots 1 and 2 set and slot 3 empty, the
					// img_2str branch fills slot 3. Filling slot 10 also hides text_button_zc.
					if (img_9str != null) {
						img_10str = ImageUtils.bitmap2String(bmap);
						img_10.setImageBitmap(bmap);
						text_button_zc.setVisibility(View.GONE);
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
				}
				break;
			default:
				break;
			}

		}
		// Called for every result, after the branches above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 320x320 pixels and returned in
	 * the result extras rather than saved to a file.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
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
	 * A Handler created without a Looper binds to the creating thread, the main thread for this
	 * field. Toasts and finish therefore run on the UI thread when the worker posts message 0.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only the string "1" counts as success and closes the screen. Any other value,
				// null included, shows the failure toast and keeps the screen open for another
				// try.
				if ("1".equals(YON)) {
					MUtils.toast(context, "修改成功！");
					finish();
				} else {
					MUtils.toast(context, "修改失败！");
				}

				break;
			default:
				break;
			}
		}
	};

	private void getSendData(final String id, final String img_00strs,
			final String img_1strs, final String img_2strs,
			final String img_3strs, final String img_4strs,
			final String img_5strs, final String img_6strs,
			final String img_7strs, final String img_8strs,
			final String img_9strs, final String img_10strs,
			final String prostrs, final String citystrs,
			final String ftypestrs, final String stypestrs,
			final String tick_str, final String price_machines,
			final String people_machines, final String beiz_edts,
			final String uid) {
		// Without a network no request is made and only a dialog appears.
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			// The upload runs off the main thread and its result comes back only through YON and
			// message 0. The message is sent even after an exception, so the progress dialog still
			// closes and a toast still shows.
			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					try {
						YON = service.upData(id, img_00strs, img_1strs,
								img_2strs, img_3strs, img_4strs, img_5strs,
								img_6strs, img_7strs, img_8strs, img_9strs,
								img_10strs, prostrs, citystrs, ftypestrs,
								stypestrs, null, price_machines,
								people_machines, beiz_edts, uid, "0");
					} catch (Exception e) {
						Log.e("EditeSellTruckActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}

	public void doClick(View view) {
		// Handles clicks by view id for the header buttons, the photo slots and the two picker
		// rows.
		switch (view.getId()) {
		case R.id.machined_head_lbtn:
			finish();
			break;
		case R.id.machine_head_rbtn:// 发布
			// Requires the licence photo, at least one vehicle photo and a vehicle type, checked
			// in that order so that only the first missing item is reported.
			if (img_00str == null) {
				MUtils.toast(context, "请上传行驶证照片");
			} else if (img_1str == null) {
				MUtils.toast(context, "请最少上传一张整车照片");
			} else if (TextUtils.isEmpty(type_machine.getText().toString()
					.trim())) {
				MUtils.toast(context, "请选择车辆类型");
			} else {
				getSendData(chushoudetail.getId(), img_00str, img_1str, img_2str,
						img_3str, img_4str, img_5str, img_6str, img_7str,
						img_8str, img_9str, img_10str, prostr, citystr,
						ftypestr, stypestr, null, price_machine.getText()
								.toString(), people_machine.getText()
								.toString(), beiz_edt.getText().toString(),
						LoginPreference.getInstance(context).getUid());
			}
			break;
		case R.id.img_00:// 点击上传行驶证
			// The licence slot opens the picker only while empty; once filled, tapping it does
			// nothing.
			if (TextUtils.isEmpty(img_00str)) {
				flag = 1;
				NetAide.closeKeyboard(this);
				// A popup that is already showing is dismissed first, and initPopupWindow then
				// shows it again anchored to this view.
				if (popupDel != null && popupDel.isShowing())
					popupDel.dismiss();
				initPopupWindow(view);
			}
			break;
		case R.id.img_10:// 点击上传整车照片
			// While slot 10 is empty, tapping img_10 adds the next vehicle photo; after a tenth
			// photo fills it, only the limit toast appears.
			if (TextUtils.isEmpty(img_10str)) {
				flag = 2;
				NetAide.closeKeyboard(this);
				if (popupDel != null && popupDel.isShowing())
					popupDel.dismiss();
				initPopupWindow(view);
			} else {
				MUtils.toast(context, "最多只能上传十张整车图片");
			}
			break;
		case R.id.type_ll:
			// The type picker answers with result code 23 and the area picker with 22, both
			// handled in onActivityResult.
			MUtils.startActivityForResult(this, GetCheTypeActivity2.class,
					REQUEST_SORT_TYPE);
			break;
		case R.id.area_ll:// 选择地址
			Bundle areaBundle = new Bundle();
			areaBundle.putString("str", "area");
			MUtils.startActivityForResult(this, ChooseMachineActivity.class,
					areaBundle, REQUEST_SORT_PROC);
			break;
		}

	}
}
