package star.base.neo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * A vector of string arrays - for STAR interfaces
 */
public class StringArrayVector extends Vector<String []> {
    public StringArrayVector() {
        super();
    }

    public StringArrayVector(int initialCapacity) {
        super(initialCapacity);
    }

    /*
     * need to manually clone this because the Vector constructor just copies the
     * pointers without calling clone()
     */
    @SuppressWarnings("unchecked")
    public StringArrayVector(Collection v) {
        // Each row is cloned, so later edits to the source arrays do not show here. The Strings
        // themselves are shared. Every element must be a String[], or the cast throws
        // ClassCastException.
        super(v.size());
        Iterator it = v.iterator();
        while (it.hasNext()) {
            String[] copy = (String[])it.next();
            String[] newCopy = copy.clone();
            this.addElement(newCopy);
        }
    }

    public StringArrayVector(StringArrayVector v) {
        // Rows are shared with v, not cloned, so changing a row array in one vector shows in the
        // other.
        super(v);
    }

    public String[] getComponent(int index) {
        // This returns the stored array itself, so changes to it change this vector.
        return this.get(index);
    }

    /*
     * need to manually clone this because the Vector set() just copies the
     * pointer without calling clone()
     */
    public void setComponent(int i, String []v) {
        String[] newCopy = v.clone();
        this.set(i, newCopy);
    }

    /**
     * Constructor to set a 2D matrix of strings; each row is copied.
     * @param matrix a matrix of strings
     */
    public StringArrayVector(String [][] matrix) {
        super(matrix.length);

        for (int i = 0; i != matrix.length; i++) {
            // Each row is copied, so the vector does not share arrays with matrix.
            String [] array = new String[matrix[i].length];
            for (int j = 0; j != matrix[i].length; j++) {
                array[j] = matrix[i][j];
            }
            this.addElement(array);
        }
    }
}
