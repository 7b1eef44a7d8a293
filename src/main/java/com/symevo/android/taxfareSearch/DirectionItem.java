/*
 * Holds one route's distance text, origin and destination, and prices a distance in meters as a
 * currency string. Both formatters charge baseFare up to baseDistance, then fareStep for each
 * started distanceStep beyond it. The night formatter first scales both distances by 0.8,
 * truncated.
 */
package com.symevo.android.taxfareSearch;

import java.text.NumberFormat;

public class DirectionItem {
    private String distance;
    private String origin,destination;
    public String getDistance(){
        return distance;
    }
    public String getOrigin(){ return origin; }
    public String getDestination(){return destination;}

    public String formatNightFare(int distanceMeters,int baseFare,int baseDistance, int fareStep,int distanceStep){
        // get meter from fare
        baseDistance=(int)(baseDistance*0.8f);
        // A distanceStep below 2 scales to 0, which makes the modulo below throw
        // ArithmeticException once the distance passes the base.
        distanceStep=(int)(distanceStep*0.8f);
        int fare=baseFare;
        if(distanceMeters>baseDistance){
            int rem=distanceMeters-baseDistance;
            // Rounds steps up. With baseFare 420, baseDistance 1052, fareStep 80, distanceStep 237
            // and 2000 m, the night distances become 841 and 189, rem is 1159, which is 6 whole
            // steps plus 25 m, so 7 steps, and the fare is 980.
            fare+=(rem % distanceStep==0)?
                    fareStep*rem/distanceStep
                    :
                    fareStep*(1+rem/distanceStep);
        }
        // The currency symbol and grouping follow the default locale.
        return NumberFormat.getCurrencyInstance().format(fare);
    }

    public String formatDayFare(int distanceMeters,int baseFare,int baseDistance, int fareStep,int distanceStep){
        // get meter from fare
        int fare=baseFare;
        if(distanceMeters>baseDistance){
            int rem=distanceMeters-baseDistance;
            // With the same figures by day, rem 948 is exactly 4 steps, giving a fare of 740; 2100
            // m leaves rem 1048, which is 5 steps, giving 820.
            fare+=(rem % distanceStep==0)?
                    fareStep*rem/distanceStep
                    :
                    fareStep*(1+rem/distanceStep);
        }
        return NumberFormat.getCurrencyInstance().format(fare);
    }

    public void setDistance(String distance){
        this.distance=distance;
    }
    public void setOrigin(String origin){this.origin=origin;}
    public void setDestination(String destination){this.destination=destination;}
}
