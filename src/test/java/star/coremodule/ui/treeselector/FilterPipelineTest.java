/*
 * Checks that a FilterPipeline keeps only the objects its filters let pass, by reading getPassers
 * after each change to the pipeline. The first test starts a server in a child process on a free
 * local port and builds named tables through its TableManager. It then adds filters in layers: a
 * class filter, a collection filter, the search panel's text field and a name filter. The other
 * tests use plain values or mocks to cover switching a filter off, changing a class filter's type,
 * and a group filter whose group change makes the pipeline call its change listeners.
 */
package star.coremodule.ui.treeselector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jdesktop.swingx.JXSearchField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import star.base.neo.ClientServerObject;
import star.base.neo.NeoSubject;
import star.common.GeometryObject;
import star.common.GeometryObjectGroup;
import star.common.Simulation;
import star.common.TableManager;
import star.common.TestStartupAndFinish;
import star.common.XyzInternalTable;
import star.coremodule.ui.treeselector.filters.FilterPipeline;
import star.coremodule.ui.treeselector.filters.GeometryObjectGroupFilter;
import star.coremodule.ui.treeselector.filters.ObjectClassFilter;
import star.coremodule.ui.treeselector.filters.ObjectCollectionFilter;
import star.coremodule.ui.treeselector.filters.ObjectNameFilter;
import star.coremodule.ui.treeselector.filters.SelectorFilter;

/**
 * The tree selector's filter pipeline over the objects of a simulation on the stand-in server: the
 * class and collection filters the dialog is built with, the search field and a name filter.
 */
class FilterPipelineTest {

    /**
     * Child server process started by connect. It is kept so stopServer can kill it after each
     * test, and it stays null in tests that never connect.
     */
    private Process server;

    /**
     * Runs once for the class, before any test builds a Simulation. The platform property is set
     * first so the startup call can find the platform folder.
     */
    @BeforeAll
    static void startClient() {
        // The client tells the server its version, read from the release notes above this folder.
        System.setProperty("star.platformDir", new File("src/main/resources/platform/lib").getAbsolutePath());
        new TestStartupAndFinish().start("StarRootBatch");
    }

    /**
     * Kills the server without waiting for it to exit. The null check covers tests that never
     * called connect.
     */
    @AfterEach
    void stopServer() {
        if (server != null) {
            server.destroyForcibly();
        }
    }

    /**
     * Starts a server JVM with this test's class path and returns a Simulation connected to it on
     * the loopback address.
     */
    private Simulation connect() throws Exception {
        int port;
        // Binding port 0 makes the OS pick a free port. The socket is closed before the server
        // starts, so the server can bind that same number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Runs the child with the java executable of the current JVM.
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // redirectErrorStream merges the child's stderr into the stream read below, so all of its
        // output is drained in one place.
        server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "starserver.StandInServer", "-port", String.valueOf(port)).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        // Reads output until a line starting with Server::start, so the Simulation is not created
        // before the server is ready. If the process ends first, readLine returns null and the
        // loop stops anyway.
        while ((line = out.readLine()) != null && !line.startsWith("Server::start")) {
        }
        return new Simulation("127.0.0.1", port);
    }

    /**
     * Creates a table in the manager and gives it a presentation name, which is what names() and
     * the name filters read.
     */
    private static XyzInternalTable table(TableManager tables, String name) {
        XyzInternalTable table = tables.createTable(XyzInternalTable.class);
        table.setPresentationName(name);
        return table;
    }

    /**
     * Turns passers into presentation names so assertions read as text. The cast throws for any
     * object that is not a ClientServerObject, so it is used only on simulation objects.
     */
    private static List<String> names(List<Object> objects) {
        return objects.stream().map(o -> ((ClientServerObject) o).getPresentationName()).collect(Collectors.toList());
    }

    @Test
    void classCollectionSearchAndNameFiltersNarrowTheSelectableObjects() throws Exception {
        TableManager tables = connect().getTableManager();
        List<Object> objects = new ArrayList<>();
        objects.add(table(tables, "Probe A"));
        objects.add(table(tables, "Probe B"));
        objects.add(table(tables, "Inlet Data"));
        XyzInternalTable hidden = table(tables, "Probe Hidden");
        objects.add(hidden);
        // The TableManager itself is added so the class filter has an object to reject. The
        // collection filter, built with true and the hidden table, drops that table, leaving three
        // of the five.
        objects.add(tables);

        // The dialog's own filters: only tables, and not the excluded one.
        FilterPipeline pipeline = new FilterPipeline(new SelectorFilter[] {
            new ObjectClassFilter(XyzInternalTable.class),
            new ObjectCollectionFilter<Object>(true, List.of(hidden))});
        assertEquals(List.of("Probe A", "Probe B", "Inlet Data"),
                names(pipeline.getPassers(objects, FilterPipeline.FilterSet.AllFilters)));

        // The search field matches a fragment of the name, ignoring case.
        ClientServerObjectTreeSelectorModel model = new ClientServerObjectTreeSelectorModel(tables);
        // install connects the search panel to the pipeline. The test then takes the panel's first
        // child as the JXSearchField and fires its action after setting the text.
        SearchPanel search = new SearchPanel(model);
        search.install(pipeline);
        JXSearchField field = (JXSearchField) search.getComponent(0);
        field.setText("probe");
        field.postActionEvent();
        assertEquals(List.of("Probe A", "Probe B"),
                names(pipeline.getPassers(objects, FilterPipeline.FilterSet.AllFilters)));

        // A name filter matches its text literally and with case.
        ObjectNameFilter nameFilter = new ObjectNameFilter(new SelectorModel.SingletonProvider(model));
        // Case-sensitive "B" leaves only Probe B among the two search matches, which shows the
        // added filter and the search both apply.
        nameFilter.setFilterText("B");
        pipeline.addFilter(nameFilter);
        assertEquals(List.of("Probe B"), names(pipeline.getPassers(objects, FilterPipeline.FilterSet.AllFilters)));

        // Clearing the search and firing again removes its narrowing, so only the name filter is
        // left. Lowercase "a" matches Inlet Data but neither Probe name, whose only a is a capital
        // A.
        field.setText("");
        field.postActionEvent();
        nameFilter.setFilterText("a");
        assertEquals(List.of("Inlet Data"), names(pipeline.getPassers(objects, FilterPipeline.FilterSet.AllFilters)));
    }

    /**
     * The pipeline first passes only the string. After setFilterEnabled(false) on the filter given
     * to the constructor, the string and the integer 7 both pass, in their original order.
     */
    @Test
    void disablingAFilterTheDialogIsBuiltWithLetsItsObjectsPass() {
        ObjectClassFilter textOnly = new ObjectClassFilter(String.class);
        FilterPipeline pipeline = new FilterPipeline(new SelectorFilter[] {textOnly});
        List<Object> objects = List.of("Probe A", 7);
        assertEquals(List.of("Probe A"), pipeline.getPassers(objects, FilterPipeline.FilterSet.AllFilters));

        pipeline.setFilterEnabled(textOnly, false);
        assertEquals(objects, pipeline.getPassers(objects, FilterPipeline.FilterSet.AllFilters));
    }

    /**
     * The type is changed after the pipeline has already judged these same objects. The second
     * result shows that the new type decides and no earlier result is reused.
     */
    @Test
    void aFilterGivenNewTypesJudgesObjectsItHasSeenByThem() {
        ObjectClassFilter filter = new ObjectClassFilter(String.class);
        FilterPipeline pipeline = new FilterPipeline(new SelectorFilter[] {filter});
        List<Object> objects = List.of("Probe A", 7);
        assertEquals(List.of("Probe A"), pipeline.getPassers(objects, FilterPipeline.FilterSet.AllFilters));

        filter.setType(Integer.class);
        assertEquals(List.of(7), pipeline.getPassers(objects, FilterPipeline.FilterSet.AllFilters));
    }

    /**
     * The group is a mock whose changed observable is a real NeoSubject, so notifyObservers
     * reaches the filter. The part fails first because the mock's has returns false by default.
     * The stub is switched to true before notifying, and the listener must record exactly one call
     * that sees the part pass.
     */
    @Test
    void aPartAddedToTheGroupPassesWhenThePipelineReportsTheChange() {
        GeometryObjectGroup group = mock(GeometryObjectGroup.class);
        NeoSubject groupChanged = new NeoSubject();
        when(group.getChangedObservable()).thenReturn(groupChanged);
        GeometryObject part = mock(GeometryObject.class);
        FilterPipeline pipeline = new FilterPipeline(new SelectorFilter[] {new GeometryObjectGroupFilter(group)});
        assertEquals(List.of(), pipeline.getPassers(List.of(part), FilterPipeline.FilterSet.AllFilters));

        List<List<Object>> seen = new ArrayList<>();
        // The listener calls getPassers again when it is notified, so seen holds what the pipeline
        // passes at that moment.
        pipeline.addChangeListener(e -> seen.add(pipeline.getPassers(List.of(part), FilterPipeline.FilterSet.AllFilters)));
        when(group.has(part)).thenReturn(true);
        groupChanged.notifyObservers();
        assertEquals(List.of(List.of(part)), seen);
    }
}
