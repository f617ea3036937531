/*
 * Fills a ListView with service records, each row showing a name, a description, a price line and
 * an image fetched through AsyncImageLoader. getView inflates a fresh row and wraps it in a
 * ViewHolder that finds the four child views. It then copies the record's fields into them and
 * starts the image load only when the record has an image path.
 */
package com.dordefen.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordefen.activity.Select_ServiceActivity;
import com.dordefen.constant.Constant;
import com.dordefen.entity.MServiceEntity;
import com.dordefen.utils.AsyncImageLoader;
import com.cynetia.scalendar.R;

import java.util.List;

public class ServiceListviewAdapter extends BaseAdapter{
	private List<MServiceEntity> mDataset;
    private LayoutInflater mInflater;
    /**
     * A single loader serves the whole adapter, so every row's image request goes through the same
     * instance.
     */
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    
	public ServiceListviewAdapter(Select_ServiceActivity context,
			List<MServiceEntity> mDataset) {
		this.mInflater = LayoutInflater.from(context);
        this.mDataset = mDataset;
	}



	 public static class ViewHolder{
	    	public TextView service_name,service_content,service_price;
	    	public ImageView service_img;
	    	
	        public  ViewHolder(View item) {
	        	service_img=(ImageView) item.findViewById(R.id.service_img);
	        	service_name=(TextView) item.findViewById(R.id.service_name);
	        	service_content=(TextView) item.findViewById(R.id.service_content);
	        	service_price=(TextView)item.findViewById(R.id.service_price);
	        }
	    }
	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
			convertView=mInflater.inflate(R.layout.listview_service_item,null);
		 ViewHolder mholder=new ViewHolder(convertView);
		MServiceEntity item=mDataset.get(position);
    	mholder.service_name.setText(item.getService_name());
    	mholder.service_content.setText(item.getService_content());
    	// The price line joins price, the character 元, a slash and the unit; for example, price 50
    	// and unit 次 give "50元/次".
    	mholder.service_price.setText(item.getService_price()+"元/"+item.getService_unit());
    	String imgurl=item.getImg1();
    	// A null path, an empty path and the literal text "null" all skip the load, leaving the
    	// image view as the layout inflated it.
    	if(imgurl!=null&&(!imgurl.equals("null"))&&!imgurl.equals("")){
    		imgurl=Constant.url+"/"+item.getImg1();
    		loadImage(imgurl,mholder.service_img);
    	}
		return convertView;
	}
	@Override
	public int getCount() {
		return mDataset.size();
	}
	@Override
	public Object getItem(int pos) {
		return mDataset.get(pos);
	}
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	/**
	 * A non-null drawable returned by loadDrawable is shown at once; any drawable later passed to
	 * the callback is set on the same ImageView, held in the final local so the anonymous class
	 * can reach it.
	 */
	private void loadImage(String url,ImageView iv) {
		final ImageView img = iv;
		// 通过url获得Drawable对象
		Drawable cacheImage = asyncImageLoader.loadDrawable(url,
				new AsyncImageLoader.ImageCallback() {
					// 图片加载完成后回调
					@Override
					public void imageLoaded(Drawable imageDrawable) {
						img.setImageDrawable(imageDrawable);// 设置imageView
					}
				});
		if (cacheImage != null) {
			img.setImageDrawable(cacheImage);// 已缓存则直接显示
		}
	}

}
