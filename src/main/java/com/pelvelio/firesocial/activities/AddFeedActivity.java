/*
 * Builds and publishes one feed post: text with an optional background colour, up to four cropped
 * images, or a single mp4 video. Pickers return through onActivityResult. Images go through uCrop
 * into the filePath slots and the fileUris list. A video is copied into the public Movies folder,
 * with a JPEG thumbnail written into Pictures. sendBtn checks the text and the coin balance, then
 * sends a video to the server via uploadVideoFile, sends images to the server via uploadImages
 * when ADD_PHOTOS_IN_SERVER is set, or calls publishFeed directly, which uploads any images to
 * Firebase Storage itself. publishFeed writes a Feed under FeedsVip, Questions or Feeds, sets its
 * server timestamp, and for non-VIP posts updates myFeeds, feedsCount and the balance.
 */
package com.pelvelio.firesocial.activities;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.models.Feed;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;
import com.pelvelio.firesocial.utils.LocalHelper;
import com.pelvelio.firesocial.utils.ProfanityFilter.ProfanityFilter;
import com.pelvelio.firesocial.utils.videoUpload.UploadRequestBody;
import com.autofit.et.lib.AutoFitEditText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.view.UCropView;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import petrov.kristiyan.colorpicker.ColorPicker;

import timber.log.Timber;

/**
 * Implements UploadRequestBody.UploadCallback only through onProgressUpdate, whose body is empty.
 * Upload progress is shown by the LoadingButton and the progress dialog instead.
 */
public class AddFeedActivity extends AppCompatActivity implements UploadRequestBody.UploadCallback {

    /**
     * Prefix of each crop output file in the cache directory. startCrop appends a yyyyMMdd_HHmmss
     * timestamp, giving names such as FCropImage followed by fifteen digits and an underscore.
     */
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "FCropImage";
    /**
     * Four image slots, one per preview frame: slot i is shown in uCropView i+1. handleCropResult
     * fills the first null slot, and the delete buttons set a slot back to null. publishFeed uses
     * slot 0 to decide whether the post has images.
     */
    private final Uri[] filePath = new Uri[4];
    /**
     * Request code shared by chooseImage and chooseVideo. When the permission is granted,
     * onRequestPermissionsResult reopens the image picker, whichever method asked for it.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected User userMe;
    private FrameLayout frameLayout1, frameLayout2, frameLayout3, frameLayout4;
    /**
     * Holds the same URIs as filePath, in the order they were added rather than by slot. The
     * delete buttons remove by value. uploadImages walks this list, not the array.
     */
    private final ArrayList<Uri> fileUris = new ArrayList<Uri>();
    /**
     * Language and theme read from Paper in onCreate. onResume compares them with the current
     * stored values to decide whether to recreate the activity.
     */
    private String languageAtStartup;
    private String themeAtStartup;
    private ConstraintLayout parentLayout;
    private FirebaseAuth mAuth;
    FirebaseUser user;
    FirebaseStorage         storage;
    StorageReference        storageReference;
    private DatabaseReference databaseReference;
    private ProgressDialog pDialog;

    /**
     * Request codes handed to startActivityForResult. onActivityResult uses them to tell a picked
     * image from a picked video.
     */
    private final int requestModePhoto = 1;
    private final int requestModeVideo = 2;


    /**
     * Summed in the Storage upload progress callback. Each event adds its byte percentage divided
     * by the number of images, so with two images a snapshot of 500 of 1000 bytes adds 25.
     */
    private double progress = 0;
    /**
     * Loaded from assets/filter.txt in onCreate. Each publish path passes the description through
     * filterBadWords before it is stored.
     */
    private ProfanityFilter filter;

    /**
     * Matches a hash sign followed by one or more word characters, captured as group 1. For "hi
     * #cats and #dogs!" the loops in publishFeed store {"0": "#cats", "1": "#dogs"}.
     */
    private final String regexPattern = "(#\\w+)";

    /**
     * Index into Helper.colors chosen in the colour picker. It is a long because publishFeed
     * stores it in the Feed as a Long, and it is used only when the text is at most
     * lenghtToClearColor characters.
     */
    private long backgroungColorPosition = 0;
    /**
     * Text colour paired with the chosen background: black for palette positions 0, 9, 10 and 11,
     * white for the others.
     */
    private String textColor = "#000000";
    /**
     * Character threshold for coloured posts. At 200 characters or fewer, with no image in slot 0
     * and no video, the description shows the chosen colours. Above it, the box turns white with
     * black text and the colour button is hidden.
     */
    private final int lenghtToClearColor = 200;
    ExpandableLayout expandblephotoholder;
    AutoFitEditText descriptionText;
    RoundRectView videoFrameLayout;
    UCropView uCropView1, uCropView2, uCropView3, uCropView4;
    ImageButton addImage, addVideo,addBackgroungColor;
    ImageButton deleteCapturedphoto1, deleteCapturedphoto2, deleteCapturedphoto3, deleteCapturedphoto4;
    ImageButton deleteCapturedVideo;
    LoadingButton sendBtn;

    /**
     * File names of the copied video in Movies and its thumbnail in Pictures. An empty string
     * means no video is selected, which sendBtn and deleteTmpFiles both check.
     */
    private String selectedPostVideo = "";
    private String selectedPostImg = "";

    /**
     * Names that moveFile generates for images copied into Pictures, kept at the same index as the
     * matching entry in fileUris.
     */
    private ArrayList<String> selectedFeedImgs = new ArrayList<>();
    /**
     * Server URLs returned by uploadVideoFile. They are cleared before each upload and written
     * into the video Feed by publishFeed.
     */
    private String urlPostVideo = "";
    private String urlImgPostVideo="";
    /**
     * JSON array of image URLs returned by uploadImages. publishFeed turns it into the images map,
     * keyed "0", "1", and so on in array order.
     */
    private JSONArray imgFileUrls;

    private Boolean loading =false;
    /**
     * False after onCreate, so the first onResume only sets it to true. Every later resume
     * compares language and theme with the startup values.
     */
    Boolean ResumeUpdateLanguage;
    /**
     * Kept as fields so that onDestroy can remove the question timestamp listener that publishFeed
     * registers.
     */
    private DatabaseReference timestampRef;
    private ValueEventListener mListenerTimestamp;

    /**
     * Static handle to the live activity, set in onCreate and cleared in both onStop and
     * onDestroy.
     */
    public static    Activity Act;
    /**
     * The two checkboxes exclude each other through their listeners. Leaving both unchecked
     * publishes a normal feed.
     */
    private CheckBox checkbox_feed_vip,checkbox_question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ResumeUpdateLanguage = false;
        // Both Paper keys must already be stored: a missing theme makes the equals call below
        // throw. Any theme value other than "light" selects the night style.
        themeAtStartup = Paper.book().read("theme");
        languageAtStartup = Paper.book().read("language");

        if(themeAtStartup.equals("light")){
            setTheme(R.style.AppTheme);
        }else{
            setTheme(R.style.AppThemeNight);
        }

        LocalHelper.setLocale(AddFeedActivity.this, languageAtStartup);

        setContentView(R.layout.activity_add_feed);
        // Assigned after setContentView, so any code reading Act sees a fully inflated activity.
        Act  =  this;
        // Must run before showpDialog or hidepDialog, since both dereference pDialog. onDestroy
        // calls hidepDialog even when no upload happened.
        initpDialog();

        // Used further down to gate the send button behind the storage permissions.
        RxPermissions rxPermissions = new RxPermissions(this);

        Helper helper = new Helper(this);
        // userMe supplies the type, which decides whether the VIP option appears, and the balance,
        // which sendBtn checks against 10.
        userMe        = helper.getLoggedInUser();
        storage          = FirebaseStorage.getInstance();
        storageReference = storage.getReference();

        mAuth = FirebaseAuth.getInstance();
        mAuth.getCurrentUser();

        // If filter.txt cannot be opened, the stack trace is printed and the activity carries on.
        // filter is already non-null, so filterBadWords still runs on each publish.
        filter = new ProfanityFilter();
        try {
            filter.buildDictionaryTree(getAssets().open("filter.txt"));
        } catch (IOException e) {
            e.printStackTrace();
        }


        parentLayout = findViewById(R.id.parentLayout);
        ImageButton imageButtonBack = findViewById(R.id.imageButtonBack);

        addImage = findViewById(R.id.addImage1);
        addVideo = findViewById(R.id.addVideo);
        addBackgroungColor = findViewById(R.id.addBackgroungColor);

        deleteCapturedphoto1 = findViewById(R.id.deleteCapturedphoto1);
        deleteCapturedphoto2 = findViewById(R.id.deleteCapturedphoto2);
        deleteCapturedphoto3 = findViewById(R.id.deleteCapturedphoto3);
        deleteCapturedphoto4 = findViewById(R.id.deleteCapturedphoto4);

        deleteCapturedVideo = findViewById(R.id.deleteCapturedVideo);

        frameLayout1 = findViewById(R.id.frameLayout1);
        frameLayout2 = findViewById(R.id.frameLayout2);
        frameLayout3 = findViewById(R.id.frameLayout3);
        frameLayout4 = findViewById(R.id.frameLayout4);
        videoFrameLayout = findViewById(R.id.videoFrameLayout);

        sendBtn = findViewById(R.id.sendbtn);
        checkbox_feed_vip=findViewById(R.id.checkbox_feed_vip);
        checkbox_question=findViewById(R.id.checkbox_question);
        // Hidden by default and shown only for user types 2 and 3. publishFeed checks the type
        // again before writing to FeedsVip.
        checkbox_feed_vip.setVisibility(View.GONE);
        if(userMe.getType()==3 || userMe.getType()==2){
            checkbox_feed_vip.setVisibility(View.VISIBLE);
        }
        checkbox_question.setVisibility(View.VISIBLE);

        // Checking VIP clears the question box. Unchecking does nothing, so both can end up
        // unchecked.
        checkbox_feed_vip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkbox_question.setChecked(false);
                }
            }
        });

        // Mirror of the VIP listener: checking question clears the VIP box.
        checkbox_question.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkbox_feed_vip.setChecked(false);
                }
            }
        });


        descriptionText= findViewById(R.id.rET);
        // Minimum size for the auto-fit text, which shrinks as the description grows.
        descriptionText.setMinTextSize(45);

        expandblephotoholder = findViewById(R.id.expandblephotoholder);

        uCropView1 = findViewById(R.id.capturedphoto1);
        uCropView2 = findViewById(R.id.capturedphoto2);
        uCropView3 = findViewById(R.id.capturedphoto3);
        uCropView4 = findViewById(R.id.capturedphoto4);

        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Clears slot 0 and drops its URI from fileUris. The coloured look comes back only below
        // 200 characters, a strict comparison, whereas the text watcher uses 200 or fewer.
        deleteCapturedphoto1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                uCropView1.getCropImageView().setImageBitmap(null);
                fileUris.remove(filePath[0]);
                filePath[0] =null;
                if (descriptionText.length() < lenghtToClearColor) {
                    descriptionText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Helper.colors.get((int) backgroungColorPosition))));
                    descriptionText.setTextColor(Color.parseColor(textColor));
                    YoYo.with(Techniques.RotateIn).onStart(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            addBackgroungColor.setVisibility(View.VISIBLE);
                        }
                    }).duration(400).playOn(addBackgroungColor);
                }
                expandblephotoholder.collapse();

                // Images and a video exclude each other, so the video button returns only once all
                // four slots are empty.
                if (filePath[0] == null && filePath[1] == null && filePath[2] == null && filePath[3] == null) {
                    addVideo.setVisibility(View.VISIBLE);
                }



            }
        });

        // Deleting slot 2 hands the visible delete button back to slot 1. Only the most recently
        // filled slot shows a delete button, so images are removed in reverse order. For example,
        // with three images, tapping delete 3 nulls filePath[2] and shows delete 2.
        deleteCapturedphoto2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                uCropView2.getCropImageView().setImageBitmap(null);
                deleteCapturedphoto1.setVisibility(View.VISIBLE);
                deleteCapturedphoto2.setVisibility(View.GONE);
                fileUris.remove(filePath[1]);
                filePath[1] =null;
            }
        });

        // Same hand-back as slot 2: the delete button moves from slot 3 to slot 2 and filePath[2]
        // is cleared.
        deleteCapturedphoto3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                uCropView3.getCropImageView().setImageBitmap(null);
                deleteCapturedphoto2.setVisibility(View.VISIBLE);
                deleteCapturedphoto3.setVisibility(View.GONE);
                fileUris.remove(filePath[2]);
                filePath[2] =null;
            }
        });

        // Besides handing the delete button back to slot 3, this re-shows addImage, which
        // handleCropResult hid when the fourth slot was filled.
        deleteCapturedphoto4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                uCropView4.getCropImageView().setImageBitmap(null);
                deleteCapturedphoto3.setVisibility(View.VISIBLE);
                deleteCapturedphoto4.setVisibility(View.GONE);
                addImage.setVisibility(View.VISIBLE);
                fileUris.remove(filePath[3]);
                filePath[3] = null;
            }
        });

        // Undoes a video choice: re-shows all three add buttons, collapses the holder and hides
        // the preview frame.
        deleteCapturedVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addImage.setVisibility(View.VISIBLE);
                addVideo.setVisibility(View.VISIBLE);
                addBackgroungColor.setVisibility(View.VISIBLE);

                expandblephotoholder.collapse();

                ImageView capturedVideo = findViewById(R.id.videoThumbnail);

                capturedVideo.setImageBitmap(null);
                videoFrameLayout.setVisibility(View.GONE);

                // Emptying both names makes sendBtn skip the video upload and deleteTmpFiles skip
                // file removal. Emptying both URLs keeps old server links out of a later video
                // Feed.
                selectedPostVideo = selectedPostImg = urlPostVideo = urlImgPostVideo = "";
            }
        });


        addImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chooseImage();
            }
        });

        addVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chooseVideo();
            }
        });

        // The send listener is attached only when both storage permissions are granted. Otherwise
        // a toast appears and tapping send does nothing until the activity is created again.
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        sendBtn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                sendBtn();
                            }
                        });
                    } else {
                        Toast.makeText(this,"You Must accept Storage permissions",  Toast.LENGTH_SHORT).show();
                    }
                });


        addBackgroungColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createColorPicker();
            }
        });



        // Re-evaluates on every edit whether the post can be coloured: 200 characters or fewer, no
        // image in slot 0 and no video. At 201 characters the box turns white with black text and
        // the colour button rotates out.
        descriptionText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The same condition is checked after images or video change, so adding media also
                // forces the plain look through the else branch on the next keystroke.
                if(descriptionText.length() <= lenghtToClearColor && filePath[0] ==null &&  selectedPostVideo.equals("")){
                    descriptionText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Helper.colors.get((int) backgroungColorPosition))));
                    descriptionText.setTextColor(Color.parseColor(textColor));

                    // The rotate-in animation plays only when the button is not already visible,
                    // so typing under the threshold does not restart it on each key.
                    if (addBackgroungColor.getVisibility() != View.VISIBLE) {
                        YoYo.with(Techniques.RotateIn).onStart(new YoYo.AnimatorCallback() {
                            @Override
                            public void call(Animator animator) {
                                addBackgroungColor.setVisibility(View.VISIBLE);
                            }
                        }).duration(400).playOn(addBackgroungColor);
                    }
                }else{
                    descriptionText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                    descriptionText.setTextColor(Color.parseColor("#000000"));

                    YoYo.with(Techniques.RotateOut).onEnd(new YoYo.AnimatorCallback() {
                        @Override
                        public void call(Animator animator) {
                            addBackgroungColor.setVisibility(View.GONE);
                        }
                    }).duration(400).playOn(addBackgroungColor);
                }
            }

            @Override
            public void afterTextChanged(Editable s){
            }
        });

        // An incoming POST_TEXT pre-fills the description. OPTION can open the colour picker or
        // the image picker at once, which is how other screens start here in a given mode.
        Intent intent = getIntent();

        if(intent.getStringExtra("POST_TEXT") != null){
            descriptionText.setText(intent.getStringExtra("POST_TEXT"));
            descriptionText.requestFocus();
        }

        if(intent.getStringExtra("OPTION") != null){
            if(intent.getStringExtra("OPTION").equals("PICK_COLOR")){
                createColorPicker();
            }else if(intent.getStringExtra("OPTION").equals("PICK_IMAGE")){
                chooseImage();
            }
        }
    }


    /**
     * Offers Helper.colors in four columns with round buttons. A choice is applied and remembered
     * only while the text is at most 200 characters. For example, choosing position 3 sets that
     * background, white text and textColor "#ffffff", while position 10 gives black text.
     */
    private void createColorPicker() {
        ColorPicker colorPicker = new ColorPicker(this);
        colorPicker
                .setColors(Helper.colors)
                .setColumns(4)
                .setRoundColorButton(true)
                .setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
                    @Override
                    public void onChooseColor(int position, int color) {
                        Log.d("position", "" + position);// will be fired when a color was selected
                        if (descriptionText.length() <= lenghtToClearColor) {
                            descriptionText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(Helper.colors.get(position))));
                            backgroungColorPosition = position;
                            if (position == 0 || position == 9 || position == 10 || position == 11) {
                                descriptionText.setTextColor(Color.parseColor("#000000"));
                                textColor = "#000000";
                            } else {
                                descriptionText.setTextColor(Color.parseColor("#ffffff"));
                                textColor = "#ffffff";
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });

        // show adds the base layout to a new dialog window, and a View can have only one parent.
        // Without detaching it first, Android throws IllegalStateException when the layout is
        // added again.
        if(colorPicker.getDialogBaseLayout().getParent() != null) {
            // The child already has a parent, so remove it
            ((ViewGroup) colorPicker.getDialogBaseLayout().getParent()).removeView(colorPicker.getDialogBaseLayout());
        }

        colorPicker.show();
    }

    /**
     * Without read permission, the request starts and the user must tap again, unless
     * onRequestPermissionsResult reopens the picker. With permission, an ACTION_GET_CONTENT
     * chooser limited to JPEG and PNG returns under requestModePhoto.
     */
    private void chooseImage() {
        // Check for the external storage permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // If you do not have permission, request it
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.permissionReadStorageTitle),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // Launch the photo picker and let the user choose only images.
            Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            String[] mimetypes = {"image/jpeg", "image/png"};
            imageIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
            startActivityForResult(Intent.createChooser(imageIntent, "Select Image"), requestModePhoto, null);
        }
    }

    /**
     * Same permission gate as chooseImage. The chooser accepts only video/mp4 and answers with
     * requestModeVideo.
     */
    private void chooseVideo() {
        // Check for the external storage permission
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // If you do not have permission, request it
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.permissionReadStorageTitle),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // Launch the picker and let the user choose only mp4 videos.
            Intent videoIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*").addCategory(Intent.CATEGORY_OPENABLE);
            String[] mimetypes = {"video/mp4"};
            videoIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
            startActivityForResult(Intent.createChooser(videoIntent, "Select Video"), requestModeVideo, null);
        }
    }



    /**
     * Only the storage request code is handled here. A grant reopens the image picker, and a
     * denial or empty result does nothing. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseImage();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Requests the given permission, first showing a rationale dialog when one should be shown.
     *
     * @param permission      The requested permission.
     * @param message         The message to explain which permission has been requested.
     * @param requestCode     The request code associated with the requested permission
     */
    protected void requestPermission(final String permission, String message, final int requestCode) {
        // When Android asks for a rationale, the permission is requested only after OK in the
        // dialog. Cancel has a null listener, so it just closes the dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showAlertDialog(getString(R.string.permissionTitle), message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(AddFeedActivity.this, new String[]{permission},
                                    requestCode);
                        }
                    }, getString(R.string.okBtn), null,
                    getString(R.string.cancelBtn));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * This method shows dialog with given title & message.
     * Also there is an option to pass onClickListener for positive & negative button.
     *
     * @param title                         - dialog title
     * @param message                       - dialog message
     * @param onPositiveButtonClickListener - listener for positive button
     * @param positiveText                  - positive button text
     * @param onNegativeButtonClickListener - listener for negative button
     * @param negativeText                  - negative button text
     */
    protected void showAlertDialog(@Nullable String title, @Nullable String message,
                                   @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   @NonNull String positiveText,
                                   @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   @NonNull String negativeText) {
        // The dialog style follows the theme read at startup, not the one currently stored.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,themeAtStartup.equals("light") ? R.style.alertDialogCustomStyle : R.style.alertDialogCustomStyleNight);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        builder.show();
    }

    /**
     * Picked images go to uCrop. Picked videos are copied and given a thumbnail right here. Crop
     * output goes to handleCropResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // UCrop.RESULT_ERROR is a different result code from RESULT_OK, so crop failures are
        // caught by the separate check below rather than in this block.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestModePhoto) {
                Uri selectedUri =  data.getData();
                if (selectedUri != null) {
                    // Turns on vector drawables from resources before the crop screen opens.
                    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
                    startCrop(selectedUri);
                } else {
                    Toast.makeText(this, R.string.errorRetrieveImage, Toast.LENGTH_SHORT).show();
                }
            }else if (requestCode == requestModeVideo) {
                // Send stays disabled while the video is copied and thumbnailed, so a post cannot
                // start with half-written files. It is enabled again after the copy and at the end
                // of this branch.
                sendBtn.setClickable(false);
                sendBtn.setEnabled(false);

                Uri selectedUri =  data.getData();
                if (selectedUri != null) {
                    Timber.e("onActivityResult: VIDEO %s", selectedUri);
                    ImageView videoThumbnail = findViewById(R.id.videoThumbnail);
                    // The preview comes from the picked content URI itself, not the copy made
                    // below.
                    Glide.with(this)
                            .setDefaultRequestOptions(new RequestOptions())
                            .load(selectedUri)
                            .into(videoThumbnail);
                    videoFrameLayout.setVisibility(View.VISIBLE);
                    expandblephotoholder.expand();
                    addImage.setVisibility(View.GONE);
                    addVideo.setVisibility(View.GONE);
                    addBackgroungColor.setVisibility(View.GONE);

                    descriptionText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                    descriptionText.setTextColor(Color.parseColor("#000000"));


                    // Fresh names for the copy and its thumbnail. sendBtn and deleteTmpFiles later
                    // rebuild the same paths from these fields.
                    selectedPostVideo = Helper.randomString(6) + ".mp4";
                    selectedPostImg = Helper.randomString(6) + ".jpg";

                    ParcelFileDescriptor pdf = null;
                    try {
                        pdf = getContentResolver().openFileDescriptor(selectedUri, "r");
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    long filesize = pdf.getStatSize();
                    // Sizes are in bytes: 14_680_064 is 14 × 1024 × 1024. A larger file is not
                    // copied, and the simulated tap on delete resets the preview, the buttons and
                    // every name and URL field.
                    if(filesize>14_680_064){
                        Toast.makeText(this, getString(R.string.msg_video_too_large), Toast.LENGTH_SHORT).show();
                        // nothing was copied: drop the names and the preview
                        deleteCapturedVideo.performClick();
                    }else {
                        try {
                            {
                                InputStream is = (FileInputStream) getContentResolver().openInputStream(selectedUri);
                                OutputStream os;
                                // From Android Q on, the copy is inserted through MediaStore with
                                // RELATIVE_PATH Movies. Older versions write straight to a File in
                                // the public Movies directory.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    ContentValues values = new ContentValues();
                                    values.put(MediaStore.Images.Media.DISPLAY_NAME, selectedPostVideo);
                                    values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4");
                                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                                    os = (FileOutputStream) getContentResolver().openOutputStream(getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values));
                                } else {
                                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), selectedPostVideo);
                                    os = new FileOutputStream(file);
                                }

                                try{
                                    byte[] buf = new byte[1024];
                                    int len;
                                    // Copies in 1024-byte chunks until read returns -1.
                                    while ( (len = is.read(buf)) >= 0) {
                                        os.write(buf, 0, len);
                                    }
                                } finally{
                                    is.close();
                                    os.close();
                                    // The copy is checked by comparing the file length in Movies
                                    // with the size reported by the descriptor. On a mismatch,
                                    // both names are cleared and the partial file is deleted, so
                                    // sendBtn falls back to a non-video post.
                                    File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), selectedPostVideo);
                                    if(video.length() != filesize){
                                        selectedPostImg = selectedPostVideo = "";
                                        Helper.deleteFile(video);
                                        Toast.makeText(this, getString(R.string.msg_video_copy_error), Toast.LENGTH_SHORT).show();

                                    }else{
                                        // Q and later use createVideoThumbnail with a File and a
                                        // 256×256 size, falling back to a bundled drawable on
                                        // IOException. The JPEG is then inserted through
                                        // MediaStore under Pictures.
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                                            Bitmap thumb;
                                            try {
                                                thumb = ThumbnailUtils.createVideoThumbnail(video, new Size(256, 256), null);
                                            } catch (IOException ex) {
                                                thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_preview_src);
                                            }
                                            Matrix matrix = new Matrix();
                                            // An identity Matrix makes createBitmap return a
                                            // same-sized copy of the thumbnail.
                                            Bitmap bmThumbnail = Bitmap.createBitmap(thumb , 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);
                                            ContentValues values = new ContentValues();
                                            values.put(MediaStore.Images.Media.DISPLAY_NAME, selectedPostImg);
                                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                                            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                                            OutputStream imageOutStream = getContentResolver().openOutputStream(getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                                            // The thumbnail is saved as JPEG at quality 90 under
                                            // selectedPostImg, which uploadVideoFile later sends
                                            // as uploaded_file.
                                            bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 90, imageOutStream);
                                            imageOutStream.flush();
                                            imageOutStream.close();
                                        }else{  // Below Android Q
                                            try {
                                                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + File.separator + selectedPostVideo, MediaStore.Images.Thumbnails.MINI_KIND);

                                                Matrix matrix = new Matrix();
                                                Bitmap bmThumbnail = Bitmap.createBitmap(thumb , 0, 0, thumb.getWidth(), thumb.getHeight(), matrix, true);

                                                File tempDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), selectedPostImg);
                                                OutputStream imageOutStream = new FileOutputStream(tempDirectory);
                                                bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 90, imageOutStream);

                                                imageOutStream.flush();
                                                imageOutStream.close();

                                            }
                                            catch (IOException ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                    // Re-enabled inside finally, so a copy that throws midway
                                    // still frees the button.
                                    sendBtn.setClickable(true);
                                    sendBtn.setEnabled(true);
                                }
                            }
                        }catch (FileNotFoundException fnfe1) {
                            fnfe1.printStackTrace();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }




                } else {
                    Toast.makeText(this, R.string.errorRetrieveVideo, Toast.LENGTH_SHORT).show();
                }
                sendBtn.setClickable(true);
                sendBtn.setEnabled(true);


            } else if (requestCode == UCrop.REQUEST_CROP) {
                try {
                    // Any exception while placing the crop is printed and swallowed, leaving the
                    // slots as they were.
                    handleCropResult(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }

    }


    /**
     * The crop output goes to the app cache under a timestamped name. basisConfig returns the
     * builder unchanged and advancedConfig applies default UCrop.Options before the crop screen
     * starts.
     */
    private void startCrop(@NonNull Uri uri) {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String destinationFileName = SAMPLE_CROPPED_IMAGE_NAME + timeStamp;

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop = basisConfig(uCrop);
        uCrop = advancedConfig(uCrop);
        uCrop.start(this);
    }

    /**
     * Places the cropped URI in the first null slot. With slots 0 and 1 filled and 2 empty, the
     * image goes into slot 2: frameLayout3 appears and the delete button moves from slot 2 to 3.
     * When all four slots are full, the crop output is dropped with a limit toast.
     */
    private void handleCropResult(@NonNull Intent result) throws Exception {
        if (filePath[0] == null) {
            filePath[0] = UCrop.getOutput(result);
            if (filePath[0] != null) {
                fileUris.add(filePath[0]);
                uCropView1.getCropImageView().setImageUri(filePath[0], null);
                uCropView1.getOverlayView().setShowCropFrame(false);
                uCropView1.getOverlayView().setShowCropGrid(false);

                // Colour 0 is fully transparent, so the overlay no longer darkens the preview and
                // the whole image is visible.
                uCropView1.getOverlayView().setDimmedColor(0);
                expandblephotoholder.expand();
                frameLayout1.setVisibility(View.VISIBLE);
                deleteCapturedphoto1.setVisibility(View.VISIBLE);


                // The first image switches the description to plain white and black and hides the
                // colour and video buttons, as the text watcher does when slot 0 is filled.
                descriptionText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffffff")));
                descriptionText.setTextColor(Color.parseColor("#000000"));

                YoYo.with(Techniques.RotateOut).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        addBackgroungColor.setVisibility(View.GONE);
                    }
                }).duration(400).playOn(addBackgroungColor);
                addVideo.setVisibility(View.GONE);
            } else {
                Toast.makeText(this, getString(R.string.errorRetrieveImage), Toast.LENGTH_SHORT).show();
            }
        } else if (filePath[1] == null) {
            filePath[1] = UCrop.getOutput(result);
            if (filePath[1] != null) {
                fileUris.add(filePath[1]);
                uCropView2.getCropImageView().setImageUri(filePath[1], null);
                uCropView2.getOverlayView().setShowCropFrame(false);
                uCropView2.getOverlayView().setShowCropGrid(false);

                uCropView2.getOverlayView().setDimmedColor(0);
                expandblephotoholder.expand();
                deleteCapturedphoto1.setVisibility(View.GONE);
                deleteCapturedphoto2.setVisibility(View.VISIBLE);
                frameLayout2.setVisibility(View.VISIBLE);

            } else {
                Toast.makeText(this, getString(R.string.errorRetrieveImage), Toast.LENGTH_SHORT).show();
            }
        } else if (filePath[2] == null) {
            filePath[2] = UCrop.getOutput(result);
            if (filePath[2] != null) {
                fileUris.add(filePath[2]);
                uCropView3.getCropImageView().setImageUri(filePath[2], null);
                uCropView3.getOverlayView().setShowCropFrame(false);
                uCropView3.getOverlayView().setShowCropGrid(false);
                uCropView3.getOverlayView().setDimmedColor(0);
                expandblephotoholder.expand();
                deleteCapturedphoto2.setVisibility(View.GONE);
                deleteCapturedphoto3.setVisibility(View.VISIBLE);
                frameLayout3.setVisibility(View.VISIBLE);

            } else {
                Toast.makeText(this, getString(R.string.errorRetrieveImage), Toast.LENGTH_SHORT).show();
            }
        } else if (filePath[3] == null) {
            filePath[3] = UCrop.getOutput(result);
            if (filePath[3] != null) {
                fileUris.add(filePath[3]);
                uCropView4.getCropImageView().setImageUri(filePath[3], null);
                uCropView4.getOverlayView().setShowCropFrame(false);
                uCropView4.getOverlayView().setShowCropGrid(false);
                uCropView4.getOverlayView().setDimmedColor(0);
                expandblephotoholder.expand();
                deleteCapturedphoto3.setVisibility(View.GONE);
                deleteCapturedphoto4.setVisibility(View.VISIBLE);
                frameLayout4.setVisibility(View.VISIBLE);

                // Four images is the maximum, so the add button is hidden until slot 4 is cleared.
                addImage.setVisibility(View.GONE);
            } else {
                Toast.makeText(this, getString(R.string.errorRetrieveImage), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.imageLimitText, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The button starts loading first, and each early exit calls loadingFailed. Blank or
     * whitespace-only text and a balance below 10 stop the post before anything is uploaded.
     */
    public void sendBtn(){
        sendBtn.startLoading();
        if (descriptionText.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, R.string.fillEmptyFiledsHint, Toast.LENGTH_SHORT).show();
            descriptionText.setError(getString(R.string.errorEmptyField));
            sendBtn.loadingFailed();
            return;
        }else if(userMe.getBalance()<10){
            Toast.makeText(this, R.string.titleNoCoins, Toast.LENGTH_SHORT).show();
            sendBtn.loadingFailed();
            return;
        }

        // A selected video always wins: the thumbnail and the copy are rebuilt from their names in
        // Pictures and Movies and posted to the server together.
        if(selectedPostVideo != null && !selectedPostVideo.equals("")){
            showpDialog();
            File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), selectedPostImg);
            File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), selectedPostVideo);
            uploadVideoFile(getString(R.string.BASE_URL)+"admin/upload.file",image,video);
        }else if(getResources().getBoolean(R.bool.ADD_PHOTOS_IN_SERVER)){
            if(filePath.length>0) {
                uploadImages(getString(R.string.BASE_URL)+"admin/upload.feed.images");
            }
        }else{
            publishFeed(false,false);
        }
    }



    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("HANDLE CROP ERROR", "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.errorUnexpected, Toast.LENGTH_SHORT).show();
        }
    }

    private UCrop basisConfig(@NonNull UCrop uCrop) {
        return uCrop;
    }

    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        return uCrop.withOptions(options);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The target list depends on the user type and the checkboxes: FeedsVip for types 2 or 3 with
     * VIP checked, then Questions, then Feeds. push creates the key on the client, so FeedId
     * exists before any write and is reused for the image paths, newFeed/id and myFeeds.
     */
    private void publishFeed(Boolean isVideo,Boolean photos_uploaded_to_server) {
        // Init Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // Holds a single value that is overwritten with the key of each new non-VIP, non-question
        // post.
        final  DatabaseReference     newFeedRef              = databaseReference.child("newFeed").child("id")  ;
        final  DatabaseReference     myRef ;
        if((userMe.getType()==2 || userMe.getType()==3) && checkbox_feed_vip.isChecked()) {
            myRef         = databaseReference.child("FeedsVip").push();
        }else{
            if(checkbox_question.isChecked()){
                myRef         = databaseReference.child("Questions").push();
            }else{
                myRef         = databaseReference.child("Feeds").push();
            }

        }
        final String                 FeedId                  = myRef.getKey();

        // Video posts reference the URLs returned by uploadVideoFile rather than uploading
        // anything here.
        if (isVideo) {
            String userId = user.getUid();
            String desc = descriptionText.getText().toString();

            if(filter != null) {
                desc = filter.filterBadWords(desc);
            }

            String shortText ="";
            // shortText stays empty up to 300 characters. A 350-character text gives its first 300
            // characters plus " ...", 304 characters in all.
            if(desc.length() > 300) {
                shortText = desc.substring(0, 300) + " ...";
            }

            HashMap<String, String> hashtags = new HashMap<>();

            Pattern p = Pattern.compile(regexPattern);
            Matcher m = p.matcher(desc);
            int countHash=0;
            while (m.find()) {
                String hashtag = m.group(1);
                hashtags.put(countHash +"", hashtag);
                countHash++;
            }

            final Feed feed = new Feed(userId, desc, shortText,urlPostVideo,urlImgPostVideo,false);

            // After the Feed is stored, the server timestamp is set. Questions then wait for that
            // timestamp before finishing, while other posts announce the key and finish at once.
            myRef.setValue(feed).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    myRef.child("timestamp").setValue(ServerValue.TIMESTAMP);
                    Toast.makeText(AddFeedActivity.this,getResources().getString(R.string.uploadedSuccessfully), Toast.LENGTH_SHORT).show();
                    //noinspection VisibleForTests
                    descriptionText.setText("");
                    if(checkbox_question.isChecked()){
                        timestampRef = myRef.child("timestamp");
                        mListenerTimestamp = timestampRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // Events that arrive before the timestamp child exists are
                                // ignored, so finish happens only after a real value is read.
                                if (!snapshot.exists()) {

                                } else {
                                    long timestamp = snapshot.getValue(Long.class);
                                    // The sort value adds a fixed offset to the server time: a
                                    // timestamp of 1000 gives 900000000000001000.
                                    long filterId = 900000000000000000L + timestamp;
                                    myRef.child("filterId").setValue(filterId);
                                    Toast.makeText(AddFeedActivity.this,getString(R.string.questionAdded), Toast.LENGTH_SHORT).show();
                                    sendBtn.loadingSuccessful();
                                    finish();
                                }
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {}
                        });
                        myRef.child("timestamp").setValue(ServerValue.TIMESTAMP);
                    }else{
                        if(!checkbox_feed_vip.isChecked()){
                            // VIP posts are not announced through newFeed/id, and questions never
                            // reach this branch.
                            newFeedRef.setValue(FeedId);
                        }
                        sendBtn.loadingSuccessful();
                        finish();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(AddFeedActivity.this,getResources().getString(R.string.error_detail), Toast.LENGTH_SHORT).show();
                    sendBtn.loadingFailed();
                }
            });
        }
        else {
            // The image branch is chosen from slot 0, which handleCropResult always fills first.
            if (filePath[0]!= null) {
                // Here the images are already on the server, so the URLs from imgFileUrls are
                // written as they are, with no Storage upload.
                if(photos_uploaded_to_server) {
                    // Images were already uploaded to the server, publish their returned URLs
                    String userId = user.getUid();
                    String desc = descriptionText.getText().toString();

                    if(filter != null) {
                        desc = filter.filterBadWords(desc);
                    }

                    String shortText ="";
                    if(desc.length() > 300) {
                        shortText = desc.substring(0, 300) + " ...";
                    }

                    Long backgroungColor =0L;

                    if(desc.length() <= lenghtToClearColor) {
                        backgroungColor = backgroungColorPosition;
                    }

                    HashMap<String, String> hashtags = new HashMap<>();

                    Pattern p = Pattern.compile(regexPattern);
                    Matcher m = p.matcher(desc);
                    int countHash=0;
                    while (m.find()) {
                        String hashtag = m.group(1);
                        hashtags.put(countHash +"", hashtag);
                        countHash++;
                    }

                    final HashMap<String, String> images = new HashMap<>();

                    // A JSON entry that cannot be read as a string is printed and skipped, leaving
                    // a gap in the keys.
                    for(int i=0;i<imgFileUrls.length();i++){
                        try {
                            images.put(String.format("%s",i),imgFileUrls.getString(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    final Feed feed = new Feed(userId, desc, shortText,images,hashtags,0L,0L,false);

                    myRef.setValue(feed).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            myRef.child("timestamp").setValue(ServerValue.TIMESTAMP);
                            Toast.makeText(AddFeedActivity.this,getResources().getString(R.string.uploadedSuccessfully), Toast.LENGTH_SHORT).show();
                            //noinspection VisibleForTests
                            descriptionText.setText("");
                            if(checkbox_question.isChecked()){
                                timestampRef = myRef.child("timestamp");
                                mListenerTimestamp = timestampRef.addValueEventListener(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        if (!snapshot.exists()) {

                                        } else {
                                            long timestamp = snapshot.getValue(Long.class);
                                            long filterId = 900000000000000000L + timestamp;
                                            myRef.child("filterId").setValue(filterId);
                                            Toast.makeText(AddFeedActivity.this,getString(R.string.questionAdded), Toast.LENGTH_SHORT).show();
                                            sendBtn.loadingSuccessful();
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                                myRef.child("timestamp").setValue(ServerValue.TIMESTAMP);
                            }else{
                                if(!checkbox_feed_vip.isChecked()){
                                    newFeedRef.setValue(FeedId);
                                }
                                sendBtn.loadingSuccessful();
                                finish();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(AddFeedActivity.this,getResources().getString(R.string.error_detail), Toast.LENGTH_SHORT).show();
                            sendBtn.loadingFailed();
                        }
                    });
                }else {
                    // Counts the filled slots. For example, slots 0 and 1 filled with 2 and 3
                    // empty gives 2, which is used both for the progress share and to pick the
                    // upload that writes the Feed.
                    int trueLenght = initLength(filePath);
                    final HashMap<String, String> images = new HashMap<>();


                    for (int i = 0; i < filePath.length; i++) {
                        if (filePath[i] != null) {

                            final DatabaseReference imageRef = myRef.child("images").child(i + "");
                            // Each file is stored at FeedsImages/uid/feedKey/slotIndex, and its
                            // URL is written under images/slotIndex of the same feed node, so the
                            // two keys match.
                            final StorageReference storageFileRef = storageReference.child("FeedsImages/" + user.getUid() + "/" + myRef.getKey() + "/" + imageRef.getKey());
                            final int finalI = i;
                            Timber.e("uploadImage: filePath %s", filePath[i]);


                            // Uploads start in parallel, one per filled slot. The download URL is
                            // fetched asynchronously after each upload and written both to the
                            // database and to the shared images map.
                            storageFileRef.putFile(filePath[i]).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    storageFileRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri uri) {
                                            imageRef.setValue(uri.toString());
                                            images.put(finalI + "", uri.toString());
                                        }
                                    });

                                    // The Feed is written when the upload whose slot index equals
                                    // trueLenght minus 1 succeeds. With slots 0 and 1 filled, that
                                    // is slot 1. The images map then holds only the download URLs
                                    // that have already arrived.
                                    if (finalI == trueLenght - 1) {
                                        String userId = user.getUid();
                                        String desc = descriptionText.getText().toString();

                                        if (filter != null) {
                                            desc = filter.filterBadWords(desc);
                                        }

                                        String shortText = "";
                                        if (desc.length() > 300) {
                                            shortText = desc.substring(0, 300) + " ...";
                                        }


                                        HashMap<String, String> hashtags = new HashMap<>();

                                        Pattern p = Pattern.compile(regexPattern);
                                        Matcher m = p.matcher(desc);
                                        int countHash = 0;
                                        while (m.find()) {
                                            String hashtag = m.group(1);
                                            hashtags.put(countHash + "", hashtag);
                                            countHash++;
                                        }
                                        final Feed feed = new Feed(userId, desc, shortText, images, hashtags, 0L, 0L, false);

                                        myRef.setValue(feed).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                myRef.child("timestamp").setValue(ServerValue.TIMESTAMP);
                                                Toast.makeText(AddFeedActivity.this, getResources().getString(R.string.uploadedSuccessfully), Toast.LENGTH_SHORT).show();
                                                //noinspection VisibleForTests
                                                descriptionText.setText("");
                                                // Unlike the other success paths, this one also
                                                // collapses the photo holder before finishing.
                                                expandblephotoholder.collapse();
                                                if(checkbox_question.isChecked()){
                                                    timestampRef = myRef.child("timestamp");
                                                    mListenerTimestamp = timestampRef.addValueEventListener(new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                            if (!snapshot.exists()) {

                                                            } else {
                                                                long timestamp = snapshot.getValue(Long.class);
                                                                long filterId = 900000000000000000L + timestamp;
                                                                myRef.child("filterId").setValue(filterId);
                                                                Toast.makeText(AddFeedActivity.this,checkbox_question.getContext().getResources().getString(R.string.questionAdded), Toast.LENGTH_SHORT).show();
                                                                sendBtn.loadingSuccessful();
                                                                finish();
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                                        }
                                                    });
                                                    myRef.child("timestamp").setValue(ServerValue.TIMESTAMP);
                                                }else{
                                                    if(!checkbox_feed_vip.isChecked()){
                                                        newFeedRef.setValue(FeedId);
                                                    }
                                                    sendBtn.loadingSuccessful();
                                                    finish();
                                                }


                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                Toast.makeText(AddFeedActivity.this, getResources().getString(R.string.error_detail), Toast.LENGTH_SHORT).show();
                                                sendBtn.loadingFailed();
                                            }
                                        });
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // A failed upload shows the exception message and stops the
                                    // loading button. Uploads for other slots are not cancelled.
                                    Toast.makeText(AddFeedActivity.this, "Failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                    sendBtn.loadingFailed();
                                }
                            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {

                                    // Each progress event adds this slot's percentage divided by
                                    // the filled-slot count. With trueLenght 2 and 250 of 1000
                                    // bytes sent, 12.5 is added.
                                    progress += ((100.0 * (double) taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount()) / trueLenght);


                                }
                            });
                        }
                    }


                }

            } else {

                // Text-only post. It is also used when an upload succeeded but slot 0 is empty, as
                // when the server path runs with no images.
                String userId = user.getUid();
                String desc = descriptionText.getText().toString();

                if(filter != null) {
                    desc = filter.filterBadWords(desc);
                }

                String shortText ="";
                if(desc.length() > 300) {
                    shortText = desc.substring(0, 300) + " ...";
                }
                Long backgroungColor =0L;

                // The colour is kept only for short texts. With position 5, a 150-character text
                // stores 5 and a 250-character text stores 0.
                if(desc.length() <= lenghtToClearColor) {
                    backgroungColor = backgroungColorPosition;
                }

                HashMap<String, String> hashtags = new HashMap<>();

                Pattern p = Pattern.compile(regexPattern);
                Matcher m = p.matcher(desc);
                int countHash=0;
                while (m.find()) {
                    String hashtag = m.group(1);
                    hashtags.put(countHash +"", hashtag);
                    countHash++;
                }

                final Feed feed = new Feed(userId, desc, shortText,0L,0L,hashtags,backgroungColor,false);

                myRef.setValue(feed).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        myRef.child("timestamp").setValue(ServerValue.TIMESTAMP);
                        Toast.makeText(AddFeedActivity.this,getResources().getString(R.string.uploadedSuccessfully), Toast.LENGTH_SHORT).show();
                        //noinspection VisibleForTests
                        descriptionText.setText("");
                        if(checkbox_question.isChecked()){
                            timestampRef = myRef.child("timestamp");
                            mListenerTimestamp = timestampRef.addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (!snapshot.exists()) {

                                    } else {
                                        long timestamp = snapshot.getValue(Long.class);
                                        long filterId = 900000000000000000L + timestamp;
                                        myRef.child("filterId").setValue(filterId);
                                        Toast.makeText(AddFeedActivity.this,getString(R.string.questionAdded), Toast.LENGTH_SHORT).show();
                                        sendBtn.loadingSuccessful();
                                        finish();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                            myRef.child("timestamp").setValue(ServerValue.TIMESTAMP);
                        }else{
                            if(!checkbox_feed_vip.isChecked()){
                                newFeedRef.setValue(FeedId);
                            }
                            sendBtn.loadingSuccessful();
                            finish();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(AddFeedActivity.this,getResources().getString(R.string.error_detail), Toast.LENGTH_SHORT).show();
                        sendBtn.loadingFailed();
                    }
                });
            }
        }
        // Runs right after the writes above are started, without waiting for them. Question and
        // VIP posts skip the myFeeds entry, and VIP posts also skip the balance change.
        if(!checkbox_feed_vip.isChecked()) {
            if(!checkbox_question.isChecked()) {
                // The new key is added to myFeeds/uid with value false. feedsCount is then set
                // from a single read of that node, so it equals the number of children present at
                // read time.
                DatabaseReference myFeedRef = databaseReference.child("myFeeds").child(user.getUid());
                myFeedRef.child(FeedId).setValue(false);
                myFeedRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            // Yes, this value exists
                            long numChildren = snapshot.getChildrenCount();
                            databaseReference.child("users").child(user.getUid()).child("feedsCount").setValue(numChildren);
                        } else {
                            databaseReference.child("users").child(user.getUid()).child("feedsCount").setValue(0);

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
            }

            // The balance is read once and reduced by 10, with a floor of 0. A balance of 25
            // becomes 15, 7 becomes 0, and a missing node is set to 0.
            final DatabaseReference myBalanceRef = databaseReference.child("users").child(user.getUid()).child("balance");
            myBalanceRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        // Yes, this value exists
                        long value;
                        // A stored balance is read back as a Long, so the direct cast holds for
                        // whole-number values.
                        if(snapshot.getValue()==null) value=0;
                        else value=(long)snapshot.getValue();
                        if(value>=10) {
                            myBalanceRef.setValue(value - 10);
                        }else{
                            myBalanceRef.setValue(0);
                        }
                    } else {
                        myBalanceRef.setValue(0);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Counts the non-null entries in any array. For {a, null, b, null} it returns 2.
     */
    int initLength(Object[] myArray) {
        int count = 0;
        for (Object myArray1 : myArray) {
            if (myArray1 != null) {
                count++;
            }
        }
        return count;
    }



    @Override
    protected void onStop() {
        super.onStop();
        // Cleared as soon as the activity is no longer visible, not only on destroy.
        Act = null;

    }

    /**
     * Removes the question timestamp listener if one was added, and dismisses the progress dialog
     * so it is not left attached to a destroyed window. It then deletes the copied video and
     * thumbnail.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mListenerTimestamp != null) {
            timestampRef.removeEventListener(mListenerTimestamp);
        }
        hidepDialog();
        deleteTmpFiles();
        Act = null;
    }

    /**
     * Deletes only when both names are non-empty. A video removed with its delete button or
     * rejected for size has empty names, so nothing is deleted for it here.
     */
    public void deleteTmpFiles(){
        if(selectedPostVideo != null ){
            if(selectedPostImg != null && !selectedPostImg.equals("") && !selectedPostVideo.equals("")){
                File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), selectedPostImg);
                File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), selectedPostVideo);
                Helper.deleteFile(image);
                Helper.deleteFile(video);
            }
        }

    }
    /**
     * Applies the stored language through LocalHelper just before recreate. The returned resources
     * are not used in this method.
     */
    private void updateView(String language){
        Context context = LocalHelper.setLocale(this, language);
        Resources resources = context.getResources();
    }

    /**
     * The first resume after onCreate only arms the check. A later resume with a changed language
     * or theme recreates the activity, and onCreate then reads the new values from Paper.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (ResumeUpdateLanguage) {
            String languageAtResume = Paper.book().read("language");
            String themeAtResume = Paper.book().read("theme");

        if(!languageAtStartup.equals(languageAtResume)){
            updateView(Paper.book().read("language"));
            this.recreate();
        }else if(!themeAtStartup.equals(themeAtResume)){
            updateView(Paper.book().read("language"));
            this.recreate();
        }
        } else {
            ResumeUpdateLanguage = true;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressUpdate(int percentage) {

    }


    /**
     * A long Snackbar on the root layout whose OK action simply dismisses it.
     */
    public void snackbar(String message){
        Snackbar snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG);
        snackbar.setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });

        snackbar.show();
    }

    /**
     * Reads DISPLAY_NAME from the first row of the content query. It returns an empty string when
     * the resolver gives back no cursor.
     */
    public String getFileName(Uri uri) {
        String result = "";
        Cursor cursor = getContentResolver().query(uri,  null, null, null, null);
        if (cursor != null) {
            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            cursor.moveToFirst();
            result = cursor.getString(nameIndex);
            cursor.close();
        }
        return result;
    }

    /**
     * Posts a form with uploaded_file for the thumbnail, uploaded_video_file for the video and the
     * accessToken, over HTTP/1.1 only. The URL fields are cleared first so that a failed upload
     * cannot leave earlier links in place.
     */
    public void uploadVideoFile(String serverURL, File imgFile, File videoFile){
        OkHttpClient client = new OkHttpClient();
        client.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
        String accessToken = getResources().getString(R.string.API_KEY_SERVER);
        urlImgPostVideo = "";
        urlPostVideo = "";
        try {

            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("uploaded_file", imgFile.getName(), RequestBody.create(MediaType.parse("text/csv"), imgFile))
                    .addFormDataPart("uploaded_video_file", videoFile.getName(), RequestBody.create(MediaType.parse("text/csv"), videoFile))
                    .addFormDataPart("accessToken", accessToken)
                    .build();

            Request request = new Request.Builder()
                    .url(serverURL)
                    .addHeader("Accept", "application/json;")
                    .post(requestBody)
                    .build();

            // enqueue runs the callbacks on an OkHttp worker thread, not the main thread, and
            // publishFeed is started from there.
            client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    loading = false;
                    hidepDialog();
                    Log.e("failure", request.toString());

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The error flag defaults to true, so a missing error key, a parse failure or
                    // bad JSON all count as a failed upload.
                    Boolean error=true;
                    Boolean photosUploaded=false;
                    String jsonData = response.body().string();
                    Timber.e("response %s",jsonData);
                    try {
                        JSONObject result = new JSONObject(jsonData);
                        // A successful reply looks like {"error": false, "imgFileUrl": "...",
                        // "videoFileUrl": "..."}. Both URLs must be present, or getString throws
                        // and the catch marks the upload as failed.
                        error = result.getBoolean("error");
                        if (!error) {
                            urlImgPostVideo = result.getString("imgFileUrl");
                            urlPostVideo = result.getString("videoFileUrl");

                        }
                        Timber.d(response.toString());
                    } catch (Throwable t) {
                        error = true;
                        Timber.e("Could not parse malformed JSON: \"" + t.getMessage() + "\"");
                    }finally {
                        Timber.e(jsonData);
                        // Only an upload that succeeded gives the URLs that the post needs
                        if (error) {
                            loading = false;
                            hidepDialog();
                        } else {
                            // isVideo true sends publishFeed into its video branch. photosUploaded
                            // is false and that branch does not read it.
                            publishFeed(true,photosUploaded);
                        }
                    }


                }
            });
        }catch (final Exception ex){
            loading = false;
            hidepDialog();
        }
    }


    /**
     * Copies each picked image into public Pictures through moveFile, then posts all of them in
     * one form. Two images give parts uploaded_file_0 and uploaded_file_1, plus images_count "2"
     * and accessToken.
     */
    public void uploadImages(String serverURL){
        ArrayList<File> files = new ArrayList<>();

        Timber.e("uploadImages: %s",fileUris);
        for (int i = 0; i < fileUris.size();i++) {
            Timber.e("i = %s %s",i,fileUris.get(i));
            moveFile(fileUris.get(i), i);
            // moveFile adds the name at index i before its size check. The list therefore stays
            // aligned with fileUris even when an oversized image is not written.
            files.add(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), selectedFeedImgs.get(i)));

        }

        OkHttpClient client = new OkHttpClient();
        client.setProtocols(Arrays.asList(Protocol.HTTP_1_1));
        String accessToken = getResources().getString(R.string.API_KEY_SERVER);

        try {
            final MultipartBuilder multipartBodybuilder = new MultipartBuilder();
                multipartBodybuilder.type(MultipartBuilder.FORM);
                for (int i = 0; i < files.size(); i++) {
                    multipartBodybuilder.addFormDataPart("uploaded_file_" + i, files.get(i).getName(), RequestBody.create(MediaType.parse("text/csv"), files.get(i)));
                }
                multipartBodybuilder.addFormDataPart("images_count", String.valueOf(files.size()));
                multipartBodybuilder.addFormDataPart("accessToken", accessToken);

            // build the request body
            RequestBody requestBody = multipartBodybuilder.build();

            Request request = new Request.Builder()
                    .url(serverURL)
                    .addHeader("Accept", "application/json;")
                    .post(requestBody)
                    .build();

            client.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    loading = false;
                    hidepDialog();
                    Timber.e("onFailure %s",request.toString());
                    Timber.e("onFailure %s",e);
                }

                // A successful reply carries an imgFileUrls array. It is stored in the field
                // before publishFeed reads it on its server-images path.
                @Override
                public void onResponse(Response response) throws IOException {
                    Boolean error=true;
                    Boolean photosUploaded=true;
                    Boolean isVideo = false;
                    String jsonData = response.body().string();
                    Timber.e("onResponse response %s",response);
                    Timber.e("onResponse jsonData %s",jsonData);
                    try {
                        JSONObject result = new JSONObject(jsonData);
                        error = result.getBoolean("error");
                        if (!error) {
                            imgFileUrls = result.getJSONArray("imgFileUrls");
                        }
                    } catch (Throwable t) {
                        error = true;
                        Timber.e("Could not parse malformed JSON: \"" + t.getMessage() + "\"");
                    }finally {
                        // Only an upload that succeeded gives the URLs that the post needs
                        if (error) {
                            loading = false;
                            hidepDialog();
                        } else {
                            publishFeed(isVideo,photosUploaded);
                        }
                    }
                }
            });
        }catch (final Exception ex){
            loading = false;
            hidepDialog();
        }
    }


    /**
     * Copies one picked image into public Pictures under a new name, refusing files over 3_145_728
     * bytes (3 × 1024 × 1024). From Q on, the image is decoded and re-encoded as JPEG through
     * MediaStore. Before Q, its bytes are copied as they are into a file.
     */
    private void moveFile(Uri selectedFeedImgUri, int  i){
        if(selectedFeedImgUri != null) {
            Timber.e("moveFile selectedFeedImgUri %s",selectedFeedImgUri);
            // add at an index shifts later entries, so repeated calls fill the list in fileUris
            // order when started from an empty list.
            selectedFeedImgs.add(i,Helper.randomString(6) + ".jpg");

            ParcelFileDescriptor pdf = null;
            try {
                pdf = getContentResolver().openFileDescriptor(selectedFeedImgUri, "r");
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
            long filesize = pdf.getStatSize();
            if(filesize>3_145_728){
                Toast.makeText(this, getString(R.string.msg_video_too_large), Toast.LENGTH_SHORT).show();
            }else {
                try {
                    {
                        Timber.e("1");
                        final InputStream is = (FileInputStream) getContentResolver().openInputStream(selectedFeedImgUri);
                        OutputStream os;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Timber.e("2");
                            Bitmap photo = BitmapFactory.decodeStream(is);
                            Matrix matrix = new Matrix();
                            Bitmap bmThumbnail = Bitmap.createBitmap(photo , 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DISPLAY_NAME, selectedFeedImgs.get(i));
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                            OutputStream imageOutStream = getContentResolver().openOutputStream(getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                            bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 90, imageOutStream);
                            imageOutStream.flush();
                            imageOutStream.close();

                                } else {
                                    Timber.e("3");
                                    try {
                                        Timber.e("4");


                                        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + selectedFeedImgs.get(i), MediaStore.Images.Thumbnails.MINI_KIND);

                                        Matrix matrix = new Matrix();

                                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), selectedFeedImgs.get(i));
                                        os = new FileOutputStream(file);
                                    } catch (IOException ioe) {
                                        ioe.printStackTrace();
                                        return;
                                    }
                                     try{
                            byte[] buf = new byte[1024];
                            int len;
                            // Same 1024-byte copy loop as the video copy, ending when read returns
                            // -1. The output is flushed and closed even if a write throws.
                            while ((len = is.read(buf)) >= 0) {
                                os.write(buf, 0, len);
                            }
                        } finally{
                            os.flush();
                            os.close();
                        }}

                    }
                } catch (FileNotFoundException fnfe1) {
                    fnfe1.printStackTrace();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }

            }
        }else{
            Toast.makeText(this, R.string.errorRetrieveVideo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so it closes only through hidepDialog: on upload
     * failure, on a bad reply, or in onDestroy.
     */
    protected void initpDialog() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getString(R.string.msg_loading));
        pDialog.setCancelable(false);
    }

    /**
     * The isShowing guard makes repeated calls harmless. hidepDialog uses the same check, so it
     * can be called when nothing is shown.
     */
    protected void showpDialog() {
        if (!pDialog.isShowing()) pDialog.show();
    }

    protected void hidepDialog() {
        if (pDialog.isShowing()) pDialog.dismiss();
    }



}
