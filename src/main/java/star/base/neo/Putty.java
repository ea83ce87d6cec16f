/*
 * Configures a SecureShell that runs plink. When defaults are reset, any options are replaced by
 * -ssh and -batch. Both command and getCommand return the same plink name, and quotes inside
 * values are encoded with StringHelper.encode.
 */
package star.base.neo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import star.locale.Localizer;
import star.locale.annotation.StarField;

public class Putty extends SecureShell {

    public static String command()
    {
        return _cmd;
    }

    public Putty()
    {
    }

    public Putty(String options)
    {
        super(options);
    }

    public Putty(NeoProperty properties)
    {
        super(properties);
    }

    public String getCommand()
    {
        return _cmd;
    }

    public String getName()
    {
        return REMOTE_SHELL_PUTTY_NAME;
    }

    protected String encodeQuotes(String value)
    {
      return StringHelper.encode(value);
    }

    public void resetDefaults()
    {
        super.resetDefaults();

        // The whole option list is emptied before the defaults are added, so options set earlier
        // do not survive a reset.
        getOptionsList().clear();

        // Add our default options

        for (Option o : _defaultOptions) {
            addOption(o);
        }
    }

    public void suppressCommandExecution()
    {
       // Adds -agent to the current options; a later resetDefaults removes it again.
       addOption("-agent");
    }

    @StarField("PuTTY")
    public static final String REMOTE_SHELL_PUTTY_NAME = Localizer.getField("REMOTE_SHELL_PUTTY_NAME");

    private static final List<Option> _defaultOptions = Collections.unmodifiableList(
            Arrays.asList(

                    new Option("-ssh", null),
                    new Option("-batch", null)
            )
    );

    private static final String _cmd = "plink";
}
