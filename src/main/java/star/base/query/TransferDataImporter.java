/*
 * Declares the two steps of dropping transferred data onto a predicate editor tree: checking
 * whether a drop at a tree path is accepted, then importing the data at a path and child index.
 */
package star.base.query;

import java.awt.datatransfer.Transferable;

import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

import star.annotation.Internal;

@Internal
public interface TransferDataImporter<T extends Predicate, O extends CompoundOperatorBase> {
    boolean canImport(TransferHandler.TransferSupport support, PredicateEditorTree<T, O> tree, TreePath dropPath);
    boolean importData(Transferable transferable, PredicateEditorTree<T, O> tree, TreePath dropPath, int dropIndex);
}
