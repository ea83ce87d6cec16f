/*
 * Decides which displayers of a scene should show a set of parts dropped from the model tree.
 * Without the control key, a dialog lists each existing displayer with a check state that reflects
 * how many of the dropped parts it already shows. It also lists new displayer kinds that are
 * created only when checked. On OK, parts are added to or removed from displayers according to
 * their check state. The choices are remembered in a static id set, and a drop with control held
 * reapplies that remembered set directly, with no dialog.
 */
package star.vis.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import star.base.neo.NamedObject;
import star.common.Simulation;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.vis.ClipMode;
import star.vis.Displayer;
import star.vis.PartDisplayer;
import star.vis.Scene;
import star.vis.ui.DisplayerCheckBox.SelectionState;

/**
 * This class creates a modal dialog that allows you to select which displayers
 * you want a set of parts from modeltree to be added to.
 */
@StarDialog(title = "Select Displayers")
public class AddToDisplayersDialog extends OkCancelDialog {
    private final Scene scene;
    private final Collection<NamedObject> droppedObjects;
    private boolean controlPressed = false;
    /**
     * Object ids of the displayers chosen at the last OK, or of all displayers after
     * selectDisplayers; static, so the set is shared by every dialog and every scene.
     */
    private static HashSet<Long> selectedDisplayerObjectsIds = new HashSet<>();
    
    private final DefaultListModel<ExistingDisplayerCheckBox> existingDisplayersModel = new DefaultListModel<>();
    private final DefaultListModel<NewDisplayerCheckBox> newDisplayersModel = new DefaultListModel<>();
    
    @StarField(value="Existing Displayers:")
    private static final String EXISTING_DISPLAYERS = Localizer.getField("EXISTING_DISPLAYERS");
    @StarField(value="New Displayers:")
    private static final String NEW_DISPLAYERS = Localizer.getField("NEW_DISPLAYERS");
    
    /**
     * Gives the dropped parts to every remembered displayer and removes them from every other
     * displayer, so the result mirrors the last confirmed choice.
     */
    public static void addPartsToLastDisplayers(Scene scene, Collection<NamedObject> droppedObjects ) {
        for(Displayer disp:scene.getDisplayerManager().getObjects()) {
            if(selectedDisplayerObjectsIds.contains(disp.getObjectId())) {
                disp.addPartsTask(droppedObjects);
            } else {
                disp.removeParts(droppedObjects);
            }
        }
    }

    protected AddToDisplayersDialog(Scene scene, Collection<NamedObject> droppedObjects, boolean controlPressed) {
        this.scene = scene;
        this.droppedObjects = droppedObjects;
        this.controlPressed = controlPressed;
    }

    @Override
    protected void onOk() {
        // The remembered set is rebuilt from scratch on each OK.
        selectedDisplayerObjectsIds.clear();
        for (ExistingDisplayerCheckBox checkBox : Collections.list(existingDisplayersModel.elements())) {
            // A displayer left in the Some state is neither changed nor remembered.
            if (checkBox.getSelectionState() == SelectionState.None) {
                checkBox.getDisplayer().removeParts(droppedObjects);
            } else if (checkBox.getSelectionState() == SelectionState.All) {
                checkBox.getDisplayer().addPartsTask(droppedObjects);
                selectedDisplayerObjectsIds.add(checkBox.getDisplayer().getObjectId());
            }
        }
        
        // New displayers are remembered together with the existing ones, so a later control-drop
        // also feeds them.
        for (NewDisplayerCheckBox checkBox : Collections.list(newDisplayersModel.elements())) {
            checkBox.getDisplayer().ifPresent(d -> {
                selectedDisplayerObjectsIds.add(d.getObjectId());
                d.addPartsTask(droppedObjects);
            });
        }
    }

    @Override
    protected Component getContent(final SimulationProcessObject process) {
        for (Displayer displayer : scene.getDisplayerManager().getObjects()) {
            // Both flags start true and are cleared by counter-examples. With 3 dropped parts of
            // which 2 are visible, both end false, giving Some. With no dropped parts, both stay
            // true, and None wins because it is tested first.
            boolean hasNone = true;
            boolean hasAll = true;
            for (NamedObject obj : droppedObjects) {
                boolean hasIt = displayer.getVisibleParts().getParts().contains(obj);
                hasAll &= hasIt;
                hasNone &= !hasIt;
            }
            
            SelectionState state = hasNone ? SelectionState.None : hasAll ? SelectionState.All : SelectionState.Some;
            // With control held, a displayer remembered from the last OK is shown fully checked
            // even if it shows none or only some of the parts.
            if(controlPressed && state != SelectionState.All && selectedDisplayerObjectsIds.contains(displayer.getObjectId())) {
                state = SelectionState.All;
            }
            
            existingDisplayersModel.addElement(new ExistingDisplayerCheckBox(displayer, state));
        }
        
        DisplayerCheckBoxList<ExistingDisplayerCheckBox> leftList = new DisplayerCheckBoxList<>(existingDisplayersModel);
        JScrollPane leftScrollBox = new JScrollPane(leftList);
        leftScrollBox.setPreferredSize(new Dimension(200, 200));
        
        // Each entry holds a factory, so a displayer is created only when its box is checked;
        // nothing is created for boxes left empty.
        newDisplayersModel.addElement(new NewDisplayerCheckBox(SceneNode.SURFACE,
            () -> scene.getDisplayerManager().createPartDisplayer(SceneNode.SURFACE, -1, PartDisplayer.SURFACE) ));
        newDisplayersModel.addElement(new NewDisplayerCheckBox(SceneNode.OUTLINE,
            () -> scene.getDisplayerManager().createPartDisplayer(SceneNode.OUTLINE, -1, PartDisplayer.OUTLINE) ));
        newDisplayersModel.addElement(new NewDisplayerCheckBox(SceneNode.MESH,
            () -> scene.getDisplayerManager().createPartDisplayer(SceneNode.MESH, -1, PartDisplayer.MESH) ));
        newDisplayersModel.addElement(new NewDisplayerCheckBox(SceneNode.SCALAR,
            () -> scene.getDisplayerManager().createScalarDisplayer(SceneNode.SCALAR, ClipMode.NONE) ));
        newDisplayersModel.addElement(new NewDisplayerCheckBox(SceneNode.VECTOR,
            () -> scene.getDisplayerManager().createVectorDisplayer(SceneNode.VECTOR, ClipMode.NONE) ));
        newDisplayersModel.addElement(new NewDisplayerCheckBox(SceneNode.STREAMLINE,
            () -> scene.getDisplayerManager().createStreamDisplayer(SceneNode.STREAMLINES, ClipMode.NONE) ));
        
        // The DFBI entry appears only when the scene's root is a simulation whose DFBI manager
        // reports visible children.
        if (scene.getRootObject() instanceof Simulation) {
            Simulation sim = (Simulation) scene.getRootObject();
            if (sim.getDfbiManager().childVisible()) {
                newDisplayersModel.addElement(new NewDisplayerCheckBox(SceneNode.DFBI,
                    () -> scene.getDisplayerManager().createDfbiDisplayer(SceneNode.DFBI)));
            }
        }
        
        DisplayerCheckBoxList<NewDisplayerCheckBox> rightList = new DisplayerCheckBoxList<>(newDisplayersModel);
        JScrollPane rightScrollBox = new JScrollPane(rightList);
        rightScrollBox.setPreferredSize(new Dimension(200, 200));
        
        JLabel leftLabel = new JLabel(EXISTING_DISPLAYERS);
        JLabel rightLabel = new JLabel(NEW_DISPLAYERS);
        JPanel panel = new JPanel();
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        
        // Two columns, each with its label above its scrolling list; the vertical groups keep both
        // labels on one row and both lists on the next.
        layout.setHorizontalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(leftLabel)
                    .addComponent(leftScrollBox) )
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(rightLabel)
                    .addComponent(rightScrollBox) ) );
        
        layout.setVerticalGroup(
            layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(leftLabel)
                    .addComponent(rightLabel) )
                .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(leftScrollBox)
                    .addComponent(rightScrollBox) ) );
        
        return panel;
    }
    
    /**
     * Marks every displayer now in the scene, so the next control-drop adds the parts to all of
     * them.
     */
    public static void selectDisplayers(Scene scene) {
        selectedDisplayerObjectsIds.clear();
        for(Displayer disp : scene.getDisplayerManager().getObjects()) {
            selectedDisplayerObjectsIds.add(disp.getObjectId());
        }    
    }

    public static void execute(RootProcessObject process, Scene scene, Collection<NamedObject> droppedObjects, boolean controlPressed) {
        // Without control, the dialog is shown only for a simulation process; for any other
        // process, the call does nothing.
        if (!controlPressed) {
            AddToDisplayersDialog dialog = new AddToDisplayersDialog(scene, droppedObjects, controlPressed);
            if (process instanceof SimulationProcessObject) {
                dialog.show((SimulationProcessObject) process);
            }
        } else {
            addPartsToLastDisplayers(scene, droppedObjects);
        }
    }
}
