/*
 * Carries a token check's success flag and the weburl string returned with it.
 */
package com.fennevan.schoolgoa.Datatypes;

public class VerifySavedTokenApiResponse {
    boolean success;
    String weburl;

    public boolean isSuccess() {
        return success;
    }

    public String getWeburl() {
        return weburl;
    }
}
