/*
 * Builds the Swing menu entries through which a user picks a calculation (magnitude, component,
 * norm, invariant, eigen-quantity or reference-frame variant) to derive from a field function
 * presenter. createMenuItem switches on the presenter's type option and picks one of the nested
 * menu classes, each of which fills itself with sub-menus and FieldFunctionProviderItem leaves in
 * its constructor. When an item is used, its getCreationProperties asks its parent menu for
 * properties and adds its own key (Index, RowIndex/ColIndex, NormType, CoordinateSystem or
 * ReferenceFrame), so the properties pile up from the outermost menu down to the leaf. Outermost
 * menus return a new NeoProperty, which ends that chain and gives each call a fresh object to add
 * to.
 */
package star.common;

import javax.swing.JMenuItem;

import star.base.neo.NeoProperty;
import star.common.FieldFunctionCreator.CreatorType;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ScalarAndVectorFieldFunctionPresenterMenuCreator extends FieldFunctionPresenterMenuCreator {
    
    /**
     * Label shared by every MagnitudeItem, fetched through the localizer by key; the annotation
     * pairs that key with the text "Magnitude".
     */
    @StarField(value = "Magnitude")
    public static final String MAGNITUDE = Localizer.getField("MAGNITUDE");
    
    /** Class constructor. */
    public ScalarAndVectorFieldFunctionPresenterMenuCreator(FieldFunctionManager ffManager, Representation rep) {
        super(ffManager, rep);
    }
    
    /**
     * Leaf for one matrix norm; its label comes from the norm type and it contributes the norm's
     * integer value under "NormType".
     */
    class MatrixNormItem extends FieldFunctionProviderItem {
        
        private final NORM_TYPE _normType;
        
        public MatrixNormItem(NORM_TYPE ntype, CreatorType ctype, FieldFunctionPresenter presenter,
                PresenterMenu parentMenu) {
            super(ctype, ntype.getString(), presenter, parentMenu);
            _normType = ntype;
        }
        
        /** Retrieves the creation properties. */
        @Override
        public NeoProperty getCreationProperties() {
            NeoProperty props = getParentMenu().getCreationProperties();
            // Added on top of whatever the enclosing menus put in, so the chosen norm travels
            // together with the presenter's context.
            props.put("NormType", _normType.getValue());
            return props;
        }
        
    }
    
    /**
     * Leaf for one component of a symmetric tensor, identified by a row and column pair rather
     * than a flat index.
     */
    private class MatrixElementItem extends FieldFunctionProviderItem {
        
        private final int _rowIndex;
        private final int _colIndex;
        
        public MatrixElementItem(String name, int i, int j, CreatorType type, FieldFunctionPresenter presenter,
                PresenterMenu parentMenu) {
            super(type, name, presenter, parentMenu);
            // Keep the row index no smaller than the column index.
            if (j <= i) {
                _rowIndex = i;
                _colIndex = j;
            } else {
                _rowIndex = j;
                _colIndex = i;
            }
        }
        
        /** Retrieves the creation properties. */
        @Override
        public NeoProperty getCreationProperties() {
            NeoProperty props = getParentMenu().getCreationProperties();
            props.put("RowIndex", _rowIndex);
            props.put("ColIndex", _colIndex);
            return props;
        }
        
    }
    
    /**
     * Adds no key of its own; the creator type it is given (MAGNITUDE or
     * REFERENCE_FRAME_MAGNITUDE) tells magnitudes apart, and it inherits the parent's properties,
     * such as a reference frame when nested under a frame sub-menu.
     */
    private class MagnitudeItem extends FieldFunctionProviderItem {
        
        public MagnitudeItem(FieldFunctionPresenter presenter, CreatorType type, PresenterMenu parentMenu) {
            super(type, MAGNITUDE, presenter, parentMenu);
        }
        
        /** Retrieves the creation properties. */
        @Override
        public NeoProperty getCreationProperties() {
            return getParentMenu().getCreationProperties();
        }
        
    }
    
    /**
     * One sub-menu per coordinate system, labelled by the system's toString, holding one leaf per
     * element label that a subclass supplies through getElementLabels.
     */
    abstract class CoordinateSystemSubMenu extends PresenterMenu {
        
        private CoordinateSystem _coordinateSystem;
        
        public CoordinateSystemSubMenu(CoordinateSystem cs, FieldFunctionPresenter presenter, CreatorType elementType,
                PresenterMenu parentMenu) {
            super(cs.toString(), parentMenu);
            _coordinateSystem = cs;
            // getElementLabels runs inside this constructor, before any subclass fields are set,
            // so an override must work only from its argument, as the anonymous overrides here do.
            String[] names = getElementLabels(cs);
            
            int index = 0;
            // Tensor components get a row and column pair from the flat label position; for
            // example the fourth label (index 3) becomes row 2, column 0.
            if (elementType == CreatorType.COORD_SYS_SUPPORTING_TENSOR_COMPONENT) {
                for (String s : names) {
                    int i = getSymmetricTensorRowIndex(index);
                    int j = getSymmetricTensorColIndex(index);
                    index++;
                    add(new MatrixElementItem(s, i, j, elementType, presenter, this));
                }
            } else {
                // Any other element type numbers the labels 0, 1, 2 and so on in the order the
                // coordinate system returns them.
                for (String s : names) {
                    add(new ArrayElementItem(s, index++, elementType, presenter, this));
                }
            }
        }
        
        /** Retrieves the names of the elements. */
        abstract String[] getElementLabels(CoordinateSystem cs);
        
        /** Retrieves the creation properties. */
        @Override
        public NeoProperty getCreationProperties() {
            NeoProperty props = getParentMenu().getCreationProperties();
            // Putting the system here lets every nested leaf carry it along with its own index.
            props.put("CoordinateSystem", _coordinateSystem);
            return props;
        }
        
        /**
         * Together with the column helper this walks the lower triangle row by row: indexes 0 to 5
         * map to (0,0), (1,0), (1,1), (2,0), (2,1), (2,2), and any index above 5 maps to (2,2).
         */
        final int getSymmetricTensorRowIndex(int index) {
            if (index == 0) {
                return 0;
            }
            if ((index == 1) || (index == 2)) {
                return 1;
            }
            return 2;
        }
        
        final int getSymmetricTensorColIndex(int index) {
            if ((index == 0) || (index == 1) || (index == 3)) {
                return 0;
            }
            if ((index == 2) || (index == 4)) {
                return 1;
            }
            return 2;
        }
        
    }
    
    /**
     * Leaf that passes its position within its sub-menu under "Index"; the creator type says
     * whether that index means an invariant, an eigenvalue or an eigenvector.
     */
    class IndexedItem extends FieldFunctionProviderItem {
        
        private final int _index;
        
        public IndexedItem(int index, CreatorType ctype, String label, FieldFunctionPresenter presenter,
                PresenterMenu parentMenu) {
            super(ctype, label, presenter, parentMenu);
            _index = index;
        }
        
        /** Retrieves the creation properties. */
        @Override
        public NeoProperty getCreationProperties() {
            NeoProperty props = getParentMenu().getCreationProperties();
            props.put("Index", _index);
            return props;
        }
        
    }
    
    class IndexedItemsSubMenu extends PresenterMenu {
        
        public IndexedItemsSubMenu(FieldFunctionPresenter presenter, String parentLabel, String[] labels,
                CreatorType ctype, PresenterMenu parentMenu) {
            super(parentLabel, parentMenu);
            
            // Always builds three items, so labels must hold at least three entries; extra labels
            // are ignored and a shorter array throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < 3; ++i) {
                add(new IndexedItem(i, ctype, labels[i], presenter, this));
            }
        }
        
        /** Retrieves the creation properties. */
        @Override
        public NeoProperty getCreationProperties() {
            // Contributes nothing and forwards the parent's properties, so its items inherit them
            // unchanged.
            NeoProperty props = getParentMenu().getCreationProperties();
            return props;
        }
        
    }
    
    class MatrixNormSubMenu extends PresenterMenu {
        
        public MatrixNormSubMenu(FieldFunctionPresenter presenter, CreatorType type, PresenterMenu parentMenu) {
            super("norm", parentMenu);
            
            // NUM_NORM_TYPES serves as the count, and the loop takes the first count constants in
            // declaration order, so the selectable norms must be declared before it.
            int count = NORM_TYPE.NUM_NORM_TYPES.getValue();
            for (int i = 0; i < count; ++i) {
                NORM_TYPE normType = NORM_TYPE.values()[i];
                add(new MatrixNormItem(normType, type, presenter, this));
            }
        }
        
        /** Retrieves the creation properties. */
        @Override
        public NeoProperty getCreationProperties() {
            NeoProperty props = getParentMenu().getCreationProperties();
            return props;
        }
        
    }
    
    /**
     * Same "Index" key as IndexedItem; the creator type passed in distinguishes array elements,
     * coordinate components and reference-frame components.
     */
    class ArrayElementItem extends FieldFunctionProviderItem {
        
        private int _componentValue;
        
        public ArrayElementItem(String name, int componentValue, CreatorType type, FieldFunctionPresenter presenter,
                PresenterMenu parentMenu) {
            super(type, name, presenter, parentMenu);
            _componentValue = componentValue;
        }
        
        /** Retrieves the creation properties. */
        @Override
        public NeoProperty getCreationProperties() {
            NeoProperty props = getParentMenu().getCreationProperties();
            props.put("Index", _componentValue);
            return props;
        }
        
    }
    
    /**
     * Plain item standing for the presenter itself: creator type NULL, no parent menu and empty
     * properties.
     */
    protected class NonCoordinateSystemSupportingPresenterItem extends FieldFunctionProviderItem {
        
        public NonCoordinateSystemSupportingPresenterItem(FieldFunctionPresenter ffp) {
            super(CreatorType.NULL, ffp.getItemName(), ffp);
        }
        
        /** Retrieves the creation properties. */
        @Override
        public NeoProperty getCreationProperties() {
            return new NeoProperty();
        }
        
    }
    
    private class NonCoordinateSystemSupportingVectorPresenterItem extends FieldFunctionProviderItem {
        
        public NonCoordinateSystemSupportingVectorPresenterItem(FieldFunctionPresenter ffp) {
            // Differs from the plain presenter item only in the Arrow passed to the superclass.
            super(CreatorType.NULL, ffp.getItemName(), ffp, new Arrow(10));
        }
        
        /** Retrieves the creation properties. */
        @Override
        public NeoProperty getCreationProperties() {
            return new NeoProperty();
        }
        
    }
    
    /**
     * Outermost menu for array presenters: the array itself, its magnitude and exactly three
     * elements labelled "0", "1" and "2".
     */
    private class ArrayPresenterMenu extends PresenterMenu {
        
        public ArrayPresenterMenu(FieldFunctionPresenter ffp) {
            super(ffp.getItemName());
            
            add(new NonCoordinateSystemSupportingVectorPresenterItem(ffp));
            
            add(new MagnitudeItem(ffp, CreatorType.MAGNITUDE, this));
            
            for (int i = 0; i < 3; ++i) {
                add(new ArrayElementItem(Integer.toString(i), i, CreatorType.ARRAY_ELEMENT, ffp, this));
            }
        }
        
        /** Retrieves the creation properties. */
        @Override
        public NeoProperty getCreationProperties() {
            // As the outermost menu it starts the property chain empty, so its leaves send only
            // their own keys.
            return new NeoProperty();
        }
        
        @Override
        public String toString() {
            // Lets the menu print as its displayed label.
            return this.getText();
        }
        
    }
    
    //----------------------------------------------------------------------
    // Vector CS Menu
    
    class VectorCSMenu extends PresenterMenu {
        
        public VectorCSMenu(FieldFunctionPresenter ffp, PresenterMenu parent, CreatorType type) {
            super(ffp.getItemName(), parent);
            
            // A presenter that can be relative gets a reference-frame sub-menu in first place
            // instead of the plain vector item.
            if (ffp.getType().canBeRelative()) {
                add(new ReferenceFrameMenu(ffp));
            } else {
                add(new NonCoordinateSystemSupportingVectorPresenterItem(ffp));
            }
            
            add(new MagnitudeItem(ffp, CreatorType.MAGNITUDE, this));
            
            // One sub-menu per coordinate system, whose leaves are labelled with that system's
            // component names.
            for (CoordinateSystem cs : getCoordinateSystems()) {
                add(new CoordinateSystemSubMenu(cs, ffp, type, this) {
                    
                    @Override
                    String[] getElementLabels(CoordinateSystem cs) {
                        return cs.getComponentNames();
                    }
                    
                });
            }
        }
        
        /** Retrieves the creation properties. */
        @Override
        public NeoProperty getCreationProperties() {
            return new NeoProperty();
        }
        
    }
    
    //----------------------------------------------------------------------
    // Position CS Menu
    
    class PositionCSMenu extends PresenterMenu {
        
        /**
         * Same layout as the vector menu without any reference-frame choice; the leaves use the
         * coordinate names of each system instead of component names.
         */
        public PositionCSMenu(FieldFunctionPresenter ffp, PresenterMenu parent, CreatorType type) {
            super(ffp.getItemName(), parent);
            add(new NonCoordinateSystemSupportingVectorPresenterItem(ffp));
            add(new MagnitudeItem(ffp, CreatorType.MAGNITUDE, this));
            
            for (CoordinateSystem cs : getCoordinateSystems()) {
                add(new CoordinateSystemSubMenu(cs, ffp, type, this) {
                    
                    @Override
                    String[] getElementLabels(CoordinateSystem cs) {
                        return cs.getCoordinateNames();
                    }
                    
                });
            }
        }
        
        /** Retrieves the creation properties. */
        @Override
        public NeoProperty getCreationProperties() {
            return new NeoProperty();
        }
        
    }
    
    //----------------------------------------------------------------------
    // Symmetric Tensor CS Menu
    
    class SymmetricTensorCSMenu extends PresenterMenu {
        
        public SymmetricTensorCSMenu(FieldFunctionPresenter ffp, PresenterMenu parent, CreatorType type) {
            super(ffp.getItemName(), parent);
            
            // Norms, the three invariants, the three eigenvalues and the three eigenvectors come
            // first, each sub-menu sending its own creator type, followed by per-system tensor
            // components.
            add(new MatrixNormSubMenu(ffp, CreatorType.MATRIX_NORM, this));
            // Label order fixes the index sent: 0 is the trace, 1 the second invariant and 2 the
            // determinant.
            add(new IndexedItemsSubMenu(ffp, "invariants", new String[]{"tr(A)", "0.5*[tr(A)^2 - tr(A^2)]", "det(A)"},
                    CreatorType.TENSOR_INVARIANT, this));
            add(new IndexedItemsSubMenu(ffp, "eigenvalues", new String[]{"0", "1", "2"}, CreatorType.EIGEN_VALUE,
                    this));
            add(new IndexedItemsSubMenu(ffp, "eigenvectors", new String[]{"0", "1", "2"}, CreatorType.EIGEN_VECTOR,
                    this));
            
            for (CoordinateSystem cs : getCoordinateSystems()) {
                add(new CoordinateSystemSubMenu(cs, ffp, type, this) {
                    
                    @Override
                    String[] getElementLabels(CoordinateSystem cs) {
                        // Each label list is mapped to row and column pairs by the position
                        // helpers, so the labels must follow the same lower-triangle order.
                        return cs.getSymmetricTensorComponentNames();
                    }
                    
                });
            }
        }
        
        /** Retrieves the creation properties. */
        @Override
        public NeoProperty getCreationProperties() {
            return new NeoProperty();
        }
        
    }
    
    /**
     * Lists every reference frame except the lab frame; each item sends only its frame and does
     * not consult any enclosing menu.
     */
    class ReferenceFrameMenu extends PresenterMenu {
        
        protected class ReferenceFrameItem extends FieldFunctionProviderItem {
            
            AbstractReferenceFrame _referenceFrame;
            
            public ReferenceFrameItem(AbstractReferenceFrame referenceFrame, FieldFunctionPresenter ffp) {
                super(CreatorType.REFERENCE_FRAME, referenceFrame.getPresentationName(), ffp);
                _referenceFrame = referenceFrame;
            }
            
            /**
             * Retrieves the creation properties.
             */
            @Override
            public NeoProperty getCreationProperties() {
                NeoProperty props = new NeoProperty();
                props.put("ReferenceFrame", _referenceFrame);
                return props;
            }
            
        }
        
        /**
         * Retrieves the creation properties.
         */
        @Override
        public NeoProperty getCreationProperties() {
            return new NeoProperty();
        }
        
        public ReferenceFrameMenu(FieldFunctionPresenter ffp) {
            super(ffp.getItemName());
            
            for (AbstractReferenceFrame rf : getReferenceFrames()) {
                if (!rf.isLabReferenceFrame()) {
                    add(new ReferenceFrameItem(rf, ffp));
                }
            }
        }
        
    }
    
    class ScalarReferenceFrameMenu extends PresenterMenu {
        
        protected class ReferenceFrameItem extends FieldFunctionProviderItem {
            
            AbstractReferenceFrame _referenceFrame;
            
            public ReferenceFrameItem(AbstractReferenceFrame referenceFrame, FieldFunctionPresenter ffp) {
                // The lab frame also gets an item here, but with creator type NULL, while every
                // other frame gets REFERENCE_FRAME; all items still send their frame.
                super(referenceFrame.isLabReferenceFrame() ? CreatorType.NULL : CreatorType.REFERENCE_FRAME,
                        referenceFrame.getPresentationName(), ffp);
                _referenceFrame = referenceFrame;
            }
            
            /**
             * Retrieves the creation properties.
             */
            @Override
            public NeoProperty getCreationProperties() {
                NeoProperty props = new NeoProperty();
                props.put("ReferenceFrame", _referenceFrame);
                return props;
            }
            
        }
        
        /**
         * Retrieves the creation properties.
         */
        @Override
        public NeoProperty getCreationProperties() {
            return new NeoProperty();
        }
        
        ScalarReferenceFrameMenu(FieldFunctionPresenter ffp) {
            super(ffp.getItemName());
            
            for (AbstractReferenceFrame rf : getReferenceFrames()) {
                add(new ReferenceFrameItem(rf, ffp));
            }
        }
        
    }
    
    /**
     * Menu for relative-capable vectors: top-level magnitude and i, j, k components, then one
     * sub-menu per reference frame.
     */
    class VelocityReferenceFrameMenu extends PresenterMenu {
        
        private class ReferenceFrameCoordinateSystemSubMenu extends PresenterMenu {
            
            private AbstractReferenceFrame _referenceFrame;
            
            private ReferenceFrameCoordinateSystemSubMenu(AbstractReferenceFrame referenceFrame,
                    FieldFunctionPresenter presenter, PresenterMenu parent) {
                super(referenceFrame.getPresentationName(), parent);
                _referenceFrame = referenceFrame;
                
                // A non-lab frame offers its own frame choices, magnitude and per-system
                // components; the lab frame lists only non-lab systems, since lab frame with lab
                // system is already covered by the top-level items.
                if (!_referenceFrame.isLabReferenceFrame()) {
                    add(new ReferenceFrameMenu(presenter));
                    add(new MagnitudeItem(presenter, CreatorType.REFERENCE_FRAME_MAGNITUDE, this));
                    for (CoordinateSystem cs : getCoordinateSystems()) {
                        add(new CoordinateSystemSubMenu(cs, presenter, CreatorType.REFERENCE_FRAME_COMPONENT, this) {
                            
                            @Override
                            String[] getElementLabels(CoordinateSystem cs) {
                                return cs.getComponentNames();
                            }
                        });
                    }
                } else {
                    for (CoordinateSystem cs : getCoordinateSystems()) {
                        if (!(cs instanceof LabCoordinateSystem)) {
                            add(new CoordinateSystemSubMenu(cs, presenter, CreatorType.REFERENCE_FRAME_COMPONENT,
                                    this) {
                                @Override
                                String[] getElementLabels(CoordinateSystem cs) {
                                    // Labels are the regular component names.
                                    return cs.getComponentNames();
                                }
                            });
                        }
                    }
                }
            }
            
            @Override
            public NeoProperty getCreationProperties() {
                // Starts fresh with only the frame, so items below it do not inherit the lab
                // system and lab frame put in by the enclosing menu; the nested system sub-menus
                // then add their own system.
                NeoProperty props = new NeoProperty();
                props.put("ReferenceFrame", _referenceFrame);
                return props;
            }
            
        }
        
        @Override
        public NeoProperty getCreationProperties() {
            // The top-level magnitude and i, j, k items inherit these, so they name the lab
            // coordinate system and the lab frame.
            NeoProperty props = new NeoProperty();
            props.put("CoordinateSystem", getLabCoordinateSystem());
            props.put("ReferenceFrame", getLabReferenceFrame());
            return props;
        }
        
        public VelocityReferenceFrameMenu(FieldFunctionPresenter ffp) {
            super(ffp.getItemName());
            
            add(new NonCoordinateSystemSupportingVectorPresenterItem(ffp));
            
            add(new MagnitudeItem(ffp, CreatorType.REFERENCE_FRAME_MAGNITUDE, this));
            add(new ArrayElementItem("i", 0, CreatorType.REFERENCE_FRAME_COMPONENT, ffp, this));
            add(new ArrayElementItem("j", 1, CreatorType.REFERENCE_FRAME_COMPONENT, ffp, this));
            add(new ArrayElementItem("k", 2, CreatorType.REFERENCE_FRAME_COMPONENT, ffp, this));
            
            addSeparator();
            for (AbstractReferenceFrame rf : getReferenceFrames()) {
                // The lab frame only gets a sub-menu when there are other coordinate systems.
                if (rf.isLabReferenceFrame() && getCoordinateSystems().size() <= 1) {
                    continue;
                }
                add(new ReferenceFrameCoordinateSystemSubMenu(rf, ffp, this));
            }
            
        }
        
    }
    
    //----------------------------------------------------------------------
    // Public
    
    @Override
    public boolean includeItem(FieldFunctionPresenter presenter) {
        // Every presenter is accepted; the type dispatch in createMenuItem decides what each one
        // shows.
        return true;
    }
    
    /**
     * Create the menu item for the specified item.
     * 
     * @param ffp the presenter.
     * 
     * @return the menu item.
     */
    @Override
    public JMenuItem createMenuItem(FieldFunctionPresenter ffp) {
        JMenuItem menu = null;
        // The presenter's type option picks the menu layout; each case builds an outermost menu
        // with no parent.
        switch (ffp.getType().getType()) {
            case FieldFunctionTypeOption.ARRAY:
                menu = new ArrayPresenterMenu(ffp);
                break;
            case FieldFunctionTypeOption.VECTOR:
                // Relative-capable vectors get the reference-frame layout; others get per-system
                // components without frame choices.
                if (ffp.getType().canBeRelative()) {
                    menu = new VelocityReferenceFrameMenu(ffp);
                } else {
                    menu = new VectorCSMenu(ffp, null, CreatorType.COORDINATE_SYSTEM_SUPPORTING_COMPONENT);
                }
                break;
            case FieldFunctionTypeOption.POSITION:
                menu = new PositionCSMenu(ffp, null, CreatorType.COORDINATE_SYSTEM_SUPPORTING_COMPONENT);
                break;
            case FieldFunctionTypeOption.SYMMETRIC_TENSOR:
                menu = new SymmetricTensorCSMenu(ffp, null, CreatorType.COORD_SYS_SUPPORTING_TENSOR_COMPONENT);
                break;
            // Every other type falls here; those that can be relative get a menu of frames, and
            // the rest a single plain item.
            default:
                if (ffp.getType().canBeRelative()) {
                    menu = new ScalarReferenceFrameMenu(ffp);
                } else {
                    menu = new NonCoordinateSystemSupportingPresenterItem(ffp);
                }
                break;
        }
        // Never null, because every case, the default included, assigns a menu before breaking.
        return menu;
    }
    
}
