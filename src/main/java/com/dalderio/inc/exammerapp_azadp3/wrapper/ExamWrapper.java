/*
 * Holds one exam as plain fields behind getters and setters, with no validation, so each value
 * stays as the caller or source wrote it.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

import java.util.List;

/**
 * One exam with its sections. Dates are epoch milliseconds; startTime and endTime are display
 * strings; timeDuration is read as a double. date is filled only from the local tables.
 */
public class ExamWrapper {

    private int examId;
    private String examName;
    /**
     * courseId has a getter but no setter, so an instance filled only through the setters reports
     * 0 for it.
     */
    private int courseId;
    private String courseName;
    private int instituteId;
    private String instituteName;
    private long examStartDateTime;
    /**
     * date has a setter but no getter here, and it is separate from examStartDateTime, so setting
     * one leaves the other unchanged.
     */
    private long date;
    private String startTime;
    private String endTime;
    /**
     * Because timeDuration is a double, fractional durations such as 1.5 are kept as they are, and
     * this class fixes no unit for it.
     */
    private double timeDuration;
    private String description;
    /**
     * totalSection is stored on its own and is not recomputed from the size of sectionViewList.
     */
    private int totalSection;
    private List<SectionViewWrapper> sectionViewList;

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

    public int getCourseId() {
        return courseId;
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

    public void setExamStartDateTime(long examStartDateTime) {
        this.examStartDateTime = examStartDateTime;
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

    public double getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(double timeDuration) {
        this.timeDuration = timeDuration;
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

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this object;
     * with no setter here, it is null on an instance built only through setters.
     */
    public List<SectionViewWrapper> getSectionViewList() {
        return sectionViewList;
    }
}
