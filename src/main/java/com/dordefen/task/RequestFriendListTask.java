/*
 * Downloads the signed-in user's friend list and turns each JSON entry into a SortModel with a
 * one-letter index key. It then replaces the stored friends in the local xUtils database and hands
 * the list to the app and to the clients fragment's handler. All of this runs in doInBackground:
 * GetFriendListFromServer posts the user id and returns the body or null, DisplayJSON fills the
 * SourceDateList field, and the database and message steps then read that field. onPostExecute
 * adds nothing, because the task returns null and delivery happens from the worker thread through
 * Handler.sendMessage. downloadImage is a separate public helper that fetches and decodes one
 * bitmap.
 */
package com.dordefen.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Message;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;
import com.dordefen.fragment.ClientsFragment;
import com.dordefen.sortlistview.CharacterParser;
import com.dordefen.sortlistview.SortModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestFriendListTask extends AsyncTask<String, String, String> {

    UserEntity ue;
    Context context;
    ClientsFragment.GetFriendListHandler gFLHandler;
    CharacterParser characterParser;
    App app;
    
    String token = null;

    /**
     * Filled by DisplayJSON and read afterwards in doInBackground; it stays null until a response
     * parses as a JSON array.
     */
    ArrayList<SortModel> SourceDateList;

    /**
     * ue must carry an id, because GetFriendListFromServer sends ue.getId(); characterParser and
     * app are used on every successful run.
     */
    public RequestFriendListTask(Context context,
            ClientsFragment.GetFriendListHandler gFLHandler, UserEntity ue,
            CharacterParser characterParser, App app) {
        this.context = context;
        this.gFLHandler = gFLHandler;
        this.characterParser = characterParser;
        this.app = app;
        this.ue = ue;
    }

    /** 执行异步任务前的准备工作 */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /** 任务执行完后要做的事情 */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    /** 任务执行中执行的代码 */
    @Override
    protected String doInBackground(String... arg0) {
        // A null result from a non-200 status or a network error ends the task without touching
        // the database, the app or the handler.
        String result = GetFriendListFromServer();
        if (result != null) {
            DisplayJSON(result);
            // 更新数据库
            if (SourceDateList != null) {
                // An empty list leaves the stored friends untouched, so the table is replaced only
                // when at least one friend came back.
                if (SourceDateList.size() > 0) {
                    DbUtils db = DbUtils.create(context);
                    //先删除所有的好友
                    try {
                        // Deleting first makes the table mirror the server list. If the delete
                        // fails, the failure is logged and the inserts still run, so old rows may
                        // remain beside the new ones.
                        db.deleteAll(SortModel.class);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // 再把服务器返回来的好友插入到数据库里面
                    for (SortModel sort : SourceDateList) {
                        try {
                            // Each save is tried on its own, so one failed row does not stop the
                            // rest.
                            db.save(sort);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    db.close();
                }
            }
            // 存好之后再交给界面（界面会排序这份列表）
            Message msg = new Message();
            msg.what = 0;
            msg.obj = SourceDateList;
            app.setSourceDateList(SourceDateList);
            gFLHandler.sendMessage(msg);
        }
        return null;
    }

    private void DisplayJSON(String result) {
        ArrayList<HashMap<String, String>> FriendList = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray array = new JSONArray(result);
            SourceDateList = new ArrayList<SortModel>();
            // If an entry lacks one of these keys, getString throws and the loop stops, so
            // SourceDateList keeps only the entries added before it.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                SortModel sm = new SortModel();
                sm.setUserid(object.getString("id"));
                sm.setPhone(object.getString("tel"));
                sm.setUsername(object.getString("client_name"));
                sm.setLongitude(object.getString("Longitude"));
                sm.setLatitude(object.getString("Latitude"));
                // The avatar path is prefixed with no checks; for example, a/b.png becomes
                // Constant.url + "/a/b.png".
                sm.setTxurl(Constant.url + "/"
                        + object.getString("touxiang"));

                // 汉字转换成拼音
                String pinyin = characterParser.getSelling(object
                        .getString("client_name"));
                // An empty conversion falls back to "#", which then fails the letter test below
                // and ends up in the "#" group.
                if (pinyin.equals("")) {
                    pinyin = "#";
                }
                // For example, a conversion starting with z gives "Z" and is indexed under Z,
                // while one starting with a digit gives "3", fails [A-Z] and is grouped under "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sm.setSortLetters(sortString.toUpperCase());
                } else {
                    sm.setSortLetters("#");
                }
                SourceDateList.add(sm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String GetFriendListFromServer() {
        HttpClient httpclient = new DefaultHttpClient();
        try {
            List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("id", ue.getId()));
            String url = Constant.url
                    + "/Mytime_Android_Server_Php/requestfriendlist.php";
            HttpPost postMethod = new HttpPost(url);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
                    "utf-8");
            postMethod.setEntity(entity);
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
            httpclient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 3000);

            HttpResponse resp = httpclient.execute(postMethod);
            if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) {
                // Reads the whole entity as UTF-8 before the finally block shuts the connection
                // manager down.
                String result = EntityUtils.toString(resp.getEntity(), "utf-8");
                return result;
            } 
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Returns the decoded bitmap, or null on a non-200 status, on an exception, or when
     * BitmapFactory cannot decode the content. It uses 10000 ms limits, longer than the 3000 ms
     * used for the list request.
     */
    public Bitmap downloadImage(String url) {
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
        httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                10000);
        HttpGet httpget = new HttpGet(url);
        try {
            HttpResponse resp = httpclient.execute(httpget);
            if (HttpStatus.SC_OK != resp.getStatusLine().getStatusCode()) {
                return null;
            }
            HttpEntity entity = resp.getEntity();
            InputStream in = entity.getContent();
            // The stream is fully decoded before the return value leaves the try, so the shutdown
            // in finally does not cut it short.
            Bitmap bit = BitmapFactory.decodeStream(in);
            return bit;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return null;
    }

}
