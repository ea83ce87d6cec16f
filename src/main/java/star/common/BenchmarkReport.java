/*
 * Runs the benchmarkReport script from the bin folder under the star.home system property, turning
 * an XML results file into a report file, and keeps the script's exit code. The whole run happens
 * inside the constructor, which blocks until the process ends.
 */
package star.common;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jdesktop.swingx.util.OS;

import star.base.neo.CommandTokenizer;
import star.base.neo.NeoProcessReporter;

public class BenchmarkReport
{
	private static String fs = File.separator;
	
	private File jre;
	private int exitValue;
	private boolean debug;
	public String Command;

	public BenchmarkReport(File xmlResultsFile, File reportFile) throws Exception
	{
		jre = new File(System.getProperty("java.home"), "bin" + fs + "java");
		exitValue = 0;
		debug = false;
		executeProcess(xmlResultsFile, reportFile);
	}
	
	public int getExitValue() 
	{
		return exitValue;
	}

	private void executeProcess(File xmlResultsFile, File reportFile) throws Exception 
	{
		boolean isWindows = OS.isWindows();
		Process process = null;
		
		try 
		{
			if (isWindows)
			{
				Path reportPath = Paths.get(System.getProperty("star.home"), "bin", "benchmarkReport.bat");
				// cmd /c strips the outer pair of quotes, leaving each path quoted so that spaces
				// in paths survive.
				String cmd = String.format("cmd /c \"\"%s\" \"%s\" \"%s\"\" ", reportPath.normalize().toString(), xmlResultsFile.getAbsolutePath(), reportFile.getAbsolutePath());
				process =  Runtime.getRuntime().exec(cmd);
			}
			else
			{
				Path reportPath = Paths.get(System.getProperty("star.home"), "bin", "benchmarkReport");
				String cmd = String.format("\"%s\" \"%s\" \"%s\"", reportPath.normalize().toString(), xmlResultsFile.getAbsolutePath(), reportFile.getAbsolutePath());
				CommandTokenizer tokenizer = new CommandTokenizer(cmd);

				// The quoted command line is split into an argument array sized by countTokens and
				// passed to exec without a shell.
				String[] cmdArray = new String[tokenizer.countTokens()];
				tokenizer.getCommand(cmdArray);
				process =  Runtime.getRuntime().exec(cmdArray);
			}

			NeoProcessReporter processReporter = new NeoProcessReporter(process, "Benchmark Report");
			// Standard input is closed first, and the reporter thread is joined before the output
			// and error streams are closed.
			close(process.getOutputStream());
			processReporter.start();
			processReporter.join();
			close(process.getInputStream());
			close(process.getErrorStream());
			process.waitFor();
		}
		finally 
		{
			if (process != null) 
			{
				exitValue = process.exitValue();
				process.destroy();
			}
		}
	}

	private void close(Closeable c) 
	{
		if (c == null) return;
		try 
		{
			c.close();
		} 
		catch (IOException e)
		{
			// Errors are printed rather than thrown, so the remaining streams still get closed.
			e.printStackTrace();
		}
	}
}
