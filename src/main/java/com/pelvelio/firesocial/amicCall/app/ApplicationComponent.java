/*
 * Dagger graph scoped @Singleton and built from ApplicationModule and FirebaseModule; it hands out
 * the components used by the video fragment and the WebRTC service.
 */
package com.pelvelio.firesocial.amicCall.app;

import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseModule;
import com.pelvelio.firesocial.amicCall.main.video.VideoFragmentComponent;
import com.pelvelio.firesocial.amicCall.webrtc.service.WebRtcServiceComponent;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = {ApplicationModule.class, FirebaseModule.class})
public interface ApplicationComponent {

    VideoFragmentComponent videoFragmentComponent();

    WebRtcServiceComponent webRtcServiceComponent();
}
