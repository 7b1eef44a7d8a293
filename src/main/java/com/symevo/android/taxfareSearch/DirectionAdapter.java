/*
 * Feeds a ListView with one row per DirectionItem, showing its distance and origin plus a day fare
 * and a night fare. Before use, the caller must set the activity (used for inflation), the items
 * list and the four fare parameters; the parameters stay zero until set. getView parses each
 * item's distance text into meters and passes it, with those parameters, to the item's fare
 * formatters. Rows reuse views through a tagged DirectionViewHolder.
 */
package com.symevo.android.taxfareSearch;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class DirectionAdapter extends BaseAdapter {
    private List<DirectionItem> items;
    private Activity activity;
    /**
     * Fare rules passed to DirectionItem: baseFare covers the first baseDistance meters, then each
     * extraDistance meters, or part of one, adds extraFare.
     */
    private int baseFare;
    private int baseDistance;
    private int extraFare;
    private int extraDistance;

    public int getExtraDistance() {
        return extraDistance;
    }

    public int getExtraFare() {
        return extraFare;
    }

    public int getBaseDistance() {
        return baseDistance;
    }

    public int getBaseFare() {
        return baseFare;
    }

    public void setActivity(Activity activity){
        this.activity=activity;
    }
    public void setItems(List<DirectionItem> items){
        this.items=items;
    }
    public void setExtraDistance(int extra){
        extraDistance=extra;
    }
    @Override
    public int getCount(){
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public long getItemId(int position){return position;}
    @Override
    public View getView(int position,View view,ViewGroup parent){
        DirectionViewHolder holder;
        // A new row view gets a holder stored as its tag; a recycled view already carries one, so
        // the read after this block works in both cases.
        if(view==null){
            view=activity.getLayoutInflater().inflate(R.layout.direction_item,null);
            // configure view holder
            holder=new DirectionViewHolder();
            holder.dayFareView=view.findViewById(R.id.day_fare);
            holder.nightFareView=view.findViewById(R.id.night_fare);
            holder.indexView=view.findViewById(R.id.fare_index);
            view.setTag(holder);
        }
        holder=(DirectionViewHolder)view.getTag();
        DirectionItem item=items.get(position);
        int distanceValue=0;
        // 7.1 km
        String distanceText=item.getDistance().trim();
        // The km suffix is tested first because it also ends in m. "7.1 km" becomes 7100 meters,
        // and the leftover "7.1" then fails the m test. Text that does not parse leaves 0, which
        // prices as the base fare.
        if(distanceText.endsWith("km")){
            distanceText=distanceText.substring(0,distanceText.length()-2).trim();
            try {
                distanceValue=(int)(Double.parseDouble(distanceText)*1000);
            }catch(Exception ignored){
            }
        }
        // 700 m
        if(distanceText.endsWith("m")){
            // "700 m" gives 700.
            distanceText=distanceText.substring(0,distanceText.length()-1).trim();
            try {
                distanceValue=(int)Double.parseDouble(distanceText);
            }catch(Exception ignored){
            }
        }
        // The index text colour marks the first rows: blue for the first, red for the second,
        // magenta for the rest.
        if(position==0){
            holder.indexView.setTextColor(Color.BLUE);
        } else if(position==1){
            holder.indexView.setTextColor(Color.RED);
        } else{
            holder.indexView.setTextColor(Color.MAGENTA);
        }
        holder.indexView.setText(String.format("%s\n%s",item.getDistance(),item.getOrigin()));
        // Both fares use the same parsed meters and the adapter's four parameters; the night
        // formatter scales the distances itself.
        holder.dayFareView.setText(item.formatDayFare(distanceValue,getBaseFare(),getBaseDistance(),getExtraFare(),getExtraDistance()));
        holder.nightFareView.setText(item.formatNightFare(distanceValue,getBaseFare(),getBaseDistance(),getExtraFare(),getExtraDistance()));
        return view;
    }
    static class DirectionViewHolder{
        protected TextView dayFareView;
        protected TextView nightFareView;
        protected TextView indexView;
    }

    public void setExtraFare(int extra){
        extraFare=extra;
    }
    public void setBaseDistance(int baseDist){
        baseDistance=baseDist;
    }
    public void setBaseFare(int base){
        baseFare=base;
    }
}
