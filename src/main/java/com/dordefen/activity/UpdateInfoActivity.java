/*
 * Edits one profile field, chosen by the "Code" extra: gender for "4" or birthday for "5", with
 * the current value taken from the "item" extra. The value being edited lives in result. The radio
 * group or the date dialog changes it, and the update icon sends it to UpdateMyInfoTask together
 * with type and the user's phone. The reply reaches AfterUpdateMyInfoHandler, which stores the new
 * value in the shared UserEntity, returns it to the caller and finishes. Code "4" becomes type 3
 * and code "5" becomes type 4, and the handler maps type "3" back to result code 4 and "4" to 5.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dordefen.app.App;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.UpdateMyInfoTask;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateInfoActivity extends Activity implements View.OnClickListener {

    ImageView goback, update;
    TextView title, datetext;
    DatePicker datePicker;
    RadioButton btn1, btn2;
    RadioGroup radioGroup;
    UserEntity ue;
    App app;
    LinearLayout layout4, layout5;
    String phone;
    int type;

    DatePickerDialog dialog;
    /**
     * Produces strings such as "1995-07-20", the same shape the birthday branch splits on "-".
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Starts as the passed-in value, so pressing update without changing anything sends the old
     * value unchanged.
     */
    String result = null;

    /**
     * Created during construction on the main thread, so the handler's messages are handled there
     * and can touch views.
     */
    AfterUpdateMyInfoHandler aUMIHandler = new AfterUpdateMyInfoHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateinfo);

        init();

    }

    private void init() {
        app = (App) getApplication();
        ue = app.getUserEntity();
        phone = ue.getPhone();

        title = (TextView) findViewById(R.id.id_myappointmenthead_tv);
        datetext = (TextView) findViewById(R.id.updateinfo_datetext);
        datetext.setOnClickListener(this);

        goback = (ImageView) findViewById(R.id.id_backicon);
        update = (ImageView) findViewById(R.id.id_search_icon);
        update.setVisibility(View.VISIBLE);

        goback.setOnClickListener(this);
        update.setOnClickListener(this);

        layout4 = (LinearLayout) findViewById(R.id.updateinfo_sex);
        layout5 = (LinearLayout) findViewById(R.id.updateinfo_birthday);
        Intent intent = getIntent();
        // Code must be present: a switch on a null String throws NullPointerException. A code
        // other than "4" or "5" shows neither section and leaves type at 0.
        String code = intent.getStringExtra("Code");
        result = intent.getStringExtra("item");

        switch (code) {
            case "4":
                type = 3;

                title.setText("修改性别");
                layout4.setVisibility(View.VISIBLE);
                btn1 = (RadioButton) findViewById(R.id.updateinfo_radiobutton1);
                btn2 = (RadioButton) findViewById(R.id.updateinfo_radiobutton2);
                radioGroup = (RadioGroup) findViewById(R.id.updateinfo_radiogroup);
                // In the gender branch item must not be null either, for the same reason.
                switch (result) {
                    case "男":
                        radioGroup.check(R.id.updateinfo_radiobutton1);
                        break;

                    case "女":
                        radioGroup.check(R.id.updateinfo_radiobutton2);
                        break;

                    // Any other text falls back to the first button, but result keeps the original
                    // text until the user changes the choice.
                    default:
                        radioGroup.check(R.id.updateinfo_radiobutton1);
                        break;
                }

                radioGroup
                        .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(RadioGroup group,
                                                         int checkedId) {
                                switch (checkedId) {
                                    case R.id.updateinfo_radiobutton1:
                                        // result takes the button's label, so the value sent is
                                        // whatever the layout shows on that button.
                                        result = btn1.getText().toString();
                                        break;
                                    case R.id.updateinfo_radiobutton2:
                                        result = btn2.getText().toString();
                                        break;
                                }
                            }
                        });
                break;

            case "5":
                type = 4;
                title.setText("修改生日");
                layout5.setVisibility(View.VISIBLE);

                datetext.setText(result == null ? "2000-01-01" : result);

                int year = 2000;
                int monthOfYear = 0;
                int dayOfMonth = 1;

                // Only a three-part value is parsed; "1995-07-20" gives year 1995, monthOfYear 6
                // and dayOfMonth 20, as DatePickerDialog counts months from 0. Any other shape
                // keeps 2000, 0, 1. A non-numeric part throws NumberFormatException.
                String[] strings = result == null ? new String[0] : result.split("-");
                if (strings.length == 3) {
                    year = Integer.parseInt(strings[0]);
                    monthOfYear = (Integer.parseInt(strings[1]) - 1);
                    dayOfMonth = Integer.parseInt(strings[2]);
                }

                dialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // This Date constructor takes years since 1900 and a zero-based
                                // month, so picking 1995, 6, 20 builds new Date(95, 6, 20) and
                                // formats it as "1995-07-20".
                                result = format.format(new Date(year - 1900,
                                        monthOfYear, dayOfMonth));
                                datetext.setText(result);
                            }
                        }, year, monthOfYear, dayOfMonth);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updateinfo_datetext:
                dialog.show();
                break;

            case R.id.id_backicon:
                finish();
                break;

            case R.id.id_search_icon:
                if (NetworkUtils.NetworkTips(this)) {
                    // No request is made when NetworkTips returns false.
                    new UpdateMyInfoTask(this, aUMIHandler, type, result, phone)
                            .execute();
                }
        }
    }

    public class AfterUpdateMyInfoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both values are read as Strings from the message data; a message without "type"
            // would throw NullPointerException in the switch below.
            String type = (String) msg.getData().get("type");
            String newinfo = (String) msg.getData().get("newinfo");

            Intent intent = new Intent();
            intent.putExtra("result", newinfo);
            // The result codes 4 and 5 are the same values as the Code this screen was opened
            // with.
            switch (type) {
                case "3":
                    ue.setGender(newinfo);
                    setResult(4, intent);
                    break;

                case "4":
                    ue.setBirthday(newinfo);
                    setResult(5, intent);
                    break;
            }
            // For any other type nothing is written into ue and no result is set, yet ue is still
            // stored, the success toast shows and the activity finishes.
            app.setUserEntity(ue);
            ToastNotice("更新资料成功");
            finish();
        }
    }

    private void ToastNotice(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }


}
