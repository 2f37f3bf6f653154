/*
 * Turns web addresses in a TextView into links on the app's own message_private_url scheme, each
 * address carried, encoded, as the uid query value.
 */
package com.ixronex.xiandan.base.util;

import android.net.Uri;
import android.text.util.Linkify;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkifyUtil {
    private static final Pattern URL_PATTERN = Pattern
            .compile("(((http\\:\\/\\/)|(https\\:\\/\\/)|(www\\.))[a-zA-Z0-9_\\.\\-~/?#&=%+:@]+)");

    public static final String PARAM_UID = "uid";

    public static final String MENTIONS_SCHEMA = "com.ixronex.xiandan://message_private_url";

    private static final String mentionsScheme = String.format("%s/?%s=", MENTIONS_SCHEMA, PARAM_UID);

    public static void extractUrlToLink(TextView textView) {
        Linkify.addLinks(textView, URL_PATTERN, // string pattern to match
                mentionsScheme, null, new Linkify.TransformFilter() { // prefix of link url
                    @Override
                    public String transformUrl(Matcher match, String url) {
                        // The whole address, path and query included, travels as the uid value.
                        return Uri.encode(url);
                    }
                });
    }
}
