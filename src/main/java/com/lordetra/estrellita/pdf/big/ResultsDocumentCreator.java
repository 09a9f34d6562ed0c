/*
 * Produces a PDF that places a header above the first page of an already rendered table PDF.
 * generatePdf opens the output with zero margins and imports page 1 of tableFile as a template. It
 * sizes the page to the template plus 10pt of width and getExtraPageHeight of height, draws the
 * template 5pt in from the bottom-left corner, and then adds the header table, which flows from
 * the top of the page. pageWidth is written in generatePdf before createHeaderTable reads it, so
 * the header can only be built from there. Any failure is reported to Crashlytics and logged, and
 * null is returned instead of the file.
 */
package com.lordetra.estrellita.pdf.big;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.lordetra.estrellita.entities.assessment.Assessment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import lombok.Cleanup;
import lombok.NonNull;
import lombok.SneakyThrows;
import lombok.val;

public class ResultsDocumentCreator {

    @NonNull
    private final Context context;
    /**
     * Optional; when null, getReportInfo leaves out the Student row.
     */
    private final String studentName;
    @NonNull
    private final File tableFile;
    @NonNull
    private final String directory;
    @NonNull
    private final String fileName;
    @NonNull
    private final Date date;
    @NonNull
    private final String title;
    /**
     * Optional; when non-null, a "Benchmark:" title row is added and getExtraPageHeight reserves
     * the larger height.
     */
    private final Assessment.AssessmentType assessmentType;
    /**
     * Width of the imported template page, set by generatePdf and used as the locked header width.
     */
    private float pageWidth;

    public ResultsDocumentCreator(@NonNull final Context context, @NonNull final File tableFile, @NonNull final String dir, @NonNull final String fileName, @NonNull final Date date, @NonNull final String title, final String studentName, final Assessment.AssessmentType assessmentType) {
        this.context = context;
        this.tableFile = tableFile;
        this.directory = dir;
        this.fileName = fileName;
        this.date = date;
        this.title = title;
        this.studentName = studentName;
        this.assessmentType = assessmentType;
    }

    /**
     * Points reserved above the imported table for the header. The header must fit in this space
     * minus the 5pt offset, or it overlaps the table. The benchmark title row takes 38pt more.
     */
    protected float getExtraPageHeight() {
        return assessmentType != null ? 248 : 210;
    }

    /**
     * Each title cell spans both header columns, so it fills a whole row, with centred 28pt text.
     */
    private PdfPCell createTitleCell(String text) {
        PdfPCell cell = new PdfPCell(new Phrase(text));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setColspan(2);
        cell.setPadding(5.0f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.getPhrase().getFont().setSize(28);
        return cell;
    }

    @SneakyThrows
    private PdfPTable createHeaderTable() {
        // The header is locked to the template width, which is 10pt less than the page width.
        // iText centres a table by default, so the header lines up with the template drawn at x =
        // 5.
        PdfPTable table = new PdfPTable(2);
        table.setLockedWidth(true);
        table.setTotalWidth(pageWidth);
        clearTableStyle(table);

        Image logoImage = loadAssetImage("logo1.png");
        // The true flag scales the logo to fit the cell, and the fixed 80pt height bounds its
        // size.
        PdfPCell logoCell = new PdfPCell(logoImage, true);
        logoCell.setFixedHeight(80.0f);
        logoCell.setBorder(Rectangle.NO_BORDER);
        logoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(logoCell);

        PdfPCell infoCell = new PdfPCell(createInfoTable(getReportInfo()));
        infoCell.setBorder(Rectangle.NO_BORDER);
        infoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(infoCell);

        // An empty 1pt row that spans both columns and has only a black bottom border draws a
        // horizontal rule under the logo and the info block.
        final PdfPCell line = new PdfPCell();
        line.setFixedHeight(1);
        line.setIndent(0);
        line.setPadding(0);
        line.setColspan(2);
        line.setBorder(Rectangle.BOTTOM);
        line.setBorderColorBottom(BaseColor.BLACK);
        table.addCell(line);

        table.addCell(createTitleCell("Estrellita Benchmark Assessment"));
        table.addCell(createTitleCell(title));

        // This optional row is why getExtraPageHeight returns the larger value when assessmentType
        // is set.
        if (assessmentType != null)
            table.addCell(createTitleCell("Benchmark: " + assessmentType.name()));

        return table;
    }

    @SneakyThrows
    private Image loadAssetImage(final String assetPath) {
        // @Cleanup closes the asset stream when the method exits, even on an exception. The bitmap
        // is decoded and then re-encoded as PNG bytes, so iText receives a byte array it can read.
        @Cleanup val asset = context.getAssets().open(assetPath);
        val bitmap = BitmapFactory.decodeStream(asset);
        val baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, baos);
        return Image.getInstance(baos.toByteArray());
    }

    /**
     * Label and value share one line, with the label in gray and the value in black, both in 14pt
     * Helvetica.
     */
    private Phrase createLabelValuePhrase(String label, String value) {
        Phrase p = new Phrase();
        p.add(new Chunk(label, FontFactory.getFont(FontFactory.HELVETICA, 14, BaseColor.GRAY)));
        p.add(new Chunk(value, FontFactory.getFont(FontFactory.HELVETICA, 14, BaseColor.BLACK)));
        return p;
    }

    /**
     * Adds one right-aligned 20pt row per map entry, in the map's iteration order. With both
     * report entries present, the block is 40pt tall.
     */
    private PdfPTable createInfoTable(final Map<String, String> content) {
        PdfPTable table = new PdfPTable(1);
        clearTableStyle(table);

        table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

        for (Map.Entry<String, String> entry : content.entrySet()) {
            final String label = entry.getKey();
            final Phrase phrase = createLabelValuePhrase(label + ": ", entry.getValue());
            final PdfPCell cell = new PdfPCell(phrase);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setFixedHeight(20f);
            table.addCell(cell);
        }

        return table;
    }

    private void clearTableStyle(PdfPTable table) {
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setPadding(0);
        table.getDefaultCell().setIndent(0);
        table.keepRowsTogether(0);
        table.setSpacingAfter(0);
        table.setSpacingBefore(0);
    }

    public File generatePdf() {
        try {
            // The output file is created in directory under fileName. An existing file of that
            // name is overwritten by the FileOutputStream.
            File pdfFile = new File(directory, fileName);

            Document pdf = new Document();
            pdf.setMargins(0, 0, 0, 0); // move the document to the top

            // write to the output file
            @Cleanup val output = new FileOutputStream(pdfFile);
            PdfWriter writer = PdfWriter.getInstance(pdf, output);
            pdf.open();
            PdfContentByte cb = writer.getDirectContent();

            // read template
            @Cleanup val input = new FileInputStream(tableFile);
            PdfReader reader = new PdfReader(input);
            // Only page 1 of tableFile is imported into the output.
            PdfTemplate tp = writer.getImportedPage(reader, 1);

            // set page size to match template
            pageWidth = tp.getWidth();
            // For example, a 600 x 400 template with assessmentType set gives a 610 x 648 page.
            // The size is applied by the newPage call that follows, which re-initialises the
            // still-empty first page.
            pdf.setPageSize(new Rectangle(tp.getWidth() + 10, tp.getHeight() + getExtraPageHeight()));
            pdf.newPage();

            // add template
            cb.addTemplate(tp, 5.0f, 5.0f); // 5,5 for border

            // add the header table
            final PdfPTable table = createHeaderTable();
            // With zero margins, the header starts at the very top of the page and is drawn in the
            // same space as the template. It must fit within the reserved height.
            pdf.add(table);

            // close document
            pdf.close();

            reader.close();

            return pdfFile;
        } catch (Exception ex) {
            // Every exception ends here. Callers receive null instead of a file and must check for
            // it.
            FirebaseCrashlytics.getInstance().recordException(ex);

            Log.e("estrellita", ex.getMessage(), ex);
            return null;
        }
    }

    protected Map<String, String> getReportInfo() {
        // Formats the date as an abbreviated English month, the unpadded day and a four-digit
        // year, whatever the device locale.
        final SimpleDateFormat df = new SimpleDateFormat("MMM d yyyy", Locale.US);

        // LinkedHashMap keeps Report Date above Student in the info table.
        final Map<String, String> map = new LinkedHashMap<>();
        map.put("Report Date", df.format(date));

        if (studentName != null)
            map.put("Student", studentName);

        return map;
    }
}
