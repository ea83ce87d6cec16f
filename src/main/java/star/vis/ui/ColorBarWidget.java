/*
 * Builds a color-bar editor panel from three stacked parts: an alpha control-point widget, a
 * ColorBarDiagram and a color control-point widget. The constructor gives each widget two end
 * points and wires both widgets' changing notices to the diagram. It also funnels changed,
 * changing and selection notices from both widgets into three NeoObservables owned by the panel.
 * The panel remembers the control point a widget last reported as current, so a Delete key press
 * can remove it from whichever widget owns it. Control-point collections and value arrays are read
 * and written through the two widgets.
 */
package star.vis.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoGui;
import star.base.neo.NeoObservable;

public class ColorBarWidget extends JPanel implements KeyListener {
    private ColorBarDiagram _diagram;
    private ColorControlPointWidget _colorWidget;
    private AlphaControlPointWidget _alphaWidget;
    /**
     * Set by the control-point-changed observers below to the reporting widget's current handle,
     * and cleared after a Delete removes it.
     */
    private ControlPoint _currentControlPoint = null;
    // Color space used when interpolating between control points (1 = HSV).
    private int _colorspace = 1;
    protected static final int handleWidth = 12;
    protected static final int handleHeight = 18;
    protected static final int preferredWidgetWidth = 500;
    /**
     * Outward notices: changed after a widget reports a completed change, changing while one is in
     * progress, and control-point changed when a widget reports a new current handle.
     */
    private NeoObservable _changedObservable;
    private NeoObservable _changingObservable;
    private NeoObservable _controlPointChangedObservable;
    private Observer _changedObserver;
    private Observer _changingObserver;

    public ColorBarWidget() {
        super();

        _diagram = new ColorBarDiagram(this);

        // Populate the diagram with the defaults
        ColorControlPoint c1 = new ColorControlPoint(0, 0, 1, 0);
        // c1 is pure blue at position 0 and c2 is pure red at position 1, because the constructor
        // takes red, green, blue and then position.
        ColorControlPoint c2 = new ColorControlPoint(1, 0, 0, 1);
        AlphaControlPoint a1 = new AlphaControlPoint(1, 0);
        AlphaControlPoint a2 = new AlphaControlPoint(1, 1);
        _colorWidget = new ColorControlPointWidget(this, c1, c2,
                ControlPointWidget.ArrowDirection.UP);
        _alphaWidget = new AlphaControlPointWidget(this, a1, a2,
                ControlPointWidget.ArrowDirection.DOWN);

        // Both widgets update the diagram while a control point is being changed.
        _colorWidget.getChangingObservable().addObserver(_diagram);
        _alphaWidget.getChangingObservable().addObserver(_diagram);

        // Sorts and repaints through repaintColorBar, then forwards the notice outward; it is
        // registered on both widgets' changed observables below and is also handed out by
        // getChangedObserver.
        _changedObserver = new Observer() {
            public void update(Observable o, Object arg) {
                repaintColorBar();
                _changedObservable.notifyObservers();
            }
        };
        // Repaints without notifying anyone; it is not registered here but is handed to callers
        // through getChangingObserver.
        _changingObserver = new Observer() {
            public void update(Observable o, Object arg) {
                repaintColorBar();
            }
        };

        _colorWidget.getChangedObservable().addObserver(_changedObserver);
        _alphaWidget.getChangedObservable().addObserver(_changedObserver);
        // Each widget's changing notice is also relayed to the panel's own changing observable, in
        // addition to the diagram registered above.
        _colorWidget.getChangingObservable().addObserver(new Observer() {
            public void update(Observable obs, Object obj) {
                _changingObservable.notifyObservers();
            }
        });
        _alphaWidget.getChangingObservable().addObserver(new Observer() {
            public void update(Observable obs, Object obj) {
                _changingObservable.notifyObservers();
            }
        });
        // Whichever widget reports last becomes the source of _currentControlPoint, so a selection
        // in one widget replaces a selection in the other.
        _colorWidget.getControlPointChangedObservable().addObserver(
                new Observer() {
                    public void update(Observable o, Object arg) {
                        _currentControlPoint = _colorWidget.getCurrentHandle();
                        _controlPointChangedObservable.notifyObservers();
                    }
                });
        _alphaWidget.getControlPointChangedObservable().addObserver(
                new Observer() {
                    public void update(Observable o, Object arg) {
                        _currentControlPoint = _alphaWidget.getCurrentHandle();
                        _controlPointChangedObservable.notifyObservers();
                    }
                });

        // The observers above read these fields only when notified, so creating them after
        // registration works as long as no widget notifies during construction.
        _changedObservable = new NeoObservable();
        _changingObservable = new NeoObservable();
        _controlPointChangedObservable = new NeoObservable();

        // Focus is required for keyPressed to receive the Delete key.
        setFocusable(true);
        addKeyListener(this);

        // Alpha widget on top, diagram in the middle, color widget at the bottom.
        NeoGui.setVerticalLayout(this);
        add(_alphaWidget);
        add(_diagram);
        add(_colorWidget);
    }

    /**
     * Both widgets sort their points before the repaint, so painting sees them in the order their
     * sort() leaves them.
     */
    public void repaintColorBar() {
        _colorWidget.sort();
        _alphaWidget.sort();
        repaint();
    }

    ///////////////////
    // OBSERVERS
    public NeoObservable getChangedObservable() {
        return _changedObservable;
    }

    public NeoObservable getControlPointChangedObservable() {
        return _controlPointChangedObservable;
    }

    public NeoObservable getChangingObservable() {
        return _changingObservable;
    }

    public Observer getChangedObserver() {
        return _changedObserver;
    }

    public Observer getChangingObserver() {
        return _changingObserver;
    }

    ///////////////////
    // CONTROL POINTS

    public Collection<ColorControlPoint> getColorControlPoints() {
        return _colorWidget.getControlPoints();
    }

    public void setColorControlPoints(DoubleVector colors) {
        _colorWidget.setValueArray(colors);
    }

    public Collection<AlphaControlPoint> getAlphaControlPoints() {
        return _alphaWidget.getControlPoints();
    }

    public void setAlphaControlPoints(DoubleVector alphas) {
        _alphaWidget.setValueArray(alphas);
    }

    /**
     * Get the values of the color control points contained in the diagram.
     */
    public DoubleVector getColorValueArray() {
        return _colorWidget.getValueArray();
    }

    /**
     * Get the values of the alpha control points contained in the diagram.
     */
    public DoubleVector getAlphaValueArray() {
        return _alphaWidget.getValueArray();
    }

    ///////////////////
    // COLORSPACE

    public void setColorspace(int colorspace) {
        // Stores the value and repaints only the diagram, which is where the interpolated colors
        // are drawn.
        _colorspace = colorspace;
        _diagram.repaint();
    }

    public int getColorspace() {
        return _colorspace;
    }

    //////////////////
    // CURRENT HANDLE

    /**
     * Returns a handle if one is currently selected, null otherwise.
     */
    public ControlPoint getCurrentControlPoint() {
        return _currentControlPoint;
    }

    ///////////////////
    // DELETE

    public void deleteColorControlPoint(ColorControlPoint cp) {
        _colorWidget.deleteControlPoint(cp);
    }

    public void deleteAlphaControlPoint(AlphaControlPoint cp) {
        _alphaWidget.deleteControlPoint(cp);
    }

    /**
     * A null selection fails both instanceof checks and nothing is deleted, but the selection is
     * cleared either way, so a second Delete does nothing.
     */
    private void deleteCurrentControlPoint() {
        if (_currentControlPoint instanceof ColorControlPoint)
            deleteColorControlPoint((ColorControlPoint) _currentControlPoint);
        else if (_currentControlPoint instanceof AlphaControlPoint)
            deleteAlphaControlPoint((AlphaControlPoint) _currentControlPoint);
        _currentControlPoint = null;
    }

    ///////////////////
    // ENABLE everything

    /**
     * Enable or disable the color and alpha control point widgets.
     */
    public void setEnabled(boolean enabled) {
        // Forwards the flag to the two control-point widgets only; the diagram keeps its state.
        _colorWidget.setEnabled(enabled);
        _alphaWidget.setEnabled(enabled);
    }

    ///////////////////
    // KEY LISTENER
    // Pressing Delete removes the currently selected control point, if any.
    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // Only VK_DELETE is acted on; every other key is ignored here and in the other two
        // listener methods.
        if (e.getKeyCode() == KeyEvent.VK_DELETE)
            deleteCurrentControlPoint();
    }

    public void keyReleased(KeyEvent e) {
    }

}
