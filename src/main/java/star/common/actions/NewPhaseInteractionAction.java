package star.common.actions;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import star.common.Continuum;
import star.common.MultiPhaseInteractionModel;
import star.common.Pair;
import star.common.Phase;
import star.common.PhaseInteraction;
import star.common.PhaseInteractionManager;
import star.common.PhaseInteractionTopology;
import star.common.ui.SimulationProcessNode;
import star.coremodule.actions.ActiveSimulationAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

/**
 * The java wrapper for the New Phase Interaction action.
 */
@StarAction(display = "New")
public class NewPhaseInteractionAction extends ActiveSimulationAction {

  /** String to display for the menu if no items are available. */
  @StarField("None Available")
  private static final String NONE_AVAILABLE = Localizer.getField("NONE_AVAILABLE");

  /**
   * A map where each key is a phase continuum, and the value is a PhasePairSubMenu to represent the
   * right hand side of the phase pair.
   */
  private final Map<Continuum, PhasePairSubMenu> subMenu =
      new TreeMap<Continuum, PhasePairSubMenu>(new ContinuumNameComparator());

  /**
   * Perform the action. Does Nothing - Menu provided by submenu, instead.
   */
  @Override
  public void performAction() {}

  /**
   * If anything is to be changed on the UI component, it is done here.
   *
   * @param v true to enable the action
   */
  @Override
  public void setEnabled(boolean v) {
    // The submenu map is rebuilt on every call. After a disable it stays empty, so the popup shows
    // only the "None Available" entry.
    subMenu.clear();
    if (v) {
      Collection<PhaseInteractionManager> lookup =
          lookupObjects(star.common.PhaseInteractionManager.class);
      // Only a single selected manager is handled. With none or several, the map stays empty and
      // the action ends up disabled.
      if (lookup.size() == 1) {
        PhaseInteractionManager mgr = lookup.iterator().next();

        MultiPhaseInteractionModel mpim = mgr.getMultiPhaseInteractionModel();
        // Pairs are grouped by their left phase. The map compares continua by lowercased name, so
        // continua whose names differ only in case share one submenu.
        for (PhaseInteractionTopology.SpecificTopology specificTopology : mpim.getAvailablePhasePairs()) {
          Continuum phaseLeft = specificTopology.getPhasePair().getLeft();
          if (!subMenu.containsKey(phaseLeft)) {
            subMenu.put(phaseLeft, new PhasePairSubMenu(mpim, phaseLeft));
          }
          subMenu
              .get(phaseLeft)
              .add(specificTopology.getPhasePair().getRight(), specificTopology.getTopology());
        }
      }
      // Even when enabling is requested, the action stays enabled only if at least one pair was
      // found.
      v = !subMenu.isEmpty();
    }

    super.setEnabled(v);
  }

    @Override
  protected JMenuItem getMenuPresenter(Action action) {
    return getPopupPresenter(action);
  }

    @Override
  protected JMenuItem getPopupPresenter(Action action) {
    JMenu popup = new JMenu(getName());
    // With no pairs, the menu holds one disabled placeholder item instead of being empty.
    if (subMenu.isEmpty()) {
      JMenuItem none = new JMenuItem(NONE_AVAILABLE);
      none.setEnabled(false);
      popup.add(none);
    } else {
      for (PhasePairSubMenu menu : subMenu.values()) {
        popup.add(menu.getMenuPresenter());
      }
    }
    return popup;
  }

  /**
   * A simple class to keep track of all valid phase pairs for a particular left hand side.
   */
  private class PhasePairSubMenu {

    /** Keep track of the multi phase interaction model for use in the createPhaseInteraction call. */
    private final MultiPhaseInteractionModel mpim;

    /** The left hand phase for this sub menu, such as "Phase 1". */
    private final Continuum phaseLeft;

    /** The set of phases to which this left hand side can generate valid pairs. */
    private final Collection<Pair<PhaseInteractionTopology, Continuum>> phasesRight;

    /**
     * Create a sub menu for a particular left hand phase paired to a list of possible right hand
     * phases. There will be a sub menu item for each possible valid pair.
     *
     * @param mpim Multiphase interaction model for use when creating the new phase interactions
     * @param phaseLeft the left hand side of the phase pair for this object, such as "Phase 1".
     */
    public PhasePairSubMenu(MultiPhaseInteractionModel mpim, Continuum phaseLeft) {
      // The model is kept so that each item can create its interaction when chosen.
      this.mpim = mpim;
      this.phaseLeft = phaseLeft;
      // The set is ordered and deduplicated by ContinuumTopologyPairComparator. Entries with the
      // same right phase name (ignoring case) and topology name are kept once.
      this.phasesRight = new TreeSet<Pair<PhaseInteractionTopology, Continuum>>(
          new ContinuumTopologyPairComparator());
    }

    /**
     * Add a new possible right hand phase item to this sub menu.
     *
     * @param phase the right hand phase to use for this topology.
     * @param topology the topology of the particular phase pair.
     */
    public void add(Continuum phase, PhaseInteractionTopology topology) {
      // The pair holds the topology first and the phase second; the comparator and
      // getMenuPresenter read it in that order.
      phasesRight.add(new Pair<PhaseInteractionTopology, Continuum>(topology, phase));
    }

    /**
     * Create the menu item associated with this sub menu item.
     *
     * @return a menu item representing all possible right hand phases for this sub menu.
     */
    public JMenuItem getMenuPresenter() {
      // The submenu is titled with the left phase. Each item below is a right phase, and choosing
      // it creates the interaction for that pair and topology.
      JMenu menu = new JMenu(phaseLeft.getPresentationName());
      menu.setToolTipText(getToolTipText(phaseLeft));
      for (Pair<PhaseInteractionTopology, Continuum> phaseRight : phasesRight) {
        JMenuItem menuItem =
            menu.add(
                new CreatePhaseInteractionAction(
                    mpim, phaseRight.getLeft(), phaseLeft, phaseRight.getRight()));
        menuItem.setToolTipText(getToolTipText(phaseRight.getRight()));
      }

      return menu;
    }

    /**
     * Get the tool tip for the particular phase.
     *
     * @param phase the phase for which to get the tool tip text.
     * @return the tool tip text for the menu item associated with the given phase.
     */
    private String getToolTipText(Continuum phase) {
      // Only a Phase has a tooltip, which is the presentation name of its phase model. Any other
      // continuum gets an empty string.
      if (phase instanceof Phase) {
        return ((Phase) phase).getPhaseManager().getModel().getPresentationName();
      }
      return "";
    }
  }

  /**
   * Create the right phase menu name. Empty topology names produce no parentheses.
   *
   * @param topology the topology to use for creating the phase name string.
   * @param phaseRight the right hand phase for which to create the phase string
   * @return the String representing the right hand portion of the phase pair.
   */
  static String createPhaseRightName(PhaseInteractionTopology topology, Continuum phaseRight) {
    // Example: right phase "Water" with topology "Dispersed" gives "Water (Dispersed)". A topology
    // with an empty name gives just "Water".
    return new String(
        topology.getPresentationName().length() > 0
            ? phaseRight.getPresentationName()
                + " (" + topology.getPresentationName()
                + ")"
            : phaseRight.getPresentationName());
  }

  /**
   * The action to run when the user chooses a sub menu item.
   */
  private class CreatePhaseInteractionAction extends AbstractAction {

    /** The mpim used to create the phase interaction. */
    private final MultiPhaseInteractionModel mpim;

    /** Topology used to create the phase interaction. */
    private final PhaseInteractionTopology topology;

    /** The left hand phase for the pair. */
    private final Continuum phaseLeft;

    /** The right hand phase for the pair. */
    private final Continuum phaseRight;

    /**
     * Create an action to generate the pair of phase for the given multi phase interaction
     * model.
     *
     * @param mpim the multi phase interaction model to run when the action is performed
     * @param topology the topology to use when generating the new phase interaction
     * @param phaseLeft the left hand phase for the pair
     * @param phaseRight the right hand phase for the pair
     */
    public CreatePhaseInteractionAction(
        MultiPhaseInteractionModel mpim,
        PhaseInteractionTopology topology,
        Continuum phaseLeft,
        Continuum phaseRight) {
      // The item text is built from the right phase and topology only; the left phase is shown by
      // the enclosing submenu title.
      super(createPhaseRightName(topology, phaseRight));
      this.mpim = mpim;
      this.topology = topology;
      this.phaseLeft = phaseLeft;
      this.phaseRight = phaseRight;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // The model creates the interaction, then its node is selected and expanded in the
      // simulation tree.
      PhaseInteraction interaction = mpim.createPhaseInteraction(topology, phaseLeft, phaseRight);

      SimulationProcessNode simulationProcessNode =
          getSimulationProcessObject().getSimulationProcessNode();
      simulationProcessNode.selectAndExpandNodeFor(interaction);
    }
  }

  /**
   * A comparator to compare Continuum objects, by name.
   */
  private class ContinuumNameComparator implements Comparator<Continuum> {

    @Override
    public int compare(Continuum c1, Continuum c2) {
      // Ignores case. The TreeMap also uses this as its equality test, so names that differ only
      // in case count as one key.
      return c1.getPresentationName().toLowerCase().compareTo(c2.getPresentationName().toLowerCase());
    }
  }

  /**
   * A comparator to compare topology/phase pairs, by phase name and then topology name.
   */
  private class ContinuumTopologyPairComparator
      implements Comparator<Pair<PhaseInteractionTopology, Continuum>> {

    @Override
    public int compare(Pair<PhaseInteractionTopology, Continuum> p1,
                       Pair<PhaseInteractionTopology, Continuum> p2) {
      // The sort key is the lowercased phase name followed directly by the topology name. Only the
      // phase part ignores case, so topologies are ordered with case taken into account.
      String s1 = p1.getRight().getPresentationName().toLowerCase() + p1.getLeft().getPresentationName();
      String s2 = p2.getRight().getPresentationName().toLowerCase() + p2.getLeft().getPresentationName();
      return s1.compareTo(s2);
    }
  }
}
