package star.common.expression;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import star.common.FieldFunction;
import star.common.FieldFunctionTypeOption;
import star.common.Simulation;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * This tabbed pane contains all co-operating components to provide the reference and preview capability for the {@link ExpressionEditor}.
 */
public class ExpressionEditorTabbedPane extends JTabbedPane {
  @StarField("Reference")
  private static final String REFERENCE_TAB_TITLE = Localizer.getField("REFERENCE_TAB_TITLE");
  @StarField("Preview")
  private static final String PREVIEW_TAB_TITLE = Localizer.getField("PREVIEW_TAB_TITLE");

  /**
   * The padding applied to the tab labels.
   */
  private static final Dimension TAB_PADDING = new Dimension(150, 20);

  private static final String DEFAULT_TEXT = "";

  private ExpressionReferenceEditor referenceEditor;
  private PlotPreviewEditor plotPreviewEditor;

  // @formatter:off
  /**
   * Construct an ExpressionEditorTabbedPane without an expression field to highlight.
   *
   * @param functions list of functions being edited.
   * @param expressionType used for auto-completion and validation.
   * @param simulation the simulation this pane works in context of.
   *
   * @throws NullPointerException if any of the parameters are {@code null}.
   * @deprecated Use {@link #ExpressionEditorTabbedPane(RSyntaxTextArea, ExpressionEditorContext)}.
   */
  @Deprecated
  public ExpressionEditorTabbedPane(List<FieldFunction> functions, FieldFunctionTypeOption.Type expressionType, Simulation simulation) {
    // With no expression field there is nothing to highlight.
    this(null, functions, expressionType, simulation);
  }

  /**
   * Construct an ExpressionEditorTabbedPane with the ability to highlight the contents of the expression field.
   * <p>
   * The {@code functions} is expected to be a list of references to objects which are currently being edited by
   * this component.
   *
   * @param expressionField what the target of highlighted text is.
   * @param functions list of functions being edited.
   * @param expressionType used for auto-completion and validation.
   * @param simulation the simulation this pane works in context of.
   *
   * @throws NullPointerException if {@code functions}, {@code expressionType} or {@code simulation} is {@code null}.
   *
   * @deprecated use {@link #ExpressionEditorTabbedPane(RSyntaxTextArea, ExpressionEditorContext)}.
   */
  @Deprecated
  public ExpressionEditorTabbedPane(RSyntaxTextArea expressionField,
                                    List<FieldFunction> functions,
                                    FieldFunctionTypeOption.Type expressionType, Simulation simulation) {
    // The simulation becomes the context's root object. The Builder throws if it or expressionType
    // is null.
    this(expressionField, new ExpressionEditorContext.Builder(simulation, expressionType).objectsBeingEdited(new ArrayList<>(functions)).build());
  }
  // @formatter:on

  /**
   * Construct an ExpressionEditorTabbedPane with the ability to highlight the contents of the expression field.
   *
   * @param expressionField what the target of highlighted text is.
   * @param context the context for the current editing session.
   */
  public ExpressionEditorTabbedPane(RSyntaxTextArea expressionField, ExpressionEditorContext context) {
    referenceEditor = new ExpressionReferenceEditor(expressionField, context);
    plotPreviewEditor = new PlotPreviewEditor(expressionField, context);
    layoutComponent();

    this.addChangeListener(new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
        JTabbedPane pane = (JTabbedPane) e.getSource();
        // Highlights are cleared on every tab change, whichever tab is selected.
        plotPreviewEditor.removeAllHighlights();
        // Index 0 is the reference tab, given the order in initTabComponents. Switching to any
        // other tab clears the shared status text unless it is showing an error.
        if (pane.getSelectedIndex() == 0)
          referenceEditor.showSelectedFunctionDefinition();
        else if (!errorField().isError())
          errorField().setText(DEFAULT_TEXT);
        // The preview is active only while its own tab is selected.
        plotPreviewEditor.setActive(plotPreviewEditor == pane.getSelectedComponent());
      }
    });
  }

  /**
   * Layout and initialize all of the components to be presented within this tabbed pane.
   */
  private void layoutComponent() {
    // Tabs are cleared first so that the reference tab is at index 0, which stateChanged and
    // setTabComponentAt rely on.
    removeAll();
    initTabComponents();
    setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
  }

  /**
   * Initialize the tabs held within the tabbed component.
   */
  private void initTabComponents() {
    setTabTitle(REFERENCE_TAB_TITLE, referenceEditor);
    setTabTitle(PREVIEW_TAB_TITLE, plotPreviewEditor);
  }

  /**
   * Set the tab title for the given components, as well as applying necessary formatting.
   *
   * @param title the title to apply to the tab.
   * @param component the component to apply the title to.
   */
  private void setTabTitle(String title, Component component) {
    // A null component adds no tab, so any later tab takes its index.
    if (component != null) {
      JLabel titleLabel = new JLabel(title);
      titleLabel.setHorizontalAlignment(JLabel.CENTER);
      titleLabel.setPreferredSize(TAB_PADDING);
      this.add(component);
      // The tab just added is always the last one. Its title label replaces the plain title at a
      // fixed 150x20 size.
      this.setTabComponentAt(this.getTabCount() - 1, titleLabel);
    }
  }

  private StatusField errorField() {
    return ExpressionEditor.errorField;
  }
}
