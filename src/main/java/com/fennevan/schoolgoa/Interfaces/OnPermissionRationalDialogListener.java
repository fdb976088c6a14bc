/*
 * Callback pair that a dialog invokes for its sure and retry choices.
 */
package com.fennevan.schoolgoa.Interfaces;

public interface OnPermissionRationalDialogListener {
    void onSureClicked();
    void onRetryClicked();
}
