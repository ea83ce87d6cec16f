/*
 * Reports progress on the console by printing the title and message through NeoSystemOut. The
 * value, maximum and interruptibility setters are no-ops, and interrupt only notifies observers of
 * interruptedObservable.
 */
package star.base.neo;

public class ProgressPresenter {

    private String _title = null;
    private String _message = null;

    public String getTitle()
    {
        return _title;
    }

    public void setTitle(String title)
    {
        _title = title;
    }

    public void setMessage(String message)
    {
        // Prints only when the text changes, so repeating the same message stays silent.
        if ( _message == null || !_message.equals(message)) {

          _message = message;

          // An empty message prints the title alone; with title Load it prints Load rather than
          // Load followed by a colon.
          if (_message.equals("")) {
            NeoSystemOut.println(_title);
          }
          else {
            NeoSystemOut.println(_title + ": " + _message);
          }
        }
    }

    public void setIndeterminate(boolean b)
    {
    }

    public void setMaximum(int max)
    {
    }

    public int getValue()
    {
        return 0;
    }

    public void setValue(int v)
    {
    }

    public NeoSubject getInterruptedObservable()
    {
        return interruptedObservable;
    }

    protected void interrupt()
    {
      interruptedObservable.notifyObservers();
    }

    private NeoSubject interruptedObservable = new NeoSubject();

    public void setIsInterruptable(boolean v)
    {
    }

    public void finished()
    {    
        // Clearing the message lets the next setMessage print even if it repeats the last text.
        _message = null;
    }
}
