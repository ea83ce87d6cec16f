/*
 * Part that shows a battery jelly roll cell unrolled. Its source is an input part group limited to
 * one selection. It stores a no-data value as a named double property and owns two child option
 * objects, one for plates and one for e-cells, each found by name. Setting either option updates
 * the child, fires a property change under the child's name, and then notifies observers. When
 * journalled, these two children are written as accessor calls on this part.
 */
package star.vis;

import java.util.Collection;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NamedObject;
import star.common.DynamicQuerySelectorInput;
import star.common.EnumeratedOptionInput;
import star.common.Part;
import star.common.PartGroup;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * Class for Battery Jelly Roll Unroll parts
 */
@StarBean(display="Battery Jelly Roll Unroll", hint="Unroll of battery cell", visualId="batteryCellIcon")
public class BatteryJellyRollUnrollPart extends Part
{
    public BatteryJellyRollUnrollPart(ClientServerObjectKey key)
    {
        super(key);
    }
     
    @Override
    //disable the simulation part manager for these Parts
    public SourceEditorPanel createEditor(){
        return null;
    }
    
    @Override
    // control what input can be broadcasted in via the input part manager and input design manager
    // these input are all on the non-battery part that was selected for display
    // this battery part is basically dormant
    @StarBeanProperty(display="Battery Module Cell", hint="Battery module cell input", link="Part.getInputParts")
    public DynamicQuerySelectorInput getInputPartsInput()
    {
      PartGroup inputParts = this.getInputParts();
      // The selector is bound to the input part group and to its query, so the candidate list
      // follows that query; only one part may be selected.
      return new DynamicQuerySelectorInput(
              new SelectorDescriptor.Builder(inputParts).
              selectionType(ModelDescriptor.SelectionType.Single).build(), inputParts.getQuery(), inputParts);
    }
    
    public String getBatteryModuleCell()
    {
         PartGroup l = this.getInputParts(); 
         Collection<Object> kids = l.getChildren();
         // Takes the first input part, so at least one is required; with an empty group the array
         // index throws.
         NamedObject no =  ((NamedObject)kids.toArray()[0]);
        
         return no.getPresentationName();
    }
    
    @StarBeanProperty(display="No Data Value", hint="Value to use when CD3 Native value does not exist at node")
    public double getNoDataValue()
    {
        // Stored under the key "NoDataValue", which the setter below also writes.
        return this.getDouble("NoDataValue");
    }
   
    public void setNoDataValue(double value)
    {
        this.set("NoDataValue", value);
    }
    
    @StarBeanProperty(display="Plate", hint="Specify which plates to unroll in displayer.")
    public EnumeratedOptionInput getBatteryJellyRollPlateOptionInput()
    {
        return this.getBatteryJellyRollPlateOption().getSelectedInput();
    }
    
    public void setBatteryJellyRollPlateOptionInput(EnumeratedOptionInput option)
    {
        this.getBatteryJellyRollPlateOption().setSelectedInput(option);
        // The option is updated before these notifications, so listeners and observers see the new
        // plate selection.
        this.firePropertyChange("PlateOption");
        this.getChangedObservable().notifyObservers();        
    }
    
    public BatteryJellyRollPlateOption getBatteryJellyRollPlateOption()
    {
        // Looked up by the child name "PlateOption", the same string used as the property change
        // name in the setter.
        return (BatteryJellyRollPlateOption)this.getClientServerObject("PlateOption");
    }    
    
    @StarBeanProperty(display="E-cells", hint="Specify which e-cells to unroll in displayer.")
    public EnumeratedOptionInput getBatteryJellyRollECellOptionInput()
    {
        return this.getBatteryJellyRollECellOption().getSelectedInput();
    }
    
    public void setBatteryJellyRollECellOptionInput(EnumeratedOptionInput option)
    {
        this.getBatteryJellyRollECellOption().setSelectedInput(option);
        // As with plates, the child is updated first, then the "ECellOption" change is fired and
        // observers are notified.
        this.firePropertyChange("ECellOption");
        this.getChangedObservable().notifyObservers();        
    }
    
    public BatteryJellyRollECellOption getBatteryJellyRollECellOption()
    {
        return (BatteryJellyRollECellOption)this.getClientServerObject("ECellOption");
    }  
    
    @Override
    public String journalChild(ClientServerObject child) {
      // For the plate child the result is this part's journal symbol followed by
      // ".getBatteryJellyRollPlateOption()"; any other child, apart from the e-cell option, is
      // handed to the superclass and this prefix is discarded.
      String j = asJournalSymbol() + ".";
      if (child == this.getBatteryJellyRollPlateOption()) {
          j = j + "getBatteryJellyRollPlateOption()";
      }
      else if (child == this.getBatteryJellyRollECellOption()) {
          j = j + "getBatteryJellyRollECellOption()";
      }
      else {
        j = super.journalChild(child);
      }
      return j;
    }
 }
