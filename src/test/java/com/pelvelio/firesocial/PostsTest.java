/*
 * Exercises the post editor and the feed rows end to end under Robolectric: it signs up a user,
 * clicks through views, then checks the database paths, storage URLs, back-end upload folder,
 * toasts and dialogs the app touched. Most tests open AddFeedActivity through openEditor. The
 * others seed a post under Feeds or Questions with writeOtherUser and post, then reach its row
 * through tabRow. Media steps are answered by hand: pickAndCrop replies to the image chooser and
 * uCrop, pickVideo to the video chooser, and mediaStoreKeepsFiles backs MediaStore inserts with
 * real files. Each click is followed by idle or waitFor, so queued and asynchronous work lands
 * before anything is read.
 */
package com.pelvelio.firesocial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;
import com.pelvelio.firesocial.activities.AddFeedActivity;
import com.pelvelio.firesocial.activities.ImageViewerActivity;
import com.pelvelio.firesocial.activities.MainActivity;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** J7 full post in AddFeedActivity and J9 reactions, images and video from a feed row. */
public class PostsTest extends AppTestBase {

    @Test
    public void colouredTextPostIsFilteredAndCostsTenCoins() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        ((EditText) main.findViewById(R.id.newPostText)).setText("What a damn fine day");
        // Text typed in the main screen's box before opening the editor must reappear in the
        // editor's rET, as asserted below.
        AddFeedActivity add = openEditor(main, R.id.addBackgroundColorBtn);

        // The colour picker is the latest alert dialog, and its first child is a grid of swatches.
        // Clicking swatch 3 and confirming should tint rET with Helper.colors entry 3.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup grid = (ViewGroup) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0);
        grid.getChildAt(3).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        EditText text = add.findViewById(R.id.rET);
        assertEquals("What a damn fine day", text.getText().toString());
        assertEquals(Color.parseColor(Helper.colors.get(3)), text.getBackgroundTintList().getDefaultColor());

        add.findViewById(R.id.sendbtn).performClick();
        idle();

        // newFeed/id holds the key of the feed just written, which is the only way the test finds
        // the post under Feeds.
        String id = (String) read("newFeed/id");
        Map<?, ?> feed = (Map<?, ?>) read("Feeds/" + id);
        // The word filter replaces the four-letter word with four asterisks and leaves the rest of
        // the text as typed.
        assertEquals("What a **** fine day", feed.get("text"));
        // The stored colour is the palette index 3, not the parsed colour value, which is why the
        // row check below maps it back through Helper.colors.
        assertEquals(3L, feed.get("backgroundColor"));
        assertEquals(uid, feed.get("userId"));
        assertTrue(feed.get("timestamp") instanceof Long);
        assertEquals(false, read("myFeeds/" + uid + "/" + id));
        // After one post feedsCount is 1 and the balance drops from 500 to 490, the ten coins in
        // the test name. A fresh account holds 500, as the refused-video test confirms.
        assertEquals(1L, read("users/" + uid + "/feedsCount"));
        assertEquals(490L, read("users/" + uid + "/balance"));
        assertTrue(add.isFinishing());

        // Tab 1 lists the new post first, with the filtered text and a background built from the
        // same palette index.
        TextView row = tabRow(main, 1, 0).findViewById(R.id.feed_text);
        assertEquals("What a **** fine day", row.getText().toString());
        assertEquals(Color.parseColor(Helper.colors.get(3)), ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void upToFourCroppedImagesGoToStorage() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        ((EditText) main.findViewById(R.id.newPostText)).setText("Four views");
        AddFeedActivity add = openEditor(main, R.id.addImageBtn);
        List<File> crops = new ArrayList<>();
        // The first picker opens from addImageBtn; each later image starts from addImage1. After
        // the fourth, addImage1 hides, frameLayout4 shows and addVideo hides, so images and video
        // cannot be mixed.
        for (int i = 0; i < 4; i++) {
            if (i > 0) add.findViewById(R.id.addImage1).performClick();
            crops.add(pickAndCrop(add));
        }
        assertEquals(View.GONE, add.findViewById(R.id.addImage1).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.frameLayout4).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.addVideo).getVisibility());

        add.findViewById(R.id.sendbtn).performClick();
        // Image uploads finish asynchronously, so the test waits until index 3, the fourth URL,
        // appears under the new feed.
        waitFor(() -> read("newFeed/id") != null && read("Feeds/" + read("newFeed/id") + "/images/3") != null);

        String id = (String) read("newFeed/id");
        Map<?, ?> feed = (Map<?, ?>) read("Feeds/" + id);
        assertEquals("Four views", feed.get("text"));
        List<?> images = (List<?>) feed.get("images");
        assertEquals(4, images.size());
        for (int i = 0; i < 4; i++) {
            String url = (String) images.get(i);
            // Each URL must point at the local storage server under FeedsImages/uid/feedId. The
            // downloaded bytes must equal the crop file returned for the same index, so order is
            // kept.
            assertTrue(url, url.startsWith("http://127.0.0.1:") && url.contains("/FeedsImages/" + uid + "/" + id));
            try (InputStream in = new URL(url).openStream()) {
                assertArrayEquals(Files.readAllBytes(crops.get(i).toPath()), in.readAllBytes());
            }
        }
        // Four images add nothing to the price: the balance is still 490.
        assertEquals(490L, read("users/" + uid + "/balance"));

        // the viewer saves the picture shown from its URL
        tabRow(main, 1, 0).findViewById(R.id.feed_image_1).performClick();
        ImageViewerActivity viewer = follow(main, ImageViewerActivity.class);
        // Saving needs write permission, which is granted before the click. The request URI must
        // be the first image, the one whose row thumbnail was tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.saveBtn).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(images.get(0), shadowOf(downloads.getRequest(0)).getUri().toString());
        assertEquals("Image download started.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipAndQuestionBoxesChooseTheNode() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        AddFeedActivity add = openEditor(main, R.id.expandNewFeedLayoutBtn);
        // A new account's type does not show the VIP box. becomeType(uid, 2) further down makes it
        // visible.
        assertEquals(View.GONE, add.findViewById(R.id.checkbox_feed_vip).getVisibility());
        ((EditText) add.findViewById(R.id.rET)).setText("Who wrote this poem?");
        add.findViewById(R.id.checkbox_question).performClick();
        add.findViewById(R.id.sendbtn).performClick();
        idle();
        Map<?, ?> questions = (Map<?, ?>) read("Questions");
        assertEquals(1, questions.size());
        Map<?, ?> question = (Map<?, ?>) questions.values().iterator().next();
        // A question is stored under Questions with filterId equal to its timestamp plus this
        // fixed offset. It sets neither newFeed/id nor a myFeeds entry.
        assertEquals(900000000000000000L + (Long) question.get("timestamp"), question.get("filterId"));
        assertNull(read("newFeed/id"));
        assertNull(read("myFeeds/" + uid));
        assertTrue(add.isFinishing());

        becomeType(uid, 2);
        add = openEditor(main, R.id.expandNewFeedLayoutBtn);
        CheckBox vip = add.findViewById(R.id.checkbox_feed_vip);
        CheckBox question2 = add.findViewById(R.id.checkbox_question);
        assertEquals(View.VISIBLE, vip.getVisibility());
        question2.performClick();
        vip.performClick();
        // Checking VIP unchecks the question box, so a post goes to exactly one node.
        assertFalse(question2.isChecked());
        ((EditText) add.findViewById(R.id.rET)).setText("For members only");
        add.findViewById(R.id.sendbtn).performClick();
        idle();
        Map<?, ?> vips = (Map<?, ?>) read("FeedsVip");
        assertEquals("For members only", ((Map<?, ?>) vips.values().iterator().next()).get("text"));
        // The VIP post lands only in FeedsVip; Feeds stays absent.
        assertNull(read("Feeds"));
        // After the question and the VIP post the balance is 490, the same as after one post, so
        // only ten coins were taken across these two posts.
        assertEquals(490L, read("users/" + uid + "/balance"));
    }

    @Test
    public void aVideoIsUploadedToTheBackEnd() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        AddFeedActivity add = openEditor(main, R.id.expandNewFeedLayoutBtn);
        ((EditText) add.findViewById(R.id.rET)).setText("Watch this");
        mediaStoreKeepsFiles(add);
        File large = new File(add.getFilesDir(), "large.mp4");
        try (RandomAccessFile file = new RandomAccessFile(large, "rw")) {
            // setLength makes a 15,000,000-byte file without writing its content. That size is
            // refused with msg_video_too_large, and the video frame stays hidden while addVideo
            // stays visible.
            file.setLength(15_000_000);
        }
        pickVideo(add, large);
        assertEquals(add.getString(R.string.msg_video_too_large), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, add.findViewById(R.id.videoFrameLayout).getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.addVideo).getVisibility());

        File clip = new File(add.getFilesDir(), "clip.mp4");
        // A small file with known bytes is accepted. Once a video is chosen, addImage1 hides, so a
        // video excludes images.
        byte[] bytes = "not really a movie, but bytes to send".getBytes(StandardCharsets.UTF_8);
        Files.write(clip.toPath(), bytes);
        pickVideo(add, clip);
        assertEquals(View.VISIBLE, add.findViewById(R.id.videoFrameLayout).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.addImage1).getVisibility());

        add.findViewById(R.id.sendbtn).performClick();
        waitFor(() -> read("newFeed/id") != null);
        Map<?, ?> feed = (Map<?, ?>) read("Feeds/" + read("newFeed/id"));
        assertEquals("Watch this", feed.get("text"));
        String videoUrl = (String) feed.get("videoUrl");
        // The video and its thumbnail are posted to BASE_URL and stored as URLs under uploads/.
        assertTrue(videoUrl.startsWith(add.getString(R.string.BASE_URL) + "uploads/"));
        assertTrue(((String) feed.get("videoThumbnailUrl")).startsWith(add.getString(R.string.BASE_URL) + "uploads/"));
        // The back end writes each upload into java.io.tmpdir/backend-uploads under the URL's last
        // path segment. Reading that file proves the exact bytes were sent.
        File uploaded = new File(new File(System.getProperty("java.io.tmpdir"), "backend-uploads"),
                Uri.parse(videoUrl).getLastPathSegment());
        assertArrayEquals(bytes, Files.readAllBytes(uploaded.toPath()));
    }

    @Test
    public void aVideoThatTheServerRefusesIsNotPosted() throws Exception {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        AddFeedActivity add = openEditor(main, R.id.expandNewFeedLayoutBtn);
        ((EditText) add.findViewById(R.id.rET)).setText("Watch this");
        mediaStoreKeepsFiles(add);
        File clip = new File(add.getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), "a clip".getBytes(StandardCharsets.UTF_8));
        pickVideo(add, clip);
        // The usual back end is stopped so another server can bind the same host and port from
        // BASE_URL and answer every request with status 400 and an error body.
        stopBackend();
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(add.getString(R.string.BASE_URL)).getPort()), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"error\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        try {
            add.findViewById(R.id.sendbtn).performClick();
            // Sending shows a progress dialog; its closing marks the end of the failed upload.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            refusing.stop(0);
            startBackend();
        }
        // On refusal the editor stays open, nothing is written under Feeds and the balance keeps
        // its 500.
        assertFalse(add.isFinishing());
        assertNull(read("Feeds"));
        assertEquals(500L, read("users/" + myUid() + "/balance"));
    }

    /**
     * Clicks addVideo, takes the chooser intent the editor started and answers it with RESULT_OK
     * and a file Uri. idle then lets the editor process the result before the caller asserts.
     */
    private static void pickVideo(AddFeedActivity add, File video) {
        add.findViewById(R.id.addVideo).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(add).getNextStartedActivityForResult();
        shadowOf(add).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        idle();
    }

    @Test
    public void postingNeedsTextCoinsAndStoragePermission() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        AddFeedActivity add = openEditor(main, R.id.expandNewFeedLayoutBtn);
        ((EditText) add.findViewById(R.id.rET)).setText("   ");
        add.findViewById(R.id.sendbtn).performClick();
        idle();
        assertEquals(add.getString(R.string.fillEmptyFiledsHint), ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) add.findViewById(R.id.rET)).getError());

        // The balance is lowered to 5, below the ten-coin price, both in the cached user and in
        // the database, since either may be checked.
        Helper helper = new Helper(main);
        User me = helper.getLoggedInUser();
        me.setBalance(5);
        helper.setLoggedInUser(me);
        write("users/" + uid + "/balance", 5L);
        add = openEditor(main, R.id.expandNewFeedLayoutBtn);
        ((EditText) add.findViewById(R.id.rET)).setText("Cheap words");
        add.findViewById(R.id.sendbtn).performClick();
        idle();
        assertEquals(add.getString(R.string.titleNoCoins), ShadowToast.getTextOfLatestToast());
        assertNull(read("Feeds"));
        assertEquals(5L, read("users/" + uid + "/balance"));

        // The editor is opened directly here rather than through openEditor, because openEditor
        // would grant the permissions back.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.expandNewFeedLayoutBtn).performClick();
        idle();
        add = follow(main, AddFeedActivity.class);
        assertEquals("You Must accept Storage permissions", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.rET)).setText("No rights");
        add.findViewById(R.id.sendbtn).performClick();
        idle();
        // Without storage permission a send writes nothing under Feeds.
        assertNull(read("Feeds"));
    }

    @Test
    public void likeAndReactionNotifyTheAuthor() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        writeOtherUser();
        write("Feeds/f1", post("Sunset at #Rabat"));

        View row = tabRow(main, 1, 0);
        assertEquals("Sunset at #Rabat", ((TextView) row.findViewById(R.id.feed_text)).getText().toString());
        assertEquals("Karim Bennani", ((TextView) row.findViewById(R.id.user_full_name)).getText().toString());

        row.findViewById(R.id.btn_like0).performClick();
        idle();
        // A like is stored as Helper.FEED_LIKE under FeedsReactions/postId/userId, and one
        // notification goes to the post's author, other1.
        assertEquals(Helper.FEED_LIKE, read("FeedsReactions/f1/" + uid));
        Map<?, ?> notification = onlyNotification("other1");
        assertEquals(Helper.FEED_LIKE, notification.get("notificationType"));
        assertEquals(uid, notification.get("fromUserId"));
        assertEquals("f1", notification.get("itemId"));
        assertTrue(notification.get("timestamp") instanceof Long);
        assertEquals("1", ((TextView) row.findViewById(R.id.text_view_likes)).getText().toString());

        View reactionButton = row.findViewById(R.id.imageButtonReaction);
        // A touch-down on the reaction button opens a popup. The first view of the popup content's
        // second child is the reaction clicked here.
        reactionButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(1)).getChildAt(0).performClick();
        idle();
        // The reaction replaces the like under the same key. onlyNotification still finds exactly
        // one notification, now with the reaction's type.
        assertEquals(51L, read("FeedsReactions/f1/" + uid));
        notification = onlyNotification("other1");
        assertEquals(51L, notification.get("notificationType"));
        // NotificationsPath/author/reactor/item/reaction stores the notification id, so the next
        // change can find and remove that notification.
        assertEquals(notification.get("id"), read("NotificationsPath/other1/" + uid + "/f1/reaction"));
        assertEquals(main.getString(R.string.loveReaction),
                ((TextView) row.findViewById(R.id.text_view_reaction)).getText().toString());

        // Clicking like again while a reaction is set removes the reaction, the notification and
        // its path entry, and the likes counter shows an empty string instead of 0.
        row.findViewById(R.id.btn_like0).performClick();
        idle();
        assertNull(read("FeedsReactions/f1/" + uid));
        assertNull(read("Notifications/other1"));
        assertNull(read("NotificationsPath/other1"));
        assertEquals("", ((TextView) row.findViewById(R.id.text_view_likes)).getText().toString());
    }

    @Test
    public void aRowsImagesOpenInTheViewerAndDownload() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        writeOtherUser();
        Map<String, Object> images = new HashMap<>();
        images.put("0", "http://127.0.0.1:8085/uploads/a.jpg");
        images.put("1", "http://127.0.0.1:8085/uploads/b.jpg");
        Map<String, Object> post = post("Two views of the sea");
        post.put("images", images);
        write("Feeds/f1", post);

        View row = tabRow(main, 1, 0);
        // A post with two images shows "+1" on its image counter.
        assertEquals("+1", ((TextView) row.findViewById(R.id.counter_images)).getText().toString());
        row.findViewById(R.id.feed_image_1).performClick();
        ImageViewerActivity viewer = follow(main, ImageViewerActivity.class);
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        // The viewer pages through all of the post's images and shows the post text beside them.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Two views of the sea", ((TextView) viewer.findViewById(R.id.feed_text_view_pager)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After moving to the second page, save queues exactly one download request.
        pager.setCurrentItem(1);
        viewer.findViewById(R.id.saveBtn).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("Image download started.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuestionTakesAnUpVoteInsteadOfReactions() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        writeOtherUser();
        Map<String, Object> question = post("Which book first?");
        // The question is written with the same filterId rule the editor uses.
        question.put("filterId", 900000000000000000L + (Long) question.get("timestamp"));
        write("Questions/q1", question);

        // Tab 3 lists questions. Their rows hide the reaction button, and like becomes an up vote.
        View row = tabRow(main, 3, 0);
        assertEquals("Which book first?", ((TextView) row.findViewById(R.id.feed_text)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.imageButtonReaction).getVisibility());
        row.findViewById(R.id.btn_like0).performClick();
        idle();
        assertEquals(Helper.QUESTION_UP, read("FeedsReactions/q1/" + uid));
        Map<?, ?> notification = onlyNotification("other1");
        assertEquals(Helper.QUESTION_UP, notification.get("notificationType"));
        // A question's notification also carries itemType TYPE_QUESTION alongside the QUESTION_UP
        // type.
        assertEquals(Helper.TYPE_QUESTION, notification.get("itemType"));
        assertEquals("1", ((TextView) row.findViewById(R.id.text_view_likes)).getText().toString());
    }

    @Test
    public void aVideoRowGetsThePlayer() {
        MainActivity main = signUp("612345678", "Amina Alaoui", "amina_a", "secret12");
        writeOtherUser();
        Map<String, Object> post = post("My clip");
        post.put("videoUrl", "http://127.0.0.1:8085/uploads/clip.mp4");
        write("Feeds/v1", post);

        View row = tabRow(main, 1, 0);
        FrameLayout media = row.findViewById(R.id.mediaContainer);
        PlayerView player = null;
        // The player is added as a child of mediaContainer at run time, so the children are
        // searched rather than looked up by id.
        for (int i = 0; i < media.getChildCount(); i++) {
            if (media.getChildAt(i) instanceof PlayerView) player = (PlayerView) media.getChildAt(i);
        }
        assertNotNull(player);
        assertNotNull(player.getPlayer());
        // Binding a video row creates the player and sets it to start playing once ready.
        assertTrue(player.getPlayer().getPlayWhenReady());
    }

    /* ---------- helpers ---------- */

    private static AddFeedActivity openEditor(MainActivity main, int button) {
        // Permissions are granted first so the editor opens without the storage refusal. The FAB
        // must be clicked before the chosen button, and idle lets the launch happen before follow
        // picks up the started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.fabNewFeed).performClick();
        main.findViewById(button).performClick();
        idle();
        return follow(main, AddFeedActivity.class);
    }

    /** Answers the image chooser with a picture, then answers uCrop as it does: the crop written to its output. */
    /** Picks a picture and crops it; returns the cropped file. */
    private static File pickAndCrop(AddFeedActivity add) throws IOException {
        ShadowActivity shadow = shadowOf(add);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        // nanoTime keeps each picked file's name distinct across the four calls in one test.
        File picked = new File(add.getFilesDir(), "picked" + System.nanoTime() + ".png");
        writeImage(picked);
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // After the picker result the editor must launch uCrop. The test then writes the crop to
        // the Uri it chose and returns that Uri with a 16 by 16 size.
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        writeImage(new File(output.getPath()));
        Intent result = new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                .putExtra(UCrop.EXTRA_OUTPUT_CROP_ASPECT_RATIO, 1f)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, 16)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, 16);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, result);
        idle();
        // The returned file holds the crop's bytes, which the caller compares with what storage
        // serves.
        return new File(output.getPath());
    }

    private static void writeImage(File file) throws IOException {
        // A 16 by 16 bitmap filled with one colour, saved as PNG.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3949ab);
        // The parent folder may not exist yet, for example uCrop's output folder, so it is created
        // before opening the stream.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** MediaStore as the system keeps it: an inserted item is a file under its RELATIVE_PATH. */
    private static void mediaStoreKeepsFiles(Activity activity) {
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // With ids starting at 1, the first insert gets item 1 and the second item 2. Streams are
        // registered for a video at 1 and an image at 2, matching a video saved before its
        // thumbnail.
        resolver.setNextDatabaseIdForInserts(1);
        Supplier<OutputStream> lastInsert = () -> {
            List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
            // Each stream opens a file named by the latest insert's DISPLAY_NAME inside the public
            // external folder given by its RELATIVE_PATH.
            ContentValues values = inserts.get(inserts.size() - 1).getContentValues();
            File file = new File(Environment.getExternalStoragePublicDirectory(
                    values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            try {
                return new FileOutputStream(file);
            } catch (IOException e) {
                // Supplier cannot throw a checked exception, so an IOException is rethrown
                // unchecked.
                throw new UncheckedIOException(e);
            }
        };
        resolver.registerOutputStreamSupplier(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1"), lastInsert);
        resolver.registerOutputStreamSupplier(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), lastInsert);
    }

    /** The user's type as the profile listener (FirebaseMainService) would store it. */
    private static void becomeType(String uid, long type) {
        // Writes the type both to the database and to the cached user in Helper, since the editor
        // reads the cached copy when deciding whether to show the VIP box.
        write("users/" + uid + "/type", type);
        Helper helper = new Helper(RuntimeEnvironment.getApplication());
        User me = helper.getLoggedInUser();
        me.setType(type);
        helper.setLoggedInUser(me);
    }

    /**
     * Writes the author other1 that every seeded post names, so rows can show its name.
     */
    private static void writeOtherUser() {
        Map<String, Object> other = new HashMap<>();
        other.put("id", "other1");
        other.put("name", "Karim Bennani");
        other.put("userName", "karim_b");
        write("users/other1", other);
    }

    /**
     * Builds a post by other1 stamped with the current time. Callers add images, videoUrl or
     * filterId before writing it.
     */
    private static Map<String, Object> post(String text) {
        Map<String, Object> post = new HashMap<>();
        post.put("userId", "other1");
        post.put("text", text);
        post.put("timestamp", System.currentTimeMillis());
        return post;
    }

    /** Opens a feed tab of MainActivity (1 Stream, 3 Questions) and returns a laid-out row of its list. */
    private static View tabRow(MainActivity main, int tab, int position) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        // The fragment is found by the tag FragmentPagerAdapter gives its pages,
        // "android:switcher:" plus the pager id and the position. It is null until the tab's page
        // is created, which is why the tab is selected and the looper idled first.
        idle();
        View page = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
        RecyclerView recycler = page.findViewById(R.id.feed_recycler_view);
        // The list is measured and laid out at 1080 by 1920 by hand so it binds rows. Without
        // that, findViewHolderForAdapterPosition returns null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        idle();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Map<?, ?> onlyNotification(String userId) {
        Map<?, ?> notifications = (Map<?, ?>) read("Notifications/" + userId);
        // Fails unless exactly one notification exists for the user, then returns it.
        assertEquals(1, notifications.size());
        return (Map<?, ?>) notifications.values().iterator().next();
    }
}
