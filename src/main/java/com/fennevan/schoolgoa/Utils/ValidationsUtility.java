package com.fennevan.schoolgoa.Utils;

import android.widget.EditText;

public class ValidationsUtility {

    /**
     * Method to check for blank error for EditText
     */
    public static boolean checkForBlank(EditText editText) {
        // Only an empty field fails, so whitespace-only input still passes.
        if (editText.length() == 0) {
            editText.setError("Field cannot be blank");
            return false;
        } else {
            return true;
        }
    }
}
