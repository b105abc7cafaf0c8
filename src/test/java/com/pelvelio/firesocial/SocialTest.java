/*
 * Exercises comments, user profiles and the people lists (followings, followers, blacklist) from
 * MainActivity under Robolectric. Every test signs up a user, stores whatever other users, posts,
 * comments, follows or blocks it needs straight into the database, and then reaches screens by
 * tapping a Stream-tab post, its author's name or the settings bar. Each test checks both the
 * views and the paths written. Pop-up menus are Balloon objects kept in private fields, which
 * field() reads by reflection so their content can be tapped. Rows are read only after the list is
 * laid out, because a RecyclerView creates its view holders during layout.
 */
package com.pelvelio.firesocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import com.pelvelio.firesocial.activities.ChatActivity;
import com.pelvelio.firesocial.activities.MainActivity;
import com.pelvelio.firesocial.fragments.CommentsFragment;
import com.skydoves.balloon.Balloon;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** J10 comments, J11 profiles, J12 people lists. */
public class SocialTest extends AppTestBase {
    /**
     * OTHER is the uid of the second user and FEED is the id of the post most tests comment on or
     * open.
     */
    private static final String OTHER = "uidOmar";
    private static final String FEED = "feed1";

    @Test
    public void commentAndReplyOnAPostFromTheStream() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        otherUser(OTHER, "Omar Idrissi");
        post(FEED, OTHER, "Hello everyone");
        // One existing comment by OTHER means the list starts with one row.
        write("Comments/" + FEED + "/c0", comment(OTHER, "First!"));

        CommentsFragment comments = openComments(main);
        RecyclerView list = comments.getView().findViewById(R.id.comments_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("First!", text(row(list, 0), R.id.txt_comment));

        // Sending adds a second comment under Comments/<feed>. The test finds the new comment's id
        // at newComments/<feed>/id.
        send(comments, "Nice post");
        Map<?, ?> all = (Map<?, ?>) read("Comments/" + FEED);
        assertEquals(2, all.size());
        String id = (String) read("newComments/" + FEED + "/id");
        Map<?, ?> mine = (Map<?, ?>) all.get(id);
        assertEquals(me, mine.get("userId"));
        assertEquals("Nice post", mine.get("text"));
        // A top-level comment has an empty replyTo.
        assertEquals("", mine.get("replyTo"));
        // The post's comment counter goes from 0 to 1. OTHER, as the post's author, gets
        // notificationType 1 from this user for this post.
        assertEquals(1L, read("FeedsReactions/" + FEED + "/Comments"));
        Map<?, ?> notification = (Map<?, ?>) ((Map<?, ?>) read("Notifications/" + OTHER)).values().iterator().next();
        assertEquals(me, notification.get("fromUserId"));
        assertEquals(FEED, notification.get("itemId"));
        assertEquals(1L, notification.get("notificationType"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2 comments", text(comments.getView(), R.id.commentsNumberTextView));

        // reply to the author's comment: the reply names him and he gets a reply notification
        row(list, 0).findViewById(R.id.reply_text).performClick();
        // Tapping reply on OTHER's comment shows the reply bar.
        assertEquals(View.VISIBLE, comments.getView().findViewById(R.id.layout_reply_add_comment).getVisibility());
        send(comments, "Thanks Omar");
        String replyId = (String) read("newComments/" + FEED + "/id");
        // The reply's replyTo holds OTHER's uid. OTHER's notification for it has type 2, found
        // through notificationFor(), and the counter goes from 1 to 2.
        assertEquals(OTHER, read("Comments/" + FEED + "/" + replyId + "/replyTo"));
        assertEquals(2L, read("Notifications/" + OTHER + "/" + notificationFor(OTHER, replyId) + "/notificationType"));
        assertEquals(2L, read("FeedsReactions/" + FEED + "/Comments"));
        assertEquals(3, list.getAdapter().getItemCount());
        // The reply is shown as a space, @, the replied-to user's name, another space, and then
        // the text.
        assertEquals(" @Omar Idrissi Thanks Omar", text(row(list, 2), R.id.txt_comment));
    }

    @Test
    public void deleteOwnCommentAndReportAnother() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        otherUser(OTHER, "Omar Idrissi");
        post(FEED, OTHER, "Hello everyone");
        write("Comments/" + FEED + "/c0", comment(OTHER, "First!"));
        write("Comments/" + FEED + "/c1", comment(me, "Mine"));
        // The counter is seeded at 2 to match the two comments, so the delete can be seen as 2 →
        // 1.
        write("FeedsReactions/" + FEED + "/Comments", 2L);

        CommentsFragment comments = openComments(main);
        RecyclerView list = comments.getView().findViewById(R.id.comments_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 1 is this user's own comment, so its single menu action deletes it. Confirming
        // removes it from Comments, copies it under Deleted/Comments and lowers the counter.
        menuAction(list, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok_btn).performClick();
        idle();
        assertNull(read("Comments/" + FEED + "/c1"));
        assertEquals("Mine", read("Deleted/Comments/" + FEED + "/c1/text"));
        assertEquals(1L, read("FeedsReactions/" + FEED + "/Comments"));
        assertEquals(1, list.getAdapter().getItemCount());

        // Row 0 is OTHER's comment, so the same action reports it. reason2 is stored as "2" + feed
        // id under Reports/Comments/c0/<me>, and the comment itself stays.
        menuAction(list, 0).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.reason2)).setChecked(true);
        dialog.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals("2" + FEED, read("Reports/Comments/c0/" + me + "/Reason"));
        assertEquals("First!", read("Comments/" + FEED + "/c0/text"));
    }

    @Test
    public void emptyCommentRefusedDraftKeptAndBlockedAuthorClosed() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        otherUser(OTHER, "Omar Idrissi");
        post(FEED, OTHER, "Hello everyone");

        CommentsFragment comments = openComments(main);
        EditText text = comments.getView().findViewById(R.id.editText_commment);
        // Text made only of spaces is refused: an error appears on the input and nothing is
        // written under Comments.
        send(comments, "   ");
        assertNotNull(text.getError());
        assertNull(read("Comments/" + FEED));

        // an unsent draft is kept when the screen is left and comes back with it
        text.setText("Half a thought");
        main.onBackPressed();
        idle();
        comments = openComments(main);
        text = comments.getView().findViewById(R.id.editText_commment);
        assertEquals("Half a thought", text.getText().toString());

        // once the author is on the blacklist, the input is closed and sending is refused
        main.onBackPressed();
        idle();
        // startSync() runs before the blacklist write, so the reopened screen sees it. With the
        // author blacklisted, the input bar is hidden and sending shows the unavailable-person
        // toast.
        startSync();
        write("BlackList/" + me + "/" + OTHER, true);
        comments = openComments(main);
        assertEquals(View.GONE, comments.getView().findViewById(R.id.layout_add_comment).getVisibility());
        send(comments, "Still here?");
        assertEquals(main.getString(R.string.unavailablePersonText), ShadowToast.getTextOfLatestToast());
        assertNull(read("Comments/" + FEED));
    }

    @Test
    public void aLongCommentIsShortenedWithReadMore() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        otherUser(OTHER, "Omar Idrissi");
        post(FEED, OTHER, "Hello everyone");
        StringBuilder longText = new StringBuilder();
        while (longText.length() < 400) longText.append("word ");
        String text = longText.toString().trim();

        CommentsFragment comments = openComments(main);
        send(comments, text);
        String id = (String) read("newComments/" + FEED + "/id");
        assertEquals(text, read("Comments/" + FEED + "/" + id + "/text"));
        // The stored shortText and the text first shown are the first 300 characters. Read-more
        // swaps in the full text and then hides itself.
        assertEquals(text.substring(0, 300), read("Comments/" + FEED + "/" + id + "/shortText"));
        View row = row(comments.getView().findViewById(R.id.comments_recycler_view), 0);
        assertEquals(text.substring(0, 300), text(row, R.id.txt_comment));
        row.findViewById(R.id.comment_readmore_text).performClick();
        assertEquals(text, text(row, R.id.txt_comment));
        assertEquals(View.GONE, row.findViewById(R.id.comment_readmore_text).getVisibility());
    }

    @Test
    public void authorProfileFollowFriendRequestAndMessage() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        otherUser(OTHER, "Omar Idrissi");
        post(FEED, OTHER, "Hello everyone");
        // uidSara already follows OTHER, so the followers count starts at "1". The feeds count of
        // "1" comes from the feedsCount written by otherUser().
        write("Followers/" + OTHER + "/uidSara", false);

        Fragment profile = openAuthor(main);
        View v = profile.getView();
        assertEquals("Omar Idrissi", text(v, R.id.text_view_fullName));
        assertEquals("Fes", text(v, R.id.textViewCity));
        assertEquals("1", text(v, R.id.textViewCountFeeds));
        assertEquals("1", text(v, R.id.textViewCountFollowers));
        assertEquals("0", text(v, R.id.textViewCountFollowings));
        RecyclerView posts = v.findViewById(R.id.feed_recycler_view);
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 0);
        assertEquals(1, posts.getAdapter().getItemCount());
        assertEquals("Hello everyone", text(row(posts, 0), R.id.feed_text));

        Button follow = v.findViewById(R.id.button_follow);
        assertEquals(main.getString(R.string.followBtn), follow.getText().toString());
        // Following writes false under both Followers/OTHER/<me> and Followings/<me>/OTHER and
        // raises the count to 2. A second tap removes both entries and the count goes back to 1.
        follow.performClick();
        idle();
        assertEquals(false, read("Followers/" + OTHER + "/" + me));
        assertEquals(false, read("Followings/" + me + "/" + OTHER));
        assertEquals("2", text(v, R.id.textViewCountFollowers));
        assertEquals(main.getString(R.string.unfollowBtn), follow.getText().toString());
        follow.performClick();
        idle();
        assertNull(read("Followers/" + OTHER + "/" + me));
        assertNull(read("Followings/" + me + "/" + OTHER));
        assertEquals("1", text(v, R.id.textViewCountFollowers));

        // The pair key puts both uids in string order joined by "-", so either user computes the
        // same key. For example, "uidA" and "uidOmar" give "uidA-uidOmar".
        String pair = me.compareTo(OTHER) < 0 ? me + "-" + OTHER : OTHER + "-" + me;
        // Sending a friend request stores the sender's uid as the state and an unseen invitation
        // for OTHER, with no Friends entry yet. The same menu button then offers to cancel, which
        // removes both.
        friendMenu(profile).performClick();
        idle();
        assertEquals(me, read("FriendshipState/" + pair + "/state"));
        assertEquals(false, read("Invitations/" + OTHER + "/" + me + "/seen"));
        assertNull(read("Friends/" + me + "/" + OTHER));
        TextView cancel = friendMenu(profile);
        assertEquals(main.getString(R.string.cancelFriendRequest), cancel.getText().toString());
        cancel.performClick();
        idle();
        assertNull(read("FriendshipState/" + pair));
        assertNull(read("Invitations/" + OTHER));

        // The message button opens ChatActivity with the same pair key as its chat id, and the
        // chat header then shows OTHER's name.
        v.findViewById(R.id.button_message).performClick();
        ChatActivity chat = follow(main, ChatActivity.class);
        assertEquals(pair, chat.getIntent().getStringExtra("extradatachatid"));
        waitFor(() -> "Omar Idrissi".equals(text(chat.getWindow().getDecorView(), R.id.user_name)));
    }

    @Test
    public void acceptingARequestMakesFriends() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        otherUser(OTHER, "Omar Idrissi");
        post(FEED, OTHER, "Hello everyone");
        String pair = me.compareTo(OTHER) < 0 ? me + "-" + OTHER : OTHER + "-" + me;
        // A state holding OTHER's uid plus an invitation under this user stands for a request from
        // OTHER. The first menu action then accepts it: the invitation is removed, the state
        // becomes "2", Friends is written both ways, and the menu offers unfriend.
        write("FriendshipState/" + pair + "/state", OTHER);
        write("Invitations/" + me + "/" + OTHER + "/seen", false);

        Fragment profile = openAuthor(main);
        friendMenu(profile).performClick();
        idle();
        assertNull(read("Invitations/" + me + "/" + OTHER));
        assertEquals("2", read("FriendshipState/" + pair + "/state"));
        assertNotNull(read("Friends/" + me + "/" + OTHER));
        assertNotNull(read("Friends/" + OTHER + "/" + me));
        assertEquals(main.getString(R.string.unFriend), friendMenu(profile).getText().toString());
    }

    @Test
    public void reportAndBlockFromTheProfile() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        otherUser(OTHER, "Omar Idrissi");
        post(FEED, OTHER, "Hello everyone");
        startSync();

        Fragment profile = openAuthor(main);
        profile.getView().findViewById(R.id.optionsBtn).performClick();
        // The options button fills the profile's balloon. Reporting with reason3 stores 3 under
        // Reports/Users/<me>/OTHER.
        View menu = ((Balloon) field(profile, "balloon")).getContentView();
        menu.findViewById(R.id.textViewReport).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.reason3)).setChecked(true);
        dialog.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(3L, read("Reports/Users/" + me + "/" + OTHER + "/Reason"));

        // Blocking stores true on the blocker's side and false on the blocked side. The profile is
        // then shown in its blocked form, with youBlockedText and no follow button.
        menu.findViewById(R.id.balloonAnsweredBtn).performClick();
        idle();
        assertEquals(true, read("BlackList/" + me + "/" + OTHER));
        assertEquals(false, read("BlackList/" + OTHER + "/" + me));
        View blocked = main.getSupportFragmentManager().findFragmentByTag("userProfileFragmentTag").getView();
        assertEquals(main.getString(R.string.youBlockedText), text(blocked, R.id.text_view_block));
        assertNull(blocked.findViewById(R.id.button_follow));
    }

    @Test
    public void editOwnProfile() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        post(FEED, me, "My own post");
        startSync();

        Fragment profile = openAuthor(main);
        // On one's own profile the follow, friend and message buttons are hidden. The
        // textViewReport entry of the options menu opens the edit dialog instead.
        assertEquals(View.GONE, profile.getView().findViewById(R.id.linearLayout_buttons).getVisibility());
        profile.getView().findViewById(R.id.optionsBtn).performClick();
        ((Balloon) field(profile, "balloon")).getContentView().findViewById(R.id.textViewReport).performClick();
        idle();
        Fragment edit = main.getSupportFragmentManager().findFragmentByTag("profileEditDialogFragmentTag");
        View e = edit.getView();
        assertEquals("Amina Alaoui", ((EditText) e.findViewById(R.id.edit_text_fullName)).getText().toString());

        ((EditText) e.findViewById(R.id.edit_text_fullName)).setText("Amina Bennani");
        ((EditText) e.findViewById(R.id.edit_text_city)).setText("Tanger");
        ((EditText) e.findViewById(R.id.edit_text_level)).setText("Level 4");
        ((RadioButton) e.findViewById(R.id.mal)).setChecked(true);
        e.findViewById(R.id.editTextBirthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so updateDate(1998, 6, 14) is 14 July and is stored as
        // "14-7-1998".
        picker.updateDate(1998, 6, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        e.findViewById(R.id.done).performClick();
        idle();
        Map<?, ?> user = (Map<?, ?>) read("users/" + me);
        assertEquals("Amina Bennani", user.get("name"));
        assertEquals("Tanger", user.get("city"));
        assertEquals("Level 4", user.get("level"));
        assertEquals(1L, user.get("gender"));
        assertEquals("14-7-1998", user.get("birthDay"));
        assertEquals("Amina Bennani", text(e, R.id.text_view_fullName));

        // photo: the picked image goes to Storage and its address to users/<uid>/image
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        e.findViewById(R.id.changeImage).performClick();
        // The image-pick request is answered with RESULT_OK and a file Uri. The stored image
        // address appears once the upload path has run.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> read("users/" + me + "/image") != null);
        assertEquals(View.VISIBLE, e.findViewById(R.id.userImage).getVisibility());

        // password: a wrong old one is refused, the right one lets the new one in
        ((EditText) e.findViewById(R.id.editTextOldPassword)).setText("wrong999");
        ((EditText) e.findViewById(R.id.editTextNewPassword)).setText("newpass34");
        e.findViewById(R.id.btn_change_password).performClick();
        // A wrong old password leaves an error on that field.
        waitFor(() -> ((EditText) e.findViewById(R.id.editTextOldPassword)).getError() != null);
        ((EditText) e.findViewById(R.id.editTextOldPassword)).setText("secret12");
        ((EditText) e.findViewById(R.id.editTextNewPassword)).setText("newpass34");
        e.findViewById(R.id.btn_change_password).performClick();
        // A successful change clears the old-password field.
        waitFor(() -> ((EditText) e.findViewById(R.id.editTextOldPassword)).getText().length() == 0);
        FirebaseAuth.getInstance().signOut();
        // Signing out and signing in again with the new password shows the change reached
        // FirebaseAuth. The one-item array lets the listener lambda set the flag.
        boolean[] signedIn = {false};
        FirebaseAuth.getInstance().signInWithEmailAndPassword("212612345678@email.com", "newpass34")
                .addOnSuccessListener(result -> signedIn[0] = true);
        waitFor(() -> signedIn[0]);
    }

    @Test
    public void changePhoneAndDeleteProfile() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        Fragment edit = openEditFromSettings(main);
        View e = edit.getView();

        // a number another profile already has is refused before any SMS
        write("users/uidSara/phone", "+212611111111");
        ((EditText) e.findViewById(R.id.editTextPhone)).setText("+212611111111");
        e.findViewById(R.id.done).performClick();
        idle();
        // The number is refused with phoneTakenText on the field, and no code is sent to it.
        assertEquals(main.getString(R.string.phoneTakenText), ((EditText) e.findViewById(R.id.editTextPhone)).getError().toString());
        assertNull(PhoneAuthProvider.lastCodeSentTo("+212611111111"));

        ((EditText) e.findViewById(R.id.editTextPhone)).setText("+212698765432");
        e.findViewById(R.id.done).performClick();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText code = firstEditText(ask.getWindow().getDecorView());
        code.setText(PhoneAuthProvider.lastCodeSentTo("+212698765432"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "+212698765432".equals(read("users/" + me + "/phone")));
        assertEquals("212698765432@email.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // Deleting the profile marks it deleted and baned, frees the user name and signs out.
        e.findViewById(R.id.btn_delete_profile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(true, read("users/" + me + "/deleted"));
        assertEquals(true, read("users/" + me + "/baned"));
        assertNull(read("userNames/amina_a"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void followingsListUnfollowAndFollowAgain() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        otherUser(OTHER, "Omar Idrissi");
        otherUser("uidSara", "Sara Tazi");
        post(FEED, me, "My own post");
        // This user follows OTHER and Sara on both sides, plus uidDeleted, which has no users
        // record.
        for (String uid : new String[]{OTHER, "uidSara"}) {
            write("Followings/" + me + "/" + uid, false);
            write("Followers/" + uid + "/" + me, false);
        }
        write("Followings/" + me + "/uidDeleted", false);

        Fragment profile = openAuthor(main);
        // The followings count shows all 3 entries, while the list has only 2 rows because
        // uidDeleted has no user to show.
        assertEquals("3", text(profile.getView(), R.id.textViewCountFollowings));
        profile.getView().findViewById(R.id.layout_followings).performClick();
        idle();
        RecyclerView list = usersList(main);
        assertEquals(2, list.getAdapter().getItemCount());
        // The row order is not fixed, so Sara's position is found by her name.
        int sara = text(row(list, 0), R.id.user_full_name).equals("Sara Tazi") ? 0 : 1;
        Button action = row(list, sara).findViewById(R.id.button_action);
        assertEquals(main.getString(R.string.unfollowBtn), action.getText().toString());
        // Unfollowing removes both of Sara's entries and leaves OTHER's. The count drops from 3 to
        // 2 and the button flips to follow; tapping it again writes both entries back.
        action.performClick();
        idle();
        assertNull(read("Followings/" + me + "/uidSara"));
        assertNull(read("Followers/uidSara/" + me));
        assertEquals(false, read("Followings/" + me + "/" + OTHER));
        assertEquals("2", text(profile.getView(), R.id.textViewCountFollowings));
        assertEquals(main.getString(R.string.followBtn), action.getText().toString());
        action.performClick();
        idle();
        assertEquals(false, read("Followings/" + me + "/uidSara"));
        assertEquals(false, read("Followers/uidSara/" + me));

        // a row opens that user's profile
        row(list, sara).findViewById(R.id.layout_container).performClick();
        idle();
        Fragment opened = main.getSupportFragmentManager().findFragmentByTag("userProfileFragmentTag");
        waitFor(() -> "Sara Tazi".equals(text(opened.getView(), R.id.text_view_fullName)));
    }

    @Test
    public void blacklistFromSettingsUnblocksTheRowTapped() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        otherUser(OTHER, "Omar Idrissi");
        otherUser("uidSara", "Sara Tazi");
        // Each user is blacklisted by this user (true) and holds a false entry the other way.
        for (String uid : new String[]{OTHER, "uidSara"}) {
            write("BlackList/" + me + "/" + uid, true);
            write("BlackList/" + uid + "/" + me, false);
        }

        openSettings(main).findViewById(R.id.blackListButton).performClick();
        idle();
        RecyclerView list = usersList(main);
        assertEquals(2, list.getAdapter().getItemCount());
        // The row order is not fixed, so Omar's row is found by name.
        int omar = text(row(list, 0), R.id.user_full_name).equals("Omar Idrissi") ? 0 : 1;
        View omarRow = row(list, omar);
        assertEquals(main.getString(R.string.unblockBtn), ((Button) omarRow.findViewById(R.id.button_action)).getText().toString());
        // Unblocking removes both of Omar's entries. His row is hidden (layout_container GONE)
        // rather than dropped, and Sara's row and entry stay.
        omarRow.findViewById(R.id.button_action).performClick();
        idle();
        assertNull(read("BlackList/" + me + "/" + OTHER));
        assertNull(read("BlackList/" + OTHER + "/" + me));
        assertEquals(true, read("BlackList/" + me + "/uidSara"));
        assertEquals(View.GONE, omarRow.findViewById(R.id.layout_container).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1 - omar).findViewById(R.id.layout_container).getVisibility());
    }

    @Test
    public void profileOfSomeoneWhoBlockedMeCanBeBlockedBack() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        otherUser(OTHER, "Omar Idrissi");
        post(FEED, OTHER, "Hello everyone");
        startSync();
        // OTHER has blocked this user (true under OTHER) while this user's own entry is false. The
        // profile shows the unavailable-person text with a block button.
        write("BlackList/" + OTHER + "/" + me, true);
        write("BlackList/" + me + "/" + OTHER, false);

        View blocked = openAuthor(main).getView();
        assertEquals(main.getString(R.string.unavailablePersonText), text(blocked, R.id.text_view_block));
        // Blocking back sets both entries to true, switches the text to youBlockedText and hides
        // the button.
        blocked.findViewById(R.id.button_block).performClick();
        idle();
        assertEquals(true, read("BlackList/" + me + "/" + OTHER));
        assertEquals(true, read("BlackList/" + OTHER + "/" + me));
        assertEquals(main.getString(R.string.youBlockedText), text(blocked, R.id.text_view_block));
        assertEquals(View.GONE, blocked.findViewById(R.id.button_block).getVisibility());
    }

    @Test
    public void followersListsLeaveOutBlockedUsersAndOnlyMineHaveButtons() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        otherUser(OTHER, "Omar Idrissi");
        otherUser("uidSara", "Sara Tazi");
        otherUser("uidKarim", "Karim Naciri");
        post(FEED, OTHER, "Hello everyone");
        post("feed2", me, "My own post");
        startSync();
        // Sara and Karim follow both OTHER and this user. Only Karim is blacklisted, by this user.
        for (String uid : new String[]{"uidSara", "uidKarim"}) {
            write("Followers/" + OTHER + "/" + uid, false);
            write("Followers/" + me + "/" + uid, false);
            write("Followings/" + uid + "/" + me, false);
        }
        write("BlackList/" + me + "/uidKarim", true);

        // someone else's followers: the blocked one left out, no buttons
        Fragment profile = openAuthor(main);
        profile.getView().findViewById(R.id.layout_followers).performClick();
        idle();
        RecyclerView list = usersList(main);
        // Karim is left out of OTHER's followers because this user blocked him.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Sara Tazi", text(row(list, 0), R.id.user_full_name));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.button_action).getVisibility());
        row(list, 0).findViewById(R.id.layout_container).performClick();
        idle();

        // my own followers: the row's button takes a follower off
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        main.getSupportFragmentManager().popBackStackImmediate();
        streamPost(main, "My own post").findViewById(R.id.layout_name).performClick();
        idle();
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("userProfileFragmentTag");
        mine.getView().findViewById(R.id.layout_followers).performClick();
        idle();
        RecyclerView myList = usersList(main);
        // This user's own followers list also leaves Karim out, and here the row has an unfollow
        // button.
        assertEquals(1, myList.getAdapter().getItemCount());
        Button remove = row(myList, 0).findViewById(R.id.button_action);
        assertEquals(main.getString(R.string.unfollowBtn), remove.getText().toString());
        remove.performClick();
        idle();
        // Removing Sara deletes both her entries and keeps Karim's. The count still shows "1"
        // because Karim's hidden entry stays in Followers.
        assertNull(read("Followers/" + me + "/uidSara"));
        assertNull(read("Followings/uidSara/" + me));
        assertEquals(false, read("Followers/" + me + "/uidKarim"));
        assertEquals("1", text(mine.getView(), R.id.textViewCountFollowers));
    }

    /* ---------- helpers ---------- */

    private static void otherUser(String uid, String name) {
        Map<String, Object> user = new HashMap<>();
        user.put("id", uid);
        user.put("name", name);
        user.put("userName", name.toLowerCase().replace(' ', '_'));
        user.put("city", "Fes");
        user.put("level", "Level 3");
        user.put("birthDay", "1-2-1999");
        user.put("gender", 1L);
        user.put("feedsCount", 1L);
        write("users/" + uid, user);
    }

    /**
     * Writes the post under Feeds and also indexes it at myFeeds/<uid>/<feedId>. All posts share
     * one timestamp.
     */
    private static void post(String feedId, String uid, String text) {
        Map<String, Object> feed = new HashMap<>();
        feed.put("id", feedId);
        feed.put("userId", uid);
        feed.put("text", text);
        feed.put("timestamp", 1700000000000L);
        write("Feeds/" + feedId, feed);
        write("myFeeds/" + uid + "/" + feedId, true);
    }

    /**
     * An empty replyTo marks a top-level comment, the same value the app stores for one, as the
     * first test checks.
     */
    private static Map<String, Object> comment(String uid, String text) {
        Map<String, Object> comment = new HashMap<>();
        comment.put("userId", uid);
        comment.put("replyTo", "");
        comment.put("text", text);
        comment.put("shortText", "");
        comment.put("timestamp", 1700000001000L);
        return comment;
    }
    /**
     * An exact 1080 × 1920 layout, so a RecyclerView creates holders for the rows that fit.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A row outside the laid-out area has no holder, and the assertion names the position.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The first Stream-tab row that shows a post (rows without the comment button are ads). */
    private static View streamPost(MainActivity main) throws InterruptedException {
        // A null text matches any post.
        return streamPost(main, null);
    }

    /** The Stream-tab post with that text (any post for null). */
    private static View streamPost(MainActivity main, String text) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        Fragment stream = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        RecyclerView list = stream.getView().findViewById(R.id.feed_recycler_view);
        // The tab fills in asynchronously, so the scan waits until the adapter has items.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (row.findViewById(R.id.btn_comment) != null
                    && (text == null || text.equals(text(row, R.id.feed_text)))) return row;
        }
        // This fails when no row has a comment button, or when none has the requested text.
        throw new AssertionError("no post in the Stream tab");
    }

    private static CommentsFragment openComments(MainActivity main) throws InterruptedException {
        streamPost(main).findViewById(R.id.btn_comment).performClick();
        idle();
        CommentsFragment comments = (CommentsFragment) main.getSupportFragmentManager().findFragmentByTag("commentsFragmentTag");
        assertNotNull(comments);
        return comments;
    }

    private static void send(CommentsFragment comments, String text) {
        ((EditText) comments.getView().findViewById(R.id.editText_commment)).setText(text);
        // Setting the text and clicking send go through the fragment's own views, and idle() lets
        // the writes and list updates finish.
        comments.getView().findViewById(R.id.btn_send).performClick();
        idle();
    }

    /** Opens a comment row's menu and returns its one action (delete for one's own, report otherwise). */
    private static View menuAction(RecyclerView list, int position) throws Exception {
        row(list, position).findViewById(R.id.comment_options).performClick();
        // The menu balloon belongs to the row's view holder, so the holder is looked up again
        // after the click.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        idle();
        return ((Balloon) field(holder, "balloon")).getContentView().findViewById(R.id.textViewReport);
    }

    private static String notificationFor(String uid, String commentId) {
        // NotificationsPath/<uid>/<me>/<commentId>/comment holds the id of the notification sent
        // for that comment, and the first value is returned.
        Map<?, ?> path = (Map<?, ?>) read("NotificationsPath/" + uid + "/" + myUid() + "/" + commentId + "/comment");
        return (String) path.values().iterator().next();
    }

    /** Taps the author's name on the first Stream post and returns the profile it opens. */
    private static Fragment openAuthor(MainActivity main) throws InterruptedException {
        streamPost(main).findViewById(R.id.layout_name).performClick();
        idle();
        Fragment profile = main.getSupportFragmentManager().findFragmentByTag("userProfileFragmentTag");
        assertNotNull(profile);
        return profile;
    }

    /** Taps the friend button and returns the first action of the menu it opens. */
    private static TextView friendMenu(Fragment profile) throws Exception {
        // The friend button's balloon is kept in balloonF. Its acceptRequestBtn label and action
        // change with the friendship state: send, cancel, accept or unfriend, as the tests above
        // check.
        profile.getView().findViewById(R.id.button_add).performClick();
        idle();
        return ((Balloon) field(profile, "balloonF")).getContentView().findViewById(R.id.acceptRequestBtn);
    }

    private static View openSettings(MainActivity main) {
        BottomNavigationView bar = main.findViewById(R.id.bottomnavigationbar);
        // Selecting the bar item, rather than clicking a view, opens the options fragment.
        bar.setSelectedItemId(R.id.settings);
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("optionsFragmentTag").getView();
    }

    private static Fragment openEditFromSettings(MainActivity main) {
        openSettings(main).findViewById(R.id.editProfileButton).performClick();
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("profileEditDialogFragmentTag");
    }

    private static RecyclerView usersList(MainActivity main) throws InterruptedException {
        Fragment users = main.getSupportFragmentManager().findFragmentByTag("usersFragmentTag");
        RecyclerView list = users.getView().findViewById(R.id.users_recycler_view);
        // The users list sets its adapter once its data arrives, so rows are read only after that.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * A depth-first search that returns the first EditText in child order, or null when the tree
     * has none.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField only sees fields declared on one class, so the search climbs through
        // superclasses. It throws NoSuchFieldException with the name when no class declares the
        // field.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
