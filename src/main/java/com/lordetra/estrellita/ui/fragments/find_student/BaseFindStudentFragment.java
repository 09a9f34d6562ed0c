/*
 * Shows a searchable list of students read from the database, with each subclass supplying the row
 * adapter through createAdapter. loadStudents runs the query on a background job and is called
 * from onCreateView, from every onResume and after a student is added. When a result arrives it
 * builds a fresh adapter and reapplies the current search text, so the filter survives each
 * reload. Typing in the search bar filters the adapter once one exists, and the floating button
 * opens a dialog that creates a student. View fields are bound in onCreateView and cleared in
 * onDestroyView, which is why the background result checks the progress view for null.
 */
package com.lordetra.estrellita.ui.fragments.find_student;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Optional;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.arasthel.asyncjob.AsyncJob;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lordetra.estrellita.R;
import com.lordetra.estrellita.adapters.students.BaseStudentsAdapter;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.db.HelperFactory;
import com.melnykov.fab.FloatingActionButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.sql.SQLException;
import java.util.List;

public abstract class BaseFindStudentFragment extends Fragment {

    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.searchBar) MaterialEditText mSearchBar;
    @BindView(R.id.empty) View mEmpty;
    @BindView(R.id.progress) ProgressBar mProgress;
    @BindView(R.id.fab) FloatingActionButton mFab;

    /**
     * Null until the first load completes, so search text typed before then is not applied here;
     * the completion handler applies it instead.
     */
    private BaseStudentsAdapter adapter;
    Unbinder unbinder;

    /**
     * Called on every successful load with the full list; the returned adapter must supply a
     * filter, because search and reload both call getFilter.
     */
    protected abstract BaseStudentsAdapter createAdapter(List<Student> students);

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_student, container, false);
        unbinder = ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        loadStudents();
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Reloads so students saved elsewhere show up when the screen returns; on first display this
     * runs as well as the load started in onCreateView.
     */
    @Override public void onResume() {
        super.onResume();
        loadStudents();
    }

    private void loadStudents() {
        mProgress.setVisibility(View.VISIBLE);
        AsyncJob.AsyncJobBuilder<List<Student>> loader = new AsyncJob.AsyncJobBuilder<>();
        loader.doInBackground(new AsyncJob.AsyncAction<List<Student>>() {
            // On SQLException the error is reported to Crashlytics and null is returned, which
            // makes the result handler show the empty view.
            @Override public List<Student> doAsync() {
                try {
                    return HelperFactory.getHelper().getStudentDAO().getAllStudents();
                } catch (SQLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
                return null;
            }
        });
        loader.doWhenFinished(new AsyncJob.AsyncResultAction<List<Student>>() {
            @Override public void onResult(List<Student> students) {
                // A null progress view means onDestroyView already unbound the fields before the
                // query finished, so the result is dropped.
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                    if (students != null) {
                        mEmpty.setVisibility(View.GONE);
                        adapter = createAdapter(students);
                        mRecyclerView.setAdapter(adapter);
                        // Reapplies the typed query to the new adapter; for example, after typing
                        // " ana " the rebuilt list is filtered by "ana".
                        Editable searchBarText = mSearchBar.getText();
                        if (searchBarText != null) {
                            adapter.getFilter().filter(searchBarText.toString().trim());
                        }
                    } else {
                        mEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        loader.create().start();
    }

    @Optional @OnClick(R.id.fab)
    public void onAddStudentButtonClicked() {
        View customView = View.inflate(getContext(),R.layout.dialog_create_student,null);
        final EditText name = customView.findViewById(R.id.name);
        name.setImeOptions(EditorInfo.IME_ACTION_DONE);
        name.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // Prefills the name with the current search text and puts the cursor at its end, so a
        // search with no match can become a new student.
        String text = mSearchBar.getText().toString();
        if (!text.isEmpty()) {
            name.setText(text);
            name.setSelection(text.length());
        }
        final MaterialDialog.ButtonCallback callback = new MaterialDialog.ButtonCallback() {
            @Override public void onPositive(MaterialDialog dialog) {
                EditText editText = dialog.getCustomView().findViewById(R.id.name);
                // The name is trimmed, and a blank name closes the dialog without saving anything.
                String studentName = editText.getText().toString().trim();
                if (!studentName.isEmpty()) {

                    try {
                        // The same name is passed as both constructor arguments; on success the
                        // list is reloaded, and on failure a toast is shown.
                        HelperFactory.getHelper().getStudentDAO().createIfNotExists(new Student(studentName,studentName));
                        loadStudents();
                    } catch (SQLException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), R.string.cant_save_student, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(getString(R.string.new_student));
        builder.customView(customView, false);
        builder.callback(callback);
        builder.positiveText(getString(R.string.create));
        builder.negativeText(getString(R.string.cancel));
        builder.positiveColor(getResources().getColor(R.color.primary));
        builder.negativeColor(getResources().getColor(android.R.color.black));

        // The dialog is built before the editor listener is attached because that listener needs
        // the dialog to pass to the callback.
        final MaterialDialog dialog = builder.build();
        // The keyboard's "done" action confirms the dialog like the positive button
        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    callback.onPositive(dialog);
                    // The callback is invoked directly here rather than through the button, so the
                    // dialog is closed explicitly.
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    @OnTextChanged(R.id.searchBar)
    public void onSearchTextChanged(CharSequence text) {
        if (adapter != null) {
            // The text is trimmed before filtering, so surrounding spaces do not change the
            // matches.
            adapter.getFilter().filter(text.toString().trim());
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and detaches their listeners; a second call on the same
        // binding throws.
        unbinder.unbind();
    }
}
