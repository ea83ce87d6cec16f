package star.common.text;

import java.util.HashMap;
import java.util.Map;

import star.annotation.Internal;

/**
 * The Damerau-Levenshtein distance: the least number of insertions, deletions, substitutions
 * and transpositions of two adjacent characters that turn one string into the other. A
 * transposition counts as one edit ("ab" to "ba" is 1, not 2).
 */
@Internal
public class DamerauLevenshteinDistanceCalculator implements EditDistanceCalculator
{
    @Override
    public int calculate(String source, String target)
    {
        int n = source.length();
        int m = target.length();
        int inf = n + m;
        // d[i + 1][j + 1] is the distance between the first i characters of source and the
        // first j of target; row and column 0 hold the bound inf.
        int[][] d = new int[n + 2][m + 2];
        d[0][0] = inf;
        for (int i = 0; i <= n; i++)
        {
            d[i + 1][0] = inf;
            d[i + 1][1] = i;
        }
        for (int j = 0; j <= m; j++)
        {
            d[0][j + 1] = inf;
            d[1][j + 1] = j;
        }
        // the last row in which each character was seen in source
        Map<Character, Integer> lastRow = new HashMap<>();
        for (int i = 1; i <= n; i++)
        {
            char a = source.charAt(i - 1);
            int lastMatchCol = 0;
            for (int j = 1; j <= m; j++)
            {
                char b = target.charAt(j - 1);
                int i1 = lastRow.getOrDefault(b, 0);
                int j1 = lastMatchCol;
                int cost = 1;
                if (a == b)
                {
                    cost = 0;
                    lastMatchCol = j;
                }
                d[i + 1][j + 1] = Math.min(Math.min(d[i][j] + cost, d[i + 1][j] + 1),
                        Math.min(d[i][j + 1] + 1, d[i1][j1] + (i - i1 - 1) + 1 + (j - j1 - 1)));
            }
            lastRow.put(a, i);
        }
        return d[n + 1][m + 1];
    }
}
