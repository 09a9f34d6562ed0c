/*
 * Robolectric tests of the home screen: the drawer swapping fragments, the continue and start
 * buttons, and the tutorial video. startApp, openScreen and shownFragment wrap the steps every
 * test repeats. Each of startApp and openScreen idles the main looper, so work posted during
 * startup or a drawer click has run before the test asserts. The continue test first runs a
 * TestActivity from create to destroy and only then starts MainActivity, because the assessment
 * that continue reopens is whatever that earlier activity left stored.
 */
package com.lordetra.estrellita;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.ui.activities.InstructionsActivity;
import com.lordetra.estrellita.ui.activities.MainActivity;
import com.lordetra.estrellita.ui.activities.NewAssessmentActivity;
import com.lordetra.estrellita.ui.activities.TestActivity;
import com.lordetra.estrellita.ui.activities.VideoActivity;
import com.lordetra.estrellita.ui.fragments.ClassRecordsFragment;
import com.lordetra.estrellita.ui.fragments.InstructionsFragment;
import com.lordetra.estrellita.ui.fragments.MainFragment;
import com.lordetra.estrellita.ui.fragments.find_student.FindStudentRecordFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestCase {

    /**
     * setup() runs create, start and resume. Idling afterwards runs what those callbacks posted to
     * the main thread, such as the first fragment transaction, so MainFragment is already in the
     * container when the tests check it.
     */
    private MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Gives null when the container holds no fragment.
     */
    private Fragment shownFragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The row position doubles as the item id, and no row view is passed. The tests use 0 for the
     * main screen, 1 for find student, 2 for class records and 3 for instructions. The looper is
     * idled so the fragment transaction the click starts is committed before the caller checks it.
     */
    private void openScreen(MainActivity activity, int position) {
        ListView drawer = activity.findViewById(R.id.drawer);
        drawer.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The screens are visited in a fixed order so the spinner can be checked both ways: class
     * records adds it to the toolbar, and going back to the main screen must take it away again
     * while keeping the navigation icon.
     */
    @Test
    public void drawerOpensEachScreenAndClassRecordsLeaveNoSpinner() throws Exception {
        MainActivity activity = startApp();
        assertTrue(shownFragment(activity) instanceof MainFragment);
        Toolbar toolbar = activity.getToolbar();

        openScreen(activity, 1);
        assertTrue(shownFragment(activity) instanceof FindStudentRecordFragment);
        openScreen(activity, 3);
        assertTrue(shownFragment(activity) instanceof InstructionsFragment);

        openScreen(activity, 2);
        assertTrue(shownFragment(activity) instanceof ClassRecordsFragment);
        // The spinner only appears once class records has loaded, so the test waits for its tag
        // rather than checking right after the click.
        waitFor(() -> toolbar.findViewWithTag("spinner") != null);

        openScreen(activity, 0);
        assertTrue(shownFragment(activity) instanceof MainFragment);
        assertNull(toolbar.findViewWithTag("spinner"));
        assertNotNull(toolbar.getNavigationIcon());
    }

    @Test
    public void continueWithoutAssessmentShowsToast() {
        // With nothing stored, continue only shows a toast. The null check confirms that no
        // activity was queued to start.
        MainActivity activity = startApp();
        click(activity.findViewById(R.id.continue_btn));
        assertEquals(activity.getString(R.string.no_assessment_in_progress), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void continueOpensTheAssessmentStoredWhenTheTestScreenWent() throws Exception {
        // A MID assessment is opened for a new student. Once its fragment is attached, the
        // activity goes through pause, stop and destroy, so whatever it stores as it closes is
        // what continue later reads back.
        Student student = addStudent("Ana");
        Intent intent = new Intent(App.getAppContext(), TestActivity.class)
                .putExtra("assessment_type", Assessment.AssessmentType.MID)
                .putExtra("student", student);
        ActivityController<TestActivity> test = Robolectric.buildActivity(TestActivity.class, intent).setup();
        waitFor(() -> test.get().getSupportFragmentManager().findFragmentById(R.id.container) != null);
        test.pause().stop().destroy();

        MainActivity activity = startApp();
        click(activity.findViewById(R.id.continue_btn));
        // The intent continue starts must name TestActivity and carry the same type and student,
        // which went through serialization.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Assessment.AssessmentType.MID, started.getSerializableExtra("assessment_type"));
        assertEquals("Ana", ((Student) started.getSerializableExtra("student")).getName());
    }

    @Test
    public void startShowsInstructionsUntilTheyAreLeft() {
        MainActivity activity = startApp();
        ShadowActivity shadow = shadowOf(activity);
        click(activity.findViewById(R.id.start_btn));
        // the instructions on top of the student list
        assertEquals(InstructionsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(NewAssessmentActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Finishing and pausing an InstructionsActivity is how this test leaves the instructions.
        // After that, a second start click queues only NewAssessmentActivity, and the final null
        // confirms nothing else was started.
        ActivityController<InstructionsActivity> instructions = Robolectric.buildActivity(InstructionsActivity.class).setup();
        instructions.get().finish();
        instructions.pause();

        click(activity.findViewById(R.id.start_btn));
        assertEquals(NewAssessmentActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void tutorialButtonPlaysItsVideoUntilTheEnd() {
        MainActivity activity = startApp();
        openScreen(activity, 3);
        // The button on the instructions screen (drawer row 3) starts VideoActivity with the raw
        // tutorial resource written as an android.resource URI string built from the package name
        // and the resource id.
        click(activity.findViewById(R.id.video_3));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.resource://com.lordetra.estrellita/" + R.raw.tutorial3, intent.getStringExtra("uri"));

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ShadowVideoView player = shadowOf((android.widget.VideoView) video.findViewById(R.id.video));
        assertEquals(intent.getStringExtra("uri"), player.getVideoURIString());
        // ShadowVideoView plays no media, so the completion listener is called directly with a
        // null player to stand in for the video ending; the activity must then be finishing.
        player.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }
}
