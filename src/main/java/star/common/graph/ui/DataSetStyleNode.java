package star.common.graph.ui;

import java.beans.IntrospectionException;

import org.openide.util.HelpCtx;

import star.common.graph.DataSet;

/** DataSetStyleNode - node for a dataSet style. */
public class DataSetStyleNode extends DataSetNode {

    /** The Node Constructor.
     */
    public DataSetStyleNode(DataSet bean) throws IntrospectionException {
        super(bean);
    }
    
    /**
     * Get the helpCtx for this node.
     * @return the HelpCtx.
     */
    @Override
    public HelpCtx getHelpCtx() {
        // Help is keyed by the runtime class, so each DataSet subclass resolves its own help
        // topic.
        return new HelpCtx(getDataSet().getClass());
    }
 
}
