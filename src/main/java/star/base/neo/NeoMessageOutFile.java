/*
 * Writes messages to a file opened at construction and ignores the stream name; once closed, later
 * prints are dropped because the writer is null.
 */
package star.base.neo;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class NeoMessageOutFile extends star.base.neo.NeoSystemOut {
    public NeoMessageOutFile(File theFile)
    {
        try {
            _writer = new PrintWriter(new FileWriter(theFile));
        } catch (Exception e) {
            // Any failure opening the file is rethrown wrapped in a NeoException, so construction
            // either yields an open writer or fails.
            throw new NeoException(e);
        }
    }

    @Override
    public void printlnSpecialized(String stream, Object message)
    {
        if (_writer != null) {
            _writer.println(message);
        }
    }

    @Override
    public void printSpecialized(String stream, Object message)
    {
        if (_writer != null) {
            _writer.print(message);
        }
        
    }

    @Override
    public void close(String stream)
    {
        if (_writer != null) {
            _writer.close();
            // Nulling the writer makes a second close, and any later print, do nothing.
            _writer = null;
        }
    }

    protected PrintWriter getWriter() { return _writer; }
    private PrintWriter _writer;
}
