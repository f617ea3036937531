/*
 * Shows appointments with confirm and reject actions, filling recycled rows from ServerEntity
 * items. getView maps the status code to a label and makes the ok and reject buttons visible only
 * for unconfirmed bookings, unless the adapter was built with ishide true, which hides them on
 * every row. Each button opens a dialog whose positive choice starts an
 * UpdateAppointmentStatusTask with the new status: 2 for confirm, 3 for reject. The task reports
 * to MyAppointmentActivity2's static handler when that is set, and otherwise to the handler given
 * to the constructor.
 */
package com.dordefen.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordefen.activity.MyAppointmentActivity2;
import com.dordefen.entity.ServerEntity;
import com.dordefen.task.UpdateAppointmentStatusTask;
import com.dordefen.utils.AsyncImageLoader;
import com.cynetia.scalendar.R;

import java.util.ArrayList;

/**
 * @说明 : 我的预约adaper，带确认/拒绝操作
 */
public class MyAppointmentListAdapter2 extends BaseAdapter {

    /**
     * When true, hides the ok and reject buttons on every row whatever the status; only the second
     * constructor sets it, and the first leaves it false.
     */
    boolean ishide = false;
    AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    ArrayList<ServerEntity> mList;
    /**
     * Target for task results when MyAppointmentActivity2's static handler is null; the second
     * constructor leaves it null.
     */
    Handler handler;
    Context context;

    public MyAppointmentListAdapter2(Context context, ArrayList<ServerEntity> list, Handler handler) {
        mList = list;
        this.handler = handler;
        this.context = context;
    }

    public MyAppointmentListAdapter2(Context context, ArrayList<ServerEntity> list, boolean ishide) {
        mList = list;
        this.ishide = ishide;
        this.context = context;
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
        // An inflated row gets its holder built once and stored in the tag; a recycled row reads
        // the holder back.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.myappointmentitems, null);
            vh.seller_touxiang_img = (ImageView) convertView.findViewById(R.id.id_seller_touxiang_img);
            vh.seller_name_tv = (TextView) convertView.findViewById(R.id.id_seller_name_tv);
            vh.server_touxiang_img = (ImageView) convertView.findViewById(R.id.id_server_touxiang_img);
            vh.appointmentnote_tv = (TextView) convertView.findViewById(R.id.id_server_title_tv);
            vh.server_price_tv = (TextView) convertView.findViewById(R.id.id_server_price_tv);
            vh.server_name_tv = (TextView) convertView.findViewById(R.id.id_server_name_tv);
            vh.server_address_tv = (TextView) convertView.findViewById(R.id.id_server_address_tv);
            vh.server_phone_tv = (TextView) convertView.findViewById(R.id.id_server_phone_tv);
            vh.createtime_tv = (TextView) convertView.findViewById(R.id.id_apmdatetime_tv);
            vh.server_time_tv = (TextView) convertView.findViewById(R.id.id_server_time_tv);
            vh.server_status_tv = (TextView) convertView.findViewById(R.id.id_server_status_tv);
            vh.total_fee_tv = (TextView) convertView.findViewById(R.id.id_total_fee_tv);
            vh.had_paid_tv = (TextView) convertView.findViewById(R.id.id_had_paid_tv);
            vh.paid_status_tv = (TextView) convertView.findViewById(R.id.id_paid_status_tv);
            vh.server_ok_btn = (Button) convertView.findViewById(R.id.id_server_ok_btn);
            vh.server_reject_btn = (Button) convertView.findViewById(R.id.id_server_reject_btn);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Final so the dialog listeners below act on this row's entity; they are replaced on every
        // bind, so a recycled row acts on its current entity.
        final ServerEntity se = mList.get(position);
        vh.appointmentnote_tv.setText(se.getNotes());
        vh.seller_name_tv.setText(se.getSeller_name());
        vh.server_name_tv.setText(se.getServer_name());
        vh.server_price_tv.setText(se.getServer_price());
        vh.server_address_tv.setText(se.getServer_address());
        vh.server_phone_tv.setText(se.getServer_phone());
        vh.createtime_tv.setText(se.getDatetime());
        // Fee fields show the raw string with the yuan sign appended, for example "120" becomes
        // "120元".
        vh.had_paid_tv.setText(se.getHad_paid() + "元");
        vh.total_fee_tv.setText(se.getTotal_fee() + "元");
        vh.server_time_tv.setText(se.getServer_time());
        loadImage(se.getSeller_touxiang(), vh.seller_touxiang_img);
        loadImage(se.getServer_touxiang(), vh.server_touxiang_img);

        //记录状态
        String i = se.getServer_status();
        // A null status makes the String switch throw NullPointerException. Codes 2 to 4 hide both
        // action buttons. A code outside 1 to 4 changes neither the label nor the buttons, so a
        // recycled row keeps what its last binding set.
        switch (i) {
            case "1":
                vh.server_status_tv.setText("未确认");
                vh.server_ok_btn.setVisibility(View.VISIBLE);
                vh.server_reject_btn.setVisibility(View.VISIBLE);
                break;
            case "2":
                vh.server_status_tv.setText("已确认");
                vh.server_ok_btn.setVisibility(View.GONE);
                vh.server_reject_btn.setVisibility(View.GONE);
                break;
            case "3":
                vh.server_status_tv.setText("已拒绝");
                vh.server_ok_btn.setVisibility(View.GONE);
                vh.server_reject_btn.setVisibility(View.GONE);
                break;
            case "4":
                vh.server_status_tv.setText("已完成");
                vh.server_ok_btn.setVisibility(View.GONE);
                vh.server_reject_btn.setVisibility(View.GONE);
                break;
            default:
                break;

        }

        //付款状态
        String k = se.getPaid_or_not();
        // A null or unknown paid state shows no paid-status text.
        vh.paid_status_tv.setText("");
        if (k != null) {
            switch (k) {
                case "0":
                    vh.paid_status_tv.setText("未付款");
                    break;
                case "1":
                    vh.paid_status_tv.setText("已付款");
                    break;
                default:
                    break;
            }
        }

        // Runs after the status switch so that it overrides the VISIBLE set for status 1.
        if (ishide) {
            vh.server_reject_btn.setVisibility(View.GONE);
            vh.server_ok_btn.setVisibility(View.GONE);
        }

        //拒绝该预约
        vh.server_reject_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built on the clicked view's context. Cancel closes it with no
                // action, and the positive button asks the task to set status 3 (rejected).
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setMessage("拒绝该预约？！");

                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The activity's static handler is used when present, so results
                                // go to MyAppointmentActivity2. Otherwise the constructor's
                                // handler receives them, and that handler is null for an adapter
                                // built with the ishide constructor.
                                if(MyAppointmentActivity2.myhandler2!=null){
                                    new UpdateAppointmentStatusTask(context, MyAppointmentActivity2.myhandler2, se, 3).execute();
                                }
                                else
                                    new UpdateAppointmentStatusTask(context, handler, se, 3).execute();
                            }
                        });

                builder.show();
            }
        });

        //确认该预约
        vh.server_ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same dialog flow as reject, except that the positive button asks the task to
                // set status 2 (confirmed).
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setMessage("确认该预约？！");

                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if(MyAppointmentActivity2.myhandler2!=null){
                                    new UpdateAppointmentStatusTask(context, MyAppointmentActivity2.myhandler2, se, 2).execute();
                                }
                                else
                                    new UpdateAppointmentStatusTask(context, handler, se, 2).execute();
                            }
                        });

                builder.show();
            }
        });

        return convertView;
    }

    /**
     * The cached image is set at once; otherwise the row shows the default picture until the image
     * arrives through the callback, which skips a row recycled to another URL meanwhile.
     */
    private void loadImage(String url, final ImageView iv) {
        // Setting the default picture first stops a recycled row from showing another booking's
        // image while this load is pending.
        iv.setImageResource(R.drawable.service_img_error);
        Drawable cacheImage = asyncImageLoader.loadDrawable(url, iv,
                new AsyncImageLoader.ImageCallback() {

                    @Override
                    public void imageLoaded(Drawable imageDrawable) {
                        iv.setImageDrawable(imageDrawable);
                        // FIT_XY applies only to images arriving through the callback; a cached
                        // image set below keeps the view's current scale type.
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });
        if (cacheImage != null) {
            iv.setImageDrawable(cacheImage);
        }
    }

    public class ViewHolder {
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
        Button server_delete_btn;
    }

}
