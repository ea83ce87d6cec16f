/*
 * Measures elapsed time by swapping a duration supplier: zero before any start, a live difference
 * from the start instant while running, and a frozen value after stop.
 */
package star.coremodule.utils;

import java.time.Duration;
import java.time.Instant;
import java.util.function.Supplier;

/**
 * Simple stopwatch measuring the time elapsed between start and stop.
 */
public class Stopwatch {

  private Instant start;
  private Supplier<Instant> instantSupplier;
  /**
   * Starts at zero, so getDuration before the first start returns Duration.ZERO instead of reading
   * a null start.
   */
  private Supplier<Duration> durationSupplier = () -> Duration.ZERO;

  public Stopwatch() {
    this(Instant::now);
  }

  Stopwatch(Supplier<Instant> instantSupplier) {
    this.instantSupplier = instantSupplier;
  }

  public void start() {
    start = instantSupplier.get();
    durationSupplier = this::calculateDuration;
  }

  public boolean isRunning() {
    return start != null;
  }

  public void stop() {
    if (!isRunning()) {
      return;
    }

    Duration duration = calculateDuration();
    durationSupplier = () -> duration;
    start = null;
  }

  private Duration calculateDuration() {
    return Duration.between(start, instantSupplier.get());
  }

  public Duration getDuration() {
    return durationSupplier.get();
  }
}
