/*
 * Assembles a class-wide PDF table: a label column built from the ENTRY template's grouped
 * segments, then one column per student holding the name above that student's results table.
 * loadResources must run before buildTable to fill the segment list.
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

public class ClassTableCreator extends BaseTableCreator {

	private List<Student> students;
	private List<AssessmentSegment> entrySegments;

	public ClassTableCreator(Context context, List<Student> students, File outputFile, String fileName) {
		super(context, outputFile, fileName, 1f, 0.9f);
		this.students = students;
	}

	@Override
	public PdfPTable buildTable() throws DocumentException {
		PdfPTable table = new PdfPTable(1 + students.size());
		// widths[0] is the label column; each student's slot is filled in the loop from the width
		// of that student's results table.
		float[] widths = new float[1 + students.size()];
		widths[0] = 168f;

		styleTable(table);

		BenchmarkNamesTableCreator benchmarksTableCreator = new BenchmarkNamesTableCreator(context, outputFile, fileName,
				entrySegments, true);
		benchmarksTableCreator.loadResources();
		table.addCell(benchmarksTableCreator.buildTable());

		int i = 1;
		for (Student student : students) {

			ResultsTableCreator resultsTableCreator = new ResultsTableCreator(context, student, outputFile, fileName);
			resultsTableCreator.loadResources();

			PdfPTable resultsTable = resultsTableCreator.buildTable();
			styleTable(resultsTable);

			PdfPTable studentColumn = new PdfPTable(1);
			styleTable(studentColumn);
			studentColumn.addCell(createHeaderCell(student.getDisplayName()));
			studentColumn.addCell(resultsTable);

			// The student's column is added as a copy of the nested table; its width is the
			// results table's locked total, 64 points per assessment shown, e.g. 256 for four.
			table.addCell(new PdfPTable(studentColumn));
			widths[i++] = resultsTable.getTotalWidth();
		}

		// Widths are set only after the loop because each depends on a built results table;
		// locking them fixes the total width that writePdf uses for the page.
		table.setLockedWidth(true);
		table.setTotalWidth(widths);
		table.keepRowsTogether(0);

		return table;
	}

	@Override
	public void loadResources() {
		super.loadResources();

		entrySegments = new ArrayList<>();
		Assessment entry = AssessmentUtils.getInstance().getAssessmentCopy(Assessment.AssessmentType.ENTRY);
		for (AssessmentSegment entrySegment : entry.getSegmentsWithGroupedSonidos()) {
			entrySegments.add(entrySegment);
		}
	}
}
