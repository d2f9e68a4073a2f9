package com.dalderio.inc.exammerapp_azadp3.utils;

/**
 * Called when a button of a {@link FancyGifDialog} is pressed, after the dialog is dismissed.
 */
public interface FancyGifDialogListener {
    void OnClick();
}
