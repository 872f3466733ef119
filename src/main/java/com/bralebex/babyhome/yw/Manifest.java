/*
 * Holds the app's custom permission name as a string constant.
 */
package com.bralebex.babyhome.yw;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.bralebex.babyhome.yw.permission.JPUSH_MESSAGE";
    }
}
