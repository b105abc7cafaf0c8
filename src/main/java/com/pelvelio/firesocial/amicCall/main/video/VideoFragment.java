/*
 * Shows a call and forwards the user's controls to VideoFragmentPresenter, which reports back
 * through the CallView methods. onViewCreated reads the call details from the arguments, sets up
 * the views, attaches the presenter, then starts and binds WebRtcService. Once the service is
 * bound, its controller gets the video views and is handed to the presenter, which starts a new
 * call or resumes a running one. onDestroyView undoes these steps in reverse and clears the
 * binding, which the service connection checks before it touches any view.
 */
package com.pelvelio.firesocial.amicCall.main.video;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.pelvelio.firesocial.BaseApplication;
import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.amicCall.webrtc.service.WebRtcService;
import com.pelvelio.firesocial.amicCall.webrtc.service.WebRtcServiceController;
import com.pelvelio.firesocial.databinding.FragmentVideoBinding;
import com.pelvelio.firesocial.models.User;
import com.pelvelio.firesocial.utils.Helper;

import java.util.Locale;

/**
 * The call itself: caller details, state, timer, local and remote video and the call controls.
 * The media runs in WebRtcService, which the fragment starts and binds.
 */
public class VideoFragment extends Fragment implements VideoFragmentPresenter.CallView {
    public static final String TAG = "VideoFragment";

    private static final String KEY_MY_ID = "com.pelvelio.firesocial.myId";
    private static final String KEY_USER_ID = "com.pelvelio.firesocial.userId";
    private static final String KEY_USER_NAME = "com.pelvelio.firesocial.userName";
    private static final String KEY_USER_IMAGE_URL = "com.pelvelio.firesocial.userImageUrl";
    private static final String KEY_IS_VIDEO = "com.pelvelio.firesocial.isVideo";
    /**
     * How long the ended-call screen stays visible before the activity finishes, in milliseconds.
     */
    private static final long CLOSE_DELAY_MILLIS = 3000;

    private FragmentVideoBinding binding;
    private VideoFragmentPresenter presenter;
    private WebRtcServiceController controller;
    private boolean serviceBound;
    private boolean video;
    /**
     * Connection stamp taken from the controller. The timer subtracts it from
     * SystemClock.elapsedRealtime, so it must come from the same clock.
     */
    private long connectedAt;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            // Integer division drops the milliseconds: 125400 ms since connecting gives 125 s,
            // shown as 02:05. Minutes do not wrap at an hour, so 3725 s shows as 62:05.
            long seconds = (SystemClock.elapsedRealtime() - connectedAt) / 1000;
            binding.textViewTimer.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            // Re-posts itself every second until showConnected, showCallEnded or onDestroyView
            // removes it.
            handler.postDelayed(this, 1000);
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A bind that completes after onDestroyView has cleared the binding would otherwise
            // touch views that are gone.
            if (binding == null) {
                return;
            }
            controller = ((WebRtcService.LocalBinder) service).getService().getWebRtcServiceController();
            controller.attachViews(binding.localVideoView, binding.remoteVideoView);
            // For a call already running in the service, the toggles take the service's current
            // settings instead of the defaults set in onViewCreated.
            if (controller.isActive()) {
                binding.microphoneEnabledToggle.setChecked(controller.isMicrophoneEnabled());
                binding.cameraEnabledToggle.setChecked(controller.isCameraEnabled());
                binding.speakerEnabledToggle.setChecked(controller.isSpeakerEnabled());
            }
            presenter.startCall(controller);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only this reference is dropped; the presenter keeps its own reference to the
            // controller.
            controller = null;
        }
    };

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentVideoBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = requireArguments();
        String myId = arguments.getString(KEY_MY_ID);
        String userId = arguments.getString(KEY_USER_ID);
        // A missing image url defaults to empty, which skips both Glide loads below and leaves the
        // image views as they are in the layout.
        String userImageUrl = arguments.getString(KEY_USER_IMAGE_URL, "");
        video = arguments.getBoolean(KEY_IS_VIDEO, false);

        binding.callerName.setText(arguments.getString(KEY_USER_NAME));
        binding.callType.setText(video ? R.string.call_type_video : R.string.call_type_voice);
        if (userImageUrl != null && !userImageUrl.isEmpty()) {
            Glide.with(this).load(userImageUrl).into(binding.userImage);
            Glide.with(this).load(userImageUrl).into(binding.userImageBackground);
        }
        binding.textViewTimer.setVisibility(View.GONE);
        binding.remoteVideoView.setVisibility(View.GONE);
        if (video) {
            // Draws the local preview above the remote video surface, which would otherwise cover
            // it once it is shown.
            binding.localVideoView.setZOrderMediaOverlay(true);
        } else {
            binding.localVideoView.setVisibility(View.GONE);
            binding.cameraEnabledToggle.setVisibility(View.GONE);
            binding.switchCameraButton.setVisibility(View.GONE);
        }
        // Defaults for a new call are microphone and camera on, with the speaker on only for
        // video. They are set before the listeners are attached, while presenter is still
        // unassigned, so they send nothing.
        binding.microphoneEnabledToggle.setChecked(true);
        binding.cameraEnabledToggle.setChecked(true);
        binding.speakerEnabledToggle.setChecked(video);

        // The lambdas read the presenter field only when they run, so they use the presenter
        // assigned a few lines below.
        binding.disconnectButton.setOnClickListener(v -> presenter.hangUp());
        binding.microphoneEnabledToggle.setOnCheckedChangeListener((button, checked) -> presenter.setMicrophoneEnabled(checked));
        binding.cameraEnabledToggle.setOnCheckedChangeListener((button, checked) -> presenter.setCameraEnabled(checked));
        binding.speakerEnabledToggle.setOnCheckedChangeListener((button, checked) -> presenter.setSpeakerEnabled(checked));
        binding.switchCameraButton.setOnClickListener(v -> presenter.switchCamera());

        User me = new Helper(requireContext()).getLoggedInUser();
        presenter = ((BaseApplication) requireActivity().getApplication()).getApplicationComponent()
                .videoFragmentComponent().videoFragmentPresenter();
        presenter.attachView(this, myId, userId, me.getName(), me.getImage(), video);

        Intent service = new Intent(requireContext(), WebRtcService.class);
        // The service is started as well as bound, so it keeps running after unbindService in
        // onDestroyView until showCallEnded stops it.
        requireContext().startService(service);
        // If bindService returns false, serviceBound stays false: onDestroyView skips the unbind,
        // and no controller ever reaches the presenter.
        serviceBound = requireContext().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroyView() {
        // The timer is stopped first because it writes to the binding that is cleared at the end
        // of this method.
        handler.removeCallbacks(timerTick);
        // A configuration change passes false, so the presenter keeps an unconnected call instead
        // of cancelling it.
        presenter.detachView(!requireActivity().isChangingConfigurations());
        if (controller != null) {
            controller.detachViews();
            controller = null;
        }
        if (serviceBound) {
            requireContext().unbindService(serviceConnection);
            serviceBound = false;
        }
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void showCallState(int callState) {
        binding.callState.setText(callState);
    }

    @Override
    public void showConnected(long connectedAt) {
        this.connectedAt = connectedAt;
        binding.callState.setText(R.string.call_state_connected);
        if (video) {
            binding.userImage.setVisibility(View.GONE);
            binding.userImageBackground.setVisibility(View.GONE);
            binding.remoteVideoView.setVisibility(View.VISIBLE);
        }
        binding.textViewTimer.setVisibility(View.VISIBLE);
        // Removing the tick before posting keeps a single timer running when showConnected is
        // called more than once.
        handler.removeCallbacks(timerTick);
        handler.post(timerTick);
    }

    @Override
    public void showCallEnded() {
        handler.removeCallbacks(timerTick);
        binding.callState.setText(R.string.status_call_ended);
        binding.userImage.setVisibility(View.VISIBLE);
        binding.userImageBackground.setVisibility(View.VISIBLE);
        binding.localVideoView.setVisibility(View.GONE);
        binding.remoteVideoView.setVisibility(View.GONE);
        binding.callOptionsLayout.setVisibility(View.GONE);
        // This ends the service's started state, so from here it runs only while still bound,
        // until onDestroyView unbinds it.
        requireContext().stopService(new Intent(requireContext(), WebRtcService.class));
        Activity activity = requireActivity();
        // The activity is captured now because requireActivity throws once the fragment is
        // detached. onDestroyView removes only the timer, so the delayed finish still runs.
        handler.postDelayed(activity::finish, CLOSE_DELAY_MILLIS);
    }
}
