package lorvadex;

/**
 * Runnable that passes a row and column on to the displayer.
 */
final class SelectTask implements Runnable {

    private int row;
    private int column;
    private SelEventDisplayer displayer;

    /**
     * All three values are captured now and passed along later when run executes.
     */
    SelectTask(SelEventDisplayer displayer, int row, int column) {
        super();
        this.displayer = displayer;
        this.row = row;
        this.column = column;

    }

    /**
     * Forwards the stored row and column unchanged.
     */
    public final void run() {
        this.displayer.updateRecords(this.row, this.column);
    }
}
