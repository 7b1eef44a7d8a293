/*
 * Shows a titled text message in an AlertDialog with one positive button. newInstance stores the
 * message, the title and a flag, and onCreateDialog reads all three when it builds the dialog. It
 * puts the message into the text view of an inflated layout and sets that layout as the dialog's
 * view. Pressing the button closes the dialog, and when the flag is true it also finishes the
 * hosting activity.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.ViewIds;

/**
 * Use a fragment to show a message to the user in the form of a dialog.
 */
public class MessageDialog extends DialogFragment {
   
    private String message;
    private String title;
    /**
     * False by default, so only the dialog closes when the button is pressed.
     */
    private boolean finishOnClose = false;
    
    public static MessageDialog newInstance(String message, String title, boolean finishOnClose) {
        MessageDialog dialog = new MessageDialog();
        dialog.message = message;
        dialog.setFinishOnClose(finishOnClose);
        dialog.setTitle(title);
        return dialog;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder alertBuilder = 
                new AlertDialog.Builder(getActivity()).setTitle(this.title)
                .setPositiveButton(getString(StringIds.positiveLabel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked at click time, so the value set before the dialog was built
                        // decides whether the activity ends too.
                        if (finishOnClose) {
                            getActivity().finish();
                        }
                    }
                });
        // Inflated with no root because setView below hands the layout to the dialog, which gives
        // it a parent.
        View msgLayout = getActivity().getLayoutInflater().
                inflate(LayoutIds.messageLayout, null);
        TextView msgField = msgLayout.
                findViewById(ViewIds.messageView);
        msgField.setText(this.message);
        alertBuilder.setView(msgLayout);
        return alertBuilder.create();
    }
    
    public void setFinishOnClose(boolean finishOnClose) {
        this.finishOnClose = finishOnClose;
    }
    
    public final void setTitle(String title) {
        this.title = title;
    }
        
}
