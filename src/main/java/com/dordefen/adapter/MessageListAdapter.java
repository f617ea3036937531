/*
 * Backs a list of conversation rows, each with a fixed avatar, a user name, the last message and
 * its time. Row views are recycled through a holder kept in the view's tag. Row and avatar sizes
 * are recomputed from the screen height on every bind.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordefen.constant.Constant;
import com.dordefen.entity.MessageEntity;
import com.cynetia.scalendar.R;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {
	
	ArrayList<MessageEntity> mList;
	LayoutInflater inflater;
	Context context;
	
	public MessageListAdapter(Context context,ArrayList<MessageEntity> mList){
		this.inflater=LayoutInflater.from(context);
		this.mList=mList;
		this.context=context;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		MessageEntity me=mList.get(pos);
		ViewHolder vh;
		// Builds and tags a holder only for a new row; a recycled row reuses the holder in its
		// tag.
		if(convertView==null){
			vh=new ViewHolder();
			convertView=inflater.inflate(R.layout.messagelistitem, null);
			vh.img_message_touxiang=(ImageView) convertView.findViewById(R.id.id_img_message_touxiang);
			vh.tv_message_username=(TextView) convertView.findViewById(R.id.id_tv_message_username);
			vh.tv_message_lastsay=(TextView) convertView.findViewById(R.id.id_tv_message_lastsay);
			vh.tv_message_time=(TextView) convertView.findViewById(R.id.id_tv_message_time);
			vh.message_height_layout=(LinearLayout) convertView.findViewById(R.id.id_message_height_layout);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		// The avatar is always the same drawable; the entity supplies only text.
		vh.img_message_touxiang.setImageResource(R.drawable.usertouxiang2);
		vh.tv_message_username.setText(me.getUsername());
		vh.tv_message_lastsay.setText(me.getLastsay());
		vh.tv_message_time.setText(me.getTime());
		// Row height is 12% of Constant.DISPLAYHEIGHT and the avatar a square of 9.5%, both
		// truncated to int, e.g. a height of 1920 gives a 230-pixel row and a 182-pixel avatar.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(Constant.DISPLAYHEIGHT*0.12f));
		LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams((int)(Constant.DISPLAYHEIGHT*0.095f), (int)(Constant.DISPLAYHEIGHT*0.095f));
		params2.gravity=Gravity.CENTER;
		// The margin is in pixels, like all LayoutParams sizes, and is reapplied to recycled rows
		// too.
		params2.leftMargin=20;
		vh.img_message_touxiang.setLayoutParams(params2);
		vh.message_height_layout.setLayoutParams(params);
		
		return convertView;
	}

	public class ViewHolder{
		ImageView img_message_touxiang;
		TextView tv_message_username;
		TextView tv_message_lastsay;
		TextView tv_message_time;
		LinearLayout message_height_layout;
	}
}
