/*
 * Builds the header row of the class table: a rotated "Student name" header cell, a "Segment
 * Placement" cell, and one rotated cell per segment description. The table has segments.size() + 2
 * columns, a 168pt first column and 48pt for each of the others, matching the widths used by
 * ResultsTableHorizontalCreator so that the header and the result rows line up.
 */
package com.lordetra.estrellita.pdf.horizontal;

import android.content.Context;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPTable;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;
import com.lordetra.estrellita.pdf.BaseTableCreator;

import java.io.File;
import java.util.List;

public class BenchmarkNamesHorizontalTableCreator extends BaseTableCreator {

    private List<AssessmentSegment> segments;

    public BenchmarkNamesHorizontalTableCreator(Context context, File root, String name, List<AssessmentSegment> segments) {
        super(context, root, name, 1, 1);

        this.segments = segments;
    }

    private float[] createColumnWidths() {
        // For example, 5 segments give 7 widths, 168 followed by six of 48, for a total of 456pt.
        float[] columnWidths = new float[segments.size() + 2];

        columnWidths[0] = 168.0f;
        for(int i = 1; i < segments.size() + 2; i++) {
            columnWidths[i] = 48;
        }
        return columnWidths;
    }

    @Override
    public PdfPTable buildTable() throws DocumentException {
        PdfPTable table = new PdfPTable(segments.size() + 2); // student name and placement columns

        styleTable(table);
        table.setTotalWidth(createColumnWidths());

        table.addCell(createRotatedHeaderCell("Student name", false));
        table.addCell(createRotatedCell("Segment Placement"));
        for(AssessmentSegment segment : segments) {
            table.addCell(createRotatedCell(segment.getDescription()));
        }

        return table;
    }
}
