/*
 * Stand-in for FirebaseAuthInvalidCredentialsException from the firebase-auth library, written
 * for this build.
 *
 * What it does: the failure the stand-in FirebaseAuth / PhoneAuthProvider report when a
 * verification code does not match the one issued, or a phone number is not in E.164 form.
 * It extends the real com.google.firebase.FirebaseException (firebase-common is on the class
 * path), so callbacks typed with FirebaseException receive it. It keeps an error code string.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    private final String errorCode;

    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
