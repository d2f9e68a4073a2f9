/*
 * Holds one complaint as plain fields with no validation, each setter storing its value unchanged.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

/**
 * A grievance sent by a student: subject and text, with the student and institute ids.
 */
public class ComplaintWrapper {

    /**
     * No setter assigns id, so an instance built and filled on the device through the setters
     * reports 0 from getId.
     */
    private int id;
    /**
     * studentId can be set but has no getter in this class.
     */
    private int studentId;
    private int instituteId;
    private String subject;
    private String complaint;

    public int getId() {
        return id;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(int instituteId) {
        this.instituteId = instituteId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getComplaint() {
        return complaint;
    }

    public void setComplaint(String complaint) {
        this.complaint = complaint;
    }
}
