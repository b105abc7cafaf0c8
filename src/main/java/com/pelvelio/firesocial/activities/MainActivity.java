/*
 * Runs the signed-in user's main screen. It shows a four-tab feed pager, a bottom navigation bar
 * with unread badges, a header with avatar, role badge and coin balance, and a slide-in panel for
 * writing a text post. onCreate sends users with no session to SignInActivity. Otherwise it
 * inflates the layout, stores the push token, wires the buttons and opens any settings screen or
 * feed that the launching intent asks for. Shop, search, settings and single-feed screens go into
 * fragment_container on the back stack, and onBackPressed pops them before it closes the compose
 * panel or applies a two-press exit. Callbacks inherited from BaseActivity push user, badge and
 * block-list changes into the header, the badges and any open fragments, and a text post costs 10
 * coins from the stored balance.
 */
package com.pelvelio.firesocial.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.Slide;
import androidx.viewpager.widget.ViewPager;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.adapters.ViewPagerAdapter;
import com.pelvelio.firesocial.fragments.CommentsFragment;
import com.pelvelio.firesocial.fragments.FeedFragment;
import com.pelvelio.firesocial.fragments.FollowingsFeedFragment;
import com.pelvelio.firesocial.fragments.ProfileEditDialogFragment;
import com.pelvelio.firesocial.fragments.QuestionFeedFragment;
import com.pelvelio.firesocial.fragments.SearchFragment;
import com.pelvelio.firesocial.fragments.SettingsFragment;
import com.pelvelio.firesocial.fragments.ShopFragment;
import com.pelvelio.firesocial.fragments.StreamFragment;
import com.pelvelio.firesocial.fragments.UserProfileFragment;
import com.pelvelio.firesocial.fragments.VIPFeedFragment;
import com.pelvelio.firesocial.models.Contact;
import com.pelvelio.firesocial.models.Feed;
import com.pelvelio.firesocial.models.Group;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.CustomBottomNavigation;
import com.pelvelio.firesocial.utils.Helper;
import com.pelvelio.firesocial.utils.KeyboardUtils;
import com.pelvelio.firesocial.utils.LocalHelper;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.skydoves.transformationlayout.TransformationLayout;
import com.skydoves.transformationlayout.TransitionExtensionKt;

import de.hdodenhof.circleimageview.CircleImageView;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import timber.log.Timber;

public class MainActivity extends BaseActivity  {

    private static final String TAG = "MainActivity";

    /**
     * Compose-panel text field, read by the three AddFeedActivity buttons and by publishTextPost;
     * onDestroy nulls it.
     */
    private EditText newPostText;

    private FirebaseAuth mAuth;
    /**
     * Refreshed from FirebaseAuth by publishTextPost, whose callbacks read it; onCreate declares
     * its own local variable of the same name and never assigns this field.
     */
    FirebaseUser user;
    /**
     * Database root reference. onDestroy nulls it, and the push-token callback checks for null, so
     * a token that arrives after the screen is destroyed is not written.
     */
    private DatabaseReference databaseReference;

    private CustomBottomNavigation bottomNavigationView;

    /**
     * Header avatar and its letter fallback; setUserImage shows exactly one of the two.
     */
    private CircleImageView user_image_top;
    private ImageView imageViewLetter_top;
    private ImageView userBadge;
    /**
     * Second avatar pair. setUserImage looks both views up, so it must run before setProfileImage,
     * which refreshes only this pair.
     */
    private CircleImageView userImage;
    private ImageView userImageLetter;
    private TextView coinsBalance, welcomeUser;

    /**
     * Latest unread counts per source. Notifications and invitations share one badge, so each
     * count is kept separately and the two are summed on every update; for example 4 notifications
     * plus 1 invitation shows 5.
     */
    HashMap<String, Integer> globalCounter = new HashMap<String, Integer>(){{
        put("0", 0);//messages
        put("1", 0);//my notifications
        put("2", 0);//my notifications invitation
    }};

    /**
     * Set by the first back press on the root screen and cleared 2000 ms later; a second press
     * while it is set exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Language and theme read when the screen was created; onResume compares them with the stored
     * values to decide whether to recreate.
     */
    private String languageAtStartup;
    private String themeAtStartup;
    /**
     * Stays false until the first onResume, so the resume that directly follows onCreate skips the
     * language and theme check.
     */
    Boolean ResumeUpdateLanguage;

    /**
     * Static, so every instance shares them. addBadgeAt creates a badge only when its field is
     * null, and onDestroy nulls them so a new instance binds fresh badges to its own navigation
     * views.
     */
    private static Badge badge_M, badge_F, badge_I, badge_N;

    private ViewPager mViewPager;
    TabLayout tabLayout;

    private TransformationLayout transformationLayout;

    /**
     * Static handle to the live instance: set in onCreate's signed-in branch and cleared in
     * onDestroy.
     */
    public static Activity Act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that this activity is prepared as the starting container
        // of the transformation transition.
        TransitionExtensionKt.onTransformationStartContainer(this);
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: " );
        ResumeUpdateLanguage=false;
        // Paper must be initialised before the language and theme are read from its default book.
        Paper.init(this);
        languageAtStartup =Paper.book().read("language","en");

        // The theme is set before setContentView inflates any views; "light" selects AppTheme and
        // any other stored value selects the night theme.
        themeAtStartup =Paper.book().read("theme","light");
        if (themeAtStartup.equals("light")) {
            setTheme(R.style.AppTheme);
        }else{
            setTheme(R.style.AppThemeNight);
        }

        mAuth = FirebaseAuth.getInstance();
        final FirebaseUser user = mAuth.getCurrentUser();
        // Both the inherited cached profile userMe and a live Firebase session are required. If
        // either is missing, the stored login is cleared and sign-in is shown, and none of the
        // layout below is set up.
        if (userMe==null || user==null){
            helper.removeLoggedInUser();
            finish();
            startActivity(new Intent(this, SignInActivity.class));
        }else {
            databaseReference = FirebaseDatabase.getInstance().getReference();
            setContentView(R.layout.activity_main);
            updateView(languageAtStartup);

            Act = this;


            // Get token
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "getInstanceId failed", task.getException());
                                return;
                            }

                            // Get new token
                            String token = task.getResult();

                            // The token is stored both on the user's record and under fcmIdRef,
                            // keyed by the user's id.
                            if (databaseReference != null){
                                databaseReference.child("users").child(user.getUid()).child("token").setValue(token);
                                fcmIdRef.child(userMe.getId()).setValue(token);
                            }

                            // Log
                            Log.d(TAG, token);
                        }
                    });

            user_image_top = findViewById(R.id.user_image_top);
            imageViewLetter_top = findViewById(R.id.imageViewLetter_top);

            //user badge
            ImageView badge_top = findViewById(R.id.badge_top);
            userBadge = findViewById(R.id.userBadge);
            coinsBalance = findViewById(R.id.coinsBalance);
            welcomeUser = findViewById(R.id.welcomeUser);

            //user coins balance
            coinsBalance.setText(String.format(getResources().getString(R.string.coins_text), userMe.getBalance()));

            // Opens the shop on top of the current content. add keeps the screen below, and the
            // tag lookup stops repeated taps from stacking a second shop.
            coinsBalance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = ShopFragment.newInstance();
                    Slide slideTransition = new Slide(Gravity.BOTTOM);
                    slideTransition.setDuration(200);
                    fragment.setEnterTransition(slideTransition);
                    fragment.setAllowEnterTransitionOverlap(true);
                    fragment.setAllowReturnTransitionOverlap(true);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Fragment fragmentByTag = fragmentManager.findFragmentByTag("shopFragmentTag");
                    if (fragmentByTag == null) {
                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        transaction.add(R.id.fragment_container, fragment, "shopFragmentTag");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            });

            //user image
            ColorGenerator generator = ColorGenerator.MATERIAL;
            // Formats the id's hash as a hex string such as "#1A2B3C4D" and uses it as the key for
            // a material color, so the same id always gets the same letter-avatar color.
            String color1 = String.format("#%X", (userMe.getId().hashCode()));
            int color2 = generator.getColor(color1);
            TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50).toUpperCase().endConfig()
                    .buildRound(userMe.getName().substring(0,1), color2);
            String userImageUrl = userMe.getImage();

            setUserImage(userImageUrl,drawable);

            //user status text
            welcomeUser.setText(String.format("%s  %s", getResources().getString(R.string.welcomeText), userMe.getName()));

            //user type auth
            if (userMe.getType() == 1) {
                // Types 1, 2 and 3 each show their own badge drawable in both the header and the
                // second avatar; every other type hides both badge views.
                badge_top.setVisibility(View.VISIBLE);
                badge_top.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_correct_valid_user));

                userBadge.setVisibility(View.VISIBLE);
                userBadge.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_correct_valid_user));
            } else if (userMe.getType() == 2) {
                badge_top.setVisibility(View.VISIBLE);
                badge_top.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_correct_admin));

                userBadge.setVisibility(View.VISIBLE);
                userBadge.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_correct_admin));
            }else if (userMe.getType() == 3) {
                badge_top.setVisibility(View.VISIBLE);
                badge_top.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_correct_teacher));

                userBadge.setVisibility(View.VISIBLE);
                userBadge.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_correct_teacher));
            }else{
                badge_top.setVisibility(View.GONE);
                userBadge.setVisibility(View.GONE);
            }

            View appBarLayout = findViewById(R.id.appBarLayout);
            // Removing the state list animator keeps the app bar's elevation from changing with
            // its state.
            appBarLayout.setStateListAnimator(null);

            // Runs before the pager is built, so a settings screen requested by the intent is
            // committed during creation.
            checkStartUpFragment();

            final ImageButton    addBackgroundColorBtn  =  findViewById(R.id.addBackgroundColorBtn);
            final ImageButton    addImageBtn            =  findViewById(R.id.addImageBtn);
            newPostText                   =  findViewById(R.id.newPostText);
            Button postNewFeedBtn         = findViewById(R.id.postNewFeedBtn);
            ImageButton expandNewFeedLayoutBtn = findViewById(R.id.expandNewFeedLayoutBtn);

            mViewPager = findViewById(R.id.viewPager );
            // With four pages, a limit of 4 keeps every tab fragment alive, so the stream tab can
            // be found by its tag when a new feed arrives.
            mViewPager.setOffscreenPageLimit(4);
            // The adapter must be attached before setupWithViewPager so that the four tabs exist;
            // getTabAt(0..3) below would return null otherwise.
            setupViewPager();

            tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(mViewPager);
            tabLayout.getTabAt(0).setText(R.string.followingsTabTitle);
            tabLayout.getTabAt(1).setText(getString(R.string.streamTabTitle));
            tabLayout.getTabAt(2).setText(getString(R.string.vipsTabTitle));
            tabLayout.getTabAt(3).setText(getString(R.string.questionsTabTitle));

            transformationLayout = findViewById(R.id.transformationLayout);
            FloatingActionButton fabNewFeed = findViewById(R.id.fabNewFeed);
            fabNewFeed.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Uses the same 10-coin threshold that publishTextPost checks before it
                    // deducts; users with fewer coins get an alert and the panel stays closed.
                    if (userMe.getBalance()>= 10) {
                        openNewFeedLayout();
                    }else{
                        Helper.showAlert(MainActivity.this,getResources().getString(R.string.titleNoCoins),getResources().getString(R.string.discNoCoins));
                    }
                }
            });

            findViewById(R.id.closeNewFeedLayout).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    closeNewFeedLayout();
                }
            });

            postNewFeedBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideKeyboard(MainActivity.this, MainActivity.this);

                    // Only the trimmed text is checked, so whitespace-only input is rejected, but
                    // publishTextPost reads and stores the untrimmed text.
                    String postText = newPostText.getText().toString().trim();

                    if (postText.length() > 0) {
                        publishTextPost();
                    } else {
                        Toast.makeText(MainActivity.this, R.string.fillEmptyFiledsHint, Toast.LENGTH_SHORT).show();
                     }
                }
            });


            addBackgroundColorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideKeyboard(MainActivity.this, MainActivity.this);
                    Intent addFeedIntent = new Intent(v.getContext(), AddFeedActivity.class);

                    if (!newPostText.getText().equals("")){
                        addFeedIntent.putExtra("POST_TEXT",String.valueOf(newPostText.getText()));
                    }
                    // OPTION tells AddFeedActivity which picker to open; the image button sends
                    // PICK_IMAGE and the expand button sends no OPTION.
                    addFeedIntent.putExtra("OPTION","PICK_COLOR");
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    startActivity(addFeedIntent);
                }
            });

            addImageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideKeyboard(MainActivity.this, MainActivity.this);
                    Intent addFeedIntent = new Intent(v.getContext(), AddFeedActivity.class);

                    if (!newPostText.getText().equals("")){
                        addFeedIntent.putExtra("POST_TEXT",String.valueOf(newPostText.getText()));
                    }
                    addFeedIntent.putExtra("OPTION","PICK_IMAGE");
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    startActivity(addFeedIntent);
                }
            });

            expandNewFeedLayoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideKeyboard(MainActivity.this, MainActivity.this);
                    Intent addFeedIntent = new Intent(v.getContext(), AddFeedActivity.class);

                    if (!newPostText.getText().equals("")){
                        addFeedIntent.putExtra("POST_TEXT",String.valueOf(newPostText.getText()));
                    }
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                    startActivity(addFeedIntent);
                }
            });

            //Buttom navigation bar and menu
            bottomNavigationView = (com.pelvelio.firesocial.utils.CustomBottomNavigation) findViewById(R.id.bottomnavigationbar);
            Menu menu = bottomNavigationView.getMenu();
            // The first item is checked once here; item taps return false, so the checked item
            // never moves.
            MenuItem menuItem = menu.getItem(0);
            menuItem.setChecked(true);
            bottomNavigationView.enableAnimation(false);
            bottomNavigationView.enableShiftingMode(true);
            bottomNavigationView.enableItemShiftingMode(false);
            bottomNavigationView.setTextVisibility(false);

            //color of icons
            bottomNavigationView.setIconTintList(0, ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));

            //button search user
            ImageButton searchBtn = findViewById(R.id.searchBtn);
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens search on top of the current content, with the same duplicate guard by
                    // tag as the shop button.
                    Fragment fragment = SearchFragment.newInstance("",0);
                    Slide slideTransition = new Slide(Gravity.BOTTOM);
                    slideTransition.setDuration(200);
                    fragment.setEnterTransition(slideTransition);
                    fragment.setAllowEnterTransitionOverlap(true);
                    fragment.setAllowReturnTransitionOverlap(true);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Fragment fragmentByTag = fragmentManager.findFragmentByTag("searchFragmentTag");
                    if (fragmentByTag == null) {
                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        transaction.add(R.id.fragment_container, fragment, "searchFragmentTag");
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            });

            bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                    switch (menuItem.getItemId()) {

                        case R.id.messenger:

                            // The intent is started from the application context, which requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            Intent intent2 = new Intent(getApplicationContext(), MessengerActivity.class);
                            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent2);
                            overridePendingTransition(0, 0);
                            break;
                        case R.id.three:

                            Intent intent3 = new Intent(getApplicationContext(), NotificationsActivity.class);
                            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent3);
                            overridePendingTransition(0, 0);
                            break;
                        case R.id.settings:
                            Fragment fragment = SettingsFragment.newInstance();

                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                            // replace swaps out whatever is in the container. userUpdated looks
                            // this tag up to refresh the settings details.
                            transaction.replace(R.id.fragment_container, fragment, "optionsFragmentTag");
                            transaction.addToBackStack(null);
                            transaction.commit();
                            break;
                    }
                    // Returning false keeps the tapped item from showing as selected, since each
                    // item opens another screen rather than a tab here.
                    return false;
                }
            });

            // Gives the shared scale animation from Helper a constant-rate interpolator.
            Helper.SCALE_ANIMATION.setInterpolator(new LinearInterpolator());
            // Handles a link in the launching intent; onNewIntent repeats this for later links.
            handleIntent();

        }

        // This subscription runs in both branches, including when the user was just sent to
        // sign-in.
        FirebaseMessaging.getInstance().subscribeToTopic("allUsers")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "subscribed allUsers";
                        if (!task.isSuccessful()) {
                            msg = "subscribe allUsers failed";
                        }
                        Log.d(TAG, msg);
                    }
                });
    }

    /**
     * Lets other code hide the tab strip; showTabs brings it back.
     */
    public void hideTabs(){
        tabLayout.setVisibility(View.GONE);
    }

    public void showTabs(){
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent reads getIntent, so the new intent must replace the stored one first.
        setIntent(intent);
        handleIntent();

    }

    private void handleIntent() {
        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLinkData = appLinkIntent.getData();
        if (appLinkData!=null){

            // The last path segment is the feed id, for example a path of /feed/abc123 gives the
            // id abc123 with TYPE_FEED. A path matching none of the three words does nothing.
            String feedId = appLinkData.getLastPathSegment();

            // "feedVip" also contains "feed", so it is checked first
            if (appLinkData.getPath().contains("feedVip")){
                showFeed(feedId,Helper.TYPE_FEED_VIP);
            } else if (appLinkData.getPath().contains("feed")){
                showFeed(feedId,Helper.TYPE_FEED);
            } else if (appLinkData.getPath().contains("question")){
                showFeed(feedId,Helper.TYPE_QUESTION);
            }

        }

    }

    private void showFeed(String feedId,long itemType){
        Fragment fragment = FeedFragment.newInstance(feedId,itemType);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Replaces the container contents under a back-stack entry, so Back returns to the
        // previous screen.
        transaction.replace(R.id.fragment_container, fragment, "feedFragmentTag");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void closeNewFeedLayout(){
        // Undoes openNewFeedLayout: it reverses the transform, fades the overlay out, and makes
        // the overlay non-clickable so taps reach the views below again.
        transformationLayout.finishTransform();
        AlphaAnimation anim = new AlphaAnimation(1f, 0.0f);
        anim.setDuration(500);
        anim.setStartOffset(200);
        anim.setFillAfter(true);
        findViewById(R.id.newFeedBackgroundView).startAnimation(anim);
        findViewById(R.id.newFeedBackgroundView).setVisibility(View.GONE);
        findViewById(R.id.newFeedBackgroundView).setClickable(false);
        KeyboardUtils.hideKeyboard(this,this);
    }

    private String getFragmentTag(int viewPagerId, int fragmentPosition)
    {
        // Builds the tag a pager fragment is looked up by, for example position 1 gives
        // android:switcher:<viewPager id>:1; badgeFeedUpdated uses it to reach the stream tab.
        return "android:switcher:" + viewPagerId + ":" + fragmentPosition;
    }

    public void openNewFeedLayout(){
        transformationLayout.startTransform();
        AlphaAnimation anim = new AlphaAnimation(0f, 1.0f);
        anim.setDuration(500);
        anim.setStartOffset(200);
        anim.setFillAfter(true);
        // The overlay is shown before its fade starts, and the empty click listener makes it
        // clickable so it takes the taps meant for the views underneath while the panel is open.
        findViewById(R.id.newFeedBackgroundView).setVisibility(View.VISIBLE);
        findViewById(R.id.newFeedBackgroundView).startAnimation(anim);
        findViewById(R.id.newFeedBackgroundView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void checkStartUpFragment(){

        // Only the presence of a "SettingsFragment" string extra matters; any non-null value opens
        // settings under the same tag the navigation bar uses.
        Bundle extras = getIntent().getExtras();

        //Check whether the settings fragment was requested
        String whichFragment =null;
        if (getIntent().getExtras()!=null){
            whichFragment = extras.getString("SettingsFragment");
        }

        if(whichFragment!=null){
            Fragment fragment = SettingsFragment.newInstance();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            transaction.replace(R.id.fragment_container, fragment, "optionsFragmentTag");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first pops an overlay fragment if one is on the back stack. Otherwise it closes an
        // open compose panel, and only then applies the two-press exit.
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (count == 0) {

            // Repeats the closeNewFeedLayout steps, so the panel closes without arming the exit
            // flag.
            if(transformationLayout.isTransformed()){
                transformationLayout.finishTransform();
                AlphaAnimation anim = new AlphaAnimation(1f, 0.0f);
                anim.setDuration(500);
                anim.setStartOffset(200);
                anim.setFillAfter(true);
                findViewById(R.id.newFeedBackgroundView).startAnimation(anim);
                findViewById(R.id.newFeedBackgroundView).setVisibility(View.GONE);
                findViewById(R.id.newFeedBackgroundView).setClickable(false);
                KeyboardUtils.hideKeyboard(this,this);
            } else if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            else {
                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, R.string.back_to_exit, Toast.LENGTH_SHORT).show();

                // Clears the flag after 2000 ms, so two presses more than two seconds apart only
                // show the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce=false;
                    }
                }, 2000);
            }
        } else {
            // Pops one entry at a time and hides the keyboard a search or comment field may have
            // opened.
            getSupportFragmentManager().popBackStack();
            KeyboardUtils.hideKeyboard(this, this);
        }
    }

    @Override
    void userUpdated(User valueUser) {

        // Only updates to the signed-in user's own record matter. A banned flag logs out at once;
        // otherwise the cached profile is reloaded through helper and the header, avatar and any
        // open settings screen and profile dialog are refreshed.
        if (valueUser !=null) {
            if (valueUser.getId().equals(userMe.getId())) {
                if (valueUser.isBaned()){
                    helper.logout(this);
                }else {
                    userMe = helper.getLoggedInUser();
                    coinsBalance.setText(String.format(getResources().getString(R.string.coins_text), userMe.getBalance()));

                    welcomeUser.setText(String.format("%s  %s", getResources().getString(R.string.welcomeText), userMe.getName()));
                    //user image
                    setProfileImage(userImage);


                    FragmentManager fragmentManager = getSupportFragmentManager();
                    Fragment settingsFragment = fragmentManager.findFragmentByTag("optionsFragmentTag");
                    if (settingsFragment != null)
                        ((SettingsFragment) settingsFragment).setUserDetails();
                    ProfileEditDialogFragment profileDialogFragment = (ProfileEditDialogFragment) fragmentManager.findFragmentByTag("profileEditDialogFragmentTag");
                    if (profileDialogFragment != null) {
                        profileDialogFragment.phoneNumberchanged();
                    }
                }
            }
        }
    }

    /**
     * Callbacks this screen has no use for are left empty.
     */
    @Override
    void userAdded(User valueUser) {}

    @Override
    void groupAdded(Group valueGroup) {}

    @Override
    void groupUpdated(Group valueGroup) {}

    @Override
    void badgeNotificationUpdated(int counter) {
        // The notification count replaces its slot, and the badge on item 3 shows its sum with the
        // stored invitation count.
        globalCounter.put("1",counter);
        addBadgeAt(3,globalCounter.get("1")+globalCounter.get("2"),"N");
    }

    @Override
    void badgeMessengerUpdated(int counter, int counterG) {
        // Direct and group message counts are summed into one badge on item 1.
        globalCounter.put("0",counter+counterG);
        addBadgeAt(1,globalCounter.get("0"),"M");
    }

    @Override
    void badgeInvitationUpdated(int counter) {
        globalCounter.put("2",counter);
        addBadgeAt(3,globalCounter.get("1")+globalCounter.get("2"),"N");
    }

    @Override
    void badgeFeedUpdated(int counter, String newFeedId) {
        // Adds the counter to the feed badge on item 0. When a feed id comes with it, the id is
        // handed to the stream tab (pager page 1), provided that fragment exists.
        addBadgeAt(0,counter,"F");

        if (!newFeedId.equals("")){
            StreamFragment fragment = (StreamFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag(R.id.viewPager, 1));
            if (fragment != null){
                fragment.addNewFeed(newFeedId);
            }
        }
    }

    @Override
    void myContactsResult(HashMap<String, Contact> myContacts) { }

    @Override
    void broadcastBlackListChanges() {
        // Forwards block-list changes to the profile and comments screens, if they are open.
        FragmentManager fragmentManager = getSupportFragmentManager();
        UserProfileFragment userProfileFragment = (UserProfileFragment) fragmentManager.findFragmentByTag("userProfileFragmentTag");

        if (userProfileFragment !=null){
            userProfileFragment.blackListChanged();
        }
        CommentsFragment commentsFragment = (CommentsFragment) fragmentManager.findFragmentByTag("commentsFragmentTag");

        if (commentsFragment !=null){
            commentsFragment.blackListChanged();
        }
    }

    @Override
    void myUsersResult(ArrayList<User> myUsers) { }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onStart() {
        super.onStart();
       // Disables the transition animation whenever this screen comes back into view.
       overridePendingTransition( 0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes the pager's page views before dropping the reference.
        if (mViewPager!=null) {

            mViewPager.removeAllViewsInLayout();
            mViewPager.removeAllViews();
            mViewPager = null;
        }

        transformationLayout = null;
        newPostText = null;
        helper = null;
        mAuth = null;
        user = null;
        databaseReference = null;
        bottomNavigationView = null;
        imageViewLetter_top = null;
        user_image_top = null;
        coinsBalance = null;
        globalCounter = null;
        languageAtStartup = null;
        themeAtStartup = null;
        ResumeUpdateLanguage = null;
        // Clearing the static badges lets the next instance create badges bound to its own
        // navigation bar instead of updating ones tied to this destroyed screen.
        badge_M = null;
        badge_F = null;
        badge_N = null;
        Act = null;
    }

    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Page order sets each tab's position: 0 followings, 1 stream, 2 VIP, 3 questions.
        // badgeFeedUpdated relies on the stream tab being position 1.
        adapter.addFrag(new FollowingsFeedFragment(), getString(R.string.followingsTabTitle));

        adapter.addFrag(new StreamFragment(), getString(R.string.streamTabTitle));

        adapter.addFrag(new VIPFeedFragment(), getString(R.string.vipsTabTitle));

        adapter.addFrag(new QuestionFeedFragment(), getString(R.string.questionsTabTitle));

        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(adapter);
    }

    /**
     * Creates each badge on first use, bound to the navigation item at the given position, and
     * after that only changes its number. M and F sit with an offset near the icon; N is green and
     * centred on top.
     */
    private void addBadgeAt(int position,int number,String type) {
        switch (type) {
            case "M":
                if (badge_M != null) {
                    badge_M.setBadgeNumber(number);
                }else {
                    badge_M = new QBadgeView(this).setBadgeNumber(number)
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
                if (badge_N != null) {
                    badge_N.setBadgeNumber(number);
                }else {

                    badge_N = new QBadgeView((this)).setBadgeNumber(number).setBadgeBackgroundColor(getResources().getColor(R.color.green))
                            .setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                            .bindTarget(bottomNavigationView.getBottomNavigationItemView(position));

                }
                break;

            case "F":
                // A zero counter resets the feed badge. Other counters add to the number already
                // shown instead of replacing it: a badge at 2 receiving 3 shows 5, and one at 0
                // receiving 3 shows 3.
                if (number==0){
                    clearBadge();
                }

                if (badge_F != null) {

                    int b_counter=badge_F.getBadgeNumber();
                    if (b_counter>0) {
                        badge_F.setBadgeNumber(b_counter + number);
                    }else if (b_counter==0){
                        badge_F.setBadgeNumber(b_counter + number);
                    }
                }else {
                    badge_F = new QBadgeView(this).setBadgeNumber(number)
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

    public void clearBadge(){
        // Resets the feed badge, if it has been created.
        if (badge_F != null) {
            badge_F.setBadgeNumber(0);
        }
    }

    private void updateView(String lang) {
        // Applies the given language through LocalHelper; onCreate calls it with the startup
        // language and onResume calls it before recreating.
        Context context = LocalHelper.setLocale(this, lang);
        context.getResources();
    }

    @Override
    public void onResume() {
        super.onResume();

         Timber.e("onResume");

        // On later resumes, a stored language or theme that differs from the values read at
        // creation is applied and the activity is recreated. For example, a stored language of
        // "en" at startup that is changed in settings causes a recreate on return.
        if (ResumeUpdateLanguage){
            String language =Paper.book().read("language","en");
            String theme =Paper.book().read("theme","light");

            if (!languageAtStartup.equals(language)) {
                updateView(Paper.book().read("language"));
                recreate();
            }else if (!themeAtStartup.equals(theme)) {
                updateView(Paper.book().read("language"));
                recreate();
            }
        }else
            ResumeUpdateLanguage=true;

    }

    public void setUserImage(String userImageUrl,TextDrawable drawable) {
        // Stores the second avatar pair in fields for setProfileImage. An empty URL shows the
        // letter drawable in both slots; INVISIBLE rather than GONE keeps the hidden views' space
        // in the layout.
        userImage = findViewById(R.id.userImage);
        userImageLetter = findViewById(R.id.userImageLetter);

        if (!userImageUrl.equals("")) {
            user_image_top.setVisibility(View.VISIBLE);
            userImage.setVisibility(View.VISIBLE);
            imageViewLetter_top.setVisibility(View.INVISIBLE);
            userImageLetter.setVisibility(View.INVISIBLE);
            Glide.with(getApplicationContext()).load(userImageUrl).into(user_image_top);
            Glide.with(getApplicationContext()).load(userImageUrl).into(userImage);
        } else {
            user_image_top.setVisibility(View.INVISIBLE);
            userImage.setVisibility(View.INVISIBLE);
            userImageLetter.setVisibility(View.VISIBLE);
            imageViewLetter_top.setVisibility(View.VISIBLE);
            imageViewLetter_top.setImageDrawable(drawable);
            userImageLetter.setImageDrawable(drawable);

        }
    }

    public void publishTextPost() {
        // This check uses the cached balance. The stored balance is then read once and reduced
        // separately, and the post is written without waiting for that read.
        if (userMe.getBalance()>=10) {

            mAuth = FirebaseAuth.getInstance();
            user = mAuth.getCurrentUser();

            // After a successful save, newFeed/id receives the new post's id.
            final DatabaseReference newFeedRef = databaseReference.child("newFeed").child("id");
            /*
             * Key for post
             * We will use this key to store the post in Firebase
             * And also to add to the user-feed
             */
            final DatabaseReference myRef = databaseReference.child("Feeds").push();
            // push() generates the key locally, so the id is known before anything is written.
            final String FeedId = myRef.getKey();

            final DatabaseReference myBalanceRef = databaseReference.child("users").child(user.getUid()).child("balance");
            myBalanceRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {

                        // A balance of 25 becomes 15. A balance under 10, or no stored balance, is
                        // set to 0 rather than going negative.
                        long myBalance = dataSnapshot.getValue() == null ? 0 : (long) dataSnapshot.getValue();

                        if (myBalance >= 10) {
                            myBalanceRef.setValue(myBalance - 10);
                        } else {
                            myBalanceRef.setValue(0);
                        }
                    } else {
                        myBalanceRef.setValue(0);
                    }


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


            // UID of user
            final String userId = user.getUid();

            // Body from EditText
            final String desc = newPostText.getText().toString();

            //Extract of a short version of description
            String shortDesc = "";
            // The short version is filled only for texts over 300 characters: a 450-character text
            // keeps its first 300 plus " ...". Shorter texts get an empty short version.
            if (desc.length() > 300) {
                shortDesc = desc.substring(0, 300) + " ...";
            }
            final String descText = shortDesc;

            //The pattern
            final String regexPattern = "(#\\w+)";

            //Store all strings in this map
            final HashMap<String, String> hashtags = new HashMap<>();

            //Compile the pattern
            final Pattern p = Pattern.compile(regexPattern);

            //Create the matcher
            Matcher m = p.matcher(desc);

            //Find all matches and store the count so we can put it in the map
            int countHash = 0;
            // Each match of # plus word characters is stored under its match index as a string
            // key, so "hi #a and #b #a" gives {"0":"#a","1":"#b","2":"#a"}, with repeated tags
            // kept.
            while(m.find()) {

                //Get the hashtag
                final String hashtag = m.group(1);
                //Add the hashtag to the map
                hashtags.put(""+(countHash), hashtag);
                //Increment the count so the next hashtag has a different key in the map
                countHash++;
            }

            // Create new post at /Feeds/$FeedId
            Feed feed = new Feed(userId, desc,descText,0,0, hashtags,0,false);

            myRef.setValue(feed)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // The server-side timestamp is written only after the post itself has
                            // saved.
                            myRef.child("timestamp").setValue(ServerValue.TIMESTAMP);

                            closeNewFeedLayout();
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.uploadedSuccessfully), Toast.LENGTH_SHORT).show();

                            newFeedRef.setValue(FeedId);
                            final DatabaseReference myFeedRef = databaseReference.child("myFeeds").child(user.getUid());
                            // The post is listed under the author's myFeeds entry with the value
                            // false.
                            myFeedRef.child(FeedId).setValue(false);

                            // Counts the author's myFeeds entries and stores that number as
                            // feedsCount; no entries stores 0.
                            myFeedRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.exists()) {
                                        long feedsCount = dataSnapshot.getChildrenCount();
                                        databaseReference.child("users").child(user.getUid()).child("feedsCount").setValue(feedsCount);
                                    } else {
                                        databaseReference.child("users").child(user.getUid()).child("feedsCount").setValue(0);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {}
                            });

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception error) {
                            // On failure only a toast is shown; the balance change made above is
                            // not undone.
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.error_detail), Toast.LENGTH_SHORT).show();
                        }
                    });



            // The panel closes right away, without waiting for the write; the success callback
            // closes it again.
            closeNewFeedLayout();
        }else{
            Helper.showAlert(this,getResources().getString(R.string.titleNoCoins),getResources().getString(R.string.discNoCoins));
        }
    }

    /**
     * The parameter shadows the header field of the same name, so only the view passed in
     * (userImage from userUpdated) and userImageLetter change; the header avatar is left as it
     * was.
     */
    private void setProfileImage(ImageView user_image_top) {

        //user image
        if (userMe!=null) {
            //user profile imaging
            ColorGenerator generator = ColorGenerator.MATERIAL;
            String color1 = String.format("#%X", (userMe.getId().hashCode()));
            int color2 = generator.getColor(color1);
            TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50).toUpperCase().endConfig()
                    .buildRound(userMe.getName().substring(0, 1), color2);
            String userImageUrl = userMe.getImage();

            // An empty URL falls back to the letter drawable, with the same color key as in
            // onCreate.
            if (!userImageUrl.equals("")) {
                user_image_top.setVisibility(View.VISIBLE);
                userImageLetter.setVisibility(View.INVISIBLE);
                Glide.with(getApplicationContext()).load(userImageUrl).into(user_image_top);
            } else {
                user_image_top.setVisibility(View.INVISIBLE);
                userImageLetter.setVisibility(View.VISIBLE);
                userImageLetter.setImageDrawable(drawable);
            }

            // Same type-to-badge mapping as onCreate, applied only to the second avatar's badge.
            if (userMe.getType() == 1) {
                userBadge.setVisibility(View.VISIBLE);
                userBadge.setImageDrawable(getResources().getDrawable(R.drawable.ic_correct_valid_user));
            } else if (userMe.getType() == 2) {
                userBadge.setVisibility(View.VISIBLE);
                userBadge.setImageDrawable(getResources().getDrawable(R.drawable.ic_correct_admin));
            } else if (userMe.getType() == 3) {
                userBadge.setVisibility(View.VISIBLE);
                userBadge.setImageDrawable(getResources().getDrawable(R.drawable.ic_correct_teacher));
            } else {
                userBadge.setVisibility(View.GONE);
            }

        }

    }
}
