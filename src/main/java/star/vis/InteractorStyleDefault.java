/*
 * Maps mouse buttons plus modifier keys to camera actions and routes press, drag and release to
 * one of four CameraInteractors, one per move kind. buttonDown picks an action from the active
 * binding table, starts the interaction state and forwards the press. onMouseMove forwards drags
 * to the interactor for the current state and posts its localized label once. buttonUp forwards
 * the release and stops the state. A press while a state is active is ignored, so only one
 * interaction runs at a time. startState and stopState bracket each interaction by pausing and
 * resuming mouse-wheel handling, notifying observers and toggling whether the server-side camera
 * is ignored.
 */
package star.vis;

import java.awt.event.MouseEvent;

import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.scenegraph.DrawableScene;

/**
 * This class just plugs custom internal structures and actions into an
 * InteractorStyle
 */
public class InteractorStyleDefault extends InteractorStyle {
    /**
     * Localized labels posted as interaction text while each action is dragging.
     */
    @StarField("Pan")
    private static final String INTERACTOR_ACTION_PAN =
            Localizer.getField("INTERACTOR_ACTION_PAN");
    @StarField("Roll")
    private static final String INTERACTOR_ACTION_ROLL =
            Localizer.getField("INTERACTOR_ACTION_ROLL");
    @StarField("Rotate")
    private static final String INTERACTOR_ACTION_ROTATE =
            Localizer.getField("INTERACTOR_ACTION_ROTATE");
    @StarField("Zoom")
    private static final String INTERACTOR_ACTION_ZOOM =
            Localizer.getField("INTERACTOR_ACTION_ZOOM");
    /**
     * One interactor per move type, built in the constructor and killed in cleanUp. DOLLY states
     * route to zoomInteractor.
     */
    protected CameraInteractor rotateInteractor = null;
    protected CameraInteractor translateInteractor = null;
    protected CameraInteractor zoomInteractor = null;
    protected CameraInteractor spinInteractor = null;
    // states
    public static final int VTKIS_START = 0;
    public static final int VTKIS_NONE = 0;
    public static final int VTKIS_ROTATE = 1;
    public static final int VTKIS_PAN = 2;
    public static final int VTKIS_SPIN = 3;
    public static final int VTKIS_DOLLY = 4;
    public static final int VTKIS_ZOOM = 5;
    public static final int VTKIS_USCALE = 6;
    public static final int VTKIS_TIMER = 7;
    public static final int VTKIS_FORWARDFLY = 8;
    public static final int VTKIS_REVERSEFLY = 9;
    // button tracking
    private static final int VTKIS_LEFT = 0;
    private static final int VTKIS_MIDDLE = 1;
    private static final int VTKIS_RIGHT = 2;
    /**
     * Marks only the presses that started an action, so only those releases reach an interactor
     * and stop the state.
     */
    private boolean[] _buttonPressed = new boolean[]{false, false, false};
    // text / interactor state handling
    private boolean postedText = false;
    private int interactorState = VTKIS_NONE;

    /**
     * Class encapsulating the interactor actions assigned to mouse buttons.
     */

    private static class MouseActions {
        public int defaultAction;

        public int shiftAction;

        public int ctrlAction;

        public int altAction;

        /**
         * data about how to handle a button
         *
         * @param def default use
         * @param shift when shift is depressed
         * @param ctrl when control is depressed
         * @param alt when alt is depressed
         */

        public MouseActions(final int def,
                            final int shift,
                            final int ctrl,
                            final int alt) {
            this.defaultAction = def;
            this.shiftAction = shift;
            this.ctrlAction = ctrl;
            this.altAction = alt;
        }
    }

    /**
     * Rows are left, middle and right; columns are default, shift, ctrl and alt. STAR bindings:
     * left rotates, ctrl-left rolls; middle dollies, shift-middle pans; right pans, shift-right
     * dollies.
     */
    private static MouseActions[] _ccmplusActions = new MouseActions[]{
            new MouseActions(VTKIS_ROTATE, VTKIS_NONE, VTKIS_SPIN, VTKIS_NONE),
            new MouseActions(VTKIS_DOLLY, VTKIS_PAN, VTKIS_NONE, VTKIS_NONE),
            new MouseActions(VTKIS_PAN, VTKIS_DOLLY, VTKIS_NONE, VTKIS_NONE)};
    /**
     * 2D variant of the STAR table: left pans, ctrl-left rolls, middle dollies and right pans.
     */
    private static MouseActions[] _ccmplus2dActions = new MouseActions[]
            {new MouseActions(VTKIS_PAN, VTKIS_NONE, VTKIS_SPIN, VTKIS_NONE),
                    new MouseActions(VTKIS_DOLLY, VTKIS_NONE, VTKIS_NONE, VTKIS_NONE),
                    new MouseActions(VTKIS_PAN, VTKIS_NONE, VTKIS_NONE, VTKIS_NONE)
            };

    /**
     * Pro/E bindings: middle rotates, shift-middle pans, ctrl-middle dollies, and ctrl-left rolls.
     */
    private static MouseActions[] _proeActions = new MouseActions[]{
            new MouseActions(VTKIS_NONE, VTKIS_NONE, VTKIS_SPIN, VTKIS_NONE),
            new MouseActions(VTKIS_ROTATE, VTKIS_PAN, VTKIS_DOLLY, VTKIS_NONE),
            new MouseActions(VTKIS_NONE, VTKIS_NONE, VTKIS_NONE, VTKIS_NONE)};
    /**
     * SolidWorks bindings match Pro/E except that shift-middle dollies and ctrl-middle pans.
     */
    private static MouseActions[] _solidworksActions = new MouseActions[]{
            new MouseActions(VTKIS_NONE, VTKIS_NONE, VTKIS_SPIN, VTKIS_NONE),
            new MouseActions(VTKIS_ROTATE, VTKIS_DOLLY, VTKIS_PAN, VTKIS_NONE),
            new MouseActions(VTKIS_NONE, VTKIS_NONE, VTKIS_NONE, VTKIS_NONE)};
    private MouseActions[] _actionTable = _ccmplusActions;


    public InteractorStyleDefault(final DrawableScene ds) {
        super(ds);
        // Each interactor shares this style's scene and differs only in its move type.
        this.rotateInteractor = new CameraInteractor(this.getDrawableScene(),
                CameraInteractor.CamMoveType.CMT_ROT);
        this.translateInteractor = new CameraInteractor(
                this.getDrawableScene(),
                CameraInteractor.CamMoveType.CMT_PAN);
        this.zoomInteractor = new CameraInteractor(this.getDrawableScene(),
                CameraInteractor.CamMoveType.CMT_ZOOM);
        this.spinInteractor = new CameraInteractor(this.getDrawableScene(),
                CameraInteractor.CamMoveType.CMT_SPIN);
    }

    /**
     * Cleans up this interactor style and the actual interactors handling
     * user input.
     */
    @Override
    public void cleanUp() {
        // Clears the scene reference first, then kills each interactor and drops it, so repeated
        // calls skip the ones already gone.
        super.cleanUp();
        if (this.rotateInteractor != null) {
            this.rotateInteractor.kill();
            this.rotateInteractor = null;
        }
        if (this.translateInteractor != null) {
            this.translateInteractor.kill();
            this.translateInteractor = null;
        }
        if (this.zoomInteractor != null) {
            this.zoomInteractor.kill();
            this.zoomInteractor = null;
        }
        if (this.spinInteractor != null) {
            this.spinInteractor.kill();
            this.spinInteractor = null;
        }
    }

    /**
     * Handles the "start state" of an interaction.
     *
     * @param id the interactor state.
     */
    public void startState(final int id) {
        // Stores the action as the state, pauses wheel zooming during the drag, announces the
        // start and ignores the server-side camera until stopState.
        this.interactorState = id;
        this.getDrawableScene()
                .getGenericInteractor()
                .pauseMouseWheelHandling();
        this.getDrawableScene()
                .getGenericInteractor()
                .getInteractionStartedObservable()
                .notifyObservers();
        this.getDrawableScene().setIgnoreServerSideCamera(true);
    }

    /**
     * Handles the "stop state" of an interaction.
     */
    private void stopState() {
        // Resetting postedText lets the next interaction post its own label. The scene text is
        // cleared, and the wheel resumes only after the ended notification and the timer restart.
        this.postedText = false;
        this.interactorState = VTKIS_NONE;
        this.getDrawableScene().setIgnoreServerSideCamera(false);
        this.getDrawableScene().postSceneInteractionText("");
        this.getDrawableScene()
                .getGenericInteractor()
                .getInteractionEndedObservable()
                .notifyObservers();

        this.getDrawableScene().getGenericInteractor().restartTimer();
        this.getDrawableScene()
                .getGenericInteractor()
                .resumeMouseWheelHandling();
    }

    /**
     * Posts text for the current interaction.
     *
     * @param txt text for the current interaction.
     */
    private void postText(final String txt) {
        if (!this.postedText) {
            this.postedText = true;
            this.getDrawableScene().getGenericInteractor().postText(txt);
        }
    }

    /**
     * Handles a button down mouse event.
     *
     * @param e Mouse event.
     */
    protected void buttonDown(final MouseEvent e) {
        // Ignores further presses while an interaction is active; their buttons stay unmarked, so
        // their releases do nothing.
        if (this.interactorState != VTKIS_NONE) {
            return;
        }

        final int button = e.getButton() - 1;
        if (button < 0 || button >= this._buttonPressed.length) {
            return;
        }

        this._buttonPressed[button] = true;

        int action = VTKIS_NONE;

        MouseActions[] actionTable = this._actionTable;
        // The 2D swap applies only to the STAR table; is2D returns an int compared with 1.
        if (actionTable == _ccmplusActions
                && this.getDrawableScene()
                .getGenericInteractor()
                .is2D() == 1) {
            actionTable = _ccmplus2dActions;
        }

        // Shift takes precedence over ctrl, and ctrl over alt. A modifier entry of 0 falls back to
        // the default action: with Pro/E, alt-middle becomes rotate, and with STAR, ctrl-middle
        // becomes dolly.
        if (e.isShiftDown()) {
            action = actionTable[button].shiftAction;
        } else if (e.isControlDown()) {
            action = actionTable[button].ctrlAction;
        } else if (e.isAltDown()) {
            action = actionTable[button].altAction;
        }
        if (action == 0) {
            action = actionTable[button].defaultAction;
        }

        // if we're in 2d mode, but the action is rotate, change the
        // action to pan
        if (this.getDrawableScene()
                .getGenericInteractor()
                .is2D() == 1
                && action == VTKIS_ROTATE) {
            action = VTKIS_PAN;
        }

        // Unmarking the button sends its release down the no-state path, which still notifies that
        // the interaction ended.
        if (action == VTKIS_NONE) {
            this._buttonPressed[button] = false;
            return;
        }

        // The state must be set before the press is forwarded, because onMouseMove and buttonUp
        // dispatch on it.
        this.startState(action);
        switch (action) {
            case VTKIS_ROTATE:
                this.rotateInteractor.mousePressed(e);
                break;
            case VTKIS_PAN:
                this.translateInteractor.mousePressed(e);
                break;
            case VTKIS_DOLLY:
                this.zoomInteractor.mousePressed(e);
                break;
            case VTKIS_SPIN:
                this.spinInteractor.mousePressed(e);
                break;
            default:
                break;
        }
    }

    /**
     * Handles a button up mouse event.
     *
     * @param e Mouse event.
     */
    protected void buttonUp(final MouseEvent e) {
        final int button = e.getButton() - 1;
        if ((button < 0) || (button >= this._buttonPressed.length)) {
            return;
        }

        if (!this._buttonPressed[button]) {
            // A press without an action starts no state, but its release still ends the view
            // interaction, so a toolbar interactor paused by a drag resumes.
            if (this.interactorState == VTKIS_NONE) {
                this.getDrawableScene()
                        .getGenericInteractor()
                        .getInteractionEndedObservable()
                        .notifyObservers();
            }
            return;
        }
        // Unmarks the button, forwards the release to the interactor for the current state so it
        // renders its final camera, then always ends the state.
        this._buttonPressed[button] = false;

        switch (this.interactorState) {
            case VTKIS_ROTATE:
                this.rotateInteractor.mouseReleased(e);
                break;
            case VTKIS_PAN:
                this.translateInteractor.mouseReleased(e);
                break;
            case VTKIS_DOLLY:
                this.zoomInteractor.mouseReleased(e);
                break;
            case VTKIS_SPIN:
                this.spinInteractor.mouseReleased(e);
                break;
            default:
                break;
        }
        this.stopState();
    }

    /**
     * Handles mouse movement events.
     *
     * @param e Mouse event.
     */
    public void onMouseMove(final MouseEvent e) {
        // With no active state, drags are dropped.
        CameraInteractor ci = null;

        switch (this.interactorState) {
            case VTKIS_ROTATE:
                this.postText(INTERACTOR_ACTION_ROTATE);
                ci = this.rotateInteractor;
                break;
            case VTKIS_PAN:
                this.postText(INTERACTOR_ACTION_PAN);
                ci = this.translateInteractor;
                break;
            case VTKIS_DOLLY:
                this.postText(INTERACTOR_ACTION_ZOOM);
                ci = this.zoomInteractor;
                break;
            case VTKIS_SPIN:
                this.postText(INTERACTOR_ACTION_ROLL);
                ci = this.spinInteractor;
                break;
            default:
                break;
        }

        if (ci != null) {
            ci.mouseDragged(e);
        }
    }

    /**
     * Sets STAR mouse behavior.
     */
    public void setSTARMouseBindings() {
        // Binding changes take effect at the next press. Only this table also switches to its 2D
        // variant.
        this._actionTable = _ccmplusActions;
    }

    /**
     * Sets Pro/E mouse behavior.
     */
    public void setProeMouseBindings() {
        this._actionTable = _proeActions;
    }

    /**
     * Sets SolidWorks mouse behavior.
     */
    public void setSolidworksMouseBindings() {
        this._actionTable = _solidworksActions;
    }
}
