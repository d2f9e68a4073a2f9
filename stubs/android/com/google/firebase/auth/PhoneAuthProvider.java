/*
 * Stand-in for PhoneAuthProvider from the firebase-auth library, written for this build (no
 * version of firebase-auth is served here, and a sign-in service is not rebuilt).
 *
 * What it does: verifyPhoneNumber(...) sends no SMS. For a number in E.164 form ("+" and 7 to 15
 * digits) it issues a new verification id and a random 6-digit code, writes the code to the log
 * (android.util.Log, tag "PhoneAuthProvider") so a person running the app can read and type it,
 * and calls onCodeSent(id, token). For any other number it calls onVerificationFailed with a
 * FirebaseAuthInvalidCredentialsException. Callbacks are posted to the main looper, so they arrive
 * after verifyPhoneNumber returns, as with the real asynchronous service; with the Executor
 * overload the posted callback is run through that executor.
 * getCredential(id, code) pairs an id with a code; FirebaseAuth.signInWithCredential accepts it
 * only when the code equals the one issued for that id.
 * What it doesn't do: no SMS, no auto-retrieval (onVerificationCompleted is never called), no
 * timeout handling and no rate limits; the resend token only starts a fresh id/code pair.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final String TAG = "PhoneAuthProvider";

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final Map<String, String> ISSUED_CODES = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit,
                                  Executor executor, OnVerificationStateChangedCallbacks callbacks) {
        start(phoneNumber, executor, callbacks);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit,
                                  Activity activity, OnVerificationStateChangedCallbacks callbacks,
                                  ForceResendingToken forceResendingToken) {
        start(phoneNumber, null, callbacks);
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** True when code is the one issued for verificationId. */
    static boolean matches(String verificationId, String code) {
        if (verificationId == null || code == null) {
            return false;
        }
        synchronized (ISSUED_CODES) {
            String issued = ISSUED_CODES.get(verificationId);
            return issued != null && issued.equals(code);
        }
    }

    private void start(final String phoneNumber, final Executor executor,
                       final OnVerificationStateChangedCallbacks callbacks) {
        final Runnable delivery;
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            delivery = new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                            "ERROR_INVALID_PHONE_NUMBER",
                            "The format of the phone number provided is incorrect."));
                }
            };
        } else {
            final String verificationId = UUID.randomUUID().toString();
            final String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
            synchronized (ISSUED_CODES) {
                ISSUED_CODES.put(verificationId, code);
            }
            Log.i(TAG, "No SMS sent (stand-in). Verification code for " + phoneNumber + ": " + code);
            delivery = new Runnable() {
                @Override
                public void run() {
                    callbacks.onCodeSent(verificationId, new ForceResendingToken());
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (executor != null) {
                    executor.execute(delivery);
                } else {
                    delivery.run();
                }
            }
        });
    }

    /** Callbacks for verifyPhoneNumber. */
    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    /** Handed to onCodeSent; passing it back to verifyPhoneNumber asks for a new code. */
    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
