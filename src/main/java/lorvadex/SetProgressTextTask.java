package lorvadex;

/**
 * Runnable that sets the message text of the progress dialog.
 */
final class SetProgressTextTask implements Runnable
{
	private ProgressDialog dialog;
	private String text;

	SetProgressTextTask(ProgressDialog dialog, String text)
	{
		this.dialog = dialog;
		this.text = text;
	}

	@Override
	public final void run()
	{
		dialog.messageLabel.setText(text);
	}
}
