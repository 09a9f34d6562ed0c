/*
 * Adds click wiring for NewAssessmentAdapter rows on top of the base binding: once the base
 * constructor has bound the text and content views, taps on the content view go to onClick and
 * taps on the edit button go to onEditStudentClick. Unbinding removes both listeners before the
 * base clears the view fields.
 */
package com.lordetra.estrellita.adapters.students;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordetra.estrellita.R;

public class NewAssessmentAdapter$ViewHolder_ViewBinding extends BaseStudentsAdapter$ViewHolder_ViewBinding {
  private NewAssessmentAdapter.ViewHolder target;

  private View contentView;

  private View editStudentView;

  public NewAssessmentAdapter$ViewHolder_ViewBinding(final NewAssessmentAdapter.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.content, "method 'onClick'");
    contentView = view;
    // DebouncingOnClickListener drops taps that arrive before its reset runs on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnEditStudent, "method 'onEditStudentClick'");
    editStudentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onEditStudentClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are detached before the references are nulled, so the row's views stop calling
    // into the released holder.
    contentView.setOnClickListener(null);
    contentView = null;
    editStudentView.setOnClickListener(null);
    editStudentView = null;

    super.unbind();
  }
}
