// Stand-in for MuPDF's MuPDFCore. The document work is handed to Apache PDFBox (page count, page size);
// a page is drawn plainly: white, with its text placed where the PDF puts it.
package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

public class MuPDFCore {

    private final PDDocument document;
    private int pageNumber;
    private float pageWidth;
    private float pageHeight;

    public MuPDFCore(final String filename) throws PDFParserException {
        try {
            document = Loader.loadPDF(new File(filename));
        } catch (final IOException e) {
            throw new PDFParserException(e);
        }
        gotoPageInternal(0);
    }

    public int getPageCount() {
        return document.getNumberOfPages();
    }

    /** Makes the given 0-based page current; its size is then what getPageWidth/getPageHeight give. */
    public synchronized void gotoPageInternal(final int page) {
        pageNumber = Math.max(0, Math.min(page, getPageCount() - 1));
        final PDPage p = document.getPage(pageNumber);
        final boolean turned = p.getRotation() % 180 != 0;
        pageWidth = turned ? p.getCropBox().getHeight() : p.getCropBox().getWidth();
        pageHeight = turned ? p.getCropBox().getWidth() : p.getCropBox().getHeight();
    }

    public synchronized float getPageWidth() {
        return pageWidth;
    }

    public synchronized float getPageHeight() {
        return pageHeight;
    }

    /** Draws the patch (patchX, patchY, patchW, patchH) of the current page scaled to pageW x pageH. */
    public synchronized void drawPage(final Bitmap bm, final int pageW, final int pageH, final int patchX,
            final int patchY, final int patchW, final int patchH) {
        bm.eraseColor(Color.WHITE);
        final Canvas canvas = new Canvas(bm);
        canvas.translate(-patchX, -patchY);
        canvas.scale(pageW / pageWidth, pageH / pageHeight);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        try {
            final PDFTextStripper stripper = new PDFTextStripper() {

                @Override
                protected void writeString(final String text, final List<TextPosition> positions) {
                    for (final TextPosition p : positions) {
                        paint.setTextSize(p.getFontSizeInPt());
                        canvas.drawText(p.getUnicode(), p.getXDirAdj(), p.getYDirAdj(), paint);
                    }
                }
            };
            stripper.setStartPage(pageNumber + 1);
            stripper.setEndPage(pageNumber + 1);
            stripper.writeText(document, new StringWriter());
        } catch (final IOException e) {
            canvas.drawText(e.toString(), 0, paint.getTextSize(), paint);
        }
    }
}
