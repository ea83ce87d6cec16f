package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;

/**
 * Shows a set of pages with one of three selectors (tabs, combo box or radio buttons), chosen once
 * at construction. Every page added must implement Page, because addPage casts it to subscribe to
 * its description changes.
 */
public class MultiPagePanel extends JPanel {

  /**
   * a page panel
   */
  public static interface Page {

    /**
     * @return an observable that will fire if the pages description changes
     */
    public NeoSubject getDescriptionChangeObservable();

    /**
     * @return the name of the page
     */
    public String getDescription();

  }

  /**
   * an enumeration of possible modes for selecting a panel
   */
  public enum ControlMode {

    TABS, COMBO_BOX, RADIO_BUTTONS
  }

  private NeoSubject _pageChangedObservable = new NeoSubject();
  private NeoSubject _pageDescriptionChangedObservable = new NeoSubject();
  private PageDescriptionChangedObserver _pageDescriptionChangedObserver = 
      new PageDescriptionChangedObserver();

  /**
   * These two maps are kept as inverses. With a duplicate name, the name maps to the last page
   * only, while both pages keep their entry here.
   */
  private Map<Component, String> _pageToNameTable = new HashMap<Component, String>();
  private Map<String, Component> _nameToPageTable = new HashMap<String, Component>();

  protected ControlMode _controlMode;

  private JPanel _cards = null;
  private JPanel _selectorPanel = null;
  private String _selectorTitle = null;

  private NeoComboBox _selectorCombo = null;
  private ButtonGroup _buttonGroup = null;
  private JTabbedPane _tabbedPane = null;

  /**
   * @param pages        the list of pages to be added
   * @param names        the corresponding names to the pages, appearing in the combo box
   * @param controlMode  the {@link ControlMode}
   * @param selectorTitle optional title of the selector panel when using a control mode of 
   *        {@link ControlMode#COMBO_BOX} or {@link ControlMode#RADIO_BUTTONS},
   *        this title appears over the selection panel (combo box, or radio buttons panel).
   */
  public MultiPagePanel(List<? extends Component> pages, List<String> names, 
      ControlMode controlMode, String selectorTitle) {
    super();

    // Checked before any GUI is built, so a mismatch leaves no half-built panel.
    if (pages.size() != names.size())
      throw new IllegalArgumentException(VECTOR_SIZE_MISMATCH);

    _controlMode = controlMode;
    _selectorTitle = selectorTitle;

    // Must run before addPages, because addPage uses the cards, combo, button group or tabbed pane
    // created here.
    createAndBuildGUI();
    addPages(pages, names);
  }

  /**
   * @return an observable that fires if page changes
   */
  public NeoSubject getPageChangedObservable() {
    return _pageChangedObservable;
  }

  /**
   * create and build the GUI
   */
  private void createAndBuildGUI() {
    // should we use a card layout and combo box?
    if (isComboBoxControlMode()) {
      setLayout(new BorderLayout());

      _selectorPanel = new JPanel(new GridLayout(0, 1));

      _cards = new JPanel();
      _cards.setLayout(new CardLayout());

      _selectorCombo = new NeoComboBox();
      // A combo box reports both the deselected and the selected item, so observers may hear two
      // notifications for one change. The card shown last is always the newly selected one.
      _selectorCombo.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent evt) {
          CardLayout cl = (CardLayout)(_cards.getLayout());
          cl.show(_cards, (String)evt.getItem());
          _pageChangedObservable.notifyObservers();
        }
      });

      // The selector panel is filled here but only added once a second page arrives (see addPage).
      _selectorPanel.add(new JLabel(_selectorTitle));
      _selectorPanel.add(_selectorCombo);
      add(_cards, BorderLayout.CENTER);

    } else if (isRadioButtonGroupControlMode()) {
      // use a card layout and a set of radio buttons
      setLayout(new BorderLayout());

      _selectorPanel = new JPanel(new GridLayout(0, 1));
      _selectorPanel.setBorder(NeoGui.createTitledBorder(_selectorTitle));

      _cards = new JPanel();
      _cards.setLayout(new CardLayout());

      _buttonGroup = new ButtonGroup();
      /* we add the selector panel later, as soon as we have
         at least two different pages. This prevents from
         having the panel in the dialog even if there are
         no pages added so far. */
      add(_cards, BorderLayout.CENTER);
    } else {
      _tabbedPane = new JTabbedPane();
      _tabbedPane.addChangeListener(new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent ce) {
          _pageChangedObservable.notifyObservers();
        }
      });
      add(_tabbedPane);
    }
  }

  /**
   * @return <code>true</code> if the control mode for page selection
   *         is tab mode, <code>false</code> otherwise
   */
  public boolean isTabsControlMode() {
    // These tests throw NullPointerException if the constructor got a null control mode.
    return _controlMode.equals(ControlMode.TABS);
  }

  /**
   * @return <code>true</code> if the control mode for page selection
   *         is combo box mode, <code>false</code> otherwise
   */
  public boolean isComboBoxControlMode() {
    return _controlMode.equals(ControlMode.COMBO_BOX);
  }

  /**
   * @return <code>true</code> if the control mode for page selection
   *         is radio buttons mode, <code>false</code> otherwise
   */
  public boolean isRadioButtonGroupControlMode() {
    return _controlMode.equals(ControlMode.RADIO_BUTTONS);
  }

  /**
   * add pages in one call
   */
  public final void addPages(List<? extends Component> pages, List<String> names) {
    // Checked before the loop, so a mismatch adds no pages at all.
    if (pages.size() != names.size())
      throw new IllegalArgumentException(VECTOR_SIZE_MISMATCH);

    for (int i = 0; i < pages.size(); i++)
      addPage(pages.get(i), names.get(i));
  }

  /**
   * add a page to the panel
   */
  public void addPage(Component page, String name) {
    // A null page is skipped silently, and its name is not recorded.
    if (page == null)
      return;

    _pageToNameTable.put(page, name);
    _nameToPageTable.put(name, page);

    if (isComboBoxControlMode()) {
      // The name is the CardLayout key, which the selector listeners and show() use to find this
      // card.
      _cards.add(page, name);
      _selectorCombo.addItem(name);

      // The selector appears only from the second page on. The scan keeps it from being added
      // twice: one page gives no selector, two pages add it at NORTH once.
      if (_pageToNameTable.size() > 1) {
        boolean selectorPanelFound = false;
        for (Component c : this.getComponents()) {
          if (c.equals(_selectorPanel))
              selectorPanelFound = true;
        }
        if (!selectorPanelFound)
          add(_selectorPanel, BorderLayout.NORTH);
      }
    } else if (isRadioButtonGroupControlMode()) {
      _cards.add(page, name);

      final JRadioButton thisButton = new JRadioButton(name);
      // The action command carries the name back to the listener and to getDisplayedPageName.
      thisButton.setActionCommand(name);

      thisButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent ae) {
          CardLayout cl = (CardLayout)(_cards.getLayout());
          cl.show(_cards, ae.getActionCommand());
          _pageChangedObservable.notifyObservers();
        }
      });

      _buttonGroup.add(thisButton);
      
      // Selecting the first button keeps getSelection() non-null and in step with CardLayout,
      // which shows the first card added.
      if (_buttonGroup.getButtonCount()==1)
        thisButton.setSelected(true);

      _selectorPanel.add(thisButton);

      if (_pageToNameTable.size() > 1) {
        boolean selectorPanelFound = false;
        for (Component c : this.getComponents()) {
          if (c.equals(_selectorPanel))
              selectorPanelFound = true;
        }
        if (!selectorPanelFound)
          add(_selectorPanel, BorderLayout.NORTH);
      }
    } else {
      _tabbedPane.addTab(name, page);
    }

    ((Page)page).getDescriptionChangeObservable().addObserver(_pageDescriptionChangedObserver);

  }

  /**
   * @return the name of the displayed page
   */
  public String getDisplayedPageName() {
    if (isComboBoxControlMode()) {
      return (String)_selectorCombo.getSelectedItem();
    } else if (isRadioButtonGroupControlMode()) {
      // Needs at least one page, otherwise getSelection() is null.
      return _buttonGroup.getSelection().getActionCommand();
    } else {
      return _pageToNameTable.get(_tabbedPane.getSelectedComponent());
    }
  }

  /**
   * @return the displayed page
   */
  public Component getDisplayedPage() {
    if (isComboBoxControlMode()) {
      return _nameToPageTable.get((String)_selectorCombo.getSelectedItem());
    } else if (isRadioButtonGroupControlMode()) {
      return _nameToPageTable.get(_buttonGroup.getSelection().getActionCommand());
    } else {
      return _tabbedPane.getSelectedComponent();
    }
  }

  @Override
  public void setBounds(int x, int y, int width, int height){
    super.setBounds(x, y, width, height);

    /* now that the components have sizes,
       set each panels minimum size to preferred
       size so we aren't forced to take up
       so much space. */
    if (isComboBoxControlMode() || isRadioButtonGroupControlMode())
      // prevents from scroll bars
      _cards.setMinimumSize(_cards.getPreferredSize());
    else
      _tabbedPane.setMinimumSize(_tabbedPane.getPreferredSize());

    for (Iterator<Component> it = _pageToNameTable.keySet().iterator();it.hasNext();) {
      Component comp = it.next();
      /* prevents from scroll bars */
      comp.setMinimumSize(comp.getPreferredSize());
    }
  }

  /*
   * update the name (title) of a page
   */
  protected void updatePageDescription(Component c, String oldN, String newN) {
    if (!_pageToNameTable.containsKey(c))
      return;

    _nameToPageTable.remove(oldN);
    _nameToPageTable.put(newN,c);

    _pageToNameTable.remove(c);
    _pageToNameTable.put(c,newN);

    if (isComboBoxControlMode()) {
      // The renamed item moves to the end of the combo list and becomes the selection.
      _selectorCombo.removeItem(oldN);
      _selectorCombo.addItem(newN);
      _selectorCombo.setSelectedItem(newN);

      // CardLayout keys cards by their constraint, so the card is re-added under the new name.
      _cards.remove(c);
      _cards.add(c,newN);
      ((CardLayout)(_cards.getLayout())).show(_cards, newN);
    } else if (isRadioButtonGroupControlMode()) {
      Component [] components = _selectorPanel.getComponents();
      for (int i=0;i<components.length;i++) {
        if (components[i] instanceof JRadioButton) {
          JRadioButton rb = (JRadioButton)components[i];
          // Null-safe text comparison. Only the first button with the old name is renamed.
          if (rb.getText()==null?oldN==null:rb.getText().equals(oldN)) {
            rb.setText(newN);
            rb.setActionCommand(newN);

            _cards.remove(c);
            _cards.add(c,newN);
            ((CardLayout)(_cards.getLayout())).show(_cards, newN);

            break;
          }
        }
      }
    } else {
      // Relies on oldN being a current tab title, otherwise idx is -1 and setTitleAt throws.
      int idx = _tabbedPane.indexOfTab(oldN);
      _tabbedPane.setTitleAt(idx,newN);
    }

    _pageDescriptionChangedObservable.notifyObservers(c);
  }

  /**
   * @return an observable that fires the page whose description has changed
   */
  public NeoSubject getDescriptionChangeObservable() {
    return _pageDescriptionChangedObservable;
  }


  /**
   * the page description has changed
   */
  protected class PageDescriptionChangedObserver extends NeoObserver {
    @Override
    public void update(NeoSubject subject, Object arg) {
      // Expects the observable's argument to be the page itself. The old name comes from the table
      // and the new one from the page.
      updatePageDescription((Component)arg, _pageToNameTable.get((Component)arg),
          ((Page)arg).getDescription());
    }
  }

  private static final String VECTOR_SIZE_MISMATCH = "Size Mismatch: There must exist exactly one component for each name";

}
