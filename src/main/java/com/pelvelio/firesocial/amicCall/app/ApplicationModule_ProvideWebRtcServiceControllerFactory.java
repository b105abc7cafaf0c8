/*
 * Wraps the module's provideWebRtcServiceController method in a Dagger Factory that holds the
 * module and one Provider per dependency. The create method only stores these. Each get() call
 * goes through provideInstance, which pulls a value from every provider and passes the values to
 * proxyProvideWebRtcServiceController. That method calls the module and rejects a null result.
 * DaggerApplicationComponent calls the proxy method directly with values it has already built, so
 * it skips the factory object.
 */
package com.pelvelio.firesocial.amicCall.app;

import com.pelvelio.firebaseconnection.videoamic.WebRtcClient;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseIceCandidates;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseIceServers;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingAnswers;
import com.pelvelio.firesocial.amicCall.data.firebase.FirebaseSignalingOffers;
import com.pelvelio.firesocial.amicCall.webrtc.service.WebRtcServiceController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideWebRtcServiceControllerFactory
    implements Factory<WebRtcServiceController> {
  /**
   * The module whose provide method is called; this class never checks it for null.
   */
  private final ApplicationModule module;
  /**
   * These providers are not cached here, so any reuse of instances comes only from the providers
   * that are passed in.
   */
  private final Provider<WebRtcClient> webRtcClientProvider;
  private final Provider<FirebaseSignalingAnswers> firebaseSignalingAnswersProvider;
  private final Provider<FirebaseSignalingOffers> firebaseSignalingOffersProvider;
  private final Provider<FirebaseIceCandidates> firebaseIceCandidatesProvider;
  private final Provider<FirebaseIceServers> firebaseIceServersProvider;

  public ApplicationModule_ProvideWebRtcServiceControllerFactory(
      ApplicationModule module,
      Provider<WebRtcClient> webRtcClientProvider,
      Provider<FirebaseSignalingAnswers> firebaseSignalingAnswersProvider,
      Provider<FirebaseSignalingOffers> firebaseSignalingOffersProvider,
      Provider<FirebaseIceCandidates> firebaseIceCandidatesProvider,
      Provider<FirebaseIceServers> firebaseIceServersProvider) {
    this.module = module;
    this.webRtcClientProvider = webRtcClientProvider;
    this.firebaseSignalingAnswersProvider = firebaseSignalingAnswersProvider;
    this.firebaseSignalingOffersProvider = firebaseSignalingOffersProvider;
    this.firebaseIceCandidatesProvider = firebaseIceCandidatesProvider;
    this.firebaseIceServersProvider = firebaseIceServersProvider;
  }

  @Override
  public WebRtcServiceController get() {
    // No memoization: every call asks the module again, so each call returns whatever the module
    // builds at that moment.
    return provideInstance(
        module,
        webRtcClientProvider,
        firebaseSignalingAnswersProvider,
        firebaseSignalingOffersProvider,
        firebaseIceCandidatesProvider,
        firebaseIceServersProvider);
  }

  public static WebRtcServiceController provideInstance(
      ApplicationModule module,
      Provider<WebRtcClient> webRtcClientProvider,
      Provider<FirebaseSignalingAnswers> firebaseSignalingAnswersProvider,
      Provider<FirebaseSignalingOffers> firebaseSignalingOffersProvider,
      Provider<FirebaseIceCandidates> firebaseIceCandidatesProvider,
      Provider<FirebaseIceServers> firebaseIceServersProvider) {
    // Java evaluates the arguments left to right, so the client is requested first and the ICE
    // servers last; if one provider throws, the later ones are never called.
    return proxyProvideWebRtcServiceController(
        module,
        webRtcClientProvider.get(),
        firebaseSignalingAnswersProvider.get(),
        firebaseSignalingOffersProvider.get(),
        firebaseIceCandidatesProvider.get(),
        firebaseIceServersProvider.get());
  }

  /**
   * Stores the providers without calling any of them, so nothing is resolved until get() runs.
   */
  public static ApplicationModule_ProvideWebRtcServiceControllerFactory create(
      ApplicationModule module,
      Provider<WebRtcClient> webRtcClientProvider,
      Provider<FirebaseSignalingAnswers> firebaseSignalingAnswersProvider,
      Provider<FirebaseSignalingOffers> firebaseSignalingOffersProvider,
      Provider<FirebaseIceCandidates> firebaseIceCandidatesProvider,
      Provider<FirebaseIceServers> firebaseIceServersProvider) {
    return new ApplicationModule_ProvideWebRtcServiceControllerFactory(
        module,
        webRtcClientProvider,
        firebaseSignalingAnswersProvider,
        firebaseSignalingOffersProvider,
        firebaseIceCandidatesProvider,
        firebaseIceServersProvider);
  }

  public static WebRtcServiceController proxyProvideWebRtcServiceController(
      ApplicationModule instance,
      WebRtcClient webRtcClient,
      FirebaseSignalingAnswers firebaseSignalingAnswers,
      FirebaseSignalingOffers firebaseSignalingOffers,
      FirebaseIceCandidates firebaseIceCandidates,
      FirebaseIceServers firebaseIceServers) {
    // Dagger's Preconditions.checkNotNull throws a NullPointerException with this message when the
    // module returns null, so callers never receive a null controller.
    return Preconditions.checkNotNull(
        instance.provideWebRtcServiceController(
            webRtcClient,
            firebaseSignalingAnswers,
            firebaseSignalingOffers,
            firebaseIceCandidates,
            firebaseIceServers),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
