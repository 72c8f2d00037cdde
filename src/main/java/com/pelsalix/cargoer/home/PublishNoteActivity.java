/*
 * Collects a job-seeker posting (personal photo, certificate photo, name, phone, expected
 * position, area, salary and self-evaluation) and submits it to the server. doClick handles taps.
 * The two photo buttons record which slot they fill in flag, then open a popup that starts the
 * camera or a gallery picker. onActivityResult sends either image into a square crop and stores
 * the returned bitmap as an encoded string. Chooser screens return values into the text views.
 * Send checks every field, then publishInfo posts on a worker thread and reports back through
 * handler on the main thread.
 */
package com.pelsalix.cargoer.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.util.ImageUtils;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.Md5;
import com.pelsalix.cargoer.util.NetAide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PublishNoteActivity extends Activity {
	private ImageView img_001, img_000;
	/**
	 * Read from the "isMechine" intent extra, default false; it picks the position list shown and
	 * how the position is split into ftype/stype/mtype when posting.
	 */
	private boolean isMechine;
	/**
	 * Encoded forms of the cropped bitmaps; set only when a crop result arrives, and both must be
	 * non-empty before send proceeds.
	 */
	private String img_000_str, img_001_str;
	private TextView name, tv_phone, tv_expect_type, tv_place, tv_salary, tv_self_say;

	private final Activity context = this;
	/**
	 * Options offered by the position chooser when isMechine is false; converted to an ArrayList
	 * and passed under "strs".
	 */
	private final String[] DRIVER_TYPE = new String[] { "不限", "货车驾驶员", "客车驾驶员",
			"吊车驾驶员", "油车驾驶员", "自卸车驾驶员", "施救车驾驶员", "重械半挂驾驶员", "重械平板驾驶员",
			"机修工 ", "钣金工", "喷漆工", "电工", "其他" };
	/**
	 * Position options used instead of DRIVER_TYPE when isMechine is true.
	 */
	public static final String[] MECAINE_POSITIONS = new String[] { "挖掘机驾驶员",
			"装载机驾驶员", "推土机驾驶员", "压路机驾驶员", "摊铺机驾驶员", "平地机驾驶员", "铣刨机驾驶员",
			"旋挖机驾驶员", "机修工 ", "钣金工", "喷漆工", "电工", "钳工", "液压工", "其他" };

	/**
	 * Request code for the crop screen; the crop intent asks for return-data, so the bitmap comes
	 * back under the "data" extra.
	 */
	private static final int PIC_REQUEST_CODE_WITH_DATA = 1;// 收到带data数据的回调
	private static final int PIC_REQUEST_CODE_SELECT_CAMERA = 2;// 相机

	private static final int PIC_Select_CODE_ImageFromLoacal = 3;// 本地图片

	private final int DRIV_TYPE_REQUEST_CODE = 0x3243;// 驾驶证类型
	/**
	 * These request codes tell onActivityResult which chooser screen is returning a "value".
	 */
	private final int TYPE_EXPECT_REQUEST_CODE = 0x1021;
	private final int AREA_EXPECT_REQUEST_CODE = 0x3289;
	private final int SALARY_EXPECT_REQUEST_CODE = 0x5421;

	/**
	 * Evaluated once when the class loads; the camera is told to write its full-size image into
	 * this directory.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Shared between the take-photo click and the camera or gallery result, which reads it to
	 * build the crop input URI.
	 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	protected PopupWindow popupDel;
	private String fileName;
	/**
	 * 0 means personal photo, 1 means certificate photo; read when the crop result arrives, so the
	 * button tapped most recently decides which slot receives the image.
	 */
	private int flag;// 判断是不是选择的个人照片

	private List<TextView> NOT_NULL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_note);
		NetAide.hideKeyboard(context);
		initViews();
	}

	private void initViews() {
		isMechine  = getIntent().getBooleanExtra("isMechine", false);
		img_001 = (ImageView) findViewById(R.id.img_001);
		img_000 = (ImageView) findViewById(R.id.img_000);
		name = (TextView) findViewById(R.id.name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_expect_type = (TextView) findViewById(R.id.tv_expect_type);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_salary = (TextView) findViewById(R.id.tv_salary);
		tv_self_say = (TextView) findViewById(R.id.tv_self_say);
		// Name and phone are prefilled from the stored login so the send checks pass unless the
		// user clears them.
		name.setText(LoginPreference.getInstance(context).getMyname());
		tv_phone.setText(LoginPreference.getInstance(context).getUsername());
	}

	/**
	 * 拍照上传设置
	 * 
	 * @param v
	 *            父控件 参照系
	 */
	private final void initPopupWindow(View v) {
		// The popup and its listeners are built once and reused; later calls only show it again at
		// the bottom of the anchor's window.
		if (popupDel == null) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.resume_popupwindow_uploadp, null);
			view.findViewById(R.id.btn_take_photo).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Launch camera to take photo
								if (Environment.getExternalStorageState()
										.equals(Environment.MEDIA_MOUNTED)) {
									// The directory must exist before its file path is handed to
									// the camera app.
									PHOTO_DIR.mkdirs();// 创建照片的存储目录
									// The timestamp name changes once per second, so each new shot
									// normally gets its own file.
									fileName = getPhotoFileName();// 给新照的照片文件命名
									mCurrentPhotoFile = new File(PHOTO_DIR,
											fileName);
									// The camera writes to mCurrentPhotoFile through EXTRA_OUTPUT;
									// its result is then forwarded to the crop screen.
									startActivityForResult(getTakePickIntent(mCurrentPhotoFile),
											PIC_REQUEST_CODE_SELECT_CAMERA);
								} else {
									MUtils.toast(context, "没有SD卡");
								}
							} catch (ActivityNotFoundException e) {
								MUtils.toast(context, "");
							}
							// The popup closes whether or not the camera could be started.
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
								intent.setType("image/*");// 图片
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intent,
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

			popupDel = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Giving the popup a background together with focus lets an outside touch or Back
			// close it.
			popupDel.setBackgroundDrawable(new BitmapDrawable());
			popupDel.setFocusable(true);
			popupDel.setAnimationStyle(R.style.chose_locamenu_anim_style);
		}
		popupDel.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Builds the image-capture intent that saves its output to the given file.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted 'IMG' is a literal, so names look like IMG_ followed by the date, an
		// underscore and the time to the second.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.machined_head_lbtn:
			finish();
			break;
		case R.id.btn_img_00:// 个人照片
			// Set before showing the popup so the later crop result lands in img_000.
			flag = 0;
			NetAide.closeKeyboard(this);
			// Any popup already showing is closed before it is shown again from this anchor.
			if (popupDel != null && popupDel.isShowing())
				popupDel.dismiss();
			initPopupWindow(v);
			break;
		case R.id.btn_img_01:// 证件照片
			// Routes the later crop result into img_001.
			flag = 1;
			NetAide.closeKeyboard(this);
			if (popupDel != null && popupDel.isShowing())
				popupDel.dismiss();
			initPopupWindow(v);
			break;
		case R.id.ll_expectcar:
			// Both branches open the same chooser under the same request code and differ only in
			// the list passed.
			if(isMechine){
				Intent zpzwintent = new Intent(this, CommonChooseActivity.class);
				zpzwintent.putExtra("strs", arrayToArrayList(MECAINE_POSITIONS));
				zpzwintent.putExtra("title", "招聘职位");
				startActivityForResult(zpzwintent, TYPE_EXPECT_REQUEST_CODE);
			}else{
				Intent zpzwintent = new Intent(this, CommonChooseActivity.class);
				zpzwintent.putExtra("strs", arrayToArrayList(DRIVER_TYPE));
				zpzwintent.putExtra("title", "招聘职位");
				startActivityForResult(zpzwintent, TYPE_EXPECT_REQUEST_CODE);
			}
			break;
		case R.id.expect_area://期望地点
			// The area screen returns its choice under "value", handled with
			// AREA_EXPECT_REQUEST_CODE.
			MUtils.startActivityForResult(this, GetMutiProActivity.class,
					AREA_EXPECT_REQUEST_CODE);
			break;
		case R.id.ll_salary:
			Intent salaryintent = new Intent(
					this, CommonChooseActivity.class);
			// Salary options and the list helper come from PublishPostionActivity rather than this
			// class.
			salaryintent.putExtra("strs", PublishPostionActivity.arrayToArrayList(PublishPostionActivity.SALARY));
			salaryintent.putExtra("title", "期望薪资");
			startActivityForResult(salaryintent,SALARY_EXPECT_REQUEST_CODE);
			break;
		case R.id.machine_send:
			// Checks run in form order and stop at the first empty field, so only one prompt shows
			// per tap.
			if(TextUtils.isEmpty(img_000_str)){
				MUtils.toast(context, "请添加个人照片");
				return;
			}else if(TextUtils.isEmpty(img_001_str)){
				MUtils.toast(context, "请添加证照相片");
				return;
			}else if(TextUtils.isEmpty(name.getText().toString())){
				MUtils.toast(context, "请输入姓名");
				return;
			}else if(TextUtils.isEmpty(tv_phone.getText().toString())){
				MUtils.toast(context, "请输入手机号码");
				return;
			}else if(TextUtils.isEmpty(tv_expect_type.getText().toString())){
				MUtils.toast(context, "请选择期望职位");
				return;
			}else if(TextUtils.isEmpty(tv_place.getText().toString())){
				MUtils.toast(context, "请选择期望地区");
				return;
			}else if(TextUtils.isEmpty(tv_salary.getText().toString())){
				MUtils.toast(context, "请选择期望薪资");
				return;
			}else if(TextUtils.isEmpty(tv_self_say.getText().toString())){
				MUtils.toast(context, "请输入自我评价");
				return;
			}
			publishInfo();
			break;

		default:
			break;
		}
	}

	private final void publishInfo() {
		// With no network nothing happens and no progress dialog appears.
		if (NetAide.isNetworkAvailable(context)) {
			MUtils.showPd(context);
			// The request runs off the main thread; the outcome goes back through handler because
			// views may only be touched on the main thread.
			new Thread() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					try {
						//token time
						String currenttime = System.currentTimeMillis() + "";
						NetAide.HttpArgs args = new NetAide.HttpArgs();
						args.put("a", "N10001");
						args.put("m", Global.API);
						args.put("time", currenttime);
						args.put("skey", Md5.getMD5Str(currenttime));
						args.put("uid", LoginPreference.getInstance(context).getUid());
						// For machinery the fixed category goes in ftype and the chosen position
						// in stype with mtype "1"; otherwise the chosen position itself is ftype
						// with mtype "0".
						if(isMechine){
							args.put("ftype", "机械");
							args.put("stype", tv_expect_type.getText().toString());
							args.put("mtype", "1");
						}else{
							args.put("ftype", tv_expect_type.getText().toString());
							args.put("mtype", "0");
						}
						args.put("my_img", img_000_str);
						args.put("driv_img", img_001_str);
						args.put("realname", name.getText().toString());
						args.put("mobile", tv_phone.getText().toString());
						args.put("salary", tv_salary.getText().toString());
						args.put("comment", tv_self_say.getText().toString());
						// Province is sent empty and the whole area text goes into city.
						args.put("province", "");
						args.put("city", tv_place.getText().toString());
						// Only status 1 counts as success; any other status, a parse error or a
						// network exception sends message -1.
						JSONObject jobj = new JSONObject(NetAide.postJSONByPara(args));
						if (jobj.getInt("status") == 1) {
							handler.sendEmptyMessage(0);
						}else{
							handler.sendEmptyMessage(-1);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						e.printStackTrace();
					}

				}
			}.start();
		}
	}

	/**
	 * Last values returned by the position chooser; set by both the RESULT_OK and the code-23
	 * branches.
	 */
	private String ftypes = "", stypes = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK and the chooser's custom code 23 are handled, so a cancelled camera,
		// picker or chooser leaves the form unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PIC_REQUEST_CODE_WITH_DATA:
				if (data != null) {
					// The crop screen returns its 320x320 bitmap here because return-data was
					// requested.
					final Bitmap bmap = data.getParcelableExtra("data");
					if (flag == 0) {
						img_000_str = ImageUtils.bitmap2String(bmap);
						img_000.setImageBitmap(bmap);
						img_000.setVisibility(View.VISIBLE);
					} else if (flag == 1) {
						img_001_str = ImageUtils.bitmap2String(bmap);
						img_001.setImageBitmap(bmap);
						img_001.setVisibility(View.VISIBLE);
					}
				} else {
					MUtils.toast(context, "对不起,获取图片失败!");
				}
				break;
			case PIC_REQUEST_CODE_SELECT_CAMERA: // 拍照路径
				try {
					Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
					Intent intent = null;
					try {
						IntentFilter intentFilter = new IntentFilter(
								Intent.ACTION_MEDIA_SCANNER_STARTED);
						intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
						intentFilter.addDataScheme("file");
						intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						// The full-size camera image is passed to the crop screen, and its name
						// goes along as the "filename" extra.
						intent = getCropImageIntent(fileUri);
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
			case PIC_Select_CODE_ImageFromLoacal:// 选取图片路径
				Uri uri = data.getData();
				// Asks the content resolver for the file path and display name behind the picked
				// URI.
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME }, null, null, null);
				// Stays true when no path could be resolved, and then the URI's own path is used
				// as the file path below.
				boolean isSDCard = true;
				if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
					String url = cursor.getString(0);
					isSDCard = false;
					fileName = cursor.getString(1);
					mCurrentPhotoFile = new File(url);
				}else{
					MUtils.toast(context, "该文件不存在!");
				}
				if (cursor != null)
					cursor.close();
				if (isSDCard) {
					mCurrentPhotoFile = new File(uri.getEncodedPath());
					// The substring keeps the leading slash: "/a/b/c.jpg" gives "/c.jpg".
					fileName = uri.getEncodedPath().substring(
							uri.getEncodedPath().lastIndexOf("/"));
				}
				// Cropping starts only if the resolved file exists on disk.
				if (mCurrentPhotoFile.exists()) {
					Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
					Intent intent = null;
					try {
						IntentFilter intentFilter = new IntentFilter(
								Intent.ACTION_MEDIA_SCANNER_STARTED);
						intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
						intentFilter.addDataScheme("file");
						intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						intent = getCropImageIntent(fileUri);
						intent.putExtra("filename", fileName);
						if (intent != null) {
							startActivityForResult(intent,
									PIC_REQUEST_CODE_WITH_DATA);
						}
					} catch (RuntimeException e) {
						MUtils.toast(context, "获取图片异常，请重新尝试。");
					}
				}else{
					MUtils.toast(context, "该文件不存在!");
				}
				break;
			case TYPE_EXPECT_REQUEST_CODE:
				// A single-level choice comes back under "value" and replaces the position text.
				stypes = data.getStringExtra("value");
				tv_expect_type.setText(stypes);
				break;
			case AREA_EXPECT_REQUEST_CODE:
				tv_place.setText(data.getStringExtra("value"));		
				break;
			case SALARY_EXPECT_REQUEST_CODE:
				tv_salary.setText(data.getStringExtra("value"));		
				break;
			default:
				break;
			}
		} else if(resultCode==23){
			switch (requestCode) {
			case TYPE_EXPECT_REQUEST_CODE:
				ftypes = data.getStringExtra("ftype");
				stypes = data.getStringExtra("stype");
				tv_expect_type.setText(ftypes + stypes);
				break;
			default:
				break;
			}
		}
	}
	
	/** 剪切图片 **/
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
	 * 将 多个元素的数组转化为一个集合
	 */
	public static <T> ArrayList<T> arrayToArrayList(T... array) {
		ArrayList<T> al = new ArrayList<T>();
		for (T t : array) {
			al.add(t);
		}
		return al;
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there; 0 closes the
	 * dialog, confirms and finishes, while -1 closes the dialog and keeps the form open for
	 * another try.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MUtils.dismissProgressDialog();
				MUtils.toast(context, "发布成功!");
				finish();
				break;
			case -1:
				MUtils.dismissProgressDialog();
				MUtils.toast(context, "发布失败!");
				break;
			default:
				break;
			}
		}
	};
}
