// Stand-in for the PDF view library, which no registry serves (a renderer is not rebuilt here): it
// opens the file with iText, keeps its first page's size and reports its page count to the load
// listener. It draws nothing, so zoom and gestures change nothing.
package com.joanzapata.pdfview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;

import java.io.File;

public class PDFView extends View {
    private float pageWidth;
    private float pageHeight;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The page width at zoom 1: the page fitted inside the view. */
    public float getOptimalPageWidth() {
        if (pageHeight == 0 || getHeight() == 0) {
            return getWidth();
        }
        return Math.min(getWidth(), getHeight() * pageWidth / pageHeight);
    }

    /** The page is shown from its top, so nothing is scrolled. */
    public float getCurrentYOffset() {
        return 0;
    }

    public void zoomTo(float zoom) {
    }

    public void zoomCenteredTo(float zoom, PointF pivot) {
    }

    public void enableDoubletap(boolean enabled) {
    }

    public class Configurator {
        private final File file;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            return this;
        }

        public Configurator showMinimap(boolean show) {
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public void load() {
            try {
                PdfReader reader = new PdfReader(file.getAbsolutePath());
                int pages = reader.getNumberOfPages();
                Rectangle size = reader.getPageSize(1);
                reader.close();
                pageWidth = size.getWidth();
                pageHeight = size.getHeight();
                if (onLoadCompleteListener != null) {
                    onLoadCompleteListener.loadComplete(pages);
                }
            } catch (Exception e) {
                Log.e("PDFView", "can't open " + file, e);
            }
        }
    }
}
