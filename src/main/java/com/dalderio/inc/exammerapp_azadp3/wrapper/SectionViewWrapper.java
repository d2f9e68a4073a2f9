package com.dalderio.inc.exammerapp_azadp3.wrapper;

import java.util.List;

/**
 * One section of an exam: its questions, its duration in minutes and, in results, the
 * student's result for the section.
 */
public class SectionViewWrapper {

    private int id;
    private String name;
    private double duration;
    private int totalQuestions;
    private List<QuestionViewWrapper> questionsViewList;
    private StudentResultWrapper studentResult;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getDuration() {
        return duration;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public List<QuestionViewWrapper> getQuestionsViewList() {
        return questionsViewList;
    }

    public StudentResultWrapper getStudentResult() {
        return studentResult;
    }
}
