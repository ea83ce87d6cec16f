package star.common.expression;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.Style;
import org.fife.ui.rsyntaxtextarea.SyntaxScheme;
import org.fife.ui.rsyntaxtextarea.Theme;
import org.fife.ui.rtextarea.RTextArea;
import org.fife.ui.rtextarea.RTextAreaEditorKit;
import org.fife.ui.rtextarea.RecordableTextAction;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoGui;
import star.common.FieldFunction;
import star.common.FieldFunctionTypeOption;
import star.common.RootObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A combination of an expression editor and tabbed expression viewer which allows for
 * users to reference and preview field functions.
 */
public class ExpressionEditor extends JComponent {
  @StarField("Undo")
  private static final String UNDO = Localizer.getField("UNDO");
  @StarField("Redo")
  private static final String REDO = Localizer.getField("REDO");

  /**
   * The minimum size of the ExpressionEditor.
   */
  private static final Dimension COMPONENT_MINIMUM_SIZE = new Dimension(250, 100);

  /**
   * The preferred size of the ExpressionEditor.
   */
  private static final Dimension COMPONENT_PREFERRED_SIZE = new Dimension(1150, 650);

  private static final Dimension EXPRESSION_FIELD_MINIMUM_SIZE = new Dimension(100, 25);
  private static final Dimension EXPRESSION_FIELD_PREFERRED_SIZE = new Dimension(100, 100);

  protected static final String EMPTY_TEXT = "";
  protected static final String DEFAULT_EXPRESSION = "0";

  /**
   * The status field used by all tabs to report messages and status.
   */
  protected static final StatusField errorField = new StatusField();
  private static final Logger logger = Logger.getLogger(ExpressionEditor.class.getName());

  private RSyntaxTextArea expressionField;
  private JScrollPane expressionFieldScrollPane;
  private ExpressionEditorTabbedPane tabbedPane;
  private JPanel errorPanel;
  private JSplitPane mainSplitPane;

  private RTextAreaEditorKit.UndoAction undoAction;
  private RTextAreaEditorKit.RedoAction redoAction;
  private RecordableTextAction deleteAction;
  private RecordableTextAction selectAllAction;

  private final ExpressionEditorContext context;

  private ExpressionAutoComplete expressionAutoComplete;

  // @formatter:off
  /**
   * Constructs an ExpressionEditor with the provided functions and the expression type.
   * <p>
   * The {@code functions} is expected to be a list of references to objects which are currently being edited by
   * this component.
   *
   * @param functions list of functions being edited.
   * @param expressionType used for auto-completion and validation.
   * @param rootObject the root object that this expression exists in context of.
   *
   * @throws NullPointerException if {@code functions}, {@code expressionType} or {@code rootObject} is {@code null}.
   * @deprecated Use {@link #ExpressionEditor(String, ExpressionEditorContext)}.
   */
  @Deprecated
  public ExpressionEditor(List<FieldFunction> functions,
                          FieldFunctionTypeOption.Type expressionType, RootObject rootObject) {
    // defaulting to editable = true
    this(null, functions, expressionType, rootObject, true);
  }

  /**
   * Constructs an ExpressionEditor with the provided expression for editing, the functions being edited,
   * and the expression type.
   * <p>
   * The {@code functions} is expected to be a list of references to objects which are currently being edited by
   * this component.
   *
   * @param expression the expression to initially set in the expression editor.
   * @param functions list of functions being edited.
   * @param expressionType used for auto-completion and validation.
   * @param rootObject the root object that this expression exists in context of.
   *
   * @throws NullPointerException if {@code null} parameters for {@code functions}, {@code expressionType}, or {@code rootObject}.
   *
   * @deprecated Use {@link #ExpressionEditor(String, ExpressionEditorContext)}.
   */
  @Deprecated
  public ExpressionEditor(String expression,
                          List<FieldFunction> functions, FieldFunctionTypeOption.Type expressionType, RootObject rootObject) {
    this(expression, functions, expressionType, rootObject, true);
  }

  /**
   * Constructs an ExpressionEditor with the provided expression for editing, the functions being edited,
   * and the expression type.
   * <p>
   * The {@code functions} is expected to be a list of references to objects which are currently being edited by
   * this component.
   * <p>
   * The editable field on the expression area is configured using the {@code editable} parameter.
   *
   * @param expression the expression to initially set in the expression editor.
   * @param functions list of functions being edited.
   * @param expressionType used for auto-completion and validation.
   * @param rootObject the root object that this expression exists in context of.
   * @param editable true to make the expression area editable, otherwise false.
   *
   * @throws NullPointerException if {@code null} parameters for {@code functions}, {@code expressionType}, or {@code rootObject}.
   *
   * @deprecated Use {@link #ExpressionEditor(String, ExpressionEditorContext)}.
   */
  @Deprecated
  public ExpressionEditor(String expression,
                          List<FieldFunction> functions,
                          FieldFunctionTypeOption.Type expressionType,
                          RootObject rootObject,
                          boolean editable) {
    // functions is copied into a new list, so later changes to the caller's list are not seen. A
    // null list throws NullPointerException here, and the Builder rejects a null rootObject or
    // expressionType.
    this(expression, new ExpressionEditorContext.Builder(rootObject, expressionType)
      .editable(editable)
      .objectsBeingEdited(new ArrayList<>(functions))
      .build());
  }
  // @formatter:on

  /**
   * Constructs an ExpressionEditor with the provided expression for editing and context data for the editing session.
   *
   * @param expression the expression to initially set in the expression editor.
   * @param context the context for the current editing session.
   *
   * @throws NullPointerException if {@code context} is {@code null}.
   */
  public ExpressionEditor(String expression, ExpressionEditorContext context) {
    // The context is checked first because the create methods below read it for the token maker,
    // the editable flag and auto-completion.
    this.context = Objects.requireNonNull(context, "context may not be null");

    // Order matters: the expression field must exist before the tabbed pane, which receives it.
    // installComponents runs last because it compares both fonts and lays out the scroll pane and
    // the tabbed pane.
    createErrorComponent();
    createExpressionComponent(expression);
    createTabbedComponent();
    installComponents();

    ComponentNames.setNameAndHelpContext(this, "ExpressionEditor");
  }

  private void installComponents() {
    setExpressionFieldFont();
    layoutComponent();
  }

  // Plain Enter inside the editor is consumed so no new lines are entered.
  @Override
  protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
    // A plain Enter from this component or any descendant, including controls inside the tabs, is
    // reported as handled and so never reaches a binding. Enter with any modifier, such as Shift,
    // still goes through the normal lookup.
    if (ks.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiers() == 0 && SwingUtilities.isDescendingFrom((Component) e.getSource(), this))
      return true;
    return super.processKeyBinding(ks, e, condition, pressed);
  }

  private boolean canSelectAll() {
    return expressionField.getText() != null && expressionField.getText().length() > 0;
  }

  private boolean canDelete() {
    return expressionField.getSelectedText() != null && expressionField.getSelectedText().length() > 0;
  }

  private void createExpressionComponent(String expression) {
    // Undo and redo are built before the text area so that the popup menu and the Ctrl+Shift+Z
    // binding below can refer to them.
    undoAction = getUndoAction();
    redoAction = getRedoAction();

    expressionField = new RSyntaxTextArea() {
      @Override
      protected JPopupMenu createPopupMenu() {
        final JPopupMenu menu = new JPopupMenu();
        menu.add(new JMenuItem(undoAction));
        menu.add(new JMenuItem(redoAction));
        menu.addSeparator();
        menu.add(new JMenuItem(RTextArea.getAction(RTextArea.CUT_ACTION)));
        menu.add(new JMenuItem(RTextArea.getAction(RTextArea.COPY_ACTION)));
        menu.add(new JMenuItem(RTextArea.getAction(RTextArea.PASTE_ACTION)));
        // deleteAction and selectAllAction are only assigned when the popup menu is built, and
        // configurePopupMenu relies on that having happened.
        menu.add(new JMenuItem(deleteAction = RTextArea.getAction(RTextArea.DELETE_ACTION)));
        menu.addSeparator();
        menu.add(new JMenuItem(selectAllAction = RTextArea.getAction(RTextArea.SELECT_ALL_ACTION)));

        return menu;
      }

      @Override
      protected void configurePopupMenu(JPopupMenu popupMenu) {
        super.configurePopupMenu(popupMenu);
        // Enabled states are recomputed each time the menu is shown, so they reflect the current
        // undo history, selection and text.
        undoAction.setEnabled(canUndo());
        redoAction.setEnabled(canRedo());
        deleteAction.setEnabled(canDelete());
        selectAllAction.setEnabled(canSelectAll());
      }
    };
    ComponentNames.setNameAndHelpContext(expressionField, "ExpressionField");
    RSyntaxDocument doc = (RSyntaxDocument) expressionField.getDocument();
    doc.setSyntaxStyle(new ExpressionTokenMaker(context.getObjectsForEditing()));
    expressionField.setAnimateBracketMatching(false);
    expressionField.setCodeFoldingEnabled(false);
    expressionField.setAntiAliasingEnabled(true);
    expressionField.setEditable(context.isEditable());
    // This runs after setEditable but before the theme and auto-completion are installed.
    // setExpression is final so that this constructor call cannot reach a subclass override.
    setExpression(expression);

    try (InputStream themeStream = this.getClass().getResourceAsStream("resources/expression-theme.xml")) {
      Theme theme = Theme.load(themeStream);
      // If the theme cannot be read, the editor keeps its default colours and stays usable. The
      // failure is only logged.
      theme.apply(expressionField);
    } catch (IOException ex) {
      // This is a non-breaking exception, but may affect the look and feel of the editor.
      logger.log(NeoErrorManager.INFO, "Unable to apply expression editor theme.", ex);
    }

    InputMap inputMap = expressionField.getInputMap(JComponent.WHEN_FOCUSED);
    // This adds a second redo keystroke, Ctrl+Shift+Z, alongside the menu-shortcut+Y accelerator
    // set in getRedoAction.
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK), redoAction);

    // Auto-completion is installed after the syntax style and theme are set on the field.
    installAutoComplete();

    expressionFieldScrollPane = new JScrollPane(expressionField);
    expressionFieldScrollPane.setMinimumSize(EXPRESSION_FIELD_MINIMUM_SIZE);
    expressionFieldScrollPane.setPreferredSize(EXPRESSION_FIELD_PREFERRED_SIZE);
  }

  private RTextAreaEditorKit.UndoAction getUndoAction() {
    RTextAreaEditorKit.UndoAction undoAction = new RTextAreaEditorKit.UndoAction();
    undoAction.putValue(RecordableTextAction.NAME, UNDO);
    undoAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    return undoAction;
  }

  private RTextAreaEditorKit.RedoAction getRedoAction() {
    RTextAreaEditorKit.RedoAction redoAction = new RTextAreaEditorKit.RedoAction();
    redoAction.putValue(RecordableTextAction.NAME, REDO);
    redoAction.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    return redoAction;
  }

  private void setExpressionFieldFont() {
    // Fonts only grow, never shrink. For example, with a 14pt tabbed pane and a 12pt field, every
    // styled font and the base font become 14pt, while a 10pt tabbed pane leaves them at 12pt.
    if (tabbedPane.getFont().getSize() > expressionField.getFont().getSize()) {
      Font oldFont = expressionField.getFont();
      SyntaxScheme scheme = expressionField.getSyntaxScheme();

      for (Style ss : scheme.getStyles()) {
        // Null styles and styles without their own font are skipped, so they follow the base font
        // set below.
        if (ss == null)
          continue;
        Font font = ss.font;
        if (font == null)
          continue;
        ss.font = font.deriveFont(tabbedPane.getFont().getSize2D());
      }

      expressionField.setFont(oldFont.deriveFont(tabbedPane.getFont().getSize2D()));
      // The scheme is set again after its styles are changed in place so that the text area picks
      // up the new sizes.
      expressionField.setSyntaxScheme(scheme);
    }
  }

  private void createTabbedComponent() {
    tabbedPane = new ExpressionEditorTabbedPane(expressionField, context);
    ComponentNames.setNameAndHelpContext(tabbedPane, "ReferenceAndPlotPreviewTab");
  }

  private void createErrorComponent() {
    // errorField is static and shared by every editor and tab, so building a new editor clears any
    // message another editor left there.
    errorField.setText(EMPTY_TEXT);
    errorField.setEditable(false);
    if (!errorField.getText().isEmpty())
      errorField.setToolTipText(errorField.getText());
    ComponentNames.setNameAndHelpContext(errorField, "InfoField");

    errorPanel = NeoGui.createVerticalPanel();
    errorPanel.add(NeoGui.relatedVerticalStrut());
    errorPanel.add(errorField);
  }

  private void layoutComponent() {
    mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, expressionFieldScrollPane, tabbedPane);
    ComponentNames.setNameAndHelpContext(mainSplitPane, "MainSplitter");
    mainSplitPane.setDividerLocation(expressionFieldScrollPane.getPreferredSize().width);
    setLayout(new BorderLayout());
    add(mainSplitPane, BorderLayout.CENTER);
    add(errorPanel, BorderLayout.SOUTH);
  }

  /**
   * @return the string representation of the expression set in the expression editor.
   */
  public String getExpression() {
    return expressionField.getText();
  }

  /**
   * Sets the expression into the editor. {@code null} or the default expression will clear the expression field.
   * @param expression the string representation of the expression to set in the editor.
   */
  public final void setExpression(String expression) {
    // Both null and "0" display as empty text. After setExpression("0"), getExpression() returns
    // "", not "0".
    expressionField.setText((expression == null || expression.equals(DEFAULT_EXPRESSION)) ? EMPTY_TEXT : expression);
    expressionField.setCaretPosition(0);
    // Edit history is discarded so that undo cannot step back past the expression just set.
    expressionField.discardAllEdits();
  }

  /**
   * Returns the root object that the editor is being modified in the context of.
   *
   * @return the root object used by the editor.
   */
  public RootObject getSimulation() {
    return context.getRootObject();
  }

  /**
   * Does nothing.
   *
   * @param simulation ignored.
   * @deprecated This is not supported, use {@link #ExpressionEditor(String, ExpressionEditorContext)} to set the root object used in the editor.
   */
  @Deprecated
  public final void setSimulation(RootObject simulation) {

  }

  @Override
  public Dimension getMinimumSize() {
    // A size set explicitly with setMinimumSize takes precedence. Otherwise a fixed 250x100 is
    // reported, whatever the children request.
    if (isMinimumSizeSet())
      return super.getMinimumSize();
    return COMPONENT_MINIMUM_SIZE;
  }

  @Override
  public Dimension getPreferredSize() {
    // A size set explicitly with setPreferredSize takes precedence. Otherwise a fixed 1150x650 is
    // reported.
    if (isPreferredSizeSet())
      return super.getPreferredSize();
    return COMPONENT_PREFERRED_SIZE;
  }

  private void installAutoComplete() {
    ExpressionCompletionProvider provider = new ExpressionCompletionProvider();
    expressionAutoComplete = new ExpressionAutoComplete(provider, context);
    expressionAutoComplete.install(expressionField);
  }
}
