/*
 * Shows appointments as list rows, filling each row from a ServerEntity and deciding which action
 * buttons that row shows. getView sets the text fields, starts the two avatar loads through
 * loadImage and maps the service-status and paid-state codes to labels. It then shows the pay
 * button for an unpaid booking with a non-zero fee, or the confirm button for a paid, confirmed
 * one. The pay button opens PayActivity with the booking's name, id and fee; the confirm button
 * passes the entity to a static handler of MyAppointmentActivity. UpdateData swaps in a new list
 * and refreshes the view.
 */
package com.dordefen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.activity.MyAppointmentActivity;
import com.dordefen.activity.PayActivity;
import com.dordefen.entity.ServerEntity;
import com.dordefen.utils.AsyncImageLoader;
import com.cynetia.scalendar.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyAppointmentListAdapter extends BaseAdapter {

    boolean ishide=false;
    /**
     * A single loader for this adapter, used by the image requests of every row.
     */
    AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    ArrayList<ServerEntity> mList;
    Handler handler;
    Context context;

    public MyAppointmentListAdapter(Context context,ArrayList<ServerEntity> list,Handler handler){
        mList = list;
        this.handler=handler;
        this.context=context;
    }

    public MyAppointmentListAdapter(Context context,ArrayList<ServerEntity> list,boolean ishide){
        mList = list;
        this.ishide=ishide;
        this.context=context;
    }
    /**
     * This stores the caller's list reference, so later changes the caller makes to newList appear
     * here; notifyDataSetChanged makes the list view rebind its visible rows.
     */
    public void UpdateData(ArrayList<ServerEntity> newList){
        this.mList=newList;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        // The holder is built once for each inflated row and kept in the view's tag, so recycled
        // rows skip the findViewById lookups.
        if(convertView==null){
            vh = new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.myappointmentitems, null);

            vh.seller_touxiang_img = (ImageView)convertView.findViewById(R.id.id_seller_touxiang_img);
            vh.seller_name_tv = (TextView)convertView.findViewById(R.id.id_seller_name_tv);
            vh.server_touxiang_img = (ImageView)convertView.findViewById(R.id.id_server_touxiang_img);
            vh.appointmentnote_tv = (TextView)convertView.findViewById(R.id.id_server_title_tv);
            vh.server_price_tv = (TextView)convertView.findViewById(R.id.id_server_price_tv);
            vh.server_name_tv = (TextView)convertView.findViewById(R.id.id_server_name_tv);
            vh.server_address_tv = (TextView)convertView.findViewById(R.id.id_server_address_tv);
            vh.server_phone_tv = (TextView)convertView.findViewById(R.id.id_server_phone_tv);
            vh.createtime_tv = (TextView)convertView.findViewById(R.id.id_apmdatetime_tv);
            vh.server_time_tv = (TextView)convertView.findViewById(R.id.id_server_time_tv);
            vh.server_status_tv = (TextView)convertView.findViewById(R.id.id_server_status_tv);
            vh.paid_status_tv = (TextView)convertView.findViewById(R.id.id_paid_status_tv);
            vh.total_fee_tv = (TextView)convertView.findViewById(R.id.id_total_fee_tv);
            vh.had_paid_tv = (TextView)convertView.findViewById(R.id.id_had_paid_tv);

            vh.server_ok_btn=(Button)convertView.findViewById(R.id.id_server_ok_btn);
            vh.server_pay_btn = (Button)convertView.findViewById(R.id.id_server_pay_btn);
            vh.server_comfirm_btn = (Button)convertView.findViewById(R.id.id_server_comfirm_btn);
            vh.server_reject_btn=(Button)convertView.findViewById(R.id.id_server_reject_btn);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
        }
        // Final so the click listeners below act on this row's entity; both listeners are set
        // again on every bind, so a recycled row acts on its current entity.
        final ServerEntity se = mList.get(position);

        vh.seller_name_tv.setText(se.getSeller_name());

        vh.appointmentnote_tv.setText(se.getNotes());

        vh.server_name_tv.setText(se.getServer_name());

        vh.server_price_tv.setText(se.getServer_price());
        vh.server_address_tv.setText(se.getServer_address());
        vh.server_phone_tv.setText(se.getServer_phone());
        vh.createtime_tv.setText(se.getDatetime());
        // Fee fields show the raw string with the yuan sign appended, for example "50" becomes
        // "50元".
        vh.had_paid_tv.setText(se.getHad_paid()+"元");
        vh.total_fee_tv.setText(se.getTotal_fee()+"元");
        vh.server_time_tv.setText(se.getServer_time());

        loadImage(se.getSeller_touxiang(),vh.seller_touxiang_img);
        loadImage(se.getServer_touxiang(),vh.server_touxiang_img);

        // Codes 1 to 4 map to unconfirmed, confirmed, rejected and completed. Any other code
        // leaves the label text unchanged, and a null status makes the String switch throw
        // NullPointerException.
        String i = se.getServer_status();
        switch(i){
            case "1":vh.server_status_tv.setText("未确认");
                break;
            case "2":vh.server_status_tv.setText("已确认");
                break;
            case "3":vh.server_status_tv.setText("已拒绝");
                break;
            case "4":vh.server_status_tv.setText("已完成");
                break;
            default:
                break;

        }
        // All four buttons are hidden first, so a recycled row starts with no buttons showing and
        // only the cases below can make the pay or confirm button visible.
        vh.server_reject_btn.setVisibility(View.GONE);
        vh.server_ok_btn.setVisibility(View.GONE);
        String k = se.getPaid_or_not();
        vh.server_pay_btn.setVisibility(View.GONE);
        vh.server_comfirm_btn.setVisibility(View.GONE);
        // A paid-state code other than "0" or "1", or a null one, shows no paid-status text.
        vh.paid_status_tv.setText("");
        if(k!=null){
            switch (k){
                case "0":vh.paid_status_tv.setText("未付款");
                    //未确认或已确认时显示"付款"按钮，实际付款金额要大于0
                    if((se.getServer_status().equals("1") || se.getServer_status().equals("2")) && (se.getTotal_fee()!=null)){
                        // The status is not null here, because the switch above would already have
                        // thrown on null. parseDouble throws NumberFormatException for a
                        // non-numeric fee. The fee is rounded to two decimals before the zero
                        // test, so "0.001" formats as "0.00" and keeps the button hidden, while
                        // "0.01" shows it.
                        Double dou = Double.parseDouble(se.getTotal_fee());
                        String aa = new DecimalFormat("0.00").format(dou);
                        if(!aa.equals("0.00")){
                            vh.server_pay_btn.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case "1":vh.paid_status_tv.setText("已付款");
                    //已付款且已确认时显示确认按钮
                    if(se.getServer_status().equals("2")){
                        vh.server_comfirm_btn.setVisibility(View.VISIBLE);
                    }

                    break;
                default:break;
            }
        }

        // Opens the payment screen with the service name, appointment id and total fee under the
        // extras keys serviceName, appointmentid and price. The listener is attached even when the
        // button is GONE, and a GONE button cannot be clicked.
        vh.server_pay_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,PayActivity.class);
                intent.putExtra("serviceName", se.getServer_name());
                intent.putExtra("appointmentid", se.getId());
                intent.putExtra("price",se.getTotal_fee());
                context.startActivity(intent);
            }
        });

        vh.server_comfirm_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A message with what 1 and the entity as obj is what the activity's handler
                // receives for a confirmation. If that static handler is null, no message is sent
                // and a toast asks the user to go back and try again.
                Message msg = new Message();
                msg.what=1;
                msg.obj = se;
                if(MyAppointmentActivity.myhandler1!=null){
                    MyAppointmentActivity.myhandler1.sendMessage(msg);
                }
                else
                    Toast.makeText(v.getContext(), "请求失败，请返回重试！", Toast.LENGTH_SHORT).show();
            }
        });

        return convertView;
    }


    /**
     * A cached drawable is set at once. Otherwise the row shows the default picture until the
     * callback sets it later, unless the row has been recycled to another URL in the meantime.
     */
    private void loadImage(String url,final ImageView iv) {
        // The default picture is set before the load so a recycled row does not keep showing the
        // previous row's image while this one loads.
        iv.setImageResource(R.drawable.service_img_error);
        Drawable cacheImage = asyncImageLoader.loadDrawable(url, iv,
                new AsyncImageLoader.ImageCallback() {

                    @Override
                    public void imageLoaded(Drawable imageDrawable) {
                        iv.setImageDrawable(imageDrawable);
                        // FIT_XY stretches the image to the view's bounds. Only images delivered
                        // through the callback get this scale type; a cached image set below keeps
                        // whatever scale type the view already has.
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });
        if (cacheImage != null) {
            iv.setImageDrawable(cacheImage);
        }
    }

    public class ViewHolder{
        ImageView seller_touxiang_img;
        TextView seller_name_tv;
        ImageView server_touxiang_img;
        TextView appointmentnote_tv;
        TextView server_name_tv;
        TextView server_price_tv;
        TextView server_address_tv;
        TextView server_phone_tv;
        TextView createtime_tv;
        TextView server_time_tv;
        TextView server_status_tv;
        TextView paid_status_tv;
        TextView total_fee_tv;
        TextView had_paid_tv;

        //操作按钮
        Button server_ok_btn;
        Button server_reject_btn;
        Button server_pay_btn;
        Button server_delete_btn;
        Button server_comfirm_btn;
    }

}
