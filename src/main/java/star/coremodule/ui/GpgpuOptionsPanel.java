/*
 * Builds a Swing panel that turns GPGPU settings into a command-line option string and keeps the
 * panel in step with a StarCommandParser. The constructor creates the controls and starts a
 * background run of an external query program that fills a device table. It lays out card panels
 * that show only the controls for the ticked state and the chosen mode. Every control reports to
 * this one object, which switches cards and fires CMD_LINE_OPTION_PROPERTY so that observers can
 * call getCmdLineOption() again. The indices field and the device table share index state: the
 * field ticks the table when the dialog opens, and ticks made in the open dialog write back to the
 * field. parseCmd loads parser state with listeners detached, and onClose cancels a query that is
 * still running.
 */
package star.coremodule.ui;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import org.jdesktop.swingx.util.OS;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoFormattedTextField;
import star.base.neo.NeoFormattedTextFieldBridge;
import star.common.StarCommandParser;
import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * One instance listens to all of its own controls. Each listener path ends in
 * firePropertyChange(CMD_LINE_OPTION_PROPERTY, null, null). Because old and new are both null, the
 * event is always delivered, and observers must read the new option through getCmdLineOption().
 */
public class GpgpuOptionsPanel extends JPanel implements ItemListener, TableModelListener, ActionListener, PropertyChangeListener, ChangeListener {
    private StarCommandParser cmdParser;
    private JCheckBox gpgpuCheckBox;
    private JCheckBox noMpsCheckBox;
    private JCheckBox gpgpuForceCheckBox;
    /**
     * Holds the committed, normalised index list produced by SpecificIndicesFormatter, for example
     * "0,2", which getGpgpuIndicesFromField splits on commas.
     */
    private NeoFormattedTextField<String> gpgpuSpecificIndicesTextField;
    private NeoComboBox<GpgpuOption> gpgpuModeCombo;
    private JSpinner numGpgpus;
    private NeoFormattedTextField<String> gpgpuFileTextField;
    private JButton gpgpuFileBrowse;
    private JButton showGpgpuTableButton;
    /**
     * Started once by the constructor through fillGpgpuTableInBackground. onClose cancels it only
     * while it is neither done nor cancelled.
     */
    private SwingWorker<GpgpuQueryResult, Void> gpgpuTableUpdater;
    private JLabel gpgpuQueryStatusLabel;
    /**
     * Stays visible in place of the table until a query exits with code 0. At that point the table
     * is shown and this placeholder is hidden.
     */
    private JPanel gpgpuTablePlaceholder;
    private JTable gpgpuTable;
    /**
     * Card names for optionCards are the option texts from GpgpuOption.getText(), plus
     * OPTION_CARD_EMPTY. setVisibilities therefore finds the card from the selected combo item.
     */
    private JPanel optionCards;
    private JPanel comboCards;
    private JPanel mpsCards;
    private JScrollPane gpgpuTableScrollPane;

    /**
     * These positions must match the order of the gpgpuOptions array built in the constructor,
     * because parseCmd and isInputValid use them with setSelectedIndex and getSelectedIndex.
     */
    private final static int GPGPU_OPT_AUTOMATIC_IDX = 0;
    private final static int GPGPU_OPT_COUNT_IDX = 1;
    private final static int GPGPU_OPT_SPECIFIC_IDX = 2;
    private final static int GPGPU_OPT_FILE_IDX = 3;

    /**
     * Observers register for this name. The event carries no values, so they must call
     * getCmdLineOption().
     */
    public final static String CMD_LINE_OPTION_PROPERTY = "GPGPU_CMD_LINE_OPTION";

    /**
     * Card keys for the three CardLayout panels. The EMPTY cards stand in for their controls while
     * GPGPU usage is unticked.
     */
    private final static String OPTION_CARD_EMPTY = "OPTION_CARD_EMPTY";
    private final static String COMBO_CARD_EMPTY = "COMBO_CARD_EMPTY";
    private final static String COMBO_CARD_COMBO = "COMBO_CARD_COMBO";
    private final static String MPS_CARD_EMPTY = "MPS_CARD_EMPTY";
    private final static String MPS_CARD_MPS = "MPS_CARD_MPS";

    @StarField("...")
    private final static String BROWSE = Localizer.getField("BROWSE");
    @StarField("GPGPU Usage")
    private final static String GPGPU_USAGE = Localizer.getField("GPGPU_USAGE");
    @StarField("GPGPU Usage (Linux servers only)")
    private final static String GPGPU_USAGE_NON_LINUX = Localizer.getField("GPGPU_USAGE_NON_LINUX");
    @StarField("Enable usage of GPGPUs on Linux servers")
    private final static String GPGPU_USAGE_TT = Localizer.getField("GPGPU_USAGE_TT");
    @StarField("Automatic")
    private final static String GPGPU_OPT_AUTOMATIC = Localizer.getField("GPGPU_OPT_AUTOMATIC");
    @StarField("Automatically select all suitable GPGPUs")
    private final static String GPGPU_OPT_AUTOMATIC_TT = Localizer.getField("GPGPU_OPT_AUTOMATIC_TT");
    @StarField("Count")
    private final static String GPGPU_OPT_COUNT = Localizer.getField("GPGPU_OPT_COUNT");
    @StarField("Automatically select a given number of GPGPUs")
    private final static String GPGPU_OPT_COUNT_TT = Localizer.getField("GPGPU_OPT_COUNT_TT");
    @StarField("Specific")
    private final static String GPGPU_OPT_SPECIFIC = Localizer.getField("GPGPU_OPT_SPECIFIC");
    @StarField("Specify a comma-separated list of GPGPU indices")
    private final static String GPGPU_OPT_SPECIFIC_TT = Localizer.getField("GPGPU_OPT_SPECIFIC_TT");
    @StarField("File")
    private final static String GPGPU_OPT_FILE = Localizer.getField("GPGPU_OPT_FILE");
    @StarField("Specify a file with hostname-to-GPGPU assignments")
    private final static String GPGPU_OPT_FILE_TT = Localizer.getField("GPGPU_OPT_FILE_TT");
    @StarField("Force")
    private final static String FORCE = Localizer.getField("FORCE");
    @StarField("Force usage of specified indices and skip further validation")
    private final static String FORCE_TT = Localizer.getField("FORCE_TT");
    @StarField("No MPS")
    private final static String NO_MPS = Localizer.getField("NO_MPS");
    @StarField("Don't enable CUDA MPS automatically, even if deemed desirable")
    private final static String NO_MPS_TT = Localizer.getField("NO_MPS_TT");
    @StarField("Query in progress...")
    private final static String GPGPU_QUERY_IN_PROGRESS = Localizer.getField("GPGPU_QUERY_IN_PROGRESS");
    @StarField("Query successful")
    private final static String GPGPU_QUERY_SUCCESSFUL = Localizer.getField("GPGPU_QUERY_SUCCESSFUL");
    @StarField("Query failed")
    private final static String GPGPU_QUERY_FAILED = Localizer.getField("GPGPU_QUERY_FAILED");
    @StarField("Select GPGPU(s)")
    private final static String SELECT_GPGPUS = Localizer.getField("SELECT_GPGPUS");
    @StarField(":")
    private final static String GPGPU_TABLE_SEP = Localizer.getField("GPGPU_TABLE_SEP");
    @StarField("GPGPU option requires comma-separated list of specific device indices")
    private final static String GPGPU_ERR_SPECIFIC = Localizer.getField("GPGPU_ERR_SPECIFIC");
    @StarField("GPGPU option requires valid file name")
    private final static String GPGPU_ERR_FILE = Localizer.getField("GPGPU_ERR_FILE");

    /**
     * The program path is relative and is resolved against the star.home system property in
     * getInstalledGpgpus. The array is cloned there before being changed. Each stdout line is
     * expected as "index:name".
     */
    private final static String[] GPGPU_QUERY_CMD = {"bin/gpgpuQuery", "-l"};

    /**
     * The base option text comes from each subclass. getCmdLineOption appends ":nomps" when No MPS
     * is ticked. For example, Automatic gives "auto:nomps", and Count with the spinner at 2 gives
     * "auto:2:nomps".
     */
    private abstract class GpgpuOption {
        public String getCmdLineOption() {
            String res = getCmdLineOptionImpl();
            // An empty base means no usable option, for example Specific with an empty or invalid
            // field. The suffix is skipped so that the result stays "".
            if (!res.isEmpty()) {
                if (noMpsCheckBox.isSelected()) {
                    res += ":nomps";
                }
            }
            return res;
        }

        abstract protected String getCmdLineOptionImpl();

        abstract public String getText();

        abstract public String getToolTipText();
    }

    private class GpgpuOptionAutomatic extends GpgpuOption {
        @Override
        public String getCmdLineOptionImpl() { return "auto"; }

        @Override
        public String getText() { return GPGPU_OPT_AUTOMATIC; }

        @Override
        public String getToolTipText() { return GPGPU_OPT_AUTOMATIC_TT; }
    }

    private class GpgpuOptionCount extends GpgpuOption {
        /**
         * The spinner model has a minimum of 1, so this yields "auto:1" or higher, never "auto:0".
         */
        @Override
        public String getCmdLineOptionImpl() { return "auto:" + numGpgpus.getValue().toString(); }

        @Override
        public String getText() { return GPGPU_OPT_COUNT; }

        @Override
        public String getToolTipText() { return GPGPU_OPT_COUNT_TT; }
    }

    private class GpgpuOptionSpecific extends GpgpuOption {
        @Override
        public String getCmdLineOptionImpl() {
            String fieldText = "";
            if (gpgpuSpecificIndicesTextField.isEditValid()) {
                fieldText = gpgpuSpecificIndicesTextField.getValue();
            }
            if (fieldText != null && fieldText.length() > 0 && gpgpuForceCheckBox.isSelected()) {
                return "force:" + fieldText;
            }
            return fieldText == null ? "" : fieldText;
        }
        @Override
        public String getText() { return GPGPU_OPT_SPECIFIC; }

        @Override
        public String getToolTipText() { return GPGPU_OPT_SPECIFIC_TT; }
    }

    private class GpgpuOptionFile extends GpgpuOption {
        @Override
        public String getCmdLineOptionImpl() {
            // Uses the raw text, not the committed value, so a path placed by the Browse button
            // counts at once. Empty text still gives "file:".
            return "file:" + gpgpuFileTextField.getText();
        }

        @Override
        public String getText() { return GPGPU_OPT_FILE; }

        @Override
        public String getToolTipText() { return GPGPU_OPT_FILE_TT; }
    }

    /**
     * Formatter that normalises free text into comma-separated digit runs. Every run of non-digits
     * becomes one comma, and empty pieces are dropped. For example, " 1; 3 x 5" becomes "1,3,5",
     * and "-2" becomes "2" because the minus sign is a non-digit.
     */
    static class SpecificIndicesFormatter extends DefaultFormatter {
        private static final String DELIMITERS_REGEX = "\\D+";
        private static final Pattern DELIMITERS_PATTERN = Pattern.compile(DELIMITERS_REGEX);
        private static final String STANDARD_DELIMITER = ",";

        private final NeoFormattedTextFieldBridge bridge;

        public SpecificIndicesFormatter() {
            this(new NeoFormattedTextFieldBridge());
        }

        /* package */ SpecificIndicesFormatter(NeoFormattedTextFieldBridge bridge) {
            this.bridge = bridge;

            // Insert mode. Committing on each valid edit updates the "value" property while the
            // user types, which reaches propertyChange and fires the option event.
            setOverwriteMode(false);
            setCommitsOnValidEdit(true);
        }

        @Override
        public void install(JFormattedTextField ftf) {
            super.install(ftf);
            // The bridge is installed on the same field after the standard install, so that it can
            // report the validity state that the formatter sets.
            bridge.install(ftf);
        }

        @Override
        public String stringToValue(String text) throws ParseException {
            // Blank or whitespace-only text is a valid, empty value, so the field can be cleared
            // without an error.
            if (text.strip().isEmpty()) {
                bridge.reportValid();
                return "";
            }
            String result = DELIMITERS_PATTERN.splitAsStream(text).filter(Predicate.not(String::isEmpty)).collect(Collectors.joining(STANDARD_DELIMITER));
            if (result.isEmpty()) {
                // Text that has no digit at all, such as "abc", joins to "" and is rejected. The
                // thrown ParseException leaves isEditValid false and marks the text as potentially
                // valid at offset 0.
                throw bridge.reportPotentiallyValid(GPGPU_ERR_SPECIFIC, 0);
            }
            bridge.reportValid();
            return result;
        }
    }

    /**
     * Accepts any non-empty text unchanged and rejects only empty text, with the file error
     * message. The file is not checked for existence.
     */
    private static class FilenameFormatter extends DefaultFormatter {
        private final NeoFormattedTextFieldBridge bridge;

        public FilenameFormatter() {
            this(new NeoFormattedTextFieldBridge());
        }

        /* package */ FilenameFormatter(NeoFormattedTextFieldBridge bridge) {
            this.bridge = bridge;

            setOverwriteMode(false);
            setCommitsOnValidEdit(true);
        }

        @Override
        public void install(JFormattedTextField ftf) {
            super.install(ftf);
            bridge.install(ftf);
        }

        @Override
        public String stringToValue(String text) throws ParseException {
            if (text.isEmpty()) {
                throw bridge.reportPotentiallyValid(GPGPU_ERR_FILE, 0);
            }
            bridge.reportValid();
            return text;
        }
    }

    /**
     * Reads the committed value, not the typed text, and splits it on commas. Parts that are not
     * integers, including an empty value or a number outside int range, are skipped. For example,
     * "0,2" gives [0, 2], and a null value gives an empty array.
     */
    private Integer[] getGpgpuIndicesFromField() {
        List<Integer> indices = new ArrayList<>();

        String indicesString = gpgpuSpecificIndicesTextField.getValue();
        if (indicesString == null) {
            return new Integer[]{};
        }

        String[] indexStrings = indicesString.split(",");

        for (String indexString: indexStrings) {
            if (isNumber(indexString)) {
                int i = Integer.valueOf(indexString);
                indices.add(i);
            }
        }

        return indices.toArray(new Integer[0]);
    }

    /**
     * Clears every tick in column 0, then ticks each row whose column-1 index is in the array.
     * Indices with no matching row are ignored. Each setValueAt fires tableChanged, which writes
     * back to the field only while the table is on screen.
     */
    private void selectGpgpuIndicesInTable(Integer[] gpgpuIndices) {
        DefaultTableModel dtm = (DefaultTableModel)gpgpuTable.getModel();
        for (int row = 0; row < dtm.getRowCount(); row++) {
            dtm.setValueAt(false, row, 0);
        }
        for (Integer index: gpgpuIndices) {
            for (int row = 0; row < dtm.getRowCount(); row++) {
                if (((Integer)dtm.getValueAt(row, 1)).intValue() == index.intValue()) {
                    dtm.setValueAt(true, row, 0);
                }
            }
        }
    }

    /**
     * Collects the column-1 index of every ticked row, in row order. Column 0 holds Booleans
     * because the rows are built that way in getInstalledGpgpusCompleted.
     */
    private Integer[] getGpgpuIndicesFromTable() {
        List<Integer> indices = new ArrayList<>();
        DefaultTableModel dtm = (DefaultTableModel)gpgpuTable.getModel();

        for (int row = 0; row < dtm.getRowCount(); row++) {
            if ((boolean)dtm.getValueAt(row, 0)) {
                indices.add((int)dtm.getValueAt(row, 1));
            }
        }

        return indices.toArray(new Integer[0]);
    }

    /**
     * Joins the indices with commas and drops the last comma. For example, [1, 3] becomes "1,3,"
     * and then "1,3", and an empty array gives "". setValue fires the field's "value" property
     * change.
     */
    private void setGpgpuIndicesToField(Integer[] gpgpuIndices) {
        String indices = "";
        for (Integer i: gpgpuIndices) {
            indices += i + ",";
        }
        if (indices.endsWith(",")) {
            indices = indices.substring(0, indices.length() - 1);
        }
        gpgpuSpecificIndicesTextField.setValue(indices);
    }

    /**
     * doInBackground runs the query off the event thread, and done runs on the event thread. A
     * failure in the query becomes a result with exit code -1 and therefore a "failed" status.
     * After cancellation, done does nothing.
     */
    private void fillGpgpuTableInBackground() {
        gpgpuTableUpdater = new SwingWorker<GpgpuQueryResult, Void>() {
            @Override
            public GpgpuQueryResult doInBackground() throws Exception {
                return getInstalledGpgpus(this);
            }

            @Override
            public void done() {
                if (!isCancelled()) {
                    try {
                        GpgpuQueryResult result = get();
                        getInstalledGpgpusCompleted(result);
                    } catch (ExecutionException e) {
                        // The device list is null here. This is harmless because
                        // getInstalledGpgpusCompleted reads the list only when the exit code is 0.
                        GpgpuQueryResult result = new GpgpuQueryResult(null, e.toString(), -1);
                        getInstalledGpgpusCompleted(result);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        gpgpuTableUpdater.execute();
        // Set after execute. When called on the event thread, done cannot run before this line, so
        // a finished status is never overwritten by "in progress".
        gpgpuQueryStatusLabel.setText(GPGPU_QUERY_IN_PROGRESS);
    }

    /**
     * Only exit code 0 counts as success. On success, the table is shown and one row {ticked,
     * index, separator, name} is added per device, ticked when the index is already in the field.
     * Any other result leaves the table hidden and shows the "failed" status.
     */
    private void getInstalledGpgpusCompleted(GpgpuQueryResult result) {
        boolean errorOccured = true;

        if (result != null) {
            if (result.getExitCode() == 0) {
                gpgpuQueryStatusLabel.setText(GPGPU_QUERY_SUCCESSFUL);
                gpgpuTable.setVisible(true);
                gpgpuTablePlaceholder.setVisible(false);

                Integer[] fieldIndices = getGpgpuIndicesFromField();
                for (GpgpuTableEntry g: result.getInstalledGpgpus()) {
                    int index = g.getIndex();
                    boolean selected = false;
                    for (int i: fieldIndices) {
                        if (index == i) {
                            selected = true;
                        }
                    }
                    ((DefaultTableModel) gpgpuTable.getModel()).addRow(new Object[]{selected, index, GPGPU_TABLE_SEP, g.getName()});
                }

                // Sizes each column to its widest rendered cell plus the intercell spacing. It
                // starts from the column's minimum width and stops early once the maximum width is
                // reached.
                for (int column = 0; column < gpgpuTable.getColumnCount(); column++) {
                    TableColumn tableColumn = gpgpuTable.getColumnModel().getColumn(column);
                    int preferredWidth = tableColumn.getMinWidth();
                    int maxWidth = tableColumn.getMaxWidth();

                    for (int row = 0; row < gpgpuTable.getRowCount(); row++) {
                        TableCellRenderer cellRenderer = gpgpuTable.getCellRenderer(row, column);
                        Component c = gpgpuTable.prepareRenderer(cellRenderer, row, column);
                        int width = c.getPreferredSize().width + gpgpuTable.getIntercellSpacing().width;
                        preferredWidth = Math.max(preferredWidth, width);

                        if (preferredWidth >= maxWidth) {
                            preferredWidth = maxWidth;
                            break;
                        }
                    }

                    tableColumn.setPreferredWidth(preferredWidth);
                }

                errorOccured = false;
            }
        }

        if (errorOccured) {
            gpgpuQueryStatusLabel.setText(GPGPU_QUERY_FAILED);
        }
    }

    /**
     * Blank text is rejected before parsing. Integer.parseInt then rejects surrounding spaces,
     * decimals and values outside int range, so " 1" and "99999999999" both give false while "-1"
     * gives true.
     */
    private boolean isNumber(String s) {
        if (s.trim().equals("")) {
            return false;
        }
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Runs on the worker thread and always returns a result; failures only change the error text
     * and the exit code. If star.home is unset, Path.of throws before the try block, and the
     * exception reaches done as an ExecutionException.
     */
    private GpgpuQueryResult getInstalledGpgpus(SwingWorker<GpgpuQueryResult, Void> swingWorker) {
        List<GpgpuTableEntry> installedGpgpus = new ArrayList<>();
        String errorString = null;

        // A worker cancelled before starting returns an empty list with exit code -1 and never
        // launches the process.
        if (swingWorker.isCancelled()) {
            GpgpuQueryResult result = new GpgpuQueryResult(installedGpgpus, errorString, -1);
            return result;
        }

        // Cloned so that the shared static command array keeps its relative path.
        String[] installedGpgpusCommand = GPGPU_QUERY_CMD.clone();
        Path starHome = Path.of(System.getProperty("star.home"));
        installedGpgpusCommand[0] = starHome.resolve(Path.of(installedGpgpusCommand[0])).toString();
        ProcessBuilder procBuilder = new ProcessBuilder(installedGpgpusCommand);

        int exitCode = -1;

        try {
            Process proc = procBuilder.start();

            try (BufferedReader readerStdOut = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                 InputStream procStdErr = proc.getErrorStream()) {

                boolean abort = false;
                boolean procFinished = false;

                while (!abort) {
                    if (!procFinished) {
                        // Blocks for at most 100 ms at a time, and only while there is no stdout
                        // to read. This lets cancellation be checked about ten times a second.
                        if (!readerStdOut.ready() && !swingWorker.isCancelled()) {
                            try {
                                procFinished = proc.waitFor(100, TimeUnit.MILLISECONDS);
                            } catch (InterruptedException ex) {
                                // Restores the interrupt flag, which cancel(true) may have set.
                                // The loop then sees isCancelled() and destroys the process.
                                Thread.currentThread().interrupt();
                            } catch (Exception e) {
                            }
                        }
                    }
                    // Nothing to read and the process still running means another polling pass, or
                    // an abort with the process destroyed if cancelled. Otherwise a line is read.
                    // Once the process has finished, lines are read until readLine returns null.
                    if ((!procFinished && !readerStdOut.ready()) || swingWorker.isCancelled()) {
                        if (swingWorker.isCancelled()) {
                            proc.destroy();
                            abort = true;
                        }
                    } else {
                        String line = readerStdOut.readLine();

                        if (line != null) {
                            // Only lines with exactly one colon are kept. For example, "1:Device
                            // A" gives index 1 and name "Device A". A name that contains another
                            // colon makes three parts, and that line is dropped, as is a negative
                            // or non-numeric index.
                            String[] parts = line.split(":");
                            if (parts.length == 2) {
                                int index = -1;
                                if (isNumber(parts[0])) {
                                    index = Integer.valueOf(parts[0]);
                                }
                                if (index >= 0) {
                                    String gpgpuName = parts[1];
                                    installedGpgpus.add(new GpgpuTableEntry(index, gpgpuName));
                                }
                            }
                        } else {
                            abort = true;
                        }
                    }
                }

                // Stderr is read only after stdout is finished. exitValue throws if the process
                // has not exited, for example just after destroy on cancellation. The outer catch
                // then keeps exit code -1 and the "failed" text.
                errorString = new String(procStdErr.readAllBytes(), StandardCharsets.UTF_8);
                exitCode = proc.exitValue();

            } catch (Exception e) {
                errorString = GPGPU_QUERY_FAILED;
            }

        } catch (Exception e) {
            errorString = GPGPU_QUERY_FAILED;
        }

        GpgpuQueryResult result = new GpgpuQueryResult(installedGpgpus, errorString, exitCode);
        return result;
    }

    /**
     * One row of query output: the device index and the name text after the colon. toString gives
     * "index: name", or "" when the name is null.
     */
    private class GpgpuTableEntry {
        private int _index;
        private String _name;

        GpgpuTableEntry(int index, String name) {
            _index = index;
            _name = name;
        }

        public int getIndex() { return _index; }

        public String getName() { return _name; }

        @Override
        public String toString() {
            return _name != null ? ((Integer)_index).toString() + ": " + _name : "";
        }
    }

    /**
     * Result passed from the worker to the event thread. The exit code decides success, and the
     * list is null when the result was built from an ExecutionException.
     */
    private class GpgpuQueryResult {
        private List<GpgpuTableEntry> _installedGpgpus;
        private String _error;
        private int _exitCode;

        public GpgpuQueryResult(List<GpgpuTableEntry> installedGpgpus, String error, int exitCode) {
            _installedGpgpus = installedGpgpus;
            _error = error;
            _exitCode = exitCode;
        }

        public List<GpgpuTableEntry> getInstalledGpgpus() { return _installedGpgpus; }
        public String getError() { return _error; }
        public int getExitCode() { return _exitCode; }
    }

    /**
     * Renderer for the combo box
     */
    @SuppressWarnings("serial")
    private static class GpgpuOptionRenderer extends DefaultListCellRenderer {
        /**
         * The first super call returns this renderer, which gets the option's tooltip. The second
         * call renders the option's display text in place of its toString. Values that are not
         * options are rendered as they are.
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Object item = value;
            JComponent c = (JComponent) super.getListCellRendererComponent(list, item, index, isSelected, cellHasFocus);

            if (item instanceof GpgpuOption) {
                c.setToolTipText(((GpgpuOption) item).getToolTipText());
                item = ((GpgpuOption) item).getText();
            }

            return super.getListCellRendererComponent(list, item, index, isSelected, cellHasFocus);
        }
    }

    /**
     * Must stay symmetric with removeListeners. Swing listener lists accept duplicates, so adding
     * again without a matching remove would make this panel handle each event more than once.
     */
    private void addListeners() {
        gpgpuForceCheckBox.addItemListener(this);
        gpgpuSpecificIndicesTextField.addPropertyChangeListener("value", this);
        gpgpuFileTextField.addPropertyChangeListener("value", this);
        numGpgpus.addChangeListener(this);
        gpgpuCheckBox.addItemListener(this);
        gpgpuModeCombo.addItemListener(this);
        gpgpuFileBrowse.addActionListener(this);
        showGpgpuTableButton.addActionListener(this);
        gpgpuTable.getModel().addTableModelListener(this);
        noMpsCheckBox.addItemListener(this);
    }

    /**
     * Used around programmatic updates so that changing controls from code does not re-enter the
     * handlers or fire option events.
     */
    private void removeListeners() {
        gpgpuForceCheckBox.removeItemListener(this);
        gpgpuSpecificIndicesTextField.removePropertyChangeListener("value", this);
        gpgpuFileTextField.removePropertyChangeListener("value", this);
        numGpgpus.removeChangeListener(this);
        gpgpuCheckBox.removeItemListener(this);
        gpgpuModeCombo.removeItemListener(this);
        gpgpuFileBrowse.removeActionListener(this);
        showGpgpuTableButton.removeActionListener(this);
        gpgpuTable.getModel().removeTableModelListener(this);
        noMpsCheckBox.removeItemListener(this);
    }

    /**
     * The indices field takes all extra width. The table button appears only on Linux, where the
     * query program is used, and the Force box stays in column 2 either way.
     */
    private class SpecificPanel extends JPanel {
        public SpecificPanel() {
            setLayout(new GridBagLayout());

            GridBagConstraints constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(3, 3, 3, 3);
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            add(gpgpuSpecificIndicesTextField, constraints);

            constraints.weightx = 0.0;
            constraints.gridx = 1;
            if (OS.isLinux()) {
                add(showGpgpuTableButton, constraints);
            }

            constraints.weightx = 0.0;
            constraints.gridx = 2;
            add(gpgpuForceCheckBox, constraints);
        }
    }

    /**
     * Holds only the count spinner, stretched horizontally.
     */
    private class CountPanel extends JPanel {
        public CountPanel() {
            setLayout(new GridBagLayout());

            GridBagConstraints constraints = new GridBagConstraints();
            constraints.insets = new Insets(3, 3, 3, 3);
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            add(numGpgpus, constraints);
        }
    }

    /**
     * The path field stretches, and the Browse button keeps its preferred width.
     */
    private class FilePanel extends JPanel {
        public FilePanel() {
            setLayout(new GridBagLayout());

            GridBagConstraints constraints = new GridBagConstraints();
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets = new Insets(3, 3, 3, 3);
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            add(gpgpuFileTextField, constraints);

            constraints.weightx = 0.0;
            constraints.gridx = 1;
            add(gpgpuFileBrowse, constraints);
        }
    }

    /**
     * Assigns the gpgpuTablePlaceholder, gpgpuQueryStatusLabel and gpgpuTable fields. It must
     * therefore be built before fillGpgpuTableInBackground and addListeners, which use them. The
     * items are stacked as status label, placeholder, then table.
     */
    private class GpgpuTablePanel extends JPanel {
        public GpgpuTablePanel() {
            setLayout(new GridBagLayout());
            
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.anchor = GridBagConstraints.NORTHWEST;

            gpgpuTablePlaceholder = new JPanel();
            gpgpuTablePlaceholder.setPreferredSize(new Dimension(0, 100));

            gpgpuQueryStatusLabel = new JLabel();

            Object[] columnNames = new Object[] {null, null, null, null};
            // Creates a model with four columns and, after setRowCount(0), no rows. The rows are
            // added only when a query succeeds.
            Object[][] data = new Object[][]{new Object[]{}};
            DefaultTableModel model = new DefaultTableModel(data, columnNames);
            model.setRowCount(0);
            gpgpuTable = new JTable(model) {
                @Override
                public Class getColumnClass(int column) {
                    switch (column) {
                        case 0:
                            return Boolean.class;
                        case 1:
                            return Integer.class;
                        case 2:
                            return String.class;
                        case 3:
                            return String.class;
                        default:
                            return Boolean.class;
                    }
                }
            };

            // The selection colour matches the background, so clicking a row does not highlight it
            // and only the tick shows the choice.
            gpgpuTable.setBackground(getBackground());
            gpgpuTable.setSelectionBackground(gpgpuTable.getBackground());

            gpgpuTable.setVisible(false);
            gpgpuTable.setShowGrid(false);
            gpgpuTable.setFocusable(false);
            gpgpuTable.setRowSelectionAllowed(false);
            // Auto-resize is off so that the widths set in getInstalledGpgpusCompleted stay in
            // effect.
            gpgpuTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            add(gpgpuQueryStatusLabel, constraints);

            constraints.gridy = 1;
            add(gpgpuTablePlaceholder, constraints);

            constraints.gridy = 2;
            add(gpgpuTable, constraints);
        }
    }

    /**
     * Order matters here. The table panel must exist before the query starts and before listeners
     * are attached, and the option cards must be keyed before setVisibilities runs at the end.
     */
    public GpgpuOptionsPanel(StarCommandParser cmdParser) {
        this.cmdParser = cmdParser;

        gpgpuCheckBox = new JCheckBox();
        if (OS.isLinux()) {
            gpgpuCheckBox.setText(GPGPU_USAGE);
        } else {
            gpgpuCheckBox.setText(GPGPU_USAGE_NON_LINUX);
        }
        gpgpuCheckBox.setToolTipText(GPGPU_USAGE_TT);
        JPanel checkBoxPanel = new JPanel();
        checkBoxPanel.setLayout(new GridLayout(1, 1));
        checkBoxPanel.add(gpgpuCheckBox);

        gpgpuForceCheckBox = new JCheckBox(FORCE);
        gpgpuForceCheckBox.setToolTipText(FORCE_TT);

        GpgpuOption gpgpuOptions[] = new GpgpuOption[] {
            new GpgpuOptionAutomatic(),
            new GpgpuOptionCount(),
            new GpgpuOptionSpecific(),
            new GpgpuOptionFile()
        };
        gpgpuModeCombo = new NeoComboBox<>(gpgpuOptions);
        gpgpuModeCombo.setRenderer(new GpgpuOptionRenderer());
        JPanel comboPanel = new JPanel();
        comboPanel.setLayout(new GridLayout(1, 1));
        comboPanel.add(gpgpuModeCombo);

        noMpsCheckBox = new JCheckBox(NO_MPS);
        noMpsCheckBox.setToolTipText(NO_MPS_TT);
        // No MPS starts from the parser's setting even before parseCmd is called.
        noMpsCheckBox.setSelected(cmdParser.getGpgpuMpsDisabled());
        JPanel mpsPanel = new JPanel();
        mpsPanel.setLayout(new GridLayout(1, 1));
        mpsPanel.add(noMpsCheckBox);

        mpsCards = new JPanel(new CardLayout());
        JPanel emptyMpsPanel = new JPanel();
        mpsCards.add(emptyMpsPanel, MPS_CARD_EMPTY);
        mpsCards.add(mpsPanel, MPS_CARD_MPS);

        gpgpuSpecificIndicesTextField = new NeoFormattedTextField<>();
        // Committing on focus loss stores a valid edit as the value. An invalid edit stays
        // uncommitted, so getCmdLineOption treats the field as empty.
        gpgpuSpecificIndicesTextField.setFocusLostBehavior(JFormattedTextField.COMMIT);
        gpgpuSpecificIndicesTextField.setFormatterFactory(new DefaultFormatterFactory(new SpecificIndicesFormatter()));

        // The spinner starts at 1 and steps by 1 up to Integer.MAX_VALUE, so a count of zero
        // cannot be entered.
        numGpgpus = new JSpinner(new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1));

        gpgpuFileTextField = new NeoFormattedTextField<>();
        // Keeps text that failed to commit instead of reverting it. The file option reads getText,
        // so the typed path is still used.
        gpgpuFileTextField.setFocusLostBehavior(JFormattedTextField.PERSIST);
        gpgpuFileTextField.setFormatterFactory(new DefaultFormatterFactory(new FilenameFormatter()));
        gpgpuFileBrowse = new JButton(BROWSE);
        gpgpuFileBrowse.setMargin(new Insets(0, 0, 0, 0));

        showGpgpuTableButton = new JButton(BROWSE);
        showGpgpuTableButton.setMargin(new Insets(0, 0, 0, 0));

        JPanel gpgpuTableAndQueryStatusPanel = new GpgpuTablePanel();

        fillGpgpuTableInBackground();

        gpgpuTableScrollPane = new JScrollPane();
        gpgpuTableScrollPane.setViewportView(gpgpuTableAndQueryStatusPanel);

        optionCards = new JPanel(new CardLayout());

        JPanel emptyOptionPanel = new JPanel();
        JPanel autoPanel = new JPanel();
        JPanel specificPanel = new SpecificPanel();
        JPanel countPanel = new CountPanel();
        JPanel filePanel = new FilePanel();

        optionCards.add(emptyOptionPanel, OPTION_CARD_EMPTY);
        // Cards are keyed by option text, not by index, so the order in which they are added does
        // not matter.
        optionCards.add(autoPanel, gpgpuOptions[GPGPU_OPT_AUTOMATIC_IDX].getText());
        optionCards.add(specificPanel, gpgpuOptions[GPGPU_OPT_SPECIFIC_IDX].getText());
        optionCards.add(countPanel, gpgpuOptions[GPGPU_OPT_COUNT_IDX].getText());
        optionCards.add(filePanel, gpgpuOptions[GPGPU_OPT_FILE_IDX].getText());

        comboCards = new JPanel(new CardLayout());
        JPanel emptyComboPanel = new JPanel();
        comboCards.add(emptyComboPanel, COMBO_CARD_EMPTY);
        comboCards.add(comboPanel, COMBO_CARD_COMBO);

        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.gridx = 0;
        c.gridy = 0;
        // The small weights keep the check box, combo and No MPS columns near their preferred
        // widths, so the option card takes almost all extra space.
        c.weightx = 0.01;
        add(checkBoxPanel, c);
        c.gridx = 1;
        add(comboCards, c);
        c.weightx = 1.0;
        c.gridx = 2;
        add(optionCards, c);
        c.gridx = 3;
        c.weightx = 0.01;
        add(mpsCards, c);

        addListeners();

        setVisibilities();
    }

    @Override
    public void itemStateChanged(ItemEvent evt) {
        removeListeners();
        setVisibilities();
        firePropertyChange(CMD_LINE_OPTION_PROPERTY, null, null);
        addListeners();
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        if (gpgpuTable.isShowing()) {
            setGpgpuIndicesToField(getGpgpuIndicesFromTable());
        }
        firePropertyChange(CMD_LINE_OPTION_PROPERTY, null, null);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        removeListeners();
        firePropertyChange(CMD_LINE_OPTION_PROPERTY, null, null);
        addListeners();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        firePropertyChange(CMD_LINE_OPTION_PROPERTY, null, null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Ticks come from the current field value. Ticks changed in the modal dialog write back
        // to the field through tableChanged.
        if (e.getSource() == showGpgpuTableButton) {
            selectGpgpuIndicesInTable(getGpgpuIndicesFromField());
            // The dialog is modal, so this call returns only after the user closes it, and the
            // option event below then reflects the final ticks.
            JOptionPane.showMessageDialog(null, gpgpuTableScrollPane, SELECT_GPGPUS, JOptionPane.PLAIN_MESSAGE);
        }
        if (e.getSource() == gpgpuFileBrowse) {
            String gf = gpgpuFileTextField.getText();
            StarFileOpenChooser fc = new StarFileOpenChooser( null, null, new File(gf), null);
            if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                // Only a confirmed choice replaces the path. Cancelling the chooser keeps the
                // current text.
                gpgpuFileTextField.setText(fc.getSelectedFile().getPath());
            }
        }
        firePropertyChange(CMD_LINE_OPTION_PROPERTY, null, null);
    }

    /**
     * cancel(true) interrupts the worker. getInstalledGpgpus then destroys the query process, and
     * done skips updating the table.
     */
    public void onClose() {
        if (gpgpuTableUpdater != null) {
            if (!gpgpuTableUpdater.isCancelled() && !gpgpuTableUpdater.isDone()) {
                gpgpuTableUpdater.cancel(true);
            }
        }
    }

    public String getCmdLineOption() {
        // Returns "" while GPGPU usage is unticked. Otherwise it delegates to the selected option.
        // For example, Specific with "1,3", Force and No MPS gives "force:1,3:nomps".
        return gpgpuCheckBox.isSelected() ? ((GpgpuOption) gpgpuModeCombo.getSelectedItem()).getCmdLineOption() : "";
    }

    /**
     * Only the combo and No MPS depend on the check box. The option card also depends on the
     * selected mode and falls back to the empty card when usage is off.
     */
    private void setVisibilities() {
        CardLayout ccl = (CardLayout)(comboCards.getLayout());
        ccl.show(comboCards, gpgpuCheckBox.isSelected() ? COMBO_CARD_COMBO : COMBO_CARD_EMPTY);
        CardLayout ocl = (CardLayout)(optionCards.getLayout());
        if (!gpgpuCheckBox.isSelected()) {
            ocl.show(optionCards, OPTION_CARD_EMPTY);
        } else {
            ocl.show(optionCards, ((GpgpuOption) gpgpuModeCombo.getSelectedItem()).getText());
        }
        CardLayout mcl = (CardLayout)(mpsCards.getLayout());
        mcl.show(mpsCards, gpgpuCheckBox.isSelected() ? MPS_CARD_MPS : MPS_CARD_EMPTY);
    }

    /**
     * The checks run in order, so a later one overrides an earlier one. For example, a parser with
     * a count of 2 and a file set ends in File mode. Listeners are detached throughout, so no
     * option event is fired, including for the table ticks.
     */
    public void parseCmd() {
        removeListeners();

        if (cmdParser.getGpgpuEnabled()) {
            gpgpuCheckBox.setSelected(true);
            if (cmdParser.getGpgpusAuto()) {
                gpgpuModeCombo.setSelectedIndex(GPGPU_OPT_AUTOMATIC_IDX);
            }
            if (cmdParser.getGpgpus() > 0) {
                gpgpuModeCombo.setSelectedIndex(GPGPU_OPT_COUNT_IDX);
                numGpgpus.setValue(cmdParser.getGpgpus());
            }
            if (cmdParser.getGpgpuIndices().length > 0) {
                gpgpuModeCombo.setSelectedIndex(GPGPU_OPT_SPECIFIC_IDX);
                setGpgpuIndicesToField(cmdParser.getGpgpuIndices());
                selectGpgpuIndicesInTable(cmdParser.getGpgpuIndices());
                gpgpuForceCheckBox.setSelected(cmdParser.getGpgpusForce());
            }
            if (cmdParser.getGpgpuFile().length() > 0) {
                gpgpuModeCombo.setSelectedIndex(GPGPU_OPT_FILE_IDX);
                gpgpuFileTextField.setText(cmdParser.getGpgpuFile());
            }
            // No MPS is reloaded only when GPGPU usage is enabled. Otherwise it keeps its current
            // tick.
            noMpsCheckBox.setSelected(cmdParser.getGpgpuMpsDisabled());
        } else {
            gpgpuCheckBox.setSelected(false);
        }

        addListeners();
        setVisibilities();
    }

    /**
     * Only the Specific and File modes can be invalid. Each needs non-empty text and no pending
     * edit that failed to commit, and every other mode passes.
     */
    public boolean isInputValid() {
        if (gpgpuModeCombo.getSelectedIndex() == GPGPU_OPT_SPECIFIC_IDX) {
            if (gpgpuSpecificIndicesTextField.getText().length() == 0 || !gpgpuSpecificIndicesTextField.isEditValid()) {
                return false;
            }
        }
        if (gpgpuModeCombo.getSelectedIndex() == GPGPU_OPT_FILE_IDX) {
            if (gpgpuFileTextField.getText().length() == 0 || !gpgpuFileTextField.isEditValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prefers the field's own commit error when its edit is invalid. Otherwise the input failed
     * only because the text is empty, so the generic message for the mode is returned.
     */
    public String getErrorMessage() {
        if (isInputValid()) {
            return "";
        }

        if (gpgpuModeCombo.getSelectedIndex() == GPGPU_OPT_SPECIFIC_IDX) {
            if (!gpgpuSpecificIndicesTextField.isEditValid()) {
                return gpgpuSpecificIndicesTextField.getCommitError();
            }
            return GPGPU_ERR_SPECIFIC;
        }

        if (gpgpuModeCombo.getSelectedIndex() == GPGPU_OPT_FILE_IDX) {
            if (!gpgpuFileTextField.isEditValid()) {
                return gpgpuFileTextField.getCommitError();
            }
            return GPGPU_ERR_FILE;
        }

        return "";
    }
}
