/*
 * Fills a ListView with PositionBean rows from mechine_list_item, prefixing each name with "诚招"
 * and adding "元" to the salary unless it already contains "以上". A row tap opens
 * PositionDetailActivity with the bean's id. dealResultText colours with #EF7900 the part of a
 * string left after "诚招" and "驾驶员" are removed.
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
import com.pelsalix.cargoer.been.PositionBean;
import com.pelsalix.cargoer.home.PositionDetailActivity;

import java.util.List;

public class MechineAdapter extends BaseAdapter {

	private Context context;
	private List<PositionBean> list;
	private boolean isGet;

	public MechineAdapter(Context context, List<PositionBean> list, boolean isGet) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final PositionBean bean = list.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mechine_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText("诚招"+bean.getName());
		((TextView) convertView.findViewById(R.id.province)).setText(bean.getCity());
		((TextView) convertView.findViewById(R.id.procity)).setText(bean.getSalary().contains("以上")?bean.getSalary():bean.getSalary()+ "元");
		((TextView) convertView.findViewById(R.id.data)).setText(bean.getDateline());
		convertView.setTag(bean.getId());
		convertView.findViewById(R.id.chous_list_item).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PositionDetailActivity.class);
				intent.putExtra("id", bean.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
    private final void dealResultText(TextView text, String search) {
    try {
            // E.g. "诚招货车驾驶员" leaves "货车", found at index 2, so the span runs from 2 to 4.
            String lastName = search.replace("诚招", "").replace("驾驶员", "");
            // When the remainder is not one piece of search, e.g. "诚招A驾驶员B" giving "AB", indexOf
            // returns -1, setSpan throws and the catch leaves the text unset.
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

}
