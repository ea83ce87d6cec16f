package star.base.neo;

import java.io.UnsupportedEncodingException;
import java.util.Base64;
import java.util.HashSet;

/**
 * Turns command-line options into protected fields in preRun, then calls run and postRun.
 * Subclasses supply the real work and the allowed batch commands.
 */
public abstract class NeoBatch
{
    protected int neoPort = 8000;
    protected String hostName = "localhost";

    protected String fileName = null;
    protected boolean gui = true;

    protected boolean fileRead = false;
    protected String fileReadFileName = null;

    protected boolean journalRead = false;
    protected String journalReadFileName = null;

    protected boolean journalWrite = false;
    protected String journalWriteFileName = null;

    protected boolean journalOutput = false;
    protected String journalOutputFileName = null;

    protected boolean benchmark = false;

    protected boolean printServerTimes = false;

    protected boolean serverReport = false;

    protected boolean isBatch = false;
    protected String batchCommands = null;
    protected String journalClassPath = null;

    protected String configLoad = null;
    protected String configSave = null;

    /**
     * This is already true by default, so -exit restates it and only -noexit changes it.
     */
    protected boolean exitMode = true;  // exit from batch executions

    private boolean hostSupplied = false;
    private boolean portSupplied = false;

    /**
     * When false, exit() returns without ending the process and argument parsing carries on.
     */
    private boolean systemExit = true;

    /**
     * Object that defines the client exit codes.
     * @see ServerExitCode
     */
    protected enum ClientExitCode
    {
        /**
         * 0: success.
         */
        SUCCESS(0),

        /**
         * 1: generic error.
         */
        GENERIC_ERROR(1),

        /**
         * 2: command line usage error.
         */
        USAGE_ERROR(2);

        /**
         * Internal integer exit code.
         */
        private final int _value;

        /**
         * Private.
         * This is the only way to change the value.
         * @param value
         *              Integer value for the exit code.
         */
        private ClientExitCode(int value)
        {
            this._value = value;
        }

        /**
         * Gets the exit code.
         *
         * @return Exit code as an integer.
         */
        public int get()
        {
            return this._value;
        }
    }

    /**
     * Object that defines the server exit codes.
     * This is a proxy of the actual exit code passed back from the server.
     * @see ClientExitCode
     */
    protected class ServerExitCode
    {
        /**
         * 0: success.
         */
        public static final int SUCCESS = 0;

        /**
         * Internal integer exit code.
         */
        private final int _value;

        /**
         * Creates a server exit code with the given value.
         *
         * @param value
         *              Integer value for the exit code.
         */
        public ServerExitCode(int value)
        {
            this._value = value;
        }

        /**
         * Gets the exit code.
         *
         * @return Exit code as an integer.
         */
        public int get()
        {
            return this._value;
        }
    }

    /**
     * Object that defines a client/server exit code.
     * @see ClientExitCode
     * @see ServerExitCode
     */
    protected class ExitCode
    {
        /**
         * Client exit code.
         */
        private ClientExitCode _clientExitCode;

        /**
         * Server exit code.
         */
        private ServerExitCode _serverExitCode = null;

        /**
         * Creates an exit code with value SUCCESS.
         */
        public ExitCode()
        {
            _clientExitCode = ClientExitCode.SUCCESS;
        }

        /**
         * Creates a new exit code with the provided client exit code.
         *
         * @param value
         *              Value for the exit code.
         */
        public ExitCode(ClientExitCode value)
        {
            _clientExitCode = value;
        }

        /**
         * Sets the client exit code to a new value.
         *
         * @param value
         *              New value for the client exit code.
         */
        public void setExitCode(ClientExitCode value)
        {
            _clientExitCode = value;
        }

        /**
         * Sets the server exit code to a new value.
         *
         * @param value
         *              New value for the server exit code.
         */
        public void setExitCode(ServerExitCode value)
        {
            _serverExitCode = value;
        }

        /**
         * Gets the exit code that is non-zero.
         * Priority is given to the server exit code.
         *
         * @return Non-zero exit code as an integer or 0, if a non-zero exit code was not previously set.
         */
        public int get()
        {
            // The server code wins only when it is set and non-zero. For example, client 2 with
            // server 0 gives 2, and client 0 with server 5 gives 5.
            if(_serverExitCode != null && _serverExitCode.get() != ServerExitCode.SUCCESS)
                return _serverExitCode.get();
            else
                return _clientExitCode.get();
        }
    }


    /**
     * Exits the process with the given exit code, if system exit is enabled.
     *
     * @param code
     *             Exit code.
     * @see ExitCode
     */
    protected void exit(ExitCode code)
    {
        if(isSystemExit())
        {
            // System.exit does not return, so finally blocks such as the postRun call in start do
            // not run.
            System.exit(code.get());
        }
    }

    public void start(String argv[])
    {
        try
        {
            // Exceptions from preRun or run go to the error manager and are not rethrown. postRun
            // runs in either case, unless System.exit was called.
            preRun(argv);
            run();
        }
        catch (Exception e)
        {
            NeoErrorManager.getSingleton().notify(e);
        }
        finally
        {
            postRun();
        }
    }

    /**
     * Gets the given base64 encoded batch command string and decodes it back to a normal string.
     *
     * @param encodedBatchCommand   The base64 encoded batch command to be decoded.
     *
     * @return a decoded batch command string or empty string if the given encoded batch command could not be decoded by base64.
     */
    protected static String getDecodedBatchCommand(String encodedBatchCommand)
    {
        try
        {
            // Malformed base64 throws IllegalArgumentException. Every failure returns "", so
            // callers treat an empty result as a failed decode.
            return new String(Base64.getDecoder().decode(encodedBatchCommand), "UTF-8");
        }
        catch(IllegalArgumentException e)
        {
            System.out.println("The encoded batch command " + encodedBatchCommand
                                       + " cannot be decoded using base64.");
        }
        catch (UnsupportedEncodingException e)
        {
            System.out.println("Failed to decode the batch command " + encodedBatchCommand
                                       + " because UTF-8 character encoding is not supported.");
        }
        return "";
    }

    /**
     * Verify if the given batch command is valid.
     *
     * @param batchCommand The batch command to be verified.
     *
     * @return true if the batch command is valid, otherwise return false
     */
    private boolean verifyValidBatchCommand(String batchCommand)
    {
        // An empty command is never valid.
        if (batchCommand.isEmpty())
        {
            return false;
        }

        //Get a list of allowable commands
        HashSet<String> validCommands = getBatchCommands();
        // A comma list is a command followed by its inputs. For example, if "x" takes 1 input,
        // "x,5,y" checks x, skips 5 and then checks y. Inputs are never checked themselves.
        if (batchCommand.contains(","))
        {
            //Get each commands in the list and check if it is a valid command
            String[] cmd = batchCommand.split(",");
            for (int j = 0; j < cmd.length;)
            {
                //Check if the batch command has a valid input, then skip over its inputs
                String c = cmd[j].toLowerCase();
                // Names are lowercased before the lookup, so getBatchCommands must return
                // lowercase names. A ".java" entry is accepted without being in that set.
                if (validCommands.contains(c) || c.endsWith(".java"))
                    j += 1 + getNumberOfBatchCommandInputs(c);
                else
                    return false;
            }
            return true;
        }
        else
        {
            // A lone ".java" name fails here and is taken as a journal file by parseBatchArgValue.
            String c = batchCommand.toLowerCase();
            //Check if a single batch command is valid or not.
            return validCommands.contains(c) && 0 == getNumberOfBatchCommandInputs(c);
        }
    }

    /**
     * Parse the batch command. It can be a Java session file or a valid batch command.
     *
     * @param batchCommandArgValue The batch command to be parsed.
     *
     * @return true if the batch command is valid, otherwise return false
     */
    private boolean parseBatchArgValue(String batchCommandArgValue)
    {
        //Check if the batch command has a valid argument value
        if(verifyValidBatchCommand(batchCommandArgValue))
        {
            // Stored with its original case, not lowercased.
            batchCommands = batchCommandArgValue;
            return true;
        }
        //Check if the batch command is a Java session file (a valid java session file name)
        else if(batchCommandArgValue.toLowerCase().endsWith(".java"))
        {
            journalReadFileName = batchCommandArgValue;
            journalRead = true;
            return true;
        }
        return false;
    }

    protected void preRun(String argv[])
    {
        int i;

        // Options are read left to right, so a repeated option overwrites the earlier value.
        for (i=0;i<argv.length;i++)
        {
            if (argv[i].equals("-g"))
            {
                gui = false;
            }
            else if (argv[i].equals("-classpath"))
            {
                try
                {
                    // ++i runs before the failing read, so i equals argv.length and the loop ends
                    // even when exit() returns.
                    journalClassPath = argv[++i];
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    System.out.println("Missing -classpath argument.");
                    exit(new ExitCode(ClientExitCode.USAGE_ERROR));
                }
            }
            else if (argv[i].equals("-config"))
            {
                try
                {
                    configLoad = argv[++i];
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    System.out.println("Missing -config argument.");
                    exit(new ExitCode(ClientExitCode.USAGE_ERROR));
                }
            }
            else if (argv[i].equals("-save-config"))
            {
                try
                {
                    configSave = argv[++i];
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    System.out.println("Missing -save-config argument.");
                    exit(new ExitCode(ClientExitCode.USAGE_ERROR));
                }
            }
            else if (argv[i].equals("-f") || argv[i].equals("-m") ||
                     argv[i].equals("-macro"))
            {
                // Set before the filename is read, so it stays true when the filename is missing
                // and exit is disabled.
                fileRead = true;
                try
                {
                    fileReadFileName = argv[++i];
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    // i was already incremented, so argv[i-1] is the option itself.
                    System.out.println("Need a filename with "+argv[i-1]+
                                       " option.");
                    exit(new ExitCode(ClientExitCode.USAGE_ERROR));
                }
            }
            else if (argv[i].equals("-port"))
            {
                try
                {
                    // A missing or non-numeric value only prints a message and does not exit.
                    // neoPort and portSupplied keep their earlier values.
                    neoPort = Integer.parseInt(argv[++i]);
                    portSupplied = true;
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    System.out.println("Assuming port "+neoPort);
                }
                catch (NumberFormatException e)
                {
                    System.out.println("Invalid port number specified " +
                                       "with -port option.");
                }
            }
            else if (argv[i].equals("-host"))
            {
                try
                {
                    hostName = argv[++i];
                    hostSupplied = true;
                    // "host:port" is split only when there is exactly one colon. For example,
                    // "node1:9000" gives host node1 and port 9000.
                    String s[] = hostName.split(":");
                    if (s.length == 2)
                    {
                        hostName = s[0];
                        // If the port is not a number, hostName already holds only the part before
                        // the colon.
                        neoPort = Integer.parseInt(s[1]);
                        portSupplied = true;
                    }
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    System.out.println("Assuming host "+hostName);
                }
                catch(NumberFormatException e)
                {
                    System.out.println("Invalid port number specified " +
                                       "with -host option.");
                }
            }
            else if (argv[i].equals("-encoded-batch"))
            {
                try
                {
                    // Get the full batch command string which was base64 encoded:
                    String sArg = argv[i + 1];
                    if(sArg.isEmpty())
                    {
                        System.out.println("The encoded batch command is empty.");
                        // With exit disabled this falls through. Decoding "" yields "", so the
                        // failure branch below reports it again.
                        exit(new ExitCode(ClientExitCode.USAGE_ERROR));
                    }
                    String decodedBatchCommand = getDecodedBatchCommand(sArg);
                    if(!decodedBatchCommand.isEmpty() && parseBatchArgValue(decodedBatchCommand))
                    {
                        ++i;
                    }
                    else
                    {
                        if(decodedBatchCommand.isEmpty())
                        {
                            System.out.println("The batch command " + argv[i + 1] + " cannot be decoded.");
                        }
                        else
                        {
                            System.out.println("The batch command " + decodedBatchCommand + " is not valid.");
                        }
                        exit(new ExitCode(ClientExitCode.USAGE_ERROR));
                    }
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    System.out.println("Need an encoded batch command with -encoded-batch option.");
                    exit(new ExitCode(ClientExitCode.USAGE_ERROR));
                }
            }
            else if (argv[i].equals("-batch"))
            {
                //Check if the next argument is the batch command's argument value or not.
                if((argv.length > (i+1)) && parseBatchArgValue(argv[i+1]))
                    ++i;
            }
            else if (argv[i].equals("-benchmark"))
            {
                benchmark = true;
            }
            else if (argv[i].equals("-exit"))
            {
                exitMode = true;
            }
            else if (argv[i].equals("-time"))
            {
                printServerTimes = true;
            }
            else if (argv[i].equals("-server-report"))
            {
                serverReport = true;
            }
            else if (argv[i].equals("-new"))
            {
                // Only takes effect when no file name has been seen yet. A later file name
                // argument still replaces it.
                if (fileName == null)
                {
                    fileName = "";
                }
            }
            else if (argv[i].equals("-noexit"))
            {
                System.out.println("Warning: persisting the server after " +
                                   "the batch client exits using " + argv[i] +
                                   " can cause resource contention.");
                exitMode = false;
            }
            else if (argv[i].equals("-j"))
            {
                journalWrite = true;
                try
                {
                    journalWriteFileName = argv[++i];
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    System.out.println("Need a filename with -j option.");
                    exit(new ExitCode(ClientExitCode.USAGE_ERROR));
                }
            }
            else if (argv[i].equals("-out"))
            {
                journalOutput = true;
                try
                {
                    journalOutputFileName = argv[++i];
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    System.out.println("Need a filename with -out option.");
                    exit(new ExitCode(ClientExitCode.USAGE_ERROR));
                }
            }
            else if (argv[i].equals("-encoded-session"))
            {
                try
                {
                    // i now points at the encoded value, so argv[i] in the decode error messages
                    // is that value.
                    fileName = new String(Base64.getDecoder().decode(argv[++i]), "UTF-8");
                }
                catch(IllegalArgumentException e)
                {
                    System.out.println("The filename " + argv[i] + " cannot be decoded using base64.");
                    exit(new ExitCode(ClientExitCode.USAGE_ERROR));
                }
                catch (UnsupportedEncodingException e)
                {
                    System.out.println("Failed to decode the encoded filename " + argv[i]
                                               + " because UTF-8 character encoding is not supported.");
                    exit(new ExitCode(ClientExitCode.USAGE_ERROR));
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    System.out.println("A base64 encoded filename is required with -encoded-session option.");
                    exit(new ExitCode(ClientExitCode.USAGE_ERROR));
                }
            }
            else if (argv[i].length() > 0 && argv[i].charAt(0) == '-')
            {
                usage(argv[i]);
                exit(new ExitCode(ClientExitCode.USAGE_ERROR));
            }
            else
            {
                // Any argument that is not an option becomes the file name, and the last one wins.
                fileName = argv[i];
            }
        }
    }

    protected void usage(String arg)
    {
        System.out.println(arg+" is not a valid command line argument.\n" +
                           "valid arguments are:\n" +
                           "\t-m[acro] <filename>\tinput commands from file\n" +
                           "\t-batch <filename>\tJAVA batch file\n" +
                           "\t-benchmark\n" +
                           "\t-time\n" +
                           "\t-j <filename>\toutput a new JAVA journal file\n" +
                           "\t-out <filename>\toutput a new message file\n" +
                           "\t-port <portID>\tserver port\n" +
                           "\t-host <hostname>\tserver hostname\n");
    }


    protected void run()
    {
    }

    protected void postRun()
    {
    }

    protected boolean isHostSupplied()
    {
        return hostSupplied;
    }

    protected boolean isPortSupplied()
    {
        return portSupplied;
    }

    //Subclasses may override these to supply their batch commands.
    protected HashSet<String> getBatchCommands()
    {
        // With these defaults no command names are valid and none take inputs, so -batch accepts
        // only ".java" names until these are overridden.
        return new HashSet<String>();
    }
    protected int getNumberOfBatchCommandInputs(String batchCommand)
    {
        return 0;
    }

    public boolean isSystemExit()
    {
        return systemExit;
    }

    public void setSystemExit(boolean systemExit)
    {
        this.systemExit = systemExit;
    }

}
