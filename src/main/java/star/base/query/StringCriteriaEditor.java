package star.base.query;

import java.awt.Component;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import star.common.DocumentAdapterWithTimer;

class StringCriteriaEditor extends AbstractCriteriaEditor<String, CriteriaDescriptor<String>> {
    /**
     * Changes fire once typing has paused for 750 ms.
     */
    final static int TYPING_UPDATE_DELAY = 750;  // string editor updates 750ms after typing stops
    private JTextField field;
    private DocumentAdapterWithTimer documentAdapter;
    private QueryPreview preview;

    private static class FireOnFocusLostField extends JTextField {
        public FireOnFocusLostField(String text) {
            super(text);
        }

        /**
         * Overriding this so that we immediately fire the changed when focus is lost instead of waiting for the delay.
         */
        @Override
        protected void processFocusEvent(FocusEvent e) {
            if (e.getID() == FocusEvent.FOCUS_LOST) {
                fireActionPerformed();
            }

            super.processFocusEvent(e);
        }
    }

    /**
     * The last text sent to listeners or set through setValue. Edits that return to this text fire nothing.
     */
    private String lastFiredValue = "";

    /**
     * Instantiates a new StringCriteriaEditor
     *
     * @param descriptor the descriptor to use
     * @param context    the editor context, which supplies the preview if there is one
     */
    public StringCriteriaEditor(CriteriaDescriptor<String> descriptor, QueryEditorContextBase context) {
        super(descriptor);

        if (context instanceof QueryEditorContext) {
            preview = ((QueryEditorContext) context).getPreview();
        }

        field = new FireOnFocusLostField(descriptor.getDefaultValue());
        documentAdapter = new DocumentAdapterWithTimer() {
            @Override
            public void onUpdate(DocumentEvent e) {
                // Each edit puts the preview into its updating state until the timer fires.
                if (preview != null) {
                    preview.setUpdatingView();
                }
                super.onUpdate(e);
            }

            @Override
            public void fireUpdate() {
                // If the edits ended on the text that was last fired, no change is sent and the
                // preview leaves its updating state.
                if (field.getText().equals(lastFiredValue)) {
                    if (preview != null) {
                        preview.resetView();
                    }
                } else {
                    lastFiredValue = StringCriteriaEditor.this.getValue();
                    fireValueChanged(StringCriteriaEditor.this.getValue());
                }
            }

            @Override
            public int getUpdateDelay() {
                return TYPING_UPDATE_DELAY;
            }
        };

        field.getDocument().addDocumentListener(documentAdapter);
    }

    @Override
    public boolean hasValue() {
        // Always true, because an empty string counts as a value.
        return true;
    }

    @Override
    public String getValue() {
        return field.getText();
    }

    @Override
    public void setValue(Object value) {
        if (!(value instanceof String)) {
            throw new IllegalArgumentException("StringCriteriaEditor only accepts Strings.");
        }

        // setText notifies the document listener and starts the timer. Stopping the timer below
        // keeps a programmatic set from also firing a change.
        field.setText((String) value);
        lastFiredValue = (String) value;

        // Stop the timer, if necessary, to prevent a double-fire.
        documentAdapter.getUpdateTimer().stop();
        if (preview != null) {
            preview.resetView();
        }
    }

    @Override
    public Component getComponent() {
        return field;
    }
}
