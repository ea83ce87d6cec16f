/*
 * Runs a graphics benchmark on one open scene after the user picks a number of render passes. The
 * choice is made in a modal dialog built by RenderPassOptionsPane. A cancelled dialog yields zero
 * passes, which skips the benchmark.
 */
package star.coremodule.actions;

import java.util.Collection;

import javax.swing.JOptionPane;

import org.openide.windows.WindowManager;

import star.base.neo.NeoProperty;
import star.locale.Localizer;
import star.locale.annotation.StarAction;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;
import star.vis.Scene;

@StarAction(display = "Benchmark")
public class BenchmarkSceneAction
    extends ActiveSimulationAction
{
    public BenchmarkSceneAction() {
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        if (!enabled)
        {
            super.setEnabled(enabled);
        }
        else
        {
            // Enabling needs exactly one selected scene, and that scene must be open. Zero scenes
            // or several scenes disable the action.
            Collection<Scene> scenes = lookupObjects(Scene.class);

            if (scenes.size() != 1)
            {
                super.setEnabled(false);
            }
            else
            {
                Scene scene = lookupObject(Scene.class);
                super.setEnabled(scene != null && scene.isOpen());
            }
        }
    }

    @StarField("Benchmark Properties")
    public final static String BENCHMARK_EDITOR = Localizer.getField("BENCHMARK_EDITOR");
    @StarField("Number of Render Passes")
    public final static String RENDER_PASSES = Localizer.getField("RENDER_PASSES");

    /**
     * Shows the pass-count dialog as soon as it is constructed and keeps the choice. Construct it
     * only where a Swing dialog may be shown.
     */
    public class RenderPassOptionsPane {
        /**
         * Stays null when the dialog is dismissed without a choice.
         */
        private Integer optionChosen = null;

        /**
         * The fixed pass counts offered in the dialog. The initial selection of 5 is boxed to an
         * Integer, so it matches the second option.
         */
        private Object[] numberOfPassesOptions = new Object[] { 1, 5, 10, 25, 50, 100 };

        public int getNumberOfPasses() {
            // Maps a cancelled dialog to 0, which performAction treats as "do not run".
            return (optionChosen != null) ? optionChosen : 0;
        }

        public RenderPassOptionsPane() {
            optionChosen = (Integer)JOptionPane.showInputDialog(
                    WindowManager.getDefault().getMainWindow(),
                    RENDER_PASSES,
                    BENCHMARK_EDITOR,
                    JOptionPane.DEFAULT_OPTION,
                    null,
                    numberOfPassesOptions,
                    5);
        }
    }

    @Override
    public void performAction()
    {
        final Scene scene = lookupObject(Scene.class);

        // The dialog and the benchmark call run inside the Runnable passed to EdtUtils.invoke,
        // because the dialog is a Swing component.
        EdtUtils.invoke(
            new Runnable() {
                public void run() {
                    RenderPassOptionsPane rpop = new RenderPassOptionsPane();

                    int passes = rpop.getNumberOfPasses();
                    if (passes > 0)
                    {
                        // The chosen count is passed to the scene under the "NumberOfRenderPasses"
                        // key.
                        NeoProperty configuration = new NeoProperty();
                        configuration.put("NumberOfRenderPasses", passes);

                        scene.getGraphicsBenchmark(configuration);
                    }
                }
            }
        );
    }
}
