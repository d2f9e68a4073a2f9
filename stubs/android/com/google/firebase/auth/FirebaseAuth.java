/*
 * Stand-in for FirebaseAuth from the firebase-auth library, written for this build (no version of
 * firebase-auth is served here, and a sign-in service is not rebuilt).
 *
 * What it does: signInWithCredential(credential) returns a com.google.android.gms.tasks.Task
 * (real play-services-tasks) that is completed on the main looper: it succeeds with an AuthResult
 * when the credential's code equals the code PhoneAuthProvider issued for its verification id,
 * and otherwise fails with FirebaseAuthInvalidCredentialsException.
 * What it doesn't do: no server, no user accounts or user data, no other sign-in methods; it keeps
 * no signed-in session, so signOut() has nothing to clear.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(final PhoneAuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        final boolean valid = credential != null
                && PhoneAuthProvider.matches(credential.getVerificationId(), credential.getSmsCode());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    source.setResult(new AuthResult() {
                    });
                } else {
                    source.setException(new FirebaseAuthInvalidCredentialsException(
                            "ERROR_INVALID_VERIFICATION_CODE",
                            "The verification code is invalid."));
                }
            }
        });
        return source.getTask();
    }

    public void signOut() {
    }
}
