/*
 * Edits the shipping details of an order passed in the intent and submits them, optionally after
 * choosing one of the drivers returned for that order. Start and end locations come back from
 * ChoseStartEndActivity through onActivityResult, and two dates come from a single date picker
 * dialog that flag points at the right text view. Driver lookup and submit each run a request in a
 * Runnable handed to NetAide.execute, store the outcome in sijiInof or YON, and post message 0 or
 * 1 to handler, which updates the UI. The fields filled by the driver popup feed doClick's
 * validation chain and the submit call.
 */
package com.pelsalix.cargoer.home;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.been.OrderDetails;
import com.pelsalix.cargoer.been.SijiInof;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 发货信息修改
 * 
 */
public class InitFahuoInfoActivity extends BaseActivity {

    /**
     * Request code for the start-location pick; onActivityResult only updates the start fields for
     * results carrying this code.
     */
    private static final int REQUEST_SORT_ADDRS = 30;

    /**
     * Request code for the end-location pick, handled by the second branch of onActivityResult.
     */
    private static final int REQUEST_SORT_ADDRE = 31;

    /**
     * Set by the field initialiser to this activity, so the handler, listeners and dialogs can use
     * it as their Context.
     */
    private Context context = this;

    /**
     * Id given to showDialog; onCreateDialog builds a date picker only for this value and returns
     * null for any other.
     */
    private static final int DATE_PICKER_ID = 6;

    /**
     * Start location text, set in onCreate as province, city and address joined by commas, and
     * replaced by "pro,city" after a pick; submit requires it to be non-empty.
     */
    private TextView rl_qd;

    /**
     * Driver popup, rebuilt each time a driver list arrives because handler nulls it before
     * calling initPopupWindow.
     */
    protected PopupWindow popupDel;

    private TextView rl_zd;

    /**
     * Ship date text written by the date picker when flag is 1, and sent as start_date on submit.
     */
    private TextView tv_chsj;

    /**
     * Date text written by the date picker when flag is 2, and sent as s_time on submit.
     */
    private TextView tv_shsj;

    /**
     * Typed phone number, sent as s_mobile2 and used as the SMS recipient after a submit from
     * mine_qingdansiji.
     */
    private EditText tv_shr;

    /**
     * Filled with the chosen driver's username by the popup buttons, and sent as s_mobile.
     */
    private EditText tv_sjsj;

    /**
     * Holds the chosen driver's car licence and must be non-empty before submit.
     */
    private TextView rl_cph;

    /**
     * Holds the chosen driver's ftype followed by stype with no separator; submit only checks that
     * it is non-empty.
     */
    private TextView tv_cllx;

    /**
     * Order id taken from orderDetails in onCreate, used for the driver lookup, the submit and the
     * details screen opened after success.
     */
    private String id;

    private OrderDetails orderDetails;

    /**
     * This and the other location fields below are written only in onActivityResult from the
     * extras of a ChoseStartEndActivity result.
     */
    private String sprovs;

    private String ecitys;

    private String eadd;

    private String sadd;

    /**
     * Start coordinates copied as strings from the "lon" and "lat" extras of the start pick.
     */
    private String smap_lng;

    private String smap_lat;

    private String emap_lng;

    private String emap_lat;

    /**
     * Tells onDateSetListener which text view to fill: 1 for tv_chsj, 2 for tv_shsj. With 0, a
     * picked date is dropped.
     */
    private int flag = 0;

    /**
     * Written inside the Runnable in getJahaoList and read by handler case 0; null means the
     * request threw.
     */
    private ArrayList<SijiInof> sijiInof;

    /**
     * Written inside the Runnable in submintOrder and read by handler case 1; null means the
     * request threw.
     */
    private String YON;

    private String scitys;

    private String eprovs;

    /**
     * Records which submit button was pressed last, so handler case 1 picks the follow-up; 0 means
     * neither, and a success then only shows the toast.
     */
    private int submitSource = 0;

    /**
     * Uid of the driver picked in the popup, null until a button is tapped, and passed as s_uid on
     * submit.
     */
    private String s_uid;

    /**
     * The view tapped to request drivers, kept so handler can anchor the popup to it once the list
     * arrives.
     */
    private View popupAnchor = null;

    /**
     * Created with the no-argument Handler constructor while the activity is built, so messages
     * are handled on the thread that built it; what 0 follows a driver lookup and what 1 follows a
     * submit.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // This path is also reached when the request threw. In that case sijiInof is null
                // and the "no drivers" toast is shown.
                if (null != sijiInof && sijiInof.size() > 0) {
                    // An old popup still on screen is closed and dropped, so initPopupWindow
                    // inflates a new view whose buttons and listeners use the new list. Reusing it
                    // would keep the earlier names and indexes.
                    if (popupDel != null && popupDel.isShowing()) {
                        popupDel.dismiss();
                    }
                    popupDel = null;
                    initPopupWindow(popupAnchor, sijiInof);
                } else {
                    MUtils.toast(context, "没有抢单的司机");
                }
                break;
            case 1:
                // YON is null when submintOrder threw, so that submit shows the failure toast.
                if (null != YON) {
                    MUtils.toast(context, "提交成功");
                    // submitSource records which button started the submit. 1 is mine_isendinfo and 2 is
                    // mine_qingdansiji.
                    if (submitSource == 1) {
                        // Opens OrderDetailsActivity with the same order id under the "id" key.
                        Bundle bun = new Bundle();
                        bun.putString("id", id);
                        MUtils.startActivity(context, OrderDetailsActivity.class, bun);
                    } else if (submitSource == 2) {
                        // Reads tv_shr again when the reply arrives instead of reusing the value
                        // sent with the request.
                        if (null == tv_shr || "".equals(tv_shr.getText().toString())) {
                            MUtils.toast(InitFahuoInfoActivity.this,"没有数据！");
                            
                        }else{
                            // ACTION_SENDTO with an smsto: URI asks a messaging app to open a
                            // draft to that number; sms_body is set to an empty string.
                            Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
                                    Uri.parse("smsto:" + tv_shr.getText().toString()));
                            smsIntent.putExtra("sms_body", "");
                            startActivity(smsIntent);
                        }
                    }
                } else {
                    MUtils.toast(context, "提交失败");
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, or the casts and later calls fail.
        setContentView(R.layout.activity_init_fahuo_info);

        // Requires a Serializable "order" extra; without it, orderDetails is null and getId
        // throws.
        orderDetails = (OrderDetails)getIntent().getSerializableExtra("order");
        id = orderDetails.getId();

        // Field names and view ids are paired as written, for example tv_chsj is R.id.tv_gls. The
        // doClick cases for R.id.tv_gls and R.id.tv_cfsj refer to these same date views.
        rl_qd = (TextView)findViewById(R.id.tv_ssedt);
        rl_zd = (TextView)findViewById(R.id.tv_cheleix);
        tv_chsj = (TextView)findViewById(R.id.tv_gls);
        tv_shsj = (TextView)findViewById(R.id.tv_cfsj);
        tv_shr = (EditText)findViewById(R.id.tv_jg);
        tv_sjsj = (EditText)findViewById(R.id.tv_dw);
        rl_cph = (TextView)findViewById(R.id.tv_cllx);
        tv_cllx = (TextView)findViewById(R.id.EditText_nz);
        // String concatenation turns a null part into the text "null". For example, province P,
        // city C and address A give "P,C,A".
        rl_qd.setText(orderDetails.getStart_province() + "," + orderDetails.getStart_city() + ","
            + orderDetails.getStart_address());
        rl_zd.setText(orderDetails.getEnd_province() + "," + orderDetails.getEnd_city() + ","
            + orderDetails.getEnd_address());

    }

   /**
    * The popup view, its button texts and its click handlers are built while popupDel is null,
    * as the handler leaves it before each call, so they always match the list passed in.
    */
   private final void initPopupWindow(View v, final ArrayList<SijiInof> sijiInofl) {
        if (popupDel == null) {
            View popupView = LayoutInflater.from(context).inflate(R.layout.resume_popupwindow_upload, null);
            // The list size picks the branch, and each branch shows that many buttons and hides
            // the rest. For example, num 3 shows buttons 1 to 3, sets their names and hides 4 and
            // 5. Any size above 5 still shows only five. Size 0 never gets here because handler
            // requires a non-empty list.
            int num = sijiInofl.size();
            if (num >= 5) {
                (popupView.findViewById(R.id.tv_phone1)).setVisibility(View.VISIBLE);
                (popupView.findViewById(R.id.tv_phone2)).setVisibility(View.VISIBLE);
                (popupView.findViewById(R.id.tv_phone3)).setVisibility(View.VISIBLE);
                (popupView.findViewById(R.id.tv_phone4)).setVisibility(View.VISIBLE);
                (popupView.findViewById(R.id.tv_phone5)).setVisibility(View.VISIBLE);
                ((Button)popupView.findViewById(R.id.tv_phone1)).setText(sijiInofl.get(0).getUsername());
                ((Button)popupView.findViewById(R.id.tv_phone2)).setText(sijiInofl.get(1).getUsername());
                ((Button)popupView.findViewById(R.id.tv_phone3)).setText(sijiInofl.get(2).getUsername());
                ((Button)popupView.findViewById(R.id.tv_phone4)).setText(sijiInofl.get(3).getUsername());
                ((Button)popupView.findViewById(R.id.tv_phone5)).setText(sijiInofl.get(4).getUsername());
            } else if (num >= 4) {
                (popupView.findViewById(R.id.tv_phone1)).setVisibility(View.VISIBLE);
                (popupView.findViewById(R.id.tv_phone2)).setVisibility(View.VISIBLE);
                (popupView.findViewById(R.id.tv_phone3)).setVisibility(View.VISIBLE);
                (popupView.findViewById(R.id.tv_phone4)).setVisibility(View.VISIBLE);
                (popupView.findViewById(R.id.tv_phone5)).setVisibility(View.GONE);
                ((Button)popupView.findViewById(R.id.tv_phone1)).setText(sijiInofl.get(0).getUsername());
                ((Button)popupView.findViewById(R.id.tv_phone2)).setText(sijiInofl.get(1).getUsername());
                ((Button)popupView.findViewById(R.id.tv_phone3)).setText(sijiInofl.get(2).getUsername());
                ((Button)popupView.findViewById(R.id.tv_phone4)).setText(sijiInofl.get(3).getUsername());
            } else if (num >= 3) {
                (popupView.findViewById(R.id.tv_phone1)).setVisibility(View.VISIBLE);
                (popupView.findViewById(R.id.tv_phone2)).setVisibility(View.VISIBLE);
                (popupView.findViewById(R.id.tv_phone3)).setVisibility(View.VISIBLE);
                (popupView.findViewById(R.id.tv_phone4)).setVisibility(View.GONE);
                (popupView.findViewById(R.id.tv_phone5)).setVisibility(View.GONE);
                ((Button)popupView.findViewById(R.id.tv_phone1)).setText(sijiInofl.get(0).getUsername());
                ((Button)popupView.findViewById(R.id.tv_phone2)).setText(sijiInofl.get(1).getUsername());
                ((Button)popupView.findViewById(R.id.tv_phone3)).setText(sijiInofl.get(2).getUsername());
            } else if (num >= 2) {
                (popupView.findViewById(R.id.tv_phone1)).setVisibility(View.VISIBLE);
                (popupView.findViewById(R.id.tv_phone2)).setVisibility(View.VISIBLE);
                (popupView.findViewById(R.id.tv_phone3)).setVisibility(View.GONE);
                (popupView.findViewById(R.id.tv_phone4)).setVisibility(View.GONE);
                (popupView.findViewById(R.id.tv_phone5)).setVisibility(View.GONE);
                ((Button)popupView.findViewById(R.id.tv_phone1)).setText(sijiInofl.get(0).getUsername());
                ((Button)popupView.findViewById(R.id.tv_phone2)).setText(sijiInofl.get(1).getUsername());
            } else if (num >= 1) {
                (popupView.findViewById(R.id.tv_phone1)).setVisibility(View.VISIBLE);
                (popupView.findViewById(R.id.tv_phone2)).setVisibility(View.GONE);
                (popupView.findViewById(R.id.tv_phone3)).setVisibility(View.GONE);
                (popupView.findViewById(R.id.tv_phone4)).setVisibility(View.GONE);
                (popupView.findViewById(R.id.tv_phone5)).setVisibility(View.GONE);
                ((Button)popupView.findViewById(R.id.tv_phone1)).setText(sijiInofl.get(0).getUsername());
            }

            (popupView.findViewById(R.id.tv_phone1)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Button i reads list index i minus 1, so a hidden button is never tapped and
                    // out-of-range indexes are not reached. Picking a driver fills the name, uid,
                    // licence and type fields, which the submit checks then see as set. For
                    // example, ftype 2 and stype "X" give "2X".
                    tv_sjsj.setText(sijiInofl.get(0).getUsername());
                    s_uid = sijiInofl.get(0).getUid();
                    rl_cph.setText(sijiInofl.get(0).getCar_licence());
                    tv_cllx.setText(String.valueOf(sijiInofl.get(0).getFtype()) + sijiInofl.get(0).getStype());
                    popupDel.dismiss();
                }

            });

            (popupView.findViewById(R.id.tv_phone2)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tv_sjsj.setText(sijiInofl.get(1).getUsername());
                    s_uid = sijiInofl.get(1).getUid();
                    rl_cph.setText(sijiInofl.get(1).getCar_licence());
                    tv_cllx.setText(String.valueOf(sijiInofl.get(1).getFtype()) + sijiInofl.get(1).getStype());
                    popupDel.dismiss();
                }

            });

            (popupView.findViewById(R.id.tv_phone3)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tv_sjsj.setText(sijiInofl.get(2).getUsername());
                    s_uid = sijiInofl.get(2).getUid();
                    rl_cph.setText(sijiInofl.get(2).getCar_licence());
                    tv_cllx.setText(String.valueOf(sijiInofl.get(2).getFtype()) + sijiInofl.get(2).getStype());
                    popupDel.dismiss();
                }

            });

            (popupView.findViewById(R.id.tv_phone4)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tv_sjsj.setText(sijiInofl.get(3).getUsername());
                    s_uid = sijiInofl.get(3).getUid();
                    rl_cph.setText(sijiInofl.get(3).getCar_licence());
                    tv_cllx.setText(String.valueOf(sijiInofl.get(3).getFtype()) + sijiInofl.get(3).getStype());
                    popupDel.dismiss();
                }

            });

            (popupView.findViewById(R.id.tv_phone5)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tv_sjsj.setText(sijiInofl.get(4).getUsername());
                    s_uid = sijiInofl.get(4).getUid();
                    rl_cph.setText(sijiInofl.get(4).getCar_licence());
                    tv_cllx.setText(String.valueOf(sijiInofl.get(4).getFtype()) + sijiInofl.get(4).getStype());
                    popupDel.dismiss();
                }

            });

            // Full window width and content height; the listeners above close this same popupDel
            // instance.
            popupDel = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupDel.setBackgroundDrawable(new BitmapDrawable());// 透明背景
            // Focusable lets the popup take input such as the back key while it is shown.
            popupDel.setFocusable(true);
            popupDel.setAnimationStyle(R.style.chose_locamenu_anim_style);

        }

        // Both a new and a reused popup are shown at the bottom of the window that holds v, with
        // no offset.
        popupDel.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 检索司机
     */

    private void getJahaoList(final String id) {
        // With no network, only a notice dialog is shown and no request is made.
        if (Utils.isNetworkAvailable(InitFahuoInfoActivity.this)) {
            // 进度
            Utils.showProgressDialog(InitFahuoInfoActivity.this,
                R.string.please_wait, R.string.loading_data);
            NetAide.execute(new Runnable() {
                @Override
                public void run() {
                    // Reset before the call so that a thrown exception leaves null, which handler
                    // case 0 treats as no drivers.
                    sijiInof = null;
                    try {
                        sijiInof = service.getJiahaoInof(id);
                    } catch (Exception e) {
                        Log.e("InitFahuoInfoActivity", e.getMessage(), e);
                    }
                    // The message is posted before the progress dialog is dismissed, and on both
                    // success and failure, so the UI always gets a reply to the lookup.
                    handler.sendEmptyMessage(0);
                    Utils.dismissProgressDialog();
                }
            });

        } else {
            Utils.showDialog2(InitFahuoInfoActivity.this, "您的网络无链接", "提示");
        }

    }
    
    /**
     *  提交发货信息
     */
   private void submintOrder(final String start_date, final String ids, final String s_uid, final String s_time, final String s_mobile, final String s_car_licence, final String s_ftype,final String s_stype,final String s_mobile2){
        // Same pattern as getJahaoList: a network check, a progress dialog, then the request
        // inside a Runnable handed to NetAide.execute.
        if (Utils.isNetworkAvailable(InitFahuoInfoActivity.this)) {
            // 进度
            Utils.showProgressDialog(InitFahuoInfoActivity.this,
                R.string.please_wait, R.string.loading_data);
            NetAide.execute(new Runnable() {
                @Override
                public void run() {
                    // Cleared first so that a failed call reaches handler case 1 as null and shows
                    // the failure toast.
                    YON = null;
                    try {
                        YON = service.submintOrder(start_date,ids, s_uid, s_time, s_mobile, s_car_licence, s_ftype, s_stype, s_mobile2);
                    } catch (Exception e) {
                        Log.e("InitFahuoInfoActivity", e.getMessage(), e);
                    }
                    // Always sent after the attempt, so handler case 1 runs whether the call
                    // returned or threw.
                    handler.sendEmptyMessage(1);
                    Utils.dismissProgressDialog();
                }
            });

        } else {
            Utils.showDialog2(InitFahuoInfoActivity.this, "您的网络无链接", "提示");
        }
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result counts only with the matching request code,
        // ChoseStartEndActivity.BACK_ADDR_RESPONSE and non-null data. Other results leave the
        // fields as they were.
        if (requestCode == REQUEST_SORT_ADDRS && resultCode == ChoseStartEndActivity.BACK_ADDR_RESPONSE && data != null) {
            // After a pick, the start text becomes "pro,city" with no address part.
            rl_qd.setText(data.getStringExtra("pro") + "," + data.getStringExtra("city"));
            smap_lng = data.getStringExtra("lon");
            smap_lat = data.getStringExtra("lat");
            sprovs = data.getStringExtra("pros");
            scitys = data.getStringExtra("citys");
            sadd = data.getStringExtra("city");
        }
        // Mirrors the start branch for the end location, keyed on REQUEST_SORT_ADDRE.
        if (requestCode == REQUEST_SORT_ADDRE && resultCode == ChoseStartEndActivity.BACK_ADDR_RESPONSE && data != null) {
            rl_zd.setText(data.getStringExtra("pro") + "," + data.getStringExtra("city"));
            emap_lng = data.getStringExtra("lon");
            emap_lat = data.getStringExtra("lat");
            eprovs = data.getStringExtra("pros");
            ecitys = data.getStringExtra("citys");
            eadd = data.getStringExtra("city");

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Activity.showDialog caches the dialog made here per id. The picker is built once, with the
     * current date as its first value, and later openings show the last date chosen.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog picker = null;

        switch (id) {
        case DATE_PICKER_ID:
            Calendar c = Calendar.getInstance();
            // Calendar.MONTH is zero-based, the same as DatePickerDialog's month argument, so it
            // is passed through unchanged.
            picker = new DatePickerDialog(context, this.onDateSetListener,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        }

        return picker;
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {
            // flag is set in doClick just before showDialog, which tells the shared listener which
            // field to write.
            if (flag == 1) {
                // monthOfYear is zero-based, so 1 is added, and no zero padding is used. For
                // example, index 0 and day 7 give "year-1-7".
                tv_chsj.setText(year + "-" + (monthOfYear + 1) + "-"
                    + dayOfMonth);
            } else if (flag == 2) {
                tv_shsj.setText(year + "-" + (monthOfYear + 1) + "-"
                    + dayOfMonth);
            }
        }
        
    };

    /**
     * Dispatches by view id. The two submit cases run identical checks and differ only in the
     * submitSource value they set.
     */
    public void doClick(View view) {
        // Dispatches on the tapped view's id; an id not listed here does nothing.
        switch (view.getId()) {
        case R.id.homes_head_lbtn:
            finish();
            break;
        case R.id.ry_ss:
            // Opens the location picker; the result comes back through onActivityResult with this
            // request code.
            MUtils.startActivityForResult(InitFahuoInfoActivity.this,
                ChoseStartEndActivity.class, REQUEST_SORT_ADDRS);
            break;
        case R.id.ry_typc:
            MUtils.startActivityForResult(InitFahuoInfoActivity.this,
                ChoseStartEndActivity.class, REQUEST_SORT_ADDRE);
            break;
        case R.id.tv_gls:
            // flag must be set before showDialog so the picker's listener writes to tv_chsj.
            flag = 1;
            showDialog(DATE_PICKER_ID);
            break;
        case R.id.tv_cfsj:
            flag = 2;
            showDialog(DATE_PICKER_ID);
            break;
        case R.id.mine_isendinfo:
            // Set before validation, so it changes even when a check fails; the next submit click
            // sets it again.
            submitSource = 1;
            // Checks run in order: start, end, both dates, tv_shr, tv_sjsj, licence, then vehicle
            // type. The first empty field shows its toast and nothing is sent.
            if (rl_qd != null && !"".equals(rl_qd.getText())) {
                if (rl_zd != null && !"".equals(rl_zd.getText())) {
                    if (tv_chsj != null
                            && !"".equals(tv_chsj.getText().toString())) {
                        if (tv_shsj != null && !"".equals(tv_shsj.getText())) {
                            // The submitSource == 2 branch later uses tv_shr as the SMS recipient.
                            if (tv_shr != null
                                && !"".equals(tv_shr.getText().toString())) {
                                // tv_sjsj is normally filled by a driver pick, but it is an
                                // EditText, so typed text also passes this check.
                                if (tv_sjsj != null
                                    && !"".equals(tv_sjsj.getText().toString())) {
                                    if (rl_cph != null
                                        && !"".equals(rl_cph.getText()
                                            .toString())) {
                                        if (tv_cllx != null
                                            && !"".equals(tv_cllx.getText()
                                                .toString())) {
                                            // The vehicle types sent come from orderDetails, not
                                            // from the tv_cllx text.
                                            submintOrder(tv_chsj.getText().toString(),id,s_uid, tv_shsj.getText().toString(),tv_sjsj.getText().toString(),rl_cph.getText().toString(),orderDetails.getFtype(),orderDetails.getStype(),tv_shr.getText().toString());
                                        }else{
                                            MUtils.toast(context, "没有选择司机，不可发货");
                                        }
                                    }else{
                                        MUtils.toast(context, "没有选择司机，不可发货");
                                    }
                                }else{
                                    MUtils.toast(context, "请输入司机手机号码");
                                }
                            }else{
                                MUtils.toast(context, "请输入收货人手机");
                            }
                        }else{
                            MUtils.toast(context, "请输入收货时间");
                        }
                    }else{
                        MUtils.toast(context, "请输入出货时间");
                    }
                }else{
                    MUtils.toast(context, "请选择终点");
                }
            }else{
                MUtils.toast(context, "请选择起点");
            }
            break;
        case R.id.mine_qingdansiji:
            // Same validation and request as mine_isendinfo. Only submitSource = 2 differs, which turns a
            // successful submit into the SMS step.
            submitSource = 2;
            if (rl_qd != null && !"".equals(rl_qd.getText())) {
                if (rl_zd != null && !"".equals(rl_zd.getText())) {
                    if (tv_chsj != null
                            && !"".equals(tv_chsj.getText().toString())) {
                        if (tv_shsj != null && !"".equals(tv_shsj.getText())) {
                            if (tv_shr != null
                                && !"".equals(tv_shr.getText().toString())) {
                                if (tv_sjsj != null
                                    && !"".equals(tv_sjsj.getText().toString())) {
                                    if (rl_cph != null
                                        && !"".equals(rl_cph.getText()
                                            .toString())) {
                                        if (tv_cllx != null
                                            && !"".equals(tv_cllx.getText()
                                                .toString())) {
                                            submintOrder(tv_chsj.getText().toString(),id,s_uid, tv_shsj.getText().toString(),tv_sjsj.getText().toString(),rl_cph.getText().toString(),orderDetails.getFtype(),orderDetails.getStype(),tv_shr.getText().toString());
                                        }else{
                                            MUtils.toast(context, "没有选择司机，不可发货");
                                        }
                                    }else{
                                        MUtils.toast(context, "没有选择司机，不可发货");
                                    }
                                }else{
                                    MUtils.toast(context, "请输入司机手机号码");
                                }
                            }else{
                                MUtils.toast(context, "请输入收货人手机");
                            }
                        }else{
                            MUtils.toast(context, "请输入收货时间");
                        }
                    }else{
                        MUtils.toast(context, "请输入出货时间");
                    }
                }else{
                    MUtils.toast(context, "请选择终点");
                }
            }else{
                MUtils.toast(context, "请选择起点");
            }
          break;
        case R.id.jiahao:
            // Stored before the lookup starts so the handler can anchor the popup to this view
            // when message 0 arrives.
            popupAnchor = view;
            getJahaoList(id);
            break;
        }
    }
}
