/*
 * Runnable that creates and shows a chassis reset window without a parent.
 */
package lorvadex;

final class ResetFrameLauncher
  implements Runnable
{
  ResetFrameLauncher() {}
  
  @Override
  public final void run()
  {
    new LorvaDexChassisReset(null).setVisible(true);
  }
}
