/*
 * Hosts a ClientsFragment in the common_fragment container so the user can pick a client. The
 * fragment gets the isselect argument set to true and calls back through OnFragmentListener. The
 * chosen client's name, id and phone go back to the calling activity as the result, and the page
 * closes.
 */
package com.dordefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordefen.fragment.ClientsFragment;
import com.cynetia.scalendar.R;

/**
 * Description 选择客户Activity
 */
public class Select_ClientActivity extends FragmentActivity implements ClientsFragment.OnFragmentListener {

    @Bind(R.id.header_textview)
    TextView headerText;
    @Bind(R.id.close_imageview)
    ImageView gobackImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        ButterKnife.bind(this);
        init();
    }

    /**
     * 页面控件初始化操作，主要是加载Fragment
     */
    public void init() {
        headerText.setText("选择客户");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ClientsFragment fragment = new ClientsFragment();

        // setArguments has to happen before the fragment is attached, so the bundle is built and
        // set before the transaction is committed.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isselect", true);
        fragment.setArguments(bundle);
        ft.replace(R.id.common_fragment, fragment);

        // The fragment is replaced, not added, so a recreated activity does not stack it on the
        // one restored.
        ft.commit();
    }

    @OnClick(R.id.close_imageview)
    void oncloseClicked() {
        finish();
    }

    /**
     * 实现ClientsFragment定义的回调接口，拿到数据后，回传给用户选择的客户信息，并销毁该Activity
     */
    @Override
    public void onFragmentAction(String clientName, String clientID, String phone) {
        Intent intent = new Intent();
        intent.putExtra("FriendName", clientName);
        intent.putExtra("FriendID", clientID);
        intent.putExtra("phone", phone);
        // The caller reads FriendName, FriendID and phone once it sees RESULT_OK; leaving through
        // the close image sets no result, so the caller gets RESULT_CANCELED.
        setResult(RESULT_OK, intent);
        finish();
    }
}
