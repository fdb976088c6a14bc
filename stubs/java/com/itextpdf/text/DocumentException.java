// Stand-in for iText 5's DocumentException (AGPL library handed on to OpenPDF).
package com.itextpdf.text;

public class DocumentException extends com.lowagie.text.DocumentException {
}
