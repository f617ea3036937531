/*
 * Fetches one client's homepage profile with an HTTP form POST on a worker thread and hands the
 * decoded result to a Handler on the UI thread. doInBackground posts client_id and friend_id and
 * returns the response body as a string. It returns null on a non-200 status or on any exception.
 * onPostExecute parses that string with Gson into a list and keeps only the first entry. It turns
 * that entry's avatar path and each background image path into absolute URLs under Constant.url,
 * then reports through message codes: 123 with the entity, -1 when nothing came back or the list
 * is empty, -2 when processing threw.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dordefen.constant.Constant;
import com.dordefen.entity.BackgroundEntity;
import com.dordefen.entity.ClientInfoEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 请求客户信息
 * 
 */
public class RequestClientInfoTask extends AsyncTask<String, Integer, String> {

    Context context;
    /**
     * Receives every outcome of the task, so it must be non-null; each branch of onPostExecute
     * sends to it.
     */
    Handler handler;
    /**登录的id*/
    String client_id;
    /**想要查看的id*/
    String friend_id;

    /**
     * Only stores the arguments for doInBackground; no request is made until the caller runs
     * execute.
     */
    public RequestClientInfoTask(Context context, Handler handler,
            String client_id, String friend_id) {
        this.context = context;
        this.handler = handler;
        this.client_id = client_id;
        this.friend_id = friend_id;
    }

    @Override
    protected void onPostExecute(String result) {
        // Null here means doInBackground hit a non-200 status or an exception, and both are
        // reported as -1.
        if (result != null) {
            try {
                Message msg = handler.obtainMessage();
                // The yyyy-MM-dd pattern lets Gson read date strings in that form into Date fields
                // of the entity.
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
                        .create();
                List<ClientInfoEntity> infos = gson.fromJson(result,
                        new TypeToken<List<ClientInfoEntity>>() {
                        }.getType());
                // A null list from Gson or an empty JSON array is treated like a missing response
                // and reported as -1.
                if (infos != null && infos.size() > 0) {
                    // 拼接头像
                    if (infos.get(0).getTouxiang() != null
                            && !infos.get(0).getTouxiang().equals("null")
                            && !infos.get(0).getTouxiang().equals("")) {
                        // Only the first profile is used. A relative path such as img/a.jpg
                        // becomes Constant.url + "/img/a.jpg", while null, the literal text "null"
                        // and empty strings are left unchanged.
                        infos.get(0).setTouxiang(Constant.url + "/"
                                + infos.get(0).getTouxiang());
                    }
                    // 拼接这个客户的背景图
                    if (infos.get(0).getBackgoundimg() != null) {
                        List<BackgroundEntity> bgs = infos.get(0)
                                .getBackgoundimg();
                        // Background entries are rewritten in place by the same rule as the
                        // avatar, so the list inside the sent entity already holds full URLs.
                        for (int i = 0; i < bgs.size(); i++) {
                            if (bgs.get(i).getPhotourl() != null
                                    && !bgs.get(i).getPhotourl().equals("null")
                                    && !bgs.get(i).getPhotourl().equals("")) {
                                bgs.get(i).setPhotourl(
                                        Constant.url + "/"
                                                + bgs.get(i).getPhotourl());
                            }
                        }
                    }
                    msg.what = 123;
                    msg.obj = infos.get(0);
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(-1);
                }
            } catch (Exception e) {
                // Any exception during parsing or rewriting, including JSON that does not match
                // the entity, becomes -2.
                handler.sendEmptyMessage(-2);
            }
        } else {
            handler.sendEmptyMessage(-1);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
            param.add(new BasicNameValuePair("client_id", client_id));
            // The friend id is sent under the key friend_id1.
            param.add(new BasicNameValuePair("friend_id1", friend_id));
            String url = Constant.url
                    + "/Mytime_Android_Server_Php/requestclienthomepage.php";
            HttpPost postMethod = new HttpPost(url);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param,
                    "utf-8");
            postMethod.setEntity(entity);
            // Both limits are 3000 ms: one for opening the connection and one for waiting between
            // reads.
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 3000);
            HttpResponse resp = httpclient.execute(postMethod);
            if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(resp.getEntity().getContent()));
                // Lines are joined with no separator, so line breaks in the body are dropped; Gson
                // ignores whitespace between JSON tokens.
                for (String s = bufferedReader.readLine(); s != null; s = bufferedReader
                        .readLine()) {
                    builder.append(s);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the return inside try, so connections are released
            // only after the body has been read.
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }
}
