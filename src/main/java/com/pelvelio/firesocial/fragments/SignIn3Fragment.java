/*
 * Collects the profile of a user who is already signed in to Firebase and writes it to the
 * Realtime Database, then opens MainActivity. onCreateView reads the sign-in provider to decide
 * which fields to prefill and whether a password is needed, and fills the form again from any
 * existing users/<uid> record. A submit tap runs submitData, which checks each field locally and
 * then calls userNameExist; that asynchronous lookup calls login, and login builds a User and
 * passes it to createUser. The progress dialog and the submit button's loading state are shared by
 * every step, and every outcome, success or failure, dismisses or resets them.
 */
package com.pelvelio.firesocial.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.activities.MainActivity;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignIn3Fragment extends Fragment {

    private Helper helper;
    /**
     * Filled only for the phone provider, from Helper. It is stored in the User and also used to
     * build the generated login email.
     */
    private String phoneNumberInPrefs = null;
    /**
     * Holds the provider id chosen in onCreateView: Google, Facebook or "phone". It stays null if
     * the user has none of these providers.
     */
    private String userPhoto = "", signeInMethod;
    private ProgressDialog progressDialog;
    private DatabaseReference newUserRef, userRef, userNameRef, databaseReference;
    private Context context;
    private FirebaseAuth mAuth;
    private FirebaseUser userFirebase;
    private LoadingButton submit;

    private TextInputEditText editTextFullName, editTextUserName, editTextPassword, editTextCity, editTextLevel;
    private TextInputLayout layout_password;
    /**
     * Set to true just before the username lookup, then replaced by the lookup's result. It is
     * read only inside that callback.
     */
    private boolean userNameExistB;
    private final String userDataInPrefs = null;

    private Button button_birthday;
    private String birthday = "";

    private RadioGroup genderGroup;
    private RadioButton mal, female;


    public static SignIn3Fragment newInstance() {
        return new SignIn3Fragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in_3, container, false);
        // Every dialog, toast and intent below uses this Context from the inflated view.
        context = view.getContext();
        helper = new Helper(context);
        editTextFullName = view.findViewById(R.id.edit_text_fullName);
        editTextUserName = view.findViewById(R.id.edit_text_userName);

        button_birthday = view.findViewById(R.id.button_birthday);
        editTextPassword = view.findViewById(R.id.editTextPassword);
        layout_password = view.findViewById(R.id.layout_password);
        // The password field starts hidden. Only the phone provider branch shows it again, because
        // only phone sign-ups are later linked to an email/password credential.
        editTextPassword.setVisibility(View.GONE);
        layout_password.setVisibility(View.GONE);

        editTextCity = view.findViewById(R.id.edit_text_city);
        editTextLevel = view.findViewById(R.id.edit_text_level);
        progressDialog = new ProgressDialog(context);

        // Opens a date picker that starts on today's date and writes the chosen date into both the
        // birthday field and the button label.
        button_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months start at 0, so 1 is added. The string has no
                                // zero padding: 5 March 1990 becomes "5-3-1990", which the
                                // "dd-MM-yyyy" parse in isValidDate still accepts.
                                birthday = dayOfMonth + "-"
                                        + (monthOfYear + 1) + "-" + year;
                                button_birthday.setText(birthday);
                                button_birthday.setTextColor(getResources().getColor(R.color.textColor1));
                            }
                        }, year, month, day);
                // Blocks future dates, so a birthday can never be later than now.
                picker.getDatePicker().setMaxDate(System.currentTimeMillis());
                picker.show();
            }
        });

        submit = view.findViewById(R.id.submit);


        genderGroup = view.findViewById(R.id.gender);
        mal = view.findViewById(R.id.mal);
        female = view.findViewById(R.id.female);

        mAuth = FirebaseAuth.getInstance();
        userFirebase = mAuth.getCurrentUser();

        if (userFirebase != null) {
            // Goes through the linked providers, and the first Google, Facebook or phone entry
            // decides signeInMethod. Google and Facebook also supply the photo URL and display
            // name.
            for (UserInfo ui : userFirebase.getProviderData()) {
                if (ui.getProviderId().equals(GoogleAuthProvider.PROVIDER_ID)) {
                    userPhoto = String.valueOf(userFirebase.getPhotoUrl());
                    editTextFullName.setText(userFirebase.getDisplayName());
                    signeInMethod = GoogleAuthProvider.PROVIDER_ID;
                    break;
                } else if (ui.getProviderId().equals(FacebookAuthProvider.PROVIDER_ID)) {
                    userPhoto = String.valueOf(userFirebase.getPhotoUrl());
                    editTextFullName.setText(userFirebase.getDisplayName());
                    signeInMethod = FacebookAuthProvider.PROVIDER_ID;
                    break;
                } else if (ui.getProviderId().equals("phone")) {
                    phoneNumberInPrefs = helper.getPhoneNumberForVerification();
                    signeInMethod = "phone";
                    editTextPassword.setVisibility(View.VISIBLE);
                    layout_password.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // Reads any existing profile at users/<uid> so the form can be prefilled when this screen
        // is reached again.
        userRef = databaseReference.child("users").child(userFirebase.getUid());
        // Submit stays disabled until the profile read above finishes. The read is asynchronous,
        // so onDataChange enables it later.
        submit.setClickable(false);
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    if (dataSnapshot.getChildrenCount() > 0) {
                        // Each child is read as a String, and a missing child becomes "". The
                        // stored image overrides the provider photo captured earlier.
                        String fullName = dataSnapshot.child("name").getValue() == null ? "" : (String) dataSnapshot.child("name").getValue();
                        String userName = dataSnapshot.child("userName").getValue() == null ? "" : (String) dataSnapshot.child("userName").getValue();
                        userPhoto = dataSnapshot.child("image").getValue() == null ? "" : (String) dataSnapshot.child("image").getValue();
                        String city = dataSnapshot.child("city").getValue() == null ? "" : (String) dataSnapshot.child("city").getValue();
                        editTextFullName.setText(fullName);
                        editTextUserName.setText(userName);
                        editTextCity.setText(city);
                    }
                }
                submit.setClickable(true);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit.startLoading();
                submitData();
            }
        });
        // Setting a click listener makes the view clickable again, so the gate is applied here too.
        submit.setClickable(false);
        return view;
    }

    DatePickerDialog picker;

    public void submitData() {

        // Checks run in a fixed order and stop at the first failure, each showing its own message
        // and resetting the loading button: gender, city, level, birthday, full name, username,
        // then the password for phone users only.
        int selectedGender = genderGroup.getCheckedRadioButtonId();
        if (!(selectedGender == mal.getId() || selectedGender == female.getId())) {
            Toast.makeText(context, R.string.errorChooseGender, Toast.LENGTH_LONG).show();
            submit.loadingFailed();
            return;
        }
        if (!isValidText(editTextCity.getText().toString())) {
            Toast.makeText(context, R.string.errorInvalidCity, Toast.LENGTH_LONG).show();
            submit.loadingFailed();
            return;
        }
        if (!isValidText(editTextLevel.getText().toString())) {
            Toast.makeText(context, R.string.errorInvalidLevel, Toast.LENGTH_LONG).show();
            submit.loadingFailed();
            return;
        }
        // An empty birthday (no date picked yet) fails to parse, so a date must be chosen. The
        // button text also turns red.
        if (!isValidDate(birthday)) {
            Toast.makeText(context, R.string.errorInvalidDate, Toast.LENGTH_LONG).show();
            button_birthday.setTextColor(getResources().getColor(R.color.red));
            submit.loadingFailed();
            return;
        }
        if (!isValidFullname(editTextFullName.getText().toString())) {
            Toast.makeText(context, R.string.errorInvalidFullName, Toast.LENGTH_LONG).show();
            submit.loadingFailed();
            return;
        }
        if (!isValidUsername(editTextUserName.getText().toString())) {
            Toast.makeText(context, R.string.errorInvalidUserName, Toast.LENGTH_LONG).show();
            submit.loadingFailed();
            return;
        }
        // The password must be at least 6 characters and must also fully match
        // Helper.PASSWORD_PATTERN.
        if (signeInMethod.equals("phone") &&
                (editTextPassword.getText().toString().length() < 6 ||
                        !isValidPassword(editTextPassword.getText().toString()))) {
            Toast.makeText(context, R.string.errorInvalidPassword, Toast.LENGTH_LONG).show();
            submit.loadingFailed();
            return;
        }


        // The username is validated as typed but looked up and stored in lower case, so "Alice_1"
        // and "alice_1" claim the same entry.
        userNameExist(editTextUserName.getText().toString().toLowerCase());
    }

    /**
     * SimpleDateFormat is lenient by default, so any day-month-year numbers parse. A string that
     * does not begin with a date, such as "", throws ParseException and returns false.
     */
    private boolean isValidDate(String input) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        try {
            formatter.parse(input);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * There must be a letter first and then at least three letters, digits or underscores, so 4
     * characters is the real minimum. "a_12" passes, while "1abc" and "ab_" fail.
     */
    public static boolean isValidUsername(String name) {
        if (name == null || name.length() < 4) return false;
        String regex = "[a-zA-Z][A-Za-z0-9_]{3,}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * Only letters and spaces are allowed. The length check, not the regex's {3,}, sets the
     * minimum at 4: "Ann" fails and "Ann B" passes.
     */
    public static boolean isValidFullname(String name) {
        if (name == null || name.length() < 4) return false;
        String regex = "[A-Za-z ]{3,}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * Used for both city and level. Letters, digits, underscores and spaces are allowed, and the
     * length check raises the regex's minimum of 2 to 3: "NY" fails and "Oslo" passes.
     */
    public static boolean isValidText(String text) {
        if (text == null || text.length() < 3) return false;
        String regex = "[A-Za-z0-9_ ]{2,}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        return m.matches();
    }


    /**
     * Looks up userNames/<name>, whose value is the owner's uid. The flow continues if the name is
     * free or already belongs to this user, so the same user can submit again. A name owned by
     * another uid stops the flow with an error.
     */
    public void userNameExist(String userName) {
        // The dialog shown here stays up until a callback below or createUser dismisses it.
        showProgress();
        userNameExistB = true;
        DatabaseReference userNameRef = databaseReference.child("userNames").child(userName);
        userNameRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                userNameExistB = dataSnapshot.exists();
                if (userNameExistB) {
                    String uid = (String) dataSnapshot.getValue();
                    if (uid.equals(userFirebase.getUid())) {
                        login();
                    } else {
                        progressDialog.dismiss();
                        submit.loadingFailed();
                        Toast.makeText(context, R.string.errorTakenUserName, Toast.LENGTH_LONG).show();
                    }
                } else {
                    login();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
                submit.loadingFailed();
                Log.w("TAG", "userNameExist:cancelled", databaseError.toException());
                Toast.makeText(context, R.string.error_create_user, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static boolean isValidPassword(final String password) {
        Pattern pattern;
        Matcher matcher;
        // Uses the pattern shared from Helper; matches() requires the whole password to fit it.
        pattern = Helper.PASSWORD_PATTERN;
        matcher = pattern.matcher(password);
        return matcher.matches();
    }

    private void login() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        // Points at the same users/<uid> node as the one read in onCreateView, and adds the
        // userNames index root used by createUser.
        userRef = firebaseDatabase.getReference("users").child(userFirebase.getUid());
        userNameRef = firebaseDatabase.getReference("userNames");

        String name = editTextFullName.getText().toString();
        String userName = editTextUserName.getText().toString().toLowerCase();
        String city = editTextCity.getText().toString();
        String level = editTextLevel.getText().toString();
        // Validation already ensures one of the two buttons is checked, so female gives 0 and male
        // gives 1.
        long gender = (genderGroup.getCheckedRadioButtonId() == female.getId()) ? 0L : 1L;

        // Phone sign-ups use the constructor that also takes the phone number. Other providers
        // pass their provider id as the last argument instead.
        if (signeInMethod.equals("phone")) {
            createUser(new User(userFirebase.getUid(), name, userName, phoneNumberInPrefs, birthday, userPhoto, city, level, gender, 0L, true, false, false, 500L, false, "phone"));
        } else {
            createUser(new User(userFirebase.getUid(), name, userName, birthday, userPhoto, city, level, gender, 0L, true, false, false, 500L, false, signeInMethod));
        }
    }

    private void done() {
        // Finishing the host activity after starting MainActivity stops Back from returning to
        // this sign-up flow.
        startActivity(new Intent(context, MainActivity.class));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }


    private void createUser(final User newUser) {

        // setValue replaces the whole users/<uid> node with the User. The timestamp and username
        // index are written only after that succeeds.
        userRef.setValue(newUser)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // These two writes are not awaited, so the flow moves on before they
                        // finish. The index maps the lowercased username to this uid, which is
                        // what userNameExist checks.
                        userRef.child("timestamp").setValue(ServerValue.TIMESTAMP);
                        userNameRef.child(newUser.getUserName()).setValue(userFirebase.getUid());
                        mAuth = FirebaseAuth.getInstance();
                        userFirebase = mAuth.getCurrentUser();
                        if (userFirebase != null && signeInMethod.equals("phone")) {
                            // phone users get an email/password credential derived from their number
                            String emailGenerated = phoneNumberInPrefs.replace("+", "") + "@email.com";
                            String password = editTextPassword.getText().toString();
                            AuthCredential authCredential = EmailAuthProvider.getCredential(emailGenerated, password);

                            // Linking adds the email/password credential to the current
                            // phone-authenticated account. The user is saved to Helper and
                            // MainActivity opens only if the link succeeds, even though the
                            // database record was already written.
                            mAuth.getCurrentUser().linkWithCredential(authCredential).addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        Log.d("TAG", "linkWithCredential:success");

                                        progressDialog.dismiss();
                                        helper.setLoggedInUser(newUser);
                                        submit.loadingSuccessful();
                                        done();
                                    } else {
                                        submit.loadingFailed();
                                        progressDialog.dismiss();
                                        Log.w("TAG", "linkWithCredential:failure", task.getException());
                                        Toast.makeText(getContext(), R.string.errorAuthenticationFailed, Toast.LENGTH_SHORT).show();

                                    }
                                }
                            });

                        } else {
                            // Google and Facebook users need no credential link, so they finish
                            // right after the profile write.
                            progressDialog.dismiss();
                            helper.setLoggedInUser(newUser);
                            submit.loadingSuccessful();
                            done();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed profile write leaves the userNames index untouched, because the
                        // index is written only on success.
                        submit.loadingFailed();
                        progressDialog.dismiss();
                        Toast
                                .makeText(context, R.string.error_create_user, Toast.LENGTH_LONG)
                                .show();
                    }
                });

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
     * The dialog cannot be cancelled, so the user cannot interact with the form while the lookup
     * and writes are in progress. Each result path of userNameExist and createUser dismisses it.
     */
    private void showProgress() {
        String title = getString(R.string.signUpTitle);
        String message = getString(R.string.creatingAccountTitle);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

}
