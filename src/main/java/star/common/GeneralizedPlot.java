/*
 * Sets up a plot on the server in one request and then records the call in the journal. Each setup
 * method puts the plot, its source objects converted to keys, the axis variables and the notation
 * flag into a property map. It then runs a named command without waiting for a result and journals
 * the call with the same arguments.
 */
package star.common;

import java.util.List;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoBoolArg;
import star.base.neo.NeoCommandHelper;
import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoJournableArgumentListArg;
import star.base.neo.NeoProperty;
import star.common.graph.DataSet;
import star.locale.annotation.StarBean;

@StarBean(
   display = "Generalized Plot",
   hint = "A generalized plot",
   visualId = "PlotNodeIcon"
)
public abstract class GeneralizedPlot extends UpdatePlot {

  public GeneralizedPlot(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * Sources here are general client-server objects; setupDataSets takes DataSet objects instead
   * and sends them under a different key and command.
   */
  public void setup(List<ClientServerObject> dataProviders, List<ClientServerObject> axisVariables, boolean showAxisNotations) {
    NeoProperty setupRequest = new NeoProperty();
    setupRequest.put("GeneralizedPlot", this);
    setupRequest.put("Providers", NeoCommandHelper.getObjectsAsKeys(dataProviders));
    setupRequest.put("Variables", NeoCommandHelper.getObjectsAsKeys(axisVariables));
    setupRequest.put("ShowAxisNotations", showAxisNotations);
    // The command runs before journaling, so if execute throws, the call is not journaled.
    this.execute("GeneralizedPlot.setupPlotNoResult", setupRequest);
    this.methodToJournal("setup", new NeoJournableArgument[]{new NeoJournableArgumentListArg(ClientServerObject.class, dataProviders), new NeoJournableArgumentListArg(ClientServerObject.class, axisVariables), new NeoBoolArg(showAxisNotations)});
  }

  public void setupDataSets(List<DataSet> dataSets, List<ClientServerObject> axisVariables, boolean showAxisNotations) {
    NeoProperty setupRequest = new NeoProperty();
    setupRequest.put("GeneralizedPlot", this);
    setupRequest.put("DataSets", NeoCommandHelper.getObjectsAsKeys(dataSets));
    setupRequest.put("Variables", NeoCommandHelper.getObjectsAsKeys(axisVariables));
    setupRequest.put("ShowAxisNotations", showAxisNotations);
    this.execute("GeneralizedPlot.setupDataSetsNoResult", setupRequest);
    // The list argument is tagged DataSet here, against ClientServerObject in setup, matching each
    // method's parameter type.
    this.methodToJournal("setupDataSets", new NeoJournableArgument[]{new NeoJournableArgumentListArg(DataSet.class, dataSets), new NeoJournableArgumentListArg(ClientServerObject.class, axisVariables), new NeoBoolArg(showAxisNotations)});
  }

}
