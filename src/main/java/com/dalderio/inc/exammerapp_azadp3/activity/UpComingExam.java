/*
 * Holds one upcoming exam as seven strings: exam name, institute, date, time, batch, batch time
 * and view details. Every field is read-only after construction.
 */
package com.dalderio.inc.exammerapp_azadp3.activity;

public class UpComingExam {

     private String examName;
     private String instituteName;
     private String date;
     private String time;
     private String batch;
     private String batchTime;
     private String viewDetails;

    /**
     * The no-argument constructor leaves every field null.
     */
    public UpComingExam() {
    }

    /**
     * Arguments are stored as given, with no checks for null or format.
     */
    public UpComingExam(String examName, String instituteName, String date, String time, String batch, String batchTime, String viewDetails) {
        this.examName = examName;
        this.instituteName = instituteName;
        this.date = date;
        this.time = time;
        this.batch = batch;
        this.batchTime = batchTime;
        this.viewDetails = viewDetails;
    }

    public String getExamName() {
        return examName;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getBatch() {
        return batch;
    }

    public String getBatchTime() {
        return batchTime;
    }

    public String getViewDetails() {
        return viewDetails;
    }
}
