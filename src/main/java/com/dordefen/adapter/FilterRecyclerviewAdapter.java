/*
 * Shows a list of tag labels that switch between selected and unselected when tapped. Selection
 * lives in selectedTags, which is indexed in step with datas and changed in place. The list
 * returned by selectedTags() therefore shows each tap as soon as it happens.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynetia.scalendar.R;

import java.util.List;

public class FilterRecyclerviewAdapter extends RecyclerView.Adapter<FilterRecyclerviewAdapter.ViewHolder> {

    public Context context;
    /**
     * Must have an entry for every index of datas.
     */
    public List<Boolean> selectedTags=null;
    public List<String> datas = null;
    public FilterRecyclerviewAdapter(Context context, List<Boolean> selectedTags, List<String> datas) {
        this.datas = datas;
        this.context=context;
        this.selectedTags=selectedTags;
    }
    
    /**
     * Replaces both lists together and redraws every row.
     */
    public void notifyData(List<String> datas,List<Boolean> selectedTags){
    	this.datas = datas;
    	this.selectedTags = selectedTags;
    	this.notifyDataSetChanged();
    }

    public List<Boolean> selectedTags(){
        return this.selectedTags;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tag_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.mTextView.setText(datas.get(position));
        SetItemBackground(viewHolder.mTextView, position);
        // Flips the flag for this position and repaints only the tapped view, with no notify call.
        viewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTags.set(position, !selectedTags.get(position));
                SetItemBackground((TextView) v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * A selected tag gets the second border drawable with white text; any other gets the plain
     * border with gray text.
     */
    private void SetItemBackground(TextView tv, int i) {
        if (selectedTags.get(i)==true) {
            tv.setBackgroundResource(R.drawable.tag_textview_border2);
            tv.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tv.setBackgroundResource(R.drawable.tag_textview_border);
            tv.setTextColor(context.getResources().getColor(R.color.gray));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.tag_item);
        }
    }

}
