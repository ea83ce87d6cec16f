/*
 * A String Vector that can be filled from a collection or an array and copied back out as a String
 * array.
 */
package star.base.neo;

import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

public class StringVector extends Vector<String>
{
	public StringVector ()
	{
	}

	public StringVector (Collection<String> collection)
	{
		super (collection);
	}

	public StringVector (String[] arr)
	{
		super (Arrays.asList (arr));
	}

	public String[] toStringArray ()
	{
		return toArray (new String[0]);
	}
}
