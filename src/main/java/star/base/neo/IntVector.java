/*
 * A growable list of Integer that converts to and from int arrays and parses integer lists from
 * text.
 */
package star.base.neo;

import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

public class IntVector
    extends Vector<Integer>
    implements PrimitiveConversion<Integer>
{

    public IntVector() {
        super();
    }
    
    public IntVector(final Collection<Integer> v) {
        super(v);
    }
    
    public IntVector(final int[] intArray) {
        super(intArray.length);
        for (int i = 0; intArray.length > i; i++) addElement(new Integer(intArray[i]));
    }

    public int getComponent(final int i) {
        return get(i).intValue();
    }

    public void setComponent(final int i, final int v) {
        set(i, new Integer(v));
    }

    public int[] toIntArray() {
        final int[] intArray = new int[size()];
        for (int i = 0; i < size(); i++) intArray[i] = get(i).intValue();
        
        return intArray;
    }

    /**
     * Any of brackets, spaces, commas, semicolons, newlines and tabs separates tokens, so "[1,
     * 2;3]" gives 1, 2, 3. Empty text gives an empty vector, and a non-numeric token throws
     * NumberFormatException.
     */
    public static IntVector valueOf(final String text) throws NumberFormatException {
        final IntVector vector = new IntVector();
        final StringTokenizer tokenizer = new StringTokenizer(text, "[] ,;\n\t", false);
        
        while (tokenizer.hasMoreTokens()) vector.add(new Integer(tokenizer.nextToken()));
        
        return vector;
    }

    /**
     * Hook of PrimitiveConversion, delegating to the static parser.
     */
    @Override
	public IntVector valueOfString(final String s) {
        return valueOf(s);
    }
}
