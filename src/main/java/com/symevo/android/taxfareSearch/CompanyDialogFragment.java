/*
 * Builds the company dialog. It shows the last colon-separated piece of the company's telephone
 * string, dials it only when the string splits into exactly two pieces, and stores the company
 * through TaxiCompanyDbHelper when the save button is tapped.
 */
package com.symevo.android.taxfareSearch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows one company with buttons to call or save its number; company comes from the arguments
 * that newInstance sets, so it survives the fragment being recreated.
 */
public class CompanyDialogFragment extends androidx.fragment.app.DialogFragment {

	private TaxiCompany company;
	
	public static CompanyDialogFragment newInstance(TaxiCompany company) {
		CompanyDialogFragment frag = new CompanyDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable("company", company);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		// company is read back from the arguments on every creation, so newInstance must have been
		// used to build the fragment.
		company = (TaxiCompany) requireArguments().getSerializable("company");

		// The Material alert theme is applied only on API 21 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_Alert);
		}

		final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setTitle(company.getName())
				.setNegativeButton(getString(R.string.close_me),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dismiss();
							}
						}); 
		
		// Inflated with no parent because the AlertDialog supplies the container through setView.
		final View view = getActivity().getLayoutInflater()
				.inflate(R.layout.fragment_taxi_company, null);
		final Button tel = view.findViewById(R.id.telephone_call);
		final Button regist = view.findViewById(R.id.telephone_save);
		
		regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a new helper on each tap and inserts the company, so repeated taps each
				// call insertCompany.
				final TaxiCompanyDbHelper helper = new TaxiCompanyDbHelper(requireContext(),
						TaxiCompanyDbHelper.tableName, null, TaxiCompanyDbHelper.version);
				helper.insertCompany(company);
			}
		});
		
		final TextView txt = view.findViewById(R.id.telephone_no);
		
		// For "TEL:03-1234-5678" parts is ["TEL", "03-1234-5678"] and the number is shown. Without
		// a colon the whole string is shown.
		final String[] parts = company.getTel().split(":");
		
		txt.setText(parts[parts.length-1]);
		
		tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Only exactly two pieces dial. With "a:b:c" (three pieces) or no colon, the
					// tap does nothing.
					if(parts.length!=2){
						return;
					}else{
						final Intent call = new Intent(Intent.ACTION_CALL);
						call.setData(Uri.parse("tel:" + parts[parts.length-1].trim()));
						call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						startActivity(call);
					}
				}catch(Exception e){
					Toast.makeText(requireContext(), "電話機能がないようです.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		alert.setView(view);
		return alert.create();
	}
}
