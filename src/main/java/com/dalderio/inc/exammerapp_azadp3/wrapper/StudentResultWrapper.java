/*
 * Holds one student's result summary: counts of attempted, correct, wrong and total questions,
 * marks, total marks and a result id. It is a plain mutable bean; nothing computes or cross-checks
 * values, so correct plus wrong need not equal attempted.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

public class StudentResultWrapper {
    /**
     * Counts are doubles, so fractional values are accepted and unset ones read as 0.0.
     */
    private double attemtedQuestions;
    private double marks;
    private int studentResultId;
    private double totalCorrectQuestions;
    private double totalMarks;
    private double totalQuestions;
    private double totalWrongQuestions;

    public StudentResultWrapper() {
    }

    /**
     * Returns the int id widened to double, so 42 comes back as 42.0 and callers must cast to get
     * an int.
     */
    public double getStudentResultId() {
        return studentResultId;
    }

    public void setStudentResultId(int studentResultId) {
        this.studentResultId = studentResultId;
    }

    public double getAttemtedQuestions() {
        return attemtedQuestions;
    }

    public void setAttemtedQuestions(double attemtedQuestions) {
        this.attemtedQuestions = attemtedQuestions;
    }

    public double getMarks() {
        return marks;
    }

    public void setMarks(double marks) {
        this.marks = marks;
    }

    public double getTotalCorrectQuestions() {
        return totalCorrectQuestions;
    }

    public void setTotalCorrectQuestions(double totalCorrectQuestions) {
        this.totalCorrectQuestions = totalCorrectQuestions;
    }

    public double getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(double totalMarks) {
        this.totalMarks = totalMarks;
    }

    public double getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(double totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public double getTotalWrongQuestions() {
        return totalWrongQuestions;
    }

    public void setTotalWrongQuestions(double totalWrongQuestions) {
        this.totalWrongQuestions = totalWrongQuestions;
    }
}
