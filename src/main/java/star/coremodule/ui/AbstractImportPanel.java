/*
 * A vertical Swing panel base for one import page: the constructor keeps the simulation process
 * object and selected files in protected fields and stacks children top to bottom, while
 * subclasses supply the description, its change notifier, OK handling and the import operation.
 */
package star.coremodule.ui;

import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import star.base.neo.NeoSubject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.AbstractImportOperation;

public abstract class AbstractImportPanel extends JPanel implements MultiPagePanel.Page
{
  protected File[] _files;
  protected SimulationProcessObject _simDataObj = null;

  public AbstractImportPanel( SimulationProcessObject simDataObj,
                              File[]                  files)
  {
    _simDataObj = simDataObj;
    _files = files;
    setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ));
  }

  abstract public String               getDescription             ();
  abstract public NeoSubject           getDescriptionChangeObservable();
  abstract public void                 onOk                       ();
  abstract protected AbstractImportOperation getImportOperation();
}
