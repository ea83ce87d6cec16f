/*
 * Node for a scale scalar display quantity; as a DisplayerProvider it answers with the displayer
 * reported by the quantity passed to its constructor.
 */
package star.vis.ui;

import java.beans.IntrospectionException;

import star.base.neo.ui.ClientServerObjectNode;
import star.vis.Displayer;
import star.vis.DisplayerProvider;
import star.vis.ScaleScalarDisplayQuantity;

public class ScaleScalarDisplayQuantityNode extends ClientServerObjectNode
implements DisplayerProvider
{
	private ScaleScalarDisplayQuantity _scalar;

	public ScaleScalarDisplayQuantityNode(ScaleScalarDisplayQuantity s)
	throws IntrospectionException
	{
		super(s);
		_scalar = s;
	}

	@Override
	public Displayer getDisplayer()
	{
		return _scalar.getDisplayer();
	}
}
