/*
 * Receives server notifications as observer callbacks and routes them by content: messages that
 * NeoException.isErrorIn flags go to onError, which by default formats them as text, and all
 * others go to the subclass's updateSpecific. Output is tagged with the connection's output name
 * when a connection was given, and is untagged otherwise.
 */
package star.base.neo;

import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ServerObserver implements Observer {
    private ServerConnection _server;
    private final static Logger logger = Logger.getLogger(ServerObserver.class.getName());

    protected ServerObserver() {
        _server = null;
    }

    public ServerObserver(final ServerConnection serverProxy) {
        _server = serverProxy;
    }

    @Override
    public void update(final Observable o, final Object arg) {
        // The argument is cast without a check, so a non-NeoProperty argument throws
        // ClassCastException.
        final NeoProperty messages = (NeoProperty) arg;

        if (NeoException.isErrorIn(messages)) {
            onError(messages);
        } else {
            updateSpecific(messages);
        }
    }

    protected abstract void updateSpecific(NeoProperty messages);

    protected ServerConnection getServer() {
        return _server;
    }

    protected void print(final Object msg) {
        if (_server == null) {
            NeoSystemOut.print(msg);
        } else {
            NeoSystemOut.print(_server.getOutputName(), msg);
        }
    }

    protected void println(final Object msg) {
        if (_server == null) {
            NeoSystemOut.println(msg);
        } else {
            NeoSystemOut.println(_server.getOutputName(), msg);
        }
    }

    public void toText(final NeoProperty messages) {
        Level outputSeverity = Level.INFO;
        Level logSeverity = Level.INFO;

        // Without a connection, toText prints and logs nothing, unlike print and println, which
        // fall back to untagged output.
        if (_server != null) {
            final String SEVERITY_TAG = "severity";

            if (messages.containsKey(SEVERITY_TAG)) {
                final String severityString = messages.getString(SEVERITY_TAG);
                logSeverity = NeoErrorManager.convertServerSeverityToClientLevel(severityString);
                // A server WARNING is shown at NeoErrorManager.WARNING while the log keeps the
                // converted level; other severities use the converted level for both.
                outputSeverity = severityString.equals("WARNING") ? NeoErrorManager.WARNING : logSeverity;
            }

            // The output level, not the log level, decides whether the message is formatted at
            // all.
            if (logger.isLoggable(outputSeverity)) {
                final NeoMessageProcessor msgProcessor = new NeoMessageProcessor(messages);
                final String prettyPrint = msgProcessor.getCallbackMessage();
                _server.print(prettyPrint, outputSeverity);
                logger.log(logSeverity, prettyPrint);
            }
        }
    }

    protected void onError(final NeoProperty errorMessage) {
        toText(errorMessage);
    }
}
