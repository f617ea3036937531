/*
 * Binds the views of Select_CityActivity for ButterKnife. bind looks up the close image, the
 * header text and the header image by id, stores them in the activity's fields, and routes taps on
 * the close image to goback(). unbind clears the same three fields.
 */
package com.dordefen.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cynetia.scalendar.R;

public class Select_CityActivity$$ViewBinder<T extends Select_CityActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.close_imageview, "field 'gobackImageView' and method 'goback'");
    target.gobackImageView = finder.castView(view, R.id.close_imageview, "field 'gobackImageView'");
    // The debouncing listener drops rapid repeat taps, so goback is not triggered several times by
    // one burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.goback();
      }
    });
    view = finder.findRequiredView(source, R.id.header_textview, "field 'headertext'");
    target.headertext = finder.castView(view, R.id.header_textview, "field 'headertext'");
    view = finder.findRequiredView(source, R.id.header_imageview, "field 'headerImageView'");
    target.headerImageView = finder.castView(view, R.id.header_imageview, "field 'headerImageView'");
  }

  @Override public void unbind(T target) {
    target.gobackImageView = null;
    target.headertext = null;
    target.headerImageView = null;
  }
}
