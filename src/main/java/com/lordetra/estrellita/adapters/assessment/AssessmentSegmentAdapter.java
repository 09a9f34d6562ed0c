/*
 * Shows each test of one assessment segment as a card in a RecyclerView and lets the user cycle a
 * test's result by tapping it. A tap changes the test's state, writes the test, the recalculated
 * segment state and the assessment state to the database, and repaints the card. It then posts a
 * SegmentDoneEvent or SegmentUndoneEvent on the App bus. When a wrong answer fails the segment or
 * pushes the assessment past its error limit, a dialog that can't be dismissed offers undo, home
 * or next student.
 */
package com.lordetra.estrellita.adapters.assessment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lordetra.estrellita.App;
import com.lordetra.estrellita.R;
import com.lordetra.estrellita.db.DatabaseHelper;
import com.lordetra.estrellita.db.HelperFactory;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;
import com.lordetra.estrellita.entities.assessment.AssessmentTest;
import com.lordetra.estrellita.events.SegmentDoneEvent;
import com.lordetra.estrellita.events.SegmentUndoneEvent;
import com.lordetra.estrellita.ui.activities.MainActivity;
import com.lordetra.estrellita.ui.activities.NewAssessmentActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Adapter for the tests of a single assessment segment.
 */
public class AssessmentSegmentAdapter extends RecyclerView.Adapter<AssessmentSegmentAdapter.ViewHolder> {

    /**
     * Holder for one test card. Its methods use the adapter's tests list, segment, context and
     * dbHelper, and use getAdapterPosition to find which test the card shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.result)
        TextView mResult;
        @BindView(R.id.letter)
        TextView mLetter;
        @BindView(R.id.btnCorrect)
        ImageView mBtnCorrect;
        @BindView(R.id.btnWrong)
        ImageView mBtnWrong;

        public ViewHolder(View view) {
            super(view);
            // Now with ButterKnife using the view in this ViewHolder
            ButterKnife.bind(this, view);
        }

        /**
         * Saves in dependency order: the tapped test, then the segment with its state recomputed
         * from the tests list, then the assessment, whose updateState runs after the segment state
         * is set. A SQLException is printed and not rethrown, so the in-memory states and the card
         * still change.
         */
        private void saveState() {
            try {
                dbHelper.getAssessmentTestDAO().update(tests.get(getAdapterPosition()));
                segment.setState(calculateState());
                dbHelper.getAssessmentSegmentDAO().update(segment);
                segment.getAssessment().updateState();
                dbHelper.getAssessmentDAO().update(segment.getAssessment());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * The show methods only repaint the card (letter background and text colour, result label,
         * icon tints) and touch neither the model nor the database.
         */
        public void showCorrect() {
            mLetter.setBackgroundResource(R.color.btn_correct);
            mResult.setText(context.getString(R.string.done));
            mBtnCorrect.setColorFilter(context.getResources().getColor(R.color.btn_correct));
            mBtnWrong.setColorFilter(context.getResources().getColor(R.color.segment_icon));
            mLetter.setTextColor(context.getResources().getColor(R.color.text_correct));
        }

        public void showInProgress() {
            mLetter.setBackgroundResource(R.color.segment_icon);
            mResult.setText(context.getString(R.string.in_progress));
            mBtnWrong.setColorFilter(context.getResources().getColor(R.color.segment_icon));
            mBtnCorrect.setColorFilter(context.getResources().getColor(R.color.segment_icon));
            mLetter.setTextColor(context.getResources().getColor(R.color.text_neutral));
        }

        public void showWrong() {
            mLetter.setBackgroundResource(R.color.btn_wrong);
            mResult.setText(context.getString(R.string.failed));
            mBtnWrong.setColorFilter(context.getResources().getColor(R.color.segment_icon_selected));
            mBtnCorrect.setColorFilter(context.getResources().getColor(R.color.segment_icon));
            mLetter.setTextColor(context.getResources().getColor(R.color.text_wrong));
        }

        /**
         * The mark methods change the model first, save it, and only then repaint, so the card
         * matches the state that was written.
         */
        public void markCorrect() {
            tests.get(getAdapterPosition()).setState(AssessmentTest.State.CORRECT);
            saveState();
            showCorrect();
        }

        public void markInProgress() {
            tests.get(getAdapterPosition()).setState(AssessmentTest.State.IN_PROGRESS);
            saveState();
            showInProgress();
        }

        public void markWrong() {
            tests.get(getAdapterPosition()).setState(AssessmentTest.State.WRONG);
            saveState();
            showWrong();
            Assessment assessment = segment.getAssessment();
            AssessmentSegment wrongSegment = assessment.getFirstSegmentWithWrongAnswer();
            // context is cast to Activity here, so the adapter must be built with an Activity
            // whose intent carries an AssessmentType under assessment_type.
            Assessment.AssessmentType type = (Assessment.AssessmentType) ((Activity) context).getIntent().getSerializableExtra("assessment_type");
            // The dialog appears when calculateState now makes this segment FAILED or when the
            // assessment reports its maximum error count reached for this type.
            if (segment.getState() == AssessmentSegment.State.FAILED ||
                    assessment.hasReachedMaxError(true, type)) {
                // Of the assessment's first wrong-answer segment and this one, the one with the
                // smaller id is named in the ENTRY message: with ids 3 and 5, segment 3 is named.
                if (segment.id < wrongSegment.id) {
                    wrongSegment = segment;
                }
                // Segments where isSonidos is true get the generic text. Other segments get the
                // missed-questions text with the wrong-answer count and description. ENTRY
                // assessments replace the text for isSonidos segments with the entry text.
                String failMessage = String.format(context.getString(R.string.non_entry_did_not_pass_sonidos));
                if (!segment.isSonidos())
                    failMessage = String.format(context.getString(R.string.student_missed_questions_format),
                            segment.getWrongAnswersNumber(),
                            segment.getDescription());

                switch (type) {
                    case ENTRY:
                        if (segment.isSonidos())
                            failMessage = String.format(context.getString(R.string.entry_did_not_pass_sonidos),
                                    segment.getWrongAnswersNumber(),
                                    wrongSegment.getDescription());
                        break;
                    default:
                        break;
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                builder.title(context.getString(R.string.assessment_failed));
                builder.content(failMessage);
                // Negative opens NewAssessmentActivity and positive returns to MainActivity, both
                // with FLAG_ACTIVITY_CLEAR_TOP. Neutral undoes the wrong mark by putting the test
                // back in progress.
                builder.callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        Intent intent = new Intent(context, NewAssessmentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onNeutral(MaterialDialog materialDialog) {
                        markInProgress();
                    }

                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                });
                builder.neutralText(context.getString(R.string.undo));
                builder.positiveText(context.getString(R.string.home));
                builder.negativeText(context.getString(R.string.next_student));
                builder.neutralColorRes(android.R.color.black);
                builder.positiveColorRes(R.color.primary);
                builder.negativeColorRes(R.color.primary);
                // Not cancelable, so the dialog can only be closed through one of its three
                // buttons.
                builder.cancelable(false);
                builder.show();
            }
        }

        /**
         * Each tap moves the test from IN_PROGRESS to CORRECT to WRONG and back to IN_PROGRESS.
         * When the adapter is not editable, taps change nothing, yet the segment state is still
         * recomputed and an event may be posted.
         */
        @OnClick(R.id.card)
        public void onCardClicked() {
            if (editable){
                switch (tests.get(getAdapterPosition()).getState()) {
                    case IN_PROGRESS:
                        markCorrect();
                        break;
                    case CORRECT:
                        markWrong();
                        break;
                    case WRONG:
                        markInProgress();
                        break;
                    default:
                        break;
                }
            }

            // A FAILED segment posts no event. DONE posts SegmentDoneEvent and IN_PROGRESS posts
            // SegmentUndoneEvent, each carrying this segment.
            AssessmentSegment.State state = calculateState();

            if (state == AssessmentSegment.State.DONE) {
                App.getBus().post(new SegmentDoneEvent(segment));
            } else if (state == AssessmentSegment.State.IN_PROGRESS) {
                App.getBus().post(new SegmentUndoneEvent(segment));
            }
        }
    }

    private final boolean editable;
    private final AssessmentSegment segment;
    /**
     * The adapter's own list, filled from segment.getTests() in the constructor. Its positions are
     * the adapter positions the holders use.
     */
    private final List<AssessmentTest> tests;

    private Context context;
    private LayoutInflater inflater;
    private DatabaseHelper dbHelper;
    private int bigItemWidth;
    private int smallItemWidth;
    private Resources resources;

    public AssessmentSegmentAdapter(Context context, AssessmentSegment segment, boolean editable) {
        this.context = context;
        this.segment = segment;
        this.editable = editable;
        this.tests = new ArrayList<>(segment.getTests());
        this.dbHelper = HelperFactory.getHelper();
        segment.getDescription().startsWith("Oraciones");
        resources = context.getResources();
        this.smallItemWidth = resources.getDimensionPixelSize(R.dimen.width_test_item_small);
        this.bigItemWidth = resources.getDimensionPixelSize(R.dimen.width_test_item_big);
        this.inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Scans the tests in order and counts consecutive WRONG answers that are not foreign; CORRECT
     * and IN_PROGRESS reset the count. FAILED takes precedence over DONE, and DONE needs no test
     * left IN_PROGRESS. With maxErrors 2, WRONG, WRONG gives FAILED, while WRONG, CORRECT, WRONG
     * gives DONE.
     */
    private AssessmentSegment.State calculateState() {
        int maxErrors = segment.getMaxErrorsInARow();

        boolean failedSegment = false;
        boolean doneSegment = true;
        // wrong answers in a row; a correct or pending test breaks the run
        int currErrors = 0;
        for (AssessmentTest test : tests) {
            switch (test.getState()) {
                case CORRECT:
                    currErrors = 0;
                    continue;
                case WRONG:
                    // A foreign wrong answer neither adds to the run nor breaks it: with maxErrors
                    // 2, WRONG, foreign WRONG, WRONG counts 1, 1, 2 and fails.
                    if (!test.isForeign())
                        currErrors += 1;
                    if (currErrors >= maxErrors)
                        failedSegment = true;
                    continue;
                case IN_PROGRESS:
                    doneSegment = false;
                    currErrors = 0;
                    continue;
                default:
                    continue;
            }
        }

        if (failedSegment)
            return AssessmentSegment.State.FAILED;

        if (doneSegment)
            return AssessmentSegment.State.DONE;

        return AssessmentSegment.State.IN_PROGRESS;
    }

    /**
     * viewType 1 would inflate the larger card layout, but getItemViewType returns 0 for every
     * position, so item_segment is used.
     */
    @Override
    public AssessmentSegmentAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                                  int viewType) {
        int layout = R.layout.item_segment;

        if (viewType == 0) {
            layout = R.layout.item_segment;
        }  else if (viewType == 1) {
            layout = R.layout.item_segment_big;
        }

        View listItem = inflater.inflate(layout, viewGroup, false);
        return new ViewHolder(listItem);
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Sets the card text, paints the card for the test's current state and picks its width,
     * without changing any state.
     */
    @Override
    public void onBindViewHolder(AssessmentSegmentAdapter.ViewHolder holder, int i) {
        Boolean focused = false;
        AssessmentTest test = tests.get(holder.getAdapterPosition());
        String content = test.getContent();
        String additional = test.getAdditional();

        SpannableString str;

        // Additional text goes on a second line at two-thirds size. For content "ab" and
        // additional "cd", the word "ab\ncd" has length 5 and the span covers characters 3 to 5,
        // only "cd".
        if (!StringUtils.isEmpty(additional)) {
            String word = content + "\n" + additional;

            str = new SpannableString(word);
            RelativeSizeSpan span = new RelativeSizeSpan(0.66f);
            str.setSpan(span, content.length() + 1, word.length(), 0);
        } else {
            str = new SpannableString(content);
        }

        holder.mLetter.setText(str);

        switch (test.getState()) {
            case IN_PROGRESS:
                holder.showInProgress();
                break;
            case CORRECT:
                holder.showCorrect();
                break;
            case WRONG:
                holder.showWrong();
                break;
        }

        holder.mLetter.setSelected(!focused);
        // Content longer than 8 characters, for example 9, gets the big item width; 8 or fewer get
        // the small one.
        int width = test.getContent().length() > 8 ? bigItemWidth : smallItemWidth;
        holder.mLetter.setWidth(width);
    }
}
