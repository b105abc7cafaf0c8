// Stand-in for firebase-auth (not served here): accounts and sign-in kept in this process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Accounts: one uid per phone number, with an email/password once linked; kept across sign-out. */
public class FirebaseAuth {
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static FirebaseAuth instance;

    /**
     * Accounts and the signed-in user live only in memory and vanish with the process; Firebase
     * keeps the signed-in user across restarts.
     */
    private final List<FirebaseUser> accounts = new ArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * Every task this class returns is already complete; Firebase's complete later, after a
     * network round trip.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential instanceof EmailAuthCredential) {
            EmailAuthCredential email = (EmailAuthCredential) credential;
            return signInWithEmailAndPassword(email.email, email.password);
        }
        String phone = ((PhoneAuthCredential) credential).verifiedPhoneNumber();
        if (phone == null) {
            return Tasks.forException(invalidCode());
        }
        FirebaseUser user = null;
        for (FirebaseUser account : accounts) {
            if (phone.equals(account.phoneNumber)) {
                user = account;
            }
        }
        if (user == null) {
            user = new FirebaseUser(this, newUid());
            user.phoneNumber = phone;
            accounts.add(user);
        }
        return signedIn(user);
    }

    /**
     * No email format check here; Firebase rejects a malformed address with an invalid-email
     * error.
     */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = byEmail(email);
        if (user == null) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier. The user may have been deleted."));
        }
        if (user.password == null || !user.password.equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        return signedIn(user);
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        if (credential instanceof EmailAuthCredential) {
            EmailAuthCredential email = (EmailAuthCredential) credential;
            if (user.email != null) {
                return Tasks.forException(new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED",
                        "User has already been linked to the given provider."));
            }
            if (byEmail(email.email) != null) {
                return Tasks.forException(emailInUse());
            }
            if (email.password == null || email.password.length() < 6) {
                return Tasks.forException(weakPassword());
            }
            user.email = email.email;
            user.password = email.password;
            return Tasks.forResult(result(user));
        }
        Task<Void> update = updatePhoneNumber(user, (PhoneAuthCredential) credential);
        return update.isSuccessful() ? Tasks.forResult(result(user)) : Tasks.<AuthResult>forException(update.getException());
    }

    synchronized Task<Void> reauthenticate(FirebaseUser user, AuthCredential credential) {
        boolean matches;
        if (credential instanceof EmailAuthCredential) {
            EmailAuthCredential email = (EmailAuthCredential) credential;
            matches = email.email.equalsIgnoreCase(String.valueOf(user.email)) && Objects.equals(email.password, user.password);
        } else {
            String phone = ((PhoneAuthCredential) credential).verifiedPhoneNumber();
            if (phone == null) {
                return Tasks.forException(invalidCode());
            }
            matches = phone.equals(user.phoneNumber);
        }
        return matches ? Tasks.<Void>forResult(null) : Tasks.<Void>forException(new FirebaseAuthInvalidUserException(
                "ERROR_USER_MISMATCH", "The supplied credentials do not correspond to the previously signed in user."));
    }

    /**
     * Only length is checked; Firebase may also demand a recent sign-in before a password or email
     * change or an account deletion.
     */
    synchronized Task<Void> updatePassword(FirebaseUser user, String password) {
        if (password == null || password.length() < 6) {
            return Tasks.forException(weakPassword());
        }
        user.password = password;
        return Tasks.forResult(null);
    }

    /**
     * Any string is accepted here, with no format check, unlike Firebase.
     */
    synchronized Task<Void> updateEmail(FirebaseUser user, String email) {
        FirebaseUser owner = byEmail(email);
        if (owner != null && owner != user) {
            return Tasks.forException(emailInUse());
        }
        user.email = email;
        return Tasks.forResult(null);
    }

    synchronized Task<Void> updatePhoneNumber(FirebaseUser user, PhoneAuthCredential credential) {
        String phone = credential.verifiedPhoneNumber();
        if (phone == null) {
            return Tasks.forException(invalidCode());
        }
        for (FirebaseUser account : accounts) {
            if (account != user && phone.equals(account.phoneNumber)) {
                return Tasks.forException(new FirebaseAuthException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                        "This credential is already associated with a different user account."));
            }
        }
        user.phoneNumber = phone;
        return Tasks.forResult(null);
    }

    synchronized Task<Void> delete(FirebaseUser user) {
        accounts.remove(user);
        if (currentUser == user) {
            currentUser = null;
        }
        return Tasks.forResult(null);
    }

    private FirebaseUser byEmail(String email) {
        for (FirebaseUser account : accounts) {
            if (account.email != null && account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(result(user));
    }

    private static AuthResult result(final FirebaseUser user) {
        return new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        };
    }

    private static String newUid() {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        }
        return uid.toString();
    }

    private static FirebaseAuthException invalidCode() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                "The sms verification code used to create the phone auth credential is invalid.");
    }

    private static FirebaseAuthException emailInUse() {
        return new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE",
                "The email address is already in use by another account.");
    }

    private static FirebaseAuthException weakPassword() {
        return new FirebaseAuthInvalidCredentialsException("ERROR_WEAK_PASSWORD",
                "The given password is invalid. [ Password should be at least 6 characters ]");
    }
}
