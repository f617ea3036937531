/*
 * Shows the current user's appointments fetched by RequestAppointmentWhichOkYet. onCreateView
 * starts the request for the user's id, with Handler03 as the reply target. Handler03 wraps the
 * received list in a MyAppointmentListAdapter built with the true flag, sets it on the list view,
 * and sends the list size to the optional outer handler.
 */
package com.dordefen.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dordefen.adapter.MyAppointmentListAdapter;
import com.dordefen.app.App;
import com.dordefen.entity.ServerEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.RequestAppointmentWhichOkYet;
import com.cynetia.scalendar.R;

import java.util.ArrayList;

public class Fragment03 extends Fragment {
    App app;
    UserEntity ue;
    MyAppointmentListAdapter mALApater;
    ListView myappointment_lv;
    ArrayList<ServerEntity> mList;
    Handler03 handler03 = new Handler03();
    Handler handler3 = null;

    /**
     * With this constructor handler3 stays null and the count is not sent.
     */
    public Fragment03(){};

    public Fragment03(Handler handler3){
        this.handler3 = handler3;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment03, container, false);
        app = (App) getActivity().getApplication();
        ue = app.getUserEntity();
        // The list view is looked up after the request starts; it is used only when Handler03 gets
        // the reply.
        new RequestAppointmentWhichOkYet(getActivity(),handler03,ue.getId()).execute();
        myappointment_lv = (ListView)view.findViewById(R.id.id_myappointment_lv);
        return view;
    }

    public class Handler03 extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mList = new ArrayList<>();
            // msg.obj must be an ArrayList of ServerEntity; the empty list from the line above is
            // replaced at once.
            mList = (ArrayList<ServerEntity>) msg.obj;
            // The true flag is passed instead of a reload handler, so the list here is loaded once
            // per onCreateView.
            mALApater = new MyAppointmentListAdapter(getActivity(),mList,true);
            myappointment_lv.setAdapter(mALApater);

            int i = mList.size();
            // The size is sent under Bundle key "i" with what 0; for example, an empty list sends
            // i = 0.
            Message msg2 = new Message();
            Bundle date = new Bundle();
            date.putInt("i",i);
            msg2.setData(date);
            if (handler3 != null){
                handler3.sendMessage(msg2);
            }
        }
    }

}
