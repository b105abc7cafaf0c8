/*
 * Lets the user style chats: a color picker for the outgoing bubble color, a seek bar for bubble
 * corner radius, and an optional background image with its opacity, all stored in the Paper
 * key-value store. onCreateView reads the stored values into fields and wires each control to
 * redraw the three preview bubbles through getShape, which reads the shared cornerRadius field.
 * Picking an image goes through a permission check, a system content picker with request code 200,
 * and onActivityResult, which compresses the image into a private directory and keeps its path in
 * chatBackgroundPath. Nothing reaches storage until the save button, which refuses colors that
 * isColorLight judges too pale.
 */
package com.pelvelio.firesocial.fragments;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelvelio.firesocial.R;
import com.iceteck.silicompressorr.SiliCompressor;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;

import io.paperdb.Paper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ChatThemeFragment extends Fragment {

    /**
     * cornerRadius starts at 50, which is also the fallback when no radius is stored; getShape
     * reads it on every redraw, so the radius seek bar changes the previews by updating this
     * field. chatColor holds the latest picker color and is the value the save check tests.
     */
    private int cornerRadius = 50, chatColor;
    /**
     * The text "null" marks no background image; the remove button sets it and the save button
     * stores it. A missing stored key leaves this field null instead, and the image check below
     * treats both cases alike.
     */
    private String chatBackgroundPath = "null";
    private ActivityResultLauncher<String[]> requestPermissionLauncher;
    /**
     * Both storage permissions are requested together, though only the read result decides whether
     * picking goes on.
     */
    private final String[] permissionStorage = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paper must be initialized before the Paper.book() reads in onCreateView, and onCreate
        // runs before that.
        Paper.init(requireContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_theme, container, false);
        /*
         * Чтение настроек из БД
         */
        chatBackgroundPath = Paper.book().read("chatBackground");
        // Absent stored values fall back: alpha to 1 (fully opaque), radius to the field's 50,
        // color to color14.
        float chatBackgroundAlpha = Paper.book().read("chatBackgroundAlpha") == null ? 1f : (float) Paper.book().read("chatBackgroundAlpha");
        this.cornerRadius = Paper.book().read("chatCornersRadius") == null ? cornerRadius : (int) Paper.book().read("chatCornersRadius");
        this.chatColor = Paper.book().read("chatColor") == null ? getResources().getColor(R.color.color14) : (int) Paper.book().read("chatColor");
        final ColorPickerView colorPickerView = view.findViewById(R.id.colorPickerView);
        colorPickerView.setInitialColor(chatColor);
        // Each picker change updates chatColor, shows the warning text for pale colors, and
        // repaints the two outgoing preview bubbles with their different corner layouts.
        colorPickerView.setColorListener((ColorListener) (color, fromUser) -> {
            chatColor = color;
            if (isColorLight(color)) {
                view.findViewById(R.id.unsupportedColorTextView).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.unsupportedColorTextView).setVisibility(View.INVISIBLE);
            }
            view.findViewById(R.id.message2)
                    .setBackground(getShape("TN", true, color));
            view.findViewById(R.id.message3)
                    .setBackground(getShape("NB", true, color));
        });
        // On touch down the parent is told not to intercept, so a scrolling container does not
        // steal a drag across the picker; interception is allowed again on touch up. The event is
        // passed to the picker by hand and reported as consumed.
        colorPickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                v.onTouchEvent(event);
                return true;
            }
        });
        String theme = Paper.book().read("theme");
        // The incoming preview bubble is painted White under the "light" theme and DarkLight
        // otherwise, never with the picked color.
        view.findViewById(R.id.message1)
                .setBackground(getShape("TB", false, ContextCompat.getColor(requireContext(),
                        theme.equals("light") ? R.color.White : R.color.DarkLight)));
        // A missing entry for the read permission counts as granted, since
        // Boolean.FALSE.equals(null) is false. Request code 200 ties this picker to
        // onActivityResult.
        requestPermissionLauncher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), perms -> {
                    // Only a denied read permission aborts picking the image.
                    if (Boolean.FALSE.equals(perms.get(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                        Toast.makeText(requireContext(), "Can't choose image without permission", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        String[] mimetypes = {"image/jpeg", "image/png"};
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                        startActivityForResult(intent, 200);
                    }
                });
        /*
         * Set a background image for all chats.
         */
        view.findViewById(R.id.chatBackgroundBtn).setOnClickListener(view1 -> {
            // With read permission already granted the picker opens at once; otherwise the
            // launcher asks for both permissions and opens it from its callback.
            int chatBackgroundPermission = ActivityCompat.checkSelfPermission(requireContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (chatBackgroundPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissionLauncher.launch(permissionStorage);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                String[] mimetypes = {"image/jpeg", "image/png"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                startActivityForResult(intent, 200);
            }
        });

        final AppCompatSeekBar radiusSeekBar = view.findViewById(R.id.radiusSeekBar);
        radiusSeekBar.setProgress(cornerRadius);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changing the radius redraws all three preview bubbles, because getShape reads
                // cornerRadius for every shape.
                cornerRadius = progress;
                view.findViewById(R.id.message2)
                        .setBackground(getShape("TN", true, colorPickerView.getColor()));
                view.findViewById(R.id.message3)
                        .setBackground(getShape("NB", true, colorPickerView.getColor()));
                view.findViewById(R.id.message1)
                        .setBackground(getShape("TB", false, ContextCompat.getColor(requireContext(),
                                theme.equals("light") ? R.color.White : R.color.DarkLight)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final AppCompatSeekBar chatBackgroundAlphaSeekBar = view.findViewById(R.id.chatBackgroundAlphaSeekBar);
        // Stored alpha is a fraction and the bar runs in hundredths: an alpha of 0.75 sets
        // progress 75, and moving the bar to 40 sets the view alpha to 0.4.
        chatBackgroundAlphaSeekBar.setProgress((int) (chatBackgroundAlpha * 100));
        chatBackgroundAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                view.findViewById(R.id.chatBackground).setAlpha((float) (progress * 0.01));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        final ImageView chatBackgroundImageView = view.findViewById(R.id.chatBackground);
        // A stored path that does not decode to a bitmap leaves the image empty and the opacity
        // controls as the layout defines them.
        if (chatBackgroundPath != null && !chatBackgroundPath.equals("null")) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(chatBackgroundPath, bmOptions);
            if (bitmap != null) {
                chatBackgroundImageView.setImageBitmap(bitmap);
                chatBackgroundImageView.setAlpha(chatBackgroundAlpha);
                view.findViewById(R.id.backgroundTransparencyTextView).setVisibility(View.VISIBLE);
                chatBackgroundAlphaSeekBar.setVisibility(View.VISIBLE);
                view.findViewById(R.id.removeChatBackgroundBtn).setVisibility(View.VISIBLE);
            }
        } else {
            view.findViewById(R.id.backgroundTransparencyTextView).setVisibility(View.GONE);
            chatBackgroundAlphaSeekBar.setVisibility(View.GONE);
            view.findViewById(R.id.removeChatBackgroundBtn).setVisibility(View.GONE);
        }
        view.findViewById(R.id.expandColorPickerBtn).setOnClickListener(view1 -> {
            ((ExpandableLayout) view.findViewById(R.id.expandableLayout)).toggle();
        });

        view.findViewById(R.id.btnBack).setOnClickListener(view1 -> {
            requireActivity().onBackPressed();
        });

        view.findViewById(R.id.removeChatBackgroundBtn).setOnClickListener(view1 -> {
            // Clearing changes only the field and the preview; the "null" marker reaches storage
            // only when the user saves.
            chatBackgroundPath = "null";
            chatBackgroundImageView.setImageBitmap(null);
        });

        /*
         * Save applied settings
         */
        view.findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The color is not saved if we have a pale color that goes unnoticed
                if (isColorLight(chatColor)) {
                    Toast.makeText(requireContext(), getString(R.string.unsupportedColor), Toast.LENGTH_SHORT).show();
                } else {
                    // A null path, from a missing stored key, is skipped so nothing is written;
                    // the "null" marker is written like any path. Alpha is stored as progress
                    // times 0.01 and radius as raw progress, while the color written is read back
                    // from the picker.
                    if (!TextUtils.isEmpty(chatBackgroundPath)) {
                        Paper.book().write("chatBackground", chatBackgroundPath);
                    }
                    Paper.book().write("chatBackgroundAlpha", (float) (chatBackgroundAlphaSeekBar.getProgress() * 0.01));
                    Paper.book().write("chatCornersRadius", radiusSeekBar.getProgress());
                    Paper.book().write("chatColor", colorPickerView.getColor());
                    // The screen closes only after all writes, and only on this branch, so a
                    // rejected color keeps it open.
                    requireActivity().onBackPressed();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled picks are ignored.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri fileUri = data.getData();

            File dir = requireContext().getDir("chat_background",
                    Context.MODE_PRIVATE);
            // The picked image is compressed into the app-private "chat_background" directory, and
            // the returned file path, not the content URI, is kept, so it can later be decoded
            // with BitmapFactory.decodeFile.
            String filePath = SiliCompressor.with(requireContext()).compress(fileUri.toString(), dir);

            // The new path lives only in this field until the save button writes it.
            this.chatBackgroundPath = filePath;

            Log.e("dfdfd", "fff " + filePath);
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            Bitmap newPostImgBitmap = BitmapFactory.decodeFile(filePath, bmOptions);
            // getView() is checked because the result can arrive while the fragment has no view.
            if (newPostImgBitmap != null && getView() != null) {
                ((ImageView) getView().findViewById(R.id.chatBackground)).setImageBitmap(newPostImgBitmap);
                getView().findViewById(R.id.backgroundTransparencyTextView).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.chatBackgroundAlphaSeekBar).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.removeChatBackgroundBtn).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Streams input to output in 64 KiB chunks (1 << 16 = 65536 bytes), counts every byte written,
     * and closes both streams after the end of input is reached, returning the total.
     */
    private static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1 << 16];
        long count = 0;

        int n = 0;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            count += n;
        }
        input.close();
        output.close();
        return count;
    }

    // Functions that determines whether the color is bright or not
    private boolean isColorLight(int color) {
        // Darkness is one minus the weighted luminance scaled to 0..1; below 0.3 means pale, so
        // luminance above 178.5 counts as light. Gray 128,128,128 gives darkness about 0.498 and
        // passes; 230,230,230 gives about 0.098 and is rejected.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.3;
    }

    /**
     * Builds a rounded rectangle in one flat color, since all three gradient stops are equal.
     * radiusType picks which corners get the smaller radius and setSolid picks a mirrored layout;
     * the small radius is min(cornerRadius, 15), so 50 gives 15 while 10 gives 10 for every
     * corner.
     */
    private Drawable getShape(String radiusType, boolean setSolid, int shapeColor) {
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{shapeColor, shapeColor, shapeColor});
        shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        float small_radius = Math.min(cornerRadius, 15);
        float radius = cornerRadius;
        float tl, tr, bl, br;
        // "TB" gives every corner the full radius in both branches; "TN" makes bottom-right small
        // when setSolid and bottom-left otherwise; "NB" makes top-right or top-left small; any
        // other type makes two corners on one side small.
        switch (radiusType) {
            case "TB":
                if (setSolid) {
                    tl = radius;
                    tr = radius;
                    bl = radius;
                    br = radius;
                } else {
                    tl = radius;
                    tr = radius;
                    bl = radius;
                    br = radius;
                }
                break;
            case "TN":
                if (setSolid) {
                    tl = radius;
                    tr = radius;
                    bl = radius;
                    br = small_radius;
                } else {
                    tl = radius;
                    tr = radius;
                    bl = small_radius;
                    br = radius;
                }
                break;
            case "NB":
                if (setSolid) {
                    tl = radius;
                    tr = small_radius;
                    bl = radius;
                    br = radius;
                } else {
                    tl = small_radius;
                    tr = radius;
                    bl = radius;
                    br = radius;
                }
                break;
            default:
                if (setSolid) {
                    tl = radius;
                    tr = small_radius;
                    bl = radius;
                    br = small_radius;
                } else {
                    tl = small_radius;
                    tr = radius;
                    bl = small_radius;
                    br = radius;
                }
                break;
        }
        // setCornerRadii takes x and y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so each radius appears twice.
        shape.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        shape.setGradientCenter(0f, 0.45f);

        return shape;
    }
}
