/*
 * Shows one student's assessment as a tabbed pager with one page per segment, and keeps the user
 * from swiping onto segments that are not yet reachable. The factory writes the arguments, which
 * onCreate reads back. onCreateView binds the views, and onViewCreated then builds the pager,
 * picks the start page and installs the page listener that drives the gating and the dialogs. That
 * listener, the dialog callbacks and the event-bus handlers all share lastAvailableSegment,
 * lastPosition and dialogShowing, and the bus handlers receive events only between onResume and
 * onPause. On destroy, the id of an assessment still in progress is written to preferences.
 */
package com.lordetra.estrellita.ui.fragments.assessment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.astuetz.PagerSlidingTabStrip;
import com.lordetra.estrellita.App;
import com.lordetra.estrellita.PrefManager;
import com.lordetra.estrellita.R;
import com.lordetra.estrellita.adapters.assessment.SegmentsListAdapter;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;
import com.lordetra.estrellita.events.SegmentDoneEvent;
import com.lordetra.estrellita.events.SegmentUndoneEvent;
import com.lordetra.estrellita.ui.activities.MainActivity;
import com.lordetra.estrellita.ui.activities.NewAssessmentActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AssessmentFragment extends Fragment {

    /**
     * Bundle keys written by newInstanceWithSelection and read back in onCreate.
     */
    private static final String ARG_STUDENT = "student";
    private static final String ARG_ASSESSMENT = "assessment";
    private static final String ARG_CAN_SELECT = "can_select";

    /**
     * Filled by ButterKnife in onCreateView, so these are null before that call.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabs;

    @BindView(R.id.pager)
    ViewPager mPager;

    private Student student;
    private Assessment assessment;

    /**
     * Fragment-owned copy of the assessment's segments; pager pages and indexOf lookups all use
     * its indices.
     */
    private List<AssessmentSegment> segments;
    private boolean canSelect;
    /**
     * Page the pager last settled on; it becomes the from position when the next page is selected.
     */
    private int lastPosition;
    /**
     * Highest page index reachable by swiping, and pages above it bounce back. For example, with
     * segments DONE, DONE, IN_PROGRESS it starts at 2.
     */
    private int lastAvailableSegment;
    /**
     * Set while a last-page dialog is flagged as open, so onPageScrolled opens no second one; it
     * is cleared by a Cancel button or by the next page selection.
     */
    private boolean dialogShowing = false;

    /**
     * Counts the segments at the start of the list that are already done.
     */
    private int countLeadingDoneSegments(List<AssessmentSegment> segments) {
        // Counting stops at the first segment that is not DONE, so later done segments are
        // ignored. For example, DONE, DONE, IN_PROGRESS, DONE gives 2, and an empty list gives 0.
        int count = 0;
        for (AssessmentSegment segment : segments) {
            if (segment.getState() == AssessmentSegment.State.DONE)
                count++;
            else
                break;
        }
        return count;
    }

    /**
     * Called when the viewpager moves to another position. When moving to the right onto a segment
     * that is neither Sonidos nor foreign, a failed assessment keeps the user on the first segment
     * with a wrong answer; otherwise the segment passed dialog is shown.
     */
    private void enforceSegmentOrder(int fromPosition, int toPosition) {
        // toPosition indexes segments, the same list the adapter renders.
        AssessmentSegment nextSegment = segments.get(toPosition);

        // Sonidos and foreign segments are not checked
        if (nextSegment.isSonidos() || nextSegment.isForeign()) {
            return;
        }

        // if we are moving to the right
        if (toPosition > fromPosition) {
            if (assessment.getState() == Assessment.State.FAILED) {
                // the assessment failed, so the user can't go past the first segment with a wrong answer
                AssessmentSegment firstFailedSegment = assessment.getFirstSegmentWithWrongAnswer();
                if (firstFailedSegment == null) {
                    firstFailedSegment = assessment.getFirstSonidosSegmentWithWrongAnswer();
                }

                // Moving past the index of the first wrong segment is refused: the pager goes back
                // to toPosition minus one, clamped to 0, and the failure dialog shows overall
                // error counts. For example, with the first wrong segment at index 1, selecting
                // page 2 puts the pager on page 1.
                if (toPosition > segments.indexOf(firstFailedSegment)) {
                    mPager.setCurrentItem(toPosition - 1 < 0 ? 0 : toPosition - 1);
                    showSegmentFailedDialog(firstFailedSegment, false);
                }
            } else if (toPosition > fromPosition) {
                showSegmentPassedDialog(fromPosition, toPosition);
            }
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param student    the student whose assessment this is
     * @param assessment the assessment to be rendered and done
     * @return A new instance of fragment AssessmentFragment.
     */
    public static AssessmentFragment newInstance(Student student, Assessment assessment) {
        return newInstanceWithSelection(student, assessment, true);
    }

    /**
     * canSelect is handed unchanged to SegmentsListAdapter; newInstance always passes true.
     */
    public static AssessmentFragment newInstanceWithSelection(Student student, Assessment assessment, boolean canSelect) {
        AssessmentFragment fragment = new AssessmentFragment();
        Bundle args = new Bundle();
            args.putSerializable(ARG_STUDENT, student);
            args.putSerializable(ARG_ASSESSMENT, assessment);
            args.putBoolean(ARG_CAN_SELECT, canSelect);
        fragment.setArguments(args);
        return fragment;
    }

    private void showAnswerAllQuestionsDialog() {
        // Closed by OK or by cancelling; no callback touches dialogShowing, so it stays set until
        // the next page selection.
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
            dialog.title(R.string.answer_all_questions_to_proceed);
            dialog.positiveText(getString(R.string.ok));
            dialog.positiveColorRes(R.color.primary);
            dialog.cancelable(true);
        dialog.show();
    }

    private void showAssessmentFinishedDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
            dialog.title(R.string.assessment_finished);
            dialog.content(String.format(getString(R.string.student_finished_assessing_format), student.getDisplayName()));
            // Same buttons as the failure dialog: Next student and Home start an activity with
            // FLAG_ACTIVITY_CLEAR_TOP, and only Cancel clears dialogShowing.
            dialog.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onNegative(MaterialDialog dialog) {
                    Intent i = new Intent(getActivity(), NewAssessmentActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }

                @Override
                public void onNeutral(MaterialDialog dialog) {
                    dialogShowing = false;
                }

                @Override
                public void onPositive(MaterialDialog dialog) {
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            });
            dialog.neutralText(getString(R.string.cancel));
            dialog.positiveText(getString(R.string.home));
            dialog.negativeText(getString(R.string.next_student));
            dialog.neutralColorRes(android.R.color.black);
            dialog.positiveColorRes(R.color.primary);
            dialog.negativeColorRes(R.color.primary);
            dialog.cancelable(false);
        dialog.show();
    }

    /**
     * Shows the number of missed questions: in a row for the given segment, otherwise for the whole assessment.
     */
    private void showSegmentFailedDialog(final AssessmentSegment failedSegment, boolean inARow) {
        int errors = 0;
        if (!inARow) {
            // Reports total wrong answers while the wrong Sonidos answers stay below the Sonidos
            // limit, and otherwise reports the wrong Sonidos count. For example, 2 wrong Sonidos
            // answers with a limit of 3 reports getWrongAnswersNumber, while 3 of 3 reports 3.
            errors = assessment.getWrongSonidosAnswersNumber() < assessment.getMaxErrorsSonidos()
                            ? assessment.getWrongAnswersNumber() : assessment.getWrongSonidosAnswersNumber();
        } else {
            // In in-a-row mode the number shown is the segment's own limit of consecutive misses.
            errors = failedSegment.getMaxErrorsInARow();
        }

        // segment failed dialog
        MaterialDialog.Builder failedDialog = new MaterialDialog.Builder(getActivity());
        // A DONE assessment gets the finished title even in this failure dialog.
        failedDialog.title(getString(assessment.getState() == Assessment.State.DONE
                        ? R.string.assessment_finished : R.string.assessment_failed));
        failedDialog.content(String.format(getString(inARow
                        ? R.string.student_missed_questions_in_a_row_format : R.string.student_missed_questions_format),
                errors, failedSegment.getDescription()
            ));
        // Negative opens NewAssessmentActivity and positive opens MainActivity, both with
        // FLAG_ACTIVITY_CLEAR_TOP; neutral only clears dialogShowing, so the last-page check can
        // fire again.
        failedDialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                Intent i = new Intent(getActivity(), NewAssessmentActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }

            @Override
            public void onNeutral(MaterialDialog dialog) {
                dialogShowing = false;
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        failedDialog.neutralText(getString(R.string.cancel));
        failedDialog.positiveText(getString(R.string.home));
        failedDialog.negativeText(getString(R.string.next_student));
        failedDialog.neutralColorRes(android.R.color.black);
        failedDialog.positiveColorRes(R.color.primary);
        failedDialog.negativeColorRes(R.color.primary);
        // Not cancelable, so the dialog closes only through one of its three buttons.
        failedDialog.cancelable(false);
        failedDialog.show();
    }

    private void showSegmentPassedDialog(final int fromPosition, final int toPosition) {
        AssessmentSegment from = segments.get(fromPosition);
        AssessmentSegment to = segments.get(toPosition);

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
        dialog.title(R.string.segment_passed);

        // The assessment type comes from the hosting activity's intent extra "assessment_type",
        // not from this fragment's arguments.
        Assessment.AssessmentType assessmentType = (Assessment.AssessmentType) getActivity().getIntent().getSerializableExtra("assessment_type");
        // Sonidos and foreign segments are both labelled with the sonidos_iniciales string.
        String from_segment = !from.isSonidos() && !from.isForeign() ? from.getDescription() : getString(R.string.sonidos_iniciales);

        String dialog_text;

        // When leaving a Sonidos segment, ENTRY assessments use the formatted message with
        // student.getName(), and every other type gets a fixed English sentence; all other
        // segments use getDisplayName.
        if (from.isSonidos()) {
            switch (assessmentType) {
                case ENTRY:
                    dialog_text = String.format(
                            getString(R.string.student_successfully_passed_segment_format),
                            student.getName(),
                            from_segment
                    );
                    break;
                default:
                    dialog_text = "The student has passed the Sonidos segments. Continue on to the Blending Assessment.";
                    break;
            }
        } else {
            dialog_text = getString(
                    R.string.student_successfully_passed_segment_format,
                    student.getDisplayName(),
                    from_segment
            );
        }

        dialog.content(dialog_text);
        // The pager is already on toPosition when this dialog opens, so OK keeps it there and
        // Cancel moves it back to fromPosition. Dismissing the dialog without a button leaves it
        // on toPosition.
        dialog.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                mPager.setCurrentItem(toPosition);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                mPager.setCurrentItem(fromPosition);
            }
        });

        dialog.positiveText(getString(R.string.ok));
        dialog.negativeText(getString(R.string.cancel));
        dialog.positiveColorRes(R.color.primary);
        dialog.negativeColorRes(android.R.color.black);
        dialog.cancelable(true);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause confine segmentDone and segmentUndone to
        // the time the fragment is resumed.
        App.getBus().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same key that onActivityCreated reads back.
        outState.putInt("lastAvailableSegment", lastAvailableSegment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // lastAvailableSegment is computed from the segment states here. On recreation,
        // onActivityCreated runs afterwards and overwrites it with the saved value.
        segments = new ArrayList<>(assessment.getSegments());
        lastAvailableSegment = countLeadingDoneSegments(segments);

        mPager.setAdapter(new SegmentsListAdapter(getChildFragmentManager(), segments, canSelect));
        // The start page is the first segment with a wrong answer, found through
        // getFirstSegmentWithWrongAnswer and then getFirstSonidosSegmentWithWrongAnswer. If
        // neither finds one, the start page is lastAvailableSegment, the count of leading done
        // segments.
        AssessmentSegment firstFail = assessment.getFirstSegmentWithWrongAnswer();
        if (firstFail ==  null)
            firstFail = assessment.getFirstSonidosSegmentWithWrongAnswer();
        if (firstFail == null) {
            mPager.setCurrentItem(lastAvailableSegment);
        } else {
            mPager.setCurrentItem(segments.indexOf(firstFail));
        }

        // lastPosition matches the start page, with a negative index turned into 0. For example, a
        // firstFail missing from segments gives indexOf -1, so lastPosition becomes 0.
        lastPosition = firstFail == null ? (lastAvailableSegment > 0 ? lastAvailableSegment : 0)
                : (segments.indexOf(firstFail) > 0 ? segments.indexOf(firstFail) : 0);

        mTabs.setViewPager(mPager);
        mTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Counts scroll callbacks at offset 0 since the last page selection; it is reset there
            // and whenever a dialog opens.
            private int zeroOffsetCount = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset == 0) {
                    zeroOffsetCount++;
                }
                // The end-of-assessment dialog opens only on the last page, at rest, after more
                // than five zero-offset callbacks, and only while no dialog is flagged, so a few
                // callbacks at rest are not enough to open it.
                if (!dialogShowing && position == segments.size() - 1 && positionOffset == 0 && zeroOffsetCount > 5) {
                    dialogShowing = true;
                    zeroOffsetCount = 0;
                    AssessmentSegment segment = segments.get(position);

                    // IN_PROGRESS asks for the remaining answers, DONE offers the next student or
                    // home, and FAILED shows the failure dialog for the last segment. Any other
                    // state opens nothing, yet dialogShowing stays set until the next selection.
                    switch (assessment.getState()) {
                        case IN_PROGRESS:
                            showAnswerAllQuestionsDialog();
                            break;
                        case DONE:
                            showAssessmentFinishedDialog();
                            break;
                        case FAILED:
                            showSegmentFailedDialog(segment, false);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // only do segment checks when we're not at position 0, since there is no previous position
                if (position > 0) {
                    // A page beyond lastAvailableSegment bounces one page back. For example, with
                    // lastAvailableSegment 2, selecting page 3 returns to page 2 and asks for all
                    // answers.
                    if (position > lastAvailableSegment) {
                        // show the answer all questions dialog
                        mPager.setCurrentItem(position - 1);
                        showAnswerAllQuestionsDialog();
                    } else
                        // check the order of the segments
                        enforceSegmentOrder(lastPosition, position);
                }
                // Read from the pager rather than from position, so after a bounce or a move made
                // by enforceSegmentOrder it records the page the pager is on now.
                lastPosition = mPager.getCurrentItem();
                zeroOffsetCount = 0;
                // Any page selection re-arms the last-page dialog.
                dialogShowing = false;
            }
        });

        // Init the action bar
        mToolbar.setTitle(student.getDisplayName());
        mToolbar.setSubtitle(assessment.getDescription());
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        // The toolbar's back arrow hands control to the activity's back handling.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs only on recreation, and replaces the value onViewCreated computed from the segment
        // states; a missing key gives 0.
        if (savedInstanceState != null) {
            lastAvailableSegment = savedInstanceState.getInt("lastAvailableSegment", 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments written by newInstanceWithSelection; onViewCreated reads
        // assessment and student without null checks.
        student = (Student) getArguments().getSerializable(ARG_STUDENT);
        assessment = (Assessment) getArguments().getSerializable(ARG_ASSESSMENT);
        canSelect = getArguments().getBoolean(ARG_CAN_SELECT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_assessment, container, false);
        // Fills mToolbar, mTabs and mPager, which onViewCreated relies on.
        ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Stores the id of the assessment in progress, or -1 when there is none.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        int progressAssessmentId = -1;
        // Written on every destroy, so an assessment that is done or failed replaces any
        // previously stored id with -1.
        if (assessment.getState() == Assessment.State.IN_PROGRESS) {
            progressAssessmentId = assessment.getId();
        }
        new PrefManager(getActivity()).currentAssessmentId().put(progressAssessmentId).apply();
    }

    @Subscribe
    public void segmentDone(SegmentDoneEvent event) {
        // Moves the reach limit to the first in-progress segment. A result of -1 (none in
        // progress) opens every page by using the last index; for example, 5 segments give 4.
        lastAvailableSegment = assessment.getFirstInProgressSegmentIndex();
        if (lastAvailableSegment == -1) {
            // all segments are passed
            lastAvailableSegment = segments.size() - 1;
        }
    }

    @Subscribe
    public void segmentUndone(SegmentUndoneEvent event) {
        // Unlike segmentDone, a result of -1 is stored unchanged here, and onPageSelected then
        // bounces every page after the first.
        lastAvailableSegment = assessment.getFirstInProgressSegmentIndex();
    }

    @Override
    public void onPause() {
        super.onPause();

        App.getBus().unregister(this);
    }
}
