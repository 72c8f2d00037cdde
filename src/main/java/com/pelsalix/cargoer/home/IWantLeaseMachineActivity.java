/*
 * Collects a machine-lease listing from the user and posts it: up to ten photos, machine type,
 * region, tonnage, a date, price, contact name and notes. Photos come from the camera or the
 * gallery through a bottom popup, and both routes go through a crop activity. The crop returns a
 * bitmap, which is encoded with ImageUtils.bitmap2String into the next free img_Nstr slot and
 * shown in the matching ImageView. Type, region and tonnage are picked in ChooseMachineActivity
 * and come back through onActivityResult, matched on both request and result code. On submit,
 * doClick validates the form, getSendData calls service.sendLeaseData off the UI thread and stores
 * the reply in YON, and message 0 to handler reports the outcome.
 */
package com.pelsalix.cargoer.home;

import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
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
import java.util.Calendar;
import java.util.Date;

public class IWantLeaseMachineActivity extends BaseActivity {
	/**
	 * Request code for the crop activity; its result carries the cropped bitmap in the "data"
	 * extra and fills a photo slot.
	 */
	private static final int PIC_REQUEST_CODE_WITH_DATA = 0x01;
	/**
	 * Request code for the camera capture; its result only starts the crop, using
	 * mCurrentPhotoFile set before the capture began.
	 */
	private static final int PIC_REQUEST_CODE_SELECT_CAMERA = 0x02;
	private static final int PIC_Select_CODE_ImageFromLoacal = 0x03;
	/**
	 * Directory for camera shots, created on demand by the take-photo button before each capture.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera");
	private static final int DATE_PICKER_ID = 3;
	/**
	 * fileName and mCurrentPhotoFile are written when a capture starts or a gallery image is
	 * resolved, and read later in onActivityResult, so they must be set before the crop intent is
	 * built.
	 */
	private String fileName;
	protected PopupWindow popupDel;
	private File mCurrentPhotoFile;
	private ImageView img_1, img_2, img_3, img_4, img_5, img_6, img_7, img_8,
			img_9, img_10;
	/**
	 * Encoded photo strings filled strictly in order from img_1str upward; a null slot marks where
	 * the next photo goes, and img_1str being null means no photo yet.
	 */
	private String img_1str, img_2str, img_3str, img_4str, img_5str, img_6str,
			img_7str, img_8str, img_9str, img_10str;
	private EditText time_machine, price_machine, people_machine, beiz_edt;
	/**
	 * Fixed category value passed as ftypestrs to every send; it is never changed.
	 */
	private String ftypestr = "机械";
	private TextView type_machine, area_machine, tick_machine, text_button,dunwei_machine;
	/**
	 * dunweistr holds the tonnage code "1" to "4" after a known label is picked, while
	 * dunwei_machine keeps showing the label.
	 */
	private String citystr, prostr, stypestr, tick_str,dunweistr;
	private Context context = this;
	private final static int REQUEST_SORT_TYPE = 4;
	private final static int REQUEST_SORT_PROC = 5;
	private final static int REQUEST_DUNWEI = 7;
	/**
	 * Reused for whichever option list is handed to ChooseMachineActivity: machine types or
	 * tonnage ranges.
	 */
	private ArrayList<String> strlist = null;// 机械类型,吨位
	/**
	 * Reply from sendLeaseData, written on the worker thread and read by handler after message 0;
	 * only "1" counts as success.
	 */
	private String YON;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iwant_lease_machine);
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
		time_machine = (EditText) findViewById(R.id.time_machine);
		price_machine = (EditText) findViewById(R.id.price_machine);
		people_machine = (EditText) findViewById(R.id.people_machine);
		beiz_edt = (EditText) findViewById(R.id.beiz_edt);
		type_machine = (TextView) findViewById(R.id.type_machine);
		area_machine = (TextView) findViewById(R.id.area_machine);
		tick_machine = (TextView) findViewById(R.id.tick_machine);
		text_button = (TextView) findViewById(R.id.text_button);
		dunwei_machine = (TextView) findViewById(R.id.dunwei_machine);
		
		// The contact field starts with the logged-in user's name from LoginPreference, and the
		// user can still edit it.
		people_machine.setText(LoginPreference.getInstance(context)
				.getMyname());
		
		
	}

	// 选择照片的选择框
	private final void initPopupWindow(View v) {
		// The popup and its three listeners are built only on first use; later calls just show the
		// same window again at the bottom of the anchor view.
		if (popupDel == null) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.resume_popupwindow_uploadp, null);
			view.findViewById(R.id.btn_take_photo).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// The camera route needs mounted external storage because the shot
								// is written to a file under PHOTO_DIR.
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									PHOTO_DIR.mkdirs();// 创建照片的存储目录

									fileName = getPhotoFileName();// 给新照的照片文件命名
									mCurrentPhotoFile = new File(PHOTO_DIR,
											fileName);// 新照片文件
									// EXTRA_OUTPUT makes the camera write to mCurrentPhotoFile,
									// which the camera branch of onActivityResult then hands to
									// the crop activity.
									startActivityForResult(getTakePickIntent(mCurrentPhotoFile),
											PIC_REQUEST_CODE_SELECT_CAMERA);
								} else {
									MUtils.toast(context,
											"没有SD卡");
								}
							} catch (ActivityNotFoundException e) {
								MUtils.toast(context, "");
							}
							// Every button closes the popup, whether or not an activity was
							// started.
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
							} else {
								MUtils.toast(context,
										"没有SD卡");
							}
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
			popupDel = new PopupWindow(view, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			// A background drawable is set so the focusable popup can close on an outside touch or
			// the back key.
			popupDel.setBackgroundDrawable(new BitmapDrawable());
			popupDel.setFocusable(true);
			popupDel.setAnimationStyle(R.style.chose_locamenu_anim_style);
		}
		popupDel.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is a literal, so names follow IMG_yyyyMMdd_HHmmss.jpg; two shots in the
		// same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// showDialog builds this dialog once and reuses it, so the picker starts on the day it was
		// first opened.
		case DATE_PICKER_ID:
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int date = cal.get(Calendar.DAY_OF_MONTH);
			dialog = new DatePickerDialog(context, onDateSetListener, year,
					month, date);
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 定义一个BitMap 用于接收处理过的图片

		if (resultCode == 22) {
			if (REQUEST_SORT_PROC == requestCode && data != null) {
				prostr = data.getStringExtra("pro");
				citystr = data.getStringExtra("city");
				area_machine.setText(prostr + " " + citystr);
			}
		} else if (resultCode == 21) {
			if (REQUEST_SORT_TYPE == requestCode && data != null) {
				stypestr = data.getStringExtra("typortic");
				type_machine.setText(stypestr);
			}
		} else if (resultCode == 23) {
			if (6 == requestCode && data != null) {
				tick_str = data.getStringExtra("typortic");
				tick_machine.setText(tick_str);
			}
		}else if (resultCode == 25) {
			if (REQUEST_DUNWEI == requestCode && data != null) {
				dunweistr = data.getStringExtra("typortic");
				dunwei_machine.setText(dunweistr);
				// Known tonnage labels become codes 1 to 4 for the server; for example "20-25吨" is
				// shown as is and stored as "2". An unknown label is kept as the text itself.
				if("20吨以下".equals(dunweistr)){
					dunweistr = "1";
				}else if("20-25吨".equals(dunweistr)){
					dunweistr = "2";
				}else if("25-35吨".equals(dunweistr)){
					dunweistr = "3";
				}else if("35吨以上".equals(dunweistr)){
					dunweistr = "4";
				}
			}
		}else if (resultCode == RESULT_OK) {

			Bitmap bmap = null;
			switch (requestCode) {
			// The crop result fills the slot after the highest filled one; with img_1str and
			// img_2str set, the chain falls through to img_2str and writes img_3. Filling img_10
			// also hides text_button.
			case PIC_REQUEST_CODE_WITH_DATA: // 拍照裁剪后的操作
				// The bitmap is available here because getCropImageIntent asks for return-data.
				bmap = data.getParcelableExtra("data");
				if (img_9str != null) {
					img_10str = ImageUtils.bitmap2String(bmap);
					img_10.setImageBitmap(bmap);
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

			case PIC_REQUEST_CODE_SELECT_CAMERA:// 选择照相机的处理
				try {
					
					// A successful capture is not used directly; the saved file is passed to the
					// crop activity, and the cropped bitmap comes back under
					// PIC_REQUEST_CODE_WITH_DATA.
					Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
					// try以下代码是可能发生异常的代码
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
					} catch (RuntimeException ex) {
						MUtils.toast(context, "获取图片异常，请重新尝试。");
					}
				} catch (Exception e) {
					MUtils.toast(context, "获取图片异常，请重新尝试。");
				}
				break;
			case PIC_Select_CODE_ImageFromLoacal:// 选择文件夹的处理
				Uri uri = data.getData();
				boolean isSDCard = true;
				// Asks the content resolver for the file path (column 0) and display name (column
				// 1) of the picked image, so a content URI can be turned into a File.
				Cursor cursor = this.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME },
						null, null, null);
				if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {// 分别点在第一个位置
					// The path and the name are asked for by column name.
					fileName = cursor.getString(1);
					mCurrentPhotoFile = new File(cursor.getString(0));

					// isSDCard is cleared only when the query gave a usable path; otherwise the
					// URI-path fallback below runs.
					isSDCard = false;
				} else {
					MUtils.toast(context, "该文件不存在!");
				}
				if (cursor != null)
					cursor.close();
				// With no row holding a path, the encoded path of the URI is used as the file. The name keeps
				// its leading "/", since substring starts at lastIndexOf.
				if (isSDCard) {
					mCurrentPhotoFile = new File(uri.getEncodedPath());
					fileName = uri.getEncodedPath().substring(
							uri.getEncodedPath().lastIndexOf("/"));
				}
				// Whichever way the File was found, it must exist on disk before cropping;
				// otherwise the user gets the not-found toast.
				if (mCurrentPhotoFile.exists()) {
					Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
					// try以下代码是可能发生异常的代码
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
					} catch (RuntimeException ex) {
						MUtils.toast(context, "获取图片异常，请重新尝试。");
					}

				} else {
					MUtils.toast(context, "该文件不存在!");
				}

				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The crop intent asks for a square (1:1) cut scaled to 320x320 and returned inline as a
	 * bitmap, not written to a file.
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
	 * Returns the text after the last dot, for example "a.jpg" gives "jpg"; null, an empty name,
	 * no dot or a trailing dot as in "a." all give null.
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
	 * The handler is created with the activity, on the main thread, so handleMessage can show
	 * toasts and call finish after the worker posts message 0.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Success closes the screen; any other reply keeps the form so the user can retry.
				if("1".equals(YON)){
					MUtils.toast(context, "发布成功！");
					finish();
				}else{
					MUtils.toast(context, "发布失败！");
				}
				break;
			}
		}
	};

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based, hence the +1: for month index 2 and day 5, tick_str
			// becomes "<year>-3-5" without zero padding, and the label shows "<year>年3月".
			tick_str = new StringBuilder(String.valueOf(year)).append("-")
					.append(monthOfYear + 1).append("-").append(dayOfMonth)
					.toString();
			tick_machine.setText(new StringBuilder().append(year).append("年")
					.append(monthOfYear + 1).append("月"));
		}
	};

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.machined_head_lbtn:
			finish();
			break;
		// Only img_10 opens the photo popup, and it is refused once the tenth slot is filled.
		case R.id.img_10:
			if (!TextUtils.isEmpty(img_10str)) {
				MUtils.toast(context,
						"最多只能上传十张图片");

			} else {
				NetAide.closeKeyboard(IWantLeaseMachineActivity.this);
				// Any open popup is dismissed before initPopupWindow shows it again, so it is
				// never shown twice.
				if (popupDel != null && popupDel.isShowing()) {
					popupDel.dismiss();
				}
				initPopupWindow(view);
			}
			break;

		case R.id.type_ll:
			// The list order sets the order of the choices in ChooseMachineActivity, and the
			// chosen text comes back as "typortic".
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
			MUtils.startActivityForResult(this, ChooseMachineActivity.class, typeBundle, REQUEST_SORT_TYPE);
			break;

		case R.id.area_ll:
			Bundle areaBundle = new Bundle();
			// The "str" key tells ChooseMachineActivity which picker to show; region needs no
			// list, and province and city come back as "pro" and "city".
			areaBundle.putString("str", "area");
			MUtils.startActivityForResult(this, ChooseMachineActivity.class, areaBundle, REQUEST_SORT_PROC);
			break;
		case R.id.tick_ll:
			showDialog(DATE_PICKER_ID);
			break;
		case R.id.machine_send:
			// Checks run in a fixed order and stop at the first failure: photo, type, region,
			// tonnage, price, contact; the time and note fields are optional.
			if (img_1str == null) {
				MUtils.toast(context,
						"请最少上传一张照片");
				
			} else if (stypestr == null) {
				MUtils.toast(context, "请选择机械类型");
				
			} else if (TextUtils.isEmpty(area_machine.getText().toString()
					.trim())) {
				MUtils.toast(context, "请选择所在地区");
				
			} else if (TextUtils.isEmpty(dunwei_machine.getText().toString()
					.trim())) {
				MUtils.toast(context, "请选择吨位");
				
			} else if (TextUtils.isEmpty(price_machine.getText().toString()
					.trim())) {
				MUtils.toast(context, "请输入租赁价格");
				
			} else if (TextUtils.isEmpty(people_machine.getText().toString()
					.trim())) {
				MUtils.toast(context, "请输入联系人");
			} else {
				// Unfilled photo slots are passed as null, and region and date fields are null if
				// never picked.
				getSendData(img_1str, img_2str, img_3str, img_4str, img_5str,
						img_6str, img_7str, img_8str, img_9str, img_10str,
						prostr, citystr, ftypestr, stypestr, tick_str,
						time_machine.getText().toString(), price_machine
								.getText().toString(), people_machine.getText()
								.toString(), beiz_edt.getText().toString(),
						LoginPreference.getInstance(context).getUid(), dunweistr);
			}
			break;
		case R.id.dunwei_ll:
			strlist = new ArrayList<String>();
			strlist.add("20吨以下");
			strlist.add("20-25吨");
			strlist.add("25-35吨");
			strlist.add("35吨以上");
			Bundle dunweiBundle = new Bundle();
			dunweiBundle.putString("str", "dunwei");
			dunweiBundle.putStringArrayList("list", strlist);
			MUtils.startActivityForResult(this, ChooseMachineActivity.class, dunweiBundle, REQUEST_DUNWEI);
			break;
		}
	}

	private void getSendData(final String img_1strs, final String img_2strs, final String img_3strs,
			final String img_4strs, final String img_5strs,
			final String img_6strs, final String img_7strs,
			final String img_8strs, final String img_9strs,
			final String img_10strs, final String prostrs,
			final String citystrs, final String ftypestrs,
			final String stypestrs, final String tick_strs,
			final String time_strs, final String price_machines,
			final String people_machines, final String beiz_edts,
			final String uid, final String dunwei) {
		// Without a network, nothing is sent and only a notice dialog appears.
		if (Utils.isNetworkAvailable(IWantLeaseMachineActivity.this)) {
			Utils.showProgressDialog(IWantLeaseMachineActivity.this,
					R.string.please_wait, R.string.loading_data);
			// The upload runs off the UI thread; the progress dialog shown above stays until the
			// worker calls dismissProgressDialog.
			NetAide.execute(new Runnable() {
				public void run() {
					try {
						YON = service.sendLeaseData(img_1strs, img_2strs,
								img_3strs, img_4strs, img_5strs, img_6strs,
								img_7strs, img_8strs, img_9strs, img_10strs,
								prostrs, citystrs, ftypestrs, stypestrs,
								tick_strs, time_strs, price_machines,
								people_machines, beiz_edts, "1", uid, dunwei);
					} catch (Exception e) {
						// A failure here is only logged, and YON keeps its earlier value for the
						// check in handler.
						Log.e("IWantLeaseMachineActivity", e.getMessage(), e);
					}
					// The message is sent whether or not the call threw, so handler always reports
					// an outcome.
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}

}
