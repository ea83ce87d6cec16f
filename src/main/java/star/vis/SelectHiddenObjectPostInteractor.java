/*
 * Lets the user cycle through the selectable objects stacked under a mouse position in a scene and
 * commit one of them to the simulation's selection. A left click picks cells along the ray under
 * the cursor through pickHiddenObjects. selectHiddenObject then reduces those cells to unique
 * objects that have tree nodes, draws a pick line, and the first object gets focus. Arrow keys or
 * the wheel move selectedIndex around that list, and the middle button or space commits through
 * toggleSelectedPick. The inherited pickedObjects list and selectedIndex are the shared state;
 * after each commit both are cleared and the pick-line command is sent without coordinates.
 */
package star.vis;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.openide.awt.StatusDisplayer;
import org.openide.nodes.Node;

import star.base.neo.ClientServerObject;
import star.base.neo.DoubleVector;
import star.base.neo.NamedObject;
import star.base.neo.NeoProperty;
import star.common.Selectable;
import star.common.Simulation;
import star.common.VolumeSelectable;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.StarBeanNode;
import star.coremodule.ui.SingleView;
import star.coremodule.ui.SolidModelerView;
import star.vis.scenegraph.NodeTags;
import star.vis.scenegraph.SelectTool;
import star.vis.ui.SceneNode;

public class SelectHiddenObjectPostInteractor extends SelectHiddenObjectInteractor<NamedObject> {
    public SelectHiddenObjectPostInteractor(RenderWindowInteractor interactor) {
        super(interactor);
    }

    /**
     * Commits the focused pick as a selection change on the simulation, but only when
     * selectedIndex lies inside the list. The pick list is emptied here, but selectedIndex is left
     * for the caller to reset.
     */
    @Override
    public void toggleSelectedPick() {
        if (pickedObjects.size() > 0 && selectedIndex >= 0 && selectedIndex < pickedObjects.size()) {
            NamedObject currentPick = pickedObjects.get(selectedIndex);
            pickedObjects.clear();

            if (currentPick instanceof Selectable) {
                // Clears the focus highlight that updateSelection placed on the pick before
                // selection observers are notified.
                getInteractor().getScene().getSceneManager().getHighlightManager().focusNodes(new ArrayList<>());
                Simulation sim = Simulation.getInstance(getInteractor().getScene());
                SimulationProcessNode simProcNode = SimulationProcessNodeManager.getSingleton().getSimulationNode(sim);
                Node[] selectedNodes = simProcNode.getSimulationView().getSelectedNodes();
                Selectable selection = (Selectable) currentPick;
                // With exactly one SceneNode selected in the simulation view, the pick is sent as
                // a SelectedNotifier. Otherwise it toggles: a part that is already highlighted is
                // sent as a DeselectedNotifier, and any other part as an AddToSelectedNotifier.
                if ((selectedNodes.length == 1) && (selectedNodes[0] instanceof SceneNode)) {
                    Selectable.SelectedNotifier notifier = new Selectable.SelectedNotifier(selection);
                    sim.getSelectedObservable().notifyObservers(notifier);
                } else {
                    boolean clearHighlight = sim.getSceneManager().
                            getHighlightManager().isPartHighlighted(currentPick);
                    if (clearHighlight) {
                        Selectable.DeselectedNotifier notifier = new Selectable.DeselectedNotifier(selection);
                        sim.getSelectedObservable().notifyObservers(notifier);
                    } else {
                        Selectable.AddToSelectedNotifier notifier = new Selectable.AddToSelectedNotifier(selection);
                        sim.getSelectedObservable().notifyObservers(notifier);
                    }
                }

            }
        }
    }

    /**
     * Maps a bean to its node in the simulation tree. Returns null when the bean is null, is not a
     * ClientServerObject, or no simulation node exists; selectHiddenObject uses that null to
     * discard picks that have no tree node.
     */
    public Node lookupNode(Object bean) {
        Simulation sim = Simulation.getInstance(getInteractor().getScene());
        SimulationProcessNode simProcNode = SimulationProcessNodeManager.getSingleton().getSimulationNode(sim);
        
        if (null != bean && bean instanceof ClientServerObject && null != simProcNode) {
            return StarBeanNode.getNode(simProcNode, (ClientServerObject) bean);
        }
        
        return null;
    }

    public boolean mouseClicked(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            // Without Ctrl the tree selection is reset before picking; with Ctrl the current
            // selection stays.
            if (!e.isControlDown()) {
                clearSelection();
            }
            selectHiddenObject(e, this);
            if (getPickCount() == 0) {
                StatusDisplayer.getDefault().setStatusText(CLICK1);
            }
            else {
                // Focus starts on the first unique pick, in the order pickCells returned the
                // results.
                selectedIndex = 0;
            }
            updateSelection();
            return true;
        }
        else if (e.getButton() == MouseEvent.BUTTON2) {
            toggleSelectedPick();
            pickedObjects.clear();
            selectedIndex = -1;
            updatePickLine(null);
            return true;
        }
        else if (e.getButton() == MouseEvent.BUTTON3) {
            Collection<SelectTool.PickResult> picklist = pickHiddenObjects(e);
            // With an empty pick no menu is shown and false is returned.
            if (!picklist.isEmpty()) {
                Simulation sim = Simulation.getInstance(getInteractor().getScene());
                SimulationProcessNode simProcNode = SimulationProcessNodeManager.getSingleton().getSimulationNode(sim);
                Node[] selectedNodes = simProcNode.getSimulationView().getSelectedNodes();
                List<Node> selectedNodeList = Arrays.asList(selectedNodes);
                SelectTool.PickResult validPick = null;
                // The last pick whose tree node is already selected becomes validPick, since later
                // matches overwrite earlier ones. validPick stays null when none match.
                for (SelectTool.PickResult pick : picklist) {
                    if (selectedNodeList.contains(lookupNode(pick.getClientServerObject()))) {
                        validPick = pick;
                    }
                }
                DefaultRightMouseClickHandler.createPopUpMenu(e, selectedNodes, getInteractor().getScene(), validPick);
                return true;
            }
        }
        return false;
    }

    public boolean keyPressed(KeyEvent e) {
        int numPicks = this.getPickCount();
        int key = e.getKeyCode();

        if (numPicks > 0) {
            if (key == KeyEvent.VK_UP || key == KeyEvent.VK_RIGHT) {
                // Wraps forward: with 3 picks, index 2 becomes (2+1)%3 = 0.
                selectedIndex = (selectedIndex + 1) % numPicks;
                updateSelection();
                return true;
            } else if (key == KeyEvent.VK_DOWN || key == KeyEvent.VK_LEFT) {
                // Adding numPicks keeps the operand non-negative, because Java's % keeps the sign
                // of the dividend: with 3 picks, index 0 becomes (0+3-1)%3 = 2 rather than -1.
                selectedIndex = (selectedIndex + numPicks - 1) % numPicks;
                updateSelection();
                return true;
            } else if (key == KeyEvent.VK_SPACE) {
                // Space commits the same way the middle mouse button does.
                toggleSelectedPick();
                pickedObjects.clear();
                selectedIndex = -1;
                updatePickLine(null);
                return true;
            }
        }
        return false;
    }

    public boolean mouseWheelMoved(MouseWheelEvent e) {
        int numPicks = this.getPickCount();

        if (numPicks > 0) {
            // A positive rotation steps forward and a negative one steps back; a zero rotation is
            // not handled and returns false.
            if (e.getWheelRotation() > 0) {
                selectedIndex = (selectedIndex + 1) % numPicks;
                updateSelection();
                return true;
            } else if (e.getWheelRotation() < 0) {
                selectedIndex = (selectedIndex + numPicks - 1) % numPicks;
                updateSelection();
                return true;
            }
        }
        return false;
    }

    protected void updateSelection() {
        // With a valid index the status bar names the pick and only that object is focused;
        // otherwise an empty list removes the focus.
        if (selectedIndex >= 0 && selectedIndex < pickedObjects.size()) {
            StatusDisplayer.getDefault().setStatusText(String.format(CLICK2,
                    pickedObjects.get(selectedIndex).getPresentationName()));
            ArrayList<ClientServerObject> csoList = new ArrayList<ClientServerObject>();
            csoList.add(pickedObjects.get(selectedIndex));
            getInteractor().getScene().
                    getSceneManager().getHighlightManager().focusNodes(csoList);
        } else {
            getInteractor().getScene().
                    getSceneManager().getHighlightManager().focusNodes(new ArrayList<>());
        }
    }

    @Override
    public void cleanUp() {
        // Sends the pick-line command without coordinates before the base cleanup runs.
        updatePickLine(null);
        super.cleanUp();
    }

    public boolean selectHiddenObject(MouseEvent e, SelectHiddenObjectInteractor interactor) {

        Collection<SelectTool.PickResult> picklist = pickHiddenObjects(e);
        updatePickLine(picklist);
        // A local list, not the inherited field, collects the picks and is handed to
        // setPickedObjects at the end.
        ArrayList<NamedObject> pickedObjects = new ArrayList<NamedObject>();
        Iterator<SelectTool.PickResult> it = picklist.iterator();
        while (it.hasNext()) {
            NamedObject pick = (NamedObject) it.next().getClientServerObject();
            // When volume selection is on, a VolumeSelectable pick is replaced by its volume
            // object, so several faces of one volume merge into one entry through the contains
            // check below.
            if (pick != null && SelectionSettings.getSingleton().getSelectVolumes() && pick instanceof VolumeSelectable) {
                pick = ((VolumeSelectable) pick).getVolumeObject();
            }
            // Duplicates and objects without a tree node are skipped, so every listed pick has a
            // node in the simulation tree.
            if (pick != null && !(pickedObjects.contains(pick)) && (lookupNode(pick) != null)) {
                pickedObjects.add(pick);
            }
        }
        setPickedObjects(pickedObjects);
        return true;
    }

    /**
     * Turns the selection settings into topology tags for pickCells. Curves add dimension one,
     * surfaces add dimension two, and volumes add both two and three, so with surfaces and volumes
     * both on, dimension two is listed twice.
     */
    private Collection<SelectTool.PickResult> pickHiddenObjects(MouseEvent e) {
        boolean selectCurves = SelectionSettings.getSingleton().getSelectCurves();
        boolean selectSurfaces = SelectionSettings.getSingleton().getSelectSurfaces();
        boolean selectVolumes = SelectionSettings.getSingleton().getSelectVolumes();

        ArrayList<NodeTags.Tag> tags = new ArrayList<NodeTags.Tag>();
        NodeTags Tags = NodeTags.getInstance();
        if (selectCurves) {
            tags.add(Tags.Topology.Dimension.One);
        }
        if (selectSurfaces) {
            tags.add(Tags.Topology.Dimension.Two);
        }
        if (selectVolumes) {
            tags.add(Tags.Topology.Dimension.Two);
            tags.add(Tags.Topology.Dimension.Three);
        }

        SelectTool tool = getInteractor().getDrawableScene().getSelectTool();
        return tool.pickCells(e.getX(), e.getY(), 0.005, tags);

    }
    
    /**
     * Resets the selection in whichever view holds it, checked in this order: the single view,
     * then the solid modeler view if one exists. Failing both, this scene's own node is selected
     * in the simulation tree.
     */
    private void clearSelection() {
        SimulationProcessNode node = SimulationProcessNodeManager.getSingleton().
                getSimulationNode(Simulation.getInstance(getInteractor().getScene()));
        SolidModelerView smv = SolidModelerView.getInstance(node.getSimulationProcessObject());
        if (SingleView.getInstance(node.getSimulationProcessObject()).isSelectedElement()) {
            SingleView.getInstance(node.getSimulationProcessObject()).selectRoot();
        } else if (smv != null && smv.isSelectedElement()) {
            smv.selectRoot();
        } else if (node != null) {
            node.getSimulationView().selectNode(StarBeanNode.getNode(node, getInteractor().getScene()));
        }
    }

    public void updatePickLine(Collection<SelectTool.PickResult> pickResults) {
        DoubleVector pickLineCoords = new DoubleVector();

        // A line is built only for two or more picks. A null list or a single pick leaves the
        // coordinates empty, so the command carries just the scene; callers pass null this way
        // after a commit and in cleanUp.
        if (pickResults != null && pickResults.size() > 1) {
            Iterator<SelectTool.PickResult> pickIt = pickResults.iterator();
            SelectTool.PickResult p = pickIt.next();
            DoubleVector p1 = p.getPickPosition();
            DoubleVector p2 = p.getFarPickPosition();
            double tMax = p.getTMax();

            // The near end comes from the first pick and the far end from whichever pick has the
            // largest tMax; on a tie the earlier pick is kept.
            while (pickIt.hasNext()) {
                SelectTool.PickResult pNext = pickIt.next();
                if (pNext.getTMax() > tMax) {
                    tMax = pNext.getTMax();
                    p2 = pNext.getFarPickPosition();
                }
            }

            // Both ends are pushed out by a quarter of the segment: a near point of (0,0,0) and a
            // far point of (4,0,0) give an x offset of 1 and a line from (-1,0,0) to (5,0,0).
            double xOff = 0.25 * (p2.elementAt(0) - p1.elementAt(0));
            double yOff = 0.25 * (p2.elementAt(1) - p1.elementAt(1));
            double zOff = 0.25 * (p2.elementAt(2) - p1.elementAt(2));

            pickLineCoords.add(p1.elementAt(0) - xOff);
            pickLineCoords.add(p1.elementAt(1) - yOff);
            pickLineCoords.add(p1.elementAt(2) - zOff);
            pickLineCoords.add(p2.elementAt(0) + xOff);
            pickLineCoords.add(p2.elementAt(1) + yOff);
            pickLineCoords.add(p2.elementAt(2) + zOff);
        }

        NeoProperty args = new NeoProperty();
        // The PickLineCoords key is set only when coordinates were built.
        if (!pickLineCoords.isEmpty()) {
            args.put("PickLineCoords", pickLineCoords);
        }
        args.put("Scene", getInteractor().getScene());
        getInteractor().getScene().execute("UpdatePickLine", args);
    }
}
