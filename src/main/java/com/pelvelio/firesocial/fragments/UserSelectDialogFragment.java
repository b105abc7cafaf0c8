package com.pelvelio.firesocial.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvelio.firesocial.adapters.MenuUsersRecyclerAdapter;
import com.pelvelio.firesocial.databinding.FragmentUserSelectBinding;
import com.pelvelio.firesocial.interfaces.UserGroupSelectionDismissListener;
import com.pelvelio.firesocial.models.User;

import java.util.ArrayList;

/**
 * Chooses the user to forward messages to (MessengerActivity). A tap on a user goes to the host's
 * ChatItemClickListener, which opens that chat with the messages to forward; the host hears of
 * the dismissal through UserGroupSelectionDismissListener.
 */
public class UserSelectDialogFragment extends DialogFragment {

    private ArrayList<User> myUsers;
    private MenuUsersRecyclerAdapter usersAdapter;
    private UserGroupSelectionDismissListener dismissListener;

    /**
     * @param myUsers the host's list, shown as is; the host calls refreshUsers after changing it
     */
    public static UserSelectDialogFragment newInstance(Context context, ArrayList<User> myUsers) {
        UserSelectDialogFragment fragment = new UserSelectDialogFragment();
        fragment.myUsers = myUsers;
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof UserGroupSelectionDismissListener)
            dismissListener = (UserGroupSelectionDismissListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Recreated by the system: the host's list is gone
        if (myUsers == null) dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentUserSelectBinding binding = FragmentUserSelectBinding.inflate(inflater, container, false);
        if (myUsers != null) {
            binding.usersRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            usersAdapter = new MenuUsersRecyclerAdapter(getActivity(), myUsers);
            binding.usersRecycler.setAdapter(usersAdapter);
        }
        return binding.getRoot();
    }

    /**
     * @param pos the changed row, or -1 when the whole list changed
     */
    public void refreshUsers(int pos) {
        if (usersAdapter == null) return;
        if (pos == -1) usersAdapter.notifyDataSetChanged();
        else usersAdapter.notifyItemChanged(pos);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) dismissListener.onUserGroupSelectDialogDismiss();
    }
}
