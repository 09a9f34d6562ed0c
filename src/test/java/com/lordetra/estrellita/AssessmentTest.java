/*
 * Drives the assessment screens through their views under Robolectric. Each test starts
 * NewAssessmentActivity or TestActivity with a stored student and waits on the main looper until
 * loading has filled the screen. It then clicks rows, cards and dialog buttons and checks the
 * started intent, the dialogs shown, and the test and assessment states read back from the
 * database. Lists are measured and laid out by hand so their rows exist as children before they
 * are clicked.
 */
package com.lordetra.estrellita;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.db.HelperFactory;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;
import com.lordetra.estrellita.entities.assessment.AssessmentTest.State;
import com.lordetra.estrellita.ui.activities.MainActivity;
import com.lordetra.estrellita.ui.activities.NewAssessmentActivity;
import com.lordetra.estrellita.ui.activities.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AssessmentTest extends AppTestCase {

    /**
     * A RecyclerView adds its row views only during layout. The 2000 pixel height leaves room for
     * the rows the tests reach by index.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    @Test
    public void studentRowAndLevelDialogStartTheChosenAssessment() throws Exception {
        addStudent("Ana");
        NewAssessmentActivity activity = Robolectric.buildActivity(NewAssessmentActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The student list fills in the background, so the test waits until the adapter holds the
        // one student before laying the list out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layout(list);
        click(list.getChildAt(0).findViewById(R.id.content));

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The level dialog offers three choices, and index 1 must start a mid assessment, as the
        // extra checked below shows.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        dialog.setSelectedIndex(1);
        click(dialog.getActionButton(DialogAction.POSITIVE));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Assessment.AssessmentType.MID, intent.getSerializableExtra("assessment_type"));
        assertEquals("Ana", ((Student) intent.getSerializableExtra("student")).getName());
    }

    /**
     * Starts TestActivity with the two extras it reads, and returns once the loaded assessment's
     * fragment is in the container.
     */
    private TestActivity openTest(Student student) throws Exception {
        Intent intent = new Intent(App.getAppContext(), TestActivity.class)
                .putExtra("assessment_type", Assessment.AssessmentType.ENTRY)
                .putExtra("student", student);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return activity;
    }

    /**
     * Finds the segment fragment that FragmentPagerAdapter tags "android:switcher:<pager
     * id>:<page>", lays out its card list, and returns the card view of one row.
     */
    private static View card(TestActivity activity, int page, int index) {
        Fragment assessment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        Fragment segment = assessment.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        RecyclerView cards = segment.getView().findViewById(R.id.recyclerView);
        layout(cards);
        return cards.getChildAt(index).findViewById(R.id.card);
    }

    /**
     * Reads a test's saved state from the database by its content column, so each check sees what
     * was stored and not only what the view shows.
     */
    private static State storedState(String content) throws Exception {
        return HelperFactory.getHelper().getAssessmentTestDAO().queryForEq("content", content).get(0).getState();
    }

    @Test
    public void tappingACardCyclesAndSavesItsTest() throws Exception {
        TestActivity activity = openTest(addStudent("Ana"));
        View first = card(activity, 0, 0);
        // Each tap moves the first card on, from in progress to correct, then to wrong, then back
        // to in progress, and each step is saved.
        click(first);
        assertEquals(State.CORRECT, storedState("m"));
        click(first);
        assertEquals(State.WRONG, storedState("m"));
        click(first);
        assertEquals(State.IN_PROGRESS, storedState("m"));
    }

    @Test
    public void threeWrongAnswersFailTheAssessmentAndUndoRevertsTheLast() throws Exception {
        TestActivity activity = openTest(addStudent("Ana"));
        // Two taps make a card wrong, so the first three cards of page 0 end up wrong and the
        // assessment fails.
        for (int i = 0; i < 3; i++) {
            click(card(activity, 0, i));
            click(card(activity, 0, i));
        }
        Assessment stored = HelperFactory.getHelper().getAssessmentDAO().queryForAll().get(0);
        assertEquals(Assessment.State.FAILED, stored.getState());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.assessment_failed), dialog.getTitleView().getText().toString());

        // The neutral button undoes the last answer: that test returns to in progress, and so does
        // the stored assessment.
        click(dialog.getActionButton(DialogAction.NEUTRAL));
        assertEquals(State.IN_PROGRESS, storedState("s"));
        assertEquals(Assessment.State.IN_PROGRESS,
                HelperFactory.getHelper().getAssessmentDAO().queryForAll().get(0).getState());

        // Making the third card wrong again fails the assessment once more, and the positive
        // button then opens MainActivity.
        click(card(activity, 0, 2));
        click(card(activity, 0, 2));
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagingStopsAtTheFirstUnfinishedSegmentAndPassingShowsADialog() throws Exception {
        TestActivity activity = openTest(addStudent("Ana"));
        ViewPager pager = activity.findViewById(R.id.pager);
        // Paging past an unanswered segment is refused: the pager stays on page 0 and a dialog
        // asks for all questions to be answered.
        pager.setCurrentItem(1);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.answer_all_questions_to_proceed),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        // both sonidos segments and the foreign letters, all correct
        for (int page = 0; page < 3; page++) {
            // Segment rows are read in table order, so the test count for page n is taken from row
            // n. One tap per card marks each test correct before the pager moves on.
            int count = HelperFactory.getHelper().getAssessmentSegmentDAO().queryForAll().get(page).getTests().size();
            for (int i = 0; i < count; i++) {
                click(card(activity, page, i));
            }
            pager.setCurrentItem(page + 1);
            assertEquals(page + 1, pager.getCurrentItem());
        }
        // After the first three pages, the latest dialog reports that Ana passed the grouped
        // sonidos segment, and the foreign segment is stored as done.
        MaterialDialog passed = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.segment_passed), passed.getTitleView().getText().toString());
        assertEquals("Ana has passed Sonidos iniciales.", passed.getContentView().getText().toString());
        AssessmentSegment foreign = HelperFactory.getHelper().getAssessmentSegmentDAO().queryForAll().get(2);
        assertEquals(AssessmentSegment.State.DONE, foreign.getState());
    }
}
