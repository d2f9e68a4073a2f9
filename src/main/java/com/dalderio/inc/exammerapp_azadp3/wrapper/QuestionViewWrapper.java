/*
 * Carries the data for one exam question as a plain mutable bean with a getter and setter for each
 * field. It holds question and option texts A to E in variants suffixed En and Hi, an image string
 * for each of those, a single explanation image, two explanation texts, the correct and student
 * answers, a type, a weight, a file name and a set of CustomQuestionOption. The no-argument
 * constructor and setters let it be filled one field at a time or by reflection-based mappers such
 * as Gson. It implements Serializable so it can go through Java serialization. No method validates
 * fields or links them to each other, and toString prints them all.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Set;

public class QuestionViewWrapper implements Serializable {
    /**
     * Stored as a String; this class never compares it with studentAnswer.
     */
    private String correctAnswer;
    @Expose
    private Set<CustomQuestionOption> customQuestionOptionSet;
    /**
     * Primitive, so an id that was never set reads as 0, not null.
     */
    private int id;
    private String questionEn;
    private String optionEnA;
    private String optionEnB;
    private String optionEnC;
    private String optionEnD;
    private String optionEnE;
    /**
     * Free-form String; nothing here restricts it to a fixed set of values.
     */
    private String type;
    /**
     * Null until set, which toString prints as studentAnswer='null'.
     */
    private String studentAnswer;
    /**
     * Image fields are plain Strings that nothing here checks or loads, and each is set separately
     * from its matching text field.
     */
    private String questionEnImage;
    private String optionEnAImage;
    private String optionEnBImage;
    private String optionEnCImage;
    private String optionEnDImage;
    private String optionEnEImage;
    private String questionHiImage;
    private String optionHiAImage;
    private String optionHiBImage;
    private String optionHiCImage;
    private String optionHiDImage;
    private String optionHiEImage;
    /**
     * Only one explanation image field exists, while the explanation texts come as separate
     * explainationEn and explainationHi fields.
     */
    private String explainationImage;
    /**
     * Primitive int that defaults to 0; setWeight accepts any value, including negative ones.
     */
    private int weight;
    private String questionHi;
    private String optionHiA;
    private String optionHiB;
    private String optionHiC;
    private String optionHiD;
    private String optionHiE;
    private String fileName;
    private String explainationEn;
    private String explainationHi;


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Leaves every reference field null and id and weight at 0; callers then fill it through the
     * setters.
     */
    public QuestionViewWrapper() {
    }

    public String getQuestionHi() {
        return questionHi;
    }

    public void setQuestionHi(String questionHi) {
        this.questionHi = questionHi;
    }

    public String getOptionHiA() {
        return optionHiA;
    }

    public void setOptionHiA(String optionHiA) {
        this.optionHiA = optionHiA;
    }

    public String getOptionHiB() {
        return optionHiB;
    }

    public void setOptionHiB(String optionHiB) {
        this.optionHiB = optionHiB;
    }

    public String getOptionHiC() {
        return optionHiC;
    }

    public void setOptionHiC(String optionHiC) {
        this.optionHiC = optionHiC;
    }

    public String getOptionHiD() {
        return optionHiD;
    }

    public void setOptionHiD(String optionHiD) {
        this.optionHiD = optionHiD;
    }

    public String getOptionHiE() {
        return optionHiE;
    }

    public void setOptionHiE(String optionHiE) {
        this.optionHiE = optionHiE;
    }

    public String getQuestionEnImage() {
        return questionEnImage;
    }

    public void setQuestionEnImage(String questionEnImage) {
        this.questionEnImage = questionEnImage;
    }

    public String getOptionEnAImage() {
        return optionEnAImage;
    }

    public void setOptionEnAImage(String optionEnAImage) {
        this.optionEnAImage = optionEnAImage;
    }

    public String getOptionEnBImage() {
        return optionEnBImage;
    }

    public void setOptionEnBImage(String optionEnBImage) {
        this.optionEnBImage = optionEnBImage;
    }

    public String getOptionEnCImage() {
        return optionEnCImage;
    }

    public void setOptionEnCImage(String optionEnCImage) {
        this.optionEnCImage = optionEnCImage;
    }

    public String getOptionEnDImage() {
        return optionEnDImage;
    }

    public void setOptionEnDImage(String optionEnDImage) {
        this.optionEnDImage = optionEnDImage;
    }

    public String getOptionEnEImage() {
        return optionEnEImage;
    }

    public void setOptionEnEImage(String optionEnEImage) {
        this.optionEnEImage = optionEnEImage;
    }

    public String getQuestionHiImage() {
        return questionHiImage;
    }

    public void setQuestionHiImage(String questionHiImage) {
        this.questionHiImage = questionHiImage;
    }

    public String getOptionHiAImage() {
        return optionHiAImage;
    }

    public void setOptionHiAImage(String optionHiAImage) {
        this.optionHiAImage = optionHiAImage;
    }

    public String getOptionHiBImage() {
        return optionHiBImage;
    }

    public void setOptionHiBImage(String optionHiBImage) {
        this.optionHiBImage = optionHiBImage;
    }

    public String getOptionHiCImage() {
        return optionHiCImage;
    }

    public void setOptionHiCImage(String optionHiCImage) {
        this.optionHiCImage = optionHiCImage;
    }

    public String getOptionHiDImage() {
        return optionHiDImage;
    }

    public void setOptionHiDImage(String optionHiDImage) {
        this.optionHiDImage = optionHiDImage;
    }

    public String getOptionHiEImage() {
        return optionHiEImage;
    }

    public void setOptionHiEImage(String optionHiEImage) {
        this.optionHiEImage = optionHiEImage;
    }

    public String getExplainationImage() {
        return explainationImage;
    }

    public void setExplainationImage(String explainationImage) {
        this.explainationImage = explainationImage;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    /**
     * Returns the stored reference itself, so changes a caller makes to the set show up in this
     * object; returns null if the set was never assigned.
     */
    public Set<CustomQuestionOption> getCustomQuestionOptionSet() {
        return customQuestionOptionSet;
    }

    /**
     * Stores the given set by reference, not a copy; Java serialization of this object only
     * succeeds if the set and every CustomQuestionOption in it are serializable too.
     */
    public void setCustomQuestionOptionSet(Set<CustomQuestionOption> customQuestionOptionSet) {
        this.customQuestionOptionSet = customQuestionOptionSet;
    }

    public String getOptionEnE() {
        return optionEnE;
    }

    public void setOptionEnE(String optionEnE) {
        this.optionEnE = optionEnE;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestionEn() {
        return questionEn;
    }

    public void setQuestionEn(String questionEn) {
        this.questionEn = questionEn;
    }

    public String getOptionEnA() {
        return optionEnA;
    }

    public void setOptionEnA(String optionEnA) {
        this.optionEnA = optionEnA;
    }

    public String getOptionEnB() {
        return optionEnB;
    }

    public void setOptionEnB(String optionEnB) {
        this.optionEnB = optionEnB;
    }

    public String getOptionEnC() {
        return optionEnC;
    }

    public void setOptionEnC(String optionEnC) {
        this.optionEnC = optionEnC;
    }

    public String getOptionEnD() {
        return optionEnD;
    }

    public void setOptionEnD(String optionEnD) {
        this.optionEnD = optionEnD;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getExplainationEn() {
        return explainationEn;
    }

    public void setExplainationEn(String explainationEn) {
        this.explainationEn = explainationEn;
    }

    public String getExplainationHi() {
        return explainationHi;
    }

    public void setExplainationHi(String explainationHi) {
        this.explainationHi = explainationHi;
    }

    /**
     * Builds one line with every field in a fixed order, Strings in quotes and nulls written as
     * null, with the option set added last through its own toString. For example, id 7 and weight
     * 2 with nothing else set gives QuestionViewWrapper{id=7, questionEn='null', ... weight=2, ...
     * customQuestionOptionSet=null}.
     */
    @Override
    public String toString() {
        return "QuestionViewWrapper{" +
                "id=" + id +
                ", questionEn='" + questionEn + '\'' +
                ", optionEnA='" + optionEnA + '\'' +
                ", optionEnB='" + optionEnB + '\'' +
                ", optionEnC='" + optionEnC + '\'' +
                ", optionEnD='" + optionEnD + '\'' +
                ", optionEnE='" + optionEnE + '\'' +
                ", type='" + type + '\'' +
                ", correctAnswer='" + correctAnswer + '\'' +
                ", studentAnswer='" + studentAnswer + '\'' +
                ", questionEnImage='" + questionEnImage + '\'' +
                ", optionEnAImage='" + optionEnAImage + '\'' +
                ", optionEnBImage='" + optionEnBImage + '\'' +
                ", optionEnCImage='" + optionEnCImage + '\'' +
                ", optionEnDImage='" + optionEnDImage + '\'' +
                ", optionEnEImage='" + optionEnEImage + '\'' +
                ", questionHiImage='" + questionHiImage + '\'' +
                ", optionHiAImage='" + optionHiAImage + '\'' +
                ", optionHiBImage='" + optionHiBImage + '\'' +
                ", optionHiCImage='" + optionHiCImage + '\'' +
                ", optionHiDImage='" + optionHiDImage + '\'' +
                ", optionHiEImage='" + optionHiEImage + '\'' +
                ", explainationImage='" + explainationImage + '\'' +
                ", weight=" + weight +
                ", questionHi='" + questionHi + '\'' +
                ", optionHiA='" + optionHiA + '\'' +
                ", optionHiB='" + optionHiB + '\'' +
                ", optionHiC='" + optionHiC + '\'' +
                ", optionHiD='" + optionHiD + '\'' +
                ", optionHiE='" + optionHiE + '\'' +
                ", fileName='" + fileName + '\'' +
                ", explainationEn='" + explainationEn + '\'' +
                ", explainationHi='" + explainationHi + '\'' +
                ", customQuestionOptionSet=" + customQuestionOptionSet +
                '}';
    }
}
