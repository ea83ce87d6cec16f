/*
 * Builds a mocked root object whose registry, workflow manager and process object let the
 * validation tab reach the manager, and registers a root node for it with the shared
 * RootProcessNodeManager. A real InvalidWorkflowObservable bound to the mocked manager carries two
 * failure notifications for one workflow, sent on the event thread like all tab access. The rows
 * of the tab's tree table are then read. The expected rows show the workflow followed by only the
 * second message, so a later failure replaces the earlier one.
 */
package star.automation.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.jupiter.api.Test;

import star.automation.SimDriverWorkflow;
import star.automation.SimDriverWorkflowManager;
import star.base.neo.NeoProperty;
import star.base.neo.ObjectRegistry;
import star.common.RootObject;
import star.common.ui.RootProcessNode;
import star.common.ui.RootProcessNodeManager;
import star.coremodule.SimulationProcessObject;
import star.coremodule.ui.RootObjectView;

/**
 * Failed validations reported by the server (stand-in objects, no server) reach the warnings tab.
 */
class SimDriverWorkflowValidationTabTest {

    @Test
    void failureWhileTheTabIsOpenShowsTheNewWarnings() throws Exception {
        RootObject root = mock(RootObject.class);
        ObjectRegistry registry = mock(ObjectRegistry.class);
        when(root.getObjectRegistry()).thenReturn(registry);
        SimDriverWorkflowManager manager = mock(SimDriverWorkflowManager.class);
        when(root.get(SimDriverWorkflowManager.class)).thenReturn(manager);
        SimulationProcessObject process = mock(SimulationProcessObject.class);
        when(root.getRootProcessObject()).thenReturn(process);
        when(process.getRootObject()).thenReturn(root);
        RootProcessNode rootNode = mock(RootProcessNode.class);
        when(rootNode.getRootProcessObject()).thenReturn(process);
        when(rootNode.getRootObjectView()).thenReturn(mock(RootObjectView.class));
        // The tab reaches the root object through a node registered with this singleton, whose
        // process object points back at root.
        RootProcessNodeManager.getSingleton().add(rootNode);
        // Inner-class creation on the mocked manager gives a real observable whose notifyObservers
        // reaches the tab's observer.
        SimDriverWorkflowManager.InvalidWorkflowObservable failures = manager.new InvalidWorkflowObservable(root);
        when(manager.getWorkflowValidationObservable()).thenReturn(failures);
        SimDriverWorkflow workflow = mock(SimDriverWorkflow.class);
        when(workflow.getPresentationName()).thenReturn("Nightly");
        SimDriverWorkflowValidationTab[] tabs = new SimDriverWorkflowValidationTab[1];
        // getInstance runs on the event thread; the one-element array carries the instance out of
        // the lambda.
        EventQueue.invokeAndWait(() -> tabs[0] = SimDriverWorkflowValidationTab.getInstance());
        SimDriverWorkflowValidationTab tab = tabs[0];
        tab.addInvalidWorkflowObserver(manager);

        EventQueue.invokeAndWait(() -> failures.notifyObservers(failure(registry, workflow, "first")));
        EventQueue.invokeAndWait(() -> failures.notifyObservers(failure(registry, workflow, "second")));
        List<Object> messages = new ArrayList<>();
        EventQueue.invokeAndWait(() -> {
            JXTreeTable table = find(tab);
            for (int row = 0; row < table.getRowCount(); row++) {
                messages.add(table.getValueAt(row, 0));
            }
            tab.close();
        });

        assertEquals(List.of(workflow, "second"), messages);
    }

    /**
     * The failure resolves SelectedWorkflow through the registry to the given workflow and carries
     * one ValidationData entry whose message field is the given text.
     */
    private static NeoProperty failure(ObjectRegistry registry, SimDriverWorkflow workflow, String message) {
        NeoProperty entry = mock(NeoProperty.class);
        when(entry.getString("message")).thenReturn(message);
        NeoProperty failure = mock(NeoProperty.class);
        when(failure.getObject("SelectedWorkflow", registry)).thenReturn(workflow);
        when(failure.getPropertiesVector("ValidationData")).thenReturn(new Vector<>(List.of(entry)));
        return failure;
    }

    /**
     * Searches the component tree depth-first for the first JXTreeTable and returns null when
     * there is none.
     */
    private static JXTreeTable find(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JXTreeTable) {
                return (JXTreeTable) child;
            }
            if (child instanceof Container && find((Container) child) != null) {
                return find((Container) child);
            }
        }
        return null;
    }
}
