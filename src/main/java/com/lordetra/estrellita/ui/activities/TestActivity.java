/*
 * Shows one assessment for a student. onCreate builds an AssessmentLoadingService on the app's
 * background and UI posters, registers the activity as its listener and asks for the assessment
 * named by the extras. A successful load puts an AssessmentFragment in the container, and a
 * failure shows a toast. The listener is removed in onDestroy.
 */
package com.lordetra.estrellita.ui.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lordetra.estrellita.App;
import com.lordetra.estrellita.R;
import com.lordetra.estrellita.async.AssessmentLoadingService;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.ui.fragments.assessment.AssessmentFragment;

/**
 * Loads the assessment of the "assessment_type" extra for the "student" extra and shows it.
 */
public class TestActivity extends AppCompatActivity implements AssessmentLoadingService.Listener {

    private AssessmentLoadingService assessmentLoadingService;
    private Student student;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        student = (Student) getIntent().getSerializableExtra("student");
        App app = (App) getApplication();
        assessmentLoadingService = new AssessmentLoadingService(app.backgroundThreadPoster, app.uiThreadPoster);
        assessmentLoadingService.addListener(this);
        // Loading starts only on first creation, because after recreation the container already
        // holds the restored fragment.
        if (savedInstanceState == null) {
            assessmentLoadingService.loadAssessment(student,
                    (Assessment.AssessmentType) getIntent().getSerializableExtra("assessment_type"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addListener call made in onCreate.
        assessmentLoadingService.removeListener(this);
    }

    @Override
    public void onAssessmentLoaded(Assessment assessment) {
        // commitAllowingStateLoss lets the fragment be shown even if the result arrives after the
        // activity's state was saved, where commit would throw.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, AssessmentFragment.newInstance(student, assessment))
                .commitAllowingStateLoss();
    }

    @Override
    public void onError(Throwable t) {
        Toast.makeText(this, R.string.cant_load_current_assessment, Toast.LENGTH_LONG).show();
    }
}
