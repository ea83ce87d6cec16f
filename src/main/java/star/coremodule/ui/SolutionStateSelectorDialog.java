/*
 * Lets the user pick one solution state from a combo box shown beside a label with the file name.
 * The state names and their display labels arrive as two parallel vectors. The panel is built on
 * the first getContent call and reused after that. getSelectedItem returns the name paired with
 * the chosen entry, not its label.
 */
package star.coremodule.ui;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.NeoComboBox;
import star.common.Simulation;
import star.coremodule.SimulationProcessObject;
import star.locale.annotation.StarDialog;

@StarDialog(title = "Solution State Selector")
public class SolutionStateSelectorDialog extends CloseDialog{
    /**
     * Built lazily by getContent, and getSelectedItem reads from it, so getContent must have run
     * before a selection is read.
     */
    private Panel _panel = null;
    private Vector<String> _statenames = null;
    private Vector<String> _statelabels = null;
    private String _filename = null;

    public SolutionStateSelectorDialog(Vector<String> statelabels, Vector<String> statenames, String filename){
      _statelabels = statelabels;
      _statenames = statenames;
      _filename = filename;
    }

    public String getSelectedItem(){
        return _panel.getSelectedItem();
    }

    protected @Override Component getContent(SimulationProcessObject simDataObj){
        if(_panel == null)
            _panel = new Panel(simDataObj.getSimulation());
        return _panel;
    }

    /**
     * Pairs a state name with its display label. The combo box shows the label through toString,
     * while getValue gives back the name.
     */
    private class ComboItem {
        private String value;
        private String label;

        public ComboItem(String value, String label) {
            this.value = value;
            this.label = label;
        }
        public String getValue() {
            return this.value;
        }
        public String getLabel() {
            return this.label;
        }
        public @Override String toString() {
            return label;
        }
    }

    private class Panel extends JPanel{
        private NeoComboBox _solutionStates = new NeoComboBox<>();
        private JLabel _fileName = new JLabel(_filename);

        public Panel(Simulation sim){
            JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // Index i reads from both vectors, so the labels vector must hold at least as many
            // entries as the names vector. For example, names [a, b] with labels [A, B] give two
            // entries that show A and B and return a and b.
            for(int i=0; _statenames.size()>i; i++){
                _solutionStates.addItem(new ComboItem(_statenames.get(i), _statelabels.get(i)));
            }
            p.add(_fileName);
            p.add(_solutionStates);
            add(p);
        }

        public String getSelectedItem(){
            // The cast holds because every item added in the constructor is a ComboItem.
            return ((ComboItem)_solutionStates.getSelectedItem()).getValue();
        }
    }
}
