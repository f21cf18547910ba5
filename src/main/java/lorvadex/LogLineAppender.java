/*
 * Appends one line to the dialog's log list, keeps at most 1000 entries and scrolls to the newest
 * line.
 */
package lorvadex;

final class LogLineAppender implements Runnable
{
    private String text;
    private LorvaDexLogDialog dialog;

    LogLineAppender( LorvaDexLogDialog dialog, String text)
    {
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final void run()
    {
        this.dialog.logModel.addElement( this.text);
        int n = this.dialog.logModel.getSize();
        // Dropping the first entry after each append holds the size at 1000 or less.
        if( n > 1000) this.dialog.logModel.removeElementAt( 0);
        this.dialog.eventList.ensureIndexIsVisible( this.dialog.logModel.getSize()-1);
        this.dialog.eventList.validate();
    }
}
