package com.pelvelio.firesocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelvelio.firesocial.activities.MainActivity;
import com.pelvelio.firesocial.activities.SplashActivity;
import com.pelvelio.firesocial.utils.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import q.rorbin.badgeview.Badge;

/** J5 read the feeds, J6 quick text post, J8 one post by link. */
public class FeedsTest extends AppTestBase {

    /**
     * Key of the seeded user record and the userId of every seeded post, so post rows can show
     * this user's name.
     */
    private static final String KARIM = "karimUid";

    @Test
    public void followingsTabShowsTheFollowedUsersPostsNewestFirstFiveAtATime() throws Exception {
        signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        writeKarim();
        // The stored value is false, yet the test expects the followed posts to appear, so only
        // the presence of the key under the followings node is relied on.
        write("Followings/" + myUid() + "/" + KARIM, false);
        for (int i = 1; i <= 7; i++) {
            // Timestamps run from 1000 to 7000, so "Post 7" is the newest and must come first.
            writePost("Feeds", "f" + i, KARIM, "Post " + i, 1000L * i);
        }
        // This post has the highest timestamp of all (9000), so its absence from both pages shows
        // the tab picks by followed user, not just by time.
        writePost("Feeds", "f9", "strangerUid", "Not followed", 9000L);

        // The activity is started again after seeding so the followings tab loads with the data
        // already in place; the activity returned by signUp is not used.
        MainActivity main = reopen();
        RecyclerView list = tabList(main, 0);
        // A first page holds five posts: 7 down to 3.
        waitFor(() -> postCount(list) == 5);
        assertEquals(Arrays.asList("Post 7", "Post 6", "Post 5", "Post 4", "Post 3"), postTexts(list, R.id.feed_text));
        assertEquals("Karim Benali", postTexts(list, R.id.user_full_name).get(0));

        // Reaching the last row loads the next page, the two remaining posts, for seven in all;
        // the stranger's post is still left out.
        scrollToEnd(list);
        waitFor(() -> postCount(list) == 7);
        assertEquals(Arrays.asList("Post 7", "Post 6", "Post 5", "Post 4", "Post 3", "Post 2", "Post 1"),
                postTexts(list, R.id.feed_text));
    }

    @Test
    public void followingNobodyShowsTheEmptyListNotice() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        writeKarim();
        // Karim's post exists but nobody is followed, so the list must stay empty and the empty
        // notice must show.
        writePost("Feeds", "f1", KARIM, "Post 1", 1000L);
        View empty = tabPage(main, 0).findViewById(R.id.layout_list_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, postCount(tabList(main, 0)));
    }

    @Test
    public void streamTabPagesAllPostsAndANewPostRaisesTheBadge() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        // Started before the writes so the later write to newFeed/id reaches the open activity.
        startSync();
        writeKarim();
        for (int i = 1; i <= 7; i++) {
            writePost("Feeds", "f" + i, KARIM, "Post " + i, 1000L * i);
        }

        RecyclerView list = openTab(main, 1);
        waitFor(() -> postCount(list) == 5);
        assertEquals(Arrays.asList("Post 7", "Post 6", "Post 5", "Post 4", "Post 3"), postTexts(list, R.id.feed_text));
        scrollToEnd(list);
        waitFor(() -> postCount(list) == 7);
        // After the second page, rows 5 and 6 hold the two oldest posts.
        assertEquals(Arrays.asList("Post 2", "Post 1"), postTexts(list, R.id.feed_text).subList(5, 7));

        writePost("Feeds", "f8", KARIM, "Fresh post", 8000L);
        // Writing the new id after the post itself is what the test expects to put "Fresh post" on
        // top and raise the badge to 1, checked both on the activity's badge and in Helper's
        // stored count.
        write("newFeed/id", "f8");
        waitFor(() -> postCount(list) == 8);
        assertEquals("Fresh post", postTexts(list, R.id.feed_text).get(0));
        assertEquals(1, feedBadge());
        assertEquals(1, new Helper(main).getFeedBadge());
    }

    @Test
    public void vipAndQuestionTabsShowTheirOwnItems() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        writeKarim();
        writePost("FeedsVip", "v1", KARIM, "Old VIP", 1000L);
        writePost("FeedsVip", "v2", KARIM, "New VIP", 2000L);
        // A plain feed post, which the VIP tab must not list, so that tab expects only two rows.
        writePost("Feeds", "f1", KARIM, "Plain post", 3000L);
        writeQuestion("q1", "Answered question", 1000L, 1000L);
        // The open question has the lowest timestamp but filterId 900000000000000500, far above
        // 2000 and 1000; the expected order below follows filterId, not timestamp.
        writeQuestion("q2", "Open question", 500L, 900000000000000000L + 500L);
        writeQuestion("q3", "Newer answered question", 2000L, 2000L);

        RecyclerView vip = openTab(main, 2);
        waitFor(() -> postCount(vip) == 2);
        assertEquals(Arrays.asList("New VIP", "Old VIP"), postTexts(vip, R.id.feed_text));

        RecyclerView questions = openTab(main, 3);
        waitFor(() -> postCount(questions) == 3);
        assertEquals(Arrays.asList("Open question", "Newer answered question", "Answered question"),
                postTexts(questions, R.id.feed_text));
    }

    @Test
    public void quickTextPostIsStoredWithItsHashtagsAndCostsTenCoins() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = myUid();
        main.findViewById(R.id.fabNewFeed).performClick();
        idle();
        // The floating button opens the new post overlay; it is hidden again after a successful
        // post.
        assertEquals(View.VISIBLE, main.findViewById(R.id.newFeedBackgroundView).getVisibility());

        ((EditText) main.findViewById(R.id.newPostText)).setText("Sunset in #Rabat by the #sea");
        main.findViewById(R.id.postNewFeedBtn).performClick();
        idle();

        Map<?, ?> mine = (Map<?, ?>) read("myFeeds/" + uid);
        assertEquals(1, mine.size());
        String id = (String) mine.keySet().iterator().next();
        Map<?, ?> feed = (Map<?, ?>) read("Feeds/" + id);
        assertEquals("Sunset in #Rabat by the #sea", feed.get("text"));
        assertEquals(uid, feed.get("userId"));
        // Hashtags are expected in the order they appear in the text, with the '#' kept.
        assertEquals(Arrays.asList("#Rabat", "#sea"), feed.get("hashtags"));
        assertTrue((Long) feed.get("timestamp") > 0);
        // The new post's id is also written to newFeed/id, the path the stream tab test writes to
        // announce a fresh post.
        assertEquals(id, read("newFeed/id"));
        assertEquals(1L, read("users/" + uid + "/feedsCount"));
        // A new account holds 500 coins, as checked in the next test, so 490 means one post costs
        // 10.
        assertEquals(490L, read("users/" + uid + "/balance"));
        assertEquals(main.getString(R.string.uploadedSuccessfully), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.newFeedBackgroundView).getVisibility());
    }

    @Test
    public void emptyTextIsRefusedAndABalanceUnderTenShowsTheNoCoinsAlert() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = myUid();
        main.findViewById(R.id.fabNewFeed).performClick();
        ((EditText) main.findViewById(R.id.newPostText)).setText("   ");
        main.findViewById(R.id.postNewFeedBtn).performClick();
        idle();
        assertEquals(main.getString(R.string.fillEmptyFiledsHint), ShadowToast.getTextOfLatestToast());
        assertNull(read("Feeds"));
        assertEquals(500L, read("users/" + uid + "/balance"));
        // The overlay is closed before the balance drops, so the next click on the floating button
        // starts from a hidden overlay.
        main.findViewById(R.id.closeNewFeedLayout).performClick();
        idle();

        startSync();
        // Five coins is under the cost of ten for one post.
        write("users/" + uid + "/balance", 5L);
        TextView coins = main.findViewById(R.id.coinsBalance);
        // Waiting for the shown balance makes sure the activity has seen the new value before the
        // button is clicked.
        waitFor(() -> coins.getText().toString().equals(main.getString(R.string.coins_text, 5L)));
        main.findViewById(R.id.fabNewFeed).performClick();
        idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(main.getString(R.string.discNoCoins),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.newFeedBackgroundView).getVisibility());
    }

    @Test
    public void aLinkOpensThePostTheVipPostOrTheQuestionItNames() throws Exception {
        signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        writeKarim();
        writePost("Feeds", "f1", KARIM, "Linked post", 1000L);
        writePost("FeedsVip", "v1", KARIM, "Linked VIP post", 2000L);
        writeQuestion("q1", "Linked question", 3000L, 3000L);

        // One controller receives all three links; newIntent hands the later ones to the same
        // activity, so each link must replace the item that was shown.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link("feed/f1")).setup();
        idle();
        assertEquals(Arrays.asList("Linked post"), shownItem(main.get()));

        main.newIntent(link("feedVip/v1"));
        idle();
        assertEquals(Arrays.asList("Linked VIP post"), shownItem(main.get()));

        main.newIntent(link("question/q1"));
        idle();
        assertEquals(Arrays.asList("Linked question"), shownItem(main.get()));
    }

    @Test
    public void aVipPostOpenedByItsLinkSharesItsOwnLink() {
        signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        writeKarim();
        writePost("FeedsVip", "v1", KARIM, "Linked VIP post", 2000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link("feedVip/v1")).setup().get();
        idle();
        assertEquals(Arrays.asList("Linked VIP post"), shownItem(main));

        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("feedFragmentTag").getView().findViewById(R.id.feed_recycler_view);
        // Sharing starts a chooser whose EXTRA_INTENT carries the text; that text must end with a
        // newline and the VIP link, not a plain feed link.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.endsWith("\nfiresocial://app/feedVip/v1"));
    }

    @Test
    public void aLinkToARemovedPostSaysItNoLongerExists() {
        signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        // Nothing was written under feed/gone, so the item cannot be loaded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link("feed/gone")).setup().get();
        idle();
        View item = main.getSupportFragmentManager().findFragmentByTag("feedFragmentTag").getView();
        assertEquals(View.VISIBLE, item.findViewById(R.id.layout_not_exist).getVisibility());
        assertEquals(0, ((RecyclerView) item.findViewById(R.id.feed_recycler_view)).getAdapter().getItemCount());
    }

    private static void writeKarim() {
        // The profile whose name the post rows show, as the followings test checks with "Karim
        // Benali".
        Map<String, Object> user = new HashMap<>();
        user.put("id", KARIM);
        user.put("name", "Karim Benali");
        user.put("userName", "karim_b");
        user.put("image", "");
        user.put("type", 0L);
        write("users/" + KARIM, user);
    }

    private static void writePost(String root, String id, String userId, String text, long timestamp) {
        // The root picks the list a post belongs to: Feeds, FeedsVip or Questions.
        Map<String, Object> post = new HashMap<>();
        post.put("userId", userId);
        post.put("text", text);
        post.put("shortText", "");
        post.put("timestamp", timestamp);
        write(root + "/" + id, post);
    }

    private static void writeQuestion(String id, String text, long timestamp, long filterId) {
        writePost("Questions", id, KARIM, text, timestamp);
        // A second write adds filterId under the same node, after the post fields are stored.
        write("Questions/" + id + "/filterId", filterId);
    }

    /** The app started again by its logged-in user, from the launcher. */
    private static MainActivity reopen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper by 1.6 seconds so delayed work posted by the splash can run
        // before follow picks up the MainActivity it starts.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        return follow(splash, MainActivity.class);
    }
    private static View tabPage(MainActivity main, int position) {
        // The pager names page fragments "android:switcher:<pager id>:<position>"; a page is found
        // only once the pager has created it, which is why openTab selects the tab first.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    private static RecyclerView tabList(MainActivity main, int position) {
        return tabPage(main, position).findViewById(R.id.feed_recycler_view);
    }

    private static RecyclerView openTab(MainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
        return tabList(main, position);
    }

    /** Flings the list (laid out on the screen again) down to its last row; the caller waits for it. */
    private static void scrollToEnd(RecyclerView list) {
        // The list is laid out again, and the looper is run for 100 ms, before the smooth scroll
        // to the last adapter position starts.
        list.requestLayout();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    /** Rows of the list that are posts (not ads). */
    private static int postCount(RecyclerView list) {
        int posts = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only view type 0 counts as a post: an adapter with five posts and one row of another
            // type gives 5.
            if (list.getAdapter().getItemViewType(i) == 0) {
                posts++;
            }
        }
        return posts;
    }

    /** The given text of every post row (ads skipped), laying out all the rows. */
    private static List<String> postTexts(RecyclerView list, int textId) {
        // Measuring 1080 wide by 100000 tall makes the RecyclerView bind every row, so
        // findViewHolderForAdapterPosition returns a holder for each position rather than null for
        // rows off the screen.
        int width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        list.measure(width, View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId);
            // Rows without the asked-for view, such as ad rows, are skipped.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static List<String> shownItem(MainActivity main) {
        // The item opened by a link is shown in the fragment tagged "feedFragmentTag", not in a
        // tab page.
        View item = main.getSupportFragmentManager().findFragmentByTag("feedFragmentTag").getView();
        return postTexts(item.findViewById(R.id.feed_recycler_view), R.id.feed_text);
    }

    /** A firesocial:// link, resolved to its activity as the system does. */
    private static Intent link(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("firesocial://app/" + path));
        // With ACTION_VIEW and the BROWSABLE category, the package manager resolves the link as it
        // would for an incoming link. The assert checks that the manifest routes it to
        // MainActivity, and the explicit class name then makes the built activity that one.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        return intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    private static int feedBadge() throws Exception {
        // Reads the static field badge_F of MainActivity by reflection; while no badge exists the
        // count is taken as 0.
        Field field = MainActivity.class.getDeclaredField("badge_F");
        field.setAccessible(true);
        Badge badge = (Badge) field.get(null);
        return badge == null ? 0 : badge.getBadgeNumber();
    }
}
