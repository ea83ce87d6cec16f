package star.base.neo;

import com.klg.jclass.util.swing.JCGridLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import org.jdesktop.swingx.HorizontalLayout;
import org.jdesktop.swingx.VerticalLayout;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Mutex;
import org.openide.windows.WindowManager;

import star.coremodule.ui.BasicDialog;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * Class to abstract various gui widgets
 */
public class NeoGui
{
  public static final int DEFAULT_FIELD_WIDTH = 10; //characters
  public static final int DEFAULT_BORDER_SPACING = 5; //Pixels
  public static final int NETBEANS_CONTAINER_GAP_SPACING = 10; //Pixels
  public static final int MINIMUM_SPACING = 2; //Pixels
  public static final int RELATED_SPACING = 6; //Pixels
  public static final int UNRELATED_SPACING = 12; //Pixels


  //Top application component currently aware of
  static Component _topComponent = null;

  @StarField("Message")
  private static final String USER_MESSAGE = Localizer.getField("USER_MESSAGE");

  /**
   * With the pattern given in the annotation, ("Block", "Plane") gives "Block - Plane". The root
   * name always comes first.
   */
  @StarField("%1$s - %2$s")
  private static final String QUALIFIED_DISPLAY_NAME = Localizer.getField("QUALIFIED_DISPLAY_NAME");

  public static void setTopComponent(Component c)
    {_topComponent = c;}

  public static Component getTopComponent()
    {return _topComponent;}

  public static JFrame getTopFrame()
  {
    // A top component that is not a JFrame gives null, the same as no top component.
    if ( _topComponent != null &&
         _topComponent instanceof JFrame ) {
      return (JFrame)_topComponent;
    }
    else {
      return null;
    }
  }

//                          Menus

  /**
   * Create a menu
   *
   * @param name Title of menu
   * @param mnemonic Mnemonic of menu
   * @return a menu
   */
  public static JMenu createMenu(String name, int mnemonic)
  {
    JMenu menu = new JMenu(name);
    menu.setMnemonic(mnemonic);
    return menu;
  }

  public static JMenuItem createMenuItem(String name, ActionListener action)
  {
    JMenuItem menuItem = new JMenuItem(name);
    menuItem.addActionListener(action);
    return menuItem;
  }

  private static JMenuItem createMenuItem(String name, int mnemonic, ActionListener action)
  {
    JMenuItem menuItem = new JMenuItem(name,mnemonic);
    menuItem.addActionListener(action);
    return menuItem;
  }

  public static JMenuItem createMenuItem(String name,
                                         int mnemonic,
                                         ActionListener action,
                                         int acceleratorKey,
                                         int acceleratorMetaKey)
  {
    JMenuItem menuItem = createMenuItem(name,mnemonic,action);
    // acceleratorMetaKey is the modifier mask passed to KeyStroke, for example an InputEvent mask
    // for Ctrl.
    menuItem.setAccelerator(KeyStroke.getKeyStroke(acceleratorKey,acceleratorMetaKey));
    return menuItem;
  }

  public static JLabel createLabel(String name)
    {return new JLabel(name,SwingConstants.LEFT);}

  public static JLabel createRightAlignedLabel(String name)
    {return new JLabel(name,SwingConstants.RIGHT);}

  public static void createLabeledComponentAddToOwner(
    String name
    , int mnemonic
    , Component comp
    , JPanel owner)
  {
    JLabel label = createLabeledComponent(name,mnemonic,comp);
    addToOwner(label,comp,owner);
  }

  public static JLabel createLabeledComponent(
    String name
    , Component comp)
  {
    JLabel label = createLabel(name);
    // No mnemonic is set here, unlike the overload that takes one.
    label.setLabelFor(comp);
    return label;
  }

  /**
   * Basic method for placing a label on a component container (labels are left justified
   * with their corresponding components)
   *
   * @param name Label name
   * @param mnemonic Label mnemonic
   * @param comp Label's component
   * @return New label
   */
  public static JLabel createLabeledComponent(
    String name
    , int mnemonic
    , Component comp)
  {
    //Note default is left justified so that label and components line up properly
    return createLabeledComponent(name,mnemonic,SwingConstants.LEFT,comp);
  }

  private static JLabel createLabeledComponent(
    String name
    , int mnemonic
    , int horizontalAlignment
    , Component comp)
  {
    JLabel label = new JLabel(name,horizontalAlignment);
    label.setDisplayedMnemonic(mnemonic);
    label.setLabelFor(comp);
    return label;
  }

  private static void addToOwner(Component label, Component comp, JPanel owner)
  {
    owner.add(label);
    owner.add(comp);
  }

//                          Panels

  /**
   * Create a panel with a grid layout
   *
   * @param rows Number of rows
   * @param columns Number of columns
   * @return Grid panel
   */
  public static JPanel createGridPanel(
    int rows,
    int columns
    )
  {
    return new JPanel(new JCGridLayout(rows,columns));
  }

  public static JPanel createBorderPanel()
  {
    return new JPanel(new BorderLayout());
  }

  private static JPanel createBoxPanel(int arrangement)
  {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel,arrangement));
    return panel;
  }

  @Deprecated
  public static JPanel createVerticalBoxPanel()
    { return createBoxPanel(BoxLayout.Y_AXIS); }

  @Deprecated
  public static JPanel createHorizontalBoxPanel()
    { return createBoxPanel(BoxLayout.X_AXIS); }

  public static JPanel createCenteredHorizontalBoxPanel(Component comp)
    {
      JPanel panel = createBoxPanel(BoxLayout.X_AXIS);
      // Equal glue on both sides centres comp horizontally.
      panel.add(Box.createHorizontalGlue());
      panel.add(comp);
      panel.add(Box.createHorizontalGlue());
      return panel;
    }

  public static JPanel createVerticalPanel()
  {
    return createVerticalPanel(0);
  }

  /**
   * Makes a new panel where its container's contents are arranged
   * vertically.
   * This method uses VerticalLayout from SwingX for a highly
   * controllable arrangement.
   *
   * @param gap
   *    Vertical space between containers
   * @return
   *    JPanel with arrangement of its children set to "vertical layout"
   */
  public static JPanel createVerticalPanel(int gap)
  {
    JPanel panel = new JPanel();
    setVerticalLayout(panel,gap);
    return panel;
  }

  public static JPanel createHorizontalPanel()
  {
    return createHorizontalPanel(0);
  }

  /**
   * Makes a new panel where its container's contents are arranged
   * horizontally.
   * This method uses HorizontalLayout from SwingX for a highly
   * controllable arrangement.
   *
   * @param gap
   *    Horizontal space between containers
   * @return
   *    JPanel with arrangement of its children set to "horizontal layout"
   */
  public static JPanel createHorizontalPanel(int gap)
  {
    JPanel panel = new JPanel();
    setHorizontalLayout(panel,gap);
    return panel;
  }

  public static void setVerticalLayout(Container vertCont)
  {
    setVerticalLayout(vertCont,0);
  }

  /**
   * Sets the given container's components in an vertical arrangement
   *
   * @param vertCont
   *      Container to arrange its children in a vertical manner
   * @param gap
   *      Vertical space between containers
   */
  public static void setVerticalLayout(Container vertCont, int gap)
  {
    vertCont.setLayout(new VerticalLayout(gap));
  }

  public static void setHorizontalLayout(Container horzCont)
  {
    setHorizontalLayout(horzCont,0);
  }

  public static void setHorizontalLayout(Container horzCont, int gap)
  {
    horzCont.setLayout(new HorizontalLayout(gap));
  }

  private static List<List<? extends Component>> getComponentList(List<? extends Component> left, List<? extends Component> right)
  {
    // Lists of unequal length, or a null list, give null. The public callers then return an empty
    // JPanel instead of a layout.
    if (left != null && right != null && left.size() == right.size())
    {
      List<List<? extends Component>> components = new ArrayList<>();
      for(int i = 0; i < left.size(); i++)
      {
        // A null on the right makes a one-component row, which the layout treats as a solo row
        // stretched across all columns. A null on the left is replaced by an empty JLabel, so the
        // right component stays in column 1.
        if(left.get(i) != null && right.get(i) != null)
          components.add(Arrays.asList(left.get(i),right.get(i)));
        else if(right.get(i) == null)
          components.add(Arrays.asList(left.get(i)));
        else
          components.add(Arrays.asList(new JLabel(), right.get(i)));
      }
      return components;
    }
    return null;
  }

  public static JPanel createGroupLayoutPanel(Component left, Component right)
  {
    // Both components absent gives null here. The list-based overloads give an empty JPanel
    // instead.
    if (left == null && right == null)
      return null;

    List<List<? extends Component>> components = new ArrayList<>();
    // A single component becomes a solo row, so it stretches to the panel width.
    if(left != null && right == null)
      components.add(Arrays.asList(left));
    else if(left == null && right != null)
      components.add(Arrays.asList(right));
    else
      components.add(Arrays.asList(left, right));
    return NeoGui.createGroupLayoutPanel(components);
  }

  public static JPanel createGroupLayoutPanel(List<? extends Component> left, List<? extends Component> right, int horizGap, int vertGap)
  {
    List<List<? extends Component>> components = getComponentList(left, right);
    if (components != null)
      return createGroupLayoutPanel(components, horizGap, vertGap);
    return new JPanel();
  }

  /**
   * Create a group layout panel with parameters permitting the horizontal and
   * vertical gaps to be set
   *
   * @param components Components arranged horizontally across from one another ...
   * @param horizGap Horizontal gap
   * @param vertGap Vertical gap
   * @return a GroupLayout panel
   */
  public static JPanel createGroupLayoutPanel(List<List<? extends Component>> components, int horizGap, int vertGap)
  {
    List<Integer> fixedColumns = new ArrayList<>();
    // Column 0 is fixed by default, which suits rows laid out as label then field.
    fixedColumns.add(0);
    return createGroupLayoutPanel(components,horizGap,vertGap,fixedColumns);
  }

  public static JPanel createGroupLayoutPanel(List<List<? extends Component>> components, int horizGap, int vertGap, List<Integer> fixedColumns)
  {
    JPanel panel = new JPanel();
    applyGroupLayoutTo(panel,components,horizGap,vertGap,fixedColumns);
    return panel;
  }

  public static JPanel createGroupLayoutPanel(List<? extends Component> left, List<? extends Component> right)
  {
    List<List<? extends Component>> components = getComponentList(left, right);
    if (components != null)
      return createGroupLayoutPanel(components);
    return new JPanel();
  }

  public static JPanel createGroupLayoutPanel(List<List<? extends Component>> components)
  {
    // Uses RELATED_SPACING for both gaps. applyGroupLayoutTo(panel, components) uses
    // UNRELATED_SPACING between rows instead.
    return createGroupLayoutPanel(components,RELATED_SPACING);
  }

  public static JPanel createGroupLayoutPanel(List<? extends Component> left, List<? extends Component> right, int gap)
  {
    List<List<? extends Component>> components = getComponentList(left, right);
    if (components != null)
      return createGroupLayoutPanel(components, gap);
    return new JPanel();
  }

  /**
   * Create a group layout panel.
   *
   * @param components Components arranged horizontally across from one another ...
   * @param gap Horizontal and vertical gap
   * @return a GroupLayout panel
   */
  public static JPanel createGroupLayoutPanel(List<List<? extends Component>> components, int gap)
  {
    return createGroupLayoutPanel(components,gap,gap);
  }

  /**
   * Apply a GroupLayout to a JPanel. This makes components easier
   * to arrange in a uniform way and plays nice with this gui helper class.
   *
   * @param panel JPanel to apply a GroupLayout to
   * @param components List of components used in the JPanel
   */
  public static void applyGroupLayoutTo(JPanel panel, List<List<? extends Component>> components)
  {
    // Defaults: 6 px between columns, 12 px between rows.
    applyGroupLayoutTo(panel,components,RELATED_SPACING,UNRELATED_SPACING);
  }

  public static void applyGroupLayoutTo(JPanel panel, List<List<? extends Component>> components, int gap)
  {
    applyGroupLayoutTo(panel,components,gap,gap);
  }

  public static void applyGroupLayoutTo(JPanel panel, List<List<? extends Component>> components, int horizGap, int vertGap)
  {
    List<Integer> fixedColumns = new ArrayList<>();
    fixedColumns.add(0);
    applyGroupLayoutTo(panel,components,horizGap,vertGap,fixedColumns);
  }

  public static void applyGroupLayoutTo(JPanel panel, Component left, Component right)
  {
    // With both components null, the panel is left untouched and keeps its existing layout.
    if (left == null && right == null)
      return;

    List<List<? extends Component>> components = new ArrayList<>();
    if (left != null && right == null)
      components.add(Arrays.asList(left));
    else if (left == null && right != null)
      components.add(Arrays.asList(right));
    else
      components.add(Arrays.asList(left, right));
    applyGroupLayoutTo(panel,components, RELATED_SPACING, UNRELATED_SPACING);
  }

  /**
   * Apply a GroupLayout to a JPanel. This makes components easier
   * to arrange in a uniform way and plays nice with this gui helper class.
   *
   * @param panel JPanel to apply a GroupLayout to
   * @param components List of components used in the JPanel
   * @param fixedColumns IDs of columns where horizontal alignment
   * of components have priority
   * @param horizGap Amount of horizontal space between each column
   * @param vertGap Amount of vertical space between each row
   */
  public static void applyGroupLayoutTo(JPanel panel, List<List<? extends Component>> components, int horizGap, int vertGap, List<Integer> fixedColumns)
  {
    // Builds a two-axis GroupLayout. Horizontally, each component belongs either to one column
    // group or to the solo group, never both, because GroupLayout accepts each component only once
    // per axis. Vertically, rows are stacked top to bottom with vertGap between them. Errors while
    // building are reported through NeoErrorManager and not rethrown, so the panel is always
    // returned, possibly with an incomplete layout.
    GroupLayout layout = new GroupLayout(panel);
    panel.setLayout(layout);

    // Components in fixed columns are constrained to their preferred width & height
    // and are linked to the same width within the column.
    //
    // JLabels in fixed columns of multi-component rows are right justified.
    //
    // Leading: Top of column or left justified in row
    // Trailing: Bottom of column or right justified in row
    // Center: Center justified
    //
    // GroupLayout requires both a horizontal and a vertical group ...
    //

    try
    {
      //determine number of columns
      int columnCount = 0;
      Component firstComponent = null;
      for(List<? extends Component> row : components)
      {
        // The column count is the longest row. With rows [label, field] and [check], there are 2
        // columns, and the second row counts as a solo row.
        columnCount = Math.max(columnCount, row.size());
      }

      //horizontal sequential arrangement
      GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
      layout.setHorizontalGroup(horizontalGroup);

      //alignment of solo widgets
      GroupLayout.ParallelGroup soloGroup = null;

      //horizontal sequential group of all columns of multi-component rows
      // Note a group layout component can only be here once
      GroupLayout.SequentialGroup horizontalGridGroup = layout.createSequentialGroup();

      //arrange components
      for(int i = 0; i < columnCount; i++)
      {
        //add gap for next column
        if ( i != 0 ) {horizontalGridGroup.addGap(horizGap);}

        //First component of the column is kept track of to link sizes within the column
        firstComponent = null;
        GroupLayout.ParallelGroup parallelGroup = null;
        for(List <? extends Component> row : components)
        {
          //make sure current row is big enough
          if(i < row.size())
          {
            // Fixed-column handling applies only to rows with more than one component. A
            // one-component row never becomes part of a fixed column, even at index 0.
            Component component = row.get(i);
            // fixed column has priority
            if(row.size() > 1 && fixedColumns.contains(i))
            {
              //Right justify JLabels in the fixed column
              if (component instanceof JLabel)
              {
                JLabel label = (JLabel) component;
                // Right-justifying the text makes labels of different lengths end flush against
                // the column that follows, since the label widths are linked below.
                label.setHorizontalAlignment(SwingConstants.RIGHT);
              }

              //All components in the column are linked to the same width
              if (firstComponent == null)
              {
                firstComponent = component;
              }
              else
              {
                // Every component in a fixed column is linked to the first one seen. All of them
                // then take the widest preferred width in that column.
                layout.linkSize(SwingConstants.HORIZONTAL, firstComponent, row.get(i));
              }

              if ( parallelGroup == null )
                {parallelGroup = layout.createParallelGroup(GroupLayout.Alignment.CENTER); }
              // Min and max are both the preferred size, so fixed-column components never stretch
              // when the panel widens.
              parallelGroup.addComponent(component,GroupLayout.PREFERRED_SIZE,
                                         GroupLayout.DEFAULT_SIZE,
                                         GroupLayout.PREFERRED_SIZE);
            }
            else
            {
              //Case where a single component occupies the row
              if ( row.size() == 1 )
              {
                // Solo rows share one parallel group. That group later shares the leading edge
                // with the column grid, so solo components start at the same x as column 0 and can
                // stretch across all columns.
                if ( soloGroup == null ) {soloGroup = layout.createParallelGroup(GroupLayout.Alignment.CENTER); }
                // Min 0 and max Short.MAX_VALUE let a solo component shrink or grow to whatever
                // width the grid needs.
                soloGroup.addComponent(component,0,
                                       GroupLayout.DEFAULT_SIZE,
                                       Short.MAX_VALUE);
              }
              //Note widths of other rows are free to grow to size alignment group
              //requires
              else
              {
                if ( parallelGroup == null )
                  {parallelGroup = layout.createParallelGroup(GroupLayout.Alignment.CENTER);}
                // Non-fixed columns may stretch, so the spare width goes to them rather than to
                // the fixed label column.
                parallelGroup.addComponent(component,0,
                                           GroupLayout.DEFAULT_SIZE,
                                           Short.MAX_VALUE);
              }
           }
         }
        }

        // A column can end up with no group if every row shorter than it was skipped; in that case
        // nothing is added for it.
        if(parallelGroup != null)
        {
          horizontalGridGroup.addGroup(parallelGroup);
        }
      }

      //Note no component will ever be in both the column grid group and the solo group
      if(soloGroup != null)
      {
        //Singleton groups and mixed lists groups
        if(horizontalGridGroup != null)
        {
          //Singleton groups and grid share the leading edge
          horizontalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                   .addGroup(soloGroup)
                                   .addGroup(horizontalGridGroup));
        }
        else
        {
          //Singleton groups only
          horizontalGroup.addGroup(soloGroup);
        }
      }
      else if(horizontalGridGroup != null)
      {
        //widgets arranged in columns only
        horizontalGroup.addGroup(horizontalGridGroup);
      }

      //vertical sequential arrangement (one group per row)
      GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
      layout.setVerticalGroup(verticalGroup);

      //arrange components
      boolean first = true;
      // One centred parallel group per row, separated by vertGap; the first row gets no leading
      // gap.
      for(List <? extends Component> row : components)
      {
        //padding
        if ( !first )
          {verticalGroup.addGap(vertGap);}
        else
          {first = false;}

        //align at center
        GroupLayout.ParallelGroup parallelGroup =
            layout.createParallelGroup(GroupLayout.Alignment.CENTER);

        //Components in the same row are all resized to height of first
        firstComponent = null;
        for(Component component : row)
        {
          if(firstComponent == null)
          {
            firstComponent = component;
          }
          else //link widget with first component
          {
            // All components in a row are linked to the height of the tallest one, so a label and
            // a field in the same row stay equally high.
            layout.linkSize(SwingConstants.VERTICAL, firstComponent, component);
          }

          // Vertically, components stay at their preferred height, so extra panel height is not
          // spread into rows.
          parallelGroup.addComponent(component, GroupLayout.PREFERRED_SIZE,
                                     GroupLayout.DEFAULT_SIZE,
                                     GroupLayout.PREFERRED_SIZE);
        }
        verticalGroup.addGroup(parallelGroup);
      }
    }
    catch(Exception e)
    {
      // Exceptions end layout building early. The panel keeps whatever groups were already set.
      NeoErrorManager.getSingleton().notify(e);
    }
  }

  /**
   * Combines multiple lists of components of the same structure, e.g. vertical container, into one
   * container where each sub list is placed left to right.

   * @param componentLists List of component lists
   * @return combined list
   */
  public static List<List<? extends Component>> combineHorizontally(List<List<? extends Component>> ... componentLists)
  {
    List<List<? extends Component>> components = new ArrayList<>();
    int rowCount = 0;
    //counter used in routine
    int listCounter, rowCounter;

    //Find max row count
    for(listCounter = 0; listCounter < componentLists.length; listCounter++)
    {
      rowCount = Math.max(rowCount,componentLists[listCounter].size());
    }

    //Combine lists
    for(rowCounter = 0; rowCounter < rowCount; rowCounter++)
    {
      List<Component> row = new ArrayList<>();
      for(listCounter = 0; listCounter < componentLists.length; listCounter++)
      {
        // A list with fewer rows adds nothing to the later rows. Components from the lists after
        // it shift left and stop lining up by column. Example: A = [[a1,a2],[a3]] and B =
        // [[b1],[b2]] give [[a1,a2,b1],[a3,b2]], so b2 lands in column 1, not column 2.
        if (rowCounter < componentLists[listCounter].size())
        {
          //include all the components in the current row from
          //the current component rows
          for(Component component : componentLists[listCounter].get(rowCounter))
          {
            row.add(component);
          }
        }
      }
      // Every row index up to the longest list gets a row, even if it ends up shorter than the
      // others.
      components.add(row);
    }
    return components;
  }

//                          Dialogs

  /**
   * Launch a confirmation dialog with YES and NO options
   *
   * @param title Title to display on the confirmation box
   * @param message Message
   * @param parent Parent
   * @return true if Yes clicked
   */
  public static boolean showYesNoDialog(String title, String message, Component parent)
  {
    // With no parent, the dialog is centred on the application's main window.
    Component owner = parent == null ? WindowManager.getDefault().getMainWindow() : parent;

    // Closing the dialog without choosing returns CLOSED_OPTION, which counts as No. Shown on the event
    // thread (the platform's Delete calls in from its own): shown off it, the dialog's own shown event can
    // come after an answer and clear it.
    int answer = Mutex.EVENT.readAccess((Mutex.Action<Integer>) () -> JOptionPane.showConfirmDialog(owner,message,title,JOptionPane.YES_NO_OPTION));
    return (JOptionPane.YES_OPTION == answer);
  }

  /**
   * Show an input dialog box
   *
   * @param label Text displayed in pane
   * @param value Default value
   * @param parent Dialog parent
   * @return Trimmed text entered by user, empty string if nothing entered or cancel selected
   */
  public static String showInputDialog(String label, String value, Component parent)
  {
    if ( parent == null )
    {parent = WindowManager.getDefault().getMainWindow();}
    // JOptionPane returns null on cancel, which becomes "". An empty entry is therefore
    // indistinguishable from cancel.
    String result = JOptionPane.showInputDialog(parent,label,value);
    return (result != null? result.trim(): "");
  }

  /**
   * Show a confirmation dialog with Yes/No/Cancel options
   * @param title Title to display on the dialog box
   * @param message Message
   * @param parent Dialog parent
   * @return the option selected by the user
   *
   */
  public static int showYesNoCancelDialog(String title, String message, Component parent)
  {
    if ( parent == null )
      {parent = WindowManager.getDefault().getMainWindow();}

    // This returns a JOptionPane constant: YES_OPTION, NO_OPTION, CANCEL_OPTION, or CLOSED_OPTION
    // when the window is closed.
    return JOptionPane.showConfirmDialog(parent,message,title,JOptionPane.YES_NO_CANCEL_OPTION);
  }

  /**
   * Display a message dialog with an "Info" message dialog type
   *
   * @param title Title to display on the dialog box
   * @param message Error message
   * @param parent Dialog parent
   */
  public static void showMessageDialog(String title, String message, Component parent)
  {
    showMessageDialog(title,message,parent,JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Display a message dialog with custom JOptionPane message dialog types
   * @param title Title to display on the dialog box
   * @param message Error message
   * @param parent Dialog parent
   * @param messageType Dialog message type
   */
  public static void showMessageDialog(String title, String message, Component parent, int messageType)
  {
    if ( parent == null )
    {parent = WindowManager.getDefault().getMainWindow();}
    JOptionPane.showMessageDialog(parent,message,title,messageType);
  }

  /**
   * Pop up a modal OK/CANCEL dialog. Returns true if OK selected, false
   * otherwise. The dialog is resizable.
   * @param title
   *    Display name for the dialog
   * @param content
   *    Gui for the dialog
   */
  public static boolean showOkCancelDialog(String title, JComponent content) {
    return showOkCancelDialog(title, content, true, null);
  }

  /**
   * Pop up a modal OK/CANCEL dialog. Returns true if OK selected, false
   * otherwise.
   * @param title
   *    Display name for the dialog
   * @param content
   *    Gui for the dialog
   * @param resizable
   *    True if the dialog should be resizable
   */
  public static boolean showOkCancelDialog(String title, JComponent content, boolean resizable, Component parent) {
    DialogDescriptor descriptor = getOkCancelDialogDescriptor(title, content, true, true, resizable);
    Dialog dlg = createDialog(descriptor,resizable,parent);
    // The dialog is modal, so this call blocks until the dialog closes; only then is the chosen
    // value read.
    dlg.setVisible(true);
    // Any value other than OK, including closing the window, counts as false.
    return descriptor.getValue() == NotifyDescriptor.OK_OPTION;
  }

  public static DialogDescriptor getOkCancelDialogDescriptor(String title, JComponent content, boolean modal, boolean valid, boolean resizable)
    { return getDialogDescriptor(title, content, NotifyDescriptor.OK_CANCEL_OPTION, modal, valid, resizable); }

  public static DialogDescriptor getDialogDescriptor(String title, JComponent content, int optionType, boolean modal, boolean valid, boolean resizable)
  {
    Border border = createDialogContentBorder();
    // This replaces any border the caller had already set on content.
    content.setBorder(border);
    DialogDescriptor descriptor = new DialogDescriptor(content,title);
    descriptor.setModal(modal);
    descriptor.setValid(valid);
    descriptor.setOptionType(optionType);
    return descriptor;
  }

  public static JDialog createModalDialogWithNoButtons(String message, Frame owner)
  {                               //Note dialog is created relative to its owner
    JDialog dialog = new JDialog(owner);
    //Indicate dialog is to be centered relative to owner
    dialog.setLocationRelativeTo(owner);
    // The empty options array gives an option pane with no buttons at all.
    JOptionPane optionPane = new JOptionPane(message,JOptionPane.INFORMATION_MESSAGE,JOptionPane.DEFAULT_OPTION,null,new Object[] {},null);

    dialog.setContentPane(optionPane);
    dialog.setTitle(USER_MESSAGE);
    // Being modal, showing this dialog blocks the showing thread until something else hides or
    // disposes it.
    dialog.setModal(true);
    //disable close operation (the caller is responsible for closing the dialog)
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    // pack is needed before the size is read below; before pack the width and height are 0.
    dialog.pack();

    //Set it's own relative position to the dialog's center
    Point location = dialog.getLocation();
    double newX,newY;
    // setLocationRelativeTo ran while the dialog had no size, so its location is the owner's
    // centre. Moving back by half the packed size centres the dialog there. Example: location
    // (500,400) with a 200x100 dialog gives (400,350). Results are clamped at 0 so the dialog
    // never starts off the top or left edge.
    newX = Math.max(0,location.getX()-(dialog.getWidth()/(double)2));
    newY = Math.max(0,location.getY()-(dialog.getHeight()/(double)2));
    location.setLocation(newX,newY);
    dialog.setLocation(location);
    return dialog;
  }

  /**
   * Create a dialog with descriptor. Resizable by default.
   *
   * @param descriptor the Dialog Descriptor
   * @return Dialog dialog
   */
  public static Dialog createDialog(DialogDescriptor descriptor)
  {
    return createDialog(descriptor,true,null);
  }

  /**
   * Create a dialog with descriptor and settable resizability.
   *
   * @param descriptor the Dialog Descriptor
   * @param resizable true if resizable
   * @param parent parent of dialog
   * @return Dialog dialog
   */
  public static Dialog createDialog(DialogDescriptor descriptor, boolean resizable, Component parent)
  {
    if ( parent == null )
    {parent = WindowManager.getDefault().getMainWindow();}

    // Before creating the dialog, set the border of the dialog's content component
    // so the content has a margin inside the dialog
    Object content = descriptor.getMessage();
    // Descriptors built without getDialogDescriptor also get the margin, as long as their message
    // is a JComponent.
    if ( content instanceof JComponent ) 
      {((JComponent)content).setBorder(createDialogContentBorder());}

    Dialog dlg = DialogDisplayer.getDefault().createDialog(descriptor);
    dlg.setResizable(resizable);
    // Positioning happens after the platform creates the dialog, relative to the main window when
    // no parent is given.
    dlg.setLocationRelativeTo(parent);
    return dlg;
  }

  /**
   * Fit dialog to packed content
   *
   * @param dialog the Dialog
   * @param content content in dialog to fit
   */
  public static void fitDialogToContent(Dialog dialog,JComponent content)
  {
    if ( dialog!=null && content!=null )
      {
        content.setBorder(createDialogContentBorder());
        // The border is reset before pack so the margin is included in the packed size.
        dialog.pack();
      }
  }

  /**
   * Displays a modal dialog with a close button.
   *
   * @param title the dialog's title.
   * @param content the dialog's content.
   * @param parent parent of dialog
   */
  public static void showCloseDialog (String title, Component content, Component parent) {
    if ( parent == null ) {parent = WindowManager.getDefault().getMainWindow();}
    
    // The only option is the close button, so the return value carries no choice and is ignored.
    JOptionPane.showOptionDialog(parent, content, title, JOptionPane.DEFAULT_OPTION, JOptionPane.DEFAULT_OPTION, null,
                                 new Object[]{BasicDialog.LBL_CLOSE}, null);
  }

//                        Generic border methods

  /**
   * Create a titled border
   *
   * @param title Title displayed at the top left vertex of the rectangular border
   * @return A compound border containing a titled border and a space
   */
  public static Border createTitledBorder(String title)
  {
    return createTitledBorder( title, DEFAULT_BORDER_SPACING );
  }

  public static Border createTitledNoSpacedBorder(String title)
  {
    return BorderFactory.createTitledBorder(title);
  }

  /**
   * Create a titled border
   *
   * @param title Title displayed at the top left vertex of the rectangular border
   * @param space Spacing inside the titled border
   * @return A compound border containing a titled border and a space
   */
  public static Border createTitledBorder(String title, int space)
  {
    return BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder( title ),
        createSpacedBorder(space) );
  }

  /**
   * Dialog content should have a margin on the top, left and right
   */
  public static Border createDialogContentBorder()
  {
    // 10 px margins on the top, left and right; none at the bottom, where the dialog's own buttons
    // follow.
    return BorderFactory.createEmptyBorder(DEFAULT_BORDER_SPACING * 2, DEFAULT_BORDER_SPACING * 2, 0, DEFAULT_BORDER_SPACING * 2);
  }

  /**
   * Create a spaced border with DEFAULT_BORDER_SPACING pixels of space around components
   *
   * @return DEFAULT_BORDER_SPACING Pixel Spaced border
   */
  public static Border createSpacedBorder()
  {
    return createSpacedBorder( DEFAULT_BORDER_SPACING );
  }

  /**
   * Create a spaced border with <i>space</i> pixels of space around components
   *
   * @param space Spacing around component
   * @return <i>spacing</i> Pixel Spaced border
   */
  public static Border createSpacedBorder(int space)
  {
    return BorderFactory.createEmptyBorder(space,space,space,space);
  }

  /**
   * Create an etched border
   *
   * @return etched border
   */
  public static Border createEtchedBorder()
  {
    return BorderFactory.createEtchedBorder();
  }

  /**
   * Create a beveled border
   *
   * @return beveled border
   */
  public static Border createBeveledBorder()
  {
    return BorderFactory.createBevelBorder(BevelBorder.RAISED);
  }

  /**
   * Create a black line border
   *
   * @return line border
   */
  public static Border createLineBorder()
  {
    return BorderFactory.createLineBorder(Color.black);
  }

  /**
   * Create a vertical pair of a label and a component
   *
   * @param name Label name
   * @param mnemonic Label mnemonic
   * @param comp Component associated with field
   * @return A vertical panel containing a vertical pair of components
   */
  public static JPanel createNamedVerticalPair(String name, int mnemonic, Component comp)
  {
    // Label, then a 2 px strut, then the component, from top to bottom.
    JPanel panel = createVerticalPanel();
    panel.add(createLabeledComponent(name,mnemonic,comp));
    panel.add(minimumVerticalStrut());
    panel.add(comp);
    return panel;
  }

  /**
   * Create a horizontal pair of a label and a component
   *
   * @param name Label name
   * @param comp Component associated with field
   * @return A horizontal group layout panel containing a horizontal pair of components
   */
  public static JPanel createNamedHorizontalPair(String name, Component comp)
  {
    // Goes through createGroupLayoutPanel, so the label sits in fixed column 0 and is
    // right-justified with its width locked.
    return createGroupLayoutPanel(createLabeledComponent(name,comp), comp);
  }

  public static JPanel createNamedHorizontalPair(String name, int mnemonic, Component comp)
  {
    //Note calls labeled component so any changes pass through
    return createGroupLayoutPanel(createLabeledComponent(name,mnemonic,comp), comp);
  }

//                          Buttons

  /**
   * Create a button where tool tip text, action listener
   * and name will be set, and add it to a container
   *
   * @param name Name of button
   * @param toolTip Button tool tip used for mouse hints
   * @param action Action listener
   * @param container Container to add button to
   * @return new button with tool tip, action listener and name set
   */
  public static JButton createButtonAddToOwner(String name, String toolTip, ActionListener action, JPanel container)
  {
    JButton button = createButton(name,toolTip,action);
    container.add(button);
    return button;
  }

  /**
   * Create a button for general use where mnemonic info needs to
   * be supplied
   *
   * @param name Name to use on the button
   * @param mnemonic Mnemonic to associate with the button
   * @param action Button action
   * @return Button
   */
  public static JButton createButton(String name, int mnemonic, ActionListener action)
  {
    JButton button = new JButton(name);
    button.setMnemonic(mnemonic);
    button.addActionListener(action);
    return button;
  }

  public static JButton createButton(String name, String toolTip, ActionListener action)
  {
    JButton button = new JButton(name);
    finishButtonConfigure(button,toolTip,action);
    return button;
  }

  public static JButton createButton(Icon icon, String toolTip, ActionListener action)
  {
    JButton button = new JButton(icon);
    finishButtonConfigure(button,toolTip,action);
    return button;
  }

  public static JButton createButton(String name, Icon icon, String toolTip, ActionListener action)
  {
    JButton button = new JButton(name,icon);
    finishButtonConfigure(button,toolTip,action);
    return button;
  }

  private static void finishButtonConfigure(JButton button, String toolTip, ActionListener action)
  {
    button.setToolTipText(toolTip);
    button.addActionListener(action);
  }

  public static JCheckBox createCheckBox(String name, int mnemonic, boolean initialValue)
  {
    JCheckBox checkBox = new JCheckBox(name,initialValue);
    checkBox.setMnemonic(mnemonic);
    // Left alignment keeps check box text in line with left-justified labels above and below.
    checkBox.setHorizontalAlignment(SwingConstants.LEFT);
    return checkBox;
  }

  public static JRadioButtonMenuItem createRadioButtonMenuItem(String name, boolean state, ButtonGroup group, ActionListener action)
  {
    JRadioButtonMenuItem radioButton = new JRadioButtonMenuItem(name,state);
    radioButton.addActionListener(action);
    // Adding the item to the group makes its selection exclusive among the group's items.
    group.add(radioButton);
    return radioButton;
  }

  public static JRadioButtonMenuItem createRadioButtonMenuItem(String name, int mnemonic, boolean state, ButtonGroup group, ActionListener action)
  {
    JRadioButtonMenuItem radioButton = createRadioButtonMenuItem(name,state, group, action);
    radioButton.setMnemonic(mnemonic);
    return radioButton;
  }

//                        Cursors

  /**
   * Show the wait cursor when an operation is in progress
   *
   * @param comp Component to change Cursor to wait
   * @param waitCursor true if Cursor should be WAIT_CURSOR, default CURSOR if not
   */
  public static void setWaitCursor(Component comp, boolean waitCursor)
  {
    int cursorType = (waitCursor? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR);
    comp.setCursor(Cursor.getPredefinedCursor(cursorType));
  }

//                         Labeled Components

  public static JTextField createLabeledTextField(String name, int mnemonic, String content, JPanel container)
  {
    // The field is appended to container after its label. The container's layout decides how the
    // pair is placed.
    JTextField textField = new JTextField(content,DEFAULT_FIELD_WIDTH);
    createLabeledComponentAddToOwner(name,mnemonic,textField,container);
    return textField;
  }

//                           Misc

  //  recurse all JComponents from JComponent
  //  if we find a JComponent then set enable, recurse

  /**
   * Enable/Disable (sets every Swing Component on GUI to enabled, or disabled)
   *
   * @param rootComponent GUI root Component
   * @param isEnabled true if GUI root Component's children should be enabled, false otherwise (eg grayed)
   */
  public static void setEnabled (JComponent rootComponent, boolean isEnabled)
  {
    Component[] theComponents = rootComponent.getComponents();

    for ( int i = 0; theComponents.length > i ; i++)
    {
      Component aComponent = theComponents[i];

      if(aComponent instanceof JComponent)
      {
        JComponent aJComponent = (JComponent) aComponent;
        // Children are handled before their parent. Only descendants change; rootComponent itself
        // keeps its enabled state. The recursion reaches only JComponents, so the subtree under
        // any other Component is skipped.
        setEnabled(aJComponent, isEnabled);
        aJComponent.setEnabled(isEnabled);
      }
      //NOTE: do nothing if its not a JCOMPONENT
      //      (eg do nothing for Components that are not JComponents)
    }
  }

  public static JPanel alignHorizontalLeft(Component comp)
  {
    // The trailing glue takes the spare width, which keeps comp at the left edge.
    JPanel panel = createHorizontalBoxPanel();
    panel.add( comp );
    panel.add( Box.createHorizontalGlue() );

    return panel;
  }

  public static JPanel alignHorizontalLeft(Component comp, int indent)
  {
    JPanel panel = createHorizontalBoxPanel();
    // A zero or negative indent adds no strut.
    if ( indent > 0 ) {panel.add( Box.createHorizontalStrut( indent ) );}
    panel.add( comp );
    panel.add( Box.createHorizontalGlue() );

    return panel;
  }

  public static Component minimumVerticalStrut()
  {
    return Box.createVerticalStrut(MINIMUM_SPACING);
  }

  public static Component relatedVerticalStrut()
  {
    return Box.createVerticalStrut(RELATED_SPACING);
  }

  public static Component unrelatedVerticalStrut()
  {
    return Box.createVerticalStrut(UNRELATED_SPACING);
  }

  public static Component minimumHorizontalStrut()
  {
    return Box.createHorizontalStrut(MINIMUM_SPACING);
  }

  public static Component relatedHorizontalStrut()
  {
    return Box.createHorizontalStrut(RELATED_SPACING);
  }

  public static Component unrelatedHorizontalStrut()
  {
    return Box.createHorizontalStrut(UNRELATED_SPACING);
  }

  public static int getLabelOffset(Component comp)
  {
    int labelX = 0;
    String iconID, marginID, borderID;

    if(comp instanceof JCheckBox)
    {
      iconID = "CheckBox.icon";
      marginID = "CheckBox.margin";
      borderID = "CheckBox.border";
    }
    else
    {
      if(comp instanceof JRadioButton)
      {
        iconID = "RadioButton.icon";
        marginID = "RadioButton.margin";
        borderID = "RadioButton.border";
      }
      //No offset for other components
      else
      {
        return 0;
      }
    }

    // Check the checkbox's icon width
    // Note requires plaf checkbox icon width be correct to work properly
    Icon cbIcon = UIManager.getIcon(iconID);
    // The offset is the horizontal distance from the button's left edge to its text: icon width,
    // plus left and right margin, plus the border's left inset. Example: a 13 px icon, 2 px
    // margins each side and a 1 px border inset give 18.
    labelX = cbIcon.getIconWidth();

    // Note if it has margin, plaf margins need to be correct to work properly
    Insets cbInsets = UIManager.getInsets(marginID);
    if (cbInsets != null)
      {
        // Both margin insets are added, because the right margin sits between the icon and the
        // text.
        labelX += cbInsets.left + cbInsets.right;
      }

    // Note if it has border, plaf border and insets need to be correct to work properly
    Border cbBorder = UIManager.getBorder(borderID);
    if (cbBorder != null)
      {
        Insets borderInsets = cbBorder.getBorderInsets(comp);
        if (borderInsets != null)
        {
          // Only the left border inset lies before the text, so the right inset is ignored.
          labelX += borderInsets.left;
        }
      }

    return labelX;
  }

  /**
   * Get accelerator display text (that is used on a menu). Returns an empty string if accelerator is null.
   *
   * @param accelerator Accelerator key stroke
   * @return Accelerator display text
   */
  public static String getAcceleratorText(KeyStroke accelerator)
  {
    String acceleratorDelimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
    //Accelerator delimiter defaults to "+" if string not defined ... this follows
    //either look & feel or default
    //
    if (acceleratorDelimiter == null)
    {acceleratorDelimiter = "+";}
    String acceleratorText = "";

    if(accelerator != null)
    {
      int modifiers = accelerator.getModifiers();
      if (modifiers > 0)
      {
        // Modifier text comes before the delimiter. For Ctrl+S this gives "Ctrl+S"; a keystroke
        // with no modifiers gives only the key text.
        acceleratorText = KeyEvent.getKeyModifiersText(modifiers);
        acceleratorText += acceleratorDelimiter;
      }

      //use the key code text if a key code is defined, otherwise the key char
      int keyCode = accelerator.getKeyCode();
      if (keyCode != KeyEvent.VK_UNDEFINED)
      {
        acceleratorText += (KeyEvent.getKeyText(keyCode));
      }
      else
      {
        // Keystrokes built from a typed character have no key code, so the character itself is
        // shown.
        acceleratorText += (accelerator.getKeyChar());
      }

    }
    acceleratorText = "" + acceleratorText;
    return acceleratorText;
  }


  public static String getAcceleratorHint(String hint, KeyStroke accelerator)
  {
    //Display accelerator
    String acceleratorText = (accelerator == null? "": "(" +  NeoGui.getAcceleratorText( accelerator ) + ")");
    // With a null accelerator, acceleratorText is "" and every string ends with "", so the hint is
    // returned unchanged. Otherwise "Save" with Ctrl+S becomes "Save (Ctrl+S)", and calling again
    // on that result adds nothing.
    if (hint.endsWith(acceleratorText))
    {
      //accelerator text is already at the end of the hint, so it is not added again
    }
    else
    {
      //append accelerator text separated by a space
      hint = hint + " " + acceleratorText;
    }
    return hint;
  }

  public static void insertItemsInPopup(JPopupMenu m, Supplier<List<JMenuItem>> menuItemSupplier, int index)
    {
      if ( menuItemSupplier == null || menuItemSupplier.get().isEmpty() )
      {
        return;
      }
  
      //add separator before the inserted items unless one is already there
      if ( index > 0 )
      {
        // This avoids two adjacent separators when the insertion point already follows one.
        if ( !isSeparatorAt(m, index-1) )
      {
          // The post-increment moves the insertion point past the new separator, so the items
          // follow it.
          m.insert(new JSeparator(), index++);
        }
      }
  
      // The items come from a fresh call to the supplier, separate from the emptiness check above.
      List<JMenuItem> list = menuItemSupplier.get();
      for(JMenuItem menuItem : list)
      {
        m.insert(menuItem, index++);
      }
  
      //NOTE: if end of menu no separator is added after the items
      if(index < m.getComponentCount())
      {
        // Example: menu [A,B,C], index 2, items X,Y gives [A,B,sep,X,Y,sep,C]. Inserting at 0 adds
        // no leading separator. Inserting at the end adds no trailing one.
        if ( !isSeparatorAt(m, index) )
          {
            m.insert(new JSeparator(), index);
          }
      }
  
      return;
    }

  private static boolean isSeparatorAt(JPopupMenu m, int index)
  {
    // The count is checked first, so an index past the end yields false instead of an exception.
    return m.getComponentCount() > index && m.getComponent(index) instanceof JSeparator;
  }

  /**
   * <p>Returns a qualified display name based on two given names, this method is used throughout
   * Neo UI when display is qualified, so qualified names are formed in a consistent way
   * throughout the application</p>
   * <p>Note order of arguments is a name of a group or entity, Name.</p>
   *
   * @param rootName Name of Root object (eg part number, product name, feature name, cross section block name, sketch name, datum feature)
   * @param name Name of object (eg block/plane name, sketch name, cad primitive name, vector name, feature name)
   * @return Qualified display name in the form of %root% - %name%
   */
  public static String getQualifiedDisplayName(String rootName, String name)
    {return String.format(QUALIFIED_DISPLAY_NAME, rootName, name);}
}
