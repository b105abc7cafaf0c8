/*
 * Robolectric tests of background sync and of calls. Each test signs a user up through the app's
 * screens, then plays the other side by writing to the Firebase database the way another user's
 * app would, under the fixed uid BOB. It then checks the notifications, delivered flags, badges,
 * Paper books and call screens the app produces. The sync tests run FirebaseMainService through
 * startSync. The call tests drive ChatActivity, WebRtcActivity, HeadsUpNotificationService and
 * CallNotificationActionReceiver, and play Bob's phone with the app's own WebRtcServiceController.
 * Call state lives under API_CALL/IsCalling: caller details sit at from<caller>/<callee>, and a
 * one-letter state at to<callee>/<caller>.
 */
package com.pelvelio.firesocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;


import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.pelvelio.firebaseconnection.videoamic.WebRtcClient;
import com.google.firebase.messaging.RemoteMessage;
import com.pelvelio.firesocial.activities.ChatActivity;
import com.pelvelio.firesocial.activities.MainActivity;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseIceCandidates;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseIceServers;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingAnswers;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingOffers;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingOnline;
import com.pelvelio.firesocial.amicCall.main.WebRtcActivity;
import com.pelvelio.firesocial.amicCall.main.video.VideoFragment;
import com.pelvelio.firesocial.amicCall.webrtc.service.WebRtcService;
import com.pelvelio.firesocial.amicCall.webrtc.service.WebRtcServiceController;
import com.pelvelio.firesocial.services.CallNotificationActionReceiver;
import com.pelvelio.firesocial.services.FirebaseMainService;
import com.pelvelio.firesocial.services.HeadsUpNotificationService;
import com.pelvelio.firesocial.services.MyFirebaseMessagingService;
import com.pelvelio.firesocial.utils.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import io.paperdb.Paper;
import q.rorbin.badgeview.Badge;

/** J20 background sync, J18 calls. */
public class CallsSyncTest extends AppTestBase {
    /**
     * Uid of the other user. Nobody signs in as him, so each of his actions is a direct database
     * write under this id.
     */
    private static final String BOB = "bobUid0000000000000000000001";

    @Test
    public void backgroundSyncBringsWhatAnotherUserDoes() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Takes the service start that signUp's activities requested and runs it. Since write
        // idles the main looper, each assertion right after a write sees what the service did with
        // it.
        ServiceController<FirebaseMainService> sync = startSync();

        String chat = Helper.getChatChild(me, BOB);
        // Bob's message is written with delivered false. The service is expected to post a
        // notification under BOB.hashCode() with his name and the body, and to set delivered to
        // true.
        writeMessageFromBob(me, "m1", "Hello Amina");
        write("ChatsUsers/" + me + "/" + chat, map("read", false));
        Notification message = notifications().getNotification(BOB.hashCode());
        assertNotNull(message);
        assertEquals("Bob", message.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello Amina", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(true, read("chats/" + chat + "/m1/delivered"));

        // Feed notifications are keyed by itemId.hashCode(). A type 51 item is expected to carry
        // the reaction title and a COMMENT_REPLY item the reply title, and each is marked
        // delivered.
        write("Notifications/" + me + "/n1", notification(me, "feed1", 51));
        Notification reaction = notifications().getNotification("feed1".hashCode());
        assertEquals(main.getString(R.string.newReactionTitle), reaction.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(true, read("Notifications/" + me + "/n1/delivered"));
        write("Notifications/" + me + "/n2", notification(me, "feed2", Helper.COMMENT_REPLY));
        assertEquals(main.getString(R.string.newReplyTitle),
                notifications().getNotification("feed2".hashCode()).extras.getString(Notification.EXTRA_TITLE));
        write("Invitations/" + me + "/i1", map("seen", false, "timestamp", 5L));

        // A group whose userIdss includes me. The service is expected to copy its name into my
        // ChatsUsers entry and to post a notification titled groupTitle followed by that name.
        write("groups/group1234567", map("id", "group1234567", "name", "Study", "status", "", "image", "",
                "userIdss", map(me, true, BOB, true)));
        assertEquals("Study", read("ChatsUsers/" + me + "/group1234567/chatName"));
        Notification group = notifications().getNotification("456".hashCode());
        assertEquals(main.getString(R.string.groupTitle) + "Study", group.extras.getString(Notification.EXTRA_TITLE));

        write("newFeed", map("id", "feed9"));
        // Badge counts after all the writes above. The fields are static and AppTestBase clears
        // them before each test, so only this test's writes count.
        assertEquals(2, badge("badge_M"));
        assertEquals(3, badge("badge_N"));
        assertEquals(1, badge("badge_F"));

        // Each of Bob's entries under my uid in these four lists is expected to reach the Paper
        // book of the matching name.
        write("BlackList/" + me, map(BOB, true));
        write("Followers/" + me, map(BOB, true));
        write("Followings/" + me, map(BOB, true));
        write("Friends/" + me, map(BOB, true));
        assertTrue(Paper.book("blackList").contains(BOB));
        assertTrue(Paper.book("followers").contains(BOB));
        assertTrue(Paper.book("followings").contains(BOB));
        assertTrue(Paper.book("friends").contains(BOB));

        // Logging out from the options fragment must make the service stop itself and leave no
        // signed-in user.
        main.findViewById(R.id.settings).performClick();
        idle();
        main.getSupportFragmentManager().findFragmentByTag("optionsFragmentTag").getView()
                .findViewById(R.id.logOutButton).performClick();
        idle();
        assertTrue(shadowOf(sync.get()).isStoppedBySelf());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void noNotificationWhenMutedOrForTheOpenChatAndTheChatHearsOfTheBlacklist() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid();
        write("users/" + BOB, map("id", BOB, "name", "Bob", "userName", "bob_b", "image", ""));
        // Mute is set before the service starts. A comment notification is then marked delivered
        // but never shown.
        write("NotificationsState/" + me + "/mute", true);
        startSync();

        write("Notifications/" + me + "/n1", notification(me, "feed1", Helper.FEED_COMMENT));
        assertNull(notifications().getNotification("feed1".hashCode()));
        assertEquals(true, read("Notifications/" + me + "/n1/delivered"));

        // With the chat with Bob open, his new message is expected to be marked delivered without
        // a notification.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(main, null, Helper.getChatChild(me, BOB), "Bob")).setup();
        idle();
        writeMessageFromBob(me, "m1", "Are you there?");
        assertNull(notifications().getNotification(BOB.hashCode()));
        assertEquals(true, read("chats/" + Helper.getChatChild(me, BOB) + "/m1/delivered"));

        chat.get().findViewById(R.id.chatOptionsBtn).performClick();
        idle();
        chat.get().getSupportFragmentManager().findFragmentByTag("ChatOptionsFragment").getView()
                .findViewById(R.id.toggleNotification).performClick();
        idle();
        assertEquals(View.VISIBLE, chat.get().findViewById(R.id.sendContainer).getVisibility());
        // The open chat must swap its send bar for the block bar as soon as Bob appears in my
        // BlackList.
        write("BlackList/" + me + "/" + BOB, true);
        assertEquals(View.GONE, chat.get().findViewById(R.id.sendContainer).getVisibility());
        assertEquals(View.VISIBLE, chat.get().findViewById(R.id.blockContainer).getVisibility());
        // Once the chat is destroyed, Bob's next message is still marked delivered and still shows
        // no notification.
        chat.pause().stop().destroy();
        writeMessageFromBob(me, "m2", "Hello?");
        assertEquals(true, read("chats/" + Helper.getChatChild(me, BOB) + "/m2/delivered"));
        assertNull(notifications().getNotification(BOB.hashCode()));
    }

    @Test
    public void aPushMessageSchedulesTheSyncForASignedInUserOnly() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Without a signed-in user, a push leaves no alarm. After signUp the same empty push
        // schedules one whose PendingIntent starts FirebaseMainService.
        push.onMessageReceived(new RemoteMessage(new Bundle()));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        push.onMessageReceived(new RemoteMessage(new Bundle()));
        Intent scheduled = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(FirebaseMainService.class.getName(), scheduled.getComponent().getClassName());
    }

    @Test
    public void aVideoCallFromTheChatConnectsAndHangsUpOnBothSides() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Bob's call setting is written before the chat opens, since the next test shows that a
        // NO_ONE setting hides the call buttons.
        write("SETTINGS/" + BOB + "/call_settings/allowed", Helper.CALL_ALLOWED_ALL);
        ChatActivity chat = openChatWithBob(main, me);

        chat.findViewById(R.id.callVideoBtn).performClick();
        idle();
        View screen = callScreen(chat);
        // Starting a video call writes my name and the call type at from<me>/<Bob> and state C at
        // to<Bob>/<me>, and the screen shows the calling text.
        assertEquals("Amina Alaoui", read("API_CALL/IsCalling/from" + me + "/" + BOB + "/name"));
        assertEquals("video", read("API_CALL/IsCalling/from" + me + "/" + BOB + "/callType"));
        assertEquals("C", read("API_CALL/IsCalling/to" + BOB + "/" + me));
        assertEquals(chat.getString(R.string.call_state_calling), text(screen, R.id.callState));

        // Bob's app changing the state to R is expected to switch the screen to ringing.
        write("API_CALL/IsCalling/to" + BOB + "/" + me, "R");
        assertEquals(chat.getString(R.string.call_state_ringing), text(screen, R.id.callState));

        // Bob's side runs as callee. After state A both sides connect with work on other threads,
        // so waitFor polls instead of relying on one idle.
        WebRtcServiceController bob = bobsCall(BOB, me, false);
        write("API_CALL/IsCalling/to" + BOB + "/" + me, "A");
        waitFor(() -> bob.isConnected() && text(screen, R.id.callState).equals(chat.getString(R.string.call_state_connected)));
        // The offer is stored at offers/<callee>/<caller> and the answer at
        // answers/<caller>/<callee>.
        assertEquals("offer", read("API_CALL/Signaling/offers/" + BOB + "/" + me + "/type"));
        assertEquals("answer", read("API_CALL/Signaling/answers/" + me + "/" + BOB + "/type"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_view_timer).getVisibility());

        // Hanging up must remove IsCalling and the offers, and stop Bob's controller.
        screen.findViewById(R.id.disconnectButton).performClick();
        idle();
        assertNull(read("API_CALL/IsCalling"));
        assertNull(read("API_CALL/Signaling/offers"));
        assertFalse(bob.isActive());
        assertEquals(chat.getString(R.string.status_call_ended), text(screen, R.id.callState));
    }

    @Test
    public void aCallIsRefusedWhenNotAllowedOrBusyAndEndsWhenDeclined() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid();
        write("SETTINGS/" + BOB + "/call_settings/allowed", Helper.CALL_ALLOWED_NO_ONE);
        ChatActivity chat = openChatWithBob(main, me);
        assertEquals(View.GONE, chat.findViewById(R.id.callAudioBtn).getVisibility());

        // Changing the setting while the chat is open is expected to show the button without
        // reopening the chat.
        write("SETTINGS/" + BOB + "/call_settings/allowed", Helper.CALL_ALLOWED_ALL);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.callAudioBtn).getVisibility());
        // Bob already has a C state with another caller, so my call is refused with a toast and no
        // call screen starts.
        write("API_CALL/IsCalling/to" + BOB + "/carolUid", "C");
        chat.findViewById(R.id.callAudioBtn).performClick();
        idle();
        assertEquals(chat.getString(R.string.user_other_call), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chat).getNextStartedActivity());

        // Removing Bob's to-entry lets the call go through as a voice call. Bob writing H then
        // ends it on my screen and clears IsCalling.
        write("API_CALL/IsCalling/to" + BOB, null);
        chat.findViewById(R.id.callAudioBtn).performClick();
        idle();
        View screen = callScreen(chat);
        assertEquals("voice", read("API_CALL/IsCalling/from" + me + "/" + BOB + "/callType"));
        write("API_CALL/IsCalling/to" + BOB + "/" + me, "H");
        assertEquals(chat.getString(R.string.status_call_ended), text(screen, R.id.callState));
        assertNull(read("API_CALL/IsCalling"));
    }

    @Test
    public void anIncomingCallRingsAndIsAnsweredOrDeclinedFromItsNotification() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid();
        grantCallPermissions();
        startSync();

        // calls writes C, but the app itself is expected to change it to R once the ringing
        // notification is up.
        Notification ringing = bobCalls(me);
        assertEquals("Bob", ringing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Incoming video Call", ringing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("R", read("API_CALL/IsCalling/to" + me + "/" + BOB));
        assertEquals(main.getString(R.string.reject_call), ringing.actions[0].title.toString());
        // The first action rejects: the state becomes H and HeadsUpNotificationService is stopped.
        tap(ringing.actions[0]);
        assertEquals("H", read("API_CALL/IsCalling/to" + me + "/" + BOB));
        assertEquals(HeadsUpNotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // IsCalling is cleared so the second call starts with no leftover state.
        write("API_CALL/IsCalling", null);

        ringing = bobCalls(me);
        assertEquals(main.getString(R.string.answer_call), ringing.actions[1].title.toString());
        // Answering starts a WebRtcActivity that writes A, removes Bob's from-entry and finishes.
        // The call screen is the next WebRtcActivity it starts, which is built only after the
        // service is bound.
        tap(ringing.actions[1]);
        ActivityController<WebRtcActivity> answering = Robolectric.buildActivity(WebRtcActivity.class,
                nextStarted(WebRtcActivity.class)).setup();
        idle();
        assertEquals("A", read("API_CALL/IsCalling/to" + me + "/" + BOB));
        assertNull(read("API_CALL/IsCalling/from" + BOB + "/" + me));
        assertTrue(answering.get().isFinishing());
        answering.pause().stop().destroy();
        bindWebRtcService();
        WebRtcActivity call = Robolectric.buildActivity(WebRtcActivity.class, nextStarted(WebRtcActivity.class)).setup().get();
        idle();
        View screen = call.getSupportFragmentManager().findFragmentByTag(VideoFragment.TAG).getView();
        assertEquals("Bob", text(screen, R.id.callerName));

        // This time Bob is the caller and sends the offer. My answer is stored at
        // answers/<Bob>/<me>.
        WebRtcServiceController bob = bobsCall(BOB, me, true);
        bob.sendOffer();
        waitFor(() -> bob.isConnected() && text(screen, R.id.callState).equals(call.getString(R.string.call_state_connected)));
        assertEquals("answer", read("API_CALL/Signaling/answers/" + BOB + "/" + me + "/type"));
    }

    /** Bob calls: his app writes his details and "C"; my sync starts the ringing service, run here. */
    @Test
    public void aSecondCallerIsAnsweredFromItsOwnNotification() throws Exception {
        // A first call from Bob is rejected and cleared. A second caller with her own uid then
        // rings, and answering from her notification must write A under her entry rather than
        // Bob's.
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        grantCallPermissions();
        startSync();
        tap(bobCalls(me).actions[0]);
        write("API_CALL/IsCalling", null);

        Notification ringing = calls("carolUid", "Carol", me);
        assertEquals("Carol", ringing.extras.getString(Notification.EXTRA_TITLE));
        tap(ringing.actions[1]);
        Robolectric.buildActivity(WebRtcActivity.class, nextStarted(WebRtcActivity.class)).setup();
        idle();
        assertEquals("A", read("API_CALL/IsCalling/to" + me + "/carolUid"));
    }

    private static Notification bobCalls(String me) {
        return calls(BOB, "Bob", me);
    }

    private static Notification calls(String caller, String name, String me) {
        // The caller's details are written before the C state, the order the caller's app uses.
        // The running sync service is then expected to start HeadsUpNotificationService, whose
        // start intent is run here and whose foreground notification is returned.
        write("API_CALL/IsCalling/from" + caller + "/" + me, map("name", name, "image", "", "callType", "video"));
        write("API_CALL/IsCalling/to" + me + "/" + caller, "C");
        Intent started = nextStartedService(HeadsUpNotificationService.class);
        ServiceController<HeadsUpNotificationService> ringing = Robolectric.buildService(HeadsUpNotificationService.class, started).create().startCommand(0, 1);
        idle();
        return shadowOf(ringing.get()).getLastForegroundNotification();
    }

    /** Taps an action of a notification: its broadcast goes to CallNotificationActionReceiver. */
    private static void tap(Notification.Action action) {
        // Reads the broadcast intent stored in the action's PendingIntent and delivers it to the
        // receiver directly, instead of through the system.
        Intent broadcast = shadowOf(action.actionIntent).getSavedIntent();
        new CallNotificationActionReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcast);
        idle();
    }

    /** Bob's phone in the call, run by the app's own call classes. */
    private static WebRtcServiceController bobsCall(String bob, String me, boolean caller) {
        FirebaseDatabase db = FirebaseDatabase.getInstance();
        // Bob's controller uses the app's Firebase signaling classes on the same database instance
        // as my side, so both phones exchange offers, answers and ICE candidates through it.
        WebRtcServiceController controller = new WebRtcServiceController(new WebRtcClient(RuntimeEnvironment.getApplication()),
                new FirebaseSignalingAnswers(db), new FirebaseSignalingOffers(db), new FirebaseIceCandidates(db), new FirebaseIceServers(db));
        controller.startCall(bob, me, true, caller);
        // Only the callee also connects FirebaseSignalingOnline for the pair. A caller sends its
        // offer later, through sendOffer.
        if (!caller) {
            new FirebaseSignalingOnline(db).connect(bob, me);
        }
        idle();
        return controller;
    }

    private static ChatActivity openChatWithBob(MainActivity main, String me) {
        // Bob's user record is written before the chat is built, and call permissions are granted
        // first, so both are in place when the chat reads them.
        write("users/" + BOB, map("id", BOB, "name", "Bob", "userName", "bob_b", "image", ""));
        grantCallPermissions();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(main, null, Helper.getChatChild(me, BOB), "Bob")).setup().get();
        idle();
        return chat;
    }

    /** Follows the chat to the call screen and returns the call's view. */
    private static View callScreen(ChatActivity chat) {
        // Registers the service's binder before the call screen is built, so the bindService call
        // made during its setup receives it.
        bindWebRtcService();
        WebRtcActivity call = follow(chat, WebRtcActivity.class);
        idle();
        return call.getSupportFragmentManager().findFragmentByTag(VideoFragment.TAG).getView();
    }

    private static void bindWebRtcService() {
        Application app = RuntimeEnvironment.getApplication();
        WebRtcService service = Robolectric.buildService(WebRtcService.class).create().get();
        // Without this, a bindService for WebRtcService in the test would get no binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebRtcService.class), service.onBind(null));
    }

    private static void grantCallPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_PHONE_STATE);
    }

    /** The next activity the app started of the given class (skipping others). */
    private static Intent nextStarted(Class<?> expected) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Fails with the class name when the queue of started activities runs out. Skipped
            // intents are consumed and cannot be read again.
            assertNotNull(expected.getSimpleName() + " not started", next);
        } while (!next.getComponent().getClassName().equals(expected.getName()));
        return next;
    }

    private static Intent nextStartedService(Class<?> expected) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Same scan as nextStarted, over the queue of started services.
            assertNotNull(expected.getSimpleName() + " not started", next);
        } while (!next.getComponent().getClassName().equals(expected.getName()));
        return next;
    }
    /** What Bob's app writes when he sends a text: the message in the chat, then in my inbox. */
    private static void writeMessageFromBob(String me, String id, String body) {
        // delivered starts false so the tests can tell when the app marks the message delivered.
        Map<String, Object> message = map("id", id, "body", body, "senderId", BOB, "senderName", "Bob",
                "senderImage", "", "senderStatus", "", "recipientId", me, "recipientName", "Amina Alaoui",
                "date", 1000L, "delivered", false, "sent", true, "attachmentType", 0L);
        // The chat copy is written first, then my inbox, the order the javadoc gives for Bob's
        // app.
        write("chats/" + Helper.getChatChild(me, BOB) + "/" + id, message);
        write("inbox/" + me, message);
    }

    private static Map<String, Object> notification(String me, String itemId, long type) {
        // A notification from Bob to me with read and delivered both false. Only the item id and
        // the notification type vary between calls.
        return map("fromUserId", BOB, "toUserId", me, "itemId", itemId, "itemType", 1L,
                "notificationType", type, "timestamp", 1000L, "read", false, "delivered", false);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The number a badge of MainActivity's bottom bar shows. */
    private static int badge(String name) throws Exception {
        // Reads a static Badge of MainActivity by reflection. It throws if the field has not been
        // set yet.
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return ((Badge) field.get(null)).getBadgeNumber();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key then value. A later duplicate key overwrites the earlier one, an
        // odd count throws ArrayIndexOutOfBoundsException, and a non-String key throws
        // ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
