/*
 * Edits an array physical quantity from text made of numbers optionally followed by a units token.
 * parse splits off the last space-separated token and checks it against the units manager.
 * setAsText applies the parsed numbers to a new input built from the current value and changes its
 * units only when the text named them.
 */
package star.common;

import star.base.neo.DoubleVector;

public class ResizeableArrayPhysicalQuantityInputEditor extends ArrayPhysicalQuantityInputEditor
{
    
    private class ParseResult
    {
        private DoubleVector _values;
        private Units _units;
        
        public ParseResult (DoubleVector values, Units units)
        {
            _values = values;
            _units = units;
        }
        
        public DoubleVector getValues () {return _values;}
        public Units getUnits () {return _units;}
    }
    
    private ParseResult parse (String text, UnitsManager unitsManager)
    {
        
        text = text.trim ();
        // For "1 2 3 m", if the units manager knows "m", the values are "1 2 3" and the units are
        // m. If hasUnits returns null, the whole text is parsed as values and the units are null.
        int lastSpace = text.lastIndexOf (" ");
        String unitsToken = lastSpace == -1 ? text : text.substring (lastSpace + 1);
        Units units = unitsManager.hasUnits (unitsToken);
        
        if (units == null)
        {
            return new ParseResult (DoubleVector.valueOf (text), null);
        }
        
        if (lastSpace == -1)
        {
            // Text that is only a units name carries no numbers and is rejected.
            throw new IllegalArgumentException ();
        }
        
        String valuesString = text.substring (0, lastSpace).trim ();
        
        return new ParseResult (DoubleVector.valueOf (valuesString), units);
    }
    
    public void setAsText (String text) throws IllegalArgumentException
    {
        ArrayPhysicalQuantityInput inp = new ArrayPhysicalQuantityInput ((ArrayPhysicalQuantityInput) getValue ());
        ParseResult pr = parse (text, inp.getUnits ().getUnitsManager ());
        
        inp.setArray (pr.getValues ());
        // Units change only when the text named them; otherwise the existing units are kept.
        if (pr.getUnits () != null)
            inp.setUnitsNoRescale (pr.getUnits ());
        
        setValue (inp);
    }
    
}
