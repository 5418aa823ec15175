package com.selbero.azimov.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The hash tags of a post's text: a '#' and the letters, digits and '_' after it. */
public final class HashTags {

    private HashTags() {
    }

    /** True when the character ends a hash tag. */
    public static boolean isTerminator(char c) {
        return !Character.isLetterOrDigit(c) && c != '_';
    }

    /** The text's hash tags, without their '#', in lower case, each once, in order. */
    public static List<String> extract(String text) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != '#') {
                continue;
            }
            int end = i + 1;
            while (end < text.length() && !isTerminator(text.charAt(end))) {
                end++;
            }
            String tag = text.substring(i + 1, end).toLowerCase(Locale.ROOT);
            if (!tag.isEmpty() && !tags.contains(tag)) {
                tags.add(tag);
            }
            i = end - 1;
        }
        return tags;
    }
}
