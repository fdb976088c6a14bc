// Stand-in for iText 5's PageSize (AGPL library handed on to OpenPDF): its page sizes.
package com.itextpdf.text;

public class PageSize extends com.lowagie.text.PageSize {
}
