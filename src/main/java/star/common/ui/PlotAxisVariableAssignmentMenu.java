/*
 * Builds a Swing menu for assigning one or more plot axis variables through one or more
 * axis-variable setters on a given axis. preDisplay stores the axis, setters and variables and
 * rebuilds the menu, and its boolean result tells the caller whether there is anything to show.
 * With one variable and one setter, the assignment happens at once and no menu is needed.
 * Otherwise entries are built per variable, with setters split into unassigned and assigned
 * groups. Each item is a SetVariablesOnAxisTypesAction that calls setAxisVariable on its setters
 * when chosen.
 */
package star.common.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenu;

import star.common.Axis;
import star.common.PlotAxisVariable;
import star.common.PlotAxisVariableSetter;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Abstracts out the functionality of showing a sub-menu used for assigning axis variables
 * to axis types.
 */
class PlotAxisVariableAssignmentMenu extends JMenu {
  private static final long serialVersionUID = -408036697356377827L;
  @StarField("Assign to %s")
  private static final String CHOOSE_VARIABLES_LABEL = Localizer.getField("CHOOSE_VARIABLES_LABEL");
  @StarField("Assign to...")
  private static final String ASSIGN_AXIS_TYPE_LABEL = Localizer.getField("ASSIGN_AXIS_TYPE_LABEL");
  @StarField("All axis types")
  private static final String ALL_AXIS_TYPES_LABEL = Localizer.getField("ALL_AXIS_TYPES_LABEL");
  @StarField("Unassigned axis types")
  private static final String UNASSIGNED_LABEL = Localizer.getField("UNASSIGNED_LABEL");
  @StarField("Assigned axis types")
  private static final String ASSIGNED_LABEL = Localizer.getField("ASSIGNED_LABEL");
  @StarField("All unassigned axis types")
  private static final String ALL_UNASSIGNED_AXIS_TYPES_LABEL = Localizer.getField("ALL_UNASSIGNED_AXIS_TYPES_LABEL");
  /**
   * axis, plotAxisVarSetters and variables are set together by preDisplay. updateMenu,
   * addAxisTypesSubMenu and the inner action read them, so they must be set before the menu is
   * built.
   */
  private Axis axis;
  private List<PlotAxisVariableSetter> plotAxisVarSetters;
  private List<PlotAxisVariable> variables;

  public PlotAxisVariableAssignmentMenu() {
    plotAxisVarSetters = null;
    variables = null;
  }

  @SuppressWarnings("SameParameterValue")
  protected boolean preDisplay(Axis a, List<PlotAxisVariableSetter> refs, PlotAxisVariable... vars) {
    if (a != null && vars.length != 0 && refs != null) {
      axis = a;
      // The setter list is stored by reference, so the sort in updateMenu reorders the caller's
      // list, while the variables are copied into a new mutable list.
      plotAxisVarSetters = refs;
      variables = new ArrayList<>(Arrays.asList(vars));
      return updateMenu();
    } else {
      return false;
    }
  }

  private boolean updateMenu() {
    // Clears the items from any previous display first, so repeated calls do not pile up entries.
    removeAll();
    if (plotAxisVarSetters.isEmpty()) {
      return false;
    }

    Collections.sort(variables, new MenuPresentationNameComparator());
    Collections.sort(plotAxisVarSetters, new MenuPresentationNameComparator());
    if (variables.size() == 1) {
      if (plotAxisVarSetters.size() == 1) {
        // With exactly one variable and one setter there is nothing to choose, so the assignment
        // is made right away and false tells the caller to show no menu.
        plotAxisVarSetters.get(0).setAxisVariable(axis, variables.get(0));
        return false;
      } else {
        // Just add a submenu for the axis types into this menu because we'll only have one top-level entry
        // if we list each variable.
        return addAxisTypesSubMenu(this, variables.get(0));
      }
    } else {
      JMenu varSubMenu;
      // The heading is CHOOSE_VARIABLES_LABEL filled with the axis presentation name, then wrapped
      // in the shared LABEL_FORM.
      add(new JLabel(String.format(GeneralizedPlotDnDListener.LABEL_FORM,
        String.format(CHOOSE_VARIABLES_LABEL, axis.getMenuPresentationName()))));
      boolean addedSubItems = false;

      // With a single setter, each variable it accepts becomes a direct item. With several
      // setters, each variable gets its own submenu of axis types, which is added only if it
      // received entries.
      for (PlotAxisVariable var : variables) {
        if (plotAxisVarSetters.size() == 1) {
          if (plotAxisVarSetters.get(0).acceptsAxisVariable(axis, var)) {
            addedSubItems = true;
            add(new SetVariablesOnAxisTypesAction(var.getMenuPresentationName(), var,
              plotAxisVarSetters.toArray(new PlotAxisVariableSetter[0])));
          }
        } else {
          varSubMenu = new JMenu(var.getMenuPresentationName());
          if (addAxisTypesSubMenu(varSubMenu, var)) {
            addedSubItems = true;
            add(varSubMenu);
          }
        }
      }

      // This is false when no variable produced an item, for example when a single setter accepts
      // none of the variables.
      return addedSubItems;
    }
  }

  private boolean addAxisTypesSubMenu(JMenu menu, PlotAxisVariable var) {
    // updateMenu only calls this with two or more setters, because a single setter is handled
    // directly there.
    if (plotAxisVarSetters.size() < 2) {
      return false;
    }

    menu.add(new JLabel(String.format(GeneralizedPlotDnDListener.LABEL_FORM, ASSIGN_AXIS_TYPE_LABEL)));
    // The all-types entry targets every setter, including any that do not accept the variable,
    // since the acceptance filter is applied only below.
    menu.add(new SetVariablesOnAxisTypesAction(ALL_AXIS_TYPES_LABEL, var,
      plotAxisVarSetters.toArray(new PlotAxisVariableSetter[0])));
    // Keeps only setters that accept the variable and splits them by hasUnassignedAxisVariable,
    // with the true key for unassigned and false for assigned. partitioningBy always supplies both
    // keys, so neither get below returns null.
    Map<Boolean, List<PlotAxisVariableSetter>> unassignedOrNot =
      plotAxisVarSetters.stream().
      filter(setter -> setter.acceptsAxisVariable(axis, var)).
      collect(Collectors.partitioningBy(setter -> setter.hasUnassignedAxisVariable(axis, var)));
    List<PlotAxisVariableSetter> unassignedSetters = unassignedOrNot.get(true);
    List<PlotAxisVariableSetter> assignedSetters = unassignedOrNot.get(false);

    if (!unassignedSetters.isEmpty()) {
      // Headings and the all-unassigned entry appear only when both groups are non-empty. For
      // example, three unassigned setters and one assigned setter give: all, all unassigned, the
      // Unassigned heading, three items, the Assigned heading, one item.
      if (!assignedSetters.isEmpty()) { // both unassigned and assigned axis types exist
        if (unassignedSetters.size() > 1) { // add an entry for all the unassigned setters since there are more than one
          menu.add(new SetVariablesOnAxisTypesAction(ALL_UNASSIGNED_AXIS_TYPES_LABEL, var,
            unassignedOrNot.get(true).toArray(new PlotAxisVariableSetter[0])));
        }
        menu.add(new JLabel(String.format(GeneralizedPlotDnDListener.LABEL_FORM, UNASSIGNED_LABEL)));
      }
      for (PlotAxisVariableSetter setter : unassignedSetters) {
        menu.add(new SetVariablesOnAxisTypesAction(setter.getMenuPresentationName(), var, setter));
      }
    }
    if (!assignedSetters.isEmpty()) {
      if (!unassignedSetters.isEmpty()) {
        menu.add(new JLabel(String.format(GeneralizedPlotDnDListener.LABEL_FORM, ASSIGNED_LABEL)));
      }
      for (PlotAxisVariableSetter setter : assignedSetters) {
        menu.add(new SetVariablesOnAxisTypesAction(setter.getMenuPresentationName(), var, setter));
      }
    }

    // This is true when at least one setter accepted the variable. With none, the heading and
    // all-types entry are still in the menu, but false tells the caller to drop or hide it.
    return unassignedSetters.size() + assignedSetters.size() > 0;
  }

  /**
   * When chosen, this item assigns its variable on each setter it was built with. It reads the
   * enclosing menu's axis field at that moment, so a later preDisplay with another axis changes
   * the target.
   */
  private class SetVariablesOnAxisTypesAction extends AbstractAction {
    private static final long serialVersionUID = 7496964419259550630L;
    private List<PlotAxisVariableSetter> setOn = null;
    private PlotAxisVariable variable = null;

    public SetVariablesOnAxisTypesAction(String description, PlotAxisVariable var,
                                         PlotAxisVariableSetter ... axisVariableSetter) {
      super(description);
      // Copies the varargs array into the action's own list of target setters.
      setOn = new ArrayList<>(Arrays.asList(axisVariableSetter));
      variable = var;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
      if (variable != null) {
        for (PlotAxisVariableSetter setOn : setOn) {
          setOn.setAxisVariable(axis, variable);
        }
      }
    }
  }
}
