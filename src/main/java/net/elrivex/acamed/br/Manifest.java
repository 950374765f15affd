/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package net.elrivex.acamed.br;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.elrivex.acamed.br.permission.C2D_MESSAGE";
    }
}
