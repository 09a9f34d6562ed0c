/*
 * Student search screen whose rows come from NewAssessmentAdapter; loading, filtering, the
 * add-student dialog and view binding all come from the base class.
 */
package com.lordetra.estrellita.ui.fragments.find_student;

import com.lordetra.estrellita.adapters.students.BaseStudentsAdapter;
import com.lordetra.estrellita.adapters.students.NewAssessmentAdapter;
import com.lordetra.estrellita.beans.Student;

import java.util.List;

public class NewAssessmentFragment extends BaseFindStudentFragment {

    @Override protected BaseStudentsAdapter createAdapter(List<Student> students) {
        return new NewAssessmentAdapter(getContext(),students);
    }
}
