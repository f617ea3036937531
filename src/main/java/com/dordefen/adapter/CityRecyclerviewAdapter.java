/*
 * Fills a city picker list and reports taps on city rows to one registered listener. The view type
 * comes only from the position, while binding switches on each CityEntity's citytype, so every
 * entity's citytype must match the type chosen for its position or the holder cast fails. Rows of
 * types 1 and 3 use this adapter as click listener. Binding tags each of these rows with its
 * entity, and onClick hands that entity to the listener.
 */
package com.dordefen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordefen.entity.CityEntity;
import com.dordefen.entity.ViewHolderType;
import com.dordefen.layoutmanger.FullyGridLayoutManager;
import com.cynetia.scalendar.R;

import java.util.List;

public class CityRecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnClickListener {
	private List<CityEntity> mDataset;
	int curIndex = 0;
	/**
	 * Null until setOnItemClickListener is called; onClick checks for it, so taps made before then
	 * are dropped.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	// 定义接口
	public static interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, CityEntity city);
	}

	// 内部类，分别为各个item的缓存类
	public static class city_ViewHolder1 extends RecyclerView.ViewHolder {

		public TextView mTextView;

		public city_ViewHolder1(View itemView) {
			super(itemView);
			mTextView = (TextView) itemView.findViewById(R.id.recyclerview_item1);
		}
	}

	public static class city_ViewHolder2 extends RecyclerView.ViewHolder {
		public TextView mTextView;

		public city_ViewHolder2(View itemView) {
			super(itemView);
			mTextView = (TextView) itemView.findViewById(R.id.recyclerview_item2);
		}
	}

	public static class city_ViewHolder_item extends RecyclerView.ViewHolder {
		public TextView mTextView;

		public city_ViewHolder_item(View itemView) {
			super(itemView);
			mTextView = (TextView) itemView.findViewById(R.id.city_item);
		}
	}

	public static class city_ViewHolder extends RecyclerView.ViewHolder {
		public RecyclerView mRecyclerView;

		public city_ViewHolder(View itemView) {
			super(itemView);
			mRecyclerView = (RecyclerView) itemView.findViewById(R.id.city_item_recyclerview);
		}
	}

	public CityRecyclerviewAdapter(List<CityEntity> mDataset) {
		this.mDataset = mDataset;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = null;
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
		case 0:
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_item1, null);
			holder = new city_ViewHolder1(view);
			break;
		case 1:
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.city_item, null);
			holder = new city_ViewHolder_item(view);
			// Types 1 and 3 are the only clickable rows; their tag is set in onBindViewHolder.
			view.setOnClickListener(this);
			break;
		case 2:
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_city_item, null);
			holder = new city_ViewHolder(view);
			break;
		case 3:
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_item2, null);
			holder = new city_ViewHolder2(view);
			view.setOnClickListener(this);
			break;
		default:
			break;
		}
		curIndex++;
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		switch (mDataset.get(position).getCitytype()) {
		case 0: {
			city_ViewHolder1 view1 = (city_ViewHolder1) viewHolder;
			view1.mTextView.setText(mDataset.get(position).getTitle());
			break;
		}
		case 3: {
			city_ViewHolder2 view2 = (city_ViewHolder2) viewHolder;
			view2.mTextView.setText(mDataset.get(position).getCitytext());
			// The tag is reset on every bind so that a reused row reports the entity it now shows.
			view2.itemView.setTag(mDataset.get(position));
			break;
		}
		case 2: {
			city_ViewHolder mViewHolder = (city_ViewHolder) viewHolder;
			// Each bind builds a new four-column grid manager and a new CityItemAdapter over the
			// entity's hot city names.
			FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(mViewHolder.mRecyclerView.getContext(),
					4);
			mViewHolder.mRecyclerView.setLayoutManager(layoutManager);
			String[] items = mDataset.get(position).getHotCity();
			CityItemAdapter adapter = new CityItemAdapter(items);
			mViewHolder.mRecyclerView.setAdapter(adapter);
			break;
		}
		case 1: {
			city_ViewHolder_item mViewHolder = (city_ViewHolder_item) viewHolder;
			mViewHolder.mTextView.setText(mDataset.get(position).getCitytext());
			mViewHolder.itemView.setTag(mDataset.get(position));
			break;
		}
		}
	}
	
	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 and 2 become titles, 1 the item type, 3 the grid, and every position from 4
		// on keeps the list type; position 7, for example, returns CITY_LIST_VIEWHOLDER.
		int type = ViewHolderType.CITY_LIST_VIEWHOLDER;
		if (position == 0 || position == 2)
			type = ViewHolderType.CITY_TITLE_VIEWHOLDER;
		if (position == 1)
			type = ViewHolderType.CITY_ITEM_VIEWHOLDER;
		if (position == 3)
			type = ViewHolderType.CITY_GRID_VIEWHOLDER;
		return type;
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// The tag is cast to CityEntity, so only views tagged in onBindViewHolder should be
			// registered with this listener.
			mOnItemClickListener.onItemClick(v, (CityEntity) v.getTag());
		}
	}
}
