/*
 * Searches services by keyword, one page at a time, and passes the decoded list to a Handler.
 * doInBackground posts client_id, keyword and page as a UTF-8 form and returns the body. It
 * returns null on a non-200 status or an exception. onPostExecute parses the body into a list of
 * WaterfallEntity and sends it with the caller's type as the message code; -2 marks a parse
 * failure and -1 a missing body.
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
import com.dordefen.entity.WaterfallEntity;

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
 * 按关键词搜索服务
 * 
 */
public class RequestWaterfallSearchTask extends AsyncTask<String, Integer, String> {

    Context context;
    /**结果消息的what值*/
    int type;
    Handler handler;
    /**登录用户的id*/
    String client_id;
    /**关键词*/
    String keyword;
    /**页数*/
    String page;

    public RequestWaterfallSearchTask(Context context, Handler handler,
            int type, String client_id, String keyword, String page) {
        this.type = type;
        this.context = context;
        this.handler = handler;
        this.client_id = client_id;
        this.keyword = keyword;
        this.page = page;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                Message msg = handler.obtainMessage();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
                        .create();
                // The list may be null for empty input or empty when nothing matched; either way
                // it is sent under the type code, not as an error.
                List<WaterfallEntity> serviceList = gson
                        .fromJson(result, new TypeToken<List<WaterfallEntity>>() {
                        }.getType());
                msg.obj = serviceList;
                msg.what = type;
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
            List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
            param.add(new BasicNameValuePair("client_id", client_id));
            param.add(new BasicNameValuePair("keyword", keyword));
            param.add(new BasicNameValuePair("page", page));
            String url = Constant.url
                    + "/Mytime_Android_Server_Php/requestservicefromkeyword.php";
            HttpPost postMethod = new HttpPost(url);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(param,
                    "utf-8");
            postMethod.setEntity(entity);

            // Uses the same 3000 ms connect and read limits as the other request tasks.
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
                    // Lines are appended without separators before the body is parsed.
                    builder.append(s);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases connections on every path, after the body has been read.
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }
}
