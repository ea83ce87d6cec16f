package star.base.neo;

import java.io.File;

import star.annotation.Internal;

/**
 * Helper methods for dealing with logging to journal files.
 */

@Internal
public class NeoJournalUtils 
{
    /**
     * Checks to see whether the class name of obj is the same as the name of the
     * main journal file. If it is, then its full class name has to be used.
     */
    public static boolean hasAmbiguousClassName(NeoJournal journal, Object obj) { return isClassNameSameAsJournalFile(journal, obj.getClass()); }

    /**
     * Checks to see whether the name of type is the same as the name of the
     * main journal file. If it is, then its full class name has to be used.
     */
    public static boolean isClassNameSameAsJournalFile(NeoJournal journal, Class<?> type)
    {
        // With no journal, or no macro journal file, there can be no clash. Example: class Foo
        // against macro file Foo.java is a clash.
        if ((journal != null) && journal.hasMacroJournalFile()) {
            File macroFile = journal.getMacroJournalFile().getFile();
            return (StringHelper.getJustClassName(type).equals(NeoFileUtils.getNameMinusExtension(macroFile)));
        }
        return false;
    }
    /**
     * Returns the proper class name to use when printing
     * instance names to the journal
     */
    public static String getJournalClassName(NeoJournal journal, Object obj, boolean isAmbiguous)
    {
        // Passing true for isAmbiguous forces the full name. Otherwise the name is checked against
        // the journal file. A null obj throws NullPointerException here.
        if (isAmbiguous || isClassNameSameAsJournalFile(journal, obj.getClass()))
            return StringHelper.getFullClassName(obj);
        else
            return StringHelper.getJustClassName(obj);
    }
}
