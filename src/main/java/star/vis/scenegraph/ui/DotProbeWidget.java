package star.vis.scenegraph.ui;

import java.util.Observable;
import java.util.Observer;

import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.base.neo.SerializableEnum;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

/**
 * Dot Probe widget, which notifies its observers about the 
 * dot-probe/labeled-point-probe result-data.
 * 
 */
public class DotProbeWidget extends Widget {
	/* The type of probe. */
	private final static String _probeTypeTag = "ProbeType";

	/* Property keys of the probe result. */
	private final static String _cellIdTag = "Cell ID";
	private final static String _scalarArrayTag = "Cell Array";
	private final static String _cellScalarTag = "Cell Scalar";
	private final static String _pickPositionTag = "Pick Position";
	private final static String _nodeNameTag = "Picked Node";

	private final static String _toleranceTag = "Tolerance";

	/* Observable to notify observers */
	private Observable _pickResultObservable; 

	/**
	 * The types of probe reported in the result.
	 * 
	 */
	public enum ProbeTypeEnum implements SerializableEnum
	{

		/**
		 * getValue returns these explicit codes, so reordering the constants does not change them.
		 */
		DotProbe(0),
		LabeledPointProbe(1);

		final int value;

		private ProbeTypeEnum(int type) {
			value = type;
		}

		public int getValue() {
			return value;
		}

	};

	/**
	 * Result of a probe pick.
	 * 
	 */
	public class Result {
		public ProbeTypeEnum ProbeType;
		public int CellID;
		public String ScalarArray;
		public double ScalarValue;
		public double[] PickPosition;
		public String PickedNode;

		public NeoProperty Tags;
	}

	/**
	 * @param scene the parent scene
	 */
	public DotProbeWidget(DrawableScene scene) {
		super(scene);
		_pickResultObservable = new NeoObservable();

		// Every change notification rereads all result keys and sends observers a new Result. The
		// raw property change itself is not forwarded.
		getChangedObservable().addObserver(new Observer() {

			@Override
			public void update(Observable o, Object arg) {

				NeoProperty props = getReadOnlyProperties();
				Result result = new Result();

				result.ProbeType = props.getEnum(_probeTypeTag, 
						ProbeTypeEnum.class);
				result.CellID = props.getInt(_cellIdTag);
				result.ScalarArray = props.getString(_scalarArrayTag);
				result.ScalarValue = props.getDouble(_cellScalarTag);

				result.PickPosition = props.getDoubleVector(
						_pickPositionTag).toDoubleArray();

				result.PickedNode = props.getString(_nodeNameTag);
				// Passed through as a nested property set, read from the "Tags" key.
				result.Tags = props.getNeoProperty("Tags");

				_pickResultObservable.notifyObservers(result);

			}

		});

	}


	/**
	 * Gets the probe tolerance.
	 * 
	 * @return the probe tolerance
	 */
	public double getTolerance() {
		NeoProperty props = getProperties();
		return props.getDouble(_toleranceTag);
	}

	/**
	 * Sets the probe tolerance.
	 * 
	 * @param tolerance	the new probe tolerance
	 */
	public void setTolerance(double tolerance) {
		NeoProperty props = new NeoProperty();
		props.put(_toleranceTag, tolerance);
		setProperties(props);
	}


	/**
	 * Registers an observer that receives the probe results.
	 * 
	 * @param obs	observer to be notified with the probe result
	 */
	public void addObserver(Observer obs) {
		// Observers receive a Result as the update argument, not the widget's raw property
		// changes.
		_pickResultObservable.addObserver(obs);
	}

	/**
	 * Removes the observer from the notifier.
	 * 
	 * @param obs	observer to be removed
	 */
	public void removeObserver(Observer obs) {
		_pickResultObservable.deleteObserver(obs);	
	}

}
