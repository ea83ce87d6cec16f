/*
 * Holds a constant-valued function that is defined either by an expression or by a number with
 * units, and shows its current evaluated value. The first call to getEvaluatedValue starts loading
 * the value on a background task. The value stays cached until clearEvaluatedValue empties it, and
 * a property change event announces each new value. Subclasses supply the raw value and the
 * command suffix used to validate or evaluate preview expressions on the server.
 */
package star.common;

import java.util.Optional;

import star.annotation.Internal;
import star.base.neo.ClientServerObjectKey;
import star.base.neo.NeoProperty;
import star.coremodule.ApplicationManager;
import star.locale.Localizer;
import star.locale.annotation.StarBean;
import star.locale.annotation.StarField;
import star.vis.EdtUtils;

@Internal
@StarBean(display = "Compiled Value Function",
          hint = "Spatially invariant function")
public abstract class CompiledValueFunction extends ValueFunction {

  /**
   * These fields are changed only under evaluateLock. processingEvaluatedValue stops a second load
   * from starting while one is already running.
   */
  private boolean processingEvaluatedValue = false;
  private DecimalDisplayFormat format = new DecimalDisplayFormat();
  private Optional<EvaluatedValue> evaluatedValue = Optional.empty();
  private Object evaluateLock = new Object();
  /**
   * Replaced by a no-op while a new value is being announced, so a clear requested during that
   * announcement leaves the fresh value in place.
   */
  private Runnable cacheHandler = this::clearEvaluatedValueCacheHandler;

  private static final String EVALUATED_VALUE = "EvaluatedValue";

  @StarField("Cannot evaluate - server is busy")
  private static final String SERVER_BUSY = Localizer.getField("SERVER_BUSY");

  private static final String BUSY_INDICATOR = "busy";

  protected CompiledValueFunction(ClientServerObjectKey key) {
    super(key);
  }

  /**
   * An empty definition means the function is a plain value with units rather than an expression.
   */
  public boolean getIsExpression() {
    final String def = getString("Definition");
    return !def.isEmpty();
  }

  public String getDefinition() {
    return getString("Definition");
  }

  public void setDefinition(String definition) {
    set("Definition", definition);
  }

  public void setDefinitionSilently(String definition) {
    setSilently("Definition", definition);
  }

  public void setDefinitionAndUnits(String definition, Units units) {
    setDefinition(definition);
    setUnits(units);
  }

  public void setDefinitionAndUnitsSilently(String definition, Units units) {
    setDefinitionSilently(definition);
    setUnitsSilently(units);
  }

  @Override
  public String toString() {
    String result = getDefinition();
    // Units are appended only for plain values; for example, definition 5 with units m gives "5
    // m". trim removes the trailing space when the units text is empty.
    if (!getIsExpression()) {
      result = result + " " + getUnits();
    }

    return result.trim();
  }

  protected abstract Object getQuantityValue();

  @Internal
  public Optional<EvaluatedValue> getEvaluatedValue() {
    // While the root object is busy, a new error value is returned at once and no load is started.
    if (ApplicationManager.getSingleton().getRootObject(this).isBusy()) {
      final Exception exception = new Exception(SERVER_BUSY);
      final EvaluatedValue value = new EvaluatedValue(exception);
      return Optional.of(value);
    }
    synchronized (evaluateLock) {
      // A load starts only if none is running, nothing is cached and the root object is not
      // read-only. The caller gets the current cache, which stays empty until the load finishes.
      if (!processingEvaluatedValue && !evaluatedValue.isPresent() && !ApplicationManager.getSingleton().getRootObject(this).isReadOnly()) {
        processingEvaluatedValue = true;
        EdtUtils.runAsync(this::loadEvaluatedValue);
      }
    }
    return evaluatedValue;
  }

  void clearEvaluatedValue() {
    synchronized (evaluateLock) {
      cacheHandler.run();
    }
  }

  private void loadEvaluatedValue() {
    EvaluatedValue localEvaluatedValue;
    try {
      String quantityValue = format.getFormattedValue(getQuantityValue());
      String units = getUnits().getPresentationName();
      if (!units.isEmpty())
        quantityValue = quantityValue + " " + units;

      localEvaluatedValue = new EvaluatedValue(quantityValue);
    }
    catch (Exception e) {
      // A failure whose message contains "busy" is not cached; the flag is cleared so that the
      // next call tries again. Any other failure is cached as an error value.
      if (e.getMessage() != null && e.getMessage().contains(BUSY_INDICATOR)) {
        synchronized (evaluateLock) {
          processingEvaluatedValue = false;
        }
        return;
      }
      localEvaluatedValue = new EvaluatedValue(e);
    }
    synchronized (evaluateLock) {
      processingEvaluatedValue = false;
      evaluatedValue = Optional.of(localEvaluatedValue);
      // The event is fired inside the lock with clearing turned off. The finally block restores
      // the normal handler even if a listener throws.
      cacheHandler = () -> {
        //DO NOTHING
      };
      try {
        firePropertyChange(EVALUATED_VALUE);
      }
      finally {
        cacheHandler = this::clearEvaluatedValueCacheHandler;
      }
    }
  }

  private void clearEvaluatedValueCacheHandler() {
    evaluatedValue = Optional.empty();
  }

  protected abstract String getPreviewCommandSuffix();

  public String validatePreviewExpression(String definition) {
    String msg = "";

    final NeoProperty args = new NeoProperty();
    args.put("CompiledValueFunction", this);
    args.put("Definition", definition);

    // The command name is this prefix plus the subclass suffix, so each subclass reaches its own
    // server command.
    final String cmd = "ValidatePreviewExpression" + getPreviewCommandSuffix();
    NeoProperty response = execute(cmd, args);

    // When the response has no message, the result stays an empty string.
    if (response.containsKey("message"))
      msg = response.getString("message");

    return msg;
  }

  protected NeoProperty evaluatePreviewExpression(String definition) {
    final NeoProperty args = new NeoProperty();
    args.put("CompiledValueFunction", this);
    args.put("Definition", definition);

    final String cmd = "EvaluatePreviewExpression" + getPreviewCommandSuffix();
    return execute(cmd, args);
  }
}
