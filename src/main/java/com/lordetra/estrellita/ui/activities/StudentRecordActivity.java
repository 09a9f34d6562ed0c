package com.lordetra.estrellita.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lordetra.estrellita.R;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.ui.fragments.StudentRecordFragment;

/**
 * Shows the record of the student in the "student" extra.
 */
public class StudentRecordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            Student student = (Student) getIntent().getSerializableExtra("student");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, StudentRecordFragment.newInstance(student)).commit();
        }
    }
}
