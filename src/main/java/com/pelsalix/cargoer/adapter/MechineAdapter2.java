/*
 * Shows PositionBean rows inside swipeable SlideView wrappers, each holding an inflated
 * mechine_list_item and a ViewHolder kept as the wrapper's tag. Every bind hands the bean its
 * current SlideView and collapses it, so a recycled row does not appear slid open. Tapping the
 * delete area broadcasts the bean's id and leaves removal to the receiver. The hosting context has
 * to implement OnSlideListener, since it is cast to that type whenever a row is first built.
 */
package com.pelsalix.cargoer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.activitys.SlideView;
import com.pelsalix.cargoer.activitys.SlideView.OnSlideListener;
import com.pelsalix.cargoer.been.PositionBean;

import java.util.List;

public class MechineAdapter2 extends BaseAdapter {

	private Context context;
	private List<PositionBean> list;
	private boolean isGet;

	public MechineAdapter2(Context context, List<PositionBean> list, boolean isGet) {
		this.context = context;
		this.list = list;
		this.isGet = isGet;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// getView returns only SlideViews, so a recycled convertView is one of them.
		SlideView slideView = (SlideView) convertView;
		final PositionBean bean = list.get(position);
		ViewHolder holder;
		if (slideView == null) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.mechine_list_item, null);
			slideView = new SlideView(context);
			slideView.setContentView(itemView);
			
			holder = new ViewHolder(slideView);
			 // A context that does not implement OnSlideListener makes this cast throw
			 // ClassCastException.
			 slideView.setOnSlideListener((OnSlideListener) context);
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}
		// The bean points at the row now showing it; once the view is recycled, the later bean
		// points at the same view.
		bean.setSlideView(slideView);
		bean.slideView.shrink();
		 
		 
		holder.name.setText("诚招"+bean.getName());
		holder.province.setText(bean.getCity());
		// Salary is shown raw here, with no "元" appended.
		holder.procity.setText(bean.getSalary());
		holder.time.setText(bean.getDateline());
		// Replaced on each bind so the broadcast carries this row's id, not the id the view was
		// built for.
		holder.deleteHolder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendBroad(bean.getId());
			}
		});
		return slideView;
	}
	
    private final void dealResultText(TextView text, String search) {
    try {
            // E.g. "诚招货车驾驶员" leaves "货车" at index 2, spanning 2 to 4; a remainder not found makes
            // setSpan throw, which is caught.
            String lastName = search.replace("诚招", "").replace("驾驶员", "");
            int start = search.indexOf(lastName);
            int length = lastName.length();
            int end = start + length;
            // 声明一个Spannable
            Spannable span = Spannable.Factory.getInstance().newSpannable(
                    search);

            span.setSpan(new ForegroundColorSpan(Color.parseColor("#EF7900")),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(span);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Holds child lookups made once per SlideView after setContentView, so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
    	
    	public TextView name;
    	public TextView procity;
    	public TextView time;
    	public TextView province;
    	public ViewGroup deleteHolder;
    	
    	ViewHolder(View view){
    		
    		name = (TextView) view.findViewById(R.id.name);
    		procity = (TextView) view.findViewById(R.id.procity);
    		time = (TextView) view.findViewById(R.id.data);
    		province = (TextView) view.findViewById(R.id.province);
    		deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
    	}
    }
    
    /**
     * Sends action "com.pelsalix.delete.id" with extra "id". This method does not change the adapter's
     * list.
     */
    private void sendBroad(String id){
    	
    	final Intent intent = new Intent("com.pelsalix.delete.id");
    	intent.putExtra("id", id);
    	context.sendBroadcast(intent);
    }
}
