/*
 * Looks up the text1 TextView and the content view in a student row and stores them on the
 * holder's fields; unbind later clears those fields and drops the holder.
 */
package com.lordetra.estrellita.adapters.students;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordetra.estrellita.R;

public class BaseStudentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BaseStudentsAdapter.ViewHolder target;

  public BaseStudentsAdapter$ViewHolder_ViewBinding(BaseStudentsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mTextView'", TextView.class);
    target.mContent = Utils.findRequiredView(source, R.id.content, "field 'mContent'");
  }

  @Override
  public void unbind() {
    BaseStudentsAdapter.ViewHolder target = this.target;
    // A second unbind call fails here because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mContent = null;
  }
}
