/*
 * Renders QiangdanSJ entries in qiangdansiji_list_item rows showing city, type, price, plate,
 * time, name, distance, a car image and a star image chosen from the average score. Each row has
 * three click targets. The comment button opens IWantCommentActivity only for entries without a
 * comment, the phone icon opens the dialer, and the row container opens SijiInofActivity. When the
 * id given to the constructor is not null, it is sent to the comment screen in place of each
 * entry's aid.
 */
package com.pelsalix.cargoer.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.been.QiangdanSJ;
import com.pelsalix.cargoer.home.IWantCommentActivity;
import com.pelsalix.cargoer.home.SijiInofActivity;
import com.pelsalix.cargoer.util.MUtils;
import com.pelsalix.cargoer.util.NetAide;

import java.util.List;

public class QdsjListAdapter extends BaseAdapter {
	

	private Context context;
	private List<QiangdanSJ> list;
	/**
	 * Optional; when null, each row's comment screen receives that entry's aid as "id".
	 */
	private String id;
	
	public QdsjListAdapter(Context context,List<QiangdanSJ> list,String id){
		this.context	= context ;
		this.list = list;
		this.id = id;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
 
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final QiangdanSJ bean = list.get(position);
		MUtils.look("bean.getComments():"+bean.getHas_comment());
		if(v == null){
			v = LayoutInflater.from(context).inflate(R.layout.qiangdansiji_list_item, null);
		}
		((TextView)v.findViewById(R.id.qdsj_city)).setText(bean.getCity());
		((TextView)v.findViewById(R.id.qdsj_type)).setText(bean.getFtype()+bean.getStype());
		((TextView)v.findViewById(R.id.qdsj_hwbj)).setText(bean.getPrice()+"元");
		((TextView)v.findViewById(R.id.qdsj_cheph)).setText(bean.getCar_licence());
		((TextView)v.findViewById(R.id.qdsj_time)).setText(bean.getGrap_time());
		((TextView)v.findViewById(R.id.qdsj_sjname)).setText(bean.getRealname());
		((TextView)v.findViewById(R.id.tv_detenc)).setText(bean.getDistance()+"km");

		NetAide.setAsyncImage(((ImageView)v.findViewById(R.id.img_che)),bean.getCar_img());
		// A has_comment of "1" or "0" picks the button image; any other value sets nothing, so a
		// recycled row keeps the image from its earlier entry.
		if("1".equals(  bean.getHas_comment())){
			((TextView)v.findViewById(R.id.btn_che)).setBackgroundResource(R.drawable.icon_i_have_to_evaluate);
		}else if("0".equals(  bean.getHas_comment())){
			((TextView)v.findViewById(R.id.btn_che)).setBackgroundResource(R.drawable.icon_give_him_evaluation);
		}
		// Picks one of six star images by the whole part of the average score. For example, 3.6
		// fails < 1, < 2 and < 3 and stops at < 4, giving star03; below 1 gives the plain star,
		// and 5 or more gives star05. Text Float.parseFloat can't read throws
		// NumberFormatException, and null throws NullPointerException.
		if(Float.parseFloat(bean.getAvgscore()) < 1){
			((ImageView)v.findViewById(R.id.sj_ratingBar)).setBackgroundResource(R.drawable.icon_rab_a_single_driver_star);
		}else if(Float.parseFloat(bean.getAvgscore()) < 2){
			((ImageView)v.findViewById(R.id.sj_ratingBar)).setBackgroundResource(R.drawable.icon_rab_a_single_driver_star01);
		}else if(Float.parseFloat(bean.getAvgscore()) < 3){
			((ImageView)v.findViewById(R.id.sj_ratingBar)).setBackgroundResource(R.drawable.icon_rab_a_single_driver_star02);
		}else if(Float.parseFloat(bean.getAvgscore()) < 4){
			((ImageView)v.findViewById(R.id.sj_ratingBar)).setBackgroundResource(R.drawable.icon_rab_a_single_driver_star03);
		}else if(Float.parseFloat(bean.getAvgscore()) < 5){
			((ImageView)v.findViewById(R.id.sj_ratingBar)).setBackgroundResource(R.drawable.icon_rab_a_single_driver_star04);
		}else {
			((ImageView)v.findViewById(R.id.sj_ratingBar)).setBackgroundResource(R.drawable.icon_rab_a_single_driver_star05);
		}
		// The tag holds the entry id; nothing in this adapter reads it back.
		v.setTag(	bean.getId());

		// The listener is set only for uncommented entries and cleared otherwise; without the
		// clear, a recycled row would keep the handler from an earlier uncommented entry.
		if("0".equals(  bean.getHas_comment()) ){
			v.findViewById(R.id.btn_che).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,IWantCommentActivity.class);
					// The whole QiangdanSJ goes in as an extra, which needs it to be Serializable
					// or Parcelable.
					intent.putExtra("qdsjpj", bean);
					MUtils.look("bean.getAid():"+bean.getAid());
					if(id == null){
						intent.putExtra("id", bean.getAid());
					} else {
						intent.putExtra("id", id);     
					}
					context.startActivity(intent);
				}
			});

		} else {
			v.findViewById(R.id.btn_che).setOnClickListener(null);
		}
		
		((ImageView)v.findViewById(R.id.img_phone)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The username is used as the phone number; ACTION_DIAL only opens the dialer with
				// it filled in and places no call.
				if (bean.getUsername() != null) {  
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ bean.getUsername()));
					context.startActivity(intent);
				} else MUtils.toast(context, "没有数据！");
			}
		});
		
		v.findViewById(R.id.qdsj_list_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SijiInofActivity.class);
				intent.putExtra("id",bean.getId());
				// The distance goes along under the key "detence".
				intent.putExtra("detence",bean.getDistance());
				context.startActivity(intent);
			}
		});
		return v;
	}
}
