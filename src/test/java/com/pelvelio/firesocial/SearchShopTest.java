/*
 * Drives the search screen and the coins shop through MainActivity under Robolectric, and checks
 * both the rows shown and the values stored. Every test signs up a user first. The three search
 * tests then store a second user, u2, with three posts in Feeds and one in FeedsVip, so that a
 * #travel query has known hits in a known order. The private helpers find fragments by tag, count
 * rows and lay a list out so its rows exist, and fire a link span as a tap would. Views are read
 * after idle() or inside waitFor(), because the screens fill in asynchronously.
 */
package com.pelvelio.firesocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.pelvelio.firesocial.activities.MainActivity;
import com.pelvelio.firesocial.adapters.UserAdapter;
import com.pelvelio.firesocial.utils.Helper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** J13 search and J14 coins shop. */
public class SearchShopTest extends AppTestBase {

    @Test
    public void searchButtonFindsPostsVipPostsAndUsers() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        writeOtherUserAndPosts();

        // The click only schedules the fragment transaction, so idle() must run before the
        // fragment can be found by its tag.
        main.findViewById(R.id.searchBtn).performClick();
        idle();
        View search = fragment(main, "searchFragmentTag").getView();
        ((EditText) search.findViewById(R.id.editTextSearch)).setText("#travel");
        search.findViewById(R.id.imageButtonSearch).performClick();
        RecyclerView list = search.findViewById(R.id.feed_recycler_view);
        // Only f1 and f2 contain #travel, so two rows are expected. f2 comes first because its
        // timestamp, 2000, is later than f1's 1000. Its author name is taken from users/u2.
        waitFor(() -> count(list) == 2 && text(row(list, 0), R.id.user_full_name).equals("Karim Bennani"));
        assertEquals(read("Feeds/f2/text"), text(row(list, 0), R.id.feed_text));
        assertEquals(read("Feeds/f1/text"), text(row(list, 1), R.id.feed_text));

        // The query stays "#travel"; the VIP tab searches FeedsVip instead, where v1 is the only
        // post.
        search.findViewById(R.id.tab_feed_vip).performClick();
        waitFor(() -> count(list) == 1 && text(row(list, 0), R.id.feed_text).startsWith("VIP"));
        assertEquals(read("FeedsVip/v1/text"), text(row(list, 0), R.id.feed_text));
        // Liking the VIP post notifies its author, u2. The notification's itemType marks it as a
        // VIP feed item rather than an ordinary one.
        row(list, 0).findViewById(R.id.btn_like0).performClick();
        idle();
        // Notifications/u2 is a map keyed by generated ids, so the first value is taken; only one
        // notification exists at this point.
        Map<?, ?> notification = (Map<?, ?>) ((Map<?, ?>) read("Notifications/u2")).values().iterator().next();
        assertEquals(Helper.TYPE_FEED_VIP, notification.get("itemType"));

        ((EditText) search.findViewById(R.id.editTextSearch)).setText("karim");
        search.findViewById(R.id.tab_users).performClick();
        waitFor(() -> list.getAdapter() instanceof UserAdapter && count(list) == 1);
        assertEquals(read("users/u2/name"), text(row(list, 0), R.id.user_full_name));
        // The user row shows the userName with an @ prefix.
        assertEquals("@karim_b", text(row(list, 0), R.id.user_name));
    }

    @Test
    public void aHashtagOrAMentionTappedInAPostOpensTheSearchOnIt() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        writeOtherUserAndPosts();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        RecyclerView stream = fragment(main, "android:switcher:" + R.id.viewPager + ":1").getView()
                .findViewById(R.id.feed_recycler_view);
        // The list must hold at least the three Feeds posts before it is scanned for one of them.
        waitFor(() -> count(stream) >= 3);
        TextView post = null;
        // This loop looks for f2, the one post with both a hashtag and a mention. Rows with no
        // feed_text view are skipped through the null check.
        for (int i = 0; i < count(stream); i++) {
            TextView text = row(stream, i).findViewById(R.id.feed_text);
            if (text != null && text.getText().toString().equals(read("Feeds/f2/text"))) post = text;
        }
        assertNotNull(post);

        // Tapping the hashtag opens the search with that text already in the box, and it runs the
        // post search at once.
        tapLink(post, "#travel");
        View search = fragment(main, "searchFragmentTag").getView();
        RecyclerView list = search.findViewById(R.id.feed_recycler_view);
        assertEquals("#travel", ((EditText) search.findViewById(R.id.editTextSearch)).getText().toString());
        waitFor(() -> count(list) == 2);
        assertEquals(read("Feeds/f2/text"), text(row(list, 0), R.id.feed_text));
        assertEquals(read("Feeds/f1/text"), text(row(list, 1), R.id.feed_text));

        // Going back must remove the search fragment, so the mention tap below builds a new search
        // screen rather than reusing the one above.
        main.onBackPressed();
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("searchFragmentTag"));
        tapLink(post, "@karim_b");
        search = fragment(main, "searchFragmentTag").getView();
        RecyclerView users = search.findViewById(R.id.feed_recycler_view);
        // The mention opens the search with the @ removed, and on the users list, as the
        // UserAdapter check shows.
        assertEquals("karim_b", ((EditText) search.findViewById(R.id.editTextSearch)).getText().toString());
        waitFor(() -> users.getAdapter() instanceof UserAdapter && count(users) == 1);
        assertEquals("Karim Bennani", text(row(users, 0), R.id.user_full_name));
    }

    @Test
    public void aTooShortQueryShowsTheHintAndNoHitShowsTheEmptyList() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        writeOtherUserAndPosts();
        main.findViewById(R.id.searchBtn).performClick();
        idle();
        View search = fragment(main, "searchFragmentTag").getView();
        EditText query = search.findViewById(R.id.editTextSearch);

        // A two-character query is refused: the toast shows the incomplete-query hint and the
        // progress bar stays GONE.
        query.setText("ab");
        search.findViewById(R.id.imageButtonSearch).performClick();
        idle();
        assertEquals(main.getString(R.string.searchIncompleteQuery), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.progress_bar).getVisibility());

        // No stored post contains "#nowhere", so the empty-state layout appears. count() gives 0
        // whether the list has an empty adapter or none.
        query.setText("#nowhere");
        search.findViewById(R.id.imageButtonSearch).performClick();
        View empty = search.findViewById(R.id.layout_list_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, count(search.findViewById(R.id.feed_recycler_view)));
    }

    @Test
    public void coinsLabelOpensTheShopWhereAdsAddCoins() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        startSync();
        TextView label = main.findViewById(R.id.coinsBalance);

        // The coins label in MainActivity is one way into the shop; the next test enters it from
        // the settings screen.
        label.performClick();
        idle();
        View shop = fragment(main, "shopFragmentTag").getView();
        // A new account starts with 500 coins.
        assertEquals("500", text(shop, R.id.coin_count_text));
        assertTrue(shop.findViewById(R.id.show_video_button).isEnabled());

        // A rewarded video adds 200 coins (500 → 700). The new total appears in four places: the
        // stored balance, the shop counter, a dialog whose message is default_coin_text followed
        // by the total, and the main label formatted with coins_text.
        shop.findViewById(R.id.show_video_button).performClick();
        idle();
        assertEquals(700L, read("users/" + uid + "/balance"));
        assertEquals("700", text(shop, R.id.coin_count_text));
        assertEquals(main.getString(R.string.default_coin_text) + 700,
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(main.getString(R.string.coins_text, 700L), label.getText().toString());

        // An interstitial ad adds 10 coins (700 → 710), again updating the stored balance, the
        // shop counter and the label.
        shop.findViewById(R.id.show_interstitial_button).performClick();
        idle();
        assertEquals(710L, read("users/" + uid + "/balance"));
        assertEquals("710", text(shop, R.id.coin_count_text));
        assertEquals(main.getString(R.string.coins_text, 710L), label.getText().toString());
    }

    @Test
    public void theBadgeCosts20000CoinsAndIsRefusedBelow() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        startSync();
        // Here the shop is reached through settings and the options screen's store button instead
        // of the coins label.
        main.findViewById(R.id.settings).performClick();
        idle();
        fragment(main, "optionsFragmentTag").getView().findViewById(R.id.coinsStoreButton).performClick();
        idle();
        View shop = fragment(main, "shopFragmentTag").getView();

        // With 500 coins the badge is refused with the titleNoCoins toast, and neither the balance
        // nor the user type changes.
        shop.findViewById(R.id.button_badge).performClick();
        idle();
        assertEquals(main.getString(R.string.titleNoCoins), ShadowToast.getTextOfLatestToast());
        assertEquals(500L, read("users/" + uid + "/balance"));
        assertEquals(0L, read("users/" + uid + "/type"));

        // The counter changes right after a direct write to the balance, so the shop follows the
        // stored value rather than a copy it read once.
        write("users/" + uid + "/balance", 20500L);
        assertEquals("20500", text(shop, R.id.coin_count_text));
        // The badge costs 20000: 20500 − 20000 leaves 500, and type goes from 0 to 1. The shop
        // counter and the main label both show the remainder.
        shop.findViewById(R.id.button_badge).performClick();
        idle();
        assertEquals(500L, read("users/" + uid + "/balance"));
        assertEquals(1L, read("users/" + uid + "/type"));
        assertEquals("500", text(shop, R.id.coin_count_text));
        assertEquals(main.getString(R.string.coins_text, 500L),
                ((TextView) main.findViewById(R.id.coinsBalance)).getText().toString());
    }

    /** users/u2 and his posts: two #travel posts (one with a mention) and one other in Feeds, one #travel post in FeedsVip. */
    private static void writeOtherUserAndPosts() {
        Map<String, Object> karim = new HashMap<>();
        karim.put("name", "Karim Bennani");
        karim.put("userName", "karim_b");
        karim.put("city", "Fes");
        karim.put("type", 0L);
        // The timestamps fix the order: f2 (2000) before f1 (1000) for #travel, with f3 (500)
        // never matching.
        write("users/u2", karim);
        write("Feeds/f1", post("Sunset at the beach #travel", 1000L));
        write("Feeds/f2", post("Back home #travel with @karim_b", 2000L));
        write("Feeds/f3", post("Nothing to see", 500L));
        write("FeedsVip/v1", post("VIP lounge #travel", 1500L));
    }

    /**
     * Builds a Feeds record with u2 as the author of every post written through it.
     */
    private static Map<String, Object> post(String text, long timestamp) {
        Map<String, Object> feed = new HashMap<>();
        feed.put("userId", "u2");
        feed.put("text", text);
        feed.put("timestamp", timestamp);
        return feed;
    }
    /**
     * If no fragment has the tag, the assertion fails with the tag as its message, so a screen
     * that never opened is named.
     */
    private static Fragment fragment(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        return fragment;
    }

    /**
     * A list with no adapter yet counts as 0. This lets waitFor conditions poll before the screen
     * has set one.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row at the position, after laying the list out on a phone-sized screen. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for positions that have not been laid out.
        // An exact 1080 × 4000 layout makes room for the rows these tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the link span with the given text, as a tap on it in the post would. */
    private static void tapLink(TextView post, String link) {
        // The cast requires the post text to carry spans, so a post shown as plain text fails here
        // with a ClassCastException.
        Spanned text = (Spanned) post.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // The text under each span must match exactly, so "#travel" picks only the span
            // covering those seven characters.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(link)) {
                span.onClick(post);
                idle();
                return;
            }
        }
        // When no span covers the requested text, the test fails and the message includes the
        // whole post text.
        throw new AssertionError("no link " + link + " in " + text);
    }
}
