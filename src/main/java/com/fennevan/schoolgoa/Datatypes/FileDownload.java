package com.fennevan.schoolgoa.Datatypes;

/**
 * A file to download and, once done, where it was saved. classType names the list that keeps it
 * ("syllabus", "assignment", "exam" or another type).
 */
public class FileDownload {
    private String id;
    private String url;
    private String path;
    private String classType;
    private boolean downloaded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
