/*
 * Mutable holder for a username and password pair, read and written only through plain getters and
 * setters, with no checks or changes to the values.
 */
package com.fennevan.schoolgoa.Datatypes;

public class ApiLoginData {
    String secure_uname;
    String secure_pass;

    public String getSecure_uname() {
        return secure_uname;
    }

    public void setSecure_uname(String secure_uname) {
        this.secure_uname = secure_uname;
    }

    public String getSecure_pass() {
        return secure_pass;
    }

    public void setSecure_pass(String secure_pass) {
        this.secure_pass = secure_pass;
    }
}
