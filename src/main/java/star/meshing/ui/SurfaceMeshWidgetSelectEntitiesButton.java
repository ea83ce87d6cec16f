package star.meshing.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

import star.base.neo.DoubleVector;
import star.base.neo.IntVector;
import star.base.neo.NeoFileChooser;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.meshing.SurfaceMeshWidgetDebugController;

public abstract class SurfaceMeshWidgetSelectEntitiesButton
    extends SurfaceMeshWidgetIconButton
{
  // Popup menu item labels
  @StarField("Edit Input")
  private static final String EDIT_IDS = Localizer.getField("EDIT_IDS");

  @StarField("Load File")
  private static final String LOAD_FILE = Localizer.getField("LOAD_FILE");

  @StarField("Clear")
  private static final String CLEAR = Localizer.getField("CLEAR");

  SurfaceMeshWidgetDebugController _debugCont;

  protected SelectElementsDialog _dialog;

  protected boolean _executeOnClear;

  /**
   * Creates a SurfaceMeshWidgetSelectEntitiesButton with a popup menu for
   * editing, loading and clearing its input.
   *
   * @param iconName The name of the button icon.
   * @param toolTip The tool tip of the button.
   * @param panel The panel that this button is located in.
   * @param debugCont The debug controller of the widget.
   * @param executeOnClear Whether the button is executed after clearing its input.
   */
  public SurfaceMeshWidgetSelectEntitiesButton(String iconName, String toolTip,
      SurfaceMeshWidgetPanel panel, SurfaceMeshWidgetDebugController
      debugCont, boolean executeOnClear)
  {
    // Create button and set attributes
    super(iconName, toolTip, panel);

    _debugCont = debugCont;

    // Create the input dialog
    _dialog = new SelectElementsDialog();

    _executeOnClear = executeOnClear;

    // The popup menu is attached only when hasOptionsDialog returns true. A subclass that
    // overrides it to false gets no Edit, Load or Clear entries.
    if (hasOptionsDialog()) {
      // Create and attach popup menu to button
      JPopupMenu menu = new JPopupMenu();
      menu.add(new EditIdsAction(this));
      menu.add(new LoadFileAction(this));
      menu.add(new ClearAction(this));
      setPopupMenu(menu);
    }

  }

  @Override
  public boolean hasOptionsDialog() {
     return true;
  }

  @Override
  public void showOptionsDialog() {
    // The dialog is opened against the simulation process object of the panel that holds this
    // button.
    _dialog.show(getPanel().getSimulationProcessObject(), this);
  }

  @Override
  public void showOptions() {
  }

  public void loadDataFromFile() {

    String[] ext = { "txt" };

    String[] desc = {"Text files containing input data"};

    NeoFileChooser fileChooser =
          new StarFileOpenChooser(ext,desc, null, _debugCont.getWidget().getSimulation());

    fileChooser.setMultiSelectionEnabled(false);

    // When no file is chosen, the existing input is left untouched.
    if (fileChooser.fileIsSelected()) {
      try {
        File selectedFile = fileChooser.getSelectedFile();
        try (BufferedReader br = new BufferedReader(new FileReader(selectedFile))) {
          String strLine;

          // Clearing first makes a loaded file replace the current input instead of appending to
          // it. If reading fails partway, the lines read so far stay in the panel.
          _dialog._elementsPanel.clear();

          while ((strLine = br.readLine()) != null) {
            _dialog._elementsPanel.addLine(strLine);
          }
        }

      } catch (Exception e) {
        _debugCont.getWidget().getSimulation().println("Failed to read file.");
      }
    }

  }

  public void clear() {
    _dialog._elementsPanel.clear();
    // Only buttons built with executeOnClear rerun after the input is emptied. Otherwise clearing
    // just empties the text.
    if (_executeOnClear) {
      execute();
    }
  }

  @Override
  public boolean isEnabledBySelection(int numSelectedFaces, int numSelectedEdges, int numSelectedVertices) {
     // The button stays enabled whatever the face, edge and vertex selection counts are, because
     // its input comes from typed text.
     return true;
  }

  // Internal class that implements the "select/edit ids" button action
  private class EditIdsAction extends AbstractAction {
    private AbstractButton button;

    /**
     * Constructs an "Edit Ids" action.
     *
     * @param button the button
     */
    public EditIdsAction(AbstractButton button) {
        super(EDIT_IDS);
        this.button = button;
    }

    /**
     * Performs the Edit Ids action.
     *
     * @param e the action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        showOptionsDialog();
    }
  }

  // Internal class that implements the "load file" button action
  private class LoadFileAction extends AbstractAction {
    private AbstractButton button;

    /**
     * Constructs "Load File" action.
     *
     * @param button the button
     */
    public LoadFileAction(AbstractButton button) {
        super(LOAD_FILE);
        this.button = button;
    }

    /**
     * Performs the Load File action.
     *
     * @param e the action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        loadDataFromFile();
    }
  }

  // Internal class that implements the "Clear" button action
  private class ClearAction extends AbstractAction {
    private AbstractButton button;

    /**
     * Constructs "Clear" action.
     *
     * @param button the button
     */
    public ClearAction(AbstractButton button) {
        super(CLEAR);
        this.button = button;
    }

    /**
     * Performs the Clear action.
     *
     * @param e the action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        clear();
    }
  }

  @StarDialog (
      title = "Set Input"
  )

  protected class SelectElementsDialog extends OkCancelDialog
  {
    private SelectElementsPanel _elementsPanel = null;

    public SelectElementsDialog() {
      _elementsPanel = new SelectElementsPanel();
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj) {
      return _elementsPanel;
    }

    // The text stays in the panel and is parsed only when getIdList or getCoordList is called.
    @Override
    public void onOk() {
      // empty
    }

    IntVector getIdList() {
      return _elementsPanel.getIds();
    }

    DoubleVector getCoordList() {
      return _elementsPanel.getCoords();
    }


    private class SelectElementsPanel extends JPanel
    {
      // UI Variables
      public JTextArea _text = new JTextArea(20,40);


      public SelectElementsPanel() {
        add(_text);
      }

      public void clear() {
        _text.setText("");
      }

      public void addLine(String line) {
        // A newline is appended to every line so the last token of one line never merges with the
        // first token of the next.
        _text.append(line + "\n");
      }

      public star.base.neo.IntVector getIds() {
        if (_text == null) {
          System.out.println("no _text object");
          return new star.base.neo.IntVector();
        }
        String textStr = _text.getText();

        // Splits on whitespace, commas, parentheses and square brackets. Adjacent delimiters yield
        // empty tokens, which fail to parse and are skipped, so "(1, 2) [3]" gives ids 1, 2, 3.
        String[] tokens = textStr.split("[\\s\\n,()\\[\\]]");

        star.base.neo.IntVector ids = new star.base.neo.IntVector();

        for (int i=0; i < tokens.length; i++) {

          int id;
          try {
            // Tokens that are not plain integers are dropped rather than truncated. "1.5" and
            // values beyond the int range such as "3000000000" are skipped.
            id = Integer.parseInt(tokens[i]);
          } catch (NumberFormatException e) {
            continue;
          }
          ids.addElement(new Integer(id));
        }

        return  ids;
      }

      public DoubleVector getCoords() {
        if (_text == null) {
          System.out.println("no _text object");
          return new DoubleVector();
        }
        String textStr = _text.getText();

        // Uses the same delimiters as getIds, so "[1.5, 2e3]" gives 1.5 and 2000.0. The same text
        // can be read both as ids and as coordinates.
        String[] tokens = textStr.split("[\\s\\n,()\\[\\]]");

        DoubleVector vals = new DoubleVector();

        for (int i=0; i < tokens.length; i++) {

          double val;
          try {
            // Double.parseDouble also accepts tokens such as "NaN" and "Infinity", so these end up
            // in the result.
            val = Double.parseDouble(tokens[i]);
          } catch (NumberFormatException e) {
            continue;
          }
          vals.addElement(new Double(val));
        }

        return  vals;
      }
    }




  }
}
