/*
 * Abstract tree node for a client-server object that only passes the object on to
 * ClientServerObjectNode.
 */
package star.common.graph.ui;

import java.beans.IntrospectionException;

import star.base.neo.ClientServerObject;
import star.base.neo.ui.ClientServerObjectNode;

public abstract class CategorizerNode extends ClientServerObjectNode {

 public CategorizerNode(ClientServerObject clientServerObject) throws IntrospectionException {
   super(clientServerObject);
 }
}
