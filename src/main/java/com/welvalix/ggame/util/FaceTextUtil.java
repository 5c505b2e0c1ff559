/*
 * Builds a SpannableString from a text and places an ImageSpan over each bracketed code that
 * EmojiManager knows, sized in dp and converted to pixels. Bracketed text that is not a known code
 * stays as plain text.
 */
package com.welvalix.ggame.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the emoji text codes ("[...]", see EmojiManager) in a text into emoji images.
 */
public class FaceTextUtil {

    /**
     * Matches a bracket pair with at least one character and no brackets between them. In
     * "hi[emoji_1]" it matches "[emoji_1]"; in "[[emoji_1]" the match starts at the second
     * bracket.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    /** Emojis at input / message size (24dp). */
    public static SpannableString toLargeFaceText(Context context, String text) {
        return toFaceText(context, text, 24);
    }

    /** Emojis at comment / danmaku size (18dp). */
    public static SpannableString toSmallFaceText(Context context, String text) {
        return toFaceText(context, text, 18);
    }

    private static SpannableString toFaceText(Context context, String text, int sizeDp) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // Null comes back as an empty spannable, and a text without '[' skips the emoji lookup
        // entirely.
        if (text == null || text.indexOf('[') < 0) {
            return spannable;
        }
        Map<Integer, String> codes = EmojiManager.getInstance(context).getEmojiTextMap();
        // Converts dp to pixels, rounded: 24dp at density 2.0 gives 48 px.
        int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            Integer id = null;
            // The map is keyed by drawable id, so each match is found by a linear search over its
            // values.
            for (Map.Entry<Integer, String> entry : codes.entrySet()) {
                if (entry.getValue().equals(matcher.group())) {
                    id = entry.getKey();
                    break;
                }
            }
            if (id == null) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(id);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
