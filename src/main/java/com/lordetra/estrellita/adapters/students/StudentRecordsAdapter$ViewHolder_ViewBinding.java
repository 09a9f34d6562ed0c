/*
 * Binds StudentRecordsAdapter rows: the base binding first fills the text and content view fields,
 * then this class hooks the content view to onClick and the edit button to onEditStudentClick
 * through debouncing listeners. The subclass keeps its own typed target, and unbind detaches both
 * listeners, nulls its view references and then lets the base clear the holder fields.
 */
package com.lordetra.estrellita.adapters.students;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordetra.estrellita.R;

public class StudentRecordsAdapter$ViewHolder_ViewBinding extends BaseStudentsAdapter$ViewHolder_ViewBinding {
  private StudentRecordsAdapter.ViewHolder target;

  private View contentView;

  private View editStudentView;

  public StudentRecordsAdapter$ViewHolder_ViewBinding(final StudentRecordsAdapter.ViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.content, "method 'onClick'");
    contentView = view;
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
    // A second unbind throws here, before the base binding reaches its own identical check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    contentView.setOnClickListener(null);
    contentView = null;
    editStudentView.setOnClickListener(null);
    editStudentView = null;

    super.unbind();
  }
}
