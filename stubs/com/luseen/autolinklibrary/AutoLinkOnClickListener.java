// Stand-in for AutoLinkTextView's click listener (com.luseen:autolinklibrary, not served here).
package com.luseen.autolinklibrary;

public interface AutoLinkOnClickListener {
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
