/*
 * Plays and records an animation whose frames are rendered on the server side of a client-server
 * object. Playback keeps a local time value and pushes it to the server with UpdateAnimation. A
 * one-shot Swing timer ticks, advances that time by the measured wall-clock delay and reschedules
 * itself so ticks land on multiples of 1/fps. Starting play registers a task with the root task
 * manager and an observer on the progress presenter; an interrupt from the presenter calls
 * stop(true). Recording shows a save dialog whose settings are remembered between calls, then runs
 * WriteMovie to produce an mp4 file or a directory of numbered PNG frames.
 */
package star.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.ImageUtilities;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoComboBox;
import star.base.neo.NeoDoubleArg;
import star.base.neo.NeoEnumArg;
import star.base.neo.NeoException;
import star.base.neo.NeoExtensionFilenameFilter;
import star.base.neo.NeoGui;
import star.base.neo.NeoIntArg;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoObserver;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSubject;
import star.base.neo.ProgressPresenter;
import star.base.neo.ScalarRange;
import star.common.ui.StarDoubleField;
import star.common.ui.StarIntegerField;
import star.coremodule.ApplicationManager;
import star.coremodule.RootProcessObject;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.coremodule.ui.ErrorDialog;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.vis.Animateable;
import star.vis.AspectRatioEnum;
import star.vis.AspectRatioOrientationEnum;
import star.vis.EdtUtils;
import star.vis.Scene;
import star.vis.ScreenResolutionEnum;
import star.vis.VideoEncodingQualityEnum;
import star.vis.VisRegistry;
import star.vis.scenegraph.ViewObjectRenderer;

/**
 * The PLAYING and RECORDING flags and the frame rate live as properties of the client-server
 * object, read and written through get/set. Time, pause state, timer, task and dialog memory are
 * plain fields of this instance.
 */
@StarBean(display="Animation",
          hint="Animation Configuration",
          visualId="AnimationNodeIcon")
public class AnimationDirectorBase extends ClientServerObject
{
    /**
     * The key identifies the server-side object; all other state comes from the field initializers
     * at the end of the class.
     */
    public AnimationDirectorBase(ClientServerObjectKey k)
    {
        super(k);
    }

    /**
     * HAS_ANIMATION is the property-change name fired by animationEnabledChanged. FORWARDS and
     * BACKWARDS are the dir values for step, which adds dir/fps to the time.
     */
    public static final String HAS_ANIMATION = "HasAnimation";
    public static final int FORWARDS = 1;
    public static final int BACKWARDS = -1;

    /**
     * RECORDING and PLAYING are stored as boolean properties through set. PAUSED is only used as a
     * property-change name; the pause state itself is kept in _paused.
     */
    public static final String RECORDING = "IsRecording";
    public static final String PLAYING   = "IsPlaying";
    public static final String PAUSED    = "Paused";

    /**
     * Lower clamp in pixels for movie width and height, applied when the dialog builds its fields
     * and when it recomputes a side for a locked aspect ratio.
     */
    public static final int MINIMUM_MOVIE_RESOLUTION = 40;

    /**
     * Both values double as indices into AnimationDialog._animationType, so they must stay 0 and
     * 1.
     */
    private static final int FILE_MOVIE    = 0;
    private static final int PNG_DIR_MOVIE = 1;


    /**
     * The timer is stopped and dropped before the task is ended, so no further ticks are scheduled
     * against a disconnected object. stopTask() also detaches the cancel observer and marks the
     * progress presenter finished.
     */
    @Override
    public void disconnect()
    {
        if (_timer != null) {
            _timer.stop();
            _timer = null;
            _animationTimerListener = null;
        }
        stopTask();
        super.disconnect();
    }

    /**
     * Stores the new playback task in _task and hooks _animationCancelledObserver onto the
     * progress presenter's interrupt signal, so an interrupt leads to stop(true).
     */
    protected void startTask()
    {
        _task = startTask(getRunAnimationContext(), _animationCancelledObserver);
    }

    /**
     * With finish false the progress presenter is not told it has finished; pause and
     * scheduleNextTick use this so playback can resume on the same presenter. _task is cleared in
     * every case.
     */
    protected void stopTask(boolean finish)
    {
        stopTask(_task, _animationCancelledObserver, finish);
        _task = null;
    }

    /**
     * Ends the playback task and also marks the progress presenter finished.
     */
    protected void stopTask()
    {
        stopTask(true);
    }

    /**
     * Builds the task description used for interactive playback. The numeric and boolean arguments
     * are passed to TaskInfo as given.
     */
    protected TaskInfo getRunAnimationContext()
    {
        TaskContext context = new TaskContext("AnimationDirector");
        return new TaskInfo("Running Animation", context, 0, true, 1, false);
    }

    /**
     * Returns null when no root object is registered for this object. The observer is only
     * attached when a root process object exists, so the task can run without a cancel hook.
     */
    private Task startTask(TaskInfo taskInfo, NeoObserver observer)
    {
        Task task = null;
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        if (root != null) {
            TaskManager taskManager = root.getTaskManager();
            task = taskManager.startTask(taskInfo);
            RootProcessObject rpo =
                    ApplicationManager.getSingleton().getRootProcessObject(root);
            if (rpo != null) {
                ProgressPresenter pp = rpo.getProgressPresenter();
                pp.getInterruptedObservable().addObserver(observer);
            }
        }
        return task;
    }

    /**
     * Each step checks its own prerequisite: a null task or task manager skips stopping the task
     * but still detaches the observer. When there is no root object, nothing is done at all.
     */
    private void stopTask(Task task, NeoObserver observer, boolean finish)
    {
        RootObject root = ApplicationManager.getSingleton().getRootObject(this);
        if (root != null) {
            TaskManager taskManager = root.getTaskManager();
            if (task != null && taskManager != null) {
                taskManager.stopTask(task);
            }
            RootProcessObject rpo =
                    ApplicationManager.getSingleton().getRootProcessObject(root);
            if (rpo != null && observer != null) {
                ProgressPresenter pp = rpo.getProgressPresenter();
                if (pp != null) {
                    pp.getInterruptedObservable().deleteObserver(observer);
                    if (finish) {
                        pp.finished();
                    }
                }
            }
        }
    }


    /**
     * Animation time in seconds. Ticks add wall-clock seconds, and step adds 1/fps.
     */
    public double getTime()
    {
        return _time;
    }


    /**
     * The new time is sent to the server at once through update, so the scene shows that time when
     * the call returns.
     */
    public void setTime(double t)
    {
        _time = t;
        update();
    }


    /**
     * Reports only the local flag; a paused playback still has PLAYING set, so isStopped is false
     * while paused.
     */
    public boolean isPaused()
    {
        return _paused;
    }

    /**
     * True when neither the PLAYING nor the RECORDING property is set.
     */
    public boolean isStopped()
    {
        return !getIsPlaying() && !getIsRecording();
    }

    /**
     * The rate is stored on the server-side object and read back on each call. scheduleNextTick
     * and step both divide by it.
     */
    @StarBeanProperty(display="Target Frame Rate (fps)",
                      hint="Maximum number of animation frames displayed "+
                           "in one second (less for complex scenes).")
    public double getFramesPerSecond()
    {
        return getDouble("FramesPerSecond");
    }


    /**
     * Zero and negative rates are ignored without error. This keeps 1/fps finite and positive in
     * scheduleNextTick and step.
     */
    public void setFramesPerSecond(double fps)
    {
        if (fps>0) {
            set("FramesPerSecond", fps);
        }
    }


    /**
     * Hooks with empty bodies here; subclasses can mark the scene being recorded or the objects
     * being animated.
     */
    public  void markRecordingScene(Scene scene) { }
    public  void markAnimatingObjects(boolean flag, Collection solutionViews) {}

    /**
     * Always true for this class.
     */
    public boolean isGraphicsObject()
    {
        return true;
    }

    /**
     * Called after a macro-driven start has finished setting up playback; it does nothing here.
     */
    protected void autoTerminationFromMacro() {};
    
    public void start()
    {
        // _isStartStopping rejects re-entry while a start or stop is in progress, including the
        // time a background StartAnimationWorker is still waiting on the server.
        if (_isStartStopping) {
            return;
        }
        _isStartStopping = true;
        // A null timer means playback is not running, so a full start is needed. A non-null timer
        // means playing or paused, and only a paused playback is resumed.
        if (_timer == null) {
            // Interactive starts run the blocking startAnimation on a SwingWorker thread; done()
            // then builds the timer on the event thread. Macro starts run synchronously, then call
            // autoTerminationFromMacro.
            if (!macroPlaying()) {
                class StartAnimationWorker extends SwingWorker<Void, Void> {
                    boolean _startSucceeded = false;

                    @Override
                    public Void doInBackground()
                    {
                        _startSucceeded = startAnimation();
                        return null;
                    }

                    @Override
                    protected void done()
                    {
                        // setIsPlaying(true) also starts the playback task. The 10000 ms delay
                        // passed to the Timer is overwritten by scheduleNextTick before the timer
                        // runs. Repeats are off because each tick reschedules itself after it
                        // finishes, so a slow update delays the next tick instead of queuing more.
                        if (_startSucceeded) {
                            _paused = false;
                            setIsPlaying(true);
                            _timer = new Timer(10000, _animationTimerListener);
                            _timer.setRepeats(false);
                            _timer.setCoalesce(false);
                            scheduleNextTick();
                        } else {
                            // A failed prepare leaves playback off; setIsPlaying(false) ends any
                            // task and _timer stays null, so the next start tries again from the
                            // beginning.
                            _paused = false;
                            setIsPlaying(false);
                            _timer = null;
                        }
                        _isStartStopping = false;
                    }
                }
                StartAnimationWorker worker = new StartAnimationWorker();
                worker.execute();
            } else {
                // Same outcome handling as the worker's done(), run inline in the caller's thread.
                boolean startSucceeded = startAnimation();
                if (startSucceeded) {
                    _paused = false;
                    setIsPlaying(true);
                    _timer = new Timer(10000, _animationTimerListener);
                    _timer.setRepeats(false);
                    _timer.setCoalesce(false);
                    scheduleNextTick();
                } else {
                    _paused = false;
                    setIsPlaying(false);
                    _timer = null;
                }
                _isStartStopping = false;
                autoTerminationFromMacro();
            }
        } else {
            // Resume: a new task replaces the one stopped by pause, and the next tick is locked to
            // the frame grid from the current time. A running, unpaused timer leaves nothing to
            // do.
            if (_paused) {
                _paused = false;
                startTask();
                scheduleNextTick();
                firePropertyChange(PAUSED);
                VisRegistry.getDefault().update();
            }
            _isStartStopping = false;
        }

        // The start is journaled as soon as it is requested, before an asynchronous start knows
        // whether it succeeded.
        if (_journalAnimationControl) {
            methodToJournal("start");
        }
    }

    /**
     * Blocking PrepareAnimation request that carries this director and the export flag; its Result
     * boolean says whether there is anything to animate.
     */
    private boolean prepareAnimation(boolean forExport)
    {
        NeoProperty args = new NeoProperty();
        args.put("IgnorePrecomputedSweepAnimation", false);
        args.put("ForExport", forExport);
        args.put("AnimationDirector", this);
        NeoProperty response = executeAndWait("PrepareAnimation", args);
        return response.getBoolean("Result");
    }

    /**
     * Prepares with ForExport true and does not send StartAnimation.
     */
    public boolean prepareForExport()
    {
        return prepareAnimation(true);
    }

    /**
     * StartAnimation is only sent after a successful prepare. The method then returns true without
     * reading the StartAnimation response.
     */
    protected boolean startAnimation()
    {
        if (prepareAnimation(false)) {
            NeoProperty args = new NeoProperty();
            args.put("AnimationDirector", this);
            executeAndWait("StartAnimation", args);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Blocking request that renders the given time; playback ticks, seeks, steps, setTime and
     * movie frames all reach the server through here.
     */
    public void updateAnimation(double time)
    {
        NeoProperty args = new NeoProperty();
        args.put("AnimationDirector", this);
        args.put("Time", time);
        executeAndWait("UpdateAnimation", args);
    }


    /**
     * When HasSomethingToAnimate is false, playback is stopped as a non-user stop, so
     * StopAnimation is not sent and nothing is journaled. Listeners of HAS_ANIMATION are notified
     * in both cases.
     */
    public void animationEnabledChanged(NeoProperty args)
    {
        boolean v = args.getBoolean("HasSomethingToAnimate");
        if (!v) {
            stop(false);
        }
        firePropertyChange(HAS_ANIMATION);
    }

    public void stop(boolean userStop)
    {
        // Shares the start guard, so a stop requested while a start is in progress is dropped.
        if (_isStartStopping) {
            return;
        }
        _isStartStopping = true;
        if (_timer != null) {
            // A timer that exists but is not running is in the paused state (or between ticks), so
            // a PAUSED change is fired to let listeners see the pause end.
            if (!_timer.isRunning()) {
                firePropertyChange(PAUSED);
            }
            _timer.stop();
            _timer = null;
        }
        _paused = false;
        setIsPlaying(false);
        // The time is reset to 0 and pushed to the server through update, so a stopped animation
        // always shows its start frame.
        _time = 0;
        // Only user stops send StopAnimation to the server and are journaled; stops caused by
        // animationEnabledChanged do neither.
        if (userStop) {
            stopAnimation();
        }
        update();

        if (userStop && _journalAnimationControl) {
            NeoJournableArgument[] args = {new NeoBoolArg(userStop)};
            methodToJournal("stop", args);
        }
        _isStartStopping = false;
    }


    /**
     * Blocking StopAnimation request for this director.
     */
    public void stopAnimation()
    {
        NeoProperty args = new NeoProperty();
        args.put("AnimationDirector", this);
        executeAndWait("StopAnimation", args);
    }


    /**
     * Acts as a toggle. With a running, unpaused timer it pauses; otherwise it takes the resume
     * branch. With no timer at all, scheduleNextTick finds none and ends the task that resume just
     * started, though PAUSED is still fired.
     */
    public void pause()
    {
        if (_timer != null && !_paused) {
            _paused = true;
            _timer.stop();
            // The task ends without finishing the progress presenter, so resume can start a new
            // task on it.
            stopTask(false);
            // Setting _lastTick to the current time makes the first tick after resume count as on
            // time in scheduleNextTick instead of late.
            _lastTick = _time;
            firePropertyChange(PAUSED);
        } else {
            _paused = false;
            startTask();
            scheduleNextTick();
            firePropertyChange(PAUSED);
        }
        VisRegistry.getDefault().update();
        if (_journalAnimationControl) {
            methodToJournal("pause");
        }
    }


    /**
     * At 25 fps a FORWARDS step adds 0.04 s and a BACKWARDS step subtracts 0.04 s. The time is not
     * clamped, so stepping back from 0 gives -0.04. _lastTick follows, so a later resume is not
     * seen as late.
     */
    public void step(int dir)
    {
        _time += dir/getFramesPerSecond();
        _lastTick = _time;
        update();

        if (_journalAnimationControl) {
            NeoJournableArgument[] args = {new NeoIntArg(dir)};
            methodToJournal("step", args);
        }
    }


    /**
     * Unlike step, seek is not journaled.
     */
    public void seek(double time)
    {
        _time = time;
        _lastTick = _time;
        update();
    }

    /**
     * Sentinel meaning "derive the initial delay from the frame grid"; the overload compares
     * against it to choose an explicit delay instead.
     */
    private final double DEFAULT_INITIAL_DELAY = -1.0;
    private void scheduleNextTick()
    {
        scheduleNextTick(DEFAULT_INITIAL_DELAY);
    }
    private void scheduleNextTick(double initialDelay)
    {
        // Worked example: at 25 fps the delay is 0.04 s; with _time 0.13, frameNo is 3, so deltaT
        // = 0.16 - 0.13 = 0.03 s, giving a 30 ms wait. If more than one frame has passed since the
        // last tick, or the wait would be under MIN_TICK, a 10 ms wait is used instead.
        double delay = 1.0/getFramesPerSecond();
	// Get us exactly locked to the next tick.
        final long frameNo = (long)(_time/delay);
        double deltaT = (frameNo+1)*delay - _time;
        if (_time-_lastTick > delay || deltaT < MIN_TICK) {
            deltaT = MIN_TICK;
        }
        // When there is no timer or listener, or playback is paused, nothing is scheduled and the
        // playback task ends without finishing the progress presenter.
        if (_timer != null && _animationTimerListener != null && !_paused) {
            // The start time is marked now so the next tick measures the wall time elapsed since
            // scheduling.
            _animationTimerListener.markStartTime();
            // Both delays are set because restart uses the initial delay. The explicit value is in
            // seconds and is converted to milliseconds here.
            _timer.setInitialDelay(initialDelay != DEFAULT_INITIAL_DELAY
                                   ? (int)(initialDelay*1000)
                                   : (int)(deltaT*1000));
            _timer.setDelay((int)(deltaT*1000));
            _timer.restart();
        } else {
            stopTask(false);
        }
    }


    /**
     * Renders the current _time through updateAnimation.
     */
    public void update()
    {
        updateAnimation(_time);
    }


    /**
     * The time first moves by the wall time since scheduling, then again by how long the update
     * took. Example: a 0.04 s wait and a 0.05 s update move time by 0.09 s. _lastTick then lags by
     * 0.05 s, which is more than one frame at 25 fps, so the next tick uses MIN_TICK.
     */
    public void tick(double deltaT)
    {
        _time += deltaT;
        _lastTick = _time;

        final double startTime = System.nanoTime();
        update();
        deltaT = (System.nanoTime()-startTime)/1e9;

        _time += deltaT;
    }

    /**
     * Shortest wait between ticks, in seconds (10 ms).
     */
    private static final double MIN_TICK = 0.01;

    /**
     * Timer callback that measures wall time from markStartTime to firing and hands it to tick.
     */
    private class AnimationTimerListener implements ActionListener
    {
        private long _startTime;


        public void markStartTime()
        {
            _startTime = System.nanoTime();
        }


        /**
         * The tick and the next scheduling are posted through EdtUtils.runAsync instead of running
         * inside actionPerformed; the elapsed time is read before posting.
         */
        public void actionPerformed(ActionEvent e)
        {
            EdtUtils.runAsync(() -> {
                tick((System.nanoTime()-_startTime)/1e9);
                scheduleNextTick();
            });
        }
    }

    /**
     * Records using the scene's current pixel size, aspect ratio and orientation.
     */
    public void record(SimulationProcessObject spo, Scene scene)
    {
        record(spo, scene, scene.getWidth(), scene.getHeight(), scene.getAspectRatio(),scene.getAspectRatioOrientation());
    }

    /**
     * Shows the record dialog, seeded from the remembered state, and starts the export when a file
     * is chosen. The state map is always keyed by 0, so one remembered state serves every scene.
     */
    public void record(SimulationProcessObject spo, Animateable animateable, final int currentWidth, final int currentHeight, final AspectRatioEnum aspectRatio, final AspectRatioOrientationEnum aspectRatioOrientation)
    {
        boolean firstUpdate = false;
        AnimationDialog.State animationDialogState = null;

        int hashCode = 0;
        if (_previousAnimationDialogState.containsKey(hashCode)) {
            animationDialogState = _previousAnimationDialogState.get(hashCode);
        } else {
            animationDialogState = new AnimationDialog.State();
            _previousAnimationDialogState.put(hashCode, animationDialogState);
            firstUpdate = true;
        }

        // The first use takes the frame rate, start time, length and session directory from this
        // director and the animateable. Later uses keep the user's earlier choices.
        if (firstUpdate) {
            animationDialogState.frameRate = getFramesPerSecond();
            animationDialogState.startTime = animateable.getPreferredStartTime();
            animationDialogState.animationLength = animateable.getPreferredAnimationLength();
            animationDialogState.curDir = spo.getSimulation().getSessionDirFile();
        }

        // Preferred values are refreshed on every call. The length follows the scene's preferred
        // length unless the user set a custom one in a previous dialog.
        animationDialogState.preferredFrameRate = getFramesPerSecond();
        animationDialogState.preferredStartTime = animateable.getPreferredStartTime();
        if (!animationDialogState.customAnimationLength) {
            animationDialogState.animationLength = animateable.getPreferredAnimationLength();
        }
        animationDialogState.preferredAnimationLength = animateable.getPreferredAnimationLength();
        animationDialogState.sceneWidth = currentWidth;
        animationDialogState.sceneHeight = currentHeight;
        animationDialogState.aspectRatio = aspectRatio;
        animationDialogState.aspectRatioOrientation = aspectRatioOrientation;

        // The dialog works on its own copy of the state, so cancelling leaves the remembered state
        // as it was, apart from the refreshed preferred and scene values set above.
        AnimationDialog dialog = new AnimationDialog(this, animationDialogState);
        try {
            if (dialog.fileIsSelected()) {
                // The recording flag is raised before export begins; WriteMovie clears it when it
                // finishes or aborts.
                setIsRecording(true);
                AnimationDialog.State s = dialog.getCurrentState();
                recordImpl(spo, animateable, s.getEffectiveWidth(), s.getEffectiveHeight(), s.frameRate,
                        s.startTime, s.animationLength,
                        s.curDir.getAbsolutePath(), s.movieType, s.useAntiAliasing, s.getEffectiveUseTransparentBackground(), s.encodingQuality);
                // Only a confirmed dialog stores its settings back, including the chosen file,
                // which becomes the starting directory next time.
                _previousAnimationDialogState.put(hashCode, s);
            } else {
                setIsRecording(false);
            }
        }
        catch (NeoException e) {
            // On a NeoException the recording flag is cleared before the exception is passed on.
            if (getIsRecording()) {
                setIsRecording(false);
            }
            throw e;
        }
    }


    /**
     * Convenience overload: no anti-aliasing, no transparent background and the default encoding
     * quality.
     */
    public void record(final int width, final int height, final double frameRate, final double startTime, final double length, final String file, final int movieType)
    {
        record(width, height, frameRate, startTime, length, file, movieType, false, false);
    }

    /**
     * Uses the default encoding quality.
     */
    public void record(final int width, final int height, final double frameRate, final double startTime, final double length, final String file, final int movieType, final boolean useAntiAliasing,final boolean useTransparentBackground)
    {
       record(width, height, frameRate, startTime, length, file, movieType, useAntiAliasing, useTransparentBackground, VideoEncodingQualityEnum.Default());
    }

    /**
     * Scripted entry point. The parent must be an Animateable, or the cast fails. Passing no
     * SimulationProcessObject makes recordImpl write the movie synchronously in the calling
     * thread.
     */
    public void record(final int width,
                       final int height,
                       final double frameRate,
                       final double startTime,
                       final double length,
                       final String file,
                       final int movieType,
                       final boolean useAntiAliasing,
                       final boolean useTransparentBackground,
                       final VideoEncodingQualityEnum encodingQuality)
    {
        setIsRecording(true);
        recordImpl(null,
                  (Animateable)getParent(),
                   width,
                   height,
                   frameRate,
                   startTime,
                   length,
                   file,
                   movieType,
                   useAntiAliasing,
                   useTransparentBackground,
                   encodingQuality);
    }

    /**
     * The last flag is ignored.
     */
    @Deprecated
    public void record(final int width, final int height, final double frameRate, final double startTime, final double length, final String file, final int movieType, final boolean dummy)
    {
        record(width, height, frameRate, startTime, length, file, movieType);
    }

    /**
     * The call is journaled with all of its settings before any writing starts. Without a
     * SimulationProcessObject the movie is written in the calling thread; with one it runs inside
     * a WriteMovieTask, a SimulationLockOperation.
     */
    protected void recordImpl(SimulationProcessObject spo,
                              Animateable animateable,
                              int width,
                              int height,
                              double frameRate,
                              double startTime,
                              double length,
                              String file,
                              int movieType,
                              boolean useAntiAliasing,
                              boolean useTransparentBackground,
                              VideoEncodingQualityEnum encodingQuality)
    {
        NeoJournableArgument[] args = {new NeoIntArg(width),
                                       new NeoIntArg(height),
                                       new NeoDoubleArg(frameRate),
                                       new NeoDoubleArg(startTime),
                                       new NeoDoubleArg(length),
                                       new NeoPathArg(file),
                                       new NeoIntArg(movieType),
                                       new NeoBoolArg(useAntiAliasing),
                                       new NeoBoolArg(useTransparentBackground),
                                       new NeoEnumArg(encodingQuality)};
        methodToJournal("record", args);

        if (spo == null) {
            new WriteMovie(animateable,
                           width,
                           height,
                           frameRate,
                           startTime,
                           length,
                           file,
                           movieType,
                           useAntiAliasing,
                           useTransparentBackground,
                           encodingQuality).performAction();
        } else {
            WriteMovieTask movieTask = new WriteMovieTask(spo,
                                                          animateable,
                                                          width,
                                                          height,
                                                          frameRate,
                                                          startTime,
                                                          length,
                                                          file,
                                                          movieType,
                                                          useAntiAliasing,
                                                          useTransparentBackground,
                                                          encodingQuality);
            movieTask.execute();
        }
    }


    /**
     * Localized message prefixes. The offending file name is appended in quotes.
     */
    @StarField("Could not delete pre-existing frame file ")
    private static final String DELETE_FRAME_ERR =
            Localizer.getField("DELETE_FRAME_ERR");

    @StarField("Could not delete pre-existing file ")
    private static final String DELETE_ERR =
            Localizer.getField("DELETE_ERR");

    /**
     * Localized prefix shared by frame writing and PNG_FRAME_REGEXP, so cleanup and overwrite
     * checks find exactly the files that WriteMovie names.
     */
    @StarField("frame")
    private static final String FRAME_BASE_FILENAME =
            Localizer.getField("FRAME_BASE_FILENAME");

    /**
     * Matches the prefix, one or more digits and .png. With the default prefix, frame00042.png
     * matches. String.matches needs the whole name to match, so frame00042.png.bak does not.
     */
    private static final String PNG_FRAME_REGEXP =
            FRAME_BASE_FILENAME + "[0-9]+\\.png";

    /**
     * Prepares the target of a PNG-frame movie. A missing path is created along with its parents.
     * An existing directory keeps its other files but loses old frame files, so stale frames never
     * mix with new ones. An existing plain file is replaced by a new directory. Errors go to errorHandler and the
     * method returns false. The first failed delete stops the cleanup.
     */
    public static boolean createFrameDirectory(final String filename,
                                               Consumer <String> errorHandler)
    {
        // The SecurityException branch covers any of the File checks below being refused.
        File dir = new File(filename);
        try {
            if (!dir.exists()) {
                // Make the directory.
                dir.mkdirs();
            } else if (dir.isDirectory()) {
                // Remove frame files left over from a previous movie.
                for (File f : dir.listFiles()) {
                    if (f.getName().matches(PNG_FRAME_REGEXP)) {
                        if (!f.delete()) {
                            errorHandler.accept(
                                DELETE_FRAME_ERR + "'" + f.getName() + "'");
                            return false;
                        }
                    }
                }
            }
            else {
                // A plain file at the path is deleted and a directory is created in its place.
                if (dir.delete()) {
                    dir.mkdirs();
                    return true;
                } else {
                    errorHandler.accept(DELETE_ERR + "'" + dir.getName() + "'");
                    return false;
                }
            }
        } catch (SecurityException e) {
            // The message names the action by whether the path exists at the moment of the
            // failure.
            errorHandler.accept(
                "Security violation while " +
                (dir.exists() ? "clearing" : "creating") +
                " directory '" + dir.getPath() + "'.");
            return false;
        }
        return true;

    }

    /**
     * Description shown next to the mp4 filter in the save chooser.
     */
    @StarField("Movie Files (*.mp4)")
    private static final String MOVIE_FILES_DESC =
            Localizer.getField("MOVIE_FILES_DESC");

    /**
     * A file save chooser with an accessory panel of movie settings. It edits a private copy of
     * State; getCurrentState reads the widgets into that copy and returns yet another copy.
     */
    private static class AnimationDialog extends StarFileSaveChooser
    {
        /**
         * Settings carried between record calls. The preferred* fields hold the values the scene
         * suggests, used by the reset buttons and the highlight. sceneWidth and sceneHeight are -1
         * when no scene size is known.
         */
        private static class State {
            File              curDir;
            double            frameRate;
            double            preferredFrameRate;
            double            startTime;
            double            preferredStartTime;
            double            animationLength;
            double            preferredAnimationLength;
            boolean           customAnimationLength;
            int               width;
            int               height;
            int               sceneWidth;
            int               sceneHeight;
            int               movieType;
            boolean           useAntiAliasing;
            boolean           useTransparentBackground;
            AspectRatioEnum   aspectRatio;
            AspectRatioOrientationEnum aspectRatioOrientation;
            ScreenResolutionEnum screenResolution;
            VideoEncodingQualityEnum encodingQuality;

            /**
             * Defaults: 25 fps, start 0, 10 s long, 800x600, mp4, anti-aliasing on, fit-to-screen
             * landscape, custom resolution.
             */
            public State()
            {
                curDir              = null;
                frameRate           = 25.0;
                preferredFrameRate  = frameRate;
                startTime           = 0.0;
                preferredStartTime  = startTime;
                animationLength     = 10.0;
                preferredAnimationLength = animationLength;
                customAnimationLength = false;
                width               = 800;
                height              = 600;
                sceneWidth          = AnimationDirectorBase.AnimationDialog.SCENE_RESOLUTION_INVALID;
                sceneHeight         = AnimationDirectorBase.AnimationDialog.SCENE_RESOLUTION_INVALID;
                movieType           = FILE_MOVIE;
                useAntiAliasing     = true;
                useTransparentBackground = false;
                aspectRatio         = AspectRatioEnum.FIT_SCREEN;
                aspectRatioOrientation = AspectRatioOrientationEnum.LANDSCAPE;
                screenResolution    = ScreenResolutionEnum.CUSTOM;
                encodingQuality     = VideoEncodingQualityEnum.Default();
            }
            
            /**
             * Field-by-field copy. The File is shared, which is harmless because File is
             * immutable.
             */
            public State(State other)
            {
                curDir              = other.curDir;
                frameRate           = other.frameRate;
                preferredFrameRate  = other.preferredFrameRate;
                startTime           = other.startTime;
                preferredStartTime  = other.preferredStartTime;
                animationLength     = other.animationLength;
                preferredAnimationLength = other.preferredAnimationLength;
                customAnimationLength = other.customAnimationLength;
                width               = other.width;
                height              = other.height;
                sceneWidth          = other.sceneWidth;
                sceneHeight         = other.sceneHeight;
                movieType           = other.movieType;
                useAntiAliasing     = other.useAntiAliasing;
                useTransparentBackground = other.useTransparentBackground;
                aspectRatio         = other.aspectRatio;
                aspectRatioOrientation = other.aspectRatioOrientation;
                screenResolution    = other.screenResolution;
                encodingQuality     = other.encodingQuality;
            }


            /**
             * Returns the stored width as is.
             */
            public int getEffectiveWidth()
            {
                return width;
            }


            public int getEffectiveHeight()
            {
                return height;
            }


            /**
             * Transparency applies only to PNG frame directories; for mp4 the effective value is
             * always false, whatever was stored.
             */
            public boolean getEffectiveUseTransparentBackground()
            {
                return movieType==PNG_DIR_MOVIE ? useTransparentBackground :
                                                  false;
            }
        }

        /**
         * Created by makeOptionsPanel, which runs in the constructor through setAccessory, so they
         * are set before any listener or getCurrentState uses them.
         */
        private StarIntegerField _widthField;
        private StarIntegerField _heightField;
        private StarDoubleField  _frameRateField;
        private JButton          _resetFrameRateButton;
        private StarDoubleField  _startTimeField;
        private JButton          _resetStartTimeButton;
        private StarDoubleField  _animationLengthField;
        private JButton          _resetAnimationLengthButton;
        /**
         * Indexed by FILE_MOVIE and PNG_DIR_MOVIE.
         */
        private JRadioButton[]   _animationType = {null, null};
        private JCheckBox        _useAntiAliasingCB;
        private JCheckBox        _useTransparentBackgroundCB;
        private NeoComboBox<ScreenResolutionEnum> _resolutionComboBox;
        private NeoComboBox<VideoEncodingQualityEnum> _encodingQualityComboBox;

        /**
         * Remember choices across movie-type switches. Choosing mp4 clears and disables the
         * transparency box, and choosing PNG restores the saved value. Choosing PNG disables the
         * quality box, and choosing mp4 restores its saved value.
         */
        private boolean transparentBackgroundPreviouslySelected = false;
        private VideoEncodingQualityEnum encodingQualityPreviouslySelected = VideoEncodingQualityEnum.Default();

        @StarField("Write Animation")
        private final String TITLE = Localizer.getField("TITLE");

        @StarField("Frame Rate")
        private final String R = Localizer.getField("R");

        @StarField("Number of Frames per Second")
        final String FRAME_RATE_TIP = Localizer.getField("FRAME_RATE_TIP");

        @StarField("Start Time")
        private final String T = Localizer.getField("T");

        @StarField("Start Time Offset of Animation in Seconds")
        final String START_TIME_TIP = Localizer.getField("START_TIME_TIP");

        @StarField("Animation Length")
        private final String A = Localizer.getField("A");

        @StarField("Length of Animation in Seconds")
        final String ANIMATION_LENGTH_TIP = Localizer.getField("ANIMATION_LENGTH_TIP");

        @StarField("Resolution")
        private final String S = Localizer.getField("S");

        @StarField("Width of Output in Number of Pixels")
        final String SIZE_WIDTH_TIP = Localizer.getField("SIZE_WIDTH_TIP");

        @StarField("Height of Output in Number of Pixels")
        final String SIZE_HEIGHT_TIP = Localizer.getField("SIZE_HEIGHT_TIP");

        @StarField("Encoding Quality")
        private final String QUALITY = Localizer.getField("QUALITY");

        @StarField("Ignore Precomputed Sweep Animation")
        private final String P = Localizer.getField("P");

        @StarField("File Name")
        private final String F = Localizer.getField("F");

        @StarField("Movie Type")
        private final String TYPE_TITLE = Localizer.getField("TYPE_TITLE");

        @StarField("Movie File")
        private final String M = Localizer.getField("M");

        @StarField("Save output as movie file (*.mp4).")
        final String FILE_MOVIE_TIP = Localizer.getField("FILE_MOVIE_TIP");

        @StarField("Directory of PNG Frames")
        private final String W = Localizer.getField("W");

        @StarField("Save output as a sequence of .png files for further processing.")
        final String PNG_MOVIE_TIP = Localizer.getField("PNG_MOVIE_TIP");

        @StarField("Use Anti-Aliasing")
        private final String USE_ANTI_ALIASING = Localizer.getField("USE_ANTI_ALIASING");

        @StarField("Enable anti-aliasing, increasing image quality at the cost of additional render time.")
        final String USE_ANTI_ALIASING_TIP = Localizer.getField("USE_ANTI_ALIASING_TIP");

        @StarField("Use Transparent Background")
        private final String USE_TRANSPARENT_BACKGROUND = Localizer.getField("USE_TRANSPARENT_BACKGROUND");

        @StarField("Enable transparent background when exporting as directory of PNG frames.")
        final String USE_TRANSPARENT_BACKGROUND_TIP = Localizer.getField("USE_TRANSPARENT_BACKGROUND_TIP");

        @StarField("Custom Resolution: Movie will be exported using a custom resolution ignoring the scene's aspect ratio.")
        private static final String CUSTOM_RESOLUTION_TIP = Localizer.getField("CUSTOM_RESOLUTION_TIP");

        @StarField("Locked Aspect Ratio: Movie will be exported using a custom resolution respecting the scene's aspect ratio.")
        private static final String LOCKED_ASPECT_RATIO_TIP = Localizer.getField("LOCKED_ASPECT_RATIO_TIP");

        @StarField("Standard Resolution: Movie will be exported using a standard resolution respecting the scene's aspect ratio.")
        private static final String STANDARD_RESOLUTION_TIP = Localizer.getField("STANDARD_RESOLUTION_TIP");

        @StarField("High movie frame quality, avoiding encoding and compression artifacts.")
        private static final String HIGH_QUALITY_TIP = Localizer.getField("HIGH_QUALITY_TIP");

        @StarField("Balances movie frame quality and file size.")
        private static final String BALANCED_QUALITY_TIP = Localizer.getField("BALANCED_QUALITY_TIP");

        @StarField("Lower movie frame quality, resulting in a smaller file size.")
        private static final String LOW_QUALITY_TIP = Localizer.getField("LOW_QUALITY_TIP");

        @StarField("Reset to the Preferred Value")
        private final String RESET = Localizer.getField("RESET");

        /**
         * Classpath resource loaded through ImageUtilities for the three reset buttons.
         */
        private final String RESET_ICON = "star/coremodule/icons/reset.png";

        /**
         * Marks an unknown scene size in State.
         */
        private static final int SCENE_RESOLUTION_INVALID = -1;

        private final State state;

        /**
         * Used for both the chooser's filter and the mp4 mode in configureFileSelection.
         */
        private static final String FILE_MOVIE_EXTENSION = "mp4";

        public AnimationDialog(AnimationDirectorBase ad, State state)
        {
            // The chooser opens in the remembered directory and is tied to the root object of the
            // director's parent.
            super(new String [] {FILE_MOVIE_EXTENSION},
                  new String [] {MOVIE_FILES_DESC},
                  state.curDir,
                  RootObject.getInstance(ad.getParent()),
                  true);
            setDialogTitle(TITLE);
            // The state is copied before the panel is built, because makeOptionsPanel reads and
            // adjusts this.state.
            this.state = new State(state);
            setAccessory(makeOptionsPanel());
        }

        public State getCurrentState()
        {
            // Reads every widget into the private state. customAnimationLength is set only when
            // the length differs from the preferred one by more than 0.001 s. Example: preferred
            // 10.0, entered 10.0005, gives no custom length, so the next record follows the
            // scene's length again.
            state.curDir = getSelectedFile();
            state.frameRate = _frameRateField.getDoubleValue();
            state.startTime = _startTimeField.getDoubleValue();
            state.animationLength = _animationLengthField.getDoubleValue();
            state.customAnimationLength = Math.abs(state.animationLength - state.preferredAnimationLength) > 0.001;
            state.width = _widthField.getIntegerValue();
            state.height = _heightField.getIntegerValue();

            // Radio button 0 selected means mp4; otherwise PNG frames.
            int movieType = _animationType[0].isSelected() ? FILE_MOVIE : PNG_DIR_MOVIE;
            state.movieType = movieType;
            state.useAntiAliasing = _useAntiAliasingCB.isSelected();
            // The checkbox is only read in PNG mode; in mp4 mode it was cleared by the listener,
            // so the stored value is kept instead of being overwritten with false.
            state.useTransparentBackground = movieType ==  PNG_DIR_MOVIE? _useTransparentBackgroundCB.isSelected() : state.useTransparentBackground;
            state.encodingQuality = _encodingQualityComboBox.getItemAt(_encodingQualityComboBox.getSelectedIndex());

            // A copy is returned so later widget reads cannot change what the caller holds.
            return new State(state);
        }



        /**
         * Builds the settings panel, first adjusting the state so the initial fields match
         * orientation and resolution mode. It then creates the fields, reset buttons, combo boxes
         * and radio buttons and lays them out under the chooser.
         */
        private JPanel makeOptionsPanel()
        {
            // Check whether the scene resolution is usable
            final boolean validSceneWidth = state.sceneWidth != AnimationDirectorBase.AnimationDialog.SCENE_RESOLUTION_INVALID && state.sceneWidth > 5;
            final boolean validSceneHeight = state.sceneHeight != AnimationDirectorBase.AnimationDialog.SCENE_RESOLUTION_INVALID && state.sceneHeight > 5;
            final boolean validSceneResolution = validSceneWidth && validSceneHeight;

            //Knowing the orientation, check if we need to adjust the actual (custom) resolution values
            if ((state.aspectRatioOrientation == AspectRatioOrientationEnum.LANDSCAPE && state.height > state.width) || 
                (state.aspectRatioOrientation == AspectRatioOrientationEnum.PORTRAIT && state.height < state.width)) {
                int temp = state.height;
                state.height = state.width;
                state.width = temp;
            }

            // Fix our "locked" values
            state.width = Math.max(MINIMUM_MOVIE_RESOLUTION,
                                   Math.min(16384, 
                                            validSceneWidth && state.screenResolution == ScreenResolutionEnum.LOCKED_ASPECT_RATIO ? state.sceneWidth : state.width));
            state.height = Math.max(MINIMUM_MOVIE_RESOLUTION,
                                    Math.min(16384,
                                             validSceneHeight && state.screenResolution == ScreenResolutionEnum.LOCKED_ASPECT_RATIO ? state.sceneHeight : state.height));

            // Resolution width and height fields
            _widthField = new StarIntegerField(MINIMUM_MOVIE_RESOLUTION,
                                               16384,
                                               state.width);
            _widthField.setColumns(5);
            _widthField.setToolTipText(SIZE_WIDTH_TIP);

            _heightField = new StarIntegerField(MINIMUM_MOVIE_RESOLUTION,
                                                16384,
                                                state.height);
            _heightField.setColumns(5);
            _heightField.setToolTipText(SIZE_HEIGHT_TIP);

            // Setup the listeners for the ScreenResolution
            if (validSceneResolution) {
                _widthField.getDocument().addDocumentListener(new WidthFieldDocumentListener());
                _heightField.getDocument().addDocumentListener(new HeightFieldDocumentListener());
            }

            // Animation information
            double delta = Math.pow(10.0, -2.0);
            // Frame rates are limited to 1..60 fps.
            _frameRateField = new StarDoubleField(delta, state.frameRate,
                                                  new ScalarRange(1, 60));
            _frameRateField.setToolTipText(FRAME_RATE_TIP);
            final Color defaultBackgroundColor = _frameRateField.getBackground();
            // The highlight colour keeps blue and scales red and green to 95%; on a white field
            // (255,255,255) it gives (242,242,255). It marks values that differ from the preferred
            // ones when the dialog opens.
            final Color blueishBackgroundColor = new Color((defaultBackgroundColor.getRed()*95)/100, (defaultBackgroundColor.getGreen()*95)/100, defaultBackgroundColor.getBlue());
            if (state.frameRate != state.preferredFrameRate) {
                _frameRateField.setBackground(blueishBackgroundColor);
            }
            _resetFrameRateButton = new JButton(ImageUtilities.loadImageIcon(RESET_ICON, false));
            _resetFrameRateButton.setToolTipText(RESET);
            // Reset restores the scene's preferred value and removes the highlight.
            _resetFrameRateButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    _frameRateField.setValue(state.preferredFrameRate);
                    _frameRateField.setBackground(defaultBackgroundColor);
                }
            });
            // The start time has no range limit.
            _startTimeField = new StarDoubleField(delta, state.startTime, null);
            _startTimeField.setToolTipText(START_TIME_TIP);
            if (state.startTime != state.preferredStartTime) {
                _startTimeField.setBackground(blueishBackgroundColor);
            }
            _resetStartTimeButton = new JButton(ImageUtilities.loadImageIcon(RESET_ICON, false));
            _resetStartTimeButton.setToolTipText(RESET);
            _resetStartTimeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    _startTimeField.setValue(state.preferredStartTime);
                    _startTimeField.setBackground(defaultBackgroundColor);
                }
            });
            _useAntiAliasingCB = new JCheckBox(USE_ANTI_ALIASING, state.useAntiAliasing);
            _useAntiAliasingCB.setToolTipText(USE_ANTI_ALIASING_TIP);
            // The checkbox starts with the effective value (always off for mp4), while the stored
            // choice is kept in transparentBackgroundPreviouslySelected for a later switch to PNG.
            _useTransparentBackgroundCB = new JCheckBox(USE_TRANSPARENT_BACKGROUND,
                    state.getEffectiveUseTransparentBackground());
            transparentBackgroundPreviouslySelected = state.useTransparentBackground;
            encodingQualityPreviouslySelected = state.encodingQuality;
            _useTransparentBackgroundCB.setToolTipText(USE_TRANSPARENT_BACKGROUND_TIP);
            _useTransparentBackgroundCB.setEnabled(state.movieType==PNG_DIR_MOVIE);

            // Lengths run from 0.1 s to 86400 s (24 h). The field shows the preferred length
            // unless the user set a custom one.
            _animationLengthField = new StarDoubleField(delta, state.customAnimationLength ? state.animationLength : state.preferredAnimationLength, new ScalarRange(0.1, 24.0*60.0*60.0));
            _animationLengthField.setToolTipText(ANIMATION_LENGTH_TIP);
            if (state.animationLength != state.preferredAnimationLength) {
                _animationLengthField.setBackground(blueishBackgroundColor);
            }
            _resetAnimationLengthButton = new JButton(ImageUtilities.loadImageIcon(RESET_ICON, false));
            _resetAnimationLengthButton.setToolTipText(RESET);
            _resetAnimationLengthButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    _animationLengthField.setValue(state.preferredAnimationLength);
                    _animationLengthField.setBackground(defaultBackgroundColor);
                }
            });

            // Aspect Ratio & Standard/Custom resolutions
            if (state.screenResolution != ScreenResolutionEnum.CUSTOM &&
                state.screenResolution != ScreenResolutionEnum.LOCKED_ASPECT_RATIO &&
                state.screenResolution.getAspectRatio() != state.aspectRatio) {
                // We shouldn't start with a standard screen resolution on a different aspect ratio
                state.screenResolution = ScreenResolutionEnum.CUSTOM;
            }
            _resolutionComboBox = new NeoComboBox<ScreenResolutionEnum>();
            _resolutionComboBox.setItems(ScreenResolutionEnum.getResolutionsWithAspectRatio(state.aspectRatio));

            // Scene Resolution
            if (!validSceneResolution) {
                _resolutionComboBox.removeItem(ScreenResolutionEnum.LOCKED_ASPECT_RATIO);
                if (state.screenResolution == ScreenResolutionEnum.LOCKED_ASPECT_RATIO) {
                    state.screenResolution = ScreenResolutionEnum.CUSTOM;
                }
            }
            _resolutionComboBox.addActionListener(new CurrentResolutionComboBoxActionListener());
            _resolutionComboBox.setSelectedItem(state.screenResolution);
            updateResolutionComboBoxToolTip();

            // Quality
            _encodingQualityComboBox = new NeoComboBox<VideoEncodingQualityEnum>();
            _encodingQualityComboBox.setItems(VideoEncodingQualityEnum.values());
            _encodingQualityComboBox.setSelectedItem(state.encodingQuality);
            updateQualityComboBoxToolTip();
            _encodingQualityComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    updateQualityComboBoxToolTip();
                }
            });

            // Labels
            JLabel frameRateLabel = new JLabel(R, SwingConstants.RIGHT);
            frameRateLabel.setDisplayedMnemonic(KeyEvent.VK_F);

            JLabel startTimeLabel = new JLabel(T, SwingConstants.RIGHT);
            startTimeLabel.setDisplayedMnemonic(KeyEvent.VK_T);

            JLabel animationLengthLabel = new JLabel(A, SwingConstants.RIGHT);
            animationLengthLabel.setDisplayedMnemonic(KeyEvent.VK_A);

            JLabel resolutionLabel = new JLabel(S, SwingConstants.RIGHT);
            resolutionLabel.setDisplayedMnemonic(KeyEvent.VK_R);

            JLabel encodingQualityLabel = new JLabel(QUALITY, SwingConstants.RIGHT);
            encodingQualityLabel.setDisplayedMnemonic(KeyEvent.VK_Q);

            // The chooser's selection mode and filter are set for the initial movie type before
            // the radio buttons exist; later switches go through the item listeners.
            configureFileSelection(state.movieType);

            // Movie type
            _animationType[FILE_MOVIE] = new JRadioButton(M,
                                                     state.movieType == FILE_MOVIE);
            _animationType[FILE_MOVIE].setToolTipText(FILE_MOVIE_TIP);
            _animationType[FILE_MOVIE].addItemListener(new AnimationTypeAviMovieItemListener());

            _animationType[PNG_DIR_MOVIE] = new JRadioButton(W,
                                                             state.movieType == PNG_DIR_MOVIE);
            _animationType[PNG_DIR_MOVIE].setToolTipText(PNG_MOVIE_TIP);
            _animationType[PNG_DIR_MOVIE].addItemListener(new AnimationTypePngDirItemListener());

            // The group keeps the two types exclusive, so each change deselects one button and
            // selects the other; the listeners act only on SELECTED.
            ButtonGroup bg = new ButtonGroup();
            bg.add(_animationType[FILE_MOVIE]);
            bg.add(_animationType[PNG_DIR_MOVIE]);

            JPanel movieTypePanel = NeoGui.createVerticalPanel();
            movieTypePanel.setBorder(NeoGui.createTitledBorder(TYPE_TITLE));
            movieTypePanel.add(_animationType[FILE_MOVIE]);
            movieTypePanel.add(_animationType[PNG_DIR_MOVIE]);

            JPanel cbPanel = NeoGui.createVerticalPanel();
            cbPanel.add(_useAntiAliasingCB);
            cbPanel.add(_useTransparentBackgroundCB);

            // The three reset buttons are given zero margins so the icon fills them.
            Insets insets = _resetFrameRateButton.getInsets();
            insets.left = 0;
            insets.right = 0;
            insets.top = 0;
            insets.bottom = 0;

            _resetFrameRateButton.setMargin(insets);
            _resetStartTimeButton.setMargin(insets);
            _resetAnimationLengthButton.setMargin(insets);

            // The component list is reused for each panel and cleared after each one, so earlier
            // rows do not carry into the next layout.
            java.util.List<java.util.List<? extends Component>> components = new java.util.ArrayList<java.util.List<? extends Component>>();
            components.add(java.util.Arrays.asList(_resolutionComboBox));
            components.add(java.util.Arrays.asList(_widthField, new JLabel("x"), _heightField));

            JPanel resolutionPanel = new JPanel();
            NeoGui.applyGroupLayoutTo(resolutionPanel, components, 6, 2, java.util.Arrays.asList(1));
            components.clear();

            components.add(java.util.Arrays.asList(_frameRateField, _resetFrameRateButton));
            JPanel frameRatePanel = NeoGui.createGroupLayoutPanel(components, 2);
            components.clear();

            components.add(java.util.Arrays.asList(_startTimeField, _resetStartTimeButton));
            JPanel startTimePanel = NeoGui.createGroupLayoutPanel(components, 2);
            components.clear();

            components.add(java.util.Arrays.asList(_animationLengthField, _resetAnimationLengthButton));
            JPanel animationLengthPanel = NeoGui.createGroupLayoutPanel(components, 2);
            components.clear();

            components.add(java.util.Arrays.asList(frameRateLabel, frameRatePanel));
            components.add(java.util.Arrays.asList(startTimeLabel, startTimePanel));
            components.add(java.util.Arrays.asList(animationLengthLabel, animationLengthPanel));
            components.add(java.util.Arrays.asList(resolutionLabel, resolutionPanel));
            components.add(java.util.Arrays.asList(encodingQualityLabel, _encodingQualityComboBox));

            // Stacks the label/field grid, the movie-type group and the checkboxes, with a
            // 10-pixel left gap from the chooser.
            JPanel panel = NeoGui.createVerticalPanel(6);
            panel.add(NeoGui.createGroupLayoutPanel(components, 6, 2));
            panel.add(movieTypePanel);
            panel.add(cbPanel);

            panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

            return panel;
        }


        /**
         * A selection that is not a ScreenResolutionEnum is treated as locked aspect ratio.
         */
        private void updateResolutionComboBoxToolTip()
        {
            Object obj = _resolutionComboBox.getSelectedItem();
            ScreenResolutionEnum res;
            if (obj instanceof ScreenResolutionEnum) {
                res = (ScreenResolutionEnum)obj;
            } else {
                res = ScreenResolutionEnum.LOCKED_ASPECT_RATIO;
            }
            if (res == ScreenResolutionEnum.CUSTOM) {
                _resolutionComboBox.setToolTipText(CUSTOM_RESOLUTION_TIP);
            } else if (res == ScreenResolutionEnum.LOCKED_ASPECT_RATIO) {
                _resolutionComboBox.setToolTipText(LOCKED_ASPECT_RATIO_TIP);
            } else {
                _resolutionComboBox.setToolTipText(STANDARD_RESOLUTION_TIP);
            }
        }


        /**
         * Q1 gets the high-quality tip, Q10 the balanced tip, and any other value the low-quality
         * tip.
         */
        private void updateQualityComboBoxToolTip()
        {
            VideoEncodingQualityEnum quality =
                (VideoEncodingQualityEnum)_encodingQualityComboBox.getSelectedItem();
            if (quality == VideoEncodingQualityEnum.Q1) {
                _encodingQualityComboBox.setToolTipText(HIGH_QUALITY_TIP);
            }
            else if (quality == VideoEncodingQualityEnum.Q10) {
                _encodingQualityComboBox.setToolTipText(BALANCED_QUALITY_TIP);
            }
            else {
                _encodingQualityComboBox.setToolTipText(LOW_QUALITY_TIP);
            }
        }

        /**
         * mp4 mode selects files only, filters and appends .mp4. PNG mode selects directories with
         * an empty-extension filter and appends nothing. Any other value leaves the chooser
         * unchanged.
         */
        private void configureFileSelection(int movieType)
        {
            if (movieType==FILE_MOVIE) {
                setFileSelectionMode(FILES_ONLY);
                resetChoosableFileFilters();
                NeoExtensionFilenameFilter movieFilter = new
                        NeoExtensionFilenameFilter(new String[] {FILE_MOVIE_EXTENSION},
                            MOVIE_FILES_DESC);
                addChoosableFileFilter(movieFilter);
                setFileFilter(movieFilter);
                setAppendExtension(true);
            } else if (movieType==PNG_DIR_MOVIE) {
                setFileSelectionMode(DIRECTORIES_ONLY);
                resetChoosableFileFilters();
                NeoExtensionFilenameFilter dirFilter = new
                        NeoExtensionFilenameFilter(new String[] {""});
                addChoosableFileFilter(dirFilter);
                setFileFilter(dirFilter);
                setAppendExtension(false);
            }
        }

        /**
         * Raised while code itself writes a field or the combo box, so the listeners ignore those
         * programmatic changes instead of reacting again.
         */
        private boolean resettingResolutionValues = false;

        private class WidthFieldDocumentListener implements DocumentListener
        {
            @Override
            public void removeUpdate(DocumentEvent e)
            {
                toggleOnEdit();
            }


            @Override
            public void insertUpdate(DocumentEvent e)
            {
                toggleOnEdit();
            }


            @Override
            public void changedUpdate(DocumentEvent e) { }


            /**
             * commitEdit throws ParseException for text that is not a valid value yet, such as an
             * empty field while typing; the exception is ignored and state.width keeps its last
             * valid value.
             */
            private void toggleOnEdit()
            {
                if (!resettingResolutionValues) {
                    try
                    {
                        _widthField.commitEdit();
                        int editedValue = _widthField.getIntegerValue();

                        if (state.width != editedValue) {
                            // Update Width
                            state.width = editedValue;

                            // Update Height
                            resettingResolutionValues = true;
                            // Locked ratio: height = max(40, width * ratioHeight / ratioWidth)
                            // with integer division. Fit-to-screen uses the scene size as the
                            // ratio. Example: scene 1000x500 and width 800 give height 400.
                            // Editing under a standard resolution switches the combo to CUSTOM.
                            if (_resolutionComboBox.getSelectedItem() == ScreenResolutionEnum.LOCKED_ASPECT_RATIO) {
                                // Keep aspect ratio. Set new height
                                // Set up general conversion rate
                                Dimension conversionRatio = state.aspectRatio == AspectRatioEnum.FIT_SCREEN ? new Dimension(state.sceneWidth, state.sceneHeight) : state.aspectRatio.getDimension(state.aspectRatioOrientation);
                                // Update height to keep aspect ratio
                                state.height = Math.max(MINIMUM_MOVIE_RESOLUTION,
                                                        (state.width * conversionRatio.height) / conversionRatio.width);
                                // Set the value on screen
                                _heightField.setValue(state.height);
                            } else if (_resolutionComboBox.getSelectedItem() != ScreenResolutionEnum.CUSTOM) {
                                state.screenResolution = ScreenResolutionEnum.CUSTOM;
                                _resolutionComboBox.setSelectedItem(ScreenResolutionEnum.CUSTOM);
                            }
                            resettingResolutionValues = false;
                        }
                    }
                    catch (ParseException e)
                    {
                    }
                }
            }
        }

        private class HeightFieldDocumentListener implements DocumentListener
        {
            @Override
            public void removeUpdate(DocumentEvent e)
            {
                toggleOnEdit();
            }


            @Override
            public void insertUpdate(DocumentEvent e)
            {
                toggleOnEdit();
            }


            @Override
            public void changedUpdate(DocumentEvent e) { }


            /**
             * Mirror of the width listener with the roles swapped. Example: scene 1000x500 and
             * height 300 give width 600.
             */
            private void toggleOnEdit()
            {
                if (!resettingResolutionValues) {
                    try
                    {
                        _heightField.commitEdit();
                        int editedValue = _heightField.getIntegerValue();

                        if (state.height != editedValue) {
                            // Update Height
                            state.height = editedValue;

                            // Update Width
                            resettingResolutionValues = true;
                            if (_resolutionComboBox.getSelectedItem() == ScreenResolutionEnum.LOCKED_ASPECT_RATIO) {
                                // Keep aspect ratio. Set new width
                                // Set up general conversion rate
                                Dimension conversionRatio = state.aspectRatio == AspectRatioEnum.FIT_SCREEN ? new Dimension(state.sceneWidth, state.sceneHeight) : state.aspectRatio.getDimension(state.aspectRatioOrientation);
                                // Update width to keep aspect ratio
                                state.width = Math.max(MINIMUM_MOVIE_RESOLUTION,
                                                       (state.height * conversionRatio.width) / conversionRatio.height);
                                // Set the value on screen
                                _widthField.setValue(state.width);
                            } else if (_resolutionComboBox.getSelectedItem() != ScreenResolutionEnum.CUSTOM) {
                                state.screenResolution = ScreenResolutionEnum.CUSTOM;
                                _resolutionComboBox.setSelectedItem(ScreenResolutionEnum.CUSTOM);
                            }
                            resettingResolutionValues = false;
                        }
                    }
                    catch (ParseException e)
                    {
                    }
                }
            }
        }

        /**
         * Applies a resolution chosen in the combo box: locked takes the scene size (each side at
         * least 40), a standard entry takes its dimensions for the orientation, and CUSTOM keeps
         * the current size.
         */
        private class CurrentResolutionComboBoxActionListener implements ActionListener
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                Object item = _resolutionComboBox.getSelectedItem();
                if (item instanceof ScreenResolutionEnum) {
                    updateResolutionComboBoxToolTip();

                    // Changes made by the document listeners run with the flag raised and are
                    // skipped here; the flag in turn keeps the field listeners quiet while the
                    // fields are set below.
                    if (!resettingResolutionValues) { // Changed by the user
                        resettingResolutionValues = true;
                        // Set up new resolution
                        state.screenResolution = (ScreenResolutionEnum)item;
                        // Get new dimensions
                        int width = state.width;
                        int height = state.height;
                        if (state.screenResolution == ScreenResolutionEnum.LOCKED_ASPECT_RATIO) {
                            // Locked aspect ratio. Set scene resolution
                            width = Math.max(MINIMUM_MOVIE_RESOLUTION, state.sceneWidth);
                            height = Math.max(MINIMUM_MOVIE_RESOLUTION, state.sceneHeight);
                        } else if (state.screenResolution != ScreenResolutionEnum.CUSTOM) {
                            // Standard resolution
                            Dimension resolution = state.screenResolution.getDimension(state.aspectRatioOrientation);
                            if (resolution != null) {
                                width = resolution.width;
                                height = resolution.height;
                            }
                        }
                        // Update the resolution width and height
                        state.width = width;
                        state.height = height;
                        // Fields are written only when their value differs, to avoid needless
                        // document events.
                        if (_widthField.getIntegerValue() != width) {
                            _widthField.setValue(width);
                        }
                        if (_heightField.getIntegerValue() != height) {
                            _heightField.setValue(height);
                        }
                        resettingResolutionValues = false;
                    }
                }
            }
        }

        private class AnimationTypeAviMovieItemListener implements ItemListener
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // Switching to mp4 saves and then clears the transparency choice, disables the
                // box, and restores the quality chosen before PNG mode disabled it.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    configureFileSelection(FILE_MOVIE);
                    transparentBackgroundPreviouslySelected = _useTransparentBackgroundCB.isSelected();
                    _useTransparentBackgroundCB.setSelected(false);
                    _useTransparentBackgroundCB.setEnabled(false);
                    _encodingQualityComboBox.setEnabled(true);
                    _encodingQualityComboBox.setSelectedItem(encodingQualityPreviouslySelected);
                    updateQualityComboBoxToolTip();
                }
            }
        }

        private class AnimationTypePngDirItemListener implements ItemListener
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // Switching to PNG restores the saved transparency choice and saves the quality
                // before disabling its combo box.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    configureFileSelection(PNG_DIR_MOVIE);
                    _useTransparentBackgroundCB.setSelected(transparentBackgroundPreviouslySelected);
                    _useTransparentBackgroundCB.setEnabled(true);
                    encodingQualityPreviouslySelected = _encodingQualityComboBox.getItemAt(_encodingQualityComboBox.getSelectedIndex());
                    _encodingQualityComboBox.setEnabled(false);
                }
            }
        }
    }

    /**
     * Runs a WriteMovie as a SimulationLockOperation built from the given process object. It
     * reports itself interruptible and delegates the work to the movie.
     */
    @StarOperation(title="Writing Animation")
    private class WriteMovieTask extends SimulationLockOperation
    {
        private WriteMovie _movie;


        public WriteMovieTask(SimulationProcessObject spo,
                              Animateable animateable,
                              int width,
                              int height,
                              double frameRate,
                              double startTime,
                              double length,
                              String filename,
                              int movieType,
                              boolean useAntiAliasing,
                              boolean useTransparentBackground,
                              VideoEncodingQualityEnum encodingQuality)
        {
            super(spo);
            _movie = new WriteMovie(animateable, width, height, frameRate, startTime,
                    length, filename, movieType, useAntiAliasing,
                    useTransparentBackground, encodingQuality);
        }


        protected boolean canInterrupt()
        {
            return true;
        }


        protected void performAction()
        {
            _movie.performAction();
        }
    }

    /**
     * One export run: settings are fixed at construction, and the loop writes frames in order
     * until done, cancelled or failed. _frame starts at 0 and only counts up, so each instance
     * writes its frames once.
     */
    private class WriteMovie
    {
        int               _width;
        int               _height;
        double            _frameRate;
        double            _startTime;
        double            _length;
        String            _filename;
        int               _movieType;
        boolean           _useAntiAliasing;
        boolean           _useTransparentBackground;
        VideoEncodingQualityEnum _encodingQuality;
        Animateable       _animateable;
        /**
         * Set by the progress presenter's interrupt signal once startTask attaches it; the frame
         * loop checks it before each frame.
         */
        TaskObserver      _cancelledObserver = new TaskObserver();

        Task              updateTask = null;
        int               _nFrames;
        int               _frame;
        boolean           _writing = false;


        public WriteMovie(Animateable animateable,
                          int width,
                          int height,
                          double frameRate,
                          double startTime,
                          double length,
                          String filename,
                          int movieType,
                          boolean useAntiAliasing,
                          boolean useTransparentBackground,
                          VideoEncodingQualityEnum encodingQuality)
        {
            _frameRate = frameRate;
            _startTime = startTime;
            _length    = length;
            _filename  = filename;
            _animateable = animateable;
            _width = width;
            _height = height;
            _movieType = movieType;
            _useAntiAliasing = useAntiAliasing;
            // Transparency is forced off unless writing PNG frames.
            _useTransparentBackground = useTransparentBackground && _movieType == PNG_DIR_MOVIE;
            _encodingQuality = encodingQuality;
            // Headless runs (a playing macro or a headless simulation) skip the overwrite
            // questions and print errors to standard error instead of showing dialogs.
            _isHeadless = macroPlaying() || Simulation.isHeadless();
            _frame = 0;
        }


        /**
         * The recording flag is cleared here too, which covers the early returns in writeMovie
         * that skip cleanUp.
         */
        protected void performAction() {
            writeMovie();
            if (getIsRecording()) {
                setIsRecording(false);
            }
        }



        private boolean _isHeadless;

        @StarField("Writing Animation File")
        private final String PROGRESS_TITLE =
                Localizer.getField("PROGRESS_TITLE");

        @StarField("Write Animation Error")
        private final String ERROR_TITLE = Localizer.getField("ERROR_TITLE");

        @StarField("Write permission denied (or possibly out of disk space).")
        private final String PERMISSION_ERR =
                Localizer.getField("PERMISSION_ERR");

        @StarField("Out of Disk Space")
        private final String NO_DISK_SPACE_ERR =
                Localizer.getField("NO_DISK_SPACE_ERR");

        @StarField("Image frame files from a previous movie exist.\n\nOverwrite?")
        private final String OVERWRITE_DIR =
                Localizer.getField("OVERWRITE_DIR");

        @StarField("The movie file '%s' already exists.\n\nOverwrite?")
        private final String OVERWRITE_FMT =
                Localizer.getField("OVERWRITE_FMT");

        @StarField("Writing Frame %d")
        private final String WRITING_FRAME_NUMBER_FMT =
                Localizer.getField("WRITING_FRAME_NUMBER_FMT");


        private void writeMovie()
        {
            // Refuses to start while this instance's frame loop is running.
            if (_writing) {
                return;
            }

            if (!okToProceed(_filename)) {
                return;
            }

            // Under a macro, an animateable with nothing to animate ends the export silently.
            if (macroPlaying() && !_animateable.hasSomethingToAnimate()) {
                return;
            }

            _animateable.initializeForMovieExport();
            _animateable.resetAnimationTime();
            // The progress task and its cancel observer are set up before the output is prepared,
            // so every later failure must go through cleanUp to remove them.
            updateTask = startTask(getUpdateTaskContext(), _cancelledObserver);

            final String PATH_SEPARATOR = System.getProperty("file.separator");
            String err = null;
            if (_movieType==PNG_DIR_MOVIE) {
                // Frame-directory problems are reported through reportWriteError by
                // createFrameDirectory itself.
                if (!createFrameDirectory(_filename, this::reportWriteError)) {
                    cleanUp();
                    return;
                }
            } else {
                // A null state or a non-empty errorState aborts the export. The encoder's actual
                // frame rate replaces the requested one, so the frame count below matches what the
                // file will play.
                ViewObjectRenderer.MovieState movieState = _animateable.beginMovieExport(_filename,
                                       _width, _height, _frameRate,
                                       _encodingQuality.getValue(),
                                       _useAntiAliasing);
                if (movieState == null) {
                   reportWriteError("Error while starting movie export.");
                   cleanUp();
                   return;
                }
                if (!movieState.errorState.equals("")) {
                    reportWriteError(movieState.errorState);
                    cleanUp();
                    return;
                }
                _frameRate = movieState.actualFrameRate;
            }

            // Prepares and starts playback on the server; the result is not checked here.
            startAnimation();

            DoubleVector frameTimes = new DoubleVector();
            // nFrames = ceil(length * fps), with frames spread evenly from start to start + length
            // inclusive, so spacing is length/(nFrames-1). Example: 2 s at 2.5 fps gives 5 frames
            // at 0, 0.5, 1, 1.5 and 2 s after the start. A single frame is placed at start +
            // length, which avoids dividing by zero.
            _nFrames = (int)Math.ceil(_length*_frameRate);
            for (int i=0; i<_nFrames; i++) {
                if (i!=_nFrames-1) {
                    frameTimes.add(_startTime + (double)i/(_nFrames-1)*_length);
                } else {
                    frameTimes.add(_startTime + _length);
                }
            }

            if (updateTask != null) {
                updateTask.setMaxValue(_nFrames);
            }
            // Progress text and value are refreshed at most once per second of wall time.
            long time = System.currentTimeMillis();
            _writing = true;
            for (; _frame<_nFrames; _frame++) {
                if(_cancelledObserver.isCancelled) {
                    break;
                }
                if (updateTask != null) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - time > 1000) {
                        updateTask.setMessage(String.format(WRITING_FRAME_NUMBER_FMT, _frame));
                        updateTask.setValue(_frame);
                        time = currentTime;
                    }
                }
                // Each frame sets the director's shared _time before rendering it.
                _time = frameTimes.get(_frame);
                updateAnimation(_time);

                if (_movieType==PNG_DIR_MOVIE) {
                    // Names are the directory, the separator, the prefix and a five-digit
                    // zero-padded frame number, for example frame00007.png with the default
                    // prefix. Numbers over 99999 just get more digits and still match
                    // PNG_FRAME_REGEXP.
                    String file = String.format("%s%s%s%05d.png",
                                                _filename,
                                                PATH_SEPARATOR,
                                                FRAME_BASE_FILENAME,
                                                _frame);
                    _animateable.writePngMovieFrameImage(file, _width, _height,
                                                         _useAntiAliasing,
                                                         _useTransparentBackground);
                    File f = new File(file);
                    // The file's existence is the only check on a written frame. Missing the first
                    // frame is reported as a permission problem; missing a later one is reported
                    // as lack of disk space.
                    if (!f.exists()) {
                        if (_frame==0) {
                            err = PERMISSION_ERR;
                        } else {
                            err = NO_DISK_SPACE_ERR;
                        }
                        reportWriteError(err);
                        break;
                    }
                } else {
                    // An empty string from exportMovieFrame means success; any other text is the
                    // error to report.
                    err = _animateable.exportMovieFrame();
                    if (!err.equals("")) {
                        reportWriteError(err);
                        break;
                    }
                }
            }
            _writing = false;

            // The mp4 export is closed even after a cancel or an error. finalizeMovieExport runs
            // for both movie types.
            if (_movieType!=PNG_DIR_MOVIE) {
                _animateable.endMovieExport();
            }

            _animateable.finalizeMovieExport();
            cleanUp();
        }

        /**
         * Ends the progress task and finishes the presenter, resets the time to 0, clears the
         * recording flag, sends StopAnimation and renders frame 0.
         */
        private void cleanUp()
        {
            stopTask(updateTask, _cancelledObserver, true);
            setTime(0);
            if (getIsRecording()) {
                setIsRecording(false);
            }

            stopAnimation();
            update();
        }

        private boolean okToProceed(String filename)
        {
            // No overwrite confirmation when running headless.
            if (_isHeadless) {
                // Headless runs overwrite without asking.
                return true;
            }
            File dir = new File(_filename);
            try {
                if (!dir.exists()) {
                    // The directory doesn't exist.  There is no issue with
                    // overwriting it.
                    return true;
                } else if (dir.isDirectory()) {
                    // An existing directory only triggers a question when it holds frame files. An
                    // existing plain file always asks before being overwritten. A missing path
                    // needs no question.
                    for (File f : dir.listFiles()) {
                        if (f.getName().matches(PNG_FRAME_REGEXP)) {
                            // There are frames that we need to watch out for.
                            return NeoGui.showYesNoDialog(ERROR_TITLE, OVERWRITE_DIR, null);
                        }
                    }
                }
                else {
                    return NeoGui.showYesNoDialog(ERROR_TITLE,
                                                  String.format(OVERWRITE_FMT,
                                                                filename),
                                                  null);
                }
            } catch (SecurityException e) {
                reportWriteError(
                    "Security violation while checking if '" +
                     dir.getPath() +
                     "' already exists.");
                return false;
            }
            return true;
        }

        @StarField("Error occurred while writing movie:\n")
        private final String ERR_WRITE =
                Localizer.getField("ERR_WRITE");

        /**
         * Prefixes the message with the localized error header and sends it to standard error or
         * an error dialog, depending on headless mode.
         */
        private void reportWriteError(String errorString)
        {
            String str = ERR_WRITE + errorString;
            if (_isHeadless) {
                System.err.println(str);
            } else {
                (new ErrorDialog(str)).show();
            }
        }


        /**
         * Task description for the export progress, named after WriteMovie.
         */
        private TaskInfo getUpdateTaskContext()
        {
            TaskContext context = new TaskContext(WriteMovie.class.getSimpleName());
            return new TaskInfo(PROGRESS_TITLE, context, 0, true, 1, false);
        }


        /**
         * Any notification counts as a cancel. The flag is never reset, so a cancelled WriteMovie
         * stays cancelled.
         */
        private class TaskObserver extends NeoObserver
        {
            public boolean isCancelled = false;


            @Override
            public void update(NeoSubject subject, Object arg)
            {
                isCancelled = true;
            }
        }
    }


    public void setIsPlaying(boolean tf)
    {
        set(PLAYING, tf);
        // The playback task follows the flag: true starts one, false ends it and finishes the
        // progress presenter. Registered views are refreshed afterwards.
        if (tf) {
            startTask();
        } else {
            stopTask();
        }
        VisRegistry.getDefault().update();
    }


    public boolean getIsPlaying()
    {
        return getBoolean(PLAYING);
    }

    /**
     * Unlike setIsPlaying, no task is started or stopped; only the flag changes and views are
     * refreshed.
     */
    public void setIsRecording(boolean tf)
    {
        set(RECORDING, tf);
        VisRegistry.getDefault().update();
    }


    public boolean getIsRecording()
    {
        return getBoolean(RECORDING);
    }
    
    /**
     * _time is volatile so a write from one thread is seen by reads on another. _lastTick holds
     * the time at the last tick, step, seek or pause and drives the lateness test in
     * scheduleNextTick.
     */
    private volatile double _time = 0;
    private double _lastTick = 0;
    private boolean _paused = false;
    /**
     * When false, start, stop, pause and step are not journaled; recordImpl journals regardless.
     */
    protected boolean _journalAnimationControl = true;
    /**
     * A non-null timer means playback is running or paused; stop and disconnect set it back to
     * null.
     */
    private Timer _timer = null;
    private AnimationTimerListener _animationTimerListener =
            new AnimationTimerListener();

    private Task _task = null;

    /**
     * Shared re-entry guard for start and stop.
     */
    private boolean _isStartStopping = false;
    /**
     * Remembered dialog settings; record always uses key 0.
     */
    private Map<Integer, AnimationDialog.State> _previousAnimationDialogState = new HashMap<>();

    /**
     * Connected to the progress presenter's interrupt signal while playback runs. An interrupt is
     * handled as a user stop, so StopAnimation is sent and the stop is journaled.
     */
    NeoObserver _animationCancelledObserver =
            new NeoObserver() {
                @Override
                public void update(NeoSubject subject, Object arg)
                {
                    stop(true);
                }
            };
}
