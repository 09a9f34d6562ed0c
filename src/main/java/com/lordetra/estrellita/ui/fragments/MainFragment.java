/*
 * Home screen with two actions. Continue resumes the assessment whose id PrefManager stores,
 * loading it from the database and opening TestActivity with its type and student. Start opens a
 * new assessment, putting the instructions screen in front unless a stored preference says to skip
 * it. The click handlers are bound in onCreateView and released in onDestroyView.
 */
package com.lordetra.estrellita.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lordetra.estrellita.PrefManager;
import com.lordetra.estrellita.R;
import com.lordetra.estrellita.db.HelperFactory;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.ui.activities.InstructionsActivity;
import com.lordetra.estrellita.ui.activities.NewAssessmentActivity;
import com.lordetra.estrellita.ui.activities.TestActivity;

import java.sql.SQLException;

public class MainFragment extends Fragment {

    @BindView(R.id.continue_btn)
    View continueBtn;

    @BindView(R.id.start_btn)
    View startBtn;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;

    }

    @OnClick(R.id.continue_btn)
    void onContinueBtnClicked() {
        // A stored value of -1, or no value, means no assessment is in progress.
        int assessmentId = new PrefManager(getActivity()).currentAssessmentId().get(-1);
        if (assessmentId == -1) {
            Toast.makeText(getActivity(), getString(R.string.no_assessment_in_progress),
                    Toast.LENGTH_LONG).show();
        } else {
            try {
                // A database failure shows a short toast instead of opening the test.
                Assessment assessment =
                        HelperFactory.getHelper().getAssessmentDAO().getAssessmentById(assessmentId);
                Intent intent = new Intent(getActivity(), TestActivity.class);
                intent.putExtra("assessment_type", assessment.getType());
                intent.putExtra("student", assessment.getStudent());
                startActivity(intent);
            } catch (SQLException e) {
                Toast.makeText(getActivity(), getString(R.string.cant_load_current_assessment)
                        , Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick(R.id.start_btn)
    void onStartBtnClicked() {
        PrefManager prefManager = new PrefManager(getActivity());
        // Defaults to false, so the instructions appear until the preference is set.
        boolean closeInstructions = prefManager.closeInstructions().get(false);
        Intent newAssessment = new Intent(getActivity(), NewAssessmentActivity.class);
        if (closeInstructions) {
            startActivity(newAssessment);
        } else {
            // startActivities stacks the intents in order, with the last one on top.
            // InstructionsActivity shows first, and leaving it reveals NewAssessmentActivity.
            Intent[] steps = {newAssessment, new Intent(getActivity(), InstructionsActivity.class)};
            getActivity().startActivities(steps);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound buttons and their click listeners together with the view.
        unbinder.unbind();
    }

}
