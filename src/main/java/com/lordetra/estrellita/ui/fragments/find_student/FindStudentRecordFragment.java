/*
 * Student search screen whose rows come from StudentRecordsAdapter. It hides the add-student
 * button, so students can be found here but not created.
 */
package com.lordetra.estrellita.ui.fragments.find_student;

import android.os.Bundle;
import android.view.View;

import com.lordetra.estrellita.adapters.students.BaseStudentsAdapter;
import com.lordetra.estrellita.adapters.students.StudentRecordsAdapter;
import com.lordetra.estrellita.beans.Student;

import java.util.List;

public class FindStudentRecordFragment extends BaseFindStudentFragment {

    @Override protected BaseStudentsAdapter createAdapter(List<Student> students) {
        return new StudentRecordsAdapter(getContext(),students);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the base onCreateView has bound the views, so mFab is already set.
        mFab.setVisibility(View.GONE);
    }
}
