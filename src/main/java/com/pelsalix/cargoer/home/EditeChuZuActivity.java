/*
 * Loads a serializable detail record from the launching intent into an edit form, lets the user
 * change type, area and a year-month date, gather up to ten cropped photos, and submit everything
 * in one background call. Photos go from the bottom popup to the camera or the gallery, then
 * through onActivityResult to a crop activity, whose returned bitmap is encoded into the first
 * empty img_Nstr slot. fileName and mCurrentPhotoFile carry the chosen file from the launch step
 * to the result step. uploadResult is written on a worker thread and read by the handler after
 * message 0 arrives.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EditeChuZuActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult; onActivityResult first branches on the result code
     * and only then checks which of these it matches.
     */
    private static final int PIC_REQUEST_CODE_WITH_DATA = 1;// 截图
    private static final int PIC_REQUEST_CODE_SELECT_CAMERA = 2;// 拍照图片
    private static final int PIC_Select_CODE_ImageFromLoacal = 3; // 本地图片
    private static final int REQUEST_SORT_TYPE = 4; //选择类型
    private static final int REQUEST_SORT_PROC = 5; //选择地区
    /**
     * Resolved once, when the class loads; camera photos are written into this directory under a
     * timestamp name.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * The ten image slots hold encoded bitmaps and are filled strictly in order 1 to 10, so a null
     * slot means every later slot is also null.
     */
    private String img_1str, img_2str, img_3str, img_4str, img_5str, img_6str, img_7str, img_8str, img_9str, img_10str, prostr, citystr, stypestr, tick_str;
    /**
     * Nothing in this class reassigns it, so every submit sends this value.
     */
    private String ftypestr = "机械";

    private String uploadResult;
    protected PopupWindow popupDel;
    private Context context = this;
    /**
     * Set either when the camera is launched or when a gallery result is resolved; read later to
     * build the crop input URI.
     */
    private File mCurrentPhotoFile;
    private String fileName;

    private ArrayList<String> strlist = null;
    private TextView type_machine, area_machine, tick_machine, text_button;
    private EditText time_machine, price_machine, people_machine, beiz_edt;
    private ImageView img_1, img_2, img_3, img_4, img_5, img_6, img_7, img_8, img_9, img_10;
    private ChushouDetailbeen chushoudetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_chu_zu);
        initView();
    }

    private void initView() {
        // When the "sizble" extra is absent the reference stays null, the prefill block below is
        // skipped and the form starts blank.
        chushoudetail = (ChushouDetailbeen) getIntent().getSerializableExtra("sizble");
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

        if (chushoudetail != null) {

            stypestr = chushoudetail.getStype();
            prostr = chushoudetail.getProvince();
            citystr = chushoudetail.getCity();
            // The stored buy time is kept as given and shown unchanged; only a new pick from the
            // date dialog reformats it.
            tick_str = chushoudetail.getBuytime();
            price_machine.setText(chushoudetail.getPrice());
            people_machine.setText(chushoudetail.getContact());
            beiz_edt.setText(chushoudetail.getRemark());

            // Province and city are joined with no separator here, while a new area pick joins
            // them with a space.
            area_machine.setText(prostr + citystr);
            type_machine.setText(stypestr);
            time_machine.setText(chushoudetail.getWorktime());
            tick_machine.setText(tick_str);

        }
    }


    /*弹出框 */
    private final void initPopupWindow(View v) {
        // The popup is built and wired once, then reused on later calls, so its listeners always
        // act on the current field values.
        if (popupDel == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.resume_popupwindow_uploadp, null);
            contentView.findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        String status = Environment.getExternalStorageState();
                        if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
                            // Creates the directory when it is missing so the camera app has
                            // somewhere to write the file.
                            PHOTO_DIR.mkdirs();// 创建照片的存储目录
                            // Both values are kept in fields because the camera result carries no
                            // path; the PIC_REQUEST_CODE_SELECT_CAMERA branch rebuilds the crop
                            // input from mCurrentPhotoFile.
                            fileName = getPhotoFileName();
                            mCurrentPhotoFile = new File(PHOTO_DIR, fileName);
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
            contentView.findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String status = Environment.getExternalStorageState();
                    if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
                        Intent intent = new Intent();
                        intent.setType("image/*");//设置类型是所有图片类型
                        // The picker returns a content URI, which the
                        // PIC_Select_CODE_ImageFromLoacal branch turns into a file path.
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, PIC_Select_CODE_ImageFromLoacal);
                    } else {
                        MUtils.toast(context, "没有SD卡");
                    }
                    popupDel.dismiss();
                }
            });

            contentView.findViewById(R.id.btn_cancel_avatar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupDel.dismiss();
                }
            });

            // The panel spans the screen bottom.
            popupDel = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            popupDel.setBackgroundDrawable(new BitmapDrawable());// 点击周围消失
            popupDel.setFocusable(true);// 有点击监听
            popupDel.setAnimationStyle(R.style.chose_locamenu_anim_style);
        }
        // Anchors to the window holding v and pins the panel to the bottom edge with zero offsets.
        popupDel.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /***
     * 使用系统当前日期加以调整作为照片的名称
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, so names look like IMG_ plus eight date digits, an
        // underscore and six 24-hour time digits; two captures within the same second get the same
        // name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");//当前系统时间
        return dateFormat.format(date) + ".jpg";
    }

    public static Intent getTakePickIntent(File photoFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        return intent;
    }


    /**
     * Passed to showDialog from the tick_ll click; onCreateDialog maps it to the date picker.
     */
    private static final int DATE_PICKER_ID = 3;
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // 参数一是目前处于日期对话框的视图，后面是依次年月日
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, hence the +1, and no zero padding is added: monthOfYear 0
            // with dayOfMonth 5 gives a value ending in "-1-5", while the label shows only year
            // and month.
            tick_str = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            tick_machine.setText(year + "年" + (monthOfYear + 1) + "月");
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than DATE_PICKER_ID returns null.
        Dialog dialog = null;
        switch (id) {
            case DATE_PICKER_ID:
                // Seeds the picker with the current year, month and day.
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int date = cal.get(Calendar.DATE);
                dialog = new DatePickerDialog(context, onDateSetListener, year, month, date);
                break;
        }
        return dialog;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes 21, 22 and 23 come back from the choosing screens; each is accepted only
        // together with its matching request code, and other pairs fall through with no effect.
        if (resultCode == 22) {
            if (requestCode == REQUEST_SORT_PROC) {
                if (data != null) {
                    prostr = data.getStringExtra("pro");
                    citystr = data.getStringExtra("city");
                    // The city follows the province after one space, matching what the user picked
                    // on the area screen.
                    area_machine.setText(prostr + " " + citystr);
                }
            }
        } else if (resultCode == 21) {
            if (requestCode == REQUEST_SORT_TYPE) {
                if (data != null) {
                    stypestr = data.getStringExtra("typortic");
                    type_machine.setText(stypestr);
                }
            }
        } else if (resultCode == 23) {
            if (requestCode == 6) {
                if (data != null) {
                    // The date text comes back under the same "typortic" key that the type picker
                    // uses.
                    tick_str = data.getStringExtra("typortic");
                    tick_machine.setText(tick_str);
                }
            }
        } else if (resultCode == RESULT_OK) {// 返回截图需要的结果
            switch (requestCode) {
                case PIC_Select_CODE_ImageFromLoacal:
                    Uri uri = data.getData();
                    boolean isSDCard = true;
                    // 如果是标准Uri
                    Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME }, null, null, null);
                    // Success needs a cursor, a first row and a non-null path; only then are the
                    // name and file taken from the provider.
                    if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                        isSDCard = false;
                        fileName = cursor.getString(1);
                        mCurrentPhotoFile = new File(cursor.getString(0));
                    } else {
                        MUtils.toast(context, "该文件不存在!");
                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursor != null)
                        cursor.close();
                    // Fallback when the provider gave no path: the URI's encoded path is used
                    // directly as a file path, and the name keeps its leading slash, so
                    // "/storage/x/a.jpg" yields "/a.jpg".
                    if (isSDCard) {//如果用SDCARD路径读取文件
                        mCurrentPhotoFile = new File(uri.getEncodedPath());
                        fileName = uri.getEncodedPath().substring(uri.getEncodedPath().lastIndexOf("/"));
                    }
                    // Only a file that exists on disk is sent on to cropping; otherwise the user
                    // sees a toast and nothing else happens.
                    if (mCurrentPhotoFile.exists()) {
                        Uri inputUri = Uri.fromFile(mCurrentPhotoFile);
                        try {
                            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
                            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                            intentFilter.addDataScheme("file");
                            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            // The crop result returns under PIC_REQUEST_CODE_WITH_DATA and is
                            // handled by the slot-filling branch below.
                            Intent intent = getCropImageIntent(inputUri);
                            intent.putExtra("filename", fileName);
                            if (intent != null) {
                                startActivityForResult(intent, PIC_REQUEST_CODE_WITH_DATA);
                            }
                        } catch (RuntimeException ee) {
                            MUtils.toast(context, "获取图片异常，请重新尝试。");
                        }
                    } else {
                        MUtils.toast(context, "该文件不存在!");

                    }
                    break;
                case PIC_REQUEST_CODE_WITH_DATA:
                    // The cropped bitmap arrives in the "data" extra because getCropImageIntent
                    // sets return-data to true.
                    Bitmap bmap = data.getParcelableExtra("data");
                    // Checks from slot 9 down and fills the slot after the highest filled one;
                    // with slots 1 to 3 filled the first match is img_3str, so slot 4 is filled
                    // next, and with none filled slot 1 is used.
                    if (img_9str != null) {
                        img_10str = ImageUtils.bitmap2String(bmap);
                        img_10.setImageBitmap(bmap);
                        // Only filling the tenth slot hides text_button, since no more photos can
                        // be added.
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
                        // The inner catch handles a missing crop activity; the outer one covers
                        // failures while building the URI from the stored file.
                        Uri inputUri = Uri.fromFile(mCurrentPhotoFile);
                        try {
                            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
                            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                            intentFilter.addDataScheme("file");
                            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Intent intent = getCropImageIntent(inputUri);
                            intent.putExtra("filename", fileName);
                            if (intent != null) {
                                startActivityForResult(intent, PIC_REQUEST_CODE_WITH_DATA);
                            }
                        } catch (RuntimeException ee) {
                            MUtils.toast(context, "获取图片异常，请重新尝试。");
                        }

                    } catch (Exception e) {
                        MUtils.toast(context, "获取图片异常，请重新尝试。");
                    }
                    break;
            }
        }
        // Passed on for every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 构造截图intent
     */
    public static Intent getCropImageIntent(Uri photoUri) {
        // Asks for a square 1:1 crop scaled to 320 by 320 pixels and returned in the result
        // extras, not written to a file.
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
     * Returns the text after the last dot, or null when there is no dot or the dot is last:
     * "a.jpg" gives "jpg", while "a." and "a" give null.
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

    /*
     * 上传数据
     * */
    private void getSendData(final String id, final String img_1strs, final String img_2strs, final String img_3strs, final String img_4strs, final String img_5strs, final String img_6strs, final String img_7strs, final String img_8strs, final String img_9strs, final String img_10strs, final String prostrs, final String citystrs, final String ftypestrs, final String stypestrs, final String tick_strs, final String time_strs, final String price_machines, final String people_machines, final String beiz_edts, final String uid) {
        // Without a network connection nothing is started and a dialog is shown instead.
        if (Utils.isNetworkAvailable(this)) {
            Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
            NetAide.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Runs on the worker thread; if the call throws, uploadResult keeps its
                        // earlier value, which is null before the first upload.
                        uploadResult = service.upLeaseData(id, img_1strs, img_2strs, img_3strs, img_4strs, img_5strs, img_6strs, img_7strs, img_8strs, img_9strs, img_10strs, prostrs, citystrs, ftypestrs, stypestrs, tick_strs, time_strs, price_machines, people_machines, beiz_edts, uid);
                    } catch (Exception e) {
                        Log.e("EditeChuZuActivity", e.getMessage(), e);
                    }
                    // Sent whether or not the call succeeded, so the handler always reports an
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
     * Created during activity construction, so this Handler is bound to the main thread's looper
     * and handleMessage can touch views and finish the activity.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 上传结果
                    // Only the exact string "1" counts as success and closes the screen; null or
                    // any other value shows the failure toast and keeps the form open.
                    if ("1".equals(uploadResult)) {
                        MUtils.toast(context, "修改成功！");
                        finish();
                    } else {
                        MUtils.toast(context, "修改失败！");
                    }
                    break;
            }
        }
    };

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.machined_head_lbtn:
                finish();
                break;
            case R.id.machine_head_rbtn:
                // At least the first photo is required; later slots are sent as they are, null
                // when empty.
                if (img_1str != null) {
                    // The record's id is taken from the intent extra read in initView.
                    String id = chushoudetail.getId();
                    String uid = LoginPreference.getInstance(context).getUid();
                    // Text fields are read at submit time, while type, area and date come from the
                    // fields updated by the pickers.
                    getSendData(id, img_1str, img_2str, img_3str, img_4str, img_5str, img_6str, img_7str, img_8str, img_9str, img_10str, prostr, citystr, ftypestr, stypestr, tick_str, time_machine.getText().toString(), price_machine.getText().toString(), people_machine.getText().toString(), beiz_edt.getText().toString(), uid);
                } else {
                    MUtils.toast(context, "请最少上传一张照片");
                }
                break;
            case R.id.img_10://上传图片
                // Once the tenth slot is filled, no further picker is offered.
                if (!TextUtils.isEmpty(img_10str)) {
                    MUtils.toast(context, "最多只能上传十张图片");
                    return;
                }
                // Closes the soft keyboard and any popup already on screen before the shared popup
                // is shown again.
                NetAide.closeKeyboard(this);
                if (popupDel != null && popupDel.isShowing()) {
                    popupDel.dismiss();
                }
                initPopupWindow(view);
                break;

            case R.id.type_ll:
                //选择类型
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
                Bundle bundle = new Bundle();
                bundle.putString("str", "type");
                bundle.putStringArrayList("list", strlist);
                MUtils.startActivityForResult(this, ChooseMachineActivity.class, bundle, REQUEST_SORT_TYPE);
                break;
            case R.id.area_ll:
                //选择地区
                Bundle areaBundle = new Bundle();
                areaBundle.putString("str", "area");
                MUtils.startActivityForResult(this, ChooseMachineActivity.class, areaBundle, REQUEST_SORT_PROC);
                break;
            case R.id.tick_ll:
                // showDialog builds the dialog through onCreateDialog only on first use and reuses
                // it afterwards, so its start date is fixed on the first open.
                showDialog(DATE_PICKER_ID);
                break;
        }
    }
}
