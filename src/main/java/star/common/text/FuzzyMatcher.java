/*
 * Picks from a collection the candidate whose extracted string the given calculator scores as most
 * similar to a fixed input string. Candidates scored zero or below are ignored.
 */
package star.common.text;

import java.util.Collection;
import java.util.Comparator;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import star.annotation.Internal;

/**
 * Finds the most similar candidate for a given input based on the result of a given
 * {@link EditDistanceCalculator}.
 */
@Internal
public class FuzzyMatcher
{
    private final String input;
    private final EditDistanceCalculator calculator;


    public FuzzyMatcher(String input, EditDistanceCalculator calculator)
    {
        // Both arguments are checked once here, so bestMatch does not test them again.
        this.input = Objects.requireNonNull(input, "input may not be null");
        this.calculator = Objects.requireNonNull(calculator, "calculator may not be null");
    }

    public String getInput()
    {
        return input;
    }

    public Optional<String> bestMatch(Collection<String> candidates)
    {
        // Plain strings are compared as they are, with the identity function as extractor.
        return bestMatch(candidates, Function.identity());
    }

    public <T> Optional<T> bestMatch(Collection<T> candidates, Function<T, String> stringExtractor)
    {
        // Info computes the similarity once per candidate, in its constructor, so sorting does not
        // call the calculator again for each comparison.
        class Info {
            private final T candidate;
            private final double similarity;

            Info(T candidate) {
                this.candidate = candidate;
                this.similarity = calculator.calculateSimilarity(
                        input, stringExtractor.apply(candidate));
            }

            T getCandidate()
            {
                return candidate;
            }

            double getSimilarity()
            {
                return similarity;
            }
        }

        // Candidates scoring 0.0 or less are dropped, and the rest are sorted by descending
        // similarity; for scores 0.2, 0.8 and 0.0 the second candidate is returned. An empty
        // collection, or one with no positive score, gives an empty Optional. Among equal top
        // scores, the first in the collection's iteration order wins, since sorting an ordered
        // stream is stable.
        return candidates.stream()
                .map(c -> new Info(c))
                .filter(i -> i.getSimilarity() > 0.0)
                .sorted(Comparator.comparingDouble(Info::getSimilarity).reversed())
                .findFirst()
                .map(Info::getCandidate);
    }
}
