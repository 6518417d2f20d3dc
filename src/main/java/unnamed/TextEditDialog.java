/*
 * Dialog for editing a text sticker's text. setStickerView prefills the field and records the
 * sticker. OK passes that sticker and the typed text to the listener, then closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.ixlero.photo.editor.PIPCameraNew.R;

/** Dialog that edits the text of a text sticker; OK reports the new text to the listener. */
public class TextEditDialog extends Dialog {
    private final EditText editText;
    private TextStickerView stickerView;
    private OnTextChangedListener listener;

    public TextEditDialog(Context context) {
        super(context);
        // Must come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text_edit);
        editText = findViewById(R.id.edit_text);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes whichever sticker setStickerView last recorded, which is null if it
                    // was never called.
                    listener.onTextChanged(stickerView, editText.getText().toString());
                }
                // The dialog closes even when no listener is set, so the edit is then discarded.
                dismiss();
            }
        });
    }

    public void setOnTextChangedListener(OnTextChangedListener l) {
        listener = l;
    }

    public void setStickerView(TextStickerView view) {
        stickerView = view;
        // Prefills the field with the sticker's current text.
        editText.setText(view.text);
    }

    public interface OnTextChangedListener {
        void onTextChanged(View textStickerView, String text);
    }
}
