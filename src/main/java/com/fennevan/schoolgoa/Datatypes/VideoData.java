/*
 * Describes one video entry parsed from JSON, where only updatedDate is mapped to a snake_case
 * key. It derives a player id from its url.
 */
package com.fennevan.schoolgoa.Datatypes;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoData {
    String id;
    String title;
    String url;
    @Expose()
    @SerializedName("updated_date")
    String updatedDate;
    String status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Extracts the video id from a "?v=" style link or the last path segment.
     */
    public String getVideoId() {
        return TextUtils.isEmpty(url) ? "" :extractIdFromUrl();
    }
    
    /**
     * When the url contains ?v=, takes the text after it, so watch?v=abc12 gives abc12. Otherwise
     * takes the last slash-separated part, so embed/abc12 gives abc12.
     */
    private String extractIdFromUrl() {
        String videoId = "";
        
        String[] split = url.split("\\?v=");
        if(split.length > 1) videoId = split[1];
        else {
            split = url.split("/");
            videoId = split[split.length-1];
        }

        return videoId;
    }
}
