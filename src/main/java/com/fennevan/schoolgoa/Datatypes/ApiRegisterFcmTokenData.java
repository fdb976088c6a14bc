/*
 * Mutable holder for one token string, set and read through a plain getter and setter.
 */
package com.fennevan.schoolgoa.Datatypes;

public class ApiRegisterFcmTokenData {
    String secure_token;

    public String getSecure_token() {
        return secure_token;
    }

    public void setSecure_token(String secure_token) {
        this.secure_token = secure_token;
    }
}
