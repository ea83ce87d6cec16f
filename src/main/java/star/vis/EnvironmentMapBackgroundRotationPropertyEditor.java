/*
 * Panel of four sliders that edits a rotation axis and angle, laid out as one stacked group under
 * a titled border. Values set through the setters are kept in fields so reset can restore them,
 * while the getters always read the sliders' current positions. Each slider's listener fires a
 * Rotation change once the slider stops adjusting. Listeners register with this class's own
 * PropertyChangeSupport, not with the component's.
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

public class EnvironmentMapBackgroundRotationPropertyEditor extends StarPanel {

	private SliderPanel xPanel;
	private SliderPanel yPanel;
	private SliderPanel zPanel;
	private SliderPanel anglePanel;

	/**
	 * Holds the last values applied through the setters. Before any setter runs they are axis (0,
	 * 1, 0) with angle 0, which is what reset falls back to.
	 */
	private double xVal = 0., yVal = 1., zVal = 0., angleVal = 0.;

	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

	private static final String ROTATION_STRING = "Rotation";

	public EnvironmentMapBackgroundRotationPropertyEditor() {
		makePanel();
	}

	@StarField("Rotation Editor")
	public static final String ROTATION_EDITOR = Localizer.getField("ROTATION_EDITOR");
	@StarField("X component")
	public static final String X_COMPONENT = Localizer.getField("X_COMPONENT");
	@StarField("Y component")
	public static final String Y_COMPONENT = Localizer.getField("Y_COMPONENT");
	@StarField("Z component")
	public static final String Z_COMPONENT = Localizer.getField("Z_COMPONENT");
	@StarField("Angle")
	public static final String ANGLE = Localizer.getField("ANGLE");

	public void makePanel() {

		// Axis components range from -1 to 1 and the angle from -180 to 180; every slider starts
		// at 0.
		xPanel = new SliderPanel(X_COMPONENT, -1., 1., 2, 0.);
		yPanel = new SliderPanel(Y_COMPONENT, -1., 1., 2, 0.);
		zPanel = new SliderPanel(Z_COMPONENT, -1., 1., 2, 0.);
		anglePanel = new SliderPanel(ANGLE, -180., 180., 2, 0.);

		xPanel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// Skipping events while the slider is adjusting fires one change when a drag ends,
				// not one per step.
				if (!xPanel.getValueIsAdjusting()) {
					// PropertyChangeSupport does not suppress an event whose old and new values
					// are both null, so this fires every time. Listeners read the values back
					// through getAxis.
					changes.firePropertyChange(ROTATION_STRING, null, null);
				}
			}
		});

		yPanel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				if (!yPanel.getValueIsAdjusting()) {
					changes.firePropertyChange(ROTATION_STRING, null, null);
				}
			}
		});

		zPanel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				if (!zPanel.getValueIsAdjusting()) {
					changes.firePropertyChange(ROTATION_STRING, null, null);
				}
			}
		});

		anglePanel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				if (!anglePanel.getValueIsAdjusting()) {
					changes.firePropertyChange(ROTATION_STRING, null, null);
				}
			}
		});

		// The x panel's row list becomes the base of the whole layout. The other panels' rows are
		// appended to it, with a vertical strut before each panel.
		List<List<? extends Component>> components = xPanel.getComponentList();

		components.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));
		for (List<? extends Component> row : yPanel.getComponentList()) {
			components.add(row);
		}

		components.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));
		for (List<? extends Component> row : zPanel.getComponentList()) {
			components.add(row);
		}

		components.add(Arrays.asList(new Component[] { NeoGui.relatedVerticalStrut() }));
		for (List<? extends Component> row : anglePanel.getComponentList()) {
			components.add(row);
		}

		NeoGui.applyGroupLayoutTo(this, components, 6, 0);

		setBorder(NeoGui.createTitledBorder(ROTATION_EDITOR));
	}

	/**
	 * Expects at least four entries in the order x, y, z, angle; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setRotation(double[] rotation) {
		setXVal(rotation[0]);
		setYVal(rotation[1]);
		setZVal(rotation[2]);
		setAngleVal(rotation[3]);
	}

	public double[] getAxis() {
		return new double[] { getXVal(), getYVal(), getZVal(), getAngleVal() };
	}

	public void setXVal(double value) {
		xVal = value;
		xPanel.setValue(value);
	}

	public void setYVal(double value) {
		yVal = value;
		yPanel.setValue(value);
	}

	public void setZVal(double value) {
		zVal = value;
		zPanel.setValue(value);
	}

	public void setAngleVal(double value) {
		angleVal = value;
		anglePanel.setValue(value);
	}

	public double getXVal() {
		return xPanel.getValue();
	}

	public double getYVal() {
		return yPanel.getValue();
	}

	public double getZVal() {
		return zPanel.getValue();
	}

	public double getAngleVal() {
		return anglePanel.getValue();
	}

	/**
	 * Moves the sliders back to the values last passed to the setters, discarding slider edits
	 * made since then.
	 */
	public void reset() {
		setXVal(xVal);
		setYVal(yVal);
		setZVal(zVal);
		setAngleVal(angleVal);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}

}
