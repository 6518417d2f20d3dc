/*
 * Passes the base sticker's delete and select events to an optional OperationListener. Events are
 * ignored while no listener is set.
 */
package unnamed;

import android.content.Context;

/** An image sticker on the editor frame that can be moved, scaled, rotated and deleted. */
public class BitmapStickerView extends StickerView {
    private OperationListener listener;

    public BitmapStickerView(Context context) {
        super(context);
    }

    public void setOperationListener(OperationListener l) {
        listener = l;
    }

    @Override
    void deleteClicked() {
        if (listener != null) {
            listener.onDeleteClick();
        }
    }

    @Override
    void selected() {
        if (listener != null) {
            // onEdit runs before onTop, so a listener receives both on each selection in that
            // order.
            listener.onEdit(this);
            listener.onTop(this);
        }
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(BitmapStickerView v);

        void onTop(BitmapStickerView v);
    }
}
