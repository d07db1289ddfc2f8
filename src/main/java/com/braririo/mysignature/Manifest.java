/*
 * Exposes this package's custom permission name as a compile-time string constant.
 */
package com.braririo.mysignature;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.braririo.mysignature.permission.C2D_MESSAGE";
    }
}
