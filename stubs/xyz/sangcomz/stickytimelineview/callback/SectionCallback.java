// Stand-in for StickyTimeLineView's SectionCallback (xyz.sangcomz:StickyTimeLine, not served here).
package xyz.sangcomz.stickytimelineview.callback;

import xyz.sangcomz.stickytimelineview.model.SectionInfo;

public interface SectionCallback {
    boolean isSection(int position);

    SectionInfo getSectionHeader(int position);
}
