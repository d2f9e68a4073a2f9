/*
 * Stand-in for AuthResult from the firebase-auth library, written for this build (no version of
 * firebase-auth is served here).
 *
 * What it is: the result type of a successful FirebaseAuth.signInWithCredential task. The code
 * only checks whether the task succeeded, so this stand-in carries no user data.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
