/*
 * Builds the class report as a one-column table. Its first cell is the segment-name header,
 * followed by one results row for each assessment of each student. loadResources must run before
 * buildTable to fill entrySegments, which the header uses. Each student gets rows for up to their
 * last two assessments of assessmentType. A student with none gets a single row built from a blank
 * copy of that assessment type. rowIterator counts rows across all students, so row shading
 * continues through the whole table instead of restarting for each student.
 */
package com.lordetra.estrellita.pdf.horizontal;

import android.content.Context;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPTable;
import com.lordetra.estrellita.AssessmentUtils;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;
import com.lordetra.estrellita.pdf.BaseTableCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Root pdf table, based on the entry assessment segments.
 */
public class ClassTableHorizontalCreator extends BaseTableCreator {

    private List<Student> students;
    /**
     * Filled by loadResources from a copy of the ENTRY assessment, whatever assessmentType is.
     */
    private List<AssessmentSegment> entrySegments;
    private Assessment.AssessmentType assessmentType;

    public ClassTableHorizontalCreator(Context context, List<Student> students, File root, String name, Assessment.AssessmentType assessmentType) {
        super(context, root, name, 1, 1);

        this.students = students;
        this.assessmentType = assessmentType;
    }

    @Override
    public PdfPTable buildTable() throws DocumentException {
        PdfPTable table = new PdfPTable(1);
        styleTable(table);

        // the header bar
        BenchmarkNamesHorizontalTableCreator namesTableCreator =
                new BenchmarkNamesHorizontalTableCreator(context, outputFile, fileName, entrySegments);
        namesTableCreator.loadResources();
        PdfPTable namesTable = namesTableCreator.buildTable();
        table.addCell(namesTable);

        int rowIterator = 0;
        for(Student student : students) {
            // The add call below writes into the returned list, so that list must be mutable.
            List<Assessment> studentAssessments = student.getLastNAssessmentsOfType(2, assessmentType);
            if (studentAssessments.isEmpty()) {
                // A blank copy keeps a student without any assessment of this type in the report
                // as one row.
                studentAssessments.add(AssessmentUtils.getInstance().getAssessmentCopy(assessmentType));
            }

            for (Assessment studentAssessment : studentAssessments) {
                // Null entries are also replaced by a blank copy, so every row has an assessment
                // to render.
                if (studentAssessment == null) {
                    studentAssessment = AssessmentUtils.getInstance().getAssessmentCopy(assessmentType);
                }

                ResultsTableHorizontalCreator resultsTableCreator = new ResultsTableHorizontalCreator(context, student, outputFile, fileName, studentAssessment, rowIterator);
                resultsTableCreator.loadResources();
                PdfPTable resultsTable = resultsTableCreator.buildTable();
                table.addCell(resultsTable);
                // For example, student A with two assessments and student B with none give rows 0
                // and 1 for A and row 2 for B.
                rowIterator++;
            }
        }

        table.setLockedWidth(true);
        // The outer width is locked to the header's total width, for example 456pt for 5 segments.
        table.setTotalWidth(namesTable.getTotalWidth());
        table.keepRowsTogether(0);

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
