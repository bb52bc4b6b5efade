package com.fennolix.data.model;

/**
 * One video of the feed, as the feed API sends it. Field names match the JSON keys.
 */
public class FeedItem extends BaseData {

    private String id;
    private String title;
    private String description;
    private String thumbnail;
    /**
     * Empty when the video has to be resolved by VPHelper first.
     */
    private String src;
    private String category_id;
    private long view_count;
    private int like_count;
    /**
     * Seconds.
     */
    private int length;
    /**
     * {width, height}
     */
    private int[] ratio;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getCategory_id() {
        return category_id;
    }

    public long getView_count() {
        return view_count;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getLength() {
        return length;
    }

    public int[] getRatio() {
        return ratio;
    }

    /**
     * Items are the same video when their ids match, so a copy that came back through an Intent
     * still finds the card it was made from. Items without an id (ads) only equal themselves.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (id == null || !(o instanceof FeedItem)) return false;
        return id.equals(((FeedItem) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
