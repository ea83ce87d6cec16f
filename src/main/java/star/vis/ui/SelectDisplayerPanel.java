/*
 * A Swing task pane that lets the user choose to create a new displayer of one of several types,
 * to use no displayer, or to reuse an existing displayer from a combo box. Flags set by the setUse
 * methods decide which radio buttons are laid out and which existing displayers are listed. update
 * rebuilds the pane from those flags and registers an observer with the manager that refreshes the
 * combo box when the manager's objects change. getSelectedDisplayer then reads the radio state and
 * either returns the chosen existing displayer or asks the manager to create and initialize a new
 * one, named from the prefix and a type word.
 */
package star.vis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import star.base.neo.NeoComboBox;
import star.base.neo.NeoGui;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.ui.StarTaskPane;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ClipMode;
import star.vis.Displayer;
import star.vis.DisplayerManager;
import star.vis.EdtUtils;
import star.vis.PartDisplayer;
import star.vis.ScalarDisplayer;
import star.vis.StreamDisplayer;
import star.vis.VectorDisplayer;

//Panel to select a displayer.
public class SelectDisplayerPanel extends StarTaskPane
{
  /**
   *  Enum for the different Displayer types.
   */
  public enum DisplayerType
  {
    /** No Displayer */
    NO_DISPLAYER,
    /** Surface Displayer */
    SURFACE_DISPLAYER,
    /** Outline Displayer */
    OUTLINE_DISPLAYER,
    /** Mesh Displayer */
    MESH_DISPLAYER,
    /** Scalar Displayer */
    SCALAR_DISPLAYER,
    /** Vector Displayer */
    VECTOR_DISPLAYER,
    /** Stream Displayer */
    STREAM_DISPLAYER
  }

  // Fields for this gui:
  @StarField("Display")
  public static final String DISPLAY = Localizer.getField("DISPLAY");

  /**
   * The group keeps at most one of its buttons selected; the setUse methods add or remove buttons
   * so that a disabled type stays out of the group.
   */
  private ButtonGroup _bg = new ButtonGroup();
  /**
   * Created by the first initComponents call and reused by later update calls, so it is null until
   * update has run once; getSelectedDisplayer only reaches it after the _manager check, and
   * _manager is set in update.
   */
  private NeoComboBox<Displayer> _selector;

  @StarField("No Displayer")
  private final static String NO_DISPLAYER = Localizer.getField("NO_DISPLAYER");

  @StarField("New Surface Displayer")
  private final static String NEW_SURFACE_DISPLAYER =
          Localizer.getField("NEW_SURFACE_DISPLAYER");

  @StarField("New Outline Displayer")
  private final static String NEW_OUTLINE_DISPLAYER =
          Localizer.getField("NEW_OUTLINE_DISPLAYER");

  @StarField("New Mesh Displayer")
  private final static String NEW_MESH_DISPLAYER =
          Localizer.getField("NEW_MESH_DISPLAYER");

  @StarField("New Scalar Displayer")
  private final static String NEW_SCALAR_DISPLAYER =
          Localizer.getField("NEW_SCALAR_DISPLAYER");

  @StarField("New Vector Displayer")
  private final static String NEW_VECTOR_DISPLAYER =
          Localizer.getField("NEW_VECTOR_DISPLAYER");

  @StarField("New Streamline Displayer")
  private final static String NEW_STREAMLINE_DISPLAYER =
          Localizer.getField("NEW_STREAMLINE_DISPLAYER");

  @StarField("Existing Displayer")
  private final static String NEW_EXISTING_DISPLAYER =
          Localizer.getField("NEW_EXISTING_DISPLAYER");

  private JRadioButton _noDisplayer =
          new JRadioButton(NO_DISPLAYER);

  /**
   * The surface button starts selected, so a new surface displayer is the default choice unless
   * another button is selected or setUseStreamDisplayer() is called.
   */
  private JRadioButton _newSurfaceDisplayer =
          new JRadioButton(NEW_SURFACE_DISPLAYER, true);

  private JRadioButton _newOutlineDisplayer =
          new JRadioButton(NEW_OUTLINE_DISPLAYER);

  private JRadioButton _newMeshDisplayer =
          new JRadioButton(NEW_MESH_DISPLAYER);

  private JRadioButton _newScalarDisplayer =
          new JRadioButton(NEW_SCALAR_DISPLAYER);

  private JRadioButton _newVectorDisplayer =
          new JRadioButton(NEW_VECTOR_DISPLAYER);

  private JRadioButton _newStreamDisplayer =
          new JRadioButton(NEW_STREAMLINE_DISPLAYER);

  /**
   * While this button is selected, getSelectedDisplayer returns the combo box's item and creates
   * nothing.
   */
  private JRadioButton _existingDisplayer =
          new JRadioButton(NEW_EXISTING_DISPLAYER);

  /**
   * Takes the panel prefix as its first argument and a type word as its second; with the annotated
   * pattern, prefix "Inlet" and OUTLINE give "Inlet Outline".
   */
  @StarField("%1$s %2$s")
  private static final String DISPLAYER_TITLE = Localizer.getField("DISPLAYER_TITLE");

  /**
   * Stays null until update; getSelectedDisplayer returns null while it is, and
   * getFilteredDisplayers needs it set.
   */
  private DisplayerManager _manager = null;
  /**
   * Holds the observer registered by the most recent update so the next update or finish can call
   * finish on it.
   */
  private ObjectsChangedObserver _observer = null;
  private String _prefix = "";

  @StarField("Mesh Debug")
  private static final String MESH_DEBUG = Localizer.getField("MESH_DEBUG");

  // flags
  private boolean _useNoDisplayer = true;

  /**
   * Each flag decides whether initComponents lays out its button, whether getSelectedDisplayer and
   * the matching select method act on it, and which existing displayers getFilteredDisplayers
   * lists; layout changes appear only after the next update.
   */
  private boolean _useOutlineDisplayer = true;

  private boolean _useMeshDisplayer = true;

  private boolean _useSurfaceDisplayer = true;

  private boolean _useScalarDisplayer = true;

  private boolean _useVectorDisplayer = true;

  /**
   * Stream is the one type disabled by default, and its button joins the group only through a
   * stream setter.
   */
  private boolean _useStreamDisplayer = false;

  /**
   * Groups every button except the stream one; nothing is added to the pane until update runs.
   */
  public SelectDisplayerPanel(String prefix)
  {
    _prefix = prefix;
    NeoGui.setVerticalLayout(this);
    setTitle(DISPLAY);

    _bg.add(_newOutlineDisplayer);
    _bg.add(_newMeshDisplayer);
    _bg.add(_newSurfaceDisplayer);
    _bg.add(_newScalarDisplayer);
    _bg.add(_newVectorDisplayer);
    _bg.add(_existingDisplayer);
    _bg.add(_noDisplayer);

  }

  /**
   * Allow usage of stream displayer
   */
  public void setUseStreamDisplayer()
  {
    // Unlike the boolean overload, this also selects the stream button, which through the group
    // deselects the default surface button.
    _bg.add(_newStreamDisplayer);
    _newStreamDisplayer.setSelected(true);
    _useStreamDisplayer = true;
  }

  /**
   * Allow Use of No displayer
   * @param useNo flag to include
   */
  public void setUseNoDisplayer(boolean useNo)
  {
    // Re-adding a button is how a type is enabled again after being removed from the group.
    if (useNo) {
      _bg.add(_noDisplayer);
    } else {
      _bg.remove(_noDisplayer);
    }
    _useNoDisplayer = useNo;
  }

  /**
   * Allow Use of Outline displayer
   * @param useOutline flag to include
   */
  public void setUseOutlineDisplayer(boolean useOutline)
  {
    if (useOutline) {
      _bg.add(_newOutlineDisplayer);
    } else {
      _bg.remove(_newOutlineDisplayer);
    }
    _useOutlineDisplayer = useOutline;
  }

  /**
   * Allow Use of Mesh displayer
   * @param useMesh flag to include
   */
  public void setUseMeshDisplayer(boolean useMesh)
  {
    if (useMesh) {
      _bg.add(_newMeshDisplayer);
    } else {
      _bg.remove(_newMeshDisplayer);
    }
    _useMeshDisplayer = useMesh;
  }

  /**
   * Allow Use of Surface displayer
   * @param useSurface flag to include
   */
  public void setUseSurfaceDisplayer(boolean useSurface)
  {
    if (useSurface) {
      _bg.add(_newSurfaceDisplayer);
    } else {
      _bg.remove(_newSurfaceDisplayer);
    }
    _useSurfaceDisplayer = useSurface;
  }

  /**
   * Allow Use of Part displayer
   * @param usePart flag to include
   */
  public void setUsePartDisplayer(boolean usePart)
  {
    // One flag drives all three part types: outline, mesh and surface.
    setUseOutlineDisplayer(usePart);
    setUseMeshDisplayer(usePart);
    setUseSurfaceDisplayer(usePart);
  }

  /**
   * Allow use of scaler displayer
   *
   * @param useScalar flag to include
   */
  public void setUseScalarDisplayer(boolean useScalar)
  {
    if (useScalar) {
      _bg.add(_newScalarDisplayer);
    } else {
      _bg.remove(_newScalarDisplayer);
    }
    _useScalarDisplayer = useScalar;
  }

  /**
   * Allow use of vector displayer
   *
   * @param useVector flag to include
   */
  public void setUseVectorDisplayer(boolean useVector)
  {
    if (useVector) {
      _bg.add(_newVectorDisplayer);
    } else {
      _bg.remove(_newVectorDisplayer);
    }
    _useVectorDisplayer = useVector;
  }

  /**
   * Allow use of stream displayer
   *
   * @param useStream flag to include
   */
  public void setUseStreamDisplayer(boolean useStream)
  {
    if (useStream) {
      _bg.add(_newStreamDisplayer);
    } else {
      _bg.remove(_newStreamDisplayer);
    }
    _useStreamDisplayer = useStream;
  }

  /**
   * Call after the setUse methods and whenever the manager changes, since it rebuilds the layout
   * from the current flags and re-registers the observer.
   */
  public void update(DisplayerManager mgr)
  {
    _manager = mgr;
    // Clears every child so the buttons are not added twice; initComponents puts them back in a
    // fixed order.
    removeAll();
    initComponents();
    revalidate();

    // create listeners
    finish(); // drops the previous observer, if any
    // A fresh observer per update, created after finish has been called on the old one, so the
    // previous observer is not left registered alongside it.
    _observer = new ObjectsChangedObserver();
    _manager.getChangedObservable().addObserver(_observer);
  }

  /**
   * Does nothing before the first update, because no observer exists yet.
   */
  public void finish()
  {
    if (_observer != null) {
      _observer.finish();
    }
  }

  /**
   * Type words passed as the second argument of DISPLAYER_TITLE.
   */
  @StarField("Stream")
  final static String STREAM = Localizer.getField("STREAM");

  @StarField("Vector")
  final static String VECTOR = Localizer.getField("VECTOR");

  @StarField("Outline")
  final static String OUTLINE = Localizer.getField("OUTLINE");

  @StarField("Mesh")
  final static String MESH = Localizer.getField("MESH");

  @StarField("Surface")
  final static String SURFACE = Localizer.getField("SURFACE");

  @StarField("Scalar")
  final static String SCALAR = Localizer.getField("SCALAR");

  /** Get the selected displayer.
      Create new one if necessary.
   */
  public Displayer getSelectedDisplayer()
  {
    if (_manager == null) {
      return null;
    }

    Displayer newDisplayer = null;

    // Checked before the new-displayer branches, so the combo box choice wins and no new displayer
    // is created or initialized.
    if (_existingDisplayer.isSelected()) {
      return (Displayer) _selector.getSelectedItem();
    }

    // Each branch needs both the flag and the selection; if "No Displayer" is selected, or the
    // selected button's type is disabled, no branch matches and null is returned.
    if (_useOutlineDisplayer && _newOutlineDisplayer.isSelected()) {
      // Every call creates a new displayer through the manager, so calling getSelectedDisplayer
      // twice with the same selection creates two displayers.
      newDisplayer = _manager.createPartDisplayer(String.format(DISPLAYER_TITLE, _prefix, OUTLINE),
                                                  -1,
                                                  PartDisplayer.OUTLINE);
    }
    else if (_useMeshDisplayer && _newMeshDisplayer.isSelected()) {
      newDisplayer = _manager.createPartDisplayer(String.format(DISPLAYER_TITLE, _prefix, MESH),
                                                  -1,
                                                  PartDisplayer.MESH);
    }
    else if (_useSurfaceDisplayer && _newSurfaceDisplayer.isSelected()) {
      newDisplayer = _manager.createPartDisplayer(String.format(DISPLAYER_TITLE, _prefix, SURFACE),
                                                  -1,
                                                  PartDisplayer.SURFACE);
    }
    else if (_useScalarDisplayer && _newScalarDisplayer.isSelected()) {
      newDisplayer = _manager.createScalarDisplayer(String.format(DISPLAYER_TITLE, _prefix, SCALAR),
                                                    ClipMode.NONE);

    }
    else if (_useVectorDisplayer && _newVectorDisplayer.isSelected()) {

      newDisplayer = _manager.createVectorDisplayer(String.format(DISPLAYER_TITLE, _prefix, VECTOR),
                                                    ClipMode.NONE);

    }
    else if (_useStreamDisplayer && _newStreamDisplayer.isSelected()) {
      newDisplayer = _manager.createStreamDisplayer(String.format(DISPLAYER_TITLE, _prefix, STREAM),
                                                    ClipMode.NONE);

    }
    // Only newly created displayers are initialized; an existing one returns earlier.
    if (newDisplayer != null) {
      newDisplayer.initialize();
    }
    return newDisplayer;
  }

  /**
   * Like the other select methods, this leaves the current selection unchanged when its type is
   * disabled.
   */
  public void setNoDisplayer()
  {
    if (_useNoDisplayer) {
      _noDisplayer.setSelected(true);
    }
  }

  /** really should be named Surface Displayer */
  @Deprecated
  public void setPartDisplayer()
  {
    // Delegates to the surface selection and keeps its flag check.
    setSurfaceDisplayer();
  }

  public void setOutlineDisplayer()
  {
    if (_useOutlineDisplayer) {
      _newOutlineDisplayer.setSelected(true);
    }
  }

  public void setMeshDisplayer()
  {
    if (_useMeshDisplayer) {
      _newMeshDisplayer.setSelected(true);
    }
  }

  public void setSurfaceDisplayer()
  {
    if (_useSurfaceDisplayer) {
      _newSurfaceDisplayer.setSelected(true);
    }
  }

  public void setScalarDisplayer()
  {
    if (_useScalarDisplayer) {
      _newScalarDisplayer.setSelected(true);
    }
  }

  public void setVectorDisplayer()
  {
    if (_useVectorDisplayer) {
      _newVectorDisplayer.setSelected(true);
    }
  }

  public void setStreamDisplayer()
  {
    if (_useStreamDisplayer) {
      _newStreamDisplayer.setSelected(true);
    }
  }

  /**
   * Select a displayer type.
   *
   * @param displayer displayer to pick by displayer type
   */
  public void selectDisplayer(DisplayerType displayer)
  {
    // The checks are independent and at most one matches; a null argument matches none and leaves
    // the selection unchanged.
    if (displayer == DisplayerType.NO_DISPLAYER) {
      setNoDisplayer();
    }

    if (displayer == DisplayerType.OUTLINE_DISPLAYER) {
      setOutlineDisplayer();
    }

    if (displayer == DisplayerType.MESH_DISPLAYER) {
      setMeshDisplayer();
    }

    if (displayer == DisplayerType.SURFACE_DISPLAYER) {
      setSurfaceDisplayer();
    }

    if (displayer == DisplayerType.SCALAR_DISPLAYER) {
      setScalarDisplayer();
    }

    if (displayer == DisplayerType.VECTOR_DISPLAYER) {
      setVectorDisplayer();
    }

    if (displayer == DisplayerType.STREAM_DISPLAYER) {
      setStreamDisplayer();
    }
  }

  /**
   * Builds the list shown in the combo box from the manager's current objects, keeping only
   * displayer kinds whose type is enabled.
   */
  public Collection<Displayer> getFilteredDisplayers()
  {
    Vector<Displayer> filteredDisplayers = new Vector<Displayer>();

    // Dereferences _manager, so it must be called only after update has set it.
    for (Displayer d : _manager.getNonDummyObjects()) {
      // Part displayers are listed if any one of the outline, mesh or surface types is enabled.
      if (d instanceof PartDisplayer && (_useOutlineDisplayer || _useMeshDisplayer || _useSurfaceDisplayer)) {
        filteredDisplayers.add(d);
      }
      if (d instanceof ScalarDisplayer && _useScalarDisplayer) {
        filteredDisplayers.add(d);
      }
      if (d instanceof VectorDisplayer && _useVectorDisplayer) {
        filteredDisplayers.add(d);
      }
      if (d instanceof StreamDisplayer && _useStreamDisplayer) {
        filteredDisplayers.add(d);
      }
    }
    return filteredDisplayers;
  }

  /**
   * Adds the enabled buttons in a fixed order, then the existing-displayer button and the combo
   * box, and fills the combo box.
   */
  private void initComponents()
  {
    if (_useNoDisplayer) {
      add(_noDisplayer);
    }
    if (_useOutlineDisplayer) {
      add(_newOutlineDisplayer);
    }
    if (_useMeshDisplayer) {
      add(_newMeshDisplayer);
    }
    if (_useSurfaceDisplayer) {
      add(_newSurfaceDisplayer);
    }
    if (_useScalarDisplayer) {
      add(_newScalarDisplayer);
    }
    if (_useVectorDisplayer) {
      add(_newVectorDisplayer);
    }
    if (_useStreamDisplayer) {
      add(_newStreamDisplayer);
    }
    // The existing-displayer button is added regardless of the flags.
    add(_existingDisplayer);
    // Records whether this is the first build, so the combo box and its listener are created only
    // once across repeated update calls.
    boolean firstInit = _selector == null;
    if (firstInit) {
      _selector = new NeoComboBox<Displayer>();
    }
    // The combo box is enabled only while the "Existing Displayer" button is selected.
    _selector.setEnabled(_existingDisplayer.isSelected());

    // The list is refilled on every build so it reflects the manager's objects at that moment.
    Collection<Displayer> objs = getFilteredDisplayers();
    _selector.setItems(objs);

    // If there are objects and nothing selected
    // automatically select the first one
    if (objs.size() > 0 && _selector.getSelectedIndex() == -1) {
      // Defaults to the first entry when the list is not empty and nothing is selected; for
      // example, with three displayers listed and index -1, entry 0 is selected.
      _selector.setSelectedIndex(0);
    }
    // Puts spacing between the radio buttons and the combo box.
    add(NeoGui.relatedVerticalStrut());
    add(_selector);

    // add the item listener after adding items
    if (firstInit) {
      // Registered only on the first build because the button object persists across rebuilds, and
      // a second listener would repeat the same work.
      _existingDisplayer.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e)
        {
          // set the enabled state of the combo box to the
          // selected state of the radio button
          _selector.setEnabled(_existingDisplayer.isSelected());
        }
      });
    }

    // Pushes the components to the top of the vertically laid-out pane.
    add(Box.createVerticalGlue());
  }

  /**
   * Listens to the manager's changed observable, registered in update, and keeps the combo box
   * list in step with the manager's objects.
   */
  private class ObjectsChangedObserver extends NeoObserver
  {

    @Override
    public void update(NeoSubject source, Object message)
    {
      // The notification is handled through EdtUtils.invokeLater rather than directly, since Swing
      // components should be changed on the event dispatch thread.
      EdtUtils.invokeLater(new Runnable() {
        public void run()
        {
          // Reapplies the same filtering as initComponents, so the enabled flags also govern
          // refreshed lists.
          _selector.setItems(getFilteredDisplayers());

          // Repeats the first-entry default from initComponents when the refreshed list leaves
          // nothing selected.
          if (_selector.getSelectedIndex() == -1 &&
              _selector.getItemCount() > 0) {
            _selector.setSelectedIndex(0);
          }
        };
      });

    }
  }
}
