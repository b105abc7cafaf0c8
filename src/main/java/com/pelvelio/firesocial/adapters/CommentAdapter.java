/*
 * Shows the comments of one feed in a RecyclerView and handles what a user can do with each one.
 * Binding a row fills in the text and a time-ago date, then loads the author's name, avatar and
 * badge from the Firebase "users" node, and for replies the name and avatar of the replied-to
 * user. An options balloon offers delete on the current user's own comments and report on everyone
 * else's. Delete moves the record under "Deleted", drops the row at once and lowers the feed's
 * comment count in a transaction. The Firebase references and the signed-in user are set in
 * onCreateViewHolder and read by every bind.
 */
package com.pelvelio.firesocial.adapters;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.fragments.CommentsFragment;
import com.pelvelio.firesocial.fragments.UserProfileFragment;
import com.pelvelio.firesocial.models.Comment;
import com.pelvelio.firesocial.utils.Helper;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.github.marlonlom.utilities.timeago.TimeAgoMessages;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.skydoves.balloon.ArrowConstraints;
import com.skydoves.balloon.ArrowOrientation;
import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.BalloonAnimation;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.ponnamkarthik.richlinkpreview.RichLinkView;
import io.github.ponnamkarthik.richlinkpreview.ViewListener;
import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows come from an in-memory list that callers fill through the add and remove methods. Each of
 * those methods pairs its list change with the matching RecyclerView notify call, so the adapter
 * positions stay in sync with the list.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    private final String feedId;
    /**
     * Backing list in display order; index i here is adapter position i, which every notify call
     * relies on.
     */
    private final ArrayList<Comment> commentInformations = new ArrayList<>();
    /**
     * Receives the name, photo and user id when a reply is started, so the fragment can prefill
     * its reply input.
     */
    private final CommentsFragment commentsFragment;
    FirebaseAuth mAuth;
    FirebaseUser user;
    /**
     * Shared by all rows: it is overwritten with a comment's id each time that comment's options
     * button is tapped, and the delete or report confirm handlers read it later. It therefore
     * holds the id of the most recently opened comment.
     */
    private String commentId;
    private DatabaseReference databaseReference;
    /**
     * Node under FeedsReactions/<feedId>/Comments that stores this feed's comment count; only the
     * delete path writes it.
     */
    private DatabaseReference commentsReactRef;

    private ClipboardManager myClipboard;
    private ClipData myClip;

    /**
     * Hash map to hold references and listeners
     */
    private HashMap<DatabaseReference, ValueEventListener> hashMapListeners = new HashMap<>();

    Context context;

    /**
     * Language tag used to localize the time-ago dates; "ar" is used until onCreateViewHolder
     * reads the saved preference, with "ar" again as the fallback.
     */
    private String languageAtStartup = "ar";


    /**
     * The context is later cast to FragmentActivity to open a profile, so an activity context is
     * required for those taps to work.
     */
    public CommentAdapter(Context context, String feedId, CommentsFragment commentsFragment) {
        this.feedId = feedId;
        this.context = context;
        this.commentsFragment = commentsFragment;
    }

    @NonNull
    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        // These shared fields are refreshed on every holder creation, and onBindViewHolder depends
        // on them (user, databaseReference, commentsReactRef). RecyclerView always creates a
        // holder before binding it, so they are set before their first use.
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        commentsReactRef = databaseReference.child("FeedsReactions").child(feedId).child("Comments");
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Paper must be initialised before the book is read; the language is read again on each
        // holder creation, so a changed preference affects later rows.
        Paper.init(context);
        languageAtStartup = Paper.book().read("language", "ar");
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentAdapter.ViewHolder holder, int position) {
        // Binding does not reset every view, so a recycled holder relies on the steps below to
        // overwrite or hide what the previous comment left behind.
        final Comment comment = commentInformations.get(position);

        // Only the author of a comment gets the delete action; everyone else gets the report
        // action in the same balloon.
        if (comment.getUserId().equals(user.getUid())) {
            holder.comment_options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commentId = comment.getId();
                    // The options button toggles the balloon, so a second tap closes it instead of
                    // opening it again.
                    if (holder.balloon.isShowing()) {
                        holder.balloon.dismiss();
                    } else {
                        holder.balloon.showAlignLeft(holder.comment_options);
                        // One TextView in the balloon serves both actions, so its label and click
                        // listener are replaced each time the balloon opens.
                        holder.textViewReport.setText(context.getString(R.string.deleteTitle));
                        holder.textViewReport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog cannot be dismissed by tapping outside it; it closes
                                // only through its own cancel or confirm buttons.
                                final Dialog dialog = new Dialog(context);
                                dialog.setCancelable(false);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.dialog_delete);
                                //no button
                                TextView cancel_btn = dialog.findViewById(R.id.cancel_btn);
                                cancel_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                //yes button
                                TextView ok_btn = dialog.findViewById(R.id.ok_btn);
                                ok_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        //deleted path
                                        DatabaseReference fromCommentRef = databaseReference.child("Comments").child(feedId).child(commentId);
                                        DatabaseReference toCommentRef = databaseReference.child("Deleted").child("Comments").child(feedId).child(commentId);
                                        Helper.moveFirebaseRecord(fromCommentRef, toCommentRef);
                                        // The row is removed from the local list right away,
                                        // without waiting for the Firebase move to finish.
                                        removeById(commentId);

                                        // The count is lowered by one in a transaction. A missing
                                        // value counts as 0 and is never lowered below 0, so the
                                        // stored count cannot go negative.
                                        commentsReactRef.runTransaction(new Transaction.Handler() {
                                            @NonNull
                                            @Override
                                            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                                                long commentsCount;
                                                if (mutableData.getValue() == null) {
                                                    commentsCount = 0;
                                                } else {
                                                    commentsCount = (long) mutableData.getValue();
                                                }
                                                // For example, a stored 3 is written back as 2,
                                                // while a stored 0 or a missing value is written as
                                                // 0.
                                                if (commentsCount != 0)
                                                    commentsCount = commentsCount - 1;
                                                mutableData.setValue(commentsCount);
                                                return Transaction.success(mutableData);
                                            }

                                            @Override
                                            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                                            }
                                        });

                                        Toast.makeText(ok_btn.getContext(),
                                                context.getResources().getString(
                                                        R.string.deletedText), Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                                // The balloon is closed once the dialog is up, so it is not left
                                // open on top of the dialog.
                                holder.balloon.dismiss();
                            }
                        });
                    }
                }
            });
        } else {
            holder.comment_options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same toggle and shared-id handling as the owner branch; only the label and
                    // the dialog differ.
                    commentId = comment.getId();
                    if (holder.balloon.isShowing()) {
                        holder.balloon.dismiss();
                    } else {
                        holder.balloon.showAlignLeft(holder.comment_options);
                        holder.textViewReport.setText(context.getString(R.string.reportBtn));

                        holder.textViewReport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Dialog dialog = new Dialog(context);
                                dialog.setCancelable(false);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.dialog_report);
                                //get radio group and radio button id's
                                final RadioGroup radioGroup = dialog.findViewById(R.id.radioGroupReport);
                                final RadioButton reason1 = dialog.findViewById(R.id.reason1);
                                final RadioButton reason2 = dialog.findViewById(R.id.reason2);
                                final RadioButton reason3 = dialog.findViewById(R.id.reason3);
                                final RadioButton reason4 = dialog.findViewById(R.id.reason4);
                                //no button
                                TextView cancel_btn = dialog.findViewById(R.id.cancel_btn);
                                cancel_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                //yes button
                                final TextView ok_btn = dialog.findViewById(R.id.ok_btn);
                                ok_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // getCheckedRadioButtonId returns -1 when no reason is
                                        // picked; that matches none of the branches, so nothing is
                                        // written and the dialog just closes.
                                        int selectedId = radioGroup.getCheckedRadioButtonId();
                                        //find the radio button by returned id
                                        if (selectedId == reason1.getId()) {
                                            // Each report is stored under
                                            // Reports/Comments/<commentId>/<reporterUid>/Reason,
                                            // so one user holds a single report per comment and a
                                            // later one overwrites it. The value is the reason
                                            // digit followed by the feed id; for feed id "f9" and
                                            // reason 1 it is "1f9".
                                            databaseReference.child("Reports").child("Comments").child(commentId).child(user.getUid()).child("Reason").setValue("1" + feedId);
                                            Toast.makeText(ok_btn.getContext(), R.string.thankYouText, Toast.LENGTH_SHORT).show();

                                        } else if (selectedId == reason2.getId()) {
                                            databaseReference.child("Reports").child("Comments").child(commentId).child(user.getUid()).child("Reason").setValue("2" + feedId);
                                            Toast.makeText(ok_btn.getContext(), R.string.thankYouText, Toast.LENGTH_SHORT).show();

                                        } else if (selectedId == reason3.getId()) {
                                            databaseReference.child("Reports").child("Comments").child(commentId).child(user.getUid()).child("Reason").setValue("3" + feedId);
                                            Toast.makeText(ok_btn.getContext(), R.string.thankYouText, Toast.LENGTH_SHORT).show();

                                        } else if (selectedId == reason4.getId()) {
                                            databaseReference.child("Reports").child("Comments").child(commentId).child(user.getUid()).child("Reason").setValue("4" + feedId);
                                            Toast.makeText(ok_btn.getContext(), R.string.thankYouText, Toast.LENGTH_SHORT).show();

                                        }
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();
                                holder.balloon.dismiss();
                            }
                        });
                    }
                }
            });
        }

        // Only the first link found is used for the preview.
        final ArrayList<String> uri = pullLinks(comment.getText());

        // The preview starts hidden on every bind so a recycled row never shows the previous
        // comment's preview; only a successful load makes it visible.
        holder.richLinkView.setVisibility(View.GONE);

        // Show a link preview for the first URL in the comment
        if (uri.size() != 0) {
            try {
                if (!uri.get(0).startsWith("http") && !uri.get(0).startsWith("http")) {
                    String url = "https://" + uri.get(0);
                    uri.add(0, url);
                }
                // The callbacks only change visibility: the preview view stays hidden until its
                // page has been fetched and parsed, and stays hidden if that fails.
                ViewListener viewListener = new ViewListener() {
                    @Override
                    public void onSuccess(boolean status) {
                        // Called when the HTML and URL data is load and parsed successfully
                        holder.richLinkView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Called when an error occurs while loading HTML or parsing
                        holder.richLinkView.setVisibility(View.GONE);
                    }
                };
                holder.richLinkView.setLink(uri.get(0), viewListener);
            } catch (Exception e) {
                holder.richLinkView.setVisibility(View.GONE);
            }
        }

        // A long press on the text copies the comment's full text, not its short form, to the
        // clipboard.
        holder.comment_text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                myClip = ClipData.newPlainText("text", comment.getText());
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(holder.comment_text.getContext(),
                        context.getString(R.string.textCopiedText), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // The saved language tag, for example "ar" or "en", picks the locale of the time-ago
        // messages.
        final Locale LocaleBylanguageTag = Locale.forLanguageTag(languageAtStartup);
        TimeAgoMessages.Builder builder = new TimeAgoMessages.Builder();
        TimeAgoMessages messages = builder.withLocale(LocaleBylanguageTag).build();
        // The timestamp is turned into a relative phrase in that locale; the text is rebuilt on
        // every bind, not updated as time passes.
        String date = TimeAgo.using(comment.getTimestamp(), messages);
        holder.setDate(date);

        holder.user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the photo avatar opens the author's profile with a 150 ms slide-in from
                // the start edge.
                Fragment userProfileFragment = UserProfileFragment.newInstance(comment.getUserId());

                Slide slideTransition = new Slide(Gravity.START);
                slideTransition.setDuration(150);
                userProfileFragment.setEnterTransition(slideTransition);

                // This cast works only when the adapter was built with a FragmentActivity context.
                FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // replace takes the current fragment out of the container; since the transaction
                // is on the back stack, Back brings it back.
                transaction.replace(R.id.fragment_container, userProfileFragment, "userProfileFragmentTag");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        holder.imageViewLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment userProfileFragment = UserProfileFragment.newInstance(comment.getUserId());

                Slide slideTransition = new Slide(Gravity.START);
                slideTransition.setDuration(150);
                userProfileFragment.setEnterTransition(slideTransition);

                FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // The letter avatar uses add instead of replace, so the current fragment stays in
                // the container underneath the profile.
                transaction.add(R.id.fragment_container, userProfileFragment, "userProfileFragmentTag");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });


        // The author's profile is read once rather than watched, so later changes to it do not
        // reach a row that is already shown.
        DatabaseReference userRef = databaseReference.child("users").child(comment.getUserId());
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The holder may have been recycled for another comment by the time this returns.
                // The tag set further down holds the id of the comment currently bound, so a late
                // result for an older comment is ignored.
                if (!comment.getId().equals(holder.comment_text.getTag()))
                    return;
                // Missing profile fields become empty strings, and a missing type becomes 0, so
                // the code below never sees null.
                String userName = dataSnapshot.child("userName").getValue() == null ? "" : (String) dataSnapshot.child("userName").getValue();
                String fullName = dataSnapshot.child("name").getValue() == null ? "" : (String) dataSnapshot.child("name").getValue();
                String photo = dataSnapshot.child("image").getValue() == null ? "" : (String) dataSnapshot.child("image").getValue();
                // Firebase hands back whole numbers as Long, hence the long cast.
                long type = dataSnapshot.child("type").getValue() == null ? 0 : (long) dataSnapshot.child("type").getValue();
                holder.setUserFullName(fullName);
                holder.setUserName(userName);


                // A photo URL wins; without one, a round letter avatar is built from the full
                // name. When both are empty, neither avatar is set.
                if (!photo.equals(""))
                    holder.setUserImage(photo, null);
                else if (fullName.length() != 0) {
                    ColorGenerator generator = ColorGenerator.MATERIAL;
                    // The colour key is the user id's hash as upper-case hex; a hash of 255 gives
                    // "#FF" and a hash of -1 gives "#FFFFFFFF". ColorGenerator maps the key to a
                    // colour in its material palette, so the same user id always gets the same
                    // colour.
                    String color = String.format("#%X", comment.getUserId().hashCode());
                    int colorBg = generator.getColor(color);
                    // The avatar shows the first character of the full name in upper case; the
                    // length check above ensures there is one.
                    TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50).toUpperCase().endConfig().buildRound(fullName.substring(0, 1), colorBg);
                    holder.setUserImage(photo, drawable);
                }

                // Type 0 hides the badge, 1 shows the verified-user icon and 2 the admin icon. Any
                // other value changes nothing, so the badge keeps whatever state the holder
                // already had.
                if (type == 0L) {
                    holder.badge.setVisibility(View.GONE);
                } else {
                    if (type == 1L) {
                        holder.badge.setVisibility(View.VISIBLE);
                        holder.badge.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_correct_valid_user));

                    } else if (type == 2L) {
                        holder.badge.setVisibility(View.VISIBLE);
                        holder.badge.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_correct_admin));
                    }
                }

                // Users cannot reply to their own comments, so the reply action appears only on
                // other people's.
                if (user.getUid().equals(comment.getUserId())) {
                    holder.reply_text.setVisibility(View.GONE);
                } else {
                    holder.reply_text.setVisibility(View.VISIBLE);
                    holder.reply_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // play the click animation
                            v.startAnimation(Helper.SCALE_ANIMATION);
                            // The name and photo passed here are the values just loaded, photo
                            // possibly "", along with the author's id.
                            commentsFragment.setReplyData(fullName, photo, comment.getUserId());
                        }


                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        // The tag is the bound comment's id that both profile callbacks compare against, and it is
        // set on every bind.
        holder.comment_text.setTag(comment.getId());
        // A non-empty replyTo marks a reply. The text is cleared until the replied-to user's name
        // arrives, because the text shown starts with that name.
        if (!comment.getReplyTo().equals("")) {
            holder.reply_user_image.setVisibility(View.VISIBLE);
            holder.setText("");
            holder.comment_readmore_text.setVisibility(View.GONE);
            DatabaseReference replyToRef = databaseReference.child("users").child(comment.getReplyTo());
            replyToRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (!comment.getId().equals(holder.comment_text.getTag()))
                        return;
                    String userName = dataSnapshot.child("userName").getValue() == null ? "" : (String) dataSnapshot.child("userName").getValue();
                    String fullName = dataSnapshot.child("name").getValue() == null ? "" : (String) dataSnapshot.child("name").getValue();
                    String photo = dataSnapshot.child("image").getValue() == null ? "" : (String) dataSnapshot.child("image").getValue();
                    // An empty short text means the comment is shown in full and there is no
                    // read-more. Otherwise the short text is shown with a read-more link that
                    // swaps in the full text.
                    if (comment.getShortText().equals("")) {
                        // Reply text reads " @<full name> <comment>", for example " @Sam hello";
                        // AutoLinkTextView turns the "@" part into a coloured mention.
                        holder.setText(" @" + fullName + " " + comment.getText());
                        holder.comment_readmore_text.setVisibility(View.GONE);
                    } else {
                        holder.setText(" @" + fullName + " " + comment.getShortText());
                        holder.comment_readmore_text.setVisibility(View.VISIBLE);

                        holder.comment_readmore_text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.setText(" @" + fullName + " " + comment.getText());
                                holder.comment_readmore_text.setVisibility(View.GONE);
                            }
                        });
                    }

                    if (!photo.equals(""))
                        holder.setReplyUserImage(photo, null);
                    else if (fullName.length() != 0) {
                        ColorGenerator generator = ColorGenerator.MATERIAL;
                        // The colour is keyed on the replied-to user's id, so that user's letter
                        // avatar matches the colour used on their own comments.
                        String color = String.format("#%X", comment.getReplyTo().hashCode());
                        int colorBg = generator.getColor(color);
                        TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50).toUpperCase().endConfig().buildRound(fullName.substring(0, 1), colorBg);
                        holder.setReplyUserImage(photo, drawable);

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        } else {
            // Top-level comments hide the reply avatar and need no extra lookup, so their text is
            // set at once.
            holder.reply_user_image.setVisibility(View.GONE);
            if (comment.getShortText().equals("")) {
                holder.setText(comment.getText());
                holder.comment_readmore_text.setVisibility(View.GONE);
            } else {
                holder.setText(comment.getShortText());
                holder.comment_readmore_text.setVisibility(View.VISIBLE);

                holder.comment_readmore_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.setText(comment.getText());
                        holder.comment_readmore_text.setVisibility(View.GONE);
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {

        // Row count is exactly the size of the backing list.
        return commentInformations.size();
    }

    /**
     * Each holder builds its own options balloon and finds its views once. It is an inner class
     * because the balloon builder needs the adapter's context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView user_full_name, user_name, comment_date, comment_readmore_text;
        CircleImageView user_image, reply_user_image;
        AutoLinkTextView comment_text;
        RichLinkView richLinkView;
        ImageButton comment_options;
        TextView reply_text;
        Balloon balloon;
        ImageView badge, imageViewLetter, reply_imageViewLetter;
        TextView textViewReport;

        public ViewHolder(View itemView) {
            super(itemView);
            user_full_name = itemView.findViewById(R.id.user_full_name);
            user_name = itemView.findViewById(R.id.user_name);
            reply_user_image = itemView.findViewById(R.id.reply_user_image);
            comment_date = itemView.findViewById(R.id.comment_date);
            comment_text = itemView.findViewById(R.id.txt_comment);
            richLinkView = itemView.findViewById(R.id.richLinkView);
            // Hashtags, URLs and @mentions in comment text are each shown in their own colour.
            comment_text.addAutoLinkMode(AutoLinkMode.MODE_HASHTAG, AutoLinkMode.MODE_URL, AutoLinkMode.MODE_MENTION);
            comment_text.setHashtagModeColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary));
            comment_text.setUrlModeColor(ContextCompat.getColor(itemView.getContext(), R.color.LightPink));
            comment_text.setMentionModeColor(ContextCompat.getColor(itemView.getContext(), R.color.darkPurple));
            comment_readmore_text = itemView.findViewById(R.id.comment_readmore_text);
            reply_text = itemView.findViewById(R.id.reply_text);
            user_image = itemView.findViewById(R.id.user_image);
            badge = itemView.findViewById(R.id.badge);
            imageViewLetter = itemView.findViewById(R.id.imageViewLetter);
            reply_imageViewLetter = itemView.findViewById(R.id.reply_imageViewLetter);
            comment_options = itemView.findViewById(R.id.comment_options);
            // The saved theme picks the arrow colour; "light" selects WhiteGhost and any other
            // value selects Dark.
            String theme = Paper.book().read("theme");
            // The arrow points right and sits at the middle of the anchor, which is the options
            // button passed to showAlignLeft.
            balloon = new Balloon.Builder(context)
                    .setLayout(R.layout.balloon_report)
                    .setArrowSize(10)
                    .setArrowOrientation(ArrowOrientation.RIGHT)
                    .setArrowConstraints(ArrowConstraints.ALIGN_ANCHOR)
                    .setArrowPosition(0.5f)
                    .setArrowColorResource(theme.equals("light") ? R.color.WhiteGhost : R.color.Dark)
                    .setArrowVisible(true)
                    .setBackgroundColorResource(android.R.color.transparent)
                    .setBalloonAnimation(BalloonAnimation.FADE)
                    .build();
            // Single action label inside the balloon, relabelled as delete or report on each open.
            textViewReport = balloon.getContentView().findViewById(R.id.textViewReport);
        }

        private void setUserFullName(String fullName) {
            user_full_name.setText(fullName);
        }

        public void setUserName(String userName) {
            // The username is shown with an "@" in front; an empty name appears as a bare "@".
            user_name.setText("@" + userName);
        }

        private void setDate(String date) {
            comment_date.setText(date);
        }

        private void setText(String commentText) {
            comment_text.setAutoLinkText(commentText);
        }

        /**
         * An empty URL selects the letter drawable. INVISIBLE, not GONE, keeps the hidden view's
         * space so the row layout does not shift between the two cases.
         */
        public void setUserImage(String imageUrl, TextDrawable imageLetter) {
            if (!imageUrl.equals("")) {
                user_image.setVisibility(View.VISIBLE);
                imageViewLetter.setVisibility(View.INVISIBLE);
                Glide.with(itemView.getContext()).load(imageUrl).into(user_image);
            } else {
                user_image.setVisibility(View.INVISIBLE);
                imageViewLetter.setVisibility(View.VISIBLE);
                imageViewLetter.setImageDrawable(imageLetter);
            }
        }

        /**
         * Same photo-or-letter switch as setUserImage, applied to the avatar of the user being
         * replied to.
         */
        public void setReplyUserImage(String imageUrl, TextDrawable imageLetter) {
            if (!imageUrl.equals("")) {
                reply_user_image.setVisibility(View.VISIBLE);
                reply_imageViewLetter.setVisibility(View.INVISIBLE);
                Glide.with(itemView.getContext()).load(imageUrl).into(reply_user_image);
            } else {
                reply_user_image.setVisibility(View.INVISIBLE);
                reply_imageViewLetter.setVisibility(View.VISIBLE);
                reply_imageViewLetter.setImageDrawable(imageLetter);
            }
        }

    }

    /**
     * Returns every URL-like substring of the text in order of appearance; the list is empty when
     * there is none.
     */
    public ArrayList<String> pullLinks(String text) {
        ArrayList<String> links = new ArrayList<String>();

        String regex = "\\(?\\b(https?://|www[.]|ftp://)[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        while (m.find()) {
            String urlStr = m.group();
            if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            links.add(urlStr);
        }
        return links;
    }

    /**
     * Appends after the current last row and notifies only the inserted range; with 10 rows and 5
     * new ones, positions 10 to 14 are inserted.
     */
    public void addAll(List<Comment> newComments) {
        int initialSize = commentInformations.size();
        commentInformations.addAll(newComments);
        notifyItemRangeInserted(initialSize, newComments.size());
    }

    /**
     * Puts one comment at position 0 without a duplicate check, unlike addAtEnd.
     */
    public void addAtBeginning(Comment newComment) {
        commentInformations.add(0, newComment);
        notifyItemRangeInserted(0, 1);
    }

    /**
     * Compares ids with equals, so the row is matched by id, not by object identity.
     */
    public void removeById(String Id) {
        for (int i = 0; i < commentInformations.size(); i++) {
            String id = commentInformations.get(i).getId();
            if (Id.equals(id)) {
                commentInformations.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * Skips the comment when its id is already in the list, so the same comment delivered twice
     * appears only once.
     */
    public void addAtEnd(Comment newComment) {
        for (int i = 0; i < commentInformations.size(); i++) {
            String id = commentInformations.get(i).getId();
            //if comment found abort mission
            if (newComment.getId().equals(id))
                return;
        }
        //add comment
        int initialSize = commentInformations.size();
        commentInformations.add(initialSize, newComment);
        notifyItemInserted(initialSize);
    }

    /**
     * Clear all items from adapter
     */
    public void clearAll() {
        // The full refresh is triggered only when there was something to clear.
        if (commentInformations.size() > 0) {
            commentInformations.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Remove all listeners to prevent memory leaks
     */
    public void destroy() {
        // Detaches every stored listener from its reference; entries with a null listener are
        // skipped.
        for (Map.Entry<DatabaseReference, ValueEventListener> entry : hashMapListeners.entrySet()) {
            if (entry.getValue() != null)
                entry.getKey().removeEventListener(entry.getValue());
        }
        hashMapListeners = null;
    }


    /**
     * @return last item's id or empty string if no items is adapter
     */
    public String getLastItemId() {
        // An empty string signals an empty list; otherwise this is the id of the bottom row.
        if (commentInformations.size() == 0)
            return "";
        return commentInformations.get(commentInformations.size() - 1).getId();
    }


    /**
     * Same value as getItemCount.
     */
    public int getCount() {
        return commentInformations.size();
    }
}
