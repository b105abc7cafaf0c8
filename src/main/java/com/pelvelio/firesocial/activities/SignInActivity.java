/*
 * Collects the phone number for sign-in. It strips the input to digits and removes leading zeros,
 * checks the length, prefixes the selected country code, and saves the number with Helper. It then
 * queries users by phone once. The answer either adds SignInPasswordFragment on top of the form in
 * the same container or starts PhoneAuthActivity with 1. The form's visibility follows the back
 * stack.
 */
package com.pelvelio.firesocial.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.databinding.FragmentSignIn1EditPhoneBinding;
import com.pelvelio.firesocial.fragments.SignInPasswordFragment;
import com.pelvelio.firesocial.utils.Helper;
import com.pelvelio.firesocial.utils.KeyboardUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.paperdb.Paper;

/**
 * Phone entry: the number (country code + digits) is stored with Helper for the next step. A
 * number that already belongs to a profile (users/<uid>/phone) goes to SignInPasswordFragment,
 * which signs in with <digits>@email.com; any other number goes to PhoneAuthActivity(1), the SMS
 * check that leads to registration.
 */
public class SignInActivity extends AppCompatActivity {

    private FragmentSignIn1EditPhoneBinding binding;
    private Helper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paper is initialised and the theme set before super.onCreate, since the theme must be in
        // place before any view is created.
        Paper.init(this);
        String theme = Paper.book().read("theme", "light");
        // Any stored value other than "light" selects the night theme.
        setTheme(theme.equals("light") ? R.style.AppTheme : R.style.AppThemeNight);
        super.onCreate(savedInstanceState);

        helper = new Helper(this);
        binding = FragmentSignIn1EditPhoneBinding.inflate(getLayoutInflater());

        // The phone form sits in the container that SignInPasswordFragment is added to; it is
        // hidden while the fragment is on the back stack.
        FrameLayout fragments = new FrameLayout(this);
        // The id is the container that submitNumber adds SignInPasswordFragment to.
        fragments.setId(R.id.fragments);
        fragments.addView(binding.getRoot());
        setContentView(fragments);

        ArrayAdapter<String> codes = new ArrayAdapter<>(this, R.layout.item_country_spinner,
                getResources().getStringArray(R.array.countryCodes));
        codes.setDropDownViewResource(R.layout.item_country_spinner);
        binding.countryCode.setAdapter(codes);

        binding.textOpt.setText(R.string.signInPhoneHint);
        binding.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNumber();
            }
        });

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                boolean empty = getSupportFragmentManager().getBackStackEntryCount() == 0;
                binding.getRoot().setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        });
        // Applied once now as well, so after recreation with the fragment on the back stack the
        // form stays hidden.
        binding.getRoot().setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PhoneAuthActivity opens MainActivity after a sign-in without closing this screen.
        if (helper.getLoggedInUser() != null) {
            finish();
        }
    }

    private void submitNumber() {
        // For example, "0 612-345-678" becomes "612345678": nine digits, which passes the check.
        String digits = binding.phoneNumber.getText().toString().replaceAll("[^0-9]", "");
        while (digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        // Accepts 6 to 14 digits; input made only of zeros becomes empty and is rejected.
        if (digits.length() < 6 || digits.length() > 14) {
            binding.phoneNumber.setError(getString(R.string.errorInvalidPhone));
            return;
        }
        // The spinner text and the digits are joined as they are, and the query matches this exact
        // string against users/<uid>/phone.
        final String phoneNumber = binding.countryCode.getSelectedItem().toString() + digits;
        KeyboardUtils.hideKeyboard(this, this);
        helper.setPhoneNumberForVerification(phoneNumber);
        // Stays disabled until the query answers, so repeated taps cannot start parallel lookups.
        binding.submit.setEnabled(false);
        binding.textOpt.setText(R.string.plaseWaitText);

        FirebaseDatabase.getInstance().getReference().child("users").orderByChild("phone").equalTo(phoneNumber)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A finished screen ignores a late answer.
                        if (isFinishing()) return;
                        binding.submit.setEnabled(true);
                        binding.textOpt.setText(R.string.signInPhoneHint);
                        if (dataSnapshot.exists()) {
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.fragments, SignInPasswordFragment.newInstance(), "signInPasswordFragmentTag")
                                    .addToBackStack(null)
                                    .commit();
                        } else {
                            startActivity(PhoneAuthActivity.newIntent(SignInActivity.this, 1));
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // Re-enables the button so the user can retry; the number saved with
                        // Helper stays stored.
                        binding.submit.setEnabled(true);
                        binding.textOpt.setText(R.string.errorTryAgain);
                    }
                });
    }
}
