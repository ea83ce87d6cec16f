/*
 * A panel of four sliders that edits surface lighting coefficients: ambient, diffuse and specular,
 * plus specular power. Setters record each value in a field and also move its slider. Getters read
 * the sliders instead, so they include any user edits that reset() would undo by reapplying the
 * recorded fields. Each slider notifies registered listeners through a shared
 * PropertyChangeSupport.
 */
package star.vis;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.List;

import star.base.neo.NeoGui;
import star.common.ui.SliderPanel;
import star.common.ui.StarPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A panel with sliders for each of the components of the surface lighting property
 */

public class StarPropertyEditor extends StarPanel {
    private SliderPanel ambient;
    private SliderPanel diffuse;
    private SliderPanel specular;
    private SliderPanel specularpower;

    /**
     * Values last passed to the setters, which reset() restores; before any setter call these
     * defaults are restored.
     */
    private double amb = 0.0, diff = 0.0, spec = 0.0, specpow = 1.0;

    private PropertyChangeSupport changes = new PropertyChangeSupport(this);

    public StarPropertyEditor() {
        makePanel();
    }

    @StarField("Surface Lighting")
    public static final String SURFACE_LIGHTING = Localizer.getField("SURFACE_LIGHTING");
    @StarField("Ambient")
    public static final String AMBIENT = Localizer.getField("AMBIENT");
    @StarField("Diffuse")
    public static final String DIFFUSE = Localizer.getField("DIFFUSE");
    @StarField("Specular")
    public static final String SPECULAR = Localizer.getField("SPECULAR");
    @StarField("Specular Power")
    public static final String SPECULAR_POWER = Localizer.getField("SPECULAR_POWER");

    public void makePanel() {
        // Create the slider panels
        ambient = new SliderPanel(AMBIENT, 0.0,1.0,4,0.0);
        diffuse = new SliderPanel(DIFFUSE, 0.0,1.0,4,0.0);
        specular = new SliderPanel(SPECULAR, 0.0,1.0,4,0.0);
        specularpower = new SliderPanel(SPECULAR_POWER, 1.0,100.0,2,1.0);

        // Listen for slider panel changes
        ambient.addActionListener(new ActionListener() {
            // Acts only once the slider has stopped adjusting, so a drag yields one event rather
            // than one per step.
            public void actionPerformed(ActionEvent evt){
                if (ambient.getValueIsAdjusting() == false) {
                    // Old and new values are both null, which PropertyChangeSupport still fires,
                    // so listeners must read the values through the getters.
                    changes.firePropertyChange("Lighting", null, null);
                }
            }});

        diffuse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt){
                if (diffuse.getValueIsAdjusting() == false) {
                    changes.firePropertyChange("Lighting", null, null);
                }
            }});

        specular.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt){
                if (specular.getValueIsAdjusting() == false) {
                    changes.firePropertyChange("Lighting", null, null);
                }
            }});

        specularpower.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt){
                if (specularpower.getValueIsAdjusting() == false) {
                    changes.firePropertyChange("Lighting", null, null);
                }
            }});

        // Layout the panels
        List<List<? extends Component>> components;

        // The ambient slider's row list becomes the accumulator; the rows of the other three
        // sliders are appended to it, with a strut row between each pair of sliders.
        components = ambient.getComponentList();
        components.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));

        for (List<? extends Component> row : diffuse.getComponentList()) {
            components.add(row);
        }
        components.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));

        for (List<? extends Component> row : specular.getComponentList()) {
            components.add(row);
        }
        components.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));

        for (List<? extends Component> row : specularpower.getComponentList()) {
            components.add(row);
        }

        NeoGui.applyGroupLayoutTo(this, components, 6, 0);
        this.setBorder( NeoGui.createTitledBorder(SURFACE_LIGHTING));
    }

    /**
     * Requires at least four entries in the order ambient, diffuse, specular, specular power, the
     * same order getLighting returns, so {0.2, 0.6, 0.3, 20.0} round-trips; a shorter array throws
     * ArrayIndexOutOfBoundsException partway, after the earlier values are already set.
     */
    public void setLighting(double[] lighting) {
        setAmbient(lighting[0]);
        setDiffuse(lighting[1]);
        setSpecular(lighting[2]);
        setSpecularPower(lighting[3]);
    }

    /**
     * Built from the current slider positions, not the recorded fields, so it includes moves made
     * since the last set.
     */
    public double[] getLighting() {
        return new double[] { getAmbient(), getDiffuse(), getSpecular(), getSpecularPower() };
    }

    public void setAmbient(double value) {
        amb = value;
        ambient.setValue(value);
    }

    public void setDiffuse(double value) {
        diff = value;
        diffuse.setValue(value);
    }

    public void setSpecular(double value) {
        spec = value;
        specular.setValue(value);
    }

    public void setSpecularPower(double value) {
        specpow = value;
        specularpower.setValue(value);
    }

    public double getAmbient() {
        return ambient.getValue();
    }

    public double getDiffuse() {
        return diffuse.getValue();
    }

    public double getSpecular() {
        return specular.getValue();
    }

    public double getSpecularPower() {
        return specularpower.getValue();
    }

    /**
     * Discards slider edits by reapplying the recorded values, which also re-records the same
     * values.
     */
    public void reset() {
        setAmbient(amb);
        setDiffuse(diff);
        setSpecular(spec);
        setSpecularPower(specpow);
    }

    /**
     * Events from every slider share the property name "Lighting", so a listener cannot tell which
     * slider changed.
     */
    public void addPropertyChangeListener( PropertyChangeListener l ) {
       changes.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener( PropertyChangeListener l ) {
       changes.removePropertyChangeListener(l);
    }
}
