/*
 * Mutable holder for one recorded lecture, whose fields are copied in and out unchanged. id and
 * superCourceName have getters only. facultyName has a setter but no getter, while the two name
 * parts have getters only, so the full name can be written here but only the parts can be read
 * back. Unset strings are null.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * One recorded lecture. videoPath is the video id that the player plays; videoThumbnail is an
 * image URL. facultyName is built on the device from userFirstName and userLastName, and
 * downloadingImage is a flag kept on the device.
 */
public class VideosWrapper {

    /**
     * There is no setter, so none of this class's methods can change the id once the object
     * exists.
     */
    private int id;
    private String name;
    /**
     * Kept under this spelling and readable only, through getSuperCourceName.
     */
    private String superCourceName;
    /**
     * Stored exactly as given, with no check of its form.
     */
    private String videoPath;
    private String videoThumbnail;
    private String courseName;
    private String sectionName;
    private String detail;
    /**
     * Write-only through this class. A caller that needs a display name must read userFirstName
     * and userLastName instead.
     */
    private String facultyName;
    /**
     * Getter only. If this is null, joining the parts into a name yields the text "null" in Java
     * string concatenation.
     */
    private String userFirstName;
    private String userLastName;
    /**
     * Epoch milliseconds; 0 when never set.
     */
    private long createdDate;
    /**
     * Starts as false and changes only through setDownloadingImage.
     */
    private boolean downloadingImage;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuperCourceName() {
        return superCourceName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setFacultyName(String facultyName) {
        this.facultyName = facultyName;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isDownloadingImage() {
        return downloadingImage;
    }

    public void setDownloadingImage(boolean downloadingImage) {
        this.downloadingImage = downloadingImage;
    }
}
