package star.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A run through a macro played by StarBatch (in a child JVM, as it ends with System.exit) against
 * the stand-in server of stubs/server.
 */
class StarBatchRunTest {

    @TempDir
    Path dir;

    @Test
    void runStopsAtTheStepCriterionsMaximum() throws Exception {
        String output = StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "RunToFour", "",
                "    for (SolverStoppingCriterion c : sim.getSolverStoppingCriterionManager().getObjects()) {\n"
                + "      if (c instanceof StepStoppingCriterion) ((StepStoppingCriterion) c).setMaximumNumberSteps(4);\n"
                + "    }\n"
                + "    sim.getSimulationIterator().run();\n"
                + "    sim.println(\"iteration \" + sim.getSimulationIterator().getCurrentIteration());"), StandInBatch.newSim(dir));

        assertTrue(output.contains("iteration 4"), output);
    }
}
