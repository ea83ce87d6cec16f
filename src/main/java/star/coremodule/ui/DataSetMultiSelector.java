/*
 * A filterable multi-select list of the simulation's data sets with a pattern field above it.
 * Pressing Enter in the field writes the text into the PartFilter and rebuilds the list.
 * update(Simulation) moves the data set manager observer to the new simulation and fills the list;
 * from then on the observer rebuilds it on each manager change. Every rebuild goes through
 * replaceDataSets, which shows the filtered data sets and keeps still-valid selections selected.
 * Observers added with addObserver are notified from notifyActionPerformed, separately from the
 * manager observer.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;

import star.base.neo.NeoGui;
import star.base.neo.NeoMultiSelectList;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSortedListModel;
import star.base.neo.NeoSubject;
import star.common.Simulation;
import star.common.graph.DataSet;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.PartFilter;

public class DataSetMultiSelector extends NeoMultiSelectList implements SimulationDependent
{
  @StarField("Pattern:  ") 
  private static final String PATTERN_LABEL = Localizer.getField("PATTERN_LABEL");
  /**
   * Replaced by a fresh instance in update; stopObservingDataSetManager removes whichever instance
   * is current, which is the one registered.
   */
  private SourceObserver _sourceObserver = new SourceObserver();
  private Simulation _simulation = null;
  /**
   * The filter is shared state: each rebuild calls setSources twice, ending with the full data set
   * collection.
   */
  private PartFilter _filter = new PartFilter();
  private NeoSubject actionObservable = new NeoSubject();
  private JTextField _patternField = null;

  public DataSetMultiSelector()
  {
    super(new NeoSortedListModel());
    
    JPanel p = new JPanel();
    // The field starts with the filter's current pattern, so text and filter agree at creation.
    _patternField = NeoGui.createLabeledTextField(PATTERN_LABEL, 80, _filter.getFilterString(), p);
    _patternField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        _filter.setFilterString(_patternField.getText());
        updateFilter();
      }
    });
    
    add(p, BorderLayout.NORTH);
  }

  /**
   * Takes the given filter instead of a new one; the pattern field shows that filter's string.
   */
  public DataSetMultiSelector(PartFilter dsf)
  {
    super(new NeoSortedListModel());
    
    _filter = dsf;
    
    JPanel p = new JPanel();
    _patternField = NeoGui.createLabeledTextField(PATTERN_LABEL, 80, _filter.getFilterString(), p);
    _patternField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        _filter.setFilterString(_patternField.getText());
        updateFilter();
      }
    });
    
    add(p, BorderLayout.NORTH);
  }
    
  public void addObserver(NeoObserver obs)
  {
    actionObservable.addObserver(obs);
  }
  
  public void removeObserver(NeoObserver obs)
  {
    actionObservable.deleteObserver(obs);
  }

  /**
   * Swapping the filter neither updates the pattern field text nor rebuilds the list; the next
   * rebuild uses it.
   */
  public void setFilter(PartFilter f)
  {
    _filter = f;
  }
  
  public PartFilter getFilter()
  {
    return _filter;
  }

  //***************************************************************************
  // SimulationDependent implementation
  //***************************************************************************

  public void update(Simulation sim)
  {
    // Detaching from the previous simulation first keeps at most one manager observer registered;
    // sim must be non-null.
    stopObservingDataSetManager();
    _simulation = sim;
    _simulation.getDataSetManager().getChangedObservable().addObserver( _sourceObserver = new SourceObserver());
    replaceDataSets(_simulation.getDataSetManager().getObjects());
  }

  //***************************************************************************
  // Public methods
  //***************************************************************************

  public void replaceSelectedItemsWith(Collection sources)
  {
    // Two passes: all missing items are added before any index is looked up, so indices reflect
    // the sorted model after every insertion.
    int[] indices = new int[sources.size()];
    Iterator it = sources.iterator();
    int i = 0;
    while (it.hasNext())
    {
      Object obj = it.next();
      if (!this.getModel().contains(obj))
      {
        this.getModel().add(obj);
      }
    }
    it = sources.iterator();
    while (it.hasNext())
    {
      indices[i] = this.getModel().indexOf(it.next());
      i++;
    }
    this.setSelectedIndices(indices);
    // The rebuild keeps only selected items that pass the filter and belong to the manager's data
    // sets, so sources outside either are dropped again.
    updateFilter();
  }

  private void updateFilter()
  {
    replaceDataSets(_simulation.getDataSetManager().getObjects());
  }

  public void stopObservingDataSetManager()
  {
    if (_simulation != null)
    {
      _simulation.getDataSetManager().getChangedObservable().deleteObserver(_sourceObserver);
    }
  }

  /**
   * Observers are told first, then the list is rebuilt; this needs a simulation set by update.
   */
  protected void notifyActionPerformed()
  {
    actionObservable.notifyObservers();
    updateFilter();
  }

  public void replaceDataSets(Collection sources)
  {
    // Keep the selected items that still match the filter and still exist
    Collection objs = getSelectedDataSets();
    Vector keep = new Vector();

    
    //Collection of all the highlighted parts
    _filter.setSources( objs );
    Collection filtered = _filter.getFilteredObjects();
    Iterator it = filtered.iterator();

    while( it.hasNext() )
    {
      Object obj = it.next();
  
      if( sources.contains( obj ) )
      {
        keep.add( obj );
      }
    }

    getModel().clear();
    _filter.setSources( sources );
    getModel().addAll( _filter.getFilteredObjects() );
    getModel().addAll( keep );
    int[] indices = new int[keep.size()];
    // Selections are found by value after the refill. Example: sources A, B, C, filter matching A
    // and C, B and C selected: keep holds C, so only C ends up selected.
    for (int i = 0; i < keep.size(); i++) indices[i] = getModel().indexOf(keep.get(i));
    setSelectedIndices(indices);
  }


  //***************************************************************************
  // Inner Classes
  //***************************************************************************

  private class SourceObserver extends NeoObserver
  {
    public void update(NeoSubject o, Object arg)
    {
      // Manager changes arriving before any simulation is set are ignored.
      if( _simulation != null )
      {
        replaceDataSets(_simulation.getDataSetManager().getObjects());
      }
    }
  }

  public DataSet getSelectedSource()
  {
    return (DataSet) getSelectedValue();
  }

  public DataSet[] getSelectedDataSetsAsArray()
  {
    Object[] objs = getSelectedValues();
    DataSet[] sources = new DataSet[objs.length];

    for( int i=0; i<objs.length; i++ )
    {
      sources[i] = (DataSet) objs[i];
    }

    return sources;
  }

  public Vector getSelectedDataSets()
  {
    // Returns a new Vector, so later changes to the list selection do not alter it.
    return new Vector(Arrays.asList(getSelectedValues()));
  }
}
