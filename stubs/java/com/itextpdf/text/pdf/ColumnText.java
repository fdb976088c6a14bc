// Stand-in for iText 5's ColumnText (AGPL library handed on to OpenPDF): its static showTextAligned.
package com.itextpdf.text.pdf;

public class ColumnText extends com.lowagie.text.pdf.ColumnText {

    private ColumnText() {
        super(null);
    }
}
