/*
 * Wraps the list of VideoData entries read from a videos field.
 */
package com.fennevan.schoolgoa.Datatypes;

import java.util.ArrayList;

public class VideoApiResponse {

    ArrayList<VideoData> videos;

    public ArrayList<VideoData> getVideos() {
        return videos;
    }
}
