package star.common;

import java.io.File;
import java.util.logging.Logger;

import star.base.neo.NeoConstructorArg;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoException;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoJournal;
import star.base.neo.NeoJournalFile;
import star.base.neo.NeoMacro;
import star.base.neo.NeoPathArg;
import star.base.neo.NeoPrimitiveArgument;
import star.base.neo.NeoScript;
import star.base.neo.UserInterruptException;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class StarScript extends NeoScript {
	/**
	 * Logs under NeoScript's logger name, not this class's.
	 */
	private static Logger			 logger		   = Logger.getLogger(NeoScript.class.getName());

	private RootObject _root;
	private boolean    _interruptedByException;
	
	/**
	 * If true and the journal is recording, the play of the script itself is
	 * journaled and the macro commands are not. If false, the macro commands
	 * are journaled as they are executed.
	 */
	public static boolean JournalExplicitly = true;
	
	@StarField("Macro run-time error: ")
	private final static String MACRO_ERROR_MSG = Localizer.getField("MACRO_ERROR_MSG");
	
	public StarScript (RootObject root, File javaFile) {
		// Defaults to the class loader of the root object's class.
		this(root, javaFile, root.getClass().getClassLoader());
		
	}

	public StarScript (RootObject root, File javaFile, ClassLoader aClassLoader) {
		super(javaFile, aClassLoader);		
		_root = root;
	}
	
	public StarScript (RootObject root, RootMacro m) {
		super(m);
		_root = root;
		_interruptedByException = false;
	}

	/**
	 * 
	 * For root macros, we inject the value of the active root object, which is
	 * set in here. This avoids the need to provide a root object when creating 
	 * the script and macro; instead, we can inject the root object at this point, 
	 * which allows us to match the macro with an existing root object as and when
	 * required.
	 */
	@Override
	public NeoMacro getNeoMacroObject() {
		RootMacro macro =((RootMacro)(super.getNeoMacroObject()));
		macro.setActiveRootObject(_root);
		return macro;
	}

	public boolean getInterruptedByException() {
		return _interruptedByException;
	}
	
	private void setInterruptedByException() {
		_interruptedByException = true;
	}
	
	@Override
	public void play() {
		boolean disabledJournal = false;
		boolean wasPlaying = false;
		NeoJournal journal = NeoJournal.getJournal(_root);
		// When journaling explicitly, one line that constructs and plays this script is recorded
		// instead of the macro's own commands. Those commands are kept out by disabling the
		// journal during play. A script built from a RootMacro records nothing here, but its
		// commands are still not journaled.
		if (JournalExplicitly && journal.isRecording()) {
			if (_macro == null) {
				NeoJournalFile njf = journal.getMacroJournalFile();
				File dir;
				if (njf!=null)
					dir = njf.getFile().getParentFile();
				else {
					File sessionFile = new File(_root.getSessionPath());
					dir = sessionFile.getParentFile();
				}
				if (dir ==null)
					dir = new File(".");
				// The path is relative to the macro journal file's directory, else the session
				// file's directory, else the working directory.
				String relativePath = NeoFileUtils.getRelativePath(dir, getFile());
				NeoConstructorArg scriptConstructor = new NeoConstructorArg(this.getClass(), new NeoPrimitiveArgument("getActiveRootObject()"), new NeoConstructorArg(File.class, new NeoPathArg(relativePath)));
				journal.declareArg(scriptConstructor);
				journal.add(scriptConstructor.asJournal() + ".play();\n");
			}
			journal.setJournalEnable(false);
			disabledJournal = true;
		}
		try {
			// The previous playing state is kept so a nested play does not clear the flag set by
			// an outer one.
			wasPlaying = _root.getServer().getServerProxy().isPlaying();
			_root.getServer().getServerProxy().setPlaying(true);
			// A user interrupt ends play quietly: nothing is printed and the exception flag is not
			// set.
			super.play();
		}
		catch(UserInterruptException e) {
			//
			//	Thrown by when macro execution is interrupted.
			//
		}
		catch(NeoException ne) {
			try {
				// A failure to print is ignored so the error is still logged and flagged.
				_root.println(ne);
			} catch (Exception ex2) {}
			logger.log(ne.getSeverity(),MACRO_ERROR_MSG,ne);
			setInterruptedByException();
		}
		catch(Exception e){
			try {
				_root.println(e);
			} catch (Exception ex2) {}
			logger.log(NeoErrorManager.EXCEPTION_WITH_DETAILS,MACRO_ERROR_MSG,e);
			setInterruptedByException();
		}
		finally {
			try {
				if(!wasPlaying) {
					_root.getServer().getServerProxy().setPlaying(false);
				}
			} catch (Exception ex) {}
			// The journal is re-enabled only if this call disabled it.
			if (disabledJournal)
				journal.setJournalEnable(true);
		}
	}
}
