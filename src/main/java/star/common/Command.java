package star.common;

/**
 * The API for all client side commands.
 */
public interface Command {
   /**
    * Takes no arguments, so an implementation carries whatever state it needs.
    */
   public void Execute();
}
