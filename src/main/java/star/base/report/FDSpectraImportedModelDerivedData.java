/*
 * Presents an imported-model derived data whose part is edited as a line part, and names its 2D
 * and 3D views when the object is journaled. Reads and writes of the part go to different places:
 * the getter returns the input part, while the setter writes the "Part" property. The static
 * setPart applies one part to a whole list of derived datas after first passing that list to the
 * updater singleton.
 */
package star.base.report;

import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.common.LinePartEditor;
import star.common.Part;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;

/**
 * A data derived from an imported model.
 */
@StarBean(display = "FD-Spectra Imported Model Derived Data",hint = "A data derived from an imported model")
public class FDSpectraImportedModelDerivedData extends MultiImportedModelDerivedData
{
  public FDSpectraImportedModelDerivedData(ClientServerObjectKey key)
  {
    super(key);
  }

  @Override
  @StarBeanProperty(display = "Line Part 1",hint = "A part which gives the position at which to extract the field function",bulk = true, editor = LinePartEditor.class)
  public Part getPart()
  {
    // The value comes from getInputPart(), not from the "Part" property that setPart(Part) writes.
    return getInputPart();
  }

  @Override
  public void setPart(Part part)
  {
    set("Part", part);
  }

  public static void setPart(Part part, List<DerivedData> derivedDataList)
  {
    // The updater is called once with the whole list before any part is set. In the loop, every
    // element is cast to MultiImportedModelDerivedData, so an element of any other type throws
    // ClassCastException partway through the list.
    DerivedDataUpdater.getSingleton().setNumBulkPropertiesDerivedData(derivedDataList, false, false);
    for (DerivedData derivedData : derivedDataList)
    {
      ((MultiImportedModelDerivedData) derivedData).setPart(part);
    }
  }

  public DerivedDataViewFDSpectra getDerivedDataViewFDSpectra()
  {
    // Throws ClassCastException unless the 2D view is a DerivedDataViewFDSpectra.
    return (DerivedDataViewFDSpectra) getDerivedDataView2D();
  }

  @Override
  public String journalChild(ClientServerObject child)
  {
    String j = this.asJournalSymbol() + ".";

    // Children are matched by identity. Anything other than the two views falls through to the
    // superclass journal path.
    if (child == getDerivedDataView2D())
    {
      j = j + "getDerivedDataViewFDSpectra()";
    }
    else if (child == getDerivedDataView3D())
    {
      j = j + "getDerivedDataView3D()";
    }
    else
    {
      j = super.journalChild(child);
    }

    return j;
  }
}
