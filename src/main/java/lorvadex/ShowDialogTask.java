package lorvadex;

/**
 * Shows a modal progress dialog on its own thread, so the caller keeps running while it is
 * visible.
 */
final class ShowDialogTask implements Runnable
{
	private ProgressDialog owner;
	private ProgressDialog dialog;

	ShowDialogTask(ProgressDialog owner, ProgressDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void run()
	{
		dialog.setVisible(true);
	}
}
