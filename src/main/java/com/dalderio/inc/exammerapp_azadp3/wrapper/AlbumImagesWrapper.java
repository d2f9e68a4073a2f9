/*
 * Holds one album image record as plain fields with a getter and setter for each, doing no
 * validation or copying, so a new instance reads 0, null and false until its setters run.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * One image of an album. imagePath is a relative image path. downloadingImage is a flag kept on
 * the device.
 */
public class AlbumImagesWrapper {

    private int id;
    private String imagePath;
    /**
     * instituteAlbumId and instituteAlbumName carry the owning album's id and name together, but
     * setting one does not update the other, so callers keep them in step.
     */
    private int instituteAlbumId;
    private String instituteAlbumName;
    private boolean downloadingImage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getInstituteAlbumId() {
        return instituteAlbumId;
    }

    public void setInstituteAlbumId(int instituteAlbumId) {
        this.instituteAlbumId = instituteAlbumId;
    }

    public String getInstituteAlbumName() {
        return instituteAlbumName;
    }

    public void setInstituteAlbumName(String instituteAlbumName) {
        this.instituteAlbumName = instituteAlbumName;
    }

    public boolean isDownloadingImage() {
        return downloadingImage;
    }

    public void setDownloadingImage(boolean downloadingImage) {
        this.downloadingImage = downloadingImage;
    }
}
