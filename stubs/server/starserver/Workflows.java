/*
 * Stand-in for the simulation server (a host program that is not part of this project): the
 * validation of a workflow (AutomationCommands.AutomationWorkflowManager.Validate). It sees what
 * the store holds of the workflow's blocks: a block whose selector of objects (a manager with a
 * filter model, such as a Solve Physics block's continua) selects none is a problem.
 */
package starserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Workflows {

    private static final String BLOCK_CLASS = "star.automation.AutomationBlock";
    private static final String SELECTOR_CLASS = "star.common.ManagerWithFilterModel";

    private Workflows() {
    }

    /**
     * ValidationData: one entry (its source block and message) per empty selector of a block the
     * workflow owns, at any depth (the blocks of loops and conditions too); none for complete blocks.
     */
    static Map<String, Object> validate(ObjectStore store, String workflow) {
        List<Object> problems = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : store.objects().entrySet()) {
            if (!ObjectStore.isA(ObjectStore.classOf(e.getKey()), BLOCK_CLASS) || !owns(store, workflow, e.getKey())) {
                continue;
            }
            for (Object value : e.getValue().values()) {
                if (ObjectStore.isKey(value) && !value.equals(e.getValue().get("Parent")) && store.has((String) value)
                        && ObjectStore.isA(ObjectStore.classOf(value), SELECTOR_CLASS) && store.keys((String) value).isEmpty()) {
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("source", e.getKey());
                    entry.put("message", e.getValue().get("PresentationName") + ": no "
                            + store.get((String) value).get("PresentationName") + " selected");
                    problems.add(entry);
                }
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ValidationData", problems);
        return reply;
    }

    private static boolean owns(ObjectStore store, String owner, String key) {
        for (String k = key; k != null && store.has(k); k = (String) store.get(k).get("Parent")) {
            if (k.equals(owner)) {
                return true;
            }
        }
        return false;
    }
}
