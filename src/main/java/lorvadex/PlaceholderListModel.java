package lorvadex;

import javax.swing.AbstractListModel;

final class PlaceholderListModel extends AbstractListModel {

    private String[] items = {"1", "2", "3"};

    /**
     * The displayer argument is not stored.
     */
    PlaceholderListModel(SelEventDisplayer displayer) {
        super();
    }

    public final int getSize() {
        return this.items.length;
    }

    public final Object getElementAt(int index) {
        return this.items[index];
    }

}
