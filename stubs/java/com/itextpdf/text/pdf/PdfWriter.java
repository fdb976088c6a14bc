// Stand-in for iText 5's PdfWriter (AGPL library handed on to OpenPDF): wraps OpenPDF's writer for a document.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.lowagie.text.pdf.PdfContentByte;

import java.io.OutputStream;

public class PdfWriter {
    private final com.lowagie.text.pdf.PdfWriter writer;

    private PdfWriter(com.lowagie.text.pdf.PdfWriter writer) {
        this.writer = writer;
    }

    public static PdfWriter getInstance(Document document, OutputStream os) {
        return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document, os));
    }

    public PdfContentByte getDirectContent() {
        return writer.getDirectContent();
    }
}
