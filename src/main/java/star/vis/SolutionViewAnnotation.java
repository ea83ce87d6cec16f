/*
 * Provides a text annotation for solution view information. Its text getter replaces the first
 * match of a fixed English phrase with the localized phrase, and the same text serves as the
 * display text. The node can be copied but not renamed, cut, pasted or destroyed.
 */
package star.vis;

import star.base.neo.ClientServerObjectKey;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarBeanProperty;
import star.locale.annotation.StarField;

/**
 *
 * SolutionViewAnnotation displays solution view information
 *
 */
@StarBean(display = "Solution View Annotation", hint = "Displays solution view information")
public class SolutionViewAnnotation extends TextAnnotation
{

    /**
     * This is the pattern getText searches for; replaceFirst reads it as a regular expression, and
     * only stored text containing this exact spelling is localized.
     */
    private static final String SOLUTIONVIEW_TEXT = "Solution View Infomation";

    public SolutionViewAnnotation(ClientServerObjectKey anID)
    {
        super(anID);
    }

    @StarField("Solution View Information")
    private static final String SOLUTIONVIEW_ANNOTATION_TEXT = Localizer.getField("SOLUTIONVIEW_ANNOTATION_TEXT");

    /**
     * @return the annotation text with the solution view text localized
     */
    @Override
    @StarBeanProperty(display = "Text", hint = "Annotation text", readOnly = true)
    public String getText()
    {
        String s = super.getText();
        // Null or empty text is returned unchanged; otherwise only the first match is replaced,
        // and any later repeats stay in English.
        if (s != null && !s.isEmpty())
        {
            s = s.replaceFirst(SOLUTIONVIEW_TEXT, SOLUTIONVIEW_ANNOTATION_TEXT);
        }
        return s;
    }

    @Override
    public String getDisplayText()
    {
        return getText();
    }

    @Override
    public boolean canCopy()
    {
        return true;
    }

    @Override
    public boolean canRename()
    {
        return false;
    }

    public boolean canCut()
    {
        return false;
    }

    public boolean canPaste()
    {
        return false;
    }

    @Override
    public boolean canDestroy()
    {
        return false;
    }
}
