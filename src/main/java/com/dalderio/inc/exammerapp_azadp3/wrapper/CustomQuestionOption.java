/*
 * A Serializable holder for the display data of one question entry. It keeps option text, two
 * parallel groups of image names marked En and Hi, explanations for both groups plus an
 * explanation image, a file name, the selected option and a UI order value. Every field is a
 * String or an int, so Java serialization of an instance meets no field that blocks it. The class
 * only stores values: it checks nothing and derives no field from another.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

import java.io.Serializable;

public class CustomQuestionOption implements Serializable {

    /**
     * Defaults to 0 until set, so a 0 id cannot be told apart from one never assigned.
     */
    private int id;
    private String optionText;
    /**
     * The En group holds one question image and one image per option A through E, six fields in
     * all; every image field is null until set.
     */
    private  String questionEnImage;
    private String optionEnAImage;
    private String optionEnBImage;
    private String optionEnCImage;
    private String optionEnDImage;
    private String optionEnEImage;
    /**
     * The Hi group mirrors the En group field for field, so any code that picks images by group
     * must treat both groups the same way.
     */
    private String questionHiImage;
    private String optionHiAImage;
    private String optionHiBImage;
    private String optionHiCImage;
    private String optionHiDImage;
    private String optionHiEImage;
    /**
     * Explanations for the two groups plus a single shared explanation image; each is null until
     * set.
     */
    private String explainationEn;
    private String explainationHi;
    private String explainationImage;
    private String fileName;
    /**
     * The choice is stored as free text; nothing here limits it to the option letters A to E.
     */
    private String selectedOption;
    /**
     * Only stored here; nothing in the class sorts by it, and it is 0 until set.
     */
    private int uiOrder;

    /**
     * These accessors pass values straight through, with no checks and no change to the data.
     */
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

    public String getExplainationImage() {
        return explainationImage;
    }

    public void setExplainationImage(String explainationImage) {
        this.explainationImage = explainationImage;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSelectedOption() {
        return selectedOption;
    }

    public void setSelectedOption(String selectedOption) {
        this.selectedOption = selectedOption;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public int getUiOrder() {
        return uiOrder;
    }

    public void setUiOrder(int uiOrder) {
        this.uiOrder = uiOrder;
    }
}
