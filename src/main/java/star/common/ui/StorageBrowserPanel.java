/*
 * Lets the user inspect the per-element storage the simulation keeps for a finite-volume region or
 * boundary, one partition and one window of element offsets at a time. A region or boundary is
 * picked in the first combo, and that choice decides which storage managers the second combo
 * offers. Each change flows through updateMgrCombo, updateSizes and updateStorage, which builds a
 * "GetStorageInfo" request. getStorageInfo runs the request on a worker thread and hands the reply
 * to updateStorageUI, which resizes the offset and count spinners and refills the table model. A
 * right-click popup sends "ClearStorage" for the selected table rows and then refetches the
 * current window.
 */
package star.common.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoProperty;
import star.base.neo.NeoResource;
import star.common.FvBoundary;
import star.common.FvBoundaryManager;
import star.common.FvRegion;
import star.common.FvRegionManager;
import star.common.FvRepresentation;
import star.common.Representation;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

public class StorageBrowserPanel extends JPanel {
    @StarField(value="Cells")              private static final String CELLS_LABEL = Localizer.getField("CELLS_LABEL");
    @StarField(value="Faces")              private static final String FACES_LABEL = Localizer.getField("FACES_LABEL");
    @StarField(value="Vertices")           private static final String VERTICES_LABEL = Localizer.getField("VERTICES_LABEL");
    @StarField(value="Boundary Faces")     private static final String BFACES_LABEL = Localizer.getField("BFACES_LABEL");
    @StarField(value="Original Faces")     private static final String OFACES_LABEL = Localizer.getField("OFACES_LABEL");
    
    /**
     * Fixed, unlocalized names sent as the StorageManager argument; the combo shows the localized
     * labels above, and getStorageManagerTag maps each label back to one of these.
     */
    private static final String CELLS_TAG = "Cells";
    private static final String FACES_TAG = "Faces";
    private static final String VERTICES_TAG = "Vertices";
    private static final String BFACES_TAG = "Boundary Faces";
    private static final String OFACES_TAG = "Original Faces";

    /**
     * Set in the constructor after the widgets exist but before initData, which reads it right
     * away.
     */
    Simulation sim;

    /**
     * Order matters: initComponents creates the widgets that initData fills, and sim must be set
     * before initData queries the representation.
     */
    public StorageBrowserPanel(SimulationProcessObject simDataObj) {
        initComponents();
        sim = simDataObj.getSimulation();
        initData();
    }

    /**
     * Fills the partition spinner and the region/boundary combo from the default FV
     * representation, then triggers the first fetch.
     */
    private void initData() {
        int np = sim.getNumberOfWorkers();
        // With one worker the spinner range becomes 0..0; with four workers it allows 0 to 4.
        if( np==1 ) np--;
        partitionSpinner.setModel(new SpinnerNumberModel(0, 0, np, 1));

        // The combo holds two kinds of items: FvRegion objects, and "region: boundary" strings for
        // boundaries. getSelectedFvRegion and getSelectedFvBoundary tell them apart by item type.
        fvComboBox.removeAllItems();
        // With no default FV representation the combo stays empty, so both selection getters
        // return null and no request is sent.
        Representation rep = sim.getRepresentationManager().getDefaultFvRepresentation();
        if(rep!=null) {
            FvRepresentation fvrep = (FvRepresentation) rep;
            final FvRegionManager fvRegionManager = fvrep.getFvRegionManager();
            for( Iterator it=fvRegionManager.getObjects().iterator(); it.hasNext(); ) {
                FvRegion r = (FvRegion)it.next();
                fvComboBox.addItem(r);
                final FvBoundaryManager fvBoundaryManager = r.getFvBoundaries();
                for( Iterator itb=fvBoundaryManager.getObjects().iterator(); itb.hasNext(); ) {
                    FvBoundary b = (FvBoundary)itb.next();
                    // This label format must match the one rebuilt in getSelectedFvBoundary, which
                    // finds the boundary again by string equality.
                    fvComboBox.addItem(r.getPresentationName() + ": " + b.getPresentationName());
                }
            }
        }
        // Called by hand once because the listeners are attached only afterwards, so filling the
        // combos above fires none of them.
        updateMgrCombo();
        addListeners();
    }

    /**
     * Offers Cells, Faces and Vertices for a region, or Boundary Faces and Original Faces for a
     * boundary. With no selection the manager combo is left empty, and the following fetch sends
     * no request.
     */
    private void updateMgrCombo() {
        mgrComboBox.removeAllItems();
        if(getSelectedFvRegion()!=null) {
            mgrComboBox.addItem(CELLS_LABEL);
            mgrComboBox.addItem(FACES_LABEL);
            mgrComboBox.addItem(VERTICES_LABEL);
        }
        else if(getSelectedFvBoundary()!=null) {
            mgrComboBox.addItem(BFACES_LABEL);
            mgrComboBox.addItem(OFACES_LABEL);
        }
        updateSizes();
    }

    /**
     * Shows the serial element count of the chosen manager, then restarts paging at offset 0 with
     * a count of 1.
     */
    private void updateSizes() {
        long serialSize = 0;
        Object selected = mgrComboBox.getSelectedItem();
        if(selected!=null) {
            if(selected.equals(CELLS_LABEL)) {
                serialSize = getSelectedFvRegion().getCellCount();
            } else if(selected.equals(FACES_LABEL)) {
                serialSize = getSelectedFvRegion().getInteriorFaceCount();
            } else if(selected.equals(VERTICES_LABEL)) {
                serialSize = getSelectedFvRegion().getVertexCount();
            } else if(selected.equals(BFACES_LABEL)) {
                serialSize = getSelectedFvBoundary().getFaceCount();
            } else if(selected.equals(OFACES_LABEL)) {
                serialSize = getSelectedFvBoundary().getOriginalFaceCount();
            }
        }
        // Stays at 0 when no manager is selected.
        sizeText.setText(Long.toString(serialSize));
        // Narrow placeholder ranges; updateStorageUI replaces both models with ranges sized from
        // the reply's element count.
        offsetSpinner.setModel(new SpinnerNumberModel(0, 0, 0, 1));
        countSpinner.setModel(new SpinnerNumberModel(1, 0, 1, 1));
        updateStorage(0);
    }

    /**
     * Returns null for no selection or an unknown label; callers only use it after checking that a
     * manager is selected.
     */
    private String getStorageManagerTag() {
        Object selected = mgrComboBox.getSelectedItem();
        if(selected!=null) {
            if(selected.equals(CELLS_LABEL)) {
                return CELLS_TAG;
            } else if(selected.equals(FACES_LABEL)) {
                return FACES_TAG;
            } else if(selected.equals(VERTICES_LABEL)) {
                return VERTICES_TAG;
            } else if(selected.equals(BFACES_LABEL)) {
                return BFACES_TAG;
            } else if(selected.equals(OFACES_LABEL)) {
                return OFACES_TAG;
            }
        }
        return null;
    }

    /**
     * Paging modes for updateStorage, picked by the button that was pressed. OFFSET_NONE refetches
     * the current offset and count.
     */
    private final int OFFSET_NONE = 0;
    private final int OFFSET_INCR = 1;
    private final int OFFSET_DECR = -1;
    private final int OFFSET_BEGIN = -2;
    private final int OFFSET_END = 2;

    /**
     * Builds the request arguments from the current selection, partition and paging mode, then
     * starts an asynchronous fetch. It does nothing more when no region/boundary or no manager is
     * selected.
     */
    private void updateStorage(int index) {
        NeoProperty args = new NeoProperty();
        FvRegion fvr = getSelectedFvRegion();
        if(fvr!=null) args.put("FvRegion", fvr);
        FvBoundary fvb = getSelectedFvBoundary();
        if(fvb!=null) args.put("FvBoundary", fvb);
        int ne = 1;
        // The field holds the element count from the previous reply. It is empty after updateSizes
        // or while a request is pending, and in that case ne stays 1.
        try { ne = Integer.parseInt(elementsText.getText()); } catch(NumberFormatException e) {/*ne stays 1*/}
        // Both fields are blanked until updateStorageUI writes the new counts.
        elementsText.setText("");
        intElementsText.setText("");
        if( (fvr!=null || fvb!=null) && mgrComboBox.getSelectedItem()!=null) {
            args.put("StorageManager", getStorageManagerTag());
            args.put("Partition", ((Integer)partitionSpinner.getModel().getValue()).intValue());
            int startOffset = (Integer)offsetSpinner.getModel().getValue();
            int nOffsets = (Integer)countSpinner.getModel().getValue();
            // Example with offset 10 and count 5: forward gives 15, back gives 5, begin gives 0,
            // and end with 100 elements gives 95.
            switch(index) {
                case OFFSET_BEGIN: startOffset = 0;         break;
                case OFFSET_DECR:  startOffset -= nOffsets; break;
                case OFFSET_INCR:  startOffset += nOffsets; break;
                case OFFSET_END:   startOffset  = ne - nOffsets; break;
                case OFFSET_NONE:  default:  break;
            }
            // Only the lower bound is clamped here, so back from 3 with count 5 sends 0.
            // updateStorageUI caps the upper end at the reply's element count.
            args.put("StartOffset", Math.max(0, startOffset));
            args.put("NumberOffsets", nOffsets);
            getStorageInfo(args);
        }
    }
    
    /**
     * The wait cursor stays on until updateStorageUI turns it off.
     */
    private void getStorageInfo(final NeoProperty args) {
        NeoGui.setWaitCursor(this, true);
        // Each call starts a new thread so that the possibly slow sim.execute call does not block
        // the caller.
        new Thread(new Runnable() { public void run() {
            final NeoProperty response = sim.execute("GetStorageInfo", args);
            // The reply is handed back through EdtUtils.invokeLater, together with the same args
            // object, which updateStorageUI reads for the requested offset and count.
            EdtUtils.invokeLater(new Runnable() { public void run() {
                 updateStorageUI(args, response);
            }});
        }}).start();
    }

    /**
     * Shows the counts from the reply, fits the spinners to them and loads the returned storage
     * rows into the table.
     */
    private void updateStorageUI(NeoProperty args, NeoProperty response) {
        NeoGui.setWaitCursor(this, false);
        int ne = response.getInt("Elements");
        int ni = response.getInt("InteriorElements");
        elementsText.setText(Integer.toString(ne));
        intElementsText.setText(Integer.toString(ni));
        // Example: with 100 elements, a requested start of 100 and a count of 5, the start becomes
        // 99 and the count stays 5. With 0 elements both become 0.
        final int maxOffset = Math.max(ne-1, 0);
        int startOffset = Math.min(maxOffset, args.getInt("StartOffset"));
        int nOffsets = Math.min(ne, args.getInt("NumberOffsets"));
        // Rebuilding these models fires no further fetch, because no listeners are attached to the
        // offset or count spinners.
        offsetSpinner.setModel(new SpinnerNumberModel(startOffset, 0, maxOffset, 1));
        countSpinner.setModel(new SpinnerNumberModel(nOffsets, 0, ne, 1));
        // The start offset is passed so that the data column headers show absolute element
        // indices.
        tableModel.update(startOffset, response.getPropertiesVector("Storage"));
        // Columns 2 to 4 hold the copy, clear and save flags. They are narrowed after the table
        // update because a structure change rebuilds the columns.
        for(int i=2; i<5; ++i) {
            jTable1.getColumnModel().getColumn(i).setPreferredWidth(40);
            jTable1.getColumnModel().getColumn(i).setMaxWidth(80);
        }
    }

    /**
     * Returns null when a boundary string or nothing is selected.
     */
    private FvRegion getSelectedFvRegion() {
        if(fvComboBox.getSelectedItem() instanceof FvRegion) {
            return (FvRegion) fvComboBox.getSelectedItem();
        }
        return null;
    }

    /**
     * Resolves a boundary entry by walking every region and boundary and rebuilding each label
     * until one equals the selected string. If two boundaries give the same label, the first one
     * found wins.
     */
    private FvBoundary getSelectedFvBoundary() {
        if(fvComboBox.getSelectedItem() instanceof String) {
            String selection = fvComboBox.getSelectedItem().toString();
            Representation rep = sim.getRepresentationManager().getDefaultFvRepresentation();
            if(rep!=null) {
                FvRepresentation fvrep = (FvRepresentation) rep;
                final FvRegionManager fvRegionManager = fvrep.getFvRegionManager();
                for( Iterator it=fvRegionManager.getObjects().iterator(); it.hasNext(); ) {
                    FvRegion r = (FvRegion)it.next();
                    final FvBoundaryManager fvBoundaryManager = r.getFvBoundaries();
                    for( Iterator itb=fvBoundaryManager.getObjects().iterator(); itb.hasNext(); ) {
                        FvBoundary b = (FvBoundary)itb.next();
                        String bName = r.getPresentationName() + ": " + b.getPresentationName();
                        if( selection.equals(bName) ) return b;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Sends one "ClearStorage" command per selected row, synchronously on the calling thread, then
     * refetches the current window.
     */
    private void clearSelectedRows() {
        NeoProperty args = new NeoProperty();
        FvRegion fvr = getSelectedFvRegion();
        if (fvr != null) {
            args.put("FvRegion", fvr);
        }
        FvBoundary fvb = getSelectedFvBoundary();
        if (fvb != null) {
            args.put("FvBoundary", fvb);
        }
        if ((fvr != null || fvb != null) && mgrComboBox.getSelectedItem() != null) {
            args.put("StorageManager", getStorageManagerTag());
            // With no row sorter installed, the view row indices from getSelectedRows match the
            // model rows read here.
            for (int row : jTable1.getSelectedRows()) {
                String storageName = jTable1.getModel().getValueAt(row, 0).toString();
                args.put("Storage", storageName);
                sim.execute("ClearStorage", args);
                // The same args object is reused for every row, so the previous storage name is
                // removed before the next one is set.
                args.remove("Storage");
            }
            // OFFSET_NONE keeps the current offset and count, so the user sees the same window
            // after the clear.
            updateStorage(0);
        }
    }


    /**
     * A new region or boundary changes which managers apply, so the manager combo is rebuilt, and
     * that in turn refetches.
     */
    private ActionListener fvComboBoxListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            updateMgrCombo();
        }
    };

    private ActionListener mgrComboBoxListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            updateSizes();
        }
    };

    /**
     * Changing partition goes through updateSizes, so paging restarts at offset 0 with a count of
     * 1.
     */
    private ChangeListener partitionChangeListener = new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
            updateSizes();
        }
    };

    /**
     * Shared by all five paging buttons and tells them apart by event source. "Get Data" falls
     * through to OFFSET_NONE.
     */
    private ActionListener updateDataButtonListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int index = OFFSET_NONE;
            if( e.getSource().equals(pageForwardButton) ) {
                index = OFFSET_INCR;
            } else if( e.getSource().equals(pageBackwardButton) ) {
                index = OFFSET_DECR;
            } else if( e.getSource().equals(beginButton) ) {
                index = OFFSET_BEGIN;
            } else if( e.getSource().equals(endButton) ) {
                index = OFFSET_END;
            }
            updateStorage(index);
        }
    };

    /**
     * Called once, at the end of initData, after the combos have been filled.
     */
    private void addListeners() {
        fvComboBox.addActionListener(fvComboBoxListener);
        mgrComboBox.addActionListener(mgrComboBoxListener);
        partitionSpinner.addChangeListener(partitionChangeListener);
        updateDataButton.addActionListener(updateDataButtonListener);
        pageForwardButton.addActionListener(updateDataButtonListener);
        pageBackwardButton.addActionListener(updateDataButtonListener);
        beginButton.addActionListener(updateDataButtonListener);
        endButton.addActionListener(updateDataButtonListener);
    }

    @StarField(value="Serial Size")        private static final String SERIAL_SIZE = Localizer.getField("SERIAL_SIZE");
    @StarField(value="Interior Elements")  private static final String INTERIOR_ELEMENTS = Localizer.getField("INTERIOR_ELEMENTS");
    @StarField(value="Elements")           private static final String ELEMENTS = Localizer.getField("ELEMENTS");
    @StarField(value="Partition")          private static final String PARTITION = Localizer.getField("PARTITION");
    @StarField(value="Start Offset")       private static final String START_OFFSET = Localizer.getField("START_OFFSET");
    @StarField(value="Number of Offsets")  private static final String N_OFFSETS = Localizer.getField("N_OFFSETS");

    @StarField(value="Get Data")           private static final String GET_DATA = Localizer.getField("GET_DATA");

    @StarField(value="Storage")            private static final String STORAGE_LABEL = Localizer.getField("STORAGE_LABEL");
    @StarField(value="Type")               private static final String TYPE_LABEL = Localizer.getField("TYPE_LABEL");
    @StarField(value="Copy")               private static final String COPY_LABEL = Localizer.getField("COPY_LABEL");
    @StarField(value="Clear")              private static final String CLEAR_LABEL = Localizer.getField("CLEAR_LABEL");
    @StarField(value="Save")               private static final String SAVE_LABEL = Localizer.getField("SAVE_LABEL");

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Creates the widgets, installs the table model and lays everything out in a GridBagLayout
        // grid.
        fvComboBox = new NeoComboBox();
        mgrComboBox = new NeoComboBox();
        sizeLabel = new javax.swing.JLabel(SERIAL_SIZE);
        sizeText = new javax.swing.JTextField();
        sizeText.setColumns(10);
        sizeText.setEditable(false);
        partitionLabel = new javax.swing.JLabel(PARTITION);
        partitionSpinner = new javax.swing.JSpinner();
        ((JSpinner.DefaultEditor) partitionSpinner.getEditor()).getTextField().setColumns(8);
        intElementsLabel = new javax.swing.JLabel(INTERIOR_ELEMENTS);
        intElementsText = new javax.swing.JTextField();
        intElementsText.setColumns(10);
        intElementsText.setEditable(false);
        elementsLabel = new javax.swing.JLabel(ELEMENTS);
        elementsText = new javax.swing.JTextField();
        elementsText.setColumns(10);
        elementsText.setEditable(false);
        offsetLabel = new javax.swing.JLabel(START_OFFSET);
        offsetSpinner = new javax.swing.JSpinner();
        ((JSpinner.DefaultEditor) offsetSpinner.getEditor()).getTextField().setColumns(10);
        countLabel = new javax.swing.JLabel(N_OFFSETS);
        countSpinner = new javax.swing.JSpinner();
        ((JSpinner.DefaultEditor) countSpinner.getEditor()).getTextField().setColumns(10);
        updateDataButton = new javax.swing.JButton(GET_DATA);
        pageForwardButton = new javax.swing.JButton(NeoResource.getSingleton().getForwardIcon());
        pageBackwardButton = new javax.swing.JButton(NeoResource.getSingleton().getBackwardIcon());
        beginButton = new javax.swing.JButton(NeoResource.getSingleton().getIcon("ToStart"));
        endButton = new javax.swing.JButton(NeoResource.getSingleton().getIcon("ToEnd"));
        // Buttons in order: to start, page back, fetch, page forward, to end.
        JPanel updateDataBox = NeoGui.createHorizontalBoxPanel();
        updateDataBox.add(beginButton);
        updateDataBox.add(pageBackwardButton);
        updateDataBox.add(updateDataButton);
        updateDataBox.add(pageForwardButton);
        updateDataBox.add(endButton);
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        // The table stretches to fill the viewport, so right-clicks below the last row still reach
        // the mouse listener.
        jTable1.setFillsViewportHeight(true);
        
        tableModel = new TableModel();
        jTable1.setModel(tableModel);
        
        jScrollPane1.setViewportView(jTable1);

        GridBagLayout gbl = new GridBagLayout();
        Insets insets = new Insets(8, 8, 8, 8);
        setLayout(gbl);

        int gridx=0, gridy=0;
        // Row 0 holds the region/boundary combo and the manager combo, two cells each, then the
        // serial size label and field.
        GridBagConstraints gbc = new GridBagConstraints(gridx, gridy, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
        gbl.setConstraints(fvComboBox, gbc);
        add(fvComboBox);

        gridx = 2;
        gbc = new GridBagConstraints(gridx, gridy, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
        gbl.setConstraints(mgrComboBox, gbc);
        add(mgrComboBox);

        gridx = 4;
        gbc = new GridBagConstraints(gridx, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
        gbl.setConstraints(sizeLabel, gbc);
        add(sizeLabel);

        gridx = 5;
        gbc = new GridBagConstraints(gridx, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
        gbl.setConstraints(sizeText, gbc);
        add(sizeText);

        gridx = 0;
        gridy = 1;
        // Row 1 gives each label and field a weightx of 1, so this row takes up the extra
        // horizontal space.
        gbc = new GridBagConstraints(gridx, gridy, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
        gbl.setConstraints(partitionLabel, gbc);
        add(partitionLabel);

        gridx++;
        gbc = new GridBagConstraints(gridx, gridy, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
        gbl.setConstraints(partitionSpinner, gbc);
        add(partitionSpinner);

        gridx++;
        gbc = new GridBagConstraints(gridx, gridy, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
        gbl.setConstraints(intElementsLabel, gbc);
        add(intElementsLabel);

        gridx++;
        gbc = new GridBagConstraints(gridx, gridy, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
        gbl.setConstraints(intElementsText, gbc);
        add(intElementsText);

        gridx++;
        gbc = new GridBagConstraints(gridx, gridy, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
        gbl.setConstraints(elementsLabel, gbc);
        add(elementsLabel);

        gridx++;
        gbc = new GridBagConstraints(gridx, gridy, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
        gbl.setConstraints(elementsText, gbc);
        add(elementsText);

        gridx = 0;
        gridy = 2;
        gbc = new GridBagConstraints(gridx, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
        gbl.setConstraints(offsetLabel, gbc);
        add(offsetLabel);

        gridx++;
        gbc = new GridBagConstraints(gridx, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
        gbl.setConstraints(offsetSpinner, gbc);
        add(offsetSpinner);

        gridx++;
        gbc = new GridBagConstraints(gridx, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
        gbl.setConstraints(countLabel, gbc);
        add(countLabel);

        gridx++;
        gbc = new GridBagConstraints(gridx, gridy, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
        gbl.setConstraints(countSpinner, gbc);
        add(countSpinner);

        gridx++;
        // Row 2 ends with the paging box spanning two cells; grid row 3 is left empty.
        gbc = new GridBagConstraints(gridx, gridy, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 0, 0);
        gbl.setConstraints(updateDataBox, gbc);
        add(updateDataBox);

        gridx=0;
        gridy=4;
        // Row 4 holds the table, six cells wide. Its weighty of 1 makes it take all the extra
        // vertical space.
        gbc = new GridBagConstraints(gridx, gridy, 6, 8, 0, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, insets, 4, 4);
        gbl.setConstraints(jScrollPane1, gbc);
        add(jScrollPane1);

        jTable1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent me) {
                if(SwingUtilities.isRightMouseButton(me)) {
                    int row = jTable1.rowAtPoint(me.getPoint());
                    // row is -1 when clicking the empty area below the last row
                    if(row>=0 && !jTable1.isRowSelected(row)) {
                        jTable1.clearSelection();
                        jTable1.addRowSelectionInterval(row, row);
                    }
                    // The popup is shown even when the click misses every row, and then Clear acts
                    // on whatever rows are already selected.
                    JPopupMenu popupMenu = new JPopupMenu();
                    popupMenu.add(new ClearAction());
                    popupMenu.show(jTable1, me.getX(), me.getY());
                }
            }
        });
    }

    @StarField(value="Clear selected storage rows")   private static final String CLEAR_HINT = Localizer.getField("CLEAR_HINT");

    /**
     * Popup action with a localized label and tooltip that clears the storage of the selected
     * rows.
     */
    private class ClearAction extends AbstractAction {
        public ClearAction() {
            super(CLEAR_LABEL);
            putValue(SHORT_DESCRIPTION, CLEAR_HINT);
        }
       public void actionPerformed(ActionEvent e) {
           clearSelectedRows();
       }
    }

    private javax.swing.JButton updateDataButton;
    private javax.swing.JButton pageForwardButton;
    private javax.swing.JButton pageBackwardButton;
    private javax.swing.JButton beginButton;
    private javax.swing.JButton endButton;
    private NeoComboBox fvComboBox;
    private NeoComboBox mgrComboBox;
    private javax.swing.JLabel elementsLabel;
    private javax.swing.JLabel intElementsLabel;
    private javax.swing.JLabel sizeLabel;
    private javax.swing.JLabel partitionLabel;
    private javax.swing.JLabel offsetLabel;
    private javax.swing.JLabel countLabel;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSpinner partitionSpinner;
    private javax.swing.JSpinner offsetSpinner;
    private javax.swing.JSpinner countSpinner;
    private javax.swing.JTable jTable1;
    private javax.swing.JTextField elementsText;
    private javax.swing.JTextField intElementsText;
    private javax.swing.JTextField sizeText;
    TableModel tableModel;

    /**
     * Table model with five fixed columns (name, type and three flags) followed by one column per
     * returned element value. Its dataOffset is the absolute index of the first value column.
     */
    private class TableModel extends AbstractTableModel {
        int dataOffset = 0;
        /**
         * The longest value list across all rows. Shorter rows show empty cells in the extra
         * columns.
         */
        int dataColumns = 0;
        Vector<String>        names = new Vector<String>();
        Vector<String>        types = new Vector<String>();
        Vector<Boolean>   canBeCopied = new Vector<Boolean>();
        Vector<Boolean>  canBeCleared = new Vector<Boolean>();
        Vector<Boolean>    toBeSaved = new Vector<Boolean>();
        /**
         * One entry per row. An entry is null when the reply carried no data for that storage.
         */
        Vector<Vector<Object>>  data = new Vector<Vector<Object>>();

        public int getColumnCount() { return 5+dataColumns; }
        public int getRowCount() { return names.size(); }
        public String getColumnName(int col) {
            switch(col) {
                case 0: return STORAGE_LABEL;
                case 1: return TYPE_LABEL;
                case 2: return COPY_LABEL;
                case 3: return CLEAR_LABEL;
                case 4: return SAVE_LABEL;
                // Example: with dataOffset 95, column 5 is titled "95" and column 6 is titled
                // "96".
                default: return Integer.toString(dataOffset+col-5);
            }
        }
        public Object getValueAt(int row, int col) {
            switch(col) {
                case 0: return names.get(row);
                case 1: return types.get(row);
                case 2: return canBeCopied.get(row);
                case 3: return canBeCleared.get(row);
                case 4: return toBeSaved.get(row);
                default: {
                    Vector v = data.get(row);
                    int c = col-5;
                    // Null or short rows read as "" rather than throwing.
                    return (v==null || v.size()<=c) ? "" : v.get(c);
                }
            }
        }
        /**
         * The three flag columns report Boolean, so JTable's default renderer draws them as check
         * boxes.
         */
        public Class getColumnClass(int c) {
            switch(c) {
                case 2: return Boolean.class;
                case 3: return Boolean.class;
                case 4: return Boolean.class;
                default: return String.class;
            }
        }
        /**
         * Replaces every row from a vector of reply properties. Each property's data comes in one
         * of three layouts, and each layout is turned into one list entry per element.
         */
        public void update(int offset, Vector properties) {
            names.clear();
            types.clear();
            canBeCopied.clear();
            canBeCleared.clear();
            toBeSaved.clear();
            data.clear();
            int oldRows = getRowCount();
            int oldCols = getColumnCount();
            Vector<Integer> cw = new Vector<Integer>();
            // Saves the current column widths so they can be reapplied after the columns may have
            // been rebuilt.
            for(int i=0; i<oldCols; ++i) cw.add(i, jTable1.getColumnModel().getColumn(i).getWidth());
            dataOffset = offset;
            dataColumns = 0;
            for( Iterator it=properties.iterator(); it.hasNext(); ) {
                NeoProperty p = (NeoProperty) it.next();
                names.add(p.getString("Name"));
                types.add(p.getString("Type"));
                canBeCopied.add(  (Boolean) p.get("CanBeCopied"));
                canBeCleared.add( (Boolean) p.get("CanBeCleared"));
                toBeSaved.add(    (Boolean) p.get("ToBeSaved"));
                Vector v = null;
                // Plain layout: one value per element, used as is.
                if(p.containsKey("Data")) {
                    v = (Vector) p.get("Data");
                    dataColumns = Math.max(dataColumns, v.size());
                } else if(p.containsKey("VectorData")) {
                    Vector vv = (Vector) p.get("VectorData");
                    int d = p.getInt("D");
                    // Flat layout holding D components per element. Six values with D 3 give two
                    // cells, [v0,v1,v2] and [v3,v4,v5]. Leftover values past a whole multiple of D
                    // are dropped, and a D of 0 throws on the integer division.
                    int n = vv.size()/d;
                    v = new Vector();
                    for(int i=0; i!=n; ++i) {
                        Vector vi = new Vector();
                        for(int j=0; j!=d; ++j) vi.add(vv.get(d*i+j));
                        v.add(vi);
                    }
                    dataColumns = Math.max(dataColumns, v.size());
                } else if(p.containsKey("ListData")) {
                    Vector vv = (Vector) p.get("ListData");
                    Vector lengths = (Vector) p.get("Lengths");
                    v = new Vector();
                    for(int i=0, n=0; i<lengths.size(); ++i) {
                        Vector vi = new Vector();
                        int d = ((Integer) lengths.get(i)).intValue();
                        for(int j=0; j!=d; ++j, ++n) vi.add(vv.get(n));
                        v.add(vi);
                    }
                    dataColumns = Math.max(dataColumns, v.size());
                }
                data.add(v);
            }
            // When the counts match, a data-changed event keeps the columns. Otherwise
            // fireTableStructureChanged makes JTable rebuild them, losing their widths.
            if(oldRows==getRowCount() && oldCols==getColumnCount())
                fireTableDataChanged();
            else
                fireTableStructureChanged();
            // Widths are restored only for the columns the old and new layouts share.
            int nc = Math.min(oldCols, getColumnCount());
            for(int i=0; i<nc; ++i) jTable1.getColumnModel().getColumn(i).setPreferredWidth(cw.get(i).intValue());
        }
    }
}
