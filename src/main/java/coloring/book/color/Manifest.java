/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package coloring.book.color;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "coloring.book.color.permission.C2D_MESSAGE";
    }
}
