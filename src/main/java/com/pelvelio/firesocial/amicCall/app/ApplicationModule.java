/*
 * Supplies the app Context and builds the WebRTC client and the service controller, which ties
 * that client to the four Firebase signalling helpers.
 */
package com.pelvelio.firesocial.amicCall.app;

import android.content.Context;

import com.pelvelio.firebaseconnection.videoamic.WebRtcClient;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseIceCandidates;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseIceServers;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingAnswers;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingOffers;
import com.pelvelio.firesocial.amicCall.webrtc.service.WebRtcServiceController;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class ApplicationModule {
    private final Context context;

    public ApplicationModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return context;
    }

    /**
     * Not scoped: each injection gets a new WebRtcClient.
     */
    @Provides
    WebRtcClient provideWebRtcClient(Context context) {
        return new WebRtcClient(context);
    }

    @Provides
    WebRtcServiceController provideWebRtcServiceController(WebRtcClient webRtcClient,
                                                           FirebaseSignalingAnswers firebaseSignalingAnswers,
                                                           FirebaseSignalingOffers firebaseSignalingOffers,
                                                           FirebaseIceCandidates firebaseIceCandidates,
                                                           FirebaseIceServers firebaseIceServers) {
        return new WebRtcServiceController(webRtcClient, firebaseSignalingAnswers, firebaseSignalingOffers,
                firebaseIceCandidates, firebaseIceServers);
    }
}
