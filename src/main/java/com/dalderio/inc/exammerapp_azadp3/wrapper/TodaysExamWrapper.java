/*
 * Mutable holder for one exam of today's list, moved between screens as a Serializable object.
 * Every field is a primitive or a String, so default Java serialization carries the whole object
 * without extra code. The getters and setters copy values unchanged. Three of the values are
 * schedule times kept as epoch milliseconds, two are display strings and two are device-side
 * flags, and none of them is checked against the others.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

import java.io.Serializable;

/**
 * One exam scheduled for today. Dates are epoch milliseconds; startTime and endTime are display
 * strings. attempted comes with the list; timeMatch and examStatus are set on the device.
 * Serializable because it is put into an Intent.
 */
public class TodaysExamWrapper implements Serializable {

    private int examId;
    private String examName;
    private String courseName;
    private int instituteId;
    private String instituteName;
    private long date;
    private String startTime;
    private String endTime;
    /**
     * Together with examEndDateTime, this gives the exam window in epoch milliseconds. For
     * example, a start of 1_000_000 and an end of 4_600_000 are 3_600_000 ms apart, which is one
     * hour. The class does not check that the end comes after the start.
     */
    private long examStartDateTime;
    private long examEndDateTime;
    /**
     * A long stored as given. Its unit is not fixed here and no check ties it to the start and end
     * times.
     */
    private long timeDuration;
    private int totalSection;
    /**
     * Free text, possibly null if the list sent none; it is passed through unchanged.
     */
    private String instruction;
    /**
     * Has a setter but no getter here, so callers of this class can write it but cannot read it
     * through these methods.
     */
    private String examStatus;
    /**
     * Defaults to false when the list omits it, because a Java boolean field starts as false.
     */
    private boolean attempted;
    /**
     * Also starts as false. Only setTimeMatch changes it; the class itself never compares times.
     */
    private boolean timeMatch;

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

    public long getExamStartDateTime() {
        return examStartDateTime;
    }

    public void setExamStartDateTime(long examStartDateTime) {
        this.examStartDateTime = examStartDateTime;
    }

    public long getExamEndDateTime() {
        return examEndDateTime;
    }

    public void setExamEndDateTime(long examEndDateTime) {
        this.examEndDateTime = examEndDateTime;
    }

    public long getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(long timeDuration) {
        this.timeDuration = timeDuration;
    }

    public int getTotalSection() {
        return totalSection;
    }

    public void setTotalSection(int totalSection) {
        this.totalSection = totalSection;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setExamStatus(String examStatus) {
        this.examStatus = examStatus;
    }

    public boolean isAttempted() {
        return attempted;
    }

    public void setAttempted(boolean attempted) {
        this.attempted = attempted;
    }

    public boolean isTimeMatch() {
        return timeMatch;
    }

    public void setTimeMatch(boolean timeMatch) {
        this.timeMatch = timeMatch;
    }
}
