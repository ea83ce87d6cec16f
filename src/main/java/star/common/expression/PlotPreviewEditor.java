/*
 * Previews an expression typed in an RSyntaxTextArea: it parses the text into its variables, lets
 * the user give the other variables values and, for a scalar expression, pick a dependent variable
 * with a range, then shows the evaluated result and a line chart over that range. The map from
 * variable name to VariableContext is the state shared by the combo box, the range fields, the
 * variables table and its cell editor. Edits in any of these go through listeners that update the
 * map and call evaluateAndPlot, which starts SwingWorkers that ask the root object's server to
 * evaluate or tabulate the expression. Nothing is evaluated until setActive(true) is called; until
 * then evaluateAndPlot only clears the preview.
 */
package star.common.expression;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.ScrollPaneConstants;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.metal.MetalBorders;
import javax.swing.table.TableRowSorter;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.antlr.v4.runtime.BailErrorStrategy;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.DefaultErrorStrategy;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.atn.PredictionMode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXTable;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;
import org.openide.awt.NeoToggleButton;

import star.annotation.Internal;
import star.base.neo.ClientServerObject;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFormattedTextField;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.base.neo.NumericNameComparator;
import star.base.neo.PopupMenuUtils;
import star.base.neo.ScalarRange;
import star.common.Dimensions;
import star.common.DocumentAdapterWithTimer;
import star.common.DoubleWithUnits;
import star.common.FieldFunctionTypeOption;
import star.common.ReadableDecimalFormat;
import star.common.RootObject;
import star.common.Units;
import star.common.UnitsManager;
import star.common.ui.DoubleWithUnitsField;
import star.common.ui.ScalarRangeField;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

/**
 * Split pane with the inputs (dependent variable, range, variables table, output) on the left and
 * the chart preview on the right. Most state lives in instance fields that the inner listener
 * classes read and write directly, so the listeners must run on the event thread.
 */
public class PlotPreviewEditor extends JComponent
{
    @StarField("Dependent Variable")
    private static final String DEPENDENT_LABEL = Localizer.getField("DEPENDENT_LABEL");
    @StarField("Independent Variables")
    private static final String INDEPENDENT_LABEL = Localizer.getField("INDEPENDENT_LABEL");
    @StarField("Variables")
    private static final String VARIABLES_LABEL = Localizer.getField("VARIABLES_LABEL");
    @StarField("Output")
    private static final String OUTPUT_LABEL = Localizer.getField("OUTPUT_LABEL");
    @StarField("Range")
    private static final String RANGE_LABEL = Localizer.getField("RANGE_LABEL");
    @StarField("Select Range Index")
    private static final String RANGE_INDEX_LABEL = Localizer.getField("RANGE_INDEX_LABEL");
    @StarField("ERROR")
    private static final String OUTPUT_ERROR = Localizer.getField("OUTPUT_ERROR");
    @StarField("Cannot plot some values. %1$s")
    private static final String PLOT_VALUE_ERROR = Localizer.getField("PLOT_VALUE_ERROR");
    @StarField("Cannot reference a location in the string: %1$s")
    private static final String BAD_LOCATION_ERROR = Localizer.getField("BAD_LOCATION_ERROR");
    @StarField("Cannot plot non-scalar functions")
    private static final String PLOT_PREVIEW_ERROR = Localizer.getField("PLOT_PREVIEW_ERROR");
    @StarField("Cannot evaluate/plot the expression %1s")
    private static final String WORKER_EXECUTION_ERROR = Localizer.getField("WORKER_EXECUTION_ERROR");
    @StarField("Cannot evaluate/plot while simulation is running")
    private static final String SIM_ITERATION_INFO = Localizer.getField("SIM_ITERATION_INFO");
    private static final Dimension COMPONENT_MINIMUM_SIZE = new Dimension(250, 100);
    private static final Dimension COMPONENT_PREFERRED_SIZE = new Dimension(1175, 600);
    private static final Dimension COMBOBOX_DEFAULT_SIZE = new Dimension(125, 25);
    /**
     * Lower bound for the split-pane divider, so the inputs get at least 345 pixels even when
     * their preferred width is smaller.
     */
    private static final int INPUTS_PANEL_PREFERRED_WIDTH = 345;
    /**
     * Side in pixels of the square marker drawn at each data point; markers are only visible when
     * the range has collapsed to one point.
     */
    private static final int SERIES_SHAPE_WIDTH = 2;
    /**
     * Empty border around the inputs pane, also added to the right axis offset of the chart.
     */
    private static final int BORDER_GAP = 10;
    /**
     * Small spacing reused for the button-to-field gap, the toggle buttons' side margins, the
     * extra chart padding and the border insets.
     */
    private static final int GAP = 2;
    /**
     * Keys of the result maps built by FunctionUtils.evaluate and tabulatePlotData; the same
     * strings are read from the server response.
     */
    private static final String ERROR_KEY = "Error";
    private static final String VALUE_KEY = "Value";
    private static final String VALUE_INDEX_KEY = "ValueIndex";
    /**
     * Tooltip number format: 1.234 becomes "1.23" and 5.0 becomes "5.00".
     */
    private static final String DOUBLE_FORMAT = "%.2f";
    /**
     * Component labels such as V[1] for a vector and T[2,0] for a symmetric tensor; also used for
     * the chart's x-axis label.
     */
    private static final String VECTOR_FORMAT_STRING = "%1$s[%2$d]";
    private static final String SYMMETRIC_TENSOR_FORMAT_STRING = "%1$s[%2$d,%3$d]";
    /**
     * Axis label with units, for example "x (m)".
     */
    private static final String PLOT_LABEL_FORMAT = "%1$s (%2$s)";
    private static final String DEFAULT_TEXT = "";
    private static final Color VARIABLE_LIST_GRID_LINE_COLOR = UIManager.getColor("Table.gridColor");
    private static final Color TOGGLE_BUTTON_BACKGROUND = UIManager.getColor("ToggleButton.background"); 
    private static final Border TEXT_FIELD_BORDER = UIManager.getBorder("FormattedTextField.border");
    /**
     * Not static because TextFieldWithButtonBorder is an inner class and needs an enclosing
     * instance.
     */
    private final Border TEXT_FIELD_WITH_BUTTON_BORDER = new TextFieldWithButtonBorder();
    private static final ReadableDecimalFormat FORMATTER = new ReadableDecimalFormat();
    private JPanel dependentPane;
    private JPanel inputsPane;
    private JPanel plotPreviewPane;
    private JPanel rangeAndValuePanel; 
    private JScrollPane inputScrollPane;
    private JScrollPane previewScrollPane;
    private JScrollPane variablesTableScrollPane;
    private JSplitPane splitPane;
    private JXTable variablesTable;
    private ScalarRangeField rangeField;  
    private JComboBox<Object> variablesCombo;
    /**
     * Rebuilt every time the range pane is built; the entry at the selected component index is
     * rangeField itself, the others are single-value fields.
     */
    private List<NeoFormattedTextField<?>> vectorValueFields = new ArrayList<>();
    private List<JToggleButton> vectorButtons = new ArrayList<>();
    /**
     * One inner list per tensor row; row r holds r+1 fields, so the rows have 1, 2 and 3 entries.
     */
    private List<List<NeoFormattedTextField<?>>> symTensorFields = new ArrayList<>();
    private List<List<JToggleButton>> symTensorButtons = new ArrayList<>();
    private VariablesTableModel variablesTableModel;
    private VariableValueWithUnitsEditor editor;
    /**
     * Variable name to its context, emptied and refilled by updateContext; the same map is passed
     * to the table model and to the cell editor.
     */
    private Map<String, VariableContext> context = new HashMap<>();
    /**
     * Component type of each variable as reported by ExpressionSplitter; cleared and refilled on
     * every parse.
     */
    private Map<String, FieldFunctionTypeOption.Type> typeMap = new HashMap<>();
    /**
     * Cache from a variable string to the provider whose dimensions give its preferred units;
     * filled by getVariablePreferredUnits.
     */
    private Map<String, ExpressionProvider> providerMap = new HashMap<>();
    /**
     * Rows handed to NeoGui.createGroupLayoutPanel for the dependent pane: row 0 is the label and
     * combo, rows 1 and 2 are the range label and range panel when present, then a strut and the
     * independent-variables header.
     */
    private List<List<? extends Component>> components;
    /**
     * Kept so refreshMinMaxPane can take the current range rows out of components before inserting
     * new ones.
     */
    private List<? extends Component> rangeValueLabel;
    private List<? extends Component> rangeValueComponent;
    private Collection<ExpressionProvider> expressionProviders;
    /**
     * Name of the variable plotted on the x axis; null when the expression has no variables.
     */
    private String dependentVar;
    /**
     * Current expression text; an empty editor is stored as "0" so the parser always has input.
     */
    private String expression;
    private RootObject rootObject;
    private FieldFunctionTypeOption.Type expressionType;
    private JTextField outputField;
    /**
     * Set only when getVariablesFromExpression had to fall back to error reporting; its message
     * tells the editor listener to show an error instead of evaluating.
     */
    private ExpressionErrorListener errorListener;
    private Highlighter highlighter;
    /**
     * Component whose focus or selection made the current highlight; removeHighlight only clears
     * highlights owned by the component passed in.
     */
    private Component highlightSource;
    private JXBusyLabel busyLabel;
    /**
     * True while the busy label replaces the chart in the preview scroll pane.
     */
    private boolean updating;
    /**
     * While false, evaluateAndPlot clears the preview and returns without starting any worker.
     */
    private boolean active; 
    /**
     * Latest plot and evaluation workers; a new request cancels the previous one if it is still
     * running.
     */
    private SwingWorker<Map<String,Object>, Void> plotWorker;
    private SwingWorker<Map<String,Object>, Void> evaluationWorker; 
    /**
     * Preview scroll position saved before the preview is cleared, and restored after new content
     * is added.
     */
    private Point viewPosition; 

    /**
     * Which view the preview scroll pane shows: the busy label while a plot is computed, the chart
     * pane otherwise.
     */
    private  enum ViewMode {
        Updating,
        Display;
    }

    private static final Logger logger = Logger.getLogger(PlotPreviewEditor.class.getName());

    /**
     * @deprecated use {@link #PlotPreviewEditor(RSyntaxTextArea, ExpressionEditorContext)} instead 
     */
    @Deprecated
    public PlotPreviewEditor(RSyntaxTextArea expressionField, FieldFunctionTypeOption.Type expressionType,
                             RootObject rootObject)
    {
        // Wraps the root object and type in an ExpressionEditorContext and delegates to the main
        // constructor.
        this(expressionField, new ExpressionEditorContext.Builder(rootObject, expressionType).build());
    }
    
    public PlotPreviewEditor(RSyntaxTextArea expressionField, ExpressionEditorContext context)
    {
        // The order below matters: updateContext fills context before the combo box and table read
        // it, both scroll panes must exist before layoutComponent, and evaluateAndPlot needs the
        // output field and preview pane.
        Objects.requireNonNull(context, "context may not be null");
        
        highlighter = expressionField.getHighlighter();
        // Empty text becomes "0" so the parser gets a valid expression.
        expression = expressionField.getText().isEmpty() ? "0" : expressionField.getText();
        rootObject = context.getRootObject();
        expressionType = context.getExpressionType();
        expressionProviders = context.getObjectsForEditing();
        components = new ArrayList<>();
        updateContext();
        busyLabel = new JXBusyLabel();
        busyLabel.setBusy(true);
        busyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        createPlotPreviewPanel();
        createInputsPane();
        installEditorListener(expressionField); 
        layoutComponent();
        // At this point active is still false, so this call only clears the preview, or shows the
        // simulation-busy message.
        evaluateAndPlot(); 
        ComponentNames.setNameAndHelpContext(this, "PlotPreviewEditor");
    }
    
    /**
     * Every call re-runs evaluateAndPlot; switching to false therefore clears the preview.
     */
    public void setActive(boolean value)
    {
        active = value;  
        evaluateAndPlot();
    }
    
    /**
     * The flag makes repeated calls swap the view only once; endUpdating swaps back only if an
     * update was in progress.
     */
    private void beginUpdating() {
        if (!isUpdating()) {
            setView(ViewMode.Updating);
            updating = true;
        }
    }
    
    private boolean isUpdating() {
        return updating; 
    }
    
    private void endUpdating() {
        if (isUpdating()) {
            updating = false;
            setView(ViewMode.Display);  
        }
    }
    
    /**
     * Only the scroll pane's viewport view changes; plotPreviewPane keeps its children while the
     * busy label is shown.
     */
    private void setView(ViewMode viewMode) {
        
        switch(viewMode) {
            case Updating:
                previewScrollPane.setViewportView(busyLabel);
                break;
            case Display:
                previewScrollPane.setViewportView(plotPreviewPane);
                break;
            default:
                throw new IllegalArgumentException("Unknown view mode " + viewMode);
        }
    }

    /**
     * The divider is placed at the wider of 345 and the inputs' preferred width; a preferred width
     * of 300 gives 345, one of 400 gives 400.
     */
    private void layoutComponent()
    {
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, inputScrollPane, previewScrollPane);
        ComponentNames.setNameAndHelpContext(splitPane, "PlotPreviewSplitter");
        int inputScrollPaneWidth = inputScrollPane.getPreferredSize().width;
        int dividerLocation = Math.max(INPUTS_PANEL_PREFERRED_WIDTH, inputScrollPaneWidth);
        splitPane.setDividerLocation(dividerLocation);
        setLayout(new BorderLayout());
        add(splitPane, BorderLayout.CENTER);    
    }

    /**
     * The inputs pane uses BorderLayout: the dependent-variable pane or a plain "Variables" header
     * at the top, the variables table in the centre and the output row at the bottom.
     */
    private void createInputsPane()
    {
        inputsPane = new JPanel();
        inputScrollPane = new JScrollPane(inputsPane);
        inputsPane.setLayout(new BorderLayout(6, 6));
        inputsPane.setBorder(BorderFactory.createEmptyBorder(BORDER_GAP, BORDER_GAP, BORDER_GAP, BORDER_GAP));
        
        // Only scalar expressions are plotted, so only they get a dependent-variable combo and
        // range fields.
        if (isExpressionScalar()) {
            createDependentVariablePane();            
        } else {
            inputsPane.add(NeoGui.createGroupLayoutPanel(new JLabel(VARIABLES_LABEL), new JLabel()), BorderLayout.NORTH);
        }
        
        createIndependentVariablesPane();
        createOutputField();
    }
    
    /**
     * createVariablesComboBox adds row 0 and createMinMaxPane inserts the range rows at 1 and 2,
     * so the strut and header appended afterwards always come last.
     */
    private void createDependentVariablePane()
    {      
        createVariablesComboBox();
        createMinMaxPane(); 
        components.add(Arrays.asList(NeoGui.relatedVerticalStrut()));
        components.add(Arrays.asList(NeoGui.createGroupLayoutPanel(new JLabel(INDEPENDENT_LABEL), new JLabel())));
        dependentPane = NeoGui.createGroupLayoutPanel(components, 6, 6);   
        inputsPane.add(dependentPane, BorderLayout.NORTH);
    }

    private void createVariablesComboBox()
    {
        variablesCombo = new JComboBox<>();
        ComponentNames.setNameAndHelpContext(variablesCombo, "VariableCombo");
        JLabel label = new JLabel(DEPENDENT_LABEL);
        populateComboBox();
        variablesCombo.addItemListener(new SelectionChangeListener());
        components.add(Arrays.asList(label, variablesCombo)); 
    }
    
    /**
     * Fills the combo with the context's variables sorted by NumericNameComparator, keeps the
     * previous dependent variable when it is still in the expression, and otherwise falls back to
     * the first item.
     */
    private void populateComboBox()
    {   
        // With no variables there is nothing to plot against, so the dependent variable is cleared
        // and the empty combo gets a fixed 125×25 size.
        if (this.context == null || this.context.isEmpty())
        {
            this.dependentVar = null;
            this.variablesCombo.setPreferredSize(COMBOBOX_DEFAULT_SIZE);
            this.variablesCombo.setSelectedIndex(-1);
            return;
        }
        Object[] items = this.context.keySet().toArray();
        Arrays.sort(items, new NumericNameComparator());
        variablesCombo.setModel(new DefaultComboBoxModel<>(items));
        if (dependentVar != null && this.context.containsKey(this.dependentVar))
            variablesCombo.setSelectedItem(dependentVar);
        else
        {
            // For example, when the expression changes from "a+b" to "c+d" the old dependent "a"
            // is gone, so "c", the first sorted item, becomes dependent.
            variablesCombo.setSelectedIndex(0);
            dependentVar = (String)variablesCombo.getSelectedItem();
        }
    }
    
    /**
     * Builds rangeField from the dependent variable's stored min, max and units, or 0 to 0 in its
     * preferred units when there is no stored context, then lays out the pane that matches the
     * variable's type.
     */
    private void createMinMaxPane()
    {
        // With no variables no range rows are added, so components keeps only the combo row, the
        // strut and the header.
        if (this.context.isEmpty())
            return; 
        //Custom ScalarRangeField marks a commit error with a red border and a tooltip
        FieldFunctionTypeOption.Type type = typeMap.get(dependentVar);
        Units units = getVariablePreferredUnits(dependentVar);
        double min = 0;
        double max = 0;
        if (this.context.containsKey(dependentVar))
        {
            min = dependentVarCtx().getMin().getRawValue();
            max = dependentVarCtx().getMax().getRawValue(); 
            units = dependentVarCtx().getMin().getUnits();
        }
        // For vector and tensor variables the field sits inside a bordered button panel, so
        // clearing the error removes its border; a scalar field gets the standard text-field
        // border back.
        rangeField = new ScalarRangeField(new ScalarRange(min, max, units)) {
            @Override 
            public void showError(String message) {
                setCommitError(message); 
                setToolTipText(message);
                if (message == null) {
                    setBorder(dependentVarCtx().isScalar() ? TEXT_FIELD_BORDER : null);  
                } else {
                    setBorder(BorderFactory.createLineBorder(Color.RED));
                }
            }
            
        };
        
        rangeField.addFocusListener(new HighlightListener(rangeField));
        // Zero columns and an unbounded maximum let the layout stretch the field; the preferred
        // size is then pinned to its current value so the other range fields can copy it.
        rangeField.setColumns(0);
        rangeField.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        rangeField.setPreferredSize(rangeField.getPreferredSize());
        ComponentNames.setNameAndHelpContext(rangeField, "Range");
        // Typing in the range field stores the new min and max in the dependent variable's context
        // and re-plots.
        rangeField.getDocument().addDocumentListener(new RangeListener(rangeField));
        
        switch(type)
        {
            case SCALAR:
                createScalarMinMaxPane(); 
                break;
            case VECTOR:
                createVectorMinMaxPane(); 
                break;
            case SYMMETRIC_TENSOR:
                createSymmetricTensorMinMaxPane();
                break;
            default:
                break; 
        }
    }
    
    /**
     * Clears the field and button lists and starts a new panel, so a rebuild never keeps
     * components from the previous dependent variable.
     */
    private void layoutRangeAndValuePanel() {
        vectorValueFields.clear();
        vectorButtons.clear();
        symTensorFields.clear();
        symTensorButtons.clear();
        if (rangeAndValuePanel != null)
            rangeAndValuePanel.removeAll();
        rangeAndValuePanel = new JPanel(); 
        rangeAndValuePanel.setBorder(BorderFactory.createEmptyBorder()); 
    }
    
    /**
     * Inserts the range label and panel as rows 1 and 2, right after the combo row;
     * refreshMinMaxPane removes the previous pair first so they are never doubled.
     */
    private void addToComponentsList(String labelName) {
        rangeValueLabel = Arrays.asList(NeoGui.createGroupLayoutPanel(new JLabel(labelName), new JLabel()));
        rangeValueComponent = Arrays.asList(rangeAndValuePanel);
        components.add(1, rangeValueLabel);
        components.add(2, rangeValueComponent);
    }
   
    /**
     * A scalar dependent variable only needs the range field, laid out alone in a GroupLayout.
     */
    private void createScalarMinMaxPane()
    {
        layoutRangeAndValuePanel();
        GroupLayout layout = new GroupLayout(rangeAndValuePanel);
        rangeAndValuePanel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setHorizontalGroup(layout.createSequentialGroup().addComponent(rangeField));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(rangeField));
        addToComponentsList(RANGE_LABEL);     
    }

    /**
     * Three rows V[0] to V[2], one per component; the row at the stored range index holds
     * rangeField, the others hold one fixed value each. For a range index of 1, rows 0 and 2 get
     * value fields and row 1 gets the range.
     */
    private void createVectorMinMaxPane()
    {    
        ButtonGroup buttonGroup = new ButtonGroup();
        layoutRangeAndValuePanel();
        rangeAndValuePanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        int selectedIndex = 0;
        // Without a stored context the first component is the one plotted.
        if (context.containsKey(dependentVar))
            selectedIndex = dependentVarCtx().getVectorRangeIndex();
        NeoFormattedTextField<?> field;
        
        for (int index = 0; index < 3; index++)
        {
            String name = String.format(VECTOR_FORMAT_STRING, "V", index);
            JToggleButton button;
            if (index == (selectedIndex))
            {
                
                button = new NeoToggleButton(name, true);
                field = rangeField;
            }
            else
            {
                button = new NeoToggleButton(name);
                // Fixed components default to 0.0 in the variable's preferred units and are
                // overwritten by the stored value when a context exists.
                field = new DoubleWithUnitsButtonField(0.0, getVariablePreferredUnits(dependentVar)); 
                if (this.context.containsKey(dependentVar))
                    field.setValue(dependentVarCtx().getVectorRangeValueAt(index));    
                field.addFocusListener(new HighlightListener(field));
                // Each value field writes its component back to the context through its own
                // listener, which knows its index.
                field.getDocument().addDocumentListener(new VectorValuesListener(index, field));
                field.setColumns(0);
                field.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
                ComponentNames.setNameAndHelpContext(field, "RangeValueField");
            }
            // Every row copies the range field's pinned preferred size so all fields line up.
            field.setPreferredSize(rangeField.getPreferredSize()); 
            button.addItemListener(new VectorButtonListener(index));
            button.addMouseListener(new ButtonMouseListener());
            adjustButtonInsets(button); 
            // Buttons are made GAP pixels taller than their field so they fill the shared border.
            button.setPreferredSize(new Dimension(button.getPreferredSize().width, field.getPreferredSize().height + GAP));
            ComponentNames.setNameAndHelpContext(button, "RangeValueButton");
            // The ButtonGroup keeps at most one component selected; selecting another fires
            // VectorButtonListener, which rebuilds the pane around the new index.
            buttonGroup.add(button);
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 0.5;
            // One button-and-field panel per grid row, all stretching horizontally with equal
            // weight.
            c.gridy = index;
            c.insets = new Insets(1, 1, 1, 1);
            vectorValueFields.add(field);
            vectorButtons.add(button);
            rangeAndValuePanel.add(buttonFieldPanel(field, button), c);   
        }
        addToComponentsList(RANGE_INDEX_LABEL);
    }
    
    /**
     * Lays out the lower triangle of a symmetric tensor, six cells: T[0,0]; T[1,0], T[1,1];
     * T[2,0], T[2,1], T[2,2]. The cell at the stored [row, col] range index holds rangeField and
     * the rest hold fixed values.
     */
    private void createSymmetricTensorMinMaxPane()
    {        
        ButtonGroup buttonGroup = new ButtonGroup();
        layoutRangeAndValuePanel();
        rangeAndValuePanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // Defaults to T[0,0] when the dependent variable has no stored context.
        int selectedIndex[] = {0,0};
        NeoFormattedTextField<?> field;
        
        if (context.containsKey(dependentVar))
            selectedIndex = dependentVarCtx().getSymmetricTensorRangeIndex();
        
        for (int row = 0; row < 3; row++)
        {
            List<NeoFormattedTextField<?>> fieldList = new ArrayList<>();
            List<JToggleButton> buttonList = new ArrayList<>();                        
            // col runs only up to row, which is what limits the grid to the lower triangle.
            for (int col = 0; col <= row; col++)
            {
                String name = String.format(SYMMETRIC_TENSOR_FORMAT_STRING, "T", row, col);
                JToggleButton button; 
                if (row == (selectedIndex[0]) && col == (selectedIndex[1]))
                {                   
                    button = new NeoToggleButton(name, true);
                    field = rangeField;
                }
                else
                {
                    button = new NeoToggleButton(name);
                    field = new DoubleWithUnitsButtonField(0.0, getVariablePreferredUnits(dependentVar));
                    if (context.containsKey(dependentVar))
                        field.setValue(dependentVarCtx().getSymmetricTensorRangeValueAt(row,col));
                    field.addFocusListener(new HighlightListener(field));
                    field.getDocument().addDocumentListener(new SymmetricTensorValuesListener(row, col, field));
                    field.setColumns(0);
                    field.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
                    ComponentNames.setNameAndHelpContext(field, "RangeValueField");
                }
                field.setPreferredSize(rangeField.getPreferredSize());                
                button.addItemListener(new SymmetricTensorButtonListener(row, col));
                button.addMouseListener(new ButtonMouseListener());                        
                adjustButtonInsets(button); 
                button.setPreferredSize(new Dimension(button.getPreferredSize().width, field.getPreferredSize().height + GAP));
                ComponentNames.setNameAndHelpContext(button, "RangeValueButton");
                buttonGroup.add(button);
                c.fill = GridBagConstraints.HORIZONTAL;
                c.weightx = 0.5; 
                // gridx and gridy follow the tensor indices, so each cell sits at its own row and
                // column.
                c.gridx = col;
                c.gridy = row;
                c.insets = new Insets(1, 1, 1, 1);
                fieldList.add(field);
                buttonList.add(button);
                rangeAndValuePanel.add(buttonFieldPanel(field, button), c);                      
            }
            // Rows are built in order, so inserting at index row is the same as appending.
            symTensorFields.add(row, fieldList);
            symTensorButtons.add(row, buttonList);   
        }
        addToComponentsList(RANGE_INDEX_LABEL);
    }

    /**
     * Puts the toggle button and field side by side in one panel with one border; the field's own
     * border is removed and the panel takes its background so the pair looks like a single field.
     */
    private JPanel buttonFieldPanel(NeoFormattedTextField<?> field, JToggleButton button)
    {             
        JPanel buttonFieldPanel = NeoGui.createGroupLayoutPanel(Arrays.asList(button), Arrays.asList(field), GAP);
        buttonFieldPanel.setBackground(field.getBackground());
        buttonFieldPanel.setBorder(TEXT_FIELD_WITH_BUTTON_BORDER);
        field.setBorder(null);
        return buttonFieldPanel;
    }

    /**
     * Keeps the look-and-feel's top and bottom margins but narrows the sides to GAP pixels so
     * labels like T[2,1] fit.
     */
    private void adjustButtonInsets(JToggleButton button) 
    {
        Insets insets = button.getMargin();
        button.setMargin(new Insets(insets.top, GAP, insets.bottom, GAP));
    }
    
    /**
     * Finds the preferred units for a variable: a cached provider is used first; otherwise the
     * variable string is tokenised, its first variable token's text is matched against each
     * provider's reference string, the match is cached, and with no match dimensionless units are
     * used.
     */
    private Units getVariablePreferredUnits(String variable)
    {
        if (this.providerMap.containsKey(variable))
            return hasOrGetPreferredUnits(this.providerMap.get(variable).getDimensions());
        List<Token> tokens = ExpressionUtils.getTokens(variable).getTokens()
                .stream()
                .filter(token -> 
                    token.getType() == ExpressionLexer.SCALARVAR || 
                    token.getType() == ExpressionLexer.VECTORVAR || 
                    token.getType() == ExpressionLexer.SYMTENSORVAR)
                .collect(Collectors.toList());
        // More than one variable token in a single variable name is reported as an error in the
        // output and status fields; the first token is still used below.
        if (tokens.size() > 1)
        {
            this.outputField.setText(OUTPUT_ERROR);
            errorField().setErrorMessage(String.format(WORKER_EXECUTION_ERROR, variable));
        }
        String variableName = tokens.get(0).getText();
        
        for (ExpressionProvider expressionProvider: expressionProviders)
            if (expressionProvider.getReferenceString().equals(variableName))
            {
                this.providerMap.put(variable, expressionProvider);  
                return hasOrGetPreferredUnits(expressionProvider.getDimensions());      
            }
        return hasOrGetPreferredUnits(new Dimensions());
    }
    
    /**
     * While the simulation is busy the unit lookup goes through hasPreferredUnits with the raw
     * dimensions rather than getPreferredUnits.
     */
    private Units hasOrGetPreferredUnits(Dimensions dimensions) 
    {
        UnitsManager unitsManager = getRootObject().getUnitsManager();
        return isSimulationBusy() ? unitsManager.hasPreferredUnits(dimensions.getDimensions()) : unitsManager.getPreferredUnits(dimensions);
    }
    
    /**
     * Builds the table of variable values: one shared cell editor handles the Value column, its
     * three typed fields update the context as the user types, and Tab and Enter are handled by
     * CellEditorKeyListener.
     */
    private void createIndependentVariablesPane()
    {   
        variablesTableModel = new VariablesTableModel(context, dependentVar);
        variablesTable = new JXTable()
        {
            @Override
            public Point getPopupLocation(MouseEvent event) 
            {
                return PopupMenuUtils.getPopupLocation(this, event);
            }
            
            // Empty override turns off JXTable's find action for this table.
            protected void doFind() { 
                /* Disable. */ 
            }
            
            @Override
            public void changeSelection(int row, int column, boolean toggle, boolean extend)
            {
                super.changeSelection(row, column, toggle, extend);
                if(editCellAt(row, VariablesTableModel.Column.Value.getValue())) 
                {
                    getEditorComponent().requestFocusInWindow();
                    highlightVariable(this, getStringAt(row, 0)); 
                }
            }
            
            @Override
            public void clearSelection() {
                super.clearSelection(); 
                removeHighlight(this);
            }
        };      
        
        variablesTable.setModel(variablesTableModel);  
        TableRowSorter<VariablesTableModel> rowSorter = new TableRowSorter<>(variablesTableModel);
        // Variable names are ordered with NumericNameComparator, the same order the combo box
        // uses, ascending by default.
        rowSorter.setComparator(VariablesTableModel.Column.Variable.getValue(), new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                NumericNameComparator comp = new NumericNameComparator();
                return comp.compare(o1, o2);
            }
        });
        List<RowSorter.SortKey> sortKeys = new ArrayList<>();
        sortKeys.add(new RowSorter.SortKey(VariablesTableModel.Column.Variable.getValue(), SortOrder.ASCENDING));
        rowSorter.setSortKeys(sortKeys);
        variablesTable.setRowSorter(rowSorter);
        variablesTable.setGridColor(VARIABLE_LIST_GRID_LINE_COLOR);
        variablesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Swing client property that ends editing when focus leaves the table, so a value is not
        // left half-edited.
        variablesTable.putClientProperty("terminateEditOnFocusLost", true);
        editor = new VariableValueWithUnitsEditor(context, getRootObject());        
        variablesTable.getColumnModel().getColumn(VariablesTableModel.Column.Value.getValue()).setCellEditor(editor);
        variablesTable.setDefaultRenderer(Object.class, new VariablesTableRenderer());
        CellEditorKeyListener listener = new CellEditorKeyListener(variablesTable);
        // Each of the scalar, vector and tensor editor fields gets a live-update document listener
        // and the shared Tab/Enter key listener.
        editor.getScalarField().getDocument().addDocumentListener(new TableCellChangeListener(editor.getScalarField()));
        editor.getScalarField().addKeyListener(listener);
        editor.getVectorField().getDocument().addDocumentListener(new TableCellChangeListener(editor.getVectorField()));
        editor.getVectorField().addKeyListener(listener);
        editor.getSymmetricTensorField().getDocument().addDocumentListener(new TableCellChangeListener(editor.getSymmetricTensorField()));
        editor.getSymmetricTensorField().addKeyListener(listener);
        // When editing stops, a value that differs from the stored one is written to the
        // variable's context and the expression is re-evaluated; an unchanged value causes no new
        // evaluation.
        editor.addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e)
            {
                VariableContext selectedVarContext = context.get(editor.getSelectedVariable()); 
                Object oldValue = selectedVarContext.getValueWithUnits();
                Object newValue = editor.getCellEditorValue();
                if (newValue != null && !newValue.equals(oldValue))                
                {
                    selectedVarContext.setValue(editor.getCellEditorValue());
                    evaluateAndPlot();
                }  
            }
            @Override
            public void editingCanceled(ChangeEvent e) 
            { 
                /* Not implemented */ 
            }            
        });        
        CellRenderer.setHeaderAlignment(variablesTable.getTableHeader());
        variablesTable.packAll();
        ComponentNames.setNameAndHelpContext(variablesTable, "VariableList");

        // No horizontal scrollbar; the preferred height is set once to the table's full height, so
        // all rows present at creation show without scrolling.
        variablesTableScrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                                     ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        variablesTableScrollPane.setViewportView(variablesTable);
        int preferredWidth = variablesTableScrollPane.getPreferredSize().width;
        int preferredHeight = this.variablesTable.getPreferredSize().height;
        variablesTableScrollPane.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
        inputsPane.add(variablesTableScrollPane, BorderLayout.CENTER);
    }
    
    private void evaluate()
    {
        // An unfinished evaluation is cancelled so only the latest result reaches the output field.
        if (evaluationWorker != null && !evaluationWorker.isDone())
            evaluationWorker.cancel(true);
        // The expression is read here, on the event thread.
        String definition = getExpressionToEvaluate(true);
        // The worker calls FunctionUtils.evaluate on the root object off the event thread; done
        // runs on the event thread and shows either the error text or the value.
        evaluationWorker = new SwingWorker<Map<String,Object>, Void>()
        {
            @Override
            protected Map<String,Object> doInBackground() throws Exception
            {
                ClientServerObject cso = getRootObject(); 
                return FunctionUtils.evaluate(cso, definition, expressionType);
            }    
            
            @Override
            protected void done()
            {
                try
                {
                    Map<String, Object> result = get();
                    // An Error entry takes priority; the empty format makes setCompileErrorMessage
                    // show the message unchanged.
                    if (result.containsKey(ERROR_KEY))
                    {                
                        String output = result.get(ERROR_KEY).toString();
                        setCompileErrorMessage(output, "");
                    } 
                    else 
                    {
                        String output = String.valueOf(result.get(VALUE_KEY));
                        outputField.setText(output);
                        outputField.setToolTipText(output);
                    }
                } 
                catch (ExecutionException e) 
                 {
                    // A failure inside doInBackground arrives as an ExecutionException and is
                    // reported with its message.
                    outputField.setText(OUTPUT_ERROR);
                    errorField().setErrorMessage(String.format(WORKER_EXECUTION_ERROR, e.getMessage()));
                }
                catch(InterruptedException | CancellationException e) { 
                   /* Ignore */
                } 
            }            
        };
        evaluationWorker.execute();
    }
    
    /**
     * Read-only field that shows the evaluated value, or the ERROR text.
     */
    private void createOutputField()
    {        
        outputField = new JTextField();
        outputField.setEditable(false);
        inputsPane.add(NeoGui.createGroupLayoutPanel(new JLabel(OUTPUT_LABEL), outputField), BorderLayout.SOUTH); 
        ComponentNames.setNameAndHelpContext(outputField, "OutputField");  
    }
    
    /**
     * Always clears the preview first. If the simulation is busy, it shows an empty chart and an
     * info message and stops; if inactive, it stops. A scalar expression with variables is plotted
     * over the dependent range, a scalar constant is only evaluated, and a non-scalar expression
     * is evaluated with a notice in place of the chart.
     */
    private void evaluateAndPlot()
    {     
        refreshPlotPreviewPane();
        if (isSimulationBusy()) {
            resetChart();
            errorField().setText(SIM_ITERATION_INFO);
            outputField.setText("");
            return;
        }
        
        if (!active)   
            return;
        
        if (isExpressionScalar())
        {
            if (!context.isEmpty())  
            {
                // The range is read from the dependent variable's context each time, so edits
                // stored by the range listeners take effect on the next call.
                Units units = dependentVarCtx().getUnits();
                scalarEvaluateAndPlot(dependentVarCtx().getMin().getRawValue(), 
                                      dependentVarCtx().getMax().getRawValue(), units);
            }
            else
                evaluate();
        } 
        else
        {
            evaluate();
            JLabel label = new JLabel(PLOT_PREVIEW_ERROR);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            plotPreviewPane.add(label, BorderLayout.CENTER);
        }     
    }  

    /**
     * Samples the dependent variable over min to max in display units, has the server tabulate the
     * expression at those points in a SwingWorker, and builds the chart from the points that
     * produced a value.
     */
    private void scalarEvaluateAndPlot(double min, double max, Units units) 
    { 
        // A reversed range is swapped: min 10 and max 2 are plotted as 2 to 10.
        if (min > max) {
            scalarEvaluateAndPlot(max, min, units); 
            return; 
        }
        
        // A plot not yet finished is cancelled so its result cannot overwrite the newer one. Its
        // done() then ignores the CancellationException.
        if (plotWorker != null && !plotWorker.isDone())
            plotWorker.cancel(true);
        // The expression and dependent variable are read here, on the event thread.
        String definition = getExpressionToEvaluate(false);
        String dependent = dependentVar;
                 
        beginUpdating();
        plotWorker = new SwingWorker<Map<String, Object>, Void>() 
        { 
            XYSeries series = new XYSeries(DEFAULT_TEXT);  
            List<Double> xData = new ArrayList<>(); 

            @Override
            protected Map<String, Object> doInBackground() throws Exception {
                // The step gives about one sample per 3 pixels of preview width: min 0, max 100
                // and width 600 give a step of 0.5 and 201 samples. When max equals min the step
                // is 0, so the break after the first sample stops the loop.
                for (double i = min; i <= max; i += (max-min)*3.0/plotPreviewPane.getSize().width)
                {                      
                    // Samples are converted with convertInput before being sent; done converts
                    // them back with convertOutput for the axis.
                    xData.add(units.convertInput(i));
                    if (max == min) 
                        break; 
                }
                // The returned map holds the index of each sample that produced a value, the
                // values themselves, and any error strings.
                return tabulatePlotData(xData, definition, dependent); 
             }
             
            @Override
            protected void done()
            {
                try
                {
                    Map<String, Object> result = get();
                    // A plot error is only reported when the status field does not already show an
                    // error, and only the first error string is used.
                    if (result.containsKey(ERROR_KEY) && !errorField().isError())
                    {
                        List<String> errorValues = (List<String>) result.get(ERROR_KEY);
                        String output = errorValues.get(0).toString();
                        setCompileErrorMessage(output, PLOT_VALUE_ERROR);
                    }
                    
                    if (result.containsKey(VALUE_KEY) && result.containsKey(VALUE_INDEX_KEY))
                    {
                        // Indices map each value back to its sample: if only samples 0, 1 and 3
                        // produced values, sample 2 is left out of the series.
                        List<Integer> dataIndices = (List<Integer>)result.get(VALUE_INDEX_KEY);
                        List<Double> dataValues = (List<Double>) result.get(VALUE_KEY);
                        
                        for (int index = 0; index < dataIndices.size(); index++)      
                        {                         
                            double xSI = xData.get(dataIndices.get(index));
                            double x = units.convertOutput(xSI);
                            double y = dataValues.get(index);
                            series.add(x, y);
                        } 
                        // The domain is fixed to the requested range, and the output field shows
                        // the value at the first plotted sample.
                        addChartPanel(series, min, max);
                        String output = String.valueOf(dataValues.get(0));
                        outputField.setText(output);
                        outputField.setToolTipText(output);
                    } 
                    else
                        addChartPanel(series, 0, 0);
                } 
                catch (ExecutionException e) 
                {
                    errorField().setErrorMessage(String.format(WORKER_EXECUTION_ERROR, e.getMessage()));
                }
                catch(InterruptedException | CancellationException e) { 
                   /* Ignore. */
                }
                finally {
                    // In a finally block so the busy label is replaced even after an error.
                    endUpdating();
                }
            }
        };
        plotWorker.execute();
    }
    
    /**
     * Wraps the single series in a dataset, builds the chart and adds it to the preview pane;
     * adding it triggers the container listener that restores the saved scroll position.
     */
    private void addChartPanel(XYSeries series, double min, double max)
    {             
        XYSeriesCollection dataSeries = new XYSeriesCollection();
        dataSeries.addSeries(series);
        XYDataset dataset = dataSeries;
        JFreeChart chart = createChart(dataset, min, max);
        CustomChartPanel chartPanel = new CustomChartPanel(chart, min, max);       
        plotPreviewPane.add(chartPanel, BorderLayout.CENTER);
    }

    /**
     * Marks the output field with ERROR and shows the message in the status field, either as is or
     * inserted into the given format, scrolled to its start.
     */
    private void setCompileErrorMessage(String output, String format) 
    {
        outputField.setText(OUTPUT_ERROR);
        if (!format.isEmpty())
            errorField().setErrorMessage(String.format(format, output));
        else
            errorField().setErrorMessage(output);
        errorField().setCaretPosition(0);
    }
    
    /**
     * The x-axis label names the plotted component and its units: a vector variable v with range
     * index 1 in metres gives "v[1] (m)", a tensor variable t with index [2,0] gives "t[2,0] (m)".
     * There is no title, no y label and no legend, and tooltips are on.
     */
    private JFreeChart createChart(XYDataset dataset, double min, double max)
    {
        String dependentVarText = dependentVar;
        if (dependentVarCtx().isVector()) 
            dependentVarText = String.format(VECTOR_FORMAT_STRING, dependentVar, dependentVarCtx().getVectorRangeIndex());
        else if (dependentVarCtx().isSymmetricTensor()) 
            dependentVarText = String.format(SYMMETRIC_TENSOR_FORMAT_STRING, dependentVar,
                                                dependentVarCtx().getSymmetricTensorRangeIndex()[0], 
                                                dependentVarCtx().getSymmetricTensorRangeIndex()[1]);
        String xLabel = formatPlotLabel(dependentVarText, dependentVarCtx().getUnits());
        JFreeChart chart = ChartFactory.createXYLineChart(DEFAULT_TEXT, xLabel, "", 
                                                        dataset, PlotOrientation.VERTICAL, false, true, false);

        // Adds GAP pixels of right padding so the last tick label is not clipped.
        RectangleInsets padding = chart.getPadding();
        chart.setPadding(new RectangleInsets(padding.getTop(), padding.getLeft(), 
                padding.getBottom(), padding.getRight() + GAP));
        
        XYPlot plot = chart.getXYPlot();
        plot.setOutlineVisible(false);
        plot.setBackgroundPaint(Color.WHITE);
        plot.setRangeGridlinePaint(Color.LIGHT_GRAY);
        plot.setDomainGridlinePaint(Color.LIGHT_GRAY);
        plot.setRangeGridlineStroke(new BasicStroke(0.5f));
        plot.setDomainGridlineStroke(new BasicStroke(0.5f));
        plot.setAxisOffset(new RectangleInsets(ValueAxis.DEFAULT_AXIS_LABEL_INSETS.getTop(), 0, 0, 
                               ValueAxis.DEFAULT_AXIS_LABEL_INSETS.getRight() + BORDER_GAP));
        
        NumberAxis domainAxis = (NumberAxis) plot.getDomainAxis();
        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        // The same readable-number formatter is used for the tick labels on both axes.
        PlotLabelFormatter formatter = new PlotLabelFormatter();
        rangeAxis.setNumberFormatOverride(formatter);
        domainAxis.setNumberFormatOverride(formatter);

        Font plainFont = domainAxis.getLabelFont().deriveFont(Font.PLAIN);
        domainAxis.setLabelFont(plainFont);
        domainAxis.setAxisLinePaint(Color.BLACK);
        rangeAxis.setAxisLinePaint(Color.BLACK);
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();           
        renderer.setSeriesStroke(0, new BasicStroke(1.5f));
        // A 2×2 square centred on the point, from -1 to 1 on each axis.
        double delta = SERIES_SHAPE_WIDTH/2.0;  
        Shape shape = new Rectangle2D.Double(-delta, -delta, SERIES_SHAPE_WIDTH, SERIES_SHAPE_WIDTH);
        renderer.setSeriesShape(0, shape);         
      
        renderer.setSeriesPaint(0, Color.GREEN);  
        // For a real range, markers are hidden, the domain is pinned to min to max and the range
        // axis is fitted to the data; a single point (min equals max) keeps its marker and
        // JFreeChart's automatic ranges. getDataRange is null when the series is empty.
        if (min != max) { 
            renderer.setSeriesShapesVisible(0, false);   
            domainAxis.setRange(min, max);
            if (plot.getDataRange(rangeAxis) != null)
            {
                rangeAxis.setUpperBound(plot.getDataRange(rangeAxis).getUpperBound());
                rangeAxis.setLowerBound(plot.getDataRange(rangeAxis).getLowerBound());
            }        
        }
        
        // Tooltips read "x, y" with two decimals: a point at 1.234 and 5 reads "1.23, 5.00".
        @SuppressWarnings("serial")            
        XYToolTipGenerator generator = new XYToolTipGenerator() 
        {
            @Override
            public String generateToolTip(XYDataset dataset, int series, int item)
            {
                String x = String.format(DOUBLE_FORMAT, dataset.getXValue(series, item));
                String y = String.format(DOUBLE_FORMAT, dataset.getYValue(series, item));
                return x + ", " + y;             
            }
        };           
        renderer.setBaseToolTipGenerator(generator);
        plot.setRenderer(renderer);
        return chart;
    }

    /**
     * Units are left out when missing or printing as an empty string, so the label is just the
     * name.
     */
    private String formatPlotLabel(String s, Units units)
    {
        if (units != null && !units.toString().isEmpty())
            return String.format(PLOT_LABEL_FORMAT, s, units);
        else
            return s;
    }

    private boolean isExpressionScalar() 
    {
        return expressionType.equals(FieldFunctionTypeOption.Type.SCALAR); 
    }
    
    /**
     * Null when dependentVar is null or not in the map; callers check the context before using it.
     */
    private VariableContext dependentVarCtx()
    {
        return context.get(dependentVar);
    }
    
    /**
     * The preview pane's contents are replaced on every refresh; the container listener restores
     * the saved scroll position on a later event-thread turn, after the new child has been laid
     * out.
     */
    private void createPlotPreviewPanel()
    {
        plotPreviewPane = NeoGui.createBorderPanel();
        previewScrollPane = new JScrollPane(plotPreviewPane);    
        //restoring the preview-pane scrollbar position when content is added
        plotPreviewPane.addContainerListener(new ContainerListener() {
            public void componentRemoved(ContainerEvent e) {
            }
            public void componentAdded(ContainerEvent e) {
                if (viewPosition != null)
                    EdtUtils.invokeLater(new Runnable() {
                        public void run() {
                            previewScrollPane.getViewport().setViewPosition(viewPosition);
                        }
                    });
            }
        }); 
    }
    
    /**
     * fireUpdate does nothing while the text still equals the stored expression. Otherwise it
     * re-parses the variables, rebuilds the combo, range pane and preview for scalar expressions,
     * refreshes the table, and then either shows the parse error with an empty chart or clears the
     * messages and evaluates.
     */
    private void installEditorListener(RSyntaxTextArea expressionField)
    {
        expressionField.getDocument().addDocumentListener(new DocumentAdapterWithTimer()
        {
            @Override
            public void fireUpdate()
            {
                if (!expressionField.getText().equals(expression))
                {
                    expression = expressionField.getText().isEmpty() ? "0" : expressionField.getText();
                    updateContext(); 
                    if (isExpressionScalar()) 
                    {
                        refreshComboBox();             
                        refreshMinMaxPane();                         
                        refreshPlotPreviewPane();
                    }
                    refreshTable();
                                        
                    // errorListener is only set when parsing failed, and an empty message means
                    // recovery found nothing to report.
                    if (errorListener != null && !errorListener.getErrorMessage().isEmpty())
                    {
                        resetChart();
                        errorField().setErrorMessage(errorListener.getErrorMessage());
                        outputField.setText(OUTPUT_ERROR);
                    }
                    else
                    {
                        errorField().setText(DEFAULT_TEXT);
                        outputField.setText(DEFAULT_TEXT);
                        evaluateAndPlot();
                    }  
                }
            }
        });
    }
    
    /**
     * Only a scalar expression with variables has a chart, so only then is an empty chart with a 0
     * to 0 range shown.
     */
    private void resetChart() {
        if (isExpressionScalar() && !context.isEmpty()) { 
            addChartPanel(new XYSeries(DEFAULT_TEXT), 0, 0);
        }        
    }
    
    /**
     * Runs on the plot worker's thread. It sends the samples, the rewritten expression and the
     * dependent variable to the server command "TabulatePlotData" and copies back the value
     * indices, values and errors; the map holds both values and errors when the server returns
     * both, and is empty when it returns neither.
     */
    public Map<String, Object> tabulatePlotData(List<Double> xData, String definition, String dependent)
    {           
        Map<String, Object> map = new HashMap<>();        
        NeoProperty args = new NeoProperty();
        args.put("XData", xData);
        args.put("Definition", definition);
        args.put("Dependent", dependent);
        ClientServerObject cso = getRootObject();
        NeoProperty response = cso.execute("TabulatePlotData", args);
        
        if (response.containsKey(VALUE_KEY) && response.containsKey(VALUE_INDEX_KEY)) 
        {
            map.put(VALUE_INDEX_KEY, response.getIntVector("ValueIndex"));
            map.put(VALUE_KEY, response.getDoubleVector("Value"));
        }
        if (response.containsKey(ERROR_KEY)) 
            map.put(ERROR_KEY, response.getVector("Error"));      
        return map;     
    }
    
    /**
     * Document listener for the range field: each change commits the text, and a range that
     * differs from the stored one is saved as the dependent variable's min and max before being
     * passed on; fireUpdate then re-plots.
     */
    private class RangeListener extends DocumentAdapterWithTimer 
    {        
        private ScalarRangeField source;
        
        public RangeListener(ScalarRangeField source)
        {
            this.source = source;
        }

        @Override
        public void onUpdate(DocumentEvent e)
        {
            errorField().setText(DEFAULT_TEXT);
            try
            {
                ScalarRange oldValue = (ScalarRange) source.getValue();
                source.commitEdit();
                ScalarRange newValue = (ScalarRange) source.getValue();
                // Text changes that parse to the same range, such as reformatting, are not passed
                // on.
                if (newValue != null && !newValue.equals(oldValue)) 
                {
                    DoubleWithUnits min = new DoubleWithUnits(newValue.getMin(), newValue.getUnits());
                    DoubleWithUnits max = new DoubleWithUnits(newValue.getMax(), newValue.getUnits());
                    
                    dependentVarCtx().setMax(max);
                    dependentVarCtx().setMin(min);                    
                    super.onUpdate(e);
                }
            }
            catch(ParseException ex)
            {
                // A text that does not parse is shown as an error on a later event-thread turn.
                showErrorLater(source);
            }
        }

        @Override
        public void fireUpdate()
        {
            evaluateAndPlot(); 
        }
    }
    
    /**
     * Document listener for one fixed vector component: a committed value that differs from the
     * stored one is saved at its index, and fireUpdate re-plots.
     */
    private class VectorValuesListener extends DocumentAdapterWithTimer 
    {        
        private DoubleWithUnitsField source;
        private int index;
        
        public VectorValuesListener(int index, NeoFormattedTextField<?> source)
        {
            // The cast holds because these fields are built as DoubleWithUnitsButtonField, a
            // DoubleWithUnitsField.
            this.source = (DoubleWithUnitsField) source;
            this.index = index;
        }

        @Override
        public void onUpdate(DocumentEvent e)
        {
            errorField().setText(DEFAULT_TEXT);
            try
            {
                DoubleWithUnits oldValue = source.getValue();
                source.commitEdit();
                // A successful commit removes any red error border left from a bad entry.
                source.setBorder(null);
                DoubleWithUnits newValue = source.getValue();
                if (newValue != null && !newValue.equals(oldValue))
                {
                    dependentVarCtx().setVectorRangeValueAt(index, newValue);
                    super.onUpdate(e);
                }
            }
            catch(ParseException ex)
            {
                showErrorLater(source);
            }
        }

        @Override
        public void fireUpdate()
        {
            evaluateAndPlot();
        }
    } 
    
    /**
     * Same as VectorValuesListener, for the fixed tensor cell at row and col.
     */
    private class SymmetricTensorValuesListener extends DocumentAdapterWithTimer 
    { 
        private DoubleWithUnitsField source;
        private int row;
        private int col;
        
        public SymmetricTensorValuesListener(int row, int col, NeoFormattedTextField<?> source)
        {
            this.row = row;
            this.col = col;
            this.source = (DoubleWithUnitsField) source;
        }

        @Override
        public void onUpdate(DocumentEvent e)
        {
            errorField().setText(DEFAULT_TEXT);
            try
            {
                DoubleWithUnits oldValue = source.getValue();
                source.commitEdit();
                source.setBorder(null);
                DoubleWithUnits newValue = source.getValue();
                if (newValue != null && !newValue.equals(oldValue))
                {
                    dependentVarCtx().setSymmetricTensorRangeValueAt(row, col, newValue);                    
                    super.onUpdate(e);
                }
            }
            catch(ParseException ex)
            {
                showErrorLater(source);
            }
        }

        @Override
        public void fireUpdate()
        {
            evaluateAndPlot();
        }
    }
    
    /**
     * Live update from the cell editor's fields: the text is committed and a value differing from
     * the selected variable's stored one is saved, then fireUpdate re-evaluates. Any exception,
     * not only a parse error, ends in showErrorLater.
     */
    private class TableCellChangeListener extends DocumentAdapterWithTimer 
    {
        private NeoFormattedTextField<?> source;
        
        public TableCellChangeListener(NeoFormattedTextField<?> source)
        {      
            this.source = source;
        }
        
        @Override
        public void onUpdate(DocumentEvent e)
        {
            errorField().setText(DEFAULT_TEXT);
            try
            {
                source.commitEdit();
                VariableContext selectedVarContext = context.get(editor.getSelectedVariable());
                Object oldValue = selectedVarContext.getValueWithUnits();
                Object newValue = editor.getCellEditorValue(); 
                if (newValue != null && !newValue.equals(oldValue)) 
                {
                    selectedVarContext.setValue(editor.getCellEditorValue());
                    super.onUpdate(e);
                }
            }
            catch(Exception ex)
            {                
                showErrorLater(source);
            }
        }

        @Override
        public void fireUpdate()
        {
           evaluateAndPlot();
        }        
    }
    
    /**
     * Runs on a later event-thread turn and shows the field's commit error both in the status
     * field and on the field; nothing is shown when the field has no commit error.
     */
    private void showErrorLater(NeoFormattedTextField<?> source)
    {
        EdtUtils.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                String error = source.getCommitError();
                if (error != null)
                {
                    errorField().setErrorMessage(error);
                    source.showError(error);
                }       
            }        
        });
    }
    
    /**
     * Every selection change clears the highlights; only the SELECTED event of the new item sets
     * the dependent variable, rebuilds the range pane and table, and re-plots.
     */
    private class SelectionChangeListener implements ItemListener 
    {
        @Override
        public void itemStateChanged(ItemEvent e) 
        {   
            removeAllHighlights(); 
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
               String item = (String)e.getItem();
               dependentVar = item; 
               refreshMinMaxPane();
               refreshTable();  
               evaluateAndPlot();
            }
        }        
    }
      
    /**
     * Selecting V[index] stores that index as the plotted component and rebuilds the pane, which
     * moves rangeField into that row; clicking V[2] puts the range in row 2 and a value field in
     * the old row.
     */
    private class VectorButtonListener implements ItemListener 
    {
        private int index; 
        
        public VectorButtonListener(int index) 
        {
            this.index = index;
        }
        
        @Override
        public void itemStateChanged(ItemEvent e) 
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                dependentVarCtx().setVectorRangeIndex(index);
                refreshMinMaxPane();
                evaluateAndPlot();  
            }
        }
    } 
    
    /**
     * Same as VectorButtonListener for a tensor cell; the stored range index becomes {row, col}.
     */
    private class SymmetricTensorButtonListener implements ItemListener  
    {
        private int row;
        private int col;
        
        public SymmetricTensorButtonListener(int row, int col)
        {
            this.row = row;
            this.col = col;
        }
        
        @Override
        public void itemStateChanged(ItemEvent e) 
        {
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
                dependentVarCtx().setSymmetricTensorRangeIndex(new int[]{row, col});  
                refreshMinMaxPane();                
                evaluateAndPlot();  
            }
        }
    } 
    
    /**
     * Hover feedback: unselected buttons are brightened on entry and reset on exit; the selected
     * button keeps its look.
     */
    private class ButtonMouseListener extends MouseAdapter
    {
        @Override
        public void mouseEntered(MouseEvent e)
        {
            JToggleButton b = (JToggleButton)e.getSource();
            if (!b.getModel().isSelected())
                b.setBackground(TOGGLE_BUTTON_BACKGROUND.brighter());
        } 
        
        @Override
        public void mouseExited(MouseEvent e)
        {
            JToggleButton b = (JToggleButton)e.getSource();
            if (!b.getModel().isSelected())
                b.setBackground(TOGGLE_BUTTON_BACKGROUND);
        }
    }

    /**
     * Highlights the dependent variable in the expression while a range or value field has focus,
     * and removes the highlight on focus loss only if this field owns it.
     */
    private class HighlightListener extends FocusAdapter
    { 
        Component currentComponent;
  
        public HighlightListener(Component currentComponent) {
            this.currentComponent = currentComponent;
        }
        
        @Override
        public void focusGained(FocusEvent evt) {
            highlightVariable(currentComponent, dependentVar);
        }

        @Override
        public void focusLost(FocusEvent evt) {
            removeHighlight(currentComponent); 
        }
    }

    /**
     * Value field inside a button panel: on error it gets a red border, and when cleared it gets
     * none because the surrounding panel draws the border.
     */
    private class DoubleWithUnitsButtonField extends DoubleWithUnitsField
    {
        public DoubleWithUnitsButtonField(double value, Units units)  {
            super(value, units);
        }
   
        @Override 
        public void showError(String message) {
            setCommitError(message); 
            setToolTipText(message); 
            if (message == null) {
                setBorder(null);   
            } else {
                setBorder(BorderFactory.createLineBorder(Color.RED));
            }
        }
    }
    
    /**
     * restoreAutoDomainBounds, used when zoom is reset, is followed by pinning the domain to the
     * plotted range again unless the range is a single point. getPopupMenu returns null so the
     * chart has no context menu.
     */
    @SuppressWarnings("serial")
    private class CustomChartPanel extends ChartPanel {
        private JFreeChart chart; 
        private double min;
        private double max;
        
        public CustomChartPanel(JFreeChart chart, double min, double max) {
            super(chart);
            this.chart = chart; 
            this.min = min; 
            this.max = max;
        }
        
        @Override
        public void restoreAutoDomainBounds() {            
            super.restoreAutoDomainBounds();
            NumberAxis domainAxis = (NumberAxis) chart.getXYPlot().getDomainAxis(); 
            if (min != max) {
                domainAxis.setRange(min, max);
            }
        }
     
        @Override
        public JPopupMenu getPopupMenu() {
            return null;
        }
    }

    /**
     * NumberFormat adapter that writes tick labels with ReadableDecimalFormat; long and double
     * values take the same path, and parsing is passed to the same formatter.
     */
    private class PlotLabelFormatter extends NumberFormat
    { 
        @Override
        public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
            toAppendTo.append(FORMATTER.readableFormat(number));
            return toAppendTo;
        }
    
        @Override
        public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
            toAppendTo.append(FORMATTER.readableFormat(number));
            return toAppendTo;
        }
    
        @Override
        public Number parse(String source, ParsePosition parsePosition) {
            return FORMATTER.parse(source, parsePosition);
        }
    }
    
    /**
     * Insets of 1 at top and left and GAP at bottom and right for the border around each
     * button-and-field panel.
     */
    private class TextFieldWithButtonBorder extends MetalBorders.Flush3DBorder
    {
        @Override
        public Insets getBorderInsets(Component c, Insets newInsets) {
            newInsets.set(1, 1, GAP, GAP);
            return newInsets;
        }
    }  
         
    /**
     * Rebuilds every row from the current context, leaving the dependent variable out of the row
     * set handed to the model.
     */
    private void refreshTable()
    {
        variablesTableModel.removeAllRows();
        variablesTableModel.addRows(context, dependentVar); 
    }
    
    /**
     * Empties the combo and fills it again from the context; populateComboBox decides which
     * variable ends up selected.
     */
    private void  refreshComboBox()
    {
        variablesCombo.removeAllItems();
        populateComboBox();
        variablesCombo.revalidate();
        variablesCombo.repaint();
     }
    
    /**
     * Takes the dependent pane and its range rows out, builds new range rows for the current
     * dependent variable, and puts a new dependent pane in the same place. With an empty context
     * no range rows come back.
     */
    private void refreshMinMaxPane()
    {
       inputsPane.remove(dependentPane);
       components.remove(rangeValueLabel);
       components.remove(rangeValueComponent);        
       createMinMaxPane();
       dependentPane = NeoGui.createGroupLayoutPanel(components, 6, 6);
       inputsPane.add(dependentPane, BorderLayout.NORTH);    
       dependentPane.revalidate();
       dependentPane.repaint();
    }
    
    /**
     * Saves the preview's scroll position before removing the chart so the next chart added can be
     * scrolled back to it.
     */
    private void refreshPlotPreviewPane()
    {
        setScrollbarPositions(previewScrollPane.getViewport().getViewPosition()); 
        plotPreviewPane.removeAll();
        plotPreviewPane.revalidate();
        plotPreviewPane.repaint();
    } 
    
    /**
     * Parses the expression, trying the faster SLL prediction first and reparsing from the first
     * token with full LL if that throws, then has ExpressionBuilder produce the text sent to the
     * server from the parse tree, the variable contexts and the dependent variable. evaluate
     * passes true and the plot passes false.
     */
    private String getExpressionToEvaluate(boolean isConstant) 
    {
        CommonTokenStream tokens = ExpressionUtils.getTokens(expression);
        ExpressionParser parser = new ExpressionParser(tokens); 
       
        parser.getInterpreter().setPredictionMode(PredictionMode.SLL);
        ParseTree tree;
        try {
            tree = parser.input();
        } catch (RuntimeException ex)
        {
            tokens.seek(0);
            parser.getInterpreter().setPredictionMode(PredictionMode.LL);
            tree = parser.input();
        }       
        ExpressionBuilder builder = new ExpressionBuilder(context, isConstant, dependentVar);
        return builder.visit(tree);        
    }
    
    /**
     * Re-reads the variables from the expression and keeps the stored context of each variable
     * still present, so user values survive edits. Going from "a+b" to "a+c" keeps a's values,
     * creates a new context for c and drops b.
     */
    private void updateContext()
    {
        typeMap.clear();
        Set<String> variables = getVariablesFromExpression(expression);
        // The old map is copied before clearing because context is the same map passed to the
        // table model and editor, so it is refilled rather than replaced.
        Map<String, VariableContext> oldContext = new HashMap<>(context);
        context.clear();
       
        for (String var : variables)
        {
            if (oldContext.containsKey(var))
            {
                context.put(var, oldContext.get(var));
                continue;
            }
            // typeMap has just been filled by parse during getVariablesFromExpression, so the new
            // context gets the variable's type.
            context.put(var, new VariableContext(var, typeMap.get(var), getVariablePreferredUnits(var)));
        }
    }
    
    /**
     * Collects the expression's variables in up to three parses: SLL with a bail-out strategy,
     * then LL with bail-out if the failure was a recognition error, and finally a recovering parse
     * with an error listener whose message the editor listener shows. A recognition error is
     * reported straight to that listener and gives an empty variable set.
     */
    private Set<String> getVariablesFromExpression(String expression)
    {
        CommonTokenStream tokens = ExpressionUtils.getTokens(expression);

        errorListener = null;
        ExpressionParser parser = new ExpressionParser(tokens);         
        parser.getInterpreter().setPredictionMode(PredictionMode.SLL);
        // No listeners during the bail-out attempts, so failures that the LL retry might resolve
        // produce no messages.
        parser.removeErrorListeners();
        parser.setErrorHandler(new BailErrorStrategy());
        
        try
        {
            return parse(parser);
        } catch (RuntimeException ex)
        {
            // An SLL bail may come from prediction alone, so full LL with bail is tried next.
            if (ex.getCause() instanceof RecognitionException)
            {
                tokens.seek(0);
                parser.getInterpreter().setPredictionMode(PredictionMode.LL);
                try
                {
                    return parse(parser);
                } catch (RuntimeException llEx)
                {
                    // The LL failure replaces the SLL one so the checks below look at the latest
                    // cause.
                    ex = llEx;
                }
            }
            errorListener = new ExpressionErrorListener();
            parser.addErrorListener(errorListener);
            DefaultErrorStrategy errorStrategy = new DefaultErrorStrategy();
            parser.setErrorHandler(errorStrategy);
            
            // A failure whose cause is not a recognition error is parsed again in LL mode with
            // recovery, which fills errorListener and may still return the variables.
            if (!(ex.getCause() instanceof RecognitionException))
            {  
                tokens.seek(0); 
                parser.getInterpreter().setPredictionMode(PredictionMode.LL);
                return parse(parser);
            } 
            else
            {
                // Feeds the recognition error to errorListener; the empty set then empties context
                // and removes the range rows.
                errorStrategy.reportError(parser, (RecognitionException)ex.getCause());
                return Collections.emptySet();
            }
        }
    }

    /**
     * A TreeSet removes duplicates and sorts the names; each variable's type is recorded in
     * typeMap as the set is walked.
     */
    private Set<String> parse(ExpressionParser parser)
    {   
        Set<String> variables = new TreeSet<>();
        ParseTree input = parser.input();
        ExpressionSplitter expressionSplitter = new ExpressionSplitter(); 
        variables.addAll(expressionSplitter.visit(input));
        for (String variable: variables)
            typeMap.put(variable, expressionSplitter.getType(variable));           
        return variables;  
    }
    
    /**
     * The status field is a static field of ExpressionEditor, so messages appear in the enclosing
     * editor rather than in this component.
     */
    private StatusField errorField()
    {
        return ExpressionEditor.errorField;
    }

    /**
     * Defaults to 250×100 unless a minimum size was set explicitly.
     */
    @Override
    public Dimension getMinimumSize()
    {
        if (isMinimumSizeSet())
            return super.getMinimumSize();
        return COMPONENT_MINIMUM_SIZE;
    }

    /**
     * Defaults to 1175×600 unless a preferred size was set explicitly.
     */
    @Override
    public Dimension getPreferredSize()
    {
        if (isPreferredSizeSet())
            return super.getPreferredSize();
        return COMPONENT_PREFERRED_SIZE;
    }

    public RootObject getRootObject()
    {
        return rootObject;
    }
    
    /**
     * Only the component that made the current highlight may remove it, so focus leaving one field
     * does not clear a highlight made by the table.
     */
    private void removeHighlight(Component currentComponent) {
        if (currentComponent != null && currentComponent.equals(highlightSource))
            removeAllHighlights();
    }
    
    /**
     * Tab moves editing to the next editable cell, wrapping to the next row and then back to the
     * top; Enter stops editing, which commits through the cell editor's listener.
     */
    private class CellEditorKeyListener extends KeyAdapter
    {
        private JXTable table = null;

        public CellEditorKeyListener(JXTable table)
        {
            if (table == null)
            {
                String msg = "Table cannot be null.";
                throw new NullPointerException(msg);
            }

            this.table = table;
        }

        @Override
        public void keyPressed(KeyEvent e)
        {
            switch (e.getKeyCode())
            {
                case KeyEvent.VK_TAB:
                    selectNextEditableCell();
                    break;
                case KeyEvent.VK_ENTER:
                    stopCellEditing();
                    break;
                default:
                    break;
            }
        }
        
        private void stopCellEditing()
        {
            if (table.isEditing())
                table.getCellEditor().stopCellEditing();
        }

        /**
         * Moves right one column at a time; past the last column it starts at the Variable column
         * of the next row, and past the last row the row is reset to the Variable column's index.
         * It stops at the first editable cell, or at once if nothing was selected, since row is
         * then -1.
         */
        private void selectNextEditableCell()
        {
            int column = table.getSelectedColumn();
            int row = table.getSelectedRow();

            do
            {
                stopCellEditing();
                              
                column++;
                if (column == table.getColumnCount())
                {
                    column = VariablesTableModel.Column.Variable.getValue();
                    row++;
                    if (row == table.getRowCount())
                        row = VariablesTableModel.Column.Variable.getValue();
                }
            } while (row >= 0 && column >= 0 && (!table.isCellEditable(row, column)));

            // Goes through the table's overridden changeSelection, which starts editing that row's
            // Value column.
            table.changeSelection(row, column, false, false);
        }    
    }
    
    /**
     * Replaces all highlights with one per token whose reference string equals the variable and
     * records which component asked. ANTLR's stop index is inclusive, so a token at 4 to 6 is
     * highlighted from 4 up to 7.
     */
    private void highlightVariable(Component currentComponent, String variableName)
    {
        highlighter.removeAllHighlights();
        highlightSource = currentComponent;
        CommonTokenStream tokens = ExpressionUtils.getTokens(expression);


        for (Token token : tokens.getTokens()) {
            if (ExpressionUtils.getReferenceStringFromToken(token.getText(), token.getType()).equals(variableName)) {
                try {
                    highlighter.addHighlight(token.getStartIndex(), token.getStopIndex() + 1, DefaultHighlighter.DefaultPainter);
                } catch (BadLocationException ex) {
                    logger.log(NeoErrorManager.SEVERE, String.format(BAD_LOCATION_ERROR, expression), ex);
                }     
            }
        }        
    }
   
   /**
    * Clears the highlights and the owner so a later removeHighlight from any component does
    * nothing.
    */
   void removeAllHighlights() {
       highlighter.removeAllHighlights();
       highlightSource =  null;
   }
   
    /**
     * Returns the live map, not a copy, so changes by the caller affect this editor.
     */
    protected Map<String, VariableContext> getVariableContextMap() {
        return context;
    }
    
    /**
     * Overwrites the stored context of variables this expression already has and ignores unknown
     * keys; an empty map changes nothing. It then syncs the range field and table, and adds a
     * resize listener that restores the scroll position and re-plots when the dependent range is
     * not 0 to 0.
     */
    protected void mergeVariableContextMap(Map<String, VariableContext> newContext) {
        if (newContext.isEmpty())
            return; 
        for (String key : newContext.keySet())
            if (context.containsKey(key))
                context.put(key, newContext.get(key)); 
        if (dependentVar != null && context.containsKey(dependentVar))
        {
            ScalarRange scR = new ScalarRange(dependentVarCtx().getMin().getRawValue(), 
                                              dependentVarCtx().getMax().getRawValue(),
                                              dependentVarCtx().getUnits());    
            rangeField.setValue(scR);           
        }
            
        refreshTable();       
        previewScrollPane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) { 
                previewScrollPane.getViewport().setViewPosition(viewPosition);
                // A range of exactly 0 to 0 counts as unset, so no rebuild or re-plot is done for
                // it.
                if (dependentVarCtx() != null && (dependentVarCtx().getMin().getRawValue() != 0 ||
                        dependentVarCtx().getMax().getRawValue() != 0)) {
                    refreshMinMaxPane();
                    evaluateAndPlot();
                }
            }
        });
    }
    
    /**
     * Also called by refreshPlotPreviewPane; the position is applied when the preview next gains
     * content or the merged resize listener fires.
     */
    @Internal
    public void setScrollbarPositions(Point position) {
        viewPosition = position;
    }
    
    /**
     * Used to skip plotting and to choose the unit lookup while the simulation runs.
     */
    private boolean isSimulationBusy() {
        return getRootObject().isBusy();
    }

}
