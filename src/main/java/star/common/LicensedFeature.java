package star.common;

import java.util.logging.Level;
import java.util.logging.Logger;

import star.base.neo.CommandTokenizer;
import star.base.neo.NeoProcessReporter;
import star.base.neo.ServerProcess;

/**
 * Class that provides license feature information.
 * <p>
 * Features are labelled with a numeric, which identifies the feature internally.
 * <p>
 * Enabled/disabled status is lazily checked as features are queried for the first time.
 */
public enum LicensedFeature
{
    /**
     * CCMPSuite.
     */
    CCMPSuite(1),

    /**
     * CCMPPower.
     */
    CCMPPower(2),

    /**
     * CCMPLite.
     */
    CCMPLite(3),

    /**
     * DOE Token.
     */
    DOEToken(4),

    /**
     * Share mode.
     */
    Share(5),
    ;

    /**
     * The number given to each constant is the id passed to -verify, not the ordinal.
     */
    private static final Logger LOGGER = Logger.getLogger(LicensedFeature.class.getName());

    /**
     * Enabled/disabled status
     */
    private enum State
    {
        Unchecked, Unavailable, Available, ;
    }

    /**
     * Each constant caches its own result. The state leaves Unchecked only after the verify
     * process has run and exited.
     */
    private State state = State.Unchecked;

    /**
     * Feature Id in license checking
     */
    private final int featureId;

    /**
     * constructor
     * @param featureId id in license verification
     */
    private LicensedFeature(int featureId)
    {
        this.featureId = featureId;
    }

    /**
     * Returns true if the feature is available in the current license.
     * @return true if feature is in the current license, false if not.
     *         Failures to attempt to verify a target will always end up in the
     *         negative case!
     */
    public synchronized boolean isEnabled()
    {
        // This method is synchronized so that concurrent callers on the same constant do not each
        // start a verify process.
        if (this.state == State.Unchecked)
        {
            // For example, CCMPPower produces "<server command> -serveroption "-verify 2" ". The
            // tokenizer splits this so exec receives separate arguments.
            String cmd = String.format(
                    "%s -serveroption \"-verify %d\" ",
                    ServerProcess.getServerCommand(), this.featureId);
            CommandTokenizer tokenizer = new CommandTokenizer(cmd);
            String[] cmdArray = new String[tokenizer.countTokens()];
            tokenizer.getCommand(cmdArray);

            try
            {
                Process process = Runtime.getRuntime().exec(cmdArray);
                NeoProcessReporter processReporter = new NeoProcessReporter(process, null);
                processReporter.start();
                // join waits for the reporter thread before the exit code is read. Exit code 0
                // means available, and any other code means unavailable.
                processReporter.join();
                if (process.exitValue() == 0)
                {
                    this.state = State.Available;
                }
                else
                {
                    this.state = State.Unavailable;
                }
            }
            catch (Exception e)
            {
                // After an exception the state stays Unchecked, so this call returns false and the
                // next call runs the check again.
                LOGGER.log(Level.INFO,
                        String.format("Cannot verify license feature '%s'. Assuming it is unavailable.",
                                this.toString()),
                        e);
            }
        }
        return this.state == State.Available;
    }

}
