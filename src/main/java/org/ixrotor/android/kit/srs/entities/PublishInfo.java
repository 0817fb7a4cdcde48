/*
 * Plain bean with a getter and setter for a video id and a platform id; neither value is checked.
 */
package org.ixrotor.android.kit.srs.entities;

/** A row of publish_info: one video published to one platform (1 Douyin, 2 Kuaishou). */
public class PublishInfo {

    private String videoId;

    private int platformId;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }
}
