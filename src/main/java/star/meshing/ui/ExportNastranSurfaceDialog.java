package star.meshing.ui;

import com.klg.jclass.util.swing.JCGridLayout;

import java.io.File;
import java.util.Vector;

import javax.swing.JCheckBox;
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
 * them in that order to choose between surface, region and boundary export.
 */
@StarDialog(title = "Nastran Export Options")
public class ExportNastranSurfaceDialog extends OkCancelDialog
{
 
  /**
   * Creates a new instance of ExportNastranSurfaceDialog
   */
  public ExportNastranSurfaceDialog
  (
    File file, 
    SurfaceRep rep
    )
  {
    _file = file;
    _rep = rep;
  }

  public ExportNastranSurfaceDialog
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
   * its first element and exports the whole list through it.
   */
  public ExportNastranSurfaceDialog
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
   * 
   * @return A Neo Component containing the content of the dialog. 
   */
  @Override
  protected java.awt.Component getContent(SimulationProcessObject simDataObj)
  {
    // The panel is built once and reused; only _simDataObj is refreshed, and onOk and the
    // operation both need it.
    if ( null == _content) {
        _content = new NastranDetailsPanel( simDataObj, _file );
    }
    _simDataObj = simDataObj;
    return _content;
  }

  @StarField("Overwrite?")
  private static final String OVERWRITE_Q = Localizer.getField( "OVERWRITE_Q" );
  @StarField("%1$s file %2$s exists.  %3$s")
  private static final String TYPE_FILE_EXISTS = Localizer.getField( "TYPE_FILE_EXISTS");
  /**
   * Export to Nastran file.
   */
  @Override
  protected void onOk()
  {
    // An existing file is overwritten only after a yes, for example "Nastran file a.nas exists.
    // Overwrite?". Answering no cancels the export.
    if ( _file.exists() &&
         ! NeoGui.showYesNoDialog( OVERWRITE_Q, 
                                   String.format( TYPE_FILE_EXISTS,
                                                  NASTRAN,
                                                  _file.getPath(),
                                                  OVERWRITE_Q
                                     ), null ) ) {
      return;
    }
    new ExportSurfaceOperation( _simDataObj ).execute();
  }


  //  
  // == Nastran Surface Export Operation
  //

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
    public ExportSurfaceOperation ( SimulationProcessObject simDataObj )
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
        // The format and merge settings are read from the panel at export time, so the two
        // booleans always reflect the panel's current state.
        _rep.exportNastranSurface( _file.getPath(),  
                                   _content.getIsExtended(), 
                                   _content.getIsMerged() );
      } else if (null != _repRegion) {
        _repRegion.exportNastranRegion( _file.getPath(),  
                                        _content.getIsExtended(), 
                                        _content.getIsMerged() );

      } else {
        SurfaceRepBoundary repBoundary;
        // firstElement throws NoSuchElementException on an empty Vector.
        repBoundary = (SurfaceRepBoundary) _repBoundaries.firstElement();
        
        repBoundary.exportNastranBoundary
          ( _repBoundaries,  
            _file.getPath(),
            _content.getIsExtended(), 
            _content.getIsMerged() );
      }      
    }
  }
  
  /**
   * Panel that contains the Nastran format box and the merge check box. 
   */
  private class NastranDetailsPanel
    extends JPanel
  {
    /** 
     * Create an instance of the NastranDetailsPanel
     */
    public NastranDetailsPanel
    (
      SimulationProcessObject simDataObj, 
      File file
      )
    {

      // 
      // Add the nastran extended/standard box.
      // 

      JPanel nastranPanel = new JPanel( new JCGridLayout(2, 2) );
      // The 2 x 2 grid holds two rows: the format label and combo box, then the merge label and
      // check box.
      nastranPanel.setBorder( NeoGui.createSpacedBorder() );

      // EXTENDED is added first, ahead of STANDARD.
      _nastranExtended = new NeoComboBox<String>();
      _nastranExtended.addItem( EXTENDED );
      _nastranExtended.addItem( STANDARD );

      nastranPanel.add( new JLabel( FILE_FORMAT ) );
      nastranPanel.add( _nastranExtended );

      //
      // Merge BCs box
      //

      _mergeBoundariesByName = new JCheckBox();
      // Merging cell types by name is on unless the user clears it.
      _mergeBoundariesByName.setSelected( true );
      nastranPanel.add( new JLabel( COMBINE_BOUNDARIES_Q ) );
      nastranPanel.add( _mergeBoundariesByName );


      this.add( nastranPanel );
    }
    
    /** 
     * @return True when a nastran file should be written in extended format
     */
    public boolean getIsExtended()
    {
      // The comparison uses the same localized EXTENDED constant that filled the combo box, so it
      // holds in every locale. STANDARD gives false.
      if ( _nastranExtended.getSelectedItem().toString().equals( EXTENDED ) ) {
        return true;
      }
      return false;
    }


    public boolean getIsMerged()
    {
      return _mergeBoundariesByName.isSelected();
    }

    /** 
     * The selection box for the extended or standard Nastran format
     */
    private NeoComboBox _nastranExtended = null;

    /** 
     * The check box for merging cell types by name
     */
    private JCheckBox _mergeBoundariesByName = null;

  }

  @StarField("Nastran")
  public static final String NASTRAN = Localizer.getField( "NASTRAN" );
  @StarField("Standard")
  public static final String STANDARD = Localizer.getField( "STANDARD" );
  @StarField("Extended")
  public static final String EXTENDED = Localizer.getField( "EXTENDED" );
  @StarField("File Format:")
  public static final String FILE_FORMAT = Localizer.getField( "FILE_FORMAT" );
  @StarField("Merge Cell Types by Name")
  public static final String COMBINE_BOUNDARIES_Q = Localizer.getField( "COMBINE_BOUNDARIES_Q" );

  /**
   * The file to export the surfaces to
   */
  private File _file;

  /** 
   * The panel that contains the format and merge settings, to be properly 
   * created under a SimPropObj.
   */
  NastranDetailsPanel _content = null;

  SurfaceRep _rep = null;

  SurfaceRepRegion _repRegion = null;

  Vector _repBoundaries = null;
  SimulationProcessObject _simDataObj;
}
