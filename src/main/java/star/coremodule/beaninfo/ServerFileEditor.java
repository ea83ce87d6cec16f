/*
 * Adds a server-side file editor on top of StarFileEditor, using the root object's session
 * directory as its default base directory. The public constructor passes in the default chooser
 * factory and a browser lookup that returns the shared RemoteFileBrowser for a server connection.
 * The package-private constructor takes both functions as arguments, so other code in the package
 * can supply its own chooser factory and browser lookup.
 */
package star.coremodule.beaninfo;

import java.io.File;
import java.util.function.BiFunction;
import java.util.function.Function;

import star.base.neo.RemoteFileBrowser;
import star.base.neo.ServerConnection;
import star.common.Simulation;
import star.coremodule.ui.StarFileChooser;

public class ServerFileEditor extends StarFileEditor {
    public ServerFileEditor() {
        this(ServerFileEditor::createFileChooser, ServerFileEditor::getRemoteFileBrowser);
    }

    ServerFileEditor(BiFunction<StarFileEditor, File, StarFileChooser> chooserCreator, Function<ServerConnection, RemoteFileBrowser> browserProvider) {
        super(chooserCreator, browserProvider);
    }

    /**
     * Use the session dir as the default base directory
     *
     * @return simulation's session directory
     */
    @Override
    protected File getDefaultBaseDirectory() {
        return getRootObject().getSessionDirFile();
    }

    @Deprecated
    protected Simulation getSimulation() {
        // Casts the root object to Simulation, so it fails if the root object is of another type.
        return (Simulation)getRootObject();
    }

    private static StarFileChooser createFileChooser(StarFileEditor editor, File workingFile) {
        // Adapts the three-argument factory to the two-argument BiFunction the constructor
        // expects, always passing false.
        return createFileChooser(editor, workingFile, false);
    }

    private static RemoteFileBrowser getRemoteFileBrowser(ServerConnection server) {
        return RemoteFileBrowser.getShared(server);
    }
}
