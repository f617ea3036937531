/*
 * Shows a row of title strings, colouring the selected one with the accent colour and the rest
 * gray, and reports taps with the title and its position. onBindViewHolder stores each title as
 * the item view's tag and its position as the view's id. onClick reads both back, so the index a
 * listener gets is the position from the last bind. OnItemSelected and SetTitle change state and
 * rebind every item.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynetia.scalendar.R;

import java.util.List;

public class ScrolltitleAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener{
	Context context;
	List<String> titles;
	/**
	 * Position that is highlighted. It starts at the first title, and an index outside the list
	 * highlights nothing.
	 */
	private int selecteditem=0;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;
	public ScrolltitleAdapter(Context context, List<String> titles) {
		this.context=context;
		this.titles=titles;
	}

	public void OnItemSelected(int i) {
		selecteditem=i;
		notifyDataSetChanged();
	}
	public void SetTitle(List<String> titles) {
		this.titles=titles;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return titles.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		myviewholder view=(myviewholder) holder;
		if(selecteditem==position){
			view.tv.setTextColor(context.getResources().getColor(R.color.calendar_accent));
		}
		else{
			view.tv.setTextColor(context.getResources().getColor(R.color.gray));
		}
		view.tv.setText(titles.get(position));
		view.itemView.setTag(titles.get(position));
		// The view id doubles as the position handed to the click listener.
		view.itemView.setId(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		View view=LayoutInflater.from(context).inflate(R.layout.waterfalltitle,null);
		ViewHolder holder=new myviewholder(view);
		view.setOnClickListener(this);
		return holder;
	}
	
	public static class myviewholder extends ViewHolder{
		TextView tv;
		public myviewholder(View view) {
			super(view);
			tv=(TextView) view.findViewById(R.id.waterfall_title_tv);
		}
		
	}
	public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view , String data,int index);
    }
    public void setOnItemClickListener( OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			String data=(String) v.getTag();
			int id=v.getId();
	        //注意这里使用getTag方法获取数据
	        mOnItemClickListener.onItemClick(v,data,id);
	    }
	}
}
