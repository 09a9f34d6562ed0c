/*
 * Connects MainFragment to its start and continue buttons in an inflated view tree. The
 * constructor finds both views, stores them on the target, and attaches debounced click listeners
 * that call the target's handlers. unbind undoes this once, by clearing the target's fields and
 * the listeners.
 */
package com.lordetra.estrellita.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordetra.estrellita.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * Kept here as well as on the target, so unbind can still reach the view to drop its listener
   * after target.startBtn has been nulled.
   */
  private View startBtnView;

  private View continueBtnView;

  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is absent from source, so the
    // layout must contain both buttons.
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'startBtn' and method 'onStartBtnClicked'");
    target.startBtn = view;
    startBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStartBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.continue_btn, "field 'continueBtn' and method 'onContinueBtnClicked'");
    target.continueBtn = view;
    continueBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onContinueBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // The first call nulls target, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startBtn = null;
    target.continueBtn = null;

    startBtnView.setOnClickListener(null);
    startBtnView = null;
    continueBtnView.setOnClickListener(null);
    continueBtnView = null;
  }
}
