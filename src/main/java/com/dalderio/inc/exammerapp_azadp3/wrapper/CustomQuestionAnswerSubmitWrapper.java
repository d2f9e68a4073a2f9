/*
 * Pairs a question id with the student's answer text in a mutable holder. An unset id reads as 0
 * and an unset answer reads as null.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

public class CustomQuestionAnswerSubmitWrapper {

    private int question_id;
    private String studentAnswer;

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }
}
