/*
 * Declares the custom push-message permission name as a string constant.
 */
package com.obvivan.salehelper.referee;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE="com.obvivan.salehelper.referee.permission.JPUSH_MESSAGE";
    }
}
