/*
 * Runs one conversation screen, either one-to-one or group, on top of Firebase Realtime Database.
 * onCreate works out the partner or the group from the chat id extra and, once it is known, calls
 * doChat. doChat loads the last hundred messages that are not deleted for me and attaches a
 * listener on the newest message for later additions and changes. Outgoing text, call, place,
 * contact and image messages are built from the shared user, group, chatChild and userOrGroupId
 * fields, then written to the chat node and to each participant's chat summary. Sending, typing
 * updates and read marking depend on the references doChat sets, so doChat must run first. A
 * long-press selection mode, tracked by Helper.CHAT_CAB and dataListSelected, drives forwarding,
 * copying and deleting for me only.
 */
package com.pelvelio.firesocial.activities;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.adapters.MessageAdapter;
import com.pelvelio.firesocial.amicCall.main.WebRtcActivity;
import com.pelvelio.firesocial.fragments.ChatOptionsFragment;
import com.pelvelio.firesocial.fragments.UserProfileFragment;
import com.pelvelio.firesocial.interfaces.OnMessageItemClick;
import com.pelvelio.firesocial.models.Attachment;
import com.pelvelio.firesocial.models.AttachmentTypes;
import com.pelvelio.firesocial.models.Chat;
import com.pelvelio.firesocial.models.Contact;
import com.pelvelio.firesocial.models.DownloadFileEvent;
import com.pelvelio.firesocial.models.Group;
import com.pelvelio.firesocial.models.Message;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.ConfirmationDialogFragment;
import com.pelvelio.firesocial.utils.CustomAlertDialog;
import com.pelvelio.firesocial.utils.DownloadUtil;
import com.pelvelio.firesocial.utils.FileUtils;
import com.pelvelio.firesocial.utils.Helper;
import com.pelvelio.firesocial.utils.KeyboardUtils;
import com.pelvelio.firesocial.utils.LocalHelper;
import com.pelvelio.firesocial.utils.ProfanityFilter.ProfanityFilter;
import com.pelvelio.firesocial.viewHolders.BaseMessageViewHolder;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.iceteck.silicompressorr.SiliCompressor;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.schibstedspain.leku.LocationPickerActivity;
import com.schibstedspain.leku.locale.SearchZoneRect;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;

import io.paperdb.Paper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Serves as the MessageAdapter's click callback, as the click listener for the toolbar and input
 * views registered in initUi, and as the image picker callback that receives chosen gallery or
 * camera images.
 */
public class ChatActivity extends BaseActivity
        implements OnMessageItemClick,
        View.OnClickListener,
        ImagePickerCallback {

    /**
     * Intent extra keys read in onCreate and checkAndForward. The static newIntent builders write
     * the same literal strings instead of these constants, so a renamed key must be changed in
     * both places.
     */
    private static final String EXTRA_DATA_CHAT_NAME = "extradatachatname";
    private static final String EXTRA_DATA_CHAT_ID = "extradatachatid";
    private static final String EXTRA_DATA_CHAT_GROUP = "extradatagroupchat";
    private static final String EXTRA_DATA_LIST = "extradatalist";
    private static final String EXTRA_DATA_LIST_GUSERS = "extradatamyuserslist";

    // Request codes
    private static final int REQUEST_CODE_CONTACT = 1;
    /**
     * Request codes for startActivityForResult. The second switch in onActivityResult matches them
     * after the first switch has handled the picker library's Picker codes, so they must not
     * collide with those values or one result would run both branches.
     */
    private static final int REQUEST_PLACE_PICKER = 2;
    private static final int REQUEST_CODE_PLAY_SERVICES = 3;
    private static final int REQUEST_CODE_UPDATE_USER = 753;
    private static final int REQUEST_CODE_UPDATE_GROUP = 357;

    /**
     * Fragment tag for the delete confirmation dialog. Any earlier dialog under this tag is
     * removed before a new one is shown, so at most one stays attached.
     */
    private static final String DELETE_TAG = "deletetag";

    /**
     * Root database reference that every path below is built from (users, groups, ChatsUsers,
     * SETTINGS, API_CALL).
     */
    private DatabaseReference databaseReference;

    private FirebaseUser userFirebase;

    private Helper helper;
    private ProfanityFilter filter;
    /**
     * Message list shared with MessageAdapter; the same list object is handed to the adapter, so
     * every change here must be followed by a notify call. It is set to null in onDestroy, so code
     * that runs after that must tolerate null, as showTyping does.
     */
    private ArrayList<Message> dataList = new ArrayList<>();
    /**
     * Selected messages keyed by their adapter position at the moment of selection. Forward, copy
     * and delete read its values; undoSelectionPrepared clears it.
     */
    private final HashMap<Integer, Message> dataListSelected = new HashMap<>();
    /**
     * Mirrors the number shown in selectedCount. Reaching zero through taps in OnMessageClick ends
     * selection mode.
     */
    private int countSelected = 0;
    /**
     * Adapter positions of messages whose downloads were started. downloadCompleteReceiver
     * refreshes these rows when the system reports a finished download, then clears the list.
     */
    private ArrayList<Integer> adapterPositions = new ArrayList<>();
    /**
     * Users passed in through the extradatamyuserslist extra and handed on to ChatOptionsFragment.
     * It is left empty when the extra is missing.
     */
    private ArrayList<User> myUsers = new ArrayList<>();

    /**
     * Chat key from the launch intent. A value starting with "group" is a group id; any other
     * value is treated as two user ids joined by "-".
     */
    private String chatId = "";

    /**
     * Static copy of my Firebase uid, written just before a call is placed so other classes can
     * read it without this activity.
     */
    public static String CURRENT_USER_UUID;

    /**
     * When it equals "fromProfile", onDestroy skips relaunching MessengerActivity.
     */
    private String chat_name = "";
    private EmojiEditText newMessage;
    private RecyclerView recyclerView;
    private MessageAdapter messageAdapter;

    private CameraImagePicker cameraPicker;
    private ImagePicker imagePicker;
    private String pickerPath;

    private EmojiPopup emojIcon;

    /**
     * My own summary entry for this chat, ChatsUsers/<myUid>/<chatChild>. doChat,
     * markAllReadForThisUser, the typing writer and the send paths all use it, so it must be set
     * before any of them run.
     */
    private DatabaseReference chatUserRef;
    /**
     * The other side's summary entry, ChatsUsers/<userOrGroupId>/<chatChild>. In a group chat both
     * keys are the group id. registerTypingUpdates reads the partner's typing flag here.
     */
    private DatabaseReference chatOtherUserRef;
    /**
     * Root ChatsUsers reference. Group sends use it to write one summary per member.
     */
    private DatabaseReference chatGroupRef;
    private ImageView usersImage;
    private ImageView imageViewLetter;
    private TextView selectedCount;
    private TableLayout addAttachmentLayout;
    private TextView statusTv;
    private TextView userNameTv;

    private Toolbar toolbar;
    private ImageView addAttachment;
    private Chat chat;

    /**
     * Reference watched for the partner's typing flag; kept so onDestroy can detach
     * mListenerTyping from it.
     */
    private DatabaseReference typingRef;
    private LinearLayout sendContainer;
    private LinearLayout blockContainer;
    /**
     * Key of the message list under chatRef. For a group it equals the group id; for one-to-one
     * doChat recomputes it from both user ids.
     */
    private String chatChild;
    /**
     * Recipient id written into outgoing messages and used as the inbox key: the partner's id in a
     * one-to-one chat, the group id in a group chat.
     */
    private String userOrGroupId;
    private RelativeLayout toolbarContent;

    private boolean callIsVideo;

    private ValueEventListener mListenerTyping;

    /**
     * Call settings reference and listener from initCallBtn; kept so onDestroy can detach it.
     */
    private DatabaseReference callSettingsRef;
    private ValueEventListener callSettingsListener;

    /**
     * Download waiting for the storage permission asked under code 52.
     */
    private DownloadFileEvent pendingDownloadEvent;

    /**
     * Read flag loaded from my summary in doChat and stored in the Chat model. It is a plain
     * boolean for one-to-one chats and read/<myUid> for groups.
     */
    private Boolean readByMe = false;

    /**
     * queryRef loads the initial page once. childRef watches only the newest message, and
     * childListener is kept so onDestroy can remove it.
     */
    private Query queryRef;
    private Query childRef;
    private ChildEventListener childListener;
    /**
     * True until childRef delivers its first onChildAdded, or until the initial load comes back
     * empty. That first call is skipped because it reports the newest existing message, which the
     * queryRef load already includes.
     */
    private boolean start = true;
    /**
     * Size of the initial page: the last 100 messages whose deleted/<myUid> value is false.
     */
    private final int msgsLimit = 100;
    /**
     * Partner's image URL as read in onCreate; startCall passes it to the call screen when an
     * avatar bitmap is sent.
     */
    String photoUrl = "";
    private String userId;
    private List<String> friendsList = new ArrayList<>();

    private ImageView callAudioBtn;
    private ImageView callVideoBtn;
    private ImageView chatOptionsBtn;

    /**
     * Language and theme read in onCreate, compared in onResume. ResumeUpdateLanguage is false
     * until the first onResume, so the comparison only runs when returning to the screen later.
     */
    private LocalBroadcastManager localBroadcastManager;
    private String languageAtStartup;
    Boolean ResumeUpdateLanguage;
    private String themeAtStartup;


    /**
     * BaseActivity callbacks that this screen does not use. Only broadcastBlackListChanges,
     * userUpdated and groupUpdated react to updates.
     */
    @Override
    void myUsersResult(ArrayList<User> myUsersResult) {

    }

    @Override
    void myContactsResult(HashMap<String, Contact> myContactsResult) {

    }

    @Override
    void userAdded(User valueUser) {

    }

    @Override
    void badgeNotificationUpdated(int counter) {

    }

    @Override
    void badgeInvitationUpdated(int counter) {

    }

    @Override
    void badgeMessengerUpdated(int counter, int counterG) {

    }

    @Override
    void badgeFeedUpdated(int counter, String feedId) {

    }

    /**
     * Switches between the input bar and the blocked bar each time the blacklist changes. The
     * partner's id in userId is checked. For a group chat userId stays null, so the input bar is
     * always shown.
     */
    @Override
    void broadcastBlackListChanges() {
        if (helper.isBlackList()) {
            // The stored blacklist is copied into a new ArrayList so that contains can be called
            // on it.
            ArrayList<String> blist = new ArrayList<>(helper.getBlackList());
            if (blist.contains(userId)) {
                sendContainer.setVisibility(View.GONE);
                blockContainer.setVisibility(View.VISIBLE);
                chatOptionsBtn.setVisibility(View.GONE);
            } else {
                sendContainer.setVisibility(View.VISIBLE);
                blockContainer.setVisibility(View.GONE);
                chatOptionsBtn.setVisibility(View.VISIBLE);
            }
        } else {
            sendContainer.setVisibility(View.VISIBLE);
            blockContainer.setVisibility(View.GONE);
            chatOptionsBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void groupAdded(Group valueGroup) {

    }

    /**
     * Handles a user update. If the user is me and now banned, it logs out and stops. If the user
     * is the current partner, it reloads their node once and refreshes the avatar and status line.
     * Updates about anyone else are ignored.
     */
    @Override
    void userUpdated(User valueUser) {
        if (valueUser != null) {
            if (valueUser.getId().equals(userMe.getId())) {
                if (valueUser.isBaned()) {
                    helper.logout(this);
                    return;
                }
            }
            if (user != null) {
                if (user.getId().equals(valueUser.getId())) {
                    final DatabaseReference userRef = databaseReference.child("users").child(valueUser.getId());
                    userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Each field falls back to an empty string, false or 0 when the child
                            // is missing, so a partial user node never puts nulls into the User.
                            String userName = dataSnapshot.child("userName").getValue() == null ? "" : (String) dataSnapshot.child("userName").getValue();
                            String fullname = dataSnapshot.child("name").getValue() == null ? "" : (String) dataSnapshot.child("name").getValue();
                            String image = dataSnapshot.child("image").getValue() == null ? "" : (String) dataSnapshot.child("image").getValue();
                            boolean online = dataSnapshot.child("online").getValue() != null && (boolean) dataSnapshot.child("online").getValue();
                            long type = dataSnapshot.child("type").getValue() == null ? 0 : (long) dataSnapshot.child("type").getValue();
                            user = new User(dataSnapshot.getKey(),
                                    fullname,
                                    userName,
                                    image,
                                    type,
                                    online);


                            // An image URL wins. Without one, a round letter avatar is built from
                            // the first character of the full name; with no name at all, the
                            // avatar is left unchanged.
                            if (!image.equals("")) {
                                setUserImage(image, null);
                            } else {
                                if (fullname.length() != 0) {
                                    ColorGenerator generator = ColorGenerator.MATERIAL;
                                    // The id's hash formatted as hex is the colour key, so one id
                                    // always gets the same colour. A hashCode of 255 gives the key
                                    // "#FF".
                                    int colorBg = generator.getColor(String.format("#%X", user.getId().hashCode()));
                                    TextDrawable drawbleLetter = TextDrawable.builder()
                                            .beginConfig()
                                            .width(50)
                                            .height(50)
                                            .toUpperCase()
                                            .endConfig()
                                            .buildRound(fullname.substring(0, 1), colorBg);
                                    setUserImage(image, drawbleLetter);
                                }
                            }
                            // The status line is refilled from the rebuilt User. setSelected(true)
                            // lets a long text scroll as a marquee.
                            statusTv.setText(user.getStatus());
                            statusTv.setSelected(true);

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows exactly one of the two avatar views. A non-empty URL loads into usersImage and hides
     * the letter view; otherwise the letter drawable is shown. Later code tests imageViewLetter
     * visibility to decide whether avatar bytes can be taken from usersImage.
     */
    public void setUserImage(String image, TextDrawable drawable) {
        if (!image.equals("")) {

            usersImage.setVisibility(View.VISIBLE);
            imageViewLetter.setVisibility(View.INVISIBLE);

            Glide.with(getApplicationContext()).load(image).into(usersImage);
        } else {
            usersImage.setVisibility(View.INVISIBLE);
            imageViewLetter.setVisibility(View.VISIBLE);
            imageViewLetter.setImageDrawable(drawable);
        }
    }

    /**
     * Takes a new group copy only when its id matches the open group, then re-checks membership so
     * a removed member loses the input bar.
     */
    @Override
    void groupUpdated(Group valueGroup) {
        if (group != null) {
            if (group.getId().equals(valueGroup.getId())) {
                group = valueGroup;
                checkIfChatAllowed();
            }
        }
    }

    /**
     * Builds the screen: sets the theme, inflates the layout, sets up Firebase, the helper and the
     * filter, then resolves the chat from the intent. The lookups that follow are asynchronous,
     * and doChat runs only from their callbacks.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first onResume after create must not compare language or theme, since they were just
        // applied here.
        ResumeUpdateLanguage = false;

        // Paper must be initialised before the language, theme and background values below are
        // read.
        Paper.init(this);

        String language = Paper.book().read("language");
        languageAtStartup = language;

        themeAtStartup = Paper.book().read("theme");
        // The theme is set before setContentView so the inflated views use it. Any stored value
        // other than "light" selects the night theme.
        if (themeAtStartup.equals("light")) {
            setTheme(R.style.AppTheme);
        } else {
            setTheme(R.style.AppThemeNight);
        }

        setContentView(R.layout.activity_chats);
        updateView(language);

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        userFirebase = mAuth.getCurrentUser();

        databaseReference = FirebaseDatabase.getInstance().getReference();

        helper = new Helper(this);
        // Builds the word filter from the filter.txt asset. A failed read is only printed, and the
        // filter object stays non-null, so the send path still calls it.
        filter = new ProfanityFilter();
        try {
            filter.buildDictionaryTree(getAssets().open("filter.txt"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        friendsList = helper.getFriends();
        // Views are looked up before the extras are read, because both branches below change
        // chatOptionsBtn, sendContainer and the toolbar texts.
        initUi();

        final Intent intent = getIntent();

        if (intent.hasExtra(EXTRA_DATA_LIST_GUSERS)) {
            // When present, the extra replaces the empty default list that is passed to
            // ChatOptionsFragment.
            myUsers = intent.getParcelableArrayListExtra(EXTRA_DATA_LIST_GUSERS);
        }
        if (intent.hasExtra(EXTRA_DATA_CHAT_NAME)) {
            chat_name = intent.getStringExtra(EXTRA_DATA_CHAT_NAME);
        }
        if (intent.hasExtra(EXTRA_DATA_CHAT_ID)) {
            chatId = intent.getStringExtra(EXTRA_DATA_CHAT_ID);
            // Group chat: the chat key doubles as the group id, the message node key and the
            // recipient id.
            if (chatId.startsWith("group")) {
                chatOptionsBtn.setVisibility(View.VISIBLE);
                chatChild = userOrGroupId = chatId;

                DatabaseReference chatGroupRef = databaseReference.child("groups").child(chatId);
                chatGroupRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A fresh map is used for each snapshot, so members from an earlier read
                        // never leak in.
                        HashMap<String, Boolean> usersIds = new HashMap<>();
                        if (!usersIds.isEmpty()) usersIds.clear();

                        String groupId = dataSnapshot.child("id").getValue() == null ? "" : (String) dataSnapshot.child("id").getValue();
                        String status = dataSnapshot.child("status").getValue() == null ? "" : (String) dataSnapshot.child("status").getValue();
                        String groupName = dataSnapshot.child("name").getValue() == null ? "" : (String) dataSnapshot.child("name").getValue();
                        String groupImage = dataSnapshot.child("image").getValue() == null ? "" : (String) dataSnapshot.child("image").getValue();
                        // Each child key under userIdss becomes a member id mapped to false.
                        // checkIfChatAllowed and the send paths rely on this key set.
                        if (dataSnapshot.child("userIdss").hasChildren()) {
                            for (DataSnapshot ds2 : dataSnapshot.child("userIdss").getChildren()) {
                                usersIds.put(ds2.getKey(), false);
                            }
                        }

                        userNameTv.setText(groupName);
                        statusTv.setText(status);
                        userNameTv.setSelected(true);
                        statusTv.setSelected(true);
                        if (!groupImage.equals("")) {
                            setUserImage(groupImage, null);
                        } else {
                            if (groupName.length() != 0) {
                                ColorGenerator generator = ColorGenerator.MATERIAL;
                                int colorBg = generator.getColor(String.format("#%X", groupId.hashCode()));
                                TextDrawable drawbleLetter = TextDrawable.builder()
                                        .beginConfig()
                                        .width(50)
                                        .height(50)
                                        .toUpperCase()
                                        .endConfig()
                                        .buildRound(groupName.substring(0, 1), colorBg);
                                setUserImage(groupImage, drawbleLetter);
                            }
                        }

                        // The group is built only after its header is filled. doChat needs group
                        // to be non-null here because user stays null in group chats.
                        group = new Group(groupId, groupName, status, groupImage, usersIds);


                        // Marks this group as the chat currently on screen. onPause and onDestroy
                        // reset the mark to null.
                        Helper.CURRENT_CHAT_ID = group.getId();

                        doChat();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
            } else {
                // The partner is whichever half of the key is not my id. With chatId "a-b" and my
                // id "a", userId becomes "b"; with my id "b", it becomes "a".
                String[] separated = chatId.split("-");
                if (userMe.getId().equals(separated[0])) {
                    userId = separated[1];
                } else {
                    userId = separated[0];
                }

                // Call buttons depend on the partner's call settings, so they are only set up for
                // one-to-one chats.
                initCallBtn(userId);

                // Initial blacklist state. A blocked partner hides the input bar and options
                // before the user node has even loaded.
                boolean blist = helper.isBlackList();
                if (blist) {
                    ArrayList<String> blackList = new ArrayList<>(helper.getBlackList());
                    if (blackList.contains(userId)) {
                        sendContainer.setVisibility(View.GONE);
                        chatOptionsBtn.setVisibility(View.GONE);
                        blockContainer.setVisibility(View.VISIBLE);
                    } else {
                        chatOptionsBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    chatOptionsBtn.setVisibility(View.VISIBLE);
                }

                // In a one-to-one chat the message node key is the full chat id and the recipient
                // is the partner.
                chatChild = chatId;
                userOrGroupId = userId;

                DatabaseReference userRef = databaseReference.child("users").child(userId);
                userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        String userName = dataSnapshot.child("userName").getValue() == null ? "" : (String) dataSnapshot.child("userName").getValue();
                        String fullname = dataSnapshot.child("name").getValue() == null ? "" : (String) dataSnapshot.child("name").getValue();
                        photoUrl = dataSnapshot.child("image").getValue() == null ? "" : (String) dataSnapshot.child("image").getValue();
                        boolean online = dataSnapshot.child("online").getValue() != null && (boolean) dataSnapshot.child("online").getValue();

                        // A banned partner hides the input bar and options in the same way a
                        // blacklisted one does.
                        boolean baned = dataSnapshot.child("baned").getValue() != null && (boolean) dataSnapshot.child("baned").getValue();
                        if (baned) {
                            sendContainer.setVisibility(View.GONE);
                            chatOptionsBtn.setVisibility(View.GONE);
                            blockContainer.setVisibility(View.VISIBLE);
                        }

                        user = new User(dataSnapshot.getKey(),
                                fullname,
                                userName,
                                photoUrl,
                                online);

                        userNameTv.setText(fullname);
                        statusTv.setText(userName);
                        userNameTv.setSelected(true);
                        statusTv.setSelected(true);
                        // A placeholder is shown while loading. setUserImage below then shows
                        // either the photo or a letter avatar.
                        Glide.with(getApplicationContext()).load(photoUrl).apply(new RequestOptions().placeholder(R.drawable.photo_placeholder)).into(usersImage);

                        if (!photoUrl.equals("")) {
                            setUserImage(photoUrl, null);
                        } else {
                            if (fullname.length() != 0) {
                                ColorGenerator generator = ColorGenerator.MATERIAL;
                                int colorBg = generator.getColor(String.format("#%X", userId.hashCode()));
                                TextDrawable drawbleLetter = TextDrawable.builder()
                                        .beginConfig()
                                        .width(50)
                                        .height(50)
                                        .toUpperCase()
                                        .endConfig()
                                        .buildRound(fullname.substring(0, 1), colorBg);
                                setUserImage(photoUrl, drawbleLetter);
                            }
                        }

                        // Marks the partner as the chat on screen. doChat runs only after user is
                        // set, so it can build the chat key from both ids.
                        Helper.CURRENT_CHAT_ID = user.getId();

                        doChat();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
            }
        } else {
            // Without a chat id there is nothing to open, so the activity closes.
            finish();
        }
    }


    /**
     * Shows or hides the audio and video call buttons. A blacklisted id returns early, leaving the
     * buttons hidden as initUi set them. Both click handlers refuse to call until user has loaded,
     * and only set callIsVideo before calling prepareStartCall.
     */
    private void callAllowed(boolean allowed, String userId) {
        boolean blist = helper.isBlackList();
        if (blist) {
            ArrayList<String> blackList = new ArrayList<>(helper.getBlackList());
            if (blackList.contains(userId)) return;
        }
        if (allowed) {
            callAudioBtn.setVisibility(View.VISIBLE);
            callVideoBtn.setVisibility(View.VISIBLE);
            callAudioBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (user != null) {
                        callIsVideo = false;
                        prepareStartCall();
                    } else {
                        Toast.makeText(view.getContext(), R.string.waitPlease, Toast.LENGTH_SHORT).show();
                    }

                }
            });
            callVideoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (user != null) {
                        callIsVideo = true;
                        prepareStartCall();
                    } else {
                        Toast.makeText(view.getContext(), R.string.waitPlease, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            callAudioBtn.setVisibility(View.GONE);
            callVideoBtn.setVisibility(View.GONE);
            callAudioBtn.setOnClickListener(null);
            callVideoBtn.setOnClickListener(null);
        }
    }

    /**
     * Keeps a live listener on SETTINGS/<id>/call_settings, so a change to the partner's setting
     * takes effect while the chat is open. A missing node, or a missing allowed value, falls back
     * to the friends-only rule. A value matching none of the three constants leaves the buttons as
     * they are.
     */
    private void initCallBtn(String id) {
        final DatabaseReference isCallSettingRef = databaseReference.child("SETTINGS");
        callSettingsRef = isCallSettingRef.child(id).child("call_settings");
        callSettingsListener = callSettingsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    long allowedSwitch = snapshot.child("allowed").getValue() == null ? Helper.CALL_ALLOWED_FRIENDS :
                            (long) snapshot.child("allowed").getValue();
                    if (allowedSwitch == Helper.CALL_ALLOWED_ALL) {
                        callAllowed(true, id);
                    } else if (allowedSwitch == Helper.CALL_ALLOWED_FRIENDS) {
                        // Friends-only passes when the friends list is available and includes this
                        // id.
                        callAllowed(helper.isFriends() && helper.getFriends().contains(id), id);
                    } else if (allowedSwitch == Helper.CALL_ALLOWED_NO_ONE) {
                        callAllowed(false, id);
                    }
                } else {
                    callAllowed(helper.isFriends() && helper.getFriends().contains(id), id);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Wires the open chat to the database. It recomputes chatChild and userOrGroupId, builds the
     * summary references, reads my summary once and then, inside that callback, sets up the live
     * and initial message queries, typing updates and forwarding.
     */
    private void doChat() {
        // For a one-to-one chat the key comes from Helper.getChatChild with both user ids; for a
        // group it is the group id. One of user and group must be set by now.
        chatChild = user != null ? Helper.getChatChild(user.getId(), userMe.getId()) : group.getId();
        userOrGroupId = user != null ? user.getId() : group.getId();

        chatUserRef = databaseReference.child("ChatsUsers")
                .child(userFirebase.getUid())
                .child(chatChild);
        chatOtherUserRef = databaseReference.child("ChatsUsers")
                .child(userOrGroupId)
                .child(chatChild);
        chatGroupRef = databaseReference.child("ChatsUsers");
        chatUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataList == null) return;
                String identifier = dataSnapshot.getKey();
                String lastMessage = dataSnapshot.child("lastMessage").getValue() == null ? "" : (String) dataSnapshot.child("lastMessage").getValue();
                String myId = dataSnapshot.child("myId").getValue() == null ? "" : (String) dataSnapshot.child("myId").getValue();
                long timeUpdated = dataSnapshot.child("timeUpdated").getValue() == null ? 0 : (long) dataSnapshot.child("timeUpdated").getValue();
                boolean group_ = dataSnapshot.child("group").getValue() != null && (boolean) dataSnapshot.child("group").getValue();
                // Group summaries keep a read flag per member under read/<uid>. One-to-one
                // summaries keep a single boolean, matching what markAllReadForThisUser writes.
                if (identifier.startsWith("group")) {
                    readByMe = dataSnapshot.child("read").child(userFirebase.getUid()).getValue() != null && (boolean) dataSnapshot.child("read").child(userFirebase.getUid()).getValue();
                } else {
                    readByMe = dataSnapshot.child("read").getValue() != null && (boolean) dataSnapshot.child("read").getValue();
                }
                boolean selected = dataSnapshot.child("selected").getValue() != null && (boolean) dataSnapshot.child("selected").getValue();

                queryRef = chatRef.child(chatChild).orderByChild("deleted/" + userMe.getId()).equalTo(false).limitToLast(msgsLimit);
                // The live query covers only the newest visible message, so onChildAdded fires
                // once per new message and onChildChanged only for that one message.
                childRef = chatRef.child(chatChild).orderByChild("deleted/" + userMe.getId()).equalTo(false).limitToLast(1);
                childListener = childRef.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot ds, @Nullable String previousChildName) {
                        // The first call reports the existing newest message, which the initial
                        // load already shows, so it is skipped and the flag is switched off.
                        if (start) {
                            start = false;
                        } else {
                            // Each field falls back to empty, 0 or false when missing, as in the
                            // initial load, so a message written in several steps still parses.
                            String id = ds.getKey();
                            String body = ds.child("body").getValue() == null ? "" : (String) ds.child("body").getValue();
                            String recipientId = ds.child("recipientId").getValue() == null ? "" : (String) ds.child("recipientId").getValue();
                            String senderId = ds.child("senderId").getValue() == null ? "" : (String) ds.child("senderId").getValue();
                            String senderName = ds.child("senderName").getValue() == null ? "" : (String) ds.child("senderName").getValue();
                            String senderStatus = ds.child("senderStatus").getValue() == null ? "" : (String) ds.child("senderStatus").getValue();
                            HashMap<String, Boolean> recipientGroupIds = new HashMap<>();
                            recipientGroupIds.clear();
                            for (DataSnapshot ds2 : ds.child("recipientGroupIds").getChildren()) {
                                recipientGroupIds.put(ds2.getKey(), false);
                            }
                            long date = ds.child("date").getValue() == null ? 0 : (long) ds.child("date").getValue();
                            int attachmentType = ds.child("attachmentType").getValue(Integer.class) == null ? 0 : ds.child("attachmentType").getValue(Integer.class);
                            boolean delivered = ds.child("delivered").getValue() != null && (boolean) ds.child("delivered").getValue();
                            HashMap<String, Boolean> deletedUserIds = new HashMap<>();
                            for (DataSnapshot ds1 : ds.child("deleted").getChildren()) {
                                deletedUserIds.put(ds1.getKey(), ds1.getValue(Boolean.class));
                            }
                            boolean sent = ds.child("sent").getValue() != null && (boolean) ds.child("sent").getValue();

                            String attachName = ds.child("attachment").child("name").getValue() == null ? "" : (String) ds.child("attachment").child("name").getValue();
                            String attachData = ds.child("attachment").child("data").getValue() == null ? "" : (String) ds.child("attachment").child("data").getValue();

                            String attachUrl = ds.child("attachment").child("url").getValue() == null ? "" : (String) ds.child("attachment").child("url").getValue();
                            long attachBytesCount = ds.child("attachment").child("bytesCount").getValue() == null ? 0 : (long) ds.child("attachment").child("bytesCount").getValue();
                            Attachment attachment = new Attachment(attachName, attachData, attachUrl, attachBytesCount);
                            boolean selected = ds.child("selected").getValue() != null && (boolean) ds.child("selected").getValue();

                            Message message = new Message(id, body, recipientId, senderId, senderName, senderStatus, recipientGroupIds, date, delivered, deletedUserIds, sent, attachmentType, attachment, selected);

                            // Before appending, a trailing entry of attachment type 7 (the entry
                            // that showTyping adds) is removed, so the new message is not placed
                            // after it. showTyping can add it back on the next typing event.
                            if (dataList.size() > 0) {
                                int pos = dataList.size() - 1;
                                boolean isTyping = dataList.get(pos).getAttachmentType() == AttachmentTypes.NONE_TYPING;

                                if (isTyping) {
                                    dataList.remove(pos);
                                    messageAdapter.notifyItemRemoved(pos);
                                    if (dataList.size() > 0) {
                                        messageAdapter.notifyItemChanged(dataList.size() - 1);
                                    }
                                } else {
                                    messageAdapter.notifyDataSetChanged();
                                }
                            }

                            // Appending at size() puts the new message at the end of the list,
                            // which is the bottom of the screen.
                            dataList.add(dataList.size(), message);

                            // Recomputes the bubble corner code of every message. "T" marks the
                            // first message of a run by one side and "B" the last; "N" marks
                            // neither. For senders [me, me, partner] this gives "TN", "NB", "TB".
                            for (int i = 0; i < dataList.size(); i++) {
                                Message message1 = dataList.get(i);
                                String radiusType;

                                String topRadius = "N";
                                String bottomRadius = "N";

                                if (message1.getSenderId().equals(userMe.getId())) {
                                    // From me
                                    if (i > 0) {
                                        //I wrote it and it is not a first message
                                        if (dataList.get(i - 1).getSenderId().equals(userMe.getId())) {
                                            // The previous message is mine too
                                            topRadius = "N";
                                        } else {
                                            // The previous message is from chat partner
                                            topRadius = "T";
                                        }
                                    } else {
                                        // It is first message
                                        topRadius = "T";
                                    }
                                    if (i < dataList.size() - 1) {
                                        // The current message is not last
                                        if (dataList.get(i + 1).getSenderId().equals(userMe.getId())) {
                                            // The next message is mine too
                                            bottomRadius = "N";
                                        } else {
                                            // The next message is from chat partner
                                            bottomRadius = "B";
                                        }
                                    } else {
                                        // It is last message
                                        bottomRadius = "B";
                                    }
                                } else {
                                    // From partner

                                    if (i > 0) {
                                        //He wrote it and it is not a first message
                                        if (dataList.get(i - 1).getSenderId().equals(userMe.getId())) {
                                            // The previous message is mine
                                            topRadius = "T";
                                        } else {
                                            // The previous message is from chat partner
                                            topRadius = "N";
                                        }
                                    } else {
                                        // It is first message
                                        topRadius = "T";
                                    }
                                    if (i < dataList.size() - 1) {
                                        // The current message is not last
                                        if (dataList.get(i + 1).getSenderId().equals(userMe.getId())) {
                                            // The next message is mine
                                            bottomRadius = "B";
                                        } else {
                                            // The next message is from chat partner
                                            bottomRadius = "N";
                                        }
                                    } else {
                                        // It is last message
                                        bottomRadius = "B";
                                    }
                                    // In group chats, a message from someone else with neighbours
                                    // on both sides compares against its own sender rather than
                                    // against me. So for [A, B, A], B gets "TB", because both of
                                    // its neighbours are from other people.
                                    if (group_) {

                                        if (i > 0 && i < dataList.size() - 1) {
                                            //He wrote it and it is not a first message

                                            if (dataList.get(i - 1).getSenderId().equals(message1.getSenderId())) {
                                                // The previous message is the same message sender
                                                topRadius = "N";
                                            } else {
                                                // The previous message is from another chat partner
                                                topRadius = "T";
                                            }
                                        }

                                        if (i > 0 && i < dataList.size() - 1) {
                                            // The current message is not last

                                            if (dataList.get(i + 1).getSenderId().equals(message1.getSenderId())) {
                                                // The next message is from the same chat partner
                                                bottomRadius = "N";
                                            } else {
                                                // The next message is from another chat partner
                                                bottomRadius = "B";
                                            }

                                        }
                                    }
                                }
                                // The two letters joined make the code the adapter reads, for
                                // example "T" + "B" gives "TB" for a lone message.
                                radiusType = topRadius + bottomRadius;
                                message1.setRadiusType(radiusType);
                            }

                            // The adapter is created on first use. When a photo avatar is shown,
                            // its bitmap goes to the adapter as PNG bytes; when the letter avatar
                            // is shown, null is passed.
                            if (messageAdapter == null) {
                                if (imageViewLetter.getVisibility() == View.VISIBLE) {
                                    messageAdapter = new MessageAdapter(ChatActivity.this, dataList, userMe.getId(), newMessage, null);
                                } else {
                                    if (usersImage.getDrawable() != null) {
                                        Bitmap bitmap = imageView2Bitmap(usersImage);
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                        byte[] byteArray = stream.toByteArray();
                                        messageAdapter = new MessageAdapter(ChatActivity.this, dataList, userMe.getId(), newMessage, byteArray);
                                    } else {
                                        messageAdapter = new MessageAdapter(ChatActivity.this, dataList, userMe.getId(), newMessage, null);
                                    }
                                }
                                LinearLayoutManager layoutManager = new LinearLayoutManager(ChatActivity.this);
                                // Stacking from the end keeps a short list anchored to the bottom,
                                // next to the input bar.
                                layoutManager.setStackFromEnd(true);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(messageAdapter);
                                // Item animations are switched off after the adapter is attached.
                                recyclerView.setItemAnimator(null);
                            } else {
                                messageAdapter.notifyItemInserted(dataList.size() - 1);
                            }
                            // Each new message scrolls the list to its last row.
                            if (messageAdapter.getItemCount() > 0) {
                                recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                            }
                        }
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot ds, @Nullable String previousChildName) {
                        String id = ds.getKey();
                        boolean delivered = ds.child("delivered").getValue() != null && (boolean) ds.child("delivered").getValue();
                        boolean sent = ds.child("sent").getValue() != null && (boolean) ds.child("sent").getValue();
                        int attachmentType = ds.child("attachmentType").getValue(Integer.class) == null ? 0 : ds.child("attachmentType").getValue(Integer.class);
                        String senderId = ds.child("senderId").getValue() == null ? "" : (String) ds.child("senderId").getValue();

                        if (senderId.equals(userMe.getId())) {
                            if (messageAdapter == null) {
                                String body = ds.child("body").getValue() == null ? "" : (String) ds.child("body").getValue();
                                String recipientId = ds.child("recipientId").getValue() == null ? "" : (String) ds.child("recipientId").getValue();
                                String senderName = ds.child("senderName").getValue() == null ? "" : (String) ds.child("senderName").getValue();
                                String senderStatus = ds.child("senderStatus").getValue() == null ? "" : (String) ds.child("senderStatus").getValue();
                                HashMap<String, Boolean> recipientGroupIds = new HashMap<>();
                                recipientGroupIds.clear();
                                for (DataSnapshot ds2 : ds.child("recipientGroupIds").getChildren()) {
                                    recipientGroupIds.put(ds2.getKey(), false);
                                }
                                long date = ds.child("date").getValue() == null ? 0 : (long) ds.child("date").getValue();
                                HashMap<String, Boolean> deletedUserIds = new HashMap<>();
                                for (DataSnapshot ds1 : ds.child("deleted").getChildren()) {
                                    deletedUserIds.put(ds1.getKey(), ds1.getValue(Boolean.class));
                                }
                                String attachName = ds.child("attachment").child("name").getValue() == null ? "" : (String) ds.child("attachment").child("name").getValue();
                                String attachData = ds.child("attachment").child("data").getValue() == null ? "" : (String) ds.child("attachment").child("data").getValue();
                                String attachUrl = ds.child("attachment").child("url").getValue() == null ? "" : (String) ds.child("attachment").child("url").getValue();
                                long attachBytesCount = ds.child("attachment").child("bytesCount").getValue() == null ? 0 : (long) ds.child("attachment").child("bytesCount").getValue();
                                Attachment attachment = new Attachment(attachName, attachData, attachUrl, attachBytesCount);
                                boolean selected = ds.child("selected").getValue() != null && (boolean) ds.child("selected").getValue();
                                Message message = new Message(id, body, recipientId, senderId, senderName, senderStatus, recipientGroupIds, date, delivered, deletedUserIds, sent, attachmentType, attachment, selected);
                                message.setRadiusType("TB");

                                dataList.add(message);

                                if (imageViewLetter.getVisibility() == View.VISIBLE) {
                                    messageAdapter = new MessageAdapter(ChatActivity.this, dataList, userMe.getId(), newMessage, null);
                                } else {
                                    if (usersImage.getDrawable() != null) {
                                        Bitmap bitmap = imageView2Bitmap(usersImage);
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                        byte[] byteArray = stream.toByteArray();
                                        messageAdapter = new MessageAdapter(ChatActivity.this, dataList, userMe.getId(), newMessage, byteArray);
                                    } else {
                                        messageAdapter = new MessageAdapter(ChatActivity.this, dataList, userMe.getId(), newMessage, null);
                                    }
                                }
                                LinearLayoutManager layoutManager = new LinearLayoutManager(ChatActivity.this);
                                layoutManager.setStackFromEnd(true);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(messageAdapter);
                                recyclerView.setItemAnimator(null);
                            } else {
                                // The adapter finds the row by message id and returns -1 when the
                                // message is not in the list, in which case nothing changes.
                                int pos = messageAdapter.getItemPosition(id);
                                if (pos != -1) {
                                    Timber.e("itemChanged: ");
                                    messageAdapter.itemChanged(pos, delivered, sent, attachmentType);
                                    recyclerView.setItemAnimator(null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onChildRemoved(@NonNull DataSnapshot snapshot) {

                    }

                    @Override
                    public void onChildMoved(@NonNull DataSnapshot ds, @Nullable String s) {

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });


                // Copies of the summary values for the anonymous listener below to capture.
                String finalMyId = myId;
                String finalLastMessage = lastMessage;
                boolean finalSelected = selected;
                // One-shot load of the first page. An empty result leaves the list and adapter
                // untouched, and lets the live query show the first message.
                queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataList == null) return;
                        if (dataSnapshot.hasChildren()) {
                            ArrayList<Message> messagesArrayList = new ArrayList<>();
                            messagesArrayList.clear();
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                String id = ds.getKey();
                                String body = ds.child("body").getValue() == null ? "" : (String) ds.child("body").getValue();
                                String recipientId = ds.child("recipientId").getValue() == null ? "" : (String) ds.child("recipientId").getValue();
                                String senderId = ds.child("senderId").getValue() == null ? "" : (String) ds.child("senderId").getValue();
                                String senderName = ds.child("senderName").getValue() == null ? "" : (String) ds.child("senderName").getValue();
                                String senderStatus = ds.child("senderStatus").getValue() == null ? "" : (String) ds.child("senderStatus").getValue();
                                HashMap<String, Boolean> recipientGroupIds = new HashMap<>();
                                recipientGroupIds.clear();
                                for (DataSnapshot ds2 : ds.child("recipientGroupIds").getChildren()) {
                                    recipientGroupIds.put(ds2.getKey(), false);
                                }
                                long date = ds.child("date").getValue() == null ? 0 : (long) ds.child("date").getValue();
                                int attachmentType = ds.child("attachmentType").getValue(Integer.class) == null ? 0 : ds.child("attachmentType").getValue(Integer.class);
                                boolean delivered = ds.child("delivered").getValue() != null && (boolean) ds.child("delivered").getValue();
                                HashMap<String, Boolean> deletedUserIds = new HashMap<>();
                                for (DataSnapshot ds1 : ds.child("deleted").getChildren()) {
                                    deletedUserIds.put(ds1.getKey(), ds1.getValue(Boolean.class));
                                }
                                boolean sent = ds.child("sent").getValue() != null && (boolean) ds.child("sent").getValue();

                                String attachName = ds.child("attachment").child("name").getValue() == null ? "" : (String) ds.child("attachment").child("name").getValue();
                                String attachData = ds.child("attachment").child("data").getValue() == null ? "" : (String) ds.child("attachment").child("data").getValue();

                                // url and bytesCount are read only when present, so a missing
                                // attachment keeps its empty URL and zero size.
                                String attachUrl = "";
                                long attachBytesCount = 0;
                                if (ds.child("attachment").child("url").getValue() != null) {
                                    attachUrl = (String) ds.child("attachment").child("url").getValue();
                                }
                                if (ds.child("attachment").child("bytesCount").getValue() != null) {
                                    attachBytesCount = (long) ds.child("attachment").child("bytesCount").getValue();
                                }
                                Attachment attachment = new Attachment(attachName, attachData, attachUrl, attachBytesCount);
                                boolean selected = false;
                                if (ds.child("selected").getValue() != null && (boolean) ds.child("selected").getValue()) {
                                    selected = true;
                                }

                                Message message = new Message(id, body, recipientId, senderId, senderName, senderStatus, recipientGroupIds, date, delivered, deletedUserIds, sent, attachmentType, attachment, selected);

                                messagesArrayList.add(message);
                            }
                            // The same corner-code pass as for live messages, run over the freshly
                            // loaded page.
                            for (int i = 0; i < messagesArrayList.size(); i++) {
                                Message message1 = messagesArrayList.get(i);
                                String radiusType;

                                String topRadius = "N";
                                String bottomRadius = "N";

                                if (message1.getSenderId().equals(userMe.getId())) {
                                    // From me

                                    if (i > 0) {
                                        //I wrote it and it is not a first message

                                        if (messagesArrayList.get(i - 1).getSenderId().equals(userMe.getId())) {
                                            // The previous message is mine too
                                            topRadius = "N";
                                        } else {
                                            // The previous message is from chat partner
                                            topRadius = "T";
                                        }
                                    } else {
                                        // It is first message
                                        topRadius = "T";
                                    }
                                    if (i < messagesArrayList.size() - 1) {
                                        // The current message is not last
                                        if (messagesArrayList.get(i + 1).getSenderId().equals(userMe.getId())) {
                                            // The next message is mine too
                                            bottomRadius = "N";
                                        } else {
                                            // The next message is from chat partner
                                            bottomRadius = "B";
                                        }
                                    } else {
                                        // It is last message
                                        bottomRadius = "B";
                                    }
                                } else {
                                    // From partner

                                    if (i > 0) {
                                        //He wrote it and it is not a first message

                                        if (messagesArrayList.get(i - 1).getSenderId().equals(userMe.getId())) {
                                            // The previous message is mine
                                            topRadius = "T";
                                        } else {
                                            // The previous message is from chat partner
                                            topRadius = "N";
                                        }
                                    } else {
                                        // It is first message
                                        topRadius = "T";
                                    }
                                    if (i < messagesArrayList.size() - 1) {
                                        // The current message is not last

                                        if (messagesArrayList.get(i + 1).getSenderId().equals(userMe.getId())) {
                                            // The next message is mine
                                            bottomRadius = "B";
                                        } else {

                                            // The next message is from chat partner
                                            bottomRadius = "N";
                                        }
                                    } else {
                                        // It is last message
                                        bottomRadius = "B";
                                    }

                                    if (group_) {

                                        if (i > 0 && i < messagesArrayList.size() - 1) {
                                            //He wrote it and it is not a first message

                                            if (messagesArrayList.get(i - 1).getSenderId().equals(message1.getSenderId())) {
                                                // The previous message is the same message sender
                                                topRadius = "N";
                                            } else {
                                                // The previous message is from another chat partner
                                                topRadius = "T";
                                            }
                                        }

                                        if (i > 0 && i < messagesArrayList.size() - 1) {
                                            // The current message is not last

                                            if (messagesArrayList.get(i + 1).getSenderId().equals(message1.getSenderId())) {
                                                // The next message is from the same chat partner
                                                bottomRadius = "N";
                                            } else {
                                                // The next message is from another chat partner
                                                bottomRadius = "B";
                                            }

                                        }
                                    }
                                }
                                radiusType = topRadius + bottomRadius;
                                message1.setRadiusType(radiusType);
                            }
                            // Model of this chat built from the summary values and the loaded
                            // page.
                            chat = new Chat(identifier, finalMyId, finalLastMessage, messagesArrayList, timeUpdated, readByMe, group_, finalSelected);

                            // The list is cleared and refilled in place rather than replaced, so
                            // the list object given to MessageAdapter stays the same one.
                            if (dataList != null) {
                                dataList.clear();
                            }
                            dataList.addAll(messagesArrayList);

                            if (messageAdapter == null) {
                                if (imageViewLetter.getVisibility() == View.VISIBLE) {
                                    messageAdapter = new MessageAdapter(ChatActivity.this, dataList, userMe.getId(), newMessage, null);
                                } else {
                                    if (usersImage.getDrawable() != null) {
                                        Bitmap bitmap = imageView2Bitmap(usersImage);
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                        byte[] byteArray = stream.toByteArray();
                                        messageAdapter = new MessageAdapter(ChatActivity.this, dataList, userMe.getId(), newMessage, byteArray);
                                    } else {
                                        messageAdapter = new MessageAdapter(ChatActivity.this, dataList, userMe.getId(), newMessage, null);
                                    }
                                }
                                LinearLayoutManager layoutManager = new LinearLayoutManager(ChatActivity.this);
                                layoutManager.setStackFromEnd(true);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(messageAdapter);
                                recyclerView.setItemAnimator(null);
                            } else {
                                // An adapter that already exists is told to rebind everything,
                                // since the whole list was replaced.
                                messageAdapter.notifyDataSetChanged();
                            }
                            if (messageAdapter.getItemCount() > 0) {
                                recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                            }
                        } else {
                            start = false;
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

                // Typing updates and forwarding start only after the summary read, because both
                // need chatUserRef, chatOtherUserRef and chatChild from above.
                registerTypingUpdates();

                checkAndForward();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Looks up the views, applies the saved chat background, hooks every click listener to this
     * activity, and builds the emoji popup and the chat options button. Call buttons start hidden
     * until initCallBtn decides.
     */
    private void initUi() {
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        toolbar = findViewById(R.id.chatToolbar);
        toolbarContent = findViewById(R.id.chatToolbarContent);
        selectedCount = findViewById(R.id.selectedCount);
        addAttachmentLayout = findViewById(R.id.add_attachment_layout);
        usersImage = findViewById(R.id.users_image);
        imageViewLetter = findViewById(R.id.imageViewLetter);
        statusTv = findViewById(R.id.emotion);
        userNameTv = findViewById(R.id.user_name);
        recyclerView = findViewById(R.id.recycler_view);
        newMessage = findViewById(R.id.new_message);
        addAttachment = findViewById(R.id.add_attachment);
        ImageView sendMessage = findViewById(R.id.send);
        sendContainer = findViewById(R.id.sendContainer);
        blockContainer = findViewById(R.id.blockContainer);
        RelativeLayout fragment_container = findViewById(R.id.fragment_container);
        ImageView attachment_emoji = findViewById(R.id.attachment_emoji);
        callAudioBtn = findViewById(R.id.callAudioBtn);
        callVideoBtn = findViewById(R.id.callVideoBtn);

        callAudioBtn.setVisibility(View.GONE);
        callVideoBtn.setVisibility(View.GONE);
        chatOptionsBtn = findViewById(R.id.chatOptionsBtn);

        ImageView chatBackgroundImageView = findViewById(R.id.chatBackground);

        String chatBackgroundPath = Paper.book().read("chatBackground");
        // With no saved alpha, the background is drawn fully opaque.
        float chatBackgroundAlpha = Paper.book().read("chatBackgroundAlpha") == null ? 1 : (float) Paper.book().read("chatBackgroundAlpha");

        // The saved path may be missing or the literal text "null"; both leave the default
        // background. A file that fails to decode is also ignored.
        if (chatBackgroundPath != null && !chatBackgroundPath.equals("null")) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();

            Bitmap bitmap = BitmapFactory.decodeFile(chatBackgroundPath, bmOptions);
            if (bitmap != null) {
                chatBackgroundImageView.setImageBitmap(bitmap);
                chatBackgroundImageView.setAlpha(chatBackgroundAlpha);
            }
        }

        // Removing the state list animator stops the app bar from animating its elevation.
        appBarLayout.setStateListAnimator(null);

        addAttachment.setOnClickListener(this);

        toolbarContent.setOnClickListener(this);
        attachment_emoji.setOnClickListener(this);
        sendMessage.setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.attachment_contact).setOnClickListener(this);
        findViewById(R.id.attachment_gallery).setOnClickListener(this);
        findViewById(R.id.attachment_location).setOnClickListener(this);

        // Touching the input field closes the attachment panel. Returning false lets the field
        // still receive the touch and open the keyboard.
        newMessage.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (addAttachmentLayout.getVisibility() == View.VISIBLE) {
                    addAttachmentLayout.setVisibility(View.GONE);
                    // Every close rotates the attachment icon by -45 and every open by +45, so its
                    // angle always follows the panel state. A close without the matching rotation
                    // would leave the icon turned.
                    addAttachment.animate().setDuration(400).rotationBy(-45).start();
                }
                return false;
            }
        });

        animateToolbarViews();

        blockContainer.setVisibility(View.GONE);

        // The emoji popup is attached to the fragment container root and the input field. Opening
        // it closes the attachment panel in the same way the touch handler does.
        emojIcon = EmojiPopup.Builder.fromRootView(fragment_container).setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
            @Override
            public void onEmojiPopupShown() {
                if (addAttachmentLayout.getVisibility() == View.VISIBLE) {
                    addAttachmentLayout.setVisibility(View.GONE);
                    addAttachment.animate().setDuration(400).rotationBy(-45).start();
                }
            }
        }).build(newMessage);

        // Opens ChatOptionsFragment with the current user or group, the chat id, the users list
        // and, when a photo avatar is shown, its PNG bytes.
        chatOptionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.closeKeyboard(ChatActivity.this, view);

                Fragment fragment;
                if (imageViewLetter.getVisibility() == View.VISIBLE) {
                    fragment = new ChatOptionsFragment(user, group, chatId, null, myUsers);
                } else {
                    if (usersImage.getDrawable() != null) {
                        Bitmap bitmap = imageView2Bitmap(usersImage);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        fragment = new ChatOptionsFragment(user, group, chatId, byteArray, myUsers);
                    } else {
                        fragment = new ChatOptionsFragment(user, group, chatId, null, myUsers);
                    }
                }

                // The fragment slides in from the end edge over 400 ms. Adding it to the back
                // stack lets onBackPressed pop it before the activity closes.
                Slide slideTransition = new Slide(Gravity.END);
                slideTransition.setDuration(400);
                fragment.setEnterTransition(slideTransition);

                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment, "ChatOptionsFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

    }


    /**
     * Starts a call once call permissions are granted. It reads /API_CALL/IsCalling once: when
     * either side has a call there, a busy toast is shown; otherwise startCall is reached. Without
     * permissions it asks for them under code 69, and onRequestPermissionsResult calls this method
     * again after a grant.
     */
    private void prepareStartCall() {
        if (permissionsAvailable(permissionsCall)) {
            CURRENT_USER_UUID = userFirebase.getUid();
            final DatabaseReference callRef = databaseReference
                    .child("/API_CALL/IsCalling/");

            // Keys that would mark either side as busy. With partner "b" and me "a", they are
            // "fromb", "tob", "froma" and "toa".
            ArrayList<String> ourKeys = new ArrayList<>();
            ourKeys.add("from" + userId);
            ourKeys.add("to" + userId);
            ourKeys.add("from" + userFirebase.getUid());
            ourKeys.add("to" + userFirebase.getUid());

            callRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        boolean exist = false;
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            String key = ds.getKey();
                            if (ourKeys.contains(key)) {
                                exist = true;
                                break;
                            }
                        }
                        if (exist) {
                            Toast.makeText(ChatActivity.this, getResources().getString(R.string.user_other_call), Toast.LENGTH_LONG).show();
                        } else {
                            startCall();
                        }
                    } else {
                        startCall();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        } else {
            ActivityCompat.requestPermissions(this, permissionsCall, 69);
        }
    }

    /**
     * Launches WebRtcActivity with the partner's name, ids, chat id, video flag and, when a photo
     * avatar is shown, its PNG bytes and URL. A call message of attachment type 3 is built and
     * stored in the Paper book "CALL_MSG" under the partner id; it is not written to the database
     * here.
     */
    private void startCall() {
        Intent callIntent = new Intent(this, WebRtcActivity.class);
        if (imageViewLetter.getVisibility() == View.VISIBLE) {
            callIntent.putExtra("com.pelvelio.firesocial.userImageExist", false);
            callIntent.putExtra("com.pelvelio.firesocial.userImageUrl", "");
        } else {
            if (usersImage.getDrawable() != null) {
                Bitmap bitmap = imageView2Bitmap(usersImage);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                callIntent.putExtra("com.pelvelio.firesocial.userImage", byteArray);
                callIntent.putExtra("com.pelvelio.firesocial.userImageExist", true);
                callIntent.putExtra("com.pelvelio.firesocial.userImageUrl", photoUrl);
            } else {
                callIntent.putExtra("com.pelvelio.firesocial.userImageUrl", "");
                callIntent.putExtra("com.pelvelio.firesocial.userImageExist", false);
            }
        }
        callIntent.putExtra("com.pelvelio.firesocial.userName", userNameTv.getText());
        // The call screen receives the chat id with a trailing slash, so "a-b" becomes "a-b/".
        String chatId2 = chatId + "/";
        callIntent.putExtra("com.pelvelio.firesocial.chatId", chatId2);
        callIntent.putExtra("com.pelvelio.firesocial.userId", userId);
        callIntent.putExtra("com.pelvelio.firesocial.myId", userFirebase.getUid());
        callIntent.putExtra("com.pelvelio.firesocial.isVideo", callIsVideo);

        // NO_HISTORY keeps the call screen off the back stack once it is left.
        callIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        String msgBody = "";
        if (callIsVideo) {
            msgBody = getString(R.string.made_call_video_text);
        } else {
            msgBody = getString(R.string.made_call_voice_text);
        }

        Message message = getMessageToSend(msgBody, 3, null);

        Paper.book("CALL_MSG").write(userId, message);
        startActivity(callIntent);
    }

    /**
     * Registers the download receivers, which onPause unregisters, so they are active only while
     * the screen is in front. It recreates the activity if the language or theme changed while
     * away, and marks this chat as current again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(downloadEventReceiver, new IntentFilter("com.pelvelio.firesocial.DOWNLOAD_EVENT"));


        // update language here
        if(ResumeUpdateLanguage){
            String languageAtResume = Paper.book().read("language");
            String themeAtResume = Paper.book().read("theme");

            // A change in either language or theme recreates the activity, so the new setting is
            // applied from onCreate.
            if(!languageAtStartup.equals(languageAtResume)){

                updateView(Paper.book().read("language"));
                recreate();

            }else if(!themeAtStartup.equals(themeAtResume)){

                updateView(Paper.book().read("language"));
                recreate();

            }
        }else{
            ResumeUpdateLanguage = true;
        }

        // Restores the current-chat mark that onPause cleared. Before the user or group has
        // loaded, both are null and nothing is set.
        if (user != null) {
            Helper.CURRENT_CHAT_ID = user.getId();
        } else {
            if (group != null) {
                Helper.CURRENT_CHAT_ID = group.getId();
            }
        }
    }

    /**
     * Clears the current-chat mark and unregisters both receivers, undoing onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Helper.CURRENT_CHAT_ID = null;
        unregisterReceiver(downloadCompleteReceiver);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(downloadEventReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Unless opened from a profile, it brings MessengerActivity back when the chat closes.
     * Selection is undone before dataList is set to null, because undoSelectionPrepared walks
     * dataList. The database listeners are removed so they no longer fire into this destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (!chat_name.equals("fromProfile")) {
            Intent myIntent = new Intent(getApplicationContext(), MessengerActivity.class);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myIntent);
            overridePendingTransition(0, 0);
        }

        if (Helper.CHAT_CAB) {
            undoSelectionPrepared();
        }

        // Marks the chat read through chatUserRef, the reference set up in doChat.
        if (chatUserRef != null) {
            markAllReadForThisUser();
        }
        Helper.CURRENT_CHAT_ID = null;
        dataList = null;
        adapterPositions = null;
        if (childRef != null) {
            childRef.removeEventListener(childListener);
        }
        if (typingRef != null) {
            typingRef.removeEventListener(mListenerTyping);
        }
        if (callSettingsRef != null) {
            callSettingsRef.removeEventListener(callSettingsListener);
        }
        messageAdapter = null;

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(downloadCompleteReceiver);
        localBroadcastManager.unregisterReceiver(downloadEventReceiver);
        localBroadcastManager = null;
        super.onDestroy();
    }

    /**
     * Back first pops any open fragment. With none open, it leaves selection mode if active;
     * otherwise it closes the screen, using the transition finish when the SDK is above 21.
     */
    @Override
    public void onBackPressed() {
        int fragmentManager = getSupportFragmentManager().getBackStackEntryCount();
        if (fragmentManager == 0) {
            if (Helper.CHAT_CAB) {
                undoSelectionPrepared();
            } else {
                super.onBackPressed();
                KeyboardUtils.hideKeyboard(ChatActivity.this, ChatActivity.this);
                if (Build.VERSION.SDK_INT > 21) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
        } else {
            getSupportFragmentManager().popBackStack();
            KeyboardUtils.hideKeyboard(ChatActivity.this, ChatActivity.this);
        }
    }

    /**
     * Sets the read flag only when my summary already exists, so closing a chat never creates an
     * empty summary. One-to-one chats write a single boolean; group chats write read/<myUid>.
     */
    private void markAllReadForThisUser() {
        chatUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    if (user != null) {
                        chatUserRef.child("read").setValue(true);
                    } else {
                        if (group != null) {
                            chatUserRef.child("read").child(userMe.getId()).setValue(true);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * One-to-one only. It shows the partner's typing flag from their summary and publishes mine
     * from the input field. Group chats neither show nor send typing.
     */
    private void registerTypingUpdates() {
        if (user != null) {
            typingRef = chatOtherUserRef.child("typing");
            mListenerTyping = typingRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    boolean t = snapshot.getValue() != null && (boolean) snapshot.getValue();
                    showTyping(t);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            newMessage.addTextChangedListener(new TextWatcher() {
                CountDownTimer timer = null;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Typing is written true only when an earlier timer exists and the field is
                    // not empty, so from the second change on. Each change restarts the timer.
                    if (user != null) {
                        if (timer != null) {
                            timer.cancel();
                            if (newMessage.getText().toString().length() > 0) {
                                chatUserRef.child("typing").setValue(true);
                            }
                        }
                        // 1500 ms after the last change, typing goes back to false. Typing "hi"
                        // quickly: "h" starts a timer, "i" cancels it, writes true and starts a
                        // new one, and 1.5 s later false is written. The 1000 ms tick does
                        // nothing.
                        timer = new CountDownTimer(1500, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                chatUserRef.child("typing").setValue(false);
                            }
                        }.start();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * Returns true for one-to-one chats. For a group it checks that my id is a member key; if not,
     * it replaces the input bar with a "removed from group" notice and hides the options.
     */
    private boolean checkIfChatAllowed() {
        if (group == null) return true;
        boolean allowed = group.getUserIdss().containsKey(userMe.getId());
        if (!allowed) {
            TextView unavailable = findViewById(R.id.unavailableText);
            unavailable.setText(R.string.removed_from_group);
            sendContainer.setVisibility(View.GONE);
            blockContainer.setVisibility(View.VISIBLE);
            chatOptionsBtn.setVisibility(View.GONE);
        }
        return allowed;
    }

    private void checkAndForward() {
        final Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_DATA_LIST)) {
            if (!checkIfChatAllowed()) return;
            ArrayList<Message> toForward = intent.getParcelableArrayListExtra(EXTRA_DATA_LIST);
            if (!toForward.isEmpty()) {
                for (Message msg : toForward) {
                    sendMessage(msg.getBody(), msg.getAttachmentType(), msg.getAttachment());
                }
            }
        }
    }

    /**
     * Adds one trailing entry of attachment type 7 when the partner starts typing, and removes it
     * when typing stops or repeats. An empty or null list is left alone, so no entry is shown
     * before the first message exists.
     */
    private void showTyping(boolean typing) {
        if (dataList != null) {
            if (dataList.size() > 0) {
                int pos = dataList.size() - 1;
                boolean isTyping = dataList.get(pos).getAttachmentType() == AttachmentTypes.NONE_TYPING;
                if (typing && !isTyping) {
                    dataList.add(new Message(7));
                    messageAdapter.notifyItemInserted(dataList.size() - 1);
                    if (messageAdapter.getItemCount() > 0) {
                        recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                    }
                } else if (isTyping) {
                    dataList.remove(pos);
                    messageAdapter.notifyItemRemoved(pos);
                    messageAdapter.notifyItemRangeChanged(pos, dataList.size());
                }
            }
        }
    }

    /**
     * Slides the status and name up from the bottom, staggered at 400 and 420 ms.
     */
    private void animateToolbarViews() {
        Animation slideInRight = AnimationUtils.makeInChildBottomAnimation(this);
        slideInRight.setDuration(400);
        statusTv.startAnimation(slideInRight);

        Animation slideInLeft = AnimationUtils.makeInChildBottomAnimation(this);
        slideInLeft.setDuration(420);
        userNameTv.startAnimation(slideInLeft);
    }




    /** ON CLICK LISTENERS **/
    @Override
    public void onClick(View v) {
        // Dispatches clicks from the views registered in initUi.
        switch (v.getId()) {
            case R.id.chatToolbarContent:
                // The profile fragment opens only for one-to-one chats while the normal toolbar is
                // shown. It is added over the chat, not replacing it, and goes on the back stack.
                if (toolbarContent.getVisibility() == View.VISIBLE) {
                    if (user != null) {
                        Helper.closeKeyboard(ChatActivity.this, v);
                        Fragment userProfileFragment = UserProfileFragment.newInstance(user.getId());
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        ft.add(R.id.fragment_container, userProfileFragment, "userProfileFragmentTag");
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                }
                break;
            case R.id.back_button:
                Helper.closeKeyboard(ChatActivity.this, v);
                onBackPressed();
                break;
            case R.id.attachment_emoji:
                emojIcon.toggle();
                break;
            case R.id.add_attachment:
                Helper.closeKeyboard(ChatActivity.this, v);
                if (addAttachmentLayout.getVisibility() == View.VISIBLE) {
                    addAttachmentLayout.setVisibility(View.GONE);
                    addAttachment.animate().setDuration(400).rotationBy(-45).start();
                } else {
                    addAttachmentLayout.setVisibility(View.VISIBLE);
                    addAttachment.animate().setDuration(400).rotationBy(45).start();
                    emojIcon.dismiss();
                }
                break;
            case R.id.attachment_gallery:
                // The image dialog offers only the gallery option; choosing it goes through
                // openImagePick and its permission check.
                CustomAlertDialog.Builder alertDialog = new CustomAlertDialog.Builder(ChatActivity.this);
                alertDialog.setMessage(R.string.get_image_title);
                alertDialog.setNegativeButton(R.string.get_image_gallery, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        openImagePick();
                    }
                });
                alertDialog.create().show();
                break;
            case R.id.attachment_location:
                openPlacePicker();
                break;
            case R.id.attachment_contact:
                openContactPicker();
                break;
            case R.id.send:
                // Sends trimmed text as attachment type 6. Whitespace-only input sends nothing and
                // keeps the field. The text passes the word filter first, then the field is
                // cleared.
                final String text = newMessage.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    String textClean;
                    if (filter != null) {
                        textClean = filter.filterBadWords(text);
                    } else {
                        textClean = text;
                    }
                    sendMessage(textClean, AttachmentTypes.NONE_TEXT, null);
                    newMessage.setText("");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a message for an attachment whose upload is still pending, using a push id chosen by
     * the caller. The upload broadcast carries the same id, so the upload can finish this very
     * message. Unlike sendMessage, it always keeps the attachment, uses the statuses as stored,
     * and never marks the message as sent.
     */
    private void prepareMessage(String body, int attachmentType, Attachment attachment, String pushId) {
        Message message = new Message();
        message.setAttachmentType(attachmentType);
        message.setAttachment(attachment);
        message.setBody(body);
        message.setDate(System.currentTimeMillis());
        message.setSenderId(userMe.getId());
        message.setSenderName(userMe.getName());
        message.setSenderStatus(userMe.getStatus());
        message.setSenderImage(userMe.getImage());
        message.setSent(false);
        message.setDelivered(false);
        message.setRecipientId(userOrGroupId);
        // Member ids are attached only for group chats; one-to-one messages carry null.
        message.setRecipientGroupIds(group != null ? group.getUserIdss() : null);
        // When user is null, group must be set; the name, image and status of whichever is present
        // become the recipient fields.
        message.setRecipientName(user != null ? user.getName() : group.getName());
        message.setRecipientImage(user != null ? user.getImage() : group.getImage());
        message.setRecipientStatus(user != null ? user.getStatus() : group.getStatus());
        message.setId(pushId);
        // Every participant gets deleted/<id> = false, so the message matches the deleted == false
        // query used to load the chat for each of them.
        HashMap<String, Boolean> deletedMap = new HashMap<>();
        if (user != null) {
            deletedMap.put(user.getId(), false);
            deletedMap.put(userMe.getId(), false);
            message.setDeleted(deletedMap);
        } else {
            if (group != null) {
                HashMap<String, Boolean> groupParticipent = group.getUserIdss();
                for (String key : groupParticipent.keySet()) {
                    deletedMap.put(key, false);
                }
                message.setDeleted(deletedMap);
            }
        }

        // A blacklisted partner stops the send after the message is built but before anything is
        // written, with only a toast.
        if (user != null) {
            boolean blist = helper.isBlackList();
            if (blist) {
                ArrayList<String> blackList = new ArrayList<>(helper.getBlackList());
                if (blackList.contains(user.getId())) {
                    Toast.makeText(ChatActivity.this, getString(R.string.unavailablePersonText),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // The partner's summary describes me and mine describes the partner, each with the new
            // body as the last message. The sixth argument is false for the partner's copy and
            // true for mine.
            Chat chatO = new Chat(userMe.getId(),
                    userMe.getName(),
                    userMe.getUserName(),
                    userMe.getImage(),
                    message.getBody(),
                    false,
                    false);

            chatOtherUserRef.setValue(chatO)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // timeUpdated is written with the server clock only after the summary
                            // write succeeds, because writing the whole Chat object replaces the
                            // node.
                            chatOtherUserRef.child("timeUpdated").setValue(ServerValue.TIMESTAMP);
                        }
                    });

            // Both directions under usersMyRef get a server timestamp for this pair of users.
            usersMyRef.child(userMe.getId()).child(user.getId()).setValue(ServerValue.TIMESTAMP);

            Chat chatU = new Chat(user.getId(),
                    user.getName(),
                    user.getUserName(),
                    user.getImage(),
                    message.getBody(),
                    true,
                    false);

            chatUserRef.setValue(chatU)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            chatUserRef.child("timeUpdated").setValue(ServerValue.TIMESTAMP);
                        }
                    });

            usersMyRef.child(user.getId()).child(userMe.getId()).setValue(ServerValue.TIMESTAMP);

            // The message goes under its push id. After that write succeeds, its date is replaced
            // by server time and the same message becomes the recipient's inbox entry.
            chatRef.child(chatChild)
                    .child(message.getId())
                    .setValue(message)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            chatRef.child(chatChild)
                                    .child(message.getId())
                                    .child("date")
                                    .setValue(ServerValue.TIMESTAMP);
                            inboxRef.child(userOrGroupId).setValue(message);
                            inboxRef.child(userOrGroupId).child("date").setValue(ServerValue.TIMESTAMP);
                        }
                    });
        } else {
            if (group != null) {

                // Writes one group summary per member. My copy gets true as its last argument and
                // every other member's copy gets false, each followed by a server timeUpdated.
                for (final String recipientGroupId : group.getUserIdss().keySet()) {
                    if(userMe.getId().equals(recipientGroupId)) {
                        Chat chatG = new Chat(group.getName(),
                                group.getStatus(),
                                group.getImage(),
                                message.getBody(),
                                true);
                        chatGroupRef.child(recipientGroupId)
                                .child(group.getId())
                                .setValue(chatG)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        chatGroupRef.child(recipientGroupId).child(group.getId()).child("timeUpdated").setValue(ServerValue.TIMESTAMP);
                                    }
                                });
                    }else{
                        Chat chatG = new Chat(group.getName(),
                                group.getStatus(),
                                group.getImage(),
                                message.getBody(),
                                false);
                        chatGroupRef.child(recipientGroupId)
                                .child(group.getId())
                                .setValue(chatG)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        chatGroupRef.child(recipientGroupId).child(group.getId()).child("timeUpdated").setValue(ServerValue.TIMESTAMP);
                                    }
                                });
                    }
                }

                chatRef.child(chatChild)
                        .child(message.getId())
                        .setValue(message)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                chatRef.child(chatChild)
                                        .child(message.getId())
                                        .child("date")
                                        .setValue(ServerValue.TIMESTAMP);
                                inboxRef.child(userOrGroupId).setValue(message);
                                inboxRef.child(userOrGroupId).child("date").setValue(ServerValue.TIMESTAMP);
                            }
                        });
            }
        }
    }

    /**
     * Sends a message now: fills sender, recipient and deletion fields, takes a new push key, then
     * writes the summaries and the message. Once the message write succeeds, the date is set to
     * server time and sent is set true. For types 6 and 3 the attachment is dropped and
     * BaseMessageViewHolder.animate is set.
     */
    private void sendMessage(String messageText, int attachmentType, Attachment attachment) {

        Message message = new Message();
        message.setAttachmentType(attachmentType);
        if (attachmentType == AttachmentTypes.NONE_TEXT || attachmentType == AttachmentTypes.CALL) {
            BaseMessageViewHolder.animate = true;
        } else {
            message.setAttachment(attachment);
        }
        message.setBody(messageText);
        message.setDate(System.currentTimeMillis());
        message.setSenderId(userMe.getId());
        message.setSenderName(userMe.getName());
        // The sender status here is the username with a leading "@"; for "jo" this gives "@jo".
        message.setSenderStatus("@" + userMe.getUserName());
        message.setSenderImage(userMe.getImage());
        message.setSent(false);
        message.setDelivered(false);
        HashMap<String, Boolean> deletedMap = new HashMap<>();
        if (user != null) {
            deletedMap.put(user.getId(), false);
            deletedMap.put(userMe.getId(), false);
            message.setDeleted(deletedMap);
        } else {
            if (group != null) {
                HashMap<String, Boolean> groupParticipent = group.getUserIdss();
                for (String key : groupParticipent.keySet()) {
                    deletedMap.put(key, false);
                }
                message.setDeleted(deletedMap);
            }
        }
        message.setRecipientId(userOrGroupId);
        message.setRecipientGroupIds(group != null ? group.getUserIdss() : null);
        message.setRecipientName(user != null ? user.getName() : group.getName());
        message.setRecipientImage(user != null ? user.getImage() : group.getImage());
        // For one-to-one chats the recipient status is the partner's username, not their status
        // text.
        message.setRecipientStatus(user != null ? user.getUserName() : group.getStatus());
        // push() creates a unique key on the client without contacting the server, so the id is
        // known before any write.
        message.setId(chatRef.child(chatChild).push().getKey());

        if (user != null) {
            boolean blist = helper.isBlackList();
            if (blist) {
                ArrayList<String> blackList = new ArrayList<>(helper.getBlackList());
                if (blackList.contains(user.getId())) {
                    Toast.makeText(ChatActivity.this, getString(R.string.unavailablePersonText),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }

            Chat chatO = new Chat(userMe.getId(),
                    userMe.getName(),
                    userMe.getUserName(),
                    userMe.getImage(),
                    message.getBody(),
                    false,
                    false);

            chatOtherUserRef.setValue(chatO)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            chatOtherUserRef.child("timeUpdated").setValue(ServerValue.TIMESTAMP);
                        }
                    });
            usersMyRef.child(userMe.getId()).child(user.getId()).setValue(ServerValue.TIMESTAMP);

            Chat chatU = new Chat(user.getId(),
                    user.getName(),
                    user.getUserName(),
                    user.getImage(),
                    message.getBody(),
                    true,
                    false);

            chatUserRef.setValue(chatU)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            chatUserRef.child("timeUpdated").setValue(ServerValue.TIMESTAMP);
                        }
                    });
            usersMyRef.child(user.getId()).child(userMe.getId()).setValue(ServerValue.TIMESTAMP);

            // The message is written before the inbox entry, and sent flips to true only after the
            // database accepts the write. The adapter then sees the change through onChildChanged.
            chatRef.child(chatChild)
                    .child(message.getId())
                    .setValue(message)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            chatRef.child(chatChild)
                                    .child(message.getId())
                                    .child("date")
                                    .setValue(ServerValue.TIMESTAMP);
                            chatRef.child(chatChild)
                                    .child(message.getId())
                                    .child("sent")
                                    .setValue(true);
                            inboxRef.child(userOrGroupId).setValue(message);
                            inboxRef.child(userOrGroupId).child("date").setValue(ServerValue.TIMESTAMP);
                        }
                    });
        } else {
            // In group chats the message write is started before the member summaries; none of
            // these writes waits for another.
            if (group != null) {

                chatRef.child(chatChild)
                        .child(message.getId())
                        .setValue(message)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                chatRef.child(chatChild)
                                        .child(message.getId())
                                        .child("date")
                                        .setValue(ServerValue.TIMESTAMP);
                                chatRef.child(chatChild)
                                        .child(message.getId())
                                        .child("sent")
                                        .setValue(true);
                                inboxRef.child(userOrGroupId).setValue(message);
                                inboxRef.child(userOrGroupId).child("date").setValue(ServerValue.TIMESTAMP);
                            }

                        });

                for (final String recipientGroupId : group.getUserIdss().keySet()) {
                    if(userMe.getId().equals(recipientGroupId)){
                        Chat chatG = new Chat(group.getName(),
                                group.getStatus(),
                                group.getImage(),
                                message.getBody(),
                                true);
                        chatGroupRef.child(recipientGroupId)
                                .child(group.getId())
                                .setValue(chatG)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        chatGroupRef.child(recipientGroupId).child(group.getId()).child("timeUpdated").setValue(ServerValue.TIMESTAMP);
                                    }
                                });
                    }else{
                        Chat chatG = new Chat(group.getName(),
                                group.getStatus(),
                                group.getImage(),
                                message.getBody(),
                                false);
                        chatGroupRef.child(recipientGroupId)
                                .child(group.getId())
                                .setValue(chatG)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        chatGroupRef.child(recipientGroupId).child(group.getId()).child("timeUpdated").setValue(ServerValue.TIMESTAMP);
                                    }
                                });
                    }
                }

            }
        }
    }

    /**
     * Builds the same message as sendMessage but writes nothing, only reserving a push key.
     * startCall stores the result locally.
     */
    private Message getMessageToSend(String messageText, int attachmentType, Attachment attachment) {
        Message message = new Message();
        message.setAttachmentType(attachmentType);
        if (attachmentType == AttachmentTypes.NONE_TEXT || attachmentType == AttachmentTypes.CALL) {
            BaseMessageViewHolder.animate = true;
        } else {
            message.setAttachment(attachment);
        }
        message.setBody(messageText);
        message.setDate(System.currentTimeMillis());
        message.setSenderId(userMe.getId());
        message.setSenderName(userMe.getName());
        message.setSenderStatus("@" + userMe.getUserName());
        message.setSenderImage(userMe.getImage());
        message.setSent(false);
        message.setDelivered(false);
        HashMap<String, Boolean> deletedMap = new HashMap<>();
        if (user != null) {
            deletedMap.put(user.getId(), false);
            deletedMap.put(userMe.getId(), false);
            message.setDeleted(deletedMap);
        } else {
            if (group != null) {
                HashMap<String, Boolean> groupParticipent = group.getUserIdss();
                for (String key : groupParticipent.keySet()) {
                    deletedMap.put(key, false);
                }
                message.setDeleted(deletedMap);
            }
        }
        message.setRecipientId(userOrGroupId);
        message.setRecipientGroupIds(group != null ? group.getUserIdss() : null);
        message.setRecipientName(user != null ? user.getName() : group.getName());
        message.setRecipientImage(user != null ? user.getImage() : group.getImage());
        message.setRecipientStatus(user != null ? user.getUserName() : group.getStatus());
        message.setId(chatRef.child(chatChild).push().getKey());

        return message;
    }

    /**
     * copying a non-sent file to the sent folder
     **/
    private void checkAndCopy(String path, File source) {
        // Copies a file into the given folder on external storage, creating the folder if needed.
        // The copy happens only when the target file is new or empty, so a file already copied is
        // never written again.
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        boolean exists = dir.exists();
        if (!exists) {
            exists = dir.mkdirs();
        }
        if (exists) {
            try {
                // path is joined straight onto the storage root, so it must begin and end with
                // "/", as the caller's "/" + name + "/" ... "/.sent/" form does.
                dir = new File(Environment.getExternalStorageDirectory() + path, Uri.fromFile(source).getLastPathSegment());
                exists = dir.exists();
                if (!exists) {
                    exists = dir.createNewFile();
                }
                if (exists) {
                    if (dir.length() == 0) {
                        FileUtils.copyFile(source, dir);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** ACTIVITIES/FRAGMENTS TO RETURN VALUES **/

    private void openPlacePicker() {
        // Opens the location picker with street, city, zip code, satellite view, voice search and
        // unnamed roads hidden. The result comes back in onActivityResult under
        // REQUEST_PLACE_PICKER.
        Intent mapWithCenterLatLongIntent = new LocationPickerActivity.Builder()
                .withGeolocApiKey(getResources().getString(R.string.google_api_key))
                .withSearchZone(new SearchZoneRect(new LatLng(26.525467, -18.910366), new LatLng(43.906271, 5.394197)))
                .withDefaultLocaleSearchZone()
                .withStreetHidden()
                .withCityHidden()
                .withZipCodeHidden()
                .withSatelliteViewHidden()
                .withGoogleTimeZoneEnabled()
                .withVoiceSearchHidden()
                .withUnnamedRoadHidden()
                .build(ChatActivity.this);
        startActivityForResult(mapWithCenterLatLongIntent, REQUEST_PLACE_PICKER);
    }

    /**
     * Opens the gallery picker with metadata and thumbnails. Without storage permission it asks
     * under code 36, and the grant reopens the picker.
     */
    public void openImagePick() {
        if (permissionsAvailable(permissionsStorage)) {
            imagePicker = new ImagePicker(ChatActivity.this);
            imagePicker.shouldGenerateMetadata(true);
            imagePicker.shouldGenerateThumbnails(true);
            imagePicker.setImagePickerCallback(this);
            imagePicker.pickImage();
        } else {
            ActivityCompat.requestPermissions(this, permissionsStorage, 36);
        }
    }

    /**
     * Opens the system contact picker, whose result returns under REQUEST_CODE_CONTACT. Without
     * permission it asks under code 14.
     */
    void openContactPicker() {
        if (permissionsAvailable(permissionsContact)) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, REQUEST_CODE_CONTACT);
        } else {
            ActivityCompat.requestPermissions(this, permissionsContact, 14);
        }
    }

    /**
     * Starts the camera picker and keeps the path it returns in pickerPath, which is saved across
     * recreation so the result can still be matched. Without permission it asks under code 47.
     */
    void openImageClick() {
        if (permissionsAvailable(permissionsCamera)) {
            cameraPicker = new CameraImagePicker(this);
            cameraPicker.shouldGenerateMetadata(true);
            cameraPicker.shouldGenerateThumbnails(true);
            cameraPicker.setImagePickerCallback(this);
            pickerPath = cameraPicker.pickImage();
        } else {
            ActivityCompat.requestPermissions(this, permissionsCamera, 47);
        }
    }

    /**
     * After a permission dialog, the action that asked is retried when the returned permissions
     * are now granted: 14 contacts, 36 gallery, 47 camera, 52 download, 69 call. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 14:
                if (permissionsAvailable(permissions)) {
                    openContactPicker();
                }
                break;
            case 36:
                if (permissionsAvailable(permissions)) {
                    openImagePick();
                }
                break;
            case 47:
                if (permissionsAvailable(permissions)) {
                    openImageClick();
                }
                break;
            case 69:
                if (permissionsAvailable(permissions)) {
                    prepareStartCall();
                }
                break;
            case 52:
                if (permissionsAvailable(permissions) && pendingDownloadEvent != null) {
                    downloadFile(pendingDownloadEvent);
                }
                pendingDownloadEvent = null;
                break;
        }
    }

    /**
     * Only successful results are handled. The first switch passes picker results to the image
     * library; the second covers profile updates, the place picker and the contact picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Picker.PICK_IMAGE_DEVICE:
                    // The picker may be gone if the activity was recreated while the gallery was
                    // open, so a new one with this callback is made before submitting.
                    if (imagePicker == null) {
                        imagePicker = new ImagePicker(ChatActivity.this);
                        imagePicker.setImagePickerCallback(this);
                    }
                    imagePicker.submit(data);
                    break;
                case Picker.PICK_IMAGE_CAMERA:
                    if (cameraPicker == null) {
                        cameraPicker = new CameraImagePicker(ChatActivity.this);
                        cameraPicker.setImagePickerCallback(this);
                        // A recreated camera picker needs the saved output path to find the photo
                        // that was taken.
                        cameraPicker.reinitialize(pickerPath);
                    }
                    cameraPicker.submit(data);
                    break;
            }
        }


        if (resultCode == RESULT_OK) {
            final String EXTRA_DATA_GROUP = "extradatagroup";
            final String EXTRA_DATA_USER = "extradatauser";
            switch (requestCode) {
                case REQUEST_CODE_UPDATE_USER:
                    // A returned user or group replaces the current one and runs through the same
                    // update handler as a database change.
                    user = data.getParcelableExtra(EXTRA_DATA_USER);
                    userUpdated(user);
                    break;
                case REQUEST_CODE_UPDATE_GROUP:
                    group = data.getParcelableExtra(EXTRA_DATA_GROUP);
                    groupUpdated(group);
                    break;
                case REQUEST_CODE_PLAY_SERVICES:
                    openPlacePicker();
                    break;
                case REQUEST_PLACE_PICKER:
                    try {
                        // Missing coordinates default to 0.0. The address, latitude and longitude
                        // go into a JSON object such as
                        // {"address":"x","latitude":1.5,"longitude":2.5}, sent as attachment data
                        // with type 4.
                        double latitude = data.getDoubleExtra("latitude", 0.0d);
                        double longtitude = data.getDoubleExtra("longitude", 0.0d);
                        String addressString = data.getStringExtra("location_address");

                        JSONObject dataJson = new JSONObject();

                        dataJson.put("address", addressString);
                        dataJson.put("latitude", latitude);
                        dataJson.put("longitude", longtitude);

                        Attachment placeAttachment = new Attachment();
                        placeAttachment.setData(dataJson.toString());

                        sendMessage("Attachment sent", AttachmentTypes.LOCATION, placeAttachment);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case REQUEST_CODE_CONTACT:
                    Uri contactsData = data.getData();
                    getSendVCard(contactsData);
                    break;
            }
        }
    }

    /**
     * The contact query runs on the calling thread and its cursor is handed to the background
     * task. The task reads the contact's vCard through its lookup key, saves it as
     * <displayName>.vcf under the app's Contact/.sent folder and keeps the text. Upload starts
     * only when both the file and the text exist.
     */
    private void getSendVCard(final Uri contactUri) {

        AsyncTask<Cursor, Void, File> sendVcardTask = new AsyncTask<Cursor, Void, File>() {
            String vCardData;

            @Override
            protected File doInBackground(Cursor... cursor) {
                Cursor c = cursor[0];
                File dir = new File(Environment.getExternalStorageDirectory(), "/" + getString(R.string.app_name) + "/" + "Contact" + "/" + ".sent" + "/");
                File file = null;
                // A null or closed cursor, or one with no rows, leaves file null, so nothing is
                // uploaded.
                if (c != null && !c.isClosed()) {
                    c.getCount();
                    if (c.moveToFirst()) {
                        String lookupKey = c.getString(c.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        final String displayName = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                        final Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
                        AssetFileDescriptor fd;
                        try {
                            fd = getContentResolver().openAssetFileDescriptor(uri, "r");
                            if (fd != null) {
                                FileInputStream fis = fd.createInputStream();
                                boolean exists = dir.exists();
                                if (!exists) {
                                    exists = dir.mkdirs();
                                }
                                if (exists) {
                                    try {
                                        file = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + "Contact" + "/" + ".sent" + "/", displayName + ".vcf");
                                        exists = file.exists();
                                        if (!exists) {
                                            exists = file.createNewFile();
                                        }

                                        if (exists) {
                                            // The stream is opened in overwrite mode, so a contact
                                            // with the same display name replaces the earlier
                                            // file.
                                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file, false));
                                            byte[] buf = readAsByteArray(fis);
                                            // The vCard text is decoded with the platform default
                                            // charset and later sent as attachment data.
                                            vCardData = new String(buf);
                                            bos.write(buf);
                                            bos.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (FileNotFoundException e) {
                            Log.e(ChatActivity.class.getSimpleName(), "Vcard for the contact " + lookupKey + " not found", e);
                        } catch (IOException e) {
                            Log.e(ChatActivity.class.getSimpleName(), "Problem creating stream from the assetFileDescriptor.", e);
                        } finally {
                            // The cursor is closed in finally on every path that reached a row.
                            c.close();
                        }
                    }
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                if (file != null && !TextUtils.isEmpty(vCardData)) {
                    Attachment attachment = new Attachment();
                    attachment.setData(vCardData);
                    // The saved vCard goes through the normal upload path as attachment type 9,
                    // with its text already in the attachment.
                    newFileUploadTask(file.getAbsolutePath(), 9, attachment);
                }
            }
        };
        sendVcardTask.execute(getContentResolver().query(contactUri, null, null, null, null));
    }

    /**
     * Reads the whole stream into memory in 4 KB chunks: 10,000 bytes arrive as 4096, 4096 and
     * 1808. The input stream is closed here too, so callers must not use it afterwards.
     */
    public byte[] readAsByteArray(InputStream ios) throws IOException {
        ByteArrayOutputStream ous = null;
        try {
            byte[] buffer = new byte[4096];
            ous = new ByteArrayOutputStream();
            int read;
            while ((read = ios.read(buffer)) != -1) {
                ous.write(buffer, 0, read);
            }
        } finally {
            try {
                if (ous != null) ous.close();
            } catch (IOException ignored) {
            }
            try {
                if (ios != null) ios.close();
            } catch (IOException ignored) {
            }
        }
        return ous.toByteArray();
    }

    /**
     * Images go through the shared upload path as attachment type 2 without a prepared attachment.
     */
    private void uploadImage(String imagePath) {
        newFileUploadTask(imagePath, 2, null);
    }


    /**
     * Starts an attachment send. The message is first written with url "loading", the file's name
     * and its size. The file is copied to the type's .sent folder, then a local broadcast with the
     * same push id asks the upload service to finish the message.
     */
    private void newFileUploadTask(String filePath, int attachmentType, Attachment attachment) {
        if (addAttachmentLayout.getVisibility() == View.VISIBLE) {
            addAttachmentLayout.setVisibility(View.GONE);
            addAttachment.animate().setDuration(400).rotationBy(-45).start();
        }
        File file = new File(filePath);
        // The attachment name is the last path segment, so "/cache/IMG_1.jpg" gives "IMG_1.jpg".
        String name = Uri.fromFile(file).getLastPathSegment();

        Attachment attachment1 = attachment == null ? new Attachment() : attachment;

        attachment1.setName(name);
        attachment1.setBytesCount(file.length());
        attachment1.setUrl("loading");

        String pushId = chatRef.child(chatChild).push().getKey();
        prepareMessage("Attachment sent", attachmentType, attachment1, pushId);
        checkAndCopy("/" + getString(R.string.app_name) + "/" + AttachmentTypes.getTypeName(attachmentType) + "/" + ".sent" + "/", file);

        Intent mIntent = new Intent("com.pelvelio.firesocial.services.UPLOAD_N_SEND");
        mIntent.putExtra("pushId", pushId);
        mIntent.putExtra("attachment", attachment);
        mIntent.putExtra("attachment_type", attachmentType);
        mIntent.putExtra("attachment_file_path", filePath);
        mIntent.putExtra("attachment_chat_child", chatChild);
        mIntent.putExtra("attachment_recipient_id", userOrGroupId);
        mIntent.putExtra("attachment_recipient_user", user);
        mIntent.putExtra("attachment_recipient_group", group);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(mIntent);
    }

    /**
     * Starts a download through DownloadUtil and records the row so it is refreshed on completion.
     * Without storage permission it keeps the event and asks under code 52, so the grant retries
     * the download.
     */
    public void downloadFile(DownloadFileEvent downloadFileEvent) {
        if (permissionsAvailable(permissionsStorage)) {
            new DownloadUtil().checkAndLoad(this, downloadFileEvent);
            adapterPositions.add(downloadFileEvent.getPosition());
        } else {
            pendingDownloadEvent = downloadFileEvent;
            ActivityCompat.requestPermissions(this, permissionsStorage, 52);
        }
    }

    /** INTERFACE MESSAGE CLICK LISTENER **/
    @Override
    public void OnLinkClick(String url) {
        // An empty URL is ignored; any other is opened by whatever app handles ACTION_VIEW.
        if (!url.equals("")) {
            Uri u = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, u);
            startActivity(i);
        }
    }

    /**
     * Only active in selection mode: toggles the tapped message and adjusts the count. With one
     * message selected, deselecting it brings the count from 1 to 0 and leaves selection mode.
     */
    @Override
    public void OnMessageClick(Message data, int position) {
        if (Helper.CHAT_CAB) {
            data.setSelected(!data.isSelected());
            messageAdapter.notifyItemChanged(position);

            if (data.isSelected()) {
                countSelected = ++countSelected;
                dataListSelected.put(position, data);
            } else {
                countSelected = --countSelected;
                dataListSelected.remove(position);
            }
            selectedCount.setText(String.valueOf(countSelected));

            if (countSelected == 0) {
                undoSelectionPrepared();
            }
        }
    }

    /**
     * A long press outside selection mode enters it with the pressed message as the first
     * selection. Long presses inside the mode are ignored.
     */
    @Override
    public void OnMessageLongClick(Message data, int position) {
        if (!Helper.CHAT_CAB) {
            prepareToSelect();
            data.setSelected(true);
            messageAdapter.notifyItemChanged(position);
            countSelected = ++countSelected;
            selectedCount.setText(String.valueOf(countSelected));
            dataListSelected.put(position, data);
        }
    }

    /**
     * Swaps the toolbar to the selection menu and shows the count in place of the chat header.
     * Forward returns the selected messages to the caller as FORWARD_LIST and closes. Copy puts
     * them on the clipboard. Delete asks for confirmation. Helper.CHAT_CAB is set last.
     */
    private void prepareToSelect() {
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_chat_cab);
        selectedCount.setText("1");
        selectedCount.setVisibility(View.VISIBLE);
        toolbarContent.setVisibility(View.GONE);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.action_forward:
                        ArrayList<Message> forwardList = new ArrayList<>();
                        for (Message msg : dataListSelected.values()) {
                            if (msg.isSelected()) {
                                forwardList.add(msg);
                            }
                        }
                        Intent result = new Intent();
                        result.putParcelableArrayListExtra("FORWARD_LIST", forwardList);
                        setResult(RESULT_OK, result);
                        finish();
                        break;
                    case R.id.action_copy:
                        Log.e("TAG", "onOptionsItemSelected: action_copy");
                        StringBuilder builder = new StringBuilder("");
                        for (Message msg : dataListSelected.values()) {
                            if (msg.isSelected()) {
                                if (!TextUtils.isEmpty(msg.getBody())) {
                                    Log.e("TAG", "selected: " + msg.getBody());
                                    // Each copied line is time, a sender name when user is set,
                                    // then " : " and the body, for example "<time> Ann : hi".
                                    // Group chats leave the name out, and messages with empty
                                    // bodies are skipped.
                                    builder.append(Helper.getTime(msg.getDate())).append(" ");
                                    if (msg.getSenderId() != null && user != null && userMe != null && user.getId() != null && user.getName() != null && userMe.getName() != null) {
                                        builder.append(msg.getSenderId().equals(user.getId()) ? user.getName() : userMe.getName());
                                    }
                                    builder.append(" : ");
                                    builder.append(msg.getBody()).append("\n");
                                }
                            }
                        }
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("simple text", String.valueOf(builder));
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(ChatActivity.this, R.string.message_copied, Toast.LENGTH_SHORT).show();
                        undoSelectionPrepared();
                        break;
                    case R.id.action_delete:
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment deleteFragment = fragmentManager.findFragmentByTag(DELETE_TAG);
                        if (deleteFragment != null) {
                            fragmentManager.beginTransaction().remove(deleteFragment).commit();
                        }
                        // Confirmed deletion removes the selected messages from the local list and
                        // sets deleted/<myUid> = true on each. This only hides them from my own
                        // deleted == false query; other participants still see them.
                        ConfirmationDialogFragment dialogFragment = ConfirmationDialogFragment.newInstance(getString(R.string.delete_msg_title), getString(R.string.delete_msg_message), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> idsToDelete = new ArrayList<>();
                                dataList.removeAll(dataListSelected.values());
                                for (Map.Entry<Integer, Message> entry : dataListSelected.entrySet()) {
                                    Message msg = entry.getValue();
                                    try {
                                        chatRef.child(chatChild)
                                                .child(msg.getId())
                                                .child("deleted")
                                                .child(userMe.getId())
                                                .setValue(true)
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                    }
                                                })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(@NonNull Exception e) {
                                                        Toast.makeText(ChatActivity.this, R.string.errorFailedToDelete, Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                    } catch (DatabaseException de) {
                                        Log.e("DatabaseException", de.getMessage());
                                        if (msg.getAttachment() != null) {
                                            String idToCompare = "loading" + msg.getAttachment().getBytesCount() + msg.getAttachment().getName();
                                            idsToDelete.add(idToCompare);
                                        }
                                    }
                                }
                                // The list is rebound and the normal toolbar restored without
                                // calling undoSelectionPrepared, since the deleted messages are
                                // already gone from dataList.
                                messageAdapter.notifyDataSetChanged();
                                dataListSelected.clear();
                                countSelected = 0;
                                toolbar.getMenu().clear();
                                selectedCount.setVisibility(View.GONE);
                                toolbarContent.setVisibility(View.VISIBLE);
                                Helper.CHAT_CAB = false;
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                undoSelectionPrepared();
                            }
                        });
                        dialogFragment.show(fragmentManager, DELETE_TAG);
                        break;
                }
                return false;
            }
        });

        Helper.CHAT_CAB = true;
    }

    /**
     * Leaves selection mode: clears every selected flag, the selection map and the count, rebinds
     * the list, and restores the normal toolbar. dataList and messageAdapter must both be set when
     * this runs.
     */
    private void undoSelectionPrepared() {
        for (Message msg : dataList) {
            msg.setSelected(false);
        }
        dataListSelected.clear();
        countSelected = 0;
        messageAdapter.notifyDataSetChanged();
        toolbar.getMenu().clear();
        selectedCount.setVisibility(View.GONE);
        toolbarContent.setVisibility(View.VISIBLE);
        Helper.CHAT_CAB = false;
    }

    /**
     * Builds the launch intent with the chat id and name. A null forward list becomes an empty
     * one, so checkAndForward always finds a list.
     */
    public static Intent newIntent(Context context, ArrayList<Message> list, String chatId, String chatName) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("extradatachatid", chatId);
        intent.putExtra("extradatachatname", chatName);
        ArrayList<Message> myList = new ArrayList<>();
        if (list != null) {
            myList = list;
        }
        intent.putParcelableArrayListExtra("extradatalist", myList);
        return intent;
    }

    /**
     * Same as the first builder, plus the users list for ChatOptionsFragment; a null list is also
     * replaced with an empty one.
     */
    public static Intent newIntent(Context context, ArrayList<Message> list, String chatId, String chatName, ArrayList<User> mylist) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("extradatachatid", chatId);
        intent.putExtra("extradatachatname", chatName);
        ArrayList<Message> myMslist = new ArrayList<>();
        if (list != null) {
            myMslist = list;
        }
        ArrayList<User> myUsersList = new ArrayList<>();
        if (mylist != null) {
            myUsersList = mylist;
        }

        intent.putParcelableArrayListExtra("extradatamyuserslist", myUsersList);
        intent.putParcelableArrayListExtra("extradatalist", myMslist);
        return intent;
    }

    /**
     * Group version: the group's id becomes the chat id, and onCreate loads the group from the
     * database by that id. No chat name is set, so onDestroy relaunches MessengerActivity.
     */
    public static Intent newIntent(Context context, ArrayList<Message> list, Group group, ArrayList<User> mylist) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("extradatagroupchat", group);
        intent.putExtra("extradatachatid", group.getId());
        ArrayList<Message> myMslist = new ArrayList<>();
        if (list != null) {
            myMslist = list;
        }
        ArrayList<User> myUsersList = new ArrayList<>();
        if (mylist != null) {
            myUsersList = mylist;
        }
        intent.putParcelableArrayListExtra("extradatamyuserslist", myUsersList);
        intent.putParcelableArrayListExtra("extradatalist", myMslist);
        return intent;
    }

    /**
     * Only the first chosen image is used. It is compressed into the cache folder under its
     * original file name. If compression throws for any reason, the uncompressed original path is
     * uploaded instead.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        if (list != null && !list.isEmpty()) {
            Uri originalPathUri = Uri.parse(list.get(0).getOriginalPath());
            File file = new File(getCacheDir(), originalPathUri.getLastPathSegment());
            try {
                String compressedFilePath = SiliCompressor.with(this).compress(originalPathUri.toString(), file);
                uploadImage(compressedFilePath);
            } catch (Exception e) {
                uploadImage(originalPathUri.getPath());
            }
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    /**
     * The camera path must survive recreation while the camera app is open; onActivityResult needs
     * it to rebuild the camera picker.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("picker_path", pickerPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("picker_path")) {
            pickerPath = savedInstanceState.getString("picker_path");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * When the system reports a finished download, it refreshes every recorded row, skipping -1
     * positions, then clears the list. The refresh is skipped while no adapter exists, but the
     * list is still cleared.
     */
    private final BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                        if (adapterPositions.size() > 0) {
                            if (messageAdapter != null) {
                                for (int pos : adapterPositions) {
                                    if (pos != -1) {
                                        messageAdapter.notifyItemChanged(pos);
                                    }
                                }
                            }
                        }
                        adapterPositions.clear();
                        break;
                }
            }
        }
    };

    /**
     * Receives DOWNLOAD_EVENT local broadcasts and starts the download described in the "data"
     * extra; a broadcast without it is ignored.
     */
    private final BroadcastReceiver downloadEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadFileEvent downloadFileEvent = intent.getParcelableExtra("data");
            if (downloadFileEvent != null) {
                downloadFile(downloadFileEvent);
            }
        }
    };

    /*####localization###*/
    private void updateView( String lang) {
        // Applies the language through LocalHelper. The resources of the returned context are
        // fetched, and the result is not kept.
        Context context = LocalHelper.setLocale(this, lang);
        context.getResources();
    }

    /**
     * The drawable must be a BitmapDrawable, or the cast throws. Callers only use this when
     * usersImage has a drawable and the letter avatar is not shown.
     */
    private Bitmap imageView2Bitmap(ImageView view){
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        return drawable.getBitmap();
    }


}
