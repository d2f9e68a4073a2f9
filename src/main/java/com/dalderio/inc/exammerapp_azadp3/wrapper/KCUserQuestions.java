/*
 * A Serializable record of one question as a user saw and answered it. It holds the question text
 * and type, an answer length range, available and awarded marks, the right, user and subjective
 * answers, two timestamps, a set of options and an attachment. The class only stores these values:
 * nothing derives one from another or checks them against each other.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

import java.io.Serializable;
import java.util.Set;

public class KCUserQuestions implements Serializable {

    private int id;
    /**
     * Both timestamps are longs, and their unit is not fixed anywhere in this class.
     */
    private long modifiedTime;
    private long createdTime;
    private String questionText;
    /**
     * The minimum and maximum are doubles and are never checked against each other, so a minimum
     * above the maximum is stored as given.
     */
    private double answerMinLength;
    private double answerMaxLength;
    /**
     * Available marks and awarded marks are kept apart, and nothing caps userMarks at marks.
     */
    private double marks;
    private double userMarks;
    /**
     * Three separate answer strings, each null until set; this class neither compares them nor
     * grades them.
     */
    private String rightAnswer;
    private String userAnswer;
    private String subjectiveAnswer;
    private String questionType;

    /**
     * Being a Set, the options collapse any duplicates under their equals method, and their order
     * depends on the set implementation supplied. Java serialization also writes these two fields,
     * so it succeeds only if the set, its elements and the attachment are serializable too.
     */
    private Set<KCUserQuestionOptions> kcUserQuestionOptions;
    private KcTestAttachment kcTestAttachment;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public double getAnswerMinLength() {
        return answerMinLength;
    }

    public void setAnswerMinLength(double answerMinLength) {
        this.answerMinLength = answerMinLength;
    }

    public double getAnswerMaxLength() {
        return answerMaxLength;
    }

    public void setAnswerMaxLength(double answerMaxLength) {
        this.answerMaxLength = answerMaxLength;
    }

    public double getMarks() {
        return marks;
    }

    public void setMarks(double marks) {
        this.marks = marks;
    }

    public double getUserMarks() {
        return userMarks;
    }

    public void setUserMarks(double userMarks) {
        this.userMarks = userMarks;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getSubjectiveAnswer() {
        return subjectiveAnswer;
    }

    public void setSubjectiveAnswer(String subjectiveAnswer) {
        this.subjectiveAnswer = subjectiveAnswer;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    /**
     * Returns the stored set itself, so a caller's changes to it also change this object.
     */
    public Set<KCUserQuestionOptions> getKcUserQuestionOptions() {
        return kcUserQuestionOptions;
    }

    public void setKcUserQuestionOptions(Set<KCUserQuestionOptions> kcUserQuestionOptions) {
        this.kcUserQuestionOptions = kcUserQuestionOptions;
    }

    public KcTestAttachment getKcTestAttachment() {
        return kcTestAttachment;
    }

    public void setKcTestAttachment(KcTestAttachment kcTestAttachment) {
        this.kcTestAttachment = kcTestAttachment;
    }

}
