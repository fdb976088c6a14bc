/*
 * Holds an upload response's data map from string keys to boolean flags.
 */
package com.fennevan.schoolgoa.Datatypes;

import java.util.HashMap;

public class UploadHomeworkResponseData {

    HashMap<String, Boolean> data;

    public HashMap<String, Boolean> getData() {
        return data;
    }
}
