package com.fennevan.schoolgoa.Datatypes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A media album: its name and the URLs of its photos.
 */
public class Album {

    @SerializedName("gallery")
    @Expose
    private String gallery;

    @SerializedName("gallery_files")
    @Expose
    private ArrayList<String> galleryFiles = new ArrayList<>();

    public String getGallery() {
        return gallery;
    }

    public ArrayList<String> getGalleryFiles() {
        return galleryFiles;
    }
}
