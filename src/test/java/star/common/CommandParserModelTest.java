package star.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import star.coremodule.ApplicationConfig;
import star.coremodule.SimulationApplication;

/**
 * The server command line that the server options build from what the user picks: the
 * application, a template and the number of processes.
 */
class CommandParserModelTest {

    private static List<String> tokens(StarCommandParser parser) {
        return Arrays.asList(parser.getServerCommandTokens());
    }

    @Test
    void applicationTemplateAndProcessChoicesRewriteTheServerCommand() {
        ApplicationConfig simulation = SimulationApplication.getConfiguration(10);
        // A second application started with its own server option, as the design manager is.
        ApplicationConfig designManager = ApplicationConfig.builder("MDX", config -> null)
                .serverCommandOption("-dmproject").build();
        StarCommandParser parser = new StarCommandParser("simserver -np 4 -power");
        CommandParserModel model = new CommandParserModel(parser, () -> List.of(simulation, designManager));
        assertSame(simulation, model.getApplicationConfig());

        model.setTemplateFile(new File("base.simt"));
        parser.replaceOptionValue(StarCommandParser.OPT_NP, "8");
        assertEquals(List.of("simserver", "-power", "-template", "base.simt", "-np", "8"), tokens(parser));

        // The process count and the template are simulation options: they go with the switch.
        model.setApplicationConfig(designManager);
        assertEquals(List.of("simserver", "-power", "-dmproject"), tokens(parser));
        assertThrows(IllegalStateException.class, () -> model.setTemplateFile(new File("other.simt")));

        model.setApplicationConfig(simulation);
        assertEquals(List.of("simserver", "-power"), tokens(parser));

        // A command the user types selects the application it names.
        parser.setServerCommand("simserver -dmproject -passtodesign run.dmprj");
        model.updateFromParser();
        assertSame(designManager, model.getApplicationConfig());
    }

    @Test
    void anExecutablePathWithASpaceIsLaunchedAsOneUnquotedToken() {
        StarCommandParser parser = new StarCommandParser("\"/opt/my sims/simserver\" -power");
        assertEquals(List.of("/opt/my sims/simserver", "-power"), tokens(parser));
    }
}
