/*
 * Keeps a live list of the signed-in user's group chats from a Firebase query on that user's
 * "ChatsUsers" node, ordered by timeUpdated. Each change rebuilds chatList from entries whose key
 * starts with "group" and that are not marked deleted. fillAdapter then copies chatList into
 * chatDataList, the list the adapter shows. The query listener is added in onViewCreated and
 * removed in onDestroyView. deleteSelectedChats marks the selected chats, and each of their
 * messages, as deleted for this user only.
 */
package com.pelvelio.firesocial.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.adapters.ChatAdapter;
import com.pelvelio.firesocial.models.Chat;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;
import com.pelvelio.firesocial.views.MyRecyclerView;
import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class MyGroupsFragment extends Fragment {
    /**
     * This is the list the adapter holds. It is cleared and refilled in place, so the adapter
     * keeps the same list object across updates.
     */
    private final ArrayList<Chat> chatDataList = new ArrayList<>();
    private final ArrayList<Chat> chatList = new ArrayList<>();
    /**
     * Kept, together with queryFirebase, so onDestroyView can detach exactly this listener.
     */
    ValueEventListener mListener;
    Query queryFirebase;
    private ChatAdapter chatAdapter;
    private FirebaseUser userFirebase;
    private User userMe;
    private MyRecyclerView recyclerView;
    private FirebaseAuth mAuth;
    private DatabaseReference databaseReference, myChatsRef;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Helper helper = new Helper(getContext());
        // userMe's id is the key under each message's "deleted" map in deleteSelectedChats.
        userMe = helper.getLoggedInUser();
        mAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = mAuth.getCurrentUser();
        userFirebase = firebaseUser;
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // userFirebase.getUid() is read here with no null check, so the fragment must be created
        // while a user is signed in.
        myChatsRef = databaseReference.child("ChatsUsers").child(userFirebase.getUid());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_recycler, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);

        // RecyclerView empty view to show if there is no item for that list
        View emptyView = view.findViewById(R.id.emptyView);
        recyclerView.setEmptyView(emptyView);

        // RecyclerView empty image view
        ImageView emptyImageView = view.findViewById(R.id.emptyImage);
        recyclerView.setEmptyImageView(emptyImageView);

        // RecyclerView empty text view
        TextView emptyTextView = view.findViewById(R.id.emptyText);
        emptyTextView.setText(getString(R.string.empty_group_chat_list));
        recyclerView.setEmptyTextView(emptyTextView);

        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        // The query returns chats oldest first by timeUpdated. A reversed layout draws the last
        // one, the most recently updated chat, at the top.
        layout.setReverseLayout(true);
        layout.setStackFromEnd(true);

        recyclerView.setLayoutManager(layout);

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        queryFirebase = myChatsRef.orderByChild("timeUpdated");
        // The listener fires once with the current data and again on every change below this
        // user's node, and each time the whole list is rebuilt.
        mListener = queryFirebase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                chatList.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // The "group" flag is read and stored in the Chat, but the filter below uses
                    // the key prefix instead.
                    boolean group = ds.child("group").getValue() == null ? false : (boolean) ds.child("group").getValue();
                    boolean deleted = ds.child("deleted").getValue() == null ? false : (boolean) ds.child("deleted").getValue();
                    String chatId = ds.getKey();

                    // For example, a key "groupA1" with deleted false is kept, while a key without
                    // that prefix, or any entry with deleted true, is skipped.
                    if (chatId.startsWith("group") && !deleted) {

                        String message = ds.child("lastMessage").getValue() == null ? "" : (String) ds.child("lastMessage").getValue();

                        String myId = ds.child("myId").getValue() == null ? "" : (String) ds.child("myId").getValue();
                        String withId = ds.child("withId").getValue() == null ? "" : (String) ds.child("withId").getValue();

                        String chatName = ds.child("chatName").getValue() == null ? "" : (String) ds.child("chatName").getValue();
                        String chatUserName = ds.child("chatUserName").getValue() == null ? "" : (String) ds.child("chatUserName").getValue();
                        String chatStatus = ds.child("chatStatus").getValue() == null ? "" : (String) ds.child("chatStatus").getValue();
                        String chatImage = ds.child("chatImage").getValue() == null ? "" : (String) ds.child("chatImage").getValue();
                        long timeUpdated = ds.child("timeUpdated").getValue() == null ? 0 : (long) ds.child("timeUpdated").getValue();
                        // Read state is stored per user under read/<uid>, and it defaults to false
                        // when there is no entry for this user.
                        boolean read = ds.child("read").child(userFirebase.getUid()).getValue() == null ? false : (boolean) ds.child("read").child(userFirebase.getUid()).getValue();
                        // The stored "selected" field becomes the Chat's checked state, which
                        // deleteSelectedChats later reads back through isSelected().
                        boolean checked = ds.child("selected").getValue() == null ? false : (boolean) ds.child("selected").getValue();

                        Chat chat = new Chat(chatId, myId, withId, message, timeUpdated, read, deleted, group, checked);
                        chat.setChatName(chatName);
                        chat.setChatUserName(chatUserName);
                        chat.setChatStatus(chatStatus);
                        chat.setChatImage(chatImage);
                        chatList.add(chat);

                    }

                }

                // This is called even when no group chat was found, so the adapter is still
                // attached and the empty view can show.
                fillAdapter();

            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
            }
        });
    }

    /**
     * The adapter is created on the first call. Later calls reattach it if the list has lost it
     * and then ask for a full redraw.
     */
    public void fillAdapter() {
        // Initialize the list
        chatDataList.clear();
        chatDataList.addAll(chatList);

        // Initialize the adapter
        if (chatAdapter == null) {
            // Glide is tied to this fragment, so image loads follow the fragment's lifecycle.
            chatAdapter = new ChatAdapter(getActivity(), chatDataList, Glide.with(this));

            recyclerView.setAdapter(chatAdapter);
        } else {
            if (recyclerView.getAdapter() != chatAdapter) {
                recyclerView.setAdapter(chatAdapter);
            }
            chatAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Each selected chat is flagged deleted for this user, and the live query then drops it from
     * the list. Only messages whose deleted/<id> value is exactly false match the query, and each
     * of them is set to true. A toast appears for each chat that had matching messages.
     */
    public void deleteSelectedChats() {
        for (Chat chat : chatDataList) {
            if (chat.isSelected()) {
                // Mark the chat as deleted for me in the ChatsUsers node, then mark each of its messages as deleted for me
                databaseReference.child("ChatsUsers").child(userFirebase.getUid()).child(chat.getChatId()).child("deleted").setValue(true);
                DatabaseReference chatRef = databaseReference.child("chats").child(chat.getChatId());

                Query query = chatRef.orderByChild("deleted/" + userMe.getId()).equalTo(false);

                query.addListenerForSingleValueEvent(new ValueEventListener() {

                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.hasChildren()) {
                            for (DataSnapshot ds : snapshot.getChildren()) {
                                String key = ds.getKey();
                                if (key != null && !key.equals("")) {
                                    chatRef.child(key).child("deleted").child(userMe.getId()).setValue(true);
                                }
                            }
                            // The read may finish after the fragment is detached, when
                            // getContext() returns null, so the toast is skipped then.
                            Context context = getContext();
                            if (context != null) {
                                Toast.makeText(context, "All Messages Deleted", Toast.LENGTH_LONG).show();
                            }

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                    }
                });
            }
        }
    }

    /**
     * Does nothing if no data has arrived yet, because the adapter is only created in fillAdapter.
     */
    public void disableContextualMode() {
        if (chatAdapter != null) {
            chatAdapter.disableContextualMode();
        }
    }


    @Override
    public void onDestroyView() {
        // Detaching the listener stops updates from reaching a destroyed view. onViewCreated adds
        // a new listener when the view is created again.
        if (mListener != null) {
            queryFirebase.removeEventListener(mListener);
        }
        super.onDestroyView();
    }
}
