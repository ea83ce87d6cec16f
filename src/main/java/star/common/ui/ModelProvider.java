/*
 * A source of model choices for a selection panel: it reports default, required, optional, enabled
 * and incompatible models, enables or disables a choice by name, and notifies registered
 * observers.
 */
package star.common.ui;

import star.base.neo.NeoObserver;
import star.base.neo.NeoProperty;

public interface ModelProvider {
	public void addObserver(NeoObserver observer);

	public void removeObserver(NeoObserver obserber);

	public NeoProperty getDefaultModelsToEnable();

	public NeoProperty getRequiredModels();

	public NeoProperty getOptionalModels();

	public NeoProperty getEnabledModels();

	public NeoProperty getIncompatibleModels(String choiceRequiring);

	public String getDisplayName();

	public void enable(String choiceToEnable);

	public void disable(String choiceToDisable);
}
