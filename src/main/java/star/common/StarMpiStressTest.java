/*
 * Runs MPI stress tests against a parallel simulation server as a batch client and prints the
 * averaged timings as a fixed-width table. preRun strips its own options (-nsamples, -msglens,
 * -tests, -plotfile) into fields and passes the remaining arguments to the base class. run fills
 * in default message lengths, opens the simulation, asks it for the test results and hands them to
 * printResults, which can also write CSV and gnuplot files. run sets _server, which
 * waitForServerToClose then polls, and postRun ends the process.
 */
package star.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

import star.base.neo.NeoBatch;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoMessageOutScreen;
import star.base.neo.NeoProperty;
import star.base.neo.NeoSystemOut;
import star.base.neo.ServerConnection;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public class StarMpiStressTest 
  extends NeoBatch
{
  /**
   * Created lazily by getStartupAndFinish. It is started in run and finished in postRun.
   */
  private StartupAndFinish _startAndFinish;
  /**
   * Set in run from the opened simulation. waitForServerToClose reads it, so it must be assigned
   * before that call.
   */
  protected ServerConnection _server;

  /**
   * Samples per test, 20 unless -nsamples overrides it. It is passed to the server and echoed in
   * the printed summary.
   */
  private int _nSamples = 20;
  /**
   * Message lengths in bytes, taken from -msglens. When the option is absent, run adds a default
   * set.
   */
  private Vector<Integer> _msgLens;
  /**
   * Test names from -tests, passed to the server unchanged. The list stays empty when the option
   * is absent.
   */
  private Vector<String> _tests;
  /**
   * Set by -plotfile. It enables CSV and gnuplot output, but only for tests without point-to-point
   * results.
   */
  private boolean _plotfiles;
   
  @Override
  protected void preRun(String[] argv)
  {
    // Collects every argument not consumed here, so the base class only sees options it knows.
    Vector<String> filteredArgv = new Vector<>(argv.length);
    _msgLens = new Vector<>();
    _tests = new Vector<>();
    _plotfiles = false;

    for (int i = 0; i < argv.length; i++)
    {
      if (argv[i].equals("-nsamples"))
      {
        try 
        {
          // Advancing past the end makes argv[i] throw. The handler then reports argv[i-1], which
          // is the option itself, and exits with an error status.
          ++i;
          _nSamples = Integer.parseInt(argv[i]);
        }
        catch (ArrayIndexOutOfBoundsException | NumberFormatException e)
        { 
          String error = new String("Need number of samples with  ");
          error += argv[i-1];
          error += " option.";
          System.out.println(error);
          exit(new ExitCode(ClientExitCode.GENERIC_ERROR));
        }
      }
      else if (argv[i].equals("-msglens"))
      {
        try 
        {
          ++i;
          // For example, "8,1024" appends 8 and 1024. Repeating -msglens adds to the same list.
          String[] lens = argv[i].split(",");

          for (int j = 0; j < lens.length; j++)
          {
            _msgLens.add(Integer.parseInt(lens[j]));
          }
        }
        catch (ArrayIndexOutOfBoundsException | NumberFormatException e)
        { 
          System.out.println("Need message size values with "+argv[i-1]+" option.");    
          exit(new ExitCode(ClientExitCode.GENERIC_ERROR));
        }
      }
      else if (argv[i].equals("-tests"))
      {
        try 
        {
          ++i;
          // The values are not parsed, so only a missing argument after the option reaches the
          // handler.
          String[] lens = argv[i].split(",");

          for (int j = 0; j < lens.length; j++)
          {
            _tests.add(lens[j]);
          }
        }
        catch (ArrayIndexOutOfBoundsException e)
        { 
          System.out.println("Need test names with "+argv[i-1]+" option.");    
          exit(new ExitCode(ClientExitCode.GENERIC_ERROR));
        }
      }
      else if (argv[i].equals("-plotfile"))
      {
        // This option takes no value, so i does not advance.
        _plotfiles = true;
      }
      else
      {
        filteredArgv.add(argv[i]);
      }
    }

    String[] argvv = new String[filteredArgv.size()];
    super.preRun(filteredArgv.toArray(argvv));
  }

  @StarField("Running a series of MPI stress tests")
  protected static final String MPI_TEST_TAG = Localizer.getField("MPI_TEST_TAG");

  @StarField("MPI Stress testing can only be accomplished with a parallel server")
  protected static final String MPI_SERIAL_ERROR_TAG = Localizer.getField("MPI_SERIAL_ERROR_TAG");

  /**
   * Standard batch main method
   */
  @Override
  @SuppressWarnings("unused")
  protected void run()
  {    
    NeoMessageOutScreen out = new NeoMessageOutScreen();    
    // Starts bookkeeping under the class's simple name, "StarMpiStressTest".
    getStartupAndFinish().start(getClass().getSimpleName());

    // set default msg sizes when none were given
    if(_msgLens.size() == 0)
    {
      _msgLens.add(0);
      _msgLens.add(8);
      _msgLens.add(32);
      _msgLens.add(64);
      _msgLens.add(256);
      _msgLens.add(1024);
      _msgLens.add(3*1024);
      _msgLens.add(10*1024);
      _msgLens.add(512*1024);
      _msgLens.add(1024*1024);
      _msgLens.add(3*1024*1024);
    }

    try
    {
      // fileName is inherited from NeoBatch.
      Simulation aSimulation = new Simulation(fileName); 
      _server = aSimulation.getServer();

      // On a serial server only an error line is printed, but the simulation is still killed and
      // waited for.
      if(aSimulation.isParallel())
      {
        NeoSystemOut.println("**** "+MPI_TEST_TAG+"****");
        runTests(aSimulation);

      }
      else
       NeoSystemOut.println("**** "+MPI_SERIAL_ERROR_TAG+" ****");

      // Killing comes first so that waitForServerToClose can see the server process exit.
      aSimulation.kill();

      waitForServerToClose();
    }
    catch (Exception exception)
    {
      // Any exception from opening, testing, killing or waiting is reported here and not rethrown,
      // so postRun still follows.
      NeoErrorManager.getSingleton().notify(exception);
    }
  }

  private void runTests(Simulation aSimulation)
  {

    // The returned property must hold "Message Lengths" and "Results", which printResults reads.
    NeoProperty results = aSimulation.getMpiStressTest(_nSamples, _msgLens, _tests);
    printResults(results);
  }
   
  @StarField("Number of samples per test : ")
  protected static final String NUMBER_OF_SAMPLES_PER_TEST = Localizer.getField("NUMBER_OF_SAMPLES_PER_TEST");

  @StarField("Message Lengths (bytes)    : ")
  protected static final String MESSAGE_LENGTHS = Localizer.getField("MESSAGE_LENGTHS");

  @StarField("Ranks : ")
  protected static final String RANKS = Localizer.getField("RANKS");

  @StarField("Error writing file : ")
  protected static final String ERROR_WRITING_FILE = Localizer.getField("ERROR_WRITING_FILE");

  /**
   * Writes a header line plus one row per message length. Index i must exist in all three vectors.
   * An existing file is first renamed to the same name with "~", replacing any older backup.
   */
  private void writeCsvFile(String filename, Vector<Integer> msgLens, Vector<Double> elapsedTimes, Vector<Double> bandwidths)
  {
    
    File file = new File(filename);
    if (file.exists())
    {
      File backup = new File(filename+"~");
      if(backup.exists())
        backup.delete();
        
      file.renameTo(backup);
    }

    // try-with-resources closes the writer, and with it the stream, even when a write fails.
    try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "utf-8")))
    {
      writer.write("Message Length (Bytes),Elapsed Time (s),Bandwidth (Bytes/s)\n");

      for(int i = 0; i < msgLens.size(); i++)
      {
        // A row looks like "1024,1.5E-5,6.8E7", since Double values are concatenated with their
        // toString form.
        writer.write(msgLens.elementAt(i)+","+elapsedTimes.elementAt(i)+","+bandwidths.elementAt(i)+"\n");
      }
    } 
    catch (IOException e) 
    {
      System.err.println(ERROR_WRITING_FILE + filename);
      e.printStackTrace();
    }

  }

  /**
   * Writes a gnuplot script that plots column 1 (message size) against column 2 (elapsed time) of
   * the CSV on log-log axes. The existing file is backed up first, the same way as in
   * writeCsvFile.
   */
  private void writeGnuplotFile(String testName, String filename, String csvFileName)
  {

    File file = new File(filename);
    if (file.exists())
    {
      File backup = new File(filename+"~");
      if(backup.exists())
        backup.delete();
        
      file.renameTo(backup);
    }

    try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "utf-8")))
    {
      writer.write("set title \""+testName+"\"\n");
      writer.write("set xlabel \"Message Size (Bytes)\"\n");
      writer.write("set ylabel \"Elapsed Time (s)\"\n");
      writer.write("set datafile separator ','\n");
      writer.write("set grid\n");
      writer.write("set logscale xy\n");
      // The CSV is referenced by the name passed in, so the script finds it only when both files
      // are in the directory gnuplot runs from.
      writer.write("plot \""+csvFileName+"\" using 1:2 with linespoints notitle\n");
    } 
    catch (IOException e) 
    {
      System.err.println(ERROR_WRITING_FILE + filename);
      e.printStackTrace();
    }

  }

  /**
   * The summary line uses the requested _msgLens, while the table rows use the lengths the server
   * returned. Each test prints either one block per rank pair or a single block.
   */
  private void printResults(NeoProperty results)
  {

    Vector<Integer> msgLens = results.getVector("Message Lengths");
    Vector<NeoProperty> testResults = results.getPropertiesVector("Results");

    NeoSystemOut.println(NUMBER_OF_SAMPLES_PER_TEST+_nSamples);
    String messageLengths = new String(MESSAGE_LENGTHS+"{");
    // The loop stops before the last element so no trailing comma is written; for example,
    // {0,8,32}.
    for(int i = 0; i < _msgLens.size()-1; i++)
    {
      messageLengths += _msgLens.get(i).toString()+",";
    }
    messageLengths += _msgLens.lastElement().toString()+"}";

    NeoSystemOut.println(messageLengths);
    printSeparator();
    printTitle();
    printSeparator();
    for(int i = 0; i < testResults.size(); i++)
    {
      NeoProperty testResult = testResults.get(i);
      // A test that has point-to-point results gets one sub-table per source and destination rank,
      // and no plot files are written for it.
      if (testResult.containsKey("Pt2Pt Results"))
      {
        printHeader((String)testResult.get("Name"));
        Vector<NeoProperty> pt2ptResults = testResult.getPropertiesVector("Pt2Pt Results");
        for(int j = 0; j < pt2ptResults.size(); j++)
        {
           NeoProperty pt2ptResult = pt2ptResults.get(j);
           Vector<Double> times = pt2ptResult.getVector("Average Elapsed Times");
           Vector<Double> bws = pt2ptResult.getVector("Average Bandwidths");
           
           int sourceRank = pt2ptResult.getInt("From Rank");
           int destRank = pt2ptResult.getInt("To Rank");

           printTitleTag(RANKS +sourceRank+" -> "+destRank);
           // Rows are driven by the server's length list, so times and bws need at least as many
           // entries.
           for(int k = 0; k < msgLens.size(); k++)
           {
             printSample(msgLens.get(k), times.get(k), bws.get(k));
           }
           printSpacer();

        } 
      }
      else
      {
        Vector<Double> times = testResult.getVector("Average Elapsed Times");
        Vector<Double> bws = testResult.getVector("Average Bandwidths");
        printHeader((String)testResult.get("Name"));
        for(int j = 0; j < msgLens.size(); j++)
        {
          printSample(msgLens.get(j), times.get(j), bws.get(j));
        }
        printSpacer();

        if(_plotfiles)
        {
          // The file names come from the test name and are relative paths. For example, a test
          // named X yields X.csv and X.gp.
          writeCsvFile(testResult.get("Name") +".csv", msgLens, times, bws);
          writeGnuplotFile((String)testResult.get("Name"), (String)testResult.get("Name") + ".gp", (String)testResult.get("Name") +".csv");
        }


      }
      
    }
    
  }

  private void printTitleTag(String tag)
  {
    // Right-aligns the tag in 59 characters between two bars, giving 61 characters, the width of
    // the spacer lines.
    String mssg = String.format("|%59s|", tag);
    NeoSystemOut.println(mssg);
    printSpacer();
  }  

  @StarField("|message length (bytes)|  avg time (s)| bandwidth (bytes/s)|")
  protected static final String HEADER_TAG = Localizer.getField("HEADER_TAG");

  private void printHeader(String title)
  {
    printTitleTag(title);
    String mssg = String.format(HEADER_TAG);
    NeoSystemOut.println(mssg);
    printSpacer();
  }

  private void printSample(int msglen, double avgTime, double bandwidth)
  {
    // The widths 22 + 14 + 21 plus four bars make 61 characters, matching the spacer. %e prints
    // scientific notation, such as 1.500000e-05.
    String mssg = String.format("|%22d|%14e|%21e|", 
                          msglen, avgTime, bandwidth);
    NeoSystemOut.println(mssg);
  }

  @StarField("|Title                                                      |")
  protected static final String TITLE_TAG = Localizer.getField("TITLE_TAG");

  private void printTitle()
  {
    NeoSystemOut.println(TITLE_TAG);
  }


  private void printSpacer()
  {
    NeoSystemOut.println("-------------------------------------------------------------");
  }

  private void printSeparator()
  {
    NeoSystemOut.println("=============================================================");
  }

  /**
   * Subclasses can supply another implementation by overriding createStartupAndFinish.
   */
  protected StartupAndFinish getStartupAndFinish()
  {
    if(_startAndFinish == null)
    {
      _startAndFinish = createStartupAndFinish();
    }
    return _startAndFinish;
  }

  protected StartupAndFinish createStartupAndFinish()
  {
    return new BatchStartupAndFinish();
  }

  /**
   * Application shutdown comes before finish, and the process then exits with status 0 whatever
   * happened in run.
   */
  @Override
  public void postRun()
  {
    ApplicationManager.getSingleton().exit();
    getStartupAndFinish().finish();
    System.exit(0);
  }

  @StarField("Server exit value: %1$d")
  private static final String SERVER_EXIT_VALUE = Localizer.getField("SERVER_EXIT_VALUE");

  @StarField("Sleep(%1$d) = %2$d ms")
  private static final String SLEEP = Localizer.getField("SLEEP");

  /**
   * Each pass waits up to 1000 ms on the watchdog and then sleeps another 1000 ms. After the last
   * pass the method returns without any message if the server never completed.
   */
  protected void waitForServerToClose()
  {
    // wait up to 60 secs for the server to shut down
    for (int i = 0; i < 60 ; ++ i)
    {
      _server.getServerProcessWatchdog().waitForExit(1000);

      if (_server.getServerProcessWatchdog().getProcessCompleted())
      {
        System.out.println(String.format(SERVER_EXIT_VALUE, _server.getServerProcessWatchdog().getExitCode()));
        break;
      }
      // Logs passes 0 to 9, then every tenth pass (10, 20, 30, 40, 50), to keep the output short.
      if (i < 10 || (i % 10) == 0)
      {
        System.out.println(String.format(SLEEP, i, i*1000));
      }
      try
      {
        Thread.sleep(1000);
      }
      catch (InterruptedException _e)
      {
        // we dont really care if interrupted
      }
    }
  }
  
  /**
   * main method
   * 
   * @param argv
   *          array of command line options
   */
  public static void main(String argv[])
  {

    // The command-line arguments are handed to the inherited start method unchanged.
    StarMpiStressTest mpitest = new StarMpiStressTest();

    mpitest.start(argv);
  }

}
