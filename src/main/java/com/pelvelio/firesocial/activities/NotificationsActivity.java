/*
 * Hosts the notifications screen: a two-tab pager of reactions and invitations, a floating button
 * that mutes or unmutes notifications, and a bottom navigation bar with count badges. onCreate
 * applies the stored theme, builds the tabs and the navigation bar, and sets the first badge
 * values from counts read through Helper. The badge callback overrides then keep those badges
 * current. The count for the notifications item is kept per source in globalCounter and summed
 * before it is shown. The badges and Act are static; onCreate resets them and onDestroy clears
 * them, so they follow the newest instance.
 */
package com.pelvelio.firesocial.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.adapters.ViewPagerAdapter;
import com.pelvelio.firesocial.fragments.MyInvitationsFragment;
import com.pelvelio.firesocial.fragments.MyNotificationsFragment;
import com.pelvelio.firesocial.fragments.SettingsFragment;
import com.pelvelio.firesocial.models.Contact;
import com.pelvelio.firesocial.models.Group;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.CustomBottomNavigation;
import com.pelvelio.firesocial.utils.Helper;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import timber.log.Timber;

public class NotificationsActivity extends BaseActivity {

    private static final String TAG = "NotificationsActivity";
    /**
     * Static reference to the latest instance. It is cleared when that instance is destroyed.
     */
    public static Activity Act;
    private ViewPager mViewPager;
    private FloatingActionButton fabActionBtn;
    private FirebaseUser user;
    private DatabaseReference databaseReference;
    private CustomBottomNavigation bottomNavigationView;
    /**
     * The badges are static, so they outlive this instance. A new instance drops the previous
     * badges in onCreate and creates its own on its navigation views.
     */
    private static Badge badge_N;
    private static Badge badge_M;
    private static Badge badge_I;
    private static Badge badge_F;
    Boolean ResumeUpdateLanguage;
    /**
     * Key "0" is the combined messenger count, "1" the reactions count and "2" the invitations
     * count. The notifications badge shows "1" plus "2"; for example, 3 reactions and 2
     * invitations show 5. Starting every key at 0 keeps get() from returning null, which would
     * throw when unboxed for the sum.
     */
    HashMap<String, Integer> globalCounter = new HashMap<String, Integer>() {{
        put("0", 0);
        put("1", 0);
        put("2", 0);
    }};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResumeUpdateLanguage = false;
        Paper.init(this);
        String language = Paper.book().read("language");
        String themeAtStartup = Paper.book().read("theme");
        // The theme is read without a default, so a theme value must already be stored; a null
        // here throws NullPointerException on equals.
        if (themeAtStartup.equals("light")) {
            setTheme(R.style.AppTheme);
        } else {
            setTheme(R.style.AppThemeNight);
        }
        setContentView(R.layout.activity_notifications2);
        Log.e(TAG, "onCreate: " );
        // Records this as the newest instance and drops badges bound to an earlier instance's
        // views, so addBadgeAt below creates new badges on this instance's navigation bar.
        Act = this;
        badge_N = null;
        badge_M = null;
        badge_I = null;
        badge_F = null;

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();

        databaseReference = FirebaseDatabase.getInstance().getReference();

        Helper.SCALE_ANIMATION.setInterpolator(new LinearInterpolator());
        final Helper helper = new Helper(this);


        // This only logs the stored feed count; the feed badge itself is set at the end of
        // onCreate.
        if (helper.isFeedBadge()) {
            int counter = helper.getFeedBadge();
            Log.e(TAG, "onCreate: counter= " + counter );

        }
        // Disable StateListAnimator on appbar
        findViewById(R.id.appBarLayout).setStateListAnimator(null);

        mViewPager = findViewById(R.id.viewPager);
        // setupViewPager later replaces this limit with 3.
        mViewPager.setOffscreenPageLimit(2);
        setupViewPager();

        // setup tabs with ViewPager
        TabLayout tabLayout = (TabLayout)
                findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        // getTabAt returns tabs only after setupWithViewPager has created one tab per adapter
        // page. This requires setupViewPager to have run first, or getTabAt returns null.
        tabLayout.getTabAt(0).setText("Reactions");
        tabLayout.getTabAt(1).setText("Invitations");

        // setup AddRequestFab
        fabActionBtn = findViewById(R.id.fabaddrequest);

        fabActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the mute flag stored at NotificationsState/<uid>/mute. The icon, the local
                // flag and the toast change only in the success callback, so a failed write leaves
                // all of them unchanged. A signed-in user is required, because user.getUid() is
                // called directly.
                if (helper.getNtfMute()) {

                    // unmute, then change the FAB icon
                    databaseReference.child("NotificationsState")
                            .child(user.getUid())
                            .child("mute")
                            .setValue(false)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    changeFabIcon(R.drawable.ic_bell);
                                    helper.setNtfMute(false);
                                    Toast.makeText(NotificationsActivity.this, R.string.notificationsAllowedText, Toast.LENGTH_SHORT).show();

                                }
                            });

                } else {

                    // mute, then change the FAB icon
                    databaseReference.child("NotificationsState")
                            .child(user.getUid())
                            .child("mute")
                            .setValue(true)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    changeFabIcon(R.drawable.ic_notification_off);
                                    helper.setNtfMute(true);
                                    Toast.makeText(NotificationsActivity.this, R.string.notificationsDisabledText, Toast.LENGTH_SHORT).show();

                                }
                            });
                }
            }
        });

        bottomNavigationView = findViewById(R.id.bottomnavigationbar);
        // Index 3 is this screen's own item, so it is checked and tinted with the accent color.
        MenuItem menuItem = bottomNavigationView.getMenu().getItem(3);
        menuItem.setChecked(true);
        // Setup bottomviewnavigation
        bottomNavigationView.enableAnimation(false);
        bottomNavigationView.enableShiftingMode(true);
        bottomNavigationView.enableItemShiftingMode(false);
        bottomNavigationView.setTextVisibility(false);
        bottomNavigationView.setIconTintList(3, ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
        // Returning false keeps the tapped item from being shown as selected, so item 3 stays
        // checked. Settings opens as a fragment over this screen and goes on the back stack, where
        // onBackPressed pops it.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.home:
                        // MainActivity and MessengerActivity start without finishing this
                        // activity.
                        Intent intent1 = new Intent(NotificationsActivity.this, MainActivity.class);
                        startActivity(intent1);
                        overridePendingTransition(0, 0);
                        break;
                    case R.id.messenger:
                        Intent intent2 = new Intent(NotificationsActivity.this, MessengerActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(intent2);
                        overridePendingTransition(0, 0);
                        break;
                    case R.id.settings:
                        Fragment fragment2;
                        fragment2 = SettingsFragment.newInstance();

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
                        fragmentTransaction.replace(R.id.fragment_container,fragment2,"optionsFragmentTag");
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                }
                return false;
            }
        });

        // The messenger badge at index 1 shows private plus group message counts; each count stays
        // 0 when Helper reports no badge for it.
        int counterM = 0;
        int counterG = 0;

        if (helper.isMsgBadge()) {
            counterM  = helper.getMsgBadge();
        }
        if (helper.isMsgGBadge()) {
            counterG  = helper.getMsgGBadge();
        }
        int counter = counterM + counterG;
        addBadgeAt(1, counter, "M");

        if (helper.isNtfBadge()) {
            int counterN = helper.getNtfBadge();
            globalCounter.put("1", counterN);
        }
        if (helper.isInvBadge()) {
            int counterI = helper.getInvBadge();
            globalCounter.put("2", counterI);
        }


        // The notifications badge at index 3 shows reactions plus invitations, using 0 for any
        // source without a stored badge.
        addBadgeAt(3, globalCounter.get("1") + globalCounter.get("2"), "N");

        // The feed badge at index 0 is created here only when a stored feed count exists.
        if (helper.isFeedBadge()) {
            int counterF = helper.getFeedBadge();

            addBadgeAt(0, counterF, "F");

        }
    }
    private void setupViewPager() {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFrag(new MyNotificationsFragment(), "Reactions");
        viewPagerAdapter.addFrag(new MyInvitationsFragment(), "Invitations");
        mViewPager.setOffscreenPageLimit(3);

        mViewPager.setAdapter(viewPagerAdapter);
    }


    /**
     * Creates the badge for the given type, bound to the navigation item at position, or updates
     * it if it already exists; position matters only on creation. For "N" and "M", number replaces
     * the shown count. For "F", number is added to the current count: for example, 4 shown plus 3
     * gives 7. A number of 0 resets the "F" badge to 0.
     */
    private void addBadgeAt(int position, int number, String type) {
        switch (type) {
            case "N":
                if (badge_N != null) {
                    badge_N.setBadgeNumber(number);
                } else {
                    badge_N = new QBadgeView(this)
                            .setBadgeNumber(number)
                            .setBadgeBackgroundColor(getResources().getColor(R.color.green))
                            .setBadgeGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                            .bindTarget(bottomNavigationView.getBottomNavigationItemView(position));
                }
                break;
            case "M":
                if (badge_M != null) {
                    badge_M.setBadgeNumber(number);
                } else {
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
            case "F":
                // A zero first resets the shown count, so b_counter below reads 0 and the badge
                // stays at 0.
                if (number == 0) {
                    clearBadge();
                }
                if (badge_F != null){
                   int b_counter = badge_F.getBadgeNumber();
                   // A negative current count is left unchanged, because neither branch below
                   // matches it.
                   if (b_counter > 0) {
                       badge_F.setBadgeNumber(number + b_counter);
                   } else {
                       if (b_counter == 0) {
                           badge_F.setBadgeNumber(number + b_counter);
                       }

                   }
                } else {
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
     * Sets the feed badge's shown number to 0 but keeps the badge object, so later "F" updates add
     * to 0.
     */
    public void clearBadge(){
        if (badge_F != null) {
            badge_F.setBadgeNumber(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // helper here is the inherited field, not the local variable from onCreate. The icon is
        // refreshed on every resume so it matches the stored mute flag.
        boolean ntfMute = helper.getNtfMute();
        if (ntfMute) {
            changeFabIcon(R.drawable.ic_notification_off);
        }else {
            changeFabIcon(R.drawable.ic_bell);
        }

    }

    private void changeFabIcon(int id) {
        // The getDrawable(int, Theme) overload exists only from API 21; older versions use the
        // single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            fabActionBtn.setImageDrawable(getResources().getDrawable(id, getTheme()));
        } else {
            fabActionBtn.setImageDrawable(getResources().getDrawable(id));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the newest instance clears the statics, so destroying an older instance cannot
        // remove badges that a newer instance created.
        if (Act == this) {
            Act = null;
            badge_N = null;
            badge_M = null;
            badge_I = null;
            badge_F = null;
        }
    }

    @Override
    void myUsersResult(ArrayList<User> myUsers) {

    }

    @Override
    void myContactsResult(HashMap<String, Contact> myContacts) {

    }

    @Override
    void userAdded(User value) {

    }

    @Override
    void badgeNotificationUpdated(int counter) {
        // Each source's count is stored before summing, so an update from one source keeps the
        // other source's last value.
        globalCounter.put("1", counter);
        addBadgeAt(3, globalCounter.get("1") + globalCounter.get("2"), "N");
    }

    @Override
    void badgeInvitationUpdated(int counter) {
        globalCounter.put("2", counter);
        addBadgeAt(3, globalCounter.get("1") + globalCounter.get("2"), "N");
    }
    @Override
    void badgeMessengerUpdated(int counter,int counterG) {
        // Private and group counts are combined into the single messenger badge.
        globalCounter.put("0", counter + counterG);
        addBadgeAt(1, globalCounter.get("0"), "M");
    }

    @Override
    void badgeFeedUpdated(int counter, String newFeedId) {
        Timber.e("badgeFeedUpdated: " );
        // Follows the "F" rule in addBadgeAt: the counter is added to the feed badge's current
        // count.
        addBadgeAt(0, counter , "F");
    }

    @Override
    void broadcastBlackListChanges() {

    }

    @Override
    void groupAdded(Group valueGroup) {

    }

    @Override
    void userUpdated(User valueUser) {
        // Logs out when the update is about the signed-in user (userMe) and that user is banned.
        if ((valueUser != null) && (valueUser.getId().equals(userMe.getId())) && valueUser.isBaned()) {
            helper.logout(this);
        }
    }

    @Override
    void groupUpdated(Group valueGroup) {

    }
    @Override
    public void onBackPressed() {
        // number of fragments in the back-stack
        int counter = getSupportFragmentManager().getBackStackEntryCount();
        // when this activity is the root of the task, open MainActivity after leaving it
        if (counter == 0) {
            if (this.isTaskRoot()) {
                Intent intent = new Intent(this, MainActivity.class);
                super.onBackPressed();
                this.startActivity(intent);
            } else {
                super.onBackPressed();
            }
            // No transition animation, the same as the activity switches from the navigation bar.
            overridePendingTransition(0, 0);
        } else {
            // Pops only the top fragment, such as Settings opened from the navigation bar, and the
            // activity stays open.
            this.getSupportFragmentManager().popBackStack();
        }
    }
}
