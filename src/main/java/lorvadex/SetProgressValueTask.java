package lorvadex;

/**
 * Runnable that sets the value of the progress dialog's bar.
 */
final class SetProgressValueTask implements Runnable
{
	private ProgressDialog dialog;
	private int value;

	SetProgressValueTask(ProgressDialog dialog, int value)
	{
		this.dialog = dialog;
		this.value = value;
	}

	@Override
	public final void run()
	{
		dialog.progressBar.setValue(value);
	}
}
