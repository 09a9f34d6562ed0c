/*
 * Connects BaseFindStudentFragment's view fields and handlers to an inflated layout. The
 * constructor finds each required view by id and stores it in the fragment, adds a text watcher
 * that forwards search-bar changes to onSearchTextChanged, and sets a click listener on the
 * floating button that calls onAddStudentButtonClicked. unbind undoes all of this: it nulls the
 * fragment's fields and detaches both listeners. It can run only once per binding.
 */
package com.lordetra.estrellita.ui.fragments.find_student;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordetra.estrellita.R;
import com.melnykov.fab.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

public class BaseFindStudentFragment_ViewBinding implements Unbinder {
  private BaseFindStudentFragment target;

  /**
   * The search view and its watcher are kept so that unbind can remove the same watcher from the
   * same view.
   */
  private View searchBarView;

  private TextWatcher searchBarTextWatcher;

  private View fabView;

  public BaseFindStudentFragment_ViewBinding(final BaseFindStudentFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // findRequiredView throws if the layout has no view with this id, and its message names both
    // the field and the handler that depend on the view.
    view = Utils.findRequiredView(source, R.id.searchBar, "field 'mSearchBar' and method 'onSearchTextChanged'");
    target.mSearchBar = Utils.castView(view, R.id.searchBar, "field 'mSearchBar'", MaterialEditText.class);
    searchBarView = view;
    searchBarTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onSearchTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchBarTextWatcher);
    target.mEmpty = Utils.findRequiredView(source, R.id.empty, "field 'mEmpty'");
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'mFab'");
    target.mFab = Utils.castView(view, R.id.fab, "field 'mFab'", FloatingActionButton.class);
    fabView = view;
    // The debouncing listener drops taps that repeat too quickly, so a double tap does not open
    // two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddStudentButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BaseFindStudentFragment target = this.target;
    // Target is cleared before any other work, so a second unbind throws instead of touching views
    // that are already detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSearchBar = null;
    target.mEmpty = null;
    target.mProgress = null;
    target.mFab = null;

    ((TextView) searchBarView).removeTextChangedListener(searchBarTextWatcher);
    searchBarTextWatcher = null;
    searchBarView = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
