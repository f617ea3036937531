package com.dordefen.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dordefen.adapter.MyFragmentPagerAdapter;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;
import com.dordefen.fragment.CalanderFragment;
import com.dordefen.fragment.ClientsFragment;
import com.dordefen.fragment.ConversionFragment;
import com.dordefen.fragment.MessageFragment;
import com.dordefen.fragment.MserviceFragment;
import com.dordefen.fragment.MyFragment;
import com.dordefen.fragment.NewWaterfallFragment;
import com.dordefen.sortlistview.CharacterParser;
import com.dordefen.task.RequestAllListTask;
import com.dordefen.task.RequestFriendListTask;
import com.dordefen.utils.DensityUtil;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.utils.SendGPS_IP;
import com.readystatesoftware.viewbadger.BadgeView;
import com.cynetia.scalendar.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 应用程序主页面类
 */
public class MainActivity extends FragmentActivity implements AMapLocationListener, View.OnClickListener, ClientsFragment.OnFragmentListener {

    /**
     * Conversation list page built by initConversationListFragment; initData places it at pager
     * index 3, so it must exist before initData runs.
     */
    public  Fragment mConversationListFragment = null;

    /**
     * Bottom tab containers; each is registered with this activity's onClick, which maps its view
     * id to a pager index from 0 to 5.
     */
    public LinearLayout bottom_layout, calander_layout, liulanLayout, clientsLayout, messageLayout, accountLayout, service_layout;

    /**
     * Tab icons; resetTextView swaps all of them to their unselected drawables and onPageSelected
     * then sets the selected drawable for the chosen page only.
     */
    public  ImageView img_liulan, img_clients, img_rili, img_account, img_message, img_service;

    /**
     * Tab labels, colored color1 when their page is selected and color2 otherwise.
     */
    public  TextView tv_liulan, tv_clients ,tv_rili, tv_account, tv_message, tv_service;

    public  LinearLayout header_layout;

    public  RelativeLayout header_center_layout;

    /**
     * Header views whose text, visibility, padding and backgrounds are rewritten by setHeader1,
     * setHeader2 and setHeader3; header_left_text shows the located city in square brackets.
     */
    TextView header_left_text, header_center_text1, header_center_text2, header_center_text3;

    ImageView header_left_image, header_right_image;

    /**
     * Whatever message it receives, it shows a success dialog for about one second; the message
     * code is only logged.
     */
    public  AfterUpdateMyInfoHandler aUMIHandler = new AfterUpdateMyInfoHandler();

    /**
     * Public and static, so it is reachable without an activity reference; initView reassigns it
     * each time an instance is created, so it points at the newest MainActivity.
     */
    public  static MainHandler mhandler;

    /**
     * Badge drawn over the message tab icon, driven by the unread count listener set up in
     * BadgeView().
     */
    BadgeView bv;   /**小红点*/

    private LinearLayout pop_layout;    /** 弹框layout*/

    private ViewPager mViewPager;    /**ViewPager名称*/

    /**
     * color1 marks the selected tab and color2 the others; margin1 pads the header options in
     * browse mode and margin2, the larger one, in clients mode.
     */
    private int color1, color2, margin1, margin2;    /**标签颜色与头部按钮边距*/

    /**
     * Kept as a field so onDestroy can remove this activity as a location listener.
     */
    private LocationManagerProxy mLocationManagerProxy;
    public CalanderFragment calanderFragment;
    public ClientsFragment clientsFragment; /**客户管理Fragment*/
    public MessageFragment messageFragment;
    public NewWaterfallFragment waterfallFragment;
    public MyFragment myFragment;


    private MyFragmentPagerAdapter mAdapter;
    /**
     * Page fragments in pager order; a fragment's index in this list is the page index that
     * onClick, onPageSelected, setHeader1 and setHeadBtn switch on.
     */
    private List<Fragment> mDatas;

    public MserviceFragment serviceFragment; /**服务Fragment*/

    /**
     * Handed to the friend-list and all-list tasks started from the clients header.
     */
    public  CharacterParser characterParser = CharacterParser.getInstance();

    /**
     * Selected browse-header option: 0 recent, 1 recommended, 2 newest, matching
     * header_center_text1, 2 and 3; static, so the choice outlives this instance, and setHeadBtn
     * reads it to color the header.
     */
    public  static int recommendType1 = 0;

    /**
     * Selected clients-header option: 0 for friends (header_center_text1), 1 for nearby
     * (header_center_text3).
     */
    public  static int recommendType2 = 0;

    /**
     * Copied from the App's UserEntity in initView and forwarded as intent extras and as calendar
     * fragment arguments.
     */
    String client_id , client_name, client_address, client_phone;   /**客户ID，姓名，地址，电话*/

    /**
     * Page index that was current just before the latest bottom-tab switch.
     */
    private int CurrentItem = 0; /**记录viewpager切换时的当前item*/
    /**
     * Order matters: initView creates mViewPager and the tab views that BadgeView,
     * viewChangeListen and initpop use, so it must run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        BadgeView();
        viewChangeListen();
        initLocation();
        initpop();
    }

    @Override
    protected void onDestroy() {
        // Stops location callbacks before the activity is destroyed so onLocationChanged no longer
        // writes to its views.
        mLocationManagerProxy.removeUpdates(this);
        super.onDestroy();
    }

    /** 初始化页面内容 */
    public void initView() {

        mhandler = new MainHandler();
        // The user entity is read before initData because the calendar fragment's arguments carry
        // client_id.
        app = (App) getApplication();
        UserEntity ue = app.getUserEntity();
        client_id = ue.getId();
        client_name = ue.getClient_name();
        client_address = ue.getAddress();
        client_phone = ue.getPhone();

        // Built before initData, which adds it to mDatas as the message page.
        mConversationListFragment = initConversationListFragment();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Stored in static Constant fields; setLayoutHeight derives its sizes from DISPLAYHEIGHT.
        Constant.DISPLAYWIDTH = displayMetrics.widthPixels;  //获取窗口宽度
        Constant.DISPLAYHEIGHT = displayMetrics.heightPixels;  //获取窗口高度

        // Header option paddings for browse (margin1) and clients (margin2) modes, converted from
        // 15 and 25 through DensityUtil.
        margin1 = DensityUtil.dip2px(this, 15);
        margin2 = DensityUtil.dip2px(this, 25);

        color1 = getResources().getColor(R.color.calendar_accent);
        color2 = getResources().getColor(R.color.tab_btn_text);

        bottom_layout = (LinearLayout) findViewById(R.id.id_bottom_layout);

        liulanLayout = (LinearLayout) findViewById(R.id.id_liulan_layout);
        clientsLayout = (LinearLayout) findViewById(R.id.id_clients_layout);
        messageLayout = (LinearLayout) findViewById(R.id.id_message_layout);
        accountLayout = (LinearLayout) findViewById(R.id.id_account_layout);
        calander_layout = (LinearLayout) findViewById(R.id.id_calander_layout);
        service_layout = (LinearLayout) findViewById(R.id.id_service_layout);

        img_service = (ImageView) findViewById(R.id.id_img_services);
        img_rili = (ImageView) findViewById(R.id.id_img_rili);
        img_liulan = (ImageView) findViewById(R.id.id_img_liulan);
        img_clients = (ImageView) findViewById(R.id.id_img_clients);
        img_message = (ImageView) findViewById(R.id.id_img_message);
        img_account = (ImageView) findViewById(R.id.id_img_account);

        tv_liulan = (TextView) findViewById(R.id.id_tv_liulan);
        tv_clients = (TextView) findViewById(R.id.id_tv_clients);
        tv_message = (TextView) findViewById(R.id.id_tv_message);
        tv_account = (TextView) findViewById(R.id.id_tv_account);
        tv_service = (TextView) findViewById(R.id.id_tv_services);
        tv_rili = (TextView) findViewById(R.id.id_tv_rili);

        header_left_text = (TextView) findViewById(R.id.header_left_2);
        header_left_image = (ImageView) findViewById(R.id.header_left_1);
        header_center_text1 = (TextView) findViewById(R.id.header_center_1);
        header_center_text2 = (TextView) findViewById(R.id.header_center_2);
        header_center_text3 = (TextView) findViewById(R.id.header_center_3);
        header_right_image = (ImageView) findViewById(R.id.header_imageview2);
        header_center_layout = (RelativeLayout) findViewById(R.id.header_center_layout);

        initData();

        // The adapter receives mDatas, so initData must have filled it by now.
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mDatas);
        mViewPager.setAdapter(mAdapter);

        // Page 0 is shown at start and no page-change event fires for it, so its tab is
        // highlighted by hand here.
        tv_liulan.setTextColor(color1);
        img_liulan.setImageResource(R.drawable.tab_btn31);

        // setHeader2 needs mViewPager assigned, because setHeadBtn reads its current item.
        setHeader2();

        setClickEvent();
    }

    /**
     * 小红点显示
     *
     */
    private void BadgeView() {
        // Created before any count arrives, so the listener can show or hide it immediately.
        bv = new BadgeView(MainActivity.this, img_message);
        if (RongIM.getInstance() != null) {
            // Only private conversations feed this count, and the listener is registered only when
            // a RongIM instance exists.
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
                //下面的参数i表示未读消息的数量，当数量为0的时候，要把小红点隐藏掉
                @Override
                public void onMessageIncreased(int i) {
                    if (bv == null)
                        bv = new BadgeView(MainActivity.this, img_message);
                    // Example: a count of 0 hides the badge, 5 shows "5", and 99 or 150 both show
                    // "99+".
                    if (i == 0)
                        bv.hide();
                    else if (i >= 99) {
                        bv.setText("99+");
                        bv.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                        bv.show();
                    } else {
                        bv.setText("" + i);
                        bv.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                        bv.show();
                    }
                }
            }, Conversation.ConversationType.PRIVATE);
        }
    }

    /** 数据初始化：添加各页面的fragment */
    private void initData() {
        mDatas = new ArrayList<Fragment>();
        waterfallFragment = new NewWaterfallFragment();
        clientsFragment = new ClientsFragment();
        messageFragment = new MessageFragment();
        calanderFragment = new CalanderFragment();
        serviceFragment = new MserviceFragment();
        myFragment = new MyFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isselect", false);
        clientsFragment.setArguments(bundle);

        bundle.putString("client_id", client_id);
        bundle.putInt("calstate", 1); //1表示非编辑模式
        calanderFragment.setArguments(bundle);

        // Insertion order fixes the page indices: 0 browse, 1 clients, 2 calendar, 3
        // conversations, 4 service, 5 account; reordering would break every index-based switch in
        // this class.
        mDatas.add(waterfallFragment);
        mDatas.add(clientsFragment);
        mDatas.add(calanderFragment);
        mDatas.add(mConversationListFragment);
        mDatas.add(serviceFragment);
        mDatas.add(myFragment);
    }

    /**
     *当viewPager切换时，触发事件会调用此函数，实现6个切换状态的恢复
     */
    private void viewChangeListen() {
        //页面索引：第0个是首页浏览，1：客户，2：日历，3：消息，4：服务，5：我的
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every tab is reset to unselected first, so exactly one is highlighted after the
                // switch below.
                resetTextView();
                switch (position) {
                    case 0:
                        tv_liulan.setTextColor(color1);
                        img_liulan.setImageResource(R.drawable.tab_btn31);
                        break;
                    case 1:
                        tv_clients.setTextColor(color1);
                        img_clients.setImageResource(R.drawable.tab_btn32);
                        break;
                    case 2:
                        tv_rili.setTextColor(color1);
                        img_rili.setImageResource(R.drawable.tab_btn33);
                        // The calendar and message pages ask the adapter to refresh its pages each
                        // time they are selected; the other pages do not.
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        tv_message.setTextColor(color1);
                        img_message.setImageResource(R.drawable.tab_btn34);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                        tv_service.setTextColor(color1);
                        img_service.setImageResource(R.drawable.tab_btn35);
                        break;
                    case 5:
                        tv_account.setTextColor(color1);
                        img_account.setImageResource(R.drawable.tab_btn36);
                        break;
                }
                // 滑动切换页面时头部也跟着换
                if (position == 0) {
                    setHeader2();
                } else if (position == 1) {
                    setHeader3();
                } else {
                    setHeader1();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            private void resetTextView() {
                img_liulan.setImageResource(R.drawable.tab_btn01);
                img_clients.setImageResource(R.drawable.tab_btn02);
                img_rili.setImageResource(R.drawable.tab_btn03);
                img_message.setImageResource(R.drawable.tab_btn04);
                img_service.setImageResource(R.drawable.tab_btn05);
                img_account.setImageResource(R.drawable.tab_btn06);

                tv_liulan.setTextColor(color2);
                tv_clients.setTextColor(color2);
                tv_rili.setTextColor(color2);
                tv_message.setTextColor(color2);
                tv_service.setTextColor(color2);
                tv_account.setTextColor(color2);
            }
        });
    }

    /**
     * 日历页帮助弹框初始化
     *
     */
    private void initpop() {
        // The popup holds the calendar help layout and is shown from the header's left icon on
        // page 2; tapping its content dismisses it.
        View view = this.getLayoutInflater().inflate(R.layout.help_popupwindows, null);
        pop_layout = (LinearLayout) view.findViewById(R.id.help_popup);
        pop = new PopupWindow(MainActivity.this);
        pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty BitmapDrawable background, together with focusable and outside-touchable, lets
        // taps outside the popup close it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        pop_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                pop_layout.clearAnimation();
            }
        });
    }

    /**
     * 此处是融云会话列表的加载
     *
     */
    private Fragment initConversationListFragment() {
        // The URI uses the package name as host and conversationlist as path; each query key is a
        // ConversationType name and each value a true or false display flag that the fragment
        // receives through setUri.
        ConversionFragment fragment = new ConversionFragment();

/**会话列表显示控制：群聊和系统会话显示，单聊和讨论组不显示*/

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")//设置私聊会话是否显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话是否显示
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话是否显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//设置系统会话是否显示
                .build();
        fragment.setUri(uri);return fragment;
    }
    /**
     * 设置各个模块的layout的初始化时候的显示的照片和字体的大小*/

    private void setLayoutHeight() {
        // Sizes are fractions of the screen height in pixels: header 8.5%, bottom bar 10%, two
        // icons square at 5% and two at 4.3%. Example: on a 1920px-high screen the header is
        // 163px, the bar 192px, and the icons 96px and 82px, since the int cast truncates 82.56.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Constant.DISPLAYHEIGHT * 0.085f));
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (Constant.DISPLAYHEIGHT * 0.1f));
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((int) (Constant.DISPLAYHEIGHT * 0.05f), (int) (Constant.DISPLAYHEIGHT * 0.05f));
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams((int) (Constant.DISPLAYHEIGHT * (0.043f)), (int) (Constant.DISPLAYHEIGHT * 0.043f));

        header_layout.setLayoutParams(params);
        bottom_layout.setLayoutParams(params2);
        img_message.setLayoutParams(params4);
        img_account.setLayoutParams(params4);
        img_liulan.setLayoutParams(params3);
        img_clients.setLayoutParams(params3);
    }

    /**
     * 将几个按钮的监听事件放进一个方法，在initView里面调用即可*/

    private void setClickEvent() {
        // All eleven views route to onClick, which tells them apart by view id.
        liulanLayout.setOnClickListener(this);
        clientsLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        calander_layout.setOnClickListener(this);
        service_layout.setOnClickListener(this);

        header_left_image.setOnClickListener(this);
        header_right_image.setOnClickListener(this);
        header_center_text1.setOnClickListener(this);
        header_center_text2.setOnClickListener(this);
        header_center_text3.setOnClickListener(this);
    }

    /**
     * onClick方法的实现
     *
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//           头部按钮，与下面的setHeader1()，setHeader2()，setHeader3()方法对应
            case R.id.header_left_1:
                // Only page 4 uses this intent; on page 2 the button shows the help popup, and on
                // any other page the left image does nothing here.
                Intent intent = new Intent();
                switch (mViewPager.getCurrentItem()) {
                    case 2://显示帮助
                        // Shows the popup directly below the help icon, shifted 30 pixels to the
                        // left.
                        pop.showAsDropDown(header_left_image, -30, 0);
                        break;
                    case 4:
                        intent.setClass(MainActivity.this, ClientCenterActivity.class);
                        intent.putExtra("client_id", client_id);
                        intent.putExtra("client_name", client_name);
                        intent.putExtra("phone", client_phone);
                        intent.putExtra("address", client_address);
                        startActivity(intent);
                        break;
                }
                break;
            // On browse the option index goes into recommendType1 and the fragment's handler is
            // told to reload; on clients the friend list is fetched asynchronously and delivered
            // to ClientsFragment.gFLHandler.
            case R.id.header_center_1: //浏览页切换到最近，客户页切换到好友
                switch (mViewPager.getCurrentItem()) {
                    case 0:
                        recommendType1 = 0;
                        setHeadBtn();
                        // Message codes used on the browse page: 4 for recent, 3 for recommended,
                        // 5 for newest; they must match what NewWaterfallFragment.wHandler
                        // handles.
                        NewWaterfallFragment.wHandler.sendEmptyMessage(4);        /**事件跳转 in WaterfallFragment*/
                        break;
                    case 1:
                        recommendType2 = 0;
                        setHeadBtn();
                        new RequestFriendListTask(MainActivity.this, ClientsFragment.gFLHandler, app.getUserEntity(), characterParser, app).execute();
                        break;
                }
                break;
            case R.id.header_center_2:
                // The middle option acts only in browse mode; setHeader3 hides it on the clients
                // page.
                if (mViewPager.getCurrentItem() == 0) {
                    recommendType1 = 1;
                    setHeadBtn();
                    NewWaterfallFragment.wHandler.sendEmptyMessage(3);
                }
                break;
            case R.id.header_center_3: //浏览页切换到最新，客户页切换到周围
                switch (mViewPager.getCurrentItem()) {
                    case 0:
                        recommendType1 = 2;
                        setHeadBtn();
                        NewWaterfallFragment.wHandler.sendEmptyMessage(5);
                        break;
                    case 1:
                        recommendType2 = 1;
                        setHeadBtn();
                        // Unlike the friend list task, this one is not given the UserEntity.
                        new RequestAllListTask(MainActivity.this, ClientsFragment.gFLHandler, characterParser, app).execute();
                        break;
                }
                break;
            case R.id.header_imageview2:
                switch (mViewPager.getCurrentItem()) {
                    case 0://浏览页面筛选
                        intent = new Intent();
                        intent.setClass(MainActivity.this, FilterSearchActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(MainActivity.this, SearchActivity.class);
                        startActivity(intent);
                        break;
                    case 2: //新建日历
                        // A new calendar note starts now and ends one hour later, for example
                        // 14:20 to 15:20, both passed as epoch milliseconds.
                        Calendar starttime = Calendar.getInstance();
                        Calendar endTime = (Calendar) starttime.clone();
                        endTime.add(Calendar.HOUR, 1);
                        intent = new Intent(MainActivity.this, NoteActivity.class);
                        intent.putExtra("notestate", 1);   //1为新建，2为编辑
                        intent.putExtra("StartTime", starttime.getTimeInMillis());
                        intent.putExtra("endTime", endTime.getTimeInMillis());
                        intent.putExtra("clientName", client_name);
                        intent.putExtra("clientID", client_id);
                        intent.putExtra("serviceAddress", client_address);
                        startActivity(intent);
                        break;
                    case 4://新建服务
                        intent = new Intent(MainActivity.this, AddserviceActivity.class);
                        intent.putExtra("actionType", 1);//1:新建，2：编辑
                        startActivity(intent);
                        break;
                }
                break;
//            底部标签切换
            case R.id.id_liulan_layout://切换到浏览
                // The previous page is recorded before switching. The header is set explicitly
                // afterwards because setCurrentItem fires no onPageSelected when the tapped page
                // is already current, and it must follow setCurrentItem since setHeader1 reads the
                // new current item.
                CurrentItem = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(0);

                setHeader2();
                break;
            case R.id.id_clients_layout://切换到客户
                CurrentItem = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(1);

                setHeader3();
                break;
            case R.id.id_calander_layout://切换到日历
                // Calendar resets only the browse selection; message, service and account reset
                // both, while the browse and clients tabs keep them, so returning to browse after
                // these tabs highlights its first option.
                recommendType1 = 0;
                CurrentItem = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(2);

                setHeader1();
                break;
            case R.id.id_message_layout://切换到消息
                recommendType1 = 0;
                recommendType2 = 0;
                CurrentItem = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(3);
                setHeader1();
                break;
            case R.id.id_service_layout://切换到服务
                recommendType1 = 0;
                recommendType2 = 0;
                CurrentItem = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(4);
                setHeader1();
                break;
            case R.id.id_account_layout://切换到我的
                recommendType1 = 0;
                recommendType2 = 0;
                CurrentItem = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(5);

                setHeader1();
                break;
            default:
                break;
        }
    }

    /**
     * 头部布局的第一种实现方式
     *
     */
    /*****显示字段间隔颜色改变***/
    private void setHeader1() {
        // Title mode for pages 2 to 5: only the middle text is shown, restyled at 18sp white with
        // no background, undoing the option styling that setHeader2 and setHeadBtn may have left
        // on it.
        header_center_text2.setTextSize(18);
        header_center_text2.setBackgroundResource(0);
        header_center_text2.setText(getString(R.string.header_title));
        header_center_text2.setTextColor(Color.WHITE);

        header_left_text.setVisibility(View.INVISIBLE);
        header_center_text1.setVisibility(View.INVISIBLE);
        header_center_text2.setVisibility(View.VISIBLE);
        header_center_text3.setVisibility(View.INVISIBLE);
        header_center_layout.setBackgroundResource(0);
        // The left icon is help on the calendar page and personal center on the service page,
        // matching the header_left_1 cases in onClick.
        if (mViewPager.getCurrentItem() == 2) {
            header_left_image.setVisibility(View.VISIBLE);
            header_left_image.setImageResource(R.drawable.calendar_help);
        } else if (mViewPager.getCurrentItem() == 4) {
            header_left_image.setVisibility(View.VISIBLE);
            header_left_image.setImageResource(R.drawable.personal_center_icon);
        }else {
            header_left_image.setVisibility(View.INVISIBLE);
        }

        // The add icon is hidden on the message and account pages, which have no header_imageview2
        // case in onClick.
        if (mViewPager.getCurrentItem() == 3 || mViewPager.getCurrentItem() == 5) {
            header_right_image.setVisibility(View.INVISIBLE);
        }else {
            header_right_image.setVisibility(View.VISIBLE);
            header_right_image.setImageResource(R.drawable.actionbar_add_icon);
        }
    }

    /**
     * 界面控件变化
     *
     */
    /*****显示字段间隔颜色改变***/
    private void setHeader2() {
        // Browse mode: city label, location icon, three options and a search icon; setHeadBtn then
        // colors whichever option recommendType1 selects.
        header_left_text.setVisibility(View.VISIBLE);
        header_left_image.setImageResource(R.drawable.liulan_loaction2);

        header_center_text1.setText("最近");
        header_center_text1.setPadding(margin1, 0, margin1, 0);
        header_center_text1.setVisibility(View.VISIBLE);

        // The middle option uses 14sp here, smaller than title mode's 18sp, so the three options
        // fit side by side.
        header_center_text2.setText("推荐");
        header_center_text2.setTextSize(14);
        header_center_text2.setVisibility(View.VISIBLE);

        header_center_text3.setText("最新");
        header_center_text3.setPadding(margin1, 0, margin1, 0);
        header_center_text3.setVisibility(View.VISIBLE);

        header_left_image.setVisibility(View.VISIBLE);
        header_right_image.setVisibility(View.VISIBLE);
        header_right_image.setImageResource(R.drawable.liulan_search);
        header_center_layout.setBackgroundResource(R.drawable.btn25);
        setHeadBtn();
    }

    /**
     * 头部布局的第三种实现方式
     *
     */
    /*****显示字段间隔颜色改变***/
    private void setHeader3() {
        // Clients mode: two options, friends and nearby, with the middle view cleared and hidden;
        // the right icon opens SearchActivity through onClick.
        header_center_text2.setText("");
        header_left_text.setVisibility(View.INVISIBLE);

        header_center_text1.setText("好友");
        header_center_text1.setPadding(margin2, 0, margin2, 0); //此处setPadding是为了在设置字段的时候不用担心左右出现空余空间
        header_center_text1.setVisibility(View.VISIBLE);

        header_center_text2.setVisibility(View.INVISIBLE);

        header_center_text3.setText("周围");
        header_center_text3.setPadding(margin2, 0, margin2, 0);
        header_center_text3.setVisibility(View.VISIBLE);

        header_left_image.setVisibility(View.INVISIBLE);
        header_right_image.setVisibility(View.VISIBLE);
        header_right_image.setImageResource(R.drawable.actionbar_add_icon);
        header_center_layout.setBackgroundResource(R.drawable.btn25);
        setHeadBtn();
    }

    /**
    *根据当前页面和选中项设置头部按钮配色
    *
    */
    private void setHeadBtn() {
        // The selected option gets black text on btn24 and the others white text with no
        // background. Example: page 0 with recommendType1 set to 2 highlights header_center_text3.
        // Pages other than 0 and 1 change nothing, and a browse type outside 0 to 2 leaves the
        // colors as they were.
        switch (mViewPager.getCurrentItem()) {
            case 0:
                switch (recommendType1) {
                    case 0://click1
                        header_center_text1.setTextColor(Color.BLACK);
                        header_center_text2.setTextColor(Color.WHITE);
                        header_center_text3.setTextColor(Color.WHITE);

                        header_center_text1.setBackgroundResource(R.drawable.btn24);
                        header_center_text2.setBackgroundResource(0);
                        header_center_text3.setBackgroundResource(0);

                        break;
                    case 1://click2
                        header_center_text1.setTextColor(Color.WHITE);
                        header_center_text2.setTextColor(Color.BLACK);
                        header_center_text3.setTextColor(Color.WHITE);

                        header_center_text1.setBackgroundResource(0);
                        header_center_text2.setBackgroundResource(R.drawable.btn24);
                        header_center_text3.setBackgroundResource(0);

                        break;
                    case 2://click3
                        header_center_text1.setTextColor(Color.WHITE);
                        header_center_text2.setTextColor(Color.WHITE);
                        header_center_text3.setTextColor(Color.BLACK);

                        header_center_text1.setBackgroundResource(0);
                        header_center_text2.setBackgroundResource(0);
                        header_center_text3.setBackgroundResource(R.drawable.btn24);

                        break;
                }
                break;
            case 1:
                if (recommendType2 == 0) {
                    header_center_text1.setTextColor(Color.BLACK);
                    header_center_text3.setTextColor(Color.WHITE);

                    header_center_text1.setBackgroundResource(R.drawable.btn24);
                    header_center_text3.setBackgroundResource(0);
                } else {
                    header_center_text1.setTextColor(Color.WHITE);
                    header_center_text3.setTextColor(Color.BLACK);

                    header_center_text1.setBackgroundResource(0);
                    header_center_text3.setBackgroundResource(R.drawable.btn24);
                }
        }
    }

    /**
    *拦截菜单键；返回键连按两次退出
    *
    */
    /** 帮助弹框*/
    private PopupWindow pop = null;
    private long exitTime = 0; //记录第一次点击的时间

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key; the menu key is swallowed this way and never reaches
        // the superclass.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // With exitTime starting at 0, the first press always shows the toast.
                    // Example: a press at 10000ms sets exitTime; a press at 11500 (1500, not over
                    // 2000) exits, while one at 12500 shows the toast again and restarts the
                    // window.
                    if ((System.currentTimeMillis() - exitTime) > 2000) {
                        Toast.makeText(getApplicationContext(),
                                 "再按一次退出"+getString(R.string.app_name),Toast.LENGTH_SHORT).show();
                        exitTime = System.currentTimeMillis();
                    } else {
                        finish();
                        // After finishing the activity, System.exit ends the whole process.
                        System.exit(0);
                    }
                } else {
                    // Back key events other than ACTION_DOWN get the default handling.
                    flag = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
    * 自Fragment 接收消息至Activity
    */
    @Override
    public void onFragmentAction(String clientName, String clientID , String phone) {
    }
    /**
     * Code 0 jumps to the browse page and restores its header; other codes are ignored.
     */
    public final class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mViewPager.setCurrentItem(0);
                    setHeader2();
                    break;
            }
            super.handleMessage(msg);
        }
    }

    App app;

    public class AfterUpdateMyInfoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
//          终端日志打印，便于代码调试
            Log.i("TAG", "this is AfterUpdateMyInfoHandler");
            Log.i("msg", msg.what + "");
            // The dialog is modal and dismissed by a worker thread after it sleeps for 1000ms.
            final ProgressDialog proDialog = ProgressDialog.show(MainActivity.this,"结果","修改成功。");
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
//                      休眠1000ms
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    proDialog.dismiss();
                }
            };
            thread.start();
        }
    }

    /**
     * 初始化高德定位，GPS开关跟随系统设置
     */
    public Boolean initLocation() {
        // GPS use follows whether GPS is on in the system settings at this moment; results arrive
        // through onLocationChanged(AMapLocation) until onDestroy removes the listener.
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        mLocationManagerProxy.setGpsEnable(NetworkUtils.isGpsEnabled(MainActivity.this));
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
        return true;
    }

    /**
     * The android.location callbacks are required by the listener interface and left empty; only
     * the AMapLocation callback does work.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    String city;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A result counts only if it is non-null and its error code is 0.
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            city = amapLocation.getCity();
            if (city != null && !city.equals("")) {
                // A trailing 市 character is dropped before display, so a city name ending with it
                // is shown without it, inside square brackets.
                if(city.substring(city.length()-1).equals("市")){
                    city = city.substring(0,city.length()-1);
                }
                header_left_text.setText("[" + city + "]");
            }

            // Coordinates are formatted with the default locale's DecimalFormat pattern, so digits
            // and separators follow that pattern, and are stored as strings in
            // LocationPreferences.
            final String Latitude = new DecimalFormat().format(amapLocation.getLatitude());
            final String Longitude = new DecimalFormat().format(amapLocation.getLongitude());
            SharedPreferences preferences = getSharedPreferences("LocationPreferences", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("Latitude", Latitude);
            editor.putString("Longitude", Longitude);
            editor.commit();
            // Getting the IP and sending the report run on a new thread, keeping network work off
            // the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String ip = NetworkUtils.getNetWorkIp();
                    String phone = app.getUserEntity().getPhone();
                    SendGPS_IP.SendClient_Message(ip, phone, Latitude, Longitude);
                }
            }).start();
        } else {
            /**
             * 获取经纬度失败，可查看错误码
             */
            Log.e("AmapErr", "Location ERR:" + (amapLocation != null ? amapLocation.getAMapException().getErrorCode() : null));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
