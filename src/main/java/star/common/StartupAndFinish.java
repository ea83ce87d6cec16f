package star.common;

import star.base.neo.NeoJournalFile;
import star.base.neo.NeoStartupAndFinish;

/**
 * Handles all startup and finish tasks.
 *
 */
public class StartupAndFinish extends NeoStartupAndFinish {

  @Override
  public void start(String clientType) {
    // The base startup runs first. The star settings are then loaded before the journal extension
    // is registered.
    super.start(clientType);
    // Load common star client support for neo objects...
    StarSettings.getSingleton();

    // Now allow the Journal file to save the Interpreter name and other objects
    NeoJournalFile.setExtends(StarMacro.class);
  }
}
