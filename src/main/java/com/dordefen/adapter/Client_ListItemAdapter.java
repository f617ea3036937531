/*
 * Lists friend-permission options as rows with radio buttons, checking the one that matches a VIP
 * state string. A tap on rows 1 to 3 is forwarded to the client center screen's handler. The state
 * also decides how many rows there are.
 */
package com.dordefen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordefen.activity.ClientCenterActivity;
import com.cynetia.scalendar.R;

public class Client_ListItemAdapter extends BaseAdapter {

    Context context;
    String vipstate;
    /**
     * Five rows by default; states "1" to "3" drop the last row, while null, "4" or any other
     * value keep it.
     */
    int count=5;

    public Client_ListItemAdapter(Context context, String vipstate) {
        this.context = context;
        this.vipstate = vipstate;
        if (vipstate!=null && (vipstate.equals("1") || vipstate.equals("2") || vipstate.equals("3"))) {
            count=4;
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Items are just their positions; all row content comes from getView.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on every call instead of reusing view, which is why the ViewHolder lint
     * check is suppressed. A fresh row also means no radio button keeps an old check.
     */
    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        viewholder viewholder = new viewholder();
        view = LayoutInflater.from(context).inflate(R.layout.percenter_list_item, null);
        viewholder.tv = (TextView) view.findViewById(R.id.percenter_listitem_tv);
        viewholder.rb = (RadioButton) view.findViewById(R.id.percenter_listitem_rb);
        // Row 0 is a heading with its radio hidden; rows 1 to 4 are checked when the state equals
        // their index, e.g. state "2" checks row 2.
        switch (i) {
            case 0:
                viewholder.tv.setText("好友权限：");
                viewholder.rb.setVisibility(View.INVISIBLE);
                break;
            case 1:
                viewholder.tv.setText("允许查看预约，显示内容");
                if (vipstate!=null && vipstate.equals("1")) {
                    viewholder.rb.setChecked(true);
                }
                break;
            case 2:
                viewholder.tv.setText("不允许查看预约，显示内容");
                if (vipstate!=null && vipstate.equals("2")) {
                    viewholder.rb.setChecked(true);
                }
                break;
            case 3:
                viewholder.tv.setText("不允许查看预约，不显示内容");
                if (vipstate!=null && vipstate.equals("3")) {
                    viewholder.rb.setChecked(true);
                }
                break;
            case 4:
                viewholder.tv.setText("非好友，不允许查看预约，不显示内容");
                if (vipstate!=null && vipstate.equals("4")) {
                    viewholder.rb.setChecked(true);
                }
                break;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows 1 to 3 report taps, as message 1234 with the row index as a string,
                // e.g. "3". The heading and row 4 do nothing, and no message is sent while the
                // handler is null.
                if (i != 0 && i!=4 && ClientCenterActivity.mHandler != null) {
                    Message msg = new Message();
                    msg.what = 1234;
                    msg.obj = (i) + "";
                    ClientCenterActivity.mHandler.sendMessage(msg);
                }
            }
        });
        return view;
    }

    public static class viewholder {
        TextView tv;
        RadioButton rb;
    }
}
