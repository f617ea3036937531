/*
 * Binds the views of Select_ClientActivity for ButterKnife. bind stores the close image and the
 * header text in the activity's fields and sends debounced taps on the close image to
 * oncloseClicked(). unbind sets both fields back to null.
 */
package com.dordefen.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cynetia.scalendar.R;

public class Select_ClientActivity$$ViewBinder<T extends Select_ClientActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with this description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.close_imageview, "field 'gobackImageView' and method 'oncloseClicked'");
    target.gobackImageView = finder.castView(view, R.id.close_imageview, "field 'gobackImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.oncloseClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.header_textview, "field 'headerText'");
    target.headerText = finder.castView(view, R.id.header_textview, "field 'headerText'");
  }

  @Override public void unbind(T target) {
    target.gobackImageView = null;
    target.headerText = null;
  }
}
