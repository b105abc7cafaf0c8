/*
 * Builds the application's object graph for the WebRtc call feature. In initialize, the
 * FirebaseDatabase, FirebaseSignalingOnline, FirebaseIceCandidates and Context providers are
 * wrapped in DoubleCheck, so this component creates each of them once and then reuses it.
 * Signaling answers, offers, disconnect, ICE servers, the WebRtcClient and the controller are
 * instead constructed again on every request. The two inner subcomponents read the outer
 * providers: one builds VideoFragmentPresenter and the other sets the WebRtcService's controller.
 * The Builder requires an ApplicationModule and falls back to a default FirebaseModule.
 */
package com.pelvelio.firesocial.amicCall.app;

import android.content.Context;

import com.pelvelio.firebaseconnection.videoamic.WebRtcClient;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseIceCandidates;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseIceCandidates_Factory;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseIceServers;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseModule;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseModule_ProvideFirebaseDatabaseFactory;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingAnswers;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingDisconnect;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingOffers;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingOnline;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingOnline_Factory;
import com.pelvelio.firesocial.amicCall.main.video.VideoFragment;
import com.pelvelio.firesocial.amicCall.main.video.VideoFragmentComponent;
import com.pelvelio.firesocial.amicCall.main.video.VideoFragmentPresenter;
import com.pelvelio.firesocial.amicCall.webrtc.service.WebRtcService;
import com.pelvelio.firesocial.amicCall.webrtc.service.WebRtcServiceComponent;
import com.pelvelio.firesocial.amicCall.webrtc.service.WebRtcServiceController;
import com.pelvelio.firesocial.amicCall.webrtc.service.WebRtcService_MembersInjector;
import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Memoized per component, so every presenter shares one FirebaseSignalingOnline.
   */
  private Provider<FirebaseSignalingOnline> firebaseSignalingOnlineProvider;

  private Provider<FirebaseDatabase> provideFirebaseDatabaseProvider;

  private Provider<FirebaseIceCandidates> firebaseIceCandidatesProvider;

  private ApplicationModule applicationModule;

  private Provider<Context> provideContextProvider;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Gives a new client on each call, while the Context comes from the memoized provider and is
   * shared.
   */
  private WebRtcClient getWebRtcClient() {
    return ApplicationModule_ProvideWebRtcClientFactory.proxyProvideWebRtcClient(
        applicationModule, provideContextProvider.get());
  }

  /**
   * Creates a new object on each call, but all of them wrap the single shared FirebaseDatabase.
   */
  private FirebaseSignalingAnswers getFirebaseSignalingAnswers() {
    return new FirebaseSignalingAnswers(provideFirebaseDatabaseProvider.get());
  }

  private FirebaseSignalingOffers getFirebaseSignalingOffers() {
    return new FirebaseSignalingOffers(provideFirebaseDatabaseProvider.get());
  }

  private FirebaseIceServers getFirebaseIceServers() {
    return new FirebaseIceServers(provideFirebaseDatabaseProvider.get());
  }

  /**
   * Builds a new controller on each call, combining new client, answers, offers and ICE servers
   * objects with the one shared FirebaseIceCandidates.
   */
  private WebRtcServiceController getWebRtcServiceController() {
    return ApplicationModule_ProvideWebRtcServiceControllerFactory.proxyProvideWebRtcServiceController(
        applicationModule,
        getWebRtcClient(),
        getFirebaseSignalingAnswers(),
        getFirebaseSignalingOffers(),
        firebaseIceCandidatesProvider.get(),
        getFirebaseIceServers());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The database provider is assigned inside the argument expression, so it is already set when
    // the next statement reads it; the online signaling and the ICE candidates both end up on the
    // same database instance.
    this.firebaseSignalingOnlineProvider =
        DoubleCheck.provider(
            FirebaseSignalingOnline_Factory.create(
                this.provideFirebaseDatabaseProvider =
                    DoubleCheck.provider(
                        FirebaseModule_ProvideFirebaseDatabaseFactory.create(
                            builder.firebaseModule))));

    // Depends on provideFirebaseDatabaseProvider being assigned just above; moving this statement
    // earlier would pass null to the factory.
    this.firebaseIceCandidatesProvider =
        DoubleCheck.provider(FirebaseIceCandidates_Factory.create(provideFirebaseDatabaseProvider));

    // Kept so that getWebRtcClient and getWebRtcServiceController can call the module's provide
    // methods directly.
    this.applicationModule = builder.applicationModule;

    this.provideContextProvider =
        DoubleCheck.provider(ApplicationModule_ProvideContextFactory.create(builder.applicationModule));
  }

  @Override
  public VideoFragmentComponent videoFragmentComponent() {
    return new VideoFragmentComponentImpl();
  }

  @Override
  public WebRtcServiceComponent webRtcServiceComponent() {
    return new WebRtcServiceComponentImpl();
  }

  public static final class Builder {
    private FirebaseModule firebaseModule;

    private ApplicationModule applicationModule;

    private Builder() {}

    public ApplicationComponent build() {
      // FirebaseModule is optional and defaults to a fresh instance.
      if (firebaseModule == null) {
        this.firebaseModule = new FirebaseModule();
      }
      // ApplicationModule has no default, so build() fails when it was never set.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Rejects null immediately; calling it again replaces the earlier module.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder firebaseModule(FirebaseModule firebaseModule) {
      this.firebaseModule = Preconditions.checkNotNull(firebaseModule);
      return this;
    }
  }

  /**
   * Non-static so that it reaches the outer providers; each videoFragmentComponent() call creates
   * a new instance that still shares the component's memoized objects.
   */
  private final class VideoFragmentComponentImpl implements VideoFragmentComponent {
    private VideoFragmentComponentImpl() {}

    private FirebaseSignalingDisconnect getFirebaseSignalingDisconnect() {
      return new FirebaseSignalingDisconnect(provideFirebaseDatabaseProvider.get());
    }

    private FirebaseSignalingOffers getFirebaseSignalingOffers() {
      return new FirebaseSignalingOffers(provideFirebaseDatabaseProvider.get());
    }

    private FirebaseSignalingAnswers getFirebaseSignalingAnswers() {
      return new FirebaseSignalingAnswers(provideFirebaseDatabaseProvider.get());
    }

    @Override
    public VideoFragmentPresenter videoFragmentPresenter() {
      // Creates a new presenter on each call; the database, online signaling and candidates are
      // shared, while disconnect, offers and answers are new.
      return new VideoFragmentPresenter(
          provideFirebaseDatabaseProvider.get(),
          firebaseSignalingOnlineProvider.get(),
          getFirebaseSignalingDisconnect(),
          firebaseIceCandidatesProvider.get(),
          getFirebaseSignalingOffers(),
          getFirebaseSignalingAnswers());
    }

    @Override
    public void inject(VideoFragment fragment) {}
  }

  private final class WebRtcServiceComponentImpl implements WebRtcServiceComponent {
    private WebRtcServiceComponentImpl() {}

    @Override
    public void inject(WebRtcService webRtcService) {
      injectWebRtcService(webRtcService);
    }

    private WebRtcService injectWebRtcService(WebRtcService instance) {
      // Dagger's members injector assigns the controller onto the given service and returns the
      // same instance.
      WebRtcService_MembersInjector.injectWebRtcServiceController(
          instance, getWebRtcServiceController());
      return instance;
    }
  }
}
