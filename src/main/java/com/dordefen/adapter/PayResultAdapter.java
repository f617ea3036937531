/*
 * Backs a ListView with label/value pairs. getView inflates payresult_item only when no recycled
 * view is passed in, then writes the pair at that position into its two TextViews. updateData
 * swaps the list and notifies, so the list redraws from the new data.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynetia.scalendar.R;

import java.util.List;

/**
 * Label/value rows (a payment's result, a person's details).
 */
public class PayResultAdapter extends BaseAdapter {

	/**
	 * A plain holder; its fields are package-visible, so getView reads them directly without
	 * getters.
	 */
	public static class PayResult {
		String label, value;

		public PayResult(String label, String value) {
			this.label = label;
			this.value = value;
		}
	}

	Context context;
	List<PayResult> list;

	public PayResultAdapter(Context context, List<PayResult> list) {
		this.context = context;
		this.list = list;
	}

	public void updateData(List<PayResult> list) {
		this.list = list;
		notifyDataSetChanged();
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
		// Ids follow position, so a row's id changes when rows before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.payresult_item, parent, false);
		}
		((TextView) view.findViewById(R.id.payresult_item_label)).setText(list.get(position).label);
		((TextView) view.findViewById(R.id.payresult_item_value)).setText(list.get(position).value);
		return view;
	}
}
