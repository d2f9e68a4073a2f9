/*
 * Mutable holder for one notification, with getters and setters that pass each field through
 * unchanged and check nothing. A field never set reads as 0, false or null, so a caller must fill
 * every value before it shows the notification.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * One notification of an institute. instituteLogo is a relative image path; createdDate is
 * epoch milliseconds. downloadingImage is a flag kept on the device.
 */
public class NotificationWrapper {

    private int id;
    private String instituteName;
    private String instituteLogo;
    private String notification;
    /**
     * A long of epoch milliseconds. If it is never set it stays 0, which formats as 1 January 1970
     * UTC.
     */
    private long createdDate;
    /**
     * Starts as false. Only setDownloadingImage changes it, and nothing in this class reads it
     * except isDownloadingImage.
     */
    private boolean downloadingImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getInstituteLogo() {
        return instituteLogo;
    }

    public void setInstituteLogo(String instituteLogo) {
        this.instituteLogo = instituteLogo;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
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
