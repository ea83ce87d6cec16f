package star.base.neo;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes messages to a file and to the screen.
 */
public class NeoMessageOutFileAndScreen extends star.base.neo.NeoSystemOut {

    /**
     * Constructor - opens the file on construction.
     *
     * @param theFile the File to open.
     */
    public NeoMessageOutFileAndScreen(File theFile) {
        try {
            // Truncates an existing file. Opening failures are rethrown wrapped in NeoException.
            _writer = new PrintWriter(new FileWriter(theFile));
        } catch (Exception e) {
            throw new NeoException(e);
        }
    }

    /**
     * @param stream  the stream to write to - not used.
     * @param message this message is written to file and to screen.
     */
    @Override
    public void printlnSpecialized(String stream, Object message) {
        // The file gets the message first, then standard output. PrintWriter reports errors only
        // through checkError, never by throwing.
        _writer.println(message);
        System.out.println(message);
    }

    /**
     * @param stream  the stream to write to - not used.
     * @param message this message is written to file and to screen.
     */
    @Override
    public void printSpecialized(String stream, Object message) {
        _writer.print(message);
        System.out.print(message);
    }


    /**
     * @param stream the stream to close - not used.
     */
    @Override
    public void close(String stream) {
        // _writer stays set after closing. A PrintWriter drops writes once closed, so later
        // messages still reach the screen but not the file.
        _writer.close();
    }

    private PrintWriter _writer;
}
