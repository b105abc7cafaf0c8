/*
 * Gives screens and services one shared place for the app's constants and for the logged-in user's
 * device-side state. Instance methods need a Helper built first, since the constructor initialises
 * Paper and opens the preferences. Getters read storage on every call, so separate instances see
 * the same values. Preference writes use apply(), which updates memory at once and writes to disk
 * in the background, while Paper reads and writes run on the calling thread. logout wipes this
 * state. The static helpers work without an instance, except that showAlert reads Paper and so
 * needs it initialised.
 */
package com.pelvelio.firesocial.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.activities.SignInActivity;
import com.pelvelio.firesocial.models.Contact;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.services.FirebaseMainService;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import io.paperdb.Paper;

/**
 * App-wide constants and the device-side state of the logged-in user.
 * Scalars (phone number under verification, badges, mute flags, call setting) live in the
 * SharedPreferences file "FireSocialPrefs"; the logged-in User and the name cache live in Paper's
 * default book; the blacklist, followers, followings and friends are Paper books keyed by user id.
 */
public class Helper {

    // Item types of feeds (Feeds, FeedsVip, Questions); also stored as Notifications itemType.
    public static final long TYPE_FEED = 1;
    public static final long TYPE_FEED_VIP = 2;
    public static final long TYPE_QUESTION = 3;

    // Lists shown by UsersFragment.
    public static final int TYPE_FOLLOWINGS = 0;
    public static final int TYPE_FOLLOWERS = 1;
    public static final int TYPE_BLACKLIST = 2;

    // Notifications notificationType; reactions are stored as 51..55 (FEED_LIKE * 10 + reaction).
    public static final long FEED_COMMENT = 1;
    public static final long COMMENT_REPLY = 2;
    public static final long USER_ADD = 3;
    public static final long USER_ACCEPT = 4;
    public static final long FEED_LIKE = 5;
    public static final long QUESTION_UP = 6;

    // SETTINGS/<uid>/call_settings/allowed
    public static final long CALL_ALLOWED_ALL = 0;
    public static final long CALL_ALLOWED_FRIENDS = 1;
    public static final long CALL_ALLOWED_NO_ONE = 2;

    // Id of the incoming-call notification.
    public static final int NOTIFICATION_ID = 120;

    // At least one letter and one digit, no spaces.
    public static final Pattern PASSWORD_PATTERN = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])(?=\\S+$).+$");

    // Background colours of text posts; 0, 9, 10 and 11 are light and take black text.
    public static final ArrayList<String> colors = new ArrayList<>(Arrays.asList(
            "#FFFFFF", "#E53935", "#D81B60", "#8E24AA", "#3949AB", "#1E88E5",
            "#00897B", "#43A047", "#F4511E", "#FFEB3B", "#B2EBF2", "#F8BBD0"));

    /**
     * One Animation instance, shared by every caller that starts it.
     */
    public static final Animation SCALE_ANIMATION;

    static {
        // Grows from 70% to full size about the view's own centre (pivot at 0.5 of its width and
        // height) over 300 ms.
        SCALE_ANIMATION = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        SCALE_ANIMATION.setDuration(300);
    }

    // Id of the user or group whose chat is on screen (its messages are not notified).
    public static String CURRENT_CHAT_ID;
    // True while the chat screen is in message selection mode.
    public static boolean CHAT_CAB = false;

    private static final String PREFS = "FireSocialPrefs";
    private static final String KEY_LOGGED_IN_USER = "loggedInUser";
    private static final String KEY_USERS_NAME_CACHE = "myUsersNameCache";
    private static final String KEY_PHONE = "phoneNumberForVerification";
    private static final String KEY_USER_DATA = "userData";
    private static final String KEY_MSG_BADGE = "msgBadge";
    private static final String KEY_MSG_G_BADGE = "msgGBadge";
    private static final String KEY_NTF_BADGE = "ntfBadge";
    private static final String KEY_INV_BADGE = "invBadge";
    private static final String KEY_FEED_BADGE = "feedBadge";
    private static final String KEY_NTF_MUTE = "ntfMute";
    /**
     * Prefix only: each chat gets its own boolean under "mute_" followed by its id.
     */
    private static final String KEY_USER_MUTE = "mute_";
    private static final String KEY_CALL_ALLOW = "callAllow";

    /**
     * Paper book names; logout destroys each of them.
     */
    private static final String BOOK_BLACKLIST = "blackList";
    private static final String BOOK_FULL_BLACKLIST = "full_blackList";
    private static final String BOOK_FOLLOWERS = "followers";
    private static final String BOOK_FOLLOWINGS = "followings";
    private static final String BOOK_FRIENDS = "friends";

    /**
     * The 62 symbols that randomString draws from.
     */
    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final SharedPreferences prefs;

    /**
     * The application context is used for Paper and the preferences, so a Helper doesn't hold on
     * to the Activity or Service it was built with.
     */
    public Helper(Context context) {
        Paper.init(context.getApplicationContext());
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /* ---------- logged-in user ---------- */

    public User getLoggedInUser() {
        // Null when no user has been stored, for example after logout.
        return Paper.book().read(KEY_LOGGED_IN_USER);
    }

    public void setLoggedInUser(User user) {
        Paper.book().write(KEY_LOGGED_IN_USER, user);
    }

    public void removeLoggedInUser() {
        Paper.book().delete(KEY_LOGGED_IN_USER);
    }

    public boolean isLoggedIn() {
        // Login state rests only on the stored User passing User.validate, not on FirebaseAuth's
        // current user.
        return User.validate(getLoggedInUser());
    }

    /** The sign-in progress marker ("start" once authentication succeeded). */
    public void setUserData(String userData) {
        prefs.edit().putString(KEY_USER_DATA, userData).apply();
    }

    /**
     * Signs out, forgets everything kept for this user, stops FirebaseMainService and opens
     * SignInActivity as a new task.
     */
    public void logout(Activity activity) {
        FirebaseAuth.getInstance().signOut();
        removeLoggedInUser();
        // Only these two keys leave the default book; other values kept there, such as the "theme"
        // read by showAlert, survive logout.
        Paper.book().delete(KEY_USERS_NAME_CACHE);
        clearPaperBook(BOOK_BLACKLIST);
        clearPaperBook(BOOK_FULL_BLACKLIST);
        clearPaperBook(BOOK_FOLLOWERS);
        clearPaperBook(BOOK_FOLLOWINGS);
        clearPaperBook(BOOK_FRIENDS);
        // clear() removes every key of FireSocialPrefs, so badges, mute flags, the call setting
        // and the phone number all reset.
        prefs.edit().clear().apply();

        // Reaches only receivers registered for this action with LocalBroadcastManager in this
        // process.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.pelvelio.firesocial.services.LOGOUT"));
        activity.stopService(new Intent(activity, FirebaseMainService.class));

        Intent intent = new Intent(activity, SignInActivity.class);
        // CLEAR_TASK with NEW_TASK empties the task before SignInActivity starts, so Back cannot
        // return to signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /* ---------- phone number under verification ---------- */

    public void setPhoneNumberForVerification(String phoneNumber) {
        prefs.edit().putString(KEY_PHONE, phoneNumber).apply();
    }

    public String getPhoneNumberForVerification() {
        // Null until a number is set, and again after it is cleared.
        return prefs.getString(KEY_PHONE, null);
    }

    public void clearPhoneNumberForVerification() {
        prefs.edit().remove(KEY_PHONE).apply();
    }

    /* ---------- badges ---------- */

    public boolean isMsgBadge() {
        // Each is*Badge method is true for any positive stored count; a missing key reads as 0.
        return getMsgBadge() > 0;
    }

    public int getMsgBadge() {
        return prefs.getInt(KEY_MSG_BADGE, 0);
    }

    public void setMsgBadge(int count) {
        // Replaces the stored count; a negative count is kept as it is and reads as no badge.
        prefs.edit().putInt(KEY_MSG_BADGE, count).apply();
    }

    public boolean isMsgGBadge() {
        return getMsgGBadge() > 0;
    }

    public int getMsgGBadge() {
        return prefs.getInt(KEY_MSG_G_BADGE, 0);
    }

    public void setMsgGBadge(int count) {
        prefs.edit().putInt(KEY_MSG_G_BADGE, count).apply();
    }

    public boolean isNtfBadge() {
        return getNtfBadge() > 0;
    }

    public int getNtfBadge() {
        return prefs.getInt(KEY_NTF_BADGE, 0);
    }

    public void setNtfBadge(int count) {
        prefs.edit().putInt(KEY_NTF_BADGE, count).apply();
    }

    public boolean isInvBadge() {
        return getInvBadge() > 0;
    }

    public int getInvBadge() {
        return prefs.getInt(KEY_INV_BADGE, 0);
    }

    public void setInvBadge(int count) {
        prefs.edit().putInt(KEY_INV_BADGE, count).apply();
    }

    public boolean isFeedBadge() {
        return getFeedBadge() > 0;
    }

    public int getFeedBadge() {
        return prefs.getInt(KEY_FEED_BADGE, 0);
    }

    public void setFeedBadge(int count) {
        prefs.edit().putInt(KEY_FEED_BADGE, count).apply();
    }

    /* ---------- mute and call settings ---------- */

    public boolean getNtfMute() {
        return prefs.getBoolean(KEY_NTF_MUTE, false);
    }

    public void setNtfMute(boolean mute) {
        prefs.edit().putBoolean(KEY_NTF_MUTE, mute).apply();
    }

    /** Whether the chat with this user or group is muted. */
    public boolean isUserMute(String id) {
        // A null id never counts as muted; a missing key reads as false.
        return id != null && prefs.getBoolean(KEY_USER_MUTE + id, false);
    }

    public void setUserMute(String id, boolean mute) {
        prefs.edit().putBoolean(KEY_USER_MUTE + id, mute).apply();
    }

    public void setCallAllow(long allow) {
        // Kept as a long; the value isn't checked against the CALL_ALLOWED_* constants.
        prefs.edit().putLong(KEY_CALL_ALLOW, allow).apply();
    }

    /* ---------- lists kept in Paper books ---------- */

    public void clearPaperBook(String book) {
        // destroy() deletes the whole book, with all of its keys.
        Paper.book(book).destroy();
    }

    /** Ids in BlackList/<me>: blocked by me (true) or blocking me (false). */
    public void setBlckList(List<String> ids) {
        // Only adds: ids missing from the new list stay in the book until it is cleared, for
        // example by logout.
        for (String id : ids) {
            Paper.book(BOOK_BLACKLIST).write(id, true);
        }
    }

    public void setBlckListWithValues(HashMap<String, Boolean> blackList) {
        for (String id : blackList.keySet()) {
            Boolean value = blackList.get(id);
            // A null value is stored as false.
            Paper.book(BOOK_FULL_BLACKLIST).write(id, value != null && value);
        }
    }

    public boolean isBlackList() {
        // Looks only at the blackList book, not at full_blackList.
        return !getBlackList().isEmpty();
    }

    public List<String> getBlackList() {
        // Only the keys matter; the stored true values are never read.
        return Paper.book(BOOK_BLACKLIST).getAllKeys();
    }

    public HashMap<String, Boolean> getBlackListWithValues() {
        HashMap<String, Boolean> blackList = new HashMap<>();
        for (String id : Paper.book(BOOK_FULL_BLACKLIST).getAllKeys()) {
            Boolean value = Paper.book(BOOK_FULL_BLACKLIST).read(id, false);
            blackList.put(id, value);
        }
        return blackList;
    }

    /** Whether a block exists between this user and me, in either direction. */
    public boolean weBlocked(String userId) {
        // Presence in full_blackList is enough, so entries stored as false count as blocks too; a
        // null or empty id gives false.
        return !TextUtils.isEmpty(userId) && Paper.book(BOOK_FULL_BLACKLIST).contains(userId);
    }

    public void setFollowers(List<String> ids) {
        writeIds(BOOK_FOLLOWERS, ids);
    }

    public void setFollowings(List<String> ids) {
        writeIds(BOOK_FOLLOWINGS, ids);
    }

    public void setFriends(List<String> ids) {
        writeIds(BOOK_FRIENDS, ids);
    }

    public boolean isFriends() {
        return !getFriends().isEmpty();
    }

    public List<String> getFriends() {
        return Paper.book(BOOK_FRIENDS).getAllKeys();
    }

    private void writeIds(String book, List<String> ids) {
        // Adds only, like setBlckList: no id is removed here, even if the new list lacks it.
        for (String id : ids) {
            Paper.book(book).write(id, true);
        }
    }

    public HashMap<String, Contact> getMyUsersNameCache() {
        // Gives a new empty map when no cache is stored.
        return Paper.book().read(KEY_USERS_NAME_CACHE, new HashMap<String, Contact>());
    }

    public void setMyUsersNameCache(HashMap<String, Contact> cache) {
        Paper.book().write(KEY_USERS_NAME_CACHE, cache);
    }

    /* ---------- static helpers ---------- */

    /** The chats/ and FriendshipState/ key of two users: both ids in sorted order, joined by "-". */
    public static String getChatChild(String userId, String otherUserId) {
        // Sorting makes the key the same for both users: ("b", "a") and ("a", "b") both give
        // "a-b". compareTo orders by char code, so "Z" comes before "a", and two equal ids give
        // "x-x".
        return userId.compareTo(otherUserId) < 0 ? userId + "-" + otherUserId : otherUserId + "-" + userId;
    }

    /** Copies the value at from to to, then removes it at from. */
    public static void moveFirebaseRecord(final DatabaseReference from, final DatabaseReference to) {
        // Reads once; a missing value does nothing, and a cancelled read is ignored.
        from.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()) {
                    return;
                }
                to.setValue(dataSnapshot.getValue()).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Clearing waits for the write to succeed, so a failed write leaves the
                        // record at from.
                        from.setValue(null);
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    public static void showAlert(Context context, String title, String message) {
        String theme = Paper.book().read("theme", "light");
        // Any stored theme other than "light" picks the night style; with no theme stored, light
        // is used.
        int style = "light".equals(theme) ? R.style.alertDialogCustomStyle : R.style.alertDialogCustomStyleNight;
        new CustomAlertDialog.Builder(context, style)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(context.getString(R.string.okBtn), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService may return null; then nothing is cancelled.
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view is ignored, because its window token is needed.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The clock time of a timestamp, e.g. "14:05". */
    public static String getTime(long timestamp) {
        // A new formatter on each call keeps this usable from any thread, as SimpleDateFormat
        // isn't thread-safe; the device's time zone and locale apply.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timestamp));
    }

    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn independently and evenly from the 62 symbols, so length 8
            // gives 62^8 possible strings. Length 0 gives an empty string, and a negative length
            // throws in the StringBuilder constructor.
            builder.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }

    public static boolean deleteFile(File file) {
        // Short-circuiting means delete() runs only on an existing, non-null file; false covers
        // null, missing files and failed deletes.
        return file != null && file.exists() && file.delete();
    }
}
