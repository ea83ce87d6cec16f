/*
 * Wires four navigation buttons (first, previous, next, last) to the widget's search-and-find
 * controller so the user can step through the browse areas it holds. Each button gets an inner
 * action. When fired, the action stores the _resetView checkbox state in _needsResetView and asks
 * the controller to select the matching area, passing the _resetDisplayed checkbox state.
 * Enablement comes from the controller's area count and its at-first and at-last flags, both in
 * updateBrowseButtons and in each action's own isEnabled. setupBrowseButtons has to run before
 * addBrowseButtonKeyBindings and updateBrowseButtons, because both read the actions it installs.
 */
package star.meshing.ui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class SurfaceMeshWidgetFilterBrowsePanel extends SurfaceMeshWidgetBrowseBase
{
	public SurfaceMeshWidgetFilterBrowsePanel(SurfaceMeshWidgetPanel panel)
	{
    this(panel, false);           // Horizontal layout
	}

  public SurfaceMeshWidgetFilterBrowsePanel(SurfaceMeshWidgetPanel panel, boolean isVertical)
  {
    super(panel, isVertical);
  }

  @Override
  public void addBrowseChangeObserver(BrowseAreasChangeObserver rvObs)
  {
    // Observers are kept on the controller's browse-areas observable, so this panel holds no
    // observer list of its own.
    getWidget().getSearchAndFindController().getBrowseAreasChangedObservable().addObserver(rvObs);
  }

  @Override
  public void removeBrowseChangeObserver()
  {
    // The call takes no argument, so it is not limited to one observer or to ones added through
    // this panel.
    getWidget().getSearchAndFindController().getBrowseAreasChangedObservable().deleteObservers();
  }

  @Override
  public final void setupBrowseButtons()
  {
		// Setup the browse buttons
		FirstBrowseAreaAction firstBrowseAreaAction = new FirstBrowseAreaAction(getPanel());
		_firstBrowseAreaButton.setAction(firstBrowseAreaAction);
		// Swing's setAction copies the action's name into the button text, so blanking it
		// afterwards leaves an icon-only button; this holds for each of the four buttons.
		_firstBrowseAreaButton.setText("");
    
		PreviousBrowseAreaAction previousBrowseAreaAction = new PreviousBrowseAreaAction(getPanel());
		_previousBrowseAreaButton.setAction(previousBrowseAreaAction);
		_previousBrowseAreaButton.setText("");
    
		NextBrowseAreaAction nextBrowseAreaAction = new NextBrowseAreaAction(getPanel());
		_nextBrowseAreaButton.setAction(nextBrowseAreaAction);
		_nextBrowseAreaButton.setText("");
    
		LastBrowseAreaAction lastBrowseAreaAction = new LastBrowseAreaAction(getPanel());
		_lastBrowseAreaButton.setAction(lastBrowseAreaAction);
		_lastBrowseAreaButton.setText("");

		// This first pass only checks that areas exist, so with 3 areas all four start enabled,
		// and updateBrowseButtons later narrows them by position.
		boolean state = (getWidget().getSearchAndFindController().getNumBrowseAreas() > 0);
    
		_firstBrowseAreaButton.getAction().setEnabled(state);
		_previousBrowseAreaButton.getAction().setEnabled(state);
		_nextBrowseAreaButton.getAction().setEnabled(state);
		_lastBrowseAreaButton.getAction().setEnabled(state);
  }

  /**
   * Reads the actions installed by setupBrowseButtons, so it must run after that method; the same
   * arrow keys are also bound in each action's constructor.
   */
  @Override
   public void addBrowseButtonKeyBindings()
   {
     ((BasicAction)_firstBrowseAreaButton.getAction()).addKeyBinding(KeyEvent.VK_UP, 0, true);
     ((BasicAction)_previousBrowseAreaButton.getAction()).addKeyBinding(KeyEvent.VK_LEFT, 0, true);
     ((BasicAction)_nextBrowseAreaButton.getAction()).addKeyBinding(KeyEvent.VK_RIGHT, 0, true);
     ((BasicAction)_lastBrowseAreaButton.getAction()).addKeyBinding(KeyEvent.VK_DOWN, 0, true);
   }
  
  @Override
  public void updateBrowseButtons()
  {
		int NumBrowseAreas = getWidget().getSearchAndFindController().getNumBrowseAreas();
		boolean atFirst = getWidget().getSearchAndFindController().atFirstBrowseArea();
		boolean atLast = getWidget().getSearchAndFindController().atLastBrowseArea();
    
		// Worked case: with 5 areas and the first one current, first and previous are disabled
		// while next and last stay enabled; with 0 areas all four are disabled whatever the
		// at-first and at-last flags report.
		_firstBrowseAreaButton.getAction().setEnabled((NumBrowseAreas > 0) && !atFirst);
		_previousBrowseAreaButton.getAction().setEnabled((NumBrowseAreas > 0) && !atFirst);
		_nextBrowseAreaButton.getAction().setEnabled((NumBrowseAreas > 0) && !atLast);
		_lastBrowseAreaButton.getAction().setEnabled((NumBrowseAreas > 0) && !atLast);
  }

  /**
   * Jumps to the first browse area; up arrow and the skip-to-start icon.
   */
  public class FirstBrowseAreaAction extends BrowseAreaAction
	{
		public FirstBrowseAreaAction(SurfaceMeshWidgetPanel panel)
		{
      super(SurfaceMeshWidgetBrowseBase.SELECT_FIRST_PROB, panel);

      addKeyBinding(KeyEvent.VK_UP, 0, true);
      addActionIcon("SkipToStart.png");
		}

		public void actionPerformedSpecific(ActionEvent e)
		{
			// The reset-view choice is stored on the inherited field before the controller moves,
			// and the reset-displayed checkbox is passed straight to the controller.
			_needsResetView = _resetView.isSelected();
			getWidget().getSearchAndFindController().selectFirstBrowseArea(_resetDisplayed.isSelected());
		}

		/**
		 * Computed from the controller on every call rather than from a stored flag, so it follows
		 * the current position even if setEnabled was never called.
		 */
		public boolean isEnabled()
		{
			int NumBrowseAreas = getWidget().getSearchAndFindController().getNumBrowseAreas();
			boolean atFirst = getWidget().getSearchAndFindController().atFirstBrowseArea();
			return ((NumBrowseAreas > 0) && !atFirst);
		}
	}

	/**
	 * Steps back one area; left arrow, enabled under the same rule as the first-area action.
	 */
	public class PreviousBrowseAreaAction extends BrowseAreaAction
	{
		public PreviousBrowseAreaAction(SurfaceMeshWidgetPanel panel)
		{
      super(SurfaceMeshWidgetBrowseBase.SELECT_PREV_PROB, panel);

      addKeyBinding(KeyEvent.VK_LEFT, 0, true);
      addActionIcon("StepBack.png");
		}

		public void actionPerformedSpecific(ActionEvent e)
		{
			_needsResetView = _resetView.isSelected();
			getWidget().getSearchAndFindController().selectPreviousBrowseArea(_resetDisplayed.isSelected());
		}

		public boolean isEnabled()
		{
			int NumBrowseAreas = getWidget().getSearchAndFindController().getNumBrowseAreas();
			boolean atFirst = getWidget().getSearchAndFindController().atFirstBrowseArea();
			return ((NumBrowseAreas > 0) && !atFirst);
		}
	}

	/**
	 * Steps forward one area; right arrow, disabled at the last area or when there are none.
	 */
	public class NextBrowseAreaAction extends BrowseAreaAction
	{
		public NextBrowseAreaAction(SurfaceMeshWidgetPanel panel)
		{
      super(SurfaceMeshWidgetBrowseBase.SELECT_NEXT_PROB, panel);

      addKeyBinding(KeyEvent.VK_RIGHT, 0, true);
      addActionIcon("StepForward.png");
		}

		public void actionPerformedSpecific(ActionEvent e)
		{
			_needsResetView = _resetView.isSelected();
			getWidget().getSearchAndFindController().selectNextBrowseArea(_resetDisplayed.isSelected());
		}

		public boolean isEnabled()
		{
			int NumBrowseAreas = getWidget().getSearchAndFindController().getNumBrowseAreas();
			boolean atLast = getWidget().getSearchAndFindController().atLastBrowseArea();
			return ((NumBrowseAreas > 0) && !atLast);
		}
	}

	/**
	 * Jumps to the last area; down arrow, enabled under the same rule as the next-area action.
	 */
	public class LastBrowseAreaAction extends BrowseAreaAction
	{
		public LastBrowseAreaAction(SurfaceMeshWidgetPanel panel)
		{
      super(SurfaceMeshWidgetBrowseBase.SELECT_LAST_PROB, panel);
      addKeyBinding(KeyEvent.VK_DOWN, 0, true);
      addActionIcon("SkipToEnd.png");
		}

		public void actionPerformedSpecific(ActionEvent e)
		{
			_needsResetView = _resetView.isSelected();
			getWidget().getSearchAndFindController().selectLastBrowseArea(_resetDisplayed.isSelected());
		}

		public boolean isEnabled()
		{
			int NumBrowseAreas = getWidget().getSearchAndFindController().getNumBrowseAreas();
			boolean atLast = getWidget().getSearchAndFindController().atLastBrowseArea();
			return ((NumBrowseAreas > 0) && !atLast);
		}
	}
}
