/*
 * Fills ClassRecordsFragment's four view fields from the given source hierarchy by id, and nulls
 * them again on unbind. The four fields are the PDF view, the progress wheel and two error frames.
 * Each lookup throws if its id is absent or the view has another type, and the message names the
 * field. unbind clears the target first, so a second call throws.
 */
package com.lordetra.estrellita.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.pdfview.PDFView;
import com.lordetra.estrellita.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class ClassRecordsFragment_ViewBinding implements Unbinder {
  private ClassRecordsFragment target;

  @UiThread
  public ClassRecordsFragment_ViewBinding(ClassRecordsFragment target, View source) {
    this.target = target;

    // Each description string names the field whose binding failed in the exception message.
    target.mPdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'mPdfView'", PDFView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressWheel.class);
    target.mErrorGenerateTable = Utils.findRequiredViewAsType(source, R.id.error_generate_table, "field 'mErrorGenerateTable'", FrameLayout.class);
    target.mErrorGetStudents = Utils.findRequiredViewAsType(source, R.id.error_get_students, "field 'mErrorGetStudents'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassRecordsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPdfView = null;
    target.mProgress = null;
    target.mErrorGenerateTable = null;
    target.mErrorGetStudents = null;
  }
}
