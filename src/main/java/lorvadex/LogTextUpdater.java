/*
 * Runnable that replaces the dialog's header label text with the string given at construction.
 */
package lorvadex;

final class LogTextUpdater implements Runnable
{
    private String text;
    private LorvaDexLogDialog dialog;

    LogTextUpdater( LorvaDexLogDialog dialog, String text)
    {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final void run()
    {
        this.dialog.headerLabel.setText( this.text);
    }

}
