/*
 * Pastes a VolumeSource from a mocked clipboard onto a VolumeSourceManagerNode. It then checks
 * that the source the manager creates gets the same part and shape lists as the copied one. Every
 * model object here is a mock.
 */
package star.meshing.ui;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.NeoSubject;
import star.common.GeometryPart;
import star.common.GeometryPartGroup;
import star.common.VolumeShape;
import star.common.VolumeShapeGroup;
import star.meshing.VolumeSource;
import star.meshing.VolumeSourceManager;

/**
 * A volume source pasted onto the volume source manager.
 */
class VolumeSourceManagerNodeTest {

    /**
     * A mocked source that reports itself connected and returns the given part and shape groups.
     */
    private static VolumeSource source(GeometryPartGroup parts, VolumeShapeGroup shapes) {
        VolumeSource source = mock(VolumeSource.class);
        when(source.isConnected()).thenReturn(true);
        when(source.getPartGroup()).thenReturn(parts);
        when(source.getVolumeShapeGroup()).thenReturn(shapes);
        return source;
    }

    @Test
    void theCopyGetsTheSourcesPartsAndShapes() throws Exception {
        List<GeometryPart> parts = List.of(mock(GeometryPart.class));
        List<VolumeShape> shapes = List.of(mock(VolumeShape.class));
        GeometryPartGroup sourceParts = mock(GeometryPartGroup.class);
        VolumeShapeGroup sourceShapes = mock(VolumeShapeGroup.class);
        when(sourceParts.getObjects()).thenReturn(parts);
        when(sourceShapes.getObjects()).thenReturn(shapes);
        VolumeSource original = source(sourceParts, sourceShapes);
        GeometryPartGroup copyParts = mock(GeometryPartGroup.class);
        VolumeShapeGroup copyShapes = mock(VolumeShapeGroup.class);
        VolumeSource copy = source(copyParts, copyShapes);
        VolumeSourceManager manager = mock(VolumeSourceManager.class);
        when(manager.createVolumeSource()).thenReturn(copy);
        // The changed observable is a real NeoSubject, not Mockito's null default.
        when(manager.getChangedObservable()).thenReturn(new NeoSubject());

        // The clipboard offers the volume-source flavor and returns the original source for it.
        Transferable clipboard = mock(Transferable.class);
        DataFlavor flavor = VolumeSourceNode.VOLUMESOURCE_FLAVOR;
        when(clipboard.isDataFlavorSupported(flavor)).thenReturn(true);
        when(clipboard.getTransferData(flavor)).thenReturn(original);
        List<PasteType> pasteTypes = new ArrayList<>();
        new VolumeSourceManagerNode(manager).createPasteTypes(clipboard, pasteTypes);
        // Runs the last paste type the node added. The checks below show it copied the original's
        // lists into the new source's groups.
        pasteTypes.get(pasteTypes.size() - 1).paste();

        // verify compares by equals, so the new groups must receive lists equal to the original's
        // parts and shapes.
        verify(copyParts).setObjects(parts);
        verify(copyShapes).setObjects(shapes);
    }
}
