/*
 * Shows a recruitment screen in one of two modes, chosen by the "flag" intent extra, each with a
 * posting tab and a resume tab over two ListViews that share one banner header. Each load method
 * checks the network, shows a progress dialog and fetches on NetAide's worker thread into Gglist,
 * Cslist or Qglist. It then sends handler message 0, 1 or 2 so that adapters are set on the main
 * thread. The filter fields province, city, stype and driv_type are shared by all loads: the tab
 * methods clear them, and three panels inside dlayout set them and reload the visible list. A task
 * scheduled in onStart and shut down in onStop advances the banner every four seconds.
 */
package com.pelsalix.cargoer.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.BaseActivity;
import com.pelsalix.cargoer.activitys.LoginPreference;
import com.pelsalix.cargoer.adapter.GuanggaoPagerAdapter;
import com.pelsalix.cargoer.adapter.MechineAdapter;
import com.pelsalix.cargoer.adapter.MechineZhiweiAdapter;
import com.pelsalix.cargoer.adapter.PosNoteAdapter;
import com.pelsalix.cargoer.adapter.PosNoteBean;
import com.pelsalix.cargoer.adapter.PositionAdapter;
import com.pelsalix.cargoer.been.CheType;
import com.pelsalix.cargoer.been.GuangGaoListpage;
import com.pelsalix.cargoer.been.PositionBean;
import com.pelsalix.cargoer.been.ProAndCity;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;
import com.pelsalix.cargoer.util.PullParseUtil;
import com.pelsalix.cargoer.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DriverRecruitActivity extends BaseActivity {

    /**
     * Compared against the "flag" intent extra to pick truck or mechanical mode; onCreate's switch
     * and several branches below test sourceflag against exactly these two values.
     */
    public static final int TRUCK_RECRUIT = 8481;
    public static final int MECHANICAL_RECRUIT = 12577;

    /**
     * Alias for the activity, used wherever a Context is needed, including inside anonymous
     * listeners and the handler, where this would refer to the inner object.
     */
    private Context context = DriverRecruitActivity.this;
    private ListView mListView, mListView2;
    private Button zhuanrang_btn, qiugou_btn, right_btn;
    private TextView head_tView, type_tv, price_tv, area_tv;
    private LinearLayout dlayout, type_btn, price_btn, area_btn, leftlayout, rightlayout;
    /**
     * Latest results of the three background fetches. Each is written on a worker thread and read
     * in handler only after the matching message arrives; a failed fetch leaves the previous value
     * in place.
     */
    private List<GuangGaoListpage> Gglist;
    private List<PositionBean> Cslist;
    private List<PosNoteBean> Qglist;
    /**
     * Selects the visible tab: 0 means mListView filled by getGWListViewDate, 1 means mListView2
     * filled by getJLListViewDate. Filter clicks and the publish button branch on it.
     */
    private int flag = 0; // 0招聘 1简历
    private ArrayList<CheType> typeList;
    //招聘职位
    private final String[] DRIVER_TYPE = {"不限", "货车驾驶员", "客车驾驶员",
            "吊车驾驶员", "油车驾驶员", "自卸车驾驶员", "施救车驾驶员", "重械半挂驾驶员",
            "重械平板驾驶员", "机修工 ", "钣金工", "喷漆工", "电工", "其他"};
    /**
     * Options for the positions panel in mechanical mode; DRIVER_TYPE above plays the same role in
     * truck mode. The chosen text goes into stype unchanged, first entry included.
     */
    private final String[] MECHIAN_DRIVER_TYPE = {"不限", "挖掘机驾驶员", "装载机驾驶员",
            "推土机驾驶员", "压路机驾驶员", "摊铺机驾驶员", "平地机驾驶员", "铣刨机驾驶员", "旋挖机驾驶员",
            "机修工 ", "钣金工", "喷漆工", "电工", "钳工", "液压工", "其他"};
    /**
     * Options for the salary panel in both modes; initCarList stores the chosen text in driv_type,
     * so picking the first entry sends that literal text rather than null.
     */
    private final String[] SALARY =
            {"不限", "1500-1999", "2000-2999", "3000-4499", "4500-5999"
                    , "6000-7999", "8000-9999", "10000-14999", "15000-29999", "30000以上"};
    //省级地址
    private List<ProAndCity> proAndCitiesList;
    /**
     * Query state shared by every list load. province and city come from the area panel and are
     * null for the "全部" rows, stype comes from the positions panel and driv_type from the salary
     * panel; ftype and mtype are set once in initViews from the mode.
     */
    private String driv_type, ftype, stype, mtype, province, city;
    /**
     * Scratch list reused by the position and salary panels; it is cleared before each refill so
     * options from the other panel never linger.
     */
    private ArrayList<String> strlist = new ArrayList<String>();
    /**
     * Mode code read from the intent; it stays as read for the activity's lifetime and picks
     * adapters, option arrays and publish extras.
     */
    private int sourceflag;
    /*********************
     * ViewPager
     **************************/
    private ViewPager viewPager;// 页卡内容
    /**
     * One header view shared by both lists, holding the banner pager and its dot row.
     */
    private View headView;// 引导页左右滑动头页面
    private LinearLayout group;// 引导页滑动的位置点点
    private ImageView imageView;// 滑动点点的imageview
    private ImageView[] imageViews;// 滑动点点的imageview集合
    private ArrayList<String> pageViews;// 滑动内容,存储的是Url
    /**
     * Banner index shared between onPageSelected on the main thread and ScrollTask on the executor
     * thread.
     */
    private int currentItem = 0; // 当前图片的索引号

    /**
     * Created anew in every onStart and shut down in every onStop, so the banner only rotates
     * while the activity is started.
     */
    private ScheduledExecutorService scheduledExecutorService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_trade);
        initViews();
    }

    /**
     * Wires the views, sets the tab button texts, chooses the mode from the intent and then starts
     * the first list load and the banner load.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.machine_head_lbtn)).setText("返回");
        dlayout = (LinearLayout) findViewById(R.id.llayout_dialog);
        dlayout.setVisibility(View.GONE);
        leftlayout = (LinearLayout) findViewById(R.id.address_pro_list);
        rightlayout = (LinearLayout) findViewById(R.id.address_city_list);
        head_tView = (TextView) findViewById(R.id.machine_head_tv);
        zhuanrang_btn = (Button) findViewById(R.id.machine_zr);
        qiugou_btn = (Button) findViewById(R.id.machine_qg);
        right_btn = (Button) findViewById(R.id.machine_head_rbtn);
        type_btn = (LinearLayout) findViewById(R.id.type);
        price_btn = (LinearLayout) findViewById(R.id.price);
        area_btn = (LinearLayout) findViewById(R.id.area);
        type_tv = (TextView) findViewById(R.id.type_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        area_tv = (TextView) findViewById(R.id.area_tv);
        mListView = (ListView) findViewById(R.id.listView_machine);
        mListView2 = (ListView) findViewById(R.id.listView_machine2);
        // Inflated without a parent so it can be added as a ListView header; the pager and dot
        // group are looked up in this view, not in the activity layout.
        headView = LayoutInflater.from(context).inflate(R.layout.view_viewpager_list, null);
        mListView.addHeaderView(headView);
        mListView2.addHeaderView(headView);
        // Headers go in before setAdapter, since on older Android versions ListView rejects
        // addHeaderView once an adapter is set. These null adapters are replaced when handler
        // receives messages 1 and 2.
        mListView.setAdapter(null);
        mListView2.setAdapter(null);
        viewPager = (ViewPager) headView.findViewById(R.id.vp);
        group = (LinearLayout) headView.findViewById(R.id.viewGroup);
        zhuanrang_btn.setText("岗位招聘信息");
        qiugou_btn.setText("求职简历");
        // The default 0 matches neither mode constant, so ftype and mtype stay null and no list is
        // requested; only the banner load below still runs.
        sourceflag = getIntent().getIntExtra("flag", 0);
        switch (sourceflag) {
            case TRUCK_RECRUIT:
                ftype = "货车";
                mtype = "0";
                initTuckerRecruit();
                break;
            case MECHANICAL_RECRUIT:
                ftype = "机械";
                mtype = "1";
                initMechanicalRecuite();
                break;
        }
        // Banner load for the whole screen, with "0" for both region arguments; a later city pick
        // reloads it with the chosen province and city.
        getPagerDate("0", "0");
    }

    //招聘------切换
    private void initTuckerRecruit() {
        // Switches to the posting tab in truck mode. It clears all four filters, so earlier panel
        // choices are dropped, resets the three filter labels and reloads mListView with no
        // filters.
        flag = 0;
        province = null;
        city = null;
        stype = null;
        driv_type = null;
        head_tView.setText("运输业职位");
        right_btn.setText("发布职位");
        type_tv.setText("地区");
        price_tv.setText("招聘职位");
        area_tv.setText("薪资范围");
        mListView.setVisibility(View.VISIBLE);
        mListView2.setVisibility(View.GONE);
        zhuanrang_btn.setTextColor(Color.BLACK);
        qiugou_btn.setTextColor(Color.WHITE);
        zhuanrang_btn.setBackgroundResource(R.drawable.selector_recruit_info_click);
        qiugou_btn.setBackgroundResource(R.drawable.btn_truck_resume);
        getGWListViewDate(province, city, stype, driv_type);
    }

    //简历------切换
    private void initTruckGet() {
        // Resume-tab counterpart of initTuckerRecruit: same reset, but it shows mListView2 and
        // loads resumes through getJLListViewDate.
        flag = 1;
        province = null;
        city = null;
        stype = null;
        driv_type = null;
        head_tView.setText("运输业简历");
        right_btn.setText("发布简历");
        type_tv.setText("地区");
        price_tv.setText("应聘职位");
        area_tv.setText("薪资范围");
        mListView2.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        qiugou_btn.setTextColor(Color.BLACK);
        zhuanrang_btn.setTextColor(Color.WHITE);
        zhuanrang_btn.setBackgroundResource(R.drawable.btn_truck_post_recruitment_information);
        qiugou_btn.setBackgroundResource(R.drawable.selector_getjob_click);
        getJLListViewDate(province, city, ftype, stype, driv_type);
    }

    private void initMechanicalRecuite() {
        // Mechanical-mode posting tab, the same as initTuckerRecruit apart from the heading text;
        // handler later picks MechineAdapter instead of PositionAdapter because sourceflag
        // differs.
        flag = 0;
        province = null;
        city = null;
        stype = null;
        driv_type = null;
        head_tView.setText("机械职位");
        right_btn.setText("发布职位");
        type_tv.setText("地区");
        price_tv.setText("招聘职位");
        area_tv.setText("薪资范围");
        mListView.setVisibility(View.VISIBLE);
        mListView2.setVisibility(View.GONE);
        zhuanrang_btn.setTextColor(Color.BLACK);
        qiugou_btn.setTextColor(Color.WHITE);
        zhuanrang_btn.setBackgroundResource(R.drawable.selector_recruit_info_click);
        qiugou_btn.setBackgroundResource(R.drawable.btn_truck_resume);
        getGWListViewDate(province, city, stype, driv_type);
    }

    private void initMechanicalGet() {
        // Mechanical-mode resume tab, like initTruckGet except for the heading and the salary
        // label; handler picks MechineZhiweiAdapter for its results.
        flag = 1;
        province = null;
        city = null;
        stype = null;
        driv_type = null;
        head_tView.setText("机械简历");
        right_btn.setText("发布简历");
        type_tv.setText("地区");
        price_tv.setText("应聘职位");
        area_tv.setText("期望薪资");
        mListView2.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        qiugou_btn.setTextColor(Color.BLACK);
        zhuanrang_btn.setTextColor(Color.WHITE);
        zhuanrang_btn.setBackgroundResource(R.drawable.btn_truck_post_recruitment_information);
        qiugou_btn.setBackgroundResource(R.drawable.selector_getjob_click);
        getJLListViewDate(province, city, ftype, stype, driv_type);
    }

    //广告位一
    private void getPagerDate(final String proStrs, final String cityStrs) {
        // Without a network only a dialog is shown and Gglist keeps whatever it held, so the
        // banner stays as it was.
        if (Utils.isNetworkAvailable(this)) {
            Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
            NetAide.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on NetAide's worker thread, so views are not touched here; the
                        // result reaches the UI through handler.
                        Gglist = service.getGuanggaoList(proStrs, cityStrs);
                    } catch (Exception e) {
                        Log.e("MachineTradeActivity", e.getMessage(), e);
                    }
                    // Sent whether or not the fetch threw, so handler always runs; it rebuilds the
                    // banner only when Gglist is non-null.
                    handler.sendEmptyMessage(0);
                    Utils.dismissProgressDialog();
                }
            });
        } else {
            Utils.showDialog2(this, "您的网络无链接", "提示");
        }
    }

    //招聘列表
    private void getGWListViewDate(final String province, final String city,
                                   final String stype, final String driv_type) {
        // Same pattern as getPagerDate, but for postings: the result lands in Cslist and message 1
        // is sent.
        if (Utils.isNetworkAvailable(this)) {
            Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
            NetAide.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // province, city, stype and driv_type are the values captured at call
                        // time, while ftype and mtype are read from the fields when the task runs;
                        // mtype is "0" in truck mode and "1" in mechanical mode.
                        Cslist = service.getZhiWeiList(province, city, ftype, stype, driv_type, mtype);
                    } catch (Exception e) {
                        Log.e("MachineTradeActivity", e.getMessage(), e);
                    }
                    handler.sendEmptyMessage(1);
                    Utils.dismissProgressDialog();
                }
            });
        } else {
            Utils.showDialog2(this, "您的网络无链接", "提示");
        }
    }

    //简历列表
    private void getJLListViewDate(final String province, final String city, final String ftype,
                                   final String stype, final String driv_type) {
        if (Utils.isNetworkAvailable(this)) {
            Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
            NetAide.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The activity's ftype field is read at run time through the outer-class
                        // reference; every shown caller passes that same field as the ftype
                        // argument.
                        Qglist = service.getPosNotesList(province, city, DriverRecruitActivity.this.ftype, stype,
                                driv_type, mtype);
                    } catch (Exception e) {
                        Log.e("MachineTradeActivity", e.getMessage(), e);
                    }
                    // Message 2 makes handler fill mListView2; like the other loads, it is sent
                    // even after a failure.
                    handler.sendEmptyMessage(2);
                    Utils.dismissProgressDialog();
                }
            });
        } else {
            Utils.showDialog2(this, "您的网络无链接", "提示");
        }
    }

    /**
     * Created on the main thread with no explicit Looper, so its messages run there. The what code
     * selects the result: 0 builds the banner from Gglist, 1 puts Cslist into mListView, 2 puts
     * Qglist into mListView2.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (Gglist != null) {
                        setUpViewPager();
                    }
                    break;

                case 1:
                    // A null list produces a toast; an empty but non-null list still gets an
                    // adapter, so no toast appears.
                    if (Cslist != null) {
                        if (sourceflag == TRUCK_RECRUIT) {
                            mListView.setAdapter(new PositionAdapter(context, Cslist));
                        } else if (sourceflag == MECHANICAL_RECRUIT) {
                            // The boolean passed is whether flag is 1 when the message is handled,
                            // not when the request was made.
                            mListView.setAdapter(new MechineAdapter(context, Cslist, flag == 1 ? true : false));
                        }
                    } else {
                        MUtils.toast(context, "暂时没有岗位招聘信息");
                    }

                    break;

                case 2:
                    if (Qglist != null) {
                        if (sourceflag == TRUCK_RECRUIT) {
                            mListView2.setAdapter(new PosNoteAdapter(context, Qglist));
                        } else if (sourceflag == MECHANICAL_RECRUIT) {
                            mListView2.setAdapter(new MechineZhiweiAdapter(context, Qglist));
                        }
                    } else {
                        MUtils.toast(context, "暂时没有求职简历信息");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /***
     *  头ViewPager部分
     **/
    private final void setUpViewPager() {
        // Cleared first because the banner is rebuilt after every city pick; without this, dots
        // from the previous load would stay beside the new ones.
        group.removeAllViews();
        pageViews = new ArrayList<>();
        // One thumbnail string per ad, in Gglist order; the adapter also receives Gglist, so both
        // lists line up by index.
        for (int i = 0; i < Gglist.size(); i++) {
            pageViews.add(Gglist.get(i).getAd_thumb());
        }
        GuanggaoPagerAdapter adapter = new GuanggaoPagerAdapter(context, pageViews, Gglist);
        viewPager.setAdapter(adapter);
        // 滑动小点的
        // 将点点加入到ViewGroup中
        imageViews = new ImageView[pageViews.size()];
        // Builds one dot per page with the first marked current. For 3 ads this adds 3 dots, the
        // first with switch_current_icon and the other two with switch_other_icon; imageViews is
        // the array onPageSelected later repaints.
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setPadding(5, 4, 5, 0);
            imageViews[i] = imageView;

            if (i == 0) {
                imageViews[i].setImageDrawable(getResources().getDrawable(
                        R.drawable.switch_current_icon));
            } else {
                imageViews[i].setImageDrawable(getResources().getDrawable(
                        R.drawable.switch_other_icon));
            }
            group.addView(imageViews[i]);
        }
        // Keeps currentItem in step with manual swipes, so ScrollTask continues from the page the
        // user chose.
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // On down, move and up it asks its ancestors, including the ListView holding the header,
        // not to intercept, so horizontal swipes stay with the pager. Returning false lets the
        // ViewPager still handle the event itself.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PointF downP = new PointF();
                PointF curP = new PointF();
                int act = event.getAction();
                if (act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_MOVE
                        || act == MotionEvent.ACTION_UP) {
                    ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
                    if (downP.x == curP.x && downP.y == curP.y) {
                        return false;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        // Sets the static HomeActivity.isHome to true while this screen is resumed; onPause sets
        // it back to false.
        HomeActivity.isHome = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        HomeActivity.isHome = false;
        super.onPause();
    }

    /**
     * Created on the main thread so setCurrentItem runs there; ScrollTask only updates currentItem
     * and posts an empty message here.
     */
    private Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };

    @Override
    protected void onStart() {
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        // First tick after 1 second, then every 4 seconds at a fixed rate.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
                TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // shutdown stops further ticks; a message already posted to scrollHandler may still move
        // the pager once more.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Updates the shared index and then repaints the dots: the selected position gets the
            // current icon and every other index the other icon. Example: selecting page 2 of 4
            // leaves dot 2 highlighted and dots 0, 1 and 3 plain.
            currentItem = position;
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position]
                        .setImageDrawable(getResources().getDrawable(
                                R.drawable.switch_current_icon));
                if (position != i) {
                    imageViews[i]
                            .setImageDrawable(getResources().getDrawable(
                                    R.drawable.switch_other_icon));
                }
            }
        }
    }

    // 更换当前的ViewPager的条目
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                // 广告尚未加载或为空时跳过，避免异常终止定时任务
                if (pageViews == null || pageViews.isEmpty()) {
                    return;
                }
                // Wraps to the first page after the last: with 3 ads, currentItem 2 becomes (2 +
                // 1) % 3 = 0.
                currentItem = (currentItem + 1) % pageViews.size();
                // The ViewPager is changed only on the main thread, so the move is posted to
                // scrollHandler instead of calling setCurrentItem from the executor thread.
                scrollHandler.obtainMessage().sendToTarget();
            }
        }
    }


    //读取地址数据
    private void getAllPro() {
        // Reads the province and city data from the bundled asset aa/area.xml each time the area
        // panel opens, then builds the province column.
        AssetManager mg = context.getResources().getAssets();
        InputStream is = null;
        // Errors from opening or parsing are only printed; initPro runs either way and uses
        // whatever proAndCitiesList then holds.
        try {
            is = mg.open("aa/area.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
        PullParseUtil pullParseUtil = new PullParseUtil();
        try {
            proAndCitiesList = pullParseUtil.parseXmlByPull(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPro();
    }

    protected void initPro() {
        // Builds one row per province in the left column and empties the right column, so no
        // cities show until a province is clicked.
        ArrayList<LinearLayout> pro_checks = new ArrayList<LinearLayout>();
        ArrayList<String> provins = new ArrayList<String>();
        for (int i = 0; i < proAndCitiesList.size(); i++) {
            provins.add(i, proAndCitiesList.get(i).getProvice());
        }
        leftlayout.removeAllViews();
        rightlayout.removeAllViews();
        for (int j = 0; j < provins.size(); j++) {
            View pro_item = View.inflate(context, R.layout.address_list_pro_item, null);
            final TextView pro_item_tv = (TextView) pro_item.findViewById(R.id.pro_item_tv);
            pro_item_tv.setText(provins.get(j));
            final LinearLayout pro_item_ll = (LinearLayout) pro_item.findViewById(R.id.pro_item_ll);
            pro_checks.add(pro_item_ll);
            final int position = j;
            pro_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Highlights only the clicked province row by index; all other rows revert to
                    // the normal background.
                    for (int i = 0; i < pro_checks.size(); i++) {
                        LinearLayout checkItem = pro_checks.get(i);
                        if (i == position) {
                            checkItem.setBackgroundResource(R.drawable.btn_van_type_after);
                        } else {
                            checkItem.setBackgroundResource(R.drawable.btn_van_type);
                        }
                    }
                    // The "全部" row clears the province filter to null, and any other row stores
                    // its text. No reload happens here; only picking a city triggers one.
                    if ("全部".equals(pro_item_tv.getText().toString())) {
                        province = null;
                    } else {
                        province = pro_item_tv.getText().toString();
                    }
                    // position is the row index, which equals the index in proAndCitiesList
                    // because provins was filled in the same order.
                    initCity(position);
                }
            });
            leftlayout.addView(pro_item);
        }
    }

    // 初始化二级城市
    public void initCity(int provinceIndex) {
        // Fills the right column with the cities of the chosen province; a province whose city
        // list is null or empty just leaves the column empty.
        ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();
        ArrayList<String> cits = new ArrayList<String>();
        if (proAndCitiesList.get(provinceIndex).getCitys() != null && proAndCitiesList.get(provinceIndex).getCitys().size() > 0) {
            for (int i = 0; i < proAndCitiesList.get(provinceIndex).getCitys().size(); i++) {
                cits.add(i, proAndCitiesList.get(provinceIndex).getCitys().get(i));
            }
        } else {
            rightlayout.removeAllViews();
            return;
        }
        rightlayout.removeAllViews();
        for (int j = 0; j < cits.size(); j++) {
            View city_item = View.inflate(context, R.layout.address_list_city_item, null);
            final TextView city_item_tv = (TextView) city_item.findViewById(R.id.city_item_tv);
            city_item_tv.setText(cits.get(j));
            final LinearLayout city_item_ll = (LinearLayout) city_item.findViewById(R.id.city_item_ll);
            city_checks.add(city_item_ll);
            final int position = j;
            city_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < city_checks.size(); i++) {
                        LinearLayout checkItem = city_checks.get(i);
                        if (i == position) {
                            checkItem.setBackgroundColor(getResources().getColor(R.color.绿黄色));
                        } else {
                            checkItem.setBackgroundColor(getResources().getColor(R.color.backgroup));
                        }
                    }
                    // "全部" clears the city filter and shows that text on type_tv; any other city
                    // becomes both the filter and the label.
                    if ("全部".equals(city_item_tv.getText().toString())) {
                        city = null;
                        type_tv.setText("全部");
                    } else {
                        city = city_item_tv.getText().toString();
                        type_tv.setText(city);
                    }
                    // Picking a city reloads the banner for the chosen region, then closes the
                    // panel and reloads the list of the current tab.
                    getPagerDate(province, city);
                    if (flag == 0) {
                        dlayout.setVisibility(View.GONE);
                        // The old results are emptied before the request; a successful fetch then
                        // assigns a new list to Cslist.
                        if (Cslist != null && Cslist.size() > 0)
                            Cslist.clear();
                        getGWListViewDate(province, city, stype, driv_type);
                    } else if (flag == 1) {
                        dlayout.setVisibility(View.GONE);
                        if (Qglist != null && Qglist.size() > 0)
                            Qglist.clear();
                        getJLListViewDate(province, city, ftype, stype, driv_type);
                    }
                    // Restores the normal background of the area button, which doClick switched to
                    // the pressed state when opening the panel.
                    type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
                }
            });
            rightlayout.addView(city_item);
        }
    }

    //招聘职位
    public void initList(ArrayList<String> cits) {
        // Lists the position options in the right column, emptying both columns first because the
        // same panel also hosts the area lists.
        final ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();
        leftlayout.removeAllViews();
        rightlayout.removeAllViews();
        for (int j = 0; j < cits.size(); j++) {
            View city_item = View.inflate(context, R.layout.address_list_city_item, null);
            final TextView city_item_tv = (TextView) city_item.findViewById(R.id.city_item_tv);
            city_item_tv.setText(cits.get(j));
            final LinearLayout city_item_ll = (LinearLayout) city_item.findViewById(R.id.city_item_ll);
            city_checks.add(city_item_ll);
            final int position = j;
            city_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < city_checks.size(); i++) {
                        LinearLayout checkItem = city_checks.get(i);
                        if (i == position) {
                            checkItem.setBackgroundColor(getResources().getColor(R.color.绿黄色));
                        } else {
                            checkItem.setBackgroundColor(getResources().getColor(R.color.backgroup));
                        }
                    }
                    // Stores the row text as stype, so the first option is sent as its text rather
                    // than null; the current tab's list is then reloaded with the other filters
                    // unchanged.
                    stype = city_item_tv.getText().toString();
                    MUtils.look("stype:" + stype);
                    if (flag == 0) {
                        price_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
                        dlayout.setVisibility(View.GONE);
                        if (Cslist != null && Cslist.size() > 0)
                            Cslist.clear();
                        getGWListViewDate(province, city, stype, driv_type);
                    } else if (flag == 1) {
                        price_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
                        dlayout.setVisibility(View.GONE);
                        if (Qglist != null && Qglist.size() > 0)
                            Qglist.clear();
                        getJLListViewDate(province, city, ftype, stype, driv_type);
                    }
                    // price_tv shows the chosen position in place of its initial label.
                    price_tv.setText(stype);
                }
            });
            rightlayout.addView(city_item);
        }
    }

    //薪资范围
    public void initCarList(ArrayList<String> cits) {
        // Built the same way as initList, but the chosen row goes into driv_type and onto area_tv.
        final ArrayList<LinearLayout> city_checks = new ArrayList<LinearLayout>();
        leftlayout.removeAllViews();
        rightlayout.removeAllViews();
        for (int j = 0; j < cits.size(); j++) {
            View city_item = View.inflate(context, R.layout.address_list_city_item, null);
            final TextView city_item_tv = (TextView) city_item.findViewById(R.id.city_item_tv);
            city_item_tv.setText(cits.get(j));
            final LinearLayout city_item_ll = (LinearLayout) city_item.findViewById(R.id.city_item_ll);
            city_checks.add(city_item_ll);
            final int position = j;
            city_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < city_checks.size(); i++) {
                        LinearLayout checkItem = city_checks.get(i);
                        if (i == position) {
                            checkItem.setBackgroundColor(getResources().getColor(R.color.绿黄色));
                        } else {
                            checkItem.setBackgroundColor(getResources().getColor(R.color.backgroup));
                        }
                    }
                    // Example: picking the "3000-4499" row sets driv_type to "3000-4499", which
                    // becomes the last filter argument of getGWListViewDate or getJLListViewDate.
                    driv_type = city_item_tv.getText().toString();
                    if (flag == 0) {
                        dlayout.setVisibility(View.GONE);
                        if (Cslist != null && Cslist.size() > 0)
                            Cslist.clear();
                        getGWListViewDate(province, city, stype, driv_type);
                    } else if (flag == 1) {
                        dlayout.setVisibility(View.GONE);
                        if (Qglist != null && Qglist.size() > 0)
                            Qglist.clear();
                        getJLListViewDate(province, city, ftype, stype, driv_type);
                    }
                    area_tv.setText(driv_type);
                    area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
                }
            });
            rightlayout.addView(city_item);
        }
    }

    /**
     * Shared click handler for the layout's buttons; it branches on the view id.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.machine_head_lbtn:
                finish();
                break;
            case R.id.machine_head_rbtn:
                // Publishing needs a non-empty stored name from LoginPreference; otherwise only a
                // toast is shown.
                if (TextUtils.isEmpty(LoginPreference.getInstance(context).getMyname())) {
                    MUtils.toast(context, "请到个人中心完善资料");
                    return;
                }
                // Truck mode opens the publish screen by class alone; any other sourceflag takes
                // the else branch and adds the "isMechine" extra set to true. flag 0 opens
                // PublishPostionActivity and flag 1 opens PublishNoteActivity.
                if (sourceflag == TRUCK_RECRUIT) {
                    if (flag == 0) {
                        MUtils.startActivity(context, PublishPostionActivity.class);
                    } else {
                        MUtils.startActivity(context, PublishNoteActivity.class);

                    }
                } else {
                    if (flag == 0) {
                        Intent intent = new Intent(context, PublishPostionActivity.class);
                        intent.putExtra("isMechine", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, PublishNoteActivity.class);
                        intent.putExtra("isMechine", true);
                        startActivity(intent);
                    }

                }
                break;
            case R.id.machine_zr:
                // The tab buttons re-run the tab setup for the current mode, which also drops
                // every filter and reloads; a sourceflag matching neither constant does nothing.
                if (sourceflag == TRUCK_RECRUIT) {
                    initTuckerRecruit();
                } else if (sourceflag == MECHANICAL_RECRUIT) {
                    initMechanicalRecuite();
                }
                break;
            case R.id.machine_qg:
                if (sourceflag == TRUCK_RECRUIT) {
                    initTruckGet();
                } else if (sourceflag == MECHANICAL_RECRUIT) {
                    initMechanicalGet();
                }
                break;
            case R.id.type://区域
                // The three filter buttons share one panel, dlayout, so while it is open any of
                // them just closes it, whichever list it shows. Example: with the area panel open,
                // tapping price closes it instead of showing positions.
                if (dlayout.getVisibility() == View.VISIBLE) {
                    type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
                    dlayout.setVisibility(View.GONE);
                } else {
                    type_btn.setBackgroundResource(R.drawable.btn_price_after);
                    price_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
                    area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
                    // Rebuilds the province column from the asset on every open, so earlier
                    // province and city highlights are lost.
                    getAllPro();
                    dlayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.price:
                if (dlayout.getVisibility() == View.VISIBLE) {
                    price_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
                    dlayout.setVisibility(View.GONE);
                } else {
                    price_btn.setBackgroundResource(R.drawable.btn_price_after);
                    type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
                    area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
                    // Truck mode uses DRIVER_TYPE and mechanical mode MECHIAN_DRIVER_TYPE; for any
                    // other sourceflag initList is not called and the columns keep their earlier
                    // rows.
                    strlist.clear();

                    if (sourceflag == TRUCK_RECRUIT) {
                        for (String str : DRIVER_TYPE) {
                            strlist.add(str);
                        }
                        initList(strlist);
                    } else if (sourceflag == MECHANICAL_RECRUIT) {
                        for (String str : MECHIAN_DRIVER_TYPE) {
                            strlist.add(str);
                        }
                        initList(strlist);

                    }
                    dlayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.area:
                if (dlayout.getVisibility() == View.VISIBLE) {
                    area_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
                    dlayout.setVisibility(View.GONE);
                } else {
                    area_btn.setBackgroundResource(R.drawable.btn_price_after);
                    price_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
                    type_btn.setBackgroundResource(R.drawable.selector_typeprice_click);
                    strlist.clear();
                    // SALARY serves both modes, so this branch has no mode check before calling
                    // initCarList.
                    for (String str : SALARY) {
                        strlist.add(str);
                    }
                    initCarList(strlist);
                    dlayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
