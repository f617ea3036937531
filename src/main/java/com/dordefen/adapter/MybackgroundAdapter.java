/*
 * Fills a grid with background pictures followed by one add-picture cell, up to nine cells in all.
 * getView shows the add-picture icon for any position past the list or for an entry with no usable
 * URL, and otherwise starts a load through loadImage. The list is kept in a static field, so every
 * adapter instance reads the list passed to the most recently constructed one.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordefen.entity.BackgroundEntity;
import com.dordefen.utils.AsyncImageLoader;
import com.cynetia.scalendar.R;

import java.util.List;

/**
 * @说明 : 多张图片背景适配器
 */
public class MybackgroundAdapter extends BaseAdapter {

    public static List<BackgroundEntity> bgs;
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    Context context;

    public MybackgroundAdapter(Context context, List<BackgroundEntity> bgs) {
        this.context = context;
        MybackgroundAdapter.bgs = bgs;
    }

    /**
     * Example: 3 pictures give 4 cells, the last being the add cell; 8 give 9; 9 or more give
     * exactly 9, which leaves no add cell.
     */
    @Override
    public int getCount() {
        // one extra cell for adding a picture, at most 9 cells
        return bgs.size() < 9 ? bgs.size() + 1 : 9;
    }

    @Override
    public Object getItem(int position) {
        return bgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.bg_gridview_item, null);
            holder.iv = (ImageView) convertView
                    .findViewById(R.id.bg_gridview_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.iv.setTag(null);
        if (bgs.size() > position) {
            String img = bgs.get(position).getPhotourl();
            // The literal text "null" and the empty string count as no picture and show the add
            // icon, the same as a null URL.
            if (img != null && !img.equals("null") && !img.equals("")) {
                // The default picture covers the cell until the load finishes, so a recycled cell
                // does not keep showing another picture meanwhile.
                holder.iv.setImageResource(R.drawable.service_img_error);
                loadImage(img, holder.iv);
            } else {
                holder.iv.setImageResource(R.drawable.icon_addpic);
            }
        } else {
            holder.iv.setImageResource(R.drawable.icon_addpic);
        }

        return convertView;
    }

    private void loadImage(String url, final ImageView iv) {
        Drawable cacheImage = asyncImageLoader.loadDrawable(url, iv,
                new AsyncImageLoader.ImageCallback() {

                    @Override
                    public void imageLoaded(Drawable imageDrawable) {
                        iv.setImageDrawable(imageDrawable);
                        // CENTER_INSIDE scales the image down to fit entirely inside the cell and
                        // never enlarges it.
                        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                });
        if (cacheImage != null) {
            iv.setImageDrawable(cacheImage);
        }
    }

    static class ViewHolder {
        public ImageView iv;
    }

}
