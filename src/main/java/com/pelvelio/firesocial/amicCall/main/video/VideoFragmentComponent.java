/*
 * Scope from which VideoFragment gets its presenter, and which can also inject the fragment.
 */
package com.pelvelio.firesocial.amicCall.main.video;

import dagger.Subcomponent;

@Subcomponent
public interface VideoFragmentComponent {

    VideoFragmentPresenter videoFragmentPresenter();

    void inject(VideoFragment fragment);
}
