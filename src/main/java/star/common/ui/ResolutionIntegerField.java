/*
 * Integer entry field limited to a min-to-max range. Its formatter shows zero as a localized
 * different-values label and reads that exact label back as zero, so the two forms round-trip.
 */
package star.common.ui;

import java.text.ParseException;

import star.base.neo.FullStringNumberFormatter;
import star.base.neo.NeoNumberField;
import star.base.neo.ScalarRange;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ResolutionIntegerField extends NeoNumberField<Integer>
{
  @StarField("<Different Values>")
  private static final String DIFF_VALUES = Localizer.getField("DIFF_VALUES");
  
        
  public ResolutionIntegerField( int min, int max, int value )
  {
    super( new ResolutionFormatter(), Integer.class, value, new ScalarRange( min, max ));
  }

  private static class ResolutionFormatter extends FullStringNumberFormatter<Integer>
  {
    @Override
    public String valueToString( Object value ) throws ParseException
    {
      // A value of 0 is displayed as the label, while a value such as 5 falls through to normal
      // formatting.
      if( value instanceof Integer && ((Integer)value).intValue() == 0 )
      {
        return DIFF_VALUES;
      }
    
      return super.valueToString( value );
    }

    @Override
    protected Number stringToNumber( String text ) throws ParseException
    {
      // The match is exact and case-sensitive against the localized text, so any other input, even
      // the label with surrounding spaces, goes to the normal parser.
      if( text.equals( DIFF_VALUES ))
      {
        return 0;
      }

      return super.stringToNumber( text );
    }
  }
}
