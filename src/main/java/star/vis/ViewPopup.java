/*
 * Builds the right-click view menu for a visualization scene and turns each choice into calls on a
 * GenericInteractor and its scene interface. The constructor creates the submenus for saving and
 * restoring views, projection mode, look-down orientations, standard views and the view coordinate
 * system. Each orientation entry carries a look-down and a view-up vector that ViewAction passes
 * to setViewOrientation. The Restore View and View Coordinate System submenus are emptied and
 * refilled by preShow from the scene's ViewManager and coordinate-system tree, so preShow must run
 * before each display, and setIren must supply the interactor, since every action leaves the scene
 * alone while it is null. SplittableMenu regroups long submenus into bins sized to the main window
 * each time its popup opens, getAsMenu places the same contents in another JMenu, and kill
 * releases the menus and the interactor.
 */
package star.vis;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.openide.util.ImageUtilities;
import org.openide.windows.WindowManager;

import star.base.neo.DoubleVector;
import star.common.BlockMappedCoordinateSystem;
import star.common.CoordinateSystem;
import star.coremodule.actions.LocalizedAbstractAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

public class ViewPopup extends JPopupMenu
{
    /**
     * Each label is read once, when the class loads, through Localizer.getField with the
     * constant's own name as the key.
     */
    @StarField("Restore View")
    public static final String RESTORE_VIEW = Localizer.getField("RESTORE_VIEW");
    @StarField("Views")
    public static final String LOOK_DOWN = Localizer.getField("LOOK_DOWN");
    @StarField("+X")
    public static final String PLUS_X = Localizer.getField("PLUS_X");
    @StarField("Up +Z")
    public static final String UP_PLUS_Z = Localizer.getField("UP_PLUS_Z");
    @StarField("Up -Z")
    public static final String UP_MINUS_Z = Localizer.getField("UP_MINUS_Z");
    @StarField("Up +Y")
    public static final String UP_PLUS_Y = Localizer.getField("UP_PLUS_Y");
    @StarField("Up -Y")
    public static final String UP_MINUS_Y = Localizer.getField("UP_MINUS_Y");
    @StarField("Up +X")
    public static final String UP_PLUS_X = Localizer.getField("UP_PLUS_X");
    @StarField("Up -X")
    public static final String UP_MINUS_X = Localizer.getField("UP_MINUS_X");
    @StarField("-X")
    public static final String MINUS_X = Localizer.getField("MINUS_X");
    @StarField("+Y")
    public static final String PLUS_Y = Localizer.getField("PLUS_Y");
    @StarField("+Z")
    public static final String PLUS_Z = Localizer.getField("PLUS_Z");
    @StarField("-Y")
    public static final String MINUS_Y = Localizer.getField("MINUS_Y");
    @StarField("-Z")
    public static final String MINUS_Z = Localizer.getField("MINUS_Z");
    @StarField("+X +Y +Z")
    public static final String PLUS_ALL = Localizer.getField("PLUS_ALL");
    @StarField("-X +Y +Z")
    public static final String MX_Y_Z = Localizer.getField("MX_Y_Z");
    @StarField("+X -Y +Z")
    public static final String X_MY_Z = Localizer.getField("X_MY_Z");
    @StarField("-X -Y +Z")
    public static final String MX_MY_Z = Localizer.getField("MX_MY_Z");
    @StarField("+X +Y -Z")
    public static final String X_Y_MZ = Localizer.getField("X_Y_MZ");
    @StarField("+X -Y -Z")
    public static final String X_MY_MZ = Localizer.getField("X_MY_MZ");
    @StarField("-X +Y -Z")
    public static final String MX_Y_MZ = Localizer.getField("MX_Y_MZ");
    @StarField("-X -Y -Z")
    public static final String MX_MY_MZ = Localizer.getField("MX_MY_MZ");

    /**
     * Restore View submenu of this popup; preShow empties it and refills it from the saved views
     * each time it runs.
     */
    private SplittableMenu _savedViews = null;
    /**
     * Restore View submenu inside the JMenu most recently passed to getAsMenu, or null if
     * getAsMenu was never called; preShow fills it with the same views as _savedViews.
     */
    private SplittableMenu _savedViewsInMenu = null;

    /**
     * View Coordinate System submenu; preShow rebuilds its items, and getAsMenu moves this same
     * object into another menu.
     */
    private SplittableMenu _coordinateSystems = null;

    /**
     * Interactor every action goes through; while it is null, actions leave the scene alone and
     * preShow leaves both dynamic submenus empty.
     */
    private GenericInteractor _iren = null;

    /**
     * The single Parallel and Perspective radio items, shared by every projection submenu that
     * getProjection builds; CameraModeAction tells them apart by identity.
     */
    private JRadioButtonMenuItem parallel = null;
    private JRadioButtonMenuItem perspective = null;

    /**
     * One listener instance each: the camera action is shared by both projection items, the
     * coordinate-system action by every coordinate-system item that preShow creates.
     */
    private CameraModeAction _cameraModeAction = null;
    private CoordinateSystemAction _coordinateSystemAction = null;

    /**
     * Radio group for coordinate-system items; preShow swaps in a fresh group each time, so items
     * from earlier fills no longer take part in the exclusion.
     */
    private ButtonGroup csgroup = new ButtonGroup();

    private final static double sqrt3 = Math.sqrt(3.0);

    /**
     * Look-down and view-up directions: the six unit axes and the eight corner diagonals with
     * components of ±1. ViewAction keeps references to these same arrays rather than copies.
     */
    public static final double[] px = {1.0, 0.0, 0.0};
    public static final double[] mx = {-1.0, 0.0, 0.0};
    public static final double[] py = {0.0, 1.0, 0.0};
    public static final double[] my = {0.0, -1.0, 0.0};
    public static final double[] pz = {0.0, 0.0, 1.0};
    public static final double[] mz = {0.0, 0.0, -1.0};
    public static final double[] pxpypz = {1.0, 1.0, 1.0};
    public static final double[] mxpypz = {-1.0, 1.0, 1.0};
    public static final double[] pxmypz = {1.0, -1.0, 1.0};
    public static final double[] mxmypz = {-1.0, -1.0, 1.0};
    public static final double[] pxpymz = {1.0, 1.0, -1.0};
    public static final double[] pxmymz = {1.0, -1.0, -1.0};
    public static final double[] mxpymz = {-1.0, 1.0, -1.0};
    public static final double[] mxmymz = {-1.0, -1.0, -1.0};
    /**
     * The eight diagonals again, but with every component ±√3, about ±1.732.
     */
    public static final double[] pspsps = {sqrt3, sqrt3, sqrt3};
    public static final double[] mspsps = {-sqrt3, sqrt3, sqrt3};
    public static final double[] psmsps = {sqrt3, -sqrt3, sqrt3};
    public static final double[] msmsps = {-sqrt3, -sqrt3, sqrt3};
    public static final double[] pspsms = {sqrt3, sqrt3, -sqrt3};
    public static final double[] mspsms = {-sqrt3, sqrt3, -sqrt3};
    public static final double[] msmsms = {-sqrt3, -sqrt3, -sqrt3};

    /**
     * Classpath folder for the orientation icons; every icon name below is appended to it before
     * ImageUtilities.loadImage.
     */
    private static final String ICON_DIR = "star/coremodule/actions/icons/";

    public ViewPopup()
    {
      // All the fixed submenus are built here, so a ViewPopup is fully laid out before setIren or
      // preShow is called.
      createViewMenuItems();
    }

    public void setIren(GenericInteractor iren)
    {
      // Only the reference is stored; preShow and every action read it when they run, so a new
      // interactor takes effect from the next use.
      _iren = iren;
    }

    /**
     * After kill the menus are gone, and preShow must not be called again because it dereferences
     * them without checks. _savedViewsInMenu exists only once getAsMenu has been called.
     */
    public void kill()
    {
      // Emptying each submenu drops its links to the menu items and, through them, to the actions
      // that refer back to this popup.
      _coordinateSystems.removeAll();
      _coordinateSystems = null;
      _savedViews.removeAll();
      _savedViews = null;
      if (_savedViewsInMenu != null) {
        _savedViewsInMenu.removeAll();
        _savedViewsInMenu = null;
      }
      // With the interactor gone, any action still fired afterwards changes nothing in the scene.
      _iren = null;
    }

    @StarField("View Coordinate System")
    private static final String COORDSYS = Localizer.getField("COORDSYS");
    @StarField("Standard Views")
    private static final String STANDARD_VIEWS = Localizer.getField("STANDARD_VIEWS");
    @StarField("(+Y) right")
    private static final String PLUS_Y_RIGHT = Localizer.getField("PLUS_Y_RIGHT");
    @StarField("(-Y) left")
    private static final String MINUS_Y_LEFT = Localizer.getField("MINUS_Y_LEFT");
    @StarField("(+Z) top")
    private static final String PLUS_Z_TOP = Localizer.getField("PLUS_Z_TOP");
    @StarField("(-Z) bottom")
    private static final String MINUS_Z_BOTTOM = Localizer.getField("MINUS_Z_BOTTOM");
    @StarField("(-X) front")
    private static final String MINUS_X_FRONT = Localizer.getField("MINUS_X_FRONT");
    @StarField("(+X) back")
    private static final String PLUS_X_BACK = Localizer.getField("PLUS_X_BACK");
    @StarField("Parallel")
    private static final String PARALLEL = Localizer.getField("PARALLEL");
    @StarField("Perspective")
    private static final String PERSPECTIVE = Localizer.getField("PERSPECTIVE");
    @StarField("Projection Mode")
    private static final String PROJECTION = Localizer.getField("PROJECTION");

    /**
     * Called from the constructor; each further call appends another full set of entries to this
     * popup and replaces the submenu, radio-item and action fields with new instances.
     */
    public void createViewMenuItems()
    {
        // The main window is the size reference that SplittableMenu uses to keep a submenu's
        // height within the window.
        Component mainWin = WindowManager.getDefault().getMainWindow();
        JMenu lookDown = getLookDown();
        
        // Now create the Restore View sub menu.  Also keep a reference
        // to it, for when it is opened we update it.
        _savedViews = new SplittableMenu(RESTORE_VIEW, mainWin, 16, 15);

        // The Restore View menu just created starts binning at 16 items with bins of 15; this one
        // uses the defaults of 35 and 20.
        _coordinateSystems = new SplittableMenu(COORDSYS, mainWin);
        JMenu standard = getStandard();

        // Local group: Parallel and Perspective stay mutually exclusive wherever getProjection
        // later places these same two objects.
        ButtonGroup group = new ButtonGroup();
        parallel = new JRadioButtonMenuItem(PARALLEL);
        perspective = new JRadioButtonMenuItem(PERSPECTIVE);
        group.add(perspective);
        group.add(parallel);
        // Both actions must exist before the items that listen to them: the projection items get
        // theirs just below, and CoordinateSystemMenuItem reads _coordinateSystemAction in its
        // constructor.
        _cameraModeAction = new CameraModeAction();
        _coordinateSystemAction = new CoordinateSystemAction();

        parallel.addActionListener(_cameraModeAction);
        perspective.addActionListener(_cameraModeAction);

        // Must come after parallel and perspective are created, since getProjection adds those
        // exact items.
        JMenu proj = getProjection();

        // Now add all the actions and submenus to the popup menu, including
        // the View Saving action.
        add(new SaveViewAction());
        // Separators divide the popup into save, restore, projection, look-down, standard-view and
        // coordinate-system sections, in that order.
        addSeparator();
        add(_savedViews);
        addSeparator();
        add(proj);
        addSeparator();
        add(lookDown);
        addSeparator();
        add(standard);
        addSeparator();
        add(_coordinateSystems);
    }

    private JMenu getStandard()
    {
      // Six standard views in three pairs, each an axis direction with an up vector; for example
      // (+Y) right passes look-down py = (0,1,0) and view-up pz = (0,0,1). Every call loads the
      // icons again and returns a new menu.
      JMenu standard = new JMenu(STANDARD_VIEWS);
      addOptionToMenu(standard, new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusYUpPlusZ.png")), PLUS_Y_RIGHT, py, pz);
      addOptionToMenu(standard, new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusYUpPlusZ.png")), MINUS_Y_LEFT, my, pz);
      standard.addSeparator();
      addOptionToMenu(standard, new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusZUpPlusY.png")), PLUS_Z_TOP, pz, py);  
      addOptionToMenu(standard, new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusZUpPlusY.png")), MINUS_Z_BOTTOM, mz, py);    
      standard.addSeparator();
      addOptionToMenu(standard, new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXUpPlusZ.png")), MINUS_X_FRONT, mx, pz);      
      addOptionToMenu(standard, new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXUpPlusZ.png")), PLUS_X_BACK, px, pz);   
      return standard;
    }

    private JMenu getProjection()
    {
        // A new menu on every call, yet always holding the same two item objects rather than
        // copies of them.
        JMenu proj = new JMenu(PROJECTION);
        proj.add(perspective);
        proj.add(parallel);      

        return proj;
    }

    private JMenu getLookDown()
    {

        // The Views menu: six axis submenus, each offering the four view-up axes perpendicular to
        // its look-down, then a separator and eight corner-diagonal submenus offering all six axis
        // up vectors.
        JMenu lookDown = new JMenu(LOOK_DOWN);

        // Each entry becomes a ViewAction; choosing +X then Up +Z calls setViewOrientation with
        // look-down (1,0,0) and view-up (0,0,1).
        JMenu plusx = new JMenu(PLUS_X);
        lookDown.add(plusx);
        addOptionToMenu(plusx,
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXUpPlusZ.png")), 
                        UP_PLUS_Z, px, pz);
        addOptionToMenu(plusx, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXUpMinusZ.png")), 
                        UP_MINUS_Z, px, mz);     
        addOptionToMenu(plusx, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXUpPlusY.png")), 
                        UP_PLUS_Y, px, py);
        addOptionToMenu(plusx, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXUpMinusY.png")), 
                        UP_MINUS_Y, px, my);

        JMenu minusx = new JMenu(MINUS_X);
        lookDown.add(minusx);
        addOptionToMenu(minusx, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXUpPlusZ.png")), 
                        UP_PLUS_Z, mx, pz);
        addOptionToMenu(minusx, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXUpMinusZ.png")), 
                        UP_MINUS_Z, mx, mz);
        addOptionToMenu(minusx, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXUpPlusY.png")), 
                        UP_PLUS_Y, mx, py);
        addOptionToMenu(minusx, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXUpMinusY.png")), 
                        UP_MINUS_Y, mx, my);

        JMenu plusy = new JMenu(PLUS_Y);
        lookDown.add(plusy);
        addOptionToMenu(plusy, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusYUpPlusZ.png")), 
                        UP_PLUS_Z, py, pz);
        addOptionToMenu(plusy, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusYUpMinusZ.png")), 
                        UP_MINUS_Z, py, mz);

        addOptionToMenu(plusy, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusYUpPlusX.png")), 
                        UP_PLUS_X, py, px);
        addOptionToMenu(plusy, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusYUpMinusX.png")), 
                        UP_MINUS_X, py, mx);



        JMenu minusy = new JMenu(MINUS_Y);
        lookDown.add(minusy);
        addOptionToMenu(minusy, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusYUpPlusZ.png")), 
                        UP_PLUS_Z, my, pz);

        addOptionToMenu(minusy, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusYUpMinusZ.png")),
                        UP_MINUS_Z, my, mz);

        addOptionToMenu(minusy, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusYUpPlusX.png")), 
                        UP_PLUS_X, my, px);
        addOptionToMenu(minusy, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusYUpMinusX.png")), 
                        UP_MINUS_X, my, mx);

        JMenu plusz = new JMenu(PLUS_Z);
        lookDown.add(plusz);
        addOptionToMenu(plusz, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusZUpPlusY.png")), 
                        UP_PLUS_Y, pz, py);
        addOptionToMenu(plusz, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusZUpMinusY.png")), 
                        UP_MINUS_Y, pz, my);
        addOptionToMenu(plusz, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusZUpPlusX.png")), 
                        UP_PLUS_X, pz, px);

        addOptionToMenu(plusz, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusZUpMinusX.png")), 
                        UP_MINUS_X, pz, mx);


        JMenu minusz = new JMenu(MINUS_Z);
        lookDown.add(minusz);
        addOptionToMenu(minusz, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusZUpPlusY.png")), 
                        UP_PLUS_Y, mz, py);
        addOptionToMenu(minusz, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusZUpMinusY.png")), 
                        UP_MINUS_Y, mz, my);
        addOptionToMenu(minusz, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusZUpPlusX.png")), 
                        UP_PLUS_X, mz, px);
        addOptionToMenu(minusz, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusZUpMinusX.png")), 
                        UP_MINUS_X, mz, mx);


        lookDown.addSeparator();

        // Diagonal look-downs pair with any of the six axis up vectors; for example +X +Y +Z with
        // Up +Z gives look-down (1,1,1) and view-up (0,0,1).
        JMenu all = new JMenu(PLUS_ALL);
        lookDown.add(all);
        addOptionToMenu(all, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXYZUpPlusZ.png")), 
                        UP_PLUS_Z, pxpypz, pz);
        addOptionToMenu(all, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXYZUpMinusZ.png")), 
                        UP_MINUS_Z, pxpypz, mz);
        addOptionToMenu(all, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXYZUpPlusX.png")), 
                        UP_PLUS_X, pxpypz, px);
        addOptionToMenu(all, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXYZUpMinusX.png")), 
                        UP_MINUS_X, pxpypz, mx);
        addOptionToMenu(all, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXYZUpPlusY.png")), 
                        UP_PLUS_Y, pxpypz, py);
        addOptionToMenu(all, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXYZUpMinusY.png")), 
                        UP_MINUS_Y, pxpypz, my);

        JMenu mpp = new JMenu(MX_Y_Z);
        lookDown.add(mpp);
        addOptionToMenu(mpp, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusYZUpPlusZ.png")), 
                        UP_PLUS_Z, mxpypz, pz);
        addOptionToMenu(mpp, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusYZUpMinusZ.png")), 
                        UP_MINUS_Z, mxpypz, mz);
        addOptionToMenu(mpp, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusYZUpPlusX.png")), 
                        UP_PLUS_X, mxpypz, px);
        addOptionToMenu(mpp, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusYZUpMinusX.png")), 
                        UP_MINUS_X, mxpypz, mx);
        addOptionToMenu(mpp, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusYZUpPlusY.png")), 
                        UP_PLUS_Y, mxpypz, py);
        addOptionToMenu(mpp, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusYZUpMinusY.png")), 
                        UP_MINUS_Y, mxpypz, my);

        JMenu pmp= new JMenu(X_MY_Z);
        lookDown.add(pmp);
        addOptionToMenu(pmp, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXZUpPlusZ.png")), 
                        UP_PLUS_Z, pxmypz, pz);
        addOptionToMenu(pmp,
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXZUpMinusZ.png")), 
                        UP_MINUS_Z, pxmypz, mz);
        addOptionToMenu(pmp, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXZUpPlusX.png")), 
                        UP_PLUS_X, pxmypz, px);
        addOptionToMenu(pmp, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXZUpMinusX.png")),
                        UP_MINUS_X, pxmypz, mx);
        addOptionToMenu(pmp, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXZUpPlusY.png")), 
                        UP_PLUS_Y, pxmypz, py);
        addOptionToMenu(pmp, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXZUpMinusY.png")), 
                        UP_MINUS_Y, pxmypz, my);

        JMenu mmp= new JMenu(MX_MY_Z);
        lookDown.add(mmp);
        addOptionToMenu(mmp,
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXYUpPlusZ.png")), 
                        UP_PLUS_Z, mxmypz, pz);
        addOptionToMenu(mmp,
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXYUpMinusZ.png")),
                        UP_MINUS_Z, mxmypz, mz);
        addOptionToMenu(mmp, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXYUpPlusX.png")), 
                        UP_PLUS_X, mxmypz, px);
        addOptionToMenu(mmp,
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXYUpMinusX.png")),
                        UP_MINUS_X, mxmypz, mx);
        addOptionToMenu(mmp, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXYUpPlusY.png")), 
                        UP_PLUS_Y, mxmypz, py);
        addOptionToMenu(mmp,
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXYUpMinusY.png")), 
                        UP_MINUS_Y, mxmypz, my);

        JMenu ppm= new JMenu(X_Y_MZ);
        lookDown.add(ppm);
        addOptionToMenu(ppm, 
                new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXYUpPlusZ.png")), 
                        UP_PLUS_Z, pxpymz, pz);
        addOptionToMenu(ppm, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXYUpMinusZ.png")), 
                        UP_MINUS_Z, pxpymz, mz);
        addOptionToMenu(ppm, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXYUpPlusX.png")), 
                        UP_PLUS_X, pxpymz, px);
        addOptionToMenu(ppm, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXYUpMinusX.png")), 
                        UP_MINUS_X, pxpymz, mx);
        addOptionToMenu(ppm, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXYUpPlusY.png")), 
                        UP_PLUS_Y, pxpymz, py);
        addOptionToMenu(ppm,
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisPlusXYUpMinusY.png")), 
                        UP_MINUS_Y, pxpymz, my);

        JMenu pmm= new JMenu(X_MY_MZ);
        lookDown.add(pmm);
        addOptionToMenu(pmm, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusYZUpPlusZ.png")), 
                        UP_PLUS_Z, pxmymz, pz);
        addOptionToMenu(pmm, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusYZUpMinusZ.png")),
                        UP_MINUS_Z, pxmymz, mz);
        addOptionToMenu(pmm,
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusYZUpPlusX.png")), 
                        UP_PLUS_X, pxmymz, px);
        addOptionToMenu(pmm,
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusYZUpMinusX.png")), 
                        UP_MINUS_X, pxmymz, mx);
        addOptionToMenu(pmm, 
                new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusYZUpPlusY.png")), 
                        UP_PLUS_Y, pxmymz, py);
        addOptionToMenu(pmm, 
                new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusYZUpMinusY.png")), 
                        UP_MINUS_Y, pxmymz, my);

        JMenu mpm= new JMenu(MX_Y_MZ);
        lookDown.add(mpm);
        addOptionToMenu(mpm, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXZUpPlusZ.png")), 
                        UP_PLUS_Z, mxpymz, pz);
        addOptionToMenu(mpm,
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXZUpMinusZ.png")), 
                        UP_MINUS_Z, mxpymz, mz);
        addOptionToMenu(mpm, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXZUpPlusX.png")), 
                        UP_PLUS_X, mxpymz, px);
        addOptionToMenu(mpm,
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXZUpMinusX.png")),
                        UP_MINUS_X, mxpymz, mx);
        addOptionToMenu(mpm, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXZUpPlusY.png")), 
                        UP_PLUS_Y, mxpymz, py);
        addOptionToMenu(mpm, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXZUpMinusY.png")), 
                        UP_MINUS_Y, mxpymz, my);

        JMenu mmm= new JMenu(MX_MY_MZ);
        lookDown.add(mmm);
        addOptionToMenu(mmm, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXYZUpPlusZ.png")), 
                        UP_PLUS_Z, mxmymz, pz);
        addOptionToMenu(mmm,
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXYZUpMinusZ.png")), 
                        UP_MINUS_Z, mxmymz, mz);
        addOptionToMenu(mmm, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXYZUpPlusX.png")), 
                        UP_PLUS_X, mxmymz, px);
        addOptionToMenu(mmm, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXYZUpMinusX.png")), 
                        UP_MINUS_X, mxmymz, mx);
        addOptionToMenu(mmm, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXYZUpPlusY.png")), 
                        UP_PLUS_Y, mxmymz, py);
        addOptionToMenu(mmm, 
                        new javax.swing.ImageIcon(ImageUtilities.loadImage(ICON_DIR + "AxisMinusXYZUpMinusY.png")), 
                        UP_MINUS_Y, mxmymz, my);


        // Built fresh on every call, so getAsMenu receives its own copy with its own ViewAction
        // instances.
        return lookDown;

    }

    /**
     * Inserts the ViewPopup contents into a provided JMenu.
     */
        
    public void getAsMenu(JMenu m)
    {        		
        // A Swing component has only one parent. Adding _coordinateSystems here moves it out of
        // this popup, and getProjection moves the shared Parallel and Perspective items into the
        // new menu. Each call replaces _savedViewsInMenu, and preShow refills only the latest one.
        m.add(new SaveViewAction());
        m.addSeparator();

        Component mainWin = WindowManager.getDefault().getMainWindow();
        // This second Restore View menu starts empty; it gets its items only when preShow runs and
        // finds it set.
        m.add(_savedViewsInMenu = new SplittableMenu(RESTORE_VIEW, mainWin, 16, 15));
        m.addSeparator();

        m.add(getProjection());
        m.addSeparator();

        // The look-down and standard menus are new copies, so unlike the projection items and the
        // coordinate-system menu they appear both here and in the popup.
        m.add(getLookDown());
        m.addSeparator();

        m.add(getStandard());
        m.addSeparator();

        m.add(_coordinateSystems);
    }
    
    /**
     *
     * @param menu JMenu
     * @param icon Icon
     * @param title String
     * @param down double[]
     * @param up double[]
     */
    private void addOptionToMenu(JMenu menu, Icon icon, 
                                 String title, double[] down, double[] up)
    {
      // JMenu.add(Action) wraps the action in a menu item whose text and icon are taken from the
      // action.
      menu.add(new ViewAction(title, icon, down, up));
    }

    /**
     * Called before showing the popup menu.
     *
     */
    public void preShow()
    {

        // Delete all the menu items in the Restore View menu.
        _savedViews.removeAll();

        // Save the currently selected coordinate system
        // before deleting the coordinate system menu.
        CoordinateSystem sel = getSceneCoordinateSystem();
      
        // Recreate the buttons group
        csgroup = new ButtonGroup();
      
        // Delete all the menu items in the Coordinate System menu.
        _coordinateSystems.removeAll();
      
        // Fill a Vector with all coordinate systems.
        Vector<CoordinateSystem> all = new Vector<CoordinateSystem>();
        // The coordinate-system menu is refilled only when the interactor, its drawable scene and
        // its scene interface are all present; otherwise it stays empty after the removeAll above.
        if (_iren != null &&
            _iren.getDrawableScene() != null &&
            _iren.getSceneInterface() != null) {

            // The lab coordinate system always heads the list, followed by its local systems in
            // depth-first order as collected by getLocalOptions.
            CoordinateSystem lab = 
              _iren.getSceneInterface().getRootObject().
              getCoordinateSystemManager().getLabCoordinateSystem();
          
            all.add(lab);
            getLocalOptions(lab,all);
            
            // Items are created in list order, so the menu shows the lab system first and each
            // local system after its parent.
            for (CoordinateSystem cs : all) {
              
                // add every coordinate system to the menu
              CoordinateSystemMenuItem mi = new CoordinateSystemMenuItem(cs);
              // contains compares by identity, so a system appearing twice gets a second menu item
              // but no second place in the group, and selecting that extra item does not deselect
              // the others.
              if (!contains(mi))
                csgroup.add(mi);
              _coordinateSystems.add(mi);
          }
          // Enabled here even with only the lab system listed; rebalance later disables it if it
          // ends up holding no items.
          _coordinateSystems.setEnabled(true);
          
          // Selecting a grouped item with setSelected raises no ActionEvent, so highlighting the
          // current system does not run CoordinateSystemAction.
          if (sel != null && sel.isConnected()) {
            // highlight the current one
              setSelectedCS(sel);
          } else {
              // With no connected current system this looks for an item whose weak reference reads
              // back as null; the items just built still have their systems held in the list, so
              // none matches and no item is selected.
              setSelectedCS(null);
          }
        }

        // Assigned on both branches below, so it is never null when used afterwards.
        Collection<VisView> views = null;

        // Fill the Restore View submenu with ViewButtons corresponding
        // to all the views stored in the ViewManager.
        if (_iren != null) {

            // When an interactor is set, the views come from the scene's ViewManager and the
            // projection items are synced to the current view in the same block.
            views =  
              _iren.getSceneInterface().getRootObject().
                get(ViewManager.class).getViews();

            //set Parallel/Perspective selection, for the context-menu.

            int cameraMode = _iren.getSceneInterface().getCurrentView().getProjectionMode();
            // A projection mode of 1 marks Parallel and every other value marks Perspective, so
            // exactly one of the pair is set.
            parallel.setSelected(cameraMode == 1);
            perspective.setSelected(cameraMode != 1);

        } else {

            // Without an interactor the list is empty, so both Restore View menus end up disabled.
            views = new Vector<VisView>();

        }

        // Items are added flat here; SplittableMenu groups them into bins only when the menu is
        // opened.
        if (views.size() < 1) {
            _savedViews.setEnabled(false);
        } else {

            _savedViews.setEnabled(true);

            for (VisView vv : views) {
                // Each saved view gets its own RestoreAction bound to that VisView.
                _savedViews.add(new ViewButton(vv, new RestoreAction(vv)));
            }
        }

          // Deal with the second Save View Menu.
        if (_savedViewsInMenu != null)
          preShow(_savedViewsInMenu, views);
    }

    /**
     * Results are appended to the caller's collection, giving depth-first pre-order below node;
     * children follow the order returned by their manager.
     */
    private void getLocalOptions(CoordinateSystem node, Collection<CoordinateSystem> usable){
      // recursively collects the local coordinate systems below node, skipping block-mapped ones
      for (CoordinateSystem child : node.getLocalCoordinateSystemManager().getObjects()) {
        // Skipping here also skips recursion, so a block-mapped system takes its whole subtree
        // with it; for lab with children A (holding A1) and block-mapped B (holding B1), only A
        // and A1 are added.
        if (child instanceof BlockMappedCoordinateSystem)
          continue;
        usable.add(child);
        getLocalOptions(child, usable);
      }//for child
    }//getLocalOptions

    /**
     * This method fills in a menu (presumed to be a save Menu)
     * that was attached to this ViewPopup via getAsMenu().
     */
    private void preShow(JMenu sv, Collection<VisView> views) {

        // Cleared first so that repeated calls do not pile up entries, matching what preShow does
        // for the main Restore View menu.
        sv.removeAll();

        // New ViewButton and RestoreAction objects are made for this menu, because a Swing item
        // can belong to only one menu at a time.
        if (views.size() < 1) {
            sv.setEnabled(false);
        } else {
            sv.setEnabled(true);
            for (VisView vv : views) {
                sv.add(new ViewButton(vv, new RestoreAction(vv)));
            }
        }
    }

    /**
     * Linear scan of the current group comparing coordinate systems by reference, not equals; a
     * cleared weak reference reads as null and so matches only null.
     */
    private boolean contains(CoordinateSystemMenuItem mi){
        boolean contains = false;
        for (Enumeration e = csgroup.getElements(); e.hasMoreElements();){
            // The cast holds because preShow adds only CoordinateSystemMenuItems to csgroup.
            CoordinateSystemMenuItem b = (CoordinateSystemMenuItem)e.nextElement();
            if (b.getCoordinateSystem() == mi.getCoordinateSystem()){
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Selects the first grouped item whose system is cs; when none matches, nothing changes and
     * every new item stays unselected.
     */
    private void setSelectedCS(CoordinateSystem cs){
        for (Enumeration e = csgroup.getElements(); e.hasMoreElements();){
            CoordinateSystemMenuItem b = (CoordinateSystemMenuItem)e.nextElement();
            if (b.getCoordinateSystem() == cs){
                b.setSelected(true);
                break;
            }
        }
    }

    /**
     * Null only when no interactor is set; otherwise the current view's coordinate system, which
     * preShow checks for null and connection.
     */
    private CoordinateSystem getSceneCoordinateSystem(){
        if (_iren != null) {
            return _iren.getSceneInterface().getCurrentView().getCoordinateSystem();
        } else {
            return null;
        }
    }

    /**
     * Action that sets the view orientation from a lookdown and a view up vector.
     */
    private class ViewAction extends AbstractAction
    {
        /**
         * Direction the camera looks along and its up direction, stored as given and wrapped only
         * when the action fires.
         */
        private double[] lookdown;
        private double[] viewup;

        /**
         *
         * @param _name String
         * @param _icon Icon
         * @param _lookdown double[]
         * @param _viewup double[]
         */
        public ViewAction(String _name, Icon _icon,
                          double[] _lookdown, double[] _viewup)
        {
            super(_name, _icon);
            lookdown = _lookdown;
            viewup = _viewup;
        }

        /**
         * Action to pause the current toolbar interactor and set/update the new lookdown and view up vectors.
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e)
        {
            // Pause and resume bracket the orientation change, and both sit inside the null check
            // so they are issued together.
            if (_iren != null) {
                _iren.pauseToolbarInteractor();

                // Each firing wraps the stored arrays in new DoubleVectors.
                _iren.getSceneInterface().setViewOrientation(new DoubleVector(lookdown), new DoubleVector(viewup));

                _iren.resumeToolbarInteractor();
            }
        }
    }

    /**
     * Action to swap between orthonormal (parallel) and perspective view mode.
     */
    private class CameraModeAction extends AbstractAction
    {
        /**
         * Action to pause the current interactor to check to see if the current camera view is parallel or perspective.
         * Then sets to the other setting.
         *
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e)
        {
            if (_iren == null)
                return;
            _iren.pauseToolbarInteractor();
            // The source is one of the two shared radio items; any other source fails both checks
            // and only pauses and resumes the interactor.
            JMenuItem source = (JMenuItem) e.getSource();
            CurrentView cv = _iren.getSceneInterface().getCurrentView();
            // The mode switches only when it differs from the chosen item; choosing Parallel while
            // the view is already parallel skips both branches.
            if (source == parallel && cv.isPerspectiveProjection()) {
                cv.setProjectionModeToParallel();
            } else if (source == perspective && cv.isParallelProjection()) {
                cv.setProjectionModeToPerspective();
            }
            _iren.resumeToolbarInteractor();
        }
    }

    /**
     * Action to get the Coordinate System on a JMenu item and the current Visual Scene's Coordinate System.
     */
    private class CoordinateSystemAction extends AbstractAction
    {
        /**
         * Action to get the current Visual Scene's Coordinate System, and set the new based on the selected
         * menu item's Coordinate System.
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e)
        {
            // The cast holds because this action is attached only in CoordinateSystemMenuItem's
            // constructor; the system read back can be null once its weak reference is cleared.
            CoordinateSystemMenuItem source = (CoordinateSystemMenuItem) e.getSource();
            if (_iren != null) {
                _iren.getSceneInterface().getCurrentView().setCoordinateSystem(source.getCoordinateSystem());
            }
        }
    }

    /**
     * Action to save the current visual view.
     */
    @StarAction(display = "Store Current View")
    private class SaveViewAction extends LocalizedAbstractAction
    {
        /**
         * Action to get the current Visual Scene, and save the current view.
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e)
        {
            if (_iren != null) {
                // The stored view shows up under Restore View at the next preShow, since the menus
                // are rebuilt only there.
                _iren.getSceneInterface().saveCurrentView();
            }
        }
    }

    /**
     * Action to set/update the Current View. The popup menu is set to invisible.
     */
    private class RestoreAction extends AbstractAction
    {
        /**
         * View restored when this action fires; set once at construction.
         */
        private VisView _view = null;

        /**
         *
         * @param vv VisView
         */
        public RestoreAction(VisView vv)
        {
            _view = vv;
        }

        /**
         * Action to pause the current interactor, set the current view with the current view of its param view and then resume the current interactor.
         * Finally the popup menu is set to invisible regardless.
         * @param e ActionEvent
         */
        public void actionPerformed(ActionEvent e)
        {
            if (_iren != null) {
                _iren.pauseToolbarInteractor();
                // The current view takes its settings from the stored view while the toolbar
                // interactor is paused.
                _iren.getSceneInterface().getCurrentView().setView(_view);
                _iren.resumeToolbarInteractor();
            }
            // AbstractAction has no setVisible, so this hides the enclosing ViewPopup, and it does
            // so even when no interactor is set.
            setVisible(false);
        }
    }

    /**
     * Creates a default button with text and optional icon set per the VisView setting.
     * Sets this VisView as vv.
     */
    private class ViewButton extends JMenuItem
    {
        private VisView vv = null;

        /**
         *
         * @param _vv VisView
         * @param action RestoreAction
         */
        public ViewButton(VisView _vv, RestoreAction action)
        {
            // The action supplies the click behaviour; text then comes from the VisView's
            // toString, and the icon is replaced only when the view has one.
            super(action);

            vv = _vv;

            setText(vv.toString());

            if (vv.getViewButtonIcon() != null) {
                setIcon(vv.getViewButtonIcon());
            }

        }
    }

    /**
     * Radio item tied to one coordinate system through a weak reference, so the menu does not by
     * itself keep that system reachable.
     */
    private class CoordinateSystemMenuItem extends JRadioButtonMenuItem{

        private WeakReference<CoordinateSystem> cs = null;

        /**
         * Sets only the label: no coordinate system and no listener are attached.
         */
        public CoordinateSystemMenuItem(String s) {

          super(s);

      }

      public CoordinateSystemMenuItem(CoordinateSystem c){
        // The label is the system's toString; the shared CoordinateSystemAction is attached here,
        // which is why it must exist before preShow builds items.
        super(c.toString());
          cs = new WeakReference<CoordinateSystem>(c);
          addActionListener(_coordinateSystemAction);
      }

      public CoordinateSystem getCoordinateSystem(){
        // Returns null once the referenced system has been garbage collected.
        return cs.get();
      }

    }



    /*
     * Defines the simple extension of JMenu which implements
     * splitting of subcomponents into "bins".
     * Before the menu is shown it counts how many elements are in the
     * menu being split, and then splits based on current screen size.
     * The additional parameters are the size collection size above which
     * we split and the average bin size.
     */
    private class SplittableMenu extends JMenu {


        /**
         * Defaults for the two-argument constructor, plus a fallback item height in pixels used by
         * updateSize when an item reports none.
         */
        private final static int SPLIT_THRESHOLD = 35;
        private final static int MAX_BIN_SIZE = 20;
        private final static int DEFAULT_MENUITEM_HEIGHT = 20;

        /**
         * Working limits; updateSize can lower maxBinSize and raise or lower splitThreshold, and
         * those changes persist across later openings.
         */
        private int splitThreshold = SPLIT_THRESHOLD;
        private int maxBinSize     = MAX_BIN_SIZE;

        /**
         * Bin submenus made by the last rebalance; cleared at the start of each rebalance.
         */
        ArrayList<JMenu> subMenuBins = null;

        /** The following references a Component used to get the current screen size,
         * prior to a rebalancing. */
        Component sizeReference = null;

        /** Assumes split threshold of 35 and bin count of 20. */
        public SplittableMenu(String s, Component sizeReference) {
          this(s, sizeReference, SPLIT_THRESHOLD, MAX_BIN_SIZE);
        }

        /**
         * Constructor. The last two parameters are used for rebalancing: threshold is when
         * we start to rebalance, and maxBinSize is the ideal bin size.
         */
        public SplittableMenu(String s, Component sizeReference, int splitThreshold, int maxBinSize) {

          super(s);
          this.splitThreshold = splitThreshold;
          this.maxBinSize     = maxBinSize;
          this.sizeReference  = sizeReference;
          subMenuBins = new ArrayList<JMenu>();
        }

        /**
         * Flattens one level: items directly in this menu plus items inside its JMenu children,
         * which is how bins from a previous rebalance are taken apart. JMenu extends JMenuItem, so
         * the JMenu test must come first or bins would be kept whole. Components that are not
         * JMenuItems, such as separators, are dropped.
         */
        private ArrayList<JMenuItem> getMenuItemList() {

              ArrayList<JMenuItem> itemList = new ArrayList<JMenuItem>();

              // Flatten what we have.  In our application all "JMenus" are
              // all items but we account for the general case.

              for (final Component c : getMenuComponents())
                if (c instanceof JMenu) {
                  final JMenu jm = (JMenu)c;

                  Component[] subCompList = jm.getMenuComponents();
                  for (int j = 0; j < subCompList.length ; j++) {
                    if (subCompList[j] instanceof JMenuItem) {
                      final JMenuItem jmi = (JMenuItem)subCompList[j];
                      itemList.add(jmi);
                    }
                  }//for j
                } else if (c instanceof JMenuItem) {
                  final JMenuItem jmi = (JMenuItem)c;
                  itemList.add(jmi);
               }//for c

               return itemList;
        }//getMenuItemList

        /**
         * Fits the menu within 4/5 of the reference height, taking the first item's preferred
         * height as typical. With height 1000, acceptHeight is 800; 50 items of 20 px need 1000,
         * so splitThreshold becomes 40 and maxBinSize 15 stays. With height 300, 16 items need 320
         * against 240, so splitThreshold becomes 12 and maxBinSize drops from 15 to 12.
         */
        private void updateSize(final ArrayList<JMenuItem> itemList) {

               if (sizeReference == null || itemList == null || itemList.isEmpty())
                 return;  // nothing to do.


               // In this file the reference component is always the main window passed in by
               // ViewPopup.
               final Dimension d = sizeReference.getSize();
               final JMenuItem jmi = itemList.get(0);
               if (jmi != null && d != null) {
                 final int miHeight = jmi.getPreferredSize().height;

                 // check for menu height wrt the current screen height:
                 // If we exceed 4/5th of the available size,
                 // then set the bin threshold to the number that will fit and leave room for everything.
                 final int acceptHeight = 4*d.height/5;
                 // A non-positive item height falls back to 20 px per item for the same test.
                 if (miHeight > 0) {

                    final int menuHeight = miHeight*itemList.size();

                    if (menuHeight > acceptHeight) {
                       // Integer division gives the number of items that fit; it is zero when one
                       // item is taller than acceptHeight, which makes rebalance list the items
                       // flat.
                       splitThreshold = acceptHeight/miHeight;
                       if (maxBinSize > splitThreshold)
                         maxBinSize = splitThreshold;
                    }
                 } else {
                     // if no item height is known, use the default menu item height
                     if (acceptHeight < DEFAULT_MENUITEM_HEIGHT * itemList.size()) {
                         splitThreshold = acceptHeight/DEFAULT_MENUITEM_HEIGHT;
                         if (maxBinSize > splitThreshold)
                             maxBinSize = splitThreshold;
                     }
                 }
               }
        }//updateSize

        /**
         * Runs each time the popup opens: flattens, adjusts the limits, clears, then rebuilds
         * either a flat list or a row of bin submenus.
         */
        private void rebalance() {

               // flatten
               final ArrayList<JMenuItem> itemList = getMenuItemList();

               // adapt the menu bin size for this context.
               updateSize(itemList);

               // clear current structure
               removeAll();
               subMenuBins.clear();

               // (re-)assign elements
               int count = 0;
               if (itemList != null)
                  count = itemList.size();

               // An empty menu is disabled and left with no children.
               if (count == 0) {
                 setEnabled(false);
                 return;
               } else {
                 setEnabled(true);
               }
               // Flat layout when binning cannot work (bin size below 1 or threshold not positive)
               // or the list is shorter than the threshold; with the Restore View threshold of 16,
               // 15 views stay flat while 16 are binned.
               if (maxBinSize < 1 || itemList.size() < splitThreshold || splitThreshold <= 0) {
                 for(final JMenuItem item : itemList) {
                    super.add(item);
                 }
               } else {
                  // Ceiling of count divided by maxBinSize: 40 items in bins of 15 gives 2 + 1 = 3
                  // bins.
                  final int numSub = (itemList.size()/maxBinSize) + (itemList.size() % maxBinSize == 0 ? 0 : 1);

                  for(int i = 0; i < numSub; i++) {
                     // Each bin is titled with its first item's text followed by an ellipsis,
                     // marking where the bin starts.
                     JMenuItem jmiHead = itemList.get(i*maxBinSize);
                     String smTitle = jmiHead.getText() + "...";
                     final JMenu subMenu = new JMenu(smTitle);
                     subMenuBins.add(subMenu);
                     super.add(subMenu);

                     // size the bin, taking care of the fact that the last bin may not be full
                     int subBinSize = maxBinSize;
                     // Only the last bin can be short; with 40 items and i = 2, 40 - 30 = 10 items
                     // go into it.
                     if (itemList.size() - i*maxBinSize < maxBinSize)
                       subBinSize = itemList.size() - i*maxBinSize;
                     for(int j = 0;j < subBinSize; j++) {
                       subMenu.add(itemList.get(i*maxBinSize+j));
                     }
                  }//for i
               }//if
        }

        /**
         * Rebalancing just before showing picks up items that preShow added flat and the current
         * window size; hiding leaves the layout untouched.
         */
        @Override
        public void setPopupMenuVisible(final boolean isVisible) {
           if (isVisible) {
             rebalance();
           }
           super.setPopupMenuVisible(isVisible);
        }

    }
}
