package star.base.neo;

import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

public class LongVector extends Vector<Long> implements PrimitiveConversion<Long> {
    //############################################
    // Constructors
    //############################################

    public LongVector(){
        super();
    }

    public LongVector(Collection<Long> v) {
        super(v);
    }

    //Constructors for LongVector
    public LongVector(long[] longArray) {
        // The capacity is preset to the array length so the loop adds elements without regrowing.
        super(longArray.length);

        for (int i=0;longArray.length>i;i++) {
            this.addElement(new Long(longArray[i]));
        }
    }

    /**
     * Throws for an index outside 0 to size-1.
     */
    public long getComponent(int i)   {
        return get(i).longValue();
    }

    //define the Change component Method
    public void setComponent(int i, long v) {
        set(i, new Long(v));
    }

    /**
     * Create an array with a duplicate copy of this LongVector.
     * @return long []
     */
    public long[] toLongArray() {
        long[] longArray = new long[size()];
        for (int i=0;i<size();i++) {
            longArray[i] = get(i).longValue();
        }
        return longArray;
      }

    /**
     * Create a new LongVector object from a string. Square brackets, commas,
     * semi-colons, spaces, tabs and newlines are treated as separators, and
     * every remaining token must be a valid long literal.
     * Example: "[0, 1, 1, 2, 3, 5, 8, 13, 21]" produces a 9 element vector.
     * @param s java.lang.String
     */
    public static LongVector valueOf(String s) throws NumberFormatException {
        LongVector dv = new LongVector();
        // Separators are not returned, and runs of them produce no empty tokens: "[1,,2]" gives 2
        // elements, while "" or "[]" gives an empty vector.
        StringTokenizer tuk = new StringTokenizer(s,"[] ,;\n\t",false);
        while (tuk.hasMoreTokens()) {
            // A token that is not a long literal, such as "1.5", throws NumberFormatException and
            // no vector is returned.
            dv.add(new Long(tuk.nextToken()));
        }
        return dv;
    }

    @Override
    public LongVector valueOfString(String s){
        return valueOf(s);
    }
}
