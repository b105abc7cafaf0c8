/*
 * Edits the signed-in user's profile: the form is filled from the locally stored user, then
 * overwritten by a one-time read of the user's database node. Save checks the form and writes the
 * fields in one update. A new phone number then goes through a chain: changePhone checks that no
 * other user has it, verifyPhone sends the SMS, askCode or instant verification supplies the
 * credential, and updatePhone changes the auth phone, the email and the database. The fields
 * birthday and userName are filled by the read and the picker and used later by save and delete.
 * One shared failure listener ends most of the async steps.
 */
package com.pelvelio.firesocial.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.databinding.DialogDeleteBinding;
import com.pelvelio.firesocial.databinding.FragmentProfileEditBinding;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;
import com.pelvelio.firesocial.utils.KeyboardUtils;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Edits the own profile, added over fragment_container with the tag
 * "profileEditDialogFragmentTag". Name, birthday, city, level and gender go to users/<uid>;
 * the photo to Storage ProfileImages/<uid> and users/<uid>/image; a new phone number is
 * verified by SMS, then becomes the auth phone, the sign-in email <digits>@email.com and
 * users/<uid>/phone. The password is changed after the old one is checked by re-authenticating.
 * Deleting marks the profile deleted and banned (what the sign-in screens check), frees
 * userNames/<userName> and logs out. FirebaseMainService stores the changed profile and
 * MainActivity then calls phoneNumberchanged().
 */
public class ProfileEditDialogFragment extends DialogFragment {

    /**
     * Set to null in onDestroyView; the async callbacks check for null before touching any view.
     */
    private FragmentProfileEditBinding binding;
    private Helper helper;
    private FirebaseAuth mAuth;
    private DatabaseReference userRef;
    /**
     * Text in day-month-year form with hyphens. It stays empty until the read or the picker sets
     * it, and isValidDate rejects an empty string, so save refuses until then.
     */
    private String birthday = "";
    /**
     * Used only by deleteProfile to free the userNames entry; while it is empty that step is
     * skipped.
     */
    private String userName = "";

    /**
     * Launchers must be registered before the fragment is created, which is why this is a field
     * initializer and not set up in onCreateView. A null uri means the picker was closed without a
     * choice.
     */
    private final ActivityResultLauncher<String> pickImage = registerForActivityResult(
            new ActivityResultContracts.GetContent(), new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    if (uri != null) {
                        uploadImage(uri);
                    }
                }
            });

    public ProfileEditDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentProfileEditBinding.inflate(inflater, container, false);
        final Context context = binding.getRoot().getContext();
        helper = new Helper(context);
        mAuth = FirebaseAuth.getInstance();
        User userMe = helper.getLoggedInUser();
        // The fragment sits on top of the screen that opened it; a clickable root keeps taps from
        // falling through to the views underneath.
        binding.getRoot().setClickable(true);
        binding.progressBar.setVisibility(View.GONE);

        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(context, getActivity());
                requireActivity().onBackPressed();
            }
        });
        // With no stored user or no Firebase session, only back works: userRef stays null and none
        // of the listeners that use it are set.
        if (userMe == null || mAuth.getCurrentUser() == null) {
            return binding.getRoot();
        }
        userRef = FirebaseDatabase.getInstance().getReference().child("users").child(userMe.getId());

        // Drawn from the local copy first so the header appears at once; the read below then
        // refreshes the form fields.
        showUser(userMe);
        phoneNumberchanged();
        if (!"phone".equals(userMe.getSigneInMethod())) {
            // Phone and password belong to the phone sign-in only.
            binding.textViewLoginSetting.setVisibility(View.GONE);
            binding.layoutPhone.setVisibility(View.GONE);
            binding.layoutOldPassword.setVisibility(View.GONE);
            binding.layoutNewPassword.setVisibility(View.GONE);
            binding.btnChangePassword.setVisibility(View.GONE);
        }

        // A single read, not a live listener, so changes made elsewhere while the screen is open
        // do not reach the form.
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot ds) {
                if (binding == null) return;
                binding.editTextFullName.setText(string(ds, "name"));
                binding.editTextCity.setText(string(ds, "city"));
                binding.editTextLevel.setText(string(ds, "level"));
                birthday = string(ds, "birthDay");
                binding.editTextBirthday.setText(birthday);
                userName = string(ds, "userName");
                if (ds.child("gender").getValue() != null) {
                    // The cast expects a whole number, which the database returns as Long. 0
                    // selects the female button and any other value selects mal, matching save,
                    // which writes 0 or 1.
                    binding.gender.check((long) ds.child("gender").getValue() == 0L ? R.id.female : R.id.mal);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Falls back to the stored user name so that delete can still free it when the
                // read fails.
                userName = userMe.getUserName() == null ? "" : userMe.getUserName();
                failure.onFailure(error.toException());
            }
        });

        // Not focusable, so a tap opens the date picker instead of the keyboard; the text only
        // changes through the picker or the read.
        binding.editTextBirthday.setFocusable(false);
        binding.editTextBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The picker's month counts from 0, hence the +1. For example, 5 March
                        // 2001 gives "5-3-2001", which the dd-MM-yyyy parse in isValidDate accepts
                        // because the hyphens separate the fields.
                        birthday = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        binding.editTextBirthday.setText(birthday);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Future dates cannot be chosen.
                picker.getDatePicker().setMaxDate(System.currentTimeMillis());
                picker.show();
            }
        });

        View.OnClickListener changePhoto = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage.launch("image/*");
            }
        };
        binding.changeImage.setOnClickListener(changePhoto);
        binding.layoutUserPhoto.setOnClickListener(changePhoto);

        binding.done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(context, getActivity());
                saveProfile();
            }
        });
        binding.btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(context, getActivity());
                changePassword();
            }
        });
        binding.btnDeleteProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        return binding.getRoot();
    }

    /**
     * Shows the phone number of the stored user again; called by MainActivity when the service
     * reports that the own profile changed.
     */
    public void phoneNumberchanged() {
        if (binding == null || helper == null) return;
        User userMe = helper.getLoggedInUser();
        if (userMe != null) {
            binding.editTextPhone.setText(userMe.getPhone() == null ? "" : userMe.getPhone());
            showUser(userMe);
        }
    }

    private void showUser(User userMe) {
        String name = userMe.getName() == null ? "" : userMe.getName();
        binding.textViewFullName.setText(name);
        binding.textViewUserName.setText(userMe.getUserName() == null ? "" : "@" + userMe.getUserName());
        String image = userMe.getImage() == null ? "" : userMe.getImage();
        if (!image.equals("")) {
            binding.userImage.setVisibility(View.VISIBLE);
            binding.imageViewLetter.setVisibility(View.INVISIBLE);
            Glide.with(binding.userImage.getContext()).load(image).into(binding.userImage);
        } else {
            int color = ColorGenerator.MATERIAL.getColor(String.format("#%X", userMe.getId().hashCode()));
            TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50).toUpperCase().endConfig()
                    .buildRound(name.isEmpty() ? "?" : name.substring(0, 1), color);
            binding.userImage.setVisibility(View.INVISIBLE);
            binding.imageViewLetter.setVisibility(View.VISIBLE);
            binding.imageViewLetter.setImageDrawable(drawable);
        }
    }

    /**
     * Checks gender, name, city, level and birthday in that order. The first failure marks its
     * field and stops, so nothing is written. Otherwise the five fields go out in one
     * updateChildren call, which leaves the node's other children untouched.
     */
    private void saveProfile() {
        final Context context = requireContext();
        String name = binding.editTextFullName.getText().toString().trim();
        String city = binding.editTextCity.getText().toString().trim();
        String level = binding.editTextLevel.getText().toString().trim();
        int checkedGender = binding.gender.getCheckedRadioButtonId();
        if (checkedGender != R.id.mal && checkedGender != R.id.female) {
            Toast.makeText(context, R.string.errorChooseGender, Toast.LENGTH_LONG).show();
            return;
        }
        if (!SignIn3Fragment.isValidFullname(name)) {
            binding.editTextFullName.setError(getString(R.string.errorInvalidFullName));
            return;
        }
        if (!SignIn3Fragment.isValidText(city)) {
            binding.editTextCity.setError(getString(R.string.errorInvalidCity));
            return;
        }
        if (!SignIn3Fragment.isValidText(level)) {
            binding.editTextLevel.setError(getString(R.string.errorInvalidLevel));
            return;
        }
        if (!isValidDate(birthday)) {
            Toast.makeText(context, R.string.errorInvalidDate, Toast.LENGTH_LONG).show();
            return;
        }

        Map<String, Object> update = new HashMap<>();
        update.put("name", name);
        update.put("city", city);
        update.put("level", level);
        update.put("birthDay", birthday);
        // Female is stored as 0 and mal as 1; the read above turns any nonzero value into mal.
        update.put("gender", checkedGender == R.id.female ? 0L : 1L);
        binding.progressBar.setVisibility(View.VISIBLE);
        userRef.updateChildren(update).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (binding == null) return;
                binding.progressBar.setVisibility(View.GONE);
                Toast.makeText(context, R.string.profileUpdatedText, Toast.LENGTH_SHORT).show();
            }
        }).addOnFailureListener(failure);

        // The phone step starts right away, without waiting for the field update, so both
        // operations can show the progress bar at once. It runs only for the phone sign-in, where
        // the phone layout is visible, and only when the cleaned number differs from the stored
        // one.
        User userMe = helper.getLoggedInUser();
        // Keeps only digits and '+'; for example "+33 6 12-34" becomes "+3361234".
        String phone = binding.editTextPhone.getText().toString().replaceAll("[^0-9+]", "");
        String storedPhone = userMe == null || userMe.getPhone() == null ? "" : userMe.getPhone();
        if (binding.layoutPhone.getVisibility() == View.VISIBLE && userMe != null && !phone.isEmpty() && !phone.equals(storedPhone)) {
            changePhone(phone);
        }
    }

    private void changePhone(final String phone) {
        // Needs a leading '+' and 7 to 15 digits; for example "0612345678" fails because it has no
        // '+'.
        if (!phone.matches("\\+[0-9]{7,15}")) {
            binding.editTextPhone.setError(getString(R.string.errorInvalidPhone));
            return;
        }
        // Any user already holding this number blocks the change. Your own old number cannot
        // match, since the code only gets here when the number differs from it.
        FirebaseDatabase.getInstance().getReference().child("users").orderByChild("phone").equalTo(phone)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (binding == null) return;
                        if (snapshot.exists()) {
                            binding.editTextPhone.setError(getString(R.string.phoneTakenText));
                            return;
                        }
                        verifyPhone(phone);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        failure.onFailure(error.toException());
                    }
                });
    }

    /**
     * Sends the SMS with a 60-second timeout. onVerificationCompleted can fire without a typed
     * code and goes straight to updatePhone; otherwise onCodeSent hides the progress bar and asks
     * for the code.
     */
    private void verifyPhone(final String phone) {
        binding.progressBar.setVisibility(View.VISIBLE);
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(mAuth)
                .setPhoneNumber(phone)
                .setTimeout(60L, TimeUnit.SECONDS)
                .setActivity(requireActivity())
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        // No view check is needed here, because updatePhone checks both the
                        // session and the binding itself.
                        updatePhone(phone, credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        if (binding == null) return;
                        binding.progressBar.setVisibility(View.GONE);
                        binding.editTextPhone.setError(getString(R.string.otp_failed));
                    }

                    @Override
                    public void onCodeSent(final String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        if (binding == null) return;
                        binding.progressBar.setVisibility(View.GONE);
                        askCode(phone, verificationId);
                    }
                })
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Prompts for the SMS code in a number-only field. An empty code or cancel does nothing
     * further, and the progress bar is already hidden by onCodeSent.
     */
    private void askCode(final String phone, final String verificationId) {
        final EditText codeText = new EditText(requireContext());
        codeText.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(requireContext())
                .setTitle(String.format(getString(R.string.otp_sent), phone))
                .setView(codeText)
                .setPositiveButton(R.string.okBtn, (dialog, which) -> {
                    String code = codeText.getText().toString().trim();
                    if (!code.isEmpty()) {
                        // A wrong code shows up as a failure of updatePhoneNumber, which shows the
                        // wrongCode message.
                        updatePhone(phone, PhoneAuthProvider.getCredential(verificationId, code));
                    }
                })
                .setNegativeButton(R.string.cancelBtn, null)
                .show();
    }

    private void updatePhone(final String phone, PhoneAuthCredential credential) {
        final FirebaseUser userFirebase = mAuth.getCurrentUser();
        if (userFirebase == null || binding == null) return;
        binding.progressBar.setVisibility(View.VISIBLE);
        userFirebase.updatePhoneNumber(credential).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                userFirebase.updateEmail(phone.replace("+", "") + "@email.com").addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Written before the view check, so the database is updated even when the
                        // screen has already closed.
                        userRef.child("phone").setValue(phone);
                        if (binding == null) return;
                        binding.progressBar.setVisibility(View.GONE);
                        Toast.makeText(binding.getRoot().getContext(), R.string.profileUpdatedText, Toast.LENGTH_SHORT).show();
                    }
                }).addOnFailureListener(failure);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (binding == null) return;
                binding.progressBar.setVisibility(View.GONE);
                Toast.makeText(binding.getRoot().getContext(), R.string.wrongCode, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Re-authenticates with the email and the old password before calling updatePassword. This
     * both checks the old password and gives Firebase the recent sign-in it needs for a password
     * change.
     */
    private void changePassword() {
        final Context context = requireContext();
        final FirebaseUser userFirebase = mAuth.getCurrentUser();
        User userMe = helper.getLoggedInUser();
        String oldPassword = binding.editTextOldPassword.getText().toString();
        final String newPassword = binding.editTextNewPassword.getText().toString();
        if (userFirebase == null || userMe == null) return;
        if (oldPassword.isEmpty()) {
            binding.editTextOldPassword.setError(getString(R.string.errorEmptyField));
            return;
        }
        // Needs at least 6 characters and must also pass SignIn3Fragment's password rule.
        if (newPassword.length() < 6 || !SignIn3Fragment.isValidPassword(newPassword)) {
            binding.editTextNewPassword.setError(getString(R.string.errorInvalidPassword));
            return;
        }
        String email = userFirebase.getEmail();
        // With no email on the account, the email is rebuilt from the stored phone in the same way
        // updatePhone builds it.
        if ((email == null || email.isEmpty()) && userMe.getPhone() != null) {
            email = userMe.getPhone().replace("+", "") + "@email.com";
        }
        if (email == null || email.isEmpty()) return;
        binding.progressBar.setVisibility(View.VISIBLE);
        userFirebase.reauthenticate(EmailAuthProvider.getCredential(email, oldPassword)).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                userFirebase.updatePassword(newPassword).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (binding == null) return;
                        binding.progressBar.setVisibility(View.GONE);
                        binding.editTextOldPassword.setText("");
                        binding.editTextNewPassword.setText("");
                        Toast.makeText(context, R.string.passwordChangeSuccess, Toast.LENGTH_SHORT).show();
                    }
                }).addOnFailureListener(failure);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (binding == null) return;
                binding.progressBar.setVisibility(View.GONE);
                // Any failure to re-authenticate, including a network error, is shown as an
                // incorrect old password.
                binding.editTextOldPassword.setError(getString(R.string.errorIncorrectPassword));
            }
        });
    }

    /**
     * Uploads to a fixed path per user id, so a new photo replaces the old one. After the upload
     * it fetches the download URL, stores it in the user's image child and shows it at once; a
     * failed upload or URL fetch goes to the shared failure handler.
     */
    private void uploadImage(Uri uri) {
        User userMe = helper.getLoggedInUser();
        if (userMe == null || binding == null) return;
        binding.progressBar.setVisibility(View.VISIBLE);
        final StorageReference imageRef = FirebaseStorage.getInstance().getReference().child("ProfileImages/" + userMe.getId());
        imageRef.putFile(uri).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri downloadUri) {
                        userRef.child("image").setValue(downloadUri.toString());
                        if (binding == null) return;
                        binding.progressBar.setVisibility(View.GONE);
                        binding.userImage.setVisibility(View.VISIBLE);
                        binding.imageViewLetter.setVisibility(View.INVISIBLE);
                        Glide.with(binding.userImage.getContext()).load(downloadUri.toString()).into(binding.userImage);
                    }
                }).addOnFailureListener(failure);
            }
        }).addOnFailureListener(failure);
    }

    /**
     * The transparent window background lets the layout's own shape show. OK closes this dialog
     * before the delete starts.
     */
    private void confirmDelete() {
        final Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        DialogDeleteBinding dialogBinding = DialogDeleteBinding.inflate(getLayoutInflater());
        dialog.setContentView(dialogBinding.getRoot());
        dialogBinding.actionTitle.setText(R.string.deleteProfileTitle);
        dialogBinding.actionDescription.setText(R.string.deleteProfileDescription);
        dialogBinding.cancelBtn.setOnClickListener(v -> dialog.dismiss());
        dialogBinding.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteProfile();
            }
        });
        dialog.show();
    }

    /**
     * Sets both flags in one update. Only after it succeeds does it free the user name and log
     * out; on failure the user stays signed in and sees the generic error.
     */
    private void deleteProfile() {
        Map<String, Object> update = new HashMap<>();
        update.put("deleted", true);
        update.put("baned", true);
        binding.progressBar.setVisibility(View.VISIBLE);
        userRef.updateChildren(update).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (!userName.isEmpty()) {
                    // Lower-cased with Locale.ROOT so the key does not depend on the device
                    // language; for example "AbcDef" becomes "abcdef".
                    FirebaseDatabase.getInstance().getReference().child("userNames").child(userName.toLowerCase(Locale.ROOT)).removeValue();
                }
                if (getActivity() != null) {
                    // Skipped when the fragment is no longer attached, since logout needs an
                    // activity.
                    helper.logout(getActivity());
                }
            }
        }).addOnFailureListener(failure);
    }

    /**
     * Shared by most of the async steps: it hides the progress bar and shows a generic error. As a
     * field initializer it is set when the fragment is built, before any listener that refers to
     * it.
     */
    private final OnFailureListener failure = new OnFailureListener() {
        @Override
        public void onFailure(@NonNull Exception e) {
            if (binding == null) return;
            binding.progressBar.setVisibility(View.GONE);
            Toast.makeText(binding.getRoot().getContext(), R.string.errorTryAgain, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * A missing child gives "" and other values go through toString; for example a stored Long 3
     * gives "3".
     */
    private static String string(DataSnapshot ds, String key) {
        Object value = ds.child(key).getValue();
        return value == null ? "" : value.toString();
    }

    /**
     * Uses SimpleDateFormat's default lenient parsing, so "31-2-2020" is accepted as a rolled-over
     * date; only the start of the text has to match the pattern.
     */
    private static boolean isValidDate(String input) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT);
        try {
            formatter.parse(input);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so that callbacks arriving after the view is gone find null and
        // return.
        binding = null;
        super.onDestroyView();
    }
}
