package star.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarField;

//------------------------------------------------------------------------------
/**
 *  Reporter for the server summary.
 *<br><br>
 *  The system output and server summary are printed to a html file.
 *
*/
//------------------------------------------------------------------------------
public class ServerSummaryReporter extends SimulationSummaryReporter
{
  //----------------------------------------------------------------
  /**
   *  Return a timestamp string using a specific sdf pattern string
   *  @param format sdf pattern string
   */
   
  private String getTimestamp(String format) {
    // A null pattern falls back to the default pattern; the callers in this class always pass
    // "MMddyyyy_HHmmss".
    if(format == null)
      format = new String("dd-MMMM-yyyy HH.mm.ss.SS aa");
    // The formatter is built on every call and stamps the current time. "MMddyyyy_HHmmss" gives 15
    // characters: eight date digits, an underscore, then six time digits.
    SimpleDateFormat sdf = new SimpleDateFormat( format );
    String stamp = sdf.format(new Date());
    return stamp;  
  }
  //----------------------------------------------------------------
  /** The HTML extension to add to a filename. */

  // INTERNATIONALIZE. (string constant)
  @StarField(".html")  
  final static private String HTML_EXT = 
    Localizer.getField("HTML_EXT");
   
   
  // INTERNATIONALIZE. (string constant)
  @StarField("File exists. Adding timestamp to file name : ")
  final static private String ADD_TIMESTAMP = 
    Localizer.getField("ADD_TIMESTAMP");
   
   // INTERNATIONALIZE. (string constant)
  @StarField("Writing server summary report : ")
  final static private String WRITING_REPORT = 
    Localizer.getField("WRITING_REPORT");
   
//----------------------------------------------------------------
/**
 *  @param filePath <code>null</code> if unspecified
 */
public void report(Simulation simulation, 
		  	   String filePath, 
		  	   File redirected_outfile)
{
  try
  {
    // An empty path is treated the same as null, so the report is always written under some name.
    if( filePath == null || filePath.length() == 0)
    {
      //Creates a unique filename from the simulation name and time stamp
      filePath = new String(simulation.getPresentationName());
      // The default name is presentation name + "-" + timestamp + HTML_EXT, so runs in different
      // seconds never share a name.
      filePath += "-";
      filePath += getTimestamp("MMddyyyy_HHmmss");
      filePath += HTML_EXT;//Add HTML extension by default
    }
    else
	{
	  //Get the file that has been specified
	  File specifiedFile = new File(filePath);
	  //Add the HTML extension if it has not been added already. 
	  specifiedFile = NeoFileUtils.addExtension(specifiedFile, HTML_EXT);
	  //If the file exists here
	  if(specifiedFile.exists())
	  {
	    //Inform the user
		System.out.println( ADD_TIMESTAMP + filePath);
		//Get the previous user defined name without the extension . html
        filePath = NeoFileUtils.removeExtension(filePath);
        //Append a - 
		filePath += "-";
		//Append a timestamp
		filePath+= getTimestamp("MMddyyyy_HHmmss");
      }	
	}
    //Add the extension if the user has not done this
    File file = new File(filePath);  
    // The timestamp branch strips the extension and the non-existing branch may never have had
    // one, so it is added here for every path.
    file = NeoFileUtils.addExtension(file, HTML_EXT);
    // The location is printed as a file URL before the stream is opened.
    System.out.println(WRITING_REPORT + file.toURI().toURL());
    writeReport(simulation, file, redirected_outfile);
  }
  catch (Exception e)
  {
    // Every failure, whether naming, opening or writing, goes to the error manager and is not
    // rethrown, so callers of report never see an exception.
    NeoErrorManager.getSingleton().notify(e);
  }
}

// INTERNATIONALIZE. (string constant)
  @StarField("Batch Report")
  final static private String SERVER_REPORT = 
    Localizer.getField("SERVER_REPORT");

  /***************************************************************************/
  /***************************************************************************/

  private void writeReport(Simulation simulation, 
		  				   File file, 
		  				   File redirected_outfile) throws IOException
  {
    // Opening the stream truncates any file already at this path.
    FileOutputStream fos = new FileOutputStream(file);
    // The output must be set before any section call, since every later begin, add and end writes
    // through it.
    setOutput(fos);

    // This section encloses the header, the server summary and the system output. The endSection
    // below must stay paired with it.
    beginSection(SERVER_REPORT);

    output(simulation);
    // The captured system output is written last, after the summary tables.
    outputSystemOutput(redirected_outfile);

    endSection();
  }

  /***************************************************************************/
  /***************************************************************************/

// INTERNATIONALIZE. (string constant)
  @StarField("Hosts")
  protected final static String HOSTS =
    Localizer.getField("HOSTS");

// INTERNATIONALIZE. (string constant)
  @StarField("Number of Hosts")
  protected final static String NUMBER_OF_HOSTS =
    Localizer.getField("NUMBER_OF_HOSTS");

// INTERNATIONALIZE. (string constant)
  @StarField("Host Name")
  protected final static String HOSTNAME =
    Localizer.getField("HOSTNAME");

// INTERNATIONALIZE. (string constant)
  @StarField("Operating System")
  protected final static String OS =
    Localizer.getField("OS");

// INTERNATIONALIZE. (string constant)
  @StarField("glibc Version")
  protected final static String GLIBC =
    Localizer.getField("GLIBC");

// INTERNATIONALIZE. (string constant)
  @StarField("Chip Model")
  protected final static String CHIP_MODEL =
    Localizer.getField("CHIP_MODEL");

// INTERNATIONALIZE. (string constant)
  @StarField("Chip Architecture")
  protected final static String CHIP_ARCH =
    Localizer.getField("CHIP_ARCH");

// INTERNATIONALIZE. (string constant)
  @StarField("Clock Speed (MHz)")
  protected final static String CLOCK =
    Localizer.getField("CLOCK");

// INTERNATIONALIZE. (string constant)
  @StarField("Cache (KBytes)")
  protected final static String CACHE =
    Localizer.getField("CACHE");

// INTERNATIONALIZE. (string constant)
  @StarField("Ram (MBytes)")
  protected final static String RAM =
    Localizer.getField("RAM");

// INTERNATIONALIZE. (string constant)
  @StarField("MPI Ranks")
  protected final static String MPI_RANKS =
    Localizer.getField("MPI_RANKS");

// INTERNATIONALIZE. (string constant)
  @StarField("Process ID's")
  protected final static String PIDS =
    Localizer.getField("PIDS");

// INTERNATIONALIZE. (string constant)
  @StarField("Number of CPUs")
  protected final static String NCPU =
    Localizer.getField("NCPU");

// INTERNATIONALIZE. (string constant)
  @StarField("Number of Cores per CPU")
  protected final static String NCORES =
    Localizer.getField("NCORES");

// INTERNATIONALIZE. (string constant)
  @StarField("Network Interconnect")
  protected final static String HARDWARE_INTERCONNECT =
    Localizer.getField("HARDWARE_INTERCONNECT");

   /**
	*   Output host summary to a HTML table
	*/
   
  @Override
  protected void outputHardwareSummary(Simulation simulation) {
    // Rows have three cells: a label, or empty under the host-count row, then the field name and
    // its value.
    SystemInformation sysinfo = simulation.getSystemInformation();

    beginTableRow();
    addTableData(NUMBER_OF_HOSTS);
    addTableData(sysinfo.getNumberHosts());
    endTableRow();

    // The host count is re-read on each pass and drives both the row above and this loop.
    for (int n=0; n<sysinfo.getNumberHosts(); n++)
    {
      SystemInformation.Host host = sysinfo.getHost(n);

      beginTableRow();
      // An empty first cell indents each host row below the "Number of Hosts" row.
      addTableData("");
      addTableData(HOSTNAME);
      addTableData(host.getHostName());
      endTableRow();

      beginTableRow();
      addTableData("");
      addTableData(CHIP_MODEL);
      addTableData(host.getHardware().getChip().getModel());
      endTableRow();

      beginTableRow();
      addTableData("");
      addTableData(CHIP_ARCH);
      addTableData(host.getHardware().getChip().getArchitecture());
      endTableRow();

      beginTableRow();
	  addTableData("");
	  addTableData(NCPU);
	  addTableData(host.getHardware().getCpuTopology().getNumberSockets());
	  endTableRow();

 	  beginTableRow();
	  addTableData("");
	  addTableData(NCORES);
      addTableData(host.getHardware().getCpuTopology().getNumberCoresPerSocket());
      endTableRow();

      beginTableRow();
      addTableData("");
      addTableData(CLOCK);
      addTableData(host.getHardware().getChip().getClockSpeed());
      endTableRow();

      beginTableRow();
      addTableData("");
      addTableData(CACHE);
      addTableData(host.getHardware().getChip().getCache());
      endTableRow();

      beginTableRow();
      addTableData("");
      addTableData(RAM);
      addTableData(host.getHardware().getRam());
      endTableRow();

	  beginTableRow();
      addTableData("");
      addTableData(OS);
      addTableData(host.getSoftware().getOs());
      endTableRow();

      // The glibc row is left out when the string is empty.
      if (!host.getSoftware().getGlibc().isEmpty()) {
		beginTableRow();
        addTableData("");
        addTableData(GLIBC);
        addTableData(host.getSoftware().getGlibc());
        endTableRow();
      }
	  //Print processes and pids
      int i = host.getNumberProcesses();//Number pids
	  Vector<Integer> pids = new Vector<Integer>();//Save pids
	  Vector<Integer> ranks = new Vector<Integer>();//Save mpi rank  
	  // Both vectors are filled in the same order, so index k of each belongs to the same process.
	  for(i=0; i<host.getNumberProcesses(); i++)
	  {
		//Get the process ID and rank and store them in a vector of integers
		Integer id = new Integer(host.getProcess(i).getPid());      
		pids.addElement(id);
		id = new Integer(host.getProcess(i).getMpiRank());
		ranks.addElement(id);  
	  }
	  //If the application is a parallel application print the program ID and rank
	  if(simulation.isParallel())
	  {
		//Build string of ids and ranks such as {id1, id2, ..., }
		String pid_report = new String("{");
		String rank_report = new String("{");
		//Add ids and ranks into stings
		for(i=0;i<pids.size()-1;i++){
			pid_report += pids.get(i).toString() + ",";     
		 }     
		// lastElement throws when the host reports no processes, so a parallel run needs at least
		// one process per host.
		pid_report += pids.lastElement().toString() + "}";
		for(i=0;i<ranks.size()-1;i++){
			rank_report += ranks.get(i).toString() + ",";     
		 }     
		rank_report += ranks.lastElement().toString() + "}";
		 
		beginTableRow();
		addTableData("");
		addTableData(PIDS);
		addTableData(pid_report);
		endTableRow();
     
		beginTableRow();
        addTableData("");
		addTableData(MPI_RANKS);
		addTableData(rank_report);
		endTableRow();
	  
	  }
	  else //Write the program ID for a serial job
	  {
		beginTableRow();
        addTableData("");
		addTableData(PIDS);
		// A serial job shows only the first pid, as a bare number rather than in braces. get(0)
		// throws if the host has no process.
		addTableData(pids.get(0).intValue());
		endTableRow();
	  }
    }
    // The interconnect row appears once, after all hosts and only for parallel runs. It has no
    // leading empty cell, so it lines up with the host-count row.
    if (simulation.isParallel())
    {
      beginTableRow();
      addTableData(HARDWARE_INTERCONNECT);
      addTableData(simulation.getInterconnectName());
      endTableRow();
    }
  }

  /***************************************************************************/
  /***************************************************************************/
// INTERNATIONALIZE. (string constant)
  @StarField("Server Summary")
  protected final static String SERVER_SUMMARY =
    Localizer.getField("SERVER_SUMMARY");

  // INTERNATIONALIZE. (string constant)
  @StarField("User name")
  protected final static String USERNAME =
    Localizer.getField("USERNAME");

  // INTERNATIONALIZE. (string constant)
  @StarField("Date")
  protected final static String DATE =
    Localizer.getField("DATE");

  // INTERNATIONALIZE. (string constant)
  @StarField("CPU time accumulated from all processes (s).")
  protected final static String CPU_TIME =
    Localizer.getField("CPU_TIME");

  // INTERNATIONALIZE. (string constant)
  @StarField("Elapsed Time (s)")
  protected final static String ELAPSED_TIME =
    Localizer.getField("ELAPSED_TIME");

  // INTERNATIONALIZE. (string constant)
  @StarField("Elapsed Time (s)")
  protected final static String ELAPSED_TIME_PER_PROC =
    Localizer.getField("ELAPSED_TIME_PER_PROC");

  // INTERNATIONALIZE. (string constant)
  @StarField("CPU Time (s)")
  protected final static String CPU_TIME_PER_PROC =
    Localizer.getField("CPU_TIME_PER_PROC");

// INTERNATIONALIZE. (string constant)
  @StarField("Start Time")
  protected final static String START_TIME =
    Localizer.getField("START_TIME");

// INTERNATIONALIZE. (string constant)
  @StarField("End Time")
  protected final static String END_TIME =
    Localizer.getField("END_TIME");

  // INTERNATIONALIZE. (string constant)
  @StarField("Controller")
  protected final static String CONTROLLER =
    Localizer.getField("CONTROLLER");

  // INTERNATIONALIZE. (string constant)
  @StarField("Worker")
  protected final static String WORKER =
    Localizer.getField("WORKER");

  /***************************************************************************/
  /***************************************************************************/  

  private void outputServerSummary(Simulation simulation) {

	// The same empty property set is passed as the argument to both commands.
	NeoProperty props = new NeoProperty();
    NeoProperty result = simulation.execute("GetTimes", props);
    // CpuTimes and WallTimes are read as index-aligned: index 0 is the controller, and indices 1
    // and up are workers.
    Vector<Double> cpu_times = result.getVector("CpuTimes");
	Vector<Double> wall_times = result.getVector("WallTimes");
	//Get the Operating system username
	NeoProperty username_result = simulation.execute("GetUserName", props);
	//Start the section for the cpu times
	beginSection(SERVER_SUMMARY);
	//Open a table to print the user name and the start and end times
	beginTable();
	//Print the username
	beginTableRow();
	addTableData(USERNAME);
	addTableData(username_result.getString("username"));

	endTableRow();    
	//Print the simulation start time
	beginTableRow();
	addTableData(START_TIME);
	addTableData(result.getString("StartTime"));
	endTableRow();
	//Print the simulation end date
	beginTableRow();
	addTableData(END_TIME);
	addTableData(result.getString("CurrentTime"));
	endTableRow();
	//Close the table
	endTable();
	//Open a new solid table
	beginSolidTable();

	// The parallel header starts with an empty bold cell above the Controller/Worker label column.
	if(simulation.isParallel()) 
	{
	  // Build bolded header
	  beginTableRow();
	  addBoldTableData("");
	  addBoldTableData(ELAPSED_TIME_PER_PROC);
	  addBoldTableData(CPU_TIME_PER_PROC);
	  endTableRow();

	  beginTableRow();
	  addTableData(CONTROLLER);
	  addTableData(wall_times.firstElement().doubleValue());
	  addTableData(cpu_times.firstElement().doubleValue());
	  endTableRow();
		
	  //Print the elapsed and cpu times of each worker
	  for(int i = 1; i < cpu_times.size(); i++)
	  {
		//Print the worker time   
		beginTableRow();
		// With the default text this gives labels such as "Worker:1", "Worker:2"; numbering
		// matches the vector index, not a rank.
		addTableData(WORKER + ":" + Integer.toString(i));
		addTableData(wall_times.get(i).doubleValue());
		addTableData(cpu_times.get(i).doubleValue());
		endTableRow();
	  }
	}//parallel
	//Output for serial jobs
	else
	{
	    // A serial job has no label column, so header and values take two cells. firstElement
	    // throws if either vector is empty.
	    beginTableRow();
		addTableData(ELAPSED_TIME_PER_PROC);
		addTableData(CPU_TIME_PER_PROC);
		endTableRow();

		beginTableRow();
		addTableData(wall_times.firstElement().doubleValue());
		addTableData(cpu_times.firstElement().doubleValue());
		endTableRow();
	}
	// This closes the solid table opened by beginSolidTable.
	endTable();
	//Close out the section
	endSection();  
  }
  
  /***************************************************************************/
  /***************************************************************************/

  private void output(Simulation simulation)
  {
    outputHeader(simulation);
	outputServerSummary(simulation);
  }
   
// INTERNATIONALIZE. (string constant)
  @StarField("System Output")
  protected final static String SYSTEM_OUTPUT =
    Localizer.getField("SYSTEM_OUTPUT");

// INTERNATIONALIZE. (string constant)
  @StarField("Failed to read system output.")
  protected final static String SYSTEM_OUTPUT_READ_FAILURE =
    Localizer.getField("SYSTEM_OUTPUT_READ_FAILURE");

// INTERNATIONALIZE. (string constant)
  @StarField("Cannot find system output temporary file. Cannot include system log in batch report.")
  protected final static String TMP_FILE_NOT_FOUND =
    Localizer.getField("TMP_FILE_NOT_FOUND");

  /***************************************************************************/
  /***************************************************************************/
  /***************************************************************************/
  /***************************************************************************/
  /***************************************************************************/
  private void outputSystemOutput(File outfile)
  {
    // The section opens before the file is read, and both failures are caught, so endSection is
    // always reached and the section appears even without a log.
    beginSection(SYSTEM_OUTPUT); 
    try
    {
      BufferedReader in = new BufferedReader(new FileReader(outfile));
      try (in)
      {
        // Reading stops as soon as the reader reports no input ready.
        while(in.ready())
        {
           String line = in.readLine();
           addLine(line);
        }
      }
      catch(IOException e)
      {
          // On a read error the lines already added stay in the report; only a message is printed.
          System.out.println(SYSTEM_OUTPUT_READ_FAILURE);
      }
     }
     catch (FileNotFoundException e)
     {
         // A missing file leaves the section empty apart from this console message; the report is
         // still written.
         System.out.println(TMP_FILE_NOT_FOUND);
     }
     endSection();
   }
}

//------------------------------------------------------------------------------
