// Stand-in for AutoLinkTextView's AutoLinkMode (com.luseen:autolinklibrary, not served here): the kinds of link it finds.
package com.luseen.autolinklibrary;

public enum AutoLinkMode {
    MODE_HASHTAG,
    MODE_MENTION,
    MODE_URL
}
