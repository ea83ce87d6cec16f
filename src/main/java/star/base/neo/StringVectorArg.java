package star.base.neo;

import java.util.Collection;
import java.util.Iterator;

/**
 * Represents the specialized argument for a String vector.
 */
public class StringVectorArg extends VectorArgument
{
	/**
	 * Creates a string vector argument.
	 *
	 * @param strings Vector to represent in the instanced class
	 */
	public StringVectorArg (Collection strings)
	{
		super (strings, "StringVector", "String");
	}

	@Override
	protected String getElements ()
	{
		// Each element is wrapped in double quotes without escaping, and elements are joined by a
		// comma and a space.
		String asString = new String ();
		// For example, elements a and b give "a", "b", and an empty collection gives an empty
		// string.
		Iterator i = iterator ();
		while (i.hasNext ())
		{
			Object obj = i.next ();
			asString += "\"" + obj.toString () + "\"";
			if (i.hasNext ())
			{
				asString += ", ";
			}
		}
		return asString;
	}
}
