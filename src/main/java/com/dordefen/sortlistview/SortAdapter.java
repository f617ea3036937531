/*
 * Holds the list and the reference location given by updateListView, and rebuilds each row from
 * the SortModel at its position. A section is the char code of the first sort letter, so a letter
 * header shows only on the first row with that letter; this relies on rows with the same letter
 * being next to each other. The distance is filled only when the reference and the row coordinates
 * all parse as numbers; otherwise it is cleared.
 */
package com.dordefen.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordefen.utils.AMap_NaviRoute;
import com.cynetia.scalendar.R;

import java.util.List;

/**
 * Rows of the sorted friend list: the letter heads the first row of each letter, then the avatar,
 * the name and, when both locations are known, the distance from the stored location.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private final Context context;
	private List<SortModel> list;
	/**
	 * Null until updateListView runs; while null, no row shows a distance.
	 */
	private String lat, lon;

	public SortAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	public void updateListView(List<SortModel> list, String lat, String lon) {
		this.list = list;
		this.lat = lat;
		this.lon = lon;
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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.sort_list_item, parent, false);
		}
		SortModel sm = list.get(position);
		TextView letter = (TextView) view.findViewById(R.id.sort_item_letter);
		// Example: for letters A, A, B, position 1 has section 'A' (65), whose first row is 0, so
		// its header is hidden.
		letter.setVisibility(position == getPositionForSection(getSectionForPosition(position)) ? View.VISIBLE : View.GONE);
		letter.setText(sm.getSortLetters());
		((TextView) view.findViewById(R.id.sort_item_name)).setText(sm.getUsername());
		// Starts empty so that a recycled row doesn't keep an older distance.
		String distance = "";
		if (isNumber(lat) && isNumber(lon) && isNumber(sm.getLatitude()) && isNumber(sm.getLongitude())) {
			distance = AMap_NaviRoute.getDistance(Double.parseDouble(lat), Double.parseDouble(lon),
					Double.parseDouble(sm.getLatitude()), Double.parseDouble(sm.getLongitude()));
		}
		((TextView) view.findViewById(R.id.sort_item_distance)).setText(distance);
		Glide.with(context).load(sm.getTxurl()).placeholder(R.drawable.usertouxiang2)
				.into((ImageView) view.findViewById(R.id.sort_item_img));
		return view;
	}

	/**
	 * Null makes parseDouble throw, so null counts as not a number, as does any text that doesn't
	 * parse.
	 */
	private static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			// section is a char code, so it is compared with the first char directly.
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		// -1 when no row starts with that letter.
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
