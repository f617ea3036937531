/*
 * Shows the appointments the current user has sent, as a list. onCreateView starts
 * RequestAppointmentWhichISend for the user's id with AfterRequestAppointmentWhichISendHandler as
 * the reply target. That handler builds a new MyAppointmentListAdapter around the received list,
 * gives it a Handler01, and sends the list's size to the optional outer handler. Any message sent
 * to Handler01 runs the same request again, so the list rebuilds.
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
import com.dordefen.task.RequestAppointmentWhichISend;
import com.cynetia.scalendar.R;

import java.util.ArrayList;

public class Fragment01 extends Fragment {
    App app;
    UserEntity ue;
    MyAppointmentListAdapter mALApater;
    ListView myappointment_lv;
    ArrayList<ServerEntity> mList;
    AfterRequestAppointmentWhichISendHandler aRAWISHandler = new AfterRequestAppointmentWhichISendHandler();
    Handler handler = null;

    /**
     * With this constructor the outer handler stays null and no count is reported.
     */
    public Fragment01(){};

    /**
     * The given handler is sent the list size after each load.
     */
    public Fragment01(Handler handler){
        this.handler = handler;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment01, container, false);
        app = (App) getActivity().getApplication();
        ue = app.getUserEntity();
        // The request starts before the list view is looked up; the list is only attached to it
        // when the reply reaches the handler.
        new RequestAppointmentWhichISend(getActivity(),aRAWISHandler,ue.getId()).execute();
        myappointment_lv = (ListView)view.findViewById(R.id.id_myappointment_lv);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mALApater = null;
    }

    public class AfterRequestAppointmentWhichISendHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is expected to be an ArrayList of ServerEntity; the empty list made first is
            // discarded at once.
            mList = new ArrayList<>();
            mList = (ArrayList<ServerEntity>) msg.obj;
            Handler01 mHandler = new Handler01();
            mALApater = new MyAppointmentListAdapter(getActivity(),mList,mHandler);
            mALApater.notifyDataSetChanged();
            myappointment_lv.setAdapter(mALApater);

            int i = mList.size();
            // The count travels in the Bundle under key "i", with what left at 0; for example, a
            // list of 3 appointments sends i = 3.
            Message msg2 = new Message();
            Bundle date = new Bundle();
            date.putInt("i",i);
            msg2.setData(date);
            if(handler != null){
                handler.sendMessage(msg2);
            }

        }
    }

    public class Handler01 extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Handler01 ignores the message's content and reloads the whole list through
            // aRAWISHandler.
            new RequestAppointmentWhichISend(getActivity(),aRAWISHandler,ue.getId()).execute();

        }
    }


}
