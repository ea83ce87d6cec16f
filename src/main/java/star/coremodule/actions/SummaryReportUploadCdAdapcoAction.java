/*
 * Saves a summary report of the simulation to an XML file the user picks, then posts that file to
 * a remote report server. The action opens a save chooser for XML files and hands the chosen file
 * to ApplyOperation, a SimulationLockOperation. Before writing anything, the operation checks that
 * the server's HTTPS port can be reached. If it cannot, it probes a public host on ports 443 and
 * 80 to tell a server outage from a blocked port or no network, prints the matching message and
 * stops. Otherwise it writes the report, streams it line by line as the request body, and prints
 * the reply's first line as the upload reference code.
 */
package star.coremodule.actions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileChooser;
import star.base.neo.NeoSystemOut;
import star.common.Simulation;
import star.common.SimulationFingerprintXmlReporter;
import star.coremodule.SimulationProcessObject;
import star.coremodule.SimulationProcessObjectProvider;
import star.coremodule.ui.StarFileSaveChooser;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.locale.annotation.StarOperation;

/**
 * A <code>StarAction</code> which saves a Summary Report of the Simulation to an XML file and uploads it to the
 * server.
 *
 */
@StarAction(display = "Save and Upload Summary Report...")
public class SummaryReportUploadCdAdapcoAction extends FileChooserAction implements SimulationProcessObjectProvider
{
  

  @Override
  protected NeoFileChooser createFileChooser()
  {
    return new SummaryReportFileChooser(getSimulationProcessObject());
  }

  @Override
  protected void fileSelected(File selectedFile)
  {
    // The selected file is both where the report is written and the source of the upload body;
    // execute() hands the work to the operation.
    new ApplyOperation(getSimulationProcessObject(), selectedFile).execute();
  }

  private class SummaryReportFileChooser extends StarFileSaveChooser
  {
    public SummaryReportFileChooser(SimulationProcessObject simDataObj)
    {
      super(EXTENSIONS, DESCRIPTIONS, null, simDataObj.getSimulation(), true);
      setDialogTitle(SAVE_TO_FILE);
    }
  }

  @StarOperation(title = "Generating report and uploading to ${Branding.STAR_CCM_PRODUCT_NAME}")
  private class ApplyOperation extends SimulationLockOperation
  {
    /**
     * Written by the reporter first and then reread as the upload body, so it must be writable and
     * stay in place between the two steps.
     */
    private File _selectedFile;
    
    public ApplyOperation(SimulationProcessObject simObj, File selectedFile)
    {
      super(simObj);
      _selectedFile = selectedFile;
    }

    @Override
    protected void start()
    {
      // start() and finish() bracket the task in mirror order: the base start runs before
      // startTask, and stopTask runs before the base finish.
      super.start();
      startTask();
    }

    /**
     * Reports whether a plain TCP connection to the host and port can be opened. Any exception,
     * such as an unknown host or a refused connection, counts as unreachable. The socket is closed
     * at once in finally, and a failing close is ignored so it cannot change the result.
     */
    private boolean ableToConnect(String site, int portNumber)
    {
      Socket socket = null;
      boolean reachable = false;
      try {
        socket = new Socket(site, portNumber);
        reachable = true;
      }
      catch (Exception e) {
        reachable = false;
      }
      finally {
        if (socket != null)
          try {
            socket.close();
          }
          catch (Exception e2) {}
      }
      return reachable;
    }

    @Override
    protected void performAction()
    {
      
      // Name of the server output that every progress and diagnostic message below is printed to.
      String output = getSimulationProcessObject().getSimulation().getServer().getOutputName();
      
      // The connectivity check runs before the report is generated, so an unreachable server
      // leaves the chosen file untouched.
      if (!ableToConnect("reports.example",443)) {
        NeoSystemOut.println(output, "");
        NeoSystemOut.println(output, UNABLE_TO_CONNECT_CDA_SERVER);
        
        // Probing a public host narrows down the cause. If it is reachable on 443, the report
        // server itself is at fault. If it is reachable only on 80, port 443 is blocked. If
        // neither works, the local connection is the problem. Example: 443 fails and 80 succeeds,
        // so PROBLEM_WITH_PORT_443 is printed.
        if (ableToConnect("www.google.com", 443))
          NeoSystemOut.println(output, PROBLEM_WITH_CDA_SERVER);
        else if (ableToConnect("www.google.com", 80))
          NeoSystemOut.println(output, PROBLEM_WITH_PORT_443);
        else
          NeoSystemOut.println(output, PROBLEM_WITH_INTERNET);
        
        NeoSystemOut.println(output, "");
        NeoSystemOut.println(output, OPERATION_ABORTED);
        return;
      }
  
      try {
        Simulation s = getSimulationProcessObject().getSimulation();
        
        SimulationFingerprintXmlReporter reporter = new SimulationFingerprintXmlReporter();
        // The report is written to disk before any connection is opened, so a reporting failure
        // goes straight to the outer catch without a network request.
        reporter.report(s, _selectedFile);
        
        URL url = new URL("https://reports.example/fingerprint/fingerprintservlet");
        HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();
        // Only the connect phase is bounded, at one second; with doOutput set, HttpURLConnection
        // sends the body as a POST, and caching is turned off.
        connection.setConnectTimeout(1_000);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "text/xml");
        connection.setRequestProperty("SimulationSummary", "<SIMULATION_SUMMARY_TOKEN>");
        
        PrintWriter writer = null;
        try {
          writer = new PrintWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
          
          BufferedReader reader = null;
          try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(_selectedFile), "UTF-8"));
            
            String line;
            // Copies the file line by line in UTF-8 on both sides; println ends each line with the
            // platform line separator, so the original line endings are not kept byte for byte.
            while ((line = reader.readLine()) != null)
            {
              writer.println(line);
            }
          }
          finally {
            // A failure while closing the file is reported but does not stop the upload.
            if (reader != null) {
              try {
                reader.close();
              }
              catch (Throwable e) {
                NeoErrorManager.getSingleton().notify(e);
              }
            }
          }
        }
        finally {
          // Closing the writer flushes and completes the request body, and this must happen before
          // getInputStream below reads the server's reply.
          if (writer != null)
            writer.close();
        }
        
        NeoSystemOut.println(output, "");
        NeoSystemOut.println(output, UPLOAD_SIM_TO_SERVER_MSG);
        
        BufferedReader bufferedReader = null;
        try {
        // The reply is decoded with the platform default charset.
        bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String line = "";
        // The first reply line is taken as the upload reference code, and any further lines are
        // echoed as they are read. An empty reply, where readLine returns null at once, is
        // reported as a failed upload.
        if ( (line = bufferedReader.readLine()) != null) {
          NeoSystemOut.println(output, UPLOAD_TO_SERVER_SUCCESS_MSG);
          NeoSystemOut.println(output, UPLOAD_REFERENCE_CODE_MSG + line);
          while ((line = bufferedReader.readLine()) != null) 
          {
            NeoSystemOut.println(output, line);
          }
          
        }
        else
          NeoSystemOut.println(output, UPLOAD_TO_SERVER_FAILURE_MSG);
        }
        finally {
          if (bufferedReader != null) {
            try {
              bufferedReader.close();
            }
            catch (Throwable e) {
              NeoErrorManager.getSingleton().notify(e);
            }
          }
          // Runs even when reading the reply fails, so the connection is always released.
          connection.disconnect();
        }
      }
      catch (Throwable e) {
        // Any failure from reporting, connecting or streaming goes to the error manager instead of
        // propagating out of the operation.
        NeoErrorManager.getSingleton().notify(e);
      }
    }

    @Override
    protected void finish()
    {
      stopTask();
      super.finish();
    }

  }

  @StarField("Save Summary Report To XML File")
  private static final String SAVE_TO_FILE = Localizer.getField("SAVE_TO_FILE");

  @StarField("Uploading simulation summary report to ${Branding.STAR_CCM_PRODUCT_NAME} server.")
  private static final String UPLOAD_SIM_TO_SERVER_MSG = Localizer.getField("UPLOAD_SIM_TO_SERVER_MSG");
  
  @StarField("Summary report upload successful.")
  private static final String UPLOAD_TO_SERVER_SUCCESS_MSG = Localizer.getField("UPLOAD_TO_SERVER_SUCCESS_MSG");
  
  @StarField("Upload failure - upload reference code was not received.")
  private static final String UPLOAD_TO_SERVER_FAILURE_MSG = Localizer.getField("UPLOAD_TO_SERVER_FAILURE_MSG");
    
  @StarField("Upload reference code: ")
  private static final String UPLOAD_REFERENCE_CODE_MSG = Localizer.getField("UPLOAD_REFERENCE_CODE_MSG");
 
  @StarField("Unable to establish a network connection with the ${Branding.STAR_CCM_PRODUCT_NAME} server.")
  private static final String UNABLE_TO_CONNECT_CDA_SERVER = Localizer.getField("UNABLE_TO_CONNECT_CDA_SERVER");
  
  @StarField("There may be a problem with the ${Branding.STAR_CCM_PRODUCT_NAME} server at this time.")
  private static final String PROBLEM_WITH_CDA_SERVER = Localizer.getField("PROBLEM_WITH_CDA_SERVER");
  
  @StarField("Your internet connection may be blocking port 443.")
  private static final String PROBLEM_WITH_PORT_443 = Localizer.getField("PROBLEM_WITH_PORT_443");
  
  @StarField("There may be a problem with your internet connection.")
  private static final String PROBLEM_WITH_INTERNET = Localizer.getField("PROBLEM_WITH_INTERNET");
  
  @StarField("Operation aborted.")
  private static final String OPERATION_ABORTED = Localizer.getField("OPERATION_ABORTED");
  
  /**
   * One extension with its matching description, passed together to the save chooser.
   */
  private static final String[] EXTENSIONS = { "xml" };
  private static final String[] DESCRIPTIONS = { "XML files (*.xml)" };
}
