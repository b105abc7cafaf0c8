package com.pelvelio.firesocial.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.adapters.GroupNewParticipantsAdapter;
import com.pelvelio.firesocial.databinding.FragmentGroupNewBinding;
import com.pelvelio.firesocial.interfaces.ChatItemClickListener;
import com.pelvelio.firesocial.interfaces.UserGroupSelectionDismissListener;
import com.pelvelio.firesocial.models.Chat;
import com.pelvelio.firesocial.models.Group;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;
import com.pelvelio.firesocial.utils.KeyboardUtils;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * New group screen (added by MessengerActivity to its fragment_container): name, status and
 * members picked among my users. Done writes my own ChatsUsers/<me>/<groupId> entry and then
 * groups/<groupId>; every other member's FirebaseMainService sees the new group, writes that
 * member's ChatsUsers entry and notifies them. Then the group chat is opened.
 */
public class GroupCreateDialogFragment extends Fragment implements GroupNewParticipantsAdapter.ParticipantClickListener {

    private static final String SELECT_MEMBERS_TAG = "selectgroupmembers";

    private User userMe;
    private ArrayList<User> myUsers;
    private final ArrayList<User> participants = new ArrayList<>();
    private ArrayList<User> newParticipants;
    private String groupId;
    private FragmentGroupNewBinding binding;
    private GroupNewParticipantsAdapter participantsAdapter;
    private ChatItemClickListener chatItemClickListener;

    /**
     * @param context the host; the chat is opened through it when it is a ChatItemClickListener
     */
    public static GroupCreateDialogFragment newInstance(Context context, User userMe, ArrayList<User> myUsers) {
        GroupCreateDialogFragment fragment = new GroupCreateDialogFragment();
        fragment.userMe = userMe;
        fragment.myUsers = myUsers;
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ChatItemClickListener)
            chatItemClickListener = (ChatItemClickListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (userMe == null) userMe = new Helper(getContext()).getLoggedInUser();
        if (myUsers == null) myUsers = new ArrayList<>();
        // The creator's id inside the group id marks the group's admin (ChatOptionsFragment)
        groupId = "group" + userMe.getId() + System.currentTimeMillis();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentGroupNewBinding.inflate(inflater, container, false);
        // Keeps taps from reaching the messenger screen below
        binding.getRoot().setClickable(true);

        binding.groupImageProgress.setVisibility(View.GONE);
        binding.participants.setLayoutManager(new LinearLayoutManager(getContext()));
        participantsAdapter = new GroupNewParticipantsAdapter(this, participants, userMe, groupId);
        binding.participants.setAdapter(participantsAdapter);
        updateParticipantsCount();

        binding.groupName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setGroupLetter(s.toString().trim());
            }
        });

        binding.participantsAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMembers();
            }
        });
        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) getActivity().onBackPressed();
            }
        });
        binding.done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGroup();
            }
        });
        return binding.getRoot();
    }

    private void setGroupLetter(String name) {
        if (name.isEmpty()) {
            binding.groupImage.setImageResource(R.drawable.photo_placeholder);
            return;
        }
        int colorBg = ColorGenerator.MATERIAL.getColor(String.format("#%X", groupId.hashCode()));
        TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50)
                .toUpperCase().endConfig().buildRound(name.substring(0, 1), colorBg);
        binding.groupImage.setImageDrawable(drawable);
    }

    private void pickMembers() {
        ArrayList<User> candidates = new ArrayList<>(myUsers);
        candidates.removeAll(participants);
        if (candidates.isEmpty()) {
            Toast.makeText(getContext(), R.string.no_members_left, Toast.LENGTH_SHORT).show();
            return;
        }
        for (User user : candidates) user.setSelected(false);
        newParticipants = new ArrayList<>();
        GroupMembersSelectDialogFragment.newInstance(new UserGroupSelectionDismissListener() {
            @Override
            public void onUserGroupSelectDialogDismiss() {
                if (binding == null || newParticipants == null || newParticipants.isEmpty()) return;
                participants.addAll(newParticipants);
                newParticipants = null;
                participantsAdapter.notifyDataSetChanged();
                updateParticipantsCount();
            }

            @Override
            public void selectionDismissed() {
            }
        }, newParticipants, candidates).show(getChildFragmentManager(), SELECT_MEMBERS_TAG);
    }

    @Override
    public void onParticipantClick(int pos, User participant) {
        participants.remove(participant);
        participantsAdapter.notifyDataSetChanged();
        updateParticipantsCount();
    }

    private void updateParticipantsCount() {
        binding.participantsCount.setText(String.format(getString(R.string.participants_count), participants.size()));
    }

    private void createGroup() {
        final String name = binding.groupName.getText().toString().trim();
        final String status = binding.groupStatus.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            binding.groupName.setError(getString(R.string.group_name_required));
            return;
        }
        if (participants.isEmpty()) {
            Toast.makeText(getContext(), R.string.group_members_required, Toast.LENGTH_SHORT).show();
            return;
        }
        KeyboardUtils.hideKeyboard(getActivity(), getActivity());
        binding.done.setEnabled(false);
        binding.groupImageProgress.setVisibility(View.VISIBLE);

        // Delivery flags of the group's messages start false for every member
        HashMap<String, Boolean> userIdss = new HashMap<>();
        userIdss.put(userMe.getId(), false);
        for (User user : participants) userIdss.put(user.getId(), false);
        final Group group = new Group(groupId, name, status, "", userIdss);

        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        final DatabaseReference myChatRef = databaseReference.child("ChatsUsers").child(userMe.getId()).child(groupId);
        Chat myChat = new Chat();
        myChat.setChatId(groupId);
        myChat.setChatName(name);
        myChat.setChatStatus(status);
        myChat.setChatImage("");
        myChat.setGroup(true);
        myChat.setMyId(userMe.getId());
        myChat.setLastMessage("New group");
        myChat.setTimeUpdated(System.currentTimeMillis());

        // My entry goes first, so my FirebaseMainService finds it and doesn't notify me of my own group
        myChatRef.setValue(myChat).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                myChatRef.child("read").child(userMe.getId()).setValue(true);
                databaseReference.child("groups").child(groupId).setValue(group)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                groupCreated(group);
                            }
                        })
                        .addOnFailureListener(failureListener);
            }
        }).addOnFailureListener(failureListener);
    }

    private final OnFailureListener failureListener = new OnFailureListener() {
        @Override
        public void onFailure(@NonNull Exception e) {
            if (binding == null) return;
            binding.done.setEnabled(true);
            binding.groupImageProgress.setVisibility(View.GONE);
            Toast.makeText(getContext(), R.string.error_detail, Toast.LENGTH_SHORT).show();
        }
    };

    private void groupCreated(Group group) {
        if (!isAdded()) return;
        getParentFragmentManager().popBackStack();
        if (chatItemClickListener != null) chatItemClickListener.onChatItemClick(group, -1, binding.groupImage);
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }
}
