/*
 * Shows appointments for one of three calstate modes in three linked views: a month grid (widget),
 * a swipeable week strip (weekpager) and an hour-by-hour WeekView. LoadScheduler starts the loader
 * for the current mode. Its results reach Refreshevent through ghandler or Bhandler, and
 * Refreshevent rebuilds events; the WeekView then pulls each month's share through onMonthChange.
 * Tapping an event or an empty slot opens NoteActivity with that data, and a long press can delete
 * a confirmed, unpaid appointment. The title, the static view fields and
 * WeekCalendarUtils.weekDate keep the shown date in step across the views, while handlers
 * registered with App let other code trigger a reload.
 */
package com.dordefen.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.dordefen.activity.NoteActivity;
import com.dordefen.app.App;
import com.dordefen.entity.AppointmentEntity;
import com.dordefen.task.DeleteMySchedulerTask;
import com.dordefen.task.LoadMySchedulerTask;
import com.dordefen.task.LoadServiceSchedulerTask;
import com.dordefen.utils.AlarmUtils;
import com.dordefen.utils.GetVIPSTatsu;
import com.dordefen.utils.NetworkUtils;
import com.dordefen.weekcalendar.WeekCalendarUtils;
import com.dordefen.weekcalendar.WeekFragmentAdapter;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.cynetia.scalendar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CalanderFragment extends Fragment implements OnDateSelectedListener,
        OnMonthChangedListener, WeekView.MonthChangeListener, WeekView.EventClickListener,
        WeekView.EventLongPressListener, WeekView.EmptyViewClickListener, WeekView.ScrollListener {

    /**
     * These values of calstate are read from the arguments in onAttach. They choose the loader in
     * LoadScheduler, decide whether content is blanked in Refreshevent, and set the notestate sent
     * to NoteActivity.
     */
    public final static int CALSTATE1 = 1;// 我的预约（客户端行事历）
    public final static int CALSTATE2 = 2;// 日程安排（生意人行事历）
    public final static int CALSTATE3 = 3;// 可预约时间段安排（可预约时间段安排）
    /**
     * Indexed by an appointment's isconfirm value; with five entries the valid indices are 0 to 4,
     * which is why Refreshevent maps anything else to 0.
     */
    private static final int[] Event_Color = new int[] { R.color.event_color_00,
            R.color.event_color_01, R.color.event_color_02, R.color.event_color_03,
            R.color.event_color_04 };
    /**
     * sdf parses appointment start and end strings in Refreshevent; FORMAT reads and writes
     * WeekCalendarUtils.weekDate as year-month-day; FORMATTER gives the year-month title text.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd");
    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat(
            "yyyy-MM");

    View view = null;
    private FragmentManager mFragmentManager;
    LinearLayout weekcalendadr;
    private CalendarDay today;
    /**
     * Static so that the static setWeekCalendar can reach it, like mWeekView, weekadapter and
     * weekpager; each is assigned in initView, which must run before setWeekCalendar is called,
     * and a later initView replaces them.
     */
    public static TextView text_title;
    private int color;
    App app;
    String client_id = null;// 预约用户中存的是对方的id；这个是当前页面应该显示的id值，不一定是自己的id
    String username;// 对方的姓名
    String address, phone, service_id, service_name, service_price;
    /**
     * VIPstatsu starts at GetVIPSTatsu.VIPSTATUS and initView replaces it with VIPSTATUS1 for
     * one's own calendar or with the value loaded in loadVIPstatsu; Refreshevent and onEventClick
     * both test it.
     */
    String myid, VIPstatsu = GetVIPSTatsu.VIPSTATUS;// myid为自己的id，VIPstatsu为自己的代理权限
    String myname;// 自己的name

    @Bind(R.id.calendarView)
    MaterialCalendarView widget;// 月视图控件

    public static WeekView mWeekView;// 周视图控件
    /**
     * Rebuilt by Refreshevent and read by onMonthChange; it starts empty, so the WeekView shows no
     * events before the first load returns.
     */
    private List<WeekViewEvent> events;// 预约列表

    /**
     * Stays -1 only until onAttach; a missing calstate argument reads as 0, which matches no mode,
     * so LoadScheduler then starts no loader.
     */
    private int calstate = -1;// 日历所属状态
    public static BHandler Bhandler;
    public static WeekFragmentAdapter weekadapter;
    public static ViewPager weekpager;

    @Override
    public void onAttach(Activity activity) {
        // The arguments are read here, before the view exists, so that initView and LoadScheduler
        // can use them; getArguments must not return null. A null client_id means one's own
        // calendar, and username falls back to an empty string.
        calstate = getArguments().getInt("calstate");
        service_id = getArguments().getString("service_id");
        service_name = getArguments().getString("service_name");
        service_price = getArguments().getString("service_price");
        client_id = getArguments().getString("client_id",null);
        username = getArguments().getString("username","");
        address = getArguments().getString("address");
        phone = getArguments().getString("client_phone");
        super.onAttach(activity);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife.bind must run before initView, which uses the
        // bound widget and looks up the other controls in this view.
        view = inflater.inflate(R.layout.tab_fragment_calander, null);
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * Order matters: the App handlers and Bhandler exist before LoadScheduler hands one of them to
     * a loader, and VIPstatsu is settled for the own-calendar case before the first Refreshevent
     * filters with it.
     */
    private void initView() {
        events = new ArrayList<WeekViewEvent>();
        app = (App) getActivity().getApplication();
        myid = app.getUserEntity().getId();// 得到自己的id
        myname = app.getUserEntity().getClient_name();// 得到自己的姓名
        // 下面是设置各种监听handler
        app.setPostMySchedulerHandler(phandler);
        app.setUpdateMySchedulerHandler(uhandler);
        app.setDeleteMySchedulerHandler(dhandler);
        Bhandler = new BHandler();
        // One's own calendar (no client_id, or client_id equal to myid) gets VIPSTATUS1 at once,
        // so its content is never blanked; for CALSTATE1 with another client_id no lookup starts
        // and VIPstatsu keeps its initial value.
        if (client_id == null || client_id.equals(myid)) {
            VIPstatsu = GetVIPSTatsu.VIPSTATUS1;
        } else if (calstate == CALSTATE2 || calstate == CALSTATE3) {
            // The VIP level loads on a plain thread beside the schedule load. If the schedule
            // arrives first, Refreshevent filters with the initial VIPstatsu value; the lookup then
            // reloads the schedule once the real level is in.
            new Thread(loadVIPstatsu).start();// 得到对方的VIP级别权限
        }
        LoadScheduler();// 加载日程列表
        // today's date sets the first title (year and month) and the day selected in the month
        // grid.
        today = new CalendarDay();
        text_title = (TextView) view.findViewById(R.id.calendar_title);
        text_title.setText(FORMATTER.format(today.getDate()));
        color = view.getResources().getColor(R.color.calendar_accent);

        // weekDate is the shared date that onTitleCliked returns to; it starts as today and is
        // rewritten whenever the shown week changes.
        WeekCalendarUtils.weekDate = FORMAT.format(today.getDate());
        weekcalendadr = (LinearLayout) view.findViewById(R.id.weekcalendar);
        weekpager = (ViewPager) view.findViewById(R.id.weekcalendar_viewPager);
        weekpager.setOnPageChangeListener(new OnPageChange());
        mFragmentManager = getChildFragmentManager();
        weekadapter = new WeekFragmentAdapter(mFragmentManager);
        weekpager.setAdapter(weekadapter);
        // Page 500 stands for the starting week; setWeekCalendar and onFirstVisibleDayChanged add
        // 500 to the offset from getSelectPageNumber, so an offset of -2 lands on page 498.
        weekpager.setCurrentItem(500);

        widget.setSelectedDate(today.getDate());
        widget.setOnDateChangedListener(this);
        widget.setOnMonthChangedListener(this);
        widget.setTopbarVisible(false);
        widget.setArrowColor(color);
        widget.setSelectionColor(color);
        // currentTileSize is 45, so each day tile is 45 dp.
        widget.setTileSizeDp(currentTileSize);
        // 下面是初始化Weekview控件
        mWeekView = (WeekView) view.findViewById(R.id.weekView);
        mWeekView.setMonthChangeListener(this);
        mWeekView.setOnEventClickListener(this);
        mWeekView.setEventLongPressListener(this);
        mWeekView.setEmptyViewClickListener(this);
        mWeekView.setScrollListener(this);
        // false keeps the full weekday abbreviation in the column headers instead of its first
        // letter.
        setupDateTimeInterpreter(false);
        // 跳到当前时间的前一个小时
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour > 0)
            mWeekView.goToHour(hour - 1);
    }

    /**
     * Started only from initView, and only for another person's calendar in CALSTATE2 or
     * CALSTATE3.
     */
    Runnable loadVIPstatsu = new Runnable() {
        @Override
        public void run() {
            // The result is written from a background thread; the reload message hands it to the
            // UI thread, which filters the events with it again.
            VIPstatsu = GetVIPSTatsu.LoadVIPSTatsu(myid, client_id);
            uhandler.sendEmptyMessage(0);
        }
    };

    /**
     * Tapping a day in the month grid hides the grid and shows the week strip, then
     * setWeekCalendar moves the title, the WeekView and the pager to that day; date must not be
     * null here.
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget,
                               @Nullable CalendarDay date, boolean selected) {
        widget.setVisibility(View.GONE);
        weekcalendadr.setVisibility(View.VISIBLE);
        setWeekCalendar(date.getCalendar());
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // Swiping the month grid changes only the title; the WeekView and weekDate keep their date
        // until a day is chosen.
        text_title.setText(FORMATTER.format(date.getDate()));
    }

    /**
     * Switches from the week strip back to the month grid and selects the day held in weekDate; if
     * that text fails to parse, date stays null and is passed to setSelectedDate as is.
     */
    @OnClick(R.id.calendar_title)
    void onTitleCliked() {
        Date date = null;
        try {
            date = FORMAT.parse(WeekCalendarUtils.weekDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        weekcalendadr.setVisibility(View.GONE);
        widget.setVisibility(View.VISIBLE);
        widget.setSelectedDate(date);
    }

    @OnClick(R.id.calendar_today)
    void onTodayClicked() {
        // Selects today in the grid and scrolls the WeekView to it, then reuses onDateSelected to
        // switch to the week strip and align the title and pager.
        CalendarDay calendar = new CalendarDay();
        widget.setSelectedDate(calendar.getDate());
        mWeekView.goToToday();
        onDateSelected(widget, calendar, true);
    }

    /**
     * Moves the WeekView to the date, stores it in weekDate, refreshes the strip's pages and
     * selects page 500 plus the offset getSelectPageNumber computes between the date and now.
     */
    public static void setWeekCalendar(final Calendar date) {
        text_title.setText(FORMATTER.format(date.getTime()));
        mWeekView.goToDate(date);
        // A copy is handed on, so the caller's Calendar is not the object passed to
        // getSelectPageNumber.
        Calendar c = (Calendar) date.clone();
        Calendar c1 = Calendar.getInstance();

        int page = WeekCalendarUtils.getSelectPageNumber(c, c1);
        WeekCalendarUtils.weekDate = FORMAT.format(date.getTime());
        // The pages are refreshed after weekDate changes and before the page switch.
        weekadapter.notifyDataSetChanged();
        weekpager.setCurrentItem(page + 500);
    }

    // 这个主要是用来判断当前状态并加载相应的预约信息
    private void LoadScheduler() {
        // A reload that arrives after the fragment left its activity has nothing to load into.
        if (!isAdded())
            return;
        // An absent client_id is filled with myid, so the loader and the later ownership checks
        // compare against one's own id.
        if(client_id == null){
            client_id = myid;
        }
        // Nothing loads when NetworkTips returns false, and the events already shown stay as they
        // are.
        if (NetworkUtils.NetworkTips(getActivity())) {
            // CALSTATE3 loads by service_id and reports to Bhandler, but loads nothing when
            // service_id is null; CALSTATE1 and CALSTATE2 load client_id's appointments and report
            // to ghandler.
            if (calstate == CALSTATE3 && service_id != null) {
                new LoadServiceSchedulerTask(getContext(), Bhandler, service_id)
                        .execute();
            } else if (calstate == CALSTATE1 || calstate == CALSTATE2) {
                new LoadMySchedulerTask(getActivity(), ghandler, client_id)
                        .execute();
            }
        }
    }

    // 预约成功之后重新刷新预约列表
    PostMySchedulerHandler phandler = new PostMySchedulerHandler();

    /**
     * Registered with App in initView, so code holding App's handler can trigger a reload; any
     * message, whatever its what code, reloads.
     */
    public class PostMySchedulerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadScheduler();
        }
    }

    // 更新预约成功之后重新刷新预约列表
    UpdateMySchedulerHandler uhandler = new UpdateMySchedulerHandler();

    /**
     * Also receives the message loadVIPstatsu sends once the VIP level is in; any message reloads.
     */
    public class UpdateMySchedulerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadScheduler();
        }
    }

    // 得到我的预约列表
    GetMySchedulerHandler ghandler = new GetMySchedulerHandler();

    /**
     * Takes the list LoadMySchedulerTask puts in msg.obj and replaces the shown events with it;
     * the what code is not checked.
     */
    public class GetMySchedulerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ArrayList<AppointmentEntity> mList = new ArrayList<AppointmentEntity>();
            mList = (ArrayList<AppointmentEntity>) msg.obj;
            Refreshevent(mList);
        }
    }

    // 删除我的预约
    DeleteMySchedulerHandler dhandler = new DeleteMySchedulerHandler();

    /**
     * Passed to DeleteMySchedulerTask and registered with App; any message reloads, so a deleted
     * appointment disappears once the new list arrives.
     */
    public class DeleteMySchedulerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoadScheduler();
        }
    }

    // 根据数据和当前状态设置不同的事件状态
    private void Refreshevent(ArrayList<AppointmentEntity> mList) {
        // Builds a fresh list instead of clearing the old one. notifyDatasetChanged below makes the
        // WeekView ask onMonthChange again, which picks each month's events out of the new list.
        events = new ArrayList<WeekViewEvent>();
        // Each AppointmentEntity becomes one WeekViewEvent whose id is the client id parsed as a
        // long; isconfirm and the client id must be numeric text, otherwise parseInt or parseLong
        // throws NumberFormatException out of this method.
        for (int i = 0; i < mList.size(); i++) {
            AppointmentEntity appointmentEntity = mList.get(i);
            String starttime = appointmentEntity.getStarttime();
            String endtime = appointmentEntity.getEndtime();
            String apmcontent = appointmentEntity.getApmcontent();
            String clientname = appointmentEntity.getClient_name();
            String friendname = appointmentEntity.getFridend_name();
            String friendid = appointmentEntity.getFriend_id1();
            String serviceid = appointmentEntity.getService_id();
            String servicename = appointmentEntity.getService_name();
            String serviceprice = appointmentEntity.getPrices();
            String paid_or_not = appointmentEntity.getPaid_ornot();
            String private_state = appointmentEntity.getPrivate_or_not();
            String serviceaddress = appointmentEntity.getAddress();
            String clientphone = appointmentEntity.getClient_phone();
            String friendphone = appointmentEntity.getFriend_phone();
            String datetime = appointmentEntity.getDate();
            int appointmentID = appointmentEntity.getAppointment_id();
            int isconfirm = Integer.parseInt(appointmentEntity.getIsconfirm());
            long ClientID = Long.parseLong(appointmentEntity.getClient_id());
            // Both strings must parse with sdf; if either fails, neither is applied, and start and
            // end both stay at the time of this call.
            Date startDate = null, endDate = null;
            try {
                startDate = sdf.parse(starttime);
                endDate = sdf.parse(endtime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            java.util.Calendar startTime = java.util.Calendar.getInstance();
            java.util.Calendar endTime = java.util.Calendar.getInstance();
            if (startDate != null && endDate != null) {
                startTime.setTime(startDate);
                endTime.setTime(endDate);
            }

            // Content is blanked in CALSTATE2 and CALSTATE3 unless VIPstatsu is VIPSTATUS1 or
            // VIPSTATUS2 or private_state is "2"; in CALSTATE1 it is always kept, and times and
            // the other fields are never blanked.
            if (calstate != CALSTATE1
                    && !VIPstatsu.equals(GetVIPSTatsu.VIPSTATUS1)
                    && !VIPstatsu.equals(GetVIPSTatsu.VIPSTATUS2)
                    && !private_state.equals("2")) {
                apmcontent = "";
            }
            WeekViewEvent event = new WeekViewEvent(ClientID, appointmentID,
                    apmcontent, startTime, endTime, clientname, friendid,
                    friendname, serviceid, servicename, serviceprice,
                    private_state, serviceaddress, clientphone, friendphone,
                    paid_or_not, datetime, isconfirm);
            // The colour needs resources, so a detached fragment adds the event without one. An
            // isconfirm outside 0 to 4, such as 7, is drawn with event_color_00; the clamp changes
            // only the colour, and the event keeps 7.
            if(isAdded()){
                if(isconfirm < 0 || isconfirm > 4){
                    isconfirm = 0;
                }
                event.setColor(getResources().getColor(Event_Color[isconfirm]));
            }
            events.add(event);
        }
        mWeekView.notifyDatasetChanged();
    }

    /**
     * Column headers read as the weekday in the default locale, uppercased, followed by " M/d"
     * without zero padding; with shortDate only the weekday's first letter is kept, so MON becomes
     * M.
     */
    private void setupDateTimeInterpreter(final boolean shortDate) {
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @SuppressLint("DefaultLocale")
            @Override
            public String interpretDate(Calendar date) {
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat(
                        "EEE", Locale.getDefault());
                String weekday = weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" M/d",
                        Locale.getDefault());
                if (shortDate)
                    weekday = String.valueOf(weekday.charAt(0));
                return weekday.toUpperCase() + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                // 12-hour labels: 0 gives "12 am", 12 gives "12 pm", 13 gives "1 pm".
                return hour > 11 ? (hour > 12 ? hour - 12 : 12) + " pm" : (hour == 0 ? "12 am"
                        : hour + " am");

            }
        });
    }

    @SuppressLint("DefaultLocale")
    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // The WeekView asks for the previous, current and next month and keeps all it gets, so
        // only the events that start in newMonth (1-based) of newYear are returned.
        List<WeekViewEvent> monthEvents = new ArrayList<WeekViewEvent>();
        // Example: an event starting in March has Calendar.MONTH 2, so it is returned only for
        // newMonth 3 of its year; an event that crosses a month end is returned only for its start
        // month.
        for (WeekViewEvent event : events) {
            if (event.getStartTime().get(Calendar.YEAR) == newYear
                    && event.getStartTime().get(Calendar.MONTH) + 1 == newMonth)
                monthEvents.add(event);
        }
        return monthEvents;
    }

    @SuppressLint("DefaultLocale")
    private String getEventTitle(Calendar time) {
        return String.format("Event of %02d:%02d %s/%d", time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE), time.get(Calendar.MONTH) + 1,
                time.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        // Details open in CALSTATE1, on one's own calendar, or when VIPstatsu is VIPSTATUS1 and
        // the event's private_state is "2"; otherwise a toast refuses.
        if (calstate == CALSTATE1 || client_id.equals(myid)
                || (VIPstatsu.equals(GetVIPSTatsu.VIPSTATUS1) && event.getPrivate_state().equals("2"))) {
            // For existing events notestate is 2, 4 or 8 for CALSTATE1, 2 or 3, against 1, 3 or 7
            // for new slots in onEmptyViewClicked; any other calstate leaves -1.
            int notestate = -1;
            if(calstate == CALSTATE1){
                notestate = 2;
            }else if (calstate == CALSTATE2) {
                notestate = 4;
            } else if (calstate == CALSTATE3) {
                notestate = 8;
            }
            Intent intent = new Intent(view.getContext(), NoteActivity.class);
            // 传入当前的状态，用于获取制定的资源
            intent.putExtra("notestate", notestate);
            intent.putExtra("isconfirm", event.getIsconfirm());
            intent.putExtra("datetime", event.getDatetime());
            intent.putExtra("StartTime", event.getStartTime().getTimeInMillis());
            intent.putExtra("endTime", event.getEndTime().getTimeInMillis());
            intent.putExtra("eventName", event.getName());
            intent.putExtra("friendID", event.getFriendid());
            intent.putExtra("friendName", event.getFriendName());
            intent.putExtra("serviceID", event.getServiceid());
            intent.putExtra("serviceName", event.getServicename());
            intent.putExtra("servicePrice", event.getServiceprice());
            intent.putExtra("paid_or_not", event.getPaid_or_not());
            intent.putExtra("private_state", event.getPrivate_state());
            intent.putExtra("appointmentID", event.getAppointmentID());
            intent.putExtra("serviceAddress", event.getServiceaddress());
            // The WeekView id holds the client id set in Refreshevent, so it is sent back out as
            // clientID text.
            intent.putExtra("clientID", Long.toString(event.getId()));
            intent.putExtra("clientName", event.getClientname());
            intent.putExtra("clientPhone", event.getClientphone());
            intent.putExtra("friendPhone", event.getFriendphone());
            startActivity(intent);
        } else {
            Toast.makeText(
                    getActivity(),
                    "对不起，你当前无权限查阅对方的预约！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onEventLongPress(final WeekViewEvent event, RectF eventRect) {
        // 在自己的行事历中，预约已确认但未交易前是允许删除的
        if (calstate == CALSTATE1) {
            // Deletion needs one's own calendar, isconfirm 1, paid_or_not other than "1", and an
            // event client id equal to client_id; outside CALSTATE1 a long press does nothing at
            // all.
            if (client_id.equals(myid)
                    && event.getIsconfirm() == 1
                    && !event.getPaid_or_not().equals("1")
                    && Long.toString(event.getId()).equals(client_id)) {
                new AlertDialog.Builder(view.getContext())
                        .setTitle("确认删除吗？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        int appointment_id = event
                                                .getAppointmentID();
                                        // With no network the dialog closes and nothing is
                                        // deleted. Otherwise the appointment's alarms are cleared
                                        // as soon as the task starts, without waiting for its
                                        // result, and dhandler reloads the list afterwards.
                                        if (NetworkUtils
                                                .NetworkTips(getContext())) {
                                            new DeleteMySchedulerTask(
                                                    getActivity(), dhandler,
                                                    appointment_id).execute();
                                            AlarmUtils.clearAlarmAll(
                                                    getActivity(),
                                                    appointment_id);
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                    }
                                }).show();
            } else {
                Toast.makeText(
                        getActivity(),
                        "对不起，你当前无权限删除该预约！",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEmptyViewClicked(Calendar starttime) {
        // notestate marks a new entry: 1, 3 or 7 for CALSTATE1, 2 or 3, else -1.
        int notestate = -1;
        if(calstate == CALSTATE1){
            notestate = 1;
        }else if (calstate == CALSTATE2) {
            notestate = 3;
        } else if (calstate == CALSTATE3) {
            notestate = 7;
        }
        // The slot lasts one hour from the tapped time; a tap at 23:30 ends at 00:30 on the next
        // day, since Calendar.add carries the change into the day.
        Calendar endTime = (Calendar) starttime.clone();
        endTime.add(Calendar.HOUR, 1);
        Intent intent = new Intent(view.getContext(), NoteActivity.class);
        // 分别传入日历所处的当前状态、所点击的事件段的开始时间及结束时间（系统默认前端设置一个小时）
        intent.putExtra("notestate", notestate);
        intent.putExtra("StartTime", starttime.getTimeInMillis());
        intent.putExtra("endTime", endTime.getTimeInMillis());
        // The current user is always sent as the client; in CALSTATE2 and CALSTATE3 the viewed
        // person becomes the friend, and CALSTATE3 also adds the service taken from the arguments.
        intent.putExtra("serviceAddress", address);
        intent.putExtra("clientName", myname);
        intent.putExtra("clientID", myid);
        if (calstate != CALSTATE1) {
            intent.putExtra("friendID", client_id);
            intent.putExtra("friendName", username);
            intent.putExtra("friendPhone", phone);
            if (calstate == CALSTATE3) {
                intent.putExtra("serviceID", service_id);
                intent.putExtra("serviceName", service_name);
                intent.putExtra("servicePrice", service_price);
            }
        }
        startActivity(intent);
    }

    @Override
    public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay,
                                         Calendar oldFirstVisibleDay, String day) {

        // The title follows the WeekView's first visible day. When the month grid is showing, its
        // selection and weekDate follow too; otherwise the week strip moves to that day's page the
        // same way setWeekCalendar does.
        text_title.setText(FORMATTER.format(newFirstVisibleDay.getTime()));
        if (widget.getVisibility() == View.VISIBLE) {
            WeekCalendarUtils.weekDate = FORMAT.format(newFirstVisibleDay
                    .getTime());
            widget.setSelectedDate(newFirstVisibleDay);
        } else {
            Calendar c = (Calendar) newFirstVisibleDay.clone();
            Calendar c1 = Calendar.getInstance();
            int page = WeekCalendarUtils.getSelectPageNumber(c, c1);
            WeekCalendarUtils.weekDate = FORMAT.format(newFirstVisibleDay
                    .getTime());
            weekadapter.notifyDataSetChanged();
            weekpager.setCurrentItem(page + 500);
        }
    }

    private int currentTileSize = 45;
    private Random random = new Random();

    /**
     * Passed to LoadServiceSchedulerTask. what 0 reloads and 1 carries the list in obj, where a
     * null obj is ignored; -1 and -2 show the request and parse failure texts, and any other code
     * is ignored.
     */
    public class BHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    LoadScheduler();
                    break;
                case 1:
                    if (msg.obj != null) {
                        ArrayList<AppointmentEntity> mList = new ArrayList<AppointmentEntity>();
                        mList = (ArrayList<AppointmentEntity>) msg.obj;
                        Refreshevent(mList);
                    }
                    break;
                case -1:
                    // A failure that arrives after the user left has no screen to show it on.
                    if (!isAdded())
                        break;
                    Toast.makeText(getActivity(),
                            getString(R.string.tip_requestdata),
                            Toast.LENGTH_LONG).show();
                    break;
                case -2:
                    if (!isAdded())
                        break;
                    Toast.makeText(getActivity(),
                            getString(R.string.tip_parsedata),
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    public class OnPageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        /**
         * Swiping the week strip updates only the title, to the month of that page's week; the
         * WeekView is not moved.
         */
        @Override
        public void onPageSelected(int position) {
            Calendar cal = WeekCalendarUtils.getSelectWeekCalendar(position);
            text_title.setText(FORMATTER.format(cal.getTime()));
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset from the arguments (onAttach does not run again), so that a recreated view checks
        // for ownership again and reloads the same calendar.
        client_id = getArguments().getString("client_id",null);
    }

    /**
     * The identity checks leave App alone when it already holds another calendar's handlers, so a
     * newer fragment keeps its registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 不再让App持有已销毁的日历的刷新handler（app在initView中设置，handler也是在那里交给App的）
        if (app != null && app.getPostMySchedulerHandler() == phandler)
            app.setPostMySchedulerHandler(null);
        if (app != null && app.getUpdateMySchedulerHandler() == uhandler)
            app.setUpdateMySchedulerHandler(null);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
