/*
 * Parses a server launch command into an optional executable plus an ordered list of option
 * entries, each an option name with its value tokens. It answers queries about that list, such as
 * parallelism, hosts, user, GPU selection, license mode and verbosity, and lets callers add,
 * replace or remove options. The list can then be turned back into a display string or a token
 * array. setServerCommand tokenizes the text with CommandTokenizer, takes a leading token that has
 * no dash as the executable, and groups the rest in argumentsFromTokens using the value counts in
 * _recognizedOptions. A static default command, first read from the star.serverCmd system
 * property, is shared by every parser in the JVM; apply() replaces it with this parser's command
 * and pushes command, host, user and sim file to ServerProcess.
 */
package star.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import star.annotation.Internal;
import star.base.neo.CommandTokenizer;
import star.base.neo.NeoException;
import star.base.neo.ServerProcess;
import star.coremodule.ApplicationConfig;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class StarCommandParser {

  /**
   * Public option names. How many values each takes is set in _recognizedOptions, and which
   * application type may use it is set in _applicationSpecificOptions.
   */
  public static final String OPT_MACHINE_FILE = "-machinefile";
  public static final String OPT_NP = "-np";
  public static final String OPT_GPGPU = "-gpgpu";
  public static final String OPT_ON = "-on";
  public static final String OPT_BATCHSYSTEM = "-batchsystem";
  public static final String OPT_BS = "-bs";
  public static final String OPT_RSH = "-rsh";
  // default value for -rsh option
  private static final String DEFAULT_RSH = "ssh";
  public static final String OPT_SERVER = "-server";
  public static final String OPT_CCS = "-ccs";
  public static final String OPT_COLLAB = "-collab";
  public static final String OPT_NOCONNECT = "-noconnect";
  public static final String OPT_READ_ONLY = "-readonly";
  public static final String OPT_POWER = "-power";
  public static final String OPT_LITE = "-lite";
  public static final String OPT_UUID = "-uuid";
  public static final String OPT_POD_KEY = "-podkey";
  public static final String OPT_LICPATH = "-licpath";
  public static final String OPT_NEW = "-new";
  public static final String OPT_MODULE = "-module";
  public static final String OPT_MDX = "-dmproject";
  public static final String OPT_PASSTODESIGN = "-passtodesign";
  public static final String OPT_TEMPLATE = "-template";

  /**
   * -v, -vv, -vvv, -dmnoshare and -preallocpower are not in _recognizedOptions, so isMalformed
   * never flags them and argumentsFromTokens gives them whatever non-dash tokens follow. -mpiflags
   * and -mppflags take one value and -param takes two.
   */
  private static final String OPT_V = "-v";
  private static final String OPT_VV = "-vv";
  private static final String OPT_VVV = "-vvv";
  private static final String OPT_MPIFLAGS = "-mpiflags";
  private static final String OPT_MPPFLAGS = "-mppflags";
  private static final String OPT_DMNOSHARE = "-dmnoshare";
  private static final String OPT_PREALLOCPOWER = "-preallocpower";
  private static final String OPT_PARAM = "-param";

  /**
   * These two are also absent from _recognizedOptions, so they accept any number of following
   * non-dash values.
   */
  public static final String OPT_DELETEONEXIT = "-deleteOnExit";
  public static final String OPT_VALGRIND = "-valgrind";

  // Application types
  private static final String APP_TYPE_MDX = "MDX";
  /**
   * Compared against the appType argument of hasIncompatibleArgs and removeIncompatibleArgs
   * through the sets below.
   */
  private static final String APP_TYPE_SIM = "Simulation";

  /**
   * A token that starts with DASH opens a new option during parsing, and a leading token without
   * it is taken as the executable.
   */
  private static final String DASH = "-";
  private static final String SPACE = " ";
  private static final String DOUBLE_QUOTE = "\"";

  /**
   * Exact number of value tokens each known option takes: 0 for flags, 1 for most, 2 for -param.
   * argumentsFromTokens keeps collecting values, even dash-prefixed ones, until a positive count
   * is reached. isMalformed compares the collected values against the count.
   */
  private static final Map<String, Integer> _recognizedOptions =
          Collections.unmodifiableMap(
                  new HashMap<String, Integer>() {{
                    put(OPT_MACHINE_FILE, 1);
                    put(OPT_NP, 1);
                    put(OPT_GPGPU, 1);
                    put(OPT_ON, 1);
                    put(OPT_BATCHSYSTEM, 1);
                    put(OPT_BS, 1);
                    put(OPT_RSH, 1);
                    put(OPT_SERVER, 0);
                    put(OPT_CCS, 0);
                    put(OPT_COLLAB, 0);
                    put(OPT_NOCONNECT, 0);
                    put(OPT_POWER, 0);
                    put(OPT_LITE, 0);
                    put(OPT_UUID, 1);
                    put(OPT_POD_KEY, 1);
                    put(OPT_LICPATH, 1);
                    put(OPT_NEW, 0);
                    put(OPT_MODULE, 1);
                    put(OPT_MDX, 0);
                    put(OPT_PASSTODESIGN, 1);
                    put(OPT_TEMPLATE, 1);
                    put(OPT_MPIFLAGS, 1);
                    put(OPT_MPPFLAGS, 1);
                    // Two values, so "-param name 5" becomes one entry with values [name, 5].
                    put(OPT_PARAM, 2);
                    put(OPT_READ_ONLY, 0);
                  }});

  private static final Set<String> _appTypeMdxOnly =
          Collections.unmodifiableSet(
                  new HashSet<String>() {{
                    add(APP_TYPE_MDX);
                  }});

  private static final Set<String> _appTypeSimOnly = Set.of(APP_TYPE_SIM);

  /**
   * Options limited to one application type. isOptionOkForAppType rejects them for any other type,
   * while options not listed here pass for every type.
   */
  private static final Map<String, Set<String>> _applicationSpecificOptions =
          Collections.unmodifiableMap(
                  new HashMap<String, Set<String>>() {{
                    put(OPT_DMNOSHARE, _appTypeMdxOnly);
                    put(OPT_PASSTODESIGN, _appTypeMdxOnly);
                    put(OPT_PREALLOCPOWER, _appTypeMdxOnly);
                    put(OPT_BATCHSYSTEM, _appTypeSimOnly);
                    put(OPT_BS, _appTypeSimOnly);
                    put(OPT_MACHINE_FILE, _appTypeSimOnly);
                    put(OPT_NP, _appTypeSimOnly);
                    put(OPT_ON, _appTypeSimOnly);
                    put(OPT_READ_ONLY, _appTypeSimOnly);
                    put(OPT_TEMPLATE, _appTypeSimOnly);
                  }});

  /**
   * The offending option name is appended to this prefix in checkForMalformedOptions.
   */
  @StarField("Malformed command line option ")
  private static final String MALFORMED_OPTION = Localizer.getField(
          "MALFORMED_OPTION");
  /**
   * Thrown by the add and replace methods when the option name is null or empty.
   */
  @StarField("Invalid command option")
  private static final String INVALID_OPTION = Localizer.getField(
          "INVALID_OPTION");

  /* store the default server command in a static variable */
  // to be shared by all instances of StarCommandParser within JVM
  private static String _defaultCmd = null;

  // passed on to ServerProcess
  private String _simFile;

  // Wrapper class to store options with their values
  private static class OptionValue {
    /**
     * _option is stored trimmed. _value holds the value tokens in order, and the list itself is
     * never null after construction.
     */
    private String _option;
    private LinkedList<String> _value;

    public OptionValue(String opt, LinkedList<String> val) {
      setOption(opt);
      setValues(val);
    }

    public OptionValue(String opt, String val) {
      setOption(opt);
      setValue(val);
    }

    /**
     * Entry with an empty value list. Because equals compares names only, indexOf(String) also
     * builds one of these as a lookup key.
     */
    public OptionValue(String opt) {
      this(opt, new LinkedList<String>());
    }

    /**
     * Only options in _recognizedOptions can be malformed: a flag (count 0) that carries values,
     * or a valued option whose value count differs from its count. For example, "-np" with no
     * value or "-param a" with one value is malformed, while an unknown "-foo x y" is not.
     */
    public boolean isMalformed() {
      if (_recognizedOptions.containsKey(getOption())) {
        int expected = _recognizedOptions.get(getOption());
        if ((expected == 0 && getValue() != null && getValue().size() > 0) ||
            (expected > 0 && (getValue() == null || getValue().size() != expected))) {
          return true;
        }
        return false;

      } else {
        return false;
      }
    }

    /**
     * Entries are equal when their option names match, whatever their values. "-np 4" equals "-np
     * 8", which lets indexOf(String) and hasOption find an option by name alone; hashCode uses the
     * name to match.
     */
    @Override
    public boolean equals(Object object) {
      if (object == null || object.getClass() != getClass()) {
        return false;
      }
      OptionValue obj = (OptionValue) object;
      if (this._option.equals(obj.getOption())) {
        return true;
      }
      return false;
    }

    @Override
    public int hashCode() {
      return _option.hashCode();
    }

    public int tokenCount() {
      // when creating a ProcessBuilder to create a ServerProcess, each
      // argument is a separate String.  So if the command is X -a B,
      // that is 3 tokens: X, -a, and B.
      return _value.size() + 1;
    }

    /**
     * Joins the values with spaces and wraps any value that contains a space or starts with a dash
     * in double quotes. Values [a, -b] give `a "-b"`. getArg returns this form, so callers see
     * these quotes.
     */
    public String getValueAsString() {
      LinkedList<String> values = new LinkedList<>();
      for (String v : getValue()) {
        values.add(quote(v, true));
      }
      return String.join(SPACE, values);
    }

    /**
     * The option name is quoted only if it contains a space, because quote(String) does not check
     * for a leading dash.
     */
    @Override
    public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append(quote(getOption()));
      if (hasValue()) {
        sb.append(SPACE);
        sb.append(getValueAsString());
      }
      return sb.toString();
    }

    private String quote(String str) {
      return quote(str, false);
    }

    /**
     * A string with no space is returned unchanged unless quoteOnLeadDash is set and it starts
     * with '-'. A string already wrapped in quotes is also kept as is. "my host" becomes "\"my
     * host\"".
     */
    private String quote(String str, boolean quoteOnLeadDash) {
      if (str.indexOf(SPACE) == -1 && (!quoteOnLeadDash || str.charAt(0) != '-')) {
        return str;
      }
      if (str.charAt(0) == '"' && str.charAt(str.length() - 1) == '"') {
        return str;
      }
      StringBuffer sb = new StringBuffer();
      sb.append('"');
      sb.append(str);
      sb.append('"');
      return sb.toString();
    }

    public boolean hasValue() {
      return _value.size() > 0;
    }

    public final String getOption() {
      return _option;
    }

    /**
     * Trimmed so that lookups, which compare against opt.trim(), match entries parsed from padded
     * text.
     */
    public final void setOption(String opt) {
      _option = opt.trim();
    }

    public final LinkedList<String> getValue() {
      return _value;
    }

    /**
     * Keeps the given list itself rather than a copy, and turns null into an empty list.
     */
    public void setValues(LinkedList<String> val) {
      if (val == null) {
        _value = new LinkedList<>();
      } else {
        _value = val;
      }
    }

    /**
     * Builds a fresh list from the varargs array, one element per argument.
     */
    public void setValues(String... val) {
      _value = new LinkedList<>();
      for (String v : val) {
        _value.add(v);
      }
    }

    public void setValue(String val) {
      setValues(val);
    }
  }

  /**
   * Host list of one machine file, reread only when the file's modification time is newer than the
   * last read. This lets repeated getServerHost calls avoid parsing the file again.
   */
  private class CachedMachineFile {

    private class HostNpPair {
      private String _host;
      private int _np;

      public HostNpPair(String host, int np) {
        _host = host;
        _np = np;
      }

      public String getHost() {
        return _host;
      }

      public int getNp() {
        return _np;
      }
    }

    private String _fileName;
    /**
     * Parsed host entries. A _timeStamp of 0 means nothing has been read yet.
     */
    private HostNpPair _hosts[];
    private long _timeStamp;

    public CachedMachineFile(String fileName) {
      _fileName = fileName.trim();
      _hosts = new HostNpPair[0];
      _timeStamp = 0;
    }

    /**
     * Expands each entry by its count. Entries "n1:2" and "n2" give [n1, n1, n2].
     */
    public String[] getHosts() {
      long ts = getFileTimeStamp(_fileName);
      // File.lastModified returns 0 for a missing file, so a missing file is never read and the
      // previous list, empty at first, is returned.
      if (ts > _timeStamp) {
        _hosts = readFile(_fileName);
        _timeStamp = ts;
      }
      Vector<String> hosts = new Vector<>();
      int k = 0;
      for (int i = 0; i < _hosts.length; i++) {
        for (int j = 0; j < _hosts[i].getNp(); j++) {
          hosts.add(_hosts[i].getHost());
          k++;
        }
      }

      return hosts.toArray(new String[hosts.size()]);
    }

    public String getFileName() {
      return _fileName;
    }

    private long getFileTimeStamp(String fileName) {
      long ts = 0;
      try {
        // A denied access leaves ts at 0, which is handled like a missing file.
        ts = new File(fileName).lastModified();
      } catch (SecurityException e) {
      }
      return ts;
    }

    /**
     * Each line that is not blank and does not start with '#' is read as host[:count]. The count
     * defaults to 1 when it is missing or not an integer. An empty file name gives no entries.
     */
    private HostNpPair[] readFile(String fileName) {
      Vector<HostNpPair> hosts = new Vector<>();
      if (fileName.trim().equals("")) {
        return new HostNpPair[0];

      } else {
        try (BufferedReader reader =
                     new BufferedReader(new FileReader(fileName))) {
          String sCurrentLine;
          while ((sCurrentLine = reader.readLine()) != null) {
            // skip blank lines and comment lines
            if (sCurrentLine.trim().isEmpty() || (sCurrentLine.trim().charAt(0) == '#')) {
              continue;
            } else {
              // "node7:4" gives host node7 with 4 instances, and "node8:x" gives node8 with 1.
              String[] splitLine = sCurrentLine.split(":");
              int nInstances = 1;
              if (splitLine.length > 1 && isNumber(splitLine[1].trim())) {
                nInstances = Integer.parseInt(splitLine[1].trim());
              }
              hosts.add(new HostNpPair(splitLine[0].trim(), nInstances));
            }
          }
        } catch (IOException ex) {
          // Any read error discards the entries read so far, so the result is empty rather than
          // partial.
          hosts.clear();
        }
      }
      return hosts.toArray(new HostNpPair[hosts.size()]);
    }
  }

  /**
   * Replaced as a whole by setServerCommand; every other mutator edits this list in place.
   * _cmdExecutable stays null when the command starts with an option.
   */
  private LinkedList<OptionValue> _cmdArguments = null;
  private String _cmdExecutable = null;
  /**
   * Built lazily by getMachineFileHosts, rebuilt when the file name changes, and cleared when
   * -machinefile has no value.
   */
  private CachedMachineFile _cachedMachineFile = null;

  /**
   * Starts from the shared default command, which apply() may have replaced.
   */
  public StarCommandParser() {
    this(getDefaultCommand());
  }

  /**
   * Returns an empty string when there is no executable. A path containing a space is wrapped in
   * quotes unless it already starts or ends with one, so `/opt/my app/star` becomes `"/opt/my
   * app/star"`.
   */
  @Internal
  public synchronized String getExecutable() {
    if (_cmdExecutable == null || _cmdExecutable.isEmpty()) {
      return new  String();

    } else if (_cmdExecutable.contains(SPACE) && (! _cmdExecutable.startsWith(DOUBLE_QUOTE) && ! _cmdExecutable.endsWith(DOUBLE_QUOTE))) {
      return DOUBLE_QUOTE + _cmdExecutable + DOUBLE_QUOTE;

    } else {
      return _cmdExecutable;
    }
  }

  /**
   * A null cmd falls back to the shared default command inside setServerCommand, and the sim file
   * starts out null.
   */
  public StarCommandParser(String cmd) {
    setServerCommand(cmd, null);
  }

  /**
   * The system property is read only on the first call. After that, a trailing space is appended
   * if missing and stored back, so later calls return the same string.
   */
  private static synchronized String getDefaultCommand() {
    if (_defaultCmd == null) {
      _defaultCmd = System.getProperty("star.serverCmd");
    }
    if (!_defaultCmd.endsWith(SPACE)) {
      _defaultCmd += SPACE;
    }
    return _defaultCmd;
  }

  /**
   * Stored as given; getDefaultCommand adds the trailing space on its next call.
   */
  private static synchronized void setDefaultCommand(String cmd) {
    _defaultCmd = cmd;
  }

  /**
   * The default is set first so that getDefaultCommand hands ServerProcess this parser's command
   * with its trailing space. Host and user come from -on or the machine file.
   */
  public synchronized void apply() throws NeoException {
    // make this the default command for new parsers
    setDefaultCommand(this.getServerCommand());

    // set default commands for new ServerProcesses
    ServerProcess.setServerCommand(getDefaultCommand());
    ServerProcess.setDefaultHost(this.getServerHost());
    ServerProcess.setDefaultUser(this.getServerUser());
    ServerProcess.setSimFile(_simFile);
  }

  public synchronized boolean isServerCommand() {
    return hasOption(OPT_SERVER);
  }

  /**
   * getArg returns the quoted form built by getValueAsString, so a value such as `ssh -x` comes
   * back as `"ssh -x"`. One pair of outer quotes is stripped here. Returns "" when -rsh is absent
   * or has no value.
   */
  public synchronized String getRshCommand() {
    String sRsh = getArg(OPT_RSH).trim();
    if (!sRsh.isEmpty()) {
      // ensure quotes are stripped if there are any
      if (sRsh.indexOf('"') == 0 &&
          sRsh.lastIndexOf('"') == sRsh.length() - 1) {
        return sRsh.substring(1, sRsh.length() - 1);
      } else {
        return sRsh;
      }
    }

    return "";
  }

  /*
   Provide a simple means of querying which type of license option has
   been provided by the user on the commandline.
   */
  public synchronized String getLicenseOption() {
    // Checked in a fixed priority: -readonly, then -power, then -lite, then -podkey, so the first
    // one present wins.
    if (hasOption(OPT_READ_ONLY)) {
      return OPT_READ_ONLY;
    } else if (hasOption(OPT_POWER)) {
      return OPT_POWER;
    } else if (hasOption(OPT_LITE)) {
      return OPT_LITE;
    } else if (hasOption(OPT_POD_KEY)) {
      return OPT_POD_KEY;
    }
    // Return an empty string to show that the default license mode is
    // being used (which does not require any server command option)
    // if nothing was found.
    return "";
  }

  /**
   * A non-empty value replaces any existing -rsh entry, while null or empty removes them all.
   */
  public synchronized void setRshCommand(String rshCommand) {
    // replace whatever is there with this, or if none, add the option
    if (rshCommand != null && !rshCommand.isEmpty()) {
      if (!getRshCommand().isEmpty()) {
        removeAll(OPT_RSH);
      }
      this.addOptionAndValue(OPT_RSH, rshCommand);
    } else {
      removeAll(OPT_RSH);
    }
  }

  /**
   * Built from a copy of the list, so the "-rsh ssh" entry left out of the text stays in
   * _cmdArguments. That entry is skipped only when its single value is exactly "ssh".
   */
  public synchronized String getServerCommand() {

    StringBuffer sb = new StringBuffer();
    sb.append(getExecutable());
    // don't return "-rsh ssh" as this is the default, don't display it
    LinkedList<OptionValue> args = new LinkedList<>(_cmdArguments);
    args.removeIf(opt -> opt.getOption().equals(OPT_RSH) && opt.getValueAsString().equals(DEFAULT_RSH));
    if (!args.isEmpty()) {
      sb.append(SPACE);
      sb.append(argumentsToString(args));
    }
    String s = sb.toString();

    return s;
  }

  /**
   * Unlike getServerCommand, the executable and values are added raw, without quotes, because each
   * token becomes one separate process argument. The sim file is not included.
   */
  public synchronized String[] getServerCommandTokens() {

    List<String> tokens = new ArrayList<>();
    if (_cmdExecutable != null && !_cmdExecutable.isEmpty()) {
      tokens.add(_cmdExecutable);
    }

    for (OptionValue opt : _cmdArguments) {
      // ignore "-rsh ssh", as this is the default
      if (opt.getOption().equals(OPT_RSH) && opt.getValueAsString().equals(DEFAULT_RSH)) {
        continue;
      }
      tokens.add(opt.getOption());
      if (opt.hasValue()) {
        for (String val : opt.getValue()) {
          tokens.add(val);
        }
      }
    }

    String tokenArray[] = new String[tokens.size()];
    return tokens.toArray(tokenArray);
  }

  public synchronized void setServerCommand(String cmd) {
    setServerCommand(cmd, null);
  }

  /**
   * A null cmd uses the shared default. "starccm+ -np 4 -power" gives executable starccm+ and
   * entries [-np 4] and [-power]. The previous arguments are replaced entirely.
   */
  public synchronized void setServerCommand(String cmd, String simFile) {
    _simFile = simFile;
    String cmdToTokenize = (cmd == null ? getDefaultCommand() : cmd);
    LinkedList<String> cmdTokens = tokenizeCommand(cmdToTokenize);

    _cmdExecutable = null;
    if (cmdTokens.size() > 0 && !(cmdTokens.getFirst().startsWith(DASH))) {
      _cmdExecutable = cmdTokens.removeFirst();
    }

    _cmdArguments = argumentsFromTokens(cmdTokens);
  }

  /**
   * Checked from -v upward, so a command with both -v and -vvv reports 1.
   */
  public synchronized int getVerboseLevel() {
    if (hasOption(OPT_V)) {
      return 1;
    }
    if (hasOption(OPT_VV)) {
      return 2;
    }
    if (hasOption(OPT_VVV)) {
      return 3;
    }
    return 0;
  }

  /**
   * True if -np, -batchsystem, -bs or -machinefile has a value, or if -on lists several hosts
   * (comma) or a count (colon). "-on node1" is serial, while "-on node1:4" and "-on a,b" are
   * parallel. An option present without a value counts as absent because getArg returns "".
   */
  public synchronized boolean isParallel() {
    return !(getArg(OPT_NP).equals("") &&
             getArg(OPT_BATCHSYSTEM).equals("") &&
             getArg(OPT_BS).equals("") &&
             getArg(OPT_MACHINE_FILE).equals(""))
           || (getArg(OPT_ON).indexOf(':') != -1) || (getArg(OPT_ON).indexOf(',') != -1);
  }

  /**
   * Stops at the first option limited to another application type. "-np 4" with appType "MDX"
   * returns true.
   */
  public synchronized boolean hasIncompatibleArgs(String appType) {
    boolean result = false;
    for (OptionValue optValue : getCommandArguments()) {
      String opt = optValue.getOption();
      if (isOptionOkForAppType(opt, appType)) {
        continue;
      } else {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Removes the restricted options in place through the iterator; any exception ends the loop
   * silently.
   */
  public synchronized void removeIncompatibleArgs(String appType) {
    try {
      ListIterator<StarCommandParser.OptionValue> it =
              getCommandArguments().listIterator();
      while (it.hasNext()) {
        StarCommandParser.OptionValue option = it.next();
        String opt = option.getOption();
        if (isOptionOkForAppType(opt, appType)) {
          continue;
        } else {
          it.remove();
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Options not listed in _applicationSpecificOptions are allowed for every type.
   */
  private synchronized boolean isOptionOkForAppType(String opt, String appType) {
    if (_applicationSpecificOptions.containsKey(opt)) {
      if (!_applicationSpecificOptions.get(opt).contains(appType)) {
        return false;
      }
    }
    return true;
  }

  /**
   * In a parallel run this returns the first -on host, or else the first machine file host, and
   * returns "" when that host resolves as local. A parallel run using only -np or a batch system
   * reaches the final "". In a serial run it returns the first -on entry with any "user@" prefix
   * removed, so "alice@node3" gives node3, without checking whether it is local.
   */
  public synchronized String getServerHost() {
    if (isParallel()) {
      if (getOnNp() > 0) {
        String[] onHosts = getOnHosts();
        if (isLocalHost(onHosts[0])) {
          return "";
        } else {
          return onHosts[0];
        }
      } else if (hasOption(OPT_MACHINE_FILE)) {
        String[] mfHosts = getMachineFileHosts();
        if (mfHosts.length == 0) {
          return "";
        } else if (isLocalHost(mfHosts[0])) {
          return "";
        } else {
          return mfHosts[0];
        }
      }
    } else {
      // getOnHosts has already cut off any ":count" suffix.
      String[] onHosts = getOnHosts();
      if (onHosts.length == 0) {
        return "";
      }
      String userAtHost = onHosts[0];
      if (userAtHost == null) {
        return "";
      } else {
        int atIndex = onHosts[0].indexOf("@");
        if (atIndex == -1) {
          return userAtHost;
        } else {
          return userAtHost.substring(atIndex + 1);
        }
      }
    }
    
    return "";
  }

  /**
   * Text before the first '@' in the whole -on value, so "alice@node3" gives alice and a value
   * with no '@' gives "".
   */
  public synchronized String getServerUser() {
    String userAtHost = getArg(OPT_ON);
    if (userAtHost == null) {
      return "";
    } else {
      int atIndex = userAtHost.indexOf("@");
      if (atIndex == -1) {
        return "";
      } else {
        return userAtHost.substring(0, atIndex);
      }
    }
  }

  /**
   * Only a serial run loses its -on entries; in a parallel run -on also carries the host list and
   * counts, so it is kept.
   */
  public synchronized void removeEncodedRemoteHostUser() {
    if (!isParallel()) {
      removeAll(OPT_ON);
    }
  }

  /**
   * Returns the raw -on value only when its counts add up to more than one process. "-on a,b"
   * gives "a,b", while "-on a:1" gives "".
   */
  public synchronized String getParallelHosts() {
    if (getOnNp() > 1) {
      return getArg(OPT_ON);
    }

    return "";
  }

  /**
   * -np takes precedence over -on, and with neither present the count is 1. A valueless -on gives
   * 0 through getOnNp.
   */
  public synchronized int getNumberProcesses() {
    if (hasOption(OPT_NP)) {
      return getNp();
    } else if (hasOption((OPT_ON))) {
      return (getOnNp());
    }
    return 1;
  }

  /**
   * This option can be "n" or "n1,n2". If "n" is a number, that value is
   * returned; for a 2 element list of numbers, the first value is returned.
   */
  public synchronized int getNp() {
    String sNp = getArg(OPT_NP);
    if (sNp.equals("")) {
      return 1;
    } else {
      if (isNumber(sNp)) {
        return Integer.valueOf(sNp);
      } else {
        String[] np = sNp.split(",");
        if (np.length == 2 && isNumber(np[0]) && isNumber(np[1])) {
          return Integer.valueOf(np[0]);
        }
      }
      // Any other form falls back to 1. "4,2" gives 4, while "abc" and "4,2,1" give 1.
      return 1;
    }

  }

  /**
   * Requires -gpgpu, plus one recognised form: auto, an index list, an auto count or a file.
   */
  public synchronized boolean getGpgpuEnabled() {
    if (!hasOption(OPT_GPGPU))
      return false;
    else if (getGpgpusAuto())
      return true;
    else {
      Integer[] indices = getGpgpuIndices();
      if (indices.length > 0)
        return true;
      else if (getGpgpus() > 0)
        return true;
      else if (getGpgpuFile().length() > 0)
        return true;
      else
        return false;
    }
  }

  /**
   * Only the exact values "auto" and "auto:nomps" match here. "auto:2" is counted by getGpgpus
   * instead.
   */
  public synchronized boolean getGpgpusAuto() {
    String sGpgpu = getArg(OPT_GPGPU);
    return sGpgpu.equals("auto") || sGpgpu.equals("auto:nomps");
  }

  public synchronized boolean getGpgpusForce() {
    String sGpgpu = getArg(OPT_GPGPU);
    return sGpgpu.startsWith("force:");
  }

  /**
   * Any form ending in ":nomps" matches, such as "0,1:nomps" or "file:f:nomps".
   */
  public synchronized boolean getGpgpuMpsDisabled() {
    String sGpgpu = getArg(OPT_GPGPU);
    return sGpgpu.endsWith(":nomps");
  }

  public synchronized int getGpgpus() {
    String sGpgpu = getArg(OPT_GPGPU);
    return getGpgpusFromString(sGpgpu);
  }

  /**
   * A count is read only from "auto:N" or "auto:N:nomps". "auto:2" gives 2, "auto:nomps" gives 0,
   * and "auto:" or "auto:x" give 0 through the caught exception. The limit -1 keeps trailing empty
   * fields.
   */
  public int getGpgpusFromString(String sGpgpu) {
    String[] gpgpuArg = sGpgpu.split(":",-1);
    if ((gpgpuArg.length == 2 && gpgpuArg[0].equals("auto") &&
         !gpgpuArg[1].equals("nomps")) ||
        (gpgpuArg.length == 3 && gpgpuArg[0].equals("auto") &&
         gpgpuArg[2].equals("nomps"))) {
      try {
        return Integer.valueOf(gpgpuArg[1]);
      } catch (NumberFormatException e) {
        return 0;
      }
    } else
      return 0;
  }

  /**
   * Accepts "0,1", "force:0,1", "0,1:nomps" and "force:0,1:nomps". "auto" and "auto:nomps" reach
   * getGpgpuIndicesFromString("auto"), which is not numeric and gives an empty array.
   */
  public synchronized Integer[] getGpgpuIndices() {
    String[] gpgpuArg = getArg(OPT_GPGPU).split(":",-1);
    if (gpgpuArg.length == 1)
      return getGpgpuIndicesFromString(gpgpuArg[0]);
    else if (gpgpuArg.length == 2) {
      if (gpgpuArg[0].equals("force"))
        return getGpgpuIndicesFromString(gpgpuArg[1]);
      else if (gpgpuArg[1].equals("nomps"))
        return getGpgpuIndicesFromString(gpgpuArg[0]);
    }
    else if (gpgpuArg.length == 3) { // force:indices:nomps
      if (gpgpuArg[0].equals("force") && gpgpuArg[2].equals("nomps"))
        return getGpgpuIndicesFromString(gpgpuArg[1]);
    }
    return new Integer[0];
  }

  /**
   * Parses a comma list of integers; any empty or non-numeric entry empties the whole result.
   * "0,2" gives [0, 2] and "0,,2" gives []. split drops trailing empty strings, so "0,2," still
   * gives [0, 2].
   */
  public Integer[] getGpgpuIndicesFromString(String sGpgpu) {
    List<Integer> indices = new ArrayList<>();
    if (!sGpgpu.equals("")) {
      String[] sIndices = sGpgpu.split(",");
      for (String sIndex : sIndices) {
        if (sIndex.equals(""))
          return (new ArrayList<Integer>()).toArray(new Integer[0]);
        if (!isNumber(sIndex)) {
          return (new ArrayList<Integer>()).toArray(new Integer[0]);
        }
        indices.add(Integer.valueOf(Integer.valueOf(sIndex)));
      }
    }
    return indices.toArray(new Integer[0]);
  }

  public synchronized String getGpgpuFile() {
    String sGpgpu = getArg(OPT_GPGPU);
    return getGpgpuFileFromString(sGpgpu);
  }

  /**
   * Accepts "file:path" or "file:path:nomps". A path that itself contains a colon produces more
   * fields and returns "".
   */
  public String getGpgpuFileFromString(String sGpgpu) {
    String[] gpgpuArg = sGpgpu.split(":",-1);
    if ((gpgpuArg.length == 2 && gpgpuArg[0].equals("file")) ||
        (gpgpuArg.length == 3 && gpgpuArg[0].equals("file") &&
         gpgpuArg[2].equals("nomps")))
      return gpgpuArg[1];
    else
      return "";
  }

  /**
   * Adds up the per-host counts, each defaulting to 1 when missing or not numeric. "a:4,b" gives
   * 5, and an empty -on gives 0.
   */
  public synchronized int getOnNp() {
    String sOn = getArg(OPT_ON);
    int npHosts = 0;
    if (!sOn.trim().equals("")) {
      String[] hostEntries = sOn.split(",");
      for (int i = 0; i < hostEntries.length; i++) {
        String[] hn = hostEntries[i].split(":");
        int np = 1;
        if (hn.length > 1 && isNumber(hn[1])) {
          np = Integer.valueOf(hn[1]);
        }
        npHosts += np;
      }
    }
    return npHosts;
  }

  /**
   * Host names with any ":count" suffix removed and trimmed; a "user@" prefix is kept.
   */
  public synchronized String[] getOnHosts() {
    String sOn = getArg(OPT_ON);
    if (!sOn.trim().equals("")) {
      String[] hostEntries = sOn.split(",");
      for (int i = 0; i < hostEntries.length; i++) {
        String[] hn = hostEntries[i].split(":");
        hostEntries[i] = hn[0].trim();
      }
      return hostEntries;
    } else {
      return new String[0];
    }
  }

  /**
   * The cache is kept while the trimmed file name stays the same, so edits to the same file are
   * picked up through its timestamp.
   */
  public synchronized String[] getMachineFileHosts() {
    String sMachineFile = getArg(OPT_MACHINE_FILE);
    if (sMachineFile.trim().isEmpty()) {
      _cachedMachineFile = null;
      return new String[0];
    } else if (_cachedMachineFile == null || 
                 !_cachedMachineFile.getFileName().equals(sMachineFile.trim())) {
      _cachedMachineFile = new CachedMachineFile(sMachineFile);
    }
    return _cachedMachineFile.getHosts();
  }

  /**
   * Matches by name only, whatever values the entry holds.
   */
  public synchronized boolean hasOption(String opt) {
    if (opt == null || opt.isEmpty()) {
      return false;
    } else {
      return indexOf(opt) != -1;
    }
  }

  /**
   * Matches an entry of that name whose values contain every given value, in any order. Only a
   * null array falls back to a name match. Calling with no values passes an empty array, which
   * matches only entries that have at least one value.
   */
  public synchronized boolean hasOptionTuple(String opt, String... value) {
    if (opt == null || opt.isEmpty()) {
      return false;
    } else {
      if (value == null) {
        return hasOption(opt);
      } else {
        return indexOf(opt, value) != -1;
      }
    }
  }

  // Convenience method
  public synchronized boolean hasOption(String opt, String value) {
    return hasOptionTuple(opt, value);
  }

  /**
   * Only the first entry with that name is used, and its values are joined and quoted. The result
   * is "" when the option is absent, has no value, or any exception occurs, so absent and
   * valueless options look the same.
   */
  public synchronized String getArg(String opt) {
    if (opt == null || opt.isEmpty()) {
      return "";
    } else {
      try {
        int idx = indexOf(opt);
        if (idx == -1) {
          return "";
        } else {
          OptionValue optval = getCommandArguments().get(idx);

          if (!optval.hasValue()) {
            return "";
          } else {
            return optval.getValueAsString();
          }
        }
      } catch (Exception e) {
        return "";
      }
    }
  }

  /**
   * One string per entry of that name that has values, in list order. "-mpiflags a -mpiflags b"
   * gives ["a", "b"], since parsing keeps duplicates whose values differ.
   */
  public synchronized String[] getArgs(String opt) {
    if (opt == null || opt.isEmpty()) {
      return new String[0];
    } else {
      Vector<String> vals = new Vector<>(1);
      try {
        ListIterator<OptionValue> it = getCommandArguments().listIterator();
        while (it.hasNext()) {
          OptionValue ov = it.next();
          if (ov.getOption().equals(opt.trim()) && ov.hasValue()) {
            vals.add(ov.getValueAsString());
          }
        }
      } catch (Exception e) {
        return new String[0];
      }
      return vals.toArray(new String[vals.size()]);
    }
  }

  /**
   * Appended at the end, and nothing happens if any entry with that name already exists, even one
   * with values.
   */
  public synchronized void addOption(String opt) {
    if (opt == null || opt.isEmpty()) {
      throw new NeoException(INVALID_OPTION);
    } else {
      if (!hasOption(opt)) {
        getCommandArguments().addLast(new OptionValue(opt));
      }
    }
  }

  /**
   * Without values this behaves like addOption. Otherwise it appends unless an entry of that name
   * already contains all these values. With "-param a b" present, adding ("-param", "a") does
   * nothing, while ("-param", "c", "d") adds a second entry.
   */
  public synchronized void addOptionAndValueTuple(String opt, String... value) {
    if (value == null || value.length < 1) {
      this.addOption(opt);
    } else {
      if (indexOf(opt, value) == -1) {
        LinkedList<String> values = new LinkedList<>();
        for (String v : value) {
          values.add(v);
        }
        getCommandArguments().addLast(new OptionValue(opt, values));
      }
    }
  }

  public synchronized void addOptionAndValue(String opt, String value) {
    if (value == null || value.isEmpty()) {
      this.addOption(opt);
    } else {
      addOptionAndValueTuple(opt, value);
    }
  }

  // replace option or add it, with the value
  public synchronized void replaceOptionValueTuple(String opt, String... value) {
    if (opt == null || opt.isEmpty()) {
      throw new NeoException(INVALID_OPTION);
    } else {
      // Removing first ensures the duplicate check in the add step cannot find the old entry and
      // skip the new one.
      removeAll(opt);
      addOptionAndValueTuple(opt, value);
    }
  }

  // replace option or add it, with the value
  public synchronized void replaceOptionValue(String opt, String value) {
    if (opt == null || opt.isEmpty()) {
      throw new NeoException(INVALID_OPTION);
    } else {
      removeAll(opt);
      addOptionAndValue(opt, value);
    }
  }

  /**
   * Returns the index of the first entry with the same trimmed name and at least one value whose
   * value list contains every given value; entries without values never match.
   */
  private synchronized int indexOf(String opt, String... value) {
    ListIterator<OptionValue> it = getCommandArguments().listIterator();
    while (it.hasNext()) {
      OptionValue ov = it.next();
      LinkedList<String> vals = new LinkedList<>();
      for (String v : value) {
        vals.add(v);
      }
      if (ov.hasValue()) {
        if (ov.getOption().equals(opt.trim()) &&
            ov.getValue().containsAll(vals)) {
          // After next(), previousIndex is the index of ov itself.
          return it.previousIndex();
        }
      }
    }
    return -1;
  }

  /**
   * Removes every entry with that trimmed name; any exception, such as a null opt, is swallowed.
   */
  public synchronized void removeAll(String opt) {
    try {
      ListIterator<StarCommandParser.OptionValue> it =
              getCommandArguments().listIterator();
      while (it.hasNext()) {
        StarCommandParser.OptionValue option = it.next();
        if (option.getOption().equals(opt.trim())) {
          it.remove();
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Removes only the first matching entry, and a null value array removes nothing.
   */
  public synchronized void removeTuple(String opt, String... value) {
    if (value == null) {
      return;
    }
    try {
      int idx = indexOf(opt, value);
      if (idx != -1) {
        getCommandArguments().remove(idx);
      }
    } catch (Exception e) {
    }
  }

  // Convenience method to remove specific tuples
  public synchronized void remove(String opt, String value) {
    removeTuple(opt, value);
  }

  /**
   * Throws on the first malformed entry, naming its option; entries are checked in list order.
   */
  @Internal
  public synchronized void checkForMalformedOptions() throws NeoException {
    /* 
      This method will be used to check to see if there are any malformed
      options passed in.
     */
    for (OptionValue opt : getCommandArguments()) {
      if (opt.isMalformed()) {
        throw new NeoException(MALFORMED_OPTION + opt.getOption());
      }
    }
  }

  //==============================================================//
  //// Index based methods operating on the command line arguments.
  @Deprecated
  private synchronized void addLast(String s) {
    getCommandArguments().addLast(new OptionValue(s));
  }

  /**
   * Uses OptionValue.equals, so this finds the first entry with the name whatever its values.
   */
  private synchronized int indexOf(String opt) {
    return getCommandArguments().indexOf(new OptionValue(opt));
  }

  @Deprecated
  private synchronized String get(int idx) {
    return getCommandArguments().get(idx).toString();
  }

  @Deprecated
  private synchronized void remove(int idx) {
    getCommandArguments().remove(idx);
  }

  /**
   * An index at or past the end appends instead of replacing.
   */
  @Deprecated
  private synchronized void set(int idx, String s) {
    if (idx >= getCommandArguments().size()) {
      getCommandArguments().add(new OptionValue(s));
    } else {
      getCommandArguments().set(idx, new OptionValue(s));
    }
  }

  // End index based methods
  //==============================================================//

  public synchronized int tokenCount() {
    // Counts one for the executable, each option plus its values, and one for a sim file.
    // "starccm+ -np 4 -power" with a sim file gives 1+2+1+1 = 5.
    int count = getExecutable().isEmpty() ? 0 : 1;
    for (OptionValue ov : getCommandArguments()) {
      count += ov.tokenCount();
    }
    // add one if there is a sim file
    if (_simFile != null && !_simFile.isEmpty()) {
      count++;
    }
    return count;
  }

  /**
   * True only for recognised options whose count is positive.
   */
  private static synchronized boolean expectOptionValue(int argIndex,
                                                        LinkedList<String> argFields) {
    return _recognizedOptions.containsKey(argFields.get(argIndex)) &&
           _recognizedOptions.get(argFields.get(argIndex)) > 0;
  }

  private synchronized LinkedList<OptionValue> getCommandArguments() {
    return _cmdArguments;
  }

  /**
   * A dash token opens an option when none is pending; any other token becomes a value. An entry
   * closes at the last token or before a dash token, unless a recognised count is not yet met.
   * [-np, 4, -mpiflags, -x, -power] gives [-np 4], then [-mpiflags -x] because one value was still
   * owed, then [-power].
   */
  private static synchronized LinkedList<OptionValue> argumentsFromTokens(
          LinkedList<String> cmdTokens) {

    LinkedList<OptionValue> optsAndVals = new LinkedList<>();
    String option = null;
    LinkedList<String> value = new LinkedList<>();
    boolean thisArgIsDone = false;

    for (int i = 0; i < cmdTokens.size(); i++) {
      String thisToken = cmdTokens.get(i);
      String nextToken = (i < cmdTokens.size() - 1) ? cmdTokens.get(i + 1) : null;

      if (option == null && thisToken.startsWith(DASH)) {
        option = thisToken;
        thisArgIsDone = false;
      } else {
        // handles all non-option values and orphaned option values
        value.add(thisToken);
      }

      if (nextToken == null) {
        thisArgIsDone = true;

      } else if (nextToken.startsWith(DASH)) {
        thisArgIsDone = true;

        int expectedValueCount = -1;
        if (option != null && _recognizedOptions.containsKey(option)) {
          expectedValueCount = _recognizedOptions.get(option);
        }

        // if option expects more values, this argument is not done
        if (expectedValueCount > 0 && value.size() < expectedValueCount) {
          thisArgIsDone = false;
        }
      }
      if (thisArgIsDone) {
        // store the option together with the values collected for it
        optsAndVals.add(new OptionValue(option, value));
        option = null;
        value = new LinkedList<>();
      }
    }

    // Remove duplicates. For duplicate arguments with the same
    // values, keep only one. For duplicate arguments with different
    // values, keep all.
    for (int i = 0; i < optsAndVals.size() - 1; i++) {
      for (int j = i + 1; j < optsAndVals.size(); j++) {
        OptionValue ovi = optsAndVals.get(i);
        OptionValue ovj = optsAndVals.get(j);
        if (ovi.getOption().equals(ovj.getOption()) &&
            (!ovi.hasValue() || !ovj.hasValue() ||
             ovi.getValue().equals(ovj.getValue()))) {
          // The earlier entry is dropped and the later one kept, even when the earlier one has
          // values and the later one does not. "-np 4 -np" leaves just a valueless -np.
          // Decrementing i re-examines the element that shifted into the same index.
          optsAndVals.remove(i);
          i--;
          break;
        }
      }
    }
    return optsAndVals;
  }

  /**
   * Quote and splitting rules are those of CommandTokenizer.
   */
  private static synchronized LinkedList<String> tokenizeCommand(String cmd) {
    return new CommandTokenizer(cmd).getCommand();
  }

  /**
   * Each entry is rendered by OptionValue.toString and joined with single spaces.
   */
  private static synchronized String argumentsToString(LinkedList<OptionValue> cmdArguments) {
    return cmdArguments.stream().
            map(OptionValue::toString).
            collect(Collectors.joining(SPACE));
  }

  /**
   * A blank string is false; otherwise the text must parse as an int with no surrounding spaces.
   * "4" is true, " 4" is false, and a value beyond the int range is false.
   */
  private synchronized boolean isNumber(String s) {
    if (s.trim().equals("")) {
      return false;
    } else {
      try {
        Integer.parseInt(s);
        return true;
      } catch (NumberFormatException e) {
        return false;
      }
    }
  }

  // falls back to "localhost" if the local host name can't be determined
  public static synchronized String getLocalHostName() {
    try {
      InetAddress localHost = InetAddress.getLocalHost();
      return localHost.getHostName();
    } catch (UnknownHostException | SecurityException e) {
      return "localhost";
    }
  }

  /**
   * Null or empty means the local default and returns true; a name that does not resolve returns
   * false. A loopback address is local; otherwise the address must be bound to one of this
   * machine's network interfaces. Resolving the name may perform a DNS lookup.
   */
  public static synchronized boolean isLocalHost(String host) {

    if (host == null || host.isEmpty()) {
      // localhost is default
      return true;
    }

    InetAddress addr = null;
    try {
      addr = InetAddress.getByName(host);
    } catch (UnknownHostException | SecurityException e) {
      return false;
    }
    //Check if the address is a valid special local or loop back
    if (addr.isLoopbackAddress()) {
      return true;
    }

    //Check if the address is defined on any interface
    try {
      if (NetworkInterface.getByInetAddress(addr) == null) {
        return false;
      } else {
        return true;
      }
    } catch (SocketException e) {
      return false;
    }
  }

  // Add the server command option of the application type of the file,
  // remove those of the other registered applications
  public synchronized void updateApplicationOption(String fileName) {
    // get the application type of this file
    String appType = ApplicationManager.getSingleton()
                                       .getApplicationTypeFromFileName(fileName);

    // update options
    List<ApplicationConfig> configs = ApplicationManager.getSingleton()
                                                        .getRegisteredApplications();
    // Each registered application with a non-empty option is handled: its flag is added if its
    // type matches the file's type and the flag is missing, and removed if the type differs.
    for (ApplicationConfig config : configs) {
      boolean addIt = config.getApplicationType().equals(appType);
      String opt = config.getServerCommandOption();

      if (!opt.isEmpty()) {
        int idx = this.indexOf(opt);

        if ((idx == -1) && addIt) {
          this.addOption(opt);
        }

        if ((idx != -1) && !addIt) {
          // Calls the index-based remove, so only the first entry with this name is removed.
          this.remove(idx);
        }
      }
    }
  }
}
