/*
 * Runs the screen for listing a truck for sale. It collects one licence photo, up to ten vehicle
 * photos, a vehicle type, a region, a price, a contact and a note, then uploads them. Tapping a
 * photo slot sets flag and opens a popup to take or pick a picture. Both routes go through a 1:1
 * crop whose returned bitmap is stored in string form in the img_*str fields. The region and type
 * come back from other screens through onActivityResult. doClick validates the form, getSendData
 * posts it on a worker thread, and handler reports the outcome on the main thread.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

public class IWantSellTruckActivity extends BaseActivity {

	private Context context=this;
	private static final int PIC_REQUEST_CODE_WITH_DATA = 1;
	private static final int PIC_REQUEST_CODE_SELECT_CAMERA = 2;
	private static final int PIC_Select_CODE_ImageFromLoacal = 3;
	protected PopupWindow popupDel;
	/**
	 * Camera shots are written here; the directory is created before each capture, since the
	 * camera app is given a file inside it.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Set before launching the camera or after resolving a gallery pick, and read back in
	 * onActivityResult to build the URI handed to the crop screen.
	 */
	private File mCurrentPhotoFile;
	private String fileName;
	private String stypestr,ftypestr;
	private String prostr,citystr;
	private ImageView img_1,img_2,img_3,img_4,img_5,img_6,img_7,img_8,img_9,img_10,img_00;
	private EditText price_machine,people_machine,beiz_edt;
	/**
	 * A null value means the slot is empty; the vehicle slots 1 to 10 are filled in order, so the
	 * highest non-null one decides where the next photo goes.
	 */
	private String img_1str,img_2str,img_3str,img_4str,img_5str,img_6str,img_7str,img_8str,img_9str,img_10str,img_00str;
	private String tick_str;
	private ArrayList<String> strlist=null;
	/**
	 * Selects which slots a cropped photo fills: 1 for the licence slot img_00, 2 for the vehicle
	 * slots. It stays 0 until a slot is tapped, and while it is 0 a crop result is dropped.
	 */
	private int flag=0;
	private TextView type_machine,area_machine;
	private TextView text_button_xsz,text_button_zc;
	/**
	 * Written on the NetAide worker thread and read by handler on the main thread; only the value
	 * "1" counts as success.
	 */
	private String sendResult;
	
	/**
	 * These request codes pair with the custom result codes 22 and 23 checked in onActivityResult.
	 */
	private static final int REQUEST_SORT_TYPE = 4;
	private static final int REQUEST_SORT_PROC = 5;
	/**
	 * Message 0 is sent once per upload attempt, after sendData has returned or thrown.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// If sendData threw, sendResult keeps its earlier value (null on the first
				// attempt), so the failure toast is shown.
				if("1".equals(sendResult)){
					MUtils.toast(context, "发布成功！");
					finish();
				}else{
					MUtils.toast(context, "发布失败！");
				}

				break;

			default:
				break;
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iwant_sell_truck);
		initView();
	}
	/**
	 * 初始化
	 */
	private void initView() {
		img_1=(ImageView) findViewById(R.id.img_1);
		img_2=(ImageView) findViewById(R.id.img_2);
		img_3=(ImageView) findViewById(R.id.img_3);
		img_4=(ImageView) findViewById(R.id.img_4);
		img_5=(ImageView) findViewById(R.id.img_5);
		img_6=(ImageView) findViewById(R.id.img_6);
		img_7=(ImageView) findViewById(R.id.img_7);
		img_8=(ImageView) findViewById(R.id.img_8);
		img_9=(ImageView) findViewById(R.id.img_9);
		img_10=(ImageView) findViewById(R.id.img_10);
		img_00=(ImageView) findViewById(R.id.img_00);
		
		price_machine=(EditText) findViewById(R.id.price_machine);
		people_machine=(EditText) findViewById(R.id.people_machine);
		beiz_edt=(EditText) findViewById(R.id.beiz_edt);
		
		type_machine=(TextView) findViewById(R.id.type_machine);
		area_machine=(TextView) findViewById(R.id.area_machine);
		
		text_button_xsz=(TextView) findViewById(R.id.text_button_xsz);
		text_button_zc=(TextView) findViewById(R.id.text_button_zc);
		
		// Prefills the contact field with the stored user name, so the contact check in doClick
		// passes unless the user clears it.
		people_machine.setText(LoginPreference.getInstance(context).getMyname());
	}
	/**
	 * 实例化弹出菜单
	 */
	private final void initPopupWindow(View v) {
		// The popup is built once and reused, so each slot tap only calls showAtLocation; the slot
		// being filled is carried by flag rather than by the popup.
		if (popupDel == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.resume_popupwindow_uploadp, null);
			view.findViewById(R.id.btn_take_photo).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							PHOTO_DIR.mkdirs();// 创建照片的存储目录
							// The name is kept in fileName so that the camera branch of
							// onActivityResult can pass it to the crop intent.
							fileName=getPhotoFileName();
							mCurrentPhotoFile = new File(PHOTO_DIR,fileName);// 给新照的照片文件命名
							startActivityForResult(getTakePickIntent(mCurrentPhotoFile), PIC_REQUEST_CODE_SELECT_CAMERA);

						} else {
							MUtils.toast(context, "没有SD卡");
						}
					} catch (ActivityNotFoundException e) {
						MUtils.toast(context, "");
					}
					popupDel.dismiss();
				}
			});
			view.findViewById(R.id.btn_pick_photo).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent();
						// ACTION_GET_CONTENT with an image type lets the user pick from any
						// gallery app; the result arrives under PIC_Select_CODE_ImageFromLoacal.
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent,PIC_Select_CODE_ImageFromLoacal );
					} else {
						MUtils.toast(context, "没有SD卡");
					}
					popupDel.dismiss();
				}
			});
			view.findViewById(R.id.btn_cancel_avatar).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupDel.dismiss();
				}
			});
			// Full width and content height; it is shown with Gravity.BOTTOM, so it appears as a
			// bottom sheet over the clicked view's window.
			popupDel = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popupDel.setBackgroundDrawable(new BitmapDrawable());
			popupDel.setFocusable(true);
			popupDel.setAnimationStyle(R.style.chose_locamenu_anim_style);
		}
		popupDel.showAtLocation(v, Gravity.BOTTOM, 0, 0);

	}
	/*
	 * 从当前系统时间中获取图片名称(精确到秒)
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis()); // 获取当前时间
		// The quoted 'IMG' is literal text, so names look like IMG_yyyyMMdd_HHmmss.jpg. Two shots
		// in the same second get the same name, and the second file replaces the first.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	/**
	 * 拍照意图
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// EXTRA_OUTPUT makes the camera write the full image to the file instead of returning it
		// in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The region and type pickers answer with result codes 22 and 23 instead of RESULT_OK, so
		// they are told apart by resultCode first and by requestCode second.
		if(resultCode == 22){
			if(requestCode==REQUEST_SORT_PROC){
				if(data != null){
					prostr = data.getStringExtra("pro");
					citystr = data.getStringExtra("city");

					area_machine.setText(prostr + " " + citystr);
				}
			}
			
		}else if(resultCode == 23){
			if(requestCode==REQUEST_SORT_TYPE){
				if(data != null){
					ftypestr= data.getStringExtra("ftype");
					stypestr= data.getStringExtra("stype");

					type_machine.setText(ftypestr + stypestr);
				}
			}
		}else if (resultCode == RESULT_OK) {
			
			// Both photo routes end in PIC_REQUEST_CODE_WITH_DATA. The camera case crops
			// mCurrentPhotoFile, and the gallery case resolves a file first.
			switch (requestCode) {
			case PIC_REQUEST_CODE_SELECT_CAMERA: // 从拍照界面返回
				try {
					Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
					try {
						IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
						intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
						intentFilter.addDataScheme("file");
						intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Intent cropIntent = getCropImageIntent(fileUri);
						cropIntent.putExtra("filename", fileName);
						if(cropIntent != null){
							startActivityForResult(cropIntent, PIC_REQUEST_CODE_WITH_DATA);
						}
					} catch (RuntimeException e) {
						MUtils.toast(context, "获取图片异常，请重新尝试。");
					}
				} catch (Exception e) {
					MUtils.toast(context, "获取图片异常，请重新尝试。");
				}
				break;
			case PIC_REQUEST_CODE_WITH_DATA:
				// The crop intent sets return-data, so the cropped bitmap arrives in the "data"
				// extra rather than as a file.
				Bitmap pic = data.getParcelableExtra("data");
				if (flag == 1) {
					img_00str=ImageUtils.bitmap2String(pic);
					img_00.setImageBitmap(pic);
					text_button_xsz.setVisibility(View.GONE);
				} else {
					if(flag==2) {
						// Checks run from slot 9 downward, so the photo goes one past the highest
						// filled slot. With slots 1 to 3 filled, img_3str is the first non-null,
						// and slot 4 is filled.
						if(img_9str!=null){
							img_10str=ImageUtils.bitmap2String(pic);
							img_10.setImageBitmap(pic);
							// Slot 10 is the last one, so the add-photo label is hidden once it is
							// filled.
							text_button_zc.setVisibility(View.GONE);
							img_10.setVisibility(View.VISIBLE);
						}else if(img_8str!=null){
							img_9str=ImageUtils.bitmap2String(pic);
							img_9.setImageBitmap(pic);
							img_9.setVisibility(View.VISIBLE);
						}else if(img_7str!=null){
							img_8str=ImageUtils.bitmap2String(pic);
							img_8.setImageBitmap(pic);
							img_8.setVisibility(View.VISIBLE);
						}else if(img_6str!=null){
							img_7str=ImageUtils.bitmap2String(pic);
							img_7.setImageBitmap(pic);
							img_7.setVisibility(View.VISIBLE);
						}else if(img_5str!=null){
							img_6str=ImageUtils.bitmap2String(pic);
							img_6.setImageBitmap(pic);
							img_6.setVisibility(View.VISIBLE);
						}else if(img_4str!=null){
							img_5str=ImageUtils.bitmap2String(pic);
							img_5.setImageBitmap(pic);
							img_5.setVisibility(View.VISIBLE);
						}else if(img_3str!=null){
							img_4str=ImageUtils.bitmap2String(pic);
							img_4.setImageBitmap(pic);
							img_4.setVisibility(View.VISIBLE);
						}else if(img_2str!=null){
							img_3str=ImageUtils.bitmap2String(pic);
							img_3.setImageBitmap(pic);
							img_3.setVisibility(View.VISIBLE);
						}else if(img_1str!=null){
							img_2str=ImageUtils.bitmap2String(pic);
							img_2.setImageBitmap(pic);
							img_2.setVisibility(View.VISIBLE);
						}else {
							img_1str=ImageUtils.bitmap2String(pic);
							img_1.setImageBitmap(pic);
							img_1.setVisibility(View.VISIBLE);
						}
					}
				}

				break;
			case PIC_Select_CODE_ImageFromLoacal:
				// The picked content URI is resolved to a real file path, because the crop intent
				// is built from a file URI.
				Uri uri = data.getData();
				boolean isSDCard = true;

				// Without a row holding a path, the URI path itself is used as the file path below.
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME }, null, null, null);
				if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
					// The path and the name are asked for by column name.
					fileName = cursor.getString(1);
					mCurrentPhotoFile = new File(cursor.getString(0));
					isSDCard = false;
				} else {
					MUtils.toast(context, "该文件不存在!");
				}
				if (cursor != null)
					cursor.close();

				// The fallback uses the URI's encoded path as a file path. fileName keeps the
				// leading slash from lastIndexOf, so "/x/a.jpg" gives "/a.jpg".
				if (isSDCard) {
					mCurrentPhotoFile = new File(uri.getEncodedPath());
					fileName = uri.getEncodedPath().substring(uri.getEncodedPath().lastIndexOf("/"));
				}

				// The existence check covers both routes; a path that cannot be read ends in the
				// same "file does not exist" toast.
				if (mCurrentPhotoFile.exists()) {
					Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
					try {
						IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
						intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
						intentFilter.addDataScheme("file");
						intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Intent cropIntent = getCropImageIntent(fileUri);
						cropIntent.putExtra("filename", fileName);
						if(cropIntent != null){
							startActivityForResult(cropIntent, PIC_REQUEST_CODE_WITH_DATA);
						}
					} catch (RuntimeException e) {
						MUtils.toast(context, "获取图片异常，请重新尝试。");
					}

				} else {
					MUtils.toast(context, "该文件不存在!");
				}
				break;
			default:
				break;
			}
		}
		// The superclass is called for every result, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 裁剪图片意图
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// This is the system camera's crop action. It gives a 1:1 crop scaled to 320 by 320
		// pixels, and return-data sends the bitmap back inside the intent.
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
	 * 返回文件扩展名
	 */
	private String getExtensionName(String filename) {
		// "a.jpg" returns "jpg". Null, the empty string, "a" and "a." all return null, because the
		// dot must exist and must not be the last character.
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return null;
	}
	private void getSendData(final String img_00strs, final String img_1strs, final String img_2strs, final String img_3strs, 
			final String img_4strs, final String img_5strs, final String img_6strs, final String img_7strs, 
			final String img_8strs, final String img_9strs, final String img_10strs, final String prostrs, 
			final String citystrs, final String ftypestrs, final String stypestrs, 
			final String price_machines, final String people_machines, 
			final String beiz_edts, final String uid) {
		// Without a network, nothing is sent and the form is kept as it is.
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);

			NetAide.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Empty photo slots are sent as null. The values in prostrs, citystrs,
						// ftypestrs and stypestrs come from the picker results, not from the
						// TextViews.
						sendResult = service.sendData(img_00strs, img_1strs, img_2strs, img_3strs, img_4strs, img_5strs, img_6strs, img_7strs, img_8strs, img_9strs, img_10strs,
								prostrs, citystrs, ftypestrs, stypestrs, null,
								price_machines, people_machines, beiz_edts, "0", uid);
					} catch (Exception e) {
						Log.e("IWantSellMachineActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(0);
					// The dialog is dismissed from the worker thread after message 0 is queued, so
					// the toast and the dismissal happen independently.
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.machined_head_lbtn:
			finish();
			break;
		case R.id.img_00:
			// After the licence photo is set, tapping its slot does nothing, so it cannot be
			// replaced.
			if (TextUtils.isEmpty(img_00str)) {
				flag = 1;
				NetAide.closeKeyboard(IWantSellTruckActivity.this);
				if (popupDel != null && popupDel.isShowing()) {
					popupDel.dismiss();
				}
				initPopupWindow(view);
			} 
			break;
		case R.id.img_10:
			// img_10 is the add-photo slot for vehicle pictures, and each tap appends to the next
			// free slot. Once slot 10 holds a photo, the ten-photo limit message is shown instead.
			if (TextUtils.isEmpty(img_10str)) {
				flag = 2;
				NetAide.closeKeyboard(IWantSellTruckActivity.this);
				if (popupDel != null && popupDel.isShowing()) {
					popupDel.dismiss();
				}
				initPopupWindow(view);
			} else {
				MUtils.toast(context, "最多只能上传十张整车图片");
			}
			break;
		case R.id.type_ll:
			// The type picker returns result code 23, with the "ftype" and "stype" extras.
			MUtils.startActivityForResult(this, GetCheTypeActivity2.class, REQUEST_SORT_TYPE);
			break;
		case R.id.area_ll:
			Bundle bundle = new Bundle();
			bundle.putString("str", "area");
			// The "area" string in the bundle asks the chooser for region mode, and it answers
			// with code 22, carrying "pro" and "city".
			MUtils.startActivityForResult(this, ChooseMachineActivity.class, bundle, REQUEST_SORT_PROC);
			break;
		case R.id.machine_send:
			// The checks run in the order the user sees them, and only the first failing one is
			// reported. Type and region are checked through their TextViews, which
			// onActivityResult fills only when the picker returned data.
			if(img_00str==null){
				MUtils.toast(context, "请上传行驶证照片");
			}else if(img_1str==null){
				MUtils.toast(context, "请最少上传一张整车照片");
			}else if(TextUtils.isEmpty(type_machine.getText().toString().trim())){
				MUtils.toast(context, "请选择车辆类型");
			}else if(TextUtils.isEmpty(area_machine.getText().toString().trim())){
				MUtils.toast(context, "请选择所在地区");
			}else if(TextUtils.isEmpty(price_machine.getText().toString().trim())){
				MUtils.toast(context, "请输入转让价格");
			}else if(TextUtils.isEmpty(people_machine.getText().toString().trim())){
				MUtils.toast(context, "请输入联系人");
			}else{
				// The text fields are sent untrimmed, even though the checks above trim them.
				getSendData(img_00str, img_1str, img_2str, img_3str, img_4str, img_5str, img_6str, img_7str, 
						img_8str, img_9str, img_10str, prostr, citystr, ftypestr, stypestr, 
						price_machine.getText().toString(), people_machine.getText().toString(), 
						beiz_edt.getText().toString(), LoginPreference.getInstance(context).getUid());
			}
			
			break;
		default:
			break;
		}
	}

}
