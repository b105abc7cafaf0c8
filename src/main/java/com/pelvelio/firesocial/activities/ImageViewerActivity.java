/*
 * Shows a full-screen, swipeable gallery of images with an optional caption, and lets the user
 * save the image on the current page to the public Pictures folder. Callers build the launch
 * intent with newUrlInstance. onCreate applies the stored theme, reads the extras and gives the
 * URL list, the optional local file location and one shared tap listener to the inner pager
 * adapter. Tapping an image shows or hides the caption panel. The save button stores a timestamp
 * and the current URL in fields, then calls downloadImageNew; if write permission is missing,
 * onRequestPermissionsResult repeats the download from those stored fields once access is granted.
 */
package com.pelvelio.firesocial.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.utils.LocalHelper;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import io.paperdb.Paper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class ImageViewerActivity extends Activity {

    /**
     * Extra keys get the package name as a prefix so they cannot clash with other extras.
     * IMAGE_URL holds an ArrayList of strings and FEED_TEXT holds the caption.
     */
    private static final String IMAGE_URL = ImageViewerActivity.class.getPackage().getName()
            + ".image_url";
    private static final String FEED_TEXT = ImageViewerActivity.class.getPackage().getName()
            + ".feed_text";
    /**
     * IMAGE_FILE_PATH and IMAGE_FILE_NAME together name one local file. onCreate reads them, but
     * newUrlInstance does not set them, so they are present only when a caller adds them to the
     * intent.
     */
    private static final String IMAGE_FILE_PATH = ImageViewerActivity.class.getPackage().getName()
            + ".image_file_path";
    private static final String IMAGE_FILE_NAME = ImageViewerActivity.class.getPackage().getName()
            + ".image_file_name";
    /**
     * Matched in onRequestPermissionsResult to continue a save that had to wait for storage
     * permission.
     */
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    /**
     * sTime and imageUrl hold the file name and URL of the pending save between the save click and
     * the permission result, so the same download can be repeated after access is granted.
     */
    private String sTime;
    private String imageUrl;
    /**
     * Language and theme read at creation; onResume compares them with the stored values to decide
     * whether to recreate.
     */
    private String languageAtStartup;
    private String themeAtStartup;
    /**
     * Starts false, and the first onResume after onCreate only sets it to true, so only later
     * resumes compare the settings.
     */
    Boolean ResumeUpdateLanguage;



    /**
     * Copies the collection into an ArrayList because an Intent accepts ArrayList<String> extras
     * but not an arbitrary Collection. The collection's iteration order becomes the page order.
     * FLAG_ACTIVITY_NEW_TASK lets this intent be started from a context that is not an Activity.
     */
    public static Intent newUrlInstance(Context context, Collection<String> urls, String feedtext) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<String> urlsArray = new ArrayList<>();
        urlsArray.addAll(urls);
        intent.putExtra(IMAGE_URL, urlsArray);
        intent.putExtra(FEED_TEXT, feedtext);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResumeUpdateLanguage = false;
        Paper.init(this);
        languageAtStartup = Paper.book().read("language", "en");
        themeAtStartup = Paper.book().read("theme", "light");
        // The theme must be set before setContentView so the inflated views use it. When nothing
        // is stored, the defaults "en" and "light" apply.
        if (themeAtStartup.equals("light")) {
            setTheme(R.style.AppTheme);
        } else {
            setTheme(R.style.AppThemeNight);
        }
        setContentView(R.layout.activity_image_viewer);

        ViewPager viewPager = findViewById(R.id.view_pager);
        TextView feed_text_vp = findViewById(R.id.feed_text_view_pager);
        ImageButton backBtn = findViewById(R.id.backBtn);
        ImageButton saveBtn = findViewById(R.id.saveBtn);
        LinearLayout layout_text_view = findViewById(R.id.layout_text_view);

        // The adapter calls size() on this list and indexes it by the current page, so the intent
        // must carry IMAGE_URL.
        final ArrayList<String> imageUrls = getIntent().getStringArrayListExtra(IMAGE_URL);
        final String feedText = getIntent().getStringExtra(FEED_TEXT);
        final String imageFileParent = getIntent().getStringExtra(IMAGE_FILE_PATH);
        final String imageFileName = getIntent().getStringExtra(IMAGE_FILE_NAME);

        // A null or empty caption hides the panel with INVISIBLE, which keeps its space in the
        // layout.
        if (!TextUtils.isEmpty(feedText)) {
            layout_text_view.setVisibility(View.VISIBLE);
            feed_text_vp.setText(feedText);
        } else {
            layout_text_view.setVisibility(View.INVISIBLE);
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The millisecond timestamp becomes both the download title and the file name; for
                // example, 12345 saves to Pictures/12345.jpg.
                sTime = String.valueOf(System.currentTimeMillis());
                // Kept in a field so onRequestPermissionsResult can retry with the URL of the same
                // page.
                imageUrl = imageUrls.get(viewPager.getCurrentItem());
                downloadImageNew(String.valueOf(sTime),imageUrls.get(viewPager.getCurrentItem()));
            }
        });



        // One listener shared by every page's PhotoView. It toggles the caption panel only when a
        // caption exists; with no caption, a tap does nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(feedText)) {
                    if (layout_text_view.getVisibility() == View.VISIBLE) {
                        layout_text_view.setVisibility(View.INVISIBLE);
                    }else {
                        layout_text_view.setVisibility(View.VISIBLE);
                    }
                }

            }
        };



        SamplePagerAdapter adapter;
        // The adapter uses imageUrls both for the page count and for loading each page.
        viewPager.setAdapter(adapter = new SamplePagerAdapter(imageUrls, imageFileParent, imageFileName, feedText,clickListener));

    }



    // change the language displayed in the app
    private void updateView(String lang) {
        Context context = LocalHelper.setLocale(this, lang);
        Resources resources = context.getResources();
    }
    @Override
    public void onResume() {
        super.onResume();
        // On the second and later resumes, a change of either the stored language or the stored
        // theme recreates the activity, so onCreate applies the theme again.
        if (ResumeUpdateLanguage) {
            String languageAtResume = Paper.book().read("language", "en");
            String themeAtResume = Paper.book().read("theme", "light");

            if (!languageAtStartup.equals(languageAtResume)) {
                updateView(Paper.book().read("language"));
                recreate();
            }else if (!themeAtStartup.equals(themeAtResume)) {
                updateView(Paper.book().read("language"));
                recreate();
            }

        }else {
            ResumeUpdateLanguage = true;
        }

    }

    /**
     * Builds one PhotoView per page. Each page's view is both the key object and the displayed
     * view, which is why isViewFromObject checks identity.
     */
    public class SamplePagerAdapter extends PagerAdapter {


        private ArrayList<String> imageUrls = new ArrayList<>();
        private String imageFileParent;
        private String imageFileName;
        private View.OnClickListener clickListener;

        public SamplePagerAdapter(ArrayList<String> imageUrls, String imageFileParent, String imageFileName, String feedText, View.OnClickListener clickListener) {
            this.imageUrls = imageUrls;
            this.imageFileParent = imageFileParent;
            this.imageFileName = imageFileName;
            this.clickListener = clickListener;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnClickListener(clickListener);
            // When both local-file extras are set, every page shows that same file instead of its
            // URL, and a missing file leaves the page blank. Otherwise the URL at this position is
            // loaded, and an empty entry leaves the page blank.
            if (!TextUtils.isEmpty(imageFileParent) && !TextUtils.isEmpty(imageFileName)) {
                File file = new File(imageFileParent, imageFileName);
                if (file.exists()) {
                    Glide.with(getApplicationContext()).load(file).into(photoView);
                }

            } else if (!TextUtils.isEmpty(imageUrls.get(position))) {
                Glide.with(getApplicationContext()).load(imageUrls.get(position)).into(photoView);
            }
            // The view must be added to the container here because destroyItem removes it when the
            // pager drops the page.
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
    /**
     * Without WRITE_EXTERNAL_STORAGE this only asks for permission, and the retry comes from
     * onRequestPermissionsResult. With permission, it queues a request that may use Wi-Fi or
     * mobile data but not roaming, notifies on completion, and saves to Pictures/<filename>.jpg.
     */
    private void downloadImageNew(String filename, String downloadUrlOfImage){
        if ( ActivityCompat.checkSelfPermission(ImageViewerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.permissionWriteStorageTitle),REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
        }
        else {
            try {
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Uri downloadUri = Uri.parse(downloadUrlOfImage);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setAllowedOverRoaming(false).setTitle(filename)
                        .setMimeType("image/png") // Your file type.
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, File.separator + filename + ".jpg");
                dm.enqueue(request);
                Toast.makeText(this, "Image download started.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.e("TAG", "downloadImageNew: ",e );
                Toast.makeText(this, "Image download failed.", Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Returns true only when both read and write storage permissions are granted. Otherwise it
     * requests both with request code 1 and returns false at once, before the user answers. The
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static boolean readAndWriteExternalStorage(Context context) {
        if ((ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            return true;
        } else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
    }

    /**
     * Requests a permission, showing the rationale dialog first when needed.
     */

    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        // When a rationale should be shown, the system request starts only from the dialog's OK
        // button; Cancel has a null listener and just closes the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showAlertDialog(getString(R.string.permissionTitle), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ImageViewerActivity.this,new String[]{permission}, requestCode);
                        }
                    }, getString(R.string.okBtn), null, getString(R.string.cancelBtn));
        } else {
            ActivityCompat.requestPermissions(this,new String[]{permission}, requestCode);
        }
    }
    /**
     * This method shows Alert dialog, if user click on Yes or No option listeners.
     * Provide functionality according to choice.
     *
     * @param title                     to show for the alert dialog.
     * @param message                   to show in alert dialog.
     * @param onPositiveButtonClickListener button click listeners.
     * @param positiveText              button text.
     */
    protected void showAlertDialog(String title, String message,
                                   DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   String positiveText,
                                   DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   String negativeText) {
        // A button with a null listener only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(ImageViewerActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_WRITE_ACCESS_PERMISSION:
                // An empty grantResults array, which occurs when the request is interrupted,
                // counts as a denial. A grant repeats the download using the stored sTime and
                // imageUrl.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadImageNew(sTime,imageUrl);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
