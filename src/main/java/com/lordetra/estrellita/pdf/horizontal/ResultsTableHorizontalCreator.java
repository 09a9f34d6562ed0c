/*
 * Builds one class-table row for one assessment of a student: a name cell, a placement cell and
 * one cell per segment state. The index passed in selects the shade for every cell in the row.
 * loadResources must run before buildTable to read placementSegment and started from the
 * assessment. Until it does, the placement shows "NA" and no segment cell is marked as the
 * starting one.
 */
package com.lordetra.estrellita.pdf.horizontal;

import android.content.Context;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.lordetra.estrellita.beans.Student;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;
import com.lordetra.estrellita.pdf.BaseTableCreator;

import java.io.File;
import java.util.List;

public class ResultsTableHorizontalCreator extends BaseTableCreator {

    final Student student;
    final Assessment assessment;
    /**
     * Read from the assessment in the constructor, so a null assessment fails there.
     */
    private final List<AssessmentSegment> segments;
    private AssessmentSegment placementSegment;
    private boolean started;
    /**
     * Row position within the whole class table, used to pick this row's shade.
     */
    private int index;

    public ResultsTableHorizontalCreator(Context context, Student student, File root, String name, Assessment assessment, int index) {
        super(context, root, name, 0.9f, 1);
        this.student = student;
        this.assessment = assessment;
        this.index = index;
        this.segments = this.assessment.getSegmentsWithGroupedSonidos();
    }

    private float[] createColumnWidths() {
        // Same widths as the header table built by BenchmarkNamesHorizontalTableCreator, so the
        // columns line up.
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
        table.setLockedWidth(true);
        table.setTotalWidth(createColumnWidths());

        table.addCell(createResultCell(index, student.getDisplayName()));

        // the segment placement column
        // ------------------------------
        String segNum = "NA";
        // The placement shows a value only for a sonidos placement segment. The value is the
        // second capture group of SONIDOS_INICIALES_REGEXP applied to its description; any other
        // case keeps "NA".
        if(placementSegment != null && placementSegment.isSonidos())
            segNum = placementSegment.getDescription().replaceAll(Assessment.SONIDOS_INICIALES_REGEXP, "$2");
        // The placement cell is highlighted only when a value replaced "NA".
        table.addCell(createShadedCell(index, segNum, !segNum.equals("NA")));

        // other segment columns
        int segNumIter = 0;
        for(AssessmentSegment segment : segments) {
            PdfPCell cell;
            // The first segment is marked as the starting one when the assessment has started and
            // the placement is a sonidos segment that is not FAILED; its id is not compared.
            if(segNumIter == 0) { // first one is special
                AssessmentSegment.State state = segment.getState();
                boolean startingSegment = started && placementSegment != null && placementSegment.getState() != AssessmentSegment.State.FAILED && placementSegment.isSonidos();

                cell = createLargeSegmentCell(index, state, startingSegment);
            } else {
                // light up the one we are starting on as well
                boolean startingSegment = (started && placementSegment != null  && segment.getId() == placementSegment.getId());
                cell = createLargeSegmentCell(index, segment.getState(), startingSegment);
            }
            table.addCell(cell);
            segNumIter++;
        }

        return table;
    }

    @Override
    protected BaseColor segmentColor(int index, boolean highlight) {
        // Green when highlighted, red otherwise, then shaded by the row index modulo
        // altShadeFactors.length. Rows whose indexes differ by that length share a shade.
        BaseColor base = highlight ? greenColor : redColor;

        int color = base.getRGB();
        return new BaseColor(shadeColor(color, altShadeFactors[index % altShadeFactors.length]));
    }

    @Override
    protected BaseColor rowColor(int index) {
        // Row cells use neutral gray with the same cyclic shading as segmentColor.
        int color = neutralGray.getRGB();

        return new BaseColor(shadeColor(color, altShadeFactors[index % altShadeFactors.length]));
    }

    @Override
    public void loadResources() {
        super.loadResources();

        placementSegment = assessment.getPlacementSegment();
        started = assessment.isStarted();
    }
}
