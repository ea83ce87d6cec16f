/*
 * Plays short macros through StarBatch in a child JVM against StandInServer and checks the lines
 * each macro prints with sim.println in the captured output. play wraps the statements in a macro
 * class named Continua, writes a new case.sim, and runs StarBatch with -batch and both paths,
 * expecting exit code 0. The tests cover enabling, disabling and copying a continuum's models,
 * assigning regions and the change notice that follows, and parameter dimensions with units
 * lookup.
 */
package star.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Macros run through StarBatch (in a child JVM, as it ends with System.exit) against the stand-in
 * server: a physics continuum's models as the model selection dialog asks for them and a region
 * given the continuum, its overset grids off; a parameter given dimensions and its units.
 */
class StandInContinuaMacroTest {

    /**
     * JUnit gives each test its own folder, so the macro file, case.sim, record.txt and
     * batch-output.txt of one test never mix with another's.
     */
    @TempDir
    Path dir;

    @Test
    void continuumTakesModelsAndRegions() throws Exception {
        // Both a physics and a mesh continuum are made so the last statement can try an unsteady
        // model on the mesh one; its refusal is caught in the macro, so the run still exits 0.
        String output = play("    PhysicsContinuum c = sim.getContinuumManager().createContinuum(PhysicsContinuum.class);\n"
                + "    MeshContinuum mesh = sim.getContinuumManager().createContinuum(MeshContinuum.class);\n"
                + "    Region r = sim.getRegionManager().createEmptyRegion();\n"
                + "    r.setPhysicsContinuum(c);\n"
                + "    sim.println(\"region in: \" + r.getPhysicsContinuum().getPresentationName());\n"
                + "    sim.println(\"defaults: \" + c.getDefaultModelsToEnable().getKeys().size() + \" overset: \" + c.isChimeraGridEnabled());\n"
                + "    sim.println(\"optional: \" + c.getOptionalModels().getKeys().contains(SteadyModel.class.getName()));\n"
                + "    c.enable(SteadyModel.class);\n"
                + "    sim.println(\"enabled: \" + c.getEnabledModels().getKeys() + \" \" + c.getModelManager().getModel(SteadyModel.class));\n"
                // the journal of a disable names the model through the continuum's initial conditions
                + "    c.getModelManager().getModel(SteadyModel.class).disable();\n"
                + "    sim.println(\"disabled: \" + c.getEnabledModels().getKeys() + \" \" + c.getInitialConditions().getClass().getSimpleName());\n"
                + "    try { mesh.enable(ImplicitUnsteadyModel.class); } catch (RuntimeException e) { sim.println(\"refused: \" + e.getMessage()); }\n");
        // The continuum's name is read back through the region, showing that setPhysicsContinuum
        // took effect.
        assertTrue(output.contains("region in: Physics"), output);
        // no model of the client turns overset grids on
        assertTrue(output.contains("defaults: 0 overset: false"), output);
        // SteadyModel must be offered as optional before it is enabled.
        assertTrue(output.contains("optional: true"), output);
        // After enable, the enabled keys hold SteadyModel's full class name, and getModel yields
        // an object that prints as "Steady".
        assertTrue(output.contains("enabled: [star.common.SteadyModel] Steady"), output);
        // Disabling empties the enabled list, and the initial conditions still resolve, as an
        // InitialConditionManager.
        assertTrue(output.contains("disabled: [] InitialConditionManager"), output);
        // The message names the model class and the continuum "Mesh".
        assertTrue(output.contains("refused: Model star.common.ImplicitUnsteadyModel cannot be enabled in Mesh"), output);
    }

    @Test
    void aCopiedContinuumHasTheModelsOfItsSource() throws Exception {
        // The copy is a fresh continuum with no models, so the only way SteadyModel appears in it
        // is through copyProperties.
        String output = play("    PhysicsContinuum c = sim.getContinuumManager().createContinuum(PhysicsContinuum.class);\n"
                + "    c.enable(SteadyModel.class);\n"
                + "    PhysicsContinuum copy = sim.getContinuumManager().createContinuum(PhysicsContinuum.class);\n"
                + "    copy.copyProperties(c);\n"
                + "    sim.println(\"copied: \" + copy.getEnabledModels().getKeys());\n");
        assertTrue(output.contains("copied: [star.common.SteadyModel]"), output);
    }

    @Test
    void aMacroReachesTheIterationCounterAsTheJournalNamesIt() throws Exception {
        // The count is not printed; the check is only that getCurrentIterationCount returns
        // without throwing, so the println after it is reached.
        String output = play("    PhysicsContinuum c = sim.getContinuumManager().createContinuum(PhysicsContinuum.class);\n"
                + "    c.enable(SteadyModel.class);\n"
                + "    c.getModelManager().getModel(SteadyModel.class).getCurrentIterationCount();\n"
                + "    sim.println(\"counter reached\");\n");
        assertTrue(output.contains("counter reached"), output);
    }

    @Test
    void aRegionHearsThatAMeshContinuumTakesIt() throws Exception {
        // heard is a one-element array so the anonymous observer can increment it; only whether it
        // rose above zero is printed, not how many notices came.
        String output = play("    Region r = sim.getRegionManager().createEmptyRegion();\n"
                + "    int[] heard = {0};\n"
                + "    r.getChangedObservable().addObserver(new star.base.neo.NeoObserver() {\n"
                + "      public void update(star.base.neo.NeoSubject s, Object arg) { heard[0]++; }\n"
                + "    });\n"
                + "    r.setMeshContinuum(sim.getContinuumManager().createContinuum(MeshContinuum.class));\n"
                + "    sim.println(\"meshing: \" + r.isMeshing() + \" heard: \" + (heard[0] > 0));\n");
        // Setting a mesh continuum must both turn isMeshing true and notify the region's
        // observers.
        assertTrue(output.contains("meshing: true heard: true"), output);
    }

    @Test
    void parameterTakesUnitsOfItsDimensions() throws Exception {
        // The retry loop waits at most 50 × 100 ms = 5 s for "Gap" to be listed, and any exception
        // from the create itself is swallowed.
        String output = play("    GlobalParameterManager params = sim.get(GlobalParameterManager.class);\n"
                // the reply to the create does not name the parameter as the client reads it yet:
                // it is looked up by name once the manager lists it
                + "    try { params.createGlobalParameter(ScalarGlobalParameter.class, \"Gap\"); } catch (RuntimeException e) { }\n"
                + "    for (int i = 0; i < 50 && params.hasObject(\"Gap\") == null; i++) {\n"
                + "      try { Thread.sleep(100); } catch (InterruptedException e) { }\n"
                + "    }\n"
                + "    ScalarGlobalParameter gap = (ScalarGlobalParameter) params.getObject(\"Gap\");\n"
                + "    gap.setDimensions(Dimensions.Builder().length(1).build());\n"
                + "    sim.println(\"gap: \" + gap.getQuantityInput());\n"
                + "    Units force = sim.getUnitsManager().getPreferredUnits(Dimensions.Builder().mass(1).length(1).time(-2).build());\n"
                + "    sim.println(\"force: \" + force.getPresentationName());\n"
                + "    try { sim.getUnitsManager().getUnits(\"furlong\"); } catch (RuntimeException e) { sim.println(\"lookup: \" + e.getMessage()); }\n");
        // A new parameter with length dimensions prints its input as value 0.0 in metres.
        assertTrue(output.contains("gap: 0.0 m"), output);
        // Mass 1, length 1, time -2 are the dimensions of force, whose preferred units print as
        // kg-m/s^2.
        assertTrue(output.contains("force: kg-m/s^2"), output);
        // An unknown units name throws, and only its message is checked.
        assertTrue(output.contains("Named object \"furlong\" does not exist"), output);
    }

    @Test
    void nearestUnitsByNameAloneAreFound() throws Exception {
        // The name "M" differs in case from the metre's "m", yet the nearest match found is m.
        String output = play("    sim.println(\"nearest: \" + sim.getUnitsManager().getNearestMatchUnits(\"M\", 0).getPresentationName());\n");
        assertTrue(output.contains("nearest: m"), output);
    }

    /** Plays a macro of those statements (on the simulation sim) and gives its output. */
    private String play(String statements) throws Exception {
        // The macro and case.sim are both written into dir before StarBatch starts there, and any
        // exit code but 0 fails the test.
        return StandInBatch.run(dir, 0, "-batch", StandInBatch.macro(dir, "Continua", "", statements), StandInBatch.newSim(dir));
    }
}
