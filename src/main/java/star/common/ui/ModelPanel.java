/*
 * Wraps a ModelSelectionPanel in a grid-bag layout and keeps it in step with a ModelProvider.
 * update switches to a new provider: it finishes any previous observer, passes the provider to the
 * selection panel, refreshes it, then registers a fresh observer so that later provider changes
 * refresh it again. Each refresh then notifies observers added through addResizeObserver, and
 * finish stops the current observer.
 */
package star.common.ui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;

public class ModelPanel extends JPanel {
	private ModelSelectionPanel modelSelectionPanel;
	private Insets insets = new Insets(1, 1, 1, 1);
	private NeoSubject resizeObservable;
	private ModelObserver _modelObserver = null;
	private ModelProvider _modelProvider = null;

	public ModelPanel() {
		super();
		setLayout(new BorderLayout());
		JPanel content = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		content.setLayout(gbl);
		modelSelectionPanel = createModelSelectionPanel();
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets, 0, 0);
		gbl.setConstraints(modelSelectionPanel, gbc);
		content.add(modelSelectionPanel);
		add(content, BorderLayout.CENTER);
		resizeObservable = new NeoSubject();
	}

	/**
	 * Subclasses can override this factory; the constructor calls it before resizeObservable
	 * exists.
	 */
	public ModelSelectionPanel createModelSelectionPanel() {
		return new ModelSelectionPanel();
	}

	public void addResizeObserver(NeoObserver obs) {
		resizeObservable.addObserver(obs);
	}

	public void update(ModelProvider aModelProvider, boolean enableAutoSelect) {
		if (_modelObserver != null) {
			_modelObserver.finish();
		}
		_modelProvider = aModelProvider;
		modelSelectionPanel.update(aModelProvider, enableAutoSelect);
		updateModels();
		_modelObserver = new ModelObserver();
		_modelProvider.addObserver(_modelObserver);
	}

	public void finish() {
		if (_modelObserver != null) {
			_modelObserver.finish();
		}
	}

	private void updateModels() {
		modelSelectionPanel.updateModels();
		resizeObservable.notifyObservers();
	}

	private class ModelObserver extends NeoObserver {
		public void update(NeoSubject subject, Object arg) {
			updateModels();
		}
	}
}
