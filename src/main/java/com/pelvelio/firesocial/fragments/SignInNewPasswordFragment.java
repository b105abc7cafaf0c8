/*
 * Lets a user who is already signed in choose a new password, then loads their profile and opens
 * the main screen. The submit handler checks the password locally, then `updatePassword` is called
 * on the user captured when the view was built. On success it reads that user's profile node once,
 * builds a `User` from it, and stores it through `Helper`. It then removes its own tagged
 * fragment, starts `MainActivity` and finishes the host activity. One `ProgressDialog` field is
 * shared by every step: it is shown at the start of each stage and dismissed on each exit path.
 */
package com.pelvelio.firesocial.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.activities.MainActivity;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignInNewPasswordFragment extends Fragment {

    private DatabaseReference databaseReference;
    private DatabaseReference userRef;
    private Context context;
    private Helper helper;
    private final String TAG = "SignInPasswordFragment";
    /**
     * Captured once in `onCreateView`, so the view must be created while a user is signed in;
     * every later call in the submit chain uses this same instance.
     */
    private FirebaseUser userFirebase;
    private TextView loginMessage;
    private ProgressDialog progressDialog;
    /**
     * The phone number kept in `Helper` for verification; it is copied into the stored `User` in
     * place of any phone value from the database.
     */
    private String phoneNumberInPrefs = null;
    private TextInputEditText editTextPassword;
    private TextInputLayout layout_password;


    public static SignInNewPasswordFragment newInstance() {
        return new SignInNewPasswordFragment();
    }

    public SignInNewPasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates the layout, reads shared state from `Helper` and `FirebaseAuth`, and wires the
     * submit button; the whole password-change and login chain runs inside that click listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in_new_password, container, false);
        context = view.getContext();

        helper = new Helper(context);
        phoneNumberInPrefs = helper.getPhoneNumberForVerification();
        userFirebase = FirebaseAuth.getInstance().getCurrentUser();
        progressDialog = new ProgressDialog(context);

        loginMessage = view.findViewById(R.id.loginMessage);
        editTextPassword = view.findViewById(R.id.editTextPassword);
        layout_password = view.findViewById(R.id.layout_password);

        loginMessage.setVisibility(View.GONE);

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is opened before validation, so the invalid-input branch below has to
                // dismiss it again.
                showProgress(1);
                loginMessage.setVisibility(View.GONE);
                final String newPassword = editTextPassword.getText().toString();
                // A length above 5 means at least 6 characters: "abcde" is rejected before the
                // pattern is tried, while a 6-character input still has to fully match
                // `Helper.PASSWORD_PATTERN`.
                if (newPassword.length() > 5 && isValidPassword(newPassword)) {
                    // The result arrives asynchronously; `view` and the other captured fields are
                    // used again inside the callback.
                    userFirebase.updatePassword(newPassword).
                            addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // On failure the error is shown twice, as a snackbar and in the inline
                            // message, and the user can submit again.
                            if (!task.isSuccessful()){
                                Snackbar snackbar_fail = Snackbar.make(view, R.string.errorTryAgain, Snackbar.LENGTH_LONG);
                                snackbar_fail.show();
                                loginMessage.setVisibility(View.VISIBLE);
                                loginMessage.setText(R.string.errorTryAgain);
                                progressDialog.dismiss();
                            } else {
                                // Dismissing and then calling `showProgress(2)` swaps the dialog
                                // to the second-stage texts; it stays up until the profile read
                                // below returns.
                                progressDialog.dismiss();
                                showProgress(2);
                                Snackbar snackbar_su = Snackbar.make(view, R.string.passwordChangeSuccess, Snackbar.LENGTH_LONG);
                                snackbar_su.show();
                                loginMessage.setVisibility(View.VISIBLE);
                                loginMessage.setText(R.string.passwordChangeSuccess);
                                // now load the user's data from the database
                                databaseReference = FirebaseDatabase.getInstance().getReference();
                                // The profile lives under `users/<uid>`, keyed by the auth user's
                                // id.
                                userRef = databaseReference.child("users").child(userFirebase.getUid());
                                userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        String email = userFirebase.getEmail();
                                        // All three must hold to log in: the node exists, and the
                                        // auth user has a non-empty email. Otherwise only the
                                        // dialog closes and the success message stays on screen.
                                        if (dataSnapshot.exists() && email != null && !email.equals("")) {
                                            String userName = "";
                                            String name = "";
                                            String image = "";
                                            String city = "";
                                            String level = "";
                                            String birthDay = "";
                                            long gender = 0L;
                                            long balance = 0L;

                                            // Each missing child falls back to "" for text or 0
                                            // for numbers. Present text values are cast straight
                                            // to `String`, so these fields must be stored as
                                            // strings.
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
                                                // The database returns whole numbers as `Long`,
                                                // which is why gender and balance are cast to `Long`
                                                // and not `Integer`.
                                                gender = (Long) dataSnapshot.child("gender").getValue();
                                            }
                                            if (dataSnapshot.child("balance").getValue() == null) {
                                                balance = 0L;
                                            } else {
                                                balance = (Long) dataSnapshot.child("balance").getValue();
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

                                            // Persisting the user happens before the fragment
                                            // check below, so the login is saved even if the
                                            // fragment has already detached.
                                            helper.setLoggedInUser(currentUser);
                                            //now go to main activity.

                                            if (getActivity() != null) {
                                                // Looks the fragment up by the tag it was added with
                                                // and removes it only if found, so a missing tag
                                                // just skips the removal.
                                                Fragment phoneNumberMoodFragment =
                                                        requireActivity().getSupportFragmentManager().findFragmentByTag("signInNewPasswordFragmentTag");
                                                if (phoneNumberMoodFragment != null)
                                                    requireActivity().getSupportFragmentManager().beginTransaction()
                                                            .remove(phoneNumberMoodFragment).commit();
                                                // Starting `MainActivity` and finishing the host
                                                // leaves the main screen as the only screen in this
                                                // task's stack from here.
                                                startActivity(new Intent(context, MainActivity.class));
                                                getActivity().finish();
                                            }
                                            // Runs whether or not navigation happened, so the
                                            // dialog never outlives a detached fragment's
                                            // callback.
                                            progressDialog.dismiss();

                                        } else {
                                            // Snapshot missing or email empty: nothing is stored
                                            // and no navigation happens.
                                            progressDialog.dismiss();
                                        }
                                    }

                                    // A cancelled read closes the progress dialog and shows the
                                    // retry message.
                                    @Override
                                    public void onCancelled(DatabaseError firebaseError) {
                                        progressDialog.dismiss();
                                        loginMessage.setVisibility(View.VISIBLE);
                                        loginMessage.setText(R.string.errorTryAgain);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    layout_password.setError(getString(R.string.errorIncorectFormatPassword));
                    progressDialog.dismiss();
                }
            }
        });

        return view;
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
     * Reuses the shared progress dialog as a message box; unlike the progress states it can be
     * cancelled by the user.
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
     * 1 picks the wait/verification texts, and any other value (e.g. 2) picks the
     * login-waiting/success texts. The dialog is non-cancelable, so only code can close it.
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
     * `matches()` requires the whole string to match the shared pattern, not just a substring.
     */
    public static boolean isValidPassword(final String password) {
        Pattern pattern;
        Matcher matcher;
        pattern = Helper.PASSWORD_PATTERN;
        matcher = pattern.matcher(password);
        return matcher.matches();
    }

}
