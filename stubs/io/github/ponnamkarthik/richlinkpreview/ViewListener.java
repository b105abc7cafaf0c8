// Stand-in for RichLinkPreview's ViewListener (io.github.ponnamkarthik:richlinkpreview, not served here).
package io.github.ponnamkarthik.richlinkpreview;

public interface ViewListener {
    void onSuccess(boolean status);

    void onError(Exception e);
}
