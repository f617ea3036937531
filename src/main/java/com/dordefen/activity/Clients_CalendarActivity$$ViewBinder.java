package com.dordefen.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cynetia.scalendar.R;

/**
 * Binds Clients_CalendarActivity's three header views and its two click methods. Each id is found
 * as a required view, which makes ButterKnife throw when it is missing, and is cast into its
 * field. DebouncingOnClickListener instances send header_imageview clicks to onaddClicked and
 * close_imageview clicks to oncloseClicked, dropping rapid repeats. target is final so the
 * listeners can capture it. unbind nulls the fields but leaves the listeners attached.
 */
public class Clients_CalendarActivity$$ViewBinder<T extends Clients_CalendarActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.header_textview, "field 'headerText'");
        target.headerText = finder.castView(view, R.id.header_textview, "field 'headerText'");
        view = finder.findRequiredView(source, R.id.header_imageview, "field 'headerImageView' and method 'onaddClicked'");
        target.headerImageView = finder.castView(view, R.id.header_imageview, "field 'headerImageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onaddClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.close_imageview, "field 'gobackImageView' and method 'oncloseClicked'");
        target.gobackImageView = finder.castView(view, R.id.close_imageview, "field 'gobackImageView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.oncloseClicked();
            }
        });
    }

    @Override public void unbind(T target) {
        target.headerText = null;
        target.headerImageView = null;
        target.gobackImageView = null;
    }
}
