/*
 * Mutable holder for one ranker row. The name parts and examId can only be read, while rank,
 * status, studentName and both mark totals can be written. No method derives studentName or checks
 * the marks, so whatever a caller sets is what the getters return.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * One of the top rankers of an exam. studentName is built on the device from firstName and
 * lastName.
 */
public class ViewTopRankersWrapper {

    private int examId;
    private String firstName;
    private String lastName;
    /**
     * Read with rankOutOf as a position out of a total, for example rank 2 with rankOutOf 50.
     * Nothing here keeps rank within 1 to rankOutOf, and rankOutOf has no setter.
     */
    private int rank;
    private int rankOutOf;
    private String status;
    /**
     * Only setStudentName fills it, since the class never joins firstName and lastName itself.
     */
    private String studentName;
    /**
     * Both totals are doubles, so fractional marks such as 72.5 out of 100.0 keep their fraction.
     */
    private double total_marks;
    private double total_marks_obtained;

    public int getExamId() {
        return examId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRankOutOf() {
        return rankOutOf;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public double getTotal_marks() {
        return total_marks;
    }

    public void setTotal_marks(double total_marks) {
        this.total_marks = total_marks;
    }

    public double getTotal_marks_obtained() {
        return total_marks_obtained;
    }

    public void setTotal_marks_obtained(double total_marks_obtained) {
        this.total_marks_obtained = total_marks_obtained;
    }
}
