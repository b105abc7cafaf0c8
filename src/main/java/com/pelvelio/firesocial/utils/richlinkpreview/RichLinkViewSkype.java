/*
 * Loads link metadata on a shared pool of two threads and hands the result back to the main thread
 * through mainHandler. mainUrl holds the most recent link, so a result for an older setLink call
 * is dropped instead of drawn over the newer one. A successful result is also dropped once the
 * hosting activity is destroyed. readMetaData fetches the page and scans it with regular
 * expressions; show inflates the card on first use and fills it.
 */
package com.pelvelio.firesocial.utils.richlinkpreview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.pelvelio.firesocial.databinding.SkypeLinkLayoutBinding;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.github.ponnamkarthik.richlinkpreview.ViewListener;

/**
 * A link preview card (layout skype_link_layout): setLink reads the page's title, description,
 * image and icon (Open Graph tags, else the HTML title/description) off the main thread, fills the
 * card and tells the listener. A tap opens the link.
 */
public class RichLinkViewSkype extends RelativeLayout {

    /**
     * Static, so every card shares two threads and at most two pages load at a time.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    /**
     * Reading stops once the collected body reaches this many bytes.
     */
    private static final int MAX_PAGE_BYTES = 512 * 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SkypeLinkLayoutBinding binding;
    private String mainUrl;

    public RichLinkViewSkype(Context context) {
        super(context);
    }

    public RichLinkViewSkype(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichLinkViewSkype(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any failure (network, status code or missing title) reaches onError on the main thread, and
     * the listener hears only about the latest url. Unlike success, errors are reported even when
     * the activity is gone.
     */
    public void setLink(final String url, final ViewListener viewListener) {
        mainUrl = url;
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String[] meta = readMetaData(url);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A later setLink has changed mainUrl, so a result that doesn't match
                            // it is stale and ignored.
                            if (url.equals(mainUrl) && !isHostDestroyed()) {
                                show(url, meta);
                                viewListener.onSuccess(true);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(mainUrl)) {
                                viewListener.onError(e);
                            }
                        }
                    });
                }
            }
        });
    }

    private boolean isHostDestroyed() {
        // Unwraps ContextWrapper layers until an Activity appears; a context with no Activity
        // behind it counts as alive.
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).isDestroyed();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    private void show(final String url, String[] meta) {
        // The layout is inflated once; earlier child views are removed first, and later calls
        // reuse the binding and only refill it.
        if (binding == null) {
            removeAllViews();
            binding = SkypeLinkLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true);
        }
        binding.richLinkTitle.setText(meta[0]);
        binding.richLinkDesp.setText(meta[1]);
        binding.richLinkDesp.setVisibility(TextUtils.isEmpty(meta[1]) ? GONE : VISIBLE);
        binding.richLinkUrl.setText(Uri.parse(url).getHost());
        if (TextUtils.isEmpty(meta[2])) {
            binding.layoutImage.setVisibility(GONE);
        } else {
            binding.layoutImage.setVisibility(VISIBLE);
            Glide.with(getContext()).load(meta[2]).into(binding.richLinkImage);
        }
        if (TextUtils.isEmpty(meta[3])) {
            binding.richLinkFavicon.setVisibility(GONE);
        } else {
            binding.richLinkFavicon.setVisibility(VISIBLE);
            Glide.with(getContext()).load(meta[3]).into(binding.richLinkFavicon);
        }
        binding.richLinkCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }

    /** Returns {title, description, image url, icon url} of the page. */
    private static String[] readMetaData(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setInstanceFollowRedirects(true);
        String html;
        try {
            int code = connection.getResponseCode();
            // HttpURLConnection follows redirects only within one protocol, so a redirect between
            // http and https is followed once by hand, resolved against the current URL.
            if (code >= 300 && code < 400 && connection.getHeaderField("Location") != null) {
                URL target = new URL(connection.getURL(), connection.getHeaderField("Location"));
                connection.disconnect();
                connection = (HttpURLConnection) target.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setInstanceFollowRedirects(true);
                code = connection.getResponseCode();
            }
            // Anything outside 2xx fails, including a second redirect.
            if (code < 200 || code >= 300) {
                throw new IllegalStateException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // The cap is checked before each write, so the body can exceed MAX_PAGE_BYTES by up to
            // one 8192-byte buffer.
            while ((read = in.read(buffer)) != -1 && out.size() < MAX_PAGE_BYTES) {
                out.write(buffer, 0, read);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the page declares.
            html = out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }

        // Open Graph wins over the plain tags, and a page with neither kind of title fails the
        // whole preview.
        String title = firstNonEmpty(metaContent(html, "og:title"), tagText(html, "title"));
        if (TextUtils.isEmpty(title)) {
            throw new IllegalStateException("No title in " + url);
        }
        String description = firstNonEmpty(metaContent(html, "og:description"), metaContent(html, "description"));
        // Relative image and icon links are resolved against the requested url, not a redirected
        // one.
        String image = absolute(url, metaContent(html, "og:image"));
        String icon = absolute(url, linkHref(html, "icon"));
        return new String[]{title, description, image, icon};
    }

    private static String metaContent(String html, String name) {
        // Returns the entity-decoded content of the first meta tag whose property or name is
        // exactly name (case-insensitive), or "" when there is none. For example, <meta
        // property="og:title" content="A &amp; B"> gives "A & B". Unquoted attribute values don't
        // match.
        Matcher tags = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
        Pattern namePattern = Pattern.compile("(?:property|name)\\s*=\\s*[\"']" + Pattern.quote(name) + "[\"']", Pattern.CASE_INSENSITIVE);
        Pattern contentPattern = Pattern.compile("content\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE);
        while (tags.find()) {
            String tag = tags.group();
            if (namePattern.matcher(tag).find()) {
                Matcher content = contentPattern.matcher(tag);
                if (content.find()) {
                    return decode(content.group(2) != null ? content.group(2) : content.group(3));
                }
            }
        }
        return "";
    }

    private static String linkHref(String html, String rel) {
        // rel is matched as a whole word within the rel value, so "icon", "shortcut icon" and
        // "apple-touch-icon" all count, and the first matching link wins. The href is returned
        // without entity decoding.
        Matcher tags = Pattern.compile("<link\\s[^>]*>", Pattern.CASE_INSENSITIVE).matcher(html);
        Pattern relPattern = Pattern.compile("rel\\s*=\\s*[\"'][^\"']*\\b" + Pattern.quote(rel) + "\\b[^\"']*[\"']", Pattern.CASE_INSENSITIVE);
        Pattern hrefPattern = Pattern.compile("href\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE);
        while (tags.find()) {
            String tag = tags.group();
            if (relPattern.matcher(tag).find()) {
                Matcher href = hrefPattern.matcher(tag);
                if (href.find()) {
                    return href.group(2) != null ? href.group(2) : href.group(3);
                }
            }
        }
        return "";
    }

    private static String tagText(String html, String tag) {
        // Non-greedy and across lines (DOTALL), so it takes the first <tag>…</tag> pair; the text
        // is trimmed and decoded, or "" when no pair exists.
        Matcher matcher = Pattern.compile("<" + tag + "[^>]*>(.*?)</" + tag + ">",
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        return matcher.find() ? decode(matcher.group(1).trim()) : "";
    }

    private static String decode(String text) {
        // Html.fromHtml turns entities and markup into plain text.
        return Html.fromHtml(text).toString().trim();
    }

    private static String firstNonEmpty(String first, String second) {
        return TextUtils.isEmpty(first) ? second : first;
    }

    private static String absolute(String pageUrl, String link) {
        if (TextUtils.isEmpty(link)) {
            return "";
        }
        try {
            return new URL(new URL(pageUrl), link).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
