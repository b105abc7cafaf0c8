/*
 * Shows the signed-in user's latest notifications from the Realtime Database in a
 * swipe-refreshable list and keeps the list live while the fragment is resumed. Each onResume or
 * pull-to-refresh calls fetch(), which builds a new FirebaseRecyclerAdapter over the last 50
 * entries of the user's Notifications node, and then starts it listening. onPause stops it.
 * Binding a row marks it read, clears the matching system notification, picks a text and icon from
 * the notification type, and loads the sender's profile. Tapping a row opens the referenced item
 * in FeedFragment, and a long press offers to delete the entry.
 */
package com.pelvelio.firesocial.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.models.NotificationM;
import com.pelvelio.firesocial.utils.Helper;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.firebase.ui.database.SnapshotParser;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import io.paperdb.Paper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class MyNotificationsFragment extends Fragment {

    private static final String TAG = "MyNotificationsFragment";
    /**
     * Holds the reaction notification types 51 to 55, which onBindViewHolder checks with
     * contains(). The list is static, so every instance shares it, and it is appended to on each
     * onCreateView call. Membership tests give the same answer however many copies are present.
     */
    private static final ArrayList<Long> FEED_REACTION = new ArrayList<>();
    /**
     * Set to false in onCreate and not read anywhere else in this class.
     */
    Boolean ResumeUpdateLanguage;
    TextView txtempty;
    ProgressBar progressBar;
    private FirebaseAuth mAuth;
    //Firebase
    private FirebaseUser user;
    private DatabaseReference databaseReference;
    private FirebaseRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout layout_list_empty;
    /**
     * First taken from getContext() in onCreate, then replaced by the inflated view's context in
     * onCreateView. The later value is what binding, dialogs and toasts use.
     */
    private Context context;
    private SwipeRefreshLayout swipeRecyclerView;
    /**
     * Indexed by the last digit of a reaction type minus one. Type 51 maps to index 0, the love
     * icon, and type 55 maps to index 4, the angry icon.
     */
    private final int[] reactions = {R.drawable.ic_react_love, R.drawable.ic_react_nerd, R.drawable.ic_react_crying, R.drawable.ic_react_surprised, R.drawable.ic_react_angry};

    public MyNotificationsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied to the fragment's context here, before onCreateView inflates the
        // layout, so the inflated views pick it up.
        context = getContext();
        /**
         * Paper : language saved , color theme
         **/
        this.ResumeUpdateLanguage = false;
        // Paper must be initialised with a context before book() can read the saved language and
        // theme keys below.
        Paper.init(context);
        String language = Paper.book().read("language");

        // Any stored theme value other than "light" selects the night theme.
        if (Paper.book().read("theme").equals("light")) {
            context.setTheme(R.style.AppTheme);
        } else {
            context.setTheme(R.style.AppThemeNight);
        }
        Log.e(TAG, "onCreate: ");
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        // These Firebase handles are read again in fetch(), so a user change between onCreate and
        // a refresh is still picked up.
        databaseReference = FirebaseDatabase.getInstance().getReference();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_notifications, container, false);
        context = view.getContext();
        recyclerView = view.findViewById(R.id.feed_recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);
        txtempty = view.findViewById(R.id.txtempty);
        swipeRecyclerView = view.findViewById(R.id.recycler_view_swipe_refresh);
        layout_list_empty = view.findViewById(R.id.layout_list_empty);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // The query delivers items ordered by timestamp ascending. Reversing the layout puts the
        // last adapter item, the newest notification, at the top of the list.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Reaction notification types; the last digit selects the reaction icon
        FEED_REACTION.add(51L);
        // Only the contains() check in onBindViewHolder uses these values. The icon itself comes
        // from the last digit through reactions.
        FEED_REACTION.add(52L);
        FEED_REACTION.add(53L);
        FEED_REACTION.add(54L);
        FEED_REACTION.add(55L);

        // Sets the interpolator on the animation shared through Helper, so every user of that
        // animation gets linear timing.
        Helper.SCALE_ANIMATION.setInterpolator(new LinearInterpolator());

        Helper helper = new Helper(context);
        // The badge counter is only read and logged here and does not change the list.
        if (helper.isFeedBadge()) {
            int counter = helper.getFeedBadge();
            Log.e(TAG, "onCreate: counter= " + counter);

        }

        swipeRecyclerView.setColorSchemeResources(R.color.colorAccent);
        // A refresh swaps in a brand-new adapter. The old one is stopped first so that only one
        // adapter listens to the query. startListening must follow fetch(), because fetch()
        // assigns the adapter it starts.
        swipeRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                progressBar.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.stopListening();
                }
                // fetch() always creates and assigns the adapter, so the startListening call on
                // the next line has a non-null target even on the first refresh.
                fetch();
                adapter.startListening();

            }
        });

        return view;
    }

    /**
     * Builds the query, parser and adapter, and attaches the adapter to the RecyclerView without
     * starting it. Callers must call startListening afterwards. It needs a signed-in user, because
     * user.getUid() is dereferenced to build the path.
     */
    private void fetch() {

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();

        layout_list_empty.setVisibility(View.GONE);

        // Every row of this adapter lives under Notifications/<uid>, so the mark-as-read write and
        // the delete both address children of this same node.
        final DatabaseReference userNotificationsRef = databaseReference.child("Notifications").child(user.getUid());
        // Keeps only the 50 entries with the highest timestamp. Older notifications stay in the
        // database but are not shown.
        final Query query = userNotificationsRef.orderByChild("timestamp").limitToLast(50);

        // The custom parser builds each NotificationM field by field. A missing child becomes "",
        // 0L or false instead of failing the conversion.
        FirebaseRecyclerOptions<NotificationM> options = new FirebaseRecyclerOptions.Builder<NotificationM>()
                .setQuery(query, new SnapshotParser<NotificationM>() {
                    @NonNull
                    @Override
                    public NotificationM parseSnapshot(@NonNull DataSnapshot ds) {

                        String notificationId = ds.getKey();

                        // Each child is fetched twice, once for the null test and once for the
                        // value. A node without fromUserId yields "", which later makes the users
                        // lookup address the users node itself.
                        String fromUserId = ds.child("fromUserId").getValue() == null ? "" : (String) ds.child("fromUserId").getValue();
                        String toUserId = ds.child("toUserId").getValue() == null ? "" : (String) ds.child("toUserId").getValue();
                        String itemId = ds.child("itemId").getValue() == null ? "" : (String) ds.child("itemId").getValue();
                        // The Realtime Database returns whole numbers as Long, which is why these
                        // values are cast to long.
                        long itemType = ds.child("itemType").getValue() == null ? 0L : (long) ds.child("itemType").getValue();
                        long notificationType = ds.child("notificationType").getValue() == null ? 0L : (long) ds.child("notificationType").getValue();
                        long timestamp = ds.child("timestamp").getValue() == null ? 0L : (long) ds.child("timestamp").getValue();

                        // Both flags default to false when absent. An unread row then triggers the
                        // read=true write during binding.
                        boolean delivered = false;
                        if (ds.child("delivered").getValue() != null) {
                            delivered = (boolean) ds.child("delivered").getValue();
                        }
                        boolean read = false;
                        if (ds.child("read").getValue() != null) {
                            read = (boolean) ds.child("read").getValue();
                        }

                        return new NotificationM(notificationId, fromUserId, toUserId, itemId, delivered, read, itemType, notificationType, timestamp);
                    }
                })
                .build();

        // Rows are inflated from item_notification. Text, icon, click handlers, date and sender
        // details are all set again on every bind, because view holders are recycled between
        // notifications.
        adapter = new FirebaseRecyclerAdapter<NotificationM, ViewHolder>(options) {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
            }

            @Override
            protected void onBindViewHolder(final ViewHolder holder, final int position, final NotificationM notificationM) {

                // The id passed to cancelNotification is the String hashCode of the item id. The
                // posted system notification is expected to use the same value so that this call
                // can remove it.
                int notificationId;
                try {
                    notificationId = notificationM.getItemId().hashCode();
                } catch (NumberFormatException e) {
                    notificationId = notificationM.getItemId().substring(notificationM.getItemId().length() / 2).hashCode();
                }
                // The read=true write comes back to this adapter through its listener and rebinds
                // the row. That second bind sees isRead() as true and skips the write, so it does
                // not loop.
                if (!notificationM.isRead()) {
                    // mark as read
                    userNotificationsRef.child(notificationM.getId()).child("read").setValue(true);
                }
                Helper.cancelNotification(context, notificationId);

                // The chain compares against Helper's type constants. A type that matches no
                // branch leaves whatever text and icon the recycled holder showed before.
                if (notificationM.getNotificationType() == Helper.FEED_LIKE) {
                    holder.notification_text.setText(R.string.likeOnYourPostText);
                    holder.notification_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_notification_like));

                } else if (FEED_REACTION.contains(notificationM.getNotificationType())) {
                    // For type 53, 53 % 10 is 3, num is 3, and reactions[2] is the crying icon.
                    // Only types 51 to 55 reach this branch, so num stays between 1 and 5.
                    int num = (int) Math.abs(notificationM.getNotificationType() % 10);
                    holder.notification_text.setText(R.string.reactOnYourPostText);
                    holder.notification_icon.setImageDrawable(ContextCompat.getDrawable(context, reactions[num - 1]));
                } else if (notificationM.getNotificationType() == Helper.FEED_COMMENT) {
                    holder.notification_text.setText(R.string.commentOnYourPostText);
                    holder.notification_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_notification_comment));
                } else if (notificationM.getNotificationType() == Helper.COMMENT_REPLY) {
                    holder.notification_text.setText(R.string.replyOnYourPostText);
                    holder.notification_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_notification_reply));
                } else if (notificationM.getNotificationType() == Helper.USER_ADD) {
                    holder.notification_text.setText(R.string.friendRequestText);
                    holder.notification_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_notification_add_friend));
                } else if (notificationM.getNotificationType() == Helper.USER_ACCEPT) {
                    holder.notification_text.setText(R.string.acceptedFriendRequestText);
                    holder.notification_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_notification_friends));
                } else if (notificationM.getNotificationType() == Helper.QUESTION_UP) {
                    holder.notification_text.setText(R.string.upQuestionText);
                    holder.notification_icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_up_colored));
                }

                holder.layout_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The item is opened as a plain feed by default. The VIP and question item
                        // types replace that with their own FeedFragment variant. Any other item
                        // type keeps the default.
                        Fragment feedFragment = FeedFragment.newInstance(notificationM.getItemId(), Helper.TYPE_FEED);
                        if (notificationM.getItemType() == Helper.TYPE_FEED_VIP) {
                            feedFragment = FeedFragment.newInstance(notificationM.getItemId(), Helper.TYPE_FEED_VIP);
                        } else if (notificationM.getItemType() == Helper.TYPE_QUESTION) {
                            feedFragment = FeedFragment.newInstance(notificationM.getItemId(), Helper.TYPE_QUESTION);
                        }

                        // Replacing fragment_container while adding to the back stack lets the
                        // back button return to this list. Returning here runs onResume again,
                        // which rebuilds the adapter.
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // These animations are set before replace(), so in the FragmentTransaction
                        // API they apply to that replace.
                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        transaction.replace(R.id.fragment_container, feedFragment, "feedFragmentTag");
                        transaction.addToBackStack(null);
                        transaction.commit();

                    }
                });

                holder.layout_container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

                        final Dialog dialog = new Dialog(context);
                        // A dialog that cannot be cancelled closes only through its two buttons,
                        // not through back or an outside tap.
                        dialog.setCancelable(false);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.dialog_delete);
                        TextView cancel_btn = dialog.findViewById(R.id.cancel_btn);
                        cancel_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dialog.dismiss();

                            }
                        });

                        final TextView ok_btn = dialog.findViewById(R.id.ok_btn);
                        ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Writing null removes the notification node. The listening
                                // adapter then receives the removal and drops the row without any
                                // manual notify call.
                                databaseReference.child("Notifications")
                                        .child(user.getUid())
                                        .child(notificationM.getId())
                                        .setValue(null)
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {

                                                // Toasts use the button's context, which remains
                                                // valid after the dialog is dismissed.
                                                Toast.makeText(ok_btn.getContext(), context.getResources().getString(R.string.deletedText), Toast.LENGTH_SHORT).show();

                                            }
                                        })
                                        .addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {

                                                Toast.makeText(ok_btn.getContext(), context.getResources().getString(R.string.deletedFaildText), Toast.LENGTH_SHORT).show();

                                            }
                                        });

                                // The dialog closes right after the delete is sent, without
                                // waiting for the result. Success or failure is reported later by
                                // a toast.
                                dialog.dismiss();
                            }
                        });

                        dialog.show();

                        // Returning true consumes the long press, so no click is delivered as well.
                        return true;
                    }
                });

                // The timestamp is treated as milliseconds since the epoch and formatted in the
                // device's locale and time zone. A missing timestamp parses to 0 and shows as the
                // epoch.
                Date date = new Date(notificationM.getTimestamp());
                SimpleDateFormat sfd = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
                String createdDate = sfd.format(date);
                holder.setNotificationDate(createdDate);

                DatabaseReference userRef = databaseReference.child("users").child(notificationM.getFromUserId());
                final String boundId = notificationM.getId();
                // The holder is tagged with the notification id before the asynchronous user
                // lookup starts, so the callback can tell whether the holder still shows this row.
                holder.itemView.setTag(boundId);
                userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // If the holder has been recycled to another notification while the lookup
                        // was running, the tag no longer matches and this result is dropped.
                        // Without this check, a late reply could paint the wrong sender onto the
                        // row.
                        if (boundId == null || !boundId.equals(holder.itemView.getTag())) {
                            return;
                        }

                        String userName = dataSnapshot.child("userName").getValue() == null ? "" : (String) dataSnapshot.child("userName").getValue();
                        String fullName = dataSnapshot.child("name").getValue() == null ? "" : (String) dataSnapshot.child("name").getValue();
                        String photo = dataSnapshot.child("image").getValue() == null ? "" : (String) dataSnapshot.child("image").getValue();

                        holder.setUserFullName(fullName);
                        holder.setUserName(userName);

                        // The letter avatar is built only when there is no photo and the full name
                        // is non-empty. If both are empty, the letter view is cleared.
                        if (!photo.equals("")) {

                            holder.setUserImage(photo, null);

                        } else if (fullName.length() != 0) {

                            ColorGenerator generator = ColorGenerator.MATERIAL; // or use DEFAULT
                            // The sender id's hashCode is formatted as uppercase hex, so a hash of
                            // 255 becomes "#FF". This string is the key the colour generator maps
                            // to a palette colour, so one sender always gets the same colour.
                            String myColor = String.format("#%X", notificationM.getFromUserId().hashCode());
                            int color = generator.getColor(myColor); // The color is specific to the user id
                            // The avatar is a 50x50 round drawable showing the first letter of the
                            // full name, in upper case.
                            TextDrawable drawable = TextDrawable.builder()
                                    .beginConfig()
                                    .width(50)
                                    .height(50)
                                    .toUpperCase()
                                    .endConfig()
                                    .buildRound(fullName.substring(0, 1), color);

                            holder.setUserImage(photo, drawable);
                        } else {

                            holder.setUserImage(photo, null);
                        }


                    }

                    // A cancelled lookup leaves the sender fields showing whatever the recycled
                    // holder last displayed.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

            }

            @Override
            public void onDataChanged() {
                super.onDataChanged();
                // Runs after each batch of query changes. The empty layout follows the current
                // item count, and both the progress bar and the pull-to-refresh spinner are
                // stopped.
                layout_list_empty.setVisibility(getItemCount() == 0 ? View.VISIBLE : View.GONE);
                progressBar.setVisibility(View.GONE);
                swipeRecyclerView.setRefreshing(false);
            }

            @Override
            public void onError(@NonNull DatabaseError error) {
                // On a query error the spinners stop and the txtempty view is shown. The empty
                // layout set by onDataChanged is left as it is.
                super.onError(error);
                progressBar.setVisibility(View.GONE);
                txtempty.setVisibility(View.VISIBLE);
                swipeRecyclerView.setRefreshing(false);
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }

        };

        recyclerView.setAdapter(adapter);

    }

    /**
     * Caches the row's child views once per inflated layout. The setters either fill a single view
     * or switch between the photo view and the letter avatar.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView user_full_name;
        TextView user_name;
        TextView notification_date;
        TextView notification_text;
        CircleImageView user_image;
        ImageView notification_icon;
        ImageView imageViewLetter;
        LinearLayout layout_container;

        public ViewHolder(View itemView) {
            super(itemView);

            user_full_name = itemView.findViewById(R.id.user_full_name);
            user_name = itemView.findViewById(R.id.user_name);
            notification_date = itemView.findViewById(R.id.notification_date);
            notification_text = itemView.findViewById(R.id.notification_text);
            user_image = itemView.findViewById(R.id.user_image);
            notification_icon = itemView.findViewById(R.id.notification_icon);
            imageViewLetter = itemView.findViewById(R.id.imageViewLetter);
            layout_container = itemView.findViewById(R.id.layout_container);

        }

        private void setUserFullName(String fullName) {
            user_full_name.setText(fullName);
        }

        public void setUserName(String userName) {
            // The handle is shown with an "@" prefix, so "abc" becomes "@abc". An empty user name
            // shows as just "@".
            user_name.setText("@" + userName);
        }

        private void setNotificationDate(String date) {
            notification_date.setText(date);
        }

        private void setNotificationText(String notificationText) {
            notification_text.setText(notificationText);
        }

        /**
         * A non-empty URL shows the circular photo loaded by Glide and hides the letter view. An
         * empty URL shows the letter view with the given drawable, where null leaves it blank.
         */
        public void setUserImage(String imageUrl, TextDrawable imageLetter) {
            if (!imageUrl.equals("")) {
                user_image.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps each image view's space, so the layout does not
                // shift when a row switches between a photo and a letter avatar.
                imageViewLetter.setVisibility(View.INVISIBLE);
                Glide.with(itemView.getContext())
                        .load(imageUrl)
                        .into(user_image);
            } else {
                user_image.setVisibility(View.INVISIBLE);
                imageViewLetter.setVisibility(View.VISIBLE);
                imageViewLetter.setImageDrawable(imageLetter);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.e("onResume: ");

        // Each resume builds and starts a new adapter. The progress bar stays visible until the
        // first onDataChanged or onError hides it.
        progressBar.setVisibility(View.VISIBLE);
        fetch();
        adapter.startListening();

    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.e("onPause: ");

        // Stopping the adapter detaches its database listener while the fragment is not visible.
        // The null check covers a pause that happens before any adapter has been built.
        if (adapter != null) {
            adapter.stopListening();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
