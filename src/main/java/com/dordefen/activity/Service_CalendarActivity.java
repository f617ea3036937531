/*
 * Hosts a CalanderFragment for one service and one client. init reads the signed-in user from App
 * and the service and client details from the launching Intent. It then sets the header title and
 * places the fragment with those details as arguments. The header add icon opens NoteActivity with
 * the same details and a slot starting now and lasting one hour; the close icon finishes.
 */
package com.dordefen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordefen.app.App;
import com.dordefen.fragment.CalanderFragment;
import com.dordefen.utils.InputFilterUtils;
import com.cynetia.scalendar.R;

import java.util.Calendar;

public class Service_CalendarActivity extends FragmentActivity {
    String service_id;
    String service_name;
    String username;
    String client_id;
    String phone;
    String service_price;
    String service_address;
    String myid;
    String myname;

    @Bind(R.id.close_imageview)
    ImageView gobackImageView;
    @Bind(R.id.header_textview)
    TextView headerText;
    @Bind(R.id.header_imageview)
    ImageView headerImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        // Must come before init, which uses headerImageView and headerText; calling init first
        // would find both still null.
        ButterKnife.bind(this);
        init();
    }

    public void init() {
        App app = (App) getApplication();
        // The app must already hold a user entity; both lookups dereference it without a check.
        myid = app.getUserEntity().getId();
        myname = app.getUserEntity().getClient_name();

        Intent intent = getIntent();
        service_id = intent.getStringExtra("serviceID");
        service_name = intent.getStringExtra("serviceName");
        service_price = intent.getStringExtra("servicePrice");
        client_id = intent.getStringExtra("clientID");
        username = intent.getStringExtra("username");
        phone = intent.getStringExtra("clientPhone");
        service_address = intent.getStringExtra("address");

        headerImageView.setImageResource(R.drawable.actionbar_add_icon2);
        headerImageView.setVisibility(View.VISIBLE);

        // The title is set only when both extras are present; otherwise the header keeps its
        // layout text.
        if (username != null && service_name != null) {
            String headertext = username + " - " + service_name;
            // The username is cut only when both limits are passed: the whole title counts more
            // than 21 and the name alone more than 8.
            if(InputFilterUtils.getWordCountRegex(headertext) > 21 && InputFilterUtils.getWordCountRegex(username) > 8 ) {
                int i = 3;
                // i starts at 3 and grows while the prefix one longer still counts at most 6. If
                // each character counted one, i would stop at 6, and the title would become the
                // first six characters, "... - " and the service name.
                while ( InputFilterUtils.getWordCountRegex(username.substring(0, i + 1) )<= 6 ){
                    i++;
                }
                headertext = username.substring(0, i) + "... - " + service_name;
            }
            headerText.setText(headertext);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        CalanderFragment fragment = new CalanderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("calstate", 3);
        bundle.putString("address", service_address);
        bundle.putString("service_id", service_id);
        bundle.putString("service_name", service_name);
        bundle.putString("service_price", service_price);
        bundle.putString("client_phone", phone);
        bundle.putString("client_id", client_id);
        bundle.putString("username", username);
        fragment.setArguments(bundle);
        // Replaced, not added, so a recreated activity does not stack it on the one restored.
        ft.replace(R.id.common_fragment, fragment);
        ft.commit();
    }

    @OnClick(R.id.header_imageview)
    void onaddClicked() {
        Calendar starttime = Calendar.getInstance();
        // A clone, so adding an hour moves only the end time; adding to starttime itself would
        // shift the start too.
        Calendar endTime = (Calendar) starttime.clone();
        // One hour after the start: a start of 14:30 gives an end of 15:30.
        endTime.add(Calendar.HOUR, 1);
        Intent intent = new Intent(this, NoteActivity.class);
        intent.putExtra("notestate", 7);
        intent.putExtra("StartTime", starttime.getTimeInMillis());
        intent.putExtra("endTime", endTime.getTimeInMillis());
        // The roles swap for the note: the client of this screen goes in as the friend, and the
        // signed-in user goes in as the client.
        intent.putExtra("friendName", username);
        intent.putExtra("friendID", client_id);
        intent.putExtra("clientName", myname);
        intent.putExtra("clientID", myid);
        intent.putExtra("serviceID", service_id);
        intent.putExtra("serviceName", service_name);
        intent.putExtra("servicePrice", service_price);
        intent.putExtra("serviceAddress", service_address);
        intent.putExtra("friendPhone", phone);
        startActivity(intent);
    }

    @OnClick(R.id.close_imageview)
    void oncloseClicked() {
        this.finish();
    }
}
