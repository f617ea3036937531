/*
 * Requests a filtered page of services by keyword, category, gender, age band and page, passes the
 * decoded list to a Handler, and can also store the raw response on disk. doInBackground posts
 * those filters plus client_id and returns the body or null. onPostExecute first parses the body
 * and sends the list with the caller's type as the message code. Only when type is 123 and both
 * filedir and filename are set does it then write the unparsed body to filedir + filename. A parse
 * failure sends -2 and returns before any write, and a null body sends -1.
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
import com.dordefen.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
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
 * 按条件请求服务列表
 * 
 */
public class RequestWaterfallTask extends AsyncTask<String, Integer, String> {

    Context context;
    /**结果消息的what值*/
    int type;
    Handler handler;
    /**
     * Directory and file name for the stored copy, used only when type is 123.
     */
    String filedir;
    String filename;
    /**登录用户的id*/
    String client_id;
    /**关键词*/
    String keyword;
    /**预约类型*/
    String fenlei;
    /**性别*/
    String gender;
    /** 页数*/
    String page;
    /**年龄段*/
    String age;

    /**
     * Takes eleven arguments in a fixed order: filedir and filename come before client_id, and
     * page comes before age.
     */
    public RequestWaterfallTask(Context context, Handler handler, int type,
            String filedir, String filename, String client_id, String keyword, String fenlei,
            String gender, String page, String age) {
        this.type = type;
        this.context = context;
        this.handler = handler;
        this.filedir = filedir;
        this.filename = filename;
        this.client_id = client_id;
        this.keyword = keyword;
        this.fenlei = fenlei;
        this.gender = gender;
        this.page = page;
        this.age = age;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            try {
                Message msg = handler.obtainMessage();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
                        .create();
                List<WaterfallEntity> serviceList = gson
                        .fromJson(result, new TypeToken<List<WaterfallEntity>>() {
                        }.getType());
                msg.obj = serviceList;
                msg.what = type;
                // The message is queued before the file is written, and the write then runs on the
                // UI thread.
                handler.sendMessage(msg);
            } catch (Exception e) {
                handler.sendEmptyMessage(-2);
                // Returning here keeps a body that failed to parse out of the stored file.
                return;
            }
            // type为123时把结果保存到文件当中
            if(type == 123){
                // A null directory or file name skips the write without any notice.
                if (filedir != null && filename != null) {
                    File file = new File(filedir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The path is built by plain concatenation, so filedir needs its own trailing
                    // separator. For example, "/x/cache/" + "list.json" gives
                    // "/x/cache/list.json", while "/x/cache" would give "/x/cachelist.json".
                    FileUtil.writeFile(filedir + filename, result);
                }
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
            param.add(new BasicNameValuePair("fenlei", fenlei));
            param.add(new BasicNameValuePair("gender", gender));
            param.add(new BasicNameValuePair("page", page));
            param.add(new BasicNameValuePair("age", age));
            String url = Constant.url
                    + "/Mytime_Android_Server_Php/requestservice4.php";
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
            // Releases connections on every path, after the body has been read.
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }
}
