/*
 * Shows saved SearchRecords as rows with a summary, a checkbox and a thumbnail loaded from
 * app-private storage. Each checkbox writes its state into the SearchRecord held in its tag. It
 * then rescans all records and shows the host InputActivity's delete area and delete button only
 * while at least one record is selected. The adapter keeps the records list by reference, so
 * selection flags set here are visible to whoever holds that list.
 */
package com.symevo.android.taxfareSearch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class HistoryAdapter extends BaseAdapter{
    Activity activity;
    List<SearchRecord> records;
    public HistoryAdapter(Activity activity,List<SearchRecord> records){
        this.activity=activity;
        this.records=records;
    }
    public final List<SearchRecord> getRecords(){ return records; }
    public final void setRecords(List<SearchRecord> records){ this.records=records; }
    @Override
    public int getCount(){
        return records.size();
    }
    @Override
    public Object getItem(int position) {
        return records.get(position);
    }
    @Override
    public long getItemId(int position){return position;}
    @Override
    public View getView(int position,View view,ViewGroup parent){
        HistoryViewHolder holder;
        if(view==null){
            view=activity.getLayoutInflater().inflate(R.layout.history_list_item,null);
            // configure view holder
            holder=new HistoryViewHolder();
            holder.checkBox=view.findViewById(R.id.his_check);
            holder.searchText=view.findViewById(R.id.search_input);
            holder.thumbnail=view.findViewById(R.id.saved_img);
            HistoryViewHolder itemHolder=holder;
            // Added once per inflated view, not per bind, so it must read the current record
            // through the checkbox tag rather than capture one.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    ((SearchRecord)itemHolder.checkBox.getTag()).setSelected(isChecked);
                    // The host activity must be an InputActivity; any other activity throws
                    // ClassCastException on the first check change.
                    InputActivity ia=(InputActivity)activity;
                    boolean hasSelected=false;
                    for(SearchRecord record:records){
                        if(record.isSelected()){
                            hasSelected=true;
                            break;
                        }
                    }
                    // the selection views are shown only while a record is checked
                    if(hasSelected){
                        ia.deleteBtnArea.setVisibility(View.VISIBLE);
                        ia.fabDelete.setVisibility(View.VISIBLE);
                    } else {
                        ia.deleteBtnArea.setVisibility(View.GONE);
                        ia.fabDelete.setVisibility(View.GONE);
                    }
                }
            });
            view.setTag(holder);
        } else {
            holder=(HistoryViewHolder) view.getTag();
        }
        // set record as tag of checkbox
        holder.checkBox.setTag(records.get(position));
        holder=(HistoryViewHolder)view.getTag();
        SearchRecord record=records.get(position);
        holder.searchText.setText(record.getSummary());
        // The tag is set before this call because setChecked fires the listener when the state
        // changes, and the listener must update this row's record, not the one the recycled view
        // showed before.
        holder.checkBox.setChecked(record.isSelected());
        // Loads and decodes the file on each bind. A missing or unreadable image hides the
        // thumbnail with INVISIBLE, so the row keeps its layout.
        Bitmap loadedBitmap=record.loadBitmap(activity);
        if(loadedBitmap!=null){
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnail.setImageBitmap(loadedBitmap);
        } else {
            holder.thumbnail.setVisibility(View.INVISIBLE);
        }
        return view;
    }
    static class HistoryViewHolder{
        protected CheckBox checkBox;
        protected TextView searchText;
        protected ImageView thumbnail;
    }

}
