package star.meshing.ui;

import com.klg.jclass.util.swing.JCGridLayout;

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
@StarDialog(title = "FRO Export Options")
public class ExportFroSurfaceDialog extends OkCancelDialog
{

  /**
   * Creates a new instance of ExportFroSurfaceDialog
   */
  public ExportFroSurfaceDialog
  (
    File file, 
    SurfaceRep rep
    )
  {
    _file = file;
    _rep = rep;
  }

  public ExportFroSurfaceDialog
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
  public ExportFroSurfaceDialog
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
        _content = new FroDetailsPanel( simDataObj, _file );
    }
    _simDataObj = simDataObj;
    return _content;
  }

  @StarField("Overwrite?")
  private static final String OVERWRITE_Q = Localizer.getField( "OVERWRITE_Q" );
  @StarField("FRO")
  private static final String FRO = Localizer.getField( "FRO" );
  @StarField("%1$s file %2$s exists.  %3$s")
  private static final String TYPE_FILE_EXISTS = Localizer.getField( "TYPE_FILE_EXISTS");
  /**
   * Export to FRO file.
   */
  @Override
  protected void onOk()
  {
    // Any existing file needs confirmation, for example "FRO file a.fro exists.  Overwrite?".
    // Answering no cancels the export.
    if ( _file.exists() &&
         ! NeoGui.showYesNoDialog( OVERWRITE_Q,
                                   String.format( TYPE_FILE_EXISTS,
                                                  FRO,
                                                  _file.getPath(),
                                                  OVERWRITE_Q
                                     ), null ) ) {
      return;
    }
    new ExportSurfaceOperation( _simDataObj ).execute();
  }

  // ==
  // == The FRO surface Export Operation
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
        _rep.exportFroSurface( _file.getPath(), _content.getIsBinary() );
      } else if (null != _repRegion) {
        _repRegion.exportFroRegion( _file.getPath(), _content.getIsBinary() );
      } else {
        SurfaceRepBoundary repBoundary;
        // firstElement throws NoSuchElementException on an empty Vector.
        repBoundary = (SurfaceRepBoundary) _repBoundaries.firstElement();
        repBoundary.exportFroBoundary( _repBoundaries, _file.getPath(),
                                       _content.getIsBinary() );
      }      
    }
  }

  /**
   * Panel that contains the binary/ascii FRO selection box. 
   */
  private class FroDetailsPanel
    extends JPanel
  {
    /** 
     * Create an instance of the FroDetailsPanel
     */
    public FroDetailsPanel
    (
      SimulationProcessObject simDataObj,
      File file
      )
    {

      // The grid is one row of two cells: the label, then the combo box.
      JPanel froPanel = new JPanel( new JCGridLayout(1, 2) );
      froPanel.setBorder( NeoGui.createSpacedBorder() );

      // BINARY is added first, ahead of ASCII.
      _froBinary = new NeoComboBox<String>();
      _froBinary.addItem( BINARY );
      _froBinary.addItem( ASCII );

      froPanel.add( new JLabel( FILE_TYPE ) );
      froPanel.add( _froBinary );
      this.add( froPanel );      
    }

    /** 
     * @return True when a binary FRO file should be written
     */
    public boolean getIsBinary()
    {
      // Both sides come from the same localized BINARY constant, so the test holds in every
      // locale. Any other selection, which here can only be ASCII, gives false.
      if (_froBinary.getSelectedItem().toString().equals( BINARY )) {
        return true;
      }
      return false;
    }


    /** 
     * The selection box for creating a binary FRO file
     */
    private NeoComboBox _froBinary = null;
  }


  @StarField("Binary")
  private static final String BINARY = Localizer.getField( "BINARY" );
  @StarField("Ascii")
  private static final String ASCII = Localizer.getField( "ASCII" );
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
  FroDetailsPanel _content = null;

  SurfaceRep _rep = null;

  SurfaceRepRegion _repRegion = null;

  Vector _repBoundaries = null;
  SimulationProcessObject _simDataObj;
}
