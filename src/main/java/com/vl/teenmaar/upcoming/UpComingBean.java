/*
 * Holds the fields of one upcoming movie, all set once by the constructor and read through
 * getters. The visibility flag is its only mutable state. The adapter and the details screen read
 * the title, image URL, release date, full description and trailer link.
 */
package com.vl.teenmaar.upcoming;

public class UpComingBean {

    private String id;

    private String title;

    private String short_description;

    private String full_description;

    private String trailerlink;

    private String image_url;

    private String release_date;

    /**
     * The constructor does not set this flag, so it stays false until isVisible(true) is called;
     * getIsVisible reads it.
     */
    private boolean isVisible;

    /**
     * The video URL parameter is stored as the trailer link, which the details screen uses for its
     * thumbnail and for playback.
     */
    public UpComingBean(String _id, String _title, String _shortDescription, String _fullDescreption, String _videoUrl,
                        String _imageUrl, String _releasedDate) {
        this.id = _id;
        this.title = _title;
        this.short_description = _shortDescription;
        this.full_description = _fullDescreption;
        this.trailerlink = _videoUrl;
        this.image_url = _imageUrl;
        this.release_date = _releasedDate;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShort_description() {
        return short_description;
    }

    public String getFull_description() {
        return full_description;
    }

    public String getTrailerlink() {
        return trailerlink;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getRelease_date() {
        return release_date;
    }

    public void isVisible(boolean b) {
        this.isVisible = b;
    }

    public boolean getIsVisible() {
        return isVisible;
    }
}
