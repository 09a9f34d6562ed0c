/*
 * Robolectric tests of the student and class record screens: building their PDF tables, emailing
 * the results PDF, and saving it as a PDF or an Excel workbook through the document picker.
 * studentWithEntry seeds the database, pdfText and bottomOf read generated PDFs with iText, and
 * sheet and stateOf read exported workbooks with Apache POI. The UI helpers must run in order:
 * runMenuAction waits for the dialog a menu action opens, then emailedFile or saveAs answers that
 * latest dialog and reads the intents it led to. Several helpers are static so other tests in the
 * package can reuse them.
 */
package com.lordetra.estrellita;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;
import com.lordetra.estrellita.async.PdfGeneratorService;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.db.HelperFactory;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;
import com.lordetra.estrellita.ui.activities.MainActivity;
import com.lordetra.estrellita.ui.activities.StudentRecordActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordsTest extends AppTestCase {

    /** A student with an entry assessment whose first segment is done and second failed. */
    static Student studentWithEntry(String name) throws Exception {
        // The segment states are set on the in-memory objects, so each segment is written back
        // through its DAO. Without this loop the database would still hold the states
        // addNewAssessment created.
        Student student = addStudent(name);
        Assessment entry = student.addNewAssessment(Assessment.AssessmentType.ENTRY);
        entry.getSegments().get(0).setState(AssessmentSegment.State.DONE);
        entry.getSegments().get(1).setState(AssessmentSegment.State.FAILED);
        for (AssessmentSegment segment : entry.getSegments()) {
            HelperFactory.getHelper().getAssessmentSegmentDAO().update(segment);
        }
        // The refresh reloads the student's fields from the database, so the returned object
        // matches what the record screens will read.
        HelperFactory.getHelper().getStudentDAO().refresh(student);
        return student;
    }

    static String pdfText(File file) throws Exception {
        // Only page 1 is extracted, so text on any later page is not returned.
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        return text;
    }

    /** The bottom of the first text piece on page 1 that contains the given text. */
    static float bottomOf(File file, String text) throws Exception {
        PdfReader reader = new PdfReader(file.getAbsolutePath());
        // A one-element array lets the anonymous listener write a result. NaN means nothing
        // matched yet, and it is also what is returned when the text never appears. The match is
        // tested against one render chunk at a time, so text split across chunks is not found.
        float[] bottom = {Float.NaN};
        new PdfReaderContentParser(reader).processContent(1, new RenderListener() {
            @Override public void renderText(TextRenderInfo info) {
                if (Float.isNaN(bottom[0]) && info.getText().contains(text)) {
                    // This is the y of the line's descent, the lowest point of its letters. PDF y
                    // grows upward from the page bottom, so a larger value means higher on the
                    // page.
                    bottom[0] = info.getDescentLine().getStartPoint().get(Vector.I2);
                }
            }
            // These callbacks are part of RenderListener and are not needed here.
            @Override public void beginTextBlock() {}
            @Override public void endTextBlock() {}
            @Override public void renderImage(ImageRenderInfo info) {}
        });
        reader.close();
        return bottom[0];
    }

    /** Runs a toolbar menu action and waits for the dialog that its results PDF opens. */
    private static void runMenuAction(Toolbar toolbar, int id) throws Exception {
        // Menu items appear only after the screen's PDF is ready, so the action is not run before
        // then.
        waitFor(() -> toolbar.getMenu().findItem(id) != null);
        // The dialog shown before the action is kept so the wait below can tell a new dialog from
        // the old one. Progress dialogs are skipped, so the wait ends on the dialog that follows
        // the work.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        toolbar.getMenu().performIdentifierAction(id, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
    }

    private static File emailedFile(Activity activity, String subject) {
        // The positive button of the results dialog starts a chooser. The ACTION_SEND intent sits
        // inside it as EXTRA_INTENT and carries a content URI for the file. The URI's last segment
        // is taken as the file name under filesDir, for example "Record of Ana.pdf".
        click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        return new File(activity.getFilesDir(), uri.getLastPathSegment());
    }

    /** Answers the save dialog with the given button and the picker with a document. */
    private static byte[] saveAs(Activity activity, int button, String type) {
        // In these tests the positive button chooses PDF and the negative button chooses Excel.
        // The loop drops any other started-for-result intents until it reaches
        // ACTION_CREATE_DOCUMENT, whose MIME type must match.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        click(choice.getButton(button));
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        while (!Intent.ACTION_CREATE_DOCUMENT.equals(picker.getAction())) {
            picker = shadow.getNextStartedActivityForResult().intent;
        }
        assertEquals(type, picker.getType());
        // A made-up document URI is registered with the shadow content resolver so that whatever
        // the app writes to it goes into the byte stream. receiveResult then hands that URI back
        // as the picked document.
        Uri document = Uri.parse("content://documents/saved");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(document, saved);
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(document));
        return saved.toByteArray();
    }

    static Sheet sheet(byte[] xls, String name) throws Exception {
        // Gives null when the workbook has no sheet with that name.
        return new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheet(name);
    }

    /**
     * Column 0 holds the benchmark names. The first matching row's cell at the given column is
     * returned; the result is null if that cell is absent or no row matches.
     */
    static String stateOf(Sheet sheet, String benchmark, int column) {
        for (Row row : sheet) {
            if (row.getCell(0).getStringCellValue().equals(benchmark)) {
                return row.getCell(column) == null ? null : row.getCell(column).getStringCellValue();
            }
        }
        return null;
    }

    @Test
    public void studentRecordShowsEmailsAndSavesTheStudentsTables() throws Exception {
        Student student = studentWithEntry("Ana");
        Intent intent = new Intent(App.getAppContext(), StudentRecordActivity.class).putExtra("student", student);

        // left while its table is still being built (the database is held until then)
        SQLiteDatabase db = HelperFactory.getHelper().getWritableDatabase();
        db.beginTransaction();
        ActivityController<StudentRecordActivity> left = Robolectric.buildActivity(StudentRecordActivity.class, intent).setup();
        // The private pdfGenerator field of the fragment in the container is read by reflection so
        // a listener can be added to it.
        PdfGeneratorService service = ReflectionHelpers.getField(
                left.get().getSupportFragmentManager().findFragmentById(R.id.container), "pdfGenerator");
        boolean[] built = new boolean[1];
        service.addListener(new PdfGeneratorService.Listener() {
            @Override public void onTableReady(File file, Object token) {
                built[0] = true;
            }
            @Override public void onResultsReady(File file, Object token) {}
        });
        left.pause().stop().destroy();
        db.endTransaction();
        waitFor(() -> built[0]);

        StudentRecordActivity activity = Robolectric.buildActivity(StudentRecordActivity.class, intent).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        runMenuAction(toolbar, R.id.action_email);
        assertEquals("Record of Ana", toolbar.getTitle().toString());
        assertTrue(new File(activity.getFilesDir(), "_student.pdf").exists());
        File results = emailedFile(activity, "Record of Ana");
        assertEquals("Record of Ana.pdf", results.getName());
        String text = pdfText(results);
        assertTrue(text, text.contains("Student: Ana") && text.contains("Individual record") && text.contains("Benchmarks"));

        runMenuAction(toolbar, R.id.action_save);
        // The saved PDF must match the emailed file byte for byte.
        assertArrayEquals(Files.readAllBytes(results.toPath()),
                saveAs(activity, DialogInterface.BUTTON_POSITIVE, "application/pdf"));

        runMenuAction(toolbar, R.id.action_save);
        // The sheet is named after the student. Row 0 heads column 1 with the entry exam, column 1
        // holds each benchmark's state, and column 2 is empty because the student has only one
        // assessment.
        Sheet sheet = sheet(saveAs(activity, DialogInterface.BUTTON_NEGATIVE, "application/vnd.ms-excel"), "Ana");
        assertEquals("Entry Exam", sheet.getRow(0).getCell(1).getStringCellValue());
        assertEquals("DONE", stateOf(sheet, "Sonidos iniciales #1", 1));
        assertEquals("FAILED", stateOf(sheet, "Sonidos iniciales #2", 1));
        assertEquals(null, stateOf(sheet, "Sonidos iniciales #2", 2));
    }

    @Test
    public void classRecordBuildsEachTableAndExportsAllStudents() throws Exception {
        studentWithEntry("Ana");
        addStudent("Luis");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.widget.ListView drawer = activity.findViewById(R.id.drawer);
        // Row 2 of the drawer opens class records, which writes its table to _record.pdf in
        // filesDir.
        drawer.performItemClick(null, 2, 2);
        Toolbar toolbar = activity.getToolbar();
        File table = new File(activity.getFilesDir(), "_record.pdf");

        // The email item being present is used as the sign that the table is built.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_email) != null);
        String whole = pdfText(table);
        assertTrue(whole, whole.contains("Ana") && whole.contains("Luis") && whole.contains("Benchmarks"));

        Spinner spinner = (Spinner) toolbar.findViewWithTag("spinner");
        // The spinner offers four choices, and position 2 gives the MID table. The email item has
        // to disappear and then come back, so the test reads the rebuilt table and not the one
        // from before.
        assertEquals(4, spinner.getAdapter().getCount());
        spinner.setSelection(2);
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_email) == null);
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_email) != null);
        String mid = pdfText(table);
        assertTrue(mid, mid.contains("Ana") && mid.contains("Luis") && mid.contains("Segment Placement"));

        runMenuAction(toolbar, R.id.action_email);
        File results = emailedFile(activity, "Class record");
        String text = pdfText(results);
        assertTrue(text, text.contains("Benchmark: MID") && text.contains("Class record"));
        PdfReader tableReader = new PdfReader(table.getAbsolutePath());
        // the header ends above the table, which is drawn 5pt above the page's bottom edge
        assertTrue(bottomOf(results, "Benchmark: MID") > 5 + tableReader.getPageSize(1).getHeight());
        tableReader.close();

        runMenuAction(toolbar, R.id.action_save);
        byte[] xls = saveAs(activity, DialogInterface.BUTTON_NEGATIVE, "application/vnd.ms-excel");
        assertEquals("DONE", stateOf(sheet(xls, "Ana"), "Sonidos iniciales #1", 1));
        assertNotNull(sheet(xls, "Luis"));
        // Luis has no assessments, so his sheet has a single row.
        assertEquals(1, sheet(xls, "Luis").getPhysicalNumberOfRows());
    }

    @Test
    public void classRecordExcelThatCantBeMadeShowsToastAndOpensNoPicker() throws Exception {
        // A name containing a slash cannot be an Excel sheet name, so building the workbook fails.
        // The app must then show a toast and start no picker.
        addStudent("Luis/Paz");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.widget.ListView) activity.findViewById(R.id.drawer)).performItemClick(null, 2, 2);
        Toolbar toolbar = activity.getToolbar();

        runMenuAction(toolbar, R.id.action_save);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("Can't save file.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
