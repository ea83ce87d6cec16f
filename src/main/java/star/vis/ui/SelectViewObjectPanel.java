/*
 * Lets the user pick a view object: either a new scene of a chosen kind, nothing, or an existing
 * scene, plot or layout view, using radio buttons with one combo box per existing kind. The
 * constructor fixes which kinds are offered and groups the buttons. After that, update looks up
 * the managers on a root object, builds the widgets and registers an observer that refreshes the
 * combo boxes when the managers change. getSelectedViewObject reads the chosen button when the
 * selection is needed, and may create a new scene at that point. finish ends the observer's work.
 */
package star.vis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.PlotManager;
import star.common.RootObject;
import star.common.ViewObject;
import star.common.ui.StarTaskPane;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ClipMode;
import star.vis.EdtUtils;
import star.vis.LayoutViewManager;
import star.vis.PartDisplayer;
import star.vis.Scene;
import star.vis.SceneManager;

public class SelectViewObjectPanel extends StarTaskPane {

    private static final long serialVersionUID = 1780362522892282573L;
	@StarField("View Object") public static final String VIEW_OBJECT = Localizer.getField("VIEW_OBJECT");

    /**
     * Each constant's id is the index of its radio button in the buttons array, so the ids must
     * stay 0 to 8 in this order.
     */
    public enum ViewObjectType {

	GEOMETRY_SCENE(0), 
	SCALAR_SCENE(1), 
	VECTOR_SCENE(2), 
	STREAMLINE_SCENE(3), 
	EMPTY_SCENE(4), 
	NONE(5), 
	EXISTING_SCENE(6), 
	EXISTING_PLOT(7), 
	EXISTING_LAYOUT(8);

	private final int id;

	ViewObjectType(int id) {
	    this.id = id;
	}

	public int getValue() {
	    return id;
	}
    }

    @StarField("New Geometry Scene") private static final String NEW_GEOMETRY_SCENE_LABEL = Localizer.getField("NEW_GEOMETRY_SCENE_LABEL");
    @StarField("New Scalar Scene")   private static final String NEW_SCALAR_SCENE_LABEL   = Localizer.getField("NEW_SCALAR_SCENE_LABEL");
    @StarField("New Vector Scene")   private static final String NEW_VECTOR_SCENE_LABEL   = Localizer.getField("NEW_VECTOR_SCENE_LABEL");
    @StarField("New Streamline Scene") private static final String NEW_STREAMLINE_SCENE_LABEL = Localizer.getField("NEW_STREAMLINE_SCENE_LABEL");
    @StarField("New Empty Scene") private static final String NEW_EMPTY_SCENE_LABEL       = Localizer.getField("NEW_EMPTY_SCENE_LABEL");
    @StarField("None") private static final String NONE_LABEL = Localizer.getField("NONE_LABEL");
    @StarField("Existing Scene") private static final String EXISTING_SCENE_LABEL  = Localizer.getField("EXISTING_SCENE_LABEL");
    @StarField("Existing Plot")  private static final String EXISTING_PLOT_LABEL   = Localizer.getField("EXISTING_PLOT_LABEL");
    @StarField("Existing Layout View") private static final String EXISTING_LAYOUT_LABEL = Localizer.getField("EXISTING_LAYOUT_LABEL");

    private final ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Only the first button, the new geometry scene, starts selected, so that option is the
     * default until the user changes it.
     */
    private final JRadioButton[] buttons =
    {
        new JRadioButton(NEW_GEOMETRY_SCENE_LABEL,  true),
        new JRadioButton(NEW_SCALAR_SCENE_LABEL,    false),
        new JRadioButton(NEW_VECTOR_SCENE_LABEL,    false),
        new JRadioButton(NEW_STREAMLINE_SCENE_LABEL,false),
        new JRadioButton(NEW_EMPTY_SCENE_LABEL,     false),
        new JRadioButton(NONE_LABEL,                false),
        new JRadioButton(EXISTING_SCENE_LABEL,      false),
        new JRadioButton(EXISTING_PLOT_LABEL,       false),
        new JRadioButton(EXISTING_LAYOUT_LABEL,     false)
    };
    
    @StarField("%1$s %2$s") private static final String DISPLAYER_TITLE = Localizer.getField("DISPLAYER_TITLE");
    
    /**
     * These flags say whether existing scenes, plots or layouts are offered at all; the manager
     * fields stay null until update finds them on the root object.
     */
    private final boolean scenes;
    private SceneManager sceneManager = null;

    private final boolean plots;
    private PlotManager plotManager = null;

    private final boolean layouts;
    private LayoutViewManager layoutManager = null;

    /**
     * The selectors are created on the first call to initComponents and reused afterwards, so the
     * observer and the item listeners always refer to the same boxes.
     */
    private NeoComboBox<ViewObject> sceneSelector = null;
    private NeoComboBox<ViewObject> plotSelector = null;
    private NeoComboBox<ViewObject> layoutSelector = null;

    private ObjectsChangedObserver observer = null;

    private final boolean allowNone;
    
    public SelectViewObjectPanel(boolean scenes, boolean plots, boolean allowNone) {
        this(scenes, plots, false, allowNone);
    }
    /**
     * The three-flag constructor leaves layouts off; here the None button joins the group only
     * when allowNone is set.
     */
    public SelectViewObjectPanel(boolean scenes, boolean plots, boolean layouts, boolean allowNone) {
        NeoGui.setVerticalLayout(this);
        setTitle(VIEW_OBJECT);

        for (final ViewObjectType viewObjectType : ViewObjectType.values()) {
            if (allowNone || viewObjectType != ViewObjectType.NONE) {
                buttonGroup.add(buttons[viewObjectType.getValue()]);
            }
        }
        
        this.scenes  = scenes;
        this.plots   = plots;
        this.layouts = layouts;
        this.allowNone = allowNone;
    }

    /**
     * Call this before reading a selection; until it runs every manager is null, and
     * getSelectedViewObject returns null whenever a requested kind lacks its manager. A new
     * observer is made on each call and hooked to each manager that exists; then the panel's
     * children are rebuilt from scratch.
     */
    public void update(RootObject rootObject) {
        observer = new ObjectsChangedObserver();
        this.sceneManager = rootObject.getManagerManager().has(SceneManager.class);
        if(sceneManager != null) {
            sceneManager.getChangedObservable().addObserver(observer);
        }
        this.plotManager = rootObject.getManagerManager().has(PlotManager.class);
        if(plotManager != null) {
            plotManager.getChangedObservable().addObserver(observer);
        }
        this.layoutManager = rootObject.getManagerManager().has(LayoutViewManager.class);
        if(layoutManager != null) {
            layoutManager.getChangedObservable().addObserver(observer);
        }
        removeAll();
        initComponents();
        revalidate();
    }

    /**
     * Passes finish to the observer created by the latest update; with no prior update there is
     * nothing to do.
     */
    public void finish() {
        if(observer != null) {
            observer.finish();
        }
    }
    
    
    @StarField("Streamline") private static final String STREAMLINE_LABEL = Localizer.getField("STREAMLINE_LABEL");
    @StarField("Vector")     private static final String VECTOR_LABEL     = Localizer.getField("VECTOR_LABEL");
    @StarField("Geometry")   private static final String GEOMETRY_LABEL   = Localizer.getField("GEOMETRY_LABEL");
    @StarField("Scalar")     private static final String SCALAR_LABEL     = Localizer.getField("SCALAR_LABEL");
    @StarField("Scene")      private static final String SCENE_LABEL      = Localizer.getField("SCENE_LABEL");
    /**
     * With the labels Geometry and Scene this format gives the scene name "Geometry Scene".
     */
    private static final String SCENE_NAME_FORMAT   = "%1$s %2$s";
    
    /**
     * Returns null at once if any kind that was requested lacks its manager. Otherwise the
     * selected button decides the result, and every call with a new-scene option selected creates
     * another scene.
     */
    public ViewObject getSelectedViewObject() {
        if(scenes && sceneManager == null) {
            return null;
        }
        if(plots && plotManager == null) {
            return null;
        }
        if(layouts && layoutManager == null) {
            return null;
        }

        ViewObject newViewObject = null;

        // An existing-object option returns whatever its combo box holds, which is null if the box
        // is empty.
        if (buttons[ViewObjectType.EXISTING_SCENE.getValue()].isSelected()) {
            return (ViewObject) sceneSelector.getSelectedItem();
        } else if (buttons[ViewObjectType.EXISTING_PLOT.getValue()].isSelected()) {
            return (ViewObject) plotSelector.getSelectedItem();
        } else if (buttons[ViewObjectType.EXISTING_LAYOUT.getValue()].isSelected()) {
            return (ViewObject) layoutSelector.getSelectedItem();
        }

        // A geometry scene also gets a part displayer with surface display turned on; the scalar,
        // vector and streamline scenes get one displayer of their kind with ClipMode.NONE.
        if (buttons[ViewObjectType.GEOMETRY_SCENE.getValue()].isSelected()) {
            final Scene newScene = sceneManager.createScene(String.format(SCENE_NAME_FORMAT,GEOMETRY_LABEL,SCENE_LABEL));

            final PartDisplayer geometryDisplayer = newScene.getDisplayerManager().createPartDisplayer(GEOMETRY_LABEL);
            geometryDisplayer.setSurface(true);
            newViewObject = newScene;

        } else if (buttons[ViewObjectType.SCALAR_SCENE.getValue()].isSelected()) {
            final Scene newScene = sceneManager.createScene(String.format(SCENE_NAME_FORMAT,SCALAR_LABEL,SCENE_LABEL));

            newScene.getDisplayerManager().createScalarDisplayer(SCALAR_LABEL, ClipMode.NONE);

            newViewObject = newScene;
        } else if (buttons[ViewObjectType.VECTOR_SCENE.getValue()].isSelected()) {
            final Scene newScene = sceneManager.createScene(String.format(SCENE_NAME_FORMAT,VECTOR_LABEL,SCENE_LABEL));

            newScene.getDisplayerManager().createVectorDisplayer(VECTOR_LABEL, ClipMode.NONE);

            newViewObject = newScene;
        } else if (buttons[ViewObjectType.STREAMLINE_SCENE.getValue()].isSelected()) {
            final Scene newScene = sceneManager.createScene(String.format(SCENE_NAME_FORMAT,STREAMLINE_LABEL,SCENE_LABEL));

            newScene.getDisplayerManager().createStreamDisplayer(STREAMLINE_LABEL, ClipMode.NONE);

            newViewObject = newScene;
        } else if (buttons[ViewObjectType.EMPTY_SCENE.getValue()].isSelected()) {
            // The empty scene uses the manager's default name and gets no displayer.
            final Scene newScene = sceneManager.createScene();

            newViewObject = newScene;
        }         

        // Reaching here with None selected leaves newViewObject null, so "None" maps to a null
        // result.
        return newViewObject;
    }

    /**
     * Only POST scenes are offered as existing scenes. A kind whose manager is absent has none.
     */
    public Collection<ViewObject> getScenes() {
        if(sceneManager == null) {
            return Collections.emptyList();
        }
        // Each call builds a new list of POST scenes cast to ViewObject, so later changes to the
        // manager do not alter a list that was already returned.
        return sceneManager.getObjects().stream().filter(scene -> 
            (scene.getType() == Scene.SceneType.POST)).map(ViewObject.class::cast).collect(Collectors.toList());
    } 

    public Collection<ViewObject > getPlots() {
        if(plotManager == null) {
            return Collections.emptyList();
        }
        // Every plot is offered, with no filter on type.
        return plotManager.getObjects().stream().map(ViewObject.class::cast).collect(Collectors.toList());
    } 

    public Collection<ViewObject > getLayouts() {
        if(layoutManager == null) {
            return Collections.emptyList();
        }
        return layoutManager.getObjects().stream().map(ViewObject.class::cast).collect(Collectors.toList());
    } 

    /**
     * Rebuilds the panel's contents in display order: first the new-object buttons, then each
     * existing-object button with its combo box under it.
     */
    private void initComponents() {
        // Buttons are added in enum order and the loop stops after NONE, so the three
        // existing-object buttons are added later, next to their selectors.
        for (final ViewObjectType viewObjectType : ViewObjectType.values()) {
            if ( ViewObjectType.NONE != viewObjectType || allowNone ) {
                add(buttons[viewObjectType.getValue()]);
            }
            if (ViewObjectType.NONE == viewObjectType) {
                break;
            }
        }
        if(sceneSelector == null) {
            sceneSelector = new NeoComboBox<>();
        } 
        if(plotSelector == null) {
            plotSelector = new NeoComboBox<>();
        }
        if(layoutSelector == null) {
            layoutSelector = new NeoComboBox<>();
        }
        
        // An existing-kind option is disabled when that kind was not requested or has no objects;
        // otherwise the first entry is selected if nothing is selected yet, so a ready choice is
        // shown.
        Collection<ViewObject> allScenes = getScenes();
        sceneSelector.setItems(allScenes);
        if(scenes && allScenes.size() > 0) {
            if (sceneSelector.getSelectedIndex() == -1) {
                sceneSelector.setSelectedIndex(0);
            }
        } else {
            buttons[ViewObjectType.EXISTING_SCENE.getValue()].setEnabled(false);
            sceneSelector.setEnabled(false);
        }

        Collection<ViewObject> allPlots = getPlots();
        plotSelector.setItems(allPlots);
        if(plots && allPlots.size() > 0) {
            if (plotSelector.getSelectedIndex() == -1) {
                plotSelector.setSelectedIndex(0);
            }
        } else {
            buttons[ViewObjectType.EXISTING_PLOT.getValue()].setEnabled(false);
            plotSelector.setEnabled(false);
        }
        
        Collection<ViewObject> allLayouts = getLayouts();
        layoutSelector.setItems(allLayouts);
        if(layouts && allLayouts.size() > 0) {
            if (layoutSelector.getSelectedIndex() == -1) {
                layoutSelector.setSelectedIndex(0);
            }
        } else {
            buttons[ViewObjectType.EXISTING_LAYOUT.getValue()].setEnabled(false);
            layoutSelector.setEnabled(false);
        }

        add(NeoGui.relatedVerticalStrut());

        add(buttons[ViewObjectType.EXISTING_SCENE.getValue()]);
        add(sceneSelector);
        
        add(NeoGui.relatedVerticalStrut());
        
        add(buttons[ViewObjectType.EXISTING_PLOT.getValue()]);
        add(plotSelector);
        
        add(NeoGui.relatedVerticalStrut());
        
        add(buttons[ViewObjectType.EXISTING_LAYOUT.getValue()]);
        add(layoutSelector);

        // Choosing an item in a selector selects its radio button, and the ButtonGroup clears the
        // other buttons, so picking from a list also switches the option.
        sceneSelector.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                buttons[ViewObjectType.EXISTING_SCENE.getValue()].setSelected(true);
            }
        });
        plotSelector.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                buttons[ViewObjectType.EXISTING_PLOT.getValue()].setSelected(true);
            }
        });
        layoutSelector.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                buttons[ViewObjectType.EXISTING_LAYOUT.getValue()].setSelected(true);
            }
        });
        
        // The glue takes up the spare vertical space below the controls, so they stay packed at
        // the top of the pane.
        add(Box.createVerticalGlue());
    }
    
    /**
     * Any change reported by the scene, plot or layout manager reloads all three selectors, not
     * just the one whose manager fired.
     */
    private class ObjectsChangedObserver extends NeoObserver {
        @Override
        public void update( NeoSubject source, Object message ) {
            // The refresh is queued through EdtUtils.invokeLater rather than run at once, so the
            // Swing boxes are changed from the scheduled task.
            EdtUtils.invokeLater(new Runnable() {
                public void run() {
                    sceneSelector.setItems(getScenes());
                    // If the reload leaves a non-empty box with no selection, the first item is
                    // picked, which matches what initComponents does on first build.
                    if(sceneSelector.getSelectedIndex() == -1 && sceneSelector.getItemCount() > 0) {
                        sceneSelector.setSelectedIndex(0);
                    }
                    plotSelector.setItems(getPlots());
                    if(plotSelector.getSelectedIndex() == -1 && plotSelector.getItemCount() > 0) {
                        plotSelector.setSelectedIndex(0);
                    }
                    layoutSelector.setItems(getLayouts());
                    if(layoutSelector.getSelectedIndex() == -1 && layoutSelector.getItemCount() > 0) {
                        layoutSelector.setSelectedIndex(0);
                    }
                }
            });
        }
    }    
}
