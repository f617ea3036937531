/*
 * Connects a CalanderFragment to its inflated layout. bind stores the month calendar view in the
 * fragment's widget field and sends clicks on the today button and the title to onTodayClicked and
 * onTitleCliked. unbind clears widget again. Each findRequiredView call fails when its id is
 * absent from the layout, and the quoted field or method name is used in the error message.
 */
package com.dordefen.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.cynetia.scalendar.R;

public class CalanderFragment$$ViewBinder<T extends com.dordefen.fragment.CalanderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calendarView, "field 'widget'");
    target.widget = finder.castView(view, R.id.calendarView, "field 'widget'");
    view = finder.findRequiredView(source, R.id.calendar_today, "method 'onTodayClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTodayClicked(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.calendar_title, "method 'onTitleCliked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTitleCliked(
          );
        }
      });
  }

  /**
   * Only widget is cleared here; the two click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.widget = null;
  }
}
