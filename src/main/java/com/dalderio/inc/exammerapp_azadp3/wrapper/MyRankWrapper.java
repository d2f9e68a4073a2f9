/*
 * Holds one rank result as plain fields behind getters and setters that store values unchanged,
 * doing no arithmetic on the marks.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * The student's rank in one exam. The marks are doubles: they are passed on as double extras.
 */
public class MyRankWrapper {

    /**
     * id has a getter but no setter, so an instance filled through the setters reports 0 for it.
     */
    private int id;
    private int examId;
    private String examName;
    private long date;
    private String instituteName;
    private String courseName;
    /**
     * rank and rankOutOf are set independently, with no check that rank lies between 1 and
     * rankOutOf; for example, rank 3 of 40 is kept as 3 and 40.
     */
    private int rank;
    /**
     * total_marks_obtained and total_marks keep fractional marks, such as 42.5 of 50.0, and no
     * percentage is derived here.
     */
    private double total_marks_obtained;
    private int rankOutOf;
    /**
     * status is free text set by the caller and is not computed from the marks.
     */
    private String status;
    private double total_marks;

    public int getId() {
        return id;
    }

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

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public double getTotal_marks_obtained() {
        return total_marks_obtained;
    }

    public void setTotal_marks_obtained(double total_marks_obtained) {
        this.total_marks_obtained = total_marks_obtained;
    }

    public int getRankOutOf() {
        return rankOutOf;
    }

    public void setRankOutOf(int rankOutOf) {
        this.rankOutOf = rankOutOf;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getTotal_marks() {
        return total_marks;
    }

    public void setTotal_marks(double total_marks) {
        this.total_marks = total_marks;
    }
}
