/*
 * Shows a dialog with four buttons that rotate or flip every 2D Cartesian axis found under the
 * looked-up axis managers, and each press changes the axes at once. performAction fills
 * _cachedAxes with one AxisCache per axis before it builds the panel, because the button handlers
 * read that shared list. Each cache keeps the axis state from when the dialog opened, plus a
 * running copy that the handlers use to compute the next state. After it changes an axis, a
 * handler blocks on the server executor before it moves on. If the dialog is cancelled, each axis
 * gets back its opening position and reverse flag.
 */
package star.common.actions;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.openide.util.ImageUtilities;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoClient;
import star.base.neo.NeoGui;
import star.base.neo.ServerConnection;
import star.common.Axis;
import star.common.Cartesian2DAxis;
import star.common.Cartesian2DAxis.Position;
import star.common.Cartesian2DAxisManager;
import star.coremodule.actions.RootAction;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;

@StarAction(display = "Orient Axes")
public class OrientAxesAction extends RootAction {

    /**
     * Localized title of the OK/Cancel dialog that performAction opens.
     */
    @StarField("Orient Axes")
    public static final String ORIENT_AXES = Localizer.getField("ORIENT_AXES");

    @StarField("Rotate Clockwise")
    public static final String LBL_ROTATE_CLOCK = Localizer.getField("LBL_ROTATE_CLOCK");

    @StarField("Rotate Counter-Clock")
    public static final String LBL_ROTATE_COUNTER = Localizer.getField("LBL_ROTATE_COUNTER");
    @StarField("Flip Horizontal")
    public static final String LBL_FLIP_HORIZONTAL = Localizer.getField("LBL_FLIP_HORIZONTAL");

    @StarField("Flip Vertical")
    public static final String LBL_FLIP_VERTICAL = Localizer.getField("LBL_FLIP_VERTICAL");

    /**
     * cache the current status of the axes here as the changes are applied immediately.
     */
    private class AxisCache {
        private Cartesian2DAxis _cartesianAxis;
        /**
         * Position and reverse flag read when the dialog opened; only the cancel branch of
         * performAction reads them, to restore the axis.
         */
        private Position _position;
        private boolean _reverse;
        /**
         * Running state after each button press; handlers compute the next orientation from these
         * rather than reading it back from the axis.
         */
        private Position _currentPosition;
        private boolean _currentReverse;

        /**
         * Both pairs start out equal, from one read of the axis, so a cancel with no presses
         * restores the same values.
         */
        AxisCache(Cartesian2DAxis axis) {
            _cartesianAxis = axis;
            _position = axis.getPosition();
            _reverse = axis.getReverse();
            _currentPosition = _position;
            _currentReverse = _reverse;
        }

        Cartesian2DAxis getCartesian2DAxis() {
            return _cartesianAxis;
        }

        Position getPosition() {
            return _position;
        }

        void setPosition(Position p) {
            _position = p;
        }

        boolean getReverse() {
            return _reverse;
        }

        void setReverse(boolean r) {
            _reverse = r;
        }

        Position getCurrentPosition() {
            return _currentPosition;
        }

        void setCurrentPosition(Position p) {
            _currentPosition = p;
        }

        boolean getCurrentReverse() {
            return _currentReverse;
        }

        void setCurrentReverse(boolean reverse) {
            _currentReverse = reverse;
        }
    }

    /**
     * Rebuilt on each performAction and shared by all four button handlers and the cancel loop.
     */
    private Collection<AxisCache> _cachedAxes;

    /**
     * wait for the changes to get applied by submitting a runnable to the executor service.
     * @param cso the object to apply the changes on.
     */
    private static void wait(ClientServerObject cso) {
        // Submits an empty task to the server proxy's executor and blocks on its Future until that
        // task has run. If the connection, proxy or executor is null, it returns at once, and any
        // exception from submit or get is ignored.
        ServerConnection serverConnection = cso.getServer();
        NeoClient neoClient = serverConnection == null ? null: serverConnection.getServerProxy();
        ExecutorService executorService = neoClient == null ? null: neoClient.getExecutor();
        if (executorService != null) {
            try {
                Future<?> future = executorService.submit(new Runnable() {
                    @Override
                    public void run() {}
                });
                future.get();
            } catch (Exception e1) {
                // no-op
            }
        }
    }

    /**
     * A 2x2 grid of the four orientation buttons; the panel listens to its own buttons and passes
     * each click to that button's performAction.
     */
    private class OrientationPanel extends JPanel implements ActionListener {
        RotateClockButton _rotateClockButton;
        RotateCounterButton _rotateCounterButton;
        FlipHorizontalButton _flipHorizontalButton;
        FlipVerticalButton _flipVerticalButton;

        private class RotateClockButton extends JButton {
            public RotateClockButton() {
                super(new ImageIcon(ImageUtilities.loadImage("star/common/actions/resources/OrientAxesClockwise.png")));
            }

            /**
             * Rotates clockwise in two passes: Left goes to Top, Bottom to Left, Right to Bottom
             * and Top to Right. Example: an axis at Bottom with reverse false becomes reversed in
             * the first pass, then moves to Left in the second.
             */
            public void performAction() {

                // first toggle the reversed
                for (AxisCache cache : _cachedAxes) {
                    // The test reads the position before rotation, so the reverse toggle must run
                    // before the position loop; otherwise it would toggle the axes that only just
                    // became horizontal.
                    if (cache.getCurrentPosition() == Position.Bottom || cache.getCurrentPosition() == Position.Top) {
                        cache.getCartesian2DAxis().setReverse(!cache.getCurrentReverse());
                        cache.setCurrentReverse(!cache.getCurrentReverse());
                    }
                }

                // then set the position
                for (AxisCache cache : _cachedAxes) {
                    Position newPosition = cache.getCurrentPosition();
                    // Any position outside the four listed cases is passed to setPosition
                    // unchanged.
                    switch (cache.getCurrentPosition()) {
                        case Left:
                            newPosition = Position.Top;
                            break;
                        case Bottom:
                            newPosition = Position.Left;
                            break;
                        case Right:
                            newPosition = Position.Bottom;
                            break;
                        case Top:
                            newPosition = Position.Right;
                            break;
                        default:
                            break;
                     }
                    cache.getCartesian2DAxis().setPosition(newPosition);
                    cache.setCurrentPosition(newPosition);

                    // need to wait for the changes to be applied before proceeding with the next step
                    OrientAxesAction.wait(cache.getCartesian2DAxis());
                }
            }
        }

        private class RotateCounterButton extends JButton {
            public RotateCounterButton() {
                super(new ImageIcon(ImageUtilities.loadImage("star/common/actions/resources/OrientAxesCounter.png")));
            }

            /**
             * Counter-clockwise mirror of the clockwise rotation: Left and Right axes toggle
             * reverse first, then Left goes to Bottom, Bottom to Right, Right to Top and Top to
             * Left. Example: Left, not reversed, becomes reversed and moves to Bottom.
             */
            public void performAction() {

                // first toggle the reversed
                for (AxisCache cache : _cachedAxes) {
                    if (cache.getCurrentPosition() == Position.Left || cache.getCurrentPosition() == Position.Right) {
                        cache.getCartesian2DAxis().setReverse(!cache.getCurrentReverse());
                        cache.setCurrentReverse(!cache.getCurrentReverse());
                    }
                }


                for (AxisCache cache : _cachedAxes) {
                    Position newPosition = cache.getCurrentPosition();
                    switch (cache.getCurrentPosition()) {
                        case Left:
                            newPosition = Position.Bottom;
                            break;
                        case Bottom:
                            newPosition = Position.Right;
                            break;
                        case Right:
                            newPosition = Position.Top;
                            break;
                        case Top:
                            newPosition = Position.Left;
                            break;
                        default:
                            break;
                     }
                    cache.getCartesian2DAxis().setPosition(newPosition);
                    cache.setCurrentPosition(newPosition);

                    // need to wait for the changes to be applied before proceeding with the next step
                    OrientAxesAction.wait(cache.getCartesian2DAxis());
                }
            }
        }

        private class FlipHorizontalButton extends JButton {
            public FlipHorizontalButton() {
                super(new ImageIcon(ImageUtilities.loadImage("star/common/actions/resources/OrientAxesHorizontal.png")));
            }

            /**
             * Horizontal flip: vertical axes swap between Left and Right, and horizontal axes keep
             * their side but invert their reverse flag.
             */
            public void performAction() {
                for (AxisCache cache : _cachedAxes) {
                    Cartesian2DAxis theAxis = cache.getCartesian2DAxis();
                    // No default case, so an axis at any other position is left alone, but the
                    // wait below still runs for it.
                    switch (cache.getCurrentPosition()) {
                        case Left:
                            theAxis.setPosition(Position.Right);
                            cache.setCurrentPosition(Position.Right);
                            break;
                        case Right:
                            theAxis.setPosition(Position.Left);
                            cache.setCurrentPosition(Position.Left);
                            break;
                        case Top:
                        case Bottom:
                            theAxis.setReverse(!cache.getCurrentReverse());
                            cache.setCurrentReverse(!cache.getCurrentReverse());
                            break;
                    }
                    // need to wait for the changes to be applied before proceeding with the next step
                    OrientAxesAction.wait(theAxis);
                }
            }
        }

        private class FlipVerticalButton extends JButton {
            public FlipVerticalButton() {
                super(new ImageIcon(ImageUtilities.loadImage("star/common/actions/resources/OrientAxesVertical.png")));
            }

            /**
             * Vertical flip: Left and Right axes invert their reverse flag, and Top and Bottom
             * axes swap sides.
             */
            public void performAction() {
                for (AxisCache cache : _cachedAxes) {
                    Cartesian2DAxis theAxis = cache.getCartesian2DAxis();
                    switch (cache.getCurrentPosition()) {
                        case Left:
                        case Right:
                            theAxis.setReverse(!cache.getCurrentReverse());
                            cache.setCurrentReverse(!cache.getCurrentReverse());
                            break;
                        case Top:
                            theAxis.setPosition(Position.Bottom);
                            cache.setCurrentPosition(Position.Bottom);
                            break;
                        case Bottom:
                            theAxis.setPosition(Position.Top);
                            cache.setCurrentPosition(Position.Top);
                            break;
                    }
                    // need to wait for the changes to be applied before proceeding with the next step
                    OrientAxesAction.wait(theAxis);
                }
            }
        }

        public OrientationPanel() {
            // The grid fills row by row, so the add order below puts the two rotations on the top
            // row and the two flips on the bottom row, with 2-pixel gaps.
            GridLayout gridLayout = new GridLayout(2, 2);
            gridLayout.setHgap(2);
            gridLayout.setVgap(2);
            this.setLayout(gridLayout);
            _rotateClockButton = new RotateClockButton();
            _rotateClockButton.addActionListener(this);
            this.add(_rotateClockButton);

            _rotateCounterButton = new RotateCounterButton();
            _rotateCounterButton.addActionListener(this);
            this.add(_rotateCounterButton);

            _flipHorizontalButton = new FlipHorizontalButton();
            _flipHorizontalButton.addActionListener(this);
            this.add(_flipHorizontalButton);

            _flipVerticalButton = new FlipVerticalButton();
            _flipVerticalButton.addActionListener(this);
            this.add(_flipVerticalButton);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // JButton does not override equals, so this compares the event source by identity.
            if (e.getSource().equals(_rotateClockButton)) {
                _rotateClockButton.performAction();
            } else if (e.getSource().equals(_rotateCounterButton)) {
                _rotateCounterButton.performAction();
            } else if (e.getSource().equals(_flipHorizontalButton)) {
                _flipHorizontalButton.performAction();
            } else if (e.getSource().equals(_flipVerticalButton)) {
                _flipVerticalButton.performAction();
            }
        }
    }

    @Override
    public void performAction() {
        // Axes that are not Cartesian2DAxis are skipped, so the buttons never touch them.
        Collection<Cartesian2DAxisManager> managers = lookupObjects(Cartesian2DAxisManager.class);
        // A new list on each run, so caches from an earlier dialog are never restored or changed.
        _cachedAxes = new ArrayList<AxisCache>();
        for (Cartesian2DAxisManager manager: managers) {
            Collection<Axis> axes = manager.getAxes();
            for (Axis axis: axes) {
                if (axis instanceof Cartesian2DAxis) {
                    _cachedAxes.add(new AxisCache((Cartesian2DAxis)axis));
                }
            }
        }

        // Changes are already applied while the dialog is open, so OK needs no further step; only
        // a false result takes the restore branch.
        if (!NeoGui.showOkCancelDialog(ORIENT_AXES, new OrientationPanel())) {
            // Cancel should revert all the changes
            for (AxisCache cache: _cachedAxes) {
                Cartesian2DAxis theAxis = cache.getCartesian2DAxis();
                theAxis.setPosition(cache.getPosition());
                theAxis.setReverse(cache.getReverse());
            }
        }
    }
}
