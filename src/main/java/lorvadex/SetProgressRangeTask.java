package lorvadex;

/**
 * Runnable that sets the range of the progress dialog's bar.
 */
final class SetProgressRangeTask implements Runnable
{
	private ProgressDialog dialog;
	private int min;
	private int max;

	SetProgressRangeTask(ProgressDialog dialog, int min, int max)
	{
		this.dialog = dialog;
		this.min = min;
		this.max = max;
	}

	@Override
	public final void run()
	{
		dialog.progressBar.setMinimum(min);
		dialog.progressBar.setMaximum(max);
	}
}
