/*
 * Lets the user edit which tags are applied to a collection of taggable objects. The model sums up
 * each tag's current coverage across the collection as a tri-state box, and the content panel
 * shows these in a checkbox list. On OK, each tag left Checked is added to the objects and each
 * Unchecked tag is removed, while Maybe tags stay as they were. getContent must have run and
 * created the panel before onOk reads from it. The change itself is carried out by an
 * UpdateTagsOperation.
 */
package star.coremodule.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import star.common.Simulation;
import star.common.Tag;
import star.common.TagManager;
import star.common.Taggable;
import star.coremodule.SimulationProcessObject;
import star.coremodule.actions.SimulationLockOperation;
import star.locale.annotation.StarDialog;
import star.locale.annotation.StarOperation;

@StarDialog(title = "Edit tags on assembly")
public class EditTagsOnPartAssemblyDialog extends OkCancelDialog {
    private Panel _panel;
    /**
     * The objects being edited, copied from the constructor's collection. Both the model and the
     * update operation read this.
     */
    private Vector<Taggable> _taggable;


    public EditTagsOnPartAssemblyDialog(Collection<Taggable> taggables) {
        _taggable = new Vector<>(taggables);
        this.enableApply(true);
    }

    @Override
    protected void onOk() {
        // Only tags known to the model are read, meaning the keys of its stats map, not every tag
        // in the tag manager.
        HashMap<Tag, CheckBoxList.BoxState> states = new HashMap<>();
        Collection<Tag> tags = _panel.getCheckBoxListModel().getAllTags();

        for (Tag t : tags) {
            states.put(t, _panel.getCheckBoxList().getObjectState(t));
        }

        Vector<Tag> toAdd = new Vector<>();
        Vector<Tag> toRemove = new Vector<>();
        // Maybe (mixed) tags fall through to default and go into neither list, so objects that
        // partly carry such a tag keep their current tags.
        for (Tag t : states.keySet()) {
            switch (states.get(t)) {
                case Checked:
                    toAdd.add(t);
                    break;
                case Unchecked:
                    toRemove.add(t);
                    break;
                default:
                    break;
            }
        }

        // The panel's process object supplies the simulation the operation works on.
        new UpdateTagsOperation(_panel.getSimulationProcessObject(), toAdd, toRemove).execute();
    }

    @StarOperation(title = "Updating tags")
    protected class UpdateTagsOperation extends SimulationLockOperation {
        private final Vector<Tag> toAdd;
        private final Vector<Tag> toRemove;

        public UpdateTagsOperation(SimulationProcessObject simDataObj, Vector<Tag> toAdd, Vector<Tag> toRemove) {
            super(simDataObj);
            this.toAdd = toAdd;
            this.toRemove = toRemove;
        }

        @Override
        protected void performAction() {
            // The remove list is passed before the add list, which is the reverse of the order the
            // constructor takes them in.
            getSimulation().get(TagManager.class).setTagsOnAssemblies(EditTagsOnPartAssemblyDialog.this._taggable, toRemove, toAdd);
        }
    }

    @Override
    protected Component getContent(SimulationProcessObject simDataObj) {
        // A new panel and model are built on each call, and onOk reads from whichever panel was
        // built last.
        this._panel = new Panel(simDataObj);
        return this._panel;
    }

    private class Panel extends JPanel {
        private SimulationProcessObject spo;
        private Simulation sim;
        private CheckBoxList<Tag> _list;
        private CheckBoxListModel _model;

        public Panel(SimulationProcessObject spo) {
            this.spo = spo;
            this.sim = spo.getSimulation();
            this.buildPanel();
        }

        private void buildPanel() {
            setLayout(new BorderLayout(5, 5));
            _model = new CheckBoxListModel(sim, _taggable);
            // The list is offered every tag in the tag manager, but the model's state map only
            // holds tags returned by getTagStatsForAssemblies.
            _list = new CheckBoxList<>(_model, sim.getTagManager().getObjects());
            JScrollPane scrollPane = new JScrollPane(_list);
            scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            add(scrollPane, BorderLayout.CENTER);
        }

        public CheckBoxList<Tag> getCheckBoxList() {
            return _list;
        }

        public CheckBoxListModel getCheckBoxListModel() {
            return _model;
        }

        public SimulationProcessObject getSimulationProcessObject() {
            return spo;
        }
    }

    private static class CheckBoxListModel extends CheckBoxList.Model<Tag> {
        private Simulation _sim;
        private HashMap<Tag, CheckBoxList.BoxState> _tagStateMap = new HashMap<>();
        private HashMap<Tag, ImageIcon> _tagIconMap = new HashMap<>();

        public CheckBoxListModel(Simulation sim, Collection<Taggable> parts) {
            _sim = sim;
            buildTaggableStateMap(parts);
        }

        protected Collection<Tag> getAllTags() {
            return _tagStateMap.keySet();
        }

        private void buildTaggableStateMap(Collection<Taggable> parts) {
            Vector<Taggable> taggableVector = new Vector<>(parts);
            // The tag manager reports, per tag, how that tag is spread across the given objects.
            Map<Tag, TagManager.TagStat> tagStats = _sim.get(TagManager.class).getTagStatsForAssemblies(taggableVector);

            for (Tag t : tagStats.keySet()) {
                CheckBoxList.BoxState boxState;
                // Some maps to the mixed Maybe state and All maps to Checked; any other stat
                // becomes Unchecked.
                switch (tagStats.get(t)) {
                    case Some:
                        boxState = CheckBoxList.BoxState.Maybe;
                        break;
                    case All:
                        boxState = CheckBoxList.BoxState.Checked;
                        break;
                    default:
                        boxState = CheckBoxList.BoxState.Unchecked;
                        break;
                }
                _tagStateMap.put(t, boxState);
            }
        }

        @Override
        public CheckBoxList.BoxState getObjectState(Tag o) {
            // Returns null for a tag that is absent from the stats map.
            return _tagStateMap.get(o);
        }

        @Override
        public String getObjectName(Tag o) {
            return o.getName();
        }

        @Override
        public Icon getObjectIcon(Tag o) {
            return o.getIcon();
        }
    }
}
