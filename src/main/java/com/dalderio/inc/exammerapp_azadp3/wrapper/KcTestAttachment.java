package com.dalderio.inc.exammerapp_azadp3.wrapper;

import java.io.Serializable;

/**
 * The attachment of a KCUserQuestions question. No member is used yet. Serializable because
 * KCUserQuestions is.
 */
public class KcTestAttachment implements Serializable {
}
