/*
 * Base class for volume shapes whose parent is a VolumeShapeManager. A flag records whether the
 * shape's editor widget is shown in a scene, and inUse treats the shape as in use while that is
 * so. Each translate overload fills in defaults and ends in the one that sends a "translate"
 * server command with the vector, per-component units and coordinate system, then journals it.
 * destroy notifies observers before asking the manager to remove the shape, and every property
 * change also fires the changed observable.
 */
package star.common;

import java.util.Vector;

import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.DoubleVectorArg;
import star.base.neo.NamedObject;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournalObjectVectorArg;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.coremodule.ui.SourceEditorPanel;
import star.locale.annotation.StarBean;
import star.vis.Scene;
import star.vis.SceneUtils;

@StarBean(
        display = "Volume Shape",
        hint = "Volume Shape")
public abstract class VolumeShape extends NamedObject implements Comparable, ShapeDataProvider {
    private NeoObservable _pickedObservable = new NeoObservable();
    private NeoSubject _destroyedObservable = new NeoSubject();
    /**
     * Written by setShowWidgetInScene and read by inUse.
     */
    protected boolean _showingEditor = false;

    public VolumeShape(ClientServerObjectKey key) {
        super(key);
    }


    public boolean isShowingEditor() {
        return _showingEditor;
    }


    @Override
    public void setShowingEditor(boolean v) {
        _showingEditor = v;
    }


    public boolean supportsPointIsIn(){
        return false;
    }


    public Simulation getSimulation(){
        return getVolumeShapeManager().getSimulation();
    }


    public abstract SourceEditorPanel getEditor(Scene scene);

    
    public void translate(Vector translation) {
        // Defaults to the lab coordinate system.
        CoordinateSystem csys = getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
        Units units = getSimulation().getUnitsManager().getUnits("");
        translate(translation, units, csys);
    }

    
    public void translate(Vector translation, CoordinateSystem csys) {
        // Picks the preferred units for the dimension with length exponent one.
        Dimensions dims = new Dimensions();
        dims.setLength(1);
        Units units = getSimulation().getUnitsManager().getPreferredUnits(dims.getDimensions());
        translate(translation, units, csys);
    }

    
    @Override
    public boolean inUse() {
        return _showingEditor || super.inUse();
    }

    
    /**
     * Uses the same unit for each of the three components.
     */
    public void translate(Vector translation, Units units, CoordinateSystem csys) {
        Vector<Units> unitsvec = new Vector<Units>();
        for (int i = 0; i < 3; i++) {
            unitsvec.add(units);
        }
        translate(translation, unitsvec, csys);
    }

    
    public void translate(Vector translation, Vector units, CoordinateSystem csys) {
        NeoProperty args = new NeoProperty();
        // Packs the values, units and coordinate system into args under "Translation".
        DoubleVectorWith3Units unitsvec = new DoubleVectorWith3Units(new DoubleVector(
                translation), units, csys);
        unitsvec.get("Translation", args);
        args.put("VolumeShape", this);
        args.put("CoordinateSystem", csys);
        execute("translate", args);
        // The journal arguments follow this overload's parameter order, so a replayed journal
        // calls this same overload.
        NeoJournableArgument[] args_array = new NeoJournableArgument[3];
        args_array[0] = new DoubleVectorArg(translation);
        args_array[1] = new NeoJournalObjectVectorArg(units);
        args_array[2] = csys;
        methodToJournal("translate", args_array);
    }

    
    public void setShowWidgetInScene(boolean v, Scene s) {
        // Clears the editor flag when there is no scene or the scene is already editing a part.
        // With no scene nothing is shown or hidden.
        if ((s == null || s.isEditingPart())) {
            _showingEditor = false;
            if (s == null)
                return;
        }
        // When getEditor returns no panel, the flag is cleared and the scene is left untouched.
        // Otherwise the panel is shown and the scene is marked as editing a part.
        if (v) {
            SourceEditorPanel panel = getEditor(s);
            if (null != panel) {
                s.setWidgetPanel(panel);
                s.setWidgetPanelToApplyClose();
                s.showWidgetPanel();
                _showingEditor = true;
                s.setEditingPart(true);
            } else {
                _showingEditor = false;
            }
        } else {
            // Hiding clears the scene's widget panel after it is hidden.
            s.hideWidgetPanel();
            _showingEditor = false;
            s.setWidgetPanel(null);
        }
    }

    
    public NeoSubject getDestroyedObservable() {
        return _destroyedObservable;
    }

    
    public NeoObservable getSelectedObservable() {
        return _pickedObservable;
    }

    
    @Override
    protected void firePropertyChange(String property) {
        super.firePropertyChange(property);
        // Observers of the changed observable are told after the base class has handled the
        // change.
        getChangedObservable().notifyObservers();
    }

    
    public void destroy() {
        // Observers run while the shape is still held by its manager.
        _destroyedObservable.notifyObservers(this);
        getVolumeShapeManager().remove(this);
    }

    
    public VolumeShapeManager getVolumeShapeManager() {
        // The cast requires the parent to be a VolumeShapeManager.
        return (VolumeShapeManager) getParent();
    }

    
    @Override
    public int compareTo(Object anotherObject) {
        // Orders shapes by their string form, so two shapes whose strings match compare as equal.
        return toString().compareTo(anotherObject.toString());
    }

    public abstract double[] getCaptionAttachmentPoint();

    protected Scene getCurrentScene() {
        return SceneUtils.getCurrentScene();
    }

}
