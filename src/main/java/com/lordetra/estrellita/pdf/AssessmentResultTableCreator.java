/*
 * Builds a one-column PDF table for a single assessment: a header naming its type, a blank spacer,
 * then one cell per segment. loadResources must run before buildTable, because it caches the
 * placement segment and started flag that decide which row gets the current-segment marker.
 */
package com.lordetra.estrellita.pdf;

import android.content.Context;

import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.lordetra.estrellita.entities.assessment.Assessment;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;

import java.io.File;
import java.util.List;

public class AssessmentResultTableCreator extends BaseTableCreator {

    private Assessment assessment;
	private boolean showGrouped;
	private boolean started;
	/**
	 * Both are set only in loadResources; until then started is false and no row is marked
	 * current.
	 */
	private AssessmentSegment placementSegment;

    public AssessmentResultTableCreator(Context context, File outputFile, String fileName,
                                        Assessment assessment, boolean grouped) {
        super(context, outputFile, fileName, 0.9f, 0.9f);

        this.assessment = assessment;
		this.showGrouped = grouped;
    }
    
    private void addTypeCell(PdfPTable table) {
    	String text = null;
        switch (assessment.getType()) {
            case ENTRY:
            	text = "Entry";
                break;
            case MID:
                text = "Mid";
                break;
            case EXIT:
                text = "Exit";
                break;
            default:
                // Types other than ENTRY, MID and EXIT get no header row, so the column starts at
                // the spacer.
                return;
        }
    	PdfPCell cell = createHeaderCell(text);
    	table.addCell(cell);
    }

    private void addBlankCell(PdfPTable table) {
    	PdfPCell cell = createBodyCell(null);
    	table.addCell(cell);
    }
    
    private void addSegmentCells(PdfPTable table) {
		List<AssessmentSegment> segments = showGrouped ? assessment.getSegmentsWithGroupedSonidos() : assessment.getSegments();
		int i = 0;
		for (AssessmentSegment segment : segments) {
			boolean firstSegment = (i == 0);
			boolean entry = false;
			switch (assessment.getType()) {
	            case ENTRY:
	            	entry = true;
	            	break;
			}
			PdfPCell cell;
			// For an ENTRY assessment, row 0 holds text rather than a mark: the description of the
			// first segment with a wrong answer, or an empty string if there is none, with each
			// SONIDOS_INICIALES_REGEXP match replaced by "#" plus its second group.
			if (firstSegment && entry) {
				AssessmentSegment wrongSegment = assessment
                        .getFirstSegmentWithWrongAnswer();
		        String text = (wrongSegment != null) ? wrongSegment.getDescription() : "";
                                cell = createCenteredCell(text.replaceAll(Assessment.SONIDOS_INICIALES_REGEXP, "#$2"));
			} else {
				// Row index i drives the cycling row shade; the current-segment marker goes on the
				// row whose segment id matches the placement segment, only once the assessment is
				// started and never on row 0.
				cell = createStandardSegmentCell(i, segment.getState(), !firstSegment && started
                        && placementSegment != null && segment.getId() == placementSegment.getId());
			}
			table.addCell(cell);
			i++;
		}
    }
    
	@Override
	public PdfPTable buildTable() {    
        PdfPTable table = new PdfPTable(1);
        styleTable(table);
        
        addTypeCell(table);
        addBlankCell(table);
        addSegmentCells(table);
        
        return table;
	}
	
	@Override
	public void loadResources() {
		super.loadResources();

		placementSegment = assessment.getPlacementSegment();
		started = assessment.isStarted();
	}

}
