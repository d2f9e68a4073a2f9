/*
 * Holds one live video record as plain fields, each with a getter and setter that store and return
 * the value unchanged, with no validation.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * One live video. id is used for its chat; videoId is the video id the player plays. Times are
 * epoch milliseconds.
 */
public class LiveVideoWrapper {

    private int id;
    /**
     * videoId is a String and is independent of the int id, so setting one never changes the
     * other.
     */
    private String videoId;
    private String title;
    private String description;
    /**
     * thumbnailDePath, thumbnailMqPath and thumbnailHqPath are three separate paths, none derived
     * from another, so each must be set on its own.
     */
    private String thumbnailDePath;
    private String thumbnailMqPath;
    private String thumbnailHqPath;
    /**
     * scheduledStartTime, createdDate and updatedDate are longs, and no order between them is
     * enforced.
     */
    private long scheduledStartTime;
    /**
     * channelId is stored as given, and nothing here ties it to videoId.
     */
    private String channelId;
    private long createdDate;
    private long updatedDate;
    /**
     * embedHtml and enableEmbed are set independently: setting the HTML does not set the flag,
     * which stays false until setEnableEmbed(true).
     */
    private String embedHtml;
    private boolean enableEmbed;
    /**
     * isDeleted is an int, not a boolean, so any value can be stored, and the class gives no
     * meaning to 0 or to other values.
     */
    private int isDeleted;
    /**
     * liveChatId is a String, separate from the int id, and neither is derived from the other.
     */
    private String liveChatId;
    /**
     * privacyStatus is stored as free text with no check against a fixed set of values.
     */
    private String privacyStatus;
    /**
     * userId, userEmail, userFirstName and userLastName describe one user but are set one by one,
     * so a partly filled record is possible.
     */
    private int userId;
    private String userEmail;
    private String userFirstName;
    private String userLastName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailDePath() {
        return thumbnailDePath;
    }

    public void setThumbnailDePath(String thumbnailDePath) {
        this.thumbnailDePath = thumbnailDePath;
    }

    public String getThumbnailMqPath() {
        return thumbnailMqPath;
    }

    public void setThumbnailMqPath(String thumbnailMqPath) {
        this.thumbnailMqPath = thumbnailMqPath;
    }

    public String getThumbnailHqPath() {
        return thumbnailHqPath;
    }

    public void setThumbnailHqPath(String thumbnailHqPath) {
        this.thumbnailHqPath = thumbnailHqPath;
    }

    public long getScheduledStartTime() {
        return scheduledStartTime;
    }

    public void setScheduledStartTime(long scheduledStartTime) {
        this.scheduledStartTime = scheduledStartTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getEmbedHtml() {
        return embedHtml;
    }

    public void setEmbedHtml(String embedHtml) {
        this.embedHtml = embedHtml;
    }

    public boolean isEnableEmbed() {
        return enableEmbed;
    }

    public void setEnableEmbed(boolean enableEmbed) {
        this.enableEmbed = enableEmbed;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getLiveChatId() {
        return liveChatId;
    }

    public void setLiveChatId(String liveChatId) {
        this.liveChatId = liveChatId;
    }

    public String getPrivacyStatus() {
        return privacyStatus;
    }

    public void setPrivacyStatus(String privacyStatus) {
        this.privacyStatus = privacyStatus;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }
}
