/*
 * Opens a private chat with user id 1, titled 自问自答, as soon as the activity is created. The call
 * is posted to a Handler made on the main thread, so it runs after onCreate returns.
 */
package com.evrovex.chat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import io.rong.imkit.RongIM;

public class ChatMainActivity extends Activity {
    Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler=new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                String userId="1";
                String title="自问自答";
                RongIM.getInstance().startPrivateChat(ChatMainActivity.this, userId, title);
            }
        });
    }

}
