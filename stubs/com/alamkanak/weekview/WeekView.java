/*
 * Stand-in for com.alamkanak.weekview.WeekView, the modified WeekView 1.2.3 that CalanderFragment
 * uses (no registry serves that copy). A plain view: the hour rows of three visible days with their
 * events, taps on events and on empty time, long press on events, vertical scrolling by hours and
 * horizontal dragging that snaps by whole days and reports the new first visible day.
 */
package com.alamkanak.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WeekView extends View {

    public interface MonthChangeListener {
        List<WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    public interface EmptyViewClickListener {
        void onEmptyViewClicked(Calendar time);
    }

    public interface ScrollListener {
        void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay,
                                      String day);
    }

    /**
     * Always three days, unlike the library's WeekView, which sets its number of visible days from
     * an attribute or from setNumberOfVisibleDays.
     */
    private static final int DAYS = 3;
    private static final int DEFAULT_EVENT_COLOR = 0xff9fc6e7;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float hourHeight, headerHeight, pad, textSize;
    private final GestureDetector detector;
    private Calendar firstDay = midnight(Calendar.getInstance());
    private float scrollY, dragX;
    private Boolean horizontal; // direction of the current drag, null until it moves
    private boolean flung;
    private List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();

    private MonthChangeListener monthChangeListener;
    private EventClickListener eventClickListener;
    private EventLongPressListener eventLongPressListener;
    private EmptyViewClickListener emptyViewClickListener;
    private ScrollListener scrollListener;
    private float timeWidth;
    private DateTimeInterpreter interpreter = new DateTimeInterpreter() {
        @Override
        public String interpretDate(Calendar date) {
            return new SimpleDateFormat("EEE M/d").format(date.getTime());
        }

        @Override
        public String interpretTime(int hour) {
            return hour + ":00";
        }
    };

    /**
     * The attributes go only to View; the library reads its own layout attributes here, such as
     * hour height, text size and colours, while this stub uses fixed dp sizes.
     */
    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        hourHeight = 50 * density;
        pad = 4 * density;
        textSize = 12 * density;
        headerHeight = textSize + 4 * pad;
        paint.setTextSize(textSize);
        measureTimes();
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (horizontal == null)
                    horizontal = Math.abs(dx) > Math.abs(dy);
                if (horizontal)
                    dragX += dx;
                else
                    moveY(scrollY + dy);
                invalidate();
                return true;
            }

            // Only records that a sideways drag was flung, so the snap moves at least one day; the
            // library scrolls on with a fling animation in both directions, which this stub does
            // not do.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                flung = horizontal == Boolean.TRUE;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int i = dayAt(e.getX());
                if (i < 0 || e.getY() <= headerHeight)
                    return false;
                WeekViewEvent event = eventAt(i, e.getX(), e.getY());
                if (event != null) {
                    if (eventClickListener != null)
                        eventClickListener.onEventClick(event, rect(event, i));
                } else if (emptyViewClickListener != null) {
                    int hour = (int) ((e.getY() - headerHeight + scrollY) / hourHeight);
                    Calendar time = day(i);
                    time.set(Calendar.HOUR_OF_DAY, Math.min(hour, 23));
                    emptyViewClickListener.onEmptyViewClicked(time);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int i = dayAt(e.getX());
                if (i < 0 || e.getY() <= headerHeight || eventLongPressListener == null)
                    return;
                WeekViewEvent event = eventAt(i, e.getX(), e.getY());
                if (event != null)
                    eventLongPressListener.onEventLongPress(event, rect(event, i));
            }
        });
    }

    public void setMonthChangeListener(MonthChangeListener listener) {
        monthChangeListener = listener;
        notifyDatasetChanged();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        eventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        eventLongPressListener = listener;
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        emptyViewClickListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
        this.interpreter = interpreter;
        measureTimes();
        invalidate();
    }

    public void goToHour(double hour) {
        moveY((float) (hour * hourHeight));
    }

    public void goToToday() {
        goToDate(Calendar.getInstance());
    }

    /** Makes date's day the first visible day. */
    public void goToDate(Calendar date) {
        Calendar day = midnight(date);
        if (day.getTimeInMillis() == firstDay.getTimeInMillis())
            return;
        Calendar old = firstDay;
        firstDay = day;
        notifyDatasetChanged();
        if (scrollListener != null)
            scrollListener.onFirstVisibleDayChanged((Calendar) day.clone(), old,
                    interpreter.interpretDate(day));
    }

    /** Asks the listener again for the events of the months the visible days touch, and redraws. */
    public void notifyDatasetChanged() {
        // Asks only for the months that the three visible days touch; the library's WeekView also
        // fetches the previous and next month around the current one.
        events = new ArrayList<WeekViewEvent>();
        if (monthChangeListener != null) {
            Calendar month = (Calendar) firstDay.clone();
            month.set(Calendar.DAY_OF_MONTH, 1);
            for (; !month.after(day(DAYS - 1)); month.add(Calendar.MONTH, 1))
                for (WeekViewEvent e : monthChangeListener.onMonthChange(month.get(Calendar.YEAR),
                        month.get(Calendar.MONTH) + 1))
                    if (!events.contains(e))
                        events.add(e);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = detector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (horizontal == Boolean.TRUE) {
                int days = Math.round(dragX / columnWidth());
                if (days == 0 && flung)
                    days = dragX > 0 ? 1 : -1;
                Calendar day = day(days);
                dragX = 0;
                goToDate(day);
            }
            horizontal = null;
            flung = false;
            invalidate();
        }
        return handled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        moveY(scrollY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = timeWidth, width = columnWidth();
        for (int h = 0; h < 24; h++) {
            float y = headerHeight + h * hourHeight - scrollY;
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(left, y, getWidth(), y, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(interpreter.interpretTime(h), pad, y + textSize, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, left, headerHeight, paint);
        canvas.save();
        canvas.clipRect(left, 0, getWidth(), getHeight());
        int shift = (int) Math.floor(dragX / width);
        for (int i = shift; i <= shift + DAYS; i++) {
            float x = left + i * width - dragX;
            canvas.save();
            canvas.clipRect(x, headerHeight, x + width, getHeight());
            for (WeekViewEvent e : events) {
                RectF r = rect(e, i);
                if (r == null)
                    continue;
                r.offset(-dragX, 0);
                int color = e.getColor() == 0 ? DEFAULT_EVENT_COLOR : e.getColor();
                paint.setColor(color);
                canvas.drawRect(r, paint);
                if (e.getName() != null) {
                    canvas.save();
                    canvas.clipRect(r);
                    // Picks black or white text from the colour's weighted brightness; the library
                    // draws event names in its single configured event text colour.
                    int light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114;
                    paint.setColor(light > 160000 ? Color.BLACK : Color.WHITE);
                    canvas.drawText(e.getName(), r.left + pad, r.top + pad + textSize, paint);
                    canvas.restore();
                }
            }
            canvas.restore();
            paint.setColor(Color.WHITE);
            canvas.drawRect(x, 0, x + width, headerHeight, paint);
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(x, 0, x, getHeight(), paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(interpreter.interpretDate(day(i)), x + pad, headerHeight - 2 * pad, paint);
        }
        canvas.restore();
    }

    private void moveY(float y) {
        float max = headerHeight + 24 * hourHeight - getHeight();
        scrollY = getHeight() == 0 ? y : Math.max(0, Math.min(y, max));
        invalidate();
    }

    /** The width of the time column: its widest hour label, measured once per interpreter. */
    private void measureTimes() {
        float w = 0;
        for (int h = 0; h < 24; h++)
            w = Math.max(w, paint.measureText(interpreter.interpretTime(h)));
        timeWidth = w + 2 * pad;
    }

    private float columnWidth() {
        return (getWidth() - timeWidth) / DAYS;
    }

    /** Index of the visible day at x, or -1 over the time column. */
    private int dayAt(float x) {
        float left = timeWidth;
        return x < left ? -1 : Math.min((int) ((x - left) / columnWidth()), DAYS - 1);
    }

    private WeekViewEvent eventAt(int i, float x, float y) {
        for (int k = events.size() - 1; k >= 0; k--) {
            RectF r = rect(events.get(k), i);
            if (r != null && r.contains(x, y))
                return events.get(k);
        }
        return null;
    }

    /** Where event is drawn in the column of day i (counted from the first visible day), or null. */
    private RectF rect(WeekViewEvent e, int i) {
        Calendar start = e.getStartTime(), end = e.getEndTime();
        long day = day(i).getTimeInMillis(), next = day(i + 1).getTimeInMillis();
        long s = start.getTimeInMillis(), en = end.getTimeInMillis();
        if (s >= next || (s < day && en <= day))
            return null;
        float from = s < day ? 0 : start.get(Calendar.HOUR_OF_DAY) + start.get(Calendar.MINUTE) / 60f;
        float to = en >= next ? 24 : end.get(Calendar.HOUR_OF_DAY) + end.get(Calendar.MINUTE) / 60f;
        float x = timeWidth + i * columnWidth();
        float top = headerHeight + from * hourHeight - scrollY;
        float bottom = Math.max(headerHeight + to * hourHeight - scrollY, top + hourHeight / 4);
        return new RectF(x + 1, top, x + columnWidth() - 1, bottom);
    }

    private Calendar day(int i) {
        Calendar day = (Calendar) firstDay.clone();
        day.add(Calendar.DATE, i);
        return day;
    }

    private static Calendar midnight(Calendar date) {
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }
}
