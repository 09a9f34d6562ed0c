/*
 * Binds EntryInstructionsFragment's video view and its container by id when constructed, and
 * throws if either id is missing or has the wrong type. unbind nulls both fields. It clears target
 * first, so calling it a second time throws.
 */
package com.lordetra.estrellita.ui.fragments.instructions;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordetra.estrellita.R;

public class EntryInstructionsFragment_ViewBinding implements Unbinder {
  private EntryInstructionsFragment target;

  public EntryInstructionsFragment_ViewBinding(EntryInstructionsFragment target, View source) {
    this.target = target;

    target.mVideo = Utils.findRequiredViewAsType(source, R.id.video, "field 'mVideo'", VideoView.class);
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'mVideoLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EntryInstructionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields is what makes a repeated unbind fail at the check
    // above.
    this.target = null;

    target.mVideo = null;
    target.mVideoLayout = null;
  }
}
