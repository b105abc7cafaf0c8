/*
 * Signs a user in with a password, using the verification phone number stored in `Helper` to form
 * the account email, then loads their profile and decides whether they may enter. After a
 * successful auth call, `users/<uid>` is read once and a `User` is built from it. The ban and
 * deleted flags choose between opening `MainActivity` and showing a notice in the shared
 * `ProgressDialog`. An `isLoading` flag and the `LoadingButton` states guard against repeated
 * submits; each failure path resets them. Back and change-number clear the stored number before
 * leaving, and forgot-password opens `PhoneAuthActivity`.
 */
package com.pelvelio.firesocial.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.activities.MainActivity;
import com.pelvelio.firesocial.activities.PhoneAuthActivity;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignInPasswordFragment extends Fragment {


    private DatabaseReference databaseReference;
    private DatabaseReference userRef;
    private Context context;
    private Helper helper;
    private final String TAG = "SignInPasswordFragment";
    private FirebaseAuth mAuth;
    private FirebaseUser userFirebase;
    private TextView loginMessage;
    private ProgressDialog progressDialog;
    /**
     * Read once when the view is created; the sign-in email is derived from it, and it is the
     * phone stored in the `User`.
     */
    private String phoneNumberInPrefs = null;
    private TextInputEditText editTextPassword;
    /**
     * Built on each submit from the stored phone number, so it changes only if that number
     * changes.
     */
    private String email;
    private LoadingButton submit;
    private CountDownTimer countDownTimer;
    /**
     * True from the first tap until a failure path resets it; on a successful login it stays true
     * because the activity finishes.
     */
    boolean isLoading = false;

    public static SignInPasswordFragment newInstance() {
        return new SignInPasswordFragment();
    }

    public SignInPasswordFragment() {

    }

    /**
     * Inflates the layout, reads the stored phone and auth instance, and wires back,
     * change-number, submit and forgot-password; all sign-in work happens in the submit listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in_password, container, false);
        context = view.getContext();
        helper = new Helper(context);
        progressDialog = new ProgressDialog(context);
        phoneNumberInPrefs = helper.getPhoneNumberForVerification();
        mAuth = FirebaseAuth.getInstance();

        loginMessage = view.findViewById(R.id.loginMessage);
        editTextPassword = view.findViewById(R.id.editTextPassword);
        TextView text_view_forget = view.findViewById(R.id.text_view_forget);
        submit = view.findViewById(R.id.submit);

        // The back control calls `back()`, which clears the stored number before navigating back.
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        // Same effect as `back()`: the stored number is cleared first, so the previous screen
        // starts without it.
        view.findViewById(R.id.changeNumber).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.clearPhoneNumberForVerification();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        loginMessage.setVisibility(View.GONE);

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps while a request is in flight are ignored; the flag is set right after the
                // button switches to its loading state.
                if (!isLoading) {
                    submit.startLoading();
                    isLoading = true;
                    // Needs at least 6 characters and a full match of `Helper.PASSWORD_PATTERN`. A
                    // 5-character input goes straight to the invalid branch.
                    if (editTextPassword.getText().toString().length() > 5 && isValidPassword(editTextPassword.getText().toString())) {
                        loginMessage.setVisibility(View.GONE);
                        String password = editTextPassword.getText().toString();
                        // Every "+" is stripped and a fixed domain is appended; e.g. a stored
                        // "+12345" gives "12345" followed by the "@email.com" suffix.
                        // `phoneNumberInPrefs` must be non-null by now.
                        email = phoneNumberInPrefs.replace("+", "") + "@email.com";
                        // The listener is not tied to the host activity, so a sign-in that ends
                        // while the app is in the background still completes.
                        mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                // On success the current user is re-read from `mAuth`, since the
                                // auth call has just changed it.
                                if (task.isSuccessful()) {
                                    // Called with the literal "start" before the profile is read,
                                    // so it runs even when the user turns out to be banned.
                                    helper.setUserData("start");
                                    userFirebase = mAuth.getCurrentUser();
                                    databaseReference = FirebaseDatabase.getInstance().getReference();
                                    // Profiles are stored under `users/<uid>`; this one-shot
                                    // listener reads it once and then detaches.
                                    userRef = databaseReference.child("users").child(userFirebase.getUid());
                                    userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            // A missing profile node is treated as a failed login
                                            // even though authentication itself succeeded.
                                            if (dataSnapshot.exists()) {
                                                String userName = "";
                                                String name = "";
                                                String image = "";
                                                String city = "";
                                                String level = "";
                                                String birthDay = "";
                                                long gender = 0L;
                                                long balance = 0L;
                                                boolean baned = false;
                                                boolean deleted = false;

                                                if (dataSnapshot.child("userName").getValue() == null) {
                                                    userName = "";
                                                } else {
                                                    userName = (String) dataSnapshot.child("userName").getValue();
                                                }
                                                if (dataSnapshot.child("name").getValue() == null) {
                                                    name = "";
                                                } else {
                                                    name = (String) dataSnapshot.child("name").getValue();
                                                }
                                                if (dataSnapshot.child("image").getValue() == null) {
                                                    image = "";
                                                } else {
                                                    image = (String) dataSnapshot.child("image").getValue();
                                                }
                                                if (dataSnapshot.child("city").getValue() == null) {
                                                    city = "";
                                                } else {
                                                    city = (String) dataSnapshot.child("city").getValue();
                                                }
                                                if (dataSnapshot.child("level").getValue() == null) {
                                                    level = "";
                                                } else {
                                                    level = (String) dataSnapshot.child("level").getValue();
                                                }
                                                if (dataSnapshot.child("birthDay").getValue() == null) {
                                                    birthDay = "";
                                                } else {
                                                    birthDay = (String) dataSnapshot.child("birthDay").getValue();
                                                }
                                                if (dataSnapshot.child("gender").getValue() == null) {
                                                    gender = 0L;
                                                } else {
                                                    gender = (Long) dataSnapshot.child("gender").getValue();
                                                }
                                                if (dataSnapshot.child("balance").getValue() == null) {
                                                    balance = 0L;
                                                } else {
                                                    balance = (Long) dataSnapshot.child("balance").getValue();
                                                }
                                                // Only a stored `true` counts as banned; a missing
                                                // value or `false` lets the user in.
                                                if (dataSnapshot.child("baned").getValue() == null || !((Boolean) dataSnapshot.child("baned").getValue())) {
                                                    baned = false;
                                                } else {
                                                    baned = true;
                                                }
                                                // Read the same way as the ban flag, but it is
                                                // consulted only inside the banned branch.
                                                if (dataSnapshot.child("deleted").getValue() == null || !((Boolean) dataSnapshot.child("deleted").getValue())) {
                                                    deleted = false;
                                                } else {
                                                    deleted = true;
                                                }

                                                //now create user object for current logged in user
                                                User currentUser = new User(
                                                        userFirebase.getUid(),
                                                        name,
                                                        userName,
                                                        phoneNumberInPrefs,
                                                        birthDay,
                                                        image,
                                                        city,
                                                        level,
                                                        gender,
                                                        0L,
                                                        true,
                                                        false,
                                                        false,
                                                        balance,
                                                        "phone"
                                                );

                                                // Worked cases: baned=false logs in whatever
                                                // `deleted` holds; baned=true with deleted=false
                                                // shows the banned notice; baned=true with
                                                // deleted=true shows the deleted notice.
                                                if (!baned) {
                                                    submit.loadingSuccessful();
                                                    // so if is not baned so login
                                                    helper.setLoggedInUser(currentUser);
                                                    //now go to main activity.
                                                    context.startActivity(new Intent(context, MainActivity.class));
                                                    // `context.startActivity` above works without the
                                                    // fragment being attached, but finishing the host
                                                    // needs a live activity reference.
                                                    if (getActivity() != null) {
                                                        getActivity().finish();
                                                    }
                                                    progressDialog.dismiss();
                                                } else if (isAdded()) {
                                                    submit.loadingFailed();
                                                    if (!deleted) {
                                                        showBanedDialog();
                                                    } else {
                                                        showDeletedDialog();
                                                    }
                                                    // Clearing the flag lets the user try again after
                                                    // dismissing the notice.
                                                    isLoading = false;
                                                }

                                            } else {
                                                // Resets the button and the flag and shows a literal
                                                // "Error." instead of a string resource.
                                                progressDialog.dismiss();
                                                submit.loadingFailed();
                                                loginMessage.setVisibility(View.VISIBLE);
                                                loginMessage.setText("Error.");
                                                isLoading = false;
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError firebaseError) {
                                            // Only the button and the flag are reset; no message
                                            // is shown.
                                            submit.loadingFailed();
                                            isLoading = false;
                                        }
                                    });
                                } else {
                                    // If sign in fails, display a message to the user.
                                    progressDialog.dismiss();
                                    // Wrong password and other auth errors land here; the message
                                    // shows both as a toast and inline, and the flag is cleared
                                    // for another try.
                                    submit.loadingFailed();
                                    Log.w(TAG, "createUserWithEmail:failure", task.getException());
                                    Toast.makeText(context, R.string.errorIncorrectPassword,
                                            Toast.LENGTH_SHORT).show();
                                    isLoading = false;
                                    loginMessage.setVisibility(View.VISIBLE);
                                    loginMessage.setText(R.string.errorIncorrectPassword);

                                }
                            }
                        });
                    } else {
                        // The flag is cleared before the button is reset, because no request was
                        // sent for invalid input.
                        isLoading = false;
                        submit.loadingFailed();
                        Toast.makeText(getContext(), R.string.writeValidPasswordHint,
                                Toast.LENGTH_SHORT).show();
                        loginMessage.setVisibility(View.VISIBLE);
                        loginMessage.setText(R.string.writeValidPasswordHint);
                    }
                }

            }
        });

        // The activity is opened with a transition of 0,0, so it appears without an animation.
        // `getActivity()` must be non-null at the time of the tap.
        text_view_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = PhoneAuthActivity.newIntent(context, 2);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
            }
        });

        return view;
    }

    /**
     * Clearing the stored number first means the screen returned to won't find it.
     */
    private void back() {
        helper.clearPhoneNumberForVerification();
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Reuses the shared dialog as a cancelable notice showing the banned texts.
     */
    private void showBanedDialog() {

        String title = getString(R.string.bannedTitle);
        String message = getString(R.string.bannedDescription);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();

    }

    /**
     * Same dialog reuse as the banned notice, with the deleted texts.
     */
    private void showDeletedDialog() {

        String title = getString(R.string.deletedTitle);
        String message = getString(R.string.deletedDescription);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();

    }


    /**
     * 1 selects the wait/verification texts and any other number the login-waiting/success texts;
     * the dialog can't be cancelled by the user.
     */
    private void showProgress(int number) {
        String title = number ==
                1 ? getString(R.string.plaseWaitText) : getString(R.string.logingWaitingText);
        String message = number ==
                1 ? getString(R.string.loginVerificationText) : getString(R.string.loginSuccessText);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * `matches()` requires the whole password to fit `Helper.PASSWORD_PATTERN`; this runs only
     * after the length check has passed.
     */
    public static boolean isValidPassword(final String password) {
        Pattern pattern;
        Matcher matcher;
        pattern = Helper.PASSWORD_PATTERN;
        matcher = pattern.matcher(password);
        return matcher.matches();
    }


}
