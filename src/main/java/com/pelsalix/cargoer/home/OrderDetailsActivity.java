/*
 * Shows one freight order fetched by id and lets the user close it or send its location to a
 * driver who grabbed it. Each of the four network methods shows a progress dialog, runs a service
 * call through NetAide, stores the result in a field and posts a numbered message to handler. The
 * handler then reads that field on the activity's thread: 0 for closing, 1 for details, 2 for the
 * driver list and 3 for sending. The details result sets orderOpen, which doClick checks before it
 * starts the driver list or the close dialog. A driver list opens popupDel, whose buttons call
 * sedMaplating.
 */
package com.pelsalix.cargoer.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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

/**
 * 货单详情类
 */
public class OrderDetailsActivity extends BaseActivity{
	/**
	 * The activity itself, used for the network check, progress dialogs, toasts and inflating
	 * layouts.
	 */
	private Context context = this;
	/**
	 * Filled by handler case 1 from orderDetails.
	 */
	private TextView start_tv, end_tv,beizhu_tv, price_tv, time_tv, detance_tv,s_time, chetype_tv;
	/**
	 * orderdetaill is the send-location button and orderdetailr the close button; handler case 1
	 * sets their visibility, text and background from the order status.
	 */
	private Button orderdetaill, orderdetailr;
	/**
	 * Written by the worker in getOrderInof and read by handler case 1; stays null when the first
	 * load throws.
	 */
	private OrderDetails orderDetails;
	/**
	 * Order id from the launching intent, passed to every service call; with no "id" extra it is
	 * null.
	 */
	private String id = null;
	// 关闭订单的返回结果
	private String YON;
	private String person;
	// 发送位置的返回结果
	private String YON2;
	/**
	 * Recreated for each fetched driver list, because handler case 2 sets it to null before
	 * calling initPopupWindow.
	 */
	protected PopupWindow popupDel;
	/**
	 * The send button saved in doClick before the driver list is fetched, so the popup can be
	 * anchored when message 2 arrives.
	 */
	private View popupAnchor = null;
	private int flag1;
	/**
	 * 1 only after status "0" is loaded; 0 as the initial int value and after status "-1". Both
	 * buttons in doClick test it.
	 */
	private int orderOpen;
	/**
	 * Written by the getJahaoList worker and read by handler case 2.
	 */
	private ArrayList<SijiInof> sijiInof;
	/**
	 * Row holding the start date, hidden when the order has no real start date.
	 */
	private LinearLayout ll_s;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		initView();
	}

	private void initView() {
		// Extras are read before the views are found; getOrderInof at the end needs id.
		id = getIntent().getStringExtra("id");
		person = getIntent().getStringExtra("person");
		start_tv = (TextView) findViewById(R.id.start);
		end_tv = (TextView) findViewById(R.id.end);
		time_tv = (TextView) findViewById(R.id.time);
		price_tv = (TextView) findViewById(R.id.price);
		detance_tv = (TextView) findViewById(R.id.detance);
		s_time = (TextView) findViewById(R.id.stime);
		chetype_tv = (TextView) findViewById(R.id.chetype);
		beizhu_tv = (TextView) findViewById(R.id.beizhu);
		orderdetaill = (Button) findViewById(R.id.mine_isendinfo);
		orderdetailr = (Button) findViewById(R.id.mine_qingdansiji);
		ll_s = (LinearLayout) findViewById(R.id.ll_s);
		// Loading starts only after every view is bound, because handler case 1 writes straight
		// into them.
		getOrderInof(id);
	}

	/**
	 * 获取订单详细信息
	 * 
	 * @param id
	 */
	private void getOrderInof(final String id) {
		// Without a network only a dialog is shown; nothing is posted, so the fields keep their
		// current values.
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(
					context,
					R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					try {
						// The service call runs inside the NetAide runnable; the handler reads the
						// result from the field.
						orderDetails = service.getOrderInof(id);
					} catch (Exception e) {
						Log.e("OrderDetailsActivity", e.getMessage(), e);
					}
					// Sent after the try/catch, so the handler runs even when the call throws and
					// then shows the no-details toast.
					handler.sendEmptyMessage(1);
					// The progress dialog is dismissed from the worker after the message is
					// posted.
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(context, "您的网络无链接", "提示");
		}
	}

	/**
	 * 根据订单的id 关闭订单
	 * 
	 * @param id
	 */
	private void getOrderclose(final String id) {
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(context, R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					try {
						// The handler treats only the string "1" as a successful close.
						YON = service.getOrderclose(id);
					} catch (Exception e) {
						Log.e("OrderDetailsActivity", e.getMessage(), e);
					}
					// Posted whether or not the call threw, so the user always gets a success or
					// failure toast.
					handler.sendEmptyMessage(0);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(context, "您的网络无链接", "提示");
		}
	}

	/**
	 * 获取抢单的司机信息
	 * 
	 * @param id
	 */
	private void getJahaoList(final String id) {
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(OrderDetailsActivity.this,
					R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					// Cleared first so a failed call leaves null rather than an older list, and
					// handler case 2 then reports that no drivers grabbed the order.
					sijiInof = null;
					try {
						sijiInof = service.getJiahaoInof(id);
					} catch (Exception e) {
						Log.e("OrderDetailsActivity", e.getMessage(), e);
					}
					// Sent after the try/catch, so handler case 2 runs even when the call throws.
					handler.sendEmptyMessage(2);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(context, "您的网络无链接", "提示");
		}
	}
	/**
	 * 发送位置给司机
	 * @param id
	 * @param s_id
	 */
	private void sedMaplating(final String id,final String s_id) {
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(OrderDetailsActivity.this,
					R.string.please_wait, R.string.loading_data);
			NetAide.execute(new Runnable() {
				public void run() {
					try {
						// id is this order and s_id the uid of the chosen driver; only "1" counts
						// as success in handler case 3.
						YON2 = service.sendMap(id,s_id);
					} catch (Exception e) {
						Log.e("OrderDetailsActivity", e.getMessage(), e);
					}
					// Posted whether or not the call threw, so handler case 3 always shows a
					// success or failure toast.
					handler.sendEmptyMessage(3);
					Utils.dismissProgressDialog();
				}
			});
		} else {
			Utils.showDialog2(context, "您的网络无链接", "提示");
		}
	}

	/**
	 * Shows up to five driver buttons at the bottom, where button k sends the location to list
	 * entry k-1. With more than five drivers only the first five can be reached. The content is
	 * built while popupDel is null, as the handler leaves it before each call.
	 */
	@SuppressWarnings("deprecation")
	private final void initPopupWindow(View anchor,final ArrayList<SijiInof> sijiInofl) {
		// 设置布局文件
		if (popupDel == null) {
			// Inflated fresh for each list, so earlier names and visibility settings do not carry
			// over.
			View view = LayoutInflater.from(context).inflate(R.layout.resume_popupwindow_upload, null);
			// num picks the first matching branch. For example, with 3 drivers tv_phone1 to
			// tv_phone3 are shown with the names at indices 0 to 2, and tv_phone4 and tv_phone5
			// are hidden.
			int num = sijiInofl.size();
			if (num >= 5) {
				(view.findViewById(R.id.tv_phone1)).setVisibility(View.VISIBLE);
				(view.findViewById(R.id.tv_phone2)).setVisibility(View.VISIBLE);
				(view.findViewById(R.id.tv_phone3)).setVisibility(View.VISIBLE);
				(view.findViewById(R.id.tv_phone4)).setVisibility(View.VISIBLE);
				(view.findViewById(R.id.tv_phone5)).setVisibility(View.VISIBLE);
				((Button) view.findViewById(R.id.tv_phone1)).setText(sijiInofl.get(0).getUsername());
				((Button) view.findViewById(R.id.tv_phone2)).setText(sijiInofl.get(1).getUsername());
				((Button) view.findViewById(R.id.tv_phone3)).setText(sijiInofl.get(2).getUsername());
				((Button) view.findViewById(R.id.tv_phone4)).setText(sijiInofl.get(3).getUsername());
				((Button) view.findViewById(R.id.tv_phone5)).setText(sijiInofl.get(4).getUsername());
			} else if (num >= 4) {
				(view.findViewById(R.id.tv_phone1)).setVisibility(View.VISIBLE);
				(view.findViewById(R.id.tv_phone2)).setVisibility(View.VISIBLE);
				(view.findViewById(R.id.tv_phone3)).setVisibility(View.VISIBLE);
				(view.findViewById(R.id.tv_phone4)).setVisibility(View.VISIBLE);
				(view.findViewById(R.id.tv_phone5)).setVisibility(View.GONE);
				((Button) view.findViewById(R.id.tv_phone1)).setText(sijiInofl.get(0).getUsername());
				((Button) view.findViewById(R.id.tv_phone2)).setText(sijiInofl.get(1).getUsername());
				((Button) view.findViewById(R.id.tv_phone3)).setText(sijiInofl.get(2).getUsername());
				((Button) view.findViewById(R.id.tv_phone4)).setText(sijiInofl.get(3).getUsername());
			}else if (num >= 3) {
				(view.findViewById(R.id.tv_phone1)).setVisibility(View.VISIBLE);
				(view.findViewById(R.id.tv_phone2)).setVisibility(View.VISIBLE);
				(view.findViewById(R.id.tv_phone3)).setVisibility(View.VISIBLE);
				(view.findViewById(R.id.tv_phone4)).setVisibility(View.GONE);
				(view.findViewById(R.id.tv_phone5)).setVisibility(View.GONE);
				((Button) view.findViewById(R.id.tv_phone1)).setText(sijiInofl.get(0).getUsername());
				((Button) view.findViewById(R.id.tv_phone2)).setText(sijiInofl.get(1).getUsername());
				((Button) view.findViewById(R.id.tv_phone3)).setText(sijiInofl.get(2).getUsername());
			}else if (num >= 2) {
				(view.findViewById(R.id.tv_phone1)).setVisibility(View.VISIBLE);
				(view.findViewById(R.id.tv_phone2)).setVisibility(View.VISIBLE);
				(view.findViewById(R.id.tv_phone3)).setVisibility(View.GONE);
				(view.findViewById(R.id.tv_phone4)).setVisibility(View.GONE);
				(view.findViewById(R.id.tv_phone5)).setVisibility(View.GONE);
				((Button) view.findViewById(R.id.tv_phone1)).setText(sijiInofl.get(0).getUsername());
				((Button) view.findViewById(R.id.tv_phone2)).setText(sijiInofl.get(1).getUsername());
			}else if (num >= 1) {
				(view.findViewById(R.id.tv_phone1)).setVisibility(View.VISIBLE);
				(view.findViewById(R.id.tv_phone2)).setVisibility(View.GONE);
				(view.findViewById(R.id.tv_phone3)).setVisibility(View.GONE);
				(view.findViewById(R.id.tv_phone4)).setVisibility(View.GONE);
				(view.findViewById(R.id.tv_phone5)).setVisibility(View.GONE);
				((Button) view.findViewById(R.id.tv_phone1)).setText(sijiInofl.get(0).getUsername());
			}
			// Listeners are attached to all five buttons. Each one sends the location to the
			// driver at its fixed list index and then closes the popup.
			view.findViewById(R.id.tv_phone1).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sedMaplating(id, sijiInofl.get(0).getUid());
					popupDel.dismiss();
				}
			});
			view.findViewById(R.id.tv_phone2).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sedMaplating(id, sijiInofl.get(1).getUid());
					popupDel.dismiss();
				}
			});
			view.findViewById(R.id.tv_phone3).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sedMaplating(id, sijiInofl.get(2).getUid());
					popupDel.dismiss();
				}
			});
			view.findViewById(R.id.tv_phone4).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sedMaplating(id, sijiInofl.get(3).getUid());
					popupDel.dismiss();
				}
			});
			view.findViewById(R.id.tv_phone5).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sedMaplating(id, sijiInofl.get(4).getUid());
					popupDel.dismiss();
				}
			});
			// Spans the screen width and wraps the height of the inflated content.
			popupDel = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The background together with focus lets the back key and outside touches close the
			// window on older platform versions.
			popupDel.setBackgroundDrawable(new BitmapDrawable());
			popupDel.setFocusable(true);
			popupDel.setAnimationStyle(R.style.chose_locamenu_anim_style);

		}
		// 在底部显示
		popupDel.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Dispatches by view id: the head button finishes, and the other two act on the loaded order.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.mine_head_lbtn:
			finish();
			break;
		case R.id.mine_isendinfo:
			// Sending is refused while orderOpen is 0, which is both the value before details load
			// and the value set for status "-1".
			if (orderOpen == 0) {
				MUtils.toast(context,"订单已关闭，不可发送");
			} else {
				popupAnchor = view;
				getJahaoList(id);
			}
			break;
		case R.id.mine_qingdansiji:
			// Closing asks for confirmation only when orderOpen is 1; otherwise the tap does
			// nothing.
			if (orderOpen == 1) {
				final Dialog dialog = new Dialog(context, R.style.MyDialog);
				dialog.setContentView(R.layout.my_dailog);
				((TextView) dialog.findViewById(R.id.dailog_tv))
						.setText("您确定关闭此订单吗？");
				((Button) dialog.findViewById(R.id.dailog_ok))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The dialog closes before the request starts, so a second tap
								// cannot start another close.
								dialog.dismiss();
								getOrderclose(id);
							}
						});
				((Button) dialog.findViewById(R.id.dailog_cancel))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 处理一些UI界面效果
	 */
	private Handler handler = new Handler() {
		// Reads the field that the matching worker wrote just before posting this code.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The constant is compared first, so a null YON from a failed call counts as a
				// failure; on success the activity finishes.
				if ("1".equals(YON)) {
					MUtils.toast(context, "订单成功关闭！");
					finish();
				} else {
					MUtils.toast(context, "订单关闭失败！");
				}
				break;
			case 1:
				if (orderDetails != null) {
					// Joins the parts with commas. For example, province P, city C and address A
					// show as "P,C,A".
					start_tv.setText(orderDetails.getStart_province() + ","+ orderDetails.getStart_city()+ "," + orderDetails.getStart_address());		
					end_tv.setText(orderDetails.getEnd_province() + "," + orderDetails.getEnd_city()+"," + orderDetails.getEnd_address());
					time_tv.setText(orderDetails.getDateline());
					// Price and distance get their unit suffixes, so a price of 300 shows as
					// "300元" and a distance of 12 as "12km".
					price_tv.setText(orderDetails.getPrice() + "元");
					detance_tv.setText(orderDetails.getDistance() + "km");
					// "0000-00-00" is treated as no start date, and the whole row is hidden.
					if(orderDetails.getStart_date().equals("0000-00-00")){
						ll_s.setVisibility(View.GONE);
					}else{
						ll_s.setVisibility(View.VISIBLE);
						s_time.setText(orderDetails.getStart_date());
					}	
					// The two type strings are joined without a separator.
					chetype_tv.setText(orderDetails.getFtype()+orderDetails.getStype());
					beizhu_tv.setText(orderDetails.getRemark());
					// Status "2" hides both buttons. Status "0" allows send and close, and "-1"
					// allows send only. Any other status leaves the button text and orderOpen
					// unchanged.
					if ("2".equals(orderDetails.getStatus())) {
						// Status "2" hides both buttons and shows a deleted-order toast; orderOpen
						// keeps its value.
						orderdetaill.setVisibility(View.GONE);
						orderdetailr.setVisibility(View.GONE);
						MUtils.toast(context, "该订单已删除");
					} else {
						orderdetaill.setVisibility(View.VISIBLE);
						orderdetailr.setVisibility(View.VISIBLE);
						if ("0".equals(orderDetails.getStatus())) {
							orderdetaill.setBackgroundResource(R.drawable.selector_orderdetails_sendok_click);
							orderdetaill.setText("发送位置给司机");
							orderdetailr.setBackgroundResource(R.drawable.selector_orderdetails_close_click);
							orderdetailr.setText("关闭订单");
							// Status "0" marks the order open, so both doClick branches proceed.
							orderOpen = 1;
						} else if ("-1".equals(orderDetails.getStatus())) {
							orderdetaill.setBackgroundResource(R.drawable.selector_orderdetails_sendok_click);
							orderdetaill.setText("发送位置给司机");
							orderdetailr.setBackgroundResource(R.drawable.btn_closed);
							orderdetailr.setText("订单已关闭");
							// Status "-1" marks the order closed; the close button is styled as
							// closed, and doClick blocks both actions.
							orderOpen = 0;
						}
					}
				} else {
					MUtils.toast(context, "暂无详情...");
				}
				break;
			case 2:
				// A null list from a failed call and an empty list both end in the no-drivers
				// toast.
				if (sijiInof != null && sijiInof.size()>0) {
					// A window that is already showing is dismissed before this list's own is shown.
					if(popupDel!=null&&popupDel.isShowing()) popupDel.dismiss();
					// Cleared so initPopupWindow builds a new window holding this list's names and
					// listeners.
					popupDel = null;
					// popupAnchor is the send button saved in doClick, and it anchors the window
					// at the bottom of the screen.
					initPopupWindow(popupAnchor,sijiInof);
				}else{
					MUtils.toast(context, "没有抢单的司机");
				}
				break;
			case 3:
				// As with YON, a null result counts as a failure; on success the activity
				// finishes.
				if ("1".equals(YON2)) {
					MUtils.toast(context, "发送位置成功！");
					finish();
				} else {
					MUtils.toast(context, "发送位置失败！");
				}
				break;
			}
		};
	};
}
