package star.coremodule.ui.treeselector;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.EtchedBorder;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;

import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.coremodule.ui.treeselector.filters.SelectorFilter;
import star.coremodule.ui.treeselector.filters.SelectorFiltersProvider;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Abstract base for panels that let the user pick objects from selector
 * models.
 * 
 * A Selector consists of:
 * 1. Multiple SelectorViews, shown one at a time
 * 2. One or more buttons at the bottom
 * 3. Optional bits (search panel, select mode filter, user filter list)
 * 
 * Which of the optional bits are shown is controlled by the option bits
 * passed into the constructor.
 */
abstract class Selector extends JXPanel
{
    private final static boolean _enable_debugging_ = false;

    protected static void debugPrint(String str)
    {
	// While the flag is false, these methods print nothing.
	if (_enable_debugging_)
	    System.out.print(str);
    }

    protected static void debugPrintln(String str)
    {
	if (_enable_debugging_)
	    System.out.println(str);
    }

    // some statics for styling
    private final static Color GLASS_COLOR = Color.white;
    private final static float GLASS_ALPHA = 0.7f;
    /**
     * Fixed width of the controls column when user filters are shown.
     */
    private final static int USER_PNL_W = 150;

    // ===============================================================
    // Control bit family -- if not set, feature should default OFF
    // ===============================================================

    // ===============================================================
    // buttons at bottom of panel
    public static final int OPT_BUTTON_CANCEL = 1;

    public static final int OPT_BUTTON_OK = 2;

    /**
     * Composite of both bits (3). The OPT_BUTTON_* values are also the argument passed to close
     * observers. The bottom buttons themselves come from the label array given to the constructor.
     */
    public static final int OPT_BUTTON_OK_CANCEL = OPT_BUTTON_CANCEL | OPT_BUTTON_OK;

    public static final int OPT_BUTTON_SELECT_ALL = 4;

    public static final int OPT_BUTTON_SELECT_NONE = 8;

    public static final int OPT_SELECT_ALL_NONE_BUTTONS = OPT_BUTTON_SELECT_ALL
	    | OPT_BUTTON_SELECT_NONE;

    // ===============================================================

    // ===============================================================
    // type of select mode control on the filter bar (if any)
    public static final int OPT_SELECTMODE = 0x0010;

    /**
     * Both select mode controls carry the OPT_SELECTMODE bit (radio group is 48, combobox is 80).
     * Testing OPT_SELECTMODE is therefore enough to know some select mode control was asked for.
     */
    public static final int OPT_SELECTMODE_RADIOGROUP = OPT_SELECTMODE | 32;

    public static final int OPT_SELECTMODE_COMBOBOX = OPT_SELECTMODE | 64;
    // ===============================================================

    // ===============================================================
    // single selection mode
    public static final int OPT_SINGLE_SELECT = 128;
    // ===============================================================

    // ===============================================================
    // feature used to display user-created filters
    public static final int OPT_SHOW_USER_FILTERS = 256;
    // ===============================================================

    // ===============================================================
    // setups up the search field
    public static final int OPT_SEARCH_FIELD = 512;

    // ===============================================================

    // ===============================================================
    // popup menu controls
    public static final int OPT_POPUP_MENU = 1024;

    public static final int OPT_NO_POPUP_MENU = 2048;
    // ===============================================================

    // ===============================================================
    // set up used for property editors
    public static final int OPTSET_PROPEDITOR_DEFAULTS = 512 + 8 + 4;

    // set up used for tree selector panel
    public static final int OPTSET_TREESELECTORPANEL = OPT_SEARCH_FIELD
	    + OPT_POPUP_MENU;

    // this is the main set up used for custom views
    public static final int OPTSET_CUSTOM_ED_DEFAULTS = OPTSET_PROPEDITOR_DEFAULTS
	    + OPT_SELECTMODE_COMBOBOX + OPT_POPUP_MENU;

    // default setup for the inplace editors
    public static final int OPTSET_INPLACE_ED_DEFAULTS = OPTSET_PROPEDITOR_DEFAULTS
	    + OPT_BUTTON_OK_CANCEL + OPT_SELECTMODE_RADIOGROUP + OPT_NO_POPUP_MENU;

    // ===============================================================

    // ===============================================================
    // Defaults dimensions
    // ===============================================================
    private final static Dimension DEFAULT_DIMENSION_WITH_USER_FILTERS = new Dimension(
	    620, 200);

    private final static Dimension DEFAULT_DIMENSION_WITHOUT_USER_FILTERS = new Dimension(
	    350, 200);

    // Select All Button Label, Clear Selection Button Label
    @StarField(value = "Select all")
    public static final String STR_SELECT_ALL = Localizer
	    .getField("STR_SELECT_ALL");

    @StarField(value = "Clear selection")
    public static final String STR_CLEAR_SELECTION = Localizer
	    .getField("STR_CLEAR_SELECTION");

    // OK Button Label
    @StarField(value = "OK")
    public static final String STR_OK = Localizer.getField("STR_OK");

    // Cancel Button Label
    @StarField(value = "Cancel")
    public static final String STR_CANCEL = Localizer.getField("STR_CANCEL");

    // ===============================================================
    // instances variables
    // ===============================================================
    private SelectionManager _selectionManager;

    private SelectorModelManager _selectorModelManager;

    private FilterPipeline _filterPipeline;

    private List<? extends SelectorView<?>> _views;

    private JPanel _viewsPanel; // houses the views, holds views as a card layout
    private CardLayout _viewsLayout;
    private ArrayList<JToggleButton> _viewSelectionButtons;
    private ButtonGroup _viewSelectionButtonGroup;

    private StyleDescriptor _styleDescriptor;

    private SearchPanel _searchPanel; // contains the filter bar for the top

    private SelectionFilterPanel _selectionFilterPanel; // contains the
                                                       // select_mode filter bar

    private UserFilterList _filterList; // user filter selection area

    // options passed in via the c'tor
    private int _options;

    private JXPanel _bottomButtonsPanel;
    private JXPanel _controlsPanel;
    private JXPanel _mainPanel;
    private JXPanel _viewSelectionPanel;

    // ======================================================================
    private ModelChangeObserver _modelChangeObserver;

    private boolean _finished = false;

    private SelectorFiltersProvider _sfp;
    private SelectorFiltersProviderListener _sfpListener;

    // ======================================================================
    // Selector()
    // ======================================================================
    public Selector(
	    int options,
	    SelectorFiltersProvider sfp,
	    List<? extends SelectorView<?>> views, // the various views available
	                                          // to the user
	    List<SelectorModel> selectorModels,// the models to display in the
	                                      // views -- passed to the
	                                      // ModelManager
	    String[] bottomButtons, // labels for the buttons at the bottom
	    SelectorFilter[] developerFilters) // list of developerFilters that
    // will be shared across the different
    // views
    {
	super(new GridBagLayout(), true);
	_options = options;

	// Copied so that finish() can clear the list without touching the caller's list.
	_views = new ArrayList<SelectorView<?>>(views);
	_selectionManager = new SelectionManager(hasOpt(OPT_SINGLE_SELECT));
	_selectorModelManager = new SelectorModelManager(selectorModels);
	_modelChangeObserver = new ModelChangeObserver();
	_selectorModelManager.addModelChangeObserver(_modelChangeObserver);

	_filterPipeline = new FilterPipeline(developerFilters);
	_filterPipeline.addChangeListener(new FilterListener());

	debugPrintln("Filters");
	// developerFilters and bottomButtons must not be null, since both are iterated directly.
	for (SelectorFilter f : developerFilters)
	    debugPrintln("\t" + f.getName());

	GridBagConstraints c = new GridBagConstraints();
	c.fill = GridBagConstraints.BOTH;

	_controlsPanel = new JXPanel(new GridBagLayout());
	_bottomButtonsPanel = new JXPanel(new GridLayout(1, 0));
	_mainPanel = new JXPanel(new BorderLayout());
	_viewSelectionPanel = new JXPanel(new GridLayout(1, 0));

	// With user filters: the controls column sits at grid x 0, spans all rows, has a fixed width
	// of USER_PNL_W and takes no extra width. The main panel at x 1 takes all extra space.
	if (hasOpt(OPT_SHOW_USER_FILTERS)) {
	    _controlsPanel.setMaximumSize(new Dimension(USER_PNL_W, 9999));
	    _controlsPanel.setMinimumSize(new Dimension(USER_PNL_W, 100));
	    _controlsPanel.setPreferredSize(new Dimension(USER_PNL_W, 100));

	    c.gridheight = GridBagConstraints.REMAINDER;
	    c.weightx = 0.0;
	    c.weighty = 1.0;
	    c.insets = new Insets(3, 3, 3, 3);
	    add(_controlsPanel, c);
	    c.gridx = 1;
	    c.gridheight = 1;
	    c.weightx = 1.0;
	    c.gridwidth = GridBagConstraints.REMAINDER;
	    c.weighty = 1.0;
	    add(_mainPanel, c);

	    _mainPanel.add(_viewSelectionPanel, BorderLayout.NORTH);
	    _mainPanel.add(_bottomButtonsPanel, BorderLayout.SOUTH);
	} else {
	    // Without user filters: controls are stacked above the main panel. The controls get no
	    // extra height; the main panel takes all of it.
	    c.gridx = 0;
	    c.gridy = GridBagConstraints.RELATIVE;
	    c.weightx = 1.0;
	    c.weighty = 0.0;
	    add(_controlsPanel, c);

	    c.weighty = 1.0;
	    add(_mainPanel, c);

	    _mainPanel.add(_viewSelectionPanel, BorderLayout.NORTH);
	    _mainPanel.add(_bottomButtonsPanel, BorderLayout.SOUTH);
	}

	// This must run before buildSearchPanelAndFilterList. That method tests the combobox option
	// first, so without this step it would pick the combobox when both controls are requested.
	validateOptions(options);
	determineColors();
	buildSearchPanelAndFilterList();
	buildMainPanel();
	buildViewsSelectionPanel();

	buildActionButtons(bottomButtons);

	// pick the default dimension depending on whether the user filter list
	// is shown
	Dimension d = hasOpt(Selector.OPT_SHOW_USER_FILTERS) ? DEFAULT_DIMENSION_WITH_USER_FILTERS
	        : DEFAULT_DIMENSION_WITHOUT_USER_FILTERS;
	// The default is used as both preferred and minimum size, so the panel cannot be shrunk below
	// it.
	setPreferredSize(d);
	setMinimumSize(d);

	// records user resizes once restoreUserSize() has been called
	addComponentListener(new ResizeListener());

	// The provider's current filters are added once here. After that, the listener keeps the
	// pipeline in step with later changes.
	if (sfp != null) {
	    // if a filters provider has been passed in, hook it up...
	    _sfp = sfp;
	    _sfpListener = new SelectorFiltersProviderListener();
	    sfp.getFiltersChangedObservable().addObserver(_sfpListener);
	    // add the appropriate filters
	    for (SelectorFilter sf : sfp.getSelectorFilters())
		_filterPipeline.addFilter(sf);
	}
    }

    // ======================================================================
    // determineColors, checks and sets on the JTree fg and bg colors
    // ======================================================================
    private void determineColors()
    {
	DefaultTreeCellRenderer tcr = new DefaultTreeCellRenderer();
	// The two faded text colors are derived from the default tree renderer's colors. Popups are
	// allowed only when OPT_POPUP_MENU is set and OPT_NO_POPUP_MENU is not; with neither bit set
	// they are off.
	_styleDescriptor = new StyleDescriptor(tcr
	        .getBackgroundSelectionColor(), tcr
	        .getBackgroundNonSelectionColor(), tcr.getTextSelectionColor(),
	        tcr.getTextNonSelectionColor(), SelectorUtils
	                .createFadedColor(tcr.getTextSelectionColor()),
	        SelectorUtils.createFadedColor(tcr
	                .getTextNonSelectionColor()), hasOpt(OPT_POPUP_MENU)
	                && !hasOpt(OPT_NO_POPUP_MENU));
    }

    // ======================================================================
    // buildActionButtons
    // Takes a String[] describing the names of the buttons, actions to perform
    // on selection are handled in the Selector
    // ======================================================================
    private void buildActionButtons(String[] bottomButtons)
    {
	ActionButtonListener bal = new ActionButtonListener();
	for (String button : bottomButtons) {
	    JXButton b = new JXButton(button);
	    b.setToolTipText(button);
	    b.setFocusPainted(false);
	    b.addActionListener(bal);
	    _bottomButtonsPanel.add(b);
	}
    }

    // ======================================================================
    // accessors for top-level objects
    // ======================================================================
    /**
     * Returns the model manager associated with this Selector.
     *
     * @return the <code>SelectorModelManager</code>.
     */
    protected SelectorModelManager getSelectorModels()
    {
	return _selectorModelManager;
    }

    /**
     * Returns the selection manager associated with this Selector.
     *
     * @return the <code>SelectionManager</code>.
     */

    protected SelectionManager getSelectionManager()
    {
	return _selectionManager;
    }

    public void addSelectionChangeListener(SelectionChangeListener scl)
    {
	_selectionManager.addSelectionChangeListener(scl);
    }

    protected FilterPipeline getFilters()
    {
	return _filterPipeline;
    }

    public StyleDescriptor getStyleDescriptor()
    {
	return _styleDescriptor;
    }

    public void finish()
    {
	debugPrintln("Finishing selector");
	_finished = true;
	// The observer is detached first, so structure changes during teardown are not forwarded to
	// views being finished.
	_selectorModelManager.removeModelChangeObserver(_modelChangeObserver);
	if (_sfp != null)
	    _sfp.getFiltersChangedObservable().deleteObserver(_sfpListener);
	for (SelectorView<?> sv : _views)
	    sv.finish();
	// After clearing, refreshes and filter or model notifications reach no views.
	_views.clear();
	_selectionManager.finish();
	_filterPipeline.finish();
	_selectorModelManager.finish();
    }

    public boolean isFinished()
    {
	return _finished;
    }

    public void doRefresh()
    {
	for (SelectorView<?> sv : _views)
	    sv.getViewModel().notifyFilterChange(_filterPipeline, null);
    }

    // ======================================================================
    // getSelectorViews()
    // ======================================================================
    public Collection<? extends SelectorView<?>> getSelectorViews()
    {
	return _views;
    }

    // ======================================================================
    // setViewByType()
    // Handles setting of the view via view types
    // ======================================================================
    protected void setViewByType(Class<? extends SelectorView<?>> clazz)
    {
	for (SelectorView<?> sv : _views) {
	    // Every matching view is shown in turn, so when several views match, the last one in the
	    // list ends up in front.
	    if (clazz.isInstance(sv)) {
		_viewsLayout.show(_viewsPanel, sv.getViewName());
		for (JToggleButton tb : _viewSelectionButtons) {
		    // The toggle button's text is the view name, so buttons are found by name. View names
		    // should be distinct to address a single card and button.
		    if (tb.getText().compareTo(sv.getViewName()) == 0)
			tb.setSelected(true);
		}
	    }
	}
    }

    // ======================================================================
    // Observable for notifying observers that a button has been pressed
    // ======================================================================
    private Observable _closeObservable = new Observable() {
	@Override
	public void notifyObservers(Object arg)
	{
	    // Observable.notifyObservers does nothing unless the changed flag is set. setChanged is
	    // protected, so this override sets it before every notification.
	    setChanged();
	    super.notifyObservers(arg);
	}
    };

    public Observable getCloseObservable()
    {
	return _closeObservable;
    }

    // ======================================================================
    // restoreUserSize()
    // Tells the panel that it is allowed to save user resize information,
    // and applies any previously recorded size.
    // ======================================================================
    private boolean _monitorSizeChanges = false;

    public void restoreUserSize()
    {
	// From here on, resizes are recorded in the static sizes. With nothing recorded yet, the
	// defaults set in the constructor stay in effect.
	_monitorSizeChanges = true;
	if (((_options & Selector.OPT_SHOW_USER_FILTERS) == Selector.OPT_SHOW_USER_FILTERS)
	        && _sizeWithUserFilters != null) {
	    setPreferredSize(_sizeWithUserFilters);
	    setMinimumSize(_sizeWithUserFilters);
	} else if (((_options & Selector.OPT_SHOW_USER_FILTERS) != Selector.OPT_SHOW_USER_FILTERS)
	        && _sizeWithoutUserFilters != null) {
	    setPreferredSize(_sizeWithoutUserFilters);
	    setMinimumSize(_sizeWithoutUserFilters);
	}
    }

    // ======================================================================
    // set/getSelectedObjects()
    // Used mainly for setting objects that will be selected on startup.
    // ======================================================================
    public void setSelectedObjects(Collection<? extends Object> selected)
    {
	// Clearing first makes this replace the selection rather than extend it.
	_selectionManager.clear();
	_selectionManager.setObjectsSelected(selected, true);
    }

    public Collection<? extends Object> getSelectedObjects()
    {
	return _selectionManager.getSelectedObjects();
    }

    private void buildViewsSelectionPanel()
    {
	_viewSelectionButtons = new ArrayList<JToggleButton>();
	_viewSelectionButtonGroup = new ButtonGroup();

	ViewSelectionButtonListener vsbl = new ViewSelectionButtonListener();
	Iterator<? extends SelectorView<? extends SelectorView.Model>> viewit = _views
	        .iterator();
	while (viewit.hasNext()) {
	    SelectorView<? extends SelectorView.Model> view = viewit.next();
	    String name = view.getViewName();
	    Icon ico = view.getViewIcon();
	    JToggleButton b = new JToggleButton(name, ico);
	    _viewSelectionPanel.add(b);
	    b.setFocusPainted(false);
	    b.addActionListener(vsbl);

	    _viewSelectionButtons.add(b);
	    _viewSelectionButtonGroup.add(b);
	}
    }

    // ======================================================================
    // activate()
    // Hands the data to the views, then shows the first view and selects its
    // button.
    // ======================================================================
    protected void activate()
    {
	// Views receive the managers, filters and style only here, not in the constructor. With no
	// views, nothing is shown.
	activateViews(_views);
	
	if (!_views.isEmpty()) {
	    _viewsLayout.show(_viewsPanel, _views.get(0).getViewName());
	    
	    JToggleButton match = null;
	    for (JToggleButton b :_viewSelectionButtons){
		// A button's action command defaults to its text, which is the view name.
		if (b.getActionCommand().equals(_views.get(0).getViewName())) {
		    match = b;
		    break;
		}
	    }
	    
	    _viewSelectionButtonGroup.setSelected(match.getModel(), true);
	}

    }

    // ======================================================================
    // buildMainPanel()
    // ======================================================================
    // _mainPanel is the area filled by the SelectorView -- a view is handled as a
    // card in the panel's card layout
    private void buildMainPanel()
    {
	_viewsLayout = new CardLayout();
	_viewsPanel = new JXPanel(_viewsLayout, true);

	Iterator<? extends SelectorView<? extends SelectorView.Model>> viewit = _views
	        .iterator();
	while (viewit.hasNext()) {
	    SelectorView<? extends SelectorView.Model> view = viewit.next();
	    JScrollPane sp = new JScrollPane();
	    sp.setBorder(new ViewBorder());
	    sp.getViewport().setView(view.getAWTComponent());
	    sp.getViewport().setBackground(view.getBackground());
	    // The view name is the card key used by show(). It must match the toggle button label.
	    _viewsPanel.add(sp, view.getViewName());
	}

	_mainPanel.add(_viewsPanel, BorderLayout.CENTER);
    }

    protected void activateView(SelectorView<?> view)
    {
	view.setData(_selectorModelManager, getFilters(),
	        getSelectionManager(), _styleDescriptor);
    }

    private void activateViews(List<? extends SelectorView<?>> views)
    {
	SelectorViewMouseListener svml = new SelectorViewMouseListener();
	for (SelectorView<?> view : views) {
	    activateView(view);
	    view.addSelectorViewMouseListener(svml);
	}
    }

    /**
     * Sets the GUI container to a specified view.
     * 
     * @param viewName
     *            The name of the view to set.
     */

    private void setViewSilently(String viewName)
    {
	_viewsLayout.show(_viewsPanel, viewName);
    }

    public void setView(String viewName)
    {
	setViewSilently(viewName);
	JToggleButton match = null;
	 for (JToggleButton b :_viewSelectionButtons){
	    if (b.getActionCommand().equals(viewName)) {
		match = b;
		break;
	    }
	}
	 
	_viewSelectionButtonGroup.setSelected(match.getModel(), true);
    }

    // ======================================================================
    // buildSearchPanelAndFilterList()
    // Build a search panel.
    // Options present in the option field control the UI.
    // ======================================================================
    private void buildSearchPanelAndFilterList()
    {
	GridBagConstraints c = new GridBagConstraints();
	// With user filters the controls column fills the full height, so each control may stretch
	// both ways. Otherwise controls only stretch horizontally.
	c.fill = hasOpt(OPT_SHOW_USER_FILTERS) ? GridBagConstraints.BOTH
	        : GridBagConstraints.HORIZONTAL;
	c.weightx = 1.0;

	_searchPanel = new SearchPanel(_selectorModelManager);
	_controlsPanel.add(_searchPanel, c);
	// The search panel takes the first row; later controls go into the following rows of the same
	// column.
	c.gridy = GridBagConstraints.RELATIVE;

	c.gridx = 0;
	getFilters().install(_searchPanel);

	// filter bar and selection filter
	if (!hasOpt(OPT_SINGLE_SELECT) && hasOpt(OPT_SELECTMODE)) {
	    SelectionFilterPanel.ControlType ct = null;
	    if (hasOpt(OPT_SELECTMODE_COMBOBOX))
		ct = SelectionFilterPanel.ControlType.ComboBox;
	    else if (hasOpt(OPT_SELECTMODE_RADIOGROUP))
		ct = SelectionFilterPanel.ControlType.RadioGroup;
	    _selectionFilterPanel = new SelectionFilterPanel(
		    getSelectionManager(), ct);

	    _controlsPanel.add(_selectionFilterPanel, c);
	    c.gridx = 0;
	    getFilters().install(_selectionFilterPanel);
	}

	if (hasOpt(OPT_SHOW_USER_FILTERS)) {
	    _filterList = new UserFilterList();
	    // The user filter list takes all remaining height in the controls column.
	    c.weighty = 1.0;
	    JScrollPane sp = new JScrollPane(_filterList);
	    _controlsPanel.add(sp, c);
	    getFilters().install(_filterList);
	}
    }

    // ======================================================================
    // buttonAction method
    // ======================================================================
    public void buttonAction(String command)
    {
	// Commands are compared against the localized labels, so button labels must be exactly these
	// strings. Any other label throws.
	if (command.equals(Selector.STR_CANCEL))
	    _closeObservable.notifyObservers(OPT_BUTTON_CANCEL);
	else if (command.equals(Selector.STR_OK))
	    _closeObservable.notifyObservers(OPT_BUTTON_OK);
	else if (command.equals(Selector.STR_SELECT_ALL)) {
	    List<? extends Object> allObjects = getSelectorModels()
		    .getObjectAncestors(getSelectorModels());
	    List<? extends Object> passers = getFilters().getPassers(allObjects,
		    FilterPipeline.FilterSet.AllFilters);
	    // Adds the passing objects to the current selection without clearing it first.
	    getSelectionManager().setObjectsSelected(passers, true);
	} else if (command.equals(Selector.STR_CLEAR_SELECTION))
	    getSelectionManager().clear();
	else
	    throw new UnsupportedOperationException(
		    "Don't know how to handle button command: " + command);
    }

    // ======================================================================
    // hasOpt
    // ======================================================================
    protected final boolean hasOpt(int flag)
    {
	// True only when every bit of flag is set. Composite flags such as OPT_BUTTON_OK_CANCEL need
	// all their bits. OPT_SELECTMODE alone matches either select mode control.
	return ((_options & (flag)) == (flag));
    }

    // ======================================================================
    // validateOptions()
    // Rejects invalid option combinations and resolves conflicting ones.
    // ======================================================================
    private void validateOptions(int options)
    {
	if (hasOpt(OPT_SINGLE_SELECT) && hasOpt(OPT_SELECTMODE))
	    throw new IllegalArgumentException(
		    "Can't show \"select mode\" filter in single-select mode");

	// if both select mode controls are requested, keep only the radio group
	if (hasOpt(OPT_SELECTMODE_COMBOBOX) && hasOpt(OPT_SELECTMODE_RADIOGROUP))
	    _options = (_options ^ OPT_SELECTMODE_COMBOBOX) | OPT_SELECTMODE_RADIOGROUP;
    }

    // ======================================================================
    // StyleDescriptor inner class. Utility looked at by all of the views that
    // handle the tree renderers.
    // ======================================================================
    public static class StyleDescriptor
    {
	private Color _selectedCellBg;
	private Color _cellBg;

	private Color _selectedCellText;
	private Color _cellText;
	private Color _selectedCellText2;
	private Color _cellText2;

	private boolean _popupAllowed;

	public StyleDescriptor(Color selectedCellBg, Color cellBg,
	        Color selectedCellText, Color cellText,
	        Color selectedCellText2, Color cellText2, boolean popupAllowed)
	{
	    _selectedCellBg = selectedCellBg;
	    _cellBg = cellBg;

	    _selectedCellText = selectedCellText;
	    _selectedCellText2 = selectedCellText2;

	    _cellText = cellText;
	    _cellText2 = cellText2;

	    _popupAllowed = popupAllowed;
	}

	public Color getSelectedCellBackgroundColor()
	{
	    return _selectedCellBg;
	}

	public Color getCellBackgroundColor()
	{
	    return _cellBg;
	}

	public boolean isPopupMenuAllowed()
	{
	    return _popupAllowed;
	}

	public Color getSelectedCellTextColor()
	{
	    return _selectedCellText;
	}

	public Color getCellTextColor()
	{
	    return _cellText;
	}
	
	public Color getSelectedCellTextColor2()
	{
	    return _selectedCellText2;
	}

	public Color getCellTextColor2()
	{
	    return _cellText2;
	}

    }

    // ======================================================================
    // Inner class ViewSelectionButtonListener
    // Basically, sets the front view
    // ======================================================================
    private class ViewSelectionButtonListener implements ActionListener
    {
	public void actionPerformed(ActionEvent e)
	{
	    // Only the card changes here. The toggle button is already selected by its ButtonGroup.
	    setViewSilently(e.getActionCommand()); // action command is set to the
	                                           // name of the view
	}
    }

    // ======================================================================
    // ActionButtonListener inner class
    // ======================================================================
    private class ActionButtonListener implements ActionListener
    {
	public void actionPerformed(ActionEvent e)
	{
	    buttonAction(e.getActionCommand());
	}
    }

    // ======================================================================
    // SelectorViewMouseListener inner class
    // ======================================================================
    protected class SelectorViewMouseListener implements
	    SelectorView.SelectorViewMouseListener
    {

	/**
	 * Recurses only through children that fail the filters, so each branch stops at its first
	 * passing object.
	 */
	private void generateObjectList(Object obj, List<Object> list)
	{
	    List<? extends Object> rawChildren = getSelectorModels()
		    .getObjectChildren(obj);
	    for (Object child : rawChildren) {
		if (getFilters().isObjectPasser(child,
		        FilterPipeline.FilterSet.AllFilters))
		    list.add(child);
		else
		    generateObjectList(child, list);
	    }
	}

	/**
	 * A click on an object that passes all filters toggles it in multi-select mode. In
	 * single-select mode the object is only selected, never deselected, by clicking it again.
	 */
	public void process(SelectorView.SelectorViewMouseEvent e)
	{
	    if (getFilters().isObjectPasser(e.getObject(),
		    FilterPipeline.FilterSet.AllFilters)) {
		if (SelectionManager.MultiSelection.class
		        .isInstance(getSelectionManager().getStrategy())
		        || (SelectionManager.SingleSelection.class
		                .isInstance(getSelectionManager().getStrategy()) && !getSelectionManager()
		                .isObjectSelected(e.getObject()))) {
		    // Go ahead and toggle the node's selection state.
		    getSelectionManager().setObjectSelected(
		            e.getObject(),
		            !getSelectionManager().isObjectSelected(
		                    e.getObject()));
		}
	    }
	    // if the clicked object doesn't pass the filters, in multi-select
	    // mode toggle its nearest passing descendants instead
	    else {
		// In single-select mode a click on a non-passing object changes nothing.
		if (SelectionManager.MultiSelection.class
		        .isInstance(getSelectionManager().getStrategy())) {
		    List<Object> objList = new ArrayList<Object>();
		    // Collects the nearest passing descendants. Children of a passing object are not
		    // visited.
		    generateObjectList(e.getObject(), objList);

		    // determine the direction of the selection (depends on
		    // whether any sub-object is deselected)
		    boolean someDeselected = false;
		    for (Object o : objList) {
			if (!getSelectionManager().isObjectSelected(o)) {
			    someDeselected = true;
			    break;
			}
		    }

		    // If any collected object is unselected, all of them are selected; otherwise all are
		    // deselected. An empty list yields a deselect of nothing.
		    getSelectionManager().setObjectsSelected(objList,
			    someDeselected);
		}
	    }
	}

    }

    // ======================================================================
    // ViewBorder inner class
    // This determines the border of the views, and can be replaced
    // ======================================================================
    private class ViewBorder extends EtchedBorder
    {
	public ViewBorder()
	{
	    super(EtchedBorder.LOWERED);
	}

	/**
	 * Only the left and right edges are drawn, shadow first and then highlight one pixel inside.
	 * Top and bottom are not drawn, though insets are 1 on all sides.
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
	        int height)
	{
	    int w = width, h = height;
	    g.translate(x, y);
	    g.setColor(getShadowColor(c));
	    g.drawLine(0, 0, 0, h);
	    g.drawLine(w - 1, 0, w - 1, h);
	    g.setColor(getHighlightColor(c));
	    g.drawLine(1, h, 1, 1);
	    g.drawLine(w - 2, h, w - 2, 0);
	    g.translate(-x, -y);
	}

	public Insets getBorderInsets(Component c)
	{
	    return new Insets(1, 1, 1, 1);
	}

	/**
	 * Fills and returns the caller's Insets so no new object is allocated.
	 */
	public Insets getBorderInsets(Component c, Insets insets)
	{
	    insets.bottom = 1;
	    insets.right = 1;
	    insets.top = 1;
	    insets.left = 1;
	    return insets;
	}
    }

    // ======================================================================
    // FilterListener inner class -- part of notification mechanism sending
    // events to the views
    // ======================================================================
    private class FilterListener implements FilterPipeline.ChangeListener
    {
	public void notifyFiltersChanged(FilterPipeline.ChangeEvent ce)
	{
	    // Constrained and Enabled are reported to views as additions, Relaxed and Disabled as
	    // removals, and Changed as a change. Other event types are ignored.
	    switch (ce.getEventType()) {
	    case Constrained:
	    case Enabled:
		for (SelectorView<?> sv : _views)
		    sv.getViewModel().notifyFilterAddition(_filterPipeline,
			    ce.getFilters());
		break;
	    case Relaxed:
	    case Disabled:
		for (SelectorView<?> sv : _views)
		    sv.getViewModel().notifyFilterRemoval(_filterPipeline,
			    ce.getFilters());
		break;
	    case Changed:
		for (SelectorView<?> sv : _views)
		    sv.getViewModel().notifyFilterChange(_filterPipeline,
			    ce.getFilters());
		break;
	    default:
		break;
	    }
	}
    }

    // ======================================================================
    // ModelChangeObserver inner class
    // ======================================================================
    @SuppressWarnings("unchecked")
    private class ModelChangeObserver implements Observer
    {
	public void update(Observable o, Object arg)
	{
	    // arg must be a List with the SelectorModel at index 0 and the parent object at index 1.
	    List<?> args = (List<?>) arg;
	    SelectorModel sm = (SelectorModel) args.get(0);
	    Object parent = args.get(1);

	    for (SelectorView<?> sv : _views)
		sv.notifySelectorStructureChange(sm, parent);
	}
    }

    // ======================================================================
    // Member variables that are part of the resizeable Editor behavior
    // ======================================================================
    private static Dimension _sizeWithUserFilters = null;
    private static Dimension _sizeWithoutUserFilters = null;

    // ======================================================================
    // ResizeListener inner class
    // A ComponentListener that identifies when the size of the panel is
    // changed by the user and captures that size, so that it can be restored
    // later as the preferred size.
    // ======================================================================
    private class ResizeListener implements ComponentListener
    {
	public void componentHidden(ComponentEvent e)
	{
	}

	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentResized(ComponentEvent e)
	{
	    // Sizes are recorded only after restoreUserSize has been called. The layout-driven resizes
	    // before that point do not overwrite the stored size.
	    if (_monitorSizeChanges) {
		if ((_options & Selector.OPT_SHOW_USER_FILTERS) != Selector.OPT_SHOW_USER_FILTERS) {
		    if (_sizeWithoutUserFilters == null)
			_sizeWithoutUserFilters = new Dimension();
		    // The shared Dimension is updated in place rather than replaced.
		    _sizeWithoutUserFilters.setSize(e.getComponent().getSize());
		} else {
		    if (_sizeWithUserFilters == null)
			_sizeWithUserFilters = new Dimension();
		    _sizeWithUserFilters.setSize(e.getComponent().getSize());

		}
	    }
	}

	public void componentShown(ComponentEvent e)
	{
	}
    }

    // ======================================================================
    // SelectorFiltersProviderListener inner class
    // If a user of this GUI provides a SelectorFiltersProvider to use in the
    // GUI, the FilterPipeline here will be provided all of the filters in that
    // object
    // ======================================================================
    private class SelectorFiltersProviderListener implements Observer
    {
	@SuppressWarnings("unchecked")
	public void update(Observable o, Object arg)
	{
	    Collection<SelectorFilter> oldList = _filterPipeline
		    .getAllVisibleUserFilters();
	    // arg must be the SelectorFiltersProvider itself. Filters are compared with equals, so one
	    // present in both lists is left alone. Example: old {A, B}, new {B, C} removes A and adds
	    // C.
	    Collection<SelectorFilter> newList = ((SelectorFiltersProvider) arg)
		    .getSelectorFilters();
	    List<SelectorFilter> toRemove = new ArrayList<SelectorFilter>(
		    oldList);
	    toRemove.removeAll(newList);

	    List<SelectorFilter> toAdd = new ArrayList<SelectorFilter>(newList);
	    toAdd.removeAll(oldList);

	    // Removals are applied before additions.
	    _filterPipeline.removeFilters(toRemove);
	    _filterPipeline.addFilters(toAdd);
	}

    }
}
