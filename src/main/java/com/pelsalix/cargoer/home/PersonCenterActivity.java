/*
 * Loads a Person record from `service` and shows it, then lets the user edit the name, remark,
 * avatar, ID image and province/city and send them back. `onCreate` calls `getMine` on a
 * background task, and `handler` message 0 fills the views. The right header button switches
 * between view mode and edit mode through `flag`. In edit mode the image rows open a popup that
 * starts the camera or a gallery picker. That result goes through a crop activity and returns a
 * bitmap, which is encoded into `phontonstr` or `sfzstr`. `Save` sends the collected strings, and
 * `handler` message 1 returns to view mode and reloads.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.activitys.GetProActivity;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.been.Person;
import com.pelsalix.cargoer.menuview.SlidingMenuView;
import com.pelsalix.cargoer.util.ImageUtils;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PersonCenterActivity extends BaseActivity {
	// 照相
	private static final int PIC_REQUEST_CODE_WITH_DATA = 1;
	/**
	 * Request code of the camera capture, which writes into `mCurrentPhotoFile`.
	 */
	private static final int PIC_REQUEST_CODE_SELECT_CAMERA = 2;
	// 本地图片
	private static final int PIC_Select_CODE_ImageFromLoacal = 3;
	/**
	 * Request code for `GetProActivity`; its result is matched on result code 21, not `RESULT_OK`.
	 */
	private static final int REQUEST_SORT_PROC = 5;
	/**
	 * Camera photos are written here; the take-photo button creates the directory just before each
	 * capture.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory()
					+ "/DCIM/Camera");
	private Person person;
	private TextView tv_sjh,tv_name,tv_procity,tv_zy;
	private EditText edtname,edthuowubj;
	private ImageView phonimg,img_sfz;
	/**
	 * `YON` holds the save response and only "1" counts as success. The image strings stay null
	 * until a crop finishes, and `prostr`/`citystr` stay null until a province is picked, so
	 * `Save` may send nulls for them.
	 */
	private String YON,phontonstr,sfzstr,prostr,citystr;
	/**
	 * Set either before the camera starts or from a resolved gallery item, and read back in
	 * `onActivityResult` to start the crop.
	 */
	private File mCurrentPhotoFile;
	protected PopupWindow popupDel;
	private String fileName;
	// 判断能否编辑
	private int flag = 0;
	private Button btn_rbtn;
	/**
	 * 0 sends the next cropped bitmap to the avatar and 1 sends it to the ID image; set by the row
	 * that opened the popup.
	 */
	private int photoTarget=0;
	/**
	 * Read from MainActivity's static field when this activity is constructed; the left header
	 * button uses it to slide back to screen 0.
	 */
	SlidingMenuView slidingMenuView = MainActivity.slidingMenuView;
	private Context context=this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_person_center);
		tv_sjh = (TextView) findViewById(R.id.edtphone);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_procity = (TextView) findViewById(R.id.tv_procity);
		tv_zy = (TextView) findViewById(R.id.tv_zy);
		edtname = (EditText) findViewById(R.id.edtname);
		edthuowubj = (EditText) findViewById(R.id.edthuowubj);
		phonimg = (ImageView) findViewById(R.id.img_phonton);
		img_sfz = (ImageView) findViewById(R.id.img_sfz);
		btn_rbtn = (Button) findViewById(R.id.percon_head_rbtn);
		// The edit fields stay hidden until the right header button enters edit mode.
		edtname.setVisibility(View.GONE);
		edthuowubj.setVisibility(View.GONE);
		getMine();
	}

	private void getMine() {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					try {
						person = service.getMineInof();
					} catch (Exception e) {
						Log.e("PersonCenterActivity", e.getMessage(), e);
					}
					// Posted even after an exception, so `person` keeps its earlier value (null on
					// first load) and the handler shows the "no data" toast when it is null.
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}

	private void Save(final String rname, final String rmake,
			final String phonto, final String sfz, final String pro,
			final String city) {
		if (Utils.isNetworkAvailable(this)) {
			Utils.showProgressDialog(this, R.string.please_wait,
					R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					// Cleared before each call so that a failed request cannot leave an earlier
					// "1" in place and report success.
					YON = null;
					try {
						YON = service.setMine(rname, rmake, phonto, sfz, pro,
								city);
					} catch (Exception e) {
						Log.e("PersonCenterActivity", e.getMessage(), e);
					}
					handler.sendEmptyMessage(1);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(this, "您的网络无链接", "提示");
		}
	}

	/**
	 * Created with the no-argument constructor during activity construction, so it handles
	 * messages on that thread, and the background tasks update views only through it.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (person != null) {
					tv_sjh.setText(person.getUsername());
					tv_name.setText(person.getRealname());
					tv_procity.setText(person.getProvince() + "  "
							+ person.getCity());
					tv_zy.setText(person.getRemark());
					LoginPreference.getInstance(context).storeMyname(person.getRealname());
					LoginPreference.getInstance(context).storeUsername(person.getUsername());
					// show head
					NetAide.setAsyncImage(phonimg, person.getAvatar2());
					NetAide.setAsyncImage(img_sfz, person.getSfzstr());
				} else {
					MUtils.toast(context, "没数据");
				}
				break;
			case 1:
				// On success the screen returns to view mode, `flag` is reset and `getMine`
				// reloads the profile so the labels show the server's values.
				if ("1".equals(YON)) {
					btn_rbtn.setText("修改");
					edtname.setVisibility(View.GONE);
					edthuowubj.setVisibility(View.GONE);
					tv_name.setVisibility(View.VISIBLE);
					tv_zy.setVisibility(View.VISIBLE);
					MUtils.toast(context, "修改成功！");
					LoginPreference.getInstance(context).storeMyname(person.getRealname());
					flag = 0;
					getMine();
				} else {
					MUtils.toast(context, "修改失败！");
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The popup is built once and reused; later calls only show it again at the bottom of the
	 * window anchored to `v`.
	 */
	private final void initPopupWindow(View v) {
		if (popupDel == null) {
			final View view = LayoutInflater.from(context).inflate(
					R.layout.resume_popupwindow_uploadp, null);
			view.findViewById(R.id.btn_take_photo).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								if (Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {
									PHOTO_DIR.mkdirs();// 创建照片的存储目录
									// Named by `getPhotoFileName` from the current time, so the
									// crop step can pass the same name along as the "filename"
									// extra.
									fileName = getPhotoFileName();// 用日期简单的命名产生的文件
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
							popupDel.dismiss();
						}
					});
			view.findViewById(R.id.btn_pick_photo).setOnClickListener(
					new View.OnClickListener() {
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
								MUtils.toast(context, "没有SD卡");
							}
							popupDel.dismiss();
						}
					});
			// 取消
			view.findViewById(R.id.btn_cancel_avatar).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popupDel.dismiss();
						}
					});

			// 设置好参数之后再show
			popupDel = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// A non-null background together with `setFocusable(true)` lets an outside touch or
			// the back key close the popup.
			popupDel.setBackgroundDrawable(new BitmapDrawable());
			popupDel.setFocusable(true);
			popupDel.setAnimationStyle(R.style.chose_locamenu_anim_style);
		}
		popupDel.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/***
	 * 
	 * 照片的命名
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is literal text, so names look like IMG_yyyyMMdd_HHmmss.jpg; two
		// captures in the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 
	 * 获取直接使用照相机的intent函数
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// With `EXTRA_OUTPUT` the camera writes the full image to this file URI instead of
		// returning a thumbnail in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/***
	 * Activity完成后的回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 21 comes from `GetProActivity`; photo results are handled only under
		// `RESULT_OK`.
		if (resultCode == 21) {
			switch (requestCode) {
			case REQUEST_SORT_PROC:
				if (data != null) {
					prostr = data.getStringExtra("pro");
					citystr = data.getStringExtra("city");
					tv_procity.setText(prostr + " "+ citystr);
				}
				break;
			}
		} else if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PIC_REQUEST_CODE_SELECT_CAMERA:
				try {
					Uri uri = Uri.fromFile(mCurrentPhotoFile);
					try {
						IntentFilter intentFilter = new IntentFilter(
								Intent.ACTION_MEDIA_SCANNER_STARTED);
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
						intentFilter.addDataScheme("file");
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Intent intent = getCropImageIntent(uri);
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
			case PIC_Select_CODE_ImageFromLoacal:
				// The gallery URI is first resolved through the content resolver to a file path
				// and display name. When that yields nothing, the URI's own path is used as the
				// file.
				Uri uri = data.getData();
				boolean isSDCard;
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME }, null,
						null, null);
				if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
					isSDCard = false;
					fileName = cursor.getString(1);
					mCurrentPhotoFile = new File(cursor.getString(0));
				} else { // 从sd卡中读取的
					isSDCard = true;
					MUtils.toast(this, "该文件不存在!");
				}
				if (cursor != null)
					cursor.close();
				if (isSDCard) {
					mCurrentPhotoFile = new File(uri.getEncodedPath());
					// The name keeps its leading slash: a path "/a/b.jpg" gives "/b.jpg".
					fileName = uri.getEncodedPath().substring(
							uri.getEncodedPath().lastIndexOf("/"));
				}
				// Only an existing file is passed to the crop activity; otherwise the user sees
				// "file does not exist".
				if (mCurrentPhotoFile.exists()) {
					Uri uriphot = Uri.fromFile(mCurrentPhotoFile);
					try {
						IntentFilter intentFilter = new IntentFilter(
								Intent.ACTION_MEDIA_SCANNER_STARTED);
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
						intentFilter.addDataScheme("file");
						intentFilter
								.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Intent intent = getCropImageIntent(uriphot);
						intent.putExtra("filename", fileName);
						if (intent != null) {
							startActivityForResult(intent,
									PIC_REQUEST_CODE_WITH_DATA);
						}
					} catch (RuntimeException e) {
						MUtils.toast(context, "获取图片异常，请重新尝试。");
					}
				} else {
					MUtils.toast(this, "该文件不存在!");
				}
				break;
			case PIC_REQUEST_CODE_WITH_DATA: // 取得裁剪后的缩略图
				// The bitmap arrives inline because `getCropImageIntent` sets "return-data" to
				// true; it is 320×320 at most.
				Bitmap bmap = data.getParcelableExtra("data");
				if(photoTarget == 0){
					// The encoded string is kept for the next `Save`; the image view shows the
					// bitmap right away.
					phontonstr=ImageUtils.bitmap2String(bmap);
					phonimg.setImageBitmap(bmap);
				}else{
					sfzstr=ImageUtils.bitmap2String(bmap);
					img_sfz.setImageBitmap(bmap);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 
	 * @param photoUri
	 *            要截取的图片的Uri
	 * @return 启动截图的意图
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// Asks the system crop activity for a 1:1 crop scaled to 320×320 and returned inside the
		// result intent rather than written to a file.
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
	public void doClick(View view){
		switch (view.getId()) {
		case R.id.person_head_lbtn:
			slidingMenuView.snapToScreen(0);
			break;
		case R.id.percon_head_rbtn:
			// The first press copies the labels into the edit fields and enters edit mode; the
			// next press sends the edited text plus any new images and location through `Save`.
			if(flag == 0){
				btn_rbtn.setText("保存");
				edtname.setVisibility(View.VISIBLE);
				edthuowubj.setVisibility(View.VISIBLE);
				tv_name.setVisibility(View.GONE);
				tv_zy.setVisibility(View.GONE);
				edtname.setText(tv_name.getText().toString());
				edthuowubj.setText(tv_zy.getText().toString());
				flag = 1;
			}else{
				Save(edtname.getText().toString(), edthuowubj.getText()
						.toString(), phontonstr, sfzstr, prostr, citystr);
			}
			break;
		case R.id.rphonton:
			// `photoTarget` must be set before the popup opens, because the crop result reads it
			// later to pick the image view.
			if(flag == 1){
				photoTarget=0;
				NetAide.closeKeyboard(PersonCenterActivity.this);
				if (popupDel != null && popupDel.isShowing()) {
					popupDel.dismiss();
				}
				initPopupWindow(view);
			}
			break;
		case R.id.rsfz:
			// Same flow as the avatar row, but the cropped image goes to the ID image view.
			if(flag == 1){
				photoTarget=1;
				NetAide.closeKeyboard(PersonCenterActivity.this);
				if (popupDel != null && popupDel.isShowing()) {
					popupDel.dismiss();
				}
				initPopupWindow(view);
			}
			break;
		case R.id.ry_shengshi:
			// The chosen province and city come back through `onActivityResult` under result code
			// 21.
			if(flag == 1){
				MUtils.startActivityForResult(PersonCenterActivity.this,
						GetProActivity.class, REQUEST_SORT_PROC);
			}
			break;
		}
	}
}
