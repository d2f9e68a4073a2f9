/*
 * Stand-in for PhoneAuthCredential from the firebase-auth library, written for this build.
 *
 * What it does: holds a verification id and the code the user entered, as made by
 * PhoneAuthProvider.getCredential(id, code). The stand-in FirebaseAuth checks the pair against
 * the code PhoneAuthProvider issued. It is not parcelable and holds no server proof.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential {

    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    /** The code this credential carries (may be null). */
    public String getSmsCode() {
        return smsCode;
    }

    String getVerificationId() {
        return verificationId;
    }

    @Override
    public String toString() {
        return "PhoneAuthCredential{verificationId=" + verificationId + "}";
    }
}
