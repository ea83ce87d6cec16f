/*
 * Presents an existing field function in a chosen coordinate system. Both the root function and
 * the coordinate system are looked up from the client-server object under fixed keys. The function
 * name comes from the root, and the journal text is built as a call on the root function's symbol.
 */
package star.common;

import star.base.neo.ClientServerObjectKey;
import star.locale.annotation.StarBean;

/**
 * A FieldFunction that expresses another field function in a given coordinate system.
 */
@StarBean(display="CoordinateSystemConvertingFieldFunction", hint = "Coordinate System Field Function")
public class CoordinateSystemConvertingFieldFunction extends CoordinateSystemSupportingFieldFunction {

    public CoordinateSystemConvertingFieldFunction(ClientServerObjectKey key) {
        super(key);
    }

    @Override
    public String getRootFunctionName() {
        return getRootFunction().getFunctionName();
    }

    @Override
    public FieldFunction getRootFunction() {
        return (FieldFunction) getClientServerObject("RootFieldFunction");
    }

    @Override
    public CoordinateSystem getCoordinateSystem() {
        return (CoordinateSystem) getClientServerObject("CoordinateSystem");
    }

    /**
     * Returning true makes the journal use the asJournal expression inline instead of a separate
     * symbol.
     */
    @Override
    public boolean inlineJournalSymbol() {
        return true;
    }

    @Override
    public String asJournal() {
        // Example: root symbol "f" and coordinate system symbol "c" produce
        // "f.getFunctionInCoordinateSystem(c)".
        String j = getRootFunction().asJournalSymbol();
        j += ".getFunctionInCoordinateSystem(" + getCoordinateSystem().asJournalSymbol() + ")";
        return j;
    }
}
