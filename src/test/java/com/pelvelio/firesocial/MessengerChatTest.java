/*
 * Robolectric tests that drive the messenger list, the chat screen, group creation and the chat
 * options through their real views and check both what the rows show and what lands in the
 * realtime database and in Paper storage. Each test first signs up a user through the app and
 * takes its uid from myUid. It then seeds other users, chat summaries under ChatsUsers and
 * messages under chats with addUser, addChat and addMessage. Private helpers open the messenger,
 * find a fragment's list, run FetchMyUsersService by hand and force a RecyclerView layout so view
 * holders can be looked up. ContactsProvider serves one contact for the contact-attachment test.
 */
package com.pelvelio.firesocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.mxn.soul.flowingdrawer_core.ElasticDrawer;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;
import com.pelvelio.firesocial.activities.ChatActivity;
import com.pelvelio.firesocial.activities.MainActivity;
import com.pelvelio.firesocial.activities.MessengerActivity;
import com.pelvelio.firesocial.fragments.MyGroupsFragment;
import com.pelvelio.firesocial.fragments.MyUsersFragment;
import com.pelvelio.firesocial.models.Message;
import com.pelvelio.firesocial.services.FetchMyUsersService;
import com.pelvelio.firesocial.utils.Helper;
import com.pelvelio.firesocial.viewHolders.MessageAttachmentContactViewHolder;
import com.pelvelio.firesocial.viewHolders.MessageAttachmentImageViewHolder;
import com.pelvelio.firesocial.viewHolders.MessageAttachmentLocationViewHolder;
import com.pelvelio.firesocial.viewHolders.MessageTypingViewHolder;
import com.schibstedspain.leku.LocationPickerActivity;
import com.skydoves.colorpickerview.ColorPickerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.paperdb.Paper;

/** J16 messenger and J17 chat, with a second user's data written into the database. */
public class MessengerChatTest extends AppTestBase {
    /**
     * Fixed uids for the seeded second and third users; every seeded path and every
     * Helper.getChatChild call uses them, so each test knows which keys to read back.
     */
    private static final String KARIM = "uKarim000000000000000000000";
    private static final String SALMA = "uSalma000000000000000000000";

    @Test
    public void messengerListsChatsNewestFirstAndContactsWithSearch() throws Exception {
        // Each test starts from a freshly signed-up user, and all seeded rows are keyed by the uid
        // read right after.
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        addUser(KARIM, "Karim Bennani", "karim_b");
        addUser(SALMA, "Salma Idrissi", "salma_i");
        // Two summaries with timeUpdated 1000 and 2000; the SALMA chat at 2000 is the newer one
        // and is expected on top.
        addChat(me, KARIM, "Karim Bennani", "see you", 1000L);
        addChat(me, SALMA, "Salma Idrissi", "hello Amina", 2000L);
        // These UsersMy values are the contact list that FetchMyUsersService loads; the test later
        // expects the entry with 2000 (SALMA) first among contacts.
        write("UsersMy/" + me + "/" + KARIM, 1000L);
        write("UsersMy/" + me + "/" + SALMA, 2000L);
        // Only the KARIM chat gets a message, so opening it at the end shows exactly one history
        // row.
        addMessage(Helper.getChatChild(KARIM, me), KARIM, me, "see you");

        MessengerActivity messenger = openMessenger(main);
        RecyclerView chats = fragmentList(messenger, MyUsersFragment.class);
        waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 2);
        // findViewHolderForAdapterPosition only finds holders that a layout pass has bound, so the
        // list is laid out first.
        layout(chats);
        // Adapter position 1 holds the newer chat, yet its top must sit above position 0's. With
        // times 1000 and 2000, position 0 is the 1000 chat, which is drawn lower.
        View newest = chats.findViewHolderForAdapterPosition(1).itemView;
        View older = chats.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Salma Idrissi", text(newest, R.id.user_name));
        assertEquals("hello Amina", text(newest, R.id.message));
        assertEquals("Karim Bennani", text(older, R.id.user_name));
        assertTrue(newest.getTop() < older.getTop());

        RecyclerView contacts = messenger.findViewById(R.id.menu_recycler_view);
        // The floating button opens the drawer that holds the contacts list; any drawer state
        // other than closed counts as opened.
        messenger.findViewById(R.id.fabaddrequest).performClick();
        idle();
        FlowingDrawer drawer = messenger.findViewById(R.id.drawer_layout);
        assertTrue(drawer.getDrawerState() != ElasticDrawer.STATE_CLOSED);
        // The contacts list stays empty until the service the messenger started is run, which
        // Robolectric does not do by itself.
        runFetchMyUsers(messenger);
        waitFor(() -> contacts.getAdapter().getItemCount() == 2);
        layout(contacts);
        assertEquals("Salma Idrissi", text(contacts.findViewHolderForAdapterPosition(0).itemView, R.id.full_name));
        ((EditText) messenger.findViewById(R.id.searchContact)).setText("karim");
        waitFor(() -> contacts.getAdapter().getItemCount() == 1);
        layout(contacts);
        assertEquals("@karim_b", text(contacts.findViewHolderForAdapterPosition(0).itemView, R.id.user_name));

        // Tapping the contact opens its chat, which loads the one seeded message and shows the
        // contact's name in the toolbar.
        contacts.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatActivity chat = follow(messenger, ChatActivity.class);
        RecyclerView history = chat.findViewById(R.id.recycler_view);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        layout(history);
        assertEquals("see you", text(history.findViewHolderForAdapterPosition(0).itemView, R.id.text));
        assertEquals("Karim Bennani", ((TextView) chat.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void chatSendsATextAndShowsTheOtherSideLiveWithTyping() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        String child = Helper.getChatChild(KARIM, me);
        ChatActivity chat = openChatWithKarim(main, me);
        RecyclerView history = chat.findViewById(R.id.recycler_view);

        EditText input = chat.findViewById(R.id.new_message);
        // Two text changes before idle; after them the test expects typing true under my own
        // summary of this chat.
        input.setText("S");
        input.setText("Salut Karim");
        idle();
        assertEquals(true, read("ChatsUsers/" + me + "/" + child + "/typing"));
        // The trailing spaces must be trimmed, so the stored and shown body is "Salut Karim", and
        // the input must be cleared after sending.
        input.setText("Salut Karim  ");
        chat.findViewById(R.id.send).performClick();
        // Two rows: the seeded message plus the one just sent, at position 1.
        waitFor(() -> history.getAdapter().getItemCount() == 2);
        layout(history);
        assertEquals("Salut Karim", text(history.findViewHolderForAdapterPosition(1).itemView, R.id.text));
        assertEquals("", input.getText().toString());

        // messageWithBody scans all messages of the chat, so push-id order doesn't matter here.
        Map<?, ?> sent = messageWithBody(child, "Salut Karim");
        assertEquals(me, sent.get("senderId"));
        assertEquals(KARIM, sent.get("recipientId"));
        assertEquals(true, sent.get("sent"));
        // A send touches both sides: the recipient's summary gets lastMessage, withId pointing
        // back and read false; mine gets withId and a Long timeUpdated; both UsersMy entries get a
        // Long; inbox/<recipient>/body holds the text.
        assertEquals("Salut Karim", read("ChatsUsers/" + KARIM + "/" + child + "/lastMessage"));
        assertEquals(me, read("ChatsUsers/" + KARIM + "/" + child + "/withId"));
        assertEquals(false, read("ChatsUsers/" + KARIM + "/" + child + "/read"));
        assertEquals(KARIM, read("ChatsUsers/" + me + "/" + child + "/withId"));
        assertTrue(read("ChatsUsers/" + me + "/" + child + "/timeUpdated") instanceof Long);
        assertTrue(read("UsersMy/" + me + "/" + KARIM) instanceof Long);
        assertTrue(read("UsersMy/" + KARIM + "/" + me) instanceof Long);
        assertEquals("Salut Karim", read("inbox/" + KARIM + "/body"));

        // Setting the other side's typing flag adds a typing row after the messages (count 3,
        // position 2); setting it false removes it again.
        write("ChatsUsers/" + KARIM + "/" + child + "/typing", true);
        waitFor(() -> history.getAdapter().getItemCount() == 3);
        layout(history);
        assertTrue(history.findViewHolderForAdapterPosition(2) instanceof MessageTypingViewHolder);
        write("ChatsUsers/" + KARIM + "/" + child + "/typing", false);
        waitFor(() -> history.getAdapter().getItemCount() == 2);

        // A message written by the other side arrives live and is appended at the end.
        addMessage(child, KARIM, me, "Ça va ?");
        waitFor(() -> history.getAdapter().getItemCount() == 3);
        layout(history);
        assertEquals("Ça va ?", text(history.findViewHolderForAdapterPosition(2).itemView, R.id.text));
    }

    @Test
    public void theFirstMessageOfAnEmptyChatShowsLive() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        String child = Helper.getChatChild(KARIM, me);
        addUser(KARIM, "Karim Bennani", "karim_b");
        // An empty lastMessage and no messages under chats, so the chat opens with an empty
        // history.
        addChat(me, KARIM, "Karim Bennani", "", 1000L);
        MessengerActivity messenger = openMessenger(main);
        RecyclerView chats = fragmentList(messenger, MyUsersFragment.class);
        waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 1);
        layout(chats);

        chats.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatActivity chat = follow(messenger, ChatActivity.class);
        // Idles so the chat screen has finished opening before the message is written, making this
        // a live arrival and not part of the first load.
        idle();
        RecyclerView history = chat.findViewById(R.id.recycler_view);
        addMessage(child, KARIM, me, "Salam");
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        layout(history);
        assertEquals("Salam", text(history.findViewHolderForAdapterPosition(0).itemView, R.id.text));
    }

    @Test
    public void chatOpenedFromAProfileClosesWithoutReopeningTheMessenger() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        ChatActivity chat = openChatWithKarim(main, me);
        // Tapping the toolbar shows the profile fragment tagged userProfileFragmentTag; its
        // message button only counts once it is visible.
        chat.findViewById(R.id.chatToolbarContent).performClick();
        idle();
        View profile = chat.getSupportFragmentManager().findFragmentByTag("userProfileFragmentTag").getView();
        waitFor(() -> profile.findViewById(R.id.button_message).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.button_message).performClick();
        // The message button starts a chat whose intent carries "fromProfile" under
        // extradatachatname; the test builds that activity itself from the intent.
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals("fromProfile", next.getStringExtra("extradatachatname"));
        ActivityController<ChatActivity> fromProfile = Robolectric.buildActivity(ChatActivity.class, next).setup();
        RecyclerView history = fromProfile.get().findViewById(R.id.recycler_view);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        layout(history);
        assertEquals("see you", text(history.findViewHolderForAdapterPosition(0).itemView, R.id.text));

        // Tearing down the chat opened from the profile must start no other activity, and must
        // leave my summary marked read.
        fromProfile.pause().stop().destroy();
        idle();
        assertNull(shadowOf(fromProfile.get()).getNextStartedActivity());
        assertEquals(true, read("ChatsUsers/" + me + "/" + Helper.getChatChild(KARIM, me) + "/read"));
    }

    @Test
    public void blankTextIsNotSentAndBadWordsAreMasked() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        String child = Helper.getChatChild(KARIM, me);
        ChatActivity chat = openChatWithKarim(main, me);
        EditText input = chat.findViewById(R.id.new_message);
        // Whitespace only: nothing is written, so chats/<child> still holds only the seeded
        // message (size 1), and the input keeps its spaces.
        input.setText("   ");
        chat.findViewById(R.id.send).performClick();
        idle();
        assertEquals(1, ((Map<?, ?>) read("chats/" + child)).size());
        assertEquals("   ", input.getText().toString());
        // The masked word keeps its length, "hell" becoming "****"; messageWithBody throws if that
        // exact body isn't stored.
        input.setText("what the hell");
        chat.findViewById(R.id.send).performClick();
        idle();
        messageWithBody(child, "what the ****");
        assertEquals("what the ****", read("ChatsUsers/" + KARIM + "/" + child + "/lastMessage"));
    }

    @Test
    public void newGroupNeedsANameAndMembersThenWritesTheGroupAndOpensIt() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        addUser(KARIM, "Karim Bennani", "karim_b");
        addUser(SALMA, "Salma Idrissi", "salma_i");
        write("UsersMy/" + me + "/" + KARIM, 1000L);
        write("UsersMy/" + me + "/" + SALMA, 2000L);
        MessengerActivity messenger = openMessenger(main);
        runFetchMyUsers(messenger);
        waitFor(() -> ((RecyclerView) messenger.findViewById(R.id.menu_recycler_view)).getAdapter().getItemCount() == 2);

        ((TabLayout) messenger.findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
        idle();
        messenger.findViewById(R.id.fabaddrequest).performClick();
        idle();
        Fragment create = messenger.getSupportFragmentManager().findFragmentByTag("groupCreateFragment");
        View form = create.getView();
        // Done with an empty name must set an error on the name field.
        form.findViewById(R.id.done).performClick();
        idle();
        assertNotNull(((EditText) form.findViewById(R.id.groupName)).getError());
        ((EditText) form.findViewById(R.id.groupName)).setText("Study group");
        ((EditText) form.findViewById(R.id.groupStatus)).setText("Maths");
        // With a name but no members, nothing is written under groups and the
        // group_members_required toast shows.
        form.findViewById(R.id.done).performClick();
        idle();
        assertNull(read("groups"));
        assertEquals(messenger.getString(R.string.group_members_required), ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.participantsAdd).performClick();
        idle();
        // The member picker is a child dialog of the creation form, tagged selectgroupmembers.
        DialogFragment pick = (DialogFragment) create.getChildFragmentManager().findFragmentByTag("selectgroupmembers");
        RecyclerView candidates = pick.getView().findViewById(R.id.myUsers);
        layout(candidates);
        // Both candidate rows are checked by name instead of position, and only the row whose name
        // starts with Karim is clicked.
        for (int i = 0; i < 2; i++) {
            View row = candidates.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.user_name).startsWith("Karim")) row.performClick();
        }
        pick.getView().findViewById(R.id.done).performClick();
        idle();
        // One member chosen, so the count label must equal participants_count formatted with 1.
        assertEquals(messenger.getString(R.string.participants_count, 1), text(form, R.id.participantsCount));
        form.findViewById(R.id.done).performClick();
        idle();

        Map<?, ?> groups = (Map<?, ?>) read("groups");
        assertEquals(1, groups.size());
        String groupId = (String) groups.keySet().iterator().next();
        // The group key begins with "group" plus the creator's uid, and userIdss holds the creator
        // and KARIM, so the creator is a member without being picked.
        assertTrue(groupId.startsWith("group" + me));
        Map<?, ?> group = (Map<?, ?>) groups.get(groupId);
        assertEquals("Study group", group.get("name"));
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(me, KARIM)), ((Map<?, ?>) group.get("userIdss")).keySet());
        // The creator's summary of the group gets the group name as chatName and group true.
        assertEquals("Study group", read("ChatsUsers/" + me + "/" + groupId + "/chatName"));
        assertEquals(true, read("ChatsUsers/" + me + "/" + groupId + "/group"));

        // Creating the group opens its chat titled with the group name, and the groups tab then
        // lists it.
        ChatActivity chat = follow(messenger, ChatActivity.class);
        waitFor(() -> "Study group".equals(((TextView) chat.findViewById(R.id.user_name)).getText().toString()));
        RecyclerView groupsList = fragmentList(messenger, MyGroupsFragment.class);
        waitFor(() -> groupsList.getAdapter() != null && groupsList.getAdapter().getItemCount() == 1);
        layout(groupsList);
        assertEquals("Study group", text(groupsList.findViewHolderForAdapterPosition(0).itemView, R.id.user_name));
    }

    @Test
    public void deletingAChatHidesItAndItsMessagesForMeOnly() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        String child = Helper.getChatChild(KARIM, me);
        addUser(KARIM, "Karim Bennani", "karim_b");
        addChat(me, KARIM, "Karim Bennani", "see you", 1000L);
        String m1 = addMessage(child, KARIM, me, "see you");
        MessengerActivity messenger = openMessenger(main);
        // Leaves the confirmtag question open; its Yes button is clicked next.
        RecyclerView chats = askToDeleteTheFirstChat(messenger);
        DialogFragment confirm = (DialogFragment) messenger.getSupportFragmentManager().findFragmentByTag("confirmtag");
        confirm.getView().findViewById(R.id.yes).performClick();
        idle();

        waitFor(() -> chats.getAdapter().getItemCount() == 0);
        // Deletion is one-sided: my summary gets Deleted true, and the message's deleted map flips
        // my entry to true while KARIM's stays false; the selection bar is hidden again.
        assertEquals(true, read("ChatsUsers/" + me + "/" + child + "/Deleted"));
        assertEquals(true, read("chats/" + child + "/" + m1 + "/deleted/" + me));
        assertEquals(false, read("chats/" + child + "/" + m1 + "/deleted/" + KARIM));
        assertEquals(View.GONE, messenger.findViewById(R.id.cabContainer).getVisibility());
    }

    @Test
    public void aDeleteQuestionThatTheSystemRecreatesCloses() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        addUser(KARIM, "Karim Bennani", "karim_b");
        addChat(myUid(), KARIM, "Karim Bennani", "see you", 1000L);
        MessengerActivity messenger = openMessenger(main);
        askToDeleteTheFirstChat(messenger);
        // its answer can't be acted on after the screen is recreated
        messenger.recreate();
        idle();
        // The static Act field is read as the messenger now showing; it must be a new instance and
        // must hold no confirmtag dialog.
        MessengerActivity recreated = (MessengerActivity) MessengerActivity.Act;
        assertNotSame(messenger, recreated);
        assertNull(recreated.getSupportFragmentManager().findFragmentByTag("confirmtag"));
    }

    @Test
    public void selectedMessagesAreCopiedAndDeletedForMeOnly() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        String child = Helper.getChatChild(KARIM, me);
        ChatActivity chat = openChatWithKarim(main, me);
        RecyclerView history = chat.findViewById(R.id.recycler_view);
        Toolbar toolbar = chat.findViewById(R.id.chatToolbar);

        // A long press selects the first message, and the selection counter reads 1.
        longPressRow(history, 0);
        assertEquals("1", text(chat.getWindow().getDecorView(), R.id.selectedCount));
        // Copy puts the selection on the clipboard ending with "<sender name> : <body>\n";
        // endsWith leaves any text before it unchecked. Selection then ends, so the toolbar
        // content shows again.
        toolbar.getMenu().performIdentifierAction(R.id.action_copy, 0);
        idle();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("Karim Bennani : see you\n"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chatToolbarContent).getVisibility());

        // The message is selected again because copying ended the selection; Delete asks through
        // the deletetag dialog.
        longPressRow(history, 0);
        toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        idle();
        DialogFragment confirm = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("deletetag");
        confirm.getView().findViewById(R.id.yes).performClick();
        idle();
        // After Yes the history is empty, while the stored message remains with only my entry of
        // deleted set to true.
        assertEquals(0, history.getAdapter().getItemCount());
        Map<?, ?> message = (Map<?, ?>) ((Map<?, ?>) read("chats/" + child)).values().iterator().next();
        assertEquals(true, ((Map<?, ?>) message.get("deleted")).get(me));
        assertEquals(false, ((Map<?, ?>) message.get("deleted")).get(KARIM));
    }

    @Test
    public void forwardedMessageIsSentToTheChosenContact() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        addUser(KARIM, "Karim Bennani", "karim_b");
        addUser(SALMA, "Salma Idrissi", "salma_i");
        addChat(me, KARIM, "Karim Bennani", "see you", 1000L);
        addMessage(Helper.getChatChild(KARIM, me), KARIM, me, "see you");
        write("UsersMy/" + me + "/" + KARIM, 1000L);
        write("UsersMy/" + me + "/" + SALMA, 2000L);
        MessengerActivity messenger = openMessenger(main);
        runFetchMyUsers(messenger);
        RecyclerView chats = fragmentList(messenger, MyUsersFragment.class);
        // One row only: KARIM is the only contact with a chat summary, though both are contacts.
        waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 1);
        layout(chats);
        chats.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Built by hand from the started intent so the controller can be torn down after
        // forwarding.
        ActivityController<ChatActivity> karim = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(messenger).getNextStartedActivity()).setup();
        ChatActivity chat = karim.get();
        RecyclerView history = chat.findViewById(R.id.recycler_view);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);

        longPressRow(history, 0);
        ((Toolbar) chat.findViewById(R.id.chatToolbar)).getMenu().performIdentifierAction(R.id.action_forward, 0);
        idle();
        // Forward finishes the chat with a result carrying the selected messages under
        // FORWARD_LIST; they are copied into a new list so the test keeps them.
        assertTrue(chat.isFinishing());
        Intent result = shadowOf(chat).getResultIntent();
        ArrayList<Message> forwarded = new ArrayList<>(result.<Message>getParcelableArrayListExtra("FORWARD_LIST"));
        assertEquals(1, forwarded.size());
        // Handing the result to the messenger opens the userselectdialog list, whose position 0
        // must be SALMA's row.
        shadowOf(messenger).receiveResult(chat.getIntent(), shadowOf(chat).getResultCode(), result);
        karim.pause().stop().destroy();
        idle();
        DialogFragment select = (DialogFragment) messenger.getSupportFragmentManager().findFragmentByTag("userselectdialog");
        RecyclerView users = select.getView().findViewById(R.id.usersRecycler);
        layout(users);
        View salma = users.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Salma Idrissi", text(salma, R.id.full_name));
        salma.performClick();
        // The system copies the intent when the chat starts, before the host clears its forward
        // list; Robolectric keeps the intent itself, so the copy is put back here.
        Intent next = shadowOf(messenger).getNextStartedActivity();
        next.putParcelableArrayListExtra("extradatalist", forwarded);
        ChatActivity forward = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        // The forwarded copy goes to the chat keyed by getChatChild(SALMA, me), is sent by me,
        // updates SALMA's summary, and the new screen shows it as its one message.
        String salmaChild = Helper.getChatChild(SALMA, me);
        waitFor(() -> read("chats/" + salmaChild) != null);
        Map<?, ?> sent = messageWithBody(salmaChild, "see you");
        assertEquals(me, sent.get("senderId"));
        assertEquals("see you", read("ChatsUsers/" + SALMA + "/" + salmaChild + "/lastMessage"));
        RecyclerView forwardHistory = forward.findViewById(R.id.recycler_view);
        waitFor(() -> forwardHistory.getAdapter() != null && forwardHistory.getAdapter().getItemCount() == 1);
    }

    @Test
    public void pickedImageIsUploadedByTheServiceAndShown() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        String child = Helper.getChatChild(KARIM, me);
        ChatActivity chat = openChatWithKarim(main, me);
        startSync();
        RecyclerView history = chat.findViewById(R.id.recycler_view);
        // A 64 by 48 JPEG in the cache directory is what the gallery result will point to.
        File photo = new File(chat.getCacheDir(), "beach.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Storage permissions are granted before the gallery button is used.
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        chat.findViewById(R.id.add_attachment).performClick();
        chat.findViewById(R.id.attachment_gallery).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // uploaded returns null until the service has stored the file's url. The body is then
        // AttatchmentText, the type 2, and the url must decode as an image.
        waitFor(() -> uploaded(child) != null);
        Map<?, ?> sent = uploaded(child);
        assertEquals(chat.getString(R.string.AttatchmentText), sent.get("body"));
        assertEquals(2L, sent.get("attachmentType"));
        String url = (String) ((Map<?, ?>) sent.get("attachment")).get("url");
        assertNotNull(BitmapFactory.decodeStream(new URL(url).openStream()));
        waitFor(() -> history.getAdapter().getItemCount() == 2);
        layout(history);
        assertTrue(history.findViewHolderForAdapterPosition(1) instanceof MessageAttachmentImageViewHolder);

        // the same picture sent back by Karim: tapping it downloads it from its URL
        Map<String, Object> back = new HashMap<>((Map<String, Object>) sent);
        back.put("id", FirebaseDatabase.getInstance().getReference("chats").push().getKey());
        back.put("senderId", KARIM);
        back.put("recipientId", me);
        back.put("date", System.currentTimeMillis());
        write("chats/" + child + "/" + back.get("id"), back);
        waitFor(() -> history.getAdapter().getItemCount() == 3);
        layout(history);
        history.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image).performClick();
        idle();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) chat.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(url, shadowOf(downloads.getRequest(0)).getUri().toString());
    }

    @Test
    public void pickedContactIsSentAsAVCardAndShown() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        String child = Helper.getChatChild(KARIM, me);
        // Registers ContactsProvider under the contacts authority so the pick result resolves to
        // its one contact.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ChatActivity chat = openChatWithKarim(main, me);
        startSync();
        RecyclerView history = chat.findViewById(R.id.recycler_view);
        shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        chat.findViewById(R.id.add_attachment).performClick();
        chat.findViewById(R.id.attachment_contact).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked uri ends in "1", the _ID of the provider's only row.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1")));

        waitFor(() -> uploaded(child) != null && history.getAdapter().getItemCount() == 2);
        Map<?, ?> sent = uploaded(child);
        // A contact attachment has type 9, carries the vCard text unchanged as data and the
        // display name plus ".vcf" as name; its row shows the display name.
        assertEquals(9L, sent.get("attachmentType"));
        Map<?, ?> attachment = (Map<?, ?>) sent.get("attachment");
        assertEquals(ContactsProvider.VCARD, attachment.get("data"));
        assertEquals("Youssef Amrani.vcf", attachment.get("name"));
        layout(history);
        assertTrue(history.findViewHolderForAdapterPosition(1) instanceof MessageAttachmentContactViewHolder);
        assertEquals("Youssef Amrani", text(history.findViewHolderForAdapterPosition(1).itemView, R.id.text));
    }

    @Test
    public void chatThemeIsKeptInPaperAndApplied() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        // Settings opens the options fragment, whose chat theme button opens the theme fragment
        // tagged chatThemeFragmentTag.
        main.findViewById(R.id.settings).performClick();
        idle();
        main.getSupportFragmentManager().findFragmentByTag("optionsFragmentTag").getView()
                .findViewById(R.id.chatThemeButton).performClick();
        idle();
        Fragment theme = main.getSupportFragmentManager().findFragmentByTag("chatThemeFragmentTag");
        View form = theme.getView();
        ((SeekBar) form.findViewById(R.id.radiusSeekBar)).setProgress(8);

        File wallpaper = new File(main.getCacheDir(), "wall.jpg");
        try (FileOutputStream out = new FileOutputStream(wallpaper)) {
            Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The background button starts a gallery pick; once it returns the wallpaper, the
        // remove-background button must be visible.
        form.findViewById(R.id.chatBackgroundBtn).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(wallpaper)));
        idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.removeChatBackgroundBtn).getVisibility());
        // Only the radius and background changed: the picker starts on, and Save keeps, the colour in force.
        int color = ContextCompat.getColor(main, R.color.color14);
        assertEquals(color, ((ColorPickerView) form.findViewById(R.id.colorPickerView)).getColor());
        form.findViewById(R.id.saveBtn).performClick();
        idle();
        // Save writes three Paper keys, radius 8, a colour equal to color14, and a chatBackground
        // path to an existing file, and then removes the theme fragment.
        assertEquals(8, (int) Paper.book().read("chatCornersRadius"));
        assertEquals(color, (int) Paper.book().read("chatColor"));
        String background = Paper.book().read("chatBackground");
        assertTrue(new File(background).isFile());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("chatThemeFragmentTag"));

        // The chat is opened after saving, so it must show the background image and paint a sent
        // bubble's GradientDrawable with the saved colour first.
        ChatActivity chat = openChatWithKarim(main, me);
        assertNotNull(((ImageView) chat.findViewById(R.id.chatBackground)).getDrawable());
        ((EditText) chat.findViewById(R.id.new_message)).setText("Salut");
        chat.findViewById(R.id.send).performClick();
        RecyclerView history = chat.findViewById(R.id.recycler_view);
        waitFor(() -> history.getAdapter().getItemCount() == 2);
        layout(history);
        View bubble = history.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view);
        assertEquals(color, ((GradientDrawable) bubble.getBackground()).getColors()[0]);
    }

    @Test
    public void chatOptionsMuteReportAndBlock() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        String child = Helper.getChatChild(KARIM, me);
        ChatActivity chat = openChatWithKarim(main, me);
        chat.findViewById(R.id.chatOptionsBtn).performClick();
        idle();
        View options = chat.getSupportFragmentManager().findFragmentByTag("ChatOptionsFragment").getView();
        // The options fragment shows the other user's full name.
        assertEquals("Karim Bennani", text(options, R.id.text_view_fullName));

        // Each tap flips mute under my summary, first to true then to false, and the button label
        // follows.
        options.findViewById(R.id.toggleNotification).performClick();
        idle();
        assertEquals(true, read("ChatsUsers/" + me + "/" + child + "/mute"));
        assertEquals(chat.getString(R.string.notificationsOffText), text(options, R.id.toggleNotification));
        options.findViewById(R.id.toggleNotification).performClick();
        idle();
        assertEquals(false, read("ChatsUsers/" + me + "/" + child + "/mute"));
        assertEquals(chat.getString(R.string.notificationsOnText), text(options, R.id.toggleNotification));

        // OK with no reason chosen writes nothing under Reports; with reason2 checked it stores
        // Reason 2 and shows the thankYouText toast.
        options.findViewById(R.id.reportUser).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.ok_btn).performClick();
        idle();
        assertNull(read("Reports"));
        options.findViewById(R.id.reportUser).performClick();
        report = ShadowDialog.getLatestDialog();
        ((RadioButton) report.findViewById(R.id.reason2)).setChecked(true);
        report.findViewById(R.id.ok_btn).performClick();
        idle();
        assertEquals(2L, read("Reports/Chats/" + me + "/" + child + "/Reason"));
        assertEquals(chat.getString(R.string.thankYouText), ShadowToast.getTextOfLatestToast());

        // Block writes true for me to KARIM and false for KARIM to me, then closes the options
        // fragment.
        options.findViewById(R.id.blockUser).performClick();
        idle();
        assertEquals(true, read("BlackList/" + me + "/" + KARIM));
        assertEquals(false, read("BlackList/" + KARIM + "/" + me));
        assertNull(chat.getSupportFragmentManager().findFragmentByTag("ChatOptionsFragment"));
    }

    @Test
    public void locationFromThePickerIsSentAndShown() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        String child = Helper.getChatChild(KARIM, me);
        ChatActivity chat = openChatWithKarim(main, me);
        RecyclerView history = chat.findViewById(R.id.recycler_view);
        chat.findViewById(R.id.add_attachment).performClick();
        chat.findViewById(R.id.attachment_location).performClick();
        LocationPickerActivity picker = follow(chat, LocationPickerActivity.class);
        // The picker's content root is read as a form: children 0 to 2 take address, latitude and
        // longitude, and child 3 confirms.
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Avenue Mohammed V, Rabat");
        ((EditText) form.getChildAt(1)).setText("34.0209");
        ((EditText) form.getChildAt(2)).setText("-6.8416");
        form.getChildAt(3).performClick();
        // The picker's result is handed back to the chat by hand.
        shadowOf(chat).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> history.getAdapter().getItemCount() == 2);
        layout(history);
        assertTrue(history.findViewHolderForAdapterPosition(1) instanceof MessageAttachmentLocationViewHolder);
        assertEquals("Avenue Mohammed V, Rabat", text(history.findViewHolderForAdapterPosition(1).itemView, R.id.text));
        // A location message has body "Attachment sent" and type 4, and its data is a JSON string
        // holding latitude and address; latitude is compared within 1e-9.
        Map<?, ?> sent = messageWithBody(child, "Attachment sent");
        assertEquals(4L, sent.get("attachmentType"));
        JSONObject place = new JSONObject((String) ((Map<?, ?>) sent.get("attachment")).get("data"));
        assertEquals(34.0209, place.getDouble("latitude"), 1e-9);
        assertEquals("Avenue Mohammed V, Rabat", place.getString("address"));
    }

    @Test
    public void groupChatSendsToEveryMemberAndTheCreatorManagesMembers() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String me = myUid();
        addUser(KARIM, "Karim Bennani", "karim_b");
        addUser(SALMA, "Salma Idrissi", "salma_i");
        write("UsersMy/" + me + "/" + KARIM, 1000L);
        write("UsersMy/" + me + "/" + SALMA, 2000L);
        // "group", my uid and a fixed suffix, the same prefix that group creation produces.
        String groupId = "group" + me + "1700000000000";
        Map<String, Object> members = new HashMap<>();
        // Members me and KARIM, both with value false; SALMA is left out so she can be added
        // later.
        members.put(me, false);
        members.put(KARIM, false);
        Map<String, Object> group = new HashMap<>();
        group.put("id", groupId);
        group.put("name", "Study group");
        group.put("status", "Maths");
        group.put("image", "");
        group.put("userIdss", members);
        write("groups/" + groupId, group);
        // Only my summary of the group is seeded; KARIM's appears when the message is sent.
        Map<String, Object> summary = new HashMap<>();
        summary.put("chatName", "Study group");
        summary.put("lastMessage", "New group");
        summary.put("group", true);
        summary.put("timeUpdated", 1000L);
        write("ChatsUsers/" + me + "/" + groupId, summary);

        MessengerActivity messenger = openMessenger(main);
        runFetchMyUsers(messenger);
        // Both contacts are loaded before members are added; the candidate list later shows only
        // SALMA, the contact not yet in the group.
        waitFor(() -> ((RecyclerView) messenger.findViewById(R.id.menu_recycler_view)).getAdapter().getItemCount() == 2);
        RecyclerView groups = fragmentList(messenger, MyGroupsFragment.class);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 1);
        layout(groups);
        groups.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatActivity chat = follow(messenger, ChatActivity.class);
        waitFor(() -> "Study group".equals(((TextView) chat.findViewById(R.id.user_name)).getText().toString()));
        idle();

        ((EditText) chat.findViewById(R.id.new_message)).setText("Bonjour");
        chat.findViewById(R.id.send).performClick();
        idle();
        // A group message has the group id as recipientId. Each member's summary (mine and
        // KARIM's) gets lastMessage, KARIM's gets group true, inbox is keyed by the group id, and
        // SALMA, not a member, gets nothing.
        Map<?, ?> sent = messageWithBody(groupId, "Bonjour");
        assertEquals(groupId, sent.get("recipientId"));
        assertEquals("Bonjour", read("ChatsUsers/" + KARIM + "/" + groupId + "/lastMessage"));
        assertEquals(true, read("ChatsUsers/" + KARIM + "/" + groupId + "/group"));
        assertEquals("Bonjour", read("ChatsUsers/" + me + "/" + groupId + "/lastMessage"));
        assertEquals("Bonjour", read("inbox/" + groupId + "/body"));
        assertNull(read("ChatsUsers/" + SALMA));

        chat.findViewById(R.id.chatOptionsBtn).performClick();
        idle();
        Fragment optionsFragment = chat.getSupportFragmentManager().findFragmentByTag("ChatOptionsFragment");
        View options = optionsFragment.getView();
        RecyclerView participants = options.findViewById(R.id.participants);
        // Two participants at first: me and KARIM.
        waitFor(() -> participants.getAdapter().getItemCount() == 2);
        options.findViewById(R.id.participantsAdd).performClick();
        idle();
        DialogFragment pick = (DialogFragment) optionsFragment.getChildFragmentManager().findFragmentByTag("selectgroupmembers");
        RecyclerView candidates = pick.getView().findViewById(R.id.myUsers);
        layout(candidates);
        assertEquals(1, candidates.getAdapter().getItemCount());
        candidates.findViewHolderForAdapterPosition(0).itemView.performClick();
        pick.getView().findViewById(R.id.done).performClick();
        idle();
        ((DialogFragment) optionsFragment.getChildFragmentManager().findFragmentByTag("confirm")).getView().findViewById(R.id.yes).performClick();
        idle();
        assertEquals(false, read("groups/" + groupId + "/userIdss/" + SALMA));
        waitFor(() -> participants.getAdapter().getItemCount() == 3);

        layout(participants);
        // Rows are checked by name, and removeUser is pressed only on KARIM's row; after
        // confirming, his key is gone and the list is back to 2.
        for (int i = 0; i < 3; i++) {
            View row = participants.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.user_name).startsWith("Karim")) row.findViewById(R.id.removeUser).performClick();
        }
        idle();
        ((DialogFragment) optionsFragment.getChildFragmentManager().findFragmentByTag("confirm")).getView().findViewById(R.id.yes).performClick();
        idle();
        assertNull(read("groups/" + groupId + "/userIdss/" + KARIM));
        waitFor(() -> participants.getAdapter().getItemCount() == 2);
    }

    /**
     * Seeds KARIM with one summary and one message, opens the messenger, taps the only chat row
     * and waits for the one message. Callers start from a one-row history, so their first sent
     * message lands at position 1.
     */
    private static ChatActivity openChatWithKarim(MainActivity main, String me) throws InterruptedException {
        addUser(KARIM, "Karim Bennani", "karim_b");
        addChat(me, KARIM, "Karim Bennani", "see you", 1000L);
        addMessage(Helper.getChatChild(KARIM, me), KARIM, me, "see you");
        MessengerActivity messenger = openMessenger(main);
        RecyclerView chats = fragmentList(messenger, MyUsersFragment.class);
        waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 1);
        layout(chats);
        chats.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatActivity chat = follow(messenger, ChatActivity.class);
        RecyclerView history = chat.findViewById(R.id.recycler_view);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);
        return chat;
    }

    /**
     * Returns the first message of the chat whose body matches, in whatever order the map yields;
     * an AssertionError fails the test when none matches.
     */
    private static Map<?, ?> messageWithBody(String chatChild, String body) {
        for (Object message : ((Map<?, ?>) read("chats/" + chatChild)).values()) {
            if (body.equals(((Map<?, ?>) message).get("body"))) return (Map<?, ?>) message;
        }
        throw new AssertionError("no message " + body);
    }

    /**
     * A minimal user record: id, name, userName, an empty image and online true.
     */
    private static void addUser(String uid, String name, String userName) {
        Map<String, Object> user = new HashMap<>();
        user.put("id", uid);
        user.put("name", name);
        user.put("userName", userName);
        user.put("image", "");
        user.put("online", true);
        write("users/" + uid, user);
    }

    /** My summary of a one-to-one chat with the other user, as ChatActivity writes it. */
    private static void addChat(String me, String other, String name, String lastMessage, long time) {
        Map<String, Object> chat = new HashMap<>();
        chat.put("withId", other);
        chat.put("chatName", name);
        chat.put("lastMessage", lastMessage);
        chat.put("timeUpdated", time);
        chat.put("read", false);
        chat.put("group", false);
        // Stored under my uid and the key Helper.getChatChild(other, me), with the same argument
        // order the tests use to read it back.
        write("ChatsUsers/" + me + "/" + Helper.getChatChild(other, me), chat);
    }

    /** A text message of the chat, visible to both sides, under a new push id (returned). */
    private static String addMessage(String chatChild, String from, String to, String body) {
        // push() only makes a new key locally; it is also stored as the message's id.
        String id = FirebaseDatabase.getInstance().getReference("chats").push().getKey();
        // Both sides start with deleted false; the deletion tests expect only the deleter's entry
        // to flip.
        Map<String, Object> deleted = new HashMap<>();
        deleted.put(from, false);
        deleted.put(to, false);
        Map<String, Object> message = new HashMap<>();
        message.put("id", id);
        message.put("body", body);
        message.put("senderId", from);
        message.put("recipientId", to);
        // 6 is the attachmentType these seeded plain text messages use.
        message.put("attachmentType", 6L);
        message.put("date", System.currentTimeMillis());
        message.put("sent", true);
        message.put("deleted", deleted);
        write("chats/" + chatChild + "/" + id, message);
        return id;
    }

    /**
     * A long press enters selection mode with the cabContainer bar shown, and its delete action
     * opens the confirmtag dialog; the list is returned so callers can watch its count.
     */
    private static RecyclerView askToDeleteTheFirstChat(MessengerActivity messenger) throws InterruptedException {
        RecyclerView chats = fragmentList(messenger, MyUsersFragment.class);
        waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 1);
        layout(chats);
        chats.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        assertEquals(View.VISIBLE, messenger.findViewById(R.id.cabContainer).getVisibility());
        messenger.findViewById(R.id.action_delete).performClick();
        idle();
        return chats;
    }

    /**
     * Idles after the click and again after following the started intent, so pending work on both
     * screens has run before the test reads them.
     */
    private static MessengerActivity openMessenger(MainActivity main) {
        main.findViewById(R.id.messenger).performClick();
        idle();
        MessengerActivity messenger = follow(main, MessengerActivity.class);
        idle();
        return messenger;
    }

    /**
     * Returns the recycler_view inside the first fragment of the given type that the activity
     * holds; an AssertionError fails the test if none is added.
     */
    private static RecyclerView fragmentList(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the FetchMyUsersService that the activity started, as the system would. */
    private static void runFetchMyUsers(Activity from) throws InterruptedException {
        Intent next;
        // getNextStartedService removes each entry it returns, so services started before
        // FetchMyUsersService are skipped and dropped. Only the first match is run, once and on
        // this thread.
        while ((next = shadowOf(from).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(FetchMyUsersService.class.getName())) {
                Robolectric.buildIntentService(FetchMyUsersService.class, next).create().handleIntent();
                idle();
                return;
            }
        }
        throw new AssertionError("FetchMyUsersService not started");
    }
    /** The chat's attachment message once the service has put its uploaded file's url in, or null. */
    private static Map<?, ?> uploaded(String chatChild) {
        for (Object message : ((Map<?, ?>) read("chats/" + chatChild)).values()) {
            Map<?, ?> attachment = (Map<?, ?>) ((Map<?, ?>) message).get("attachment");
            // A "loading" url does not count, only a stored url does.
            if (attachment != null && attachment.get("url") != null && !"loading".equals(attachment.get("url"))) {
                return (Map<?, ?>) message;
            }
        }
        return null;
    }

    /** Stands in for the system's contacts app: one contact and its vCard. */
    public static class ContactsProvider extends ContentProvider {
        /**
         * The vCard that openAssetFile serves; the contact test compares the stored attachment
         * data to it verbatim.
         */
        static final String VCARD = "BEGIN:VCARD\nVERSION:3.0\nFN:Youssef Amrani\nTEL;TYPE=CELL:+212600000001\nEND:VCARD\n";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME});
            cursor.addRow(new Object[]{1L, "lookup1", "Youssef Amrani"});
            return cursor;
        }

        @Override
        public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Writes VCARD to a new temp file on every call and opens it read-only.
                // UNKNOWN_LENGTH from offset 0 lets the reader go to the end, and an IOException
                // becomes the FileNotFoundException the signature allows.
                File file = File.createTempFile("contact", ".vcf");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(VCARD.getBytes(StandardCharsets.UTF_8));
                }
                return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY),
                        0, AssetFileDescriptor.UNKNOWN_LENGTH);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing: no type, no insert, and zero rows deleted or
            // updated.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Lays the list out, then long-presses the row's text view and not the row itself.
     */
    private static void longPressRow(RecyclerView list, int position) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.text).performLongClick();
        idle();
    }

    /**
     * Measures and lays the list out at an exact 1080 by 3000 pixels, enough height for the few
     * rows these tests use; holders outside the laid-out area are not found.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
    }

}
