/*
 * Tree node for a model window. Copying adds the window under MODEL_WINDOW_FLAVOR to the default
 * clipboard data. Pasting such data sets the viewport of this node's scene's model window to the
 * copied window's viewport.
 */
package star.vis.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.IntrospectionException;
import java.io.IOException;
import java.util.List;

import org.openide.util.Exceptions;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;

import star.base.neo.ui.ClientServerObjectNode;
import star.locale.Localizer;
import star.locale.annotation.StarField;
import star.vis.ModelWindow;

public class ModelWindowNode extends ClientServerObjectNode {
    private ModelWindow _modelWindow = null;
    
    public ModelWindowNode(ModelWindow bean) throws IntrospectionException {
        super(bean);
        this._modelWindow = bean;
    }
    
    @Override
    protected void createPasteTypes(Transferable transferable,
        List<PasteType> pasteTypes) {
        
        if ( transferable.isDataFlavorSupported ( ModelWindow.MODEL_WINDOW_FLAVOR ) ) {
            try {
                ModelWindow mdlWin =  (ModelWindow) transferable.getTransferData ( 
                    ModelWindow.MODEL_WINDOW_FLAVOR );                
                pasteTypes.add(new ModelWindowPasteType(mdlWin));
            } catch (UnsupportedFlavorException ex) {
                Exceptions.printStackTrace(ex);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }            
        }
    }

    @Override
    @SuppressWarnings("serial")
    public Transferable clipboardCopy() throws IOException {
        Transferable deflt = super.clipboardCopy();
        ExTransferable et = ExTransferable.create(deflt);
        et.put(new ExTransferable.Single(ModelWindow.MODEL_WINDOW_FLAVOR) {
            protected Object getData() {
                return _modelWindow;
            }
        });
        return et;
    }

    @StarField("Copy model window")
    private static final String COPY_MDL_WIN = Localizer.getField("COPY_MDL_WIN");
    private class ModelWindowPasteType extends PasteType {
        /**
         * The window taken from the clipboard, which is only read for its viewport.
         */
        ModelWindow _mdlWin = null;
        public ModelWindowPasteType(ModelWindow mdlWin) {
            this._mdlWin = mdlWin;
        }
        
        @Override
        public String getName() {
            return COPY_MDL_WIN;
        }

        @Override
        public Transferable paste() throws IOException {
            // Writes through the scene's model window rather than the bean held by this node.
            // Returning null gives the clipboard no new content.
            ModelWindowNode.this._modelWindow.getScene().getModelWindow().setToViewport(this._mdlWin.getAsViewport());
            return null;
        }        
    }
}
