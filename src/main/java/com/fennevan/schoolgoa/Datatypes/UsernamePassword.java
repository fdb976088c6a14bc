package com.fennevan.schoolgoa.Datatypes;

/**
 * Login credentials kept in the local database; both are null when none are stored.
 */
public class UsernamePassword {
    private final String username;
    private final String password;

    public UsernamePassword(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
