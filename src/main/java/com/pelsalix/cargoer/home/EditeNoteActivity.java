/*
 * Lets the user edit an existing resume record passed in through the "sizble" intent extra, then
 * posts the edited record to the server. initViews prefills the fields from that record. doClick
 * opens a photo popup or chooser screens, and onActivityResult writes what they return back into
 * the fields. For photos, the camera or gallery result is sent to the system crop screen, and the
 * cropped bitmap goes into the slot chosen by flag. Publishing first checks the fields in a fixed
 * order, then posts from a worker thread, and handler reports the outcome on the UI thread.
 */
package com.pelsalix.cargoer.home;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.GetCheTypeActivity;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.been.NoteDetailbeen;
import com.pelsalix.cargoer.config.Global;
import com.pelsalix.cargoer.util.ImageUtils;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.Md5;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.NetAide.HttpArgs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**编辑简历*******/
public class EditeNoteActivity extends Activity {
	/**
	 * Alias of this, used inside the anonymous listeners, the worker thread and the handler, where
	 * this would mean the inner object.
	 */
	private final Activity context = this;
	private ImageView img_001;// 驾驶证照片
	private ImageView img_000;// 个人头像
	/**
	 * Holds either the image value taken from noteDetailbeen or a string made by
	 * ImageUtils.bitmap2String after a crop; it is sent unchanged as my_img.
	 */
	private String img_000_str;// 头像字符串
	/**
	 * Same as img_000_str, but for the licence photo sent as driv_img.
	 */
	private String img_001_str;// 证件照字符串
	private TextView name;
	private TextView tv_phone;
	private TextView tv_expect_type;
	private TextView tv_place;
	private TextView tv_salary;
	private TextView tv_self_say;

	protected PopupWindow popupDel;

	/**
	 * 用来标识请求照相功能的activity
	 */
	private static final int PIC_REQUEST_CODE_SELECT_CAMERA = 2;//调用照相机
	/**
	 * 用来标识请求裁剪的activity
	 */
	private static final int PIC_REQUEST_CODE_WITH_DATA = 1;//调用系统剪切
	/**
	 * 用来标识请求本地相册的activity
	 */
	private static final int PIC_Select_CODE_ImageFromLoacal = 3;

	/**
	 * Computed once when the class loads; the camera writes its output file into this directory.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	/**
	 * Set just before the camera starts or after a gallery lookup, and read back in
	 * onActivityResult to build the crop Uri.
	 */
	private File mCurrentPhotoFile;
	private String fileName;
	private final int DRIV_TYPE_REQUEST_CODE = 0x3243;

	private final int TYPE_EXPECT_REQUEST_CODE = 0x1021;
	private final int AREA_EXPECT_REQUEST_CODE = 0x3289;
	private final int SALARY_EXPECT_REQUEST_CODE = 0x5421;

	/**
	 * Selects which image slot receives the cropped bitmap: 0 is the avatar, 1 is the licence; it
	 * is set in doClick before the popup opens.
	 */
	private int flag;

	private List<TextView> NOT_NULL;

	/**
	 * Machinery mode changes the type label, the chooser used, the empty-type message, and the
	 * ftype/mtype values that are posted.
	 */
	private boolean isMechine;
	private NoteDetailbeen noteDetailbeen;

	/**机械，期望工作类型**/
	public static final String[] MECAINE_POSITIONS={"挖掘机驾驶员","装载机驾驶员","推土机驾驶员","压路机驾驶员","摊铺机驾驶员",
													 "平地机驾驶员","铣刨机驾驶员","旋挖机驾驶员","机修工 ","钣金工","喷漆工","电工","钳工","液压工","其他"};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edite_note);
		NetAide.hideKeyboard(context);
		initViews();
	}

	/**
	 * Reads both extras before the views; if "sizble" is absent, every field starts empty and both
	 * image strings stay null.
	 */
	private final void initViews() {
		isMechine = getIntent().getBooleanExtra("isMechine", false);
		noteDetailbeen = (NoteDetailbeen) getIntent().getSerializableExtra("sizble");
		if(isMechine){
			((TextView)findViewById(R.id.qiwlx)).setText("期望类型");
		}
		img_001 = (ImageView) findViewById(R.id.img_001);
		img_000 = (ImageView) findViewById(R.id.img_000);

		name = (TextView) findViewById(R.id.name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_expect_type = (TextView) findViewById(R.id.tv_expect_type);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_salary = (TextView) findViewById(R.id.tv_salary);
		tv_self_say = (TextView) findViewById(R.id.tv_self_say);

		if (noteDetailbeen != null) {
			NetAide.setAsyncImage(img_000, noteDetailbeen.getMy_img());
			NetAide.setAsyncImage(img_001, noteDetailbeen.getDriv_img());
			img_000_str = noteDetailbeen.getMy_img();
			img_001_str = noteDetailbeen.getDriv_img();
			name.setText(noteDetailbeen.getRealname());
			tv_phone.setText(noteDetailbeen.getMobile());
			tv_place.setText(noteDetailbeen.getCity());
			tv_salary.setText(noteDetailbeen.getSalary());
			tv_self_say.setText(noteDetailbeen.getComment());
			
			// In machinery mode ftypes is fixed and only stype is shown; otherwise the two are
			// joined, so ftype "A" and stype "B" display as "AB".
			if(isMechine){
				ftypes="机械";
				stypes=noteDetailbeen.getStype();
				tv_expect_type.setText(stypes);
			}else{
				ftypes=noteDetailbeen.getFtype();
				stypes=noteDetailbeen.getStype();
				tv_expect_type.setText(ftypes + stypes);
			}
			
		}

	}

	// 照片选择框
	private final void initPopupWindow(View v) {
		// The popup is built once and then reused; flag is read only when a result returns, so
		// reusing the popup is fine for both image buttons.
		if (popupDel == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.resume_popupwindow_uploadp, null);
			view.findViewById(R.id.btn_take_photo).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The camera output goes to external storage, so the camera is only
						// started when storage is mounted.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							PHOTO_DIR.mkdirs();// 创建照片的存储目录
							// The name has second precision, so two shots taken in the same second
							// get the same file name.
							fileName = getPhotoFileName();// 给新照的照片文件命名
							mCurrentPhotoFile = new File(PHOTO_DIR, fileName);
							// 把文件地址转换成Uri格式
							startActivityForResult(getTakePickIntent(mCurrentPhotoFile), PIC_REQUEST_CODE_SELECT_CAMERA);
						} else {
							MUtils.toast(context, "没有SD卡");
						}
					} catch (ActivityNotFoundException e) {
						MUtils.toast(context, "");
					}
					// Runs on every path, including the exception path, so the popup always closes
					// after the tap.
					popupDel.dismiss();
				}
			});
			view.findViewById(R.id.btn_pick_photo).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Intent intent = new Intent();
						// 调用系统相册选择照片
						intent.setType("image/*");
						// The chosen content Uri comes back under PIC_Select_CODE_ImageFromLoacal.
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, PIC_Select_CODE_ImageFromLoacal);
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
			popupDel = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// A background drawable together with focusable lets outside touches and Back close
			// the popup.
			popupDel.setBackgroundDrawable(new BitmapDrawable());
			popupDel.setFocusable(true);
			popupDel.setAnimationStyle(R.style.chose_locamenu_anim_style);
		}
		// Anchored to the bottom of the window that holds v.
		popupDel.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 装配到相机Intent中去的Extra
	 * 
	 * @param photoFile
	 * @return
	 */
	public static Intent getTakePickIntent(File photoFile) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// With EXTRA_OUTPUT set, the image is saved to photoFile, so the result handler reads
		// mCurrentPhotoFile instead of the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		return intent;
	}

	/**
	 * 用当前时间给取得的图片命名
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Quoting IMG keeps it literal, giving names like IMG_yyyyMMdd_HHmmss.jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.machined_head_lbtn:
			this.finish();
			break;
		case R.id.machine_head_rbtn:

			// Checks run in display order; the first empty field shows its toast and stops, and
			// only a fully filled form reaches publishInfo.
			if (TextUtils.isEmpty(img_000_str)) {
				MUtils.toast(context, "请添加个人照片");
			} else if (TextUtils.isEmpty(img_001_str)) {
				MUtils.toast(context, "请添加证照相片");
			} else if (TextUtils.isEmpty(name.getText().toString())) {
				MUtils.toast(context, "请输入姓名");
			} else if (TextUtils.isEmpty(tv_phone.getText().toString())) {
				MUtils.toast(context, "请输入手机号码");
			} else if (TextUtils.isEmpty(tv_expect_type.getText().toString())) {
				if(isMechine){
					MUtils.toast(context, "请选择期望类型");
				}else{
					MUtils.toast(context, "请选择期望车型");
				}
			} else if (TextUtils.isEmpty(tv_place.getText().toString())) {
				MUtils.toast(context, "请选择期望地区");
			} else if (TextUtils.isEmpty(tv_salary.getText().toString())) {
				MUtils.toast(context, "请选择期望薪资");
			} else if (TextUtils.isEmpty(tv_self_say.getText().toString())) {
				MUtils.toast(context, "请输入自我评价");
			} else {
				publishInfo();
			}
			break;
		case R.id.btn_img_00:
			// Must be set before the popup so the crop result lands in the avatar slot.
			flag = 0;
			NetAide.closeKeyboard(this);
			// Closes a popup that is already showing before showing it again at the new anchor.
			if (popupDel != null && popupDel.isShowing()) {
				popupDel.dismiss();
			}
			initPopupWindow(v);
			break;
		case R.id.btn_img_01:
			flag = 1;
			NetAide.closeKeyboard(this);
			if (popupDel != null && popupDel.isShowing()) {
				popupDel.dismiss();
			}
			initPopupWindow(v);
			break;
		case R.id.ll_expectcar:
			if(isMechine){
				Intent zpzwintent = new Intent(this, CommonChooseActivity.class);
				// The positions are wrapped in an ArrayList, which is Serializable, so they can
				// travel as an extra.
				zpzwintent.putExtra("strs", arrayToArrayList(MECAINE_POSITIONS));
				zpzwintent.putExtra("title", "招聘职位");
				startActivityForResult(zpzwintent, TYPE_EXPECT_REQUEST_CODE);
			}else{
				// This chooser answers with result code 23, carrying both ftype and stype.
				MUtils.startActivityForResult(this, GetCheTypeActivity.class, TYPE_EXPECT_REQUEST_CODE);
			}
			break;
		case R.id.expect_area:
			MUtils.startActivityForResult(this, GetMutiProActivity.class, AREA_EXPECT_REQUEST_CODE);
			break;
		case R.id.ll_salary:
			Intent salaryintent = new Intent(this, CommonChooseActivity.class);
			 // The salary options are shared with PublishPostionActivity.
			 salaryintent.putExtra("strs",PublishPostionActivity.arrayToArrayList(PublishPostionActivity.SALARY));
			 salaryintent.putExtra("title", "期望薪资");
			 startActivityForResult(salaryintent,SALARY_EXPECT_REQUEST_CODE);
				
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing, and shows no message, when the network is unavailable; otherwise it shows a
	 * progress dialog that the handler later dismisses.
	 */
	private final void publishInfo() {
		if (NetAide.isNetworkAvailable(context)) {
			MUtils.showPd(context);
			new Thread() {
				public void run() {
					try {

						// skey is derived from this same string, so time and skey must come from
						// one value.
						String currenttime = System.currentTimeMillis() + "";
						HttpArgs ha = new HttpArgs();
						ha.put("m", Global.API);
						ha.put("a", "N10037");
						ha.put("time", currenttime);
						ha.put("skey", Md5.getMD5Str(currenttime));
						ha.put("uid", LoginPreference.getInstance(context).getUid());
						ha.put("id", noteDetailbeen.getId());

						// Machinery records post the fixed ftype with mtype "1"; others post the
						// chosen ftype with "0".
						if(isMechine){
							ha.put("ftype","机械");
							ha.put("stype",stypes);
							ha.put("mtype", "1");
						}else{
							ha.put("ftype", ftypes);
							ha.put("stype", stypes);
							ha.put("mtype", "0");
						}
						

						ha.put("my_img", img_000_str);// 头像
						ha.put("driv_img", img_001_str);// 证照
						ha.put("realname", name.getText().toString());
						ha.put("mobile", tv_phone.getText().toString());
						ha.put("salary", tv_salary.getText().toString());
						ha.put("comment", tv_self_say.getText().toString());
						// Province is always sent empty; the whole area text goes in city.
						ha.put("province", "");
						ha.put("city", tv_place.getText().toString());

						String jsonStr = NetAide.postJSONByPara(ha);
						// Only status 1 counts as success; any other status, a missing key, a
						// non-JSON reply or any thrown exception ends in message -1.
						if (new JSONObject(jsonStr).getInt("status") == 1) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(-1);
						}

					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK and code 23 are handled; a cancelled picker or crop leaves every field
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The crop intent sets "return-data", so the bitmap arrives in the "data" extra rather
			// than in a file.
			case PIC_REQUEST_CODE_WITH_DATA:
				if (data != null) {
					Bitmap bmap = data.getParcelableExtra("data");
					if (flag == 0) {
						img_000_str = ImageUtils.bitmap2String(bmap); // 字符串
						img_000.setImageBitmap(bmap);
						img_000.setVisibility(View.VISIBLE);
					} else if (flag == 1) {
						img_001_str = ImageUtils.bitmap2String(bmap);// 字符串
						img_001.setImageBitmap(bmap);
						img_001.setVisibility(View.VISIBLE);
					}
				} else {
					MUtils.toast(context, "对不起,获取图片失败!");
				}
				break;
			// Sends the photo the camera saved to mCurrentPhotoFile to crop; the crop result comes
			// back as PIC_REQUEST_CODE_WITH_DATA.
			case PIC_REQUEST_CODE_SELECT_CAMERA:
				try {
					Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
					try {
						IntentFilter intentFilter = new IntentFilter(
								Intent.ACTION_MEDIA_SCANNER_STARTED);
						intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
						intentFilter.addDataScheme("file");
						intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Intent intent = getCropImageIntent(fileUri);
						intent.putExtra("filename", fileName);
						if (intent != null) {
							startActivityForResult(intent, PIC_REQUEST_CODE_WITH_DATA);
						}
					} catch (RuntimeException e) {
						MUtils.toast(context, "获取图片异常，请重新尝试。");
					}
				} catch (Exception e) {
					MUtils.toast(context, "获取图片异常，请重新尝试。");
				}
				break;
			case PIC_Select_CODE_ImageFromLoacal:

				// Looks up the file path and display name through MediaStore; if no path is found,
				// it falls back to the Uri's own encoded path.
				Uri uri = data.getData();
				boolean isSDCard = true;
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME }, null, null, null);
				if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
					isSDCard = false;
					fileName = cursor.getString(1);
					mCurrentPhotoFile = new File(cursor.getString(0));
				} else {
					MUtils.toast(context, "该文件不存在!");
				}
				if (cursor != null)
					cursor.close();

				if (isSDCard) {
					// 查询不到时，直接用uri的路径构造文件
					mCurrentPhotoFile = new File(uri.getEncodedPath());
					// The substring keeps the leading slash, so "/x/y.jpg" gives "/y.jpg".
					fileName = uri.getEncodedPath().substring(uri.getEncodedPath().lastIndexOf("/"));
				}

				// Crop is started only when the resolved file exists on disk.
				if (mCurrentPhotoFile.exists()) {
					// 文件存在，修剪之
					Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
					try {
						IntentFilter intentFilter = new IntentFilter(
								Intent.ACTION_MEDIA_SCANNER_STARTED);
						intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
						intentFilter.addDataScheme("file");
						intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Intent intent = getCropImageIntent(fileUri);
						intent.putExtra("filename", fileName);
						if (intent != null) {
							startActivityForResult(intent, PIC_REQUEST_CODE_WITH_DATA);
						}
					} catch (RuntimeException e) {
						MUtils.toast(context, "获取图片异常，请重新尝试。");
					}

				} else {
					MUtils.toast(context, "该文件不存在!");
				}
				break;

			case TYPE_EXPECT_REQUEST_CODE:
				// The machinery chooser answers RESULT_OK with "value"; only stypes changes and
				// ftypes keeps its earlier value.
				stypes = data.getStringExtra("value");
				tv_expect_type.setText(stypes);
				break;
			case AREA_EXPECT_REQUEST_CODE:
				tv_place.setText(data.getStringExtra("value"));
				break;
			case SALARY_EXPECT_REQUEST_CODE:
				tv_salary.setText(data.getStringExtra("value"));
				break;

			}
		}else if (resultCode == 23) {
			switch (requestCode) {
			case TYPE_EXPECT_REQUEST_CODE:
				ftypes = data.getStringExtra("ftype");
				stypes = data.getStringExtra("stype");
				tv_expect_type.setText(ftypes + stypes);
				break;
			}
		}
	}

	/**
	 * 调用系统裁剪
	 * 
	 * @param photoUri
	 * @return
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// Asks for a 1:1 crop scaled to 320 by 320, returned inline in the result.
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
	 * Copies the elements in order; an empty argument list gives an empty list.
	 */
	public static <T> ArrayList<T> arrayToArrayList(T...datas){
		ArrayList<T> als=new ArrayList<T>();
		for(T data:datas){
			als.add(data);
		}
		return als;
	}
	

	/**
	 * Both start empty, so publishing before any type is chosen sends empty strings.
	 */
	private String ftypes="";
	private String stypes="";
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread; 0
	 * closes the screen, while -1 keeps it open so the user can retry.
	 */
	private final Handler handler = new Handler() {
		@Override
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
			}
		}
	};
}
