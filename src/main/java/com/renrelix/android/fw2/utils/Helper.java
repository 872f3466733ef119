/*
 * Static helpers: process-wide sequential int tags and plain null checks.
 */
package com.renrelix.android.fw2.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class Helper {

    /**
     * getAndIncrement is atomic, so concurrent callers never share a tag.
     */
    private static final AtomicInteger NEXT_TAG = new AtomicInteger(1);

    /** A new positive int, unique within the process. */
    public static int createIntTag() {
        return NEXT_TAG.getAndIncrement();
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    public static boolean isNull(Object o) {
        return o == null;
    }
}
