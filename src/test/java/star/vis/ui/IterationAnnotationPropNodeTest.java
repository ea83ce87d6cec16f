/*
 * Starts a StandInServer in a child JVM before each test, reads the host and port it prints, and
 * connects a Simulation to it; both are torn down after the test. The test loads an iteration
 * annotation and a prop manager from the server's store. It gives the manager a loaded scene as
 * parent, creates an iteration annotation prop in it and links that prop to the annotation. An
 * IterationAnnotationPropNode built on the prop is watched for property-set changes while the
 * annotation fires the same change notice before and after the node's finish call, and the count
 * must be one both times.
 */
package star.vis.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.beans.PropertyChangeEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoProperty;
import star.common.Simulation;
import star.vis.AnnotationPropManager;
import star.vis.IterationAnnotation;
import star.vis.IterationAnnotationProp;
import star.vis.Scene;

/**
 * The iteration annotation prop node against the stand-in server of stubs/server.
 */
class IterationAnnotationPropNodeTest {

    /**
     * The server runs on the same java launcher as the test JVM, so the child process uses the
     * same runtime.
     */
    private static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    @TempDir
    Path dir;

    private Process server;
    private Simulation sim;

    @BeforeEach
    void connect() throws Exception {
        System.setProperty("java.awt.headless", "true");
        // The relative path is resolved against the working directory, so the test has to be run
        // from the project root.
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        // The child gets the test's own class path, asks for port 0 and records to a file in the
        // per-test temporary directory; the address actually used is taken from its output below.
        server = new ProcessBuilder(JAVA, "-cp", System.getProperty("java.class.path"), "starserver.StandInServer",
                "-port", "0", "-record", dir.resolve("record.txt").toString()).start();
        // Blocks until the server writes its first line; if the process ends first, readLine gives
        // null and the setup fails with an exception.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // The text after "-host " (six characters) is split at the colon, so "... -host
        // localhost:40123" gives "localhost" and "40123".
        String[] hostPort = line.substring(line.indexOf("-host ") + 6).split(":");
        sim = new Simulation(hostPort[0], Integer.parseInt(hostPort[1]));
    }

    @AfterEach
    void disconnect() {
        // The finally block destroys the child process even when kill throws, so no server JVM
        // outlives the test.
        try {
            sim.kill();
        } finally {
            server.destroy();
        }
    }

    /** The object of the class in the stand-in's store, loaded as a sub-module of the root. */
    private <T extends ClientServerObject> T load(Class<T> cls) {
        // Sends LoadSubModuleObject naming the class and the root, then turns the key string that
        // the reply holds under "Object" into the client object through the simulation's registry.
        NeoProperty load = new NeoProperty();
        load.put("ObjectName", cls.getName());
        load.put("RootObject", sim);
        String key = sim.getServer().getServerProxy().execute("LoadSubModuleObject", load).getString("Object");
        return sim.getObjectRegistry().generateObjectKey(key).getObject();
    }

    /** A new object of the class in the stand-in's store, a member of the manager. */
    private <T extends ClientServerObject> T create(Class<T> cls, ClientServerObject manager) {
        // Follows the same path as load but with the Create command: the manager given as
        // CreatorManager receives the new object, and the reply names its key under "Created".
        NeoProperty create = new NeoProperty();
        create.put("Create", cls.getName());
        create.put("CreatorManager", manager);
        String key = sim.getServer().getServerProxy().execute("Create", create).getString("Created");
        return sim.getObjectRegistry().generateObjectKey(key).getObject();
    }

    @Test
    void aFinishedNodeNoLongerFollowsTheAnnotation() throws Exception {
        IterationAnnotation annotation = load(IterationAnnotation.class);
        // props live in a scene's prop manager
        AnnotationPropManager props = load(AnnotationPropManager.class);
        props.setSilently("Parent", load(Scene.class).getObjectKey());
        IterationAnnotationProp prop = create(IterationAnnotationProp.class, props);
        prop.setSilently("Annotation", annotation.getObjectKey());
        IterationAnnotationPropNode node = new IterationAnnotationPropNode(prop);
        // The anonymous listener can only capture effectively final locals, so the count is kept
        // in a mutable holder.
        AtomicInteger propertySetChanges = new AtomicInteger();
        node.addNodeListener(new NodeAdapter() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Only property-set events are counted, and any other node event leaves the count
                // alone.
                if (Node.PROP_PROPERTY_SETS.equals(evt.getPropertyName())) {
                    propertySetChanges.incrementAndGet();
                }
            }
        });
        // the server's notice of a change; a live node re-reads the editability of the time format
        NeoProperty change = new NeoProperty();
        change.put("property", "ShowPhysicalTime");
        annotation.firePropertyChange(change);
        // The count is read right after firing, so the notice has to reach the node on this thread
        // before firePropertyChange returns.
        assertEquals(1, propertySetChanges.get());

        node.finish();
        annotation.firePropertyChange(change);

        // The count is still one because the second notice, fired after finish, must not reach the
        // node.
        assertEquals(1, propertySetChanges.get());
    }
}
