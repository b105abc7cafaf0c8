/*
 * Runs the messenger screen: a pager with a chats tab and a groups tab, a pull-out drawer that
 * lists the user's contacts with search and pull-to-refresh, a bottom navigation bar with counter
 * badges, and a contextual bar for deleting selected chats. onCreate reads the stored theme and
 * language from Paper before inflating the layout, wires the views, then starts a contact refresh
 * that gets a fresh Firebase id token and hands it to FetchMyUsersService. Results come back
 * through myUsersResult and the BaseActivity callbacks such as userAdded and userUpdated. All of
 * these change the one myUsers list that the drawer adapter, the group-create dialog and the
 * user-select dialog are given. Opening a chat starts ChatActivity for a result; a returned
 * forward list triggers a user-select dialog, and messageForwardList goes into each chat intent
 * until that dialog is dismissed. onResume recreates the activity when the stored language or
 * theme no longer match the values read at startup.
 */
package com.pelvelio.firesocial.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.Slide;
import androidx.viewpager.widget.ViewPager;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.adapters.MenuUsersRecyclerAdapter;
import com.pelvelio.firesocial.adapters.ViewPagerAdapter;
import com.pelvelio.firesocial.fragments.GroupCreateDialogFragment;
import com.pelvelio.firesocial.fragments.MyGroupsFragment;
import com.pelvelio.firesocial.fragments.MyUsersFragment;
import com.pelvelio.firesocial.fragments.SettingsFragment;
import com.pelvelio.firesocial.fragments.UserProfileFragment;
import com.pelvelio.firesocial.fragments.UserSelectDialogFragment;
import com.pelvelio.firesocial.interfaces.ChatItemClickListener;
import com.pelvelio.firesocial.interfaces.ContextualModeInteractor;
import com.pelvelio.firesocial.interfaces.UserGroupSelectionDismissListener;
import com.pelvelio.firesocial.models.Contact;
import com.pelvelio.firesocial.models.Group;
import com.pelvelio.firesocial.models.Message;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.services.FetchMyUsersService;
import com.pelvelio.firesocial.utils.ConfirmationDialogFragment;
import com.pelvelio.firesocial.utils.CustomBottomNavigation;
import com.pelvelio.firesocial.utils.KeyboardUtils;
import com.pelvelio.firesocial.utils.LocalHelper;
import com.pelvelio.firesocial.views.SwipeControlViewPager;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mxn.soul.flowingdrawer_core.ElasticDrawer;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Acts as the click target for chat rows, for its own views and for the contextual selection mode
 * of the two tab fragments. It also receives the dismissal of the user/group select dialog.
 */
public class MessengerActivity extends BaseActivity implements ChatItemClickListener, View.OnClickListener,  ContextualModeInteractor, UserGroupSelectionDismissListener {

    /**
     * Static handle on the running instance. It is set at the end of onCreate's setup and reset to
     * null in onDestroy.
     */
    public static Activity Act;
    private final static String CONFIRM_TAG = "confirmtag";
    private final static String USER_SELECT_TAG = "userselectdialog";
    /**
     * Must match the case in onActivityResult; openChat uses it for every chat it starts.
     */
    private final static int REQUEST_CODE_CHAT_FORWARD = 99;
    /**
     * badge is the small icon beside the avatar that shows the user type, not a counter badge.
     */
    private ImageView usersImage, backImage, imageViewLetter, badge;
    private RecyclerView menuRecyclerView;
    private SwipeRefreshLayout swipeMenuRecyclerView;
    private FlowingDrawer drawerLayout;
    private EditText searchContact;
    private RelativeLayout toolbarContainer,cabContainer;
    private TextView selectedCount;
    private FloatingActionButton floatingActionButton;
    private CustomBottomNavigation bottomNavigationView;
    private TabLayout tabLayout;
    private SwipeControlViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Pixel width of one tab's indicator. It stays 0 until the runnable posted in initUi runs
     * after layout, and onPageScrolled multiplies by it.
     */
    private int indicatorWidth;
    private View tabLayoutIndicator;
    /**
     * Comes from the helper's cached map. myContactsResult refills this same map in place rather
     * than replacing the reference.
     */
    private HashMap<String, Contact> contactsData;
    private MenuUsersRecyclerAdapter menuUsersRecyclerAdapter;
    /**
     * The same list object is handed to MenuUsersRecyclerAdapter, so every change to it must be
     * followed by the matching notify call. It is also passed to the dialogs and chat intents.
     */
    private ArrayList<User> myUsers = new ArrayList<>();
    private ArrayList<Group> myGroups = new ArrayList<>();
    /**
     * Messages returned by a chat for forwarding. Each ChatActivity intent carries it, and
     * onUserGroupSelectDialogDismiss empties it.
     */
    private ArrayList<Message> messageForwardList = new ArrayList<>();
    private UserSelectDialogFragment userSelectDialogFragment;
    /**
     * Static, so these outlive a single instance. onDestroy resets them to null, so the next
     * addBadgeAt or addBadgeAtTabLayout call builds fresh badges bound to the new views instead of
     * updating old ones.
     */
    private static Badge badge_M,badge_F,badge_T_M,badge_T_G,badge_N,badge_I;

    /**
     * Key "1" holds the notification count and key "2" the invitation count. Bottom item 3 always
     * shows their sum; for example, 4 notifications and 2 invitations give a badge of 6.
     */
    HashMap<String,Integer> globalCounter = new HashMap<String, Integer>(){
        {
            put("0",0);
            put("1",0);
            put("2",0);
        }
    };

    FirebaseAuth mAuth ;
    FirebaseUser user ;
    DatabaseReference databaseReference ;

    /**
     * Order matters here: the theme must be applied before setContentView so the layout inflates
     * with it, and initUi must run before setupMenu and setProfileImage, which use the views it
     * finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // False means the first onResume after creation only arms the flag instead of comparing
        // settings that were just read.
        ResumeUpdateLanguage=false;
        // Paper has to be initialised before the book reads below.
        Paper.init(MessengerActivity.this);
        languageAtStartup = Paper.book().read("language");
        themeAtStartup=Paper.book().read("theme");
        // Only the exact value "light" picks the day theme; any other stored value selects the
        // night theme.
        if (themeAtStartup.equals("light"))
            setTheme(R.style.AppTheme);
        else
            setTheme(R.style.AppThemeNight);

        setContentView(R.layout.activity_messenger);

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();


        initUi();

        // contactsData is taken here and later updated in place by myContactsResult.
        contactsData = helper.getMyUsersNameCache();

        setupMenu();

        Act = MessengerActivity.this;

        setProfileImage(usersImage);

        usersImage.setOnClickListener(this);

        imageViewLetter.setOnClickListener(this);

        backImage.setOnClickListener(this);

        findViewById(R.id.action_delete).setOnClickListener(this);

        // Drops the app bar's state list animator, which drives its elevation changes.
        findViewById(R.id.appBarLayout).setStateListAnimator(null);

        setupViewPager();

        // Runs after the view pager and drawer list exist, because its completion paths touch the
        // swipe spinner and the adapter.
        refreshMyContacts();

        MenuItem selectedItem;

        // Item 1 is this screen's entry in the shared bottom bar, so it is checked and tinted with
        // the accent color.
        selectedItem = bottomNavigationView.getMenu().getItem(1);
        selectedItem.setChecked(true);
        bottomNavigationView.enableAnimation(false);
        bottomNavigationView.enableShiftingMode(true);
        bottomNavigationView.enableItemShiftingMode(false);
        bottomNavigationView.setTextVisibility(false);
        bottomNavigationView.setIconTintList(1, ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));

        // What the button does depends on the visible page: page 0 opens the contacts drawer and
        // page 1 opens group creation. Any other page does nothing.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (viewPager.getCurrentItem()){
                    case 0:
                        
                        drawerLayout.openMenu(true);

                        break;

                    case 1:

                        // The group-create dialog gets these same User objects, so selection flags
                        // left over from an earlier use are cleared first; otherwise users would
                        // appear preselected.
                        if (myUsers != null && myUsers.size() > 0) {
                            for (User user : myUsers) {
                                user.setSelected(false);
                            }
                        }
                        
                        Fragment fragment = GroupCreateDialogFragment.newInstance
                                (MessengerActivity.this,
                                        userMe, myUsers);
                        
                        Slide slideTransition = new Slide(Gravity.BOTTOM);

                        slideTransition.setDuration(200);

                        fragment.setEnterTransition(slideTransition);

                        fragment.setAllowEnterTransitionOverlap(true);
                        fragment.setAllowReturnTransitionOverlap(true);

                        FragmentManager fragmentManager = getSupportFragmentManager();

                        FragmentTransaction transaction = fragmentManager.beginTransaction();

                        // Adds the fragment only when no "groupCreateFragment" is already
                        // attached. Repeated taps therefore cannot stack copies.
                        if(!(fragmentManager.findFragmentByTag("groupCreateFragment")!=null &&
                                fragmentManager.findFragmentByTag("groupCreateFragment").isAdded())){

                            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

                            transaction.add(R.id.fragment_container, fragment, "groupCreateFragment");

                            // Being on the back stack is what lets onBackPressed pop this fragment
                            // before it considers the drawer or finishing.
                            transaction.addToBackStack(null);

                            transaction.commit();
                        }

                        break;

                }

            }
        });


        // Returning false keeps the tapped item from being shown as selected, so the messenger
        // item stays highlighted while other screens open.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch(item.getItemId()){
                    case R.id.home:
                        Intent goTo = new Intent(MessengerActivity.this, MainActivity.class);
                        startActivity(goTo);

                        overridePendingTransition(0,0);
                        break;
                    case R.id.three:
                        // Started from the application context, which is why
                        // FLAG_ACTIVITY_NEW_TASK is added.
                        Intent three = new Intent(getApplicationContext(), NotificationsActivity.class);
                        three.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(three);

                        overridePendingTransition(0,0);

                        break;
                    case R.id.settings:
                        Fragment optionsFragment = SettingsFragment.newInstance();
                        FragmentManager optionsFragmentManager = getSupportFragmentManager();
                        FragmentTransaction optionsTransaction = optionsFragmentManager.beginTransaction();
                        optionsTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        // The "optionsFragmentTag" tag is what userUpdated uses to find this
                        // fragment and refresh its user details.
                        optionsTransaction.replace(R.id.fragment_container, optionsFragment, "optionsFragmentTag");
                        optionsTransaction.addToBackStack(null);
                        optionsTransaction.commit();
                        break;
                }

                return false;
            }
        });

        loadAdd();


        // Message and group-message counts are summed onto bottom item 1, for example 3 + 2 = 5.
        // The badge is created even when both are 0.
        int counterM = 0;
        int counterG = 0;

        if (helper.isMsgBadge()) {
            counterM = helper.getMsgBadge();
        }

        if (helper.isMsgGBadge()) {
            counterG = helper.getMsgGBadge();
        }

        int counter = counterM+counterG;

                addBadgeAt(1, counter, "M");


        //// F
        if (helper.isFeedBadge()) {

            int counterF = helper.getFeedBadge();


                addBadgeAt(0, counterF, "F");

        }


        //// N


        if (helper.isNtfBadge()) {

            // Notification and invitation counts are kept in globalCounter so later updates to
            // either one can be re-summed with the other.
            int counterN = helper.getNtfBadge();

            globalCounter.put("1",counterN);

        }

        //// I

        if (helper.isInvBadge()) {
            int counterI = helper.getInvBadge();

            globalCounter.put("2",counterI);

        }

        // Sets the starting combined badge from whichever counts the helper reported; keys not
        // updated stay at 0.
        addBadgeAt(3, globalCounter.get("1")+globalCounter.get("2"),"N");




    }

    /**
     * Finds the views and attaches the tab, indicator and drawer listeners. Every later method
     * depends on these fields, so it runs first in onCreate.
     */
    private void initUi() {
        usersImage = findViewById(R.id.users_image);
        imageViewLetter = findViewById(R.id.imageViewLetter);
        badge = findViewById(R.id.badge);
        menuRecyclerView = findViewById(R.id.menu_recycler_view);
        swipeMenuRecyclerView = findViewById(R.id.menu_recycler_view_swipe_refresh);
        drawerLayout = findViewById(R.id.drawer_layout);
        searchContact = findViewById(R.id.searchContact);
        toolbarContainer = findViewById(R.id.toolbarContainer);
        cabContainer = findViewById(R.id.cabContainer);
        selectedCount = findViewById(R.id.selectedCount);
        floatingActionButton = findViewById(R.id.fabaddrequest);
        tabLayoutIndicator = findViewById(R.id.tabLayoutIndicator);
        bottomNavigationView = findViewById(R.id.bottomnavigationbar);
        tabLayout = findViewById(R.id.tabLayout);
        // Keeps the FAB icon in step with the tab: new-message on tab 0 and add-group on tab 1,
        // matching the click branches in onCreate.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition()==0){

                    changeFabIcon(R.drawable.ic_new_message);


                }else if(tab.getPosition()==1){

                    changeFabIcon(R.drawable.ic_add_group);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Posting delays the work until after layout, when getWidth is no longer 0. For example, a
        // 1080px tab bar with 2 tabs gives a 540px indicator. The null check covers an activity
        // destroyed before the runnable runs, since onDestroy nulls tabLayout.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (tabLayout != null) {
                    indicatorWidth = tabLayout.getWidth() /
                            tabLayout.getTabCount();

                    //Assign new width
                    FrameLayout.LayoutParams indicatorParams =
                            (FrameLayout.LayoutParams) tabLayoutIndicator.getLayoutParams();
                    indicatorParams.width = indicatorWidth;
                    tabLayoutIndicator.setLayoutParams(indicatorParams);
                }
            }
        });
        viewPager = findViewById(R.id.viewPager);
        backImage = findViewById(R.id.back_button);
        drawerLayout.setTouchMode(ElasticDrawer.TOUCH_MODE_BEZEL);
        drawerLayout.setOnDrawerStateChangeListener(new ElasticDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerStateChange(int oldState, int newState) {

            }

            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {
                // openRatio goes from 0 when closed to 1 when fully open, so the background view
                // fades in step with the drawer.
                findViewById(R.id.drawerOpenBackgroundView).setAlpha(openRatio);
            }
        });
    }

    /**
     * On API 21 and later the drawable is resolved against the current theme; older versions use
     * the theme-less overload.
     */
    private void changeFabIcon(int id){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            floatingActionButton.setImageDrawable(getResources().
                    getDrawable(id,getTheme()));
        } else {
            floatingActionButton.setImageDrawable(getResources().
                    getDrawable(id));
        }

    }

    private void loadAdd(){
    }

    /**
     * The order of the two addFrag calls fixes indexes 0 (users) and 1 (groups).
     * disableContextualMode and the delete confirmation cast adapter.getItem(0) and getItem(1) on
     * that basis.
     */
    private void setupViewPager() {

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFrag(new MyUsersFragment(), getString(R.string.chatTabTitle));

        adapter.addFrag(new MyGroupsFragment(), getString(R.string.groupsTabTitle));

        // The limit of 3 exceeds the two pages, so neither tab's page is torn down when the other
        // is shown.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // Moves the custom indicator by the scroll fraction: leftMargin = (position +
            // positionOffset) × indicatorWidth. Halfway from page 0 to page 1 with a 540px
            // indicator gives 0.5 × 540 = 270px.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                        tabLayoutIndicator.getLayoutParams();

                float translationOffset =  (position + positionOffset) * indicatorWidth ;

                params.leftMargin = (int) translationOffset;
                tabLayoutIndicator.setLayoutParams(params);
            }

        });
    }

    /**
     * The drawer list shows myUsers directly. Pull-to-refresh reruns refreshMyContacts, and the
     * search box filters through the adapter's Filter.
     */
    private void setupMenu() {
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        menuUsersRecyclerAdapter = new MenuUsersRecyclerAdapter(this,myUsers);
        menuRecyclerView.setAdapter(menuUsersRecyclerAdapter);
        swipeMenuRecyclerView.setColorSchemeResources(R.color.colorAccent);
        swipeMenuRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMyContacts();
            }
        });

        searchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters on every edit; an empty box passes an empty string to the filter.
                menuUsersRecyclerAdapter.getFilter().filter(s.toString());
            }
        });
    }

    /**
     * Does nothing when userMe is null. The letter avatar's color comes from the id's hashCode
     * rendered as a hex string, so the same id always gets the same color. The letter is the first
     * character of the name, which must not be empty.
     */
    private void setProfileImage(ImageView imageView){
        if (userMe != null) {

            ColorGenerator generator = ColorGenerator.MATERIAL;
            int colorBg = generator.getColor(String.format("#%X", userMe.getId().hashCode()));
            TextDrawable drawable = TextDrawable.builder().beginConfig()
                    .width(50)
                    .height(50)
                    .toUpperCase()
                    .endConfig()
                    .buildRound(userMe.getName().substring(0,1), colorBg);
            String image = userMe.getImage();
            // A non-empty image URL is loaded by Glide and the letter avatar is hidden; an empty
            // one shows the letter avatar instead. Only one of the two is visible at a time.
            if (!image.equals("")) {
                imageView.setVisibility(View.VISIBLE);
                imageViewLetter.setVisibility(View.INVISIBLE);
                Glide.with(getApplicationContext())
                        .load(image)
                        .into(imageView);
            } else {
                imageView.setVisibility(View.INVISIBLE);
                imageViewLetter.setVisibility(View.VISIBLE);
                imageViewLetter.setImageDrawable(drawable);
            }

            // Types 1, 2 and 3 each get their own marker icon; any other type hides the marker
            // completely.
            if (userMe.getType()==1) {
                badge.setVisibility(View.VISIBLE);
                badge.setImageDrawable(getResources()
                        .getDrawable(R.drawable.ic_correct_valid_user));

            } else if (userMe.getType()==2) {
                badge.setVisibility(View.VISIBLE);
                badge.setImageDrawable(getResources()
                        .getDrawable(R.drawable.ic_correct_admin));

            } else if (userMe.getType()==3) {
                badge.setVisibility(View.VISIBLE);
                badge.setImageDrawable(getResources()
                        .getDrawable(R.drawable.ic_correct_teacher));
            }
            else
                badge.setVisibility(View.GONE);
        }
    }

    /**
     * Skips the request while FetchMyUsersService.STARTED is set, so a second pull does not start
     * a second fetch. Otherwise the spinner is shown and stays on until myUsersResult or a failed
     * token request turns it off.
     */
    private void refreshMyContacts() {
        if (!FetchMyUsersService.STARTED) {
            if (!swipeMenuRecyclerView.isRefreshing()) {
                swipeMenuRecyclerView.setRefreshing(true);
            }
            FirebaseUser user1 = FirebaseAuth.getInstance().getCurrentUser();
            if (user1 != null) {
                // Forces a fresh id token before starting the service; on failure the spinner is
                // stopped.
                user1.getIdToken(true)
                        .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                            @Override
                            public void onComplete(@NonNull Task<GetTokenResult> task) {
                                if (task.isSuccessful()) {
                                    // The fresh token and userMe's id are the two values handed to
                                    // the service; its results come back through myUsersResult and
                                    // myContactsResult.
                                    String idToken = task.getResult().getToken();
                                    FetchMyUsersService.startMyUsersService
                                            (MessengerActivity.this,
                                                    userMe.getId(),
                                                    idToken);
                                } else if (swipeMenuRecyclerView != null) {
                                    swipeMenuRecyclerView.setRefreshing(false);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Nulls the views, lists and the static Act and badge fields so the statics stop referencing
     * this instance. This is also why the posted runnable in initUi checks tabLayout for null.
     */
    @Override
    protected void onDestroy() {
        usersImage = null;
        backImage = null;
        imageViewLetter = null;
        badge = null;
        menuRecyclerView = null;
        swipeMenuRecyclerView = null;
        drawerLayout = null;
        searchContact = null;
        selectedCount = null;
        toolbarContainer = null;
        cabContainer = null;
        tabLayout = null;
        viewPager = null;
        floatingActionButton = null;
        bottomNavigationView = null;
        menuUsersRecyclerAdapter = null;
        contactsData = null;
        myUsers = null;
        myGroups = null;
        messageForwardList = null;
        userSelectDialogFragment = null;
        adapter = null;
        tabLayoutIndicator = null;
        mAuth = null;
        user = null;
        databaseReference = null;
        helper = null;
        badge_M = null;
        badge_F = null;
        badge_T_M = null;
        badge_T_G = null;
        badge_N = null;
        badge_I = null;
        languageAtStartup=null;
        themeAtStartup=null;
        ResumeUpdateLanguage=null;
        Act=null;
        super.onDestroy();
    }

    /**
     * Only acts when page 2 is showing; the switch back to page 0 is posted so it runs after the
     * pause completes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (viewPager.getCurrentItem()==2) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(0);
                }
            });
        }
    }
    /**
     * Back is handled in priority order: pop a fragment on the back stack, then close an open
     * drawer, then leave contextual mode, and only then leave the screen.
     */
    @Override
    public void onBackPressed() {

        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (count == 0) {

            // Any drawer state other than 0 is treated as open or opening, and only closes the
            // menu.
            if (drawerLayout.getDrawerState() != 0) {
                drawerLayout.closeMenu(true);
            }
            else if(isContextualMode()){
                disableContextualMode();
            }
            else {

                // When this activity is the root of its task, finishing it alone would leave
                // nothing behind. MainActivity is therefore started right after the default back
                // handling.
                if (isTaskRoot()) {

                    Intent goToMain = new Intent(this, MainActivity.class);

                    super.onBackPressed();

                    startActivity(goToMain);
                }
                else{
                    super.onBackPressed();
                }

                overridePendingTransition(0, 0);
            }
        } else {

            getSupportFragmentManager().popBackStack();
            // Hides the keyboard after popping so a keyboard opened for the removed fragment is
            // not left on screen.
            KeyboardUtils.hideKeyboard(MessengerActivity.this, MessengerActivity.this);
        }

    }


    /**
     * Only a RESULT_OK from a chat started with REQUEST_CODE_CHAT_FORWARD is handled. Its
     * "FORWARD_LIST" extra replaces messageForwardList, and a user-select dialog opens to pick
     * where to forward.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {

            case REQUEST_CODE_CHAT_FORWARD:

                if(resultCode == Activity.RESULT_OK){

                    messageForwardList.clear();
                    ArrayList<Message> temp = intent.getParcelableArrayListExtra("FORWARD_LIST");
                    messageForwardList.addAll(temp);
                    userSelectDialogFragment = (UserSelectDialogFragment.newInstance(this, myUsers));
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment prev = fragmentManager.findFragmentByTag(USER_SELECT_TAG);
                    // Removes any earlier dialog with the same tag before showing the new one, so
                    // only one select dialog exists at a time.
                    if (prev != null) {
                        fragmentManager.beginTransaction().remove(prev).commit();
                    }
                    userSelectDialogFragment.show(fragmentManager, USER_SELECT_TAG);

                }
                break;

        }
    }

    /**
     * Case-insensitive alphabetical order by group name; it is re-run after each group added.
     */
    private void sortMyGroupsByName() {
        Collections.sort(myGroups, new Comparator<Group>() {
            @Override
            public int compare(Group o1, Group o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });

    }

    /**
     * Newest first, because the arguments to Long.compare are swapped. For example, users with
     * last-message times 100 and 200 end up ordered 200, then 100.
     */
    private void sortMyUsersByLastMsgTime(ArrayList<User> myUsers) {
        Collections.sort(myUsers, new Comparator<User>() {
            @Override
            public int compare(User user, User user2) {
                return Long.compare(user2.getLastMsgTime(), user.getLastMsgTime());
            }
        });
    }


    /**
     * Ignores null and the signed-in user. It reads users/<id> once and rebuilds the User from its
     * fields, using "" for missing strings and false for a missing online flag.
     */
    @Override
    void userAdded(User value) {
        if (value != null) {
            if (value.getId().equals(userMe.getId())) {
                return;
            }
            databaseReference = FirebaseDatabase.getInstance().getReference();
            DatabaseReference reference = databaseReference.child("users").child(value.getId());
            reference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    String userName;
                    String name;
                    String image;
                    boolean online;
                    userName =  dataSnapshot.child("userName").getValue()==null?""
                            : (String) dataSnapshot.child("userName").getValue();
                    name = dataSnapshot.child("name").getValue()==null?""
                            : (String) dataSnapshot.child("name").getValue();
                    image = dataSnapshot.child("image").getValue()==null?""
                            : (String) dataSnapshot.child("image").getValue();
                    online = dataSnapshot.child("online").getValue()!=null&&(Boolean) dataSnapshot.child("online").getValue();
                    User user=new User(dataSnapshot.getKey(), name, userName, image, online);
                    // indexOf relies on User.equals to find an existing entry. That entry is
                    // removed first, and the user is then inserted at the top, so re-adding moves
                    // them to position 0 instead of duplicating them.
                    int pos = myUsers.indexOf(user);
                    if (pos != -1) {
                        myUsers.remove(pos);
                        menuUsersRecyclerAdapter.notifyItemRemoved(pos);
                    }
                    myUsers.add(0, user);

                    // Each list change is reported separately so the drawer adapter stays in step
                    // with myUsers. refreshUsers(-1) then asks an open select dialog to refresh
                    // its whole list.
                    menuUsersRecyclerAdapter.notifyItemInserted(0);

                    refreshUsers(-1);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }


    /**
     * Stores the notification count and redraws item 3 with the current invitation count. For
     * example, 3 notifications plus 1 invitation show 4.
     */
    @Override
    void badgeNotificationUpdated(int counter) {
        globalCounter.put("1",counter);
        addBadgeAt(3, globalCounter.get("1")+globalCounter.get("2"),"N");
    }

    /**
     * Mirror of badgeNotificationUpdated for invitations, using key "2".
     */
    @Override
    void badgeInvitationUpdated(int counter) {
        globalCounter.put("2",counter);
        addBadgeAt(3, globalCounter.get("1")+globalCounter.get("2"),"N");
    }

    /**
     * Bottom item 1 shows the sum of the two counts, while each tab shows its own: direct messages
     * on tab 0 and group messages on tab 1.
     */
    @Override
    void badgeMessengerUpdated(int counter,int counterG) {
        int c = counter+counterG;

        addBadgeAt(1,c,"M");
        addBadgeAtTabLayout(counterG,"G");
        addBadgeAtTabLayout(counter,"M");
    }

    /**
     * Feed counts are added to the existing feed badge rather than replacing it; see the "F" case
     * in addBadgeAt.
     */
    @Override
    void badgeFeedUpdated(int counter,String newFeedId) {
        Log.e("TAG", "badgeFeedUpdated: " );
        addBadgeAt(0,counter,"F");

    }

    @Override
    void broadcastBlackListChanges() {

    }

    /**
     * contains keeps a group from being listed twice; the list is re-sorted after each new group.
     */
    @Override
    void groupAdded(Group group) {
        if (!myGroups.contains(group)) {
            myGroups.add(group);
            sortMyGroupsByName();
        }
    }

    /**
     * An update to the signed-in user logs out a banned account. Otherwise it reloads userMe,
     * redraws the avatar and refreshes an open settings fragment. An update to any other user
     * replaces their entry only if it is already in myUsers.
     */
    @Override
    void userUpdated(User user) {
        if (user != null) {
            if (user.getId().equals(userMe.getId())) {
                if (user.isBaned()) {
                    helper.logout(MessengerActivity.this);
                } else {
                    userMe = helper.getLoggedInUser();
                    setProfileImage(usersImage);
                    Fragment frag = getSupportFragmentManager().findFragmentByTag("optionsFragmentTag");
                    if (frag != null) {
                        ((SettingsFragment) frag).setUserDetails();
                    }
                }
            } else {
                int pos = myUsers.indexOf(user);
                if (pos != -1) {
                    myUsers.set(pos, user);
                    menuUsersRecyclerAdapter.notifyItemChanged(pos);
                    refreshUsers(pos);
                }
            }
        }
    }

    /**
     * Only replaces a group already in the list; updates for unknown groups are ignored.
     */
    @Override
    void groupUpdated(Group group) {
        int pos = myGroups.indexOf(group);
        if (pos != -1) {
            myGroups.set(pos, group);
        }
    }

    /**
     * An id starting with "group" picks the group overload of ChatActivity.newIntent, which also
     * receives myUsers.
     */
    @Override
    public void onChatItemClick(String myContactId, String myContactName, int pos, View imageView) {

        if (myContactId.startsWith("group")) {
            openChat(ChatActivity.newIntent(this, messageForwardList, myContactId, myContactName, myUsers));
        } else {
            openChat(ChatActivity.newIntent(this, messageForwardList, myContactId, myContactName));
        }
    }

    @Override
    public void onChatItemClick(Group group, int pos, View imageView) {
        openChat(ChatActivity.newIntent(this, messageForwardList, group, myUsers));
    }

    /**
     * The drawer is closed first, and the chat starts for a result so a forward request comes back
     * to onActivityResult. An open select dialog is then dismissed because a target has been
     * picked.
     */
    private void openChat(Intent chatIntent) {
        if (drawerLayout.getDrawerState() != 0) {
            drawerLayout.closeMenu(true);
        }
        startActivityForResult(chatIntent, REQUEST_CODE_CHAT_FORWARD);
        overridePendingTransition(0, 0);
        if (userSelectDialogFragment != null) {
            userSelectDialogFragment.dismiss();
        }
    }

    /**
     * A pos of -1 is passed when the whole list changed; userUpdated passes the single changed
     * index.
     */
    private void refreshUsers(int pos) {
        Fragment frag = getSupportFragmentManager().findFragmentByTag(USER_SELECT_TAG);
        // The dialog found by tag is refreshed, so refreshing only happens while that dialog is
        // attached.
        if (frag != null) {
            ((UserSelectDialogFragment) frag).refreshUsers(pos);
        }
    }

    /**
     * Avatar taps open the profile of the signed-in Firebase uid. The profile fragment is added
     * over the content rather than replacing it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.users_image:
            case R.id.imageViewLetter:

                Fragment fragment = UserProfileFragment.newInstance(user
                        .getUid());

                Slide slideTransition = new Slide(Gravity.END);

                slideTransition.setDuration(150);

                fragment.setEnterTransition(slideTransition);

                FragmentManager fragmentManager = getSupportFragmentManager();

                FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

                transaction.add(R.id.fragment_container, fragment,
                        "userProfileFragmentTag");

                transaction.addToBackStack(null);

                transaction.commit();

                break;

            case R.id.back_button:

                drawerLayout.openMenu(true);

                break;

            case R.id.action_delete:

                // An earlier confirmation with the same tag is removed first so two confirmations
                // never stack.
                FragmentManager manager = getSupportFragmentManager();
                Fragment frag = manager.findFragmentByTag(CONFIRM_TAG);
                if (frag != null) {
                    manager.beginTransaction().remove(frag).commit();
                }
                ConfirmationDialogFragment dialog = ConfirmationDialogFragment.
                        newInstance(getString(R.string.delete_chat_title),
                                getString(R.string.delete_chat_message),
                                new View.OnClickListener() {
                                    // Confirming deletes the selected chats in both tabs and
                                    // leaves contextual mode; cancelling only leaves contextual
                                    // mode.
                                    @Override
                                    public void onClick(View v) {
                                        ((MyUsersFragment) MessengerActivity.this.adapter.getItem(0)).deleteSelectedChats();
                                        ((MyGroupsFragment) MessengerActivity.this.adapter.getItem(1)).deleteSelectedChats();
                                        disableContextualMode();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        disableContextualMode();
                                    }
                                });
                dialog.show(manager, CONFIRM_TAG);
                break;

        }

    }

    /**
     * Emptying the list means chats opened after the dialog closes no longer carry forwarded
     * messages.
     */
    @Override
    public void onUserGroupSelectDialogDismiss() {
        messageForwardList.clear();
    }

    @Override
    public void selectionDismissed() {

    }

    /**
     * Refills myUsers in place because the drawer adapter holds this same list object. The list is
     * sorted newest first before the dialog refresh and the adapter notify, and the spinner
     * started by refreshMyContacts is stopped.
     */
    @Override
    public void myUsersResult(ArrayList<User> users) {
        this.myUsers.clear();
        this.myUsers.addAll(users);
        sortMyUsersByLastMsgTime(this.myUsers);
        refreshUsers(-1);
        menuUsersRecyclerAdapter.notifyDataSetChanged();
        swipeMenuRecyclerView.setRefreshing(false);


    }

    /**
     * Updates the map shared with the helper's cache in place instead of swapping the reference.
     */
    @Override
    public void myContactsResult(HashMap<String, Contact> contacts) {
        this.contactsData.clear();
        this.contactsData.putAll(contacts);
    }

    /**
     * Restores the normal toolbar, tells both tab fragments to clear their selection mode and
     * re-enables swiping between tabs.
     */
    public void disableContextualMode(){
        cabContainer.setVisibility(View.GONE);
        toolbarContainer.setVisibility(View.VISIBLE);
        ((MyUsersFragment) adapter.getItem(0)).disableContextualMode();
        ((MyGroupsFragment) adapter.getItem(1)).disableContextualMode();

        viewPager.setSwipeAble(true);

    }

    /**
     * Swiping is turned off so the selection stays on the tab where it started.
     */
    @Override
    public void enableContextualMode(){
        cabContainer.setVisibility(View.VISIBLE);
        toolbarContainer.setVisibility(View.GONE);
        viewPager.setSwipeAble(false);

    }

    /**
     * The mode is read straight from the contextual bar's visibility; there is no separate flag to
     * keep in sync.
     */
    @Override
    public boolean isContextualMode(){
        return cabContainer.getVisibility()==View.VISIBLE;
    }

    /**
     * A count of 0 ends the mode instead of showing "0 selected"; for example, 3 fills the
     * selected_count format string with 3.
     */
    @Override
    public void updateSelectedCount(int count){
        if(count>0)
            selectedCount.setText(String.format(getString(R.string.selected_count),count));
        else
            disableContextualMode();
    }

    /**
     * position is used only when a badge is first created and bound to that bottom item; later
     * calls just update the number. "M" and "N" set the number outright, while "F" adds to the
     * current value.
     */
    private void addBadgeAt(int position, int number,String type) {
            switch (type){
                case "M":

                    if (badge_M!=null){
                        badge_M.setBadgeNumber(number);
                    }
                    else {

                        badge_M = new QBadgeView(this)
                                .setBadgeNumber(number)
                                .setGravityOffset(12, 2, true)
                                .bindTarget(bottomNavigationView.getBottomNavigationItemView(position))
                                .setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                                    @Override
                                    public void onDragStateChanged(int dragState, Badge badge, View targetView) {

                                    }
                                });

                    }
                    break;

                case "N":
                    if (badge_N!=null){
                        badge_N.setBadgeNumber(number);
                    }
                    else {

                        badge_N = new QBadgeView(this)
                                .setBadgeNumber(number)
                                .setBadgeBackgroundColor(getResources().getColor(R.color.green))
                                .setBadgeGravity(Gravity.CENTER | Gravity.TOP)
                                .bindTarget(bottomNavigationView.getBottomNavigationItemView(position));


                    }
                    break;

                // For the feed, the new value is the passed count plus the current one; a badge
                // showing 2 that receives 3 becomes 5. A count of 0 first clears the badge, so it
                // ends at 0.
                case "F":
                    if (number==0) {
                        clearBadge();
                    }
                    if (badge_F!=null){
                        int b_counter = badge_F.getBadgeNumber();
                        if (b_counter>0){
                            badge_F.setBadgeNumber(number+b_counter);
                        }
                        else  if (b_counter==0){
                            badge_F.setBadgeNumber(number+b_counter);

                        }
                    }
                    else {

                        badge_F = new QBadgeView(this)
                                .setBadgeNumber(number)
                                .setBadgeBackgroundColor(getResources().getColor(R.color.badge_blue))
                                .setGravityOffset(12, 2, true)
                                .bindTarget(bottomNavigationView.getBottomNavigationItemView(position))
                                .setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                                    @Override
                                    public void onDragStateChanged(int dragState, Badge badge, View targetView) {

                                    }
                                });
                    }

                    break;
            }


    }

    /**
     * "M" binds to tab 0 and "G" to tab 1; any other type is ignored. Each tab's badge is created
     * once and then only has its number changed.
     */
    private void addBadgeAtTabLayout(int number,String type) {


            if (type.equals("M")){
                if (badge_T_M!=null){
                    badge_T_M.setBadgeNumber(number);
                }
                else {

                    badge_T_M = new QBadgeView(this)
                            .setBadgeNumber(number)
                            .setGravityOffset(12, 2, true)
                            .bindTarget(tabLayout.getTabAt(0).view)
                            .setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                                @Override
                                public void onDragStateChanged(int dragState, Badge badge, View targetView) {

                                }
                            });

                }
            }
            else if (type.equals("G")){

                if (badge_T_G!=null){
                    badge_T_G.setBadgeNumber(number);
                }
                else {

                    badge_T_G = new QBadgeView(this)
                            .setBadgeNumber(number)
                            .setGravityOffset(12, 2, true)
                            .bindTarget(tabLayout.getTabAt(1).view)
                            .setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                                @Override
                                public void onDragStateChanged(int dragState, Badge badge, View targetView) {

                                }
                            });

                }

            }


    }

    /**
     * Resets only the feed badge, and only once it exists.
     */
    public void clearBadge(){
        if (badge_F!=null)
            badge_F.setBadgeNumber(0);
    }


    /**
     * Both are set in onCreate from Paper and compared against the stored values in onResume.
     */
    private String languageAtStartup,themeAtStartup;
    /**
     * False right after creation and true after the first onResume, so only later resumes compare
     * settings.
     */
    Boolean ResumeUpdateLanguage;


    /**
     * Applies the stored language through LocalHelper.setLocale just before recreate() rebuilds
     * the screen.
     */
    private void updateView(String lang) {
        Context context = LocalHelper.setLocale(MessengerActivity.this, lang);
        context.getResources();
    }

    @Override
    public void onResume() {
        super.onResume();

        // recreate when language or theme changed while this activity was in the background
        if (ResumeUpdateLanguage) {

            String themeAtResume=Paper.book().read("theme");
            String languageAtResume=Paper.book().read("language");

            // A language change takes precedence; a theme change alone goes through the same
            // locale step and recreate.
            if (!languageAtStartup.equals(languageAtResume)) {
                updateView(Paper.book().read("language"));
                recreate();

            } else if (!themeAtStartup.equals(themeAtResume)) {
                updateView(Paper.book().read("language"));
                recreate();


            }
        } else {
            ResumeUpdateLanguage = true;
        }

        // Tab badges are refreshed from the helper on every resume, so counts that changed while
        // the screen was hidden are shown.
        if (helper.isMsgBadge()) {
            int counter = helper.getMsgBadge();
            addBadgeAtTabLayout(counter,"M");
        }

        if (helper.isMsgGBadge()) {
            int counterG = helper.getMsgGBadge();
            addBadgeAtTabLayout(counterG,"G");
        }


    }
}
