package com.lordetra.estrellita.ui.activities;

import androidx.fragment.app.Fragment;

import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.ui.fragments.StudentRecordFragment;

/**
 * Shows the record of the student in the "student" extra.
 */
public class StudentRecordActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return StudentRecordFragment.newInstance((Student) getIntent().getSerializableExtra("student"));
    }
}
