/*
 * Shows a dialog in which the signed-in user types a problem report, which is saved under the
 * user's id in the Realtime Database. onCreate sets the slide transitions before any view exists,
 * and onCreateView reads the current user and root reference, inflates the layout and wires the
 * back and send buttons. Sending reads the user's existing reports once and pushes a new entry
 * only when the count allows it. Every outcome of that read closes the dialog, and blank input
 * never reaches the database.
 */
package com.pelvelio.firesocial.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

import java.util.HashMap;
import java.util.Map;

public class ReportProblemFragment extends DialogFragment {

    private DatabaseReference databaseReference;
    /**
     * Read once per view creation; the send handler calls getUid on it, so a user must be signed
     * in when sending.
     */
    FirebaseUser user;

    public ReportProblemFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();

        this.databaseReference = FirebaseDatabase.getInstance().getReference();


        View view = inflater.inflate(R.layout.fragment_report_problem, container, false);

        final EditText reportEditText = view.findViewById(R.id.messageReport);
        Button sendReportBtn = view.findViewById(R.id.sendReportBtn);
        // Looked up as a plain View because only a click listener is needed.
        View btnBack = view.findViewById(R.id.backBtn);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lets the host activity handle back navigation.
                getActivity().onBackPressed();

            }
        });


        sendReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Captured at click time and final so the asynchronous listener below can use it.
                final String sReportEditText = reportEditText.getText().toString();


                // Reports live at ReportsAPP/<uid>, one child per report.
                final DatabaseReference myRef = databaseReference.child("ReportsAPP").child(user.getUid());

                // Trimming makes whitespace-only input count as empty.
                if (!sReportEditText.trim().isEmpty()) {

                    // A single-value read fetches the whole report node once and then detaches.
                    myRef.addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // Each user may keep at most 11 reports
                                    if (dataSnapshot.getChildrenCount() < 11) {

                                        Map<String, Object> ReportMap = new HashMap<>();
                                        ReportMap.put("ReportText", sReportEditText);

                                        // push creates a unique key, so a new report never
                                        // overwrites an earlier one; the write is not awaited
                                        // before the toast and dismissal.
                                        myRef.push().setValue(ReportMap);

                                        Toast.makeText(view.getContext(), R.string.dialog_reportproblem_succes, Toast.LENGTH_LONG).show();
                                        // dismissAllowingStateLoss is used because this callback
                                        // can arrive after the fragment's state has been saved.
                                        dismissAllowingStateLoss();
                                    } else {
                                        // For example, a user with 11 stored reports gets nothing
                                        // written and sees the try-again message.
                                        Toast.makeText(view.getContext(), R.string.dialog_reportproblem_tryagain, Toast.LENGTH_LONG).show();
                                        dismissAllowingStateLoss();
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    Toast.makeText(view.getContext(), R.string.dialog_fail, Toast.LENGTH_LONG).show();
                                    dismissAllowingStateLoss();
                                }
                            });
                } else {
                    // The dialog stays open here so the user can type a message.
                    Toast.makeText(getContext(), R.string.dialog_contactus_incorrectemail, Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog slides in from the bottom and leaves toward the top.
        setEnterTransition(new Slide(Gravity.BOTTOM));
        setExitTransition(new Slide(Gravity.TOP));
    }

}
