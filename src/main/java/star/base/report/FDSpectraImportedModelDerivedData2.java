/*
 * Models a frequency-domain spectra derived data that takes a mapped time history as input. It
 * also owns band and Strouhal number child objects, each fetched by its own key. Whether it counts
 * as a surface or a line case depends only on the runtime type of its data-set function. The
 * surface case changes both the view cast and the accessor name written for the 2D view in
 * journalChild. That method tests children in a fixed order by identity and hands anything
 * unmatched to the superclass.
 */
package star.base.report;

import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.FieldFunction;
import star.common.FrequencyOctaveBands;
import star.common.Part;
import star.common.PartGroup;
import star.common.TimeHistoryDerivedDataEditor;
import star.common.TimeHistoryFunctionEditor;
import star.coremodule.objectselector.ObjectSelectorInput;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.vis.DerivedPlotAbscissaType;

/**
 * A data derived from an imported model.
 */
@StarBean(display = "FD-Spectra Imported Model Derived Data",hint = "A data derived from an imported model")
public class FDSpectraImportedModelDerivedData2 extends MultiImportedModelDerivedData
{
  /**
   * These keys must stay in step with the getters below, because journalChild names each child by
   * the getter that returns it.
   */
  private static final String _frequencyOctaveBandsKey = "FrequencyOctaveBands";
  private static final String _frequency3rdOctaveBandsKey = "Frequency3rdOctaveBands";
  private static final String _CustomBandsKey = "CustomBands";
  private static final String _StrouhalNumberKey = "StrouhalNumber";


  public FDSpectraImportedModelDerivedData2(ClientServerObjectKey key)
  {
    super(key);
  }
  
  
  @StarBeanProperty(display = "Input Time History",hint = "Input to derived data", editor = TimeHistoryDerivedDataEditor.class)
  public MappedTimeHistoryImportedModelDerivedData getInputTimeHistory()
  {
    // Throws ClassCastException if the object stored under "InputTimeHistory" is of another type.
    return (MappedTimeHistoryImportedModelDerivedData)this.getClientServerObject("InputTimeHistory");
  }

  public void setInputTimeHistory(MappedTimeHistoryImportedModelDerivedData mthimdd)
  {
    this.set("InputTimeHistory",mthimdd);
  }

  @Override
  public PartGroup getSourceParts()
  {
    return super.getSourceParts();
  }

  /**
   * The value comes unchanged from the superclass. The annotation marks the property hidden in
   * property editors.
   */
  @StarBeanProperty(display = "Data Surfaces",hint = "Surfaces to extract data from", hidden=true)
  @Override
  public ObjectSelectorInput getSourcePartsInput()
  {
    return super.getSourcePartsInput();
  }

  @StarBeanProperty(display = "Field Function 1",hint = "A scalar field function to extract a signal from",bulk = true, hidden=true, editor = TimeHistoryFunctionEditor.class)
  @Override 
  public FieldFunction getFieldFunction()
  {
    // The getter returns the input function, while setFieldFunction writes the "FieldFunction"
    // property.
    return this.getInputFunction();
  }

  @Override
  public void setFieldFunction(FieldFunction fieldFunction)
  {
    set("FieldFunction", fieldFunction);
  }

  public static void setPart(Part part, List<DerivedData> derivedDataList)
  {
    // Same order as the other setPart: the updater sees the whole list first, then each element is
    // cast and given the part.
    DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedData(derivedDataList, false, false);
    for (DerivedData derivedData : derivedDataList)
    {
      ((MultiImportedModelDerivedData) derivedData).setPart(part);
    }
  }

  public DerivedDataViewFDSpectra getDerivedDataViewFDSpectra()
  {
    return (DerivedDataViewFDSpectra) getDerivedDataView2D();
  }

  public DerivedDataViewSurfaceFDSpectra getDerivedDataViewSurfaceFDSpectra()
  {
    // Goes through the FD-Spectra cast first, so this succeeds only when the 2D view is also a
    // DerivedDataViewSurfaceFDSpectra.
    return (DerivedDataViewSurfaceFDSpectra) getDerivedDataViewFDSpectra();
  }

  public boolean isSurface()
  {
    // instanceof is false for a null function, so isSurface and isLine can both be false. They are
    // also both false for a function of any other type.
    if (getDataSetFunction() instanceof SurfaceTimeFtDataSetFunction)
    {
      return true;
    }
    return false;
  }

  public boolean isLine()
  {
    if (getDataSetFunction() instanceof LineTimeFtDataSetFunction)
    {
      return true;
    }
    return false;
  }

  public DerivedPlotAbscissaType getAbscissaTypeEnum()
  {
    return getDerivedDataView2D().getAbscissaTypeEnum();
  }

  public FrequencyOctaveBands getFrequencyOctaveBands()
  {
    return (FrequencyOctaveBands)this.getClientServerObject(_frequencyOctaveBandsKey);
  }

  public FrequencyOctaveBands getFrequency3rdOctaveBands()
  {
    return (FrequencyOctaveBands)this.getClientServerObject(_frequency3rdOctaveBandsKey);
  }

  public CustomBands getCustomBands()
  {
    return (CustomBands)this.getClientServerObject(_CustomBandsKey);
  }

  public StrouhalNumber getStrouhalNumber()
  {
    return (StrouhalNumber)this.getClientServerObject(_StrouhalNumberKey);
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = this.asJournalSymbol() + ".";

    // When isSurface is false, including the null-function case, the plain FD-Spectra accessor is
    // journaled.
    if (child == getDerivedDataView2D())
    {
      if (isSurface())
      {
        j = j + "getDerivedDataViewSurfaceFDSpectra()";
      }
      else
      {
        j = j + "getDerivedDataViewFDSpectra()";
      }
    }
    else if (child == getDerivedDataView3D())
    {
      j = j + "getDerivedDataView3D()";
    }
    else if (child == getFrequencyOctaveBands())
    {
      j = j + "getFrequencyOctaveBands()";
    }
    else if (child == getFrequency3rdOctaveBands())
    {
      j = j + "getFrequency3rdOctaveBands()";
    }
    else if (child == getStrouhalNumber())
    {
      j = j + "getStrouhalNumber()";
    }
    else if (child == getCustomBands())
    {
      j = j + "getCustomBands()";
    }
    else
    {
      // Children matched by none of the identity tests above, such as the input time history, are
      // named by the superclass.
      j = super.journalChild(child);
    }

    return j;
  }
}
