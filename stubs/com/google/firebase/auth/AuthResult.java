/* Stand-in for Firebase Auth's AuthResult (sign-in is not rebuilt here). */
package com.google.firebase.auth;

public class AuthResult {
}
