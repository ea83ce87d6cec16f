/*
 * Shows one node of a LayoutPane tree as a Swing panel and rebuilds it whenever that node, its
 * association or the open root objects change. A leaf pane (isEmpty) shows one of three things:
 * the view of the ViewObject that LayoutAssociationManager associates with it, a prompt label that
 * accepts a double-click or a drop to assign an object, or a panel saying the object is shown
 * elsewhere. A pane with children shows a MultiSplitPane that holds one new LayoutPaneUI per
 * child, so the whole tree is built recursively. Every rebuild goes through setupUI, and each
 * observer sends its work to the event thread through EdtUtils. Observers are attached in
 * addNotify and detached in removeNotify, and associationListenerAdded stops the association
 * observers from being registered twice. Dragging a divider writes new proportions back to the
 * pane, and a change to the proportions moves the dividers to match.
 */
package star.vis.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.netbeans.core.windows.view.ViewElement;
import org.netbeans.core.windows.view.ui.MultiSplitPane;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;

import star.annotation.Internal;
import star.base.neo.DoubleVector;
import star.base.neo.HtmlUtils;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.FilterModel;
import star.common.RootObject;
import star.common.Simulation;
import star.common.StarPlot;
import star.common.ViewObject;
import star.common.ui.LayoutViewContainer;
import star.common.ui.ViewObjectView;
import star.coremodule.ApplicationManager;
import star.coremodule.actions.ExportLayoutImageAction;
import star.coremodule.actions.LayoutAddBottomAction;
import star.coremodule.actions.LayoutAddLeftAction;
import star.coremodule.actions.LayoutAddRightAction;
import star.coremodule.actions.LayoutAddTopAction;
import star.coremodule.actions.LayoutDeleteAssociationAction;
import star.coremodule.actions.LayoutMaximizeViewAction;
import star.coremodule.actions.LayoutRedistributeEvenlyAction;
import star.coremodule.actions.LayoutRemoveAction;
import star.coremodule.actions.LayoutReplaceAssociationAction;
import star.coremodule.actions.LayoutRestoreViewAction;
import star.coremodule.actions.LayoutSplitLeftRightAction;
import star.coremodule.actions.LayoutSplitTopBottomAction;
import star.coremodule.objectselector.ModelDescriptor;
import star.coremodule.objectselector.ObjectSelector;
import star.coremodule.objectselector.SelectorDescriptor;
import star.coremodule.objectselector.SelectorUtils;
import star.coremodule.ui.layout.ui.LayoutTopComponent;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.LayoutAssociation;
import star.vis.LayoutAssociationManager;
import star.vis.LayoutExternalReference;
import star.vis.LayoutPane;
import star.vis.LayoutView;
import star.vis.LayoutViewObjectReference;
import star.vis.SceneInterface;
import star.vis.StarCanvas;
import star.vis.VisRegistry;

public class LayoutPaneUI extends JPanel
{
    /**
     * Used only to record a NullPointerException raised while hiding a ViewObject in
     * closeViewObject.
     */
    private static final Logger logger = Logger.getLogger(LayoutPaneUI.class.getName());
    
    @StarField("Layout")
    private static final String LAYOUT_MENU = Localizer.getField("LAYOUT_MENU");
    @StarField("Double Click or Drag a Scene or Plot Here")
    private static final String DRAG_TEXT = Localizer.getField("DRAG_TEXT");
    @StarField("%1$s,\n \"%2$s\" not available in Simulation \"%3$s\"")
    private static final String OPEN_FMT = Localizer.getField("OPEN_FMT");
    /**
     * Wraps the already encoded message so the JLabel renders it as HTML.
     */
    private static final String HTML_FMT = "<html>%1$s</html>";
    @StarField("Select Scene or Plot")
    private static final String OBJECT_SELECTOR_TITLE = Localizer.getField("OBJECT_SELECTOR_TITLE");
    @StarField("Cannot Assign Selected View")
    private static final String CANNOT_ASSIGN_TITLE = Localizer.getField("CANNOT_ASSIGN_TITLE");
    @StarField("Cannot assign the selected view in Layout.")
    private static final String CANNOT_ASSIGN = Localizer.getField("CANNOT_ASSIGN");
    @StarField("Show Here")
    private static final String SHOW_VIEWOBJECT_HERE = Localizer.getField("SHOW_VIEWOBJECT_HERE");
    @StarField("'%1$s' is opened in another view")
    private static final String OPENED_IN_OTHER_VIEW = Localizer.getField("OPENED_IN_OTHER_VIEW");
    @StarField("Cannot Show View Here")
    private static final String CANNOT_SHOW_VIEW_TITLE = Localizer.getField("CANNOT_SHOW_VIEW_TITLE");
    @StarField("Cannot show '%1$s' here. Please close it first and try again.")
    private static final String CANNOT_SHOW_VIEW = Localizer.getField("CANNOT_SHOW_VIEW");

    /**
     * Property fired by LayoutMultiSplitPane when the mouse is released after a divider drag;
     * setupUI listens for it to call updateProportions.
     */
    private static final String DRAG_COMPLETED_PROP = "dragComplete";
    
    /**
     * Both line borders are one pixel wide, so switching between active and default never changes
     * the panel's insets; the default one takes the panel background colour.
     */
    private static final Border ACTIVE_BORDER = BorderFactory.createLineBorder(UIManager.getColor("Tree.selectionBorderColor"));// NOI18N;
    private static final Border DEFAULT_BORDER = BorderFactory.createLineBorder(UIManager.getColor("Panel.background"));// NOI18N;
    /**
     * Two-pixel red border shown on the prompt label only while an acceptable drag is over it.
     */
    private static final Border DROP_BORDER = BorderFactory.createMatteBorder(2, 2, 2, 2, Color.RED);// NOI18N;
    
    private LayoutPane layoutPane;
    private LayoutView layoutView;
    /**
     * Created the first time setupUI handles a pane with children and reused by later rebuilds; it
     * stays null for leaf panes, which turns updateProportions and updateSlidersLocation into
     * no-ops.
     */
    private MultiSplitPane splitPane;  
    /**
     * Passed unchanged to every child LayoutPaneUI, so a click anywhere in the tree reports to the
     * same receiver.
     */
    private Consumer<Component> activeComponentConsumer;
    /**
     * Registered on the proportions' "Value" property while the panel is displayable; it moves the
     * dividers on the event thread.
     */
    private PropertyChangeListener proportionsPropChangeListener;
    private LayoutAssociationManager layoutAssociationManager;
    private NeoObserver associationChangedObserver;
    private NeoObserver simOpenClosedObserver;
    private NeoObserver associationDeletedObserver;
    /**
     * Observes the LayoutPane itself and rebuilds the panel on any change to it.
     */
    private NeoObserver childrenChanged = new ChildrenObjectsChanged();
    /**
     * A single instance, so the exact listener added to a render canvas can later be removed from
     * it.
     */
    private ViewObjectMouseListener viewObjectMouseListener = new ViewObjectMouseListener();
    /**
     * True while association observers are registered; setupUI can register them before addNotify
     * runs, and the flag keeps addListeners from adding them a second time.
     */
    private boolean associationListenerAdded = false;

    /**
     * Constructor
     * @param layoutAssociationManager manager of the pane-to-view associations
     * @param layoutPane a pane in the LayoutPane tree
     * @param layoutView the enclosing view
     * @param activeComponentConsumer receives the component that becomes active
     */
    public LayoutPaneUI(LayoutAssociationManager layoutAssociationManager, LayoutPane layoutPane, LayoutView layoutView, Consumer<Component> activeComponentConsumer)
    {
        this.layoutAssociationManager = layoutAssociationManager;
        this.layoutPane = layoutPane;
        this.layoutView = layoutView;
        this.activeComponentConsumer = activeComponentConsumer;
        // Any change of the proportion values is turned into a repositioning of the dividers.
        this.proportionsPropChangeListener = evt -> EdtUtils.invoke(() -> updateSlidersLocation()); 
        
        // Registered only when the association points to a LayoutExternalReference; when root
        // objects open or close, the pane is rebuilt if it still has an association, so the
        // referenced object can appear or disappear.
        simOpenClosedObserver = new NeoObserver()
        {
            @Override
            public void update(NeoSubject subject, Object arg)
            {
                EdtUtils.invoke(() -> updateAssociatedPane());
            }
        };
        // Does nothing on update; it acts only when the observed association calls removeSubject,
        // and then rebuilds this pane.
        associationDeletedObserver = new NeoObserver()
        {
            @Override
            public void update(NeoSubject subject, Object arg)
            {
                //nothing to do when the association is modified;
            }

            @Override
            protected synchronized void removeSubject(NeoSubject subject)
            {
                EdtUtils.invoke(() -> setupUI());
            }
        };
        // Watches the manager while this leaf has no association, so a newly created association
        // for this pane triggers a rebuild.
        associationChangedObserver = new NeoObserver()
        {
            @Override
            public void update(NeoSubject subject, Object arg)
            {
                EdtUtils.invoke(() -> updateAssociatedPane());
            }
        };

        // Swing removes a component from its old parent when it is added to a new one, so moving a
        // view into another pane fires componentRemoved here. The object is then hidden and this
        // pane offers to show it again. setupUI's removeAll fires the same event, so a rebuild
        // first hides the object currently shown.
        this.addContainerListener(new ContainerListener()
        {
            @Override
            public void componentRemoved(ContainerEvent e)
            {
                Component comp = e.getChild();
                if (comp instanceof ViewObjectView)
                {
                    ViewObjectView vov = (ViewObjectView)comp;
                    ViewObject vo = vov.getViewObject();
                    if (vo != null)
                    {
                        closeViewObject(vo);
                        showOpenInOtherViewPanel(vo);
                    }
                }
            }
            
            @Override
            public void componentAdded(ContainerEvent e)
            {
                Component comp = e.getChild();
                if (comp instanceof ViewObjectView)
                {
                    ViewObjectView vov = (ViewObjectView)comp;
                    // Fired when setupUI adds a ViewObjectView, which makes the object visible and
                    // attaches the layout popup and mouse listeners.
                    openViewObject(vov.getViewObject());
                }
            }
        });
        // Builds the initial content now; the pane and proportion observers wait until addNotify.
        setupUI();
    }
    
    /**
     * If an association of the manager refers to this {@link LayoutPaneUI}'s pane, then update the UI
     */
    private void updateAssociatedPane()
    {
        // The identity comparison means that associations made for other panes never cause this
        // pane to rebuild.
        if (layoutAssociationManager != null && layoutAssociationManager.isConnected())
        {
            layoutAssociationManager.getObjects().stream().map(assosiation -> assosiation.getLayoutPane()).filter(p -> p == layoutPane).findAny().ifPresent(p -> setupUI());
        }
    }
    
    /**
     * An existing association is watched for its removal, and an external reference also for root
     * objects opening or closing; without an association, the manager is watched for a new one.
     * The flag is set in both cases.
     */
    private void addAssociationListeners(Optional<LayoutAssociation> association)
    {
        if (association.isPresent())
        {
            listenForChangesTo(association.get());
        }
        else
        {
            listenForNewAssociation();
        }
        associationListenerAdded = true;
    }
    
    /**
     * All three registrations are undone together because setupUI re-adds only the ones that fit
     * the association it finds next.
     */
    private void removeAssociationListeners()
    {
        stopListeningForNewAssociation();
        stopListeningAssociationDeletion();
        removeExternalSimObserver();
        associationListenerAdded = false;
    }
    
    /**
     * Only a connected pane is observed. Association observers belong to leaf panes alone and are
     * skipped when setupUI already registered them.
     */
    private void addListeners()
    {
        if (layoutPane != null && layoutPane.isConnected())
        {
            layoutPane.getChangedObservable().addObserver(childrenChanged);
            if(layoutPane.getProportions() != null)
            {
                layoutPane.getProportions().addPropertyChangeListener("Value", proportionsPropChangeListener);
            }
            if (!associationListenerAdded && layoutAssociationManager != null && layoutPane.isEmpty())
            {
                Optional<LayoutAssociation> association = layoutAssociationManager.getAssociationFor(layoutPane);
                addAssociationListeners(association);
            }        
        }
    }
    
    /**
     * Pane observers are removed only while the pane is connected, but the association observers
     * are always removed.
     */
    private void removeListeners()
    {
        if (layoutPane != null && layoutPane.isConnected())
        {
            if(layoutPane.getProportions() != null)
            {
                layoutPane.getProportions().removePropertyChangeListener("Value", proportionsPropChangeListener);
            }
            layoutPane.getChangedObservable().deleteObserver(childrenChanged);
        }
        removeAssociationListeners();
    }
    
    /**
     * The external root-object observer is needed only when the object lives in another root and
     * may not be loaded.
     */
    private void listenForChangesTo(LayoutAssociation association)
    {
        association.getChangedObservable().addObserver(associationDeletedObserver);
        if (association.getLayoutViewObjectReference() instanceof LayoutExternalReference)
        {
            addExternalSimObserver();
        }
    }

    /**
     * The association is looked up again by pane, so this needs a connected manager and only
     * reaches the association currently assigned to this pane.
     */
    private void stopListeningAssociationDeletion()
    {
        if (layoutAssociationManager != null && layoutAssociationManager.isConnected())
        {
            Optional<LayoutAssociation> layoutAssociation = layoutAssociationManager.getAssociationFor(layoutPane);
            layoutAssociation.ifPresent(association -> association.getChangedObservable().deleteObserver(associationDeletedObserver));
        }
    }
    
    private void stopListeningForNewAssociation()
    {
        if (layoutAssociationManager != null)
        {
            layoutAssociationManager.getChangedObservable().deleteObserver(associationChangedObserver);
        }
    }
    
    private void listenForNewAssociation()
    {
        layoutAssociationManager.getChangedObservable().addObserver(associationChangedObserver);
    }
    
    private void addExternalSimObserver()
    {
        ApplicationManager.getSingleton().addActiveRootProcessObjectsChangedObservable(simOpenClosedObserver);
    }
    
    private void removeExternalSimObserver()
    {
        ApplicationManager.getSingleton().removeActiveRootProcessObjectsChangedObservable(simOpenClosedObserver);
    }

    /**
     * Observers follow the display lifetime: they are attached once the panel has joined a
     * displayable hierarchy.
     */
    @Override
    public void addNotify()
    {
        super.addNotify();
        addListeners();
    }
    
    /** {@inheritDoc} */
    @Override
    public void removeNotify()
    {
        // Observers are detached before the superclass tears down the peer, so no rebuild is
        // triggered for a panel that is leaving the hierarchy.
        removeListeners();
        super.removeNotify();
    }
    
    /**
     * Set up the UI
     */
    private void setupUI()
    {
        // Association observers are dropped first because the leaf branch re-registers them for
        // whatever association exists now, and the split branch needs none.
        removeAssociationListeners();
        removeAll();
        // A pane that is detached or has no root object leaves the panel empty and without
        // association observers until a later rebuild.
        if (layoutPane == null || !layoutPane.isConnected() || ApplicationManager.getSingleton().getRootObject(layoutPane) == null)
        {
            return;
        }
        // Resets the layout because showOpenInOtherViewPanel switches the panel to GridBagLayout.
        this.setLayout(new BorderLayout());
        
        // the LayoutPane is a leaf view
        if (layoutPane.isEmpty())
        {
            setBorder(DEFAULT_BORDER);
            // For example, with no association all three Optionals are empty and the prompt label
            // is shown; with an association whose object isn't loaded, only the reference is
            // present and the label may show the external-object message.
            Optional<LayoutAssociation> association = layoutAssociationManager.getAssociationFor(layoutPane);
            Optional<LayoutViewObjectReference> reference = association.map(LayoutAssociation::getLayoutViewObjectReference);
            Optional<ViewObject> viewObject = reference.flatMap(LayoutViewObjectReference::getViewObject);// associated ViewObject might not yet be loaded
            
            ViewObjectView vov = null;
            if (viewObject.isPresent())
            {
                vov = getViewObjectViewFor(viewObject.get());
                if (vov != null)
                {
                    // A view that can close is taken out of wherever it is currently shown; one
                    // that can't stays there and this pane only offers to show it.
                    if (vov.canClose())
                    {
                        closeViewObject(viewObject.get());
                        // The view is fetched again after closing, because closing may close its
                        // top component and getViewObjectViewFor creates a view when none exists;
                        // a null result falls back to the label.
                        Component comp = viewObject.map(this::getViewObjectViewFor)
                                             .map(Component.class::cast)
                                             .orElseGet(() -> getLabelFor(reference));
                        this.add(comp);
                    }
                    else
                    {
                        showOpenInOtherViewPanel(viewObject.get());
                    }
                }
                else
                {
                    this.add(getLabelFor(reference));
                }
            }
            else
            {
                this.add(getLabelFor(reference));
            }
            // Runs in every leaf case, including the label cases, so a later association or its
            // removal rebuilds the pane.
            addAssociationListeners(association);
        }
        else
        {
            if (splitPane == null)
            {
                splitPane = new LayoutMultiSplitPane();
                splitPane.setDividerSize(UIManager.getInt("SplitPane.dividerSize"));// NOI18N
                // Proportions are written back only after a completed drag, not on every mouse
                // move.
                splitPane.addPropertyChangeListener(DRAG_COMPLETED_PROP, e -> updateProportions());
            }
            setBorder(null);
            // Proportions are indexed by child position, so the vector needs at least one entry
            // per child or prop[i] throws ArrayIndexOutOfBoundsException.
            double[] prop = layoutPane.getProportions().getValue().toDoubleArray();
            int i=0;
            // Each rebuild creates fresh LayoutPaneUI children; each of them registers its own
            // observers once it is displayed.
            SplitPaneViewElement elements[] = new SplitPaneViewElement[layoutPane.getObjects().size()];
            for (LayoutPane pane : layoutPane.getObjects())
            {
                LayoutPaneUI paneUI = new LayoutPaneUI(layoutAssociationManager, pane, layoutView, activeComponentConsumer);
                elements[i] = new SplitPaneViewElement(paneUI, prop[i]);
                i++;
            }
            // With no children, setChildren is skipped and the split pane is added as it stands.
            if (elements.length != 0)
            {
                splitPane.setChildren(layoutPane.getAxis().getValue(), elements, prop);
            }
            this.add(splitPane);
        }
        
        
        
        // Needed because components were added and removed after the last layout pass.
        revalidate();
        repaint();
    }
    
    /**
     * Show border
     * @param show whether to show the active border
     */
    public void showBorder(boolean show)
    {
        // Called from outside this class to mark the pane that holds the active view.
        if(show)
        {
            setBorder(ACTIVE_BORDER);
        }
        else
        {
            setBorder(DEFAULT_BORDER);
        }
    }
    
    /**
     * Update the proportions in LayoutPane
     */
    private void updateProportions()
    {
        if(splitPane!=null)
        {
            ArrayList<Double> weights = new ArrayList<>();
            ArrayList<ViewElement> views = new ArrayList<>();
            // Reads the current weight of each divider region; the views list is filled only
            // because the call requires it.
            splitPane.calculateSplitWeights(views, weights);
            double sum = weights.stream().mapToDouble(Double::doubleValue).sum();;
            // Spreads the shortfall from 1 equally. For example, weights 0.3 and 0.5 sum to 0.8,
            // so diff is 0.1 and 0.4 and 0.6 are stored. With no weights the division gives
            // Infinity, but no element uses it and an empty vector is stored.
            double diff = (1-sum)/weights.size();
            ArrayList<Double> newWeights = new ArrayList<>();
            for(int i=0;i<weights.size();i++)
            {
                newWeights.add(weights.get(i)+diff);
            }
            
            layoutPane.getProportions().setValue(new DoubleVector(newWeights));
        }
    }
    
    /**
     * If the {@link MultiSplitPane} has children, update the location of the sliders based on the latest proportion values
     */
    private void updateSlidersLocation()
    {
        // Runs on the event thread after the proportion values change, including the change made
        // by updateProportions.
        if (splitPane != null)
        {
            ArrayList<Double> weights = new ArrayList<>();
            ArrayList<ViewElement> views = new ArrayList<>();
            splitPane.calculateSplitWeights(views, weights);
            double[] prop = layoutPane.getProportions().getValue().toDoubleArray();
            // The child count and the vector length can disagree briefly while a split or removal
            // has updated only one of them.
            if(views.isEmpty() || prop.length != views.size())
            {
                // View or proportion values are not yet updated.
                return;
            }
            // Update resize weight for the percentage value. The platform's ViewElement fixes its
            // weight when made, so each pane gets a new element with the new weight.
            for (int i = 0; i < prop.length; i++)
            {
                views.set(i, new SplitPaneViewElement(views.get(i).getComponent(), prop[i]));
            }
        
            // Rebuilding the children with the new weights is what moves the dividers.
            splitPane.setChildren(layoutPane.getAxis().getValue(), views.toArray(new SplitPaneViewElement[views.size()]), prop);
            splitPane.revalidate();
            splitPane.repaint();
        }
    }
    
    
    /**
     * @param reference A LayoutViewObjectReference 
     * @return A label if the enclosed ViewObject is LayoutExternalReference, otherwise return a basic label
     */
    private JLabel getLabelFor(Optional<LayoutViewObjectReference> reference)
    {
        // Only an external reference gives the detailed message. For example, an external object
        // produces OPEN_FMT filled with DRAG_TEXT, its presentation name and its root name, which
        // is encoded and then wrapped in the html tags; every other case, including an empty
        // reference, gives plain DRAG_TEXT. The wrapper is added after encoding, so the wrapper
        // itself is not encoded.
        String labelText =
                reference
                        .filter(LayoutExternalReference.class::isInstance)
                        .map(LayoutExternalReference.class::cast)
                        .map(LayoutExternalReference::getExternalViewObjectInfo)
                        .map(info -> String.format(OPEN_FMT, new Object[] {DRAG_TEXT,
                                                             info.getPresentationName(),
                                                             info.getRootName()}))
                        .map(HtmlUtils::htmlEncode)
                        .map(s -> String.format(HTML_FMT, new Object[] {s}))
                        .orElse(DRAG_TEXT);
        return createLabel(labelText);
    }

    /**
     * {@link JLabel} helper method
     * @param labelText String text of the label
     */
    private JLabel createLabel(String labelText)
    {
        JLabel label = new JLabel(labelText);
        label.setMinimumSize(new Dimension(0, 0));
        label.setFont(label.getFont().deriveFont(Font.ITALIC));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        // The popup, drop target and mouse handling make this label the place to assign an object
        // when the pane has none.
        label.setComponentPopupMenu(new ContextPopupMenu(label));
        label.setDropTarget(new DropTarget(label, new ViewDropTargetAdapter(label)));
        // JLabel doesn't paint its background unless opaque, and the white background below needs
        // it.
        label.setOpaque(true);
        label.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                // Every press makes this pane active and selects its layout view in the object
                // tree; a double-click also opens the selector.
                notAssignedLayoutSelected(label);
                if (e.getClickCount() == 2)
                {
                    showObjectSelectorForPlotScene();
                }
            }
        });
        label.setBackground(Color.WHITE);
        // This later minimum size replaces the zero size set above.
        label.setMinimumSize(new Dimension(25, 25));
        return label;
    }

    /**
     * Added next to whatever the panel already contains, and the layout is switched to
     * GridBagLayout so the vertical panel is centred.
     */
    private void showOpenInOtherViewPanel(ViewObject vo)
    {
        JLabel label = new JLabel(String.format(OPENED_IN_OTHER_VIEW, vo.getPresentationName()));
        label.setFont(label.getFont().deriveFont(Font.ITALIC));
        JButton button = new JButton(SHOW_VIEWOBJECT_HERE);
        button.addActionListener((e) -> showAssociatedView(vo));
        JPanel panel = NeoGui.createVerticalPanel(6);
        panel.add(NeoGui.createCenteredHorizontalBoxPanel(label));
        panel.add(NeoGui.createCenteredHorizontalBoxPanel(button));
        this.setLayout(new GridBagLayout());
        this.add(panel);
    }

    /**
     * The view can move here only if it can close where it is now; setupUI then closes it there
     * and adds it to this pane.
     */
    private void showAssociatedView(ViewObject vo)
    {
        ViewObjectView vov = getViewObjectViewFor(vo);
        if (vov != null && vov.canClose())
        {
            setupUI();
        }
        else
        {
            NeoGui.showMessageDialog(CANNOT_SHOW_VIEW_TITLE, String.format(CANNOT_SHOW_VIEW, vo.getPresentationName()), this);
        }
    }
    
    /**
     * Looks up the node of layoutView in the root object's tree and selects it. This requires that
     * node to exist and to be a LayoutViewNode, or the cast or the selectNode call fails.
     */
    private void notAssignedLayoutSelected(Component comp)
    {
        activeComponentConsumer.accept(comp);
        RootObject ro = ApplicationManager.getSingleton().getRootObject(layoutPane);
        LayoutViewNode lvNode = ((LayoutViewNode) ApplicationManager.getSingleton()
                                                        .getRootProcessObject(ro)
                                                        .getRootProcessNode()
                                                        .getRootObjectView()
                                                        .lookupNode(layoutView));
        lvNode.getRootProcessNode().getRootObjectView().selectNode(lvNode);
    }
    /**
     * Close the associated viewObject
     * @param viewObject ViewObject to be closed
     */
    private void closeViewObject(ViewObject viewObject)
    {
        // Skipped for an object that is missing or detached, or when the pane no longer belongs to
        // a root object.
        if (viewObject == null || !viewObject.isConnected() || ApplicationManager.getSingleton().getRootObject(layoutPane) == null)
        {
            return;
        }
        
        // The layout popup and canvas listener are removed before hiding, so a view shown in
        // another pane doesn't keep reporting to this one.
        removeListenersFromViewObject(viewObject);
        
        // An object shown in its own open LayoutTopComponent has that window emptied and closed;
        // otherwise it is hidden on the event thread with respect to the layout view's own view.
        LayoutTopComponent tc = LayoutTopComponent.getInstance(viewObject);
        if (tc != null && tc.isOpened())
        {
            tc.removeAll();
            tc.close();
        }
        else
        {
            EdtUtils.invoke(() ->
            {
                try
                {
                    viewObject.setVisible(false, layoutView.getViewObjectView());
                }
                catch (NullPointerException e)
                {
                    // A NullPointerException while hiding is logged at INFO instead of being
                    // passed on.
                    logger.log(Level.INFO, "Exception occurred while closing ViewObject " + viewObject, e);
                }
            });
        }
                
        
    }
    
    
    /**
     * Open the associated viewObject
     * @param vo ViewObject to be shown
     */
    private void openViewObject(ViewObject vo)
    {
        // Visibility is queued to run later on the event thread, while the listeners are attached
        // at once.
        EdtUtils.invokeLater(() -> vo.setVisible(true, layoutView.getViewObjectView()));
        addListenersToViewObject(vo);
    }
    
    private void addListenersToViewObject(ViewObject viewObject)
    {
        // Gives the object's own popup menu a "Layout" submenu that acts on this pane.
        viewObject.setAdditionalPopUpSupplier(() -> createPopUpForViewObject(viewObject));
        // Only scenes and plots that have a render canvas get the mouse listener that makes their
        // view active on a press.
        if ((viewObject instanceof SceneInterface || viewObject instanceof StarPlot) && viewObject.getRenderCanvas() != null)
        {
            /*
             * Observe mouse presses on the render canvas to update the component
             * which needs to be set as active component.
             */
            viewObject.getRenderCanvas().addMouseListener(viewObjectMouseListener);
        }
    }
    
    private void removeListenersFromViewObject(ViewObject viewObject)
    {
        if (viewObject == null || !viewObject.isConnected())
        {
            return;
        }
        
        // Clearing the supplier removes this pane's submenu from the object's popup.
        viewObject.setAdditionalPopUpSupplier(null);
        if ((viewObject instanceof SceneInterface || viewObject instanceof StarPlot) && viewObject.getRenderCanvas() != null)
        {
            viewObject.getRenderCanvas().removeMouseListener(viewObjectMouseListener);
        }
    }
    
    /**
     * Show a dialog for the user to selected a Scene or a {@link StarPlot}. Once the object is selected, assign
     * it to the destination pane
     */
    @Internal
    public void showObjectSelectorForPlotScene()
    {
        
        // The object now assigned is preselected, and is also used to detect a choice that changes
        // nothing.
        ViewObject assignedVO = layoutAssociationManager.getAssociationFor(layoutPane)
                .map(LayoutAssociation::getLayoutViewObjectReference)
                .flatMap(LayoutViewObjectReference::getViewObject)
                .orElse(null);
        // Defaults to the Mdx filter and switches to the general plot and scene filter when the
        // layout view belongs to a Simulation.
        FilterModel filterModel = FilterModel.MdxAllPlotAndSceneFilterModel;
        RootObject rootObj = RootObject.getInstance(layoutView);
        if(rootObj instanceof Simulation)
        {
            filterModel = FilterModel.AllPlotAndSceneFilterModel;
        }
        final ObjectSelector objectSelector = new ObjectSelector(new SelectorDescriptor.Builder(rootObj, filterModel)
                                                                    .selectionType(ModelDescriptor.SelectionType.SingleRequired)
                                                                    .selected(assignedVO)
                                                                    .build());

        if (NeoGui.showOkCancelDialog(OBJECT_SELECTOR_TITLE, objectSelector))
        {
            // Only the first selection is used; picking the object already assigned matches by
            // identity and does nothing.
            objectSelector.getSelected().stream()
                    .findFirst()
                    .map(kp-> (ViewObject) SelectorUtils.createObject(rootObj, kp))
                    .filter(o -> o != assignedVO)
                    .ifPresent(vo-> assignViewObjectToPane(vo));
        }   
    }
    
    private void assignViewObjectToPane(ViewObject viewObject)
    {
        // Views that LayoutUtil reports as not closable can't be moved into a pane, so a dialog
        // with no parent is shown instead.
        if (!LayoutUtil.isClosableView(viewObject))
        {
            NeoGui.showMessageDialog(CANNOT_ASSIGN_TITLE, CANNOT_ASSIGN, null);
            return;
        }
        // The object is closed first because creating the association rebuilds this pane, which
        // then adds its view here.
        closeViewObject(viewObject);

        /*
         * Note: Creating the association will trigger UI update.
         * All current UI updates should be done before this.
         */
        layoutAssociationManager.createAssociation(layoutPane, viewObject);
    }
    
    /**
     * Updates and initializes the object before reading its view, and creates the view when none
     * exists yet. The result can still be null, which callers check.
     */
    private ViewObjectView getViewObjectViewFor(ViewObject viewObject)
    {
        ViewObjectView view = null;
        viewObject.triggerUpdate();
        viewObject.initialize();
        view = viewObject.getViewObjectView();
        if(view == null)
        {
            // Trigger view object view creation if not yet created.
            viewObject.createViewObjectView();
            view = viewObject.getViewObjectView();
        }
        return view;
    }
    
    /**
     * Wraps the layout actions in one submenu titled with LAYOUT_MENU.
     */
    private List<JMenuItem> createPopUpForViewObject(ViewObject viewObject)
    {
        JMenu popupMenu = getPopupMenu(viewObject);
        popupMenu.setText(LAYOUT_MENU);
        return Collections.singletonList(popupMenu);
    }
    
    
    
    /**
     * With an object, the menu targets the top component of that object's view; without one, which
     * is the case for the label popup, it targets the currently activated top component.
     */
    private JMenu getPopupMenu(ViewObject viewObject)
    {
        JMenu menu = new JMenu();
        TopComponent tc;
        if (viewObject != null)
        {
            tc = viewObject.getViewObjectView().hasTC(true);
        }
        else
        {
            tc = TopComponent.getRegistry().getActivated();
        }

        // Items are added only for a LayoutTopComponent that holds a LayoutViewContainer; any
        // other window gets an empty menu.
        if(tc instanceof LayoutTopComponent && ((LayoutTopComponent)tc).getView() instanceof LayoutViewContainer)
        {
            LayoutViewContainer layoutViewContainer = (LayoutViewContainer) ((LayoutTopComponent)tc).getView();
            if(viewObject!=null)
            {
                // While another pane is maximized, an assigned pane offers only Restore; otherwise
                // it offers maximize, add-neighbour, replace and delete actions.
                if(layoutViewContainer.getMaximizedLayoutPane()==null)
                {
                    menu.add(new JMenuItem(new LayoutMaximizeViewAction(layoutViewContainer, layoutPane)));
                    menu.addSeparator();
                    menu.add(new JMenuItem(new LayoutAddLeftAction(layoutPane)));
                    menu.add(new JMenuItem(new LayoutAddRightAction(layoutPane)));
                    menu.add(new JMenuItem(new LayoutAddTopAction(layoutPane)));
                    menu.add(new JMenuItem(new LayoutAddBottomAction(layoutPane)));
                    menu.addSeparator();
                    menu.add(new JMenuItem(new LayoutReplaceAssociationAction(this)));
                    menu.add(new JMenuItem(new LayoutDeleteAssociationAction(layoutAssociationManager, layoutPane)));
                }
                else
                {
                    menu.add(new JMenuItem(new LayoutRestoreViewAction(layoutViewContainer, layoutPane)));
                }
            }
            else
            {
                // An unassigned pane offers split, remove and replace instead.
                menu.add(new JMenuItem(new LayoutSplitLeftRightAction(layoutPane)));
                menu.add(new JMenuItem(new LayoutSplitTopBottomAction(layoutPane)));
                menu.add(new JMenuItem(new LayoutRemoveAction(layoutPane)));
                menu.addSeparator();
                menu.add(new JMenuItem(new LayoutReplaceAssociationAction(this)));
            }
            // The redistribute, export and clipboard actions are added only while no pane is
            // maximized.
            if(layoutViewContainer.getMaximizedLayoutPane()==null)
            {
                menu.addSeparator();
                menu.add(new JMenuItem(new LayoutRedistributeEvenlyAction(layoutView)));
                // The export action is a shared SystemAction instance, so it is pointed at this
                // layout view and enabled each time the menu is built.
                ExportLayoutImageAction action = SystemAction.get(ExportLayoutImageAction.class);
                action.setLayoutView(layoutView);
                action.setEnabled(true);
                menu.addSeparator();
                menu.add(new JMenuItem(action));
                menu.add(new JMenuItem(SystemAction.get(LayoutAwareHardcopyToClipboardAction.class)));
            }
        }
        return menu;
    }
    
    /**
     * Update the active component of the layout view
     * @param object source of the mouse event
     */
    private void setActiveViewFor(Object object)
    {
        // Presses on a canvas that isn't inside a ViewObjectView leave the active component
        // unchanged.
        ViewObject vo = getViewObjectFromCanvas(object);
        if(vo != null)
        {
            activeComponentConsumer.accept(vo.getViewObjectView());
            VisRegistry.getDefault().update();
        }
    }

    private ViewObject getViewObjectFromCanvas(Object object)
    {
        // Walks up from the StarCanvas to its enclosing ViewObjectView; any other source, or a
        // canvas with no such ancestor, gives null.
        return Optional.ofNullable(object)
             .filter(StarCanvas.class::isInstance)
             .map(StarCanvas.class::cast)
             .map(canvas -> SwingUtilities.getAncestorOfClass(ViewObjectView.class, canvas))
             .map(ViewObjectView.class::cast)
             .map(ViewObjectView::getViewObject)
             .orElse(null);
    }
    
    /**
     * A {@link JPopupMenu} that only shows Layout specific actions. Once shown, this pop-up menu 
     * removes all of its existing components and adds the components of
     * {@link LayoutPaneUI#getPopupMenu(ViewObject)}'s {@link JMenu}
     */
    private class ContextPopupMenu extends JPopupMenu
    {
        /**
         * The label this popup belongs to; it becomes the active component when the popup opens.
         */
        private Component comp;
        
        public ContextPopupMenu(Component comp)
        {
            this.comp = comp;
        }
        
        /**
         * The contents are rebuilt on each show, so they reflect the current maximized state. The
         * items are moved out of a freshly built JMenu, since adding them here takes them from
         * that menu.
         */
        @Override
        public void show(Component invoker, int x, int y)
        {
            notAssignedLayoutSelected(comp);
            removeAll();
            Arrays.stream(LayoutPaneUI.this.getPopupMenu(null).getPopupMenu().getComponents())
                    .forEach(item -> add(item));
            super.show(invoker, x, y);
        }
    }
    
    /**
     * Drop target of the label. 
     */
    private class ViewDropTargetAdapter extends DropTargetAdapter
    {
        private Component comp;
        
        public ViewDropTargetAdapter(Component comp)
        {
            this.comp = comp;
        }
        
        @Override
        public void dragEnter(DropTargetDragEvent dtde)
        {
            // The border is set on the component of the drop target context, which is the label
            // that owns this adapter.
            if (dtde.getDropTargetContext().getComponent() instanceof JComponent)
            {
                JComponent comp = (JComponent) dtde.getDropTargetContext().getComponent();
                // An acceptable drag gets the red border; any other drag is rejected and the
                // border cleared.
                if (LayoutUtil.isDataFlavorSupported(dtde) && LayoutUtil.canDrop(dtde, layoutView))
                {
                    comp.setBorder(DROP_BORDER);
                }
                else
                {
                    dtde.rejectDrag();
                    comp.setBorder(null);
                }
            }
        }

        /**
         * Clears the border that dragEnter may have set.
         */
        @Override
        public void dragExit(DropTargetEvent dte)
        {
            if (dte.getDropTargetContext().getComponent() instanceof JComponent)
            {
                JComponent comp = (JComponent) dte.getDropTargetContext().getComponent();
                comp.setBorder(null);
            }
        }

        @Override
        public void drop(DropTargetDropEvent dtde)
        {
            // A drop that yields no ViewObject is left without completing it.
            ViewObject obj = LayoutUtil.getDroppedObject(dtde);
            if (obj != null)
            {
                dtde.dropComplete(true);
                
                // Set the destination as a new focus view
                activeComponentConsumer.accept(comp);
                
                ViewObject viewObj = obj;
                // The assignment runs through EdtUtils because it rebuilds the UI.
                EdtUtils.invoke(() -> {
                    assignViewObjectToPane(viewObj);
                });
            }
        }
    }
    
    /**
     * Shared by every scene or plot canvas shown in this pane.
     */
    private class ViewObjectMouseListener extends MouseAdapter
    {
        @Override
        public void mousePressed(MouseEvent e)
        {
            setActiveViewFor(e.getSource());
        }
    }
    
    /**
     * Rebuilds the UI when the observed {@link LayoutPane} changes.
     */
    private class ChildrenObjectsChanged extends NeoObserver
    {


        @Override
        public void update(NeoSubject subject, Object arg)
        {
            // Any change to the pane, such as new children, rebuilds the whole panel.
            EdtUtils.invoke(() -> setupUI());
        }
        
        @Override
        protected synchronized void removeSubject(NeoSubject subject)
        {
            super.removeSubject(subject);
        }
    }
    
    /**
     * Split pane that also reports when a divider drag ends and paints a light gray area behind
     * its children.
     */
    private static class LayoutMultiSplitPane extends MultiSplitPane
    {
        /**
         * Separates a real divider drag from a plain click, so proportions are written back only
         * after a drag.
         */
        private boolean isDragged = false;
        private static final Color DIVIDER_BACKGROUBD_COLOR = new Color(224, 224, 224);

        @Override
        public void mouseDragged(MouseEvent e)
        {
            super.mouseDragged(e);
            isDragged = true;
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            super.mouseReleased(e);
            if(isDragged)
            {
                // Old value null makes the property change always fire, since only equal non-null
                // values are suppressed.
                firePropertyChange(DRAG_COMPLETED_PROP, null, isDragged);
            }
            // Reset on every release, so the next click without a drag fires nothing.
            isDragged = false;
        }
        
        @Override
        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            // Using light gray color to show the divider.
            g.setColor(DIVIDER_BACKGROUBD_COLOR);
            // Fills the area five pixels inside each edge; the children are painted afterwards, so
            // the gray shows only in the gaps such as the dividers.
            g.fillRect(5, 5, getWidth() - 10, getHeight() - 10);
        }
    }
    
    /**
     * {@link ViewElement} contains UI of the {@link LayoutPaneUI}. We need to keep track of the percentage of 
     * resize weight to maintain the proportion of the layout. This resize weight acts as location for the sliders.
     * 
     */
    private static class SplitPaneViewElement extends ViewElement
    {
        /**
         * The LayoutPaneUI of one child pane; updateSlidersLocation reads it back to rebuild the
         * element with a new weight.
         */
        private Component component;

        /**
         * resizeWeight is the child's share from the proportions vector, for example 0.4 for a
         * child that takes 40 percent.
         */
        public SplitPaneViewElement(Component comp, double resizeWeight)
        {
            // No ViewElement is passed to the superclass. This element holds the pane's component
            // itself; the platform's ViewElement keeps the resize weight.
            super(null, resizeWeight);
            this.component = comp;
        }

        public Component getComponent()
        {
            return component;
        }

        public boolean forceResize()
        {
            return true;
        }

        public boolean updateAWTHierarchy(Dimension availableSpace)
        {
            return true;
        }
    }
}
