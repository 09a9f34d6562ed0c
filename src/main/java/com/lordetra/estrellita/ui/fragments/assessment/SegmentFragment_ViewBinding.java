/*
 * Copies the recycler view from an inflated layout into the field of SegmentFragment, and clears
 * that field again on unbind.
 */
package com.lordetra.estrellita.ui.fragments.assessment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordetra.estrellita.R;

public class SegmentFragment_ViewBinding implements Unbinder {
  private SegmentFragment target;

  public SegmentFragment_ViewBinding(SegmentFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SegmentFragment target = this.target;
    // Because target is set to null below, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
