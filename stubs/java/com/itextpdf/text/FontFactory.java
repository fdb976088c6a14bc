// Stand-in for iText 5's FontFactory (AGPL library handed on to OpenPDF).
package com.itextpdf.text;

public final class FontFactory {
    public static final String HELVETICA = com.lowagie.text.FontFactory.HELVETICA;
    public static final String TIMES = com.lowagie.text.FontFactory.TIMES;

    private FontFactory() {
    }

    public static Font getFont(String fontname, float size, int style, BaseColor color) {
        return new Font(com.lowagie.text.FontFactory.getFont(fontname, size, style, color));
    }
}
