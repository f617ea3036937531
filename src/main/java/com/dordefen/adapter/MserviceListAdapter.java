/*
 * Binds a list of MServiceEntity items to list rows. Each row shows the service name and a price
 * line built from the price, the yuan sign, a slash and the unit. getView inflates a row only when
 * it is not given a recycled view, and ViewHolder stores its two text views in that view's tag so
 * later calls can read them back.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordefen.entity.MServiceEntity;
import com.cynetia.scalendar.R;

import java.util.List;

/**
 * @说明 : 服务列表Listview适配器
 */
public class MserviceListAdapter extends BaseAdapter {
    public List<MServiceEntity> mservices;
    public Context context;

    public MserviceListAdapter(Context context, List<MServiceEntity> mservices) {
        this.mservices = mservices;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mservices.size();
    }

    @Override
    public MServiceEntity getItem(int position) {
        return mservices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.mservice_listitem, null);
            // the holder attaches itself to the view as its tag
            new ViewHolder(convertView);
        }
        // This works for both new and recycled rows because the ViewHolder constructor has already
        // stored itself as the tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        MServiceEntity mse = getItem(position);
        holder.tv_name.setText(mse.getService_name());
        // Example: price 30 and unit 次 give "30元/次".
        holder.tv_price.setText(mse.getService_price() + "元/" + mse.getService_unit());
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_price;

        public ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.mservice_listitem_text1);
            tv_price = (TextView) convertView.findViewById(R.id.mservice_listitem_text2);
            convertView.setTag(this);
        }
    }
}
