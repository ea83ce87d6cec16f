package star.common.text;

import star.annotation.Internal;

/**
 * Measures how far apart two strings are, as the number of edits that turn one into the other.
 */
@Internal
public interface EditDistanceCalculator
{
    /**
     * The number of edits that turn source into target; 0 for equal strings.
     */
    int calculate(String source, String target);

    /**
     * 1.0 for equal strings, falling linearly to 0.0 when every character of the longer string
     * has to be edited: 1 - distance / (length of the longer string).
     */
    default double calculateSimilarity(String source, String target)
    {
        int longest = Math.max(source.length(), target.length());
        if (longest == 0)
        {
            return 1.0;
        }
        return 1.0 - (double) calculate(source, target) / longest;
    }
}
