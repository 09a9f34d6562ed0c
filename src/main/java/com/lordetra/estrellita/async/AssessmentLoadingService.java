/*
 * Finds or creates the assessment a student should take, off the UI thread, and reports it to
 * registered listeners on the UI thread. loadAssessment queues the work on the background poster;
 * loadAssessmentInBackground reads all of the student's assessments of the requested type and
 * hands them to chooseAssessment, which may save a new one. Either the chosen assessment or the
 * SQLException is then posted back and delivered to every listener in the set.
 */
package com.lordetra.estrellita.async;

import com.lordetra.estrellita.AssessmentUtils;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.db.HelperFactory;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.techyourchance.threadposter.BackgroundThreadPoster;
import com.techyourchance.threadposter.UiThreadPoster;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AssessmentLoadingService {

    /**
     * A concurrent set, so listeners can be added or removed from any thread and while a
     * notification loop is iterating; adding the same listener twice keeps one entry.
     */
    private final Set<Listener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<Listener, Boolean>());

    private final BackgroundThreadPoster backgroundThreadPoster;
    private final UiThreadPoster uiThreadPoster;

    public AssessmentLoadingService (BackgroundThreadPoster backgroundThreadPoster,
                                     UiThreadPoster uiThreadPoster) {
        this.backgroundThreadPoster = backgroundThreadPoster;
        this.uiThreadPoster = uiThreadPoster;
    }

    private Assessment chooseAssessment (Student student, Assessment.AssessmentType assessmentType,
                                         List<Assessment> assessments) throws SQLException {
        Assessment assessment = null;
        // MID never reuses a finished assessment: it resumes the first IN_PROGRESS one or starts a
        // new one. Other types prefer the first finished one, then the first in progress, then a
        // new one; for example, a list holding an in-progress A followed by a finished B yields B
        // for EXIT but A for MID.
        if (assessmentType == Assessment.AssessmentType.MID) {
            assessment = findInProgressAssessment(assessments);
            if (assessment == null) {
                assessment = createAndSaveAssessment(student, assessmentType);
            }
        } else {
            assessment = findUsableAssessment(assessments);
            if (assessment == null) {
                assessment = findInProgressAssessment(assessments);
                if (assessment == null) {
                    assessment = createAndSaveAssessment(student, assessmentType);
                }
            }
        }
        return assessment;
    }

    private Assessment createAndSaveAssessment (Student student, Assessment.AssessmentType assessmentType) throws SQLException {
        // The new assessment is attached to the student and the student row is updated; an
        // SQLException here reaches onError just like a failed query.
        Assessment newAssessment = student.addNewAssessment(assessmentType);
        HelperFactory.getHelper().getStudentDAO().update(student);
        return newAssessment;
    }

    private Assessment findUsableAssessment (List<Assessment> assessments) {
        for (Assessment anAssessment : assessments) {
            if (AssessmentUtils.isFinished(anAssessment)) {
                return anAssessment;
            }
        }
        return null;
    }

    private Assessment findInProgressAssessment (List<Assessment> assessments) {
        for (Assessment anAssessment : assessments) {
            if (anAssessment.getState() == Assessment.State.IN_PROGRESS) {
                return anAssessment;
            }
        }
        return null;
    }

    private void loadAssessmentInBackground (Student student, Assessment.AssessmentType assessmentType) {
        try {
            Assessment assessment = chooseAssessment(student, assessmentType,
                HelperFactory.getHelper().getAssessmentDAO().getAllAssessmentsOfTypeForStudent(student, assessmentType));
            uiThreadPoster.post(() -> notifyAssessmentLoaded(assessment));
        } catch (SQLException e) {
            uiThreadPoster.post(() -> notifyError(e));
        }
    }

    private void notifyError (Throwable t) {
        for (Listener listener: listeners) {
            listener.onError(t);
        }
    }

    private void notifyAssessmentLoaded (Assessment assessment) {
        for (Listener listener: listeners) {
            listener.onAssessmentLoaded(assessment);
        }
    }

    public void loadAssessment (Student student, Assessment.AssessmentType assessmentType) {
        // Returns at once; if no listener is registered when the result is posted, the result is
        // dropped.
        backgroundThreadPoster.post(() -> loadAssessmentInBackground(student, assessmentType));
    }

    public void addListener (Listener listener) {
        listeners.add(listener);
    }

    public void removeListener (Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {
        void onAssessmentLoaded (Assessment assessment);

        void onError (Throwable t);
    }
}
