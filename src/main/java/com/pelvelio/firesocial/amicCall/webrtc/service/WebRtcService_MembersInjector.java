package com.pelvelio.firesocial.amicCall.webrtc.service;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebRtcService_MembersInjector implements MembersInjector<WebRtcService> {
  private final Provider<WebRtcServiceController> webRtcServiceControllerProvider;

  public WebRtcService_MembersInjector(
      Provider<WebRtcServiceController> webRtcServiceControllerProvider) {
    this.webRtcServiceControllerProvider = webRtcServiceControllerProvider;
  }

  public static MembersInjector<WebRtcService> create(
      Provider<WebRtcServiceController> webRtcServiceControllerProvider) {
    return new WebRtcService_MembersInjector(webRtcServiceControllerProvider);
  }

  @Override
  public void injectMembers(WebRtcService instance) {
    injectWebRtcServiceController(instance, webRtcServiceControllerProvider.get());
  }

  public static void injectWebRtcServiceController(
      WebRtcService instance, WebRtcServiceController webRtcServiceController) {
    instance.webRtcServiceController = webRtcServiceController;
  }
}
