/*
 * Lets the user pick one service of a given client and returns it to the caller. init reads the
 * client id from the "friendID" extra and, when NetworkUtils reports a usable network, starts
 * GetServicelistTask with a new ServiceHandler. The handler turns the task's result codes into
 * toasts or, on success, fills the list and registers this activity as the item listener. A tap
 * then returns the chosen service's id, name, price and address as the result and closes the page.
 */
package com.dordefen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordefen.adapter.ServiceListviewAdapter;
import com.dordefen.entity.MServiceEntity;
import com.dordefen.task.GetServicelistTask;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

import java.util.List;

/**
 * Description 选择服务
 */
public class Select_ServiceActivity extends Activity implements AdapterView.OnItemClickListener {
    @Bind(R.id.header_textview)
    TextView headerText;
    @Bind(R.id.close_imageview)
    ImageView gobackImageView;

    public ServiceListviewAdapter adapter;
    public ListView listView;
    // 页面所处理的服务列表实体
    List<MServiceEntity> services;

    String id; // 客户ID

    /**
     * Static and public, so code with no reference to the activity can reach it; each init
     * replaces it with a handler tied to the newest instance.
     */
    public static ServiceHandler Shandler; //handler

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_service);
        ButterKnife.bind(this);
        init();
    }

    /**
     * 页面控件初始化操作，获取Intent的附加数据，并请求服务列表
     */
    public void init() {
        headerText.setText("选择服务");
        // When this check fails, no id is read, no handler is made, and the list stays empty.
        if (NetworkUtils.NetworkTips(Select_ServiceActivity.this)) {
            id = getIntent().getStringExtra("friendID");

            // Created before the task, which is given it so it can post its result.
            Shandler = new ServiceHandler();
            listView = (ListView) findViewById(R.id.service_listview);
            if (NetworkUtils.NetworkTips(Select_ServiceActivity.this)) {
                GetServicelistTask astask = new GetServicelistTask(this, Shandler, id);
                astask.execute();
            }

        }
    }

    @OnClick(R.id.close_imageview)
    void oncloseClicked() {
        finish();
    }

    /**
     * 处理子项的点击事件，显示操作结果
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // services is non-null here, because the item listener is registered only in case 1, after
        // the list has been stored; position indexes that same list the adapter shows.
        MServiceEntity fs = services.get(position);
        Intent intent = new Intent();
        intent.putExtra("ServiceID", fs.getId());
        intent.putExtra("ServiceName", fs.getService_name());
        intent.putExtra("ServicePrice", fs.getService_price());
        intent.putExtra("ServiceAddress", fs.getService_address());
        setResult(RESULT_OK, intent);
        finish();
    }

    @SuppressLint("HandlerLeak")
    public final class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // -1 and -2 show the request-error and parse-error texts, 2 means the client has no
            // services, and 1 carries the list; other codes do nothing.
            switch (msg.what) {
                case -1:
                    Toast.makeText(Select_ServiceActivity.this, getString(R.string.tip_requestdata), Toast.LENGTH_LONG)
                            .show();
                    break;
                case -2:
                    Toast.makeText(Select_ServiceActivity.this, getString(R.string.tip_parsedata), Toast.LENGTH_LONG)
                            .show();
                    break;
                case 2:
                    Toast.makeText(Select_ServiceActivity.this, "当前客户无相关服务，请返回重试", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    // With a null payload nothing is shown and no row can be tapped.
                    if (msg.obj != null) {
                        services = (List<MServiceEntity>) msg.obj;
                        adapter = new ServiceListviewAdapter(Select_ServiceActivity.this, services);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(Select_ServiceActivity.this);

                    }
                    break;
            }
            super.handleMessage(msg);
        }

    }
}
