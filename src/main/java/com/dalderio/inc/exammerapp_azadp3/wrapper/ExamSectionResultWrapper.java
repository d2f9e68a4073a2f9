/*
 * Holds a section result id together with cut-off, fail and pass figures stored as doubles. There
 * are no checks and no derived values.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

public class ExamSectionResultWrapper {

    private int examSectionResultId;
    private double cutOff;
    private double totalFail;
    private double totalPass;

    /**
     * The id is stored as an int but returned widened to a double, so an id of 12 comes back as
     * 12.0.
     */
    public double getExamSectionResultId() {
        return examSectionResultId;
    }

    public void setExamSectionResultId(int examSectionResultId) {
        this.examSectionResultId = examSectionResultId;
    }

    public double getCutOff() {
        return cutOff;
    }

    public void setCutOff(double cutOff) {
        this.cutOff = cutOff;
    }

    public double getTotalFail() {
        return totalFail;
    }

    public void setTotalFail(double totalFail) {
        this.totalFail = totalFail;
    }

    public double getTotalPass() {
        return totalPass;
    }

    public void setTotalPass(double totalPass) {
        this.totalPass = totalPass;
    }
}
