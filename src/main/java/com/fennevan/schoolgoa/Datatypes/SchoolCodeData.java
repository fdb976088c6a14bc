/*
 * School lookup record holding a name, message, success flag and URL, built either from a server
 * response or locally through the constructor, which records its source in isServerData.
 */
package com.fennevan.schoolgoa.Datatypes;

public class SchoolCodeData {
    String name;
    String message;

    boolean isServerData = true;

    boolean success;
    String url;

    /**
     * Leaves message null and success false.
     */
    public SchoolCodeData(String name, String url, boolean isServerData) {
        this.name = name;
        this.isServerData = isServerData;
        this.url = url;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Appends a slash only when it is missing, so "x" becomes "x/" and "x/" is unchanged; url must
     * be non-null.
     */
    public String getValidFormattedUrl() {
        return !url.endsWith("/") ? (url + "/") : url;
    }

    public boolean isServerData() {
        return isServerData;
    }

    public void setServerData(boolean serverData) {
        isServerData = serverData;
    }
}
