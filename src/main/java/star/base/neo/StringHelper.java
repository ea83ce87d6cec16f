package star.base.neo;

import java.beans.Introspector;
import java.io.File;

import star.locale.Localizer;
import star.locale.annotation.StarField;

/**
 * A few very commonly used utilities. Usually wrapping another
 * implementation library.
 */
public class StringHelper {

    @StarField("%s is not an encoded unicode string")
    public static final String UNICODE_FORMAT_ERR = Localizer.getField("UNICODE_FORMAT_ERR");

    /**
     * Builds a caption with first letter upper case.
     *
     * @param strIn the caption to capitalize
     * @return a caption
     */
    public static String capitalize(final String strIn) {
        if ((strIn == null) || (strIn.length() == 0) || Character.isUpperCase(strIn.charAt(0)))
        {
            return strIn;
        }
        else
        {
            final char chars[] = strIn.toCharArray();
            chars[0] = Character.toUpperCase(chars[0]);
            return new String(chars);
        }
    }

    /**
     * Lowercases the first letter of a String.
     *
     * @param name the String to decapitalize
     * @return String that conforms to Java Bean Specification
     */
    public static String decapitalize(String name) {
        return Introspector.decapitalize(name);
    }

    /**
     * Returns full fully qualified canonical Java class name as a String.
     *
     * @param clazz the class whose full name we want to know
     * @return the canonical Java class name
     */
    public static String getFullClassName(final Class<?> clazz) {
        return clazz.getName();
    }

    /**
     * Returns full fully qualified canonical Java class name as a String.
     *
     * @param object to find the type of
     * @return the canonical Java class name
     */
    public static String getFullClassName(final Object object) {
        return getFullClassName(object.getClass());
    }

    /**
     * Returns simple Java class name as a String.
     *
     * @param clazz the class whose name we want to know
     * @return the Java class name
     */
    public static String getJustClassName(final Class<?> clazz) {
        return clazz.getSimpleName();
    }

    /**
     * Returns simple Java class name as a String.
     * @param object to find the type of
     * @return the Java class name
     */
    public static String getJustClassName(final Object object) {
        return getJustClassName(object.getClass());
    }

    /**
     * Returns the simple package name (the portion of the package after
	 * the last period or "." in its name) of an object.
     *
     * @param clazz the classname of the object for which to find the simple package.
     * @return the simple package name of the object, which is the package name
     *      without any periods in it.
     */
    public static String getPackageName(final Class<?> clazz) {
        final String fullPackageName = clazz.getPackage().getName();
        return fullPackageName.substring(fullPackageName.lastIndexOf('.') + 1);
    }

    /**
     * Returns the simple package name (the portion of the package after
     * the last period or "." in its name) of an object.
     *
     * @param object the object for which to find the simple package.
     * @return the simple package name of the object, which is the package name
     *      without any periods in it.
     */
    public static String getPackageName(final Object object) {
        return getPackageName(object.getClass());
    }

    private static char[] decodeUnicodeString(String unicodeString) {
        if (!unicodeString.trim().startsWith("\\u") &&
                !unicodeString.trim().startsWith("\\x")) {
            throw new IllegalArgumentException(String.format(UNICODE_FORMAT_ERR,
                                                             unicodeString));
        }
        return Character.toChars(Integer.parseInt(unicodeString.trim().substring(2), 16));
    }

    /**
     * Decode escaped unicode characters
     *
     * @param inStr input String
     * @return String with unicode characters decoded
     */
    public static String decode(final String inStr) {
        if (inStr == null)
            return inStr;
        if ( (! inStr.contains("\\x")) && (! inStr.contains("\\u")) )
            // inStr does not have encoded characters
            return inStr;

        final int inStrSize = inStr.length();
        final StringBuffer outBuf = new StringBuffer(inStrSize);
        for (int i = 0; i < inStrSize; i++) {
            if (inStr.substring(i).startsWith("\\u")) {
                try {
                    outBuf.append(decodeUnicodeString(inStr.substring(i, i + 6)));
                    // the loop increment skips the last character of the sequence
                    i += 5;
                } catch (final Exception e) {
                    outBuf.append(inStr.charAt(i));
                }
            }
            else if (inStr.substring(i).startsWith("\\x")) {
                try {
                    outBuf.append(decodeUnicodeString(inStr.substring(i, i + 4)));
                    i += 3;
                } catch (final Exception e) {
                    outBuf.append(inStr.charAt(i));
                }
            }
            else {
                outBuf.append(inStr.charAt(i));
            }
        }
        return outBuf.toString();
    }

    /**
     * Encode unicode characters outside of ASCII Character set to readable String
     *
     * @param ch a unicode character to encode
     * @return readable String
     */
    private static String encodeToUnicode(final char ch) {
        if (ch > 0xfff) {
            return "\\u" + hex(ch);
        }
        if (ch > 0xff) {
            return "\\u0" + hex(ch);
        }
        if (ch > 0xf) {
            return "\\u00" + hex(ch);
        }
        return "\\u000" + hex(ch);
    }

    /**
     * Method to encode unicode characters in a string to something that is legible.
     *
     * @param value input String
     * @return a String with encoded characters
     */
    public static String encode(final String value) {
        final StringBuffer sb = new StringBuffer(value.length());
        final int sz = value.length();
        for (int i = 0; i < sz; i++) {
            final char ch = value.charAt(i);
            if (ch > 0x7f) {
                sb.append(encodeToUnicode(ch));
            }
            else if (ch < 32) {
                switch (ch) {
                case '\b':
                    sb.append('\\');
                    sb.append('b');
                    break;
                case '\n':
                    sb.append('\\');
                    sb.append('n');
                    break;
                case '\t':
                    sb.append('\\');
                    sb.append('t');
                    break;
                case '\f':
                    sb.append('\\');
                    sb.append('f');
                    break;
                case '\r':
                    sb.append('\\');
                    sb.append('r');
                    break;
                default:
                    sb.append(encodeToUnicode(ch));
                    break;
                }
            }
            else {
                switch (ch) {
                case '\'':
                    sb.append('\\');
                    sb.append('\'');
                    break;
                case '"':
                    sb.append('\\');
                    sb.append('"');
                    break;
                case '\\':
                    sb.append('\\');
                    sb.append('\\');
                    break;
                default:
                    sb.append(ch);
                    break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Encode characters as a hex String
     *
     * @param ch char to encode
     * @return hex String of the character
     */
    private static String hex(final char ch) {
        return Integer.toHexString(ch).toUpperCase();
    }

    /**
     * Method to get the name of a filename without the path
     *
     * @param path relative or absolute path
     * @return the name of a filename without the path
     */
    public static String basename(final String path) {
        final String dbPathStr = path.trim();
        if (dbPathStr.lastIndexOf(File.separator) != -1) {
            return dbPathStr.substring(dbPathStr.lastIndexOf(File.separator) + 1, dbPathStr.length());
        }
        return dbPathStr;
    }

    /**
     * Method to get the complete path without basename
     *
     * @param path relative or absolute path
     * @return the portion of path without the filename
     */
    public static String getPath(final String path) {
        final String dbPathStr = path.trim();
        if (dbPathStr.lastIndexOf(File.separator) != -1) {
            return dbPathStr.substring(0, dbPathStr.lastIndexOf(File.separator));
        }
        return "";
    }

}
