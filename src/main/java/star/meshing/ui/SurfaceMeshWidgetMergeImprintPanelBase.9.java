package star.meshing.ui;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import star.base.neo.NamedObject;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.meshing.PartSurfaceMeshWidget;
import star.meshing.SurfaceMeshWidgetMergeImprintControllerBase;

/**
 * Base panel for merge and imprint repair. It holds the source and destination combo boxes, their
 * color swatches and the controller they drive.
 */
public abstract class SurfaceMeshWidgetMergeImprintPanelBase 
          extends RepairOptionsPanelBase
{                
  @StarField("Select previous unmerged part pair")
  public static final String SELECT_PREV_UNIMP_PART_PAIR = Localizer.getField("SELECT_PREV_UNIMP_PART_PAIR");

  @StarField("Select previous part pair")
  public static final String SELECT_PREV_PART_PAIR = Localizer.getField("SELECT_PREV_PART_PAIR");    

  @StarField("Select next part pair")
  public static final String SELECT_NEXT_PART_PAIR = Localizer.getField("SELECT_NEXT_PART_PAIR");

  @StarField("Select first part pair")
  public static final String SELECT_FIRST_PART_PAIR = Localizer.getField("SELECT_FIRST_PART_PAIR");
    
  @StarField("Select a Part Close to ")
  public static final String NEARBY_PARTS_TIP = Localizer.getField("NEARBY_PARTS_TIP");                

  @StarField("Select a Region Close to ")
  public static final String NEARBY_REGIONS_TIP = Localizer.getField("NEARBY_REGIONS_TIP");  
    
  JPanel				      _dcPanel = null;
  JPanel				      _scPanel = null;
  NeoComboBox			    _srcComboBox = null;
  NeoComboBox			    _destComboBox = null;
  SurfaceMeshWidgetMergeImprintControllerBase _mCont = null;
  PriorityIndexingPanel _priorityPanel = null;
  
  /**
   * Browser for stepping through part pairs: first, previous, previous unmerged, next, next
   * unmerged and last. It also holds the display options applied while browsing.
   */
  private class ClosePartBrowserPanel extends JPanel
  {                
    NextPartPairButton _nextPartPairButton = null;
    JCheckBox          _resetView = null;
    boolean            _needsResetView = false;
    JCheckBox          _resetDisplayed = null;
    JCheckBox          _showNeighborhood = null;
    JCheckBox          _showNeighborParts = null;
    JCheckBox          _selectAllSrcCloseToDest = null;
    JButton            _priorityButton = null;
    
    SrcComboBoxListener  _srcComboBoxListener  = null;
    
    /**
     * Keeps the source combo box and the swatch colors in step when the controller reports a new
     * source region.
     */
    private class SrcPartChangeObserver extends NeoObserver
    {
      SrcPartChangeObserver() {}

      public void update(NeoSubject subject, Object arg)
      {
        // Notifications are expected to carry a NeoProperty; any other argument type fails this
        // cast.
        NeoProperty props = (NeoProperty) arg;
        if (props.containsKey("SrcRegion"))
        {
          NamedObject dRegion = (NamedObject) props.getObject("SrcRegion", SurfaceMeshWidgetMergeImprintPanelBase.this.getWidget().getObjectRegistry());
          // select the new source region without notifying the combo box listener
          for(int i = 0; i < _srcComboBox.getItemCount(); i++)
          {
            // Matching is by identity, so only the instance resolved through the widget's object
            // registry will match an entry.
            if (dRegion == _srcComboBox.getItemAt(i))
            {
              // setSelectedIndex fires an ActionEvent, which would call setSrcRegion on the
              // controller again from its own notification. The listener is put back straight
              // after. The loop does not break, and when the region is not in the list the
              // selection stays as it was.
              _srcComboBox.removeActionListener(_srcComboBoxListener); 
              _srcComboBox.setSelectedIndex(i);
              _srcComboBox.addActionListener(_srcComboBoxListener);
            }
          }
          
          if (SurfaceMeshWidgetMergeImprintPanelBase.this.getWidget() instanceof PartSurfaceMeshWidget)  
          {
            // When the controller reports source and destination swapped, the two swatches take
            // each other's color index, so they still match the colors in the view.
            if ( _mCont.getSrcAndDestSwapped() )
            {
              _scPanel.setBackground(SurfaceMeshWidgetMergeImprintPanelBase.this.getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
              _dcPanel.setBackground(SurfaceMeshWidgetMergeImprintPanelBase.this.getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
            }
            else
            {
              _scPanel.setBackground(SurfaceMeshWidgetMergeImprintPanelBase.this.getPanel().getColorTableColor(_mCont.getSourceColorIndex()));
              _dcPanel.setBackground(SurfaceMeshWidgetMergeImprintPanelBase.this.getPanel().getColorTableColor(_mCont.getTargetColorIndex()));
            }  
            
            // This runs after both backgrounds are set, because the tip is derived from the panel
            // color.
            updateTipFromPanelColor();
            
          }          
        }
      }
  	}
    
    private class ResetDisplayedActionListener implements ActionListener 
    {
    public void actionPerformed(ActionEvent e)
    {
      boolean reset = _resetDisplayed.isSelected();
      // Only the enabled state follows the reset checkbox; the neighborhood box keeps its checked
      // value and the controller is not told.
      _showNeighborhood.setEnabled(reset);
    }
  }
  
    private class ShowNeighborhoodActionListener implements ActionListener 
    {
      public void actionPerformed(ActionEvent e)
      {
         boolean show = _showNeighborhood.isSelected();
         _mCont.setShowNeighborhood(show);
      }
   }
  
    private class SelectAllSourceActionListener implements ActionListener
    {
      public void actionPerformed(ActionEvent e)
      {
        boolean select = _selectAllSrcCloseToDest.isSelected();
        _mCont.setSelectAllCloseSource(select);     
        // While every source near the destination is selected, choosing a single source has no
        // effect, so the combo box is disabled.
        _srcComboBox.setEnabled(!select);
        // Re-sending the current destination applies the new select-all mode at once.
        // setSelectAllCloseSource must come first so this call sees the new mode.
        _mCont.setDestRegion((NamedObject) _destComboBox.getSelectedItem(), _resetView.isSelected());
        _mCont.resetDisplayedMergeSubsets();
      }
     }
  
    private class SrcComboBoxListener implements ActionListener 
    {
     public void actionPerformed(ActionEvent e)
     {
       NamedObject r = (NamedObject) _srcComboBox.getSelectedItem();
       // The selection is null when the combo box is empty or cleared; nothing is sent to the
       // controller then.
       if (r == null)
         return;
       
       boolean reset = _resetView.isSelected(); 
       // Remembers whether the last source or destination change asked for the view to be reset.
       _needsResetView = reset;
       _mCont.setSrcRegion(r, reset);
     }
   }
  
    private class DestComboBoxListener implements ActionListener 
    {
    public void actionPerformed(ActionEvent e)
    {
      NamedObject r = (NamedObject) _destComboBox.getSelectedItem();
      // An empty or cleared selection leaves both the controller and the tooltip unchanged.
      if (r == null)
        return;
      
      boolean reset = _resetView.isSelected(); 
      _needsResetView = reset;
      _mCont.setDestRegion(r, reset);
      
      // The tip is the localized prefix plus the destination name. For a destination named "Block"
      // the default text gives "Select a Part Close to Block"; the trailing space in the prefix
      // keeps the words apart.
      String text = (getWidget() instanceof PartSurfaceMeshWidget) ? NEARBY_PARTS_TIP : NEARBY_REGIONS_TIP;
      text += r.getPresentationName();
      _srcComboBox.setToolTipText(text);
    }
  }
    
    private class RemovePairActionListener implements ActionListener 
    {
    public void actionPerformed(ActionEvent e)
    {
       _mCont.removeCurrentPairFromBrowser();
    }
  }
  
    private class PriorityIndexingListener implements ActionListener 
    {
      public void actionPerformed(ActionEvent e)
      {
        // A new priority panel is built on every click and replaces the one held before.
        _priorityPanel = new PriorityIndexingPanel();
        _priorityPanel.show(SurfaceMeshWidgetMergeImprintPanelBase.this.getPanel().getSimulationProcessObject(), _priorityButton);
     }
    }
    
    private class ShowNeighborPartsListener implements ActionListener 
    {
      public void actionPerformed(ActionEvent e)
      {
        _mCont.setShowImprintNeighborParts(_showNeighborParts.isSelected());
    }
  }
    
    /**
     * The first/previous and next/last buttons follow the pair position. The two unmerged buttons
     * follow their own controller queries, so either can be off while the plain step in the same
     * direction is on.
     */
    public void updateBrowseButtons() 
    {
      boolean atLast = _mCont.atLastPair();
      boolean hasNextUnmerged = _mCont.hasNextUnmergedPair();
      
      // Enabling goes through the action so the button picks up the change from it.
      _lastPartPairButton.getAction().setEnabled(!atLast);            
      _nextPartPairButton.getAction().setEnabled(!atLast);
      _nextUnmergedPartPairButton.getAction().setEnabled(hasNextUnmerged);
      
      boolean atFirst = _mCont.atFirstPair();
      boolean hasPrevUnmerged = _mCont.hasPrevUnmergedPair();
      
      _firstPartPairButton.getAction().setEnabled(!atFirst);            
      _previousUnmergedPartPairButton.getAction().setEnabled(hasPrevUnmerged);
      _previousPartPairButton.getAction().setEnabled(!atFirst);
    }
    
    PreviousUnmergedPartPairButton _previousUnmergedPartPairButton = null;
  
    PreviousPartPairButton   _previousPartPairButton = null;
    
    FirstPartPairButton   _firstPartPairButton = null;
    
    private abstract class BrowseButton extends SurfaceMeshWidgetIconButton
    {
      public BrowseButton(String iconName, String toolTip,
                          SurfaceMeshWidgetPanel panel)
      {
        super(iconName, toolTip, panel);
      }      
      abstract public void browse();      
    }
  
    private abstract class BrowseAction extends RepairDisplayAction
    {
      public BrowseAction(String name, SurfaceMeshWidgetPanel panel)
      {
        super(name, panel);
        // Starts disabled. The subclasses override isEnabled to ask the controller on every call,
        // so this flag does not decide what they report.
        setEnabled(false);
      }
    
      abstract public void browse();

      /**
       * Browsing is allowed whatever is displayed, so display counts never disable it.
       */
      public boolean isEnabledByDisplayed(int numDisplayedFaces,
                                          int numDisplayedEdges,
                                          int numDisplayedVertices)
      {
        return true;
      }

      public void updateAfterDisplayChange(int numDisplayedFaces,
                                           int numDisplayedEdges,
                                           int numDisplayedVertices) {}
    
      public void updateAfterSelectionChange(int numSelectedFaces,
                                             int numSelectedEdges,
                                             int numSelectedVertices) {}
    }
  
    private class FirstPartPairButton extends BrowseButton
    {
      public FirstPartPairButton(SurfaceMeshWidgetPanel panel)
      {
        super("SkipToStart.png", SELECT_FIRST_PART_PAIR, panel);
        FirstPartPairAction buttonAction = new FirstPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      } 
      public void browse()
      {
        
      }
    }
  
    private class FirstPartPairAction extends BrowseAction
    {  
      public FirstPartPairAction(SurfaceMeshWidgetPanel panel)
      {
        super(SELECT_FIRST_PART_PAIR, panel);
        // Shift+Up jumps to the first pair.
        addKeyBinding(KeyEvent.VK_UP, KeyEvent.SHIFT_MASK, true);  
        addActionIcon("SkipToStart.png");
      }

      public void actionPerformedSpecific(final ActionEvent e)
      {
        (new BrowsePartPairActionOperation(getPanel().getSimulationProcessObject(), this)).execute();
      }
    
      /**
       * Reads the controller live rather than a stored flag, so it is correct even before
       * updateBrowseButtons has run.
       */
      @Override
      public boolean isEnabled()
      {
        boolean atFirst = _mCont.atFirstPair();
        return !atFirst;
      }

      public void browse()
      {
        // Browsing passes the reset-displayed checkbox, while the combo box listeners pass the
        // reset-view checkbox.
        _mCont.selectFirstPartPair(_resetDisplayed.isSelected());
      }
    }
    
    private class PreviousPartPairButton extends BrowseButton
    {
      public PreviousPartPairButton(SurfaceMeshWidgetPanel panel)
      {
        super("StepBack.png", SELECT_PREV_PART_PAIR, panel);
        PreviousPartPairAction buttonAction = new PreviousPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      } 
      public void browse()
      {
        
      }
    }
  
    private class PreviousPartPairAction extends BrowseAction
    {  
      public PreviousPartPairAction(SurfaceMeshWidgetPanel panel)
      {
        super(SELECT_PREV_PART_PAIR, panel);
        addKeyBinding(KeyEvent.VK_LEFT, KeyEvent.SHIFT_MASK, true);  
        addActionIcon("StepBack.png");
      }

      public void actionPerformedSpecific(final ActionEvent e)
      {
        (new BrowsePartPairActionOperation(getPanel().getSimulationProcessObject(), this)).execute();
      }
    
      @Override
      public boolean isEnabled()
      {
        boolean atFirst = _mCont.atFirstPair();
        return !atFirst;
      }
      
      public void browse()
      {
        _mCont.selectPreviousPartPair(_resetDisplayed.isSelected());
      }
    }
    
    private class PreviousUnmergedPartPairButton extends BrowseButton
    {
      public PreviousUnmergedPartPairButton(SurfaceMeshWidgetPanel panel)
      {
        super("StepBackMulti.png", SELECT_PREV_UNIMP_PART_PAIR, panel);
        PreviousUnmergedPartPairAction buttonAction = new PreviousUnmergedPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      } 
      public void browse()
      {
        
      }
    }
  
    private class PreviousUnmergedPartPairAction extends BrowseAction
    {  
      public PreviousUnmergedPartPairAction(SurfaceMeshWidgetPanel panel)
      {
        super(SELECT_PREV_UNIMP_PART_PAIR, panel);
        // SHIFT_MASK << 1 is 1 << 1 = 2, which is CTRL_MASK, so this binds Shift+Ctrl+Left. It
        // stays distinct from the plain Shift+Left used for the single step back.
        addKeyBinding(KeyEvent.VK_LEFT, KeyEvent.SHIFT_MASK | (KeyEvent.SHIFT_MASK << 1), true);  
        addActionIcon("StepBackMulti.png");
      }

      public void actionPerformedSpecific(final ActionEvent e)
      {
        (new BrowsePartPairActionOperation(getPanel().getSimulationProcessObject(), this)).execute();
      }
    
      @Override
      public boolean isEnabled()
      {
        boolean hasPrevUnmerged = _mCont.hasPrevUnmergedPair();
        return hasPrevUnmerged;
      }

      public void browse()
      {
        _mCont.selectPreviousUnmergedPartPair(_resetDisplayed.isSelected());
      }
    }

    
    private class NextPartPairButton extends BrowseButton
    {
      public NextPartPairButton(SurfaceMeshWidgetPanel panel)
      {
        super("StepForward.png", SELECT_NEXT_PART_PAIR, panel);
        NextPartPairAction buttonAction = new NextPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      } 
      public void browse()
      {
        
      }
    }
  
    private class NextPartPairAction extends BrowseAction
    {  
      public NextPartPairAction(SurfaceMeshWidgetPanel panel)
      {
        super(SELECT_NEXT_PART_PAIR, panel);
        addKeyBinding(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_MASK, true);  
        addActionIcon("StepForward.png");
      }

      public void actionPerformedSpecific(final ActionEvent e)
      {
        (new BrowsePartPairActionOperation(getPanel().getSimulationProcessObject(), this)).execute();
      }
    
      @Override
      public boolean isEnabled()
      {
        boolean atLast = _mCont.atLastPair();
        return !atLast;
      }

      public void browse()
      {
        _mCont.selectNextPartPair(_resetDisplayed.isSelected());
      }
    }

    NextUnmergedPartPairButton _nextUnmergedPartPairButton = null;
    
    private class NextUnmergedPartPairButton extends BrowseButton
    {
      public NextUnmergedPartPairButton(SurfaceMeshWidgetPanel panel)
      {
        super("StepForwardMulti.png", SELECT_NEXT_UNIMP_PART_PAIR, panel);
        NextUnmergedPartPairAction buttonAction = new NextUnmergedPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      } 
      public void browse()
      {
        
      }
    }
  
    private class NextUnmergedPartPairAction extends BrowseAction
    {  
      public NextUnmergedPartPairAction(SurfaceMeshWidgetPanel panel)
      {
        super(SELECT_NEXT_UNIMP_PART_PAIR, panel);
        // As with the previous-unmerged binding, the mask works out to Shift+Ctrl, giving
        // Shift+Ctrl+Right next to the plain Shift+Right single step.
        addKeyBinding(KeyEvent.VK_RIGHT, KeyEvent.SHIFT_MASK | (KeyEvent.SHIFT_MASK << 1), true);  
        addActionIcon("StepForwardMulti.png");
      }

      public void actionPerformedSpecific(final ActionEvent e)
      {
        (new BrowsePartPairActionOperation(getPanel().getSimulationProcessObject(), this)).execute();
      }
    
      @Override
      public boolean isEnabled()
      {
        boolean hasNextUnmerged = _mCont.hasNextUnmergedPair();
        return hasNextUnmerged;
      }

      public void browse()
      {
        _mCont.selectNextUnmergedPartPair(_resetDisplayed.isSelected());
      }
    }

    LastPartPairButton   _lastPartPairButton = null;
    
    private class LastPartPairButton extends BrowseButton
    {
      public LastPartPairButton(SurfaceMeshWidgetPanel panel)
      {
        super("SkipToEnd.png", SELECT_LAST_PART_PAIR, panel);
        LastPartPairAction buttonAction = new LastPartPairAction(getPanel());
        setAction(buttonAction);
        setText("");
        setEnabled(false);
      } 
      public void browse()
      {
        
      }
    }
  
    private class LastPartPairAction extends BrowseAction
    {  
      public LastPartPairAction(SurfaceMeshWidgetPanel panel)
      {
        super(SELECT_LAST_PART_PAIR, panel);
        // Shift+Down jumps to the last pair.
        addKeyBinding(KeyEvent.VK_DOWN, KeyEvent.SHIFT_MASK, true);  
        addActionIcon("SkipToEnd.png");
      }

      public void actionPerformedSpecific(final ActionEvent e)
      {
        (new BrowsePartPairActionOperation(getPanel().getSimulationProcessObject(), this)).execute();
      }
    
      @Override
      public boolean isEnabled()
      {
        boolean atLast = _mCont.atLastPair();
        return !atLast;
      }

      public void browse()
      {
        _mCont.selectLastPartPair(_resetDisplayed.isSelected());
      }
    }
  }
}
