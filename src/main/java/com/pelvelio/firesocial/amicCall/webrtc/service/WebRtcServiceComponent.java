package com.pelvelio.firesocial.amicCall.webrtc.service;

import dagger.Subcomponent;

@Subcomponent
public interface WebRtcServiceComponent {

    void inject(WebRtcService webRtcService);
}
