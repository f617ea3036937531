/*
 * Shows the user's contacts as a list sorted by pinyin, with a letter side bar, a search box and
 * pull-to-refresh. On creation it first tries contacts cached in the local database and otherwise,
 * if the network is up, downloads them with RequestFriendListTask. Either way the list reaches
 * GetFriendListHandler as a message with what 0, which sorts it, pushes it to SortAdapter and
 * hooks up filtering. The handler is also stored in a static field and registered with App, so
 * other code can post new lists or send what 1 to force a download. Tapping a contact reports it
 * to the host activity and, unless the fragment is in select mode, opens that client's page.
 */
package com.dordefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.dordefen.Xlistview.XListView;
import com.dordefen.activity.ClientCenterActivity;
import com.dordefen.activity.MainActivity;
import com.dordefen.app.App;
import com.dordefen.entity.UserEntity;
import com.dordefen.sortlistview.CharacterParser;
import com.dordefen.sortlistview.ClearEditText;
import com.dordefen.sortlistview.PinyinComparator;
import com.dordefen.sortlistview.SideBar;
import com.dordefen.sortlistview.SortAdapter;
import com.dordefen.sortlistview.SortModel;
import com.dordefen.task.RequestAllListTask;
import com.dordefen.task.RequestFriendListTask;
import com.dordefen.utils.NetworkUtils;
import com.cynetia.scalendar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 联系人列表
 */
public class ClientsFragment extends Fragment implements View.OnTouchListener, XListView.IXListViewListener {

    public static SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm"); //刷新上次刷新时间的格式
    /**
     * Replaced on every onCreateView, so the static field and App always hold the handler of the
     * most recently created view.
     */
    public static GetFriendListHandler gFLHandler;//为了外部调用给予的handler
    public App app;
    public View view;
    /**
     * Read from the arguments in onAttach; when true, an item click is only reported to the
     * listener and no client page is opened.
     */
    public boolean Isselect = false;
    public UserEntity ue;
    private ClearEditText mClearEditText;
    private CharacterParser characterParser;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    private SortAdapter adapter;
    private XListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    private OnFragmentListener mListener;
    /**
     * Replaced wholesale by each list that reaches the handler; filterData searches whichever list
     * is current.
     */
    private ArrayList<SortModel> SourceDateList;// <!-- 存储所有的好友数据 -->
    /**
     * Lat and Lon stay null when the preferences hold no stored location or there is no context,
     * and are passed unchanged to the adapter on every update.
     */
    private String Lat;
    private String Lon;
    private AnimationSet animationSet;
    /**
     * Reset to 0 by pull-to-refresh and raised by load-more, which setPullLoadEnable(false) turns
     * off in initViews.
     */
    private int pageIndex = 0;
    private float fist_down_Y = 0;

    @Override
    public void onAttach(Activity activity) {
        // Requires an arguments bundle; getArguments() returns null for a fragment created without
        // one, and this call would then throw.
        Isselect = this.getArguments().getBoolean("isselect", false);//获取配置信息，看是否是在选择好友
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentListener; the cast failure is rethrown
            // with a message naming the activity.
            mListener = (OnFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 将此layout作为view
        view = inflater.inflate(R.layout.tab_fragment_clients, container, false);

        // Must exist before initViews, which may post the cached list to it or hand it to a
        // download task.
        gFLHandler = new GetFriendListHandler();
        app = (App) getActivity().getApplication();
        app.setGetFriendListHandler(gFLHandler);//设置异步获取好友列表的handler

        ue = app.getUserEntity();
        if (this.getContext() != null) {
            SharedPreferences preferences = this.getContext().getSharedPreferences("LocationPreferences", Context.MODE_PRIVATE);
            Lat = preferences.getString("Latitude", null);
            Lon = preferences.getString("Longitude", null);
        }

        // Runs last because it needs app, ue and gFLHandler, all set above.
        initViews(view);

        return view;

    }

    private void initViews(View view) {

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);

        sideBar.setTextView(dialog);

        // Dragging over the side bar jumps to the first contact whose section letter matches the
        // touched letter.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                try {
                    // The adapter returns -1 when no contact has that letter; the +1 skips the
                    // XListView header row. Any exception, such as an empty letter string, is
                    // swallowed so the drag just does nothing.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position + 1);
                    }
                } catch (Exception e) {
                }

            }
        });

        // The adapter starts on an empty list; real data arrives later through the handler.
        SourceDateList = new ArrayList<SortModel>();
        adapter = new SortAdapter(this.getActivity(), SourceDateList);

        sortListView = (XListView) view.findViewById(R.id.country_lvcountry);
        sortListView.setAdapter(adapter);
        sortListView.setOnTouchListener(this);
        sortListView.setXListViewListener(this);
        sortListView.setPullLoadEnable(false);//关闭上拉加载更多
        sortListView.setPullRefreshEnable(true);

        sortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {

                // Returning true consumes the long press, so no click event follows it.
                return true;
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 这里要用listView加载的adapter来获取数据，不然会出现位置不对
                SortModel sm = (SortModel) adapter.getItem(position - 1);
                String username = sm.getUsername();
                String userid = sm.getUserid();
                String phone = sm.getPhone();
                // The host is notified on every click, in both select and normal mode.
                mListener.onFragmentAction(username, userid, phone);   //进行回调函数动作

                if (!Isselect) {
                    Intent intent = new Intent(getActivity(), ClientCenterActivity.class);
                    intent.putExtra("client_id", userid);
                    intent.putExtra("client_name", username);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                }

            }
        });

        // Cached contacts come from the local database; a DbException leaves sotl null, so control
        // falls through to the network branch, and the database is closed either way.
        List<SortModel> sotl = null;
        DbUtils db = DbUtils.create(this.getActivity());
        try {
            sotl = db.findAll(SortModel.class);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

        if (sotl != null && sotl.size() > 0) {
            app.setSourceDateList((ArrayList<SortModel>) sotl);
            // The cached list is handed to the handler as a message rather than shown directly, so
            // it goes through the same sort, display and filter setup as downloaded data.
            Message msg = new Message();
            msg.obj = sotl;
            msg.what = 0;
            gFLHandler.sendMessage(msg);

        } else if (NetworkUtils.isNetworkAvailable(getActivity())) {
            new RequestFriendListTask(getActivity(), gFLHandler, ue, characterParser, app).execute();
        }
    }

    /**
     * Returns false so the list still receives the touch and scrolls; only the y position of the
     * press is recorded.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float y;
        y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fist_down_Y = y;// 按下时记录起始坐标轴
                break;
            case MotionEvent.ACTION_MOVE:

                break;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        // A recommendType2 of 0 reloads the user's own friends, which needs ue; any other value
        // loads the full list without a user.
        if (MainActivity.recommendType2 == 0) {
            new RequestFriendListTask(getActivity(), gFLHandler, ue, characterParser, app).execute();
        } else {
            new RequestAllListTask(getActivity(), gFLHandler, characterParser, app).execute();
        }

        // Called right after the task starts, so the refresh header closes before the data
        // returns; the data arrives later through gFLHandler.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // The footer is stopped only from the fourth call on: calls one to three leave pageIndex
        // at 1 to 3 with nothing loaded, and the fourth shows the bottom-reached toast.
        pageIndex++;
        if (pageIndex >= 4) {
            Toast.makeText(getActivity(), "已经到达底部", Toast.LENGTH_SHORT).show();
            onLoad();
        }

    }

    private void onLoad() {
        sortListView.stopRefresh();
        sortListView.stopLoadMore();
        sortListView.setRefreshTime(getCurrentTime(System.currentTimeMillis()));
    }

    /**
     * 将时间格式化为刷新时间，为0时返回空串
     */
    public static String getCurrentTime(long time) {
        return time == 0 ? "" : mDateFormat.format(new Date(time));
    }

    /**
     * 根据输入的字符过滤好友列表
     */
    private void filterData(String filterStr) {
        // An empty filter reuses SourceDateList itself, so the sort below reorders the source list
        // in place.
        ArrayList<SortModel> filterDateList = new ArrayList<SortModel>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getUsername();
                // A contact matches if the typed text occurs anywhere in the name, or if the
                // pinyin of the name from characterParser starts with it; both checks are
                // case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList, Lat, Lon);

    }

    /**
     * Implemented by the host activity and called with the tapped contact's name, id and phone.
     */
    public interface OnFragmentListener {
        void onFragmentAction(String name, String userid, String phone);
    }

    // 设置好友列表到NetListView中
    public final class GetFriendListHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // 找到好友列表view 将数据导入到这个view
            super.handleMessage(msg);
            // what 0 carries a list to display; what 1 asks for a fresh download, whose result
            // comes back here as what 0.
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        if (SourceDateList != null) {
                            // The previous list object is emptied before the field points at the
                            // new one.
                            SourceDateList.clear();
                        }
                        // msg.obj must be an ArrayList of SortModel, or the cast throws.
                        SourceDateList = (ArrayList<SortModel>) msg.obj;
                        try {
                            // If sorting fails, only "Error" is printed and the list is shown in
                            // its received order.
                            Collections.sort(SourceDateList, pinyinComparator);// 根据a-z进行排序源数据
                        } catch (Exception e) {
                            System.out.println("Error");
                        }

                        // 刷新到UI
                        if (ClientsFragment.this.getActivity() != null)
                            adapter.updateListView(SourceDateList, Lat, Lon);
                        // The search box is looked up and given a new watcher on each what-0
                        // message; every attached watcher calls filterData on each text change.
                        mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);

                        mClearEditText.addTextChangedListener(new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // 根据输入框输入值的改变来过滤搜索
                                filterData(s.toString());
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                        Log.i("FriendList", "FriendList Is Refresh!");
                    } else
                        Log.i("msg", "msg.obj is null!");

                    break;
                case 1:
                    // The task posts its result back to gFLHandler, which re-enters this method
                    // with what 0.
                    new RequestFriendListTask(getActivity(), gFLHandler, ue, characterParser, app).execute();
                    break;
            }

        }
    }
}
