/*
 * Turns a received property set into readable text: the constructor copies the properties and
 * drops control keys, then getInfoMessage puts the message entry first, followed by the remaining
 * keys sorted and indented by nesting depth. getCallbackMessage also drops the command and error
 * keys before formatting. Both calls remove entries from the instance's properties, so a second
 * call no longer sees the message text.
 */
package star.base.neo;

import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * A class to simplify processing of messages in received properties.
 * Can be used on received NeoReceipts.
 */
public class NeoMessageProcessor {

    public static final String COMMAND = "command";
    public static final String MESSAGE   = "message";

    public static final String NEOERROR = "Neo.Error";
    public static final String QUEUE = "queue";
    public static final String SEQUENCE = "Sequence";
    public static final String COLLECTIVE = "Collective";
    public static final String SEVERITY = "severity";

    private NeoProperty _messageProps;

    /**
     * This constructor removes the message related control items:
     * queue, Sequence, Collective, severity, and CompletedCommand
     */
    public NeoMessageProcessor(NeoProperty originalMessageProps) {
        _messageProps = originalMessageProps.copy();
        _messageProps.remove(QUEUE);
        _messageProps.remove(SEQUENCE);
        _messageProps.remove(COLLECTIVE);
        _messageProps.remove(SEVERITY);
        _messageProps.remove("CompletedCommand");
    }

    /**
     * Since callback fields are inspected in a callback message, this method
     * removes those fields from the reply.
     */
    public String getCallbackMessage() {
        _messageProps.remove(COMMAND);
        _messageProps.remove(NEOERROR);
        return getInfoMessage();
    }

    public String getInfoMessage() {
        String theMessage = "";
        // The message entry is removed after it is read, so it is not listed again among the
        // sorted details.
        if (_messageProps.containsKey(MESSAGE)) {
            theMessage = _messageProps.getString(MESSAGE).trim();
            _messageProps.remove(MESSAGE);
        }

        // Trimming drops the leading newline and the first key's indent, so a single key a with
        // value 1 becomes "a: 1", while later keys keep their indent.
        String details = getMessageKeys(_messageProps, 0).trim();
        // A newline joins message and details only when both are non-empty; message "Done" with
        // details "a: 1" gives "Done\na: 1\n".
        if (!theMessage.equals("") && !details.equals("") && !theMessage.endsWith("\n")) {
            theMessage += "\n";
        }

        return theMessage + details + "\n";
    }

    /**
     * Get the keys in the message.
     */
    private String getMessageKeys(NeoProperty props, int previousIndentLevel) {
        // Each key becomes a line that starts with a newline and three spaces per level; nested
        // Hashtables, and collections whose first element is a Hashtable, recurse one level
        // deeper.
        int currentIndentLevel = previousIndentLevel + 1;
        Object[] allKeys = props.getKeys().toArray();
        // Sorting gives a fixed key order and needs mutually comparable keys, which the String
        // cast below also requires.
        Arrays.sort(allKeys);
        String outMessage = new String();
        for (int i = 0; i < allKeys.length; i++) {
            String keyString = (String) allKeys[i];
            Object value = props.get(keyString);
            String valueString;
            if (value instanceof Hashtable) {
                NeoProperty prop = new NeoProperty((Hashtable) value);
                valueString = getMessageKeys(
                        prop, currentIndentLevel);
            } else if ((value instanceof Collection) &&
                    ((Collection) value).iterator().hasNext() &&
                    ((Collection) value).iterator().next() instanceof Hashtable) {
                Collection collectionValue = (Collection) value;
                valueString = "\n";
                Iterator ic = collectionValue.iterator();
                while (ic.hasNext()) {
                    Hashtable hashtableItem = (Hashtable) ic.next();
                    valueString += getMessageKeys(
                            new NeoProperty(hashtableItem),
                            currentIndentLevel);
                    if (ic.hasNext()) {
                        valueString += "\n";
                    }
                }
            } else {
                valueString = value.toString();
            }
            outMessage += "\n" + getIndents(currentIndentLevel) +
                    keyString + ": " + valueString;
        }

        return outMessage;
    }


    private String getIndents(int indentLevel) {
        String indents = new String();

        // Three spaces per level, so level 2 yields six spaces.
        for (int i = 0; indentLevel > i; i++) {
            indents += "   ";
        }
        return indents;
    }
}
