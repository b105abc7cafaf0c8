/*
 * Runs the settings screen, with everything wired in onCreateView. Language and theme are kept in
 * the Paper book under "language" and "theme", and changing either one recreates the activity. The
 * call setting is kept in sync both ways with its database node: a live listener updates the radio
 * group, and the group's listener writes the user's choice back. That database listener is stored
 * in fields and removed in onDestroyView. Sub-screens open through open(), which adds each one
 * over fragment_container once per tag, with a back-stack entry.
 */
package com.pelvelio.firesocial.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.transition.Slide;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.databinding.FragmentSettingsBinding;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;
import com.pelvelio.firesocial.utils.LocalHelper;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import net.cachapa.expandablelayout.ExpandableLayout;

import io.paperdb.Paper;

/**
 * Settings opened from the bottom navigation (tag "optionsFragmentTag"): language and theme
 * (Paper, applied by recreating the activity), who may call me (SETTINGS/<uid>/call_settings/
 * allowed, read by FirebaseMainService and ChatActivity), blacklist, chat theme, coins store,
 * profile editing, contact, problem report, share and log out.
 */
public class SettingsFragment extends Fragment {

    /**
     * Null outside the view's lifetime; setUserDetails and the database callback check it before
     * use.
     */
    private FragmentSettingsBinding binding;
    private Helper helper;
    /**
     * Kept so onDestroyView can remove this exact listener from this exact reference.
     */
    private DatabaseReference callAllowedRef;
    private ValueEventListener callAllowedListener;

    public SettingsFragment() {
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        Context context = binding.getRoot().getContext();
        // Paper has to be initialised before the book reads below.
        Paper.init(context);
        helper = new Helper(context);
        User userMe = helper.getLoggedInUser();

        binding.getRoot().setClickable(true);
        binding.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });

        // The header comes from the locally stored user, not from a database read.
        setUserDetails();

        View.OnClickListener editProfile = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileEditDialogFragment fragment = new ProfileEditDialogFragment();
                Slide slideTransition = new Slide(Gravity.END);
                slideTransition.setDuration(400);
                fragment.setEnterTransition(slideTransition);
                // The slide is the fragment's enter transition, added to the fade animations that
                // open() sets.
                open(fragment, "profileEditDialogFragmentTag");
            }
        };
        binding.linearLayoutEditProfile.setOnClickListener(editProfile);
        binding.editProfileButton.setOnClickListener(editProfile);
        binding.layoutUserPhoto.setOnClickListener(editProfile);

        View.OnClickListener coinsStore = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(ShopFragment.newInstance(), "shopFragmentTag");
            }
        };
        binding.linearLayoutCoinsStore.setOnClickListener(coinsStore);
        binding.coinsStoreButton.setOnClickListener(coinsStore);
        binding.coinsNumber.setOnClickListener(coinsStore);

        View.OnClickListener chatTheme = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new ChatThemeFragment(), "chatThemeFragmentTag");
            }
        };
        binding.linearLayoutChatTheme.setOnClickListener(chatTheme);
        binding.chatThemeButton.setOnClickListener(chatTheme);

        View.OnClickListener blackList = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is looked up at tap time, so the current id is used; nothing opens
                // while logged out.
                User me = helper.getLoggedInUser();
                if (me != null) {
                    open(UsersFragment.newInstance(me.getId(), Helper.TYPE_BLACKLIST, getString(R.string.blackListTitle)), "usersFragmentTag");
                }
            }
        };
        binding.linearLayoutBlackList.setOnClickListener(blackList);
        binding.blackListButton.setOnClickListener(blackList);

        setupToggle(binding.linearLayoutLanguage, binding.toggleExpandLanguage, binding.expandableLayoutLanguage);
        setupToggle(binding.linearLayoutTheme, binding.toggleExpandTheme, binding.expandableLayoutTheme);
        setupToggle(binding.linearLayoutCall, binding.toggleExpandCall, binding.expandableLayoutCall);
        setupToggle(binding.linearLayoutAbout, binding.toggleExpandAbout, binding.expandableLayoutAbout);

        // Language
        String language = Paper.book().read("language", "en");
        // Any stored language other than "ar" or "fr" shows the English button.
        binding.radioGroupLanguage.check(language.equals("ar") ? R.id.radioButtonAR
                : language.equals("fr") ? R.id.radioButtonFR : R.id.radioButtonEN);
        binding.radioGroupLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String lang = checkedId == R.id.radioButtonAR ? "ar" : checkedId == R.id.radioButtonFR ? "fr" : "en";
                // Writes and recreates only when the choice differs from the stored value; the
                // listener is attached after the initial check, so setting up the screen does not
                // trigger it.
                if (!lang.equals(Paper.book().read("language", "en"))) {
                    Paper.book().write("language", lang);
                    // The locale is applied before recreation so the rebuilt activity loads
                    // strings in the new language.
                    LocalHelper.setLocale(requireContext(), lang);
                    requireActivity().recreate();
                }
            }
        });

        // Theme
        String theme = Paper.book().read("theme", "light");
        // Any stored value other than "light" shows the dark button.
        binding.radioGroupTheme.check(theme.equals("light") ? R.id.radioButtonLight : R.id.radioButtonDark);
        binding.radioGroupTheme.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String newTheme = checkedId == R.id.radioButtonLight ? "light" : "dark";
                if (!newTheme.equals(Paper.book().read("theme", "light"))) {
                    Paper.book().write("theme", newTheme);
                    requireActivity().recreate();
                }
            }
        });

        // Who may call me
        if (userMe != null) {
            callAllowedRef = FirebaseDatabase.getInstance().getReference()
                    .child("SETTINGS").child(userMe.getId()).child("call_settings").child("allowed");
            callAllowedListener = callAllowedRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (binding == null) return;
                    // A missing value means friends only. A present value is cast to long, which
                    // fits the whole numbers the database returns.
                    long allowed = snapshot.getValue() == null ? Helper.CALL_ALLOWED_FRIENDS : (long) snapshot.getValue();
                    int id = allowed == Helper.CALL_ALLOWED_ALL ? R.id.radioButtonAll
                            : allowed == Helper.CALL_ALLOWED_NO_ONE ? R.id.radioButtonNoOne : R.id.radioButtonFriends;
                    // The listener is detached while the button is set from code, so check() does
                    // not write the same value straight back; it is reattached afterwards. Nothing
                    // happens when the right button is already checked.
                    if (binding.radioGroupCallAllowed.getCheckedRadioButtonId() != id) {
                        binding.radioGroupCallAllowed.setOnCheckedChangeListener(null);
                        binding.radioGroupCallAllowed.check(id);
                        binding.radioGroupCallAllowed.setOnCheckedChangeListener(callAllowedChanged);
                    }
                }

                // Read errors are ignored; the group keeps its current selection.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
            // Attached only for a logged-in user, so otherwise picking a button saves nothing.
            binding.radioGroupCallAllowed.setOnCheckedChangeListener(callAllowedChanged);
        }

        // About
        binding.contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new ContactUsFragment(), "contactUsFragmentTag");
            }
        });
        binding.reportProblemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new ReportProblemFragment(), "reportProblemFragmentTag");
            }
        });
        binding.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The share text is formatted with the store web address.
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.shareAppText, storeUrl()));
                startActivity(Intent.createChooser(share, getString(R.string.app_name)));
            }
        });
        binding.rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market scheme opens an installed store app; if no app handles it, the
                    // web store page opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + requireContext().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl())));
                }
            }
        });
        // No addresses for these pages are known to the app.
        binding.ourAppsButton.setVisibility(View.GONE);
        binding.linearLayoutPrivacy.setVisibility(View.GONE);
        binding.linearLayoutTerms.setVisibility(View.GONE);
        try {
            // Shows the installed version name, or empty text if the package lookup fails.
            binding.appVersion.setText(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            binding.appVersion.setText("");
        }

        binding.logOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.logout(requireActivity());
            }
        });

        return binding.getRoot();
    }

    private final RadioGroup.OnCheckedChangeListener callAllowedChanged = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The All and NoOne buttons map to their constants; any other checked id, including
            // friends, maps to friends only.
            long allowed = checkedId == R.id.radioButtonAll ? Helper.CALL_ALLOWED_ALL
                    : checkedId == R.id.radioButtonNoOne ? Helper.CALL_ALLOWED_NO_ONE : Helper.CALL_ALLOWED_FRIENDS;
            if (callAllowedRef != null) {
                callAllowedRef.setValue(allowed);
            }
        }
    };

    /**
     * Fills the header from the stored logged-in user; MainActivity calls it when the service
     * reports a change of the user's profile.
     */
    public void setUserDetails() {
        // Returns early before onCreateView and after onDestroyView, so MainActivity can call it
        // while no view exists.
        if (binding == null || helper == null) return;
        User userMe = helper.getLoggedInUser();
        if (userMe == null) return;
        Context context = binding.getRoot().getContext();

        binding.userFullName.setText(userMe.getName());
        binding.userName.setText(userMe.getUserName() == null ? "" : "@" + userMe.getUserName());
        binding.coinsNumber.setText(String.valueOf(userMe.getBalance()));

        String image = userMe.getImage() == null ? "" : userMe.getImage();
        if (!image.equals("")) {
            binding.userImage.setVisibility(View.VISIBLE);
            binding.imageViewLetter.setVisibility(View.INVISIBLE);
            Glide.with(context).load(image).into(binding.userImage);
        } else {
            // "?" stands in when the name is missing or empty, so substring(0, 1) always has a
            // character to take.
            String name = userMe.getName() == null || userMe.getName().isEmpty() ? "?" : userMe.getName();
            int color = ColorGenerator.MATERIAL.getColor(String.format("#%X", userMe.getId().hashCode()));
            TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50).toUpperCase().endConfig()
                    .buildRound(name.substring(0, 1), color);
            binding.userImage.setVisibility(View.INVISIBLE);
            binding.imageViewLetter.setVisibility(View.VISIBLE);
            binding.imageViewLetter.setImageDrawable(drawable);
        }

        long type = userMe.getType();
        // Types 1, 2 and 3 each get their own badge drawable; any other type hides the badge.
        if (type == 1 || type == 2 || type == 3) {
            binding.badge.setVisibility(View.VISIBLE);
            binding.badge.setImageDrawable(ContextCompat.getDrawable(context, type == 1 ? R.drawable.ic_correct_valid_user
                    : type == 2 ? R.drawable.ic_correct_admin : R.drawable.ic_correct_teacher));
        } else {
            binding.badge.setVisibility(View.GONE);
        }
    }

    /**
     * The row and the arrow share one listener; the icon is chosen by reading isExpanded after the
     * toggle.
     */
    private void setupToggle(View row, final ImageButton toggle, final ExpandableLayout expandableLayout) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableLayout.toggle();
                toggle.setImageResource(expandableLayout.isExpanded() ? R.drawable.ic_collapse : R.drawable.ic_expand);
            }
        };
        row.setOnClickListener(listener);
        toggle.setOnClickListener(listener);
    }

    /**
     * Does nothing while detached, or when a fragment with this tag is already shown, so a double
     * tap does not stack two copies. add, not replace, keeps this screen underneath, and the
     * back-stack entry lets back remove the new one.
     */
    private void open(Fragment fragment, String tag) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(tag) != null) return;
        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.fragment_container, fragment, tag)
                .addToBackStack(null)
                .commit();
    }

    private String storeUrl() {
        // The web store address is built from the package name; the rate button uses it when no
        // app handles the market link.
        return "https://play.google.com/store/apps/details?id=" + requireContext().getPackageName();
    }

    @Override
    public void onDestroyView() {
        // Removing the listener stops database callbacks for a view that no longer exists; the
        // fields are cleared so a later onCreateView registers a fresh one.
        if (callAllowedRef != null && callAllowedListener != null) {
            callAllowedRef.removeEventListener(callAllowedListener);
        }
        callAllowedRef = null;
        callAllowedListener = null;
        binding = null;
        super.onDestroyView();
    }
}
