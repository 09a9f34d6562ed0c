/*
 * Builds the label column of the class report: a header, a fixed "Sonidos Segment Placement" row,
 * then one 36-point row per segment description, each spanning both of the table's two columns.
 */
package com.lordetra.estrellita.pdf;

import android.content.Context;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.lordetra.estrellita.R;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BenchmarkNamesTableCreator extends BaseTableCreator {

	private List<AssessmentSegment> segments;
	private Map<String, List<String>> benchmarks;

	private boolean showGrouped;

	public BenchmarkNamesTableCreator(Context context, File outputFile, String fileName,
			List<AssessmentSegment> segments, boolean grouped) {
		super(context, outputFile, fileName, 1f, 1f);

		this.segments = segments;
		this.showGrouped = grouped;
	}

	@Override
	public PdfPTable buildTable() throws DocumentException {
		// Two columns of 36 and 168 points give a total width of 204; since every row spans both,
		// only that total matters.
		PdfPTable table = new PdfPTable(2);
		styleTable(table);

		float[] widths = new float[] { 36f, 168f };
		table.setTotalWidth(widths);

		PdfPCell cell;
		// When grouped, the 72-point header matches the two 36-point headers, student name and
		// assessment type, stacked in each class-report column.
		cell = createSizedHeaderCell(context.getString(R.string.table_benchmarks), showGrouped);
		cell.setColspan(2);
		table.addCell(cell);

		// This unshaded 48-point row lines up with the blank spacer cell under each assessment's
		// type header.
		PdfPCell rowCell = createBodyCellWithShade("Sonidos Segment Placement", false);
		rowCell.setColspan(2);
		table.addCell(rowCell);

		for (AssessmentSegment segment : this.segments) {
			// Name rows are 36 points, the same height as standard segment cells, so labels line
			// up with results.
			rowCell = createNameCell(segment.getDescription(), false);
			rowCell.setColspan(2);
			table.addCell(rowCell);

		}
		return table;
	}

	@Override
	public void loadResources() {
		super.loadResources();

		benchmarks = new LinkedHashMap<>();
		for (AssessmentSegment segment : segments) {
			String description = segment.getDescription();
			String benchmark = "";
			if (description.matches("(.*) con \"(.*)\"")) {
				benchmark = description.replaceAll("(.*) con \"(.*)\"", "$2");
				description = description.replaceAll("(.*) con \"(.*)\"", "$1");
				if (!benchmarks.containsKey(benchmark)) {
					benchmarks.put(benchmark, new ArrayList<String>());
				}
			} else {
				if (!benchmarks.containsKey(benchmark)) {
					benchmarks.put(benchmark, new ArrayList<String>());
				}
			}
			benchmarks.get(benchmark).add(description);
		}
	}

}
