package star.base.neo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Observer;

import star.annotation.Internal;
import star.locale.annotation.StarBean;

/**
 * Base class of objects whose method calls can be recorded into a journal
 * as Java source.
 * Subclasses are required to override:
 * <pre>
 * getJournalKey
 * </pre>
 * Subclasses whose class name is ambiguous are journaled with a name
 * qualified by their package.
 */
@StarBean(display="Journal Object", hint="Journal object")
public abstract class NeoJournalObject implements NeoJournableArgument
{
  /**
   * Shared by all journal objects of every journal.
   */
  private static NeoObservable _journalProgressObservers =
    new NeoObservable();

  private PropertyChangeSupport _propertyChangeSupport = new
    PropertyChangeSupport(this);

  protected NeoJournalObject()
  {
  }

  /**
   * Return a unique key for this object defining the suitable
   * journal into which it is recorded.
   */
  public abstract Object getJournalKey();

  /**
   * @param l java.beans.PropertyChangeListener
   */
  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    _propertyChangeSupport.addPropertyChangeListener(l);
  }

  /**
   * @param l java.beans.PropertyChangeListener
   */
  public void addPropertyChangeListener(String propertyName, PropertyChangeListener l)
  {
    _propertyChangeSupport.addPropertyChangeListener(propertyName, l);
  }

  /**
   * @param l java.beans.PropertyChangeListener
   */
  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    _propertyChangeSupport.removePropertyChangeListener(l);
  }

  /**
   * @param l java.beans.PropertyChangeListener
   */
  public void removePropertyChangeListener(String propertyName, PropertyChangeListener l)
  {
    _propertyChangeSupport.removePropertyChangeListener(propertyName, l);
  }

  /**
   * Journals the call of the setter of the property.
   */
  protected void journalPropertyChange(String property,
    NeoJournableArgument newValue)
  {
    // A property "cellCount" is journaled as a call to setCellCount.
    methodToJournal("set" + StringHelper.capitalize(property), newValue);
  }

  public void firePropertyChange(String property,
    NeoJournableArgument newValue)
  {
    // The setter is journaled before listeners run, so anything they journal comes after it.
    journalPropertyChange(property, newValue);
    firePropertyChange(property);
  }

  protected void firePropertyChange(String property)
  {
    // With both values null the event always fires, so listeners have to read the new value from
    // the source.
    _propertyChangeSupport.firePropertyChange(property, null, null);
  }

  /**
   * Adds the observer to the observers notified of journaling progress.
   */
  public static void addJournalProgressObserver(Observer anObserver)
  {
    _journalProgressObservers.addObserver(anObserver);
  }

  /**
   * Removes the associated observer from the list of current observers.
   *
   * @param anObserver java.util.Observer
   */
  public static void removeJournalProgressObserver(Observer anObserver)
  {
    _journalProgressObservers.deleteObserver(anObserver);
  }

  /**
   * Notifies the progress observers, if there are any, with a message naming
   * the journal class of this object.
   */
  private void notifyProgress()
  {
    // Skips building the message when nobody listens.
    if (_journalProgressObservers.countObservers() == 0)
      return;
    String message = getJournalClassName() + " methods";
    _journalProgressObservers.notifyObservers(message);
  }

  /**
   * Notifies all the associated observer of the entered progress information.
   *
   * @param progressMessage Message to pass to the observers.
   */
  protected void notifyProgress(String progressMessage)
  {
    if (_journalProgressObservers.countObservers() != 0)
      _journalProgressObservers.notifyObservers(progressMessage);
  }

  /**
   * Indicates the NeoJournalObject will visually affect the simulation display
   * resources.  This knowledge is required by the macro recording function to
   * allow selectively filtering such actions.
   */
  public boolean isGraphicsObject()
  {
    return false;
  }

  /**
   * Tells whether calls on this object are currently recorded, taking into
   * account whether graphics calls are recorded for graphics objects.
   */
  protected boolean isJournaling()
  {
    NeoJournal j = getJournal();
    // No journal key means no journaling. Graphics objects also need the journal to record
    // graphics.
    return j != null && (isGraphicsObject() ? j.isRecordingGraphics() : j.isRecording());
  }

  public String asJournalSymbol()
  {
    // Requires a journal key, since getJournal returns null without one.
    return getJournal().asJournalSymbol(this);
  }

  /**
   * Overriding this method to return true, changes the meaning of
   * asJournalSymbol().  Instead of resulting in a reference to a variable
   * it indicates the object may be inlined into the literal.
   * The default implementation returns false.
   */
  public boolean inlineJournalSymbol()
  {
    return false;
  }

  /**
   * Return true if the class name is not enough to identify this
   * class, so that the symbol used needs to be qualified.
   */
  public boolean hasAmbiguousClassName()
  {
    return NeoJournalUtils.hasAmbiguousClassName(getJournal(), this);
  }

  /**
   * Return the class name used for this object in the journal.
   */
  public String getJournalClassName()
  {
    return NeoJournalUtils.getJournalClassName(getJournal(), this, hasAmbiguousClassName());
  }

  /**
   * Subclasses can override to provide a prettier variable name.
   */
  public String getVariableName()
  {
    String prefix = "";
    if (hasAmbiguousClassName())
      prefix = StringHelper.getPackageName(this);
    return prefix + StringHelper.getJustClassName(this);
  }

  /**
   * Return the string necessary to typecast the argument
   * to this object's classname.
   *
   */
  public String getTypeCast(String thingToCast)
  {
    return "((" + getJournalClassName() + ") " + thingToCast + ")";
  }

  /**
   * Journals a call of the method without arguments on this object.
   */
  protected void methodToJournal(String javaMethodName)
  {
    NeoJournableArgument args[] = new NeoJournableArgument[0];
    methodToJournal(javaMethodName, args);
  }

  /**
   * Journals a call of the method with the given arguments on this object.
   */
  protected void methodToJournal(String javaMethodName, NeoJournableArgument... args)
  {
    methodToJournal(javaMethodName, args, null, null);
  }

  /**
   * Journals a call of the method without arguments on this object whose
   * result is 'created'.  The result is declared as a variable, cast to
   * the journal class of 'created' if its class differs from returnClass.
   */
  protected void methodToJournal(String javaMethodName, NeoJournalObject created, Class returnClass)
  {
    NeoJournableArgument args[] = new NeoJournableArgument[0];
    methodToJournal(javaMethodName, args, created, returnClass);
  }

  /**
   * Journals a call of the method on this object.  If 'created' is not null,
   * the result is declared as a variable for it, cast to the journal class
   * of 'created' if its class differs from returnClass.
   */
  protected void methodToJournal(String javaMethodName, NeoJournableArgument[] args,
                        NeoJournalObject created, Class returnClass)
  {
    // Observers are notified even when nothing is recorded.
    notifyProgress();
    if (!isJournaling())
      return;

    NeoJournal journal = getJournal();
    // Any split happens before the declaration, so the declaration and this call land in the same
    // executeN.
    journal.newMethodIfNeeded();
    journal.declare(this);
    String invokerName = journal.asJournalSymbol(this);

    methodToJournal(invokerName, javaMethodName, args, created, returnClass);
  }

  /**
   * Journals a call of the static method without arguments on this class.
   */
  protected void staticMethodToJournal(String javaMethodName)
  {
    NeoJournableArgument args[] = new NeoJournableArgument[0];
    staticMethodToJournal(javaMethodName, args);
  }

  /**
   * Like methodToJournal but journalize a static function on this class instead
   * of one of the object's methods.
   */
  protected void staticMethodToJournal(String javaMethodName, NeoJournableArgument[] args)
  {
    staticMethodToJournal(javaMethodName, args, null, null);
  }

  /**
   * Journals a call of the static method without arguments on this class
   * whose result is 'created'.  The result is declared as a variable, cast
   * to the journal class of 'created' if its class differs from returnClass.
   */
  protected void staticMethodToJournal(String javaMethodName, NeoJournalObject created, Class returnClass)
  {
    NeoJournableArgument args[] = new NeoJournableArgument[0];
    staticMethodToJournal(javaMethodName, args, created, returnClass);
  }

  /**
   * Journals a call of the static method on this class.  If 'created' is not
   * null, the result is declared as a variable for it, cast to the journal
   * class of 'created' if its class differs from returnClass.
   */
  protected void staticMethodToJournal(String javaMethodName, NeoJournableArgument[] args,
                        NeoJournalObject created, Class returnClass)
  {
    notifyProgress();
    if (!isJournaling())
      return;

    // Static calls go through the fully qualified class name, so they need no variable or import.
    String invokerName = StringHelper.getFullClassName(this);
    methodToJournal(invokerName, javaMethodName, args, created, returnClass);
  }

  /**
   * Writes the call "invokerName.javaMethodName(args)" to the journal, either
   * as a statement or as the initializer of the variable for 'created'.
   */
  private void methodToJournal(String invokerName, String javaMethodName,
    NeoJournableArgument[] args,
    NeoJournalObject created, Class returnClass)
  {
    NeoJournal journal = getJournal();
    StringBuffer methodString = new StringBuffer();
    methodString.append(invokerName).append(".").append(javaMethodName).append("(");

    for (int i = 0; args.length > i; i++) {
      // A null argument is written as the literal null.
      if (args[i] == null)
        methodString.append("null");
      else if (args[i] instanceof NeoJournalObject)
        methodString.append(journal.asJournalSymbol((NeoJournalObject) args[i]));
      else {
        // Other arguments contribute the packages they need to the macro's imports.
        journal.declareArg(args[i]);
        methodString.append(args[i].asJournal(journal));
      }
      if (i != args.length - 1)
        methodString.append(", ");
    }
    methodString.append(")");
    String method = methodString.toString();

    if (created == null)
      journal.add(method + ";");
    else {

      // For example, with returnClass Foo and created a SubFoo, this gives "(SubFoo) x.create()"
      // so it can be assigned to a SubFoo variable.
      if (returnClass != created.getClass())
        method = "(" + created.getJournalClassName() + ") " + method;
      // The call becomes the initializer of created's variable instead of a separate statement.
      journal.declare(created, method);
    }
  }

  /**
   * Start a new method so that the macro file will be easier
   * to follow.
   *
   * @param comment A comment to append to the generated method.
   */
  protected void startNewJournalMethod(String comment)
  {
    // Nothing is split while not recording, so the comment is dropped then.
    if (isJournaling()) {
      NeoJournal journal = getJournal();
      journal.newMethod(comment);
    }
  }

  /**
   * Returns the journal this object is recorded into.
   */
  @Internal
  public NeoJournal getJournal()
  {
    return NeoJournal.getJournal(this);
  }

  @Override
  public String asJournal()
  {
    return asJournal(getJournal());
  }
}
