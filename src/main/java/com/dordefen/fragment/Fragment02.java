/*
 * Shows the current user's appointments fetched by RequestAppointmentWhichOKNotYet. onCreateView
 * starts the request for the user's id, with Handler02 as the reply target. Handler02 wraps the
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
import com.dordefen.task.RequestAppointmentWhichOKNotYet;
import com.cynetia.scalendar.R;

import java.util.ArrayList;

public class Fragment02 extends Fragment{

    App app;
    UserEntity ue;
    MyAppointmentListAdapter mALApater;
    ArrayList<ServerEntity> mList;
    ListView myappointment_lv;
    Handler02 handler02 = new Handler02();
    Handler handler2 = null;


    /**
     * With this constructor handler2 stays null and the count is not sent.
     */
    public Fragment02(){};

    public Fragment02(Handler handler2){
        this.handler2 = handler2;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment02, container, false);
        app = (App) getActivity().getApplication();
        ue = app.getUserEntity();
        // The list view is looked up after the request starts; it is used only when Handler02 gets
        // the reply.
        new RequestAppointmentWhichOKNotYet(getActivity(),handler02,ue.getId()).execute();
        myappointment_lv = (ListView)view.findViewById(R.id.id_myappointment_lv);

        return view;
    }

    public class Handler02 extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mList = new ArrayList<>();
            // msg.obj must be an ArrayList of ServerEntity; the empty list from the line above is
            // replaced at once.
            mList = (ArrayList<ServerEntity>) msg.obj;
            // Unlike Fragment01, the adapter gets a boolean flag instead of a reload handler, so
            // nothing here triggers a refetch.
            mALApater = new MyAppointmentListAdapter(getActivity(),mList,true);
            myappointment_lv.setAdapter(mALApater);

            int i = mList.size();
            // The size is sent under Bundle key "i" with what 0; for example, 5 appointments give
            // i = 5.
            Message msg2 = new Message();
            Bundle date = new Bundle();
            date.putInt("i",i);
            msg2.setData(date);
            if (handler2 != null){
                handler2.sendMessage(msg2);
            }
        }
    }


}
