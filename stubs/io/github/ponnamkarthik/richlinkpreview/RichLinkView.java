// Stand-in for RichLinkPreview's RichLinkView (io.github.ponnamkarthik:richlinkpreview, not served here): shows a link's host and address without fetching the page; a click opens it.
package io.github.ponnamkarthik.richlinkpreview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RichLinkView extends LinearLayout {

    private TextView titleView;
    private TextView urlView;
    private String url;

    public RichLinkView(Context context) {
        super(context);
        init();
    }

    public RichLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(getContext());
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        urlView = new TextView(getContext());
        urlView.setSingleLine(true);
        urlView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView);
        addView(urlView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (url == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    // No browser: the preview stays as it is.
                }
            }
        });
    }

    /**
     * The listener is called before setLink returns; RichLinkView calls it only after the page's
     * metadata has been fetched in the background.
     */
    public void setLink(String url, ViewListener viewListener) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            this.url = null;
            viewListener.onError(new IllegalArgumentException("Not a link: " + url));
            return;
        }
        this.url = url;
        titleView.setText(host);
        urlView.setText(url);
        viewListener.onSuccess(true);
    }
}
