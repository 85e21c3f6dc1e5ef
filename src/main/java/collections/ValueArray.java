/*
 * Holds values in an array, with a separate size count.
 */
package collections;

public final class ValueArray {

    public Object[] values = new Object[0];

    public int size;
}
