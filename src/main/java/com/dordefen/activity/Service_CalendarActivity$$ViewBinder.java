/*
 * Butter Knife binder for Service_CalendarActivity. bind finds three views in source and stores
 * them in the activity's fields. It also wires the close and header image views to oncloseClicked
 * and onaddClicked through debouncing click listeners. unbind sets the three fields back to null.
 * Its view IDs and method names must stay in step with the @Bind and @OnClick annotations on the
 * activity.
 */
package com.dordefen.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cynetia.scalendar.R;

public class Service_CalendarActivity$$ViewBinder<T extends Service_CalendarActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup; each listener is set on the view just found, before
        // the next lookup replaces it.
        View view;
        view = finder.findRequiredView(source, R.id.close_imageview, "field 'gobackImageView' and method 'oncloseClicked'");
        target.gobackImageView = finder.castView(view, R.id.close_imageview, "field 'gobackImageView'");
        // DebouncingOnClickListener ignores further clicks until the current one has been
        // dispatched, so a quick double tap closes only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.oncloseClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.header_textview, "field 'headerText'");
        target.headerText = finder.castView(view, R.id.header_textview, "field 'headerText'");
        view = finder.findRequiredView(source, R.id.header_imageview, "field 'headerImageView' and method 'onaddClicked'");
        target.headerImageView = finder.castView(view, R.id.header_imageview, "field 'headerImageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onaddClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.gobackImageView = null;
        target.headerText = null;
        target.headerImageView = null;
    }
}
