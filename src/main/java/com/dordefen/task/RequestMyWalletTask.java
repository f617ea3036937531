/*
 * Requests the signed-in client's wallet data from an endpoint under Constant.urls and delivers it
 * as a MyWalletEntity through a Handler. doInBackground builds a signed form POST. It takes a
 * timestamp and a random string, hashes the endpoint URL plus all four parameters into a sign
 * value, and sends the five fields together. onPostExecute parses the body with Gson and sends
 * code 0 with the entity or -2 if parsing throws. It sends -1 when doInBackground returned null
 * after a non-200 status or an exception.
 */
package com.dordefen.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordefen.constant.Constant;
import com.dordefen.entity.MyWalletEntity;
import com.dordefen.utils.WxPayUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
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

public class RequestMyWalletTask extends AsyncTask<String, Integer, String> {

    Context context;
    Handler handler;
    /**登录的id*/
    String client_id;
    /**
     * Sent in the form and also folded into the sign string.
     */
    String token;

    public RequestMyWalletTask(Context context, Handler handler,
            String client_id, String token) {
        this.context = context;
        this.handler = handler;
        this.client_id = client_id;
        this.token = token;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                Message msg = handler.obtainMessage();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
                        .create();
                // Gson returns null for empty input, and that null is still sent with code 0, so
                // msg.obj may be null.
                MyWalletEntity mwe = gson.fromJson(result, MyWalletEntity.class);
                msg.obj = mwe;
                msg.what = 0;
                handler.sendMessage(msg);
            } catch (Exception e) {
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
            String url = Constant.urls
                    + "/Wxpay_php/lib/RequestClientPocket.php";
            // Produces a 14-digit timestamp from year down to second, taken from the device clock
            // in its default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // 获取时间
            String time = dateFormat.format(new Date());
            // 随机字符串
            String randomnum = WxPayUtils.getRandomString(32);
            // The sign string puts the keys behind the URL in alphabetical order, for example
            // url?client_id=7&randomnum=R&time=T&token=K, while the form below lists them in
            // another order. The string is then hashed by WxPayUtils.stringToMD5.
            String signSource = url + "?client_id=" + client_id + "&randomnum=" + randomnum
                    + "&time=" + time + "&token=" + token;
            // 得到sign
            String sign = WxPayUtils.stringToMD5(signSource);
            
            List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
            param.add(new BasicNameValuePair("client_id", client_id));
            param.add(new BasicNameValuePair("randomnum", randomnum));
            param.add(new BasicNameValuePair("time", time));
            param.add(new BasicNameValuePair("token", token));
            // The sign is computed before this list is built, so a parameter added here later
            // would not be covered by it.
            param.add(new BasicNameValuePair("sign", sign));
            
            HttpPost postMethod = new HttpPost(url);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param,
                    "utf-8");
            postMethod.setEntity(entity);

            // Allows 3000 ms for connecting and 3000 ms between reads.
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 3000);
            HttpResponse resp = httpclient.execute(postMethod);
            if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
                StringBuilder builder = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(resp.getEntity().getContent()));
                for (String s = bufferedReader.readLine(); s != null; s = bufferedReader
                        .readLine()) {
                    builder.append(s);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, after the body has been read.
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }
}
