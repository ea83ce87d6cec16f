/*
 * Shows a list of regions beside a list of feature curves, and fills the curve list with the
 * curves of every region selected on the left. A RegionSelectedAction sits between the region list
 * and the caller's region listener: it runs that listener first and then rebuilds the curve list
 * through updateFeatureCurves. When a fixed Region is given, the region list is left out of the
 * layout, and update(Simulation) selects that region instead. Most list operations act only on the
 * inner curve list; addItems first drops curves that belong to no selected region.
 */
package star.coremodule.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import star.base.neo.NeoException;
import star.base.neo.NeoNamedVerticalList;
import star.base.neo.NeoSelectorPanel;
import star.common.FeatureCurve;
import star.common.Region;
import star.common.Simulation;
import star.common.ui.FeatureCurveNode;
import star.coremodule.SimulationProcessObject;
import star.coremodule.StarBeanNode;
import star.locale.annotation.StarList;

/**
 * Panel that offers FeatureCurve selection based on Regions
 */
@Deprecated
public class FeatureCurveSelector extends NeoSelectorPanel implements SimulationDependent
{
  private RegionSelector            _regionSelector       = null;
  private NeoNamedVerticalList      _featureCurveSelector = null;
  private Region                    _region               = null;

  public FeatureCurveSelector()
  {
    commonConstructor(new NoAction(), new NoAction());
  }

  public FeatureCurveSelector(Region region)
  {
    // _region must be set before commonConstructor runs, because the layout step checks it to
    // decide whether to add the region list.
    _region = region;
    commonConstructor(new NoAction(), new NoAction());
  }

  public FeatureCurveSelector(ListSelectionListener featureCurveSelectedAction)
  {
    commonConstructor(featureCurveSelectedAction, new NoAction());
  }

  public FeatureCurveSelector(ListSelectionListener featureCurveSelectedAction, ListSelectionListener regionSelectedAction)
  {
    commonConstructor(featureCurveSelectedAction, regionSelectedAction);
  }

  @Override
  public void setEnabled(boolean isEnabled)
  {
    // Both inner lists are switched together, so the region list cannot be changed while the curve
    // list is disabled.
    _featureCurveSelector.setEnabled(isEnabled);
    _regionSelector.setEnabled(isEnabled);
  }

  @Override
  public void clear()
  {
    // Only the curve list is emptied; the region list and its selection stay as they are.
    _featureCurveSelector.clear();
  }

  /**
   * Both listeners must be non-null, since RegionSelectedAction and the curve list call them
   * without any check; the public constructors pass NoAction where the caller gives none.
   */
  private void commonConstructor(ListSelectionListener featureCurveSelectedAction, ListSelectionListener regionSelectedAction)
  {
    _regionSelector       = new RegionSelector(new RegionSelectedAction(regionSelectedAction));
    _featureCurveSelector = new VerticalFeatureCurveSelector(featureCurveSelectedAction, true);

    setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx=0;
    gbc.gridy=0;
    // Both cells use BOTH fill and weight 1, so the region list and the curve list split any extra
    // width equally.
    gbc.fill=GridBagConstraints.BOTH;
    gbc.weightx=1;
    gbc.weighty=1;

    if(_region==null)
    {
      add(_regionSelector,gbc);
      // This moves the curve list one column to the right of the region list; with a fixed region,
      // the curve list alone takes column 0.
      gbc.gridx++;
    }

    add(_featureCurveSelector, gbc);
  }

  @Override
  public void update()
  {
    // Only update(Simulation) may be used, because a refresh needs the simulation whose regions
    // are to be listed.
    throw new NeoException("Never call");
  }

  @Override
  public void update(Simulation newSimulation)
  {
    // Old curves are cleared before the regions are reloaded, so no curve from the previous
    // simulation stays shown.
    clear();
    _regionSelector.update(newSimulation);
    if (_region != null)
      _regionSelector.setSelected(_region);
  }

  /**
   * This action is attached to the region list and runs every time the region selection changes.
   */
  private class RegionSelectedAction implements ListSelectionListener
  {
    private ListSelectionListener _chainedAction = null;

    public RegionSelectedAction(ListSelectionListener chainedAction)
    {
      _chainedAction = chainedAction;
    }

    @Override
    public void valueChanged(ListSelectionEvent e)
    {
      // The caller's listener runs before the rebuild, so during that call the curve list still
      // holds the curves of the earlier region selection.
      _chainedAction.valueChanged(e);
      updateFeatureCurves();
    }
  }

  @Override
  public void refresh()
  {
    updateFeatureCurves();
  }

  /**
   * The curve list is rebuilt from scratch on each call. With no region selected, the loop adds
   * nothing and the curve list ends up empty.
   */
  private void updateFeatureCurves()
  {
    Collection<?> regions = _regionSelector.getMultipleSelected();
    // Collect all FeatureCurves from the list of selected Regions into one vector
    Vector<FeatureCurve> featureCurves = new Vector<FeatureCurve>();
    for (Iterator<?> it = regions.iterator(); it.hasNext();)
    {
      // Every item in the region list's selection is cast to Region.
      Region               aRegion             = (Region) it.next();
      Collection<FeatureCurve> localFeatureCurves = aRegion.getFeatureCurveManager().getFeatureCurves();
      featureCurves.addAll(localFeatureCurves);
    }

    // All items are replaced at once rather than merged, so curves of regions that were just
    // deselected disappear.
    _featureCurveSelector.replaceItemsWith(featureCurves);
  }

  public Region getSelectedRegion()
  {
    return _regionSelector.getSelectedRegion();
  }

  public FeatureCurve getSelectedFeatureCurve()
  {
    return (FeatureCurve) _featureCurveSelector.getSelected();
  }

  public FeatureCurveNode getSelectedFeatureCurveNode(SimulationProcessObject simDataObj)
  {
    return getNodeForFeatureCurve(getSelectedFeatureCurve(), simDataObj);
  }

  /**
   * A null curve gives a null node; otherwise the node is found under the simulation process node
   * of simDataObj and cast to FeatureCurveNode.
   */
  public FeatureCurveNode getNodeForFeatureCurve(FeatureCurve fc, SimulationProcessObject simDataObj)
  {
    if (fc == null)
      return null;

    return (FeatureCurveNode) StarBeanNode.getNode(simDataObj.getSimulationProcessNode(), fc);
  }

  @Override
  public void setSelected(Object aFeatureCurve)
  {
    FeatureCurve theFeatureCurve = (FeatureCurve) aFeatureCurve;
    // The curve's region is selected first. If that selection fires RegionSelectedAction, the
    // curve list is rebuilt to hold the curve before the curve is selected. A null argument fails
    // here on getRegion.
    _regionSelector.setSelected(theFeatureCurve.getRegion());
    _featureCurveSelector.setSelected(aFeatureCurve);
  }

  public void setSingleSelection(boolean singleSelection)
  {
    _featureCurveSelector.setSingleSelection(singleSelection);
  }

  @Override
  public Object getSelected()
  {
    return (_featureCurveSelector.getSelected());
  }

  @Override
  public Vector<?> getMultipleSelected()
  {
    return (_featureCurveSelector.getMultipleSelected());
  }

  @Override
  public Vector<?> getAllItems()
  {
    return _featureCurveSelector.getAllItems();
  }

  @Override
  public void removeItems(Collection oldItems)
  {
    _featureCurveSelector.removeItems(oldItems);
  }

  @Override
  public void addItems(Collection newItems)
  {
    // New curves are kept only if a currently selected region owns them. For example, with regions
    // A and B selected, curve c1 owned by A is kept and curve c2 owned by neither is dropped.
    Vector<Object> selectedFeatureCurves = new Vector<Object>(newItems.size());
    Vector<?>      regions               = _regionSelector.getMultipleSelected();

    for (Iterator<?> itFeatureCurve = newItems.iterator(); itFeatureCurve.hasNext();)
    {
      FeatureCurve aFeatureCurve = (FeatureCurve) itFeatureCurve.next();
      for (Iterator<?> itRegion = regions.iterator(); itRegion.hasNext();)
      {
        // Selected Region?
        Region aRegion = (Region) itRegion.next();
        if (aRegion.getFeatureCurveManager().has(aFeatureCurve))
        {
          selectedFeatureCurves.add(aFeatureCurve);
          // The loop stops at the first owning region, so a curve is added at most once even when
          // several selected regions hold it.
          break;
        }
      }
    }

    _featureCurveSelector.addItems(selectedFeatureCurves);
  }

  @Override
  public void addItem(Object newItem)
  {
    // A single item is wrapped in a vector so that it goes through the same region filter as
    // addItems.
    Vector<Object> featureCurves = new Vector<Object>();
    featureCurves.add(newItem);
    addItems(featureCurves);
  }

  @Override
  public void removeItem(Object oldItem)
  {
    _featureCurveSelector.removeItem(oldItem);
  }

  @Override
  public void addObserver(ListDataListener anObserver)
  {
    _featureCurveSelector.addObserver(anObserver);
  }

  @Override
  public void removeObserver(ListDataListener anObserver)
  {
    _featureCurveSelector.removeObserver(anObserver);
  }

  @Override
  public void addObserver(MouseAdapter anObserver)
  {
    _featureCurveSelector.addObserver(anObserver);
  }

  @Override
  public void removeObserver(MouseAdapter anObserver)
  {
    _featureCurveSelector.removeObserver(anObserver);
  }

  @StarList(name = "Feature Curves", mnemonic = 'C')
  private class VerticalFeatureCurveSelector extends LocalizedVerticalList
  {
    VerticalFeatureCurveSelector(ListSelectionListener itemSelectedAction, boolean sort)
    {
      // The curve list is always built with sort set to true; its label comes from the StarList
      // annotation.
      super(itemSelectedAction, sort);
    }
  }

  // A do nothing action.  Can be used as a placeholder.
  private class NoAction implements ListSelectionListener
  {
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
    }
  }
}
