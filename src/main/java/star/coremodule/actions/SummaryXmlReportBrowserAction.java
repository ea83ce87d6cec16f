package star.coremodule.actions;

import java.io.File;

import star.base.neo.NeoErrorManager;
import star.common.SimulationSummaryXmlReporter;
import star.coremodule.services.HtmlBrowser;
import star.locale.annotation.StarAction;

/**
 * A <code>StarAction</code> which creates a summary report of the Simulation and displays it in the default web browser.
 * 
 */
@StarAction(display = "Browser (xml)")
public class SummaryXmlReportBrowserAction extends ActiveSimulationAction
{


  @Override
  public void performAction()
  {
    try {
      SimulationSummaryXmlReporter r = new SimulationSummaryXmlReporter();
      // The reporter chooses the output file itself. Any failure, including one from the browser,
      // goes to the error manager.
      File f = r.report(getSimulationProcessObject().getSimulation());
      HtmlBrowser.getSingleton().showURL(f.toURI().toURL());
    }
    catch (Throwable e) {
      NeoErrorManager.getSingleton().notify(e);
    }
  }

}
