/*
 * Attaches a click listener to each of the seven video buttons. Every listener forwards the
 * clicked view to the fragment's onVideoClicked, which tells the buttons apart by id. Each view is
 * kept in a field so unbind can later detach its listener. The listeners extend ButterKnife's
 * DebouncingOnClickListener, which filters out repeated clicks arriving together.
 */
package com.lordetra.estrellita.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordetra.estrellita.R;

public class InstructionsFragment_ViewBinding implements Unbinder {
  private InstructionsFragment target;

  /**
   * Kept only so unbind can remove the listener; it is nulled there.
   */
  private View video1View;

  private View video2View;

  private View video3View;

  private View video4View;

  private View video5View;

  private View video6View;

  private View video7View;

  @UiThread
  public InstructionsFragment_ViewBinding(final InstructionsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the message names the onVideoClicked
    // method.
    view = Utils.findRequiredView(source, R.id.video_1, "method 'onVideoClicked'");
    video1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Calls through the captured constructor parameter, not the field that unbind clears.
        target.onVideoClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_2, "method 'onVideoClicked'");
    video2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVideoClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_3, "method 'onVideoClicked'");
    video3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVideoClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_4, "method 'onVideoClicked'");
    video4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVideoClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_5, "method 'onVideoClicked'");
    video5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVideoClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_6, "method 'onVideoClicked'");
    video6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVideoClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_7, "method 'onVideoClicked'");
    video7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVideoClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first, so a second unbind throws before touching the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener holds a reference to the fragment, so detaching them drops those references
    // along with the views.
    video1View.setOnClickListener(null);
    video1View = null;
    video2View.setOnClickListener(null);
    video2View = null;
    video3View.setOnClickListener(null);
    video3View = null;
    video4View.setOnClickListener(null);
    video4View = null;
    video5View.setOnClickListener(null);
    video5View = null;
    video6View.setOnClickListener(null);
    video6View = null;
    video7View.setOnClickListener(null);
    video7View = null;
  }
}
