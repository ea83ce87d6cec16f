package star.base.query;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Optional;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.KeyStroke;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import star.base.neo.Localizable;

/**
 * This class is used to generate a ListCriteriaEditor with support for autocompletion
 * @param <T> the type of the available list values
 */
class ListCriteriaTypingEditor<T> extends ListCriteriaEditor<T> {

    private static final KeyStroke ENTER_KEY_STROKE =
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

    public ListCriteriaTypingEditor(CriteriaDescriptor<T> criterionDescription) {
        this(criterionDescription, null);
    }

    public ListCriteriaTypingEditor(CriteriaDescriptor<T> criterionDescription,
                                    QueryEditorContextBase queryEditorContext) {
        super(criterionDescription, queryEditorContext);
        setEditable(true);
        // Built only for its side effects: the document installs itself on the editor component
        // and registers its listeners, which keeps it reachable.
        new AutoCompleteDocument();
    }

    /**
     * Every non-null editor is wrapped so that getItem resolves typed text to a model element;
     * null is passed on unwrapped.
     */
    public void setEditor(ComboBoxEditor anEditor) {
        TypedComboBoxEditor newEditor = anEditor != null
                ? new TypedComboBoxEditor(anEditor)
                : null;
        super.setEditor(newEditor);
    }


    /**
     * This class wraps the default combo box editor in order to determine when
     * the enter key is pressed
     */
    private class TypedComboBoxEditor implements ComboBoxEditor {

        private ComboBoxEditor delegate;

        public TypedComboBoxEditor(ComboBoxEditor delegate) {
            this.delegate = delegate;
            // Enter goes to the parent only while the popup is closed, so pressing Enter on an
            // open popup is handled by the combo box alone.
            delegate.getEditorComponent().addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    KeyStroke kStroke = KeyStroke.getKeyStrokeForEvent(e);

                    if(kStroke.equals(ENTER_KEY_STROKE)) {
                        //Only forward the 'ENTER' key to the parent while the popup is not visible
                        if(!isPopupVisible()) {
                            ListCriteriaTypingEditor.this.getParent().dispatchEvent(e);
                        }
                    }
                }
            });
        }

        @Override
        public ListValueWrapper<T> getItem() {
            // Only an exact, case-sensitive match on the presentation name yields an item; text
            // that matches nothing returns null and never becomes a value.
            Object item = delegate.getItem();
            String text = item == null
                    ? ""
                    : item.toString();

            ListValueWrapper<T> retVal = null;
            if(!text.isEmpty()) {
                //look for the object identified by the 'text' variable
                for(int i = 0; i < ListCriteriaTypingEditor.this.getModel().getSize(); i++) {
                    ListValueWrapper<T> obj = ListCriteriaTypingEditor.this.getModel().getElementAt(i);
                    if(obj.getPresentationName().equals(text)) {
                        retVal = obj;
                        break;
                    }
                }
            } else if(isPopupVisible()) {
                //If the editor's text is empty and we have a popup visible,
                //then get the popup's selected value as the returned editor
                //item.
                retVal = getPopupValue();
            }

            return retVal;
        }

        @Override
        public void setItem(Object o) {
            delegate.setItem(o);
        }

        @Override
        public Component getEditorComponent() {
            return delegate.getEditorComponent();
        }

        @Override
        public void selectAll() {
            delegate.selectAll();
        }

        @Override
        public void addActionListener(ActionListener actionListener) {
            delegate.addActionListener(actionListener);
        }

        @Override
        public void removeActionListener(ActionListener actionListener) {
            delegate.removeActionListener(actionListener);
        }
    }

    /**
     * Completes typed text to the first model item whose name starts with it, ignoring case, and
     * highlights the completed tail so the next keystroke replaces it.
     */
    private class AutoCompleteDocument extends PlainDocument {

        private final ComboBoxModel<ListValueWrapper<T>> model;
        private JTextComponent editor;
        // flag to indicate if setSelectedItem has been called
        // subsequent calls to remove/insertString should be ignored
        private boolean selecting = false;
        private boolean hitBackspace = false;
        private boolean hitBackspaceOnSelection;

        private final KeyListener editorKeyListener;
        private final FocusListener editorFocusListener;

        public AutoCompleteDocument() {
            this.model = ListCriteriaTypingEditor.this.getModel();

            ListCriteriaTypingEditor.this.addActionListener(createActionListener());
            editorKeyListener = createKeyAdapter();
            editorFocusListener = createFocusAdapter();

            configureEditor();

            //Set the initial text from the current combo selection
            ListValueWrapper<T> selected = (ListValueWrapper<T>) ListCriteriaTypingEditor.this.getSelectedItem();
            if(selected != null) {
                setText(selected.getPresentationName());
                highlightCompletedText(0);
            }
        }

        @Override
        public void remove(int offset, int length) throws BadLocationException {
            // return immediately when selecting an item
            if(selecting) {
                return;
            }
            // Backspace never deletes text; it only moves the start of the highlight back, and the
            // selected item stays. With "Alpha" and "ha" highlighted, remove(3,2) becomes a
            // highlight from 2.
            if(hitBackspace) {
                // user hit backspace -> move the selection backwards
                // old item keeps being selected
                if(offset > 0 && hitBackspaceOnSelection) {
                    offset--;
                }
                highlightCompletedText(offset);
            } else {
                // Other removals, such as Delete or cut, really remove the text.
                super.remove(offset, length);
            }
        }

        @Override
        public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
            // return immediately when selecting an item
            if(selecting) {
                return;
            }

            // insert the string into the document
            super.insertString(offset, str, a);

            //Lookup the requested item from the combo model.
            ListValueWrapper<T> item = lookupItem(getText(0, getLength()));
            if(item != null && item.isSelectable()) {
                //The item was found and it is selectable, set it as the selected value
                setSelectedItem(item);
            } else {
                //The item was not found or is not selectable. Ignore the character which caused the incorrect text
                item = (ListValueWrapper<T>) ListCriteriaTypingEditor.this.getSelectedItem();

                //Offset tracking of the previously entered character so it is highlighted
                //along with the rest of the text.
                offset -= str.length();
            }

            // With no selection at all, the text becomes empty.
            String presentationName =
                    Optional.ofNullable(item)
                            .map(Localizable::getPresentationName)
                            .orElse("");

            //Set the text to the resolved item's presentation name
            setText(presentationName);
            // After a match, for example "p" typed at offset 2, the highlight starts at 3 and
            // covers the completed rest of the name.
            highlightCompletedText(offset + str.length());
        }

        private void configureEditor() {
            // Assumes the editor component is a JTextComponent; setDocument replaces whatever text
            // it held.
            editor = (JTextComponent) ListCriteriaTypingEditor.this.getEditor().getEditorComponent();
            editor.addKeyListener(editorKeyListener);
            editor.addFocusListener(editorFocusListener);
            editor.setDocument(this);
        }

        private ActionListener createActionListener() {
            return new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Ignored while this document is changing the selection itself; otherwise, for
                    // example after a popup choice, the whole text is highlighted.
                    if(selecting) {
                        return;
                    }
                    highlightCompletedText(0);
                }
            };
        }

        private FocusAdapter createFocusAdapter() {
            return new FocusAdapter() {
                public void focusGained(FocusEvent e) {
                    // On focus the whole text is highlighted, so typing replaces it.
                    highlightCompletedText(0);
                }
            };
        }

        private KeyAdapter createKeyAdapter() {
            return new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    // keyPressed runs before the key's edit reaches the document, so these flags
                    // describe the key behind the next remove call.
                    hitBackspace = e.getKeyCode() == KeyEvent.VK_BACK_SPACE;
                    hitBackspaceOnSelection = hitBackspace && editor.getSelectionStart() !=
                            editor.getSelectionEnd();
                }
            };
        }

        private void setText(String text) {
            try {
                // remove all text and insert the completed string
                super.remove(0, getLength());
                // The super calls bypass the overrides, so this text is neither filtered nor
                // completed again.
                super.insertString(0, text, null);
            } catch(BadLocationException e) {
                // The range is always the whole document, so a failure here is rethrown unchecked.
                throw new RuntimeException(e.toString());
            }
        }

        private void highlightCompletedText(int start) {
            // The caret goes to the end and the mark to start; a start of 0 selects everything.
            editor.setCaretPosition(getLength());
            editor.moveCaretPosition(start);
        }

        private void setSelectedItem(ListValueWrapper<T> item) {
            selecting = true;
            model.setSelectedItem(item);
            selecting = false;
        }

        /**
         * Find the item in the model identified by the passed {@code pattern}
         *
         * @param pattern the user input text
         * @return the value which matched the pattern
         */
        private ListValueWrapper<T> lookupItem(String pattern) {
            //Fast look-up, check selected item first
            ListValueWrapper<T> validItem = (ListValueWrapper<T>) model.getSelectedItem();
            // The current selection is checked first, so a prefix shared by several items keeps
            // the current choice. An empty pattern matches any item, and the match ignores case.
            if(validItem != null && startsWithIgnoreCase(validItem.getPresentationName(), pattern)) {
                return validItem;
            }

            //Not the selected item, try to find in the list of values
            // iterate over all items
            for(int i = 0, n = model.getSize(); i < n; i++) {
                validItem = model.getElementAt(i);

                if(validItem != null && validItem.isSelectable()) {
                    // current item starts with the pattern?
                    if(startsWithIgnoreCase(validItem.getPresentationName(), pattern)) {
                        return validItem;
                    }
                }
            }


            //Null will be returned if the the pattern was not found in the list
            return null;
        }

        private boolean startsWithIgnoreCase(String str1, String str2) {
            return str1.toUpperCase().startsWith(str2.toUpperCase());
        }
    }
}
