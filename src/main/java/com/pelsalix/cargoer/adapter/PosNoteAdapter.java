/*
 * Lists PosNoteBean entries in position_list_item rows, hiding the ll section, appending "元" to
 * salaries without "以上" and opening NoteDetailsActivity with the bean's id when a row is tapped.
 */
package com.pelsalix.cargoer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsalix.cargoer.R;
import com.pelsalix.cargoer.home.NoteDetailsActivity;

import java.util.List;

public class PosNoteAdapter extends BaseAdapter {

	private Context context;
	private List<PosNoteBean> list;

	public PosNoteAdapter(Context context, List<PosNoteBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// With getItemId returning 0, callers find a row's bean only through its id tag.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PosNoteBean bean = list.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.position_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(bean.getName());
		((TextView) convertView.findViewById(R.id.procity)).setText(bean
				.getCity());
		((TextView) convertView.findViewById(R.id.data)).setText(bean.getDateline());
		((TextView) convertView.findViewById(R.id.province)).setText(bean
				.getSalary().contains("以上") ? bean.getSalary() : bean
				.getSalary() + "元");
		// Hidden on each bind, so a recycled row cannot bring it back.
		convertView.findViewById(R.id.ll).setVisibility(View.GONE);
		convertView.setTag(bean.getId());
		convertView.findViewById(R.id.chous_list_item).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								NoteDetailsActivity.class);
						intent.putExtra("id", bean.getId());
						context.startActivity(intent);
					}
				});
		return convertView;
	}

}
