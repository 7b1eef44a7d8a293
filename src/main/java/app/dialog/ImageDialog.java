/*
 * Shows one bitmap in an AlertDialog whose single button dismisses it. newInstance stores the
 * bitmap in a field, and a caller may also set a top margin. onCreateDialog then inflates the
 * image layout, applies that margin to the ImageView's layout params, scales the bitmap with
 * FIT_CENTER and sets the layout as the dialog's view. Both values are plain fields read only
 * while the dialog is built, so changing them after onCreateDialog has run does not alter the
 * dialog on screen.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.ViewIds;

/**
 * Shows a bitmap to the user in the form of a dialog.
 */
public class ImageDialog extends DialogFragment {
    
    private Bitmap bitmap;
    private ImageView imageView;
    /**
     * Margin above the image, in pixels as MarginLayoutParams takes it; stays 0 unless
     * setTopMargin is called before the dialog is built.
     */
    private int topMargin;
    
    public static ImageDialog newInstance (Bitmap bitmap) {
    	ImageDialog dialog = new ImageDialog();
    	dialog.setBitmap(bitmap);
    	return dialog;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	super.onCreateDialog(savedInstanceState);
    	
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(requireContext());

    	alertBuilder.setPositiveButton(getString(StringIds.positiveLabel), 
        		new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	ImageDialog.this.dismiss();
                    }
                });
        
        //inflate a layout for the image so its top margin can be set explicitly
        View imgLayout = getActivity().getLayoutInflater()
        					.inflate(LayoutIds.imageLayout, null);
        imageView = imgLayout.findViewById(ViewIds.imageView);
    	// The cast requires the ImageView's parent in the layout to give it margin params,
    	// otherwise a ClassCastException is thrown here.
    	ViewGroup.MarginLayoutParams margParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
    	// The view is not laid out yet, so editing this params object in place is enough without a
    	// setLayoutParams call.
    	margParams.topMargin = getTopMargin();
    	imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	imageView.setImageBitmap(this.getBitmap());
        alertBuilder.setView(imgLayout);
    	
        return alertBuilder.create();
    }
    
    public Bitmap getBitmap() {
        return bitmap;
    }
    
    public int getTopMargin() {
    	return topMargin;
    }
    
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    
    public void setTopMargin(int topMargin) {
    	this.topMargin = topMargin;
    }

}
