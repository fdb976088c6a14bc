// Stand-in for iText 5's BaseColor (AGPL library handed on to OpenPDF): an RGB colour, as OpenPDF's java.awt.Color.
package com.itextpdf.text;

public class BaseColor extends java.awt.Color {
    public static final BaseColor BLACK = new BaseColor(0, 0, 0);
    public static final BaseColor WHITE = new BaseColor(255, 255, 255);
    public static final BaseColor RED = new BaseColor(255, 0, 0);
    public static final BaseColor LIGHT_GRAY = new BaseColor(192, 192, 192);

    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
