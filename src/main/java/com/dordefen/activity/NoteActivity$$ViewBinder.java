/*
 * Connects NoteActivity's annotated view fields and click handlers to the inflated layout. bind
 * finds each view by id in source through the finder, casts it into the matching target field, and
 * for click targets attaches a listener that calls the target's handler method; unbind later
 * clears the field references. bind has to run after the layout is set, because every lookup here
 * is required and a missing id makes the finder fail with the given description rather than leave
 * a null field.
 */
package com.dordefen.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cynetia.scalendar.R;

public class NoteActivity$$ViewBinder<T extends NoteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the field or method in the error raised for a missing id;
    // castView reuses it when the view's type differs from the declared field type, so layout and
    // field types must agree.
    view = finder.findRequiredView(source, R.id.mclient_name, "field 'mclientName_tv'");
    target.mclientName_tv = finder.castView(view, R.id.mclient_name, "field 'mclientName_tv'");
    view = finder.findRequiredView(source, R.id.end_date, "field 'enddate' and method 'onendClicked'");
    target.enddate = finder.castView(view, R.id.end_date, "field 'enddate'");
    // DebouncingOnClickListener ignores clicks that arrive before the pending one has been
    // handled, so a quick double tap reaches onendClicked once; the anonymous listener captures
    // target, which is why the parameter is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onendClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.select_serviceName, "field 'serviceName_tv'");
    target.serviceName_tv = finder.castView(view, R.id.select_serviceName, "field 'serviceName_tv'");
    view = finder.findRequiredView(source, R.id.select_client_imageview, "field 'select_client_icon' and method 'onselectClientClicked'");
    target.select_client_icon = finder.castView(view, R.id.select_client_imageview, "field 'select_client_icon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onselectClientClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.select_addressName, "field 'addressName_et'");
    target.addressName_et = finder.castView(view, R.id.select_addressName, "field 'addressName_et'");
    view = finder.findRequiredView(source, R.id.create_date, "field 'createdate'");
    target.createdate = finder.castView(view, R.id.create_date, "field 'createdate'");
    view = finder.findRequiredView(source, R.id.start_date, "field 'startdate' and method 'onstartClicked'");
    target.startdate = finder.castView(view, R.id.start_date, "field 'startdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onstartClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.note_state_tv2, "field 'state2'");
    target.state2 = finder.castView(view, R.id.note_state_tv2, "field 'state2'");
    view = finder.findRequiredView(source, R.id.sum_price, "field 'service_price'");
    target.service_price = finder.castView(view, R.id.sum_price, "field 'service_price'");
    view = finder.findRequiredView(source, R.id.header_textview, "field 'headertext'");
    target.headertext = finder.castView(view, R.id.header_textview, "field 'headertext'");
    view = finder.findRequiredView(source, R.id.note_state_btn03, "field 'state_btn3'");
    target.state_btn3 = finder.castView(view, R.id.note_state_btn03, "field 'state_btn3'");
    view = finder.findRequiredView(source, R.id.select_clientName, "field 'fclientName_tv'");
    target.fclientName_tv = finder.castView(view, R.id.select_clientName, "field 'fclientName_tv'");
    view = finder.findRequiredView(source, R.id.note_state_btn04, "field 'state_btn4'");
    target.state_btn4 = finder.castView(view, R.id.note_state_btn04, "field 'state_btn4'");
    view = finder.findRequiredView(source, R.id.note_state_tv1, "field 'state1'");
    target.state1 = finder.castView(view, R.id.note_state_tv1, "field 'state1'");
    view = finder.findRequiredView(source, R.id.note_state_btn01, "field 'state_btn1'");
    target.state_btn1 = finder.castView(view, R.id.note_state_btn01, "field 'state_btn1'");
    // Tapping header_imageview runs onheadClicked, the save path, which also disables this view
    // while a save is under way.
    view = finder.findRequiredView(source, R.id.header_imageview, "field 'headiv' and method 'onheadClicked'");
    target.headiv = finder.castView(view, R.id.header_imageview, "field 'headiv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onheadClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.note_state_btn02, "field 'state_btn2'");
    target.state_btn2 = finder.castView(view, R.id.note_state_btn02, "field 'state_btn2'");
    view = finder.findRequiredView(source, R.id.note_edittext, "field 'note_editText'");
    target.note_editText = finder.castView(view, R.id.note_edittext, "field 'note_editText'");
    view = finder.findRequiredView(source, R.id.note_share_btn, "field 'share_btn'");
    target.share_btn = finder.castView(view, R.id.note_share_btn, "field 'share_btn'");
    view = finder.findRequiredView(source, R.id.close_imageview, "field 'gobackImageView' and method 'oncloseClicked'");
    target.gobackImageView = finder.castView(view, R.id.close_imageview, "field 'gobackImageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.oncloseClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.select_address, "field 'select_address_icon' and method 'onaddressClicked'");
    target.select_address_icon = finder.castView(view, R.id.select_address, "field 'select_address_icon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onaddressClicked();
      }
    });
    // The last three ids are bound for clicks only. The activity gets its own references to
    // select_client, mclientname_layout and select_service through findViewById in init, so no
    // field is assigned here.
    view = finder.findRequiredView(source, R.id.select_client, "method 'onfriendnameClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onfriendnameClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.mclientname_layout, "method 'onmclientnameClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onmclientnameClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.select_service, "method 'onselectServiceClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onselectServiceClicked();
      }
    });
  }

  /**
   * Only the fields assigned in bind are cleared. The click listeners stay on their views, and the
   * three click-only views have no field to clear.
   */
  @Override public void unbind(T target) {
    target.mclientName_tv = null;
    target.enddate = null;
    target.serviceName_tv = null;
    target.select_client_icon = null;
    target.addressName_et = null;
    target.createdate = null;
    target.startdate = null;
    target.state2 = null;
    target.service_price = null;
    target.headertext = null;
    target.state_btn3 = null;
    target.fclientName_tv = null;
    target.state_btn4 = null;
    target.state1 = null;
    target.state_btn1 = null;
    target.headiv = null;
    target.state_btn2 = null;
    target.note_editText = null;
    target.share_btn = null;
    target.gobackImageView = null;
    target.select_address_icon = null;
  }
}
