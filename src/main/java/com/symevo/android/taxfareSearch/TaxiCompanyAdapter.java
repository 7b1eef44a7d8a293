/*
 * Adapts a list of TaxiCompany to two-line rows from the platform simple_list_item_2 layout, with
 * the name in text1 and the phone text in text2, reusing row views through a tagged holder.
 */
package com.symevo.android.taxfareSearch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class TaxiCompanyAdapter extends BaseAdapter {
    List<TaxiCompany> companies;
    Activity activity;
    TaxiCompanyAdapter(List<TaxiCompany> list,Activity caller){
        companies=list;
        activity=caller;
    }
    /**
     * Returns the same list the adapter draws from, so removing an entry from it and calling
     * notifyDataSetChanged removes the row, as the company list's long click does.
     */
    public List<TaxiCompany> getCompanies(){ return companies; }
    @Override
    public int getCount(){
        return companies.size();
    }
    @Override
    public Object getItem(int position){
        return companies.get(position);
    }
    @Override
    public long getItemId(int position){return position;}
    @Override
    public View getView(int position,View view,ViewGroup parent){
        CompanyViewHolder holder;
        // Only a fresh view gets a new holder; a recycled one already carries it as its tag.
        if(view==null){
            view=activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2,null);
            // configure view holder
            holder=new CompanyViewHolder();
            holder.nameView=view.findViewById(android.R.id.text1);
            holder.telView=view.findViewById(android.R.id.text2);
            view.setTag(holder);
        }
        holder=(CompanyViewHolder)view.getTag();
        holder.nameView.setText(companies.get(position).getName());
        holder.telView.setText(companies.get(position).getTel());

        return view;
    }
    static class CompanyViewHolder{
        protected TextView telView;
        protected TextView nameView;
    }
}
