// Stand-in for the multipicker library's chosen image (not served here): the paths of a picked image and its small thumbnail.
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {
    private final String originalPath;
    private final String thumbnailSmallPath;

    public ChosenImage(String originalPath, String thumbnailSmallPath) {
        this.originalPath = originalPath;
        this.thumbnailSmallPath = thumbnailSmallPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getThumbnailSmallPath() {
        return thumbnailSmallPath;
    }
}
