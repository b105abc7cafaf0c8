// Stand-in for firebase-auth (not served here): accounts and sign-in kept in this process.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

/** One account of the in-memory account table; the same object stays the current user until sign-out. */
public class FirebaseUser implements UserInfo {
    private final FirebaseAuth auth;
    private final String uid;
    volatile String phoneNumber;
    volatile String email;
    volatile String password;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getDisplayName() {
        // Always null, as this stub keeps no profile; Firebase returns the name set on the
        // account.
        return null;
    }

    @Override
    public Uri getPhotoUrl() {
        return null;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public List<? extends UserInfo> getProviderData() {
        // Holds only the linked phone and email entries; Firebase's list also carries a firebase
        // entry.
        List<UserInfo> providers = new ArrayList<>();
        if (phoneNumber != null) {
            providers.add(new Provider(PhoneAuthProvider.PROVIDER_ID, phoneNumber));
        }
        if (email != null) {
            providers.add(new Provider(EmailAuthProvider.PROVIDER_ID, email));
        }
        return providers;
    }

    /** The token is "stand-in." + uid + "." + issue time in milliseconds. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // A plain string rather than the signed JWT Firebase issues, and forceRefresh is ignored.
        return Tasks.forResult(new GetTokenResult("stand-in." + uid + "." + System.currentTimeMillis()));
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return auth.link(this, credential);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        return auth.reauthenticate(this, credential);
    }

    public Task<Void> updatePassword(String password) {
        return auth.updatePassword(this, password);
    }

    public Task<Void> updateEmail(String email) {
        return auth.updateEmail(this, email);
    }

    public Task<Void> updatePhoneNumber(PhoneAuthCredential credential) {
        return auth.updatePhoneNumber(this, credential);
    }

    public Task<Void> delete() {
        return auth.delete(this);
    }

    private final class Provider implements UserInfo {
        private final String providerId;
        private final String identifier;

        Provider(String providerId, String identifier) {
            this.providerId = providerId;
            this.identifier = identifier;
        }

        @Override
        public String getUid() {
            return identifier;
        }

        @Override
        public String getProviderId() {
            return providerId;
        }

        @Override
        public String getDisplayName() {
            return null;
        }

        @Override
        public Uri getPhotoUrl() {
            return null;
        }

        @Override
        public String getEmail() {
            return EmailAuthProvider.PROVIDER_ID.equals(providerId) ? identifier : null;
        }

        @Override
        public String getPhoneNumber() {
            return PhoneAuthProvider.PROVIDER_ID.equals(providerId) ? identifier : null;
        }
    }
}
