package star.vis.ui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.openide.util.Utilities;

import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Extension of SceneLayerBase class that has a panel with a set size and some buttons to hold and
 * control the opening and closing of the panel. This class is intended to be the basis for all the
 * Slide outs. It does not actually display the content for the slide out but holds a
 * SlideOutContentPanelBase supplied by the client. Derived from SceneLayerBase, so it can be in
 * the layout of the Scene View. Add a SceneSlideOut to your scene as you would any regular
 * SceneLayer. After adding your scene to the view send the slide out a subclass of
 * SlideOutContentPanelBase that will contain all the components you want in the slide out.
 *
 */
public class SceneSlideOut extends SceneLayerBase {

    // UI tips
    @StarField("Toggle between summary and normal display mode")
    private static final String SUMMARY_SLIDE_OUT_TIP = Localizer
            .getField("SUMMARY_SLIDE_OUT_TIP");

    @StarField("Open the slide out")
    private static final String OPEN_SLIDE_OUT_TIP = Localizer.getField("OPEN_SLIDE_OUT_TIP");

    @StarField("Close the slide out")
    private static final String CLOSE_SLIDE_OUT_TIP = Localizer.getField("CLOSE_SLIDE_OUT_TIP");

    // enum to keep track of the position
    private SceneOrientation _orientation = null;

    // enum to keep track of the slide out display mode
    private DispMode _dispMode = DispMode.FULL;
    /**
     * This is the mode the open button returns to. Both setDisplayMode and setInitialDisplayMode
     * copy the current mode here before replacing it.
     */
    private DispMode _lastMode = DispMode.FULL;

    // Panels that hold the various slide out components
    // Contains the buttons to interact with the slide out
    private JPanel _tabPanel = null;
    // This is the content panel
    private JPanel _slideOutPanel = null;

    // Observable needed to let the main page to know the slide out
    // panel has moved
    private NeoSubject _slideOutAnchorLocationObservable = null;

    // open Button
    private OpenSlideOutTabButton _openTabButton = null;
    // close button
    private CloseSlideOutTabButton _closeTabButton = null;
    // mode Button
    private SummarySlideOutTabButton _summaryTabButton = null;

    // tab icon
    private JButton _iconButton = null;

    // this mode limits the slide out to just the summary and full mode of
    // normal operation
    private boolean _summaryMode = false;
    // this mode puts in a management mode that can manage a list of some sort
    private boolean _manageMode = false;

    // decide if the close button is enabled
    private boolean _enableCloseButton = true;

    // observers
    private ManageModeObserver _manageModeObserver = null;
    // observer for the close button to check if
    // process is running
    private CloseTabButtonObserver _closeTabButtonObserver = null;
    // observer to check if summary mode is enabled
    private SummaryTabButtonObserver _summaryTabButtonObserver = null;

    // size settings
    // content panel object
    private SlideOutContentPanelBase _contentPanel = null;
    // constant for the width of the tab panel
    private final int TAB_PANEL_WIDTH = 24;
    // height of the tab panel, grows when a tab icon is set
    private int TAB_PANEL_HEIGHT = 56;
    // default size for the slide out panel
    private final int DEFAULT_PANEL_SIZE = 150;

    /**
     * Constructor for the slideout.
     *
     * @param sceneview : a reference to the scene view this slide out is acting on.
     * @param orientation : the orientation of the slide out in the scene
     * @param layer : the layer that this slide out will exist on in the scene
     * @param summary : boolean whether the slide out is a summary slide out, meaning it supports
     * switching between summary and full view.
     * @param manage : boolean that determines if the slide out supports a manage display mode
     */
    public SceneSlideOut(
            SceneView sceneview,
            SceneOrientation orientation,
            Integer layer,
            boolean summary,
            boolean manage) {
        super(sceneview, layer);
        // The orientation is stored before calculateAlignment, which reads _orientation.
        _orientation = orientation;
        _summaryMode = summary;
        _manageMode = manage;

        // The alignment must be known before makeBasePanels, which reads it to pick the BoxLayout
        // axis and the tab panel size. NORTH and SOUTH give horizontal; every other orientation
        // gives vertical.
        calculateAlignment();
        // This builds the button actions, which call getKeyBindingButton and
        // getKeyBindingModifier. Overrides of those therefore run during this constructor, before
        // a subclass's own fields are initialised.
        makeBasePanels();
    }

    /**
     * Method that creates all the base panels. For panels holding content just the outer panel is
     * made.
     */
    private final void makeBasePanels() {
        _tabPanel = new JPanel();
        if (getAlignment() == Alignment.VERTICAL) {
            _tabPanel.setLayout(new BoxLayout(_tabPanel, BoxLayout.Y_AXIS));
        } else {
            _tabPanel.setLayout(new BoxLayout(_tabPanel, BoxLayout.X_AXIS));
        }
        // This size uses the mode at this moment and the 56-pixel height. setTabIcon sets it again
        // after the height grows.
        _tabPanel.setSize(getTabPanelSize());

        // blank panel that holds the content
        _slideOutPanel = new JPanel();
        _slideOutPanel.setLayout(new BoxLayout(_slideOutPanel, BoxLayout.Y_AXIS));

        // open button
        _openTabButton = new OpenSlideOutTabButton();

        // close button
        _closeTabButton = new CloseSlideOutTabButton();

        // mode button if supported
        if (_summaryMode) {
            // The summary button exists only in summary mode, so every use of _summaryTabButton is
            // guarded by _summaryMode or a null check.
            _summaryTabButton = new SummarySlideOutTabButton();
        }

        // No content panel exists yet, so this first layout uses the default sizes from
        // getSlideOutPanelSize.
        updatePanels();
    }

    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    /**
     * public getter for the tab button panel.
     *
     * @return
     */
    public JPanel getTabPanel() {
        return _tabPanel;
    }// getTabPanel

    //----------------------------------------------------------------------------------------------
    /**
     * public getter for the slide out panel
     *
     * @return
     */
    public JPanel getSlideOutPanel() {
        return _slideOutPanel;
    }//getSlideOutPanel

    //----------------------------------------------------------------------------------------------
    /**
     * a public method to disable the close button, usually a child will then have to tell the
     * slideout to enable the close button when it is ready to close
     *
     * @param state
     */
    public void enableCloseButton(boolean state) {
        // This is ignored while closed. Otherwise the value is kept, and buildTabPanel reapplies
        // it in SUMMARY and FULL on every later rebuild once content is set.
        if (getDisplayMode() != DispMode.CLOSED) {
            _enableCloseButton = state;
            _closeTabButton.enableCloseButton(_enableCloseButton);
        } // if
    }//enableCloseButton

    //----------------------------------------------------------------------------------------------
    /**
     * a public method to disable the Open button, usually a child will then have to tell the
     * slideout to enable the open button when it is ready to open
     *
     * @param state
     */
    public void enableOpenButton(boolean state) {
        // This only acts while closed. The next rebuild in CLOSED enables the open button again,
        // whatever was set here.
        if (getDisplayMode() == DispMode.CLOSED) {
            _openTabButton.enableOpenButton(state);
        } // if
    }//enableOpenButton

    //----------------------------------------------------------------------------------------------
    /**
     * getter for the scene view orientation
     *
     * @return
     */
    public final SceneOrientation getSceneOrientation() {
        return _orientation;
    }// getSceneOrientation

    @Override
    public int getSceneViewWidth() {
        return super.getSceneViewWidth();
    }//getSceneViewWidth

    //----------------------------------------------------------------------------------------------
    /**
     * getter for the slideout anchor location observable
     *
     * @return
     */
    public NeoSubject getSlideOutAnchorLocationObservable() {
        // The observable is created on first use. updateSlideOutAnchorLocations calls this on
        // every layout, so it exists after construction.
        if (_slideOutAnchorLocationObservable == null) {
            _slideOutAnchorLocationObservable = new NeoSubject();
        } // if
        return _slideOutAnchorLocationObservable;
    }// getSlideOutAnchorLocationObservable

    //----------------------------------------------------------------------------------------------
    /**
     * public getter for the current slide out display mode
     *
     * @return
     */
    public DispMode getDisplayMode() {
        return _dispMode;
    }// getDisplayMode

    //----------------------------------------------------------------------------------------------
    /**
     * In certain slide outs you want it initially closed
     *
     * @param mode
     */
    public void setInitialDisplayMode(DispMode mode) {
        // make sure we support the mode
        if ((mode == DispMode.MANAGE && !_manageMode)
                || (mode == DispMode.SUMMARY && !_summaryMode)) {
            // A mode the slide out was not built to support falls back to CLOSED, not FULL.
            mode = DispMode.CLOSED;
        } // if
        // The current mode is kept so the open button can restore it. For example, from the
        // default FULL, asking for CLOSED leaves _lastMode at FULL, and pressing open returns to
        // FULL.
        _lastMode = _dispMode;
        _dispMode = mode;
        updatePanels();
    }// setInitialDisplayMode

    //----------------------------------------------------------------------------------------------
    /**
     * public setter to set the status, remembering the previous one
     *
     * @param mode
     */
    public void setDisplayMode(DispMode mode) {
        // This neither rebuilds the panels nor changes icons, so callers follow it with
        // updatePanels. Calling it twice with the same mode makes _lastMode equal to that mode,
        // and the open button then restores exactly that.
        _lastMode = _dispMode;
        _dispMode = mode;
    }// setDisplayMode

    private DispMode getLastMode() {
        return _lastMode;
    }//getLastMode

    //----------------------------------------------------------------------------------------------
    /**
     * method that allows you to have an icon on the tab.
     *
     * @param iconName
     * @param iconTip
     */
    public void setTabIcon(String iconName, String iconTip) {
        ImageIcon icon = new ImageIcon(Utilities.loadImage("star/coremodule/icons/" + iconName));
        _iconButton = new JButton(icon);
        _iconButton.setMargin(new Insets(0, 0, 0, 0));
        _iconButton.setToolTipText(iconTip);
        _iconButton.setFocusPainted(false);
        _iconButton.setContentAreaFilled(false);
        _iconButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The icon's 44 pixels plus the original 56 for the buttons give the 100-pixel tab height
        // set below.
        _iconButton.setPreferredSize(new Dimension(TAB_PANEL_WIDTH, 44));
        _iconButton.setAlignmentX(0.5f);
        _iconButton.setAlignmentY(0.5f);

        // updated the tab panel height
        TAB_PANEL_HEIGHT = 100;
        // This needs _tabPanel, so call it only after construction. A later call replaces the icon
        // button, and the rebuild in updatePanels drops the old one.
        _tabPanel.setSize(getTabPanelSize());
        updatePanels();
    }//setTabIcon

    //----------------------------------------------------------------------------------------------
    /**
     * public method that allows external control of the updating the GUI
     *
     */
    public void updateDueToManualResizing() {

        //update the box sizes
        updateSlideOutPanelSize();

        //update the locations of the panels
        updateSlideOutAnchorLocations();

        //repaint
        _slideOutPanel.repaint();
        // buildTabPanel is skipped here, so button state and order stay as they are; only size and
        // position change.
        _slideOutPanel.revalidate();

        //repaint the layered pane
        getLayerPane().repaint();
        getLayerPane().revalidate();
    }//updateDueToManualResizing

    //==============================================================================================
    // private method that updates the panels
    //==============================================================================================
    /**
     * method that updates the buttons and does all the resizing and location updating of the slide
     * out panel
     */
    private void updatePanels() {

        //first build the tab panel
        buildTabPanel();

        //make it visible
        _tabPanel.setVisible(true);

        //contol the slide out panels visibility based of its dismode
        switch (getDisplayMode()) {
            case CLOSED:
                _slideOutPanel.setVisible(false);
                break;
            case SUMMARY:
                _slideOutPanel.setVisible(true);
                break;
            case FULL:
                _slideOutPanel.setVisible(true);
                break;
            case MANAGE:
                // In MANAGE the content is shown but the tab panel is hidden. buildTabPanel has
                // already left it empty with every button disabled.
                _slideOutPanel.setVisible(true);

                //when in manage mode, I might want to hide the tab panel
                _tabPanel.setVisible(false);
                break;
            default:
                break;
        }//switch

        //repaint the tab panel
        _tabPanel.repaint();
        // The tab panel is rebuilt first and the slide-out size is set before the anchors. The
        // EAST and SOUTH anchor math subtracts both the slide-out size and the tab size.
        _tabPanel.revalidate();

        //update the slideout panel
        updateSlideOutPanelSize();

        //update anchor locations
        updateSlideOutAnchorLocations();

        //repaint
        _slideOutPanel.repaint();
        _slideOutPanel.revalidate();

        //repaint the layered pane
        getLayerPane().repaint();
        getLayerPane().revalidate();
    }//updatePanels

    //----------------------------------------------------------------------------------------------
    /**
     * private method that setups the button panel based of user settings
     */
    private void buildTabPanel() {
        // Every rebuild starts empty and re-adds the parts in a fixed order: summary button, open
        // button, icon or glue, then close button.
        _tabPanel.removeAll();

        boolean enableSummaryButton = false;
        boolean enableOpenButton = false;
        boolean enableCloseButton = false;

        switch (getDisplayMode()) {
            case CLOSED:
                enableOpenButton = true;
                break;
            case SUMMARY:
                enableSummaryButton = true;
                // Without content the close button stays disabled in SUMMARY and FULL. With
                // content it follows the flag kept by enableCloseButton.
                if (_contentPanel != null) {
                    enableCloseButton = _enableCloseButton;
                } //if
                break;
            case FULL:
                if (_contentPanel != null) {
                    enableCloseButton = _enableCloseButton;
                    // In FULL the content panel decides whether the summary button is enabled.
                    // Without content it stays disabled.
                    enableSummaryButton = _contentPanel.isSummaryModeAccessible(getDisplayMode());
                } //if
                break;
            case MANAGE:
                //just easier to set all and return
                if (_summaryMode) {
                    _summaryTabButton.enableSummaryButton(enableSummaryButton);
                } //if
                // MANAGE returns before anything is re-added. The tab panel stays empty after
                // removeAll, and all three flags are still false, so every button is disabled.
                _openTabButton.enableOpenButton(enableOpenButton);
                _closeTabButton.enableCloseButton(enableCloseButton);
                return;
            default:
                break;
        }//switch

        //have to add key biding to one of the buttons
        if (enableOpenButton && !enableCloseButton) {
            if (_summaryMode) {
                _summaryTabButton.enableSummaryButton(enableSummaryButton);
            } //if
            //add the key binding
            _openTabButton.addButtonKeyBinding();
        } else {
            _closeTabButton.addButtonKeyBinding();
        }//if

        //enable/disable the summary button
        if (_summaryMode && getDisplayMode() != DispMode.CLOSED) {
            _summaryTabButton.enableSummaryButton(enableSummaryButton);
            _tabPanel.add(_summaryTabButton);
        }//if

        //enable/disable the open button
        _openTabButton.enableOpenButton(enableOpenButton);

        //enable/disable the close button
        _closeTabButton.enableCloseButton(enableCloseButton);

        //only add it if is not summary mode or if it is open
        //unless it is a manage mode, then it is custom
        if (enableOpenButton || !_summaryMode) {
            _tabPanel.add(_openTabButton);
        }//if

        if (_iconButton != null) {
            _tabPanel.add(_iconButton);
        } else if (getAlignment() == Alignment.VERTICAL) {
            //add vertical glue
            _tabPanel.add(Box.createVerticalGlue());
        } else {
            _tabPanel.add(Box.createHorizontalGlue());
        }//if

        _tabPanel.add(_closeTabButton);
    }//buildTabPanel

    //----------------------------------------------------------------------------------------------
    /**
     * method that returns the size of the tab panel
     *
     * @return
     */
    private Dimension getTabPanelSize() {
        Dimension dims = new Dimension();

        // In MANAGE the tab takes no space, so the EAST and SOUTH anchors place the slide out
        // flush against the edge.
        if (getDisplayMode() == DispMode.MANAGE) {
            dims.setSize(0, 0);
            return dims;
        }//if

        // Along a horizontal edge the tab lies on its side: 56 wide (100 with an icon) and 24
        // high. A vertical edge swaps the two.
        if (getAlignment() == Alignment.HORIZONTAL) {
            dims.width = TAB_PANEL_HEIGHT;
            dims.height = TAB_PANEL_WIDTH;
        } else {
            dims.width = TAB_PANEL_WIDTH;
            dims.height = TAB_PANEL_HEIGHT;
        }//if
        return dims;
    }//getTabPanelSize

    //==============================================================================================
    // method that sets the slide out panel to the set container
    //==============================================================================================
    /**
     * This method is called to set the various tools items to the slide out panel with the expecting
     * that the children panels are designed to put width restrictions on themselves.
     *
     * @param contentPanel
     */
    public void setSlideOutPanelContent(SlideOutContentPanelBase contentPanel) {
        //store the content panel 
        _contentPanel = contentPanel;

        //add the panel 
        _slideOutPanel.add(_contentPanel);

        //add any observers
        if (_manageMode) {
            // contentPanel is dereferenced here, so it must not be null. Observers are registered
            // only for the modes this slide out supports, and onClose removes only those that were
            // created.
            _manageModeObserver = new ManageModeObserver();
            _contentPanel.getManageButtonObservable().addObserver(_manageModeObserver);
        }//if

        //add close observer
        _closeTabButtonObserver = new CloseTabButtonObserver();
        // The close observer is always registered, so the content's close observable is needed
        // even without manage or summary mode.
        _contentPanel.getCloseButtonObservable().addObserver(_closeTabButtonObserver);

        if (_summaryMode) {
            //add summary observer
            _summaryTabButtonObserver = new SummaryTabButtonObserver();
            _contentPanel.getSummaryButtonObservable().addObserver(_summaryTabButtonObserver);
        }//if

        // This rebuild lets the close and summary buttons, which depend on the content, take their
        // state now.
        updatePanels();
    }// setSlideOutPanelContent

    //==============================================================================================
    // method that sets the slide out panels to the correct size based on 
    // mode and layer orientation
    //==============================================================================================
    /**
     * This method will update the size of the slide out
     */
    private void updateSlideOutPanelSize() {

        //update the size of the slide out
        _slideOutPanel.setSize(getSlideOutPanelSize());
        _slideOutPanel.repaint();
        _slideOutPanel.revalidate();
    }//updateSlideOutPanelSize

    protected Dimension getSlideOutPanelSize() {
        Dimension dims = new Dimension(0, 0);

        // Without content the slide out runs the full length of its edge and 150 pixels across, or
        // 0x0 while closed. For example, NORTH on an 800-wide view, when open, gives 800x150.
        if (_contentPanel == null) {
            //for now use a preset size so just use a generic
            if (getAlignment() == Alignment.HORIZONTAL) {
                if (getDisplayMode() != DispMode.CLOSED) {
                    dims.width = getSceneViewWidth();
                    dims.height = DEFAULT_PANEL_SIZE;
                }//if
            } else {
                if (getDisplayMode() != DispMode.CLOSED) {
                    dims.width = DEFAULT_PANEL_SIZE;
                    dims.height = getSceneViewHeight();
                }//if
            }// if
            return dims;
        }// if

        /*
         * The content panel will need to handle the resizing to the GUI now this is just making the
         * slide out resize the content panel takes care of itself
         */
        if (_dispMode == DispMode.CLOSED) {
            // Closed always gives 0x0, even with content, so the anchor math puts the tab right on
            // the edge.
            return dims;
        }//if

        //get slide out panel size
        dims = _contentPanel.getPanelSize(_dispMode);

        //only if not summary mode do we adjust this
        if (getDisplayMode() != DispMode.SUMMARY) {
            // In SUMMARY the content's own size is used unchanged. In other modes the length along
            // the edge is stretched to the view's full width (horizontal) or height (vertical).
            if (getAlignment() == Alignment.HORIZONTAL) {
                dims.width = getSceneViewWidth();
            } else {
                dims.height = getSceneViewHeight();
            }//if
        }//if

        return dims;
    }//getSlideOutPanelSize

    //==============================================================================================
    // method that does all the releasing of holed items
    //==============================================================================================
    /**
     * call when this object is about to be released
     */
    @Override
    public void onClose() {

        //make sure the key bindings are removed
        _openTabButton.removeButtonKeyBinding();
        _closeTabButton.removeButtonKeyBinding();

        //remove the obsevers
        removeSlideOutAnchorObserver();
        // The content panel's onClose runs while this slide out's observers are still attached to
        // it.
        if (_contentPanel != null) {
            //call on close
            _contentPanel.onClose();
            if (_manageModeObserver != null) {
                _contentPanel.getManageButtonObservable().deleteObserver(_manageModeObserver);
            }

            if (_closeTabButtonObserver != null) {
                _contentPanel.getCloseButtonObservable().deleteObserver(_closeTabButtonObserver);
            } // if

            if (_summaryTabButtonObserver != null) {
                //remove summary observer
                _contentPanel.getSummaryButtonObservable().deleteObserver(_summaryTabButtonObserver);
            }//if
        }// if
    }// onClose

    //==============================================================================================
    // method that puts the slide out back into full mode
    //==============================================================================================
    /**
     * reset the display, put call in override reset method of extended objects
     */
    public void reset() {

        //go back to full mode first
        if (_dispMode == DispMode.SUMMARY || _dispMode == DispMode.MANAGE) {
            // CLOSED is left as it is; only SUMMARY and MANAGE go back to FULL. The old mode is
            // recorded as _lastMode.
            setDisplayMode(DispMode.FULL);
        }//if  

        if (_contentPanel != null) {
            //update the slide out content panel
            _contentPanel.reset();
        } //if  

        // This comes after the mode change, because the icon is chosen from _dispMode.
        if (_summaryTabButton != null) {
            //update button icon
            _summaryTabButton.updateSummaryButtonIcon();
        }// if

        updatePanels();
    }// reset

    //==============================================================================================
    // setters to change the button hot keys
    //==============================================================================================
    /**
     * This allows clients to change the open button hot key
     *
     * @param key
     * @param modifier
     */
    public void setOpenButtonHotkey(int key, int modifier) {
        ((ButtonAction) _openTabButton.getButton().getAction()).addKeyBinding(key, modifier, true);
    }//setOpenButtonHotkey

    //----------------------------------------------------------------------------------------------
    /**
     * This allows clients to change the close button hot key
     *
     * @param key
     * @param modifier
     */
    public void setCloseButtonHotkey(int key, int modifier) {
        ((ButtonAction) _closeTabButton.getButton().getAction()).addKeyBinding(key, modifier, true);
    }//setCloseButtonHotkey

    //----------------------------------------------------------------------------------------------
    /**
     * This allows clients to change the summary button hot key
     *
     * @param key
     * @param modifier
     */
    public void setSummaryButtonHotkey(int key, int modifier) {
        // Without summary mode there is no summary button, so this call does nothing.
        if (_summaryMode) {
            ((ButtonAction) _summaryTabButton.getButton().getAction()).addKeyBinding(key, modifier, true);
        }//if
    }//setSummaryButtonHotkey

    //----------------------------------------------------------------------------------------------
    /**
     * This method allow the open button hint to be set
     *
     * @param hint
     */
    public void setOpenButtonActionHint(String hint) {
        ((ButtonAction) _openTabButton.getButton().getAction()).setActionName(hint);
    }//setOpenButtonActionHint

    //----------------------------------------------------------------------------------------------
    /**
     * This method allow the close button hint to be set
     *
     * @param hint
     */
    public void setCloseButtonActionHint(String hint) {
        ((ButtonAction) _closeTabButton.getButton().getAction()).setActionName(hint);
    }//setCloseButtonActionHint

    //----------------------------------------------------------------------------------------------
    /**
     * This method allow the summary button hint to be set
     *
     * @param hint
     */
    public void setSummaryButtonActionHint(String hint) {
        // Without summary mode there is no summary button, so this call does nothing.
        if (_summaryMode) {
            ((ButtonAction) _summaryTabButton.getButton().getAction()).setActionName(hint);
        }//if
    }//setSummaryButtonActionHint

    //==============================================================================================
    // Overrides of the SceneLayerBase methods
    //==============================================================================================    
    @Override
    public final void calculateAlignment() {
        // This is called from the constructor, and being final it cannot be replaced by a subclass
        // override running there.
        if ((_orientation == SceneOrientation.NORTH) || (_orientation == SceneOrientation.SOUTH)) {
            setAlignment(Alignment.HORIZONTAL);
        } else {
            setAlignment(Alignment.VERTICAL);
        }// if
    }// calculateAlignment

    /**
     * This method is used to update the panels that are added to the panel.
     */
    @Override
    public final void updateSceneLayerComponents() {
        // Only size and position are updated. The tab panel's buttons are not rebuilt.
        updateSlideOutPanelSize();
        updateSlideOutAnchorLocations();
    }// updateSceneLayerComponents

    /**
     * this method is called by the layerPane when the SceneSlideOut is added to a pane so the
     * scrollpane add method is needed
     */
    @Override
    public void addToLayerPane() {
        // The panels are positioned after they are on the layer pane.
        getLayerPane().addSceneSlideOut(this, getSceneLayer());

        /*
         * Now just indicate that the tab panel and the slide out panel
         * need to get moved in the X,Y location.
         */
        updateSlideOutAnchorLocations();
    }//addToLayerPane

    //----------------------------------------------------------------------------------------------
    /**
     * This method calls out to the location of the tabe panel object and sets its new X, Y Also sets
     * the Slide out panels new X,Y depending on the add orientation
     */
    private void updateSlideOutAnchorLocations() {
        // The x and y positions travel in the Dimension's width and height.
        Dimension dim = getTabPanelAnchorLocation();
        _tabPanel.setLocation(dim.width, dim.height);

        dim = getSlideOutAnchorLocation();
        _slideOutPanel.setLocation(dim.width, dim.height);

        //it moved let everyone know
        //Notify observers of the new location.
        getSlideOutAnchorLocationObservable().notifyObservers();
    }//updateSlideOutAnchorLocations

    //----------------------------------------------------------------------------------------------
    /**
     * This method calculates the tab panel's anchor location based on orientation and slide out
     * status.
     *
     * @return the anchor location as width (x) and height (y)
     */
    private Dimension getTabPanelAnchorLocation() {
        Dimension dims = new Dimension();

        //get the size of the slide out, remember it is not a direct method this is set by the slideout derived classes
        switch (_orientation) {
            // For NORTH and WEST the tab starts where the slide out ends. When closed that is 0,
            // so the tab lies on the edge.
            case NORTH:
                dims.width = 0;
                dims.height = getSlideOutPanelSize().height;
                break;
            case EAST:
                // Example: the view is 800 wide, the slide out 150 and the tab 24. The tab's x is
                // then 800 - 150 - 24 = 626, and the slide out starts at 650, right against the
                // tab. When closed the slide out is 0 wide, so the tab sits at 776.
                dims.width
                        = getSceneViewWidth() - getSlideOutPanelSize().width - getTabPanelSize().width;
                dims.height = 0;
                break;
            case SOUTH:
                dims.width = 0;
                // Same as EAST but using heights. A 600-high view with a 150-high slide out and a
                // 24-high tab puts the tab at 426 and the slide out at 450.
                dims.height
                        = getSceneViewHeight() - getSlideOutPanelSize().height - getTabPanelSize().height;
                break;
            case WEST:
                dims.width = getSlideOutPanelSize().width;
                dims.height = 0;
                break;
            default:
                break;
        }//switch

        return dims;
    }// getTabPanelAnchorLocation

    //----------------------------------------------------------------------------------------------
    /**
     * This method calculates the slide out panel's anchor location based on orientation and slide
     * out status.
     *
     * @return the anchor location as width (x) and height (y)
     */
    private Dimension getSlideOutAnchorLocation() {
        Dimension dims = new Dimension();

        switch (_orientation) {
            case NORTH:
            // NORTH and WEST both anchor the slide out at the origin.
            case WEST:
                dims.width = 0;
                dims.height = 0;
                break;
            case EAST:
                dims.width = getSceneViewWidth() - getSlideOutPanelSize().width;
                dims.height = 0;
                break;
            case SOUTH:
                dims.width = 0;
                dims.height = getSceneViewHeight() - getSlideOutPanelSize().height;
                break;
            default:
                break;
        }//switch

        return dims;
    }// getSlideOutAnchorLocation

    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    // implementation of some buttons to add to the tab panel
    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    /**
     * Extension of the JButton that sets a few defaults, no text, etc
     */
    public class TabButton extends JButton {

        /**
         * Basic JButton constructor
         */
        public TabButton() {
            setText("");
            setEnabled(true);
            // The 24-pixel height matches the tab panel's 24-pixel thickness.
            setPreferredSize(new Dimension(20, 24)); // NOI18N
            setAlignmentX(0.5f);
            setAlignmentY(0.5f);
            // Clicking the button does not move keyboard focus to it.
            setFocusable(false);
            setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            setContentAreaFilled(false);
        }//TabButton(0)

        public void setRollOverIcon(String iconName) {
            setRolloverIcon(new ImageIcon(Utilities.loadImage("star/coremodule/icons/" + iconName)));
        }// setRollOverIcon(1)
    }//TabButton(0)

    private class SummarySlideOutTabButton extends JPanel {

        // button that toggles between summary and full mode
        public TabButton _summaryButton = null;

        //--------------------------------------------------------------
        /**
         * Constructor that builds the summary button panel.
         */
        public SummarySlideOutTabButton() {

            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            // Make the button
            makeButton();

            //set the button icon
            updateSummaryButtonIcon();
        }//SummarySlideOutTabButton(0)

        //--------------------------------------------------------------
        /**
         * This method creates the button with its action and adds it to this panel
         *
         */
        public final void makeButton() {

            _summaryButton = new TabButton();
            SummaryButtonAction summaryAction = new SummaryButtonAction();
            _summaryButton.setAction(summaryAction);
            // setAction copies the action's name into the button text, so the text is cleared
            // after it. The same applies to the open and close buttons.
            _summaryButton.setText(""); // NOI18N
            JPanel buttonPanel = NeoGui.createHorizontalBoxPanel();
            buttonPanel.add(_summaryButton);
            add(buttonPanel);
        }//makeButton(0)

        //--------------------------------------------------------------
        /**
         * Getter for the summary button
         *
         * @return
         */
        public TabButton getButton() {
            return _summaryButton;
        }//getButton

        //--------------------------------------------------------------
        /**
         * a public method to enable or disable the summary button
         *
         * @param state
         */
        public void enableSummaryButton(boolean state) {
            _summaryButton.getAction().setEnabled(state);
        }//enableSummaryButton

        //--------------------------------------------------------------
        /**
         * This method sets the summary button icon to the correct setices and makes the rollover icon
         * and end result opposite of the button images
         */
        public void updateSummaryButtonIcon() {
            // The arrow depends on _dispMode, so this runs after every mode change. EAST and WEST
            // get mirrored arrows, as do NORTH and SOUTH, and SUMMARY reverses the arrow.
            if (SceneSlideOut.this.getAlignment() == Alignment.VERTICAL) {
                if (SceneSlideOut.this.getSceneOrientation() == SceneOrientation.EAST) {
                    if (_dispMode == DispMode.SUMMARY) {
                        ((ButtonAction) _summaryButton.getAction()).addActionIcon(
                                "singleArrowLeft.gif"); // NOI18N
                        getButton().setRollOverIcon(
                                "singleArrowLeftRollover.gif"); // NOI18N
                    } else {
                        ((ButtonAction) _summaryButton.getAction()).addActionIcon(
                                "singleArrowRight.gif"); // NOI18N
                        getButton().setRollOverIcon(
                                "singleArrowRightRollover.gif"); // NOI18N
                    }// if
                } else {
                    if (_dispMode == DispMode.SUMMARY) {
                        ((ButtonAction) _summaryButton.getAction()).addActionIcon(
                                "singleArrowRight.gif"); // NOI18N
                        getButton().setRollOverIcon(
                                "singleArrowRightRollover.gif"); // NOI18N
                    } else {
                        ((ButtonAction) _summaryButton.getAction()).addActionIcon(
                                "singleArrowLeft.gif"); // NOI18N
                        getButton().setRollOverIcon(
                                "singleArrowLeftRollover.gif"); // NOI18N
                    }// if
                }// if
            } else {
                if (SceneSlideOut.this.getSceneOrientation() == SceneOrientation.NORTH) {
                    if (_dispMode == DispMode.SUMMARY) {
                        ((ButtonAction) _summaryButton.getAction()).addActionIcon(
                                "singleArrowDown.gif"); // NOI18N
                        getButton().setRollOverIcon(
                                "singleArrowDownRollover.gif"); // NOI18N
                    } else {
                        ((ButtonAction) _summaryButton.getAction()).addActionIcon(
                                "singleArrowUp.gif"); // NOI18N
                        getButton().setRollOverIcon(
                                "singleArrowUpRollover.gif");// NOI18N
                    }// if
                } else {
                    if (_dispMode == DispMode.SUMMARY) {
                        ((ButtonAction) _summaryButton.getAction()).addActionIcon(
                                "singleArrowUp.gif"); // NOI18N
                        getButton().setRollOverIcon(
                                "singleArrowUpRollover.gif");// NOI18N
                    } else {
                        ((ButtonAction) _summaryButton.getAction()).addActionIcon(
                                "singleArrowDown.gif"); // NOI18N
                        getButton().setRollOverIcon(
                                "singleArrowDownRollover.gif");// NOI18N
                    }// if
                }// if
            }// if
        }//updateSummaryButtonIcon

        //--------------------------------------------------------------------------------
        /**
         * ButtonAction for the Summary tab button. Used to toggle between summary and full mode.
         */
        private class SummaryButtonAction extends ButtonAction {

            /**
             * Constructor for the action.
             */
            public SummaryButtonAction() {

                // The space bar toggles the mode. The right arrow here is replaced by
                // updateSummaryButtonIcon in the panel's constructor.
                super(SUMMARY_SLIDE_OUT_TIP, getLayerPane());

                //We want a space bar to control this
                addKeyBinding(KeyEvent.VK_SPACE, 0, true);

                //Add the right arrow.
                addActionIcon("singleArrowRight.gif");

                //enable this button
                setEnabled(true);
            }//SummaryButtonAction(0)

            //--------------------------------------------------------------------------------
            /**
             * This is the action performed method that toggles the display mode.
             *
             * @param e
             */
            @Override
            public void actionPerformedSpecific(ActionEvent e) {

                //toggle the state of the slideout
                if (_dispMode == DispMode.SUMMARY) {
                    //change the status to full
                    setDisplayMode(DispMode.FULL);
                } else {
                    //change the status to summary
                    setDisplayMode(DispMode.SUMMARY);
                }// if

                //Update the given icon.
                updateSummaryButtonIcon();

                //update the panels
                updatePanels();
            }//actionPerformedSpecific(0)
        }//SummaryButtonAction(0)

    }//class SummarySlideOutTabButton

    // TODO: this needs to be set up so it is easy for the children to change it
    //key binding hotkey for the open/close key
    protected int getKeyBindingButton() {
        // The default hotkey is Shift+D. Both the open and close actions bind it, and
        // buildTabPanel chooses which button carries it. Overrides are called during construction.
        return KeyEvent.VK_D;
    }// getKeyBindingButton

    protected int getKeyBindingModifier() {
        return KeyEvent.SHIFT_MASK;
    }// getKeyBindingModifier

//==============================================================================================
//==============================================================================================
// class that holds the open button
//==============================================================================================
//==============================================================================================
    /**
     * Panel that holds the button used to open the slide out.
     *
     */
    private class OpenSlideOutTabButton extends JPanel {
        // button that is used to open the slide out

        public TabButton _openButton = null;

        //--------------------------------------------------------------
        /**
         * Constructor that builds the open button panel.
         */
        public OpenSlideOutTabButton() {

            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            // Make the button
            makeButton();

            //set the button icon
            updateOpenButtonIcon();
        }//OpenSlideOutTabButton()

        //--------------------------------------------------------------
        /**
         * This method creates the button with its action and adds it to this panel
         *
         */
        public final void makeButton() {

            _openButton = new TabButton();
            OpenButtonAction openAction = new OpenButtonAction();
            _openButton.setAction(openAction);
            _openButton.setText(""); // NOI18N
            JPanel buttonPanel = NeoGui.createHorizontalBoxPanel();
            buttonPanel.add(_openButton);
            add(buttonPanel);
        }// makeButton(0)

        //--------------------------------------------------------------
        /**
         * Getter for the open button
         *
         * @return
         */
        public TabButton getButton() {
            return _openButton;
        }// getButton(0)

        //--------------------------------------------------------------
        /**
         * a public method to enable or disable the open button
         *
         * @param state
         */
        public void enableOpenButton(boolean state) {
            _openButton.getAction().setEnabled(state);
        }// enableOpenButton(1)

        //--------------------------------------------------------------
        /**
         * This method add the key binding, by default the slides can not have keybinding. This
         * allows the slide out that holds this panel to remove and add the key bindings like it was
         * a slide out itself
         */
        public void addButtonKeyBinding() {
            ((ButtonAction) _openButton.getAction()).addKeyBinding(
                    getKeyBindingButton(),
                    getKeyBindingModifier(), true);
        }// addButtonKeyBinding

        //--------------------------------------------------------------
        /**
         * This method removes the key binding, by default the slides can not have keybinding. This
         * allows the slide out that holds this panel to remove and add the key bindings like it was
         * a slide out itself
         */
        public void removeButtonKeyBinding() {
            ((ButtonAction) _openButton.getAction()).removeKeyBinding();
        }// removeButtonKeyBinding

        //--------------------------------------------------------------
        /**
         * This method updates the open button image based off of the scene Orientation
         */
        public void updateOpenButtonIcon() {
            // The arrow points away from the edge, into the view: EAST left, WEST right, NORTH
            // down, SOUTH up. It replaces the left arrow set in OpenButtonAction's constructor.
            if (SceneSlideOut.this.getAlignment() == Alignment.VERTICAL) {
                if (SceneSlideOut.this.getSceneOrientation() == SceneOrientation.EAST) {
                    ((ButtonAction) _openButton.getAction()).addActionIcon(
                            "singleArrowLeft.gif"); // NOI18N
                    getButton().setRollOverIcon(
                            "singleArrowLeftRollover.gif"); // NOI18N
                } else {
                    ((ButtonAction) _openButton.getAction()).addActionIcon(
                            "singleArrowRight.gif"); // NOI18N
                    getButton().setRollOverIcon(
                            "singleArrowRightRollover.gif");// NOI18N
                }// if
            } else if (SceneSlideOut.this.getSceneOrientation() == SceneOrientation.NORTH) {
                ((ButtonAction) _openButton.getAction()).addActionIcon(
                        "singleArrowDown.gif"); // NOI18N
                getButton().setRollOverIcon(
                        "singleArrowDownRollover.gif");// NOI18N
            } else {
                ((ButtonAction) _openButton.getAction()).addActionIcon(
                        "singleArrowUp.gif"); // NOI18N
                getButton().setRollOverIcon(
                        "singleArrowUpRollover.gif");// NOI18N
            }// if
        }//updateOpenButtonIcon

    //--------------------------------------------------------------------------------
        /**
         * OpenButtonAction Class is setup specifically for the open tab button. Note that the
         * checkForValidFocus is set to true this implementation.
         */
        private class OpenButtonAction extends ButtonAction {

            /**
             * Constructor for the action.
             */
            public OpenButtonAction() {

                super(OPEN_SLIDE_OUT_TIP, getLayerPane());

                //add the open/close hotkey
                addKeyBinding(getKeyBindingButton(), getKeyBindingModifier(), true);

                //Add the left arrow.
                addActionIcon("singleArrowLeft.gif");

                //enable this button
                setEnabled(true);
            }// Constructor OpenButtonAction(0)

            //--------------------------------------------------------------------------------
            /**
             * This is the action performed method that opens the slide out.
             *
             * @param e
             */
            @Override
            public void actionPerformedSpecific(ActionEvent e) {

                //change the status of the slide out
                setDisplayMode(getLastMode());

                //update update panels
                updatePanels();

                //call on open
                if (_contentPanel != null) {
                    // The content is told only after the panels are laid out again in the mode
                    // restored from _lastMode.
                    _contentPanel.openButtonPressed();
                }//if
            }// actionPerformedSpecific(0)

            //--------------------------------------------------------------------------------
            /**
             * This method checks to see if it is valid for this action to be acted upon.
             *
             * @return
             */
            @Override
            public boolean checkForValidFocus() {
                // This always returns true, so the focus check never blocks this action.
                return true;
            }// checkForValidFocus(0)
        }//Class OpenButtonAction(0)
    }//Class OpenSlideOutTabButton(0)

//==============================================================================================
//==============================================================================================
    private class CloseSlideOutTabButton extends JPanel {
        // button that is used to close the slide out

        public TabButton _closeButton = null;

        //--------------------------------------------------------------
        /**
         * Constructor that builds the close button panel.
         */
        public CloseSlideOutTabButton() {

            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

            // Make the button
            makeButton();
        }// CloseSlideOutTabButton(0)

        //--------------------------------------------------------------
        /**
         * This method creates the button with its action and adds it to this panel
         *
         */
        public final void makeButton() {

            _closeButton = new TabButton();
            // The action's constructor calls getButton() to set the rollover icon, so _closeButton
            // must be assigned on the line above before the action is built.
            CloseButtonAction closeAction = new CloseButtonAction();
            _closeButton.setAction(closeAction);
            _closeButton.setText(""); // NOI18N
            JPanel buttonPanel = NeoGui.createHorizontalBoxPanel();
            buttonPanel.add(_closeButton);
            add(buttonPanel);
        }// makeButton(0)

        //--------------------------------------------------------------
        /**
         * This method add the key binding, by default the slides can not have keybinding. This
         * allows the slide out that holds this panel to remove and add the key bindings like it was
         * a slide out itself
         */
        public void addButtonKeyBinding() {
            ((ButtonAction) _closeButton.getAction()).addKeyBinding(
                    getKeyBindingButton(),
                    getKeyBindingModifier(), true);
        }// addButtonKeyBinding

        //--------------------------------------------------------------
        /**
         * This method removes the key binding, by default the slides can not have keybinding. This
         * allows the slide out that holds this panel to remove and add the key bindings like it was
         * a slide out itself
         */
        public void removeButtonKeyBinding() {
            ((ButtonAction) _closeButton.getAction()).removeKeyBinding();
        }// removeButtonKeyBinding

        //--------------------------------------------------------------
        /**
         * a public method to enable or disable the close button
         *
         * @param state
         */
        public void enableCloseButton(boolean state) {
            _closeButton.getAction().setEnabled(state);
        }// enableCloseButton(1)

        //--------------------------------------------------------------
        /**
         * Getter for the button
         *
         * @return
         */
        public TabButton getButton() {
            return _closeButton;
        }//getButton(0)

        //--------------------------------------------------------------------------------
        /**
         * CloseButtonAction Class is setup specifically for the close tab button. Note that the
         * checkForValidFocus is set to true this implementation.
         */
        private class CloseButtonAction extends ButtonAction {

            /**
             * Constructor for the action.
             */
            public CloseButtonAction() {

                super(CLOSE_SLIDE_OUT_TIP, getLayerPane());

                //add the open/close hotkey
                addKeyBinding(getKeyBindingButton(), getKeyBindingModifier(), true);

                //Add the arrow matching the orientation.
                switch (getSceneOrientation()) {
                    case NORTH:
                        // The double arrow points toward the edge the slide out closes into.
                        addActionIcon("doubleArrowUp.gif");
                        getButton().setRollOverIcon("doubleArrowUpRollover.gif");
                        break;
                    case EAST:
                        addActionIcon("doubleArrowRight.gif");
                        getButton().setRollOverIcon("doubleArrowRightRollover.gif");
                        break;
                    case SOUTH:
                        addActionIcon("doubleArrowDown.gif");
                        getButton().setRollOverIcon("doubleArrowDownRollover.gif");
                        break;
                    case WEST:
                        addActionIcon("doubleArrowLeft.gif");
                        getButton().setRollOverIcon("doubleArrowLeftRollover.gif");
                        break;
                    default:
                        break;
                }//switch

                //enable this button
                setEnabled(true);
            }// CloseButtonAction(0)

            //--------------------------------------------------------------------------------
            /**
             * This is the action performed method that closes the slide out.
             *
             * @param e
             */
            @Override
            public void actionPerformedSpecific(ActionEvent e) {

                //close the slideout
                setDisplayMode(DispMode.CLOSED);

                //update update panels
                updatePanels();

                //call on close
                if (_contentPanel != null) {
                    // The content is told only after the panels are laid out again as closed.
                    _contentPanel.closeButtonPressed();
                }//if
            }// actionPerformedSpecific(0)

            //--------------------------------------------------------------------------------
            /**
             * This method checks to see if it is valid for this action to be acted upon.
             *
             * @return
             */
            @Override
            public boolean checkForValidFocus() {
                // This always returns true, so the focus check never blocks this action.
                return true;
            }// checkForValidFocus(0)
        }//Class CloseButtonAction(0)
    }//Class CloseSlideOutTabButton(0)

//----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
// This observer is used to check if the process is running or not
    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    private class CloseTabButtonObserver extends NeoObserver {

        @Override
        public void update(NeoSubject subject, Object arg) {
            // The content panel may not have been set yet.
            if (_contentPanel == null) {
                return;
            }// if

            // The close button is disabled while the content reports a running process.
            // _enableCloseButton is not changed, so the next buildTabPanel applies the stored flag
            // again.
            _closeTabButton.enableCloseButton(!_contentPanel.isProcessRunning());
        }// update(2)
    }// class CloseTabButtonObserver

    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
// This observer is used to check if summary mode is accessible
    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    private class SummaryTabButtonObserver extends NeoObserver {

        @Override
        public void update(NeoSubject subject, Object arg) {
            //need the models, if not return
            if (_contentPanel == null || !_summaryMode) {
                // This guard also covers the summary button, which exists only in summary mode.
                return;
            }// if

            //enabled the summary button
            _summaryTabButton.enableSummaryButton(
                    _contentPanel.isSummaryModeAccessible(getDisplayMode()));
        }// update(2)
    }// class SummaryTabButtonObserver

//--------------------------------------------------------------------------------
    /**
     * Observer class for the manage button
     */
    private class ManageModeObserver extends NeoObserver {

        /**
         * The update method for this observer
         *
         * @param subject
         * @param arg
         */
        @Override
        public void update(NeoSubject subject, Object arg) {

            // FULL goes to MANAGE. Any other mode, including SUMMARY and CLOSED, goes to FULL.
            if (_manageMode && getDisplayMode() == DispMode.FULL) {
                //toggle the state of the slideout
                setDisplayMode(DispMode.MANAGE);
            } else {
                //toggle the state of the slideout
                setDisplayMode(DispMode.FULL);
            }// if

            //update the panels
            updatePanels();
        }// update(2)
    }// class ManageModeObserver
}//class SceneSlideOut
