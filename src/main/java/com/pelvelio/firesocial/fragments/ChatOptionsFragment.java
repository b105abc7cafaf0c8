/*
 * Shows the options screen for one chat, with either a single user or a group, and keeps it in
 * step with the Firebase Realtime Database. onCreateView builds the header from the given user or
 * group and wires the block, report, mute and back actions. It registers two lasting listeners,
 * one on the chat's mute flag and, for groups, one on the group's member id map, and stores them
 * in hashMapListeners so onDestroyView can detach them. Member id changes flow into
 * setParticipants, which fetches each member's profile into groupUsers for the adapter. Adding
 * goes through a selection dialog and then a confirmation dialog, removal through the adapter's
 * click callback and a confirmation dialog, and notifyGroupUpdated lets the host push in a newer
 * Group.
 */
package com.pelvelio.firesocial.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.adapters.GroupNewParticipantsAdapter;
import com.pelvelio.firesocial.interfaces.UserGroupSelectionDismissListener;
import com.pelvelio.firesocial.models.Group;
import com.pelvelio.firesocial.models.MyImageView;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.ConfirmationDialogFragment;
import com.pelvelio.firesocial.utils.Helper;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the adapter's ParticipantClickListener, so a tap on a member row arrives in
 * onParticipantClick.
 */
public class ChatOptionsFragment extends Fragment implements GroupNewParticipantsAdapter.ParticipantClickListener {

    /**
     * onCreateView tests user before group, so the user layout wins if both are set; userMe is not
     * a constructor argument but is read from Helper when the view is created.
     */
    private User user, userMe;
    private Group group;
    /**
     * user_group_id holds the id of whichever of user or group was given and is the key passed to
     * Helper.setUserMute; chatId keys both the mute flag path and the report path.
     */
    private String chatId, user_group_id;
    /**
     * Encoded image data decoded with BitmapFactory for the header; when null, a round letter tile
     * built from the name is shown instead.
     */
    private byte[] imageBytes;
    private Context context;
    private Helper helper;
    private FirebaseUser userFirebase;
    /**
     * groupRef points at the groups node; chatUserRef and groupIdsRef are the references whose
     * lasting listeners go into hashMapListeners.
     */
    private DatabaseReference groupIdsRef, chatUserRef, databaseReference, groupRef;
    /**
     * myUsers is the pool that add candidates are drawn from, groupUsers is the list the
     * participants adapter renders and setParticipants refills, and groupNewUsers is filled by the
     * member selection dialog and read by the add confirmation.
     */
    private ArrayList<User> myUsers = new ArrayList<>(), groupUsers, groupNewUsers;
    private GroupNewParticipantsAdapter selectedParticipantsAdapter;
    private TextView participantsCount;
    private TextView participantsAdd;
    private ProgressBar participantsProgress;

    private static final String CONFIRM_TAG = "confirm";
    private int participantsGeneration;

    /**
     * Every lasting ValueEventListener registered by this fragment is stored here against its
     * reference so onDestroyView can remove it; single-value reads are not stored.
     */
    private HashMap<DatabaseReference, ValueEventListener> hashMapListeners = new HashMap<>();

    /**
     * Only stores the arguments; all views, references and listeners are created later in
     * onCreateView.
     */
    public ChatOptionsFragment(User user, Group group, String chatId, byte[] imageBytes, ArrayList<User> myUsers) {
        this.user = user;
        this.group = group;
        this.chatId = chatId;
        this.myUsers = myUsers;
        this.imageBytes = imageBytes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_options, container, false);

        // Context, Helper, the logged-in user and the database references are obtained for each
        // new view and cleared again in onDestroyView.
        context = view.getContext();
        helper = new Helper(context);
        userMe = helper.getLoggedInUser();
        FirebaseAuth firebase = FirebaseAuth.getInstance();
        userFirebase = firebase.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        groupRef = databaseReference.child("groups");

        ImageView backBtn = view.findViewById(R.id.backBtn);
        TextView toolBarTitle = view.findViewById(R.id.toolBarTitle);
        final MyImageView expandedImage = view.findViewById(R.id.expandedImage);
        final TextView text_view_userName = view.findViewById(R.id.text_view_userName);
        final TextView text_view_fullName = view.findViewById(R.id.text_view_fullName);
        final TextView userStatus = view.findViewById(R.id.userStatus);
        TextView toggleNotification = view.findViewById(R.id.toggleNotification);
        final TextView blockUser = view.findViewById(R.id.blockUser);
        final TextView reportUser = view.findViewById(R.id.reportUser);
        final RelativeLayout groupDetailContainer = view.findViewById(R.id.groupDetailContainer);
        final AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
        final Toolbar toolBar = view.findViewById(R.id.toolBar);
        // The group section and the block action start hidden and are shown again only by the
        // branch that matches the given user or group.
        groupDetailContainer.setVisibility(View.GONE);
        blockUser.setVisibility(View.GONE);

        if (user != null) {
            blockUser.setVisibility(View.VISIBLE);
            user_group_id = user.getId();
            if (imageBytes == null) {
                // An empty name leaves the image view as inflated, because substring(0, 1) needs
                // at least one character.
                if (user.getName().length() != 0) {
                    ColorGenerator generator = ColorGenerator.MATERIAL;
                    // The tile colour is keyed on the hex form of the id's hashCode, so the same
                    // id always gets the same colour; a hashCode of 255 gives the key "#FF", and
                    // -1 prints in two's complement as "#FFFFFFFF".
                    String color = String.format("#%X", user.getId().hashCode());

                    int colorBg = generator.getColor(color);
                    TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50).toUpperCase().endConfig().buildRound(
                            user.getName().substring(0, 1), colorBg);
                    expandedImage.setImageDrawable(drawable);
                }
            } else {
                Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                expandedImage.setImageBitmap(bmp);
            }
            toolBarTitle.setText(user.getName());
            text_view_fullName.setText(user.getName());
            text_view_userName.setText(user.getUserName());
            // Types 0, 1 and 2 each put a different badge after the full name; any other type
            // value shows no badge.
            if (user.getType() == 0) {
                Drawable userAcc = ContextCompat.getDrawable(context, R.drawable.ic_correct_user);
                text_view_fullName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, userAcc, null);
            } else if (user.getType() == 1) {
                Drawable userAcc = ContextCompat.getDrawable(context, R.drawable.ic_correct_valid_user);
                text_view_fullName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, userAcc, null);
            } else if (user.getType() == 2) {
                Drawable userAcc = ContextCompat.getDrawable(context, R.drawable.ic_correct_admin);
                text_view_fullName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, userAcc, null);
            }
            // The online state is read once from the given User object; this screen does not
            // listen for later presence changes.
            if (user.isOnline()) {
                userStatus.setText(getString(R.string.onlineText));
                userStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_online), null, null, null);
            } else {
                userStatus.setText(getString(R.string.offlineText));
                userStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_offline), null, null, null);
            }
            blockUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the other user as blocked under BlackList, then under the user's uid,
                    // then the other user's id, and next reads the reverse entry for the other
                    // user about me.
                    databaseReference.child("BlackList").child(userFirebase.getUid()).child(user.getId()).setValue(true);
                    DatabaseReference user2Blacklist = databaseReference.child("BlackList").child(user.getId()).child(userFirebase.getUid());
                    user2Blacklist.addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // The reverse read completes asynchronously; isAdded skips the write
                            // and the back navigation if the fragment has been detached meanwhile.
                            if (isAdded()) {
                                // When no reverse entry exists yet, false is written so the path
                                // exists; an existing value, true or false, is left untouched.
                                if (!dataSnapshot.exists()) {
                                    dataSnapshot.getRef().setValue(false);
                                }
                                if (getActivity() != null) getActivity().onBackPressed();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
            });
        } else if (group != null) {
            // For a group, user_group_id becomes the group id, the status text takes the place of
            // the user name, and the online line is hidden.
            user_group_id = group.getId();
            groupDetailContainer.setVisibility(View.VISIBLE);
            toolBarTitle.setText(group.getName());
            text_view_fullName.setText(group.getName());
            text_view_userName.setText(group.getStatus());
            userStatus.setVisibility(View.GONE);
            Drawable userAcc = ContextCompat.getDrawable(context, R.drawable.ic_correct_user);
            text_view_fullName.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, userAcc, null);
            if (imageBytes == null) {
                if (group.getName().length() != 0) {
                    ColorGenerator generator = ColorGenerator.MATERIAL;
                    String color = String.format("#%X", group.getId().hashCode());

                    int colorBg = generator.getColor(color);
                    TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50).toUpperCase().endConfig().buildRound(
                            group.getName().substring(0, 1), colorBg);
                    expandedImage.setImageDrawable(drawable);
                }
            } else {
                Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                expandedImage.setImageBitmap(bmp);
            }

            participantsCount = view.findViewById(R.id.participantsCount);
            participantsAdd = view.findViewById(R.id.participantsAdd);
            // The add button appears only when the group's id string contains the logged-in user's
            // id as a substring; notifyGroupUpdated can hide it again later.
            if (group.getId().contains(userMe.getId())) participantsAdd.setVisibility(View.VISIBLE);
            else participantsAdd.setVisibility(View.GONE);
            participantsProgress = view.findViewById(R.id.participantsProgress);
            RecyclerView participantsRecycler = view.findViewById(R.id.participants);
            participantsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // groupUsers is shared by reference with the adapter, so setParticipants must clear
            // and refill this same list rather than assign a new one.
            groupUsers = new ArrayList<>();
            selectedParticipantsAdapter = new GroupNewParticipantsAdapter(this, groupUsers, userMe, group.getId());
            participantsRecycler.setAdapter(selectedParticipantsAdapter);

            participantsAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Candidates are a copy of myUsers minus everyone already in groupUsers, so
                    // myUsers itself is never changed; removeAll matches entries through
                    // User.equals.
                    ArrayList<User> myUsersLeftToAdd = new ArrayList<>(myUsers);
                    myUsersLeftToAdd.removeAll(groupUsers);
                    if (myUsersLeftToAdd.isEmpty()) {
                        Toast.makeText(getContext(), R.string.no_members_left, Toast.LENGTH_SHORT).show();
                    } else {
                        // Selection flags are reset so users ticked in an earlier dialog do not
                        // open as already selected.
                        for (User usersLeft : myUsersLeftToAdd) usersLeft.setSelected(false);
                        // A fresh groupNewUsers list is handed to the dialog to fill; on
                        // dismissal, a non-empty list means members were chosen and the add
                        // confirmation follows.
                        groupNewUsers = new ArrayList<>();
                        GroupMembersSelectDialogFragment.newInstance(new UserGroupSelectionDismissListener() {
                            @Override
                            public void onUserGroupSelectDialogDismiss() {
                                if (!groupNewUsers.isEmpty()) showAddMemberConfirmationDialog();
                            }

                            @Override
                            public void selectionDismissed() {
                            }
                        }, groupNewUsers, myUsersLeftToAdd).show(getChildFragmentManager(), "selectgroupmembers");
                    }
                }
            });
        }
        // Clearing the state list animator removes the app bar's default elevation animation, so
        // the toolbar background changes below are the only visual change while scrolling.
        appBarLayout.setStateListAnimator(null);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int toolbarHeight = toolBar.getMeasuredHeight();
                int appbarHeight = appBarLayout.getMeasuredHeight();
                // An offset of 0 means the bar is fully expanded: the title is hidden and the
                // toolbar gets the shadow background, tinted black and fully opaque.
                if (verticalOffset == 0) {
                    toolBar.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shadow_top));
                    toolBar.getBackground().setTint(Color.BLACK);
                    toolBarTitle.setAlpha(0);
                    toolBar.getBackground().setAlpha(255);
                } else {
                    // sum scales the remaining scroll range to 0..255 and subtracts 35; with
                    // appbar 600, toolbar 100 and offset -250 it is 255 * 250 / 500 - 35 = 92.5,
                    // and fully collapsed at offset -500 it is -35.
                    float sum = 255 * ((float) appbarHeight - toolbarHeight + verticalOffset) /
                            ((float) appbarHeight - toolbarHeight) - 35;
                    // At sum 92.5 the title alpha is 1 - 0.925 = 0.075 and the background alpha is
                    // 255 - 93 = 162; at -35 the raw value 290 is capped to 255 by Math.min, and
                    // at 130 up to 169 the title alpha keeps its last value.
                    if (sum < 170) {
                        if (sum < 130)
                            toolBarTitle.setAlpha(1 - sum / 100);
                        toolBar.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.layout_background_bottom_radius));
                        toolBar.getBackground().setTint(getResources().getColor(R.color.colorPrimaryDark));
                        toolBar.getBackground().setAlpha(Math.min(255 - Math.round(sum), 255));
                    } else {
                        toolBar.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.shadow_top));
                        toolBarTitle.setAlpha(0);
                    }
                }
            }
        });

        // The mute flag lives under ChatsUsers, then my uid, then chatId, then mute; the listener
        // stays attached so the label follows changes made from anywhere.
        chatUserRef = databaseReference.child("ChatsUsers").child(userFirebase.getUid()).child(chatId).child("mute");
        ValueEventListener muteListener = chatUserRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing mute node is treated as unmuted. Each callback rebinds the click
                // listener to write the opposite value, so the button always toggles from the
                // state last stored.
                if (dataSnapshot.exists()) {
                    boolean mute;
                    if (dataSnapshot.getValue() == null) {
                        mute = false;
                    } else {
                        if ((boolean) dataSnapshot.getValue()) {
                            mute = true;
                        } else {
                            mute = false;
                        }
                    }
                    if (mute) {
                        toggleNotification.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                null, ContextCompat.getDrawable(context, R.drawable.ic_notification_off), null);
                        toggleNotification.setText(R.string.notificationsOffText);
                        toggleNotification.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both the local Helper copy and the database flag are updated;
                                // the database write fires this listener again, which swaps the
                                // icon, label and click action.
                                helper.setUserMute(user_group_id, false);
                                chatUserRef.setValue(false);
                            }
                        });
                    } else {
                        toggleNotification.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                null, ContextCompat.getDrawable(context, R.drawable.ic_bell), null);
                        toggleNotification.setText(R.string.notificationsOnText);
                        toggleNotification.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                helper.setUserMute(user_group_id, true);
                                chatUserRef.setValue(true);
                            }
                        });
                    }
                } else {
                    toggleNotification.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                            null, ContextCompat.getDrawable(context, R.drawable.ic_bell), null);
                    toggleNotification.setText(R.string.notificationsOnText);
                    toggleNotification.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            helper.setUserMute(user_group_id, true);
                            chatUserRef.setValue(true);
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Stored so onDestroyView can detach it; without removal the callback would keep touching
        // views of a destroyed screen.
        hashMapListeners.put(chatUserRef, muteListener);
        reportUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                // Not cancelable, so the dialog closes only through its cancel or OK button.
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_report);

                final RadioGroup radioGroupReport = dialog.findViewById(R.id.radioGroupReport);
                final RadioButton reason1 = dialog.findViewById(R.id.reason1);
                final RadioButton reason2 = dialog.findViewById(R.id.reason2);
                final RadioButton reason3 = dialog.findViewById(R.id.reason3);
                final RadioButton reason4 = dialog.findViewById(R.id.reason4);
                TextView cancel_btn = dialog.findViewById(R.id.cancel_btn);
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView ok_btn = dialog.findViewById(R.id.ok_btn);
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reasons 1 to 4 map to the four radio buttons and are written under
                        // Reports, then Chats, then my id, then chatId, then Reason, so a later
                        // report for the same chat replaces the earlier code; with nothing
                        // checked, nothing is written and no toast shows, but the dialog still
                        // closes.
                        int selectedId = radioGroupReport.getCheckedRadioButtonId();
                        if (selectedId == (reason1.getId())) {
                            databaseReference.child("Reports").child("Chats").child(userMe.getId()).child(chatId).child("Reason").setValue(1);
                            Toast.makeText(context, R.string.thankYouText, Toast.LENGTH_SHORT).show();
                        } else if (selectedId == (reason2.getId())) {
                            databaseReference.child("Reports").child("Chats").child(userMe.getId()).child(chatId).child("Reason").setValue(2);
                            Toast.makeText(context, R.string.thankYouText, Toast.LENGTH_SHORT).show();
                        } else if (selectedId == (reason3.getId())) {
                            databaseReference.child("Reports").child("Chats").child(userMe.getId()).child(chatId).child("Reason").setValue(3);
                            Toast.makeText(context, R.string.thankYouText, Toast.LENGTH_SHORT).show();
                        } else if (selectedId == (reason4.getId())) {
                            databaseReference.child("Reports").child("Chats").child(userMe.getId()).child(chatId).child("Reason").setValue(4);
                            Toast.makeText(context, R.string.thankYouText, Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity can be null if the fragment is no longer attached, so back
                // navigation is skipped then.
                if (getActivity() != null) getActivity().onBackPressed();
            }
        });
        if (group != null) {
            // Listens to the group's userIdss map so that added or removed members, including
            // removals made here, rebuild the list.
            groupIdsRef = groupRef.child(group.getId()).child("userIdss");
            ValueEventListener groupIdsListener = groupIdsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    HashMap<String, Boolean> usersIds = new HashMap<>();
                    if (!usersIds.isEmpty()) usersIds.clear();
                    // An empty or missing member node leaves group and the shown list unchanged;
                    // otherwise the group's map is replaced with the snapshot's keys and Boolean
                    // values and the list is reloaded.
                    if (dataSnapshot.hasChildren()) {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren())
                            usersIds.put(snapshot.getKey(), (Boolean) snapshot.getValue());
                        group.setUserIdss(usersIds);
                        setParticipants();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
            hashMapListeners.put(groupIdsRef, groupIdsListener);
        }

        return view;
    }

    /**
     * Clears the shown list, shows the progress bar and issues one single-value read per member id
     * under users. The read that answers last finishes the load: it hides the progress bar,
     * refreshes the adapter and count, and shows an error toast if fewer users were collected than
     * ids. Reads of an earlier call are dropped.
     */
    private void setParticipants() {
        groupUsers.clear();
        participantsProgress.setVisibility(View.VISIBLE);
        databaseReference = FirebaseDatabase.getInstance().getReference();
        DatabaseReference usersRef = databaseReference.child("users");
        final int generation = ++participantsGeneration;
        final int[] finished = {0};
        for (final String userId : group.getUserIdss().keySet()) {
            usersRef.child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Reads finish asynchronously; isAdded drops results that arrive after the
                    // fragment is detached.
                    if (isAdded() && generation == participantsGeneration) {
                        // Missing userName, name or image fields become empty strings, and online
                        // counts as true only when present and true, so a partial profile still
                        // produces a User.
                        String userName = dataSnapshot.child("userName").getValue() == null ? "" : (String)
                                dataSnapshot.child("userName").getValue();
                        String fullName = dataSnapshot.child("name").getValue() == null ? "" :
                                (String) dataSnapshot.child("name").getValue();
                        String photoUrl = dataSnapshot.child("image").getValue() == null ? "" :
                                (String) dataSnapshot.child("image").getValue();
                        boolean isOnline = dataSnapshot.child("online").getValue() != null && (boolean)
                                dataSnapshot.child("online").getValue();
                        groupUsers.add(new User(userId, fullName, userName, photoUrl, isOnline));
                        if (++finished[0] == group.getUserIdss().size()) {
                            participantsProgress.setVisibility(View.GONE);
                            selectedParticipantsAdapter.notifyDataSetChanged();
                            participantsCount.setText(String.format(getString(R.string.participants_count),
                                    selectedParticipantsAdapter.getItemCount()));
                            if (group.getUserIdss().size() != groupUsers.size())
                                Toast.makeText(getContext(), R.string.group_participants_error, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Applies a group update pushed in from outside, and only for the group this screen shows.
     */
    public void notifyGroupUpdated(Group valueGroup) {
        if (group != null && group.getId().equals(valueGroup.getId())) {
            // If the logged-in user is no longer in the group, the add action is both unbound and
            // hidden.
            boolean stillInGroup = valueGroup.getUserIdss().containsKey(userMe.getId());
            if (!stillInGroup) {
                participantsAdd.setOnClickListener(null);
                participantsAdd.setVisibility(View.GONE);
            }
            // Only a change in member count replaces group and reloads the list; an update that
            // keeps the count keeps the current group object and list.
            if (group.getUserIdss().size() != valueGroup.getUserIdss().size()) {
                group = valueGroup;
                setParticipants();
            }
        }
    }

    @Override
    public void onParticipantClick(int pos, final User participant) {
        ConfirmationDialogFragment confirmationDialogFragment = ConfirmationDialogFragment.newInstance(
                getString(R.string.remove_user_title),
                String.format(getString(R.string.remove_user_message), participant.getNameToDisplay()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeParticipant(participant.getId());
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
        );
        confirmationDialogFragment.show(getChildFragmentManager(), CONFIRM_TAG);
    }

    private void removeParticipant(String participantId) {
        // Deleting the member's key from userIdss fires the groupIdsRef listener, which reloads
        // the list; no local state is changed here.
        DatabaseReference thisGroupRef = groupRef.child(group.getId()).child("userIdss").child(participantId);
        // Remove id from the group
        thisGroupRef.setValue(null);
    }

    /** Shows a confirmation dialog fragment asking to confirm adding
     * the selected members to the group
     */
    private void showAddMemberConfirmationDialog() {
        // With one new member the message names that member; with more, for example three, it uses
        // the member_count string formatted with 3.
        ConfirmationDialogFragment confirmationDialogFragment = ConfirmationDialogFragment.newInstance(
                getString(R.string.add_member_title),
                String.format(getString(R.string.add_member_message),
                        groupNewUsers.size() == 1 ? groupNewUsers.get(0).getNameToDisplay() :
                                String.format(getString(R.string.member_count), groupNewUsers.size())),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current map is copied and each new id is added with false, so
                        // existing members keep their stored values; the whole map is then written
                        // back in a single setValue.
                        HashMap<String, Boolean> usersIds = new HashMap<>();
                        if (!usersIds.isEmpty()) usersIds.clear();
                        usersIds.putAll(group.getUserIdss());
                        for (User user : groupNewUsers) usersIds.put(user.getId(), false);
                        groupRef.child(group.getId()).child("userIdss").setValue(usersIds).
                                addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        // On success the count is set from the adapter's current
                                        // item count; the list itself is rebuilt when the
                                        // groupIdsRef listener sees the new map.
                                        if (participantsCount == null) return;
                                        participantsCount.setText(String.format(getString(R.string.participants_count),
                                                selectedParticipantsAdapter.getItemCount()));
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // A failed write shows a toast only; the local group map and the
                                // list are left as they were.
                                if (getContext() == null) return;
                                Toast.makeText(getContext(), R.string.error_detail, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }
        );
        confirmationDialogFragment.show(getChildFragmentManager(), CONFIRM_TAG);
    }

    @Override
    public void onDestroyView() {
        // Detaches every lasting listener registered in onCreateView; entries with a null listener
        // are skipped.
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : hashMapListeners.entrySet()) {
            if (entry.getValue() != null) entry.getKey().removeEventListener(entry.getValue());
        }
        // View-bound fields are nulled so the fragment instance does not keep the destroyed views
        // or the context alive; the constructor arguments stay for a recreated view.
        hashMapListeners.clear();
        participantsGeneration++;
        userMe = null;
        context = null;
        helper = null;
        user_group_id = null;
        chatUserRef = null;
        databaseReference = null;
        userFirebase = null;
        groupRef = null;
        groupIdsRef = null;
        selectedParticipantsAdapter = null;
        participantsCount = null;
        participantsAdd = null;
        participantsProgress = null;
        groupUsers = null;
        groupNewUsers = null;
        super.onDestroyView();
    }
}
