/*
 * Mutable holder for one past exam, whose getters and setters copy values in and out with no
 * checks or conversion. It holds two start dates. examStartDateTime has only a getter, so none of
 * these methods ever change it. date is the one that setDate writes. Unset numbers read as 0 and
 * unset strings as null.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * One past exam. examStartDateTime comes with the list; the local table keeps it and gives it
 * back as date. Dates are epoch milliseconds; startTime and endTime are display strings.
 */
public class PreviousExamWrapper {

    private int examId;
    private String examName;
    private String courseName;
    private int instituteId;
    private String instituteName;
    /**
     * No setter exists, so once the object is built its value can change only by means outside
     * this class's methods. An unfilled value is 0 ms, that is 1 January 1970 UTC.
     */
    private long examStartDateTime;
    /**
     * Uses the same epoch-millisecond scale as examStartDateTime, so either can be copied into the
     * other without conversion. For example, 86_400_000 is exactly one day after the epoch.
     */
    private long date;
    /**
     * Kept as text and never parsed here. Nothing in this class keeps startTime, endTime, date and
     * timeDuration consistent with each other.
     */
    private String startTime;
    private String endTime;
    private boolean attempted;
    private String description;
    /**
     * A plain count with no bound; a negative value or 0 is accepted as given.
     */
    private int totalSection;
    /**
     * A long with no unit enforced by this class; setTimeDuration stores whatever it receives.
     */
    private long timeDuration;

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(int instituteId) {
        this.instituteId = instituteId;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public long getExamStartDateTime() {
        return examStartDateTime;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isAttempted() {
        return attempted;
    }

    public void setAttempted(boolean attempted) {
        this.attempted = attempted;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTotalSection() {
        return totalSection;
    }

    public void setTotalSection(int totalSection) {
        this.totalSection = totalSection;
    }

    public long getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(long timeDuration) {
        this.timeDuration = timeDuration;
    }
}
