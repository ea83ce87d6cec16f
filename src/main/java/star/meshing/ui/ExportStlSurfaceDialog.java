package star.meshing.ui;

import java.awt.BorderLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.OkCancelDialog;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.SurfaceRep;
import star.meshing.SurfaceRepBoundary;
import star.meshing.SurfaceRepRegion;

/**
 * Each constructor sets exactly one of _rep, _repRegion and _repBoundaries. performAction tests
 * them in that order to pick the export target.
 */
@StarDialog(title = "STL Export Options")
public class ExportStlSurfaceDialog extends OkCancelDialog
{

  /**
   * Creates a new instance of ExportStlSurfaceDialog
   */
  public ExportStlSurfaceDialog
  (
    File file, 
    SurfaceRep rep
    )
  {
    _file = file;
    _rep = rep;
  }

  public ExportStlSurfaceDialog
  (
    File file, 
    SurfaceRepRegion repRegion
    )
  {
    _file = file;
    _repRegion = repRegion;
  }


  /**
   * The list must be non-empty and start with a SurfaceRepBoundary, because performAction casts
   * its first element and exports the list through it.
   */
  public ExportStlSurfaceDialog
  (
    File file, 
    Vector boundaryReps
    )
  {
    _file = file;
    _repBoundaries = boundaryReps;
  }

  /** 
   * Create the content panel of the dialog
   * @param simDataObj 
   * @return A Neo Component containing the content of the dialog. 
   */
  @Override
  protected java.awt.Component getContent(SimulationProcessObject simDataObj)
  {
    // The panel is built once and reused; only _simDataObj is refreshed, and onOk depends on that.
    if ( null == _content) {
        _content = new StlDetailsPanel( simDataObj, _file );
    }
    _simDataObj = simDataObj;
    return _content;
  }

  @StarField("Overwrite?")
  private static final String OVERWRITE_Q = Localizer.getField( "OVERWRITE_Q" );
  @StarField("%1$s file %2$s exists.  %3$s")
  private static final String TYPE_FILE_EXISTS = Localizer.getField( "TYPE_FILE_EXISTS");
  /**
   * Export to STL file.
   */
  @Override
  protected void onOk()
  {
    // An existing file needs a yes before it is overwritten, for example "STL file a.stl exists.
    // Overwrite?". Answering no cancels the export.
    if ( _file.exists() &&
         ! NeoGui.showYesNoDialog( OVERWRITE_Q,
                                   String.format( TYPE_FILE_EXISTS,
                                                  STL,
                                                  _file.getPath(),
                                                  OVERWRITE_Q
                                     ), null ) ) {
      return;
    }
    new ExportSurfaceOperation( _simDataObj ).execute();
  }

  // ==
  // == The STL surface Export Operation
  // ==

  /** 
   * Operation that actually performs the export. 
   */
  @StarOperation(title="Exporting surface")
  private class ExportSurfaceOperation
    extends SimulationLockOperation
  {
    /** 
     * Create an operation to export this boundary
     * @param simDataObj 
     */
    public ExportSurfaceOperation( SimulationProcessObject simDataObj )
    {
      super( simDataObj );
    }

    /** 
     * Export the file 
     */
    @Override
    protected void performAction()
    {
      if (null != _rep) {
        // The binary choice is read from the panel when the export runs.
        _rep.exportStlSurface( _file.getPath(), _content.getIsBinary() );
      } else if (null != _repRegion) {
        _repRegion.exportStlRegion( _file.getPath(), _content.getIsBinary() );
      } else {
        SurfaceRepBoundary repBoundary;
        // firstElement throws NoSuchElementException on an empty Vector.
        repBoundary = (SurfaceRepBoundary) _repBoundaries.firstElement();
        repBoundary.exportStlBoundary( _repBoundaries, _file.getPath(),
                                       _content.getIsBinary() );
      }      
    }
  }

  /**
   * Panel that contains the Binary STL selection box. 
   */
  private class StlDetailsPanel
    extends JPanel
  {
    /** 
     * Create an instance of the StlDetailsPanel
     */
    public StlDetailsPanel
    (
      SimulationProcessObject simDataObj,
      File file
      )
    {
      //
      // Creat and store the Binary STL selection box
      //
      _stlBinary = new NeoComboBox<String>();
      _stlBinary.addItem( BINARY );
      // CODED is the only non-binary choice, and getIsBinary returns false for it.
      _stlBinary.addItem( CODED );

      setLayout( new BorderLayout() );
      add( NeoGui.createGroupLayoutPanel( new JLabel( FILE_TYPE ), _stlBinary ), 
           BorderLayout.CENTER );
    }

    /** 
     * @return True when a binary STL should be written
     */
    public boolean getIsBinary()
    {
      // The comparison uses the same localized BINARY constant that filled the combo box, so it
      // holds in every locale.
      if (_stlBinary.getSelectedItem().toString().equals( BINARY )) {
        return true;
      }
      return false;
    }


    /** 
     * The selection box for creating a binary STL file
     */
    private NeoComboBox _stlBinary = null;
  }

  @StarField("STL")
  private static final String STL = Localizer.getField( "STL" );
  @StarField("Binary")
  private static final String BINARY = Localizer.getField( "BINARY" );
  @StarField("Coded")
  private static final String CODED = Localizer.getField( "CODED" );
  @StarField("File Type:")  
  private static final String FILE_TYPE = Localizer.getField( "FILE_TYPE" );
 
  /**
   * The file to export the surfaces to
   */
  private File _file;

  /** 
   * The panel that contains the file type setting, to be properly 
   * created under a SimPropObj.
   */
  StlDetailsPanel _content = null;

  SurfaceRep _rep = null;

  SurfaceRepRegion _repRegion = null;

  Vector _repBoundaries = null;
  SimulationProcessObject _simDataObj;
}
