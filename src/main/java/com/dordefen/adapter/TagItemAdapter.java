/*
 * Shows a string array as RecyclerView cells held by TagRecyclerviewAdapter.Tag_ViewHolder2, with
 * each string stored as its cell's tag. A tap posts a SELECT_TAGS message to the static
 * NewWaterfallFragment.wHandler, carrying the tag under the key "selected_tag". It then finishes
 * the hosting Select_TagActivity, so the fragment handles the choice after this screen closes.
 */
package com.dordefen.adapter;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordefen.activity.Select_TagActivity;
import com.dordefen.fragment.NewWaterfallFragment;
import com.cynetia.scalendar.R;

/**
 * The hot-tag grid: one cell per tag; a tap sends the tag to the browse tab, as the tag list rows do.
 */
public class TagItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	private Select_TagActivity activity;
	private String[] items;

	public TagItemAdapter(Select_TagActivity activity, String[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_item2, null);
		view.setOnClickListener(this);
		return new TagRecyclerviewAdapter.Tag_ViewHolder2(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((TagRecyclerviewAdapter.Tag_ViewHolder2) holder).mTextView.setText(items[position]);
		holder.itemView.setTag(items[position]);
	}

	@Override
	public int getItemCount() {
		return items.length;
	}

	@Override
	public void onClick(View v) {
		// obtainMessage binds the message to wHandler, so that handler has to exist by the time a
		// cell is tapped.
		Message msg = NewWaterfallFragment.wHandler.obtainMessage();
		msg.what = NewWaterfallFragment.SELECT_TAGS;
		Bundle bundle = new Bundle();
		bundle.putString("selected_tag", (String) v.getTag());
		msg.setData(bundle);
		NewWaterfallFragment.wHandler.sendMessage(msg);
		// Finishing after sendMessage queues the tag first; the handler runs it later on its own
		// looper.
		activity.finish();
	}
}
