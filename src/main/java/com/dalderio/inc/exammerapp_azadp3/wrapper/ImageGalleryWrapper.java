/*
 * Holds one album record as plain fields with a getter and setter for each and no validation, so a
 * new instance reads 0, null and false until set.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * One photo album of an institute. lastImagePath is a relative image path used as the cover.
 * downloadingImage is a flag kept on the device.
 */
public class ImageGalleryWrapper {

    private int id;
    private String name;
    /**
     * imageCount is stored as given and is not derived from any list of images, so it stays 0
     * until setImageCount runs.
     */
    private int imageCount;
    private String lastImagePath;
    /**
     * instituteId is a plain int, and nothing here checks it against an institute.
     */
    private int instituteId;
    private boolean downloadingImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public String getLastImagePath() {
        return lastImagePath;
    }

    public void setLastImagePath(String lastImagePath) {
        this.lastImagePath = lastImagePath;
    }

    public int getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(int instituteId) {
        this.instituteId = instituteId;
    }

    public boolean isDownloadingImage() {
        return downloadingImage;
    }

    public void setDownloadingImage(boolean downloadingImage) {
        this.downloadingImage = downloadingImage;
    }
}
