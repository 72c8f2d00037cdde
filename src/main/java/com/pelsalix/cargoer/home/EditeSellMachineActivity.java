/*
 * Lets the user edit an existing listing record passed in the "sizble" intent extra, attach up to
 * ten cropped photos, and send the edited record to the server. initView fills the form from that
 * record. Photos come from the camera or a content picker; each goes to a crop activity, and the
 * cropped bitmap is encoded into the next free img_Nstr slot. The type, area and ticket pickers
 * are launched in doClick and answered in onActivityResult. Submit runs service.upData on a
 * background thread, stores the reply in YON, and the main-thread handler reports the outcome.
 */
package com.pelsalix.cargoer.home;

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
import com.pelsalix.cargoer.been.ChushouDetailbeen;
import com.pelsalix.cargoer.util.ImageUtils;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EditeSellMachineActivity extends BaseActivity {
    private Context context = this;
    /**
     * Computed once when the class loads. Camera shots are written here under names from
     * getPhotoFileName.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    /**
     * Created lazily by initPopupWindow on first use, then reused for every later show.
     */
    protected PopupWindow popupDel;
    /**
     * Codes 1 to 3 are for the photo flow and 4 to 6 for the pickers; onActivityResult tells the
     * flows apart by these values.
     */
    private static final int PIC_REQUEST_CODE_WITH_DATA = 1;
    private static final int PIC_REQUEST_CODE_SELECT_CAMERA = 2;
    private static final int PIC_Select_CODE_ImageFromLoacal = 3;
    /**
     * Set just before the camera or crop activity starts and read again when its result arrives,
     * so both fields must be set before that launch.
     */
    private File mCurrentPhotoFile;
    private String fileName;
    private ImageView img_1, img_2, img_3, img_4, img_5, img_6, img_7, img_8, img_9, img_10;
    /**
     * Base64-style encodings from ImageUtils.bitmap2String, filled in order from slot 1. A slot's
     * string being non-null is what marks it as used. These start null even when a record is
     * passed in, so submit needs at least one newly picked image.
     */
    private String img_1str, img_2str, img_3str, img_4str, img_5str, img_6str, img_7str, img_8str,
            img_9str, img_10str;
    private EditText price_machine, people_machine, beiz_edt;
    private TextView type_machine, area_machine, tick_machine, text_button;
    private static final int REQUEST_SORT_TYPE = 0x04;
    private static final int REQUEST_SORT_PROC = 0x05;
    private static final int REQUEST_SORT_TICK = 0x06;
    private ArrayList<String> strlist = null;
    /**
     * ftypestr keeps its initial category value; nothing in this class assigns it again, so upData
     * always gets that value. YON holds the raw server reply read by the handler.
     */
    private String prostr, citystr, ftypestr = "机械" , stypestr, tick_str, YON;
    /**
     * Stays null when the activity is opened without the "sizble" extra; the form then starts
     * empty.
     */
    private ChushouDetailbeen chushoudetail = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_sell_machine);
        initView();
    }

    private void initView() {
        // The extra must be a serialized ChushouDetailbeen, or the cast fails.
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
        price_machine = (EditText) findViewById(R.id.price_machine);
        people_machine = (EditText) findViewById(R.id.people_machine);
        beiz_edt = (EditText) findViewById(R.id.beiz_edt);
        type_machine = (TextView) findViewById(R.id.type_machine);
        area_machine = (TextView) findViewById(R.id.area_machine);
        tick_machine = (TextView) findViewById(R.id.tick_machine);
        text_button = (TextView) findViewById(R.id.text_button);
        // Seeds the picker-backed strings as well as the visible text, so an unchanged field is
        // sent back with its original value.
        if (chushoudetail != null) {
            stypestr = chushoudetail.getStype();
            prostr = chushoudetail.getProvince();
            citystr = chushoudetail.getCity();
            tick_str = chushoudetail.getHas_ticket();
            price_machine.setText(chushoudetail.getPrice());
            people_machine.setText(chushoudetail.getContact());
            beiz_edt.setText(chushoudetail.getRemark());
            // Province and city are joined with no separator here. A newly picked area is shown
            // with a space between them.
            area_machine.setText(prostr + citystr);
            type_machine.setText(stypestr);
            tick_machine.setText(tick_str);
        }
    }


    /**
     * 选择照片方式对话框
     */
    private final void initPopupWindow(View v) {
        if (popupDel == null) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.resume_popupwindow_uploadp, null);
            view.findViewById(R.id.btn_take_photo).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The photo is written to shared external storage, so the camera path is
                        // offered only while that storage is mounted.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            PHOTO_DIR.mkdirs();// 创建照片的存储目录
                            // The name has one-second resolution, so two shots taken in the same
                            // second map to the same file.
                            fileName = getPhotoFileName();
                            mCurrentPhotoFile = new File(PHOTO_DIR, fileName);// 给新照的照片文件命名
                            startActivityForResult(getTakePickIntent(mCurrentPhotoFile),
                                    PIC_REQUEST_CODE_SELECT_CAMERA);
                        } else {
                            MUtils.toast(context, "没有SD卡");
                        }
                    } catch (ActivityNotFoundException e) {
                        MUtils.toast(context, "");
                    }
                    // Runs after both the success and failure branches, so the chooser closes
                    // whatever happens.
                    popupDel.dismiss();
                }
            });

            view.findViewById(R.id.btn_pick_photo).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The picker path needs no file on external storage, but it is still refused
                    // when storage is not mounted.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Intent intent = new Intent();
                        /* 开启Pictures画面Type设定为image */
                        intent.setType("image/*");
                        /* 使用Intent.ACTION_GET_CONTENT这个Action */
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        /* 取得相片后返回本画面 */
                        startActivityForResult(intent,
                                PIC_Select_CODE_ImageFromLoacal);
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

            popupDel = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // With a background and focus set, the popup can take focus, which lets it close on an
            // outside touch or the back key.
            popupDel.setBackgroundDrawable(new BitmapDrawable());

            popupDel.setFocusable(true);
            popupDel.setAnimationStyle(R.style.chose_locamenu_anim_style);
        }
        // Shown at the bottom of the window that holds v, with no offset.
        popupDel.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, so names take the shape IMG_yyyyMMdd_HHmmss.jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 返回拍照意图
     */
    public static Intent getTakePickIntent(File photoFile) {

        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE, null);
        // EXTRA_OUTPUT asks the camera to write the full image to photoFile instead of returning a
        // thumbnail. The result handler then reads that file through mCurrentPhotoFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result code is tested first and the request code second. The custom codes 21, 22 and
        // 23 come from the pickers and are distinct from RESULT_OK (-1).
        if (resultCode == 22) {
            //所在地区
            if (requestCode == REQUEST_SORT_PROC) {
                if (data != null) {
                    prostr = data.getStringExtra("pro");
                    citystr = data.getStringExtra("city");
                    area_machine.setText(prostr + " " + citystr);
                }
            }
        } else if (resultCode == 21) {
            //机械类型
            if (requestCode == REQUEST_SORT_TYPE) {
                if (data != null) {
                    stypestr = data.getStringExtra("typortic");
                    type_machine.setText(stypestr);
                }
            }
        } else if (resultCode == 23) {
            //发票
            if (requestCode == REQUEST_SORT_TICK) {
                if (data != null) {
                    tick_str = data.getStringExtra("typortic");
                    tick_machine.setText(tick_str);
                }
            }
        } else if (resultCode == RESULT_OK) {
            // Only reached for RESULT_OK. A cancelled camera, gallery or crop result does nothing
            // here.
            switch (requestCode) {
                // 裁剪后的图片，放入第一个空位
                case PIC_REQUEST_CODE_WITH_DATA:
                    // The crop intent sets return-data, so the cropped 320x320 bitmap comes back
                    // in the "data" extra.
                    Bitmap bmap = data.getParcelableExtra("data");
                    // Scans from the highest slot down and fills the slot after the highest one in
                    // use. For example, with slots 1 to 3 used, the img_3str test succeeds first
                    // and the bitmap goes to slot 4.
                    if (img_9str != null) {
                        img_10str = ImageUtils.bitmap2String(bmap);
                        img_10.setImageBitmap(bmap);
                        // Once the tenth slot is filled, text_button is hidden, and doClick
                        // refuses further picks on img_10.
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
                // 拍照返回，进入裁剪
                case PIC_REQUEST_CODE_SELECT_CAMERA:
                    try {
                        // mCurrentPhotoFile was set by the take-photo button before the camera
                        // started.
                        Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
                        try {
                            IntentFilter intentFilter = new IntentFilter(
                                    Intent.ACTION_MEDIA_SCANNER_STARTED);
                            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                            intentFilter.addDataScheme("file");
                            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Intent intent = getCropImageIntent(fileUri);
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
                // Gallery pick. The path and the name are asked for by column name.
                case PIC_Select_CODE_ImageFromLoacal:
                    // data is dereferenced without a check, so this case expects the picker to
                    // return an intent.
                    Uri uri = data.getData();
                    boolean isSDCard = true;
                    // 选择相册 ，取得图片的绝对路径
                    Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME }, null, null, null);
                    // Column 0 is the file path and column 1 the display name, in the order given
                    // in the projection. A row is used only when its path is non-null.
                    if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                        isSDCard = false;
                        fileName = cursor.getString(1);
                        mCurrentPhotoFile = new File(cursor.getString(0));
                    } else {
                        MUtils.toast(context, "该文件不存在!");
                    }
                    if (cursor != null)
                        cursor.close();
                    // With no row holding a path, the URI's encoded path is taken as the file path. The name
                    // keeps its leading slash: "/x/y.jpg" gives "/y.jpg".
                    if (isSDCard) {
                        mCurrentPhotoFile = new File(uri.getEncodedPath());
                        fileName = uri.getEncodedPath().substring(
                                uri.getEncodedPath().lastIndexOf("/"));
                    }

                    // Whichever way the file was found, cropping starts only if it exists on disk.
                    if (mCurrentPhotoFile.exists()) {
                        Uri fileUri = Uri.fromFile(mCurrentPhotoFile);
                        try {
                            IntentFilter intentFilter = new IntentFilter(
                                    Intent.ACTION_MEDIA_SCANNER_STARTED);
                            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                            intentFilter.addDataScheme("file");
                            intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Intent intent = getCropImageIntent(fileUri);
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
        // Called for every result, handled or not, so the base class also sees each one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片的intent
     *
     * @param photoUri 标记图片的Uri
     */
    public static Intent getCropImageIntent(Uri photoUri) {
        // Each cropped result comes back as a square image.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// output image x and y ratio 1:1
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        // With return-data set, the bitmap travels inside the result intent instead of being
        // written to a file.
        intent.putExtra("return-data", true);
        return intent;
    }

    private void getSendData(final String id, final String img_1strs, final String img_2strs, final String img_3strs,
                             final String img_4strs, final String img_5strs, final String img_6strs,
                             final String img_7strs, final String img_8strs,
                             final String img_9strs, final String img_10strs, final String prostrs,
                             final String citystrs, final String ftypestrs,
                             final String stypestrs, final String tick_strs, final String price_machines,
                             final String people_machines, final String beiz_edts, final String uid) {
        // Without a network, only a dialog is shown and no request is made.
        if (Utils.isNetworkAvailable(this)) {
            Utils.showProgressDialog(this, R.string.please_wait,
                    R.string.loading_data);
            // The call runs off the main thread. Its only output is YON, which the handler reads
            // after message 0.
            NetAide.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The id and form values are passed in their shown order, with null second
                        // and "1" last.
                        YON = service.upData(id, null, img_1strs, img_2strs, img_3strs, img_4strs, img_5strs,
                                img_6strs, img_7strs, img_8strs, img_9strs, img_10strs, prostrs, citystrs, ftypestrs,
                                stypestrs, tick_strs, price_machines, people_machines, beiz_edts, uid, "1");

                    } catch (Exception e) {
                        // On an exception YON keeps its previous value, which is null before any
                        // successful call, so the handler reports failure.
                        Log.e("EditeSellMachineActivity", e.getMessage(), e);
                    }
                    // Sent whether or not the call threw, so the user always gets a result toast.
                    handler.sendEmptyMessage(0);
                    Utils.dismissProgressDialog();
                }
            });

        } else {
            Utils.showDialog2(this, "您的网络无链接", "提示");
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument constructor
     * binds it to the main looper, and handleMessage runs on the UI thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0:
                    // Only the exact reply "1" counts as success and closes the screen. Any other
                    // value, including null, keeps the form open.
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

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.machined_head_lbtn:
                finish();
                break;
            case R.id.machine_head_rbtn:
                // The slots fill from 1 upward, so an empty first slot means no photo has been
                // added yet.
                if (img_1str == null) {
                    MUtils.toast(context, "请最少上传一张照片");
                } else {
                    // The record id comes from chushoudetail, so this path expects the activity to
                    // have been opened with that extra.
                    getSendData(chushoudetail.getId(), img_1str, img_2str, img_3str, img_4str, img_5str, img_6str,
                            img_7str, img_8str, img_9str, img_10str, prostr, citystr, ftypestr, stypestr, tick_str,
                            price_machine.getText().toString(), people_machine.getText().toString(),
                            beiz_edt.getText().toString(), LoginPreference.getInstance(context).getUid());
                }
                break;
            case R.id.img_10:
                // img_10 opens the photo chooser only while the tenth slot is empty. After that it
                // shows the ten-image limit message.
                if (TextUtils.isEmpty(img_10str)) {
                    NetAide.closeKeyboard(this);
                    if (popupDel != null && popupDel.isShowing()) {
                        popupDel.dismiss();
                    }
                    initPopupWindow(view);
                } else {
                    MUtils.toast(context, "最多只能上传十张图片");
                }
                break;
            case R.id.type_ll:
                // The list is rebuilt on each click. Its entries are sent to
                // ChooseMachineActivity, whose pick returns with result code 21 and the "typortic"
                // extra.
                strlist = new ArrayList<>();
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
                MUtils.startActivityForResult(this,
                        ChooseMachineActivity.class, typeBundle, REQUEST_SORT_TYPE);
                break;
            // No list is passed for the area picker. Its result returns with code 22 and the "pro"
            // and "city" extras.
            case R.id.area_ll:
                Bundle areaBundle = new Bundle();
                areaBundle.putString("str", "area");
                MUtils.startActivityForResult(this,
                        ChooseMachineActivity.class, areaBundle, REQUEST_SORT_PROC);
                break;
            case R.id.tick_ll:
                // The ticket picker reuses the "typortic" key but answers with result code 23,
                // which is what keeps it apart from the type pick.
                strlist = new ArrayList<>();
                strlist.add("不限");
                strlist.add("有");
                strlist.add("无");
                Bundle tickBundle = new Bundle();
                tickBundle.putString("str", "tick");
                tickBundle.putStringArrayList("list", strlist);
                MUtils.startActivityForResult(this,
                        ChooseMachineActivity.class, tickBundle, REQUEST_SORT_TICK);
                break;
            default:
                break;
        }
    }
}
