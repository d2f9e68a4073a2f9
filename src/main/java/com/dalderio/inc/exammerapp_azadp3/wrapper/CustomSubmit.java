/*
 * Wraps a list of CustomExamSubmitWrapper entries. The list reference is stored and returned as
 * is, so a change made through either side shows in both. The list is null until set.
 */
package com.dalderio.inc.exammerapp_azadp3.wrapper;

import java.util.List;

public class CustomSubmit {

    private List<CustomExamSubmitWrapper> customExamSubmitWrapperList;


    public List<CustomExamSubmitWrapper> getCustomExamSubmitWrapperList() {
        return customExamSubmitWrapperList;
    }

    public void setCustomExamSubmitWrapperList(List<CustomExamSubmitWrapper> customExamSubmitWrapperList) {
        this.customExamSubmitWrapperList = customExamSubmitWrapperList;
    }
}
