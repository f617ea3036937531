/*
 * Binds a string array to a RecyclerView grid. Each cell is inflated from recyclerview_item2 and
 * held by CityRecyclerviewAdapter.city_ViewHolder2, and it shows its string and keeps that string
 * as its view tag. This adapter is the click listener of every cell and reads the tag back into a
 * short Toast.
 */
package com.dordefen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cynetia.scalendar.R;

/**
 * The hot-city grid: one cell per city; a tap shows the city name, as the city list rows do.
 */
public class CityItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	private String[] items;

	public CityItemAdapter(String[] items) {
		this.items = items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item2, null);
		// One listener serves all cells and is set once per created view, not on every bind.
		view.setOnClickListener(this);
		return new CityRecyclerviewAdapter.city_ViewHolder2(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((CityRecyclerviewAdapter.city_ViewHolder2) holder).mTextView.setText(items[position]);
		// The tag is the only link to onClick, which gets no position, so it is rewritten on each
		// bind and a recycled cell always toasts its current text.
		holder.itemView.setTag(items[position]);
	}

	@Override
	public int getItemCount() {
		return items.length;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText(v.getContext(), (String) v.getTag(), Toast.LENGTH_SHORT).show();
	}
}
