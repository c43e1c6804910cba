/*
 * Constant holding the full name of this package's C2D_MESSAGE permission.
 */
package net.talvitec.hyperfocalcalculator.v2;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="net.talvitec.hyperfocalcalculator.v2.permission.C2D_MESSAGE";
    }
}
