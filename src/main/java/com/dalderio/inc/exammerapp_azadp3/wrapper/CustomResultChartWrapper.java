/*
 * Holds five question counts for a result chart: total, attempted, correct, wrong and skipped.
 * Nothing here derives one count from another or checks that they add up, so whoever fills the
 * object must keep them consistent. Each count is 0 until set.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

public class CustomResultChartWrapper {

    private int totalQuestion;
    private int totalAttemptedQuestion;
    private int totalCorrectedQuestion;
    private int totalWrongQuestion;

    public int getTotalSkippedQuestion() {
        return totalSkippedQuestion;
    }

    public void setTotalSkippedQuestion(int totalSkippedQuestion) {
        this.totalSkippedQuestion = totalSkippedQuestion;
    }

    /**
     * Declared between accessors, but it behaves like the other fields; where a field sits in the
     * class has no effect.
     */
    private int totalSkippedQuestion;

    public int getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(int totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public int getTotalAttemptedQuestion() {
        return totalAttemptedQuestion;
    }

    public void setTotalAttemptedQuestion(int totalAttemptedQuestion) {
        this.totalAttemptedQuestion = totalAttemptedQuestion;
    }

    public int getTotalCorrectedQuestion() {
        return totalCorrectedQuestion;
    }

    public void setTotalCorrectedQuestion(int totalCorrectedQuestion) {
        this.totalCorrectedQuestion = totalCorrectedQuestion;
    }

    public int getTotalWrongQuestion() {
        return totalWrongQuestion;
    }

    public void setTotalWrongQuestion(int totalWrongQuestion) {
        this.totalWrongQuestion = totalWrongQuestion;
    }
}
