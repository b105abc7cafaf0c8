/*
 * Shows a contact form dialog and stores a message under ContactUs/<uid> in Firebase Realtime
 * Database. Send validates the email, then reads the user's existing entries once and pushes a new
 * Name/Email/Message map only if there are fewer than 11; each outcome of that read shows a toast
 * and dismisses the dialog. The dialog slides in from the bottom and out toward the top.
 */
package com.pelvelio.firesocial.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.transition.Slide;

import com.pelvelio.firesocial.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.paperdb.Paper;

import java.util.HashMap;
import java.util.Map;

public class ContactUsFragment extends DialogFragment {
    /**
     * Current user taken at view creation; its uid scopes the entries the send button counts and
     * writes.
     */
    FirebaseUser user;
    private FirebaseAuth mAuth;
    private DatabaseReference databaseReference;
    /**
     * Inflated root, cleared in onDestroyView so the fragment holds no view after teardown.
     */
    View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        String theme = Paper.book().read("theme");

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();

        view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        EditText nameEditText = view.findViewById(R.id.name);
        EditText emailEditText = view.findViewById(R.id.email);
        EditText messageEditText = view.findViewById(R.id.message);
        Button sendMessageBtn = view.findViewById(R.id.sendMessageBtn);

        view.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity may return null if the dialog is not attached when clicked.
                getActivity().onBackPressed();
            }
        });

        sendMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sNameEditText = nameEditText.getText().toString();
                String sEmailEditText = emailEditText.getText().toString();
                String sMessageEditText = messageEditText.getText().toString();
                // An invalid email only shows a toast and keeps the dialog open with the typed
                // text.
                if(isValidEmail(sEmailEditText)){

                    DatabaseReference myRef = databaseReference.child("ContactUs").child(user.getUid());
                    // A single-value read counts the existing entries once instead of listening
                    // for later changes.
                    myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            long count = dataSnapshot.getChildrenCount();

                            // The cap allows eleven stored messages: with 10 existing the push
                            // goes ahead to make 11, with 11 the try-again text is shown.
                            if(count < 11) {
                                Map<String, Object> contactUsMap = new HashMap<>();
                                contactUsMap.put("Name", sNameEditText);
                                contactUsMap.put("Email", sEmailEditText);
                                contactUsMap.put("Message", sMessageEditText);
                                // push() adds a child under a generated key, so entries never
                                // overwrite one another; the success toast shows without waiting
                                // for the write to finish.
                                myRef.push().setValue(contactUsMap);
                                // view here is the clicked button passed to onClick, shadowing the
                                // field, and supplies the toast's context.
                                Toast.makeText(view.getContext(), R.string.dialog_contactus_succes, Toast.LENGTH_LONG).show();
                                // dismissAllowingStateLoss lets the dialog close even if the
                                // callback arrives after the fragment's state is saved.
                                dismissAllowingStateLoss();
                            }
                            else{
                                Toast.makeText(view.getContext(), R.string.dialog_contactus_tryagain, Toast.LENGTH_LONG).show();
                                dismissAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Toast.makeText(view.getContext(), R.string.dialog_fail, Toast.LENGTH_LONG).show();
                            dismissAllowingStateLoss();
                        }
                    });

                }
                else{

                    Toast.makeText(getContext(), R.string.dialog_contactus_incorrectemail, Toast.LENGTH_LONG).show();

                }
            }
        });

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnterTransition(new Slide(Gravity.BOTTOM));
        setExitTransition(new Slide(Gravity.TOP));
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input fails before the pattern runs, and the whole text must match
        // EMAIL_ADDRESS, not just part of it.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }
}
