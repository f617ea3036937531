package com.dordefen.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cynetia.scalendar.R;

/**
 * Binds the three header views by id; a missing view makes findRequiredView fail at bind time.
 */
public class Clients_AccountActivity$$ViewBinder<T extends Clients_AccountActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.close_imageview, "field 'goback'");
        target.goback = finder.castView(view, R.id.close_imageview, "field 'goback'");
        view = finder.findRequiredView(source, R.id.header_textview, "field 'headerText'");
        target.headerText = finder.castView(view, R.id.header_textview, "field 'headerText'");
        view = finder.findRequiredView(source, R.id.header_imageview, "field 'header_imageview'");
        target.header_imageview = finder.castView(view, R.id.header_imageview, "field 'header_imageview'");
    }

    /**
     * Clears the references so the activity is not held after unbinding.
     */
    @Override public void unbind(T target) {
        target.goback = null;
        target.headerText = null;
        target.header_imageview = null;
    }
}
