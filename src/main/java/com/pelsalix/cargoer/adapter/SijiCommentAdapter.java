/*
 * Renders Comment entries in sjcomment_list_item rows showing username, date, content and a star
 * image chosen from the score. Rows have no click handling and are tagged with the commenter's
 * uid.
 */
package com.pelsalix.cargoer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.been.Comment;

import java.util.List;

public class SijiCommentAdapter extends BaseAdapter {
	

	private Context context;
	/**
	 * Read at every call; the adapter keeps the caller's list, not a copy.
	 */
	private List<Comment> 	list;
	
	public SijiCommentAdapter(Context context,List<Comment> list){
		this.context	= context ;
		this.list = list;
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
		final Comment bean = list.get(position);
		// Reuses recycled rows; every field, star image included, is set again below.
		if(v == null){
			v = LayoutInflater.from(context).inflate(R.layout.sjcomment_list_item, null);
		}
		((TextView)v.findViewById(R.id.comment_phone)).setText(bean.getUsername());
		((TextView)v.findViewById(R.id.comment_time)).setText(bean.getDateline());
		((TextView)v.findViewById(R.id.comment_content)).setText(bean.getContent());
		// Picks one of six star images by the whole part of the score. For example, 1.5 fails < 1
		// and matches < 2, giving star01; 0.9 gives the plain star and 5 or more gives star05. The
		// score text is parsed at each test; text Float.parseFloat can't read throws
		// NumberFormatException, and null throws NullPointerException.
		if(Float.parseFloat(bean.getScore()) < 1){
			((ImageView)v.findViewById(R.id.comment_ratingBar)).setBackgroundResource(R.drawable.icon_rab_a_single_driver_star);
		}else if(Float.parseFloat(bean.getScore()) < 2){
			((ImageView)v.findViewById(R.id.comment_ratingBar)).setBackgroundResource(R.drawable.icon_rab_a_single_driver_star01);
		}else if(Float.parseFloat(bean.getScore()) < 3){
			((ImageView)v.findViewById(R.id.comment_ratingBar)).setBackgroundResource(R.drawable.icon_rab_a_single_driver_star02);
		}else if(Float.parseFloat(bean.getScore()) < 4){
			((ImageView)v.findViewById(R.id.comment_ratingBar)).setBackgroundResource(R.drawable.icon_rab_a_single_driver_star03);
		}else if(Float.parseFloat(bean.getScore()) < 5){
			((ImageView)v.findViewById(R.id.comment_ratingBar)).setBackgroundResource(R.drawable.icon_rab_a_single_driver_star04);
		}else {
			((ImageView)v.findViewById(R.id.comment_ratingBar)).setBackgroundResource(R.drawable.icon_rab_a_single_driver_star05);
		}
		// The tag is the commenter's uid, not an id of the comment itself; nothing here reads it
		// back.
		v.setTag(	bean.getUid());
		return v;
	}
}
