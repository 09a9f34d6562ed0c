/*
 * Binds the views of an AssessmentSegmentAdapter.ViewHolder with ButterKnife. The constructor
 * finds four required child views by id and stores them in the holder's fields, then sends clicks
 * on the card view to onCardClicked through a debouncing listener. unbind reverses this by
 * clearing the fields and the click listener. A second unbind throws IllegalStateException because
 * target is already null.
 */
package com.lordetra.estrellita.adapters.assessment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordetra.estrellita.R;

public class AssessmentSegmentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AssessmentSegmentAdapter.ViewHolder target;

  private View source;

  public AssessmentSegmentAdapter$ViewHolder_ViewBinding(
      final AssessmentSegmentAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // The quoted strings only name the field or method in the error raised when a required view is
    // missing or has the wrong type.
    target.mLetter = Utils.findRequiredViewAsType(source, R.id.letter, "field 'mLetter'", TextView.class);
    target.mResult = Utils.findRequiredViewAsType(source, R.id.result, "field 'mResult'", TextView.class);
    target.mBtnCorrect = Utils.findRequiredViewAsType(source, R.id.btnCorrect, "field 'mBtnCorrect'", ImageView.class);
    target.mBtnWrong = Utils.findRequiredViewAsType(source, R.id.btnWrong, "field 'mBtnWrong'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.card, "method 'onCardClicked'");
    this.source = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AssessmentSegmentAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mLetter = null;
    target.mResult = null;
    target.mBtnCorrect = null;
    target.mBtnWrong = null;

    this.source.setOnClickListener(null);
    this.source = null;
  }
}
