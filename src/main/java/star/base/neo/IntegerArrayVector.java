/*
 * A list of Integer arrays, built empty, from a collection of arrays, from another such vector, or
 * from an int matrix.
 */
package star.base.neo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 *
 * IntegerArrayVector is an array of Integer arrays.
 *
 */

public class IntegerArrayVector extends Vector<Integer[]> 
{
   
public IntegerArrayVector() {
        super();
    }

public IntegerArrayVector(final int initialCapacity) {
        super(initialCapacity);
    }

/**
 * Each element must be an Integer array. It is cloned, so later writes to the source arrays do not
 * reach this vector; Integer values are immutable, so a shallow clone is enough.
 */
public IntegerArrayVector(final Collection v) {
        super(v.size());
        for (final Iterator it = v.iterator(); it.hasNext(); ) {
            final Integer copy[] = (Integer[])it.next();
            final Integer newCopy[] = copy.clone();
            addElement(newCopy);
    }
}

/**
 * This constructor takes the source's arrays by reference and does not clone them.
 */
public IntegerArrayVector(final IntegerArrayVector v) {
        super(v);
    }

public Integer[] getComponent(final int index) {
        return get(index);
    }

/**
 * Stores a copy of v, while getComponent returns the stored array itself.
 */
public void setComponent(final int i, final Integer[] v) {
        final Integer newCopy[] = v.clone();
        set(i, newCopy);
    }

/**
 * Each int is boxed; rows may differ in length, and each becomes its own Integer array.
 */
public IntegerArrayVector(final int[][] matrix) {
        super(matrix.length);
        for (int i = 0; i != matrix.length; i++) {
            final Integer array[] = new Integer[matrix[i].length]; 
            for (int j = 0; j != matrix[i].length; j++) {
                array[j] = Integer.valueOf(matrix[i][j]);
            }
            addElement(array);
        }
    }
}
