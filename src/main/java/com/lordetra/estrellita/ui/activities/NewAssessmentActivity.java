package com.lordetra.estrellita.ui.activities;

import androidx.fragment.app.Fragment;

import com.lordetra.estrellita.ui.fragments.find_student.NewAssessmentFragment;

/**
 * The student list from which an assessment is started.
 */
public class NewAssessmentActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new NewAssessmentFragment();
    }
}
