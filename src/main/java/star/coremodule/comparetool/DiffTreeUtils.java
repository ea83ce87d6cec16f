package star.coremodule.comparetool;

import java.util.ArrayList;
import java.util.Collection;

import star.annotation.Internal;
import star.coremodule.comparetool.ui.ComparisonResultsTreeView;
import star.coremodule.comparetool.ui.DiffTreeProxyNode;

/**
 * Singleton class used to manage different <code>ComparisonResults</code> trees and nodes with each other.
 */
@Internal
public class DiffTreeUtils {
	
	/**
	 * Created on the first getInstance() call and shared afterwards.
	 */
	private static DiffTreeUtils treeUtils;
	/**
	 * Index 0 holds the origin tree and index 1 the other tree.
	 */
	private ComparisonResultsTreeView[] treeViewList = new ComparisonResultsTreeView[2];
	private Collection<ComparisonResults> diffPairList = new ArrayList<ComparisonResults>();
	
	/**
	 * get the singleton instance of the DiffTreeUtils
	 * 
	 * @return the instance of the DiffTreeUtils
	 */
	public static DiffTreeUtils getInstance() {
		if (treeUtils == null) {
			treeUtils = new DiffTreeUtils();
		}
		return treeUtils;
	}
	
	/**
	 * Add the tree view to the utilities
	 * 
	 * @param isOrigin
	 *            whether the tree view shows the original object
	 * @param treeView
	 *            is the tree view to be added to the utilities
	 */
	public void addTreeView(boolean isOrigin, ComparisonResultsTreeView treeView) {
		treeViewList[isOrigin?0:1] = treeView;
	}
	
	/**
	 * Get the ComparisonResultsTreeView that differs from the treeView passed
	 *
	 * @param treeView to compare to the other that is already stored
	 * @return the ComparisonResultsTreeView to use as the other in the comparison
	 */
	public ComparisonResultsTreeView getOtherComparisonResultsTreeView(ComparisonResultsTreeView treeView) {
	    // Returns the first slot that is not the same instance as the argument. This may be an
	    // unset, null slot.
	    for(ComparisonResultsTreeView diffView: treeViewList){
	        if(diffView!=treeView){
	            return diffView;
	        }
	    }
		return null;
	}
	
	/**
	 * get a selected node in one of the trees
	 * 
	 * @return the DiffTreeProxyNode that is selected in the tree
	 */
	public DiffTreeProxyNode getSelectedNode() {
	    // The origin tree is checked first. Both slots are expected to be set.
	    for(ComparisonResultsTreeView view: treeViewList){
	        if(view.getTopComponent().getSelectedNode()!=null){
                return view.getTopComponent().getSelectedNode();
	        }
	    }
		return null;
	}
	
    /**
     * Add the diffPair to the list of the currently displayed differences
     * 
     * @param diffPair
     *            is added to the list of current differences (diffPair is a ComparisonResults set)
     */
    public void addDiffPair(ComparisonResults diffPair) {
        diffPairList.add(diffPair);
    }
    
    /**
     * @return diffPairList is Collection<ComparisonResults> of all pairs currently being displayed
     */
    public Collection<ComparisonResults> getDiffPairList(){
    	return diffPairList;
    }

	/**
	 * Clears the data stored from the trees
	 */
    public void resetForRebuilding(){
    	// Replaces the list rather than clearing it, so a collection returned earlier by
    	// getDiffPairList keeps its contents while the trees are rebuilt.
    	diffPairList = new ArrayList<ComparisonResults>();
    }
    
}
