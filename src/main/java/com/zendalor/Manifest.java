/*
 * Exposes the app's custom permission name as a compile-time string constant for other code.
 */
package com.zendalor;

public final class Manifest {
    public static final class permission {
        public static final String zendalor = "getui.permission.GetuiService.com.zendalor";
    }
}
