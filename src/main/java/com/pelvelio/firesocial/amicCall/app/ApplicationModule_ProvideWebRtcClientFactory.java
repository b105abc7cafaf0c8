/*
 * Dagger Factory for WebRtcClient. Each get() asks contextProvider for the Context, then calls
 * provideWebRtcClient, so every call yields a new client. A null result throws a
 * NullPointerException with the message below.
 */
package com.pelvelio.firesocial.amicCall.app;

import android.content.Context;

import com.pelvelio.firebaseconnection.videoamic.WebRtcClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideWebRtcClientFactory implements Factory<WebRtcClient> {
  private final ApplicationModule module;
  /**
   * Resolved on each get(), not once at construction, so the Provider's own scoping decides which
   * Context is used.
   */
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideWebRtcClientFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WebRtcClient get() {
    return provideInstance(module, contextProvider);
  }

  public static WebRtcClient provideInstance(
      ApplicationModule module, Provider<Context> contextProvider) {
    return proxyProvideWebRtcClient(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideWebRtcClientFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideWebRtcClientFactory(module, contextProvider);
  }

  /**
   * Lets callers that already hold a Context build a checked client without a Provider.
   */
  public static WebRtcClient proxyProvideWebRtcClient(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideWebRtcClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
