package star.common.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

/**
 * The name search (as UnitsManager uses it) with the Damerau-Levenshtein distance.
 */
class FuzzyMatcherTest {

    private final DamerauLevenshteinDistanceCalculator calculator = new DamerauLevenshteinDistanceCalculator();

    @Test
    void aTranspositionCountsOnce() {
        assertEquals(1, calculator.calculate("kg/m3", "kg/3m"));
        assertEquals(3, calculator.calculate("kitten", "sitting"));
        // a transposition followed by an insertion between the swapped letters
        assertEquals(2, calculator.calculate("ca", "abc"));
        assertEquals(0, calculator.calculate("", ""));
    }

    @Test
    void bestMatchIsTheMostSimilarCandidate() {
        FuzzyMatcher matcher = new FuzzyMatcher("kg/m3", calculator);
        assertEquals(Optional.of("kg/3m"), matcher.bestMatch(List.of("g/m^2", "kg/3m", "lbm/ft3")));
        // nothing in common: no candidate scores above zero
        assertEquals(Optional.empty(), new FuzzyMatcher("ab", calculator).bestMatch(List.of("xy")));
    }
}
