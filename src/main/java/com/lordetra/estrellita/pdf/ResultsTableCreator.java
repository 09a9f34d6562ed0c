/*
 * Builds one student's results row: one 64-point column per assessment, each holding the
 * single-column table from AssessmentResultTableCreator. loadResources reorders the student's
 * assessments as entry, mid, exit, substitutes a template copy for any missing type, and trims the
 * list to four.
 */
package com.lordetra.estrellita.pdf;

import android.content.Context;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPTable;
import com.lordetra.estrellita.AssessmentUtils;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.entities.assessment.Assessment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResultsTableCreator extends BaseTableCreator {

    final Student student;
    private List<Assessment> assessments;

    public ResultsTableCreator(Context context, Student student, File outputFile, String fileName) {
        super(context, outputFile, fileName, 0.9f, 0.9f);
        this.student = student;
    }

    private void copyAssessmentsOfType(List<Assessment> from, List<Assessment> to, Assessment.AssessmentType type) {
        for (Assessment a : from) {
            if (a.getType() == type) {
                to.add(a);
            }
        }
    }

	private void addAssessmentCells(PdfPTable table) {
		for (Assessment assessment : assessments) {
            AssessmentResultTableCreator assessmentResultTableCreator = new AssessmentResultTableCreator(
                    context, outputFile, fileName, assessment, true);
            assessmentResultTableCreator.loadResources();
            PdfPTable pdfPTable = assessmentResultTableCreator.buildTable();
			table.addCell(pdfPTable);
		}
	}

	/**
	 * Counts only ENTRY, MID and EXIT assessments, so the column count matches the list
	 * loadResources prepared; every column is 64 points.
	 */
	private float[] computeColumnWidths() {
		int nEntry = 0;
		int nMid = 0;
		int nExit = 0;
		for (Assessment a: assessments) {
			switch (a.getType()) {
			case ENTRY:
				nEntry++;
				break;
			case MID:
				nMid++;
				break;
			case EXIT:
				nExit++;
				break;
			}
		}
		float[] r = new float[nEntry + nMid + nExit];
		Arrays.fill(r, 64f);
		return r;
	}

	@Override
	public PdfPTable buildTable() throws DocumentException {
		float[] widths = computeColumnWidths();
		PdfPTable table = new PdfPTable(widths.length);
		styleTable(table);
        // Locking the width makes getTotalWidth report the sum of the columns, which the class
        // report and writePdf use for sizing.
        table.setLockedWidth(true);
        table.setTotalWidth(widths);

		addAssessmentCells(table);

		return table;
	}

	@Override
	public void loadResources() {
		super.loadResources();
		
		int nEntry = 0;
		int nMid = 0;
		int nExit = 0;
		// Works on a new list, so the reordering and trimming below leave the student's own list
		// unchanged.
		this.assessments = new ArrayList<>(student.getAssessments());
		for (Assessment a: assessments) {
			switch (a.getType()) {
			case ENTRY:
				nEntry++;
				break;
			case MID:
				nMid++;
				break;
			case EXIT:
				nExit++;
			}
		}
		
		// Fill assessment list with template assessments to produce a placeholder table
		List<Assessment> fixedAssessments = new ArrayList<>();
		// Each type with no real assessment gets a fresh template copy, so before trimming the
		// list holds at least one of each type in entry, mid, exit order.
		if (nEntry < 1) {
			fixedAssessments.add(0, AssessmentUtils.getInstance().getAssessmentCopy(
					Assessment.AssessmentType.ENTRY));
		} else {
			copyAssessmentsOfType(assessments, fixedAssessments, Assessment.AssessmentType.ENTRY);
		}
		if (nMid < 1) {
			fixedAssessments.add(AssessmentUtils.getInstance().getAssessmentCopy(
					Assessment.AssessmentType.MID));
		} else {
			copyAssessmentsOfType(assessments, fixedAssessments, Assessment.AssessmentType.MID);
		}
		if (nExit < 1) {
			fixedAssessments.add(AssessmentUtils.getInstance().getAssessmentCopy(
					Assessment.AssessmentType.EXIT));
		} else {
			copyAssessmentsOfType(assessments, fixedAssessments, Assessment.AssessmentType.EXIT);
		}
        assessments = fixedAssessments;

		// Removing index 1 keeps the first assessment and the last three; e.g. two entries, two
		// mids and one exit lose the second entry, leaving entry, mid, mid, exit.
		while (assessments.size() > 4) {
			assessments.remove(1);
		}
	}
}
