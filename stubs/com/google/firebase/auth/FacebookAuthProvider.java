// Stand-in for firebase-auth (not served here): accounts and sign-in kept in this process.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    private FacebookAuthProvider() {
    }
}
