// Stand-in for firebase-auth (not served here): accounts and sign-in kept in this process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** "Sends" a random 6-digit code by logging it; lastCodeSentTo(phone) is the phone's SMS inbox. */
public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";
    private static final String TAG = "PhoneAuthProvider";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String[]> SENT = new HashMap<>();
    private static final Map<String, String> INBOX = new HashMap<>();

    private PhoneAuthProvider() {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        final OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        final String phone = normalize(options.phoneNumber);
        Handler main = new Handler(Looper.getMainLooper());
        if (phone == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER",
                            "The format of the phone number provided is incorrect."));
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (PhoneAuthProvider.class) {
            // Entries are never removed, so a code stays valid for the life of the process;
            // Firebase's codes expire.
            SENT.put(verificationId, new String[]{phone, code});
            INBOX.put(phone, code);
        }
        Log.i(TAG, "SMS to " + phone + ": verification code " + code);
        System.out.println("[firebase-auth stand-in] SMS to " + phone + ": verification code " + code);
        // Only onCodeSent follows; onVerificationCompleted is never called, though Firebase calls
        // it on instant verification or auto-retrieval.
        main.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The last code sent to this number (the phone's SMS inbox), or null if none was sent. */
    public static synchronized String lastCodeSentTo(String phoneNumber) {
        return INBOX.get(normalize(phoneNumber));
    }

    static synchronized String verifiedPhoneNumber(String verificationId, String smsCode) {
        String[] sent = SENT.get(verificationId);
        return sent != null && sent[1].equals(smsCode) ? sent[0] : null;
    }

    /** E.164 (+ and 7 to 15 digits) once spaces, dashes and brackets are dropped; null if it is not one. */
    static String normalize(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        String phone = phoneNumber.replaceAll("[\\s()-]", "");
        return phone.matches("\\+[1-9][0-9]{6,14}") ? phone : null;
    }
}
