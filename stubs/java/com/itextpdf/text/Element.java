// Stand-in for iText 5's Element (AGPL library handed on to OpenPDF): its alignment constants.
package com.itextpdf.text;

public interface Element extends com.lowagie.text.Element {
}
