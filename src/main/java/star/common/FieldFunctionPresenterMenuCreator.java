package star.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import star.base.neo.NeoProperty;

/**
 * This provides the menu creating logic.
 */
@Deprecated
public abstract class FieldFunctionPresenterMenuCreator implements ScrollingMenu.MenuCreator
{

  /**
   * Groups with at least this many items are split into submenus of this size.
   */
  private static final int GROUP_SPLIT_THRESHOLD = 30;

  private FieldFunctionManager _ffManager;
  private Vector<JMenuItem> _menuItems;
  private Representation _representation;

  abstract class PresenterMenu extends JMenu
  {

    PresenterMenu _parentMenu;

    PresenterMenu(final String menuText, final PresenterMenu parentMenu)
    {
      super(menuText);
      _parentMenu = parentMenu;
    }

    PresenterMenu(final String menuText)
    {
      super(menuText);
    }

    abstract NeoProperty getCreationProperties();

    /**
     * Clicking a menu clicks its first entry, if any; that entry must be a JMenuItem.
     */
    public void doClick()
    {
      MenuElement[] subElements = this.getPopupMenu().getSubElements();

      if (Array.getLength(subElements) > 0) {
        ((JMenuItem) subElements[0]).doClick();
      }
    }

    public PresenterMenu getParentMenu()
    {
      return _parentMenu;
    }

  }

  public abstract class FieldFunctionProviderItem extends JMenuItem
  {

    private FieldFunctionCreator _creator = null;
    private FieldFunctionPresenter _presenter;
    private FieldFunctionCreator.CreatorType _type;

    PresenterMenu _parent;

    public FieldFunctionProviderItem(final FieldFunctionCreator.CreatorType type, final String text, final FieldFunctionPresenter presenter,
                                     final PresenterMenu parent)
    {

      super(text);

      _presenter = presenter;
      _type = type;
      _parent = parent;

    }

    public FieldFunctionProviderItem(final FieldFunctionCreator.CreatorType type, final String text, final FieldFunctionPresenter presenter)
    {

      super(text);

      _presenter = presenter;
      _type = type;
      _parent = null;

    }

    public FieldFunctionProviderItem(final FieldFunctionCreator.CreatorType type, final String text, final FieldFunctionPresenter presenter,
                                     final PresenterMenu parent, final Icon icon)
    {

      super(text, icon);

      _presenter = presenter;
      _type = type;
      _parent = parent;

    }

    public FieldFunctionProviderItem(final FieldFunctionCreator.CreatorType type, final String text, final FieldFunctionPresenter presenter,
                                     final Icon icon)
    {

      this(type, text, presenter, null, icon);
    }

    /**
     * The creator is built on first use and kept, so later calls share one instance and
     * getCreationProperties is read only then.
     */
    public FieldFunctionCreator getCreator()
    {
      if (_creator == null) {
        _creator = new FieldFunctionCreator(_presenter.getBaseFieldFunction(), _type, getCreationProperties());
      }
      return _creator;
    }

    abstract NeoProperty getCreationProperties();

    /**
     * Creates a FieldFunction if it does not already exist. If it does exist, or
     * once it is created once it notifies the caller that it is created,
     * calling fieldFunctionCreated on the callback parameter.
     * @param callback
     */

    public void notifyAfterFieldFunctionCreate(final FieldFunctionCreator.FieldFunctionCallbackAcceptor callback)
    {
      this.getCreator().createAndNotify(callback);
    }

    public boolean functionExists()
    {
      return this.getCreator().exists();
    }

    /**
     * Creates the function if it doesn't exist, but only by filling in default
     * data. This is ok for cases when the fieldFunction will get overwritten
     * right after it is created. There is no undo for the created function, but
     * this is a convenience function used in a few other places in the
     * framework.
     *
     * @return
     */
    public FieldFunction getFieldFunction()
    {
      return this.getCreator().create();
    }

    /**
     * Returns the name of the creator (e.g. the field function name)
     *
     * @return
     */
    public String getFunctionName()
    {
      return this.getCreator().getFunctionName();
    }

    public PresenterMenu getParentMenu()
    {
      return _parent;
    }

    /** {@inheritDoc} */
    public boolean equals(Object o)
    {

      Class myClass = this.getClass();
      Class otherClass = o.getClass();

      if (!myClass.equals(otherClass)) {
        return false;
      }

      String myName = this.getFunctionName();
      String otherName = ((FieldFunctionProviderItem) o).getFunctionName();

      return myName.equals(otherName);

    }

    /** {@inheritDoc} */
    public String toString()
    {
      return this.getText();
    }

  }

  /**
   * Overset representations are replaced by their getFvRepresentation, as in setRepresentation.
   * The item list stays null until refresh runs, and getNumMenuItems and getMenuItem need it
   * built.
   */
  public FieldFunctionPresenterMenuCreator(FieldFunctionManager ffMan, Representation rep)
  {
    _ffManager = ffMan;
    if (rep instanceof OversetMeshRepresentation) {
      rep = ((OversetMeshRepresentation) rep).getFvRepresentation();
    }

    _representation = rep;
    _menuItems = null;
  }

  protected Simulation getSimulation()
  {
    return _ffManager.getSimulation();
  }

  /**
   * Block mapped coordinate systems are left out.
   */
  protected Collection<CoordinateSystem> getCoordinateSystems()
  {
    Vector<CoordinateSystem> cvec = new Vector<CoordinateSystem>();
    for (CoordinateSystem cs : _ffManager.getSimulation().getCoordinateSystemManager().getAllObjects()) {
      if (!(cs instanceof BlockMappedCoordinateSystem)) {
        cvec.add(cs);
      }
    }
    return cvec;
  }

  protected Collection<AbstractReferenceFrame> getReferenceFrames()
  {
    Vector<AbstractReferenceFrame> frames =
      new Vector<AbstractReferenceFrame>(_ffManager.getSimulation().getReferenceFrameManager().getObjects());
    return frames;
  }

  protected CoordinateSystem getLabCoordinateSystem()
  {
    return _ffManager.getSimulation().getCoordinateSystemManager().getLabCoordinateSystem();
  }

  /**
   * Returns the first lab reference frame, or null when none exists.
   */
  protected AbstractReferenceFrame getLabReferenceFrame()
  {
    for (AbstractReferenceFrame rf : _ffManager.getSimulation().getReferenceFrameManager().getObjects()) {
      if (rf.isLabReferenceFrame()) {
        return rf;
      }
    }
    return null;
  }

  protected FieldFunctionManager getFieldFunctionManager()
  {
    return _ffManager;
  }

  /**
   * <p>
   * Use this method to add items to the specified field function presenter.
   * </p>
   *
   * @param item
   * @return JMenuItem
   */
  public abstract JMenuItem createMenuItem(FieldFunctionPresenter item);

  public abstract boolean includeItem(FieldFunctionPresenter item);

  /**
   * This returns the organized groups and menu items as groups.
   * Leave group empty if it should be assumed to only have one level. By
   * default the null group has the top level menu items.
   *
   * @return
   */
  public final Vector<JMenuItem> buildMenu()
  {
    // Returns a new vector of the top-level entries, built from the manager's head group.
    return new Vector<JMenuItem>(this.extractGroups(this.getFieldFunctionManager().getHeadGroup()));
  }

  /**
   * A submenu for one presenter group. Below the threshold the items are added directly; otherwise
   * they go into submenus of 30, each titled with its first and last item name.
   */
  protected class GroupMenu extends JMenu
  {
    public GroupMenu(FieldFunctionPresenterGroup group, Collection<JMenuItem> groupItems)
    {
      super(group.getGroupName());

      if (groupItems.size() < FieldFunctionPresenterMenuCreator.GROUP_SPLIT_THRESHOLD) {
        for (JMenuItem item : groupItems) {
          this.add(item);
        }
      } else {
        // Split up the group menu into submenus for readability.

        List<JMenuItem> itemList;
        // A list is used as given, so chunk order follows the incoming order; extractGroups passes
        // a sorted vector, making chunks alphabetical.
        if (groupItems instanceof List) {
          itemList = (List<JMenuItem>) groupItems;
        } else {
          itemList = new ArrayList<JMenuItem>(groupItems);
        }
        JMenu currentMenu = null;
        for (int i = 0; i < itemList.size(); i++) {
          if (i % FieldFunctionPresenterMenuCreator.GROUP_SPLIT_THRESHOLD == 0) {
            String firstItemName = itemList.get(i).getText();
            // The last chunk may be shorter and is titled with the final item. With 65 items the
            // chunks hold items 0-29, 30-59 and 60-64.
            String lastItemName = (i + FieldFunctionPresenterMenuCreator.GROUP_SPLIT_THRESHOLD-1 >= itemList.size()) ?
              itemList.get(itemList.size()-1).getText() :
              itemList.get(i + FieldFunctionPresenterMenuCreator.GROUP_SPLIT_THRESHOLD-1).getText();
            currentMenu = new JMenu("[" + firstItemName + "..." + lastItemName + "]");
            this.add(currentMenu);
          }
          // currentMenu is set at i = 0, since 0 % 30 is 0, so it is never null here.
          currentMenu.add(itemList.get(i));
        }
      }
    }

    /** {@inheritDoc} */
    public String toString()
    {

      return this.getText();

    }

    /** {@inheritDoc} */
    public void doClick()
    {
      // Only a plain first entry is clicked; when the group is split, the first entry is a chunk
      // submenu and nothing happens.
      MenuElement[] subElements = this.getPopupMenu().getSubElements();

      if ((Array.getLength(subElements) > 0) && !(subElements[0] instanceof JMenu)) {
        ((JMenuItem) subElements[0]).doClick();
      }

    }

  }

  /**
   * Builds one level recursively: presenters for the current representation that includeItem
   * accepts, then a submenu for each visible subgroup. Subgroups whose menu received no entries
   * are dropped.
   */
  protected final Collection<JMenuItem> extractGroups(FieldFunctionPresenterGroup topLevel)
  {
    Vector<JMenuItem> menuItems = new Vector<JMenuItem>();

    for (FieldFunctionPresenter presenter : topLevel.getPresenters(this.getRepresentation())) {
      if (this.includeItem(presenter)) {
        menuItems.add(this.createMenuItem(presenter));
      }
    }

    for (FieldFunctionPresenterGroup group : topLevel.getGroups()) {

      if (!group.isVisible()) {
        continue;
      }

      GroupMenu gmenu = new GroupMenu(group, this.extractGroups(group));

      if (gmenu.getSubElements().length > 0) {
        menuItems.add(gmenu);
      }
    }

    // Items and submenus are sorted together by lower-cased text, so case does not affect order.
    Collections.sort(menuItems, new Comparator<JMenuItem>() {
        public int compare(JMenuItem o1, JMenuItem o2) {
          return o1.getText().toLowerCase().compareTo(o2.getText().toLowerCase());
        }
      });

    return menuItems;
  }

  /** {@inheritDoc} */
  public int getNumMenuItems()
  {
    return _menuItems.size();
  }

  /** {@inheritDoc} */
  public JMenuItem getMenuItem(int i)
  {
    // Out-of-range indices return null instead of throwing.
    if (i < 0 || i >= this.getNumMenuItems())
      return null;

    return _menuItems.get(i);
  }

  /**
   * Returns the current list itself; refresh replaces it with a new list rather than changing it.
   */
  public Collection<JMenuItem> getMenuItems()
  {
    return _menuItems;
  }

  /** {@inheritDoc} */
  public final void refresh()
  {
    _menuItems = this.buildMenu();
  }

  /**
   * Rebuilds only on a change: null clears a non-null representation, and any other value that
   * differs is stored after the overset substitution. The comparison uses the value as passed,
   * before substitution.
   */
  public void setRepresentation(Representation rep)
  {
    if (rep == null) {
      if (_representation != null) {
        _representation = rep;
        this.refresh();
      }
    } else if (rep.equals(_representation) == false) {
      if (rep instanceof OversetMeshRepresentation) {
        rep = ((OversetMeshRepresentation)rep).getFvRepresentation();
      }

      _representation = rep;
      this.refresh();
    }
  }

  protected Representation getRepresentation()
  {
    return _representation;
  }

  /**
   * Rebuilds only when the simulation has a different field function manager.
   */
  public void setSimulation(Simulation simulation)
  {
    if (simulation.getFieldFunctionManager().equals(_ffManager) == false) {
      _ffManager = simulation.getFieldFunctionManager();
      this.refresh();
    }
  }

  /**
   * Icon drawing a horizontal line with two barbs at its right end, centred within its size by
   * size area.
   */
  protected class Arrow
    implements Icon
  {
    private int size;
    private Path2D arrow = null;
    private double theta = 0.0;

    public Arrow(int size)
    {
      this.size = size;
      this.arrow = createArrow();
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
      Graphics2D g2 = (Graphics2D) g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_ON);

      // Theta stays 0 here, so the arrow always points right; the path is centred in the icon
      // area at the given offset.
      int cx = x + size / 2;
      int cy = y + size / 2;

      AffineTransform at
        = AffineTransform.getTranslateInstance(cx, cy);

      at.rotate(this.theta);

      Shape shape = at.createTransformedShape(arrow);

      g2.setPaint(Color.blue);
      g2.draw(shape);

    }

    private Path2D.Double createArrow()
    {
      // Barbs are 0.2 of the size and 30 degrees off the shaft. With size 10 the shaft runs from
      // -5 to 5 and the barbs are 2 long.
      double length = size;
      double barb = 0.2 * size;
      double angle = Math.toRadians(30);
      Path2D.Double path = new Path2D.Double();
      path.moveTo(-length / 2, 0);
      path.lineTo(length / 2, 0);
      // Barb ends sit at (L/2 - barb cos 30, plus or minus barb sin 30); for size 10 that is about
      // (3.27, 1) and (3.27, -1).
      double x = (length / 2) - barb * Math.cos(angle);
      double y = barb * Math.sin(angle);
      path.lineTo(x, y);
      x = (length / 2) - barb * Math.cos(-angle);
      y = barb * Math.sin(-angle);
      // Moving back to the tip starts the second barb there instead of at the end of the first
      // barb.
      path.moveTo(length / 2, 0);
      path.lineTo(x, y);
      return path;
    }

    public int getIconWidth()
    {
      return size;
    }

    public int getIconHeight()
    {
      return size;
    }
  }
}
