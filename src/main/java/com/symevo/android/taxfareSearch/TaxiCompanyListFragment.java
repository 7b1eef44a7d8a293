/*
 * Shows the saved taxi companies in a dialog list: tapping a row starts a phone call to its
 * number, and a long press deletes it. The list is loaded once from TaxiCompanyDbHelper when the
 * dialog is built. Both handlers look up the company by position in the adapter's own list, and
 * the long press keeps that list in step with the table by deleting the row and the list entry
 * together.
 */
package com.symevo.android.taxfareSearch;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.List;

public class TaxiCompanyListFragment extends DialogFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
    private ListView companyList;
    private TaxiCompanyDbHelper dbHelper;
    public static TaxiCompanyListFragment newInstance(){
        return new TaxiCompanyListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        super.onCreateDialog(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
            setStyle(STYLE_NORMAL,android.R.style.Theme_Material_Light_Dialog_Alert);
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity())
                .setTitle("タクシー会社")
                .setNegativeButton(getString(R.string.close_me),new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog,int i){
                        dismiss();
                    }
                });
        // Opens the database named after the table; the helper is kept in a field for the
        // long-press delete.
        dbHelper=new TaxiCompanyDbHelper(getActivity(),TaxiCompanyDbHelper.tableName,null,TaxiCompanyDbHelper.version);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v=inflater.inflate(R.layout.fragment_taxi_company_list, null);
        companyList=v.findViewById(R.id.taxi_company_list);
        companyList.setOnItemClickListener(this);
        companyList.setOnItemLongClickListener(this);
        // Rows arrive newest first, so list positions follow that order.
        List<TaxiCompany> companies=dbHelper.queryCompanies();
        TaxiCompanyAdapter adapter=new TaxiCompanyAdapter(companies,getActivity());
        companyList.setAdapter(adapter);

        builder.setView(v);
        return builder.create();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        TaxiCompany company=((TaxiCompanyAdapter)companyList.getAdapter()).getCompanies().get(position);
        // ACTION_CALL needs the call permission and a dialer. Any exception from building or
        // starting the intent, such as SecurityException or ActivityNotFoundException, shows a
        // toast instead.
        try {
            Intent intent=new Intent(Intent.ACTION_CALL);
            Log.i("Tel:","tel:"+company.getTel().trim());
            // Dials only what follows the first colon, trimmed, so "tel: 0123" becomes 0123. Text
            // with no colon is used whole, because indexOf gives -1 and the substring starts at 0.
            intent.setData(Uri.parse("tel:"+company.getTel().substring(company.getTel().indexOf(':')+1).trim()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }catch(Exception e){
            Toast.makeText(requireContext(),"電話機能がないようです.",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
        TaxiCompanyAdapter adapter=(TaxiCompanyAdapter)companyList.getAdapter();
        List<TaxiCompany> companies=adapter.getCompanies();
        // Deletes the table row by id before removing the list entry, then refreshes the list.
        // Returning true consumes the press, so the click handler does not also dial.
        dbHelper.deleteCompany(companies.get(position).getId());
        companies.remove(position);
        adapter.notifyDataSetChanged();
        return true;
    }
}
