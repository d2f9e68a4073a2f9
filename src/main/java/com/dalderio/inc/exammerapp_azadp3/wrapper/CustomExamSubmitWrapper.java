package com.dalderio.inc.exammerapp_azadp3.wrapper;

import java.util.List;

/**
 * The answer sheet sent when an exam is submitted, and kept as JSON until it is sent. The
 * snake_case names are the JSON keys; times are epoch milliseconds.
 */
public class CustomExamSubmitWrapper {

    private int exam_id;
    private long student_id;
    private long start_date_time;
    private long end_date_time;
    private List<CustomQuestionAnswerSubmitWrapper> studentAnswersList;

    public int getExam_id() {
        return exam_id;
    }

    public void setExam_id(int exam_id) {
        this.exam_id = exam_id;
    }

    public void setStudent_id(long student_id) {
        this.student_id = student_id;
    }

    public void setStart_date_time(long start_date_time) {
        this.start_date_time = start_date_time;
    }

    public void setEnd_date_time(long end_date_time) {
        this.end_date_time = end_date_time;
    }

    public void setStudentAnswersList(List<CustomQuestionAnswerSubmitWrapper> studentAnswersList) {
        this.studentAnswersList = studentAnswersList;
    }
}
