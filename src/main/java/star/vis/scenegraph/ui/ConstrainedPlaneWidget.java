/*
 * Holds a plane (origin and normal), an interaction mode and a list of contour values in the
 * widget's property set and reports changes to outside observers. The constructor registers an
 * inner observer on the widget's changed observable. On each change it reads the current mode and
 * sends a plane or loop notifier to the observers added through show. show adds an observer and
 * then sets the mode, while hide sets the mode to None and then removes the observer. In None
 * mode, changes produce no notification.
 */
package star.vis.scenegraph.ui;

import java.util.Observable;
import java.util.Observer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.vis.ConstrainedPlaneNotifier;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

public class ConstrainedPlaneWidget extends Widget {

    public static final double[] DEFAULT_PLANE_ORIGIN = new double[] { 0, 0, 0 };
    public static final double[] DEFAULT_PLANE_NORMAL = new double[] { 0, 0, 1 };

    public static final double[] DEFAULT_BASIS_VALUES = new double[] {
            1.0, 0.0, 0.0,
            0.0, 1.0, 0.0,
            0.0, 0.0, 1.0
    };

    /**
     * An empty contour list means no loop exists, as verifyLoopExists checks.
     */
    public static final double[] DEFAULT_CONTOUR_VALUES = new double[] { };

    public static final InteractionMode DEFAULT_INTERACTION_MODE = InteractionMode.None;

    /**
     * The index is stored as an int property and mapped back by position in values(), so each
     * index must equal its declaration position (0, 1, 2).
     */
    public enum InteractionMode {

        None(0),
        Plane(1),
        Contour(2);

        private InteractionMode(int idxMode) {
            _idxMode = idxMode;
        }

        public int getIndex() {
            return _idxMode;
        }

        public String getDescription() {
            return _modeDscpn;
        }

        /**
         * The description lives on the shared enum constant, so setting it changes it for every
         * user of that mode.
         */
        public void setDescription(String dscpn) {
            _modeDscpn = dscpn;
        }

        private int _idxMode;
        private String _modeDscpn;
    }

    private static final String PROPKEY_INTERACTION_MODE
        = "InteractionMode";
    private static final String PROPKEY_PLANE_ORIGIN
        = "PlaneOrigin";
    private static final String PROPKEY_PLANE_NORMAL
        = "PlaneNormal";
    private static final String PROPKEY_CONTOUR_VALUES
        = "ContourValues";
    /**
     * Sent on its own by deleteLastPoint.
     */
    private static final String PROPKEY_DELETE_LAST_POINT
        = "DeleteLastPoint";

    public ConstrainedPlaneWidget(DrawableScene scene) {
        super(scene);

        //set up and observe this .. 

        _obsvrIntcn = new InteractionObserver();
        // Every change to this widget's properties reaches InteractionObserver through this
        // registration.
        this.getChangedObservable().addObserver(_obsvrIntcn);
    }

    /**
     * The observer is added before the mode is set, and hide undoes these steps in reverse order.
     */
    public void show(Observer obsvr, InteractionMode mode) {
        _planeObservable.addObserver(obsvr);
        setInteractionMode(mode);
    }

    public void hide(Observer pointObserver) {
        setInteractionMode(InteractionMode.None);
        _planeObservable.deleteObserver(pointObserver);
    }

    public DoubleVector getOrigin() {
        NeoProperty props = getProperties();
        return props.getDoubleVector(PROPKEY_PLANE_ORIGIN);
    }

    public void setOrigin(DoubleVector vctOrigin) {
        NeoProperty props = getProperties();
        props.put(PROPKEY_PLANE_ORIGIN, vctOrigin);
        setProperties(props);
    }

    /**
     * Sets origin and normal together in one setProperties call instead of two.
     */
    public void configureGeometry(DoubleVector vctOrigin, DoubleVector vctNormal) {
        NeoProperty props = getProperties();
        props.put(PROPKEY_PLANE_ORIGIN, vctOrigin);
        props.put(PROPKEY_PLANE_NORMAL, vctNormal);
        setProperties(props);
    }

    public DoubleVector getNormal() {
        NeoProperty props = getProperties();
        return props.getDoubleVector(PROPKEY_PLANE_NORMAL);
    }

    public void setNormal(DoubleVector normal) {
        NeoProperty props = getProperties();
        props.put(PROPKEY_PLANE_NORMAL, normal);
        setProperties(props);
    }

    public InteractionMode getInteractionMode() {
        NeoProperty props = getProperties();
        int idx = props.getInt(PROPKEY_INTERACTION_MODE);
        // A stored index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return InteractionMode.values()[idx];
    }

    public void setInteractionMode(InteractionMode mode) {
        NeoProperty props = getProperties();
        props.put(PROPKEY_INTERACTION_MODE, mode.getIndex());
        setProperties(props);
    }

    public DoubleVector getContourValues() {
        NeoProperty props = getProperties();
        return props.getDoubleVector(PROPKEY_CONTOUR_VALUES);
    }

    public void setContourValues(DoubleVector vctValues) {
        NeoProperty props = getProperties();
        props.put(PROPKEY_CONTOUR_VALUES, vctValues);
        setProperties(props);
    }

    public boolean verifyLoopExists() {
        return getContourValues().size() > 0;
    }

    /**
     * Reads the contour vector, empties it and writes the empty vector back.
     */
    public void clearLoop() {
        DoubleVector vctContourValues = getContourValues();
        vctContourValues.removeAllElements();
        setContourValues(vctContourValues);
    }

    public void deleteLastPoint() {
        // Uses a new property set holding only the delete flag instead of the widget's current
        // properties.
        NeoProperty props = new NeoProperty();
        props.put(PROPKEY_DELETE_LAST_POINT, true);
        setProperties(props);
    }

    /**
     * Receives the notifiers from InteractionObserver; observers are added by show and removed by
     * hide.
     */
    private Observable _planeObservable = new NeoObservable();

    private class InteractionObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {

            ConstrainedPlaneNotifier notifier = null;

            // The mode is read at the time of each change, so it follows the latest
            // setInteractionMode.
            InteractionMode mode = getInteractionMode();

            if (mode == InteractionMode.Plane)
            {
                double[] origin = getOrigin().toDoubleArray();
                double[] normal = getNormal().toDoubleArray();

                // While the user is still interacting, observers get a PlaneChangedNotifier with
                // the current origin and normal; once interaction ends they get a
                // PlaneApplyNotifier.
                if (isInteracting())
                    notifier = new ConstrainedPlaneNotifier.PlaneChangedNotifier(origin, normal);
                else
                    notifier = new ConstrainedPlaneNotifier.PlaneApplyNotifier(origin, normal);

                _planeObservable.notifyObservers(notifier);
            }
            else if (mode == InteractionMode.Contour)
            {
                // Contour mode likewise sends LoopChangedNotifier(1) during interaction and
                // LoopFinishedNotifier after it.
                if (isInteracting())
                    notifier = new ConstrainedPlaneNotifier.LoopChangedNotifier(1);
                else
                    notifier = new ConstrainedPlaneNotifier.LoopFinishedNotifier();

                _planeObservable.notifyObservers(notifier);
            }
        }
    }

    private InteractionObserver _obsvrIntcn;
}
