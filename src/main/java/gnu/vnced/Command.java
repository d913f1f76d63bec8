package gnu.vnced;

/* Command.java - A class implementing this interface represents
 *                an action that can be executed.
 */

public interface Command {

  /**
   * Execute this command
   */
  public void execute();

}
