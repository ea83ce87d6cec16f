/*
 * Builds StarBeanNode over anonymous NeoObjectManager subclasses that hold a plain list of
 * members. The first test has the manager's first isEmpty call add a member and fire the changed
 * subject, so the change arrives while the node is being built. After the event queue is drained,
 * the node must have real children rather than LEAF. The second test asks for a member's node with
 * no view present and expects the future to complete with a value within ten seconds.
 */
package star.coremodule;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Children;

import star.base.neo.NeoObjectManager;
import star.base.neo.NeoSubject;

/**
 * A manager's node in the tree follows the manager's members.
 */
class StarBeanNodeTest {

    @Test
    void aMemberAddedWhileTheNodeIsBuiltShows() throws Exception {
        List<Object> members = new ArrayList<>();
        // A single subject, returned on every call, so a listener placed on it hears the notice
        // sent from isEmpty.
        NeoSubject changed = new NeoSubject();
        NeoObjectManager manager = new NeoObjectManager() {
            @Override
            public NeoSubject getChangedObservable() {
                return changed;
            }

            // Only the first call, on an empty list, adds "part". It still answers true, so the
            // first look sees no members although the notice has already been sent. Later calls
            // answer false.
            @Override
            public boolean isEmpty() {
                // a member comes, and its notice, just after the node's first look
                boolean empty = members.isEmpty();
                if (empty) {
                    members.add("part");
                    changed.notifyObservers();
                }
                return empty;
            }

            @Override
            public String getQualifiedName() {
                return "Parts";
            }

            @Override
            public Collection<Object> getChildren() {
                return members;
            }

            @Override
            public Comparator<Object> getChildrenComparator() {
                return null;
            }
        };
        StarBeanNode node = new StarBeanNode("Parts", manager);
        // An empty task waited for on the event thread, so any update the notice queued there has
        // run before the assert.
        EventQueue.invokeAndWait(() -> { });
        assertNotSame(Children.LEAF, node.getChildren(), "the node shows its member");
    }

    @Test
    void selectingAMemberOfANodeOutsideAnyViewAnswers() throws Exception {
        List<Object> members = new ArrayList<>(List.of("part"));
        NeoObjectManager manager = new NeoObjectManager() {
            @Override
            public NeoSubject getChangedObservable() {
                // A new subject on each call, and nothing notifies it.
                return new NeoSubject();
            }

            @Override
            public boolean isEmpty() {
                // Not empty from the start, unlike the first test, so no change arrives during
                // construction.
                return false;
            }

            @Override
            public String getQualifiedName() {
                return "Parts";
            }

            @Override
            public Collection<Object> getChildren() {
                return members;
            }

            @Override
            public Comparator<Object> getChildrenComparator() {
                return null;
            }
        };
        StarBeanNode node = new StarBeanNode("Parts", manager);
        // no simulation, so no tree view to select in
        assertTrue(node.selectNodeFor("part").get(10, TimeUnit.SECONDS).isPresent(),
                "the member's node is handed back");
    }
}
