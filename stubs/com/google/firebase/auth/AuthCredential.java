// Stand-in for firebase-auth (not served here): accounts and sign-in kept in this process.
package com.google.firebase.auth;

public abstract class AuthCredential {
    AuthCredential() {
    }

    public abstract String getProvider();
}
