/*
 * Holds the custom push-message permission name as a string constant, so code can reference it
 * instead of repeating the literal.
 */
package com.bralarex.zsdp.supermarket;

public final class Manifest {

    public static final class permission {

        /**
         * com.bralarex.zsdp.supermarket.permission.JPUSH_MESSAGE
         * @默认值 com.bralarex.zsdp.supermarket.permission.JPUSH_MESSAGE
         */
        public static final String JPUSH_MESSAGE = "com.bralarex.zsdp.supermarket.permission.JPUSH_MESSAGE";
    }
}
