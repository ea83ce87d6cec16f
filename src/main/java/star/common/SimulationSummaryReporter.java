/*
 * Builds an HTML summary of a simulation and writes it either to a temporary file or to a file the
 * caller names. The overloads that take a file first record a matching call in the simulation's
 * journal while it is recording, then hand off to writeReport. writeReport points the inherited
 * HTML writer at a file stream and writes three parts in order: the header tables, a property tree
 * in which every child of the simulation that is a SummaryReporter is passed this reporter, and
 * the solution table. Sections, tables, rows and nodes are opened and closed in matched pairs on
 * the inherited writer, so any added output must keep that nesting.
 */
package star.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import star.base.neo.HtmlSummaryReport;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoFileUtils;
import star.base.neo.NeoJournal;
import star.base.neo.NeoPathArg;
import star.base.neo.SummaryReporter;

public class SimulationSummaryReporter extends HtmlSummaryReport
{


    public File report(Simulation simulationIn) throws IOException
    {
        File file = File.createTempFile("report",".html");
        writeReport(simulationIn, file);
        // This overload is not journaled, and deleteOnExit is registered only after a successful
        // write, so the file is removed when the JVM exits normally; callers must copy it to keep
        // it.
        file.deleteOnExit();
        return file;
    }

    public File report(Simulation simulationIn, File fileIn) throws IOException
    {
        journal(simulationIn, fileIn);
        return writeReport(simulationIn, fileIn);
    }

    public void report(Simulation simulationIn, String fileName)
    {
        // Unlike the other overloads, failures here, including an IOException from writing, go to
        // the error manager at user-info level instead of being thrown, so the caller gets no
        // return value or exception to check.
        try
        {
            File summaryFile = new File(fileName);
            journal(simulationIn, summaryFile);
            writeReport(simulationIn, summaryFile);
        }
        catch (Exception e)
        {
            NeoErrorManager.getSingleton().notify(e, NeoErrorManager.USER_INFO);
        }
    }

    private void journal(Simulation simulationIn, File fileIn)
    {
        // The journal line repeats the report call, with the simulation and the file path as
        // journal arguments.
        if (NeoJournal.getJournal(simulationIn).isRecording())
        {
            String j =
                "new star.common.SimulationSummaryReporter()" +
                ".report(" +
                simulationIn.asJournal() +
                ", " + new NeoPathArg(fileIn.toString()).asJournal() +
                ");";
            NeoJournal.getJournal(simulationIn).add(j);
        }
    }

    private File writeReport (Simulation simulationIn, File summaryFile) throws IOException
    {
        // try-with-resources closes the stream even when writing throws, and the file is returned
        // only after the stream has been closed.
        try(FileOutputStream fos = new FileOutputStream(summaryFile)){
            setOutput(fos);

            // _name is inherited state and is set before any section is written.
            _name = NeoFileUtils.getNameMinusExtension(new File(simulationIn.getSessionPath()).getName());
    
            beginSection(SUMMARY_REPORT);
            outputHeader(simulationIn);
    
            beginSection(SIM_PROP);
            beginNodes();
                // The simulation's node holds a nested node list so that child summaries appear
                // beneath it; the end calls that follow close the list, the node and the outer
                // list in reverse order.
                beginNode(simulationIn.getPresentationName(), true, true, true);
    
            beginNodes();
            for (Object obj : simulationIn.getChildren())
            {
                // Children that are not SummaryReporter instances are skipped without output, and
                // the rest are written in getChildren order.
                if (obj instanceof SummaryReporter)
                    ((SummaryReporter)obj).summarize(this);
            }
            endNodes();
    
                endNode();
            endNodes();
    
            endSection();
            // The solution section comes after the property section has closed but still sits
            // inside the outer summary section, which the last endSection closes.
            outputSolutionSummary(simulationIn);
    
            endSection();
        }

        return summaryFile;
    }

    protected void outputSessionSummary(Simulation simulationIn)
    {
        beginTableRow();
            addTableData(SIMULATION);
            addTableData(simulationIn.getSessionPath());
        endTableRow();

        File sessionFile = new File(simulationIn.getSessionPath());
        // The size row is left out when the session path does not name an existing file.
        if (sessionFile.exists())
        {
            beginTableRow();
                addTableData(FILE_SIZE);
                // Bytes are divided by 1048576 and printed to two significant digits: 5,767,168
                // bytes gives 5.5 MB, but 157,286,400 bytes gives 1.5e+02 MB, because %.2g
                // switches to exponent form.
                addTableData(String.format("%.2g MB", (sessionFile.length()/1048576.0)));
            endTableRow();
        }
        beginTableRow();
        endTableRow();
    }

    /**
     * Writes the session, software and hardware summary sections that open the report.
     */
    protected void outputHeader(Simulation simulationIn)
    {
        beginSection(SESSION_SUMMARY);
        beginTable();
            beginTableRow();
                addTableData(DATE);
                addTableData(DateFormat.getDateTimeInstance().format(new Date()));
            endTableRow();
            outputSessionSummary(simulationIn);
            beginTableRow();
                addTableData(NUM_PARTITIONS);
                addTableData(simulationIn.getNumberOfWorkers());
            endTableRow();
            // No restored partitions means the file was saved by a version that does not record
            // them, which is said instead of a count of 0.
            int restored = simulationIn.getPartitionConfigManager().getNumberOfRestoredPartitions();
            beginTableRow();
                addTableData(NUM_RESTORED_PARTITIONS);
                // UNSUPPORTED_FORM is filled in with the session path, and any other count prints
                // as is, for example 3 prints "3".
                addTableData(restored == 0 ? String.format(UNSUPPORTED_FORM, simulationIn.getSessionPath())
                                           : String.valueOf(restored));
            endTableRow();
        endTable();
        endSection();

        beginSection(SOFTWARE_SUMMARY);
        beginTable();
            beginTableRow();
                addTableData(VERSION);
                addTableData(simulationIn.getStarVersion());
            endTableRow();
            // The MPI row is written only for parallel runs.
            if (simulationIn.isParallel())
            {
                beginTableRow();
                    addTableData(MPI_VERSION);
                    addTableData(simulationIn.getMpiVersion());
                endTableRow();
            }
        endTable();
        endSection();

        beginSection(HARDWARE_SUMMARY);
        beginTable();
            outputHardwareSummary(simulationIn);
        endTable();
        endSection();
    }

    /**
     * Writes the rows of the hardware summary table.
     */
    protected void outputHardwareSummary(Simulation simulationIn)
    {
        beginTableRow();
            addTableData(HOSTS);
            addTableData(simulationIn.getHosts());
        endTableRow();
    }

    /**
     * Writes the solution section: times, and the time level once there is one, and iterations.
     */
    protected void outputSolutionSummary(Simulation simulationIn)
    {
        SimulationIterator iterator = simulationIn.getSimulationIterator();
        beginSection(SOLUTION);
        beginTable();
            beginTableRow();
                addTableData(CPU_TIME);
                addTableData(iterator.getCpuTime());
            endTableRow();
            beginTableRow();
                addTableData(ELAPSED_TIME);
                addTableData(iterator.getElapsedTime());
            endTableRow();
            // One check guards both rows, so a physical time never appears without a time level.
            if (iterator.getCurrentTimeLevel() > 0)
            {
                beginTableRow();
                    addTableData(TIME_LEVEL);
                    addTableData(iterator.getCurrentTimeLevel());
                endTableRow();
                beginTableRow();
                    addTableData(SOLUTION_TIME);
                    addTableData(simulationIn.getSolution().getPhysicalTime());
                endTableRow();
            }
            beginTableRow();
                addTableData(ITERATIONS);
                addTableData(iterator.getCurrentIteration());
            endTableRow();
        endTable();
        endSection();
    }
}
