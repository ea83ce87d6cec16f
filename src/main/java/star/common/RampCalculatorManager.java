/*
 * Manages ramp settings for solution control: the option object and the active calculator are
 * fetched by tag, and the calculator decides whether this node counts as empty and what it lists.
 * Each property change also notifies the changed observable, and journal text for each child is
 * built as a call path on this manager's symbol.
 */
package star.common;

import java.util.Collection;
import java.util.Vector;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.ClientServerObjectManager;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 * Ramp Calculators
 */
@StarBean(display="Ramp", hint="URF/CFL ramp for solution control")
public class RampCalculatorManager extends ClientServerObjectManager<ClientServerObject>
{
  private static final String RAMP_CALCULATOR_OPTION_TAG = "RampCalculatorOption";

  public RampCalculatorManager(ClientServerObjectKey key)
  {
    super(key);
  }
  @StarField("Ramp")
  private static final String DEFAULT_NAME = Localizer.getField("DEFAULT_NAME");

  private String _presentationName = DEFAULT_NAME;

  @Override
  public String getPresentationName()
  {
    return _presentationName;
  }

  public void setPresentationName(String presentationName)
  {
    _presentationName = presentationName;
  }
  
  public RampCalculatorOption getRampCalculatorOption()
  {
    // Uses the same tag the Ramp Method property links to, so the annotation and this lookup must
    // stay in step.
    return (RampCalculatorOption)getClientServerObject(RAMP_CALCULATOR_OPTION_TAG);
  }

  @StarBeanProperty(display = "Ramp Method", hint = "Select ramp type", link = RAMP_CALCULATOR_OPTION_TAG)
  public EnumeratedOptionInput getRamp()
  {
    return getRampCalculatorOption().getSelectedInput();
  }
  
  public void setRamp(EnumeratedOptionInput value)
  {
    getRampCalculatorOption().setSelectedInput(value); 
  }
  
  public RampCalculator getCalculator()
  {
    return (RampCalculator)getClientServerObject("RampCalculator");
  }
  
  @Override
  public boolean isEmpty()
  {
      // Reported empty when the calculator asks to stay off the tree, even though the calculator
      // child exists.
      return !getCalculator().displayNodeOnTree();
  }

    @Override
    public Collection<Object> getChildren() 
    {
        Vector<Object> keys = new Vector<>();
        // The calculator is the only child ever listed; the option object never appears here.
        if (getCalculator().displayNodeOnTree()) 
        {
            keys.add(getCalculator());
        }
        return keys;
    }    

    @Override
    protected void firePropertyChange(String property)
    {
      super.firePropertyChange(property);
      // Runs after the usual property event, so observers of the changed observable hear of each
      // change too.
      getChangedObservable().notifyObservers();
    }
    
  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = asJournalSymbol() + ".";
    if (child == getRampCalculatorOption())
    {
      j += "getRampCalculatorOption()";
    }
    else if (child == getCalculator())
    {
      // The text ending in getCalculator() is passed to the child's getTypeCast and its result
      // becomes the whole journal entry.
      j = child.getTypeCast(j + "getCalculator()");
    }
    else
    {
      j = super.journalChild(child);
    }
    return j;
  }

  @Override
  public Class<? extends ClientServerObject> getManagedType()
  {
    return ClientServerObject.class;
  }
}
