package star.base.neo;

import com.sun.jna.Native;
import com.sun.jna.WString;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

import org.jdesktop.swingx.util.OS;

public class Platform {

    public static void addRecentPath(String path)
    {
        // Windows only; on other systems, or if the native call fails, nothing happens and no
        // error reaches the caller.
        addRecentNative(path);
    }

    public interface Shell32 extends StdCallLibrary {
        int STRUCTURE_ALIGNMENT = 1;

        /**
         * Loaded when Shell32 is first used, which only happens inside the Windows check; a load
         * failure is caught there as a Throwable.
         */
        Shell32 INSTANCE = Native.loadLibrary("shell32", Shell32.class, W32APIOptions.UNICODE_OPTIONS);

        // flags for SHAddToRecentDocs
        int SHARD_PIDL = 0x00000001;
        int SHARD_PATHA = 0x00000002;
        /**
         * The wide-character flag matches the Unicode library options and the WString argument
         * passed in addRecentNative.
         */
        int SHARD_PATHW = 0x00000003;
        int SHARD_APPIDINFO = 0x00000004;
        int SHARD_APPIDINFOIDLIST = 0x00000005;
        int SHARD_LINK = 0x00000006;
        int SHARD_APPIDINFOLINK = 0x00000007;
        int SHARD_SHELLITEM = 0x00000008;

        void SHAddToRecentDocs(int uFlags, WString pv);
    }

    private static void addRecentNative(String path)
    {
        try {
            if(OS.isWindows()) {
                Shell32.INSTANCE.SHAddToRecentDocs(Shell32.SHARD_PATHW, new WString(path));
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Get the default browser command for this platform.  The returned command should be
     * 'Execute'-able in Java.
     *
     * Linux and OSX aren't implemented -- they simply return null.
     *
     * @return Windows command to run the default browser, null if it cannot be
     * determined or if the platform is not Windows.
     */
    public static String getDefaultBrowser()
    {
        String browserCommand = null;

        // Any registry failure leaves the result null, and non-Windows systems always get null.
        if(OS.isWindows()) {
            // These versions read the http protocol's open command directly, falling back to
            // htmlfile when that key cannot be read.
            if(OS.isWindows2003() || OS.isWindowsVista() || OS.isWindowsXP()) {
                try {
                    // An empty value name reads the key's default value.
                    browserCommand = Advapi32Util.registryGetStringValue(WinReg.HKEY_CLASSES_ROOT, "http\\shell\\open\\command", "");
                } catch (Throwable e) {
                    try {
                        browserCommand = Advapi32Util.registryGetStringValue(WinReg.HKEY_CLASSES_ROOT, "htmlfile\\shell\\open\\command", "");
                    } catch (Throwable e2) {
                    }
                }
            } else {
                // Registry key holding the user's chosen default browser
                String defaultBrowserKeyPath = "Software\\Microsoft\\Windows\\Shell\\Associations\\UrlAssociations\\http\\UserChoice";
                try {
                    // Newer versions store the user's choice as a Progid; its own open command is
                    // then looked up under HKEY_CLASSES_ROOT.
                    String browserId = Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, defaultBrowserKeyPath, "Progid");

                    // Registry key for the browser registration
                    String defaultBrowserRegPath = String.format("\\%s\\shell\\open\\command", browserId);

                    // Look up the open command for the browser's Progid
                    browserCommand = Advapi32Util.registryGetStringValue(WinReg.HKEY_CLASSES_ROOT, defaultBrowserRegPath, "");
                } catch (Throwable e) {
                }
            }
        }

        return browserCommand;
    }
}
