/*
 * Tests of the PDF table creators, run on students seeded in the database and checked on the
 * returned PdfPTable rather than on a written file. Each creator has loadResources called before
 * buildTable. withAssessments adds the requested assessments and refreshes the student so they are
 * visible to the creator.
 */
package com.lordetra.estrellita;

import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.db.HelperFactory;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.entities.assessment.AssessmentTest;
import com.lordetra.estrellita.pdf.AssessmentResultTableCreator;
import com.lordetra.estrellita.pdf.ResultsTableCreator;
import com.lordetra.estrellita.pdf.horizontal.ClassTableHorizontalCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class TablesTest extends AppTestCase {

    private static File dir() {
        return App.getAppContext().getFilesDir();
    }

    private static Student withAssessments(String name, Assessment.AssessmentType... types) throws Exception {
        Student student = addStudent(name);
        for (Assessment.AssessmentType type : types) {
            student.addNewAssessment(type);
        }
        // Without the refresh, the student's assessment collection might not list the assessments
        // just added.
        HelperFactory.getHelper().getStudentDAO().refresh(student);
        return student;
    }

    @Test
    public void resultColumnsFillMissingLevelsAndKeepAtMostFour() throws Exception {
        // With no assessments there are still 3 columns, one each for the entry, mid and exit
        // levels.
        ResultsTableCreator none = new ResultsTableCreator(App.getAppContext(), addStudent("Ana"), dir(), "t.pdf");
        none.loadResources();
        assertEquals(3, none.buildTable().getNumberOfColumns());

        Student many = withAssessments("Luis", Assessment.AssessmentType.MID, Assessment.AssessmentType.MID,
                Assessment.AssessmentType.MID, Assessment.AssessmentType.EXIT);
        ResultsTableCreator capped = new ResultsTableCreator(App.getAppContext(), many, dir(), "t.pdf");
        capped.loadResources();
        // Three MID assessments and one EXIT give four, which is also the cap the test expects.
        assertEquals(4, capped.buildTable().getNumberOfColumns());

        ResultsTableCreator twoEntries = new ResultsTableCreator(App.getAppContext(),
                withAssessments("Eva", Assessment.AssessmentType.ENTRY, Assessment.AssessmentType.ENTRY), dir(), "t.pdf");
        twoEntries.loadResources();
        // Each column cell holds a nested table whose first cell names the level. Two entries are
        // kept, and the missing Mid and Exit are added after them.
        PdfPCell[] columns = twoEntries.buildTable().getRow(0).getCells();
        String[] levels = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            levels[i] = columns[i].getTable().getRow(0).getCells()[0].getPhrase().getContent();
        }
        assertArrayEquals(new String[] {"Entry", "Entry", "Mid", "Exit"}, levels);
    }

    @Test
    public void horizontalTableHasAtMostTwoRowsPerStudentAndOneForNone() throws Exception {
        Student many = withAssessments("Ana", Assessment.AssessmentType.MID, Assessment.AssessmentType.MID,
                Assessment.AssessmentType.MID, Assessment.AssessmentType.ENTRY);
        ClassTableHorizontalCreator creator = new ClassTableHorizontalCreator(App.getAppContext(),
                Arrays.asList(many, addStudent("Luis")), dir(), "t.pdf", Assessment.AssessmentType.MID);
        creator.loadResources();
        // the names header, then two rows for Ana and one for Luis
        assertEquals(4, creator.buildTable().getRows().size());
    }

    @Test
    public void entryColumnStartsWithTheFirstWrongSonidosSegment() throws Exception {
        // A fresh ENTRY assessment is used without being stored. The third test of its second
        // segment is marked wrong, and the loaded test collection's order decides which test that
        // is. Row 0 is the level label, and row 2 must name segment "#2", where that first wrong
        // segment begins.
        Assessment entry = AssessmentUtils.getInstance().getAssessmentCopy(Assessment.AssessmentType.ENTRY);
        new ArrayList<>(entry.getSegments().get(1).getTests()).get(2).setState(AssessmentTest.State.WRONG);
        AssessmentResultTableCreator creator = new AssessmentResultTableCreator(App.getAppContext(), dir(), "t.pdf", entry, true);
        creator.loadResources();
        PdfPTable table = creator.buildTable();
        assertEquals("Entry", table.getRow(0).getCells()[0].getPhrase().getContent());
        assertEquals("#2", table.getRow(2).getCells()[0].getPhrase().getContent());
    }
}
