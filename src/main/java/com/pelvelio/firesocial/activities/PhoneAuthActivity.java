/*
 * Runs SMS phone sign-in for the number that Helper has stored, then routes the user according to
 * their Realtime Database profile. onCreate reads the number and the action extra, puts the
 * verification callbacks into the static BaseApplication.mCallbacks and starts verification at
 * once. onCodeSent stores the verification id and resend token, which the submit button and the
 * resend timer use later. A typed code and an auto-completed credential both end in
 * signInWithPhoneAuthCredential, which reads users/<uid> once and opens a profile fragment,
 * MainActivity, a new-password fragment or a ban dialog. updateUI maps the STATE_ constants onto
 * the button, code field, message and progress bar.
 */
package com.pelvelio.firesocial.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvelio.firesocial.BaseApplication;
import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.databinding.ActivityPhoneAuthBinding;
import com.pelvelio.firesocial.fragments.SignIn3Fragment;
import com.pelvelio.firesocial.fragments.SignInNewPasswordFragment;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.CustomAlertDialog;
import com.pelvelio.firesocial.utils.Helper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class PhoneAuthActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "PhoneAuthActivity";
    /**
     * Bundle key for the only value kept across a recreation, mVerificationInProgress; the
     * verification id and resend token are not saved.
     */
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";
    /**
     * States passed to updateUI, which handles 1 to 5; any other value, STATE_SIGNIN_SUCCESS
     * included, falls to the default branch and changes nothing.
     */
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_CODE_SENT = 2;
    private static final int STATE_VERIFY_FAILED = 3;
    private static final int STATE_VERIFY_SUCCESS = 4;
    private static final int STATE_SIGNIN_FAILED = 5;
    private static final int STATE_SIGNIN_SUCCESS = 6;
    private static final String ACTION_TO_DO = "actionToDo";
    /**
     * Set to the current instance in onCreate so other code can reach this activity statically.
     */
    public static Activity Act;
    /**
     * Token from onCodeSent; it is null until the first code has been sent and is passed unchanged
     * to resendVerificationCode.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private ActivityPhoneAuthBinding mBinding;
    /**
     * Verification id from onCodeSent, paired with the typed code in verifyPhoneNumberWithCode; it
     * is null before any code has been sent.
     */
    private String mVerificationId;
    private String phoneNumberInPrefs = null;
    private boolean codeSent = false;
    /**
     * True from the start of verification until a callback reports completion or failure, or
     * sign-in fails; back() uses it to decide whether to ask for confirmation.
     */
    private boolean mVerificationInProgress = false;
    private FirebaseAuth mAuth;
    /**
     * The value 1 sends the user to MainActivity after sign-in, and any other value opens
     * SignInNewPasswordFragment; it stays 1 when the launching intent has no extra.
     */
    private int actionToDo = 1;
    private CountDownTimer countDownTimer;
    private Helper helper;

    /**
     * The action is stored under ACTION_TO_DO and read back in onCreate.
     */
    public static Intent newIntent(Context context, int actionToDo) {
        Intent intent = new Intent(context, PhoneAuthActivity.class);
        intent.putExtra(ACTION_TO_DO, actionToDo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.e("onCreate");

        mBinding = ActivityPhoneAuthBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());


        // Restore instance state
        if (savedInstanceState != null) {
            // Restoring here sets mVerificationInProgress before the rest of onCreate runs; the
            // framework calls onRestoreInstanceState again after onStart with the same bundle,
            // which gives the same value.
            onRestoreInstanceState(savedInstanceState);
        }

        helper = new Helper(PhoneAuthActivity.this);

        //Init Activity
        Act = PhoneAuthActivity.this;
        Timber.e("act instance " + Act);


        // get phone number from Prefs
        phoneNumberInPrefs = helper.getPhoneNumberForVerification();
        Timber.e("onCreate: phoneNumberInPrefs %s", phoneNumberInPrefs);
        //Get the action to do from extra
        Intent intent = getIntent();
        // Only an explicit extra overrides the default of 1; getIntExtra falls back to 0 only when
        // the key exists but does not hold an int.
        if (intent.hasExtra(ACTION_TO_DO)) {
            actionToDo = intent.getIntExtra(ACTION_TO_DO, 0);
        }
        mBinding.submit.setOnClickListener(this);
        mBinding.resend.setOnClickListener(this);

        mAuth = FirebaseAuth.getInstance();

        // Initialize phone auth callbacks
        BaseApplication.mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // This callback will be invoked in two situations:
                // 1 - Instant verification. In some cases the phone number can be instantly
                //     verified without needing to send or enter a verification code.
                // 2 - Auto-retrieval. On some devices Google Play services can automatically
                //     detect the incoming verification SMS and perform verification without
                //     user action.
                Timber.e("onVerificationCompleted:%s", credential);
                mVerificationInProgress = false;
                // An auto-completed credential goes to sign-in without the submit button; updateUI
                // puts the received SMS code in the code field, or instant-validation text when
                // the credential has no code.
                updateUI(STATE_VERIFY_SUCCESS, credential);
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.
                Timber.e(e, "onVerificationFailed");
                mVerificationInProgress = false;

                // Only these two exception types get a Snackbar; any other failure just switches
                // the UI to STATE_VERIFY_FAILED.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    Snackbar.make(findViewById(android.R.id.content), "Invalid phone number.", Snackbar.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    Snackbar.make(findViewById(android.R.id.content), "Quota exceeded.", Snackbar.LENGTH_SHORT).show();
                }
                updateUI(STATE_VERIFY_FAILED);

            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                Timber.e("onCodeSent:" + verificationId);

                // Save verification ID and resending token so we can use them later
                mVerificationId = verificationId;
                // Both values are overwritten on every send, resends included, so submit and
                // resend always use the latest id and token.
                mResendToken = token;

                // Enables submit, resend and the code field, shows the number the code went to and
                // hides the progress bar.
                updateUI(STATE_CODE_SENT);
            }
        };

        // Verification starts as soon as the screen is created, so opening this activity always
        // requests an SMS.
        startPhoneNumberVerification(phoneNumberInPrefs);
    }

    /**
     * Locks the resend button for 60 seconds and shows the remaining seconds as its text, then
     * restores the label and attaches a listener that resets the UI and resends with the saved
     * token; it is called only from startPhoneNumberVerification, so a resend does not start a new
     * countdown.
     */
    private void startCountdown() {
        mBinding.resend.setOnClickListener(null);
        // The 60000 ms total with 1000 ms ticks matches the 60-second verification timeout;
        // integer division turns a millisUntilFinished of 59432 into the text 59.
        countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (mBinding.resend != null) {
                    mBinding.resend.setText(String.valueOf(millisUntilFinished / 1000));
                }

            }

            public void onFinish() {
                if (mBinding.resend != null) {
                    mBinding.resend.setText(getText(R.string.resend));
                    // After the countdown, this listener handles resend taps instead of the
                    // activity's onClick; STATE_INITIALIZED disables the inputs and shows the
                    // progress bar before the request goes out.
                    mBinding.resend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateUI(STATE_INITIALIZED);
                            resendVerificationCode(phoneNumberInPrefs, mResendToken);
                        }
                    });
                }

            }
        }.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.e("onStart");
    }

    /**
     * Back leaves without back()'s confirmation dialog and without clearing the stored number;
     * finish() closes the activity even if super only popped a fragment, and the zero transitions
     * suppress the exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, mVerificationInProgress);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mVerificationInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS);
        }
    }

    /**
     * Sends the first verification request and marks verification as in progress; results arrive
     * later through BaseApplication.mCallbacks, which setActivity binds to this activity.
     */
    private void startPhoneNumberVerification(String phoneNumber) {

        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(phoneNumber)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(this)                 // Activity (for callback binding)
                        .setCallbacks(BaseApplication.mCallbacks)          // OnVerificationStateChangedCallbacks
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);


        // These lines run right after the request is queued, not after the SMS is sent; the
        // progress bar stays visible until STATE_CODE_SENT or STATE_VERIFY_SUCCESS hides it.
        mVerificationInProgress = true;
        mBinding.progressBar.setVisibility(View.VISIBLE);
        startCountdown();
    }

    private void verifyPhoneNumberWithCode(String verificationId, String code) {

        // getCredential pairs the id from onCodeSent with the typed code; the code is only checked
        // by the sign-in call that follows.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Sends the same request as the first one plus the resend token from onCodeSent; it leaves
     * mVerificationInProgress and the countdown unchanged.
     */
    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(mAuth)
                .setPhoneNumber(phoneNumber)       // Phone number to verify
                .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                .setActivity(this)                 // Activity (for callback binding)
                .setCallbacks(BaseApplication.mCallbacks)          // OnVerificationStateChangedCallbacks
                .setForceResendingToken(token)     // ForceResendingToken from callbacks
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Shown when the profile's baned flag is true and deleted is not; its button only shows a
     * contact toast and leaves the user on this screen.
     */
    private void showBanedDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(PhoneAuthActivity.this);
        builder.setTitle(R.string.bannedTitle);

        builder.setMessage(R.string.bannedDescription);
        builder.setPositiveButton(R.string.yesBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(PhoneAuthActivity.this, R.string.settingsBtnContactUs, Toast.LENGTH_LONG).show();

            }
        });
        builder.create().show();
    }

    /**
     * Shown when both baned and deleted are true; like the ban dialog, it only shows a contact
     * toast.
     */
    private void showDeletedDialog() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(PhoneAuthActivity.this);
        builder.setTitle(R.string.deletedTitle);

        builder.setMessage(R.string.deletedDescription);
        builder.setPositiveButton(R.string.yesBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(PhoneAuthActivity.this, R.string.settingsBtnContactUs, Toast.LENGTH_LONG).show();

            }
        });
        builder.create().show();
    }


    /**
     * Shared end point for both a typed code and an auto-completed credential.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            mBinding.verificationMessage.setText(getString(R.string.logging_in));
                            helper.setUserData("start");
                            // Stopping the countdown keeps its onFinish from attaching a resend
                            // listener after a successful sign-in.
                            countDownTimer.cancel();

                            mBinding.resend.setEnabled(false);
                            // Look up the signed-in user's profile
                            FirebaseUser userFirebase = mAuth.getCurrentUser();
                            DatabaseReference userRef;
                            // The profile lives at users/<uid> in the Realtime Database and is
                            // read once, so no live listener stays attached.
                            userRef = FirebaseDatabase.getInstance().getReference().child("users").child(userFirebase.getUid());
                            userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    // userUid holds the account email, not the uid; a null or
                                    // empty email is handled the same way as a missing profile.
                                    String userUid = userFirebase.getEmail();
                                    // A missing profile or missing email leads to SignIn3Fragment,
                                    // which is added to the back stack so that back returns to
                                    // this screen.
                                    if (!snapshot.exists() || userUid == null || userUid.equals("")) {
                                        Fragment signIn3Fragment = SignIn3Fragment.newInstance();
                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                        transaction.replace(R.id.fragments, signIn3Fragment, "signIn3FragmentTag");
                                        transaction.addToBackStack(null);
                                        transaction.commit();
                                    } else {
                                        String userName;
                                        // Each absent text field becomes an empty string, and a
                                        // present value is cast to String.
                                        if (snapshot.child("userName").getValue() == null) {
                                            userName = "";
                                        } else {
                                            userName = (String) snapshot.child("userName").getValue();
                                        }

                                        String name;
                                        if (snapshot.child("name").getValue() == null) {
                                            name = "";
                                        } else {
                                            name = (String) snapshot.child("name").getValue();
                                        }

                                        String image;
                                        if (snapshot.child("image").getValue() == null) {
                                            image = "";
                                        } else {
                                            image = (String) snapshot.child("image").getValue();
                                        }


                                        String city;
                                        if (snapshot.child("city").getValue() == null) {
                                            city = "";
                                        } else {
                                            city = (String) snapshot.child("city").getValue();
                                        }

                                        String level;
                                        if (snapshot.child("level").getValue() == null) {
                                            level = "";
                                        } else {
                                            level = (String) snapshot.child("level").getValue();
                                        }


                                        String birthDay;
                                        if (snapshot.child("birthDay").getValue() == null) {
                                            birthDay = "";
                                        } else {
                                            birthDay = (String) snapshot.child("birthDay").getValue();
                                        }

                                        // The Realtime Database returns whole numbers as Long,
                                        // which this cast unboxes; an absent gender or balance
                                        // defaults to 0.
                                        long gender;
                                        if (snapshot.child("gender").getValue() == null) {
                                            gender = 0;
                                        } else {
                                            gender = (long) snapshot.child("gender").getValue();
                                        }

                                        long balance;
                                        if (snapshot.child("balance").getValue() == null) {
                                            balance = 0;
                                        } else {
                                            balance = (long) snapshot.child("balance").getValue();
                                        }

                                        boolean baned;
                                        // A flag counts as set only when it exists and is true, so
                                        // an absent flag means false.
                                        if (snapshot.child("baned").getValue() != null && (boolean) snapshot.child("baned").getValue()) {
                                            baned = true;
                                        } else {
                                            baned = false;
                                        }

                                        boolean deleted;

                                        if (snapshot.child("deleted").getValue() != null && (boolean) snapshot.child("deleted").getValue()) {
                                            deleted = true;
                                        } else {
                                            deleted = false;
                                        }


                                        // The phone number comes from the stored value, not from
                                        // the snapshot; the remaining literal arguments are the
                                        // same for every user built here.
                                        User userData = new User(userFirebase.getUid(), name, userName, phoneNumberInPrefs, birthDay,
                                                image, city, level, gender, 0, true, false, false, balance, "phone");

                                        // A user who is not banned goes to MainActivity or the
                                        // new-password fragment, depending on actionToDo; a banned
                                        // user gets a dialog. The deleted flag is looked at only
                                        // when baned is true, so a deleted but unbanned profile
                                        // signs in normally.
                                        if (!baned) {
                                            mBinding.submit.loadingSuccessful();

                                            if (actionToDo == 1) {
                                                // The user is stored before MainActivity starts, and
                                                // only on this path; finish() removes this screen
                                                // from the back stack.
                                                helper.setLoggedInUser(userData);
                                                startActivity(new Intent(PhoneAuthActivity.this, MainActivity.class));
                                                finish();
                                            } else {
                                                Fragment signInNewPasswordFragment = SignInNewPasswordFragment.newInstance();
                                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                                transaction.replace(R.id.fragments, signInNewPasswordFragment, "signInNewPasswordFragmentTag");
                                                transaction.addToBackStack(null);
                                                transaction.commit();

                                            }

                                        } else {
                                            mBinding.submit.loadingFailed();
                                            if (!deleted) {
                                                showBanedDialog();
                                            } else {
                                                showDeletedDialog();
                                            }

                                        }
                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    mBinding.submit.loadingFailed();
                                    updateUI(STATE_SIGNIN_FAILED);
                                    Toast.makeText(PhoneAuthActivity.this, String.format(getString(R.string.error_detail), error.getMessage()), Toast.LENGTH_LONG).show();
                                }
                            });

                        } else {
                            // Sign in failed, display a message
                            mBinding.submit.loadingFailed();
                            Toast.makeText(PhoneAuthActivity.this, R.string.wrongCode, Toast.LENGTH_LONG).show();

                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(PhoneAuthActivity.this, String.format(getString(R.string.error_detail), e.getMessage()), Toast.LENGTH_LONG).show();
                // On a failed task this listener runs as well as the complete listener's else
                // branch, so the button is reset by both, and only this one clears
                // mVerificationInProgress.
                mBinding.submit.loadingFailed();
                mVerificationInProgress = false;
            }
        });
    }

    /**
     * All overloads lead to the four-argument form, passing null for whatever they do not supply.
     */
    private void updateUI(int uiState) {
        updateUI(uiState, mAuth.getCurrentUser(), null);
    }

    private void updateUI(int uiState, FirebaseUser user) {
        updateUI(uiState, user, null);
    }

    private void updateUI(int uiState, PhoneAuthCredential cred) {
        updateUI(uiState, null, cred);
    }

    /**
     * cred is read only in STATE_VERIFY_SUCCESS, to fill the code field.
     */
    private void updateUI(int uiState, FirebaseUser user, PhoneAuthCredential cred) {
        switch (uiState) {
            // Used right before a resend: it locks the inputs and clears the message until
            // onCodeSent arrives.
            case STATE_INITIALIZED:
                disableViews(mBinding.submit, mBinding.resend, mBinding.otp);
                mBinding.progressBar.setVisibility(View.VISIBLE);
                mBinding.verificationMessage.setText(null);
                break;
            case STATE_CODE_SENT:
                enableViews(mBinding.submit, mBinding.resend, mBinding.otp);
                mBinding.verificationMessage.setText(String.format(getResources().getString(R.string.otp_sent), phoneNumberInPrefs));
                mBinding.progressBar.setVisibility(View.GONE);
                break;
            case STATE_VERIFY_FAILED:
                enableViews(mBinding.submit, mBinding.resend, mBinding.otp);
                mBinding.submit.loadingFailed();
                mBinding.verificationMessage.setText(R.string.otp_failed);
                mBinding.progressBar.setVisibility(View.GONE);
                break;
            case STATE_VERIFY_SUCCESS:
                disableViews(mBinding.submit, mBinding.resend, mBinding.otp);
                hideViews(mBinding.progressBar);
                mBinding.submit.loadingSuccessful();
                mBinding.verificationMessage.setText(R.string.otp_success);
                // When no credential is passed, the code field keeps whatever was typed.
                if (cred != null) {
                    if (cred.getSmsCode() != null) {
                        mBinding.otp.setText(cred.getSmsCode());
                    } else {
                        mBinding.otp.setText(R.string.otp_instant_validation);
                    }
                }
                break;
            case STATE_SIGNIN_FAILED:
                mBinding.verificationMessage.setText(R.string.otp_sign_in_failed);
                break;
            default:
                break;
        }
    }


    /**
     * True when the stored number is neither null nor empty.
     */
    private boolean validatePhoneNumber() {
        return !TextUtils.isEmpty(phoneNumberInPrefs);
    }

    private void enableViews(View... views) {
        for (View v : views) {
            v.setEnabled(true);
        }
    }

    private void disableViews(View... views) {
        for (View v : views) {
            v.setEnabled(false);
        }
    }

    private void hideViews(View... views) {
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }

    private void showViews(View... views) {
        for (View v : views) {
            v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.e("onResume: ");
        Timber.e("act instance " + Act);

    }

    @Override
    public void onClick(View v) {
        // An empty code is rejected with a field error and never reaches Firebase, and the
        // button's loading state is reset.
        int id = v.getId();
        if (id == R.id.submit) {
            mBinding.submit.startLoading();
            String code = mBinding.otp.getText().toString();
            if (TextUtils.isEmpty(code)) {
                mBinding.submit.loadingFailed();

                mBinding.otp.setError("Cannot be empty.");
            } else if (mVerificationId == null) {
                // mVerificationId is still null if no code has been sent yet.
                mBinding.submit.loadingFailed();
                mBinding.verificationMessage.setText(R.string.otp_failed);
            } else {
                verifyPhoneNumberWithCode(mVerificationId, code);
            }
        } else if (id == R.id.resend) {
            resendVerificationCode(phoneNumberInPrefs, mResendToken);
        } else if (id == R.id.back) {
            back();
        } else if (id == R.id.changeNumber) {
            // changeNumber only closes the screen and keeps the stored number, while back() clears
            // it.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The new-password fragment, if one is shown, is removed before the activity is torn down.
        Fragment tempFragment = getSupportFragmentManager().findFragmentByTag("signInNewPasswordFragmentTag");
        if (tempFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(tempFragment).commitAllowingStateLoss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Asks for confirmation only while verification is in progress, and otherwise clears the
     * stored number and closes at once; confirming also clears the number, so a new one must be
     * stored before the next verification.
     */
    private void back() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(PhoneAuthActivity.this);
        builder.setTitle(R.string.verification_cancel_title);
        builder.setMessage(R.string.verification_cancel_message);
        builder.setPositiveButton(R.string.yesBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                helper.clearPhoneNumberForVerification();
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(R.string.noBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (mVerificationInProgress) {
            builder.create().show();
        } else {
            helper.clearPhoneNumberForVerification();
            finish();
        }
    }
}
