/*
 * Lets the user connect to the RongIM chat service and open its screens from three buttons. The
 * first button calls connect with the token field. On success, the callback registers a user info
 * provider that resolves ids from a fixed two-entry friend list, registers a conversation click
 * listener that only logs, and then opens a private chat. The other two buttons open the
 * conversation list and the group sub-conversation list, and do nothing when RongIM.getInstance()
 * returns null.
 */
package com.evrovex.chat;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cynetia.scalendar.R;
import com.dordefen.app.App;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChatLoginActivity extends Activity {
    Button btn_start;
    Button btn_2;
    Button btn_3;

    /**
     * Token passed to RongIM.connect when the start button is pressed; the user id reported in
     * onSuccess is the one the server ties to this token.
     */
    String token = "YOUR_RONG_TOKEN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_login);
        // These ids come from the chat_login layout; if one is absent, findViewById returns null
        // and the matching setOnClickListener call below throws.
        btn_start = (Button) findViewById(R.id.btn_start);
        btn_2 = (Button) findViewById(R.id.btn_2);
        btn_3 = (Button) findViewById(R.id.btn_3);

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap calls connect again with the same token.
                connect(token);
            }
        });
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded so that a tap while no RongIM instance exists does nothing instead of
                // dereferencing null.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startConversationList(ChatLoginActivity.this);
                }
            }
        });
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RongIM.getInstance() != null) {
                    // Shows only conversations of the GROUP type, unlike the full list opened by
                    // the second button.
                    RongIM.getInstance().startSubConversationList(ChatLoginActivity.this, Conversation.ConversationType.GROUP);
                }
            }
        });
    }

    /**
     * Connects only when the current process name from App.getCurProcessName equals the package
     * name; in any other process the method returns without connecting or logging.
     */
    private void connect(String token) {

        if (getApplicationInfo().packageName.equals(App.getCurProcessName(getApplicationContext()))) {

            /**
             * IMKit SDK调用第一步 建立与服务器的连接
             */
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {

                    // Only logged; no provider or listener is registered on this path.
                    Log.d("LoginActivity", "--onTokenIncorrect");
                }

                /**
                 * 连接 Rong 服务器成功
                 *
                 * @param userId 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userId) {
                    Log.d("LoginActivity", "--onSuccess" + userId);

                    /**
                     * IMKit SDK调用第二步,设置用户信息的提供者，供RongIM调用获取用户名称和头像信息。
                     */
                    if (RongIM.getInstance() != null) {
                        Log.d("LoginActivity", "--onSuccess");
                        // Registered inside onSuccess, so names and portraits can be resolved only
                        // after a successful connect; RongIM calls getUserInfo with a user id and
                        // shows what it returns.
                        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                            @Override
                            public UserInfo getUserInfo(String userId) {

                                // The list is rebuilt on every lookup, so each call allocates two
                                // new ChatFriend objects.
                                List<ChatFriend> List_friend = new ArrayList<ChatFriend>();

                                ChatFriend friend1 = new ChatFriend("123456","甲","http://192.168.0.102/images/a.png");
                                ChatFriend friend2 = new ChatFriend("1234567","乙","http://192.168.0.102/images/a.png");

                                List_friend.add(friend1);
                                List_friend.add(friend2);

                                if (List_friend != null && List_friend.size() > 0) {
                                    for (ChatFriend friend : List_friend) {
                                        // Linear match on the id string: for "1234567" the second
                                        // entry matches and a UserInfo named 乙 with its parsed
                                        // portrait Uri is returned; an unknown or null id falls
                                        // through to return null.
                                        if (friend.getRongId().equals(userId)) {
                                            return new UserInfo(friend.getRongId(), friend.getName(), Uri.parse(friend.getPortraitUri()));
                                        }
                                    }

                                }
                                return null;
                            }
                        }, false);
                        /**
                         * 设置会话界面的点击行为监听，所有回调只记录日志并返回 false。
                         */
                        RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {


                            /**
                             * 当点击用户头像后执行。
                             *
                             * @return false，走 IMKit 默认处理逻辑。
                             */
                            @Override
                            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType,
                                                               UserInfo userInfo) {
                                // All five callbacks log the same tag and text, so a log entry
                                // shows only that some click happened, not which one.
                                Log.i("result","result");
                                return false;
                            }

                            /**
                             * 当长按用户头像后执行。
                             *
                             * @return false，走 IMKit 默认处理逻辑。
                             */
                            @Override
                            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType,
                                                                UserInfo userInfo) {
                                Log.i("result","result");
                                return false;
                            }

                            /**
                             * 当点击消息时执行。
                             *
                             * @return false，走 IMKit 默认处理逻辑。
                             */
                            @Override
                            public boolean onMessageClick(Context context, View view, Message message) {
                                Log.i("result","result");
                                return false;
                            }

                            /**
                             * 当长按消息时执行。
                             *
                             * @return false，走 IMKit 默认处理逻辑。
                             */
                            @Override
                            public boolean onMessageLongClick(Context context, View view, Message message) {
                                Log.i("result","result");
                                return false;
                            }

                            /**
                             * 当点击链接消息时执行。
                             *
                             * @param link 被点击的链接。
                             * @return false，走 IMKit 默认处理逻辑。
                             */
                            @Override
                            public boolean onMessageLinkClick(Context context, String link) {
                                Log.i("result","result");
                                return false;
                            }
                        });
                        // Runs last, after the provider and listener are registered, so the chat
                        // opened with id 1234567 can resolve that peer through getUserInfo to 乙.
                        RongIM.getInstance().startPrivateChat(ChatLoginActivity.this,"1234567","title");
                    }
                }

                /**
                 * 连接 Rong 服务器失败
                 *
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                    // errorCode is only appended to the log message; no provider or listener is
                    // set on this path.
                    Log.d("LoginActivity", "--onError" + errorCode);
                }
            });
        }

    }

}
