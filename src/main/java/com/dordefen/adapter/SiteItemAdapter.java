/*
 * Lays out text cells in a grid and colours each by its item's type; cells of type 1 and 2 can be
 * toggled by tapping. onBindViewHolder sizes each cell to a share of the display width and sets
 * its text. For types 1 and 2 it also installs a listener that flips the item's type between 1 and
 * 2, recolours the cell green or blue and shows a toast with the item's time and sname. The toggle
 * writes into the SiteItem2 itself, so the chosen state survives recycling and is what callers
 * read back from the list.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.constant.Constant;
import com.dordefen.utils.DensityUtil;
import com.cynetia.scalendar.R;

import java.util.List;

public class SiteItemAdapter extends RecyclerView.Adapter<ViewHolder> {
	List<SiteItem2> items;
	int columns;
	Context context;

	public SiteItemAdapter(Context context, List<SiteItem2> items, int columns) {
		this.context = context;
		this.columns = columns;
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		final SiteItem2 item = items.get(position);
		final TextView tv = (TextView) viewHolder.itemView.findViewById(R.id.site_cycitem1_tv);
		// Cell width is the display width minus a 50dp margin, split evenly across the columns.
		// For example, 1080 pixels with a margin of 150 pixels and 3 columns gives 310. columns
		// must not be zero.
		tv.setWidth((Constant.DISPLAYWIDTH - DensityUtil.dip2px(context, 50)) / columns);
		tv.setText(item.getStr());
		// Type -1 is transparent and 0 is gray; neither attaches a click listener, so the one a
		// recycled cell had is dropped first. Other values leave the background as it was.
		tv.setOnClickListener(null);
		switch (item.getType()) {
		case -1: {
			//transparent
			tv.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
		case 0: {
			//not valid,nothing to do
			tv.setBackgroundColor(Color.GRAY);
			break;
		}
		case 1: {
			//valid,green
			tv.setBackgroundColor(Color.GREEN);
			// The handler reads the type again on each tap rather than assuming 1, so repeated
			// taps alternate between green and blue.
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					item.setType((item.getType()==1?2:1));
					tv.setBackgroundColor((item.getType()==1)?Color.GREEN:Color.BLUE);
					Toast.makeText(context, item.getTime()+"  "+item.getSname(), Toast.LENGTH_SHORT).show();
				}
			});
			break;
		}
		case 2: {
			//selected,blue
			tv.setBackgroundColor(Color.BLUE);
			// This is the same handler as for type 1; the colour a tap leads to depends only on
			// the type at the moment of the tap.
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					item.setType((item.getType()==1?2:1));
					tv.setBackgroundColor((item.getType()==1)?Color.GREEN:Color.BLUE);
					Toast.makeText(context, item.getTime()+"  "+item.getSname(), Toast.LENGTH_SHORT).show();
				}
			});
			break;
		}
		default:
			break;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
		View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.selectsite_recyclerview_item,null);
		ViewHolder view1=new viewholder(view);
		return view1;
	}
	
	/**
	 * Cell data: str is the text shown, type picks the colour and whether the cell is clickable,
	 * and time and sname appear only in the toast. Only type can change after construction.
	 */
	public static class SiteItem2 {

		public SiteItem2(int type, String str,String time,String sname) {
			super();
			this.str = str;
			this.type = type;
			this.time=time;
			this.sname=sname;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getStr() {
			return str;
		}

		public String getTime() {
			return time;
		}

		public String getSname() {
			return sname;
		}


		String str;
		String time;
		String sname;
		int type;
	}

	public static class viewholder extends ViewHolder {
		public TextView textView;
		public viewholder(View itemView) {
			super(itemView);
		}
	}
}
