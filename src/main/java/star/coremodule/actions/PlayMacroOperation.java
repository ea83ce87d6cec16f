/*
 * Plays a macro file on a background thread while this simulation lock operation is active, and
 * lets the user or another macro stop it. execute runs start on the calling thread, which
 * registers the progress-presenter interrupt observer, creates the journal progress observer and
 * its task, and registers the server interrupt-notify observer. performAction then plays the
 * script on a "PlayMacro" request processor, and finish is queued to the event thread whether or
 * not playback failed. The _interrupted and macroOwner flags are shared between the worker thread
 * and the observers. Once _interrupted is set, the next journal progress update throws
 * UserInterruptException.
 */
package star.coremodule.actions;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import org.openide.util.RequestProcessor;

import star.base.neo.NeoFileUtils;
import star.base.neo.NeoJournalObject;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.base.neo.UserInterruptException;
import star.common.StarScript;
import star.common.Task;
import star.common.TaskContext;
import star.common.TaskInfo;
import star.common.TaskManager;
import star.common.ui.StarProgressPresenter;
import star.coremodule.SimulationProcessObject;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;
import star.meshing.MeshPipelineController;
import star.vis.EdtUtils;

/**
 * Operation that plays a macro file on a background request processor
 * and handles interruption of the running macro.
 *
 */
@StarOperation(title = "Playing")
public class PlayMacroOperation extends SimulationLockOperation
{

   /**
    * Message carried by the UserInterruptException that MacroProgressObserver throws once the run
    * is flagged as interrupted.
    */
   @StarField("Macro execution interrupted by user")
   protected final String INTERRUPTED = Localizer.getField("INTERRUPTED");

   @StarField("Playing macro")
   private final String PLAYING_MACRO = Localizer.getField("PLAYING_MACRO");

   /**
    * Set only by the public constructor and dereferenced by performAction. It stays null after the
    * protected constructor and is cleared again by finish.
    */
   private File _selectedFile;

   /**
    * Set by interruptImpl or by InterruptNotifyObserver, and read on each journal progress update.
    * No shown code resets it.
    */
   private boolean _interrupted = false;

   private boolean addToRecent = false;

   private MacroProgressObserver _progressNotifier = null;

   private InterruptObserver interruptObserver = new InterruptObserver();
   
   InterruptNotifyObserver interruptNotifyObserver = null;
    
   /**
    * Becomes true only when performAction begins playing. The interrupt observers use it to choose
    * between stopping simulation work directly and only setting the flag.
    */
   protected boolean macroOwner = false; 
   
   /**
    * Constructor.
    *
    * @param simObj - the simulation process object for this operation.
    * @param selectedFile - the macro file to be run.
    * @param addToRecent - should the file be added to the recent macros.
    */
   public PlayMacroOperation(SimulationProcessObject simObj, File selectedFile, boolean addToRecent)
   {
      super(simObj);
      _selectedFile = selectedFile;
      this.addToRecent = addToRecent;     
   }

   /**
    * Constructor for sub-classes. 
    * 
    * @param simObj the simulation process object for this operation.
    */
   protected PlayMacroOperation(SimulationProcessObject simObj)
   {
      super(simObj);
   }
   
   @Override
   protected boolean canInterrupt()
   {
      return true;
   }
   
   @Override
   public void execute()
   {
      // start runs before the post, so the observers and the progress task exist before the macro
      // can report progress or be interrupted.
      start();
      
      final RequestProcessor rp = new RequestProcessor("PlayMacro");
      
      rp.post(new Runnable()
      {
         @Override
         public void run()
         {
            try
            {
               // Any exception from playback, including a UserInterruptException raised by the
               // progress observer, goes to onError rather than escaping the worker thread.
               performAction();
            }
            catch(Exception e)
            {
               onError(e);
            }
            finally
            {
               // Cleanup is posted from finally, so it reaches the event thread after a normal
               // end, an error or an interrupt alike.
               EdtUtils.invokeLater(new Runnable()
               {

                  @Override
                  public void run()
                  {
                    finish();      
                  }
               });
            }
         }
      });
   }

   @Override
   protected void start()
   {
      super.start();
      
      StarProgressPresenter pp = getProgressPresenter();

      if (pp != null)
         pp.getInterruptedObservable().addObserver(interruptObserver);
      
      // The progress observer and task are set up before the server interrupt observer is
      // registered.
      initLocal();
      
      addObservers();
   }

   protected boolean interrupted()
   {
      return _interrupted;
   }

   /**
    * Creating MacroProgressObserver starts its own task through the task manager; startTask then
    * starts the operation's task.
    */
   protected void initLocal()
   {
      _progressNotifier = new MacroProgressObserver();
      NeoJournalObject.addJournalProgressObserver(_progressNotifier);

      startTask();
   }

   protected void addObservers()
   {
      interruptNotifyObserver = new InterruptNotifyObserver();
      addServerInterruptNotifyObserver(interruptNotifyObserver);
   }   
   
   @Override
   protected void finish()
   {
      _selectedFile = null;
      
      // This is null if addObservers never assigned it, for example when a subclass overrides
      // addObservers.
      if (interruptNotifyObserver != null)
         interruptNotifyObserver.finish();
      interruptObserver.finish();
      
      if (_progressNotifier != null)
      {
         _progressNotifier.finish();
         NeoJournalObject.removeJournalProgressObserver(_progressNotifier);
      }
      
      // The task is stopped only after every observer has been detached, and before the superclass
      // finishes the operation.
      stopTask();
      
      super.finish();
      
     
   }

   @Override
   protected void performAction()
   {
      // The script is played from the file with the "java" extension applied, while the
      // recent-macro list and the console message use the path as it was selected.
      File newFile = NeoFileUtils.addExtension(_selectedFile, "java", true);

      
      if (addToRecent)
         RecentMacroAction.add(getRootProcessObject(), _selectedFile.getAbsolutePath());

      // This is set before play, so an interrupt arriving during playback stops the simulation
      // directly instead of only setting the flag.
      macroOwner = true;
      
      getRootProcessObject().getRootObject().println(PLAYING_MACRO + " " + _selectedFile.getAbsolutePath());

      new StarScript(getRootProcessObject().getRootObject(), newFile).play();
      
      
      
      
   }

   @Override
   protected TaskInfo getOperationContext()
   {
      TaskContext context = new TaskContext(PlayMacroOperation.class.getSimpleName());
      return new TaskInfo(getTitle(), context, 0, true, 1, true);
   }

   /**
    * This has an effect only when a simulation exists; otherwise _interrupted stays false. It
    * stops the iterator if it is iterating and aborts mesh generation if one is running.
    */
   private void interruptImpl()
   {
      if(getSimulation()!=null)
      {
         _interrupted = true;
         if (getSimulation().getSimulationIterator().isIterating())
            getSimulation().getSimulationIterator().stop();
         
         // has is checked first, so getMeshPipelineController is reached only when the simulation
         // holds a mesh pipeline controller.
         if(getSimulation().has(MeshPipelineController.class)!=null && getSimulation().getMeshPipelineController().isGeneratingMesh())
             getSimulation().getMeshPipelineController().abortMeshGeneration();
      }
   }
   
   /**
    * Owns a task that is started in the constructor and stopped in finish, and shows each journal
    * progress message as that task's message. Journal progress acts as the point where an
    * interrupt takes effect.
    */
   private class MacroProgressObserver implements Observer
   {
      private Task _task;
      private TaskManager mgr;
      
      public MacroProgressObserver()
      {
          mgr = getRootObject().getTaskManager();
          _task = mgr.startTask(getProgressNotifierContext());
      }

      @Override
      public void update(Observable o, Object arg)
      {
         // Raising the exception here turns the interrupt flag into an abort of whatever is
         // reporting journal progress.
         if (_interrupted)
         {
            throw new UserInterruptException(INTERRUPTED);
         }
         
         _task.setMessage(arg.toString());
      }
      
      /**
       * The task is stopped and released; the caller removes this observer from the journal
       * afterwards.
       */
      public void finish()
      {
         mgr.stopTask(_task);
      
         _task=null;
      }
      
      private TaskInfo getProgressNotifierContext()
      {
        TaskContext context = new TaskContext(MacroProgressObserver.class.getSimpleName());
        return new TaskInfo(getTitle(), context, 0, false, 0, false);
      }

      
   }

   /**
    * Class to interrupt the local macro
    */
   private class InterruptObserver extends NeoObserver
   {
      /**
       * Registered on the progress presenter's interrupted observable in start, so this fires when
       * the user interrupts from the progress UI.
       */
      @Override
      public void update(NeoSubject source, Object message)
      {

        // The interrupt request is always passed on to the operation; only the owner of the
        // running macro also stops iteration and meshing.
        requestInterrupt(null);
        
        if(macroOwner)
            interruptImpl();
        
      }
   }

     /**
    * Class to interrupt the local macro or mark it interrupted when
    * notified from another macro
    */
   private class InterruptNotifyObserver extends NeoObserver
   {

      @Override
      public void update(NeoSubject subject, Object arg)
      {
         // The owner stops work at once. Otherwise only the flag is set, so the next journal
         // progress update throws.
         if (macroOwner)
            interruptImpl();
         else
            _interrupted = true;
      }
   }
}
