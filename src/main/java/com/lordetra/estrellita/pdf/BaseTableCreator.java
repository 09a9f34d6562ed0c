/*
 * Shared base for the PDF table builders: it creates styled iText cells, shades colours, loads
 * status icons from the app assets, and writes a built table to a file whose page exactly fits the
 * table. Subclasses implement buildTable and may extend loadResources; createPdf loads images,
 * then writePdf calls loadResources and buildTable, sizes the page and writes the result. When the
 * icon images cannot be loaded, segment cells fall back to text markers instead of pictures.
 */
package com.lordetra.estrellita.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.lordetra.estrellita.entities.assessment.AssessmentSegment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class BaseTableCreator {

    protected final Context context;
    protected final File outputFile;
    protected final String fileName;
    /**
     * widthFactor darkens body, result and segment cells and heightFactor darkens header cells;
     * despite the names, neither changes a size.
     */
    protected final float widthFactor;
    protected final float heightFactor;

    /**
     * Set by createPdf and loadResources; when false, segment cells show "V", "+" or "-" text
     * instead of the three images below.
     */
    protected boolean imagesLoaded = false;
    protected Image correctImage;
    protected Image wrongImage;
    protected Image currentSegmentImage;
    
    /**
     * Indexed by row number modulo 4, so rows 0 and 1 keep the full colour, row 2 is 90% bright,
     * row 3 is 80%, and row 4 starts the cycle again.
     */
    protected static float[] shadeFactors = { 1.0f, 1.0f, 0.9f, 0.8f };
    protected static float[] altShadeFactors = { 1.0f, 0.9f };
    protected static final BaseColor darkGray = new BaseColor(85, 85, 85); // #555555
    protected static final BaseColor lightGray = new BaseColor(180, 180, 180);
    protected static final BaseColor neutralGray = new BaseColor(213, 213, 213);
    protected static final BaseColor greenColor = new BaseColor(202, 230, 175);
    protected static final BaseColor redColor = new BaseColor(230, 128, 128);

    private Document document;

    public BaseTableCreator(Context context, File outputFile, String fileName, float widthFactor,
                            float heightFactor) {
        super();
        this.context = context;
        this.outputFile = outputFile;
        this.fileName = fileName;
        this.widthFactor = widthFactor;
        this.heightFactor = heightFactor;
    }

    /**
     * Converts to HSV and multiplies only the value channel, keeping hue and saturation; for
     * darkGray with factor 0.9 each channel falls from 85 to about 76.
     */
    protected int shadeColor(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scale the brightness by the given factor
        hsv[2] *= factor;
        return Color.HSVToColor(hsv);
    }

    protected PdfPCell createHeaderCell(String text) {
        return createSizedHeaderCell(text, false);
    }

    /**
     * Large headers are 72 points high and normal ones 36; the dark background is shaded by
     * heightFactor, and the text is white, 16 point and centred.
     */
    protected PdfPCell createSizedHeaderCell(String text, boolean largeHeader) {
        PdfPCell cell = new PdfPCell(new Phrase(text));
        styleCell(cell);
        if (largeHeader) {
            cell.setFixedHeight(72f);
        } else {
            cell.setFixedHeight(36f);
        }
        cell.setBackgroundColor(new BaseColor(shadeColor(darkGray.getRGB(), heightFactor)));
        Font hf = cell.getPhrase().getFont();
        hf.setColor(BaseColor.WHITE);
        hf.setSize(16f);
        cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        return cell;
    }

    protected PdfPCell createRotatedCell(String text) {
    	return createRotatedHeaderCell(text, true);
    }
    
    /**
     * The fixed 168-point height with 4-point padding leaves room for a label turned 90 degrees
     * when rotated is true.
     */
    protected PdfPCell createRotatedHeaderCell(String text, boolean rotated) {
		PdfPCell cell = new PdfPCell(new Phrase(text));
		styleCell(cell);
		cell.setFixedHeight(168f);
		cell.setBackgroundColor(neutralGray);
    	Font f = cell.getPhrase().getFont();
    	f.setColor(BaseColor.BLACK);
    	f.setSize(16f);
    	cell.setPadding(4f);
    	cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
    	cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
    	cell.setRotation(rotated ? 90 : 0);
		return cell;
    }
    
	protected PdfPCell createResultCell(int rowNumber, String number) {
		return createColoredCell(rowNumber, number, 48f);
	}
	
	/**
	 * Unlike most cells it skips styleCell, keeping default padding plus 8 points on the left for
	 * left-aligned text; the row shade is darkened again by widthFactor.
	 */
	private PdfPCell createColoredCell(int rowNumber, String number, float height) {
		PdfPCell cell = new PdfPCell(new Phrase(number));
    	Font f = cell.getPhrase().getFont();
    	f.setSize(14f);
    	cell.setFixedHeight(height);
    	cell.setBorderWidth(1f);
        cell.setBackgroundColor(new BaseColor(shadeColor(rowColor(rowNumber).getRGB(), widthFactor)));
        cell.getPhrase().getFont().setColor(BaseColor.BLACK);
        cell.setPaddingLeft(8f);
        cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
    	cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
		return cell;
	}		
    
    protected PdfPCell createBodyCell(String text) {
    	return createBodyCellWithShade(text, true);
    }
    
    /**
     * The first cell of a row is always darkened by 0.9 and other cells by widthFactor, on top of
     * the row shade from rowColor.
     */
    protected PdfPCell createShadedCell(int rowNumber, String text, boolean firstCell) {
		PdfPCell cell = new PdfPCell(new Phrase(text));
        cell.setBackgroundColor(new BaseColor(shadeColor(rowColor(rowNumber).getRGB(), (firstCell ? 0.9f : widthFactor))));
        styleCell(cell);
        cell.setFixedHeight(48f);
        if (text != null) {
        	Font f = cell.getPhrase().getFont();
        	f.setColor(BaseColor.BLACK);
        	f.setSize(14f);
        	cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
        	cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        }
		return cell;
    }
    
    /**
     * With text, the cell is light or neutral gray with centred black 14-point text; with null
     * text it is an empty filler, lightGray darkened to 60% when shaded.
     */
    protected PdfPCell createBodyCellWithShade(String text, boolean shade) {
        PdfPCell cell = new PdfPCell(new Phrase(text));
        styleCell(cell);
        cell.setFixedHeight(48f);
        if (text != null) {
            cell.setBackgroundColor(shade ? lightGray : neutralGray);
        	Font f = cell.getPhrase().getFont();
        	f.setColor(BaseColor.BLACK);
        	f.setSize(14f);
        	cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
        	cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        } else {
            cell.setBackgroundColor(shade ? new BaseColor(shadeColor(lightGray.getRGB(), 0.6f))
                    : neutralGray);
        }
        return cell;
    }
    
    protected PdfPCell createCenteredCell(String text) {
    	return createSmallCell(text, true);
    }
    
    /**
     * Same rules as createBodyCellWithShade, but 36 points high instead of 48.
     */
    protected PdfPCell createSmallCell(String text, boolean shade) {
        PdfPCell cell = new PdfPCell(new Phrase(text));
        styleCell(cell);
        cell.setFixedHeight(36f);
        if (text != null) {
            cell.setBackgroundColor(shade ? lightGray : neutralGray);
        	Font f = cell.getPhrase().getFont();
        	f.setColor(BaseColor.BLACK);
        	f.setSize(14f);
        	cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
        	cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
        } else {
            cell.setBackgroundColor(shade ? new BaseColor(shadeColor(lightGray.getRGB(), 0.6f))
                    : neutralGray);
        }
        return cell;
    }

    /**
     * resultSum selects the shade cycle, and widthFactor darkens every background again. The
     * current-segment flag wins over state; an IN_PROGRESS segment that is not current stays an
     * empty row-coloured cell; DONE becomes green with the correct icon or "+", and any other
     * state red with the wrong icon or "-".
     */
    protected PdfPCell createSegmentCell(int resultSum, AssessmentSegment.State segmentState, float fixedHeight, boolean currentSegment) {
    	PdfPCell cell = new PdfPCell();
        cell.setBackgroundColor(new BaseColor(shadeColor(rowColor(resultSum).getRGB(), widthFactor)));
    	if (currentSegment) {
            if (!imagesLoaded) {
                cell.setPhrase(new Phrase("V"));
                cell.getPhrase().getFont().setColor(BaseColor.BLACK);
            } else {
                cell.setImage(currentSegmentImage);
            }
		} else if (segmentState != AssessmentSegment.State.IN_PROGRESS) {
            boolean segmentDone = (segmentState == AssessmentSegment.State.DONE);
            cell.setBackgroundColor(new BaseColor(shadeColor(segmentColor(resultSum, segmentDone).getRGB(), widthFactor)));
    		if (!imagesLoaded) {
            	cell.setPhrase(new Phrase((segmentDone ? "+" : "-")));
                cell.getPhrase().getFont().setColor(BaseColor.BLACK);
            } else {
            	if (segmentDone) {
                	cell.setImage(correctImage);
            	} else {
                	cell.setImage(wrongImage);
            	}
            }
    	}
    	cell.setFixedHeight(fixedHeight);
        cell.setBorderWidth(1f);
        cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
        cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
    	return cell;
    }
 
	protected PdfPCell createStandardSegmentCell(int resultSum, AssessmentSegment.State segmentState, boolean currentSegment) {
		return createSegmentCell(resultSum, segmentState, 36f, currentSegment);
	}
	
	protected PdfPCell createLargeSegmentCell(int resultSum, AssessmentSegment.State segmentState, boolean currentSegment) {
		return createSegmentCell(resultSum, segmentState, 48f, currentSegment);
	}
	
    protected BaseColor segmentColor(int i, boolean segmentDone) {
    	// Same modulo-4 cycle as rowColor, but over green when done and red otherwise; for i = 7,
    	// c = 3 and the colour is 80% bright.
    	int c = i % shadeFactors.length;
    	return new BaseColor(shadeColor((segmentDone ? greenColor : redColor).getRGB(), shadeFactors[c]));
	}
    
	protected BaseColor rowColor(int i) {
		int c = i % shadeFactors.length;
		return new BaseColor(shadeColor(neutralGray.getRGB(), shadeFactors[c]));
	}
	
    protected PdfPCell createNameCell(String text, boolean hilight) {
		PdfPCell cell = new PdfPCell(new Phrase(text));
    	styleCell(cell);
        cell.setBackgroundColor(hilight ? lightGray : neutralGray);
    	Font f = cell.getPhrase().getFont();
    	f.setColor(BaseColor.BLACK);
    	f.setSize(14f);
    	cell.setFixedHeight(36f);
    	cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
    	cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
    	return cell;
    }
    
	/**
	 * The subclass implementations shown read state filled by loadResources, so that must run
	 * first, as writePdf ensures.
	 */
	public abstract PdfPTable buildTable() throws DocumentException;
	
	/**
	 * Returns the written file, or null if any step of writing failed.
	 */
	public File createPdf() {
		// Create output .pdf file and write to it
		imagesLoaded = loadImages();
        return writePdf();
	}

	/**
	 * Overrides cache data for buildTable and call super so the icon images are loaded and
	 * imagesLoaded is set.
	 */
	public void loadResources() {
		imagesLoaded = loadImages();
	}
	
	private File writePdf() {
		try {			
	        loadResources();
	        
	        PdfPTable table = buildTable();

	        // Calculate result table total width to generate PDF table of right size
			document = new Document();
			float w = table.getTotalWidth();
			float h = table.getTotalHeight();
			document.setMargins(0f, 0f, 0f, 0f);
			document.setPageSize(new Rectangle(w, h));
			
			File f = new File(outputFile, fileName);
	        
	        // iText needs the writer registered before open; close finishes writing the file.
	        PdfWriter.getInstance(document, new FileOutputStream(f));
	        
	        document.open();
	        
	        document.add(table);
	        
	        document.close();

	        return f;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        	Log.e("estrellita", e.getMessage(), e);
        }
        return null;
	}
	
	private Image loadImage(String name) throws BadElementException, IOException {
        // Decodes the asset into a bitmap and re-encodes it as PNG bytes, which iText's
        // Image.getInstance can read.
        InputStream inputStream = context.getAssets().open(name);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Image.getInstance(out.toByteArray());
	}
	
	/**
	 * Returns true only if all three icons load; if any throws, the failure is reported and the
	 * cell builders use text markers instead.
	 */
	private boolean loadImages() {
		try {
	        correctImage = loadImage("assessment_correct.png");
	        wrongImage = loadImage("assessment_wrong.png");
	        currentSegmentImage = loadImage("assessment_current_segment.png");
	        return true;
		} catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        	e.printStackTrace();
		    }
        return false;
	}

    /**
     * Sets a 1-point border and removes padding and indent; callers may set padding again
     * afterwards, as the rotated header does.
     */
    protected void styleCell(PdfPCell aCell) {
        aCell.setBorderWidth(1f);
        aCell.setIndent(0f);
        aCell.setPadding(0f);
    }
    
    /**
     * Clears default-cell borders, padding and indent and all spacing, so nested tables add no
     * gaps of their own.
     */
    protected void styleTable(PdfPTable aTable) {
        aTable.getDefaultCell().setBorder(0);
        aTable.getDefaultCell().setPadding(0);
        aTable.getDefaultCell().setIndent(0);
        aTable.keepRowsTogether(0);
        aTable.setSpacingAfter(0);
        aTable.setSpacingBefore(0);
    }    
}
