package star.common;

import java.util.Collection;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Source provider for classes dealing with FieldFunctions, whose sources are
 * the field function menu items.
 */
public abstract class FieldFunctionsProvider extends SourceProvider
{
  // Reference to our associated representation
  protected RepresentationProvider _repProvider;

  /**
   * @param repProvider A provider of the representation whose sources are of
   *     interest
   */
  public FieldFunctionsProvider(RepresentationProvider repProvider)
  {
    _repProvider = repProvider;
  }

  /**
   * Method for getting access to the presentable menu items associated with
   * our collection of Field Functions.
   *
   * @param representation, a possible representation to which they can be
   *     associated
   * @return The menu item creator
   */
  protected abstract FieldFunctionPresenterMenuCreator
    getMenuCreator(Representation representation);

  /**
   * Returns a new menu item containing the specified item
   * @param item The menu item to search recursively for the field function
   * @param functionName The name of the field function to search for
   * @return A possible menu item containing the search source
   */
  private JMenuItem getSourceForMenuItem(JMenuItem item, String functionName)
  {

    // Builds a new chain of menus that holds only the path to the first match, found depth-first.
    if (item instanceof JMenu) {
      for (int i = 0; i < ((JMenu) item).getItemCount(); i++) {
        JMenuItem subItem =
            getSourceForMenuItem(((JMenu) item).getItem(i), functionName);
        if (subItem != null) {
          // toString returns the label, so comparisons by toString, as in the selector editor, see
          // the menu text.
          JMenu subMenu = new JMenu(item.getText()) {
            @Override
            public String toString()
            {
              return getText();
            }
          };
          // Swing gives a component one parent, so adding subItem here moves it out of its
          // original menu.
          subMenu.add(subItem);
          return subMenu;
        }
      }
    } else if (item instanceof FieldFunctionPresenterMenuCreator.
        FieldFunctionProviderItem) {
      if (((FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem) item).
          getFunctionName().equals(functionName)) {
        return item;
      }
    }
    return null;
  }

  /**
   * Returns the Sources associated with the collection of field functions
   * @param fieldFunctions The field functions from which to get the sources
   * @return The Sources
   */
  public Collection getSourcesFor(Collection fieldFunctions)
  {
    Vector sources = new Vector();
    // Functions with no matching item are skipped, so the result can be shorter than the input.
    // getAllSources, and with it a creator refresh, runs once per function.
    for (Object ff : fieldFunctions) {
      String functionName = ((FieldFunction) ff).getFunctionName();
      for (Object item : getAllSources()) {
        JMenuItem subMenu = getSourceForMenuItem((JMenuItem) item,
            functionName);
        if (subMenu != null) {
          sources.add(subMenu);
          break;
        }
      }
    }
    return sources;
  }

  @Override
  public Collection getAllSources()
  {
     Simulation simulation = getSimulation();
     // Without a simulation the result is an empty immutable set.
     if (simulation != null) {
       FieldFunctionPresenterMenuCreator menuCreator =
           getMenuCreator(_repProvider != null ? _repProvider.
           getRepresentation() : null);
       menuCreator.refresh();
       return menuCreator.getMenuItems();
     } else {
       return Collections.EMPTY_SET;
     }
  }

  @Override
  public void stopObservingManagers()
  {
    Simulation sim = getSimulation();
    if (sim != null) {
      // Does nothing when there is no simulation.
      sim.getFieldFunctionManager().getChangedObservable().deleteObserver(
          _sourcesChangedObserver);
    }
  }

  @Override
  public void startObservingManagers()
  {
    Simulation sim = getSimulation();
    if (sim != null) {
      sim.getFieldFunctionManager().getChangedObservable().addObserver(
          _sourcesChangedObserver);
    }
  }
}
