/*
 * Produces PDF reports off the UI thread and hands the resulting files to listeners on the UI
 * thread. Each public create method posts a private generate method to the background poster; that
 * method runs one of the PDF creator classes to write into the app's files directory, then posts a
 * notification back to the UI poster. Class and student tables are announced through onTableReady
 * and results documents through onResultsReady.
 */
package com.lordetra.estrellita.async;

import android.content.Context;

import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.pdf.ClassTableCreator;
import com.lordetra.estrellita.pdf.StudentTableCreator;
import com.lordetra.estrellita.pdf.big.ResultsDocumentCreator;
import com.lordetra.estrellita.pdf.horizontal.ClassTableHorizontalCreator;
import com.techyourchance.threadposter.BackgroundThreadPoster;
import com.techyourchance.threadposter.UiThreadPoster;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PdfGeneratorService {

    /**
     * Concurrent set, so listeners can register or leave from any thread, even during a
     * notification loop.
     */
    private final Set<Listener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final BackgroundThreadPoster backgroundThreadPoster;
    private final UiThreadPoster uiThreadPoster;
    private final Context context;

    public PdfGeneratorService (BackgroundThreadPoster backgroundThreadPoster,
                                UiThreadPoster uiThreadPoster, Context context) {
        this.backgroundThreadPoster = backgroundThreadPoster;
        this.uiThreadPoster = uiThreadPoster;
        this.context = context;
    }

    private void generateResultsPdf (Object callbackToken, File table, String assessment,
                                     String assessmentType, String studentName,
                                     Assessment.AssessmentType type) {
        // The document is stamped with the time the background task runs, not the time
        // createResultsPdf was called.
        ResultsDocumentCreator creator = new ResultsDocumentCreator(context, table,
            context.getFilesDir().getAbsolutePath(),
            assessment, new Date(System.currentTimeMillis()), assessmentType,
            studentName, type);
        File file = creator.generatePdf();
        // Exceptions thrown by the creator are not caught here, so a failed document produces no
        // callback.
        uiThreadPoster.post(() -> notifyResultsReady(file, callbackToken));
    }

    private void generateClassTablePdf (Object callbackToken, List<Student> studentList) {
        ClassTableCreator creator = new ClassTableCreator(context, studentList,
            context.getFilesDir(), "_record.pdf");
        File table = creator.createPdf();
        uiThreadPoster.post(() -> notifyTableReady(table, callbackToken));
    }

    private void generateHorizontalClassTablePdf (Object callbackToken, List<Student> studentList,
                                                  Assessment.AssessmentType type) {
        // Same flow as the plain class table, with the assessment type passed through to the
        // horizontal layout.
        ClassTableHorizontalCreator creator = new ClassTableHorizontalCreator(context, studentList,
            context.getFilesDir(), "_record.pdf", type);
        File table = creator.createPdf();
        uiThreadPoster.post(() -> notifyTableReady(table, callbackToken));
    }

    private void generateStudentTablePdf (Object callbackToken, Student student) {
        StudentTableCreator creator = new StudentTableCreator(context, student, context.getFilesDir(),
                "_student.pdf");
        File table = creator.createPdf();
        uiThreadPoster.post(() -> notifyTableReady(table, callbackToken));
    }

    /**
     * Every listener gets every table, so the token, passed back unchanged from the create call,
     * is how a listener tells its own request from others.
     */
    private void notifyTableReady (File table, Object callbackToken) {
        for (Listener listener : listeners) {
            listener.onTableReady(table, callbackToken);
        }
    }

    private void notifyResultsReady (File results, Object callbackToken) {
        for (Listener listener: listeners) {
            listener.onResultsReady(results, callbackToken);
        }
    }

    /**
     * Takes an existing table file, such as one delivered earlier through onTableReady, and passes
     * it to the results document creator.
     */
    public void createResultsPdf (Object callbackToken, File table, String assessment,
                                  String assessmentType, String studentName,
                                  Assessment.AssessmentType type) {
        backgroundThreadPoster.post(() -> generateResultsPdf(callbackToken, table,
            assessment, assessmentType, studentName, type));
    }

    /**
     * The list reference is read later on the background thread, so changes made to it before the
     * task runs end up in the PDF.
     */
    public void createClassTablePdf (Object callbackToken, List<Student> students) {
        backgroundThreadPoster.post(() -> generateClassTablePdf(callbackToken, students));
    }

    public void createHorizontalClassTablePdf (Object callbackToken, List<Student> students,
                                               Assessment.AssessmentType type) {
        backgroundThreadPoster.post(() -> generateHorizontalClassTablePdf(callbackToken, students, type));
    }

    public void createStudentTablePdf (Object callbackToken, Student student) {
        backgroundThreadPoster.post(() -> generateStudentTablePdf(callbackToken, student));
    }

    public void addListener (Listener listener) {
        listeners.add(listener);
    }

    public void removeListener (Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Both callbacks run on the UI thread, via the UI poster.
     */
    public interface Listener {

        void onTableReady(File table, Object callbackToken);

        void onResultsReady(File results, Object callbackToken);
    }
}
