/*
 * Builds the nested Swing menus from which a user picks one scalar out of a field function
 * presenter. createMenuItem switches on the presenter's type option and picks one menu class,
 * whose constructor eagerly adds leaf items and child submenus. Arrays, vectors, positions and
 * symmetric tensors get magnitude, component, norm, invariant or eigenvalue entries; other types
 * get a single item or one item per reference frame. A leaf's creation properties start from its
 * parent menu's properties and add its own key, so values such as CoordinateSystem, Index or
 * NormType build up along the path from a root. Root menus return a set of their own.
 */
package star.common;

import javax.swing.JMenuItem;

import star.base.neo.NeoProperty;
import star.common.FieldFunctionCreator.CreatorType;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class ScalarFieldFunctionPresenterMenuCreator extends FieldFunctionPresenterMenuCreator
{
  @StarField("Magnitude")
  public static final String MAGNITUDE = Localizer.getField("MAGNITUDE");

  /**
   * Set only by the constructor; when true, includeItem rejects presenters with vector storage.
   */
  private boolean _excludeVectorFieldFunctions = false;

  /**
   * Leaf for presenters with no components that cannot be relative: creator type NULL and an empty
   * property set, so no selection detail is passed on.
   */
  protected class NonCoordinateSystemSupportingPresenterItem extends FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem {
    public NonCoordinateSystemSupportingPresenterItem(FieldFunctionPresenter ffp) {
      super(FieldFunctionCreator.CreatorType.NULL, ffp.getItemName(), ffp);
    }

    @Override
    public NeoProperty getCreationProperties() {
      return new NeoProperty();
    }
  }

  /**
   * Selects one component by position, either under an array menu or under a coordinate-system
   * submenu, where the index is the label's position in the names list.
   */
  class ArrayElementItem extends FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem {
    private int _componentValue;

    public ArrayElementItem(String name, int componentValue, CreatorType type, FieldFunctionPresenter presenter,
                            PresenterMenu parentMenu) {
      super(type, name, presenter, parentMenu);
      _componentValue = componentValue;
    }

    @Override
    public NeoProperty getCreationProperties() {
      // Starting from the parent's set carries outer choices, such as the coordinate system, into
      // this item's properties.
      NeoProperty props = getParentMenu().getCreationProperties();
      props.put("Index", _componentValue);
      return props;
    }
  }

  /**
   * Leaf for one entry of a symmetric tensor, stored as a lower-triangle index pair.
   */
  class MatrixElementItem extends FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem {
    private final int _rowIndex;
    private final int _colIndex;

    public MatrixElementItem(String name, int i, int j, CreatorType type, FieldFunctionPresenter presenter,
                             PresenterMenu parentMenu) {
      super(type, name, presenter, parentMenu);

      // Orders the pair so the row is never below the column; for a symmetric tensor (0,2) and
      // (2,0) are the same entry, and i=0, j=2 stores row 2, column 0.
      if (j <= i) {
        _rowIndex = i;
        _colIndex = j;
      } else {
        _rowIndex = j;
        _colIndex = i;
      }
    }

    @Override
    public NeoProperty getCreationProperties() {
      NeoProperty props = getParentMenu().getCreationProperties();
      props.put("RowIndex", _rowIndex);
      props.put("ColIndex", _colIndex);
      return props;
    }
  }

  /**
   * Adds no property of its own; only its creator type, MAGNITUDE or REFERENCE_FRAME_MAGNITUDE,
   * sets it apart from its siblings.
   */
  private class MagnitudeItem extends FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem {
    public MagnitudeItem(FieldFunctionPresenter presenter, CreatorType type, PresenterMenu parentMenu) {
      super(type, MAGNITUDE, presenter, parentMenu);
    }

    @Override
    public NeoProperty getCreationProperties() {
      return getParentMenu().getCreationProperties();
    }
  }

  /**
   * Labelled with the norm's display string; the property it adds is the norm's numeric value, not
   * the constant itself.
   */
  class MatrixNormItem extends FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem {
    private final NORM_TYPE _normType;

    public MatrixNormItem(NORM_TYPE ntype, CreatorType ctype, FieldFunctionPresenter presenter, PresenterMenu parentMenu) {
      super(ctype, ntype.getString(), presenter, parentMenu);
      _normType = ntype;
    }

    @Override
    public NeoProperty getCreationProperties() {
      NeoProperty props = getParentMenu().getCreationProperties();
      props.put("NormType", _normType.getValue());
      return props;
    }
  }


  /**
   * Generic indexed leaf with an explicit label, used for tensor invariants and eigenvalues.
   */
  class IndexedItem extends FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem {
    private final int _index;

    public IndexedItem(int index, CreatorType ctype, String label, FieldFunctionPresenter presenter, PresenterMenu parentMenu) {
      super(ctype, label, presenter, parentMenu);
      _index = index;
    }

    @Override
    public NeoProperty getCreationProperties() {
      NeoProperty props = getParentMenu().getCreationProperties();
      props.put("Index", _index);
      return props;
    }
  }

  /**
   * Root menu for array presenters: a magnitude item, then exactly three elements labelled "0" to
   * "2" with matching indices.
   */
  private class ArrayPresenterMenu extends FieldFunctionPresenterMenuCreator.PresenterMenu {
    public ArrayPresenterMenu(FieldFunctionPresenter ffp) {
      super(ffp.getItemName());
      add(new MagnitudeItem(ffp, CreatorType.MAGNITUDE, this));
      for (int i = 0; i < 3; i++) {
        add(new ArrayElementItem(Integer.toString(i), i, CreatorType.ARRAY_ELEMENT, ffp, this));
      }
    }

    @Override
    public NeoProperty getCreationProperties() {
      return new NeoProperty();
    }

    @Override
    public String toString() {
      return getText();
    }


  }

  // both SymmetricTensorCSMenu and VectorCSMenu work out to be child classes of generic PresenterMenu
  abstract class CoordinateSystemSubMenu extends FieldFunctionPresenterMenuCreator.PresenterMenu {
    private final CoordinateSystem _coordinateSystem;

    public CoordinateSystemSubMenu(CoordinateSystem cs,
                                   FieldFunctionPresenter presenter,
                                   CreatorType elementType,
                                   PresenterMenu parentMenu) {
      super(cs.toString(), parentMenu);

      _coordinateSystem = cs;
      // The label list comes from the subclass and alone decides how many items this submenu gets.
      String[] names = getElementLabels(cs);
      int index = 0;
      // Tensor branch: the k-th label becomes item (row, col) through the two helpers; six labels
      // map in turn to (0,0), (1,0), (1,1), (2,0), (2,1), (2,2), which is the lower triangle read
      // row by row.
      if (elementType == CreatorType.COORD_SYS_SUPPORTING_TENSOR_COMPONENT) {
        for (String s : names) {
          int i = getSymmetricTensorRowIndex(index);
          int j = getSymmetricTensorColIndex(index);
          index++;
          add(new MatrixElementItem(s, i, j, elementType, presenter, this));
        }
      } else {
        // Any other type gives the labels consecutive indices from 0.
        for (String s : names) {
          add(new ArrayElementItem(s, index++, elementType, presenter, this));
        }
      }
    }

    // this way of retrieving the names for different element types is hideous
    // alternatively, this fn could be basecase and the other two could override it or create their own
    abstract String[] getElementLabels(CoordinateSystem cs);

    @Override
    public NeoProperty getCreationProperties() {
      // Adds this submenu's coordinate system to whatever the parent passes down; under the
      // vector, position and tensor roots that is an empty set.
      NeoProperty props = getParentMenu().getCreationProperties();
      props.put("CoordinateSystem", _coordinateSystem);
      return props;
    }

    /**
     * Index 0 gives row 0, indices 1 and 2 give row 1, and anything else gives row 2.
     */
    final int getSymmetricTensorRowIndex(int index) {
      return (index != 0) ? ((index == 1 || index == 2) ? 1 : 2) : 0;
    }

    /**
     * Indices 0, 1 and 3 give column 0, indices 2 and 4 give column 1, and anything else gives
     * column 2.
     */
    final int getSymmetricTensorColIndex(int index) {
      return (index != 0 && index != 1 && index != 3) ? ((index == 2 || index == 4) ? 1 : 2) : 0;
    }
  }

  /**
   * Lists the NORM_TYPE constants in declaration order, stopping before the count held by
   * NUM_NORM_TYPES; with a count of 3, constants 0 to 2 appear.
   */
  class MatrixNormSubMenu extends FieldFunctionPresenterMenuCreator.PresenterMenu {
    public MatrixNormSubMenu(FieldFunctionPresenter presenter, PresenterMenu parentMenu) {
      super("norm", parentMenu);
      int count = NORM_TYPE.NUM_NORM_TYPES.getValue();
      for (int i = 0; i < count; i++) {
        NORM_TYPE normType = NORM_TYPE.values()[i];
        add(new MatrixNormItem(normType, CreatorType.MATRIX_NORM, presenter, this));
      }
    }

    @Override
    public NeoProperty getCreationProperties() {
      // Adds nothing, so each norm item gets the parent's properties plus its NormType.
      NeoProperty props = getParentMenu().getCreationProperties();
      return props;
    }
  }

  /**
   * Always builds exactly three items from labels[0] to labels[2], so labels must hold at least
   * three entries; any beyond that are ignored.
   */
  class IndexedItemsSubMenu extends FieldFunctionPresenterMenuCreator.PresenterMenu {
    public IndexedItemsSubMenu(FieldFunctionPresenter presenter, String parentLabel, String[] labels, CreatorType ctype,
                               PresenterMenu parentMenu) {
      super(parentLabel, parentMenu);
      for (int i = 0; i < 3; i++) {
        add(new IndexedItem(i, ctype, labels[i], presenter, this));
      }
    }

    @Override
    public NeoProperty getCreationProperties() {
      NeoProperty props = getParentMenu().getCreationProperties();
      return props;
    }
  }

  /**
   * Magnitude plus one submenu per coordinate system, labelled with that system's coordinate
   * names.
   */
  class PositionCSMenu extends FieldFunctionPresenterMenuCreator.PresenterMenu {
    public PositionCSMenu(FieldFunctionPresenter ffp, PresenterMenu parent, CreatorType type) {
      super(ffp.getItemName(), parent);
      this.add(new MagnitudeItem(ffp, CreatorType.MAGNITUDE, this));

      for (CoordinateSystem cs : getCoordinateSystems()) {
        this.add(new CoordinateSystemSubMenu(cs, ffp, type, this) {
          @Override
          String[] getElementLabels(CoordinateSystem cs) {
            return cs.getCoordinateNames();
          }
        });
      }
    }

    @Override
    public NeoProperty getCreationProperties() {
      return new NeoProperty();
    }
  }

  /**
   * Same layout as the position menu, but submenu labels are the system's component names.
   */
  class VectorCSMenu extends FieldFunctionPresenterMenuCreator.PresenterMenu {
    public VectorCSMenu(FieldFunctionPresenter ffp, PresenterMenu parent, CreatorType type) {
      super(ffp.getItemName(), parent);
      this.add(new MagnitudeItem(ffp, CreatorType.MAGNITUDE, this));

      for (CoordinateSystem cs : getCoordinateSystems()) {
        this.add(new CoordinateSystemSubMenu(cs, ffp, type, this) {
          @Override
          String[] getElementLabels(CoordinateSystem cs) {
            return cs.getComponentNames();
          }
        });
      }
    }

    @Override
    public NeoProperty getCreationProperties() {
      return new NeoProperty();
    }
  }

  /**
   * Offers norms, the three invariants and the three eigenvalues (each indexed 0 to 2), then
   * per-system component submenus; those hold MatrixElementItem entries only because
   * createMenuItem passes COORD_SYS_SUPPORTING_TENSOR_COMPONENT.
   */
  class SymmetricTensorCSMenu extends FieldFunctionPresenterMenuCreator.PresenterMenu {
    public SymmetricTensorCSMenu(FieldFunctionPresenter ffp, PresenterMenu parent, CreatorType type) {
      super(ffp.getItemName(), parent);
      add(new MatrixNormSubMenu(ffp, this));
      add(new IndexedItemsSubMenu(ffp, "invariants", new String[]{"tr(A)",
                                                                  "0.5*[tr(A)^2 - tr(A^2)]",
                                                                  "det(A)"},
                                  CreatorType.TENSOR_INVARIANT, this));
      add(new IndexedItemsSubMenu(ffp, "eigenvalues", new String[]{"0", "1", "2"},
                                  CreatorType.EIGEN_VALUE, this));

      for (CoordinateSystem cs : getCoordinateSystems()) {
        this.add(new CoordinateSystemSubMenu(cs, ffp, type, this) {
          @Override
          String[] getElementLabels(CoordinateSystem cs) {
            return cs.getSymmetricTensorComponentNames();
          }
        }
        );
      }
    }

    @Override
    public NeoProperty getCreationProperties() {
      return new NeoProperty();
    }
  }

  /**
   * Root for vector presenters that can be relative: the top-level magnitude and i, j, k items use
   * the lab coordinate system and lab frame, followed by one submenu per reference frame.
   */
  class VelocityReferenceFrameMenu extends FieldFunctionPresenterMenuCreator.PresenterMenu {
    /**
     * Submenu for one reference frame, holding per-system component submenus and, for a non-lab
     * frame, a magnitude.
     */
    private class ReferenceFrameCoordinateSystemSubMenu extends FieldFunctionPresenterMenuCreator.PresenterMenu {
      private AbstractReferenceFrame _referenceFrame;

      private ReferenceFrameCoordinateSystemSubMenu(AbstractReferenceFrame referenceFrame, FieldFunctionPresenter presenter,
                                                    PresenterMenu parent) {
        super(referenceFrame.getPresentationName(), parent);
        _referenceFrame = referenceFrame;

        // A non-lab frame offers its magnitude and every system; the lab frame skips its magnitude
        // and the lab system, which the root's magnitude and i, j, k items already cover.
        if (!_referenceFrame.isLabReferenceFrame()) {
          this.add(new MagnitudeItem(presenter, CreatorType.REFERENCE_FRAME_MAGNITUDE, this));
          for (CoordinateSystem cs : getCoordinateSystems()) {
            add(new CoordinateSystemSubMenu(cs, presenter, CreatorType.REFERENCE_FRAME_COMPONENT, this) {
              @Override
              String[] getElementLabels(CoordinateSystem cs) {
                return cs.getComponentNames();
              }
            }
            );
          }
        } else {
          for (CoordinateSystem cs : getCoordinateSystems()) {
            if (!(cs instanceof LabCoordinateSystem)) {
              add(new CoordinateSystemSubMenu(cs, presenter, CreatorType.REFERENCE_FRAME_COMPONENT, this) {
                @Override
                String[] getElementLabels(CoordinateSystem cs) {
                  return cs.getComponentNames();
                }
              }
              );
            }
          }
        }
      }

      @Override
      public NeoProperty getCreationProperties() {
        // Starts a new set holding only this frame rather than taking the parent's, so the root's
        // lab coordinate system is not inherited; child submenus then add their own
        // CoordinateSystem.
        NeoProperty props = new NeoProperty();
        props.put("ReferenceFrame", _referenceFrame);
        return props;
      }
    }

    @Override
    public NeoProperty getCreationProperties() {
      // Inherited by the root magnitude and i, j, k items, so those pick the lab system in the lab
      // frame.
      NeoProperty props = new NeoProperty();
      props.put("CoordinateSystem", getLabCoordinateSystem());
      props.put("ReferenceFrame", getLabReferenceFrame());
      return props;
    }

    public VelocityReferenceFrameMenu(FieldFunctionPresenter ffp) {
      super(ffp.getItemName());

      this.add(new MagnitudeItem(ffp, CreatorType.REFERENCE_FRAME_MAGNITUDE, this));
      add(new ArrayElementItem("i", 0, CreatorType.REFERENCE_FRAME_COMPONENT, ffp, this));
      add(new ArrayElementItem("j", 1, CreatorType.REFERENCE_FRAME_COMPONENT, ffp, this));
      add(new ArrayElementItem("k", 2, CreatorType.REFERENCE_FRAME_COMPONENT, ffp, this));
      this.addSeparator();


      // Non-lab frames always get a submenu; the lab frame only when more than one coordinate
      // system exists, since with a single lab system its submenu would be empty.
      for (AbstractReferenceFrame rf : getReferenceFrames()) {
        //only do lab reference frames in case there are more than one
        // coordinate system has been defined
        if (!rf.isLabReferenceFrame() || (rf.isLabReferenceFrame() && getCoordinateSystems().size() > 1)) {
          add(new ReferenceFrameCoordinateSystemSubMenu(rf, ffp, this));
        }
      }
    }
  }

  /**
   * Root for scalars that can be relative: one item per reference frame, and each item's
   * properties hold only its frame.
   */
  class ScalarReferenceFrameMenu extends FieldFunctionPresenterMenuCreator.PresenterMenu {
    protected class ReferenceFrameItem extends FieldFunctionPresenterMenuCreator.FieldFunctionProviderItem {
      AbstractReferenceFrame _referenceFrame;

      public ReferenceFrameItem(AbstractReferenceFrame referenceFrame, FieldFunctionPresenter ffp) {
        // The lab frame's item takes creator type NULL; every other frame takes REFERENCE_FRAME.
        super(referenceFrame.isLabReferenceFrame() ? CreatorType.NULL : CreatorType.REFERENCE_FRAME,
              referenceFrame.getPresentationName(), ffp);
        _referenceFrame = referenceFrame;
      }

      @Override
      public NeoProperty getCreationProperties() {
        NeoProperty props = new NeoProperty();
        props.put("ReferenceFrame", _referenceFrame);
        return props;
      }
    }

    ScalarReferenceFrameMenu(FieldFunctionPresenter ffp) {
      super(ffp.getItemName());
      for (AbstractReferenceFrame rf : getReferenceFrames()) {
        add(new ReferenceFrameItem(rf, ffp));
      }
    }

    @Override
    public NeoProperty getCreationProperties() {
      return new NeoProperty();
    }
  }

  public ScalarFieldFunctionPresenterMenuCreator(FieldFunctionManager ffManager,
                                                 Representation rep) {
    // Keeps vector field functions in the offered set.
    this(ffManager, rep, false);
  }

  /**
   * A boolean parameter can be specified to exclude the vector field functions so only the vector components
   * will be available for selection
   *
   * @param ffManager                     The field function manager
   * @param rep                           The base representation
   * @param excludeVectorFieldFunctions A true value will have vector field functions excluded from the presented item set
   */
  public ScalarFieldFunctionPresenterMenuCreator(FieldFunctionManager ffManager,
                                                 Representation rep,
                                                 boolean excludeVectorFieldFunctions) {
    super(ffManager, rep);
    _excludeVectorFieldFunctions = excludeVectorFieldFunctions;
  }

  @Override
  public boolean includeItem(FieldFunctionPresenter presenter) {
    if (_excludeVectorFieldFunctions) {
      return !presenter.hasVectorStorageType();
    } else {
      return true;
    }
  }

  @Override
  public JMenuItem createMenuItem(FieldFunctionPresenter ffp) {
    JMenuItem menu = null;

    // Each branch, the default included, assigns a menu, and top-level menus get a null parent.
    switch (ffp.getType().getType()) {
      case FieldFunctionTypeOption.ARRAY:
        menu = new ArrayPresenterMenu(ffp);
        break;

      case FieldFunctionTypeOption.VECTOR:
        // A vector that can be relative gets the reference-frame menu instead of the plain
        // coordinate-system one.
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

      default:
        // Any other type, scalars included, gets a per-frame menu if it can be relative, or a
        // single plain item otherwise.
        if (ffp.getType().canBeRelative()) {
          menu = new ScalarReferenceFrameMenu(ffp);
        } else {
          menu = new NonCoordinateSystemSupportingPresenterItem(ffp);
        }
        break;
    }

    return menu;
  }
}
