/*
 * Package-private contract for components that can be started and paused.
 */
package star.coremodule.ui;

interface Activatable
{
  void start();
  void pause();
}
