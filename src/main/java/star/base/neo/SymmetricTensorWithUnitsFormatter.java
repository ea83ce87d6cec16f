package star.base.neo;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import star.common.SymmetricTensor;
import star.common.SymmetricTensorWithUnits;
import star.common.Units;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The DefaultFormatter for SymmetricTensorWithUnits types
 */
public class SymmetricTensorWithUnitsFormatter extends DoubleVectorWithUnitsFormatter
{
	@StarField("The value \"%1$s\" is not a valid symmetric tensor input")
	protected static final String INVALID_TENSOR_FORMAT = Localizer.getField("INVALID_TENSOR_FORMAT");

	// Regular expression pattern that matches floating point numbers, separated
	// by commas, spaces or semicolons and optionally enclosed in brackets
	protected static final String SYMMETRIC_TENSOR_REGEX = "(^\\[?[\\s,;]*[[+-]?((\\d+(\\.\\d*)?)|(\\.\\d+))([eE][+-]?\\d+)?[\\s,;]*\\]?)]+)";
	/**
	 * Group 1 holds the numbers only.
	 */
	protected static final Pattern SYMMETRIC_TENSOR_PATTERN = Pattern.compile (SYMMETRIC_TENSOR_REGEX + "$");
	/**
	 * Group 2 is a trailing units token made of word characters and / - ^ ( ) * . characters.
	 */
	protected static final Pattern SYMMETRIC_TENSOR_WITH_UNITS_PATTERN = Pattern.compile (SYMMETRIC_TENSOR_REGEX + "\\s*([\\w/\\-^()*.]+)\\s*$");

	private int dimension;

	/**
	 * Creates a formatter using the US number format.
	 *
	 * @param size the number of tensor components expected by this formatter.
	 * @param dimension the dimension of the tensor.
	 */
	public SymmetricTensorWithUnitsFormatter (int size, int dimension)
	{
		// The US format uses '.' as its decimal point, which is the only separator the patterns
		// accept.
		this (NumberFormat.getInstance (Locale.US), size, dimension);
	}

	public SymmetricTensorWithUnitsFormatter (NumberFormat format, int size, int dimension)
	{
		super (format);
		targetSize = size;
		this.dimension = dimension;
	}

	@Override
	public Object stringToValue (String string) throws ParseException
	{
		if ((string == null) || (string.trim ().isEmpty ()))
		{
			reportInvalid (EMPTY_STRING, 0);
		}
		SymmetricTensorWithUnits value = stringToSymmetricTensorWithUnits (string.trim ());

		reportValid ();

		return value;
	}

	private SymmetricTensorWithUnits stringToSymmetricTensorWithUnits (String string) throws ParseException
	{
		if (getFormat () == null)
			// No formatter set, so no value.
			return null;

		// When attached to a tensor field, the expected component count follows the field's
		// current tensor, not the constructor size.
		if (getNeoFormattedTextField () instanceof SymmetricTensorWithUnitsField)
		{
			targetSize = ((SymmetricTensorWithUnitsField)getFormattedTextField ()).getSymmetricTensorSize ();
		}

		SymmetricTensor tensor = null;
		DoubleVector vector = null;
		Units units = null;
		Matcher matcher;

		// try to match the input with the patterns, parsing accordingly
		if ((matcher = SYMMETRIC_TENSOR_PATTERN.matcher (string)).matches ())
		{
			// The three patterns are tried in order: numbers only, then units only, then numbers
			// followed by units.
			vector = stringToDoubleVector (matcher.group (1), targetSize);
			tensor = new SymmetricTensor (dimension, vector);
		}
		else if ((matcher = UNITS_PATTERN.matcher (string)).matches ())
		{
			units = stringToUnits (matcher.group (1));
		}
		// only try to match the full tensor with units pattern last since it is the most
		// strict match
		else if ((matcher = SYMMETRIC_TENSOR_WITH_UNITS_PATTERN.matcher (string)).matches ())
		{
			vector = stringToDoubleVector (matcher.group (1), targetSize);
			tensor = new SymmetricTensor (dimension, vector);
			units = stringToUnits (matcher.group (2));
		}
		else
		{
			reportInvalid (String.format (INVALID_INPUT_FORMAT, string), 0);
		}

		// Input that yields neither a tensor nor units becomes a null value.
		if ((tensor == null) && (units == null))
		{
			// both are null, so there is nothing to validate. Interpret this value
			// as null, which is acceptable for an Field value
			return null;
		}

		// validation is left up the tensor value, need to create (or clone) the
		// value and then let its set method do the validation
		SymmetricTensorWithUnits result = new SymmetricTensorWithUnits ((SymmetricTensorWithUnits)getFormattedTextField ().getValue ());
		// The result is built from the field's current value, so a part that is not typed keeps
		// its current setting.
		if ((tensor != null) && (units != null))
		{
			result.set (tensor, units);
		}
		else if (tensor != null)
		{
			result.setRawValues (tensor);
		}
		else if (units != null)
		{
			result.setUnits (units, false);
		}

		return result;
	}

	/**
	 * Convert the tensor string component to a DoubleVector of raw values.
	 */
	@Override
	protected DoubleVector stringToDoubleVector (String string, int size) throws ParseException
	{
		String message = String.format (INVALID_INPUT_FORMAT, string);
		boolean upperTriangular = false;
		int d = 1;
		try
		{

			// Rows are separated by semicolons or brackets, values by commas or spaces.
			String trimmed = string.trim ();
			DoubleVector vec = new DoubleVector (size);
			// Input without ';' is a flat list of components and is handled by the superclass.
			if (! trimmed.contains (";"))
			{
				// Try to parse as a vector
				return super.stringToDoubleVector (string, size);
			}
			else
			{
				// Parse the starting / ending brackets and semicolons
				String[] rows = trimmed.replaceAll ("^[\\[\\]();]+", "").split ("[\\[\\]();]");
				// Determine if its lower triangular or upper triangular
				String[] column0 = rows[0].replaceAll ("^[,\\s]+", "").split ("[,\\s]+");
				// The first row decides the layout. With 2 to dimension values it is upper
				// triangular, and rows shrink by one. Otherwise it must hold exactly 1 value, and
				// rows grow. For dimension 3, "1; 2 3; 4 5 6" and "1 2 3; 4 5; 6" both give six
				// values.
				if ((column0.length > 1) && (column0.length <= dimension))
				{
					// Upper triangular form
					d = dimension;
					upperTriangular = true;
				}
				else if (column0.length != d)
				{
					throw new ParseException (String.format (INVALID_TENSOR_FORMAT, string), 0);
				}
				// The loop stops once the expected row length leaves 1..dimension, so rows past
				// the triangle are ignored.
				for (int i = 0; (i < rows.length) && (d > 0) && (d <= dimension); i++)
				{
					String row = rows[i];
					StringTokenizer t = new StringTokenizer (row, ", ", false);
					int tokenCount = t.countTokens ();

					while (t.hasMoreTokens ())
					{
						vec.add (new Double (t.nextToken ()));
					}
					// Too many values in a row is an error, and a short row is padded with zeros
					// up to its expected length.
					if (tokenCount > d)
					{
						throw new ParseException (String.format (INVALID_TENSOR_FORMAT, string), 0);
					}
					else if (tokenCount < d)
					{
						for (int j = tokenCount; j < d; j++)
						{
							vec.add (new Double (0d));
						}
					}
					if (upperTriangular)
					{
						d = d - 1;
					}
					else
					{
						d = d + 1;
					}
				}
				// The result is padded with zeros up to the requested size, so missing trailing
				// rows count as zero.
				while (vec.size () < size)
				{
					vec.add (new Double (0d));
				}

				if (! upperTriangular)
				{
					return vec;
				}
				else
				{
					// The symmetric tensor is in upper triangular form,
					// convert back to lower triangular form
					return toLowerTriangular (vec);
				}
			}
		}
		catch (ParseException ex)
		{
			reportInvalid (ex.getMessage (), ex.getErrorOffset ());
			// Needed for the compiler.
			return null;
		}
		catch (Exception ex)
		{
			// Any other failure, such as a malformed number, is reported with the generic input
			// message.
			reportInvalid (message, 0);
			// Needed for the compiler.
			return null;
		}
	}

	/**
	 * Convert the units string component to Units.
	 */
	@Override
	protected Units stringToUnits (String string) throws ParseException
	{
		Units units = null;
		// This needs the field to already hold a value.
		SymmetricTensorWithUnits currentValue = (SymmetricTensorWithUnits)getFormattedTextField ().getValue ();
		Units currentUnits = currentValue.getUnits ();

		if (currentUnits != null)
		{
			units = currentUnits.getUnitsManager ().hasUnits (string);
		}

		if (units == null)
		{
			// Unknown or incompatible units are reported only as potentially valid, not as
			// invalid.
			reportPotentiallyValid (String.format (INVALID_UNITS_FORMAT, string), 0);
		}
		else
		{
			// Check that new units are compatible.
			// Note that we only need to (re)check if units is non-null.
			if (!units.compatible (currentUnits))
				reportPotentiallyValid (String.format (INCOMPATIBLE_UNITS_FORMAT, string, currentUnits), 0);
		}

		return units;
	}

	private DoubleVector toLowerTriangular (DoubleVector vec)
	{
		DoubleVector newVector = new DoubleVector ();
		for (int i = 0; i < dimension; i++)
		{
			for (int j = i; j < dimension; j++)
			{
				// This reads the upper-triangular list in lower-triangular row order. For
				// dimension 3, input positions 0..5 come out in the order 0,1,3,2,4,5.
				Double newValue = vec.get ((j * (j + 1)) / 2 + i);
				newVector.add (newValue);
			}
		}
		return newVector;
	}

	@Override
	public String valueToString (Object value) throws ParseException
	{
		if (value instanceof SymmetricTensorWithUnits)
		{
			return ((SymmetricTensorWithUnits)value).toString ();
		}
		else
		{
			return super.valueToString (value);
		}
	}
}
