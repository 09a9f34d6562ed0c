package com.lordetra.estrellita.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lordetra.estrellita.R;
import com.lordetra.estrellita.ui.fragments.find_student.NewAssessmentFragment;

/**
 * The student list from which an assessment is started.
 */
public class NewAssessmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new NewAssessmentFragment()).commit();
        }
    }
}
