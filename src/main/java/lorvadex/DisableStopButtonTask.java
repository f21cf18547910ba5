package lorvadex;

/**
 * Runnable that disables the Stop button of the progress dialog.
 */
final class DisableStopButtonTask implements Runnable
{
	private ProgressDialog dialog;

	DisableStopButtonTask(ProgressDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void run()
	{
		// As a Runnable, this can be queued to the Swing event thread, where component state
		// should be changed.
		dialog.stopButton.setEnabled(false);
	}
}
