/*
 * Shows one model-selection sub-panel per continuum: either the chosen continuum alone, or a
 * physics continuum together with its phases, switched through a tree and a card layout. The
 * update method rebuilds everything from the selected continuum and attaches one shared observer
 * to each listed continuum. When a continuum reports a change, the panel either refreshes the
 * existing sub-panels in place or rebuilds if the set of listed continua has changed. The
 * expansion map survives these rebuilds so groups the user collapsed stay collapsed, and only
 * finish clears it. Registered observers are told when the panel's size may change and when the
 * tree selection changes.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.Continuum;
import star.common.MeshContinuum;
import star.common.Model;
import star.common.Phase;
import star.common.PhysicsContinuum;

/**
 * Panel to edit models (continuum-model attachments).
 * <p>
 * This panel presents the models attached to the {@link Continuum}(s) that
 * are a {@link PhysicsContinuum} or a {@link Phase} of that physics continuum.
 * This class is synchronized with this continuum structure.
 */
public class ContinuumModelPanel extends JPanel {

  /**
   * Set by update and later replaced by tree selection; null after reset or while a model group
   * node is selected.
   */
  private Continuum selectedContinuum;
  /**
   * Listing order; after sorting, the physics continuum comes first, and each index here is part
   * of that continuum's card name.
   */
  private final List<Continuum> continua;
  private final Map<Continuum, ModelSelectionPanel> modelSelectionPanels;
  /**
   * Expansion state of model group nodes, keyed by model, kept across rebuilds so makeTree's new
   * tree can restore it.
   */
  private final Map<Model, Boolean> isExpanded;
  private final NeoSubject resizeObservable;
  private final NeoSubject selectedContinuumChangedObservable;
  /**
   * A single observer shared by every listed continuum; any notification from them leads to
   * updateAfterModelsChanged.
   */
  private final NeoObserver modelObserver;

  /**
   * Constructor.
   */
  public ContinuumModelPanel() {
    super(new BorderLayout(12, 12));
    setBorder(NeoGui.createDialogContentBorder());
    selectedContinuum = null;
    continua = new ArrayList<>();
    modelSelectionPanels = new HashMap<>();
    isExpanded = new HashMap<>();
    resizeObservable = new NeoSubject();
    selectedContinuumChangedObservable = new NeoSubject();
    modelObserver = new NeoObserver() {
      @Override
      public void update(NeoSubject classObservable, Object obj) {
        updateAfterModelsChanged();
      }
    };
  }

  /**
   * Add an observer of this panel resizing.
   * @param obs observer
   * @see #resizeObservable
   */
  public void addResizeObserver(NeoObserver obs) {
    resizeObservable.addObserver(obs);
  }

  /**
   * Add an observer of the user continua selection changes.
   * @param obs observer
   * @see #selectedContinuumChangedObservable
   */
  public void addSelectedContinuumChangedObserver(NeoObserver obs) {
    selectedContinuumChangedObservable.addObserver(obs);
  }

  /**
   * Reset and clear all the sub-panels.
   */
  public void finish() {
    reset();
    // The expansion map is cleared here and not in reset, because update calls reset and must keep
    // the user's expansion state.
    isExpanded.clear();
  }

  private void reset() {
    removeAll();
    selectedContinuum = null;
    continua.clear();
    // Existing sub-panels are finished before the map is emptied; the shared observer is finished
    // before update attaches it to the new continua.
    modelSelectionPanels.values().forEach(ModelSelectionPanel::finish);
    modelSelectionPanels.clear();
    modelObserver.finish();
  }

  /**
   * Display the panel to configure the models attached to the given physics continuum and its phases.
   * If this continuum is multiphase, its phases are listed hierarchically by Models of the same type.
   * For each continuum (physics and phases), this panel presents the interfaces
   * corresponding to the given model own interface type.
   *
   * @param selectedContinuum the continuum selected in the GUI; if it is the physics continuum or one of its
   *                          phases, the physics continuum and its phases are listed, otherwise it is listed alone
   */
  public void update(Continuum selectedContinuum) {
    reset();
    this.selectedContinuum = selectedContinuum;
    for (Continuum c : getContinuaToBeListed()) {
      ModelSelectionPanel panel = new ModelSelectionPanel(true);
      // The second argument is false only for mesh continua.
      panel.update(c, !(c instanceof MeshContinuum));
      panel.updateModels();
      modelSelectionPanels.put(c, panel);
      continua.add(c);
      c.addObserver(modelObserver);
    }
    // With one continuum no tree is built, and the expansion state is dropped; that single entry
    // is always keyed by selectedContinuum, because getContinuaToBeListed returns a one-element
    // list only when it holds the selected continuum.
    if (continua.size() == 1) {
      isExpanded.clear();
      add(modelSelectionPanels.get(selectedContinuum), BorderLayout.CENTER);
    } else {
      sortListedContinua();
      add(getCardLayoutPanel(), BorderLayout.CENTER);
    }
    resizeObservable.notifyObservers();
  }

  /**
   * Example: if phase B of physics continuum P with phases A and B is selected, the result is [P,
   * A, B]; if the selected continuum has no physics continuum, or is not P or one of its phases,
   * the result is just that continuum.
   */
  private Collection<Continuum> getContinuaToBeListed() {
    Collection<Continuum> continuaToBeListed = new ArrayList<>();
    PhysicsContinuum pc = selectedContinuum.getPhysicsContinuum();
    if (pc != null) {
      Collection<Continuum> phases = pc.getSubContinua();
      // Sub-continua that are not phases are dropped, so only the physics continuum and its phases
      // are listed.
      phases.removeIf(c -> !(c instanceof Phase));
      continuaToBeListed.add(pc);
      continuaToBeListed.addAll(phases);
      for (Continuum c : continuaToBeListed) {
        if (Objects.equals(selectedContinuum, c)) {
          return continuaToBeListed;
        }
      }
    }
    continuaToBeListed.clear();
    continuaToBeListed.add(selectedContinuum);
    return continuaToBeListed;
  }

  /**
   * The physics continuum sorts first; phases are ordered by the presentation name of their phase
   * manager's model, so phases of the same regime become adjacent, which makeTree needs to group
   * them; other pairs compare equal and keep their order because List.sort is stable.
   */
  private void sortListedContinua() {
    continua.sort(new Comparator<Continuum>() {
      @Override
      public int compare(Continuum c0, Continuum c1) {
        if (c0 instanceof PhysicsContinuum) {
          return -1;
        }
        if (c1 instanceof PhysicsContinuum) {
          return 1;
        }
        if ((c0 instanceof Phase) && (c1 instanceof Phase)) {
          return ((Phase) c0).getPhaseManager().getModel().getPresentationName()
                             .compareTo(((Phase) c1).getPhaseManager().getModel().getPresentationName());
        }
        return 0;
      }
    });
  }

  /**
   * Refreshes each existing sub-panel without rebuilding the layout or the tree.
   */
  private void updateModelSelectionPanels() {
    for (Continuum c : modelSelectionPanels.keySet()) {
      ModelSelectionPanel modelSelectionPanel = modelSelectionPanels.get(c);
      modelSelectionPanel.update(c, !(c instanceof MeshContinuum));
      modelSelectionPanel.updateModels();
    }
    resizeObservable.notifyObservers();
  }

  /**
   * The listed set is recomputed only when a physics continuum is selected. For example, if a
   * fourth phase is added to a three-continuum listing, the sizes are 4 and 3 and the panel is
   * rebuilt. If a phase, another continuum, or a model node (null) is selected, the sub-panels are
   * only refreshed.
   */
  private void updateAfterModelsChanged() {
    if (selectedContinuum instanceof PhysicsContinuum) {
      Collection<Continuum> newContinua = getContinuaToBeListed();
      if (newContinua.size() == continua.size() && continua.containsAll(newContinua)) {
        updateModelSelectionPanels();
      } else {
        update(selectedContinuum);
      }
    } else {
      updateModelSelectionPanels();
    }
  }

  /**
   * Each card is named by presentation name plus list index, so continua sharing a name still get
   * distinct keys; the extra blank card named "" is what a model group node shows.
   */
  private JPanel getCardLayoutPanel() {
    JPanel panel = new JPanel(new BorderLayout(2, 2));
    JPanel cards = new JPanel(new CardLayout());
    cards.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED), NeoGui.createSpacedBorder()));
    continua.forEach(key -> cards.add(modelSelectionPanels.get(key), key.getPresentationName() + continua.indexOf(key)));
    cards.add(new JPanel(), "");
    panel.add(getScrollPane(cards), BorderLayout.WEST);
    panel.add(cards, BorderLayout.CENTER);
    return panel;
  }

  /**
   * The width is measured from the tree as built, before configureTree expands its groups, plus
   * twice the vertical scrollbar width; the height comes from the scroll pane's own preferred
   * size.
   */
  private JScrollPane getScrollPane(JPanel cards) {
    JTree tree = makeTree();
    JScrollPane scrollPane = new JScrollPane(tree);
    Dimension collapsedSize = tree.getPreferredScrollableViewportSize();
    collapsedSize.width += 2 * scrollPane.getVerticalScrollBar().getPreferredSize().width;
    collapsedSize.height = scrollPane.getPreferredSize().height;
    scrollPane.setPreferredSize(collapsedSize);
    configureTree(tree, cards);
    return scrollPane;
  }

  /**
   * True when a phase starts a new group: the previous continuum is not a phase or has a different
   * phase manager.
   */
  private boolean isDifferentMultiphaseRegime(Continuum previous, Phase phase) {
    if (previous instanceof Phase) {
      return !Objects.equals(((Phase) previous).getPhaseManager(), phase.getPhaseManager());
    }
    return true;
  }

  /**
   * Builds the tree from the sorted list: root is the first continuum, and each phase goes under a
   * group node for its phase manager's model. For example, [P, A1, A2, B1], with A1 and A2 under
   * manager M1 and B1 under M2, gives P with children M1 (A1, A2) and M2 (B1). Continua after the
   * first that are not phases are not added.
   */
  private JTree makeTree() {
    if (continua.isEmpty()) {
      return new JTree();
    }
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(continua.get(0));
    DefaultMutableTreeNode node = root;
    for (int i = 1; i < continua.size(); i++) {
      Continuum continuum = continua.get(i);
      if (continuum instanceof Phase) {
        Phase phase = (Phase) continuum;
        Continuum previous = continua.get(i - 1);
        if (isDifferentMultiphaseRegime(previous, phase)) {
          node = new DefaultMutableTreeNode(phase.getPhaseManager().getModel());
          root.add(node);
        }
        node.add(new DefaultMutableTreeNode(phase));
      }
    }
    return new JTree(root);
  }

  private void configureTree(JTree tree, JPanel cards) {
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.putClientProperty("JTree.lineStyle", "None");
    tree.setCellRenderer(new DefaultTreeCellRenderer() {
      @Override
      public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                    boolean leaf, int row, boolean cellHasFocus) {
        // The default renderer sets colours and selection look first; text and icon are then
        // replaced for client-server objects.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, cellHasFocus);
        if (value instanceof DefaultMutableTreeNode) {
          Object obj = ((DefaultMutableTreeNode) value).getUserObject();
          if (obj instanceof ClientServerObject) {
            ClientServerObject cso = (ClientServerObject) obj;
            setText(cso.getPresentationName());
            setIcon(ObjectIconFactory.getInstance().getObjectIcon(cso));
          }
        }
        return this;
      }
    });
    tree.addTreeExpansionListener(new TreeExpansionListener() {
      @Override
      public void treeCollapsed(TreeExpansionEvent e) {
        handleTreeExpansionEvent(e, false);
      }

      @Override
      public void treeExpanded(TreeExpansionEvent e) {
        handleTreeExpansionEvent(e, true);
      }

      // Only model group nodes are recorded, so the next rebuild can restore each group as the
      // user left it.
      private void handleTreeExpansionEvent(TreeExpansionEvent e, boolean expanded) {
        Object node = e.getPath().getLastPathComponent();
        if (node instanceof DefaultMutableTreeNode) {
          Object obj = ((DefaultMutableTreeNode) node).getUserObject();
          if (obj instanceof Model) {
            isExpanded.put((Model) obj, expanded);
          }
        }
      }
    });
    tree.addTreeWillExpandListener(new TreeWillExpandListener() {
      @Override
      public void treeWillExpand(TreeExpansionEvent e) {
      }

      @Override
      public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException {
        Object node = e.getPath().getLastPathComponent();
        if (node instanceof DefaultMutableTreeNode) {
          Object nodeInfo = ((DefaultMutableTreeNode) node).getUserObject();
          if (nodeInfo instanceof PhysicsContinuum) {
            throw new ExpandVetoException(e);
          }
        }
      }
    });
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent e) {
        // A continuum node shows its card; a model node shows the blank card and clears the
        // selection. Observers receive the new selection, or null for a model node.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node != null) {
          Object nodeInfo = node.getUserObject();
          if (nodeInfo instanceof Continuum) {
            selectedContinuum = (Continuum) nodeInfo;
            CardLayout cl = (CardLayout) cards.getLayout();
            cl.show(cards, selectedContinuum.getPresentationName() + continua.indexOf(selectedContinuum));
          } else if (nodeInfo instanceof Model) {
            selectedContinuum = null;
            CardLayout cl = (CardLayout) cards.getLayout();
            cl.show(cards, "");
          }
          selectedContinuumChangedObservable.notifyObservers(selectedContinuum);
        }
      }
    });
    // The row count is re-read each pass, so rows added by expandRow are visited too; models with
    // no recorded state are expanded by default.
    TreePath selectedPath = null;
    for (int i = 0; i < tree.getRowCount(); i++) {
      TreePath path = tree.getPathForRow(i);
      Object node = path.getLastPathComponent();
      if (node instanceof DefaultMutableTreeNode) {
        Object obj = ((DefaultMutableTreeNode) node).getUserObject();
        if (obj instanceof Model) {
          Model model = (Model) obj;
          if (isExpanded.containsKey(model)) {
            if (isExpanded.get(model)) {
              tree.expandRow(i);
            } else {
              tree.collapseRow(i);
            }
          } else {
            tree.expandRow(i);
          }
        } else if (obj instanceof Continuum) {
          // A selected phase inside a collapsed group has no row; it is looked up after this loop.
          if (Objects.equals(obj, selectedContinuum)) {
            selectedPath = path;
          }
        }
      }
    }
    // Falls back to a breadth-first search of the whole tree for a selected phase that has no row.
    if (selectedPath == null && selectedContinuum != null) {
      Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
      while (nodes.hasMoreElements()) {
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) nodes.nextElement();
        if (Objects.equals(n.getUserObject(), selectedContinuum)) {
          selectedPath = new TreePath(n.getPath());
        }
      }
    }
    // Setting the path fires the selection listener above, which shows the matching card and
    // notifies observers.
    tree.setSelectionPath(selectedPath);
    tree.makeVisible(selectedPath);
    Rectangle bounds = tree.getPathBounds(selectedPath);
    if (bounds != null) {
      // Setting x to zero keeps the scroll from shifting sideways to the indented row.
      bounds.x = 0;
      tree.scrollRectToVisible(bounds);
    }
  }
}
