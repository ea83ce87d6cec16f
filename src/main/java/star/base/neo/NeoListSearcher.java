/*
 * Selects and scrolls to the first list entry whose text starts with the letters and digits typed
 * so far, building the typed keys into a lowercase prefix that resets after a pause.
 */
package star.base.neo;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Attach on a JList in this way:
 * neoListSearch = new NeoListSearcher(_list);
 * _list.addKeyListener(neoListSearch);
 */
public class NeoListSearcher extends KeyAdapter {
    protected JList list;
    protected ListModel model;
    protected String key = "";
    protected long time = 0L;
    public int CHAR_DELTA = 1000;

    public NeoListSearcher(JList _list) {
        list = _list;
        model = _list.getModel();
    }

    @Override
    public void keyTyped(KeyEvent e) {
        char ch = e.getKeyChar();
        if (!Character.isLetterOrDigit(ch))
            return;
        // A keystroke more than CHAR_DELTA milliseconds (1000 unless changed) after the previous
        // one starts a new prefix, so typing "a" then "b" within a second searches for "ab".
        if (time + CHAR_DELTA < System.currentTimeMillis())
            key = "";
        time = System.currentTimeMillis();
        key += Character.toLowerCase(ch);
        for (int k = 0; k < model.getSize(); k++) {
            String str = model.getElementAt(k).toString().toLowerCase();
            if (str.startsWith(key)) {
                list.setSelectedIndex(k);
                list.ensureIndexIsVisible(k);
                break;
            }
        }
    }
}
