/*
 * Tests the assessment model and its loading, each on AppTestCase's fresh app and database. The
 * model tests take entry templates from AssessmentUtils, set segment and test states by hand, and
 * check the derived assessment state, the error counts and the grouping of the two sonidos
 * segments. The loading tests call AssessmentLoadingService and drive the main looper until a
 * result arrives. The last test writes a version 1 students table by hand and checks that students
 * read through the helper gain a display name.
 */
package com.lordetra.estrellita;

import android.database.sqlite.SQLiteDatabase;

import com.lordetra.estrellita.async.AssessmentLoadingService;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.db.HelperFactory;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;
import com.lordetra.estrellita.entities.assessment.AssessmentTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class AssessmentRulesTest extends AppTestCase {

    private static Assessment entryTemplate() {
        return AssessmentUtils.getInstance().getAssessmentCopy(Assessment.AssessmentType.ENTRY);
    }

    private static void answerAll(AssessmentSegment segment, AssessmentTest.State state) {
        for (AssessmentTest test : segment.getTests()) {
            test.setState(state);
        }
    }

    /**
     * getTests is copied into a list so a test can be picked by position. For example, test(a, 3,
     * 2) is the third test of the fourth segment.
     */
    private static AssessmentTest test(Assessment assessment, int segment, int test) {
        return new ArrayList<>(assessment.getSegments().get(segment).getTests()).get(test);
    }

    @Test
    public void templatesFollowTheTypeOrderAndStartWithGroupedSonidos() {
        // Each of the three types is checked in turn. The template's description must begin with
        // the type's name, in any letter case.
        for (Assessment.AssessmentType type : new Assessment.AssessmentType[] {Assessment.AssessmentType.ENTRY,
                Assessment.AssessmentType.MID, Assessment.AssessmentType.EXIT}) {
            Assessment assessment = AssessmentUtils.getInstance().getAssessmentCopy(type);
            assertEquals(type, assessment.getType());
            assertTrue(assessment.getDescription().toUpperCase().startsWith(type.name()));
            List<AssessmentSegment> segments = assessment.getSegments();
            assertTrue(segments.get(0).isSonidos() && segments.get(1).isSonidos() && segments.get(2).isForeign());
        }
    }

    @Test
    public void assessmentStateFollowsSegmentsAndErrorLimits() {
        Assessment assessment = entryTemplate();
        // A segment with no tests counts zero wrong answers in a row, and so does segment 3 of a
        // new template.
        AssessmentSegment empty = new AssessmentSegment();
        empty.setTests(new ArrayList<>());
        assertEquals(0, empty.getWrongAnswersInARow());
        assertEquals(0, assessment.getSegments().get(3).getWrongAnswersInARow());
        // Every non-foreign segment is marked done while the foreign one stays in progress, to
        // show that an unfinished foreign segment still lets the assessment be done.
        for (AssessmentSegment segment : assessment.getSegments()) {
            segment.setState(segment.isForeign() ? AssessmentSegment.State.IN_PROGRESS : AssessmentSegment.State.DONE);
        }
        assessment.updateState();
        assertEquals("a foreign segment counts as passed", Assessment.State.DONE, assessment.getState());

        // Marks every test of segment 2, the foreign one, as wrong, yet the assessment must stay
        // done.
        answerAll(assessment.getSegments().get(2), AssessmentTest.State.WRONG);
        assessment.updateState();
        assertEquals("foreign answers never count as wrong", Assessment.State.DONE, assessment.getState());

        // Spreads getMaxErrors wrong answers over segment 3 onward, five per segment: i / 5 picks
        // the segment and i % 5 the test. With a limit of 7, i = 6 lands on segment 4, test 1.
        for (int i = 0; i < assessment.getMaxErrors(); i++) {
            test(assessment, 3 + i / 5, i % 5).setState(AssessmentTest.State.WRONG);
        }
        assessment.updateState();
        assertEquals(Assessment.State.FAILED, assessment.getState());
        // All the errors lie outside the sonidos segments, so the sonidos count stays zero while
        // the total equals the limit.
        assertEquals(assessment.getMaxErrors(), assessment.getWrongAnswersNumber());
        assertEquals(0, assessment.getWrongSonidosAnswersNumber());

        // A second template shows that one failed segment alone fails the assessment and is
        // reported as the first failed segment.
        Assessment failedSegment = entryTemplate();
        failedSegment.getSegments().get(4).setState(AssessmentSegment.State.FAILED);
        failedSegment.updateState();
        assertEquals(Assessment.State.FAILED, failedSegment.getState());
        assertEquals(failedSegment.getSegments().get(4), failedSegment.getFirstFailedSegment(failedSegment.getSegments()));
    }

    @Test
    public void sonidosSegmentsAreGroupedIntoOne() {
        Assessment assessment = entryTemplate();
        List<AssessmentSegment> grouped = assessment.getSegmentsWithGroupedSonidos();
        // Grouping merges the two sonidos segments into one and leaves the foreign segment out, so
        // the grouped list is two entries shorter. The check on entry 1 confirms it is not
        // foreign.
        assertEquals(assessment.getSegments().size() - 2, grouped.size());
        AssessmentSegment sonidos = grouped.get(0);
        assertEquals("Sonidos iniciales", sonidos.getDescription());
        // The grouped segment holds the tests of both sonidos segments, so its test count is their
        // sum.
        assertEquals(assessment.getSegments().get(0).getTests().size() + assessment.getSegments().get(1).getTests().size(),
                sonidos.getTests().size());
        assertFalse(grouped.get(1).isForeign());
        // With no answers yet, the grouped segment is in progress and the current grouped index is
        // 0.
        assertEquals(AssessmentSegment.State.IN_PROGRESS, sonidos.getState());
        assertEquals(0, assessment.getCurrentSegmentIndexWithGroupedSonidos());

        assessment.getSegments().get(0).setState(AssessmentSegment.State.DONE);
        assessment.getSegments().get(1).setState(AssessmentSegment.State.DONE);
        assertEquals(AssessmentSegment.State.DONE, assessment.getSegmentsWithGroupedSonidos().get(0).getState());
        // With both sonidos segments done, the ungrouped current index moves on to 2, the foreign
        // segment.
        assertEquals(2, assessment.getCurrentSegmentIndex());

        // errors spread over both sonidos segments reach the sonidos limit together
        test(assessment, 0, 0).setState(AssessmentTest.State.WRONG);
        test(assessment, 1, 0).setState(AssessmentTest.State.WRONG);
        test(assessment, 1, 3).setState(AssessmentTest.State.WRONG);
        // The grouped list is built again here, so its state reflects the three wrong answers set
        // just above.
        assertEquals(AssessmentSegment.State.FAILED, assessment.getSegmentsWithGroupedSonidos().get(0).getState());
        assertTrue(assessment.hasReachedMaxError(true, Assessment.AssessmentType.ENTRY));

        assessment.setState(Assessment.State.FAILED);
        assertEquals(assessment.getSegments().get(0), assessment.getPlacementSegment());
        assertEquals(assessment.getSegments().get(0), assessment.getSonidosSegmentPlacement());
    }

    /**
     * Runs one load through the service the way TestActivity does. The listener writes the result
     * into a one-element array and turns an error into a test failure, and waitFor drives the main
     * looper until the result has been posted.
     */
    private Assessment load(Student student, Assessment.AssessmentType type) throws Exception {
        App app = (App) App.getAppContext();
        AssessmentLoadingService service = new AssessmentLoadingService(app.backgroundThreadPoster, app.uiThreadPoster);
        Assessment[] loaded = new Assessment[1];
        service.addListener(new AssessmentLoadingService.Listener() {
            @Override
            public void onAssessmentLoaded(Assessment assessment) {
                loaded[0] = assessment;
            }

            @Override
            public void onError(Throwable t) {
                throw new AssertionError(t);
            }
        });
        service.loadAssessment(student, type);
        waitFor(() -> loaded[0] != null);
        return loaded[0];
    }

    private static void setState(Assessment assessment, Assessment.State state) throws Exception {
        assessment.setState(state);
        HelperFactory.getHelper().getAssessmentDAO().update(assessment);
    }

    @Test
    public void loadingPicksAFinishedOrInProgressAssessmentOrCreatesOne() throws Exception {
        // Ana starts with no assessments, so the first entry load creates one in progress, and a
        // second load returns the same one by id.
        Student student = addStudent("Ana");
        Assessment created = load(student, Assessment.AssessmentType.ENTRY);
        assertEquals(Assessment.State.IN_PROGRESS, created.getState());
        assertEquals(created.getId(), load(student, Assessment.AssessmentType.ENTRY).getId());
        AssessmentSegment first = created.getSegments().get(0);
        // The DAOs find as many stored segments, and as many tests for the first segment, as the
        // loaded assessment holds.
        assertEquals(created.getSegments().size(),
                HelperFactory.getHelper().getAssessmentSegmentDAO().getAllSegmentsForAssessment(created).size());
        assertEquals(first.getTests().size(), HelperFactory.getHelper().getAssessmentTestDAO().getAllTestsForSegment(first).size());

        // A second entry assessment marked done is picked over the one still in progress.
        Assessment second = student.addNewAssessment(Assessment.AssessmentType.ENTRY);
        setState(second, Assessment.State.DONE);
        assertEquals("Entry prefers the finished one", second.getId(), load(student, Assessment.AssessmentType.ENTRY).getId());

        Assessment mid = load(student, Assessment.AssessmentType.MID);
        assertEquals(Assessment.AssessmentType.MID, mid.getType());
        // A failed mid assessment is not reused, and the next mid load creates a new one in
        // progress.
        setState(mid, Assessment.State.FAILED);
        Assessment newMid = load(student, Assessment.AssessmentType.MID);
        assertNotEquals("Mid takes only one in progress", mid.getId(), newMid.getId());
        assertEquals(Assessment.State.IN_PROGRESS, newMid.getState());
        // Four rows in all: the first entry, the done entry, the failed mid and the new mid.
        assertEquals(4, HelperFactory.getHelper().getAssessmentDAO().countOf());
    }

    @Test
    public void versionOneDatabaseGainsTheDisplayName() throws Exception {
        // Writes a version 1 database at the helper's file path: a students table with only a name
        // key, holding one row. The query through the helper below must then find a display name
        // for that row.
        File path = App.getAppContext().getDatabasePath("estrellita.db");
        path.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE students (name VARCHAR PRIMARY KEY)");
        old.execSQL("INSERT INTO students (name) VALUES ('Ana')");
        old.setVersion(1);
        old.close();

        // The old row's display name equals its name. setName then changes the display name, and
        // the update is seen when the row is queried again.
        Student ana = HelperFactory.getHelper().getStudentDAO().queryForAll().get(0);
        assertEquals("Ana", ana.getDisplayName());
        ana.setName("Ana Maria");
        HelperFactory.getHelper().getStudentDAO().update(ana);
        assertEquals("Ana Maria", HelperFactory.getHelper().getStudentDAO().queryForAll().get(0).getDisplayName());
    }
}
