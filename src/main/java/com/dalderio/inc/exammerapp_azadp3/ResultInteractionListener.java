/*
 * Lets a caller ask its host to show or hide a progress loader.
 */
package com.dalderio.inc.exammerapp_azadp3;

public interface ResultInteractionListener {

    void showProgressLoader();

    void hideProgressLoader();
}
