/*
 * Drives whole StarBatch sessions through macros and checks what they print or leave on disk in
 * the temporary directory. Each test builds macro sources with StandInBatch.macro and runs them
 * with StandInBatch.run or StandInBatch.script. The second argument is the exit code the run must
 * end with. Each test then matches the returned output or reads back the files the session wrote.
 * Tests that need state across runs save a .sim file in one run and open it in a later one, so the
 * runs inside a test depend on their order.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Session jobs of StarBatch (save and load, auto save, a new simulation, mdxrun, imports, the storage
 * and xml summary reports, the simulation's transaction updates) against the stand-in server of
 * stubs/server, each StarBatch in a child JVM as in StarBatchTest.
 */
class StandInSessionMacroTest {

    /**
     * A fresh directory for each test, so the macros, saved simulations and exported files of one
     * test never meet those of another.
     */
    @TempDir
    Path dir;

    @Test
    void saveThenLoadKeepsARenamedRegion() throws Exception {
        // The first run creates and renames a region and saves to saved.sim. The second run opens
        // that file, so the region only exists if the save wrote it out.
        String save = StandInBatch.macro(dir, "Save", "",
                "    sim.getRegionManager().createEmptyRegion().setPresentationName(\"Inlet\");\n"
                + "    sim.saveState(\"" + dir.resolve("saved.sim") + "\");");
        String load = StandInBatch.macro(dir, "Load", "",
                "    sim.println(\"loaded \" + sim.getPresentationName() + \": \"\n"
                + "        + sim.getRegionManager().getRegion(\"Inlet\").getPresentationName());");

        StandInBatch.run(dir, 0, "-batch", save, StandInBatch.newSim(dir));
        String output = StandInBatch.run(dir, 0, "-batch", load, dir.resolve("saved.sim").toString());

        // The loaded simulation takes its presentation name from the file, so saved.sim prints as
        // saved.
        assertTrue(output.contains("loaded saved: Inlet"), output);
    }

    @Test
    void transactionListenerHearsThatAChangeChangedTheSimulationOnceCachingEnds() throws Exception {
        // as the compare view (DiffModelessViewContainer) hears a change of its simulations; a
        // delete in the tree (StarDelete) caches its transactions
        String output = StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "Transactions", "",
                "    Region r = sim.getRegionManager().createEmptyRegion();\n"
                + "    java.util.List<Boolean> heard = new java.util.concurrent.CopyOnWriteArrayList<>();\n"
                + "    TransactionListener l = e -> heard.add(e.stateChanged());\n"
                + "    sim.addTransactionListener(l);\n"
                + "    sim.cacheTransactions(() -> {\n"
                + "      r.setPresentationName(\"Inlet\");\n"
                + "      sim.println(\"cached: \" + heard);\n"
                + "    });\n"
                + "    for (int i = 0; i < 100 && heard.isEmpty(); i++) {\n"
                + "      try { Thread.sleep(50); } catch (InterruptedException e) { }\n"
                + "    }\n"
                + "    sim.removeTransactionListener(l);\n"
                + "    sim.println(\"heard: \" + heard);"), StandInBatch.newSim(dir));

        // Inside the caching block the listener has not been told yet, so the list prints empty.
        // The notice may arrive on another thread. That is why the list is a CopyOnWriteArrayList
        // and why the macro polls up to 100 times 50 ms, about 5 s, before printing.
        assertTrue(output.contains("cached: []"), output);
        // Exactly one notice arrives after caching ends, with stateChanged true. The listener is
        // removed before printing, so nothing more lands in the list.
        assertTrue(output.contains("heard: [true]"), output);
    }

    @Test
    void batchRunIsAutoSavedWhereAutosaveBatchRunsIsOn() throws Exception {
        String x = dir.resolve("x.sim").toString();
        // Maximum Steps is set to 3 and auto save of batch runs is turned on before x.sim is
        // saved.
        StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "Prep", "",
                "    sim.getSimulationIterator().getAutoSave().setAutoSaveBatch(true);\n"
                + "    ((StepStoppingCriterion) sim.getSolverStoppingCriterionManager().getSolverStoppingCriterion(\"Maximum Steps\"))\n"
                + "        .getMaximumNumberStepsObject().getQuantity().setValue(3);\n"
                + "    sim.saveState(\"" + x + "\");"), StandInBatch.newSim(dir));
        // The plain run command runs x.sim to its stopping criterion. Nothing in it saves
        // explicitly, so only the auto save can write the result back.
        StandInBatch.run(dir, 0, "-batch", "run", x);
        String output = StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "Read", "",
                "    sim.println(\"iteration: \" + sim.getSimulationIterator().getCurrentIteration());"), x);

        // A third run reads the current iteration from the file. It is 3 only if the run's end
        // state was saved over x.sim.
        assertTrue(output.contains("iteration: 3"), output);
    }

    @Test
    void loadedMonitorKeepsItsSamplesAndARunAddsToThem() throws Exception {
        String x = dir.resolve("x.sim").toString();
        // An expression report of constant 2 feeds a Sum statistics monitor and is stepped twice:
        // the sum is 2 after iteration 1 and 4 after iteration 2, then the simulation is saved.
        StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "Prep", "",
                "    star.base.report.ExpressionReport r = sim.getReportManager().createReport(star.base.report.ExpressionReport.class);\n"
                + "    r.setDefinition(\"2\");\n"
                + "    sim.getMonitorManager().createStatisticsMonitorAndPlot(java.util.List.of(r), \"Sum \",\n"
                + "        star.base.report.StatisticOption.Sum, true, \" Plot\");\n"
                + "    sim.getSimulationIterator().step(2);\n"
                + "    sim.saveState(\"" + x + "\");"), StandInBatch.newSim(dir));
        // After loading, the plot is exported once before and once after a single further step.
        StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "More", "",
                "    MonitorPlot plot = (MonitorPlot) sim.getPlotManager().getPlot(\"Sum Expression Plot\");\n"
                + "    plot.export(resolvePath(\"loaded.csv\"));\n"
                + "    sim.getSimulationIterator().step(1);\n"
                + "    plot.export(resolvePath(\"more.csv\"));"), x);

        // Both exports hold the loaded samples; the extra step adds 4 + 2 = 6 at iteration 3.
        assertEquals(List.of("Iteration,Sum Expression", "1.0,2.0", "2.0,4.0"), Files.readAllLines(dir.resolve("loaded.csv")));
        // the sum goes on from the loaded report values
        assertEquals(List.of("Iteration,Sum Expression", "1.0,2.0", "2.0,4.0", "3.0,6.0"), Files.readAllLines(dir.resolve("more.csv")));
    }

    @Test
    void storageReportIsPrintedAndTheXmlSummaryWritten() throws Exception {
        Path xml = dir.resolve("x.xml");
        // Reporter exceptions are caught and printed, so a failure appears in the output attached
        // to the assertions rather than ending the macro.
        String output = StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "Reports", "",
                "    sim.getMeshManager().reportStorage();\n"
                + "    try { new SimulationFingerprintXmlReporter().report(sim, new java.io.File(\"" + xml + "\")); }\n"
                + "    catch (Exception e) { sim.println(\"xml: \" + e); }"), StandInBatch.newSim(dir));

        assertTrue(output.contains("Storage Report") && output.contains("Objects:"), output);
        // The XML summary must include a License entry.
        assertTrue(Files.readString(xml).contains("<License PresentationName=\"License\""), output);
        // the host the server runs on, with its one process
        assertTrue(Files.readString(xml).contains("<Hosts PresentationName=\"Hosts\" PresentationValue=\""
                + java.net.InetAddress.getLocalHost().getHostName() + ": 1\""), output);
    }

    @Test
    void aLogEntryIsAddedToTheSimulationsLog() throws Exception {
        String entry = StandInBatch.macro(dir, "Entry", "",
                "    sim.addLogEntry(\"note 1\");\n    sim.println(\"log: \" + sim.getStarLog().getLog());");

        // The log text read back contains the entry just added.
        assertTrue(StandInBatch.run(dir, 0, "-batch", entry, StandInBatch.newSim(dir)).contains("log: note 1"));
    }

    @Test
    void newSimulationIsSavedUnderItsNameAndNotMadeOverThatFileAgain() throws Exception {
        String save = StandInBatch.macro(dir, "SaveNew", "", "    sim.saveState(sim.getSessionPath());");

        // The first run creates new.sim with -new and saves it to its session path. Its content is
        // kept for comparison.
        StandInBatch.script(dir, 0, "-batch", save, "-new", "new.sim");
        String saved = Files.readString(dir.resolve("new.sim"));
        String output = StandInBatch.script(dir, 0, "-batch", save, "-new", "new.sim");

        // A second -new on the same name still ends with exit code 0 but reports that it cannot
        // create the file, and the file stays exactly as it was.
        assertTrue(output.contains("unable to create a new file new.sim"), output);
        assertEquals(saved, Files.readString(dir.resolve("new.sim")));
    }

    @Test
    void mdxrunWithASaveOperationWritesItsFile() throws Exception {
        // Both outputPath and the operation's file are relative, so the saved simulation is
        // expected at out/sims/x.sim under the run directory.
        Files.createDirectories(dir.resolve("run"));
        Files.writeString(dir.resolve("run/x.mdxin"), "{'projectName': 'p', 'studyName': 's', 'designName': 'x', "
                + "'outputPath': 'out', 'cacheDirName': 'cache', 'statusDirName': 'status', 'operations': "
                + "[{'operationName': 'MdxDesignSaveSimulationOperation', 'operationId': 1L, 'file': 'sims/x.sim'}]}");

        // The mdxrun command takes its input file after a comma in the -batch argument.
        StandInBatch.run(dir, 0, "-batch", "mdxrun,run/x.mdxin");

        assertTrue(Files.isRegularFile(dir.resolve("out/sims/x.sim")));
    }

    @Test
    void stlImportMakesAPartAndAMissingFileIsAnError() throws Exception {
        // A minimal STL holding an empty solid named wing.
        Files.writeString(dir.resolve("wing.stl"), "solid wing\nendsolid wing\n");
        String imports = StandInBatch.macro(dir, "Imports", "",
                "    sim.getImportManager().importFile(\"" + dir.resolve("wing.stl") + "\");\n"
                + "    sim.println(\"part: \" + sim.getGeometryPartManager().getPart(\"wing\").getPresentationName());\n"
                + "    sim.getImportManager().importFile(\"" + dir.resolve("missing.stl") + "\");");

        // Exit code 1 is expected because the last import names a file that does not exist. The
        // part line is printed before that failure.
        String output = StandInBatch.run(dir, 1, "-batch", imports);

        assertTrue(output.contains("part: wing"), output);
        // The error output names the missing file.
        assertTrue(output.contains("missing.stl"), output);
    }
}
