/*
 * Shows a title, a message and yes/no buttons in a dialog, and reports the answer through the two
 * listeners given to newInstance. The text is stored in the fragment arguments, but the listeners
 * live only in fields. So the dialog should be built with newInstance, and onCreate closes any
 * copy the system restores. Either button runs its own listener first and then dismisses the
 * dialog.
 */
package com.pelvelio.firesocial.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelvelio.firesocial.databinding.FragmentConfirmationBinding;

/**
 * A yes/no question (layout fragment_confirmation). Either button runs its listener, then closes
 * the dialog.
 */
public class ConfirmationDialogFragment extends DialogFragment {

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";

    /**
     * Kept only in memory, never in the arguments. When null, the button just closes the dialog.
     */
    private View.OnClickListener yesClickListener;
    private View.OnClickListener noClickListener;

    public static ConfirmationDialogFragment newInstance(String title, String message,
                                                         View.OnClickListener yesClickListener,
                                                         View.OnClickListener noClickListener) {
        ConfirmationDialogFragment fragment = new ConfirmationDialogFragment();
        Bundle args = new Bundle();
        // Title and message go into the arguments, which Android keeps when it recreates the
        // fragment, unlike the listener fields set below.
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        fragment.setArguments(args);
        fragment.yesClickListener = yesClickListener;
        fragment.noClickListener = noClickListener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners can't be saved: a dialog that the system recreates closes instead of
        // taking an answer that nothing would act on.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentConfirmationBinding binding = FragmentConfirmationBinding.inflate(inflater, container, false);
        Bundle args = getArguments();
        // Without arguments, for example after the no-argument constructor, the text views keep
        // whatever the layout gives them.
        if (args != null) {
            binding.title.setText(args.getString(TITLE));
            binding.message.setText(args.getString(MESSAGE));
        }
        binding.yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesClickListener != null) {
                    // The listener runs before dismiss, and the dialog closes whether or not a
                    // listener was set.
                    yesClickListener.onClick(v);
                }
                dismiss();
            }
        });
        binding.no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noClickListener != null) {
                    noClickListener.onClick(v);
                }
                dismiss();
            }
        });
        return binding.getRoot();
    }
}
