package star.assistant.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.painter.AbstractPainter;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;

import star.assistant.Condition;
import star.assistant.Content;
import star.assistant.LoopTask;
import star.assistant.Task;
import star.assistant.TaskController;
import star.base.neo.NeoErrorManager;
import star.common.StarColor;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * The TaskView class is a JPanel containing a JXTitledPanel for displaying a
 * Task and its subtasks. The TaskView's TaskContentView may be modified using
 * the setContentCollapsed method to change its collapse state. The TaskView may
 * be enabled or disabled with the setEnabled method. TaskView uses a
 * TaskContentViewFactory to create task content views.
 *
 */
public class TaskView extends JPanel {

  // CONSTANTS
  /**
   * Thrown when content or subtasks are set without a task.
   */
  @StarField("Task cannot be null.")
  private static final String ERROR_TASK_NULL = Localizer.getField("ERROR_TASK_NULL");
  /**
   * Thrown when content or subtasks are set without a task controller.
   */
  @StarField("TaskController cannot be null.")
  private static final String ERROR_TASKCONTROLLER_NULL = Localizer.getField("ERROR_TASKCONTROLLER_NULL");
  private static final Logger logger = Logger.getLogger(TaskView.class.
          getName());
  /**
   * Subtask indentation in pixels.
   */
  private static final int SUBTASK_INDENT = 15;
  /**
   * Background color for disabled task content panes.
   */
  public static final Color CONTENT_DISABLED_BCK_COLOR = UIManager.getColor("TabbedPane.background");
  /**
   * Background color for enabled task content panes.
   */
  public static final Color CONTENT_ENABLED_BCK_COLOR = UIManager.getColor("Table.background");
  /**
   * Background color for an enabled task title.
   */
  public static final Color TITLE_ENABLED_BASE_COLOR = UIManager.getColor("TabbedPane.selected");
  /**
   * Mid-level dark color for an enabled task title.
   */
  public static final Color TITLE_ENABLED_MID_DARK_COLOR = UIManager.getColor("TabbedPane.selected");
  /**
   * Darkest color for an enabled task title.
   */
  public static final Color TITLE_ENABLED_DARK_COLOR = UIManager.getColor("TabbedPane.selected");
  /**
   * Lightest color for an enabled task title.
   */
  public static final Color TITLE_ENABLED_LIGHT_COLOR = UIManager.getColor("TabbedPane.selected");
  /**
   * Background color for a disabled task title.
   */
  public static final Color TITLE_DISABLED_BASE_COLOR = UIManager.getColor("TabbedPane.background");
  /**
   * Darkest color for a disabled task title.
   */
  public static final Color TITLE_DISABLED_DARK_COLOR = UIManager.getColor("TabbedPane.background");
  /**
   * Lightest color for a disabled task title.
   */
  public static final Color TITLE_DISABLED_LIGHT_COLOR = UIManager.getColor("TabbedPane.background");
  /**
   * Text color for a disabled task title.
   */
  private static final Color CONTENT_DISABLED_FG_COLOR = UIManager.getColor("readOnlyForeground");
  // MEMBER VARIABLES
  /**
   * Task to be viewed.
   */
  private Task task;
  /**
   * TaskController to use for this Task.
   */
  private TaskController controller;
  /**
   * Keeps task title bar and content in sync with the actual task.
   */
  private PropertyChangeListener taskPropertyListener;
  /**
   * Paints the task title background.
   */
  private TaskTitlePainter titlePainter;
  /**
   * Displays the task title, completion, and collapse button.
   */
  private JXTitledPanel titleBar;
  /**
   * Task content pane.
   */
  private JXCollapsiblePane contentPane;
  /**
   * ConditionTabbedPane.
   */
  private ConditionTabbedPane conditionTabs;
  /**
   * True view of a task, task content.
   */
  private TaskContentView<?> contentView;
  /**
   * Default border for this component
   */
  private Border defaultBorder;
  /**
   * Border for this component when it has the focus.
   */
  private Border highlightBorder;
  /**
   * Border used when the mouse rolls over a TaskView.
   */
  private Border rollOverBorder;
  /**
   * Subtask pane to hold subtask views. Will be null if there are no subtasks.
   */
  private JPanel subTaskPane;
  /**
   * Flags whether or not this view is being rendered for the first time.
   */
  private boolean firstPaint;
  /**
   * Icon displayed when a Task is completed.
   */
  private JLabel completeIcon;
  /**
   * Collapses and expands the contentPane.
   */
  private ChevronButton collapseButton;
  /**
   * Flags whether the mouse is over this TaskView.
   */
  private boolean rollOver = false;
  /**
   * Child MouseListener that passes events down to the TaskView so that the
   * parent can handle them appropriately.
   */
  private ChildMouseAdapter childMouseListener;

  /**
   * Constructor for task view UI component that corresponds to a task with
   * content and subtasks.
   */
  public TaskView() {
    // A gap of 0 stacks the title and the subtask views with no space between them.
    setLayout(new VerticalLayout(0));

    // Highlight the focused task with a border
    this.defaultBorder = UIManager.getBorder("TitledBorder.border");
    this.highlightBorder = BorderFactory.createLineBorder(UIManager.getColor(
            "List.focusCellHighlightBorder"));
    this.rollOverBorder = BorderFactory.createLineBorder(UIManager.getColor(
            "List.hoverBackground"));
    setBorder(defaultBorder);

    // This arms the one-time HTML document layout in paint.
    firstPaint = true;

    // Create task name label
    titleBar = new JXTitledPanel();
    titleBar.setLayout(new VerticalLayout(0));
    titleBar.setBorder(null);
    Font systemFont = UIManager.getFont("TextArea.font");
    Font newFont = getLargerFont(systemFont);
    if (newFont != null) {
      titleBar.setTitleFont(newFont);
    }

    // The argument order is disabled base, disabled shadow, enabled base, enabled shadow.
    titlePainter = new TaskTitlePainter(TITLE_DISABLED_BASE_COLOR,
            TITLE_DISABLED_DARK_COLOR, TITLE_ENABLED_BASE_COLOR,
            TITLE_ENABLED_DARK_COLOR);
    titlePainter.setPosition(true);
    titleBar.setTitlePainter(titlePainter);
    add(titleBar);

    MouseAdapter mouseListener = new MouseAdapter() {
      /**
       * {@inheritDoc}
       */
      @Override
      public void mouseClicked(MouseEvent e) {
        setContentCollapsed(!contentPane.isCollapsed(), false);
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void mouseEntered(MouseEvent e) {
        setMouseOver(true);
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void mouseExited(MouseEvent e) {
        setMouseOver(false);
      }
    };

    // task content panel; consists of condition tabs and task content
    contentPane = new JXCollapsiblePane();
    contentPane.setBorder(null);
    titleBar.setContentContainer(contentPane);

    // Task precondition/postcondition/loop condition tab
    conditionTabs = null;

    // Create collapse button for task titlebar.
    Color clearBackground = new Color(255, 255, 255, 0);
    // Both colors are fully transparent (alpha 0), so the oval background is visible only during
    // rollover.
    collapseButton = new ChevronButton(clearBackground, clearBackground);
    collapseButton.setFocusable(false);
    titleBar.setRightDecoration(collapseButton);

    // Create checkmark icon for completeIcon
    ImageIcon completeIcon = ImageUtilities.loadImageIcon(
            "star/assistant/ui/resources/checkmark.png", true);
    this.completeIcon = new JLabel(completeIcon);

    // Runs after the painter, title bar, content pane and chevron exist, since setEnabled uses all
    // of them.
    setEnabled(true);
    // Set collapsed instantly
    setContentCollapsed(true, true);

    // Focus listener changes the style of the task name and the border of
    // the task (TaskView) when it is focused.
    FocusAdapter focusListener = new FocusAdapter() {
      /**
       * {@inheritDoc}
       */
      @Override
      public void focusGained(FocusEvent e) {
        // If the title font is null, the current font is left unchanged.
        Font newFont = getBoldFont(titleBar.getTitleFont());
        if (newFont != null) {
          titleBar.setTitleFont(newFont);
        }
        setBorder(highlightBorder);
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void focusLost(FocusEvent e) {
        Font newFont = getNormalFont(titleBar.getTitleFont());
        if (newFont != null) {
          titleBar.setTitleFont(newFont);
        }
        setBorder(defaultBorder);
      }
    };
    addFocusListener(focusListener);
    setFocusable(true);
    setRequestFocusEnabled(true);

    childMouseListener = new ChildMouseAdapter(this);

    // The view requests focus in its own window on click, which drives the focus highlight.
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        requestFocusInWindow();
      }
    });
    // Clicks on the title, content pane or chevron are redispatched to this view, where the click
    // listener requests focus.
    titleBar.addMouseListener(childMouseListener);
    contentPane.addMouseListener(childMouseListener);
    collapseButton.addMouseListener(childMouseListener);
    // The chevron and the title bar both toggle collapse. A click on either one also reaches the
    // view's focus request through the child listener.
    collapseButton.addMouseListener(mouseListener);
    titleBar.addMouseListener(mouseListener);

    taskPropertyListener = new PropertyChangeListener() {
      /**
       * {@inheritDoc}
       */
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        Task t = (Task) evt.getSource();
        // Events from a task this view no longer shows are ignored. They can still arrive after
        // setTask has switched tasks.
        if (!t.equals(task)) {
          // handle late property change event.
          if (logger.isLoggable(NeoErrorManager.DEBUG)) {
            logger.log(NeoErrorManager.DEBUG,
                    "Received late PropertyChangeEvent for incorrect task.");
          }
          return;
        }

        String propertyName = evt.getPropertyName();
        if ("displayName".equals(propertyName)) {
          setTitle(t.getDisplayName());
        } else if ("state".equals(propertyName)) {
          setState(t.getState());
        } else if ("complete".equals(propertyName)) {
          setComplete(t.getComplete());
        } else if ("content".equals(propertyName)) {
          setContent(t.getContent());
        } else if ("subTasks".equals(propertyName)) {
          setSubtasks(t.getSubtasks());
        }
      }
    };
  }

  /**
   * Access the Task title and content pane that is running this task.
   *
   * @return the task pane running the Task that this TaskView represents.
   */
  protected JXTitledPanel getTaskPane() {
    return titleBar;
  }

  /**
   * Returns the task for which this TaskPanel is a view.
   *
   * @return The task for this taskView
   */
  public Task getTask() {
    return task;
  }

  /**
   * Returns the task controller for this task panel.
   *
   * @return The task controller for this taskView
   */
  public TaskController getTaskController() {
    return controller;
  }

  /**
   * Set task for this TaskView. This controls the title of the task, its
   * content, and its subtasks.
   *
   * @param t task for this view
   * @param previousLookup Task's parent's controller's lookup
   * @param simObj Simulation Process Object used to initialize the task's
   * controller.
   */
  public void setTask(Task t, Lookup previousLookup,
          SimulationProcessObject simObj) {
    if (task != null) {
      // This detaches from the previous task first, so its later property changes no longer reach
      // this view.
      task.removePropertyChangeListener(taskPropertyListener);
    }
    task = t;
    conditionTabs = null;

    // A null task resets the view to an empty, enabled, visible state with no content or subtasks.
    if (t == null) {
      controller = null;
      contentView = null;
      setTitle("");
      setState(Task.TaskState.ENABLED);
      setContent(null);
      setSubtasks(null);
      return;
    }

    controller = task.getController();
    // The controller is initialised before any view is built, because the condition tabs and
    // content views built in setContent receive this controller.
    controller.initializeController(simObj, previousLookup, t);
    setTitle(task.getDisplayName());
    setState(task.getState());
    setComplete(task.getComplete());
    // Content must be set before subtasks. setContent calls removeAll on the content pane and adds
    // any existing subtask pane back after the content.
    setContent(task.getContent());
    setSubtasks(task.getSubtasks());
    // The listener is attached only after the view matches the new task, so no property event can
    // arrive while the view is half set up.
    task.addPropertyChangeListener(taskPropertyListener);
  }

  /**
   * Enable this TaskView in the UI.
   *
   * @param enabled whether to enable/disable this component
   */
  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);

    // The painter's enabled flag must be set before asking for the text color, because
    // getTextColor depends on it. The cache is cleared so the title is repainted with the new
    // colors.
    titlePainter.setEnabled(enabled);
    Color txtColor = titlePainter.getTextColor();
    titlePainter.clearCache();
    titleBar.setTitleForeground(txtColor);

    if (enabled) {
      contentPane.getContentPane().setBackground(CONTENT_ENABLED_BCK_COLOR);
    } else {
      contentPane.getContentPane().setBackground(CONTENT_DISABLED_BCK_COLOR);
    }

    // The content view is null until content has been set.
    if (contentView != null) {
      contentView.getComponent().setEnabled(enabled);
    }

    if (collapseButton != null) {
      collapseButton.setEnabled(enabled);
    }

    if (conditionTabs != null) {
      conditionTabs.setLookEnabled(enabled);
    }

    if (subTaskPane != null) {
      if (enabled) {
        subTaskPane.setBackground(CONTENT_ENABLED_BCK_COLOR);
      } else {
        subTaskPane.setBackground(CONTENT_DISABLED_BCK_COLOR);
      }
    }
  }

  /**
   * Sets the display name of this TaskView. The display name is shown at the
   * top of the JXTitledPanel.
   *
   * @param title title name to display at the top of the task view panel
   */
  public void setTitle(String title) {
    titleBar.setTitle(title);
  }

  private Font getLargerFont(Font oldFont) {
    // A look and feel without the key yields a null font. Callers keep the current font in that
    // case.
    if (oldFont == null) {
      return null;
    }
    // The font is one point bigger in the same face and style, for example 12 pt becomes 13 pt.
    return new Font(oldFont.getName(), oldFont.getStyle(), oldFont.getSize() + 1);
  }

  private Font getBoldFont(Font oldFont) {
    if (oldFont == null) {
      return null;
    }
    // Bold is ORed in, so italic is kept. ITALIC (2) becomes BOLD|ITALIC (3).
    return new Font(oldFont.getName(), oldFont.getStyle() | Font.BOLD,
            oldFont.getSize());
  }

  private Font getNormalFont(Font oldFont) {
    if (oldFont == null) {
      return null;
    }
    // Only the bold bit is cleared. BOLD|ITALIC (3) becomes ITALIC (2).
    int newStyle = oldFont.getStyle() & ~Font.BOLD;
    return new Font(oldFont.getName(), newStyle, oldFont.getSize());
  }

  /**
   * Gets the icon displayed when Task is complete or null if Task isn't
   * complete.
   *
   * @param isComplete whether or not the Task is complete
   * @return the completion icon, or null
   */
  protected JLabel getIcon(boolean isComplete) {
    if (isComplete) {
      return completeIcon;
    }
    return null;
  }

  /**
   * Changes the visible state of the TaskView according to the Tasks State.
   *
   * @param state the state of the underlying Task
   */
  public void setState(Task.TaskState state) {
    // Do hidden first because it is the most important. Hidden Tasks are
    // hidden, Disabled Tasks are visible, but not usable, and Enabled Tasks
    // are fully operable.
    if (state == Task.TaskState.HIDDEN) {
      this.setVisible(false);
    } else {
      this.setVisible(true);
    }

    // A missing state counts as enabled.
    if (state == null || state == Task.TaskState.ENABLED) {
      this.setEnabled(true);
    } else {
      this.setEnabled(false);
    }
  }

  /**
   * Sets the titleBar icon to a checkmark for completed Tasks, and blank for
   * Tasks that are not complete.
   *
   * @param complete whether or not this Task is complete
   */
  public void setComplete(boolean complete) {
    JLabel leftIcon = getIcon(complete);
    if (leftIcon != null) {
      // The icon gets a 5-pixel left gap. A null label removes the left decoration.
      leftIcon.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
    }

    titleBar.setLeftDecoration(leftIcon);
    titleBar.repaint();
  }

  private void setupConditionTabs(Task task, JXCollapsiblePane contentPane) {
    if (!ConditionTabController.hasTabs(task)) {
      // no conditions so don't create the tabbed pane
      return;
    }

    // The tabbed pane is built once per task and reused on later setContent calls. Its controllers
    // therefore keep the conditions of the task that was current when it was built.
    if (conditionTabs == null) {
      // Create condition tab controllers for tabs
      ConditionTabController preTabController =
              new ConditionTabController(controller, controller.getTask().getPreconditions());

      ConditionTabController postTabController =
              new ConditionTabController(controller, controller.getTask().
              getPostconditions());

      // Use Task's Loop Conditions, if they exist.
      Condition<?> loopCondition = ConditionTabController.getLoopCondition(
              controller.getTask());
      // The loop tab always gets a list, which is empty when the task has no loop condition.
      ArrayList<Condition<?>> loopConditions = new ArrayList<Condition<?>>();
      if (loopCondition != null) {
        loopConditions.add(loopCondition);
      }
      ConditionTabController loopTabController =
              new ConditionTabController(controller, loopConditions);

      // Create tab pane to contain the preconditions, postconditions,
      // and loop conditions tabs.
      conditionTabs = new ConditionTabbedPane(SwingConstants.BOTTOM, preTabController,
              postTabController, loopTabController, controller.getSimulation());
      preTabController.setTabbedPane(conditionTabs);
      postTabController.setTabbedPane(conditionTabs);
      loopTabController.setTabbedPane(conditionTabs);
      // This matches the tabs to the view's current enabled state, since setEnabled may already
      // have run before the tabs existed.
      conditionTabs.setLookEnabled(isEnabled());
      conditionTabs.addMouseListeners(childMouseListener);
      // An index of -1 starts the pane with no tab selected.
      conditionTabs.setSelectedIndex(-1);
    }
    // After contentPane.removeAll the reused tabs have no parent, so they are added again. The
    // check avoids adding them twice when they are already in place.
    if (conditionTabs.getParent() != contentPane) {
      contentPane.add(conditionTabs);
    }
  }

  /**
   * Set the content of this TaskView.
   *
   * @param content the task content for this TaskView
   */
  public void setContent(Content<?> content) {
    // This drops the old content view and the condition tabs. Any subtask pane is added back after
    // them, so a null content leaves only the subtask pane, if any.
    contentPane.removeAll();

    // Non-null content requires both a task and its controller, or a NullPointerException is
    // thrown.
    if (content != null) {
      if (task == null) {
        throw new NullPointerException(ERROR_TASK_NULL);
      }

      if (controller == null) {
        throw new NullPointerException(ERROR_TASKCONTROLLER_NULL);
      }

      // A failure while building the view is logged, not rethrown. The pane then holds at most the
      // condition tabs.
      try {
        setupConditionTabs(task, contentPane);

        // Create new content view and add it to the panel
        contentView = TaskContentViewFactory.createView(content, controller,
                controller);

        JComponent component = contentView.getComponent();
        component.setBorder(null);
        component.setEnabled(isEnabled());
        contentPane.add(component);

        // only add the MouseListener for the HTMLViews since they interpret
        // user input via mouse events.
        if ((childMouseListener != null) && (contentView instanceof HTMLContentView)) {
          ((Component) contentView).addMouseListener(childMouseListener);
          ((Component) contentView).addMouseWheelListener(
                  childMouseListener);
          ((Component) contentView).addMouseMotionListener(
                  childMouseListener);
        }

      } catch (Exception e) {
        logger.log(NeoErrorManager.WARNING,
                "Failed to create view for task: " + task.getDisplayName(), e);
      }
    }
    if (subTaskPane != null) {
      contentPane.add(subTaskPane);
    }
  }

  /**
   * Set the subtasks for this task. Can have multiple nested subtasks and the
   * subclasses.
   *
   * @param subTasks subtasks of the task to display
   */
  public void setSubtasks(Iterable<? extends Task> subTasks) {
    // Old subtask views are always dropped first. revalidate runs even when subTasks is null.
    clearSubTasks();

    if (subTasks != null) {
      if (task == null) {
        throw new NullPointerException(ERROR_TASK_NULL);
      }

      if (controller == null) {
        throw new NullPointerException(ERROR_TASKCONTROLLER_NULL);
      }

      TaskController prevSubTaskCtlr = null;
      for (Task subTask : subTasks) {
        try {
          // Lookups are chained. For subtasks A, B and C, A gets this controller's lookup, B gets
          // A's controller's lookup, and C gets B's. If a subtask throws, prevSubTaskCtlr keeps
          // its old value, so the next subtask chains from the last one that succeeded.
          Lookup l = (prevSubTaskCtlr == null) ? controller.getLookup()
                  : prevSubTaskCtlr.getLookup();
          // A failing subtask is logged and skipped. The remaining subtasks are still added.
          prevSubTaskCtlr = addSubTask(subTask, l);
        } catch (Exception e) {
          logger.log(NeoErrorManager.WARNING,
                  "Failed to add subtask: " + subTask.getDisplayName(), e);
        }
      }
    }

    revalidate();
  }

  private TaskController addSubTask(Task subTask, Lookup previousLookup) throws
          Exception {
    // The subtask pane is created lazily on the first subtask. It is opaque, indented 15 px on the
    // left, and colored for the current enabled state.
    if (subTaskPane == null) {
      subTaskPane = new JPanel();
      subTaskPane.setBorder(new EmptyBorder(0, SUBTASK_INDENT, 0, 0));

      // Create a subtask pane with an indentation.
      subTaskPane.setBorder(new EmptyBorder(0, SUBTASK_INDENT, 0, 0));
      subTaskPane.setLayout(new VerticalLayout(0));
      if (isEnabled()) {
        subTaskPane.setBackground(CONTENT_ENABLED_BCK_COLOR);
      } else {
        subTaskPane.setBackground(CONTENT_DISABLED_BCK_COLOR);
      }

      subTaskPane.setOpaque(true);

      // Add the subtask pane to contentPane.
      contentPane.add(subTaskPane);
    }

    // add a new TaskView
    TaskView subTaskView;

    // handle specialized LoopTask as a LoopTaskView
    if (subTask instanceof LoopTask) {
      subTaskView = new LoopTaskView();
    } else {
      subTaskView = new TaskView();
    }
    subTaskView.setTask(subTask, previousLookup,
            controller.getSimulationProcessObject());
    // A new subtask starts in this view's current extra-information mode.
    subTaskView.setExtraInformationMode(getExtraInformationMode(), true);
    subTaskPane.add(subTaskView);

    // Return the subtask view's creation controller
    return subTaskView.getTaskController();
  }

  private void removeSubTask(Task t) {
    // This stops at the first view whose task equals t. An emptied pane is discarded, so the next
    // addSubTask builds a new one.
    for (Component comp : subTaskPane.getComponents()) {
      if ((comp instanceof TaskView) && (((TaskView) comp).getTask().equals(
              t))) {
        subTaskPane.remove(comp);
        if (subTaskPane.getComponentCount() == 0) {
          contentPane.remove(subTaskPane);
          subTaskPane = null;
        }
        break;
      }
    }
  }

  private void clearSubTasks() {
    if (subTaskPane != null) {
      contentPane.remove(subTaskPane);
      subTaskPane = null;
    }
  }

  /**
   * Collapses or expands the content of this TaskView.
   *
   * @param collapsed boolean dictating whether to expand (false) or collapse
   * (true)
   * @param isInstant whether to change the state without animation
   */
  public void setContentCollapsed(boolean collapsed, boolean isInstant) {
    collapseButton.setCollapsed(collapsed);
    if (isInstant) {
      // This turns animation off only for this change and then restores the previous animation
      // flag.
      boolean wasAnimated = contentPane.isAnimated();
      contentPane.setAnimated(false);
      contentPane.setCollapsed(collapsed);
      contentPane.setAnimated(wasAnimated);
    } else {
      contentPane.setCollapsed(collapsed);
    }
  }

  /**
   * Sets whether the mouse is over this TaskView and updates the collapse
   * button and border accordingly.
   *
   * @param mouseOver true if the mouse is over this TaskView
   */
  public void setMouseOver(boolean mouseOver) {
    collapseButton.setRolledOver(mouseOver);

    // use the roll over border
    boolean oldValue = rollOver;
    rollOver = mouseOver;
    // The border changes only on an actual transition and only while unfocused, so the focus
    // highlight border takes precedence over the rollover border.
    if (oldValue != rollOver && !hasFocus()) {
      if (rollOver) {
        setBorder(rollOverBorder);
      } else {
        setBorder(defaultBorder);
      }
    }
  }

  /**
   * Sets whether to use extra information mode for all subviews of this view.
   * Recurses through task hierarchy, but new subtasks start up in the
   * current mode.
   */
  public void setExtraInformationMode(boolean on, boolean includeChildren) {
    // first set this task to the new mode
    if (contentView != null) {
      contentView.setExtraInformationMode(on);
    }
    // then set all subtasks (recursively, via this method) to the new mode
    if (includeChildren && (subTaskPane != null)) {
      // The recursion reaches nested subtasks through their own subtask panes.
      for (Component c : subTaskPane.getComponents()) {
        if (c instanceof TaskView) {
          ((TaskView) c).setExtraInformationMode(on, includeChildren);
        }
      }
    }
  }

  /**
   * Returns true when the panel is in extra information mode.
   */
  public boolean getExtraInformationMode() {
    return (contentView != null) && contentView.getExtraInformationMode();
  }

  /**
   * On the first paint, lays out the document of an HTML content view while
   * the content is collapsed, so that it can be rendered properly.
   *
   * @param g graphics context used to paint TaskContentView
   * @see TaskContentView
   */
  @Override
  public void paint(Graphics g) {
    // firstPaint is cleared only once a content view exists. Earlier paints leave the one-time
    // layout pending.
    if (firstPaint && (contentView != null)) {
      firstPaint = false;
      if (contentView instanceof HTMLContentView) {
        // now do layout; this should only be done once
        if (contentPane.isCollapsed()) {
          ((HTMLContentView) contentView).doDocumentLayout(g);
        }
      }
    }
    super.paint(g);
  }

  /**
   * Painter to paint the task title background.
   */
  private class TaskTitlePainter extends AbstractPainter<Object> {

    Color disabledColor;
    Color defaultColor;
    Color disabledShadow;
    Color defaultShadow;
    boolean enabled;
    boolean isLightOnTop;

    public TaskTitlePainter() {
      disabledColor = TITLE_DISABLED_BASE_COLOR;
      defaultColor = TITLE_ENABLED_BASE_COLOR;
      disabledShadow = CONTENT_DISABLED_BCK_COLOR;
      defaultShadow = TITLE_DISABLED_BASE_COLOR;
      enabled = true;
    }

    public TaskTitlePainter(Color disabledColor, Color disabledShadow,
            Color defaultColor,
            Color defaultShadow) {
      this.disabledColor = disabledColor;
      this.defaultColor = defaultColor;
      this.disabledShadow = disabledShadow;
      this.defaultShadow = defaultShadow;
      enabled = true;
    }

    @Override
    public void doPaint(Graphics2D g, Object o, int width, int height) {
      Color c = defaultColor;
      Color shadow = defaultShadow;
      if (!enabled) {
        c = disabledColor;
        shadow = disabledShadow;
      }
      // The solid fill underneath comes first, and the gradient is then painted over the full
      // rectangle.
      g.setColor(c);
      g.fillRect(0, 0, width, height);

      // With light on top and a height of 24, the gradient runs from the base color at y=12 to the
      // shadow at y=24. The top half stays solid base color because GradientPaint is acyclic.
      // Otherwise it runs from y=12 up to the shadow at y=0.
      int gradientStart = height / 2;
      int gradientEnd = height;
      if (!isLightOnTop) {
        gradientStart = height / 2;
        gradientEnd = 0;
      }

      // Create 3D effect in task title by adding a gradient-filled rectangle
      // over it.
      GradientPaint brGradient = new GradientPaint(new Point(0, gradientStart),
              c,
              new Point(0,
              gradientEnd),
              shadow);
      g.setPaint(brGradient);
      g.fillRect(0, 0, width, height);
    }

    public void setEnabled(boolean isEnabled) {
      enabled = isEnabled;
    }

    /**
     * Sets the position of the painters 3D gradient. If lightOnTop is true
     * then the the 3D effect will direct light down.
     *
     * @param lightOnTop boolean on whether or not the light will point up or
     * down
     */
    public void setPosition(boolean lightOnTop) {
      isLightOnTop = lightOnTop;
    }

    public Color getTextColor() {
      Color c = getPrimaryBackgroundColor();
      // When enabled, the text color is derived from the title's base color. When disabled, the
      // fixed read-only foreground is used.
      Color txtColor = StarColor.getForegroundColor(c);
      if (enabled) {
        return txtColor;
      } else {
        return CONTENT_DISABLED_FG_COLOR;
      }
    }

    public Color getPrimaryBackgroundColor() {
      if (!enabled) {
        return disabledColor;
      }
      return defaultColor;
    }
  }

  /**
   * The ChevronButton is a button that displays a collapseIcon when its
   * contents are expanded and an expandIcon when its contents are collapsed.
   *
   */
  protected class ChevronButton extends JLabel {

    private Icon currentIcon;
    private Icon collapseIconEnabled;
    private Icon collapseIconDisabled;
    private Icon collapseIconRollover;
    private Icon expandIconEnabled;
    private Icon expandIconDisabled;
    private Icon expandIconRollover;
    /**
     * The defaults are expanded, not rolled over and enabled, so the expand icon set below is
     * replaced by updateIcon.
     */
    boolean collapsed = false;
    boolean rolledOver = false;
    boolean enabled = true;
    Color enabledColor;
    Color disabledColor;
    /**
     * Horizontal Inset of expand and collapse icons.
     */
    private static final int HORIZONTAL_CHEVRON_INSET = 0;
    /**
     * Vertical Insets of expand and collapse icons.
     */
    private static final int VERTICAL_CHEVRON_INSET = 0;

    /**
     * ChevronButton constructor.
     */
    public ChevronButton(Color enabledColor, Color disabledColor) {
      this.enabledColor = enabledColor;
      this.disabledColor = disabledColor;

      collapseIconEnabled =
              ImageUtilities.loadImageIcon("star/assistant/ui/resources/collapseChevron.png", false);
      collapseIconDisabled =
              ImageUtilities.loadImageIcon("star/assistant/ui/resources/collapseChevron.png", false);
      collapseIconRollover =
              ImageUtilities.loadImageIcon(
              "star/assistant/ui/resources/collapseChevronRollover.png", false);

      expandIconEnabled =
              ImageUtilities.loadImageIcon("star/assistant/ui/resources/expandChevron.png", false);
      expandIconDisabled =
              ImageUtilities.loadImageIcon("star/assistant/ui/resources/expandChevron.png", false);
      expandIconRollover =
              ImageUtilities.loadImageIcon(
              "star/assistant/ui/resources/expandChevronRollover.png", false);

      currentIcon = expandIconEnabled;

      // declare and create needed parts
      Dimension iconDimensions = new Dimension(
              currentIcon.getIconWidth() + HORIZONTAL_CHEVRON_INSET,
              currentIcon.getIconHeight() + VERTICAL_CHEVRON_INSET);

      setBorder(new EmptyBorder(1, 1, 1, 1));
      setVerticalAlignment(SwingConstants.TOP);

      // The border is set first so that these insets include it. For example, a 16x16 icon with
      // the 1-pixel border gives an 18x18 button.
      Insets insets = getInsets();
      Dimension buttonDimensions = new Dimension(
              iconDimensions.width + insets.left + insets.right,
              iconDimensions.height + insets.top + insets.bottom);

      setMinimumSize(buttonDimensions);
      setPreferredSize(buttonDimensions);

      updateIcon();

      setBackground(enabledColor);
    }

    protected ImageIcon createImageIcon(String path) {
      java.net.URL imgURL = getClass().getResource(path);
      // A missing resource is logged and null is returned.
      if (imgURL != null) {
        return new ImageIcon(imgURL);
      } else {
        logger.log(Level.WARNING,
                "Could not find simulation assistant icon resource at" + path
                + ".");
        return null;
      }
    }

    /**
     * Instead of behaving like the default JLabel setEnabled, this changes
     * the look of the icon and the background.
     *
     * @param enabled boolean representing whether to enable the task.
     */
    @Override
    public void setEnabled(boolean enabled) {
      this.enabled = enabled;
      // The label's own enabled state is not changed. Only the icon and background follow the
      // flag.
      updateIcon();
      updateBackground();
    }

    /**
     * Sets whether the controlled panel is collapsed and updates the icon.
     *
     * @param collapsed Whether the controlled panel is collapsed
     */
    public void setCollapsed(boolean collapsed) {
      boolean oldValue = this.collapsed;
      this.collapsed = collapsed;
      updateIcon();
      // An event is fired only when the collapsed state actually changes.
      if (oldValue != collapsed) {
        firePropertyChange("Expansion state change", oldValue, collapsed);
      }
    }

    /**
     * Returns the icon it just set on the label.
     */
    private Icon updateIcon() {
      // Expanded content shows the collapse icon and collapsed content shows the expand icon.
      // Rollover takes precedence over the enabled and disabled icons.
      if (!collapsed) {
        if (enabled) {
          if (rolledOver) {
            currentIcon = collapseIconRollover;
          } else {
            currentIcon = collapseIconEnabled;
          }
        } else {
          if (rolledOver) {
            currentIcon = collapseIconRollover;
          } else {
            currentIcon = collapseIconDisabled;
          }
        }
      } else {
        if (enabled) {
          if (rolledOver) {
            currentIcon = expandIconRollover;
          } else {
            currentIcon = expandIconEnabled;
          }
        } else {
          if (rolledOver) {
            currentIcon = expandIconRollover;
          } else {
            currentIcon = expandIconDisabled;
          }
        }
      }
      setIcon(currentIcon);
      return currentIcon;
    }

    private void updateBackground() {
      Color backColor = enabledColor;
      if (!enabled) {
        backColor = disabledColor;
      }
      // Rollover replaces the enabled or disabled color with translucent white (alpha 50).
      if (rolledOver) {
        Color brightBack = new Color(255, 255, 255, 50);
        setBackground(brightBack);
      } else {
        setBackground(backColor);
      }
    }

    /**
     * Sets rolledOver to true if button is rolled over, false otherwise and
     * fires property change event.
     */
    public void setRolledOver(boolean rollOver) {
      boolean oldValue = rolledOver;
      rolledOver = rollOver;
      // The background, icon and event are updated only on a real change.
      if (oldValue != rolledOver) {
        updateBackground();
        updateIcon();
        firePropertyChange("Mouse over change", oldValue, rolledOver);
      }
    }

    public boolean isCollapsed() {
      return collapsed;
    }

    /**
     * Returns the oval shaped bound used to paint a circle.
     *
     * @return the bound used to paint the circle
     */
    private Rectangle getOvalBound() {
      Insets insets = getInsets();
      // The oval is sized from the current icon and placed inside the insets.
      int width = currentIcon.getIconWidth() + HORIZONTAL_CHEVRON_INSET;
      int height = currentIcon.getIconHeight() + VERTICAL_CHEVRON_INSET;
      return new Rectangle(insets.left, insets.top, width, height);
    }

    /**
     * Background is painted as an oval.
     *
     * @param g
     */
    private void paintBackground(Graphics g) {
      // A null background paints no oval.
      Color c = getBackground();
      if (c != null) {
        g.setColor(c);
        Rectangle r = getOvalBound();
        g.fillOval(r.x, r.y, r.width, r.height);
      }
    }

    /**
     * Paints an antialiased oval background, then the chevron icon through
     * the superclass. The icon depends on the collapse state set with
     * setCollapsed.
     *
     * @param g Graphics context to be used.
     */
    @Override
    public void paint(Graphics g) {
      Color startColor = g.getColor();
      Graphics2D g2 = (Graphics2D) g;
      // Turn anti-aliasing on for the circle.
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
              RenderingHints.VALUE_ANTIALIAS_ON);
      paintBackground(g);
      super.paint(g);
      // Turn anti-aliasing off for all other drawings.
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
              RenderingHints.VALUE_ANTIALIAS_OFF);

      // Restore the original color.
      g.setColor(startColor);
    }
  }

  /*
   * Redirects mouse events to the TaskView via its dispatchEvent.
   */
  private class ChildMouseAdapter extends MouseAdapter {

    TaskView taskView = null;

    public ChildMouseAdapter(TaskView taskView) {
      // All events are sent to this one TaskView through dispatchEvent.
      this.taskView = taskView;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      // pass along the event so that if the mouse
      // is clicked on a child, the TaskView
      // will process it
      taskView.dispatchEvent(e);
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
      taskView.dispatchEvent(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      taskView.dispatchEvent(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
      taskView.dispatchEvent(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
      taskView.dispatchEvent(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
      taskView.dispatchEvent(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
      taskView.dispatchEvent(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      taskView.dispatchEvent(e);
    }
  }
}
