/*
 * Swing buttons and menu actions for the debug tools of a surface-mesh repair panel, each
 * forwarding a click to one call on a debug or repair controller. Each button or action decides
 * whether it is enabled from the counts of selected faces, edges and vertices passed to
 * isEnabledBySelection. The range tools are four actions grouped under one multi-button; they
 * differ only in the mode number given to selectCurrentRange. The ID and coordinate buttons read
 * their input from a dialog owned by their superclass. The command button turns free text into a
 * flat token list. The conformal edit and remesher actions run their work inside a
 * ManualRepairLockOperation.
 */
package star.meshing.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import org.openide.util.Utilities;

import star.base.neo.IntVector;
import star.base.neo.NeoGui;
import star.base.neo.StringVector;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.OkCancelDialog;
import star.coremodule.ui.StarFileOpenChooser;
import star.locale.Localizer;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.ManualRepairLockOperation;
import star.meshing.SurfaceMeshWidgetDebugController;

/**
 * Buttons for controlling the debug capabilities of the surface mesh repair tab
 */
public class SurfaceMeshWidgetDebugButtons
{
  @StarField("Set Range To Displayed")
  public static final String ADD_DISPLAYED_RANGE = Localizer.getField("ADD_DISPLAYED_RANGE");
  @StarField("Set Range To Selected")
  public static final String ADD_SELECTED_RANGE = Localizer.getField("ADD_SELECTED_RANGE");
  @StarField("Select Range")
  public static final String SELECT_RANGE = Localizer.getField("SELECT_RANGE");
  @StarField("Invert Selected")
  public static final String INVERT_SELECTED = Localizer.getField("INVERT_SELECTED");
  @StarField("Mark Vertices")
  public static final String MARK_VERTICES = Localizer.getField("MARK_VERTICES");

  /**
   * This button is enabled for any selection, including an empty one. A click only delegates to
   * the controller's invertSelected.
   */
  public static class InvertSelectedButton extends SurfaceMeshWidgetIconButton
  {
    /**
     * Set once in the constructor and never checked for null. A null controller therefore only
     * fails when the button is clicked.
     */
    SurfaceMeshWidgetDebugController _debugCont;

    public InvertSelectedButton(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      super("invertselection.gif", INVERT_SELECTED, panel);
      _debugCont = debugCont;
    }

    @Override
    public void execute() 
    {
      _debugCont.invertSelected();
    }

    @Override
    public boolean isEnabledBySelection(
        int numSelectedFaces,
        int numSelectedEdges,
        int numSelectedVertices)
    {
      return true;
    }
  }

  /**
   * This button is enabled with any selection. It asks the controller to make the current range
   * match what is displayed.
   */
  public static class AddDisplayedToRangeButton extends SurfaceMeshWidgetIconButton
  {
    SurfaceMeshWidgetDebugController _debugCont;

    public AddDisplayedToRangeButton(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      super("adddisplayedtorange.gif", ADD_DISPLAYED_RANGE, panel);
      _debugCont = debugCont;
    }

    @Override
    public void execute() 
    {
      _debugCont.setRangeToDisplayed();
    }

    @Override
    public boolean isEnabledBySelection(
        int numSelectedFaces,
        int numSelectedEdges,
        int numSelectedVertices)
    {
      return true;
    }
  }

  /**
   * This button is enabled with any selection. It asks the controller to make the current range
   * match what is selected.
   */
  public static class AddSelectedToRangeButton extends SurfaceMeshWidgetIconButton
  {
    SurfaceMeshWidgetDebugController _debugCont;

    public AddSelectedToRangeButton(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      super("addselectedtorange.gif", ADD_SELECTED_RANGE, panel);
      _debugCont = debugCont;
    }

    @Override
    public void execute() 
    {
      _debugCont.setRangeToSelected();
    }

    @Override
    public boolean isEnabledBySelection(
        int numSelectedFaces,
        int numSelectedEdges,
        int numSelectedVertices)
    {
      return true;
    }
  }

  /**
   * This action only appears as an entry in SelectRangeMultiButton's menu. Of the four range
   * actions, it is the only one enabled when nothing is selected.
   */
  private static class DebugSelectRangeAction extends RepairSelectionAction 
  {
    SurfaceMeshWidgetDebugController _debugCont;

    public DebugSelectRangeAction(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      super("Select those elements in range", panel);
      _debugCont = debugCont;
      // The icon is loaded from a classpath resource path and stored under Action.SMALL_ICON,
      // which Swing uses as the menu item's icon.
      this.putValue(SMALL_ICON, new ImageIcon(Utilities.loadImage("star/coremodule/icons/selectcube.gif")));
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e) 
    {
      // mode 3: select the elements in range
      _debugCont.selectCurrentRange(3);
    }

    @Override
    public boolean isEnabledBySelection(
            int numSelectedFaces,int numSelectedEdges,int numSelectedVertices) 
    {
      return true;
    }
  };
  
  private static class DebugAddSelectRangeAction extends RepairSelectionAction 
  {
    SurfaceMeshWidgetDebugController _debugCont;

    public DebugAddSelectRangeAction(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      super("Add range to selected", panel);
      _debugCont = debugCont;
      this.putValue(SMALL_ICON, new ImageIcon(Utilities.loadImage("star/coremodule/icons/addcube.gif")));
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e) 
    {
      // mode 1: add the range to the selection
      _debugCont.selectCurrentRange(1);
    }

    @Override
    public boolean isEnabledBySelection(
            int numSelectedFaces,int numSelectedEdges,int numSelectedVertices) 
    {
      // Enabled when the three counts sum above zero. For example, 0 faces, 2 edges and 0 vertices
      // gives 2 > 0, so the action is enabled; all zeros disables it.
      return (numSelectedFaces + numSelectedEdges + numSelectedVertices > 0);
    }
  };
  
  private static class DebugDeselectRangeAction extends RepairSelectionAction 
  {
    SurfaceMeshWidgetDebugController _debugCont;

    public DebugDeselectRangeAction(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      // The text passed to super is the action's visible name. DebugDeselectRangeAction is enabled
      // under the same rule as the add action.
      super("Remove range to selected", panel);
      _debugCont = debugCont;
      this.putValue(SMALL_ICON, new ImageIcon(Utilities.loadImage("star/coremodule/icons/subtractcube.gif")));
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e) 
    {
      // mode 2: remove the range from the selection
      _debugCont.selectCurrentRange(2);
    }

    @Override
    public boolean isEnabledBySelection(
            int numSelectedFaces,int numSelectedEdges,int numSelectedVertices) 
    {
      return (numSelectedFaces + numSelectedEdges + numSelectedVertices > 0);
    }
  };
  
  private static class DebugSubsetSelectRangeAction extends RepairSelectionAction 
  {
    SurfaceMeshWidgetDebugController _debugCont;

    public DebugSubsetSelectRangeAction(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      super("Maintain selected only those in range", panel);
      _debugCont = debugCont;
      // This action loads the same addcube icon as DebugAddSelectRangeAction, so in the menu the
      // two are told apart only by their text.
      this.putValue(SMALL_ICON, new ImageIcon(Utilities.loadImage("star/coremodule/icons/addcube.gif")));
    }

    @Override
    public void actionPerformedSpecific(ActionEvent e) 
    {
      // mode 0: keep only the selected elements that are in range
      _debugCont.selectCurrentRange(0);
    }

    @Override
    public boolean isEnabledBySelection(
            int numSelectedFaces,int numSelectedEdges,int numSelectedVertices) 
    {
      // Same rule as the add and remove actions: at least one selected element of any kind.
      return (numSelectedFaces + numSelectedEdges + numSelectedVertices > 0);
    }
  };

  /**
   * Groups the four range actions into one button with a drop-down menu. The order of the adds is
   * the order of the entries in _actions.
   */
  public static class SelectRangeMultiButton extends SurfaceMeshWidgetMultiButton
  {
    public SelectRangeMultiButton(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      super(panel);
      DebugSelectRangeAction debugSelectRangeAction =
          new DebugSelectRangeAction(_panel,  debugCont);
      _actions.add(debugSelectRangeAction);    
      _actions.add(new DebugAddSelectRangeAction(_panel, debugCont));
      _actions.add(new DebugDeselectRangeAction(_panel,  debugCont));      
      _actions.add(new DebugSubsetSelectRangeAction(_panel, debugCont));
      // buildMenu runs only after all four actions are in _actions. It receives the plain select
      // action.
      buildMenu(debugSelectRangeAction);
    }
  }

  /**
   * The ID buttons pass false as the last superclass argument, while the coordinate buttons below
   * pass true.
   */
  public static class SelectFacesButton extends SurfaceMeshWidgetSelectEntitiesButton
  {
    public SelectFacesButton(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      super("selectfacesbyid.gif", "select faces with ids listed in dialog",
          panel, debugCont, false);
    }

    @Override
    public void execute() 
    {
      // The ID list typed into the superclass dialog is handed to the controller, with false as
      // the second argument. The edge, edge-by-vertex and vertex buttons below follow the same
      // pattern.
      _debugCont.selectFacesById(_dialog.getIdList(), false);
    }
  }

  public static class SelectEdgesButton extends SurfaceMeshWidgetSelectEntitiesButton
  {
    public SelectEdgesButton(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      super("selectedgesbyid.gif", "select edges with ids listed in dialog",
          panel, debugCont, false);
    }

    @Override
    public void execute() 
    {
      _debugCont.selectEdgesById(_dialog.getIdList(), false);
    }
  }

  public static class SelectEdgesByVerticesButton extends SurfaceMeshWidgetSelectEntitiesButton
  {
    public SelectEdgesByVerticesButton(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      // Unlike SelectEdgesButton, the IDs here are vertex IDs, read as pairs. The controller's
      // selectEdgesByVertexId picks the edges joining each pair.
      super("selectedgesbyvertices.gif", "select edges connecting pairs of vertices with ids listed in dialog",
          panel, debugCont, false);
    }

    @Override
    public void execute() 
    {
      _debugCont.selectEdgesByVertexId(_dialog.getIdList(), false);
    }
  }

  public static class SelectVerticesButton extends SurfaceMeshWidgetSelectEntitiesButton
  {
    public SelectVerticesButton(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      super("selectverticesbyid.gif", "select vertices with ids listed in dialog",
          panel, debugCont, false);
    }

    @Override
    public void execute() 
    {
      _debugCont.selectVerticesById(_dialog.getIdList(), false);
    }
  }

  /**
   * The coordinate buttons pass true to the superclass and read getCoordList instead of getIdList.
   * The segment and point buttons differ only in their icon, text and controller call.
   */
  public static class DisplayVisTrianglesButton extends SurfaceMeshWidgetSelectEntitiesButton
  {
    public DisplayVisTrianglesButton(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      super("displayVisTriangles.gif", "Display vis triangles with coordinates listed in dialog",
          panel, debugCont, true);
    }

    @Override
    public void execute() 
    {
      _debugCont.displayVisTrianglesByCoord(_dialog.getCoordList());
    }
  }

  public static class DisplayVisSegmentsButton extends SurfaceMeshWidgetSelectEntitiesButton
  {
    public DisplayVisSegmentsButton(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      super("displayVisSegments.gif", "Display vis segments with coordinates listed in dialog",
          panel, debugCont, true);
    }

    @Override
    public void execute() 
    {
      _debugCont.displayVisSegmentsByCoord(_dialog.getCoordList());
    }
  }

  public static class DisplayVisPointsButton extends SurfaceMeshWidgetSelectEntitiesButton
  {
    public DisplayVisPointsButton(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      super("displayVisNodes.gif", "Display vis points with coordinates listed in dialog",
          panel, debugCont, true);
    }

    @Override
    public void execute() 
    {
      _debugCont.displayVisPointsByCoord(_dialog.getCoordList());
    }
  }

  /**
   * A button that opens a text dialog. On OK, the dialog's content is tokenised and sent to the
   * debug controller as commands.
   */
  public static class SendCommandButton extends SurfaceMeshWidgetIconButton 
  {
    SurfaceMeshWidgetDebugController _debugCont;
    SelectElementsDialog _dialog;

    public SendCommandButton(
        SurfaceMeshWidgetPanel panel,
        SurfaceMeshWidgetDebugController debugCont)
    {
      super("sendcommand.gif", "send a list of debug commands -- help will show options", panel);
      _debugCont = debugCont;
      // The dialog, and with it the text panel and its help text, is built once per button. Text
      // typed in it persists between openings.
      _dialog = new SelectElementsDialog();
    }

    @Override
    public boolean hasOptionsDialog() 
    {
      // hasOptionsDialog returns false here, while showOptionsDialog still opens the same dialog
      // using the two-argument show.
      return false;
    }

    @Override
    public void showOptionsDialog() 
    {
      _dialog.show(getPanel().getSimulationProcessObject(), this);
    }

    @Override
    public void execute() 
    {
      // A plain click opens the dialog. The commands are sent from onOk, not from here.
      _dialog.show(getPanel().getSimulationProcessObject());
    }

    @Override
    public boolean isEnabledBySelection(
        int numSelectedFaces,
        int numSelectedEdges,
        int numSelectedVertices)
    {
      return true;
    }

    
    /**
     * An inner (non-static) class, so it reaches the enclosing button's _debugCont for sending
     * commands and for help.
     */
    @StarDialog(title = "Set Command")
    private class SelectElementsDialog extends OkCancelDialog 
    {
      private SendCommandsPanel _elementsPanel = null;
      private IntVector _idList = new IntVector();

      public SelectElementsDialog()
      {
        // Built in the constructor, so getContent returns the same panel instance each time the
        // dialog is shown.
        _elementsPanel = new SendCommandsPanel();
      }

      @Override
      protected Component getContent(SimulationProcessObject simDataObj) 
      {
        return _elementsPanel;
      }

      @Override
      public void onOk()
      {
        // getCommands re-reads the text area at the moment OK is pressed.
        _debugCont.sendCommands(getCommands());
      }

      @Override
      protected void processResult(Object result)
      {
        // A result equal to LBL_HELP prints the controller's help instead of being handled by the
        // default dialog logic. Any other result goes to the superclass.
        if(LBL_HELP.equals(result))
        {
          _debugCont.printHelp();
        }
        else
        {
          super.processResult(result);
        }
      }

      /**
       * Returns the text area content as typed, without the tokenising that getCommands applies.
       */
      public String getRawText() 
      {
        return _elementsPanel.getText();
      }
      
      public StringVector getCommands() 
      {
        return _elementsPanel.getCommands();
      }
      
      /**
       * A command text area and a read-only help area, placed side by side in a horizontal split
       * pane.
       */
      private class SendCommandsPanel extends JPanel
      {
        JTextArea _text;
        JTextArea _help;

        public SendCommandsPanel()
        {
          JLabel jLabel = new JLabel("Commands");
          JPanel comPanel = NeoGui.createVerticalBoxPanel();
          _text = new JTextArea(20,40);
          JScrollPane scrollPane = new JScrollPane(_text);
          comPanel.add(jLabel);
          comPanel.add(scrollPane);
          jLabel = new JLabel("Help");
          JPanel helpPanel = NeoGui.createVerticalBoxPanel();
          _help = new JTextArea(20,40);
          _help.setEditable(false);
          JScrollPane scrollPane2 = new JScrollPane(_help);
          helpPanel.add(jLabel);
          helpPanel.add(scrollPane2);
          // The help text is read from the controller once, when the panel is built. Later changes
          // in the controller's help are not shown.
          String str = _debugCont.getHelp();
          _help.setText(str);
          JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, comPanel, helpPanel);
          add(split);
        }

        public String[] getLines()
        {
          // When _text is null, an empty array is returned, which makes getCommands return an
          // empty list.
          if(_text == null)
          {
            System.out.println("no _text object");
            return new String[0];
          }
          String textStr = _text.getText();
          // String.split drops trailing empty strings, so trailing blank lines vanish. Blank lines
          // in the middle stay as "". Empty text yields one element, "".
          String lines[] = textStr.split("[\n]");  // split textStr into lines
          return lines;
        }

        public String[] splitCommand(String commandLine)
        {
          // Each single whitespace character or comma is a separator. Adjacent separators give
          // empty tokens: "swap 1, 2" yields swap, 1, "", 2.
          String words[] = commandLine.split("[\\s\\n,]");
          return words;
        }

        /**
         * Flattens all lines into one list, with the marker "endCommand" after each line's tokens.
         * For example, "a b\nc" gives a, b, endCommand, c, endCommand. Empty text gives "",
         * endCommand.
         */
        public StringVector getCommands()
        {
          StringVector commandList = new StringVector();
          String[] lines = getLines();
          for(int i = 0; i < lines.length; i++)
          {
            String[] commandLine = splitCommand(lines[i]);
            for(int j = 0; j < commandLine.length; j++)
            {
              commandList.add(commandLine[j]);
            }
            commandList.add(new String("endCommand"));
          }
          return commandList;
        }

        public String getText()
        {
          // Same content as getRawText, read directly from the text area.
          return _text.getText();
        }
      }
    }
  }

  /**
   * The icon, label and panel go to the superclass. The button's behaviour then comes from the
   * action set below.
   */
  public static class ConformalSwapEdgeButton extends SurfaceMeshWidgetIconButton
  {
    public ConformalSwapEdgeButton(
        SurfaceMeshWidgetPanel panel)
    {
      super("swapedge.gif", "Swap Edges", panel);

      ConformalSwapEdgeAction buttonAction = new ConformalSwapEdgeAction(panel);
      setAction(buttonAction);
      // In Swing, setAction copies the action's name into the button text. Clearing it must come
      // after setAction to keep the button icon-only.
      setText("");
    }
  }

  /**
   * Enabled only for exactly one selected edge, with no faces and no vertices. With 2 edges
   * selected, the action is disabled.
   */
  private static class ConformalSwapEdgeAction extends RepairSelectionAction
  {
    public ConformalSwapEdgeAction(SurfaceMeshWidgetPanel panel)
    {
      super("Swap Edges", panel);
      addActionIcon("swapedge.gif");
    }

    @Override
    public void actionPerformedSpecific(ActionEvent evt)
    {
      // The edit runs through a ManualRepairLockOperation created fresh per click. The lock
      // handling lives in that superclass.
      new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
    }

    @Override
    public boolean isEnabledBySelection(
        int numSelectedFaces,
        int numSelectedEdges,
        int numSelectedVertices)
    {
      return numSelectedEdges == 1 &&
             numSelectedFaces == 0 &&
             numSelectedVertices == 0;
    }

    /**
     * An inner class, so performAction can reach the enclosing action's widget. It fetches the
     * debug controller at run time through getController rather than holding a reference.
     */
    @StarOperation(title = "Swap Edge")
    private class Operation extends ManualRepairLockOperation
    {
      public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
      {
        super(spo, panel);
      }

      @Override
      protected void performAction()
      {
        ConformalSwapEdgeAction.this.getWidget().getController(SurfaceMeshWidgetDebugController.class).conformalSwapSelectedEdge();
      }
    }
  }

  public static class ConformalSplitEdgeButton extends SurfaceMeshWidgetIconButton
  {
    public ConformalSplitEdgeButton(
        SurfaceMeshWidgetPanel panel)
    {
      super("splitedge.gif", "Split Edges", panel);

      ConformalSplitEdgeAction buttonAction = new ConformalSplitEdgeAction(panel);
      setAction(buttonAction);
      setText("");
    }
  }

  private static class ConformalSplitEdgeAction extends RepairSelectionAction
  {
    public ConformalSplitEdgeAction(SurfaceMeshWidgetPanel panel)
    {
      super("Split Edges", panel);
      addActionIcon("splitedge.gif");
    }

    @Override
    public void actionPerformedSpecific(ActionEvent evt)
    {
      new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
    }

    /**
     * Same one-edge-only rule as the swap action.
     */
    @Override
    public boolean isEnabledBySelection(
        int numSelectedFaces,
        int numSelectedEdges,
        int numSelectedVertices)
    {
      return numSelectedEdges == 1 &&
             numSelectedFaces == 0 &&
             numSelectedVertices == 0;
    }

    @StarOperation(title = "Split Edge")
    private class Operation extends ManualRepairLockOperation
    {
      public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
      {
        super(spo, panel);
      }

      @Override
      protected void performAction()
      {
        // Acts on the edge currently selected when the operation runs, not on an edge captured
        // when the button was clicked.
        ConformalSplitEdgeAction.this.getWidget().getController(SurfaceMeshWidgetDebugController.class).conformalSplitSelectedEdge();
      }
    }
  }

  public static class ConformalCollapseEdgeButton extends SurfaceMeshWidgetIconButton
  {
    public ConformalCollapseEdgeButton(
        SurfaceMeshWidgetPanel panel)
    {
      super("collapseedge.gif", "Collapse Edges", panel);

      ConformalCollapseEdgeAction buttonAction = new ConformalCollapseEdgeAction(panel);
      setAction(buttonAction);
      setText("");
    }
  }

  private static class ConformalCollapseEdgeAction extends RepairSelectionAction
  {
    public ConformalCollapseEdgeAction(SurfaceMeshWidgetPanel panel)
    {
      super("Collapse Edges", panel);
      addActionIcon("collapseedge.gif");
    }

    @Override
    public void actionPerformedSpecific(ActionEvent evt)
    {
      new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
    }

    @Override
    public boolean isEnabledBySelection(
        int numSelectedFaces,
        int numSelectedEdges,
        int numSelectedVertices)
    {
      // Unlike swap and split, up to one vertex may be selected with the edge. 1 edge plus 1
      // vertex is enabled; 1 edge plus 2 vertices is not.
      return numSelectedEdges == 1 &&
             numSelectedFaces == 0 &&
             numSelectedVertices <= 1;
    }

    @StarOperation(title = "Collapse Edge")
    private class Operation extends ManualRepairLockOperation
    {
      public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
      {
        super(spo, panel);
      }

      @Override
      protected void performAction()
      {
        ConformalCollapseEdgeAction.this.getWidget().getController(SurfaceMeshWidgetDebugController.class).conformalCollapseSelectedEdge();
      }
    }
  }

  public static class ConformalSplitFaceButton extends SurfaceMeshWidgetIconButton
  {
    public ConformalSplitFaceButton(
        SurfaceMeshWidgetPanel panel)
    {
      super("splitface.gif", "Split Faces", panel);

      ConformalSplitFaceAction buttonAction = new ConformalSplitFaceAction(panel);
      setAction(buttonAction);
      setText("");
    }
  }

  private static class ConformalSplitFaceAction extends RepairSelectionAction
  {
    public ConformalSplitFaceAction(SurfaceMeshWidgetPanel panel)
    {
      super("Split Faces", panel);
      addActionIcon("splitface.gif");
    }

    @Override
    public void actionPerformedSpecific(ActionEvent evt)
    {
      new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
    }

    @Override
    public boolean isEnabledBySelection(
        int numSelectedFaces,
        int numSelectedEdges,
        int numSelectedVertices)
    {
      // Enabled only for exactly one selected face, with no edges and no vertices.
      return numSelectedEdges == 0 &&
             numSelectedFaces == 1 &&
             numSelectedVertices == 0;
    }

    @StarOperation(title = "Split Face")
    private class Operation extends ManualRepairLockOperation
    {
      public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
      {
        super(spo, panel);
      }

      @Override
      protected void performAction()
      {
        // Resolves the debug controller from the widget, like the edge operations, and asks it to
        // split the selected face.
        ConformalSplitFaceAction.this.getWidget().getController(SurfaceMeshWidgetDebugController.class).conformalSplitSelectedFace();
      }
    }
  }

  /**
   * Wraps an action that lets the user pick an input file and runs a remesher on it through the
   * repair controller, not the debug controller.
   */
  public static class StandAloneResurfacerButton extends SurfaceMeshWidgetIconButton
  {
    public StandAloneResurfacerButton(
        SurfaceMeshWidgetPanel panel)
    {
      super("remeshfaces.gif", "Stand Alone Remesher", panel);

      StandAloneResurfacerAction buttonAction = new StandAloneResurfacerAction(panel);
      setAction(buttonAction);
      setText("");
    }
  }

  private static class StandAloneResurfacerAction extends RepairSelectionAction
  {
    public StandAloneResurfacerAction(SurfaceMeshWidgetPanel panel)
    {
      super("Stand Alone Resurfacer", panel);
      addActionIcon("remeshfaces.gif");
    }

    @Override
    public void actionPerformedSpecific(ActionEvent evt)
    {
      new Operation(getPanel().getSimulationProcessObject(), getPanel()).execute();
    }

    @Override
    public boolean isEnabledBySelection(
        int numSelectedFaces,
        int numSelectedEdges,
        int numSelectedVertices)
    {
      // Enabled regardless of selection, since the input comes from a file chosen at run time.
      return true;
    }

    @StarOperation(title = "Stand Alone Remesher")
    private class Operation extends ManualRepairLockOperation
    {
      public Operation(SimulationProcessObject spo, SurfaceMeshWidgetPanel panel)
      {
        super(spo, panel);
      }

      @Override
      protected void performAction()
      {
        // Only files with the "amo" extension are offered, under the given description. The
        // chooser is built inside performAction, so it opens once the operation executes.
        final StarFileOpenChooser fileChooser = new StarFileOpenChooser(new String[] {"amo" },
            new String[] {"Stand Alone Resurfacer Input" }, null, getRootObject());

        // Only one file can be picked, which matches the single File passed to
        // runStandAloneResurfacer.
        fileChooser.setMultiSelectionEnabled(false);

        // If no file is chosen, for example when the chooser is cancelled, the operation finishes
        // without calling the controller.
        if (fileChooser.fileIsSelected())
        {
          final File selectedFile = fileChooser.getSelectedFile();
          StandAloneResurfacerAction.this.getWidget().getRepairController().runStandAloneResurfacer(selectedFile);
        }
      }
    }
  }
}
