/*
 * Builds a mixed list for tag selection: a title row, a row holding a nested three-column grid of
 * hot tags, and a run of plain text rows that report taps. getItemViewType picks the row kind from
 * the position alone, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills
 * the row according to the entity's tagtype. Only the plain rows are clickable; each carries its
 * TagEntity as the view tag, which onClick passes to the registered listener.
 */
package com.dordefen.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordefen.activity.Select_TagActivity;
import com.dordefen.entity.TagEntity;
import com.dordefen.entity.ViewHolderType;
import com.dordefen.layoutmanger.FullyGridLayoutManager;
import com.cynetia.scalendar.R;

import java.util.List;

public class TagRecyclerviewAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener{
	private List<TagEntity> mDataset;
	private Select_TagActivity select_tagActivity;
	
	public TagRecyclerviewAdapter(Select_TagActivity context, List<TagEntity> mDataset) {
		this.mDataset = mDataset;
		this.select_tagActivity=context;
	}
	
	int curIndex=0;//number of view holders created

	@Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup ,int viewType) {
		// Stays null for any view type other than 0, 1 or 2.
		ViewHolder viewHolder=null;
		View view;
		switch (viewType) {
		case 0:
			view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_item1, null);
			viewHolder=new Tag_ViewHolder1(view);
			break;
		case 1:
			view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_tag_item, null);
			viewHolder=new Tag_ViewHolder(view);
			break;
		case 2:
			view=LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_item2, null);
			viewHolder=new Tag_ViewHolder2(view);
			view.setOnClickListener(this);
			break;
		default:
			break;
		}
		curIndex++;
    return viewHolder;
}

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
			// Dispatches on the entity's tagtype, not on the view type, so the two must line up.
			// The holder cast in each case has to be the class onCreateViewHolder built for this
			// position's view type, or the cast throws ClassCastException.
			switch (mDataset.get(i).getTagtype()) {
			case 0:
				Tag_ViewHolder1 tag_view1=(Tag_ViewHolder1)viewHolder;
				tag_view1.mTextView.setText(mDataset.get(i).getTitle());
				break;
			case 1:
				Tag_ViewHolder tag_view=(Tag_ViewHolder)viewHolder;
		        // A new grid manager and a new TagItemAdapter are made on every bind of this row.
		        // The adapter receives the activity and the current entity's hot-tag array.
		        FullyGridLayoutManager layoutManager=new FullyGridLayoutManager(tag_view.mRecyclerView.getContext(), 3);
		        tag_view.mRecyclerView.setLayoutManager(layoutManager);
		        String[] items=mDataset.get(i).getHotTag();
		        TagItemAdapter adapter=new TagItemAdapter(select_tagActivity,items);
		        tag_view.mRecyclerView.setAdapter(adapter);
		        break;
			case 2:				 
		        Tag_ViewHolder2 tag_view2=(Tag_ViewHolder2)viewHolder;
		        tag_view2.mTextView.setText(mDataset.get(i).getTagtext());
		        // Stores the entity so that onClick can hand it back without knowing the position.
		        tag_view2.itemView.setTag(mDataset.get(i));
		        break;
			default:
				break;
			}
    }
    
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
    
    public static class Tag_ViewHolder extends ViewHolder{
        public RecyclerView mRecyclerView;
        public Tag_ViewHolder(View itemView) {
            super(itemView);
            mRecyclerView=(RecyclerView) itemView.findViewById(R.id.tag_item_recyclerview);
        }
    }
    public static class Tag_ViewHolder1 extends ViewHolder{
        public TextView mTextView;
        public Tag_ViewHolder1(View itemView) {
            super(itemView);
            mTextView=(TextView) itemView.findViewById(R.id.recyclerview_item1);
        }
    }
    public static class Tag_ViewHolder2 extends ViewHolder{
        public TextView mTextView;
        public Tag_ViewHolder2(View itemView) {
            super(itemView);
            mTextView=(TextView) itemView.findViewById(R.id.recyclerview_item2);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 is the title row, position 1 the grid row, and every later position a list
        // row; for example, position 5 gives TAG_LIST_VIEWHOLDER. onCreateViewHolder only builds
        // holders for view types 0, 1 and 2, so these constants must take those values.
        return (position==0)?ViewHolderType.TAG_TITLE_VIEWHOLDER:(position==1)?ViewHolderType.TAG_GRID_VIEWHOLDER:ViewHolderType.TAG_LIST_VIEWHOLDER;
    }
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view , TagEntity data);
    }
    public void setOnItemClickListener( OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

	/**
	 * Only type-2 rows have this adapter as their click listener, and the tag read here is the
	 * TagEntity that onBindViewHolder stored on them.
	 */
	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v,(TagEntity)v.getTag());
        }		
	}
}
