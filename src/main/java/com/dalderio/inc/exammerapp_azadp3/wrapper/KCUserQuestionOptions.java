package com.dalderio.inc.exammerapp_azadp3.wrapper;

import java.io.Serializable;

/**
 * An option of a KCUserQuestions question. No member is used yet. Serializable because
 * KCUserQuestions is.
 */
public class KCUserQuestionOptions implements Serializable {
}
