package star.common.ui;

import java.util.Observable;

import javax.swing.JPanel;

import star.base.neo.NeoObservable;
import star.common.CoordinateSystem;
import star.common.ShapeDataProvider;
import star.common.Simulation;
import star.coremodule.ui.SourceEditorPanel;

/**
 * Provides a base implementation of a panel used to edit the properties
 * of a shape data provider.
 */
public abstract
class ShapeParametersPanel extends JPanel
{

  /**
   * Creates a new panel used to control parameters related
   * to a shape data provider.
   *
   * @param sim Simulation to use
   */
  protected
  ShapeParametersPanel(Simulation sim)
  {
    // Created here so that getParametersObservable never returns null.
    _sim = sim;
    _parametersObservable = new NeoObservable();
  }

  /**
   * Returns the parameters panel's observable.
   *
   * @return The parameters panel's observable.
   */
  public final Observable
  getParametersObservable()
  { return _parametersObservable; }

  /**
   * Resets the reference coordinate system for the widgets managed
   * by the panel.
   *
   * @param csys The coordinate system to use.
   */
  public abstract
  void resetCoordinateSystem(CoordinateSystem csys);

  /**
   * Loads data supported by the specified shape provider and editor panel.
   *
   * @param shapeData The shape data provider.
   * @param editorPanel The editor panel to load.
   */
  public abstract
  void loadShapeData(ShapeDataProvider shapeData,
    SourceEditorPanel editorPanel);
  
  /**
   * Loads data supported by the specified shape provider
   * in the shape panel.
   *
   * @param shapeData The shape data provider.
   */
  public abstract
  void loadShapeData(ShapeDataProvider shapeData);
  
  /* Framework components */
  protected Simulation _sim;
  /**
   * Subclasses announce parameter edits through this observable. Listeners register through
   * getParametersObservable.
   */
  protected final NeoObservable _parametersObservable;

}
