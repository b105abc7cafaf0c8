/*
 * Lets a signed-in user earn and spend a coin balance stored at users/<uid>/balance. onCreateView
 * attaches a live listener that seeds 500 coins when no balance exists and mirrors the value into
 * coin_count_text. It also loads one rewarded ad and one interstitial ad, and each button is
 * enabled only after its ad arrives. Watching the rewarded ad adds 200 coins and closing the
 * interstitial adds 10, each written as the last balance the listener saw plus the bonus. The
 * badge button spends 20000 coins and sets the account type to 1. onDestroyView detaches the
 * listener and nulls the views and ad references so that late callbacks return early.
 */
package com.pelvelio.firesocial.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.utils.CustomAlertDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.paperdb.Paper;

import timber.log.Timber;

public class ShopFragment extends Fragment {
    private DatabaseReference databaseReference;
    /**
     * Points at the balance node and is shared by the listener and both reward paths; it is null
     * after onDestroyView, which the interstitial dismiss callback checks.
     */
    private DatabaseReference demoRef;
    boolean isLoading;
    /**
     * Local copy of the balance, refreshed by the listener; the reward paths add to it and write
     * it back, and the listener then echoes the new value.
     */
    long coincounter = 0;
    FirebaseUser user;
    private AdRequest adRequest;
    ImageButton btnback;
    private RewardedAd mRewardedVideoAd;
    RelativeLayout show_video_button;
    RelativeLayout show_interstitial_button;
    LinearLayout layoutWait;
    TextView coin_count_text;
    TextView videoCoinsText;
    TextView interstitialCoinsText;
    private ValueEventListener mListenerBalance;
    private InterstitialAd interstitial;
    /**
     * Static, assigned from resources in each onCreateView and cleared in onDestroyView;
     * loadRewardedAd reads it, so it must be called after the assignment.
     */
    private static String AD_UNIT_ID;



    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        // The completion callback is empty, so the ad loads below start without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AD_UNIT_ID = getContext().getResources().getString(R.string.ad_rewarded_video_id);

        show_video_button = view.findViewById(R.id.show_video_button);
        show_interstitial_button = view.findViewById(R.id.show_interstitial_button);
        layoutWait = view.findViewById(R.id.layoutWait);
        coin_count_text=view.findViewById(R.id.coin_count_text);
        videoCoinsText = view.findViewById(R.id.videoCoinsText);
        interstitialCoinsText = view.findViewById(R.id.interstitialCoinsText);
        btnback = view.findViewById(R.id.btnback);

        Button button_badge = view.findViewById(R.id.button_badge);

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        // These labels show the bonuses that are hard-coded as 200 in showRewardedVideo and 10 in
        // the interstitial dismiss callback; changing one means changing the other.
        videoCoinsText.setText(String.valueOf(200));
        interstitialCoinsText.setText(String.valueOf(10));
        databaseReference = FirebaseDatabase.getInstance().getReference();
        demoRef = databaseReference.child("users").child(user.getUid()).child("balance");
        // The returned listener is kept so onDestroyView can remove it.
        mListenerBalance = demoRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot)
            {
                // Skips updates that arrive once the fragment is no longer attached.
                if(isAdded()) {
                    if (snapshot.getValue() == null)
                    {
                        // A user with no balance is given 500 coins; the write fires this listener
                        // again with 500.
                        coincounter=500;
                        demoRef.setValue(coincounter);
                    } else
                    {
                        coincounter = snapshot.getValue(Long.class);
                    }
                    // The cast to int only affects the displayed text.
                    coin_count_text.setText(String.valueOf((int) coincounter));
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


        // Both buttons stay disabled until their ad has loaded.
        show_video_button.setEnabled(false);
        show_interstitial_button.setEnabled(false);

        adRequest = new AdRequest.Builder().build();

        loadRewardedAd();

        InterstitialAd.load(requireContext(), getResources().getString(R.string.ad_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The interstitial reference stays null until
                // an ad is loaded.

                if (show_interstitial_button == null) return;
                // The return just above fires when the view is already gone, and the loaded ad is
                // then dropped.
                interstitial = interstitialAd;
                Timber.i("onAdLoaded");
                show_interstitial_button.setEnabled(true);
                show_interstitial_button.setVisibility(View.VISIBLE);
                // The wait layout is hidden by whichever ad loads first.
                layoutWait.setVisibility(View.GONE);

                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Timber.d("The ad was dismissed.");

                        if (demoRef == null || show_interstitial_button == null) return;
                        // For example, a balance of 500 becomes 510, which is written and shown in
                        // the alert.
                        coincounter += 10;
                        demoRef.setValue(coincounter);
                        showAlert(getResources().getString(R.string.congratulation), getResources().getString(R.string.default_coin_text) + coincounter);
                        // Only one interstitial reward is possible per loaded ad, because the
                        // button stays disabled afterwards.
                        show_interstitial_button.setEnabled(false);

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        interstitial = null;

                        Timber.d("The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        interstitial = null;
                        // With the reference cleared, displayInterstitial logs not-ready on later
                        // taps instead of showing the same ad again.
                        Timber.d("The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Timber.i(loadAdError.getMessage());
                interstitial = null;
            }
        });


        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity returns null when the fragment is detached.
                if (getActivity()!=null)
                    getActivity().onBackPressed();

            }
        });
        show_video_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardedVideo();

            }
        });
        show_interstitial_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayInterstitial();

            }
        });

        button_badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatabaseReference myRef = databaseReference.child("users").child(user.getUid());

                final DatabaseReference myBalanceRef = myRef.child("balance");
                // Reads the balance once, so the purchase check uses the current server value
                // rather than coincounter.
                myBalanceRef.addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                long balance;
                                if (snapshot.getValue() == null) {
                                    balance = 0;
                                }
                                else {
                                    // The Realtime Database returns whole numbers as Long, which
                                    // makes this cast work for stored integers.
                                    balance = (long) snapshot.getValue();
                                }
                                // The badge costs 20000 coins and upgrades the account type
                                if (balance>=20000){
                                    // For example, 25000 coins becomes 5000 and the type becomes
                                    // 1; these are two separate setValue calls.
                                    myBalanceRef.setValue(balance-20000);
                                    myRef.child("type").setValue(1);
                                }
                                else{
                                    Toast.makeText(getContext(), getResources().getString(R.string.titleNoCoins), Toast.LENGTH_LONG).show();

                                }

                            } else {
                                // A missing balance node is created as 0, and no purchase happens.
                                myBalanceRef.setValue(0);
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError error) {}
                    }
        );
            }
        });

        return view;
    }

    private void showRewardedVideo() {
        // Disabled before showing so a second tap cannot show the ad again; this class loads the
        // rewarded ad only once per view, so the button stays disabled.
        show_video_button.setEnabled(false);
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.show(requireActivity(), new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                    Timber.d("The user earned the reward.");
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    // Credits a fixed 200 coins, whatever amount the RewardItem reports.
                    coincounter += 200;
                    demoRef.setValue(coincounter);
                    showAlert(getResources().getString(R.string.congratulation), getResources().getString(R.string.default_coin_text) + coincounter);

                }
            });
        } else {

            Timber.d("The rewarded ad wasn't ready yet.");
        }
    }

    public void showAlert(String title, String message) {
        // Paper must be initialized with a context before book() is read.
        Paper.init(getContext());
        String theme = Paper.book().read("theme");
        Context context = getContext();
        int style = R.style.alertDialogCustomStyle;
        if(theme!=null)
        {
            if(theme.equals("light"))
            {

            }
            else
            {

            }
        }
        // Every branch above leaves the style as alertDialogCustomStyle; the dialog has a title, a
        // message and an OK button whose handler does nothing extra.
        CustomAlertDialog.Builder customBuilder = new CustomAlertDialog.Builder(context,style);
        customBuilder.setTitle(title).setMessage(message).setNegativeButton(getContext().getResources().getString(R.string.okBtn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        CustomAlertDialog customAlertDialog = customBuilder.create();
        customAlertDialog.show();
    }

    public void displayInterstitial() {
        if (interstitial != null) {
            // The ad's onAdShowedFullScreenContent callback clears this reference, so a single ad
            // is shown at most once.
            interstitial.show(requireActivity());
        } else {
            Timber.d("The interstitial ad wasn't ready yet.");
        }
    }

    private void loadRewardedAd() {

        // Reuses the shared adRequest and the AD_UNIT_ID set in onCreateView.
        RewardedAd.load(requireContext(), AD_UNIT_ID, adRequest,
                new RewardedAdLoadCallback(){
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Timber.d(loadAdError.getMessage());
                        isLoading = false;
                        mRewardedVideoAd = null;

                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // A null button means the view was destroyed before the ad arrived, so the
                        // ad is discarded.
                        if (show_video_button == null) return;
                        mRewardedVideoAd = rewardedAd;
                        Timber.d("Ad was loaded.");
                        show_video_button.setEnabled(true);
                        show_video_button.setVisibility(View.VISIBLE);
                        isLoading = false;
                        layoutWait.setVisibility(View.GONE);
                        // Both the shown and dismissed callbacks clear the reference, so
                        // showRewardedVideo then finds no ad and logs not-ready.
                        mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                Timber.d("Ad was shown.");
                                // Don't forget to set the ad reference to null so you
                                // don't show the ad a second time.
                                mRewardedVideoAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Ad failed to display.
                                Timber.d("Ad failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Ad was dismissed.
                                mRewardedVideoAd = null;
                                Timber.d("Ad was dismissed.");
                            }
                        });
                    }
                });
    }


    @Override
    public void onDestroyView()
    {
        // Both demoRef and mListenerBalance are assigned in onCreateView, so demoRef is set
        // whenever a listener exists.
        if (mListenerBalance!=null)
        {
            demoRef.removeEventListener(mListenerBalance);
        }
        mListenerBalance = null;
        mRewardedVideoAd = null;
        databaseReference = null;
        demoRef = null;
        user = null;
        btnback = null;
        show_video_button = null;
        show_interstitial_button = null;
        layoutWait = null;
        coin_count_text = null;
        videoCoinsText = null;
        interstitialCoinsText = null;
        interstitial = null;
        // Cleared along with the rest and reassigned from resources on the next onCreateView.
        AD_UNIT_ID = null;
        super.onDestroyView();
    }
}
