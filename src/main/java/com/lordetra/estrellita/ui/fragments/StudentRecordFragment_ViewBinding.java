/*
 * Fills StudentRecordFragment's PDF view, toolbar, progress bar and error layout from an inflated
 * view tree, casting each to its expected type. unbind nulls them again and may run only once per
 * binding.
 */
package com.lordetra.estrellita.ui.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.joanzapata.pdfview.PDFView;
import com.lordetra.estrellita.R;

public class StudentRecordFragment_ViewBinding implements Unbinder {
  private StudentRecordFragment target;

  public StudentRecordFragment_ViewBinding(StudentRecordFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is missing or the
    // view has a different type.
    target.mPdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'mPdfView'", PDFView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mErrorGenerateTable = Utils.findRequiredViewAsType(source, R.id.error_generate_table, "field 'mErrorGenerateTable'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    StudentRecordFragment target = this.target;
    // target is nulled just below, so a repeated unbind is reported instead of silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPdfView = null;
    target.mToolbar = null;
    target.mProgress = null;
    target.mErrorGenerateTable = null;
  }
}
