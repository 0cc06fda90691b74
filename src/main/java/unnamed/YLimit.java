/*
 * A mutable holder for a single y coordinate bound.
 */
package unnamed;

public final class YLimit {
    public int limitY;
}
