/*
 * Starts a plane-cut interactor in the selected scene and records the plane the user defines. The
 * interactor's callback stores the point and normal as arrays and notifies the observers of
 * _editedObservable; they then read the plane through the two getters. onClose turns off the
 * toolbar mode it started.
 */
package star.meshing.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.openide.util.ImageUtilities;

import star.base.neo.NeoObservable;
import star.common.Simulation;
import star.common.Vector3;
import star.vis.GenericInteractor;
import star.vis.Interactor;
import star.vis.Scene;
import star.vis.ToolbarCutInteractor;

public class PlaneSectionButton extends JButton 
{

    private Simulation _sim = null;
    private SurfaceMeshWidgetPanel _panel = null;
    protected NeoObservable _editedObservable = new NeoObservable(); 
    private double [] _point;
    private double [] _normal;

    
    GenericInteractor _gi = null;

    
    public PlaneSectionButton(String desc, SurfaceMeshWidgetPanel panel)
    {
        super(desc, new ImageIcon(ImageUtilities.loadImage("star/vis/resources/DefinePlaneIcon.gif")));

        _panel = panel;
        _sim = _panel.getWidget().getSimulation();
        
        setToolTipText(desc);

        addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {

                // With no selected scene, the click does nothing.
                Scene s = _sim.getSceneManager().getSelectedScene();
                
                if (s != null) {
                     _gi = s.getGenericInteractor();
                    Interactor i = _gi.toolbarAction(ToolbarCutInteractor.class, true);
                    ((ToolbarCutInteractor) i).setCallback(this::updateCoords);
                }
                
            }
                // Runs for each plane the cut interactor reports; the arrays are replaced before
                // observers are told.
                private void updateCoords(Vector3 point, Vector3 normal) {
                    _point = point.toArray();
                    _normal  = normal.toArray();
                    _editedObservable.notifyObservers();
                }
        });
    }
    
    
    
    /**
     * Only leaves toolbar mode if a click set the interactor.
     */
    public void onClose() {
        if (_gi != null)
        {
            _gi.setToolbarMode(false);
            _gi = null;
        }
    }
    
    
    public NeoObservable getEditedObservable() {
        return _editedObservable;
    }
    
    
    /**
     * Returns null until the first plane has been reported.
     */
    public double[] getPlaneSectionNormal()
    {
        return _normal;
    }
    
    public double[] getPlaneSectionPoint()
    {
        return _point;
    }
}
