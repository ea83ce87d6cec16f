package star.common.expression;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.Completion;
import org.fife.ui.autocomplete.ShorthandCompletion;

import star.common.CoordinateSystem;
import star.common.Representation;
import star.common.RepresentationManager;
import star.common.RootObject;
import star.common.Table;
import star.common.TableManager;

/**
 * An auto-completer for an expression text component.
 * It will provide a list of functions or variables according to
 * field value, user input text and simulation range etc.
 */
class ExpressionAutoComplete extends AutoCompletion {

    public final static String KEYWORD_COLUMN = "Column";
    public final static String KEYWORD_COORDINATESYSTEM = "CoordinateSystem";
    public final static String KEYWORD_PART = "Part";
    public final static String KEYWORD_TABLE = "Table";
    public final static String KEYWORD_REPRESENTATION = "Representation";

    /**
     * The seperator between keywords and their values. Such as "Table: Feedflow".
     */
    private final static String KEYWORD_DELIMITER = ": ";

    /**
     * The minimum width of the popup window (popup window on top of the
     * list) in pixels. The width would be expanded depend on its contents.
     */
    private static final int POPUPWINDOW_MINWIDTH = 320;

    /**
     * The default height of the pop up window (popup window on top of the
     * list). The width is calculated by the contents.
     */
    private static final int POPUPWINDOW_DEFAULTHEIGHT = 200;

    /**
     * The minimum length from begin of each item until the second string.
     * Such as the separation between functions and variables.
     * The lengths of these separation spaces for each item is expanded based on its name width.
     */
    private final static int TAB_BASESIZE = 50;

    // Minimum gap between the first and the second string of an item
    private static final int TAB_MINIINTERVAL = 10;

    /**
     * Absolute offset of chosen completion list items.
     * Play around it if a different effect of shadow is needed.
     */
    private static final int BOLDFONTADJUSTMENT = 20 * 2;

    /**
     * An auto complete provider for the current completion.
     */
    private ExpressionCompletionProvider provider;

    /**
     * The context for this editor
     */
    private final ExpressionEditorContext context;

    /**
     * Constructor.
     *
     * @param provider completion provider
     * @param editorContext The context for this editor
     */
    public ExpressionAutoComplete(ExpressionCompletionProvider provider, ExpressionEditorContext editorContext) {
        // The provider is kept here as well as in the superclass so the renderer and the
        // background loader can use its expression-specific methods.
        super(provider);
        this.provider = provider;
        this.context = Objects.requireNonNull(editorContext, "context may not be null");
        // With single choices off, one matching completion still opens the popup instead of being
        // inserted directly.
        setAutoCompleteSingleChoices(false);
        // Auto-activation opens the popup while typing, for the characters the provider's
        // activation rules allow.
        setAutoActivationEnabled(true);
        setListCellRenderer(new TabListCellRenderer());
    }

    @Override
    public void install(JTextComponent textEditor) {
        super.install(textEditor);
        // Completions are loaded after install on a worker thread; until it finishes, the provider
        // offers none of them.
        loadCompletionsInBackground();
    }

    @Override
    protected int refreshPopupWindow() {
        // We need to add to the width, for some reason, otherwise our completions get truncated
        setChoicesWindowSize(((TabListCellRenderer) getListCellRenderer()).updateMaxWidthForCompletionWindow(provider) + BOLDFONTADJUSTMENT,
                POPUPWINDOW_DEFAULTHEIGHT);
        return super.refreshPopupWindow();
    }

    private RootObject getRootObject() { return this.context.getRootObject(); }

    private void loadCompletionsInBackground() {
        
        // Steps run in order and the completions keep that order. Model objects are read on the
        // worker thread, not the event thread.
        SwingWorker<List<Completion>, Void> worker = new SwingWorker<List<Completion>, Void>() {

            @Override
            public List<Completion> doInBackground() {

                    List<Completion> completions = new ArrayList<>();

                    // Step 1: add system functions as completions
                    List<SystemFunction> systemFunctions = SystemFunctionTreeTableModel.getSystemFunctions();
                    for (SystemFunction systemFunction : systemFunctions) {
                        Completion comp = new ShorthandCompletion(provider, systemFunction.toString(), systemFunction.toAutoCompleteString());
                        completions.add(comp);
                    }

                    // Step 2: add field functions as completions
                    List<ExpressionProvider> fieldFunctions = context.getObjectsForEditing();
                    for (ExpressionProvider fieldFunction : fieldFunctions) {
                        completions.add(new ExpressionCompletion(provider, fieldFunction));
                    }               
                    
                    // Step 3: Add Column Manager keywords
                    completions.add(new BasicCompletion(provider, KEYWORD_TABLE));

                    // A root without a TableManager simply contributes no table completions.
                    TableManager tableManager = ExpressionAutoComplete.this.getRootObject().get(TableManager.class);
                    if (tableManager != null) {
                        for (Table table : tableManager.getObjects()) {
                            completions.add(new BasicCompletion(provider, table.getPresentationName()));
                            // For a table "Feed" this offers "Table: Feed", which inserts "Feed".
                            completions.add(new ShorthandCompletion(provider, KEYWORD_TABLE + KEYWORD_DELIMITER + table.getPresentationName(), table.getPresentationName()));
                            for (String column : ExpressionAutoCompleteUtil.getTableColumns(table)) {
                                // The first delimiter is trimmed, so table "Feed" with column "x"
                                // gives "Column:Feed: x", which inserts "x".
                                completions.add(new ShorthandCompletion(provider, KEYWORD_COLUMN + KEYWORD_DELIMITER.trim() + table.getPresentationName() + KEYWORD_DELIMITER + column, column));
                            }
                        }
                    }

                    // Step 4: Add Representation keywords
                    completions.add(new BasicCompletion(provider, KEYWORD_REPRESENTATION));
                    // A missing RepresentationManager is skipped the same way; the coordinate
                    // system manager below is used without such a check.
                    RepresentationManager representationManager = ExpressionAutoComplete.this.getRootObject().get(RepresentationManager.class);
                    if (representationManager != null) {
                        for (Representation rep : representationManager.getObjects()) {
                            completions.add(new BasicCompletion(provider, rep.getPresentationName()));
                            completions.add(new ShorthandCompletion(provider, KEYWORD_REPRESENTATION + KEYWORD_DELIMITER + rep.getPresentationName(), rep.getPresentationName()));
                        }
                    }

                    // Step 5: Add Coordinate System keywords
                    completions.add(new BasicCompletion(provider, KEYWORD_COORDINATESYSTEM));
                    for (CoordinateSystem coord : ExpressionAutoComplete.this.getRootObject().getCoordinateSystemManager().getObjects()) {
                        // A null parent name leaves top-level systems unprefixed; nested ones come
                        // back dotted, e.g. "A.B".
                        for (String c: ExpressionAutoCompleteUtil.getCoordinateSystems(coord, null)) {
                            completions.add(new BasicCompletion(provider, c));
                            completions.add(new ShorthandCompletion(provider, KEYWORD_COORDINATESYSTEM + KEYWORD_DELIMITER + c, c));
                        }
                    }

                    // Step 6: Add Part keywords
                    completions.add(new BasicCompletion(provider, KEYWORD_PART));

                    // Then add completions! They are added on the event thread in done().
                return completions;
            }

            @Override
            protected void done() {
                try {
                    provider.addCompletions(get());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    // Loading failed; no completions are added.
                }
            }
        };
        worker.execute();
    }

    /**
     * Custom ListCellRenderer for auto complete list
     */
    private class TabListCellRenderer extends JLabel implements ListCellRenderer
    {
        /**
         * Horizontal and vertical padding in pixels; noFocusBorder uses them for unfocused cells.
         */
        private static final int BORDERSPACE_HORI = 5;

        private static final int BORDERSPACE_VERT = 2;

        protected Border noFocusBorder;

        protected int defaultTab = TAB_BASESIZE;

        private Font plain;
        private Font bold;

        public TabListCellRenderer()
        {
            noFocusBorder = new EmptyBorder(BORDERSPACE_VERT, BORDERSPACE_HORI, BORDERSPACE_VERT, BORDERSPACE_HORI);
            setOpaque(true);
            setBorder(noFocusBorder);
            setupFont();
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            // The text is never painted by JLabel; paint splits it on
            // ExpressionCompletion.DELIMITER into a left and a right column.
            setText(value.toString());

            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                // Alternate rows should have a light gray background color
                if (index % 2 == 0) {
                    setBackground(ExpressionUtils.FIELD_FUNCTION_LIST_ALTERNATE_ROW_COLOR);
                }
                else {
                    setBackground(list.getBackground());
                }
                setForeground(list.getForeground());

            }

            setFont(list.getFont());
            // A focused cell swaps the padding border for the look-and-feel focus border.
            setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

            return this;
        }

        /**
         * Get font metrics-based string width
         * @param s string
         * @return string width
         */
        public int getStringWidth(String s)
        {
            FontMetrics fm = getFontMetrics(getFont());
            return fm.stringWidth(s);
        }

        /**
         * Update default tab setting & compute maximum width of popup list according to
         * the presentation name and function name length in current completion provider
         * @param provider Completion provider
         * @return maximum width of popup list
         */
        public int updateMaxWidthForCompletionWindow(ExpressionCompletionProvider provider) {
            // Besides returning the width, this sets defaultTab, which paint uses as the start of
            // the right column.
            int maxPresentationWidth = 0;
            int maxFunctionWidth = 0;
            int maxCompletionWidth = 0;
            // Only completions matching the text entered so far are measured, so the width follows
            // what the list currently shows.
            for(Completion completion : provider.getCompletions(getTextComponent())) {
                if (completion instanceof ExpressionCompletion) {
                    ExpressionCompletion functionCompletion = (ExpressionCompletion) completion;
                    if (getStringWidth(functionCompletion.getPresentationName()) > maxPresentationWidth) {
                        maxPresentationWidth = getStringWidth(functionCompletion.getPresentationName());
                    }

                    if (getStringWidth(functionCompletion.getFunctionName()) > maxFunctionWidth) {
                        maxFunctionWidth = getStringWidth(functionCompletion.getFunctionName());
                    }
                } else {
                    // System Completions
                    if (getStringWidth(completion.getInputText()) > maxCompletionWidth) {
                        maxCompletionWidth = getStringWidth(completion.getInputText());
                    }
                }
            }

            // Compute adjust defaultTab and final window width according to maximum presentation name width, variable/function name width and the minimum width of window.
            int width = 0;
            // Example: widest presentation name 100, widest function name 80, widest other
            // completion 150. The tab is 110; 110 + 80 = 190 > 150, so the width is 190. That is
            // below 320, so the width becomes 320 and the tab 240.
            defaultTab = maxPresentationWidth + TAB_MINIINTERVAL;

            if (defaultTab + maxFunctionWidth <= maxCompletionWidth) {
                width = maxCompletionWidth;
                defaultTab = width - maxFunctionWidth;
            } else {
                width = defaultTab + maxFunctionWidth;
            }

            if(width < POPUPWINDOW_MINWIDTH) {
                width = POPUPWINDOW_MINWIDTH;
                // The tab moves so the widest function name ends at the right edge of the window.
                defaultTab = width - maxFunctionWidth;
            }

            return width;
        }

        /**
         * Draws both columns itself, bolding the part of each column that matches the entered
         * text, compared without case.
         */
        public void paint(Graphics g)
        {

            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            getBorder().paintBorder(this, g, 0, 0, getWidth(), getHeight());
            g.setColor(getForeground());

            Insets insets = getInsets();
            int x = insets.left;

            String input = provider.getAlreadyEnteredText(getTextComponent()).toLowerCase();
            int y;
            // The first token is the presentation name, or the whole text for completions without
            // a tab.
            StringTokenizer st = new StringTokenizer(getText(), ExpressionCompletion.DELIMITER+"");
            String sNext = st.nextToken();

            int funcStart;

            // Draw presentation name with first matching text bold
            if (sNext.toLowerCase().startsWith(input)) {
                g.setFont(bold);
                int originX = x;
                int originY = insets.top + g.getFontMetrics().getAscent();
                // The prefix check guarantees sNext is at least input.length() long, so these
                // substrings stay in range.
                g.drawString(sNext.substring(0, input.length()), originX, originY);
                x += g.getFontMetrics().stringWidth(sNext.substring(0, input.length()));

                // Draw rest of presentation name
                g.setFont(plain);
                originY = insets.top + g.getFontMetrics().getAscent();
                g.drawString(sNext.substring(input.length()), x, originY);
                x += g.getFontMetrics().stringWidth(sNext.substring(input.length()));
            }
            else {
                // Draw the entire presentation name
                g.setFont(plain);
                y = insets.top + g.getFontMetrics().getAscent();
                g.drawString(sNext, x, y);
                x += g.getFontMetrics().stringWidth(sNext);
            }


            // Single-column entries, such as system functions and keywords, stop after the left
            // column.
            if (!st.hasMoreTokens()) {
                return;
            }

            sNext = st.nextToken();

            // Find 2nd argument start index
            funcStart = sNext.indexOf("${") + 2;

            // The right column starts at defaultTab, or TAB_MINIINTERVAL pixels after the left
            // text if that text runs past it.
            if (x > defaultTab)
                x += TAB_MINIINTERVAL;
            else
                x = defaultTab;

            // Draw up until variable name
            g.setFont(plain);
            y = insets.top + g.getFontMetrics().getAscent();
            g.drawString(sNext.substring(0, funcStart), x, y);
            x += g.getFontMetrics().stringWidth(sNext.substring(0, funcStart));

            // Draw function/variable name with first matching text bold
            if (sNext.substring(funcStart).toLowerCase().startsWith(input)) {
                g.setFont(bold);
                y = insets.top + g.getFontMetrics().getAscent();
                g.drawString(sNext.substring(funcStart, funcStart + input.length()), x, y);
                x += g.getFontMetrics().stringWidth(sNext.substring(funcStart, funcStart + input.length()));

                // Draw rest of function/variable name
                g.setFont(plain);
                y = insets.top + g.getFontMetrics().getAscent();
                g.drawString(sNext.substring(funcStart + input.length()), x, y);
            }
            else {
                // Draw the entire function/variable name
                g.setFont(plain);
                y = insets.top + g.getFontMetrics().getAscent();
                g.drawString(sNext.substring(funcStart), x, y);
            }

        }

        /**
         * get bold/plain form of the default font
         */
        private void setupFont()
        {
            // Clearing only the bold bit keeps any italic style in both derived fonts.
            int style = getFont().getStyle();
            plain = getFont().deriveFont((style & ~Font.BOLD));
            bold = getFont().deriveFont((style | Font.BOLD));
        }
    }      // end TabListCellRenderer
}
