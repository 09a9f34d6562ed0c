/*
 * Builds a two-column table for one student, with the entry-assessment segment names table on the
 * left and that student's results table on the right. loadResources must run before buildTable,
 * because it fills entrySegments from a copy of the entry assessment, and the names table is built
 * from that list. The left column has a fixed width. The right column takes the width of the
 * finished results table, so both widths are only set after both inner tables are built.
 */
package com.lordetra.estrellita.pdf;

import android.content.Context;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPTable;
import com.lordetra.estrellita.AssessmentUtils;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Composite table creator, puts together the segment and results tables.
 */
public class StudentTableCreator extends BaseTableCreator {

    private Student student;
    /**
     * Null until loadResources runs. It is then passed unchanged to the names table creator, which
     * reads its segment list from here.
     */
    private List<AssessmentSegment> entrySegments;

    public StudentTableCreator(Context context, Student student, File root, String name) {
        super(context, root, name, 1,1);
        this.student = student;
    }

    @Override
    public PdfPTable buildTable() throws DocumentException {
        PdfPTable table = new PdfPTable(2); // 2 columns

        float[] columnWidths = new float[2];

        // Only the left width is known up front; the right one is filled in after the results
        // table exists.
        columnWidths[0] = 168.0f;

        styleTable(table);

        BenchmarkNamesTableCreator namesTableCreator = new BenchmarkNamesTableCreator(context, outputFile, fileName, entrySegments, false);
        namesTableCreator.loadResources();
        table.addCell(namesTableCreator.buildTable());

        ResultsTableCreator resultsTableCreator = new ResultsTableCreator(context, student, outputFile, fileName);
        resultsTableCreator.loadResources();
        PdfPTable resultsTable = resultsTableCreator.buildTable();
        styleTable(resultsTable);

        // The results table goes through a styled one-cell wrapper and then a copy of that wrapper
        // before it becomes the second cell of the outer table.
        PdfPTable paddingTable = new PdfPTable(1);
        styleTable(paddingTable);
        paddingTable.addCell(resultsTable);

        PdfPTable indentTable = new PdfPTable(paddingTable);

        table.addCell(indentTable);

        columnWidths[1] = resultsTable.getTotalWidth();
        // Locking the width makes the table use the absolute point widths in columnWidths instead
        // of relative ones.
        table.setLockedWidth(true);
        table.setTotalWidth(columnWidths);

        return table;
    }

    @Override
    public void loadResources() {
        super.loadResources();

        Assessment entryAssessment = AssessmentUtils.getInstance().getAssessmentCopy(Assessment.AssessmentType.ENTRY);
        entrySegments = new ArrayList<>();
        for (AssessmentSegment segment : entryAssessment.getSegmentsWithGroupedSonidos()) {
            entrySegments.add(segment);
        }
    }
}
