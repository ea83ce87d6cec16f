/*
 * Property-sheet editor for a CoordinateInput: typed text goes to the input's setDefinition, which
 * chooses between a constant vector with units and an expression, and the edited input is then set
 * back as the value with a change event. It renders in place with one VectorInplaceEditor built on
 * first use.
 */
package star.common;

import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.Iterator;

import org.openide.explorer.propertysheet.InplaceEditor;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class CoordinateInputEditor extends BaseInputEditor {
  @StarField("[x, y, z] x units, y units, z units")
  private static final String INPUT_FORMAT = Localizer.getField("INPUT_FORMAT");
  private VectorInplaceEditor inpEditor;

  private CoordinateInput getCoordinateInput() {
    return (CoordinateInput) getValue();
  }
  
  /**
   * True when token equals the text of any unit the units manager lists as compatible with units.
   */
  public boolean isCompatible(Units units, String token) {
    Collection c = units.getUnitsManager().getCompatibleUnits(units);
    Iterator it = c.iterator();
    while (it.hasNext()) {
      if (it.next().toString().equals(token)) {
        return true;
      }
    }
    return false;
  }    

  public void setAsText(String text) throws IllegalArgumentException {

    CoordinateInput inp = getCoordinateInput();
    inp.setDefinition(text);
    
    setValue(inp);    
    firePropertyChange();    
  }

  public void envStateChanged(PropertyChangeEvent evt) {
    // Setting the same value again refreshes the display.
    setValue(getValue());
  }

  
  protected String getInputFormat() {
    return INPUT_FORMAT;
  }
  public InplaceEditor getInplaceRenderer() {
    if (inpEditor==null) {
      inpEditor=new VectorInplaceEditor();
    }
    return inpEditor;
  }
}
