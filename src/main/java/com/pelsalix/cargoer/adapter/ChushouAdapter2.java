/*
 * Shows ChuShou beans as SlideView rows that wrap chusouq_list_item, caching a ViewHolder in each
 * row's tag. On each bind the bean is given the row's SlideView and shrink is called on it; then
 * the text fields and the NetAide cover image are filled. The holder view sends the bean's id out
 * as a broadcast instead of editing the list. The Context passed in must implement
 * SlideView.OnSlideListener, and prices carry a "万元" suffix with no monthly part.
 */
package com.pelsalix.cargoer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.SlideView;
import com.pelsalix.cargoer.been.ChuShou;
import com.pelsalix.cargoer.util.NetAide;

import java.util.List;

public class ChushouAdapter2 extends BaseAdapter {
    private Context context;
    private List<ChuShou> list;

    public ChushouAdapter2(Context context, List<ChuShou> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled views must be SlideViews made by this adapter, or the cast fails.
        SlideView slideView = (SlideView) convertView;
        ViewHolder holder;
        final ChuShou bean = list.get(position);

        if (slideView == null) {
            View itemView = LayoutInflater.from(context).inflate(
                    R.layout.chusouq_list_item, null);
            slideView = new SlideView(context);
            slideView.setContentView(itemView);
            // The holder is created after the content view is set, so its lookups run against the
            // inflated item.
            holder = new ViewHolder(slideView);
            // Throws ClassCastException unless the Context implements SlideView.OnSlideListener.
            slideView.setOnSlideListener((SlideView.OnSlideListener) context);
            slideView.setTag(holder);
        } else {
            holder = (ViewHolder) slideView.getTag();
        }
        // The bean now points at this row, replacing any row it held before, and shrink runs on
        // every bind, whether the view is new or recycled.
        bean.setSlideView(slideView);
        bean.slideView.shrink();

        // Unlike ChushouAdapter, the title here is bean.getName() rather than the ftype/stype
        // pair.
        holder.name.setText(bean.getName());
        holder.procity.setText(bean.getProvince() + bean.getCity());
        holder.price.setText(bean.getPrice() + "万元");
        holder.time.setText(bean.getDateline());
        ImageView img_cover_img = holder.icon;
		NetAide.setAsyncImage(img_cover_img, bean.getCover_img());
		img_cover_img.setVisibility(View.VISIBLE);
        // Set anew on each bind, so the tap always broadcasts the id of the bean now in this row.
        holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	sendBroad(bean.getId());
            }
        });
        return slideView;
    }
    
    /**
     * Broadcasts the id on "com.pelsalix.delete.id". Removal is left to the receiver, and this list
     * stays unchanged here.
     */
    private void sendBroad(String id){
		Intent intent = new Intent("com.pelsalix.delete.id");
		intent.putExtra("id", id);
		context.sendBroadcast(intent);
	}

    private static class ViewHolder {

    	public RelativeLayout Ritem;
        public ImageView icon;
        public TextView name;
        public TextView time;
        public TextView price;
        public TextView procity;
        public ViewGroup deleteHolder;

        /**
         * Each lookup searches the view passed in, the SlideView, so its content must already be
         * attached when this runs.
         */
        ViewHolder(View view) {
        	Ritem = (RelativeLayout) view.findViewById(R.id.chous_list_item);
        	icon = (ImageView) view.findViewById(R.id.img_cover_img);
            name = (TextView) view.findViewById(R.id.name);
            procity = (TextView) view.findViewById(R.id.procity);
            price = (TextView) view.findViewById(R.id.price);
            time = (TextView) view.findViewById(R.id.data);
            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }

}
