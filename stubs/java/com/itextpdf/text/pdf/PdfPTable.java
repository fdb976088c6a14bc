// Stand-in for iText 5's PdfPTable (AGPL library handed on to OpenPDF).
package com.itextpdf.text.pdf;

public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {

    public PdfPTable(int numColumns) {
        super(numColumns);
    }
}
