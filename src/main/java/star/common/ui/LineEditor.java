/*
 * Edits a line as two points, each in its own CoordinateEditorPanel laid out side by side. Both
 * panels start at the origin of the simulation's lab coordinate system. An edit in either panel
 * notifies observers of this editor's single observable. The accessors take a point selector: P1
 * picks the first panel, and any other value, not only P2, picks the second. getSILabValue
 * converts a panel's values, using its units and coordinate system, into SI values.
 */
package star.common.ui;

import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;
import star.common.CoordinateSystem;
import star.common.DoubleVectorWith3Units;
import star.common.Simulation;
import star.common.Units;
import star.coremodule.ui.CoordinateEditorPanel;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Line editor provides interface to edit a line.
 *
 */
public class LineEditor extends JPanel {

  @StarField("Point 1")
  public final static String LABEL1 = Localizer.getField("LABEL1");

  @StarField("Point 2")
  public final static String LABEL2 = Localizer.getField("LABEL2");

  protected CoordinateEditorPanel point1Editor = null;
  protected CoordinateEditorPanel point2Editor = null;
  protected NeoObservable editedObservable = new NeoObservable();
  protected Simulation _sim = null;
  public final static int P1 = 0;
  public final static int P2 = 1;

  public LineEditor(final Simulation sim) {
    super();
    _sim = sim;
    // The layout is one row and two columns, with a 12-pixel horizontal gap and no vertical gap.
    setLayout(new GridLayout(1, 2, 12, 0));

    point1Editor = new CoordinateEditorPanel(LABEL1, new double[] { 0, 0, 0 }, _sim,
        _sim.getCoordinateSystemManager().getLabCoordinateSystem(), true, false);
    point2Editor = new CoordinateEditorPanel(LABEL2, new double[] { 0, 0, 0 }, _sim,
        _sim.getCoordinateSystemManager().getLabCoordinateSystem(), true, false);

    point1Editor.getEditedObservable().addObserver(new Observer() {

      @Override
      public void update(final Observable obj1, final Object obj2) {
        // No argument names the panel, so observers learn that a point changed but not which one.
        // The second panel's observer forwards in the same way.
        getEditedObservable().notifyObservers();
      }

    });

    point2Editor.getEditedObservable().addObserver(new Observer() {

      @Override
      public void update(final Observable obj1, final Object obj2) {
        getEditedObservable().notifyObservers();
      }

    });

    add(point1Editor);
    add(point2Editor);

  }

  public NeoObservable getEditedObservable() {
    return editedObservable;
  }

  public void setValue(final int point, final double[] value) {
    if (point == P1) {
      point1Editor.setValue(value);
    } else {
      point2Editor.setValue(value);
    }
  }

  /**
   * The raw Vector is wrapped in a DoubleVector before it reaches the panel.
   */
  public void setValue(final int point, final Vector value) {
    if (point == P1) {
      point1Editor.setVector(new DoubleVector(value));
    } else {
      point2Editor.setVector(new DoubleVector(value));
    }
  }

  public double[] getValue(final int point) {
    if (point == P1) {
      return point1Editor.getValue();
    } else {
      return point2Editor.getValue();
    }
  }

  /**
   * Builds a DoubleVectorWith3Units from the panel's displayed values, its per-component units and
   * its coordinate system, then returns that object's SI values as a plain array.
   */
  public double[] getSILabValue(final int point) {
    if (point == P1) {
      CoordinateSystem csys = point1Editor.getCoordinateSystem();
      DoubleVectorWith3Units dwu = new DoubleVectorWith3Units(new DoubleVector(point1Editor.getValue()),
          point1Editor.getUnits(), csys);
      return dwu.getSIValues().toDoubleArray();
    } else {
      CoordinateSystem csys = point2Editor.getCoordinateSystem();
      DoubleVectorWith3Units dwu = new DoubleVectorWith3Units(new DoubleVector(point2Editor.getValue()),
          point2Editor.getUnits(), csys);
      return dwu.getSIValues().toDoubleArray();
    }
  }

  public void setSILabValue(final int point, final double[] value) {
    if (point == P1) {
      point1Editor.setSILabValue(value);
    } else {
      point2Editor.setSILabValue(value);
    }
  }

  /**
   * After this call, both panels use csys.
   */
  public void setCoordinateSystem(final CoordinateSystem csys) {
    point1Editor.resetCoordinateSystem(csys);
    point2Editor.resetCoordinateSystem(csys);
  }

  public Units[] getUnits(final int point) {
    if (point == P1) {
      return point1Editor.getUnits();
    } else {
      return point2Editor.getUnits();
    }
  }

  /**
   * i selects which component of the chosen point gets the new units.
   */
  public void setUnits(final int point, final int i, final Units u) {
    if (point == P1) {
      point1Editor.setUnits(i, u);
    } else {
      point2Editor.setUnits(i, u);
    }
  }
}
