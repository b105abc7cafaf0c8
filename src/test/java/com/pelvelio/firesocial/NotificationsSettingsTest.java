/*
 * End-to-end Robolectric tests for the notifications screen, the settings options screen, mute,
 * badges and log-out. Each test signs up a user, seeds database paths with write, drives the UI
 * with clicks, then checks the result through read, toasts, badge counts and started or stopped
 * components. Private helpers do the rest of the work. They build the seeded records (a sender
 * profile, notification maps and invitation maps) and navigate to screens. They find fragments by
 * tag or by class, and lay out RecyclerView rows so view holders exist. They also read a static
 * badge field by reflection and resolve the current theme attribute.
 */
package com.pelvelio.firesocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.pelvelio.firesocial.activities.MainActivity;
import com.pelvelio.firesocial.activities.NotificationsActivity;
import com.pelvelio.firesocial.activities.SignInActivity;
import com.pelvelio.firesocial.fragments.MyInvitationsFragment;
import com.pelvelio.firesocial.fragments.MyNotificationsFragment;
import com.pelvelio.firesocial.services.FirebaseMainService;
import com.pelvelio.firesocial.utils.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import io.paperdb.Paper;
import q.rorbin.badgeview.Badge;

/** J15 notifications and J19 settings. */
public class NotificationsSettingsTest extends AppTestBase {

    /**
     * Uid of the other user in every scenario. It is the sender of each seeded notification and
     * invitation, and the friend written on accept. writeKarim stores a profile under it so rows
     * can show his full name and user name.
     */
    private static final String KARIM = "karimUid";

    /**
     * Three unread, undelivered notifications go in with timestamps 1000, 2000 and 3000, plus one
     * invitation. The assertions expect rows in n1, n2, n3 order.
     */
    @Test
    public void notificationsListReactionsMarksThemReadAndAcceptsAnInvitation() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        writeKarim();
        write("Notifications/" + uid + "/n1", notification(53, "feed1", 1000, false));
        write("Notifications/" + uid + "/n2", notification(Helper.FEED_COMMENT, "feed1", 2000, false));
        write("Notifications/" + uid + "/n3", notification(Helper.COMMENT_REPLY, "feed1", 3000, false));
        write("Invitations/" + uid + "/" + KARIM, invitation());

        // Both tabs are reached inside this one activity: reactions first, then invitations.
        NotificationsActivity notifications = openNotifications(main);
        RecyclerView reactions = list(notifications, MyNotificationsFragment.class);
        assertEquals(3, reactions.getAdapter().getItemCount());
        View first = row(reactions, 0);
        assertEquals("reacted to your post", text(first, R.id.notification_text));
        assertEquals("Karim Benali", text(first, R.id.user_full_name));
        assertEquals("commented on your post", text(row(reactions, 1), R.id.notification_text));
        assertEquals("replied to your comment", text(row(reactions, 2), R.id.notification_text));
        // Only showing the list is needed to set the read flag. n1 and n3, the first and last
        // rows, are checked.
        assertEquals(true, read("Notifications/" + uid + "/n1/read"));
        assertEquals(true, read("Notifications/" + uid + "/n3/read"));

        // A long press opens a confirm dialog. Its OK button deletes n1 from the database, and the
        // adapter drops from 3 rows to 2.
        first.findViewById(R.id.layout_container).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_btn).performClick();
        idle();
        assertNull(read("Notifications/" + uid + "/n1"));
        assertEquals(2, reactions.getAdapter().getItemCount());

        RecyclerView invitations = list(notifications, MyInvitationsFragment.class);
        View request = row(invitations, 0);
        assertEquals("@karim", text(request, R.id.user_name));
        // Binding the invitation row is enough to mark it seen.
        assertEquals(true, read("Invitations/" + uid + "/" + KARIM + "/seen"));
        // Accepting from the popup writes the friendship in both directions. It sets the state
        // under the getChatChild key and deletes the invitation, leaving the list empty.
        friendRequestMenu(request).findViewById(R.id.acceptRequestBtn).performClick();
        idle();
        assertNotNull(read("Friends/" + uid + "/" + KARIM));
        assertNotNull(read("Friends/" + KARIM + "/" + uid));
        assertEquals("2", read("FriendshipState/" + Helper.getChatChild(uid, KARIM) + "/state"));
        assertNull(read("Invitations/" + uid + "/" + KARIM));
        assertEquals(0, invitations.getAdapter().getItemCount());
    }

    @Test
    public void decliningAnInvitationRemovesItAndThePendingState() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        writeKarim();
        write("Invitations/" + uid + "/" + KARIM, invitation());
        // A pending state is seeded so the test can prove that declining deletes the whole
        // FriendshipState node, not just the invitation.
        write("FriendshipState/" + Helper.getChatChild(uid, KARIM) + "/state", "1");

        NotificationsActivity notifications = openNotifications(main);
        RecyclerView invitations = list(notifications, MyInvitationsFragment.class);
        friendRequestMenu(row(invitations, 0)).findViewById(R.id.removeRequestBtn).performClick();
        idle();
        assertNull(read("Invitations/" + uid + "/" + KARIM));
        assertNull(read("FriendshipState/" + Helper.getChatChild(uid, KARIM)));
        // No Friends entry may appear for the user after a decline.
        assertNull(read("Friends/" + uid));
        assertEquals(0, invitations.getAdapter().getItemCount());
    }

    @Test
    public void muteIsSavedAndTheServiceHonoursIt() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        writeKarim();
        // Tapping R.id.three starts NotificationsActivity. The started intent is then fed to a
        // controller that is fully set up, so the screen can later be paused and resumed.
        main.findViewById(R.id.three).performClick();
        ActivityController<NotificationsActivity> screen = Robolectric.buildActivity(NotificationsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // The first tap of the fab turns mute on, stores true and shows the "off" toast.
        screen.get().findViewById(R.id.fabaddrequest).performClick();
        idle();
        assertEquals(true, read("NotificationsState/" + uid + "/mute"));
        assertEquals("Notifications off", ShadowToast.getTextOfLatestToast());
        // The screen is paused so it is not in the resumed state while the service receives the
        // notifications that follow.
        screen.pause();

        // The service is created and given one start command (flags 0, start id 1). Its listeners
        // see only the writes made after this point.
        Robolectric.buildService(FirebaseMainService.class).create().startCommand(0, 1);
        idle();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // While muted, the service still flags n1 as delivered but posts nothing. The notification
        // id checked is the itemId's hashCode.
        write("Notifications/" + uid + "/n1", notification(53, "feed1", 1000, false));
        assertEquals(true, read("Notifications/" + uid + "/n1/delivered"));
        assertNull(shadowOf(manager).getNotification("feed1".hashCode()));

        // A second fab tap turns mute off again. A new notification for feed2 is then both flagged
        // delivered and posted under "feed2".hashCode().
        screen.resume();
        screen.get().findViewById(R.id.fabaddrequest).performClick();
        idle();
        assertEquals(false, read("NotificationsState/" + uid + "/mute"));
        screen.pause();
        write("Notifications/" + uid + "/n2", notification(Helper.FEED_COMMENT, "feed2", 2000, false));
        assertEquals(true, read("Notifications/" + uid + "/n2/delivered"));
        assertNotNull(shadowOf(manager).getNotification("feed2".hashCode()));
    }

    @Test
    public void badgesCountTheUnreadUntilTheListsAreSeen() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        writeKarim();
        // All three are seeded as already delivered, and n3 is then flagged read. That leaves 2
        // unread notifications and 1 unseen invitation for the running service to count.
        write("Notifications/" + uid + "/n1", notification(51, "feed1", 1000, true));
        write("Notifications/" + uid + "/n2", notification(Helper.FEED_COMMENT, "feed1", 2000, true));
        write("Notifications/" + uid + "/n3", notification(Helper.COMMENT_REPLY, "feed1", 3000, true));
        write("Notifications/" + uid + "/n3/read", true);
        write("Invitations/" + uid + "/" + KARIM, invitation());
        Robolectric.buildService(FirebaseMainService.class).create().startCommand(0, 1);
        idle();
        Helper helper = new Helper(main);
        assertEquals(2, helper.getNtfBadge());
        assertEquals(1, helper.getInvBadge());

        main.findViewById(R.id.three).performClick();
        // Only create() runs here, so the lists are not yet shown. The badge then reads 3, which
        // is 2 unread notifications plus 1 invitation.
        ActivityController<NotificationsActivity> controller = Robolectric.buildActivity(NotificationsActivity.class,
                shadowOf(main).getNextStartedActivity()).create();
        assertEquals(3, notificationsBadge().getBadgeNumber());
        // Starting, resuming and showing the screen displays both lists. This clears the stored
        // counts and the activity badge down to 0.
        controller.start().resume().visible();
        idle();
        assertEquals(0, helper.getNtfBadge());
        assertEquals(0, helper.getInvBadge());
        assertEquals(0, notificationsBadge().getBadgeNumber());
    }

    @Test
    public void settingsShowTheUserSaveWhoMayCallAndSendMessages() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        View settings = openSettings(main);
        assertEquals("Amina Alaoui", text(settings, R.id.userFullName));
        assertEquals("@amina_a", text(settings, R.id.userName));
        // A fresh sign-up is expected to show 500 coins and to allow calls from friends by
        // default.
        assertEquals("500", text(settings, R.id.coinsNumber));
        assertTrue(((RadioButton) settings.findViewById(R.id.radioButtonFriends)).isChecked());

        settings.findViewById(R.id.radioButtonNoOne).performClick();
        idle();
        // Each radio click writes its Helper constant straight to call_settings/allowed, so the
        // second click overwrites the first.
        assertEquals(Helper.CALL_ALLOWED_NO_ONE, read("SETTINGS/" + uid + "/call_settings/allowed"));
        settings.findViewById(R.id.radioButtonAll).performClick();
        idle();
        assertEquals(Helper.CALL_ALLOWED_ALL, read("SETTINGS/" + uid + "/call_settings/allowed"));

        // closed with back before the database answers: still saved and confirmed
        View early = openFrom(main, settings, R.id.contactUsButton, "contactUsFragmentTag");
        ((EditText) early.findViewById(R.id.email)).setText("amina@example.com");
        // Only the email is filled in. The message is still stored, as exactly one entry, after
        // the dialog was closed.
        early.findViewById(R.id.sendMessageBtn).performClick();
        // Back is pressed right after the send click and before the database answers. The save and
        // the confirmation toast must still happen.
        closeBeforeTheAnswer(main, "contactUsFragmentTag");
        assertEquals(1, ((Map<?, ?>) read("ContactUs/" + uid)).size());
        assertEquals("Your message has been sent", ShadowToast.getTextOfLatestToast());
        early = openFrom(main, settings, R.id.reportProblemButton, "reportProblemFragmentTag");
        ((EditText) early.findViewById(R.id.messageReport)).setText("Closed too soon");
        early.findViewById(R.id.sendReportBtn).performClick();
        closeBeforeTheAnswer(main, "reportProblemFragmentTag");
        assertEquals(1, ((Map<?, ?>) read("ReportsAPP/" + uid)).size());
        assertEquals("Thank you, your report has been sent", ShadowToast.getTextOfLatestToast());
        // Both nodes are cleared so the later reads hold exactly one entry, which
        // values().iterator().next() can pick.
        write("ContactUs/" + uid, null);
        write("ReportsAPP/" + uid, null);

        View contact = openFrom(main, settings, R.id.contactUsButton, "contactUsFragmentTag");
        ((EditText) contact.findViewById(R.id.name)).setText("Amina");
        ((EditText) contact.findViewById(R.id.email)).setText("amina@example.com");
        ((EditText) contact.findViewById(R.id.message)).setText("Hello");
        contact.findViewById(R.id.sendMessageBtn).performClick();
        idle();
        // Each message is stored under a generated child key. The test reads the single child and
        // checks its Email and Message fields.
        Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) read("ContactUs/" + uid)).values().iterator().next();
        assertEquals("amina@example.com", sent.get("Email"));
        assertEquals("Hello", sent.get("Message"));
        assertEquals("Your message has been sent", ShadowToast.getTextOfLatestToast());

        View report = openFrom(main, settings, R.id.reportProblemButton, "reportProblemFragmentTag");
        ((EditText) report.findViewById(R.id.messageReport)).setText("The feed does not load");
        report.findViewById(R.id.sendReportBtn).performClick();
        idle();
        Map<?, ?> reported = (Map<?, ?>) ((Map<?, ?>) read("ReportsAPP/" + uid)).values().iterator().next();
        assertEquals("The feed does not load", reported.get("ReportText"));
    }

    @Test
    public void aBadEmailAnEmptyReportAndTooManyReportsAreRefused() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        View settings = openSettings(main);

        View contact = openFrom(main, settings, R.id.contactUsButton, "contactUsFragmentTag");
        ((EditText) contact.findViewById(R.id.email)).setText("amina-at-example");
        ((EditText) contact.findViewById(R.id.message)).setText("Hello");
        contact.findViewById(R.id.sendMessageBtn).performClick();
        idle();
        // An address without a proper email form is refused with a toast, and nothing is written
        // under ContactUs.
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        assertNull(read("ContactUs/" + uid));

        View report = openFrom(main, settings, R.id.reportProblemButton, "reportProblemFragmentTag");
        ((EditText) report.findViewById(R.id.messageReport)).setText("   ");
        report.findViewById(R.id.sendReportBtn).performClick();
        idle();
        assertNull(read("ReportsAPP/" + uid));

        // Eleven older reports are stored under keys r0 to r10.
        Map<String, Object> eleven = new HashMap<>();
        for (int i = 0; i < 11; i++) {
            eleven.put("r" + i, singleton("ReportText", "old " + i));
        }
        write("ReportsAPP/" + uid, eleven);
        ((EditText) report.findViewById(R.id.messageReport)).setText("One more");
        report.findViewById(R.id.sendReportBtn).performClick();
        idle();
        // With eleven reports already stored, one more is not written, so the count stays at 11.
        assertEquals(11, ((Map<?, ?>) read("ReportsAPP/" + uid)).size());
    }

    @Test
    public void languageAndThemeChosenElsewhereAreAppliedWhenMainActivityResumes() {
        signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        // A separate controller for MainActivity is kept so it can be paused now and resumed after
        // the settings change elsewhere.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        assertTrue(isLight(main));
        // MainActivity is paused first so that the later resume is the point where the stored
        // choices are checked.
        home.pause();

        NotificationsActivity notifications = openNotifications(main);
        notifications.findViewById(R.id.settings).performClick();
        idle();
        // Picking Arabic stores "ar" with Paper and recreates the notifications screen. That is
        // why the next click goes to the new instance, read from the static Act field.
        settingsView(notifications).findViewById(R.id.radioButtonAR).performClick();
        idle();
        assertEquals("ar", Paper.book().read("language"));
        NotificationsActivity recreated = (NotificationsActivity) NotificationsActivity.Act;
        assertNotSame(notifications, recreated);
        settingsView(recreated).findViewById(R.id.radioButtonDark).performClick();
        idle();
        assertEquals("dark", Paper.book().read("theme"));

        // On resume, MainActivity is expected to recreate itself with the dark theme and the
        // Arabic locale, which is why a new instance is fetched.
        home.resume();
        idle();
        MainActivity resumed = home.get();
        assertNotSame(main, resumed);
        assertFalse(isLight(resumed));
        assertEquals("ar", resumed.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void settingsOpenTheirScreensAndShareTheApp() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        View settings = openSettings(main);
        // Each openFrom call asserts that its fragment exists under the given tag and has a view.
        openFrom(main, settings, R.id.editProfileButton, "profileEditDialogFragmentTag");
        openFrom(main, settings, R.id.coinsStoreButton, "shopFragmentTag");
        openFrom(main, settings, R.id.chatThemeButton, "chatThemeFragmentTag");
        openFrom(main, settings, R.id.blackListButton, "usersFragmentTag");

        settings.findViewById(R.id.shareButton).performClick();
        // Sharing starts a chooser that wraps the real send intent. The test unwraps it and checks
        // that the text holds the store link with the app's package id.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("play.google.com/store/apps/details?id=com.pelvelio.firesocial"));
    }

    @Test
    public void logOutReturnsToSignInStopsTheServiceAndForgetsTheUser() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        openSettings(main).findViewById(R.id.logOutButton).performClick();
        idle();
        // Log-out starts SignInActivity and finishes MainActivity. It also clears both the
        // Firebase user and the one saved by Helper, and stops FirebaseMainService.
        assertNotNull(follow(main, SignInActivity.class));
        assertTrue(main.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(new Helper(main).getLoggedInUser());
        assertEquals(FirebaseMainService.class.getName(),
                shadowOf(main).getNextStoppedService().getComponent().getClassName());
        launchToSignIn();
    }

    @Test
    public void theStoppedServiceOfAUserWhoLoggedOutHearsNothingMore() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String first = myUid();
        ServiceController<FirebaseMainService> sync = startSync();
        openSettings(main).findViewById(R.id.logOutButton).performClick();
        idle();
        // Destroying the controller stands for the system ending the stopped service, so its
        // listeners get their teardown.
        sync.destroy(); // the system ends the service that log-out stopped
        idle();
        assertNull(new Helper(main).getLoggedInUser());

        // A second account signs up and starts its own sync while the first service's instance is
        // destroyed.
        MainActivity second = signUp("698765432", "Karim Benali", "karim_b", "secret34");
        startSync();
        // Changing the first user's profile must not replace the logged-in user, which stays the
        // second account.
        write("users/" + first + "/city", "Fes");
        assertEquals(myUid(), new Helper(second).getLoggedInUser().getId());
        write("newFeed/id", "f1");
        // A single newFeed write is expected to raise the feed badge to exactly 1.
        assertEquals(1, new Helper(second).getFeedBadge());
    }

    /**
     * Stores the sender profile with id, name and user name. Rows look the sender up here.
     */
    private static void writeKarim() {
        Map<String, Object> karim = new HashMap<>();
        karim.put("id", KARIM);
        karim.put("name", "Karim Benali");
        karim.put("userName", "karim");
        write("users/" + KARIM, karim);
    }

    /**
     * Builds one notification from KARIM about a feed item. It is always unread, and only the
     * delivered flag is chosen by the caller.
     */
    private static Map<String, Object> notification(long type, String itemId, long timestamp, boolean delivered) {
        Map<String, Object> n = new HashMap<>();
        n.put("fromUserId", KARIM);
        n.put("itemId", itemId);
        // The item type is stored as a long, like the other numeric fields in the map.
        n.put("itemType", (long) Helper.TYPE_FEED);
        n.put("notificationType", type);
        n.put("timestamp", timestamp);
        n.put("read", false);
        n.put("delivered", delivered);
        return n;
    }

    private static Map<String, Object> invitation() {
        Map<String, Object> i = new HashMap<>();
        // The timestamp is set one minute in the past.
        i.put("timestamp", System.currentTimeMillis() - 60000);
        i.put("seen", false);
        return i;
    }

    /**
     * Builds a one-key HashMap used as a nested child in the seeded report maps.
     */
    private static Map<String, Object> singleton(String key, Object value) {
        Map<String, Object> m = new HashMap<>();
        m.put(key, value);
        return m;
    }

    /**
     * Taps R.id.three on MainActivity and follows the started intent to a NotificationsActivity
     * before returning it.
     */
    private static NotificationsActivity openNotifications(MainActivity main) {
        main.findViewById(R.id.three).performClick();
        NotificationsActivity notifications = follow(main, NotificationsActivity.class);
        idle();
        return notifications;
    }

    /**
     * Tapping R.id.settings adds the options fragment. Its view is looked up by tag after the
     * click.
     */
    private static View openSettings(MainActivity main) {
        main.findViewById(R.id.settings).performClick();
        idle();
        return settingsView(main);
    }

    /**
     * The options fragment uses the same "optionsFragmentTag" in MainActivity and in
     * NotificationsActivity, so one lookup serves both.
     */
    private static View settingsView(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("optionsFragmentTag").getView();
    }

    /** Taps a settings button and returns the view of the screen it adds under the tag. */
    /** Back, with the dialog gone for good before the answer comes (on a slow network, after its slide out). */
    private static void closeBeforeTheAnswer(FragmentActivity activity, String tag) {
        // With no return transition, popBackStackImmediate removes the fragment at once.
        // getContext is then already null before idle lets the database answer arrive.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.setReturnTransition(null);
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertNull(dialog.getContext());
        idle();
    }

    /**
     * Taps a settings button and returns the view of the screen it adds under the tag.
     */
    private static View openFrom(FragmentActivity activity, View settings, int button, String tag) {
        settings.findViewById(button).performClick();
        idle();
        Fragment opened = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is passed as the failure message, so a missing screen names itself.
        assertNotNull(tag, opened);
        assertNotNull(tag, opened.getView());
        return opened.getView();
    }

    /**
     * Returns the feed_recycler_view of the first attached fragment of the given class. It throws
     * an AssertionError naming the class if there is none.
     */
    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.feed_recycler_view);
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static View row(RecyclerView list, int position) {
        // The list is measured and laid out at exactly 1080 by 1920 so view holders are bound.
        // Without this, findViewHolderForAdapterPosition has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row's action button and returns the balloon it shows. */
    private static View friendRequestMenu(View row) {
        // Clicking the action button shows a PopupWindow. The latest one is taken from the
        // application shadow, and its content view holds the accept and remove buttons.
        row.findViewById(R.id.button_action).performClick();
        idle();
        PopupWindow balloon = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(balloon);
        return balloon.getContentView();
    }

    /**
     * badge_N is a static field of NotificationsActivity, so it is read with get(null) once made
     * accessible.
     */
    private static Badge notificationsBadge() throws Exception {
        Field badge = NotificationsActivity.class.getDeclaredField("badge_N");
        badge.setAccessible(true);
        return (Badge) badge.get(null);
    }

    private static boolean isLight(Activity activity) {
        TypedValue value = new TypedValue();
        // Resolves isLightTheme from the activity's current theme, following references. Any
        // non-zero data counts as a light theme.
        activity.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }
}
