/*
 * A combo box of regions backed by tree selector models, optionally headed by extra options such
 * as New Region. makeModelArray puts an extra-options model ahead of the region tree model only
 * when options are given. Both constructors and update pass that model list together with the
 * regions, the accepted classes Region and ExtraOption, and the options. Only the all-regions
 * constructor sets the index to 0.
 */
package star.coremodule.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.ImageIcon;

import org.openide.util.ImageUtilities;

import star.common.Region;
import star.common.RegionTreeSelectorModel;
import star.common.Simulation;
import star.coremodule.ui.treeselector.SelectorModel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class RegionsComboBox
  extends ClientServerObjectTreeComboBox<Region>
{

  @StarField("New Region")
  static final private String NEW_REGION = Localizer.getField("NEW_REGION");

  /**
   * A shared option that shows the New Region label with an icon loaded from the module's icon
   * resources.
   */
  static public ExtraOption NewRegionOption 
  = new ExtraOption(NEW_REGION,
                    new ImageIcon
                    (ImageUtilities.loadImage
                     ("star/coremodule/icons/newRegionIcon.gif")));

  static private SelectorModel[] makeModelArray(SelectorModel endModel,
                                                ClientServerObjectTreeComboBox.ExtraOption ... optionStrings) {
    ArrayList<SelectorModel> models = new ArrayList<SelectorModel>();
    // For example, one option yields [options model, region model], and no options yields [region
    // model] alone.
    if (optionStrings.length > 0) {
      models.add(new ClientServerObjectTreeComboBox.ExtraOptionsTreeSelectorModel(optionStrings));
    }
    models.add(endModel);
    return models.toArray(new SelectorModel[models.size()]);
  }
  
  public RegionsComboBox(Simulation sim, 
                         ClientServerObjectTreeComboBox.ExtraOption ... opts)
  {
    super(Arrays.asList(makeModelArray(new RegionTreeSelectorModel(sim),
                                       opts)),
          sim.getRegionManager().getRegions(),
          new Class[] {Region.class, ExtraOption.class},
          new Class[] {},
          opts);
    // Selects the first entry. The constructor that takes an explicit region collection does not
    // set an index.
    setIndex(0);
  }

  public RegionsComboBox(Simulation sim,
                         Collection<? extends Region> regions,
                         ClientServerObjectTreeComboBox.ExtraOption ... opts)
  {
    super(Arrays.asList(makeModelArray(new RegionTreeSelectorModel(sim),
                                       opts)),
          regions,
          new Class[] {Region.class, ExtraOption.class},
          new Class[] {},
          opts);
  }

  public void update(final Simulation sim,
                     ClientServerObjectTreeComboBox.ExtraOption ... opts)
  {
    // Rebuilds the models for the given simulation and always loads all of its regions, not a
    // restricted collection.
    super.update(Arrays.asList(makeModelArray(new RegionTreeSelectorModel(sim),
                                              opts)),
                 sim.getRegionManager().getRegions(),
                 new Class[] {Region.class, ExtraOption.class},
                 new Class[] {},
                 opts);
  } 
  
  public void setRegions(List<? extends Region> parts) {
    // Replaces only the listed objects and leaves the selector models unchanged.
    setClientServerObjects(parts);
  }

  public void setSelectedRegion(Region prt) {
    setSelectedClientServerObject(prt);
  }
  
  public Region getRegionAtIndex(int index) {
    return getClientServerObjectAtIndex(index);
  }

}
