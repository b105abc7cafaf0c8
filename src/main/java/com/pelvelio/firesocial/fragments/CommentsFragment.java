/*
 * Shows the comment thread of one feed item, loads it page by page from the realtime database, and
 * lets the signed-in user post comments or replies. onCreateView wires it all up. It reads the
 * feed id, owner id and item type from the arguments, attaches live listeners for the comment
 * count and the "newComments" marker, loads the first page through getComments, and installs the
 * send, scroll, reply and back handlers. Posting writes the comment, then its server timestamp,
 * the marker, a counter transaction and notifications. Live listeners kept in hashMapListeners are
 * detached when the view goes, and unsent text is kept per feed as a Paper draft.
 */
package com.pelvelio.firesocial.fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.adapters.CommentAdapter;
import com.pelvelio.firesocial.models.Comment;
import com.pelvelio.firesocial.models.NotificationM;
import com.pelvelio.firesocial.utils.Helper;
import com.pelvelio.firesocial.utils.KeyboardUtils;
import com.pelvelio.firesocial.utils.ProfanityFilter.ProfanityFilter;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;

import de.hdodenhof.circleimageview.CircleImageView;

import io.paperdb.Paper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.LandingAnimator;

/**
 * Build this through newInstance: onCreateView reads feedId, feedUserId and itemType from the
 * arguments Bundle and needs all three to be present.
 */
public class CommentsFragment extends Fragment {
    /**
     * Prefix of the Paper key for drafts. The feed id is appended to it, so each feed keeps its
     * own draft, for example "savedComment" plus "abc" for feed "abc".
     */
    private static final String SAVED_COMMENT = "savedComment";
    private CommentAdapter adapter;
    private DatabaseReference databaseReference, commentsReactRef;
    private FirebaseUser user;
    private EmojiEditText editText_commment;
    /**
     * replyTo holds the id of the user being replied to, and the empty string means a plain
     * comment. The send handler and every notification branch test for that empty value.
     */
    private String feedId, feedUserId, replyTo = "";

    /**
     * Maps each database reference to the live listener registered on it, so onDestroyView and
     * onDestroy can remove exactly those. One-shot reads are never stored here.
     */
    private HashMap<DatabaseReference, ValueEventListener> hashMapListeners = new HashMap<>();

    private CircleImageView reply_user_image_ac;
    private TextView reply_user_full_name_ac;
    private LinearLayout layout_add_comment;
    private LinearLayout layout_reply_add_comment;
    /**
     * Scratch list for one page of results. getComments clears it before each query and hands it,
     * sorted, to the adapter.
     */
    final ArrayList<Comment> commentsArray = new ArrayList<>();

    /**
     * Query limit per page. On pages after the first, the anchor comment comes back again and is
     * dropped, so those pages add at most four comments.
     */
    private final int mPostsPerPage = 5;

    private TextView commentsNumberTextView;
    /**
     * Stays true until the newComments listener has consumed its first callback. That first
     * callback carries the marker already stored, not a comment posted while the screen is open.
     */
    private boolean started = true;
    private Context context;
    /**
     * Number of comments the feed had when the screen opened. It decides whether a live new
     * comment can be appended directly or whether older pages are still unloaded.
     */
    private long initialCommentCount = 0;
    private FloatingActionButton newCommentFAB;
    private ProfanityFilter filter;
    private EmojiPopup emojIcon;
    private ImageView imageViewLetter;
    private long itemType;
    Helper helper;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ProgressBar progressBar, progress_line;
    /**
     * Guards the scroll listener so only one page request runs at a time. getComments sets it back
     * to false when it receives a comment or when the read is cancelled.
     */
    private boolean mIsLoading = false;
    private static final String TAG = "CommentsFragment";

    public CommentsFragment() {
    }

    /**
     * The arguments are stored under the same keys that onCreateView reads back.
     */
    public static CommentsFragment newInstance(String feedId, String userId, long itemType) {
        Bundle args = new Bundle();
        args.putString("feedId", feedId);
        args.putString("feedUserId", userId);
        args.putLong("itemType", itemType);
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: ");
        View v = inflater.inflate(R.layout.fragment_comments, container, false);
        LinearLayout mainLayout = v.findViewById(R.id.parentLayout);
        feedId = getArguments().getString("feedId");
        feedUserId = getArguments().getString("feedUserId");
        itemType = getArguments().getLong("itemType");
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        context = v.getContext();
        helper = new Helper(context);
        filter = new ProfanityFilter();
        // If the filter asset cannot be opened, the exception is only printed and the screen still
        // loads. The filter object is kept and is still applied on send.
        try {
            filter.buildDictionaryTree(getActivity().getAssets().open("filter.txt"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        DatabaseReference feedCommentsCountRef = databaseReference.child("Comments").child(feedId);
        // One-shot read that snapshots the comment count at open time into initialCommentCount. If
        // the node does not exist, the value stays 0.
        feedCommentsCountRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    initialCommentCount = dataSnapshot.getChildrenCount();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        // Live listener that keeps the header text in step with the number of children under
        // Comments/feedId. The isAdded check skips callbacks that arrive after the fragment has
        // left its activity, when getResources could not be used.
        ValueEventListener mListenerCommentsCount = feedCommentsCountRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (isAdded()) {
                    if (dataSnapshot.exists()) {
                        commentsNumberTextView.setText(String.format(getResources().getString(R.string.countCommentsTitle), dataSnapshot.getChildrenCount()));
                    } else {
                        commentsNumberTextView.setText(getResources().getString(R.string.noCommentsText));
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        // Registered so that the live count listener is removed in onDestroyView.
        hashMapListeners.put(feedCommentsCountRef, mListenerCommentsCount);
        recyclerView = v.findViewById(R.id.comments_recycler_view);
        progressBar = v.findViewById(R.id.progress_bar);
        progress_line = v.findViewById(R.id.progress_line);
        editText_commment = v.findViewById(R.id.editText_commment);

        // Restores the draft that onPause wrote for this feed. When no draft was saved, Paper
        // returns null and the field is left empty.
        String savedComment = Paper.book().read(SAVED_COMMENT + feedId);
        editText_commment.setText(savedComment);

        TextView btn_send = v.findViewById(R.id.btn_send);
        reply_user_image_ac = v.findViewById(R.id.reply_user_image_ac);
        layout_reply_add_comment = v.findViewById(R.id.layout_reply_add_comment);
        reply_user_full_name_ac = v.findViewById(R.id.reply_user_full_name_ac);
        layout_add_comment = v.findViewById(R.id.layout_add_comment);
        commentsNumberTextView = v.findViewById(R.id.commentsNumberTextView);
        imageViewLetter = v.findViewById(R.id.imageViewLetter);

        newCommentFAB = v.findViewById(R.id.newCommentFAB);
        // Both hide() and GONE are applied so the button starts invisible. It appears only when a
        // live comment arrives that cannot be appended yet.
        newCommentFAB.hide();
        newCommentFAB.setVisibility(View.GONE);
        // The emoji popup is anchored to the coordinator layout and types into the comment field.
        // The attachment button toggles it open and closed.
        emojIcon = EmojiPopup.Builder.fromRootView(v.findViewById(R.id.coordinatorLayout)).setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
            @Override
            public void onEmojiPopupShown() {
            }
        }).build(editText_commment);
        v.findViewById(R.id.attachment_emoji).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emojIcon.toggle();
                    }
                });

        ImageButton btnBack = v.findViewById(R.id.btnBack);


        // Blocking check at open time: if the feed owner is on the local blacklist, the input bar
        // is removed so no comment can be written. blackListChanged applies the same rule later.
        boolean thereIsBlackList = helper.isBlackList();
        HashMap<String, Boolean> blackList = new HashMap<>();
        if (thereIsBlackList) {
            blackList.putAll(helper.getBlackListWithValues());
        }

        if (thereIsBlackList && blackList.containsKey(feedUserId)) { //If we blocked the user
            layout_add_comment.setVisibility(View.GONE);
        }


        // Path of the per-feed comment counter that the send handler increments inside a
        // transaction.
        commentsReactRef = databaseReference.child("FeedsReactions").child(feedId).child("Comments");
        ///delete the replyTo user with backspace-----///
        editText_commment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete pressed with the cursor at position 0 cancels reply mode: the reply
                // banner is hidden and replyTo is reset, so the next send is a plain comment.
                // Returning false lets the key still reach the text field.
                if (keyCode == KeyEvent.KEYCODE_DEL) {

                    int cursorPosition = editText_commment.getSelectionStart();
                    if (cursorPosition == 0) {
                        layout_reply_add_comment.setVisibility(View.GONE);
                        replyTo = "";
                    }
                }

                return false;
            }
        });
        /////////////////////////////////////////////////
        ///to prevent scrolling parent view in nested scrollview
        editText_commment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the finger is on the field, the parent is told not to intercept touches,
                // so a drag scrolls the text instead of the surrounding layout. The flag is lifted
                // again on ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                return false;
            }
        });
        ///send button onclick
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored draft is removed as soon as send is tapped, before any check. The
                // text itself stays in the field until a post succeeds, so onPause can save it
                // again.
                if (Paper.book().contains(SAVED_COMMENT + feedId)) {
                    Paper.book().delete(SAVED_COMMENT + feedId);
                }
                // Posting is refused when either the feed owner or the user being replied to is on
                // the local block list.
                if (helper.weBlocked(feedUserId) || helper.weBlocked(replyTo)) {
                    Toast.makeText(context, R.string.unavailablePersonText, Toast.LENGTH_LONG).show();
                } else {
                    String text = editText_commment.getText().toString().trim();
                    // Input that is empty after trimming shows an error on the field and writes
                    // nothing.
                    if (!text.equals("")) {
                        if (filter != null) {
                            text = filter.filterBadWords(text);
                        }
                        final String finalText = text;
                        // push() creates the new child key on the client, so the comment id is
                        // known before the write and can be reused for the marker and the
                        // notification paths.
                        DatabaseReference refNewComment = databaseReference.child("Comments").child(feedId).push();
                        final String id = refNewComment.getKey();
                        // shortText holds the first 300 characters only when the text is longer
                        // than that. A 450-character comment stores characters 0 to 299, while a
                        // 120-character one stores an empty shortText.
                        final Comment comment = new Comment(id, user.getUid(), replyTo, finalText, (finalText.length() > 300) ? finalText.substring(0, 300) : "", "", 0);
                        refNewComment.setValue(comment).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // The server timestamp is written in a second step, after the
                                // comment exists. Until it lands, readers in this class see no
                                // timestamp and fall back to 0.
                                refNewComment.child("timestamp").setValue(ServerValue.TIMESTAMP);

                                // Overwriting newComments/feedId/id wakes every open copy of this
                                // screen for the feed. Their listener then fetches the comment
                                // with this id.
                                databaseReference.child("newComments").child(feedId).child("id").setValue(id);
                                // The counter is raised in a transaction so concurrent posters do
                                // not lose increments. A missing value counts as 0, so the first
                                // comment stores 1.
                                commentsReactRef.runTransaction(new Transaction.Handler() {
                                    @NonNull
                                    @Override
                                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                        // Increments the comment counter inside a transaction.
                                        long commentsCount = (currentData.getValue() == null) ? 0 : (long) currentData.getValue();
                                        commentsCount++;
                                        currentData.setValue(commentsCount);
                                        return Transaction.success(currentData);
                                    }

                                    @Override
                                    public void onComplete(@Nullable DatabaseError databaseError, boolean committed, @Nullable DataSnapshot currentData) {

                                    }
                                });

                                /*
                                 * Each notification is written to two places:
                                 * 1)  Notifications/(notified_user_id)/(notification_id)
                                 * 2)  NotificationsPath/(notified_user_id)/(commenting_user_id)/(comment_id)/comment/(pushed key holding notification_id)
                                 */

                                if (!feedUserId.equals(user.getUid())) {

                                    // Reached when the poster is not the feed owner. The owner
                                    // gets a type 1 notification, unless the comment replies to
                                    // the owner. In that case the record is addressed through
                                    // replyTo, which equals the owner, and uses type 2.
                                    final DatabaseReference notiRef = databaseReference.child("Notifications").child(feedUserId);
                                    String idNotiRef = notiRef.push().getKey();

                                    DatabaseReference notiPathRef = databaseReference.child("NotificationsPath").child(feedUserId).child(user.getUid()).child(id).child("comment");
                                    // The new notification id is also pushed under
                                    // NotificationsPath, keyed by owner, poster and comment id,
                                    // following the layout in the block comment above.
                                    notiPathRef.push().setValue(idNotiRef);

                                    NotificationM notificationM;
                                    if (replyTo.equals(""))
                                        notificationM = new NotificationM(idNotiRef, user.getUid(), feedUserId, feedId, false, false, itemType, 1);
                                    else {
                                        if (replyTo.equals(feedUserId))
                                            notificationM = new NotificationM(idNotiRef, user.getUid(), replyTo, feedId, false, false, itemType, 2);
                                        else { // reply to another user: notify the feed owner and the replied user
                                            notificationM = new NotificationM(idNotiRef, user.getUid(), feedUserId, feedId, false, false, itemType, 1);

                                            // A reply to a third user adds a second record: that
                                            // user gets a type 2 notification while the owner
                                            // still gets type 1. No NotificationsPath entry is
                                            // written for this second record.
                                            final DatabaseReference notiRefReply = databaseReference.child("Notifications").child(replyTo);
                                            String idNotiRefReply = notiRefReply.push().getKey();
                                            final NotificationM notificationMReply = new NotificationM(idNotiRefReply, user.getUid(), replyTo, feedId, false, false, itemType, 2);
                                            notiRefReply.child(idNotiRefReply).setValue(notificationMReply).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    notiRefReply.child(idNotiRefReply).child("timestamp").setValue(ServerValue.TIMESTAMP);


                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                                @Override
                                                public void onFailure(@NonNull Exception e) {

                                                }
                                            });


                                        }
                                    }

                                    // Writes the notification chosen above under its pushed id. As
                                    // with comments, the server timestamp is added only after this
                                    // first write succeeds, and failures are ignored.
                                    notiRef.child(idNotiRef).setValue(notificationM).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            notiRef.child(idNotiRef).child("timestamp").setValue(ServerValue.TIMESTAMP);

                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {

                                        }
                                    });
                                } else {
                                    // The poster owns the feed, so the owner gets nothing. Only a
                                    // reply to another user produces a notification: type 2, plus
                                    // a NotificationsPath entry under the replied user.
                                    if (!replyTo.equals("")) {
                                        DatabaseReference notiRef = databaseReference.child("Notifications").child(replyTo);
                                        String idReplyNotiRef = notiRef.push().getKey();

                                        final DatabaseReference notiPathRef = databaseReference.child("NotificationsPath").child(replyTo).child(user.getUid()).child(id).child("comment");

                                        notiPathRef.push().setValue(idReplyNotiRef);

                                        NotificationM notificationMReply = new NotificationM(idReplyNotiRef, user.getUid(), replyTo, feedId, false, false, itemType, 2);
                                        notiRef.child(idReplyNotiRef).setValue(notificationMReply).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                notiRef.child(idReplyNotiRef).child("timestamp").setValue(ServerValue.TIMESTAMP);
                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {

                                            }
                                        });
                                    }
                                }
                                // Reached only after the comment write succeeds, whatever happens
                                // to the notification writes. The field is cleared, reply mode
                                // ends and the keyboard is hidden. On failure the text and reply
                                // target stay, so the user can send again.
                                editText_commment.setText("");
                                replyTo = "";
                                layout_reply_add_comment.setVisibility(View.GONE);
                                KeyboardUtils.hideKeyboard(context, getActivity());

                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Toast.makeText(context, "ERROR", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        editText_commment.setError(getString(R.string.fillCommentHint));
                    }
                }


            }
        });


        linearLayoutManager = new LinearLayoutManager(v.getContext());
        LandingAnimator slideInUpAnimator = new LandingAnimator();
        slideInUpAnimator.setAddDuration(300);
        // A cache of 100 item views keeps scrolled-off comment rows bound instead of rebinding
        // them on return.
        recyclerView.setItemViewCacheSize(100);
        recyclerView.setItemAnimator(slideInUpAnimator);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given this fragment instance, which lets it reach public methods such as
        // setReplyData and blackListChanged.
        adapter = new CommentAdapter(getActivity(), feedId, this);
        recyclerView.setAdapter(adapter);
        // First page: the null anchor empties the adapter and loads the first five comment keys.
        getComments(null, mPostsPerPage);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(CommentsFragment.this.recyclerView, newState);


                // The next page is requested when the last row is visible and no load is running,
                // using the adapter's last item id as the anchor. For example, with 5 rows loaded,
                // reaching position 4 starts a query at that row's id.
                int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                int numItems = adapter.getCount();
                if (!mIsLoading && lastVisible == numItems - 1) {
                    mIsLoading = true;
                    progress_line.setVisibility(View.VISIBLE);
                    final String lastItemId = adapter.getLastItemId();
                    // An empty id means there is no anchor, so the progress line is hidden again
                    // and no query runs.
                    if (!lastItemId.equals("")) {
                        getComments(lastItemId, mPostsPerPage);
                    } else {
                        progress_line.setVisibility(View.GONE);
                    }

                }
            }
        });

        DatabaseReference newCommentRef = databaseReference.child("newComments").child(feedId);

        // Live listener on the marker that every send overwrites with the new comment id.
        ValueEventListener mListenerNewComment = newCommentRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (isAdded()) {
                    // The first callback only reports the marker's existing value, so it is
                    // skipped and the flag is cleared.
                    if (started) {
                        started = false;
                    } else {
                        String newCommentId = (dataSnapshot.child("id").getValue() == null) ? "" : (String) dataSnapshot.child("id").getValue();
                        // The marker holds only an id, so the full comment is fetched in a
                        // one-shot read. Its fields get the same null defaults as in getComments.
                        databaseReference.child("Comments").child(feedId).child(newCommentId).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot ds) {

                                String id = ds.getKey();
                                String userId = (ds.child("userId").getValue() == null) ? "" : (String) ds.child("userId").getValue();
                                String replyTo = (ds.child("replyTo").getValue() == null) ? "" : (String) ds.child("replyTo").getValue();
                                String text = (ds.child("text").getValue() == null) ? "" : (String) ds.child("text").getValue();
                                String image = (ds.child("image").getValue() == null) ? "" : (String) ds.child("image").getValue();
                                String shortText = (ds.child("shortText").getValue() == null) ? "" : (String) ds.child("shortText").getValue();
                                long timestamp = (ds.child("timestamp").getValue() == null) ? 0 : (long) ds.child("timestamp").getValue();
                                long likesCount = (ds.child("likesCount").getValue() == null) ? 0 : (long) ds.child("likesCount").getValue();

                                final Comment comment = new Comment(id, userId, replyTo, text, shortText, image, likesCount, timestamp);
                                Log.e(TAG, "onDataChange: initialCommentCount " + initialCommentCount);
                                Log.e(TAG, "onDataChange: getCount " + adapter.getCount());
                                // The comment is appended only when all comments that existed at
                                // open time are already in the adapter. Otherwise it is left for
                                // paging to reach and the button is shown. Example: opened with 12
                                // comments and 5 loaded, the button appears; with 12 loaded, the
                                // comment is appended.
                                if (adapter.getItemCount() >= initialCommentCount) {
                                    adapter.addAtEnd(comment);
                                } else {
                                    newCommentFAB.show();
                                    newCommentFAB.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Registered so this live listener is removed in onDestroyView.
        hashMapListeners.put(newCommentRef, mListenerNewComment);


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        newCommentFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls to the last loaded row. The guard avoids asking for position -1 when the
                // adapter is empty.
                if (adapter.getItemCount() > 0) {
                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                }
                newCommentFAB.hide();
                newCommentFAB.setVisibility(View.GONE);

            }
        });
        // SCALE_ANIMATION is a static field reached through Helper, so the linear interpolator set
        // here applies wherever that animation is used.
        Helper.SCALE_ANIMATION.setInterpolator(new LinearInterpolator());
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return v;
    }

    /**
     * Loads one page of comments ordered by key. With a null nodeId, the adapter is emptied and
     * the first mPostsPerPage keys are read. Otherwise the query starts at nodeId inclusive, so
     * that comment comes back again and is skipped in the loop. Each page is sorted by timestamp
     * before adapter.addAll, so posting time orders comments within a page and keys order the
     * pages.
     */
    private void getComments(final String nodeId, final int mPostsPerPage) {
        commentsArray.clear();
        Query query;
        if (nodeId == null) {
            adapter.clearAll();
            query = FirebaseDatabase.getInstance().getReference().child("Comments").child(feedId).orderByKey().limitToFirst(mPostsPerPage);
        } else {
            query = FirebaseDatabase.getInstance().getReference().child("Comments").child(feedId).orderByKey().startAt(nodeId).limitToFirst(mPostsPerPage);
        }
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                long count = dataSnapshot.getChildrenCount();
                if (dataSnapshot.exists()) {
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        final String commentId = ds.getKey();
                        // Drops the anchor comment that startAt returns, since it is the item the
                        // adapter reported as last.
                        if (!commentId.equals(nodeId)) {
                            String id = ds.getKey();
                            // Missing fields default to empty strings or 0, so a partly written
                            // comment still builds, such as one whose timestamp has not been set
                            // yet.
                            String userId = (ds.child("userId").getValue() == null) ? "" : (String) ds.child("userId").getValue();
                            String replyTo = (ds.child("replyTo").getValue() == null) ? "" : (String) ds.child("replyTo").getValue();
                            String text = (ds.child("text").getValue() == null) ? "" : (String) ds.child("text").getValue();
                            String image = (ds.child("image").getValue() == null) ? "" : (String) ds.child("image").getValue();
                            String shortText = (ds.child("shortText").getValue() == null) ? "" : (String) ds.child("shortText").getValue();
                            long timestamp = (ds.child("timestamp").getValue() == null) ? 0 : (long) ds.child("timestamp").getValue();
                            long likesCount = (ds.child("likesCount").getValue() == null) ? 0 : (long) ds.child("likesCount").getValue();
                            final Comment comment = new Comment(id, userId, replyTo, text, shortText, image, likesCount, timestamp);
                            commentsArray.add(comment);
                            mIsLoading = false;
                        }

                    }
                    // Long.compare sorts by ascending timestamp, so comments read with timestamp 0
                    // come first. Collections.sort is stable, so equal timestamps keep their key
                    // order.
                    Collections.sort(commentsArray, new Comparator<Comment>() {

                        @Override
                        public int compare(Comment c1, Comment c2) {
                            return Long.compare(c1.getTimestamp(), c2.getTimestamp());
                        }

                    });
                    adapter.addAll(commentsArray);
                }
                // Both progress indicators are hidden whether or not the page returned any data.
                progressBar.setVisibility(View.GONE);
                progress_line.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A cancelled read releases the loading guard so a later scroll can try again.
                mIsLoading = false;
                progressBar.setVisibility(View.GONE);
                progress_line.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Detaches the live listeners. Clearing the map and resetting started means a recreated
        // view registers fresh listeners and again skips the first marker callback.
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : hashMapListeners.entrySet()) {
            if (entry.getValue() != null) {
                entry.getKey().removeEventListener(entry.getValue());
            }
        }
        hashMapListeners.clear();
        started = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Any listeners still in the map are removed before the map is set to null. After this
        // point nothing may put entries into it.
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : hashMapListeners.entrySet()) {
            if (entry.getValue() != null) {
                entry.getKey().removeEventListener(entry.getValue());
            }
        }
        hashMapListeners = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /////REPLYTO USER DATA
    public void setReplyData(String user_full_name, String user_image, String reply_user_id) {
        // Switches the input into reply mode for reply_user_id and fills the reply banner. With an
        // image URL, Glide loads it into the round view; without one, the first letter of the name
        // is drawn on a round tile.
        replyTo = reply_user_id;
        layout_reply_add_comment.setVisibility(View.VISIBLE);
        reply_user_full_name_ac.setText(user_full_name);
        if (!user_image.equals("")) {
            reply_user_image_ac.setVisibility(View.VISIBLE);
            imageViewLetter.setVisibility(View.INVISIBLE);
            Glide.with(reply_user_image_ac.getContext()).load(user_image).into(reply_user_image_ac);
        } else {
            if (user_full_name.length() > 0) {
                ColorGenerator generator = ColorGenerator.MATERIAL;
                // The color key is the id's hashCode in hex, so one user always gets the same tile
                // color. A hash of 255 gives "#FF", and negative hashes print as eight hex digits.
                // An empty name leaves both views as they were.
                String colorCode = String.format("#%X", (reply_user_id).hashCode());
                int color = generator.getColor(colorCode);
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .width(50)  // width in px
                        .height(50) // height in px
                        .toUpperCase()
                        .endConfig()
                        .buildRound(user_full_name.substring(0, 1), color);
                reply_user_image_ac.setVisibility(View.INVISIBLE);
                imageViewLetter.setVisibility(View.VISIBLE);
                imageViewLetter.setImageDrawable(drawable);
            }
        }


    }
    ///////////////////////////////////////////


    public void blackListChanged() {
        // Re-checks the blacklist after it changes and hides the input bar if the feed owner is
        // now blocked. It never shows the bar again when someone is unblocked.
        boolean thereIsBlackList = helper.isBlackList();
        if (thereIsBlackList) {

            ArrayList<String> blackList = new ArrayList<>(helper.getBlackList());

            if (blackList.contains(feedUserId)) {
                layout_add_comment.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves the trimmed text as this feed's draft when the fragment pauses; onCreateView
        // restores it next time.
        String temId = editText_commment.getText().toString().trim();
        // Only non-empty trimmed text is saved; clearing the field removes an earlier draft.
        if (temId.length() > 0) {
            Paper.book().write(SAVED_COMMENT + feedId, temId);
        } else {
            Paper.book().delete(SAVED_COMMENT + feedId);
        }

    }


}
