/*
 * Provides one lazily created translator that looks up a message key in every registered resource
 * bundle. If no bundle defines the key, it returns the key itself. Bundles are searched in the
 * order they were added and each hit overwrites the previous one, so the last-added bundle that
 * defines the key wins.
 */
package star.base.neo;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A singleton class to fetch and return localized text.<br><br> All translation bundles are
 * searched, and a translation from a later-added bundle takes precedence over earlier ones.
 */
public class NeoTranslator {
    private static NeoTranslator _singleton = null;
    public Vector _bundles = null;

    public static NeoTranslator getSingleton() {
        // The constructor stores itself in _singleton, so the new instance is not assigned here.
        if (null == _singleton)
            new NeoTranslator();
        return _singleton;
    }

    private NeoTranslator() {
        // A second construction throws NeoException.
        if (_singleton != null)
            throw new NeoException("duplicate NeoTranslator singleton");
        _singleton = this;
    }

    public void addTranslation(final String name, final String language, final String country,
            final String variant)
    {
        final Locale locale = new Locale(language, country, variant);
        // ResourceBundle.getBundle throws MissingResourceException when no bundle matches the
        // name.
        final ResourceBundle bundle = ResourceBundle.getBundle(name, locale);
        add(bundle);
    }

    private void add(final ResourceBundle bundle) {
        if (null == _bundles)
            _bundles = new Vector();
        _bundles.add(bundle);
    }

    public String get(final String message) {
        // With no bundles added yet, the message is returned unchanged.
        if (null == _bundles)
            return message;
        String translation = null;
        final Enumeration e = _bundles.elements();
        // The loop does not stop at the first match. If bundles A and B both define the key, B's
        // value is returned.
        while (e.hasMoreElements()) {
            final ResourceBundle bundle = (ResourceBundle)e.nextElement();
            try {
                translation = bundle.getString(message);
            }
            catch (final MissingResourceException e1) {
                // just ignore it
            }
        }
        if (null == translation)
            translation = message;
        return translation;
    }
}
