/*
 * Serializable record of one fare search: car class name, route options, origin and destination,
 * area names, distance and fare figures, a creation timestamp, the row id, and a selection flag
 * the history list toggles. Timestamps are stored as text in timestampFormat; currentTimestamp
 * produces that text, and formatTimestamp turns it back into the shorter display form. getSummary
 * builds the two-line history text, and loadBitmap reads an image saved in app-private storage
 * under the record's id.
 */
package com.symevo.android.taxfareSearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SearchRecord implements Serializable{
    private int id;
    private String timestamp;
    private boolean selected;
    private int paceDistance;
    /**
     * Both formats are static and shared by every record: the first is the stored form, the second
     * the display form.
     */
    private static final SimpleDateFormat timestampFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static final SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private String carName,origin,destination,areaStart,areaEnd;
    private String routeOptions;
    private int paceFare;

    public void setRouteOptions(String routeOptions) {
        this.routeOptions = routeOptions;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public void setStartDistance(int startDistance) {
        this.startDistance = startDistance;
    }

    public void setPickupFare(int pickupFare) {
        this.pickupFare = pickupFare;
    }

    private int startDistance,pickupFare;


    public String getRouteOptions() {
        return routeOptions;
    }

    public String getCarName() {
        return carName;
    }

    public final void setCreated(String timestamp){
        this.timestamp=timestamp;
    }
    public final String getTimestamp(){ return timestamp;}
    /**
     * Text that does not match the stored format gives a single space instead of throwing.
     */
    public final String formatTimestamp(){
        Date date;
        try {
            date=timestampFormat.parse(getTimestamp());
        }catch (ParseException e){
            // just return space
            return " ";
        }
        return dateFormat.format(date);
    }

    public String getOrigin() {
        return origin;
    }

    public final int getId(){
        return id;
    }
    public String getSummary(){
        String charges="";
        String routes=getRouteOptions();
        // Only the exact text tolls|highways omits the separate-toll note; any other value,
        // including an empty one, adds 通行料別途. routeOptions must be set, because a null value
        // throws here.
        if(!routes.equals("tolls|highways")){
            charges="通行料別途 ";
        }
        // Yields the display time, the car name followed by 車, the optional note, then a newline
        // and origin->destination.
        return formatTimestamp()+" "+getCarName()+"車 "+charges+'\n'+getOrigin()+"->"+getDestination();
    }
    public static String currentTimestamp(){
        return timestampFormat.format(new Date());
    }

    public int getPaceDistance() {
        return paceDistance;
    }

    public int getPaceFare() {
        return paceFare;
    }

    public String getAreaStart(){
        return areaStart;
    }
    public String getAreaEnd(){
        return areaEnd;
    }
    final public Bitmap loadBitmap(Context context){
        // The file name is the id in decimal, so id 12 reads the private file "12". A missing file
        // throws FileNotFoundException, an IOException, and gives null, as does data BitmapFactory
        // cannot decode; try-with-resources closes the stream either way.
        try (InputStream in = context.openFileInput(String.format("%d", getId()))) {
            return BitmapFactory.decodeStream(in);
        }catch(IOException ignored){
            return null;
        }
    }
    public int getStartDistance() {
        return startDistance;
    }

    public int getPickupFare() {
        return pickupFare;
    }

    public String getDestination() {
        return destination;
    }
    final public boolean isSelected(){ return selected; }
    final public void setId(int id){
        this.id=id;
    }
    final public void setSelected(boolean selected){
        this.selected=selected;
    }
    public void setOrigin(String str){ origin=str; }
    public void setPaceDistance(int distanceInMeters){
        paceDistance=distanceInMeters;
    }
    public void setDestination(String str){ destination=str; }
    public void setPaceFare(int value){paceFare=value;}
    public void setAreaStart(String val){areaStart=val;}
    public void setAreaEnd(String val){areaEnd=val;}
}
