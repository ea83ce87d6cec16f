/*
 * Holds a three-component coordinate made of raw values in display units, one Units object per
 * component, and the coordinate system those components belong to. The text constructor parses
 * input such as three numbers optionally followed by units, and two helpers that share its
 * tokenizer fill in unspecified component units according to the coordinate-system type. setUnits
 * converts a single component between units of equal dimensions. The SI accessors convert through
 * the units and the coordinate system's transforms to and from lab coordinates, and get stores
 * everything as a nested NeoProperty.
 */
package star.common;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import star.base.neo.DoubleVector;
import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class DoubleVectorWith3Units implements Serializable
{
    public DoubleVectorWith3Units( DoubleVector values, Units[] units, CoordinateSystem csys )
    {
	_values = values;
	// The units argument must hold at least three entries; only the first three are used.
	for( int i = 0; i < 3; i++ )
	    _units[i] = units[i];
	_csys = csys;
    }
    public DoubleVectorWith3Units( DoubleVector values, Vector<?> units, CoordinateSystem csys )
    {
	_values = values;
	for( int i = 0; i < 3; i++ )
	    _units[i] = (Units)units.get( i );
	_csys = csys;
    }
    public DoubleVectorWith3Units( DoubleVectorWith3Units copy )
    {
	// The copy shares the same DoubleVector and CoordinateSystem objects and copies only the units
	// array, so an in-place change such as setUnits on either object alters the values seen by
	// both.
	_values = copy._values;
	for( int i = 0; i < 3; i++ )
	    _units[i] = copy._units[i];
	_csys = copy._csys;
    }
    public DoubleVectorWith3Units( String text, Units[] currentUnits,
	    CoordinateSystem csys ) throws ParseException
    {
	_values = new DoubleVector( 3 );
	// Units start as a copy of the current ones, so any component the text leaves unspecified
	// keeps its unit and the caller's array is never modified.
	_units = Arrays.copyOf( currentUnits, currentUnits.length );
	StringTokenizer st = new StringTokenizer( text, "[], ", false );
	if( st.hasMoreTokens() )
	{
	    String token = st.nextToken();
	    PhysicalQuantityParser.ParseResult pr =
		    PhysicalQuantityParser.parse( token, currentUnits[0] );
	    String prUnits = (pr.units != null) ? pr.units.toString() : null;
	    // When the first token is accepted as units for the first or the second component, the
	    // text is taken as units only and no values are read; _values stays empty.
	    if( pr.getUnitsParseError( prUnits, currentUnits[0] ) == null )
	    {
		setFirstFieldUnits( text, st, currentUnits, csys, pr );
	    }
	    else if( pr.getUnitsParseError( prUnits, currentUnits[1] ) == null )
	    {
		setSecondFieldUnits( text, st, csys, pr );
	    }
	    else
	    {
		try
		{
		    // Otherwise exactly three numbers are expected; a missing token or a non-numeric one
		    // surfaces from the catch as a ParseException.
		    _values.add( new Double( token ) );
		    for( int i = 1; i != 3; i++ )
		    {
			token = st.nextToken();
			_values.add( new Double( token ) );
		    }
		}
		catch( Exception e )
		{
		    throw new ParseException(
			    String.format( INVALID_COORDINATE_FORMAT, text ), 0 );
		}
		// Units may follow the three numbers. For example, "1 2 3 mm" in a Cartesian system gives
		// values 1, 2 and 3, with mm for all three components when mm is accepted for the first.
		if( st.hasMoreTokens() )
		{
		    token = st.nextToken();
		    pr = PhysicalQuantityParser.parse( token, currentUnits[0] );
		    if( pr.getUnitsParseError( token, currentUnits[0] ) == null )
		    {
			setFirstFieldUnits( text, st, currentUnits, csys, pr );
		    }
		    else if( pr.getUnitsParseError( token,
			    currentUnits[1] ) == null )
		    {
			setSecondFieldUnits( text, st, csys, pr );
		    }
		    else
			throw new ParseException(
				String.format( INVALID_COORDINATE_FORMAT, text ), 0 );
		}
	    }
	}
	// This rejects a value count other than zero or three, and any leftover token.
	if( !_values.isEmpty() && _values.size() != 3 || st.hasMoreTokens() )
	{
	    throw new ParseException(
		    String.format( INVALID_COORDINATE_FORMAT, text ), 0 );
	}
    }
    private void setFirstFieldUnits( String text, StringTokenizer st,
	    Units[] currentUnits, CoordinateSystem csys,
	    PhysicalQuantityParser.ParseResult pr ) throws ParseException
    {
	// [first value units]
	_units[0] = pr.units;
	// A single unit is spread by system type: Lab and Cartesian systems copy it to all three
	// components, a cylindrical system copies it only to the third, and other systems apply it to
	// the first alone.
	if( !st.hasMoreTokens() )
	{
	    if( csys instanceof LabCoordinateSystem
		    || csys instanceof CartesianCoordinateSystem )
	    {
		_units[1] = pr.units;
		_units[2] = pr.units;
	    }
	    else if( csys instanceof CylindricalCoordinateSystem )
		_units[2] = pr.units;
	}
	else
	{
	    String token = st.nextToken();
	    pr = PhysicalQuantityParser.parse( token, currentUnits[0] );
	    // The second token is tested first against the second component's units, and only if that
	    // fails against the third's.
	    if( pr.getUnitsParseError( token, currentUnits[1] ) == null )
	    {
		// [first value units] [second value units]
		_units[1] = pr.units;
		if( !st.hasMoreTokens() )
		{
		    // [first value units] [second value units]
		    if( csys instanceof LabCoordinateSystem
			    || csys instanceof CartesianCoordinateSystem
			    || csys instanceof SphericalCoordinateSystem )
			_units[2] = pr.units;
		    else if( csys instanceof CylindricalCoordinateSystem )
			_units[2] = _units[0];
		}
		else
		{
		    token = st.nextToken();
		    pr = PhysicalQuantityParser.parse( token, currentUnits[0] );
		    if( pr.getUnitsParseError( token, currentUnits[2] ) != null )
			throw new ParseException(
				String.format( INVALID_COORDINATE_UNITS_2_FORMAT, text ), 0 );
		    _units[2] = pr.units;
		    if( st.hasMoreTokens() )
			throw new ParseException(
				String.format( INVALID_COORDINATE_FORMAT, text ), 0 );
		}
	    }
	    else if( pr.getUnitsParseError( token, currentUnits[2] ) != null )
		throw new ParseException( String.format(
			INVALID_COORDINATE_UNITS_1_FORMAT, text ), 0 );
	    else
		// [first value units] [third value units]
		_units[2] = pr.units;
	}
    }
    private void setSecondFieldUnits( String text, StringTokenizer st,
	    CoordinateSystem csys, PhysicalQuantityParser.ParseResult pr )
	    throws ParseException
    {
	// In a spherical system the third component takes the same unit as the second; in any system a
	// further token is an error.
	_units[1] = pr.units;
	if( csys instanceof SphericalCoordinateSystem )
	    _units[2] = pr.units;
	if( st.hasMoreTokens() )
	{
	    throw new ParseException(
		    String.format( INVALID_COORDINATE_FORMAT, text ), 0 );
	}
    }
    public void set( DoubleVector values, Units[] units )
    {
	_values = values;
	for( int i = 0; i < 3; i++ )
	    _units[i] = units[i];
    }
    public void setRawValues( DoubleVector values )
    {
	_values = values;
    }
    public DoubleVector getRawValues()
    {
	return _values;
    }
    public void setUnits( Units newUnits, int i, boolean resetDimensions )
    {
	if( _units[i] == newUnits )
	    return;
	// Same dimensions: the value goes through SI into the new unit, so 2 in km set to m becomes
	// 2000. Different dimensions are replaced only when resetDimensions is true, and the number is
	// left unconverted.
	if( _units[i].getDimensions().equals( newUnits.getDimensions() ) )
	{
	    _values.set( i, newUnits.convertOutput( _units[i]
		    .convertInput( _values.get( i ).doubleValue() ) ) );
	    _units[i] = newUnits;
	}
	else if( resetDimensions )
	    _units[i] = newUnits;
    }
    public Units getUnits( int i )
    {
	return _units[i];
    }
    public void setCoordinateSystem( CoordinateSystem csys )
    {
	_csys = csys;
    }
    public CoordinateSystem getCoordinateSystem()
    {
	return _csys;
    }
    public void setSIValues( DoubleVector values )
    {
	Vector3 vec = new Vector3( values.toDoubleArray() );
	// Converts a lab vector into this system's local components and then into each component's
	// unit, overwriting _values in place, so _values must already hold three entries.
	double[] local = _csys.transformLabCoordinate( vec ).toArray();
	for( int i = 0; i < 3; i++ )
	    _values.set( i, _units[i].convertOutput( local[i] ) );
    }
    public DoubleVector getSIValues()
    {
	// Works on a copy, so _values is left in display units, and the result is transformed back
	// into lab coordinates.
	DoubleVector vec = new DoubleVector( _values );
	double[] val = new double[3];
	for( int i = 0; i < 3; i++ )
	    val[i] = _units[i].convertInput( vec.getComponent( i ) );
	Vector3 result = _csys.transformCoordinate( new Vector3( val ) );
	val = result.toArray();
	for( int i = 0; i < 3; i++ )
	    vec.setComponent( i, val[i] );
	return vec;
    }
    public void get( String key, NeoProperty props )
    {
	NeoProperty subprops = new NeoProperty();
	subprops.put( "Values", _values );
	subprops.put( "Units0", _units[0] );
	subprops.put( "Units1", _units[1] );
	subprops.put( "Units2", _units[2] );
	subprops.put( "CoordinateSystem", _csys );
	props.put( key, subprops );
    }
    /** The raw dimensionless values, also holds the number of coordinates. */
    private DoubleVector _values;
    /** Units for each coordinate. */
    private Units[] _units = new Units[3];
    /** The coordinate system that describes the units. */
    private CoordinateSystem _csys;
    @StarField("Invalid coordinate input")
    private static final String INVALID_COORDINATE_FORMAT = 
	    Localizer.getField("INVALID_COORDINATE_FORMAT");
    @StarField("Invalid coordinate units specification (second component)")
    private static final String INVALID_COORDINATE_UNITS_1_FORMAT =
	    Localizer.getField("INVALID_COORDINATE_UNITS_1_FORMAT");
    @StarField("Invalid coordinate units specification (third component)")
    private static final String INVALID_COORDINATE_UNITS_2_FORMAT =
	    Localizer.getField("INVALID_COORDINATE_UNITS_2_FORMAT");
}
