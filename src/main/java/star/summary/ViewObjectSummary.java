package star.summary;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.common.HardcopyProperties;
import star.common.ViewObject;
import star.locale.annotation.StarBeanProperty;

/**
 * Abstract base class for ObjectSummaries specific to Simcenter STAR-CCM+ ViewObjects
 * that are able to output a graphical representation of the associated ViewObject to
 * an external image file.
 *
 */
public abstract class ViewObjectSummary extends NamedObjectSummary implements ResourceProvider {
	
	@Internal
	public static final String INCLUDE_IMAGE = "IncludeImage";
	
	@Internal
	public static final String IMAGE_WIDTH = "ImageWidth";
	
	@Internal
	public static final String IMAGE_HEIGHT = "ImageHeight";
	
	private static final String IMAGE_FILE_SUFFIX = "png";
	
	private static final String IMAGE_FILENAME_FORMAT = "%s.%s";
	
	private final NeoObserver _obsvrHardcopyProps = new HardcopyPropertiesObserver(this);
	
	/**
	 * Protected constructor
	 * 
	 * @param key The object key for the associated object
	 */
	protected ViewObjectSummary(ClientServerObjectKey key) {
		super(key);
		// Attached in the constructor so that the image width and height follow the hardcopy
		// output size from the start. When the subclass supplies no HardcopyProperties, nothing is
		// attached and both sizes keep their stored values.
		attachObservers();
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Detaches the same observer instance that was attached, because deleteObserver matches by
		// that instance.
		detachObservers();
		super.finalize();
	}
	
	private void attachObservers() {
		HardcopyProperties props = getHardcopyProperties();
		if(props != null) {
			props.getPropertyChangeObservable().addObserver(_obsvrHardcopyProps);
		}
	}
	
	private void detachObservers() {
		HardcopyProperties props = getHardcopyProperties();
		if(props != null) {
			props.getPropertyChangeObservable().deleteObserver(_obsvrHardcopyProps);
		}
	}
	
	/**
	 * Indicates whether the printed image for the associated ViewObject will be included
	 * in the resulting output.
	 * 
	 * @return The boolean indication.
	 */
	@StarBeanProperty(display="Generate Image", hint="Generate Image to include with output",
			index=10)
	public boolean getIncludeImage() {
		return getBoolean(INCLUDE_IMAGE);
	}
	
	/**
	 * @param include boolean indication
	 */
	public void setIncludeImage(boolean include) {
		set(INCLUDE_IMAGE, include);
	}
	
	/**
	 * @return The width of the printed image
	 */
	@StarBeanProperty(display="Width", hint="Image width", readOnly=true, index=11)
	public int getImageWidth() {
		return getInt(IMAGE_WIDTH);
	}
	
	/**
	 * Private: the observer below is the only shown path that changes the width. Users see it as a
	 * read-only property.
	 */
	private void setImageWidth(int width) {
		set(IMAGE_WIDTH, width);
	}
	
	/**
	 * Getter for the associated ViewObject.
	 * 
	 * @return The ViewObject
	 */
	ViewObject getViewObject() {
		return (ViewObject) getTargetObject();
	}
	
	/**
	 * @return The height of the printed image
	 */
	@StarBeanProperty(display="Height", hint="Image height", readOnly=true, index=12)
	public int getImageHeight() {
		return getInt(IMAGE_HEIGHT);
	}
	
	private void setImageHeight(int height) {
		set(IMAGE_HEIGHT, height);
	}
	
	/**
	 * Getter for the HardcopyProperties corresponding to this type of ViewObject.
	 * Specific to concrete implementation.
	 * 
	 * @return The HardcopyProperties
	 */
	protected abstract HardcopyProperties getHardcopyProperties();
	
	/**
	 * {@inheritDoc}
	 */
	@Internal
	@Override
	public final File getResourceFile(File destFolder) {
		// The name is the object key plus ".png". For example, key "12" gives "12.png" inside
		// destFolder, so names are unique only as far as object keys are.
		String fileName = String.format(IMAGE_FILENAME_FORMAT, 
				getObjectKeyAsString(), IMAGE_FILE_SUFFIX);
		return new File(destFolder, fileName);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Internal
	@Override
	public final void createResource(File destFile) throws IOException {
		// Uses the sizes last copied from the hardcopy properties. They are not read afresh here.
		int height = getImageHeight();
		int width = getImageWidth();
		getViewObject().printToFile(destFile, width, height);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Internal
	@Override
	public final boolean shouldProvideResource() {
		// An image is produced only while "Generate Image" is switched on.
		return getIncludeImage();
	}
	
	/**
	 * Copies the hardcopy output width and height into this summary whenever those properties
	 * report a change. Nothing is copied if the properties have since become null.
	 */
	private static final class HardcopyPropertiesObserver extends NeoObserver {

		private final WeakReference<ViewObjectSummary> _summary;

		HardcopyPropertiesObserver(ViewObjectSummary summary) {
			_summary = new WeakReference<ViewObjectSummary>(summary);
		}

		@Override
		public void update(NeoSubject subject, Object arg) {
			ViewObjectSummary summary = _summary.get();
			if(summary == null) {
				return;
			}
			HardcopyProperties props = summary.getHardcopyProperties();
			if(props != null) {
				summary.setImageWidth( props.getOutputWidth());
				summary.setImageHeight(props.getOutputHeight());
			}
		} 
	}
	
}
