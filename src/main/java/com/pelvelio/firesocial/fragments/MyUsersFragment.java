/*
 * Shows the signed-in user's one-to-one chats from Firebase Realtime Database and keeps the list
 * live through a value listener on "ChatsUsers/<uid>", ordered by "timeUpdated". onCreate resolves
 * the logged-in user and the database root. onCreateView builds a reversed list. onViewCreated
 * attaches the listener, and each snapshot rebuilds chatList and passes it to fillAdapter.
 * fillAdapter copies it into chatDataList, the list the adapter holds. The listener is removed in
 * onDestroyView, so each view lifetime has exactly one listener. deleteSelectedChats and
 * disableContextualMode are called from outside and act on the adapter's current selection.
 */
package com.pelvelio.firesocial.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class MyUsersFragment extends Fragment{

    /**
     * The logged-in user from Helper. Its id, not the Firebase uid, is the key written under each
     * message's "deleted" map in deleteSelectedChats.
     */
    private User userMe;
    private MyRecyclerView recyclerView;
    private ChatAdapter chatAdapter;
    /**
     * A scratch list rebuilt from scratch on every snapshot.
     */
    private final ArrayList<Chat> chatList = new ArrayList<>();
    /**
     * The list handed to ChatAdapter. It is final and only its contents are replaced, so the
     * adapter always sees the current data.
     */
    private final ArrayList<Chat> chatDataList = new ArrayList<>();
    private FirebaseAuth mAuth;
    private FirebaseUser userFirebase;
    private DatabaseReference databaseReference;
    /**
     * Both the listener and the query are kept so that onDestroyView removes the same listener
     * from the same query it was added to.
     */
    ValueEventListener mListener;
    Query queryFirebase;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper helper = new Helper(getContext());
        userMe = helper.getLoggedInUser();
        mAuth = FirebaseAuth.getInstance();
        // getCurrentUser returns null when nobody is signed in. This fragment dereferences it in
        // onViewCreated and deleteSelectedChats, so a signed-in user is a precondition.
        userFirebase = mAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_recycler, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setEmptyView(view.findViewById(R.id.emptyView));
        recyclerView.setEmptyImageView((ImageView) view.findViewById(R.id.emptyImage));
        recyclerView.setEmptyTextView((TextView) view.findViewById(R.id.emptyText));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // A reverse layout draws adapter position 0 at the bottom, and stackFromEnd anchors
        // content to that end. With children ascending by timeUpdated (100, 200, 300), the 300
        // chat is drawn on top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Children arrive ascending by timeUpdated. Chats without that field sort first.
        queryFirebase = databaseReference.child("ChatsUsers").child(userFirebase.getUid()).orderByChild("timeUpdated");

        mListener = queryFirebase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first makes each callback mirror the whole node, so a chat removed
                // remotely also disappears here.
                chatList.clear();
                for (DataSnapshot ds:dataSnapshot.getChildren()){

                    // Missing boolean fields count as false. Present values are cast directly, so
                    // they must be stored as booleans.
                    boolean group = ds.child("group").getValue() != null && (boolean) ds.child("group").getValue();
                    String chatid = ds.getKey();

                    boolean Deleted = ds.child("Deleted").getValue() != null && (boolean) ds.child("Deleted").getValue();
                    // Only one-to-one chats that were not deleted are listed here
                    if(!chatid.startsWith("group") && !Deleted){
                        String lastMessage = ds.child("lastMessage").getValue() == null ? "":(String) ds.child("lastMessage").getValue();
                        String myId = ds.child("myId").getValue() == null ?"":(String) ds.child("myId").getValue();

                        String withId = ds.child("withId").getValue() == null ?"":(String) ds.child("withId").getValue();
                        String chatName = ds.child("chatName").getValue() == null ?"":(String) ds.child("chatName").getValue();
                        String chatUserName = ds.child("chatUserName").getValue() == null ?"":(String) ds.child("chatUserName").getValue();
                        String chatImage = ds.child("chatImage").getValue() == null ?"":(String) ds.child("chatImage").getValue();

                        // The database returns whole numbers as Long, which is why the unboxing
                        // cast works. A missing time becomes 0.
                        long timeUpdated = ds.child("timeUpdated").getValue() == null ?0:(long) ds.child("timeUpdated").getValue();
                        boolean read = ds.child("read").getValue() != null && (boolean) ds.child("read").getValue();
                        boolean selected = ds.child("selected").getValue() != null && (boolean) ds.child("selected").getValue();

                        Chat chat = new Chat(chatid,myId,withId,lastMessage,timeUpdated,read,Deleted,group,selected);
                        chat.setChatName(chatName);
                        chat.setChatUserName(chatUserName);
                        chat.setChatImage(chatImage);


                        chatList.add(chat);
                    }
                }
                // This runs even when no chat qualifies, so an empty list reaches the adapter and
                // the empty view can show.
                fillAdapter();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    private void fillAdapter() {
        chatDataList.clear();
        chatDataList.addAll(chatList);
        // The adapter is made once per fragment and attached again to a recreated view; otherwise
        // updates only notify it, since chatDataList is the same list object.
        if(chatAdapter == null){
            chatAdapter = new ChatAdapter(getActivity(), chatDataList, Glide.with(this));
            recyclerView.setAdapter(chatAdapter);
        }
        else if(recyclerView.getAdapter() != chatAdapter){
            recyclerView.setAdapter(chatAdapter);
        }
        else{
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * For each selected chat, sets the user's ChatsUsers entry Deleted=true; the live listener
     * then drops it on its next snapshot. It then marks every message whose deleted/<userMe id> is
     * currently false as true. Writes are not awaited.
     */
    public void deleteSelectedChats(){
        for(Chat chat : chatDataList){
            if(chat.isSelected()){
                databaseReference.child("ChatsUsers").child(userFirebase.getUid()).child(chat.getChatId()).child("Deleted").setValue(true);

                DatabaseReference chatRef = databaseReference.child("chats").child(chat.getChatId());
                // equalTo(false) matches only messages that have this flag stored as false.
                // Messages lacking the field are not returned and stay unmarked.
                final Query query = chatRef.orderByChild("deleted/"+userMe.getId()).equalTo(false);
                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot.hasChildren()){
                            for(DataSnapshot snap: snapshot.getChildren()){
                                String id = snap.getKey();
                                if(id != null && !id.equals("")){
                                    chatRef.child(id).child("deleted").child(userMe.getId()).setValue(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }
        }
    }

    /**
     * This is a no-op until the first snapshot has created the adapter.
     */
    public void disableContextualMode(){
        if(chatAdapter!=null){
            chatAdapter.disableContextualMode();
        }
    }

    @Override
    public void onDestroyView() {
        // Without this removal, a recreated view would add a second listener while the old one
        // kept firing.
        if (mListener != null) queryFirebase.removeEventListener(mListener);
        super.onDestroyView();
    }
}
