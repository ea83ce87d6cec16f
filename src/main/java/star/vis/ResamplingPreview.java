/*
 * Client-side handle for a live resampling preview running in a scene. startResamplingPreview asks
 * the scene to create the preview, resolves the returned key to this object, pushes every box and
 * resolution parameter through silent property sets, and only then makes it visible.
 * stopResamplingPreview hands the same object back to the scene. Memory statistics arrive
 * separately through setMemoryConsumption, which caches three counts and notifies registered
 * observers, who then read the derived voxel count and byte total.
 */
package star.vis;

import java.util.Observer;

import star.base.neo.ClientServerObject;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.common.PartGroup;

public class ResamplingPreview
        extends ClientServerObject {

    /**
     * Cached statistics, all zero until setMemoryConsumption receives the three counts; while the
     * leaf count is zero, both the voxel count and the memory estimate return 0.
     */
    private int _leafNodeCount;
    private int _leafResolution;
    private int _voxelSizeInBytes;
    private NeoObservable _memoryConsumptionChangedObservable;

    public ResamplingPreview(ClientServerObjectKey key) {
        super(key);
        _leafNodeCount = 0;
        _leafResolution = 0;
        _voxelSizeInBytes = 0;
        _memoryConsumptionChangedObservable = new NeoObservable();
    }

    @Override
    public boolean isGraphicsObject() {
        return true;
    }

    public void setOrigin(DoubleVector v) {
        setSilently("Origin", v);
    }

    public void setSize(DoubleVector v) {
        setSilently("Size", v);
    }

    public void setRotationAxis(DoubleVector v) {
        setSilently("RotationAxis", v);
    }

    public void setRotationAngle(double angle) {
        setSilently("RotationAngle", angle);
    }

    public void setCellToVoxelRatio(double r) {
        setSilently("CellToVoxelRatio", r);
    }

    public void setMinimumVoxelSize(double voxelSize) {
        setSilently("MinimumVoxelSize", voxelSize);
    }

    public void setRefinementMetric(RefinementMetric refinementMetric) {
        setSilently("RefinementMetric", refinementMetric);
    }

    public void setInputs(PartGroup inputs) {
        setSilently("Inputs", inputs.getObjectKeyAsString());
    }

    public void setVisible(boolean visible) {
        setSilently("Visible", visible);
    }

    private long getVoxelsPerLeafNode() {
        // A leaf of resolution r counts (r+1) voxels along each axis, so r = 7 gives 8 * 8 * 8 =
        // 512; the cube is multiplied in int arithmetic and widened to long only afterwards.
        return (_leafResolution + 1) * (_leafResolution + 1) * (_leafResolution + 1);
    }

    private long getBytesPerLeafNode() {
        return getVoxelsPerLeafNode() * _voxelSizeInBytes;
    }

    public long getMemoryConsumption() {
        // Example: 100 leaves of 512 voxels each at 4 bytes per voxel give 100 * 2048 = 204800
        // bytes.
        return _leafNodeCount * getBytesPerLeafNode();
    }

    public long getVoxelCount() {
        return _leafNodeCount * getVoxelsPerLeafNode();
    }

    public void setMemoryConsumption(NeoProperty memProps) {
        // Updates only when all three keys are present, so a partial property set changes nothing
        // and notifies no one. The fields are assigned before notifying, so observers that read
        // getMemoryConsumption see the new values.
        if (memProps.containsKey("LeafNodeCount") && memProps.containsKey("LeafResolution") && memProps.containsKey("VoxelSizeInBytes")) {
            _leafNodeCount = memProps.getInt("LeafNodeCount");
            _leafResolution = memProps.getInt("LeafResolution");
            _voxelSizeInBytes = memProps.getInt("VoxelSizeInBytes");
            _memoryConsumptionChangedObservable.notifyObservers();
        }
    }

    public void addMemoryConsumptionObserver(Observer observer) {
        _memoryConsumptionChangedObservable.addObserver(observer);
    }

    public void removeMemoryConsumptionObserver(Observer observer) {
        _memoryConsumptionChangedObservable.deleteObserver(observer);
    }

    public void removeMemoryConsumptionObservers() {
        _memoryConsumptionChangedObservable.deleteObservers();
    }

    public void stopResamplingPreview(Scene scene) {
        NeoProperty args = new NeoProperty();
        args.put("ResamplingPreview", this);
        scene.execute("StopResamplingPreview", args);
    }

    public static ResamplingPreview startResamplingPreview(Scene scene, double cellToVoxelRatio, double minimumVoxelSize, RefinementMetric refinementMetric, DoubleVector origin, DoubleVector size, DoubleVector rotationAxis, double rotationAngle, PartGroup inputs) {
        NeoProperty args = new NeoProperty();
        args.put("Scene", scene);
        // The preview is created on the scene side; its key comes back in the response and is
        // resolved through the scene's object registry before any parameter can be set on it.
        NeoProperty response = scene.execute("StartResamplingPreview", args);
        ResamplingPreview preview = (ResamplingPreview)response.getObjectKey("ResamplingPreview", scene.getObjectRegistry()).getObject();

        preview.setCellToVoxelRatio(cellToVoxelRatio);
        preview.setMinimumVoxelSize(minimumVoxelSize);
        preview.setOrigin(origin);
        preview.setSize(size);
        preview.setRotationAxis(rotationAxis);
        preview.setRotationAngle(rotationAngle);
        preview.setRefinementMetric(refinementMetric);
        preview.setInputs(inputs);
        // Visibility is sent last, after every parameter has been pushed.
        preview.setVisible(true);

        return preview;
    }
}
