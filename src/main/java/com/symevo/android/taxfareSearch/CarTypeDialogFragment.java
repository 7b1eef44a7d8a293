/*
 * Builds a dialog where the user picks a car class, a departure time and two road options, then
 * hands them to the hosting activity. The class list arrives in the arguments Bundle from
 * newInstance, and only classes named in it get a visible radio button. Checking a button stores
 * its label in carOption. The time button opens a 24-hour TimePickerDialog; its callback stores
 * the time as epoch seconds and writes a label, and that label's text change is what enables the
 * confirm button. Confirm passes departureTime, highwayEnabled, feeWayEnabled and carOption to the
 * SearchListener found in onAttach, then dismisses the dialog.
 */
package com.symevo.android.taxfareSearch;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CarTypeDialogFragment extends DialogFragment implements View.OnClickListener,TimePickerDialog.OnTimeSetListener{

    /**
     * Implemented by the host activity and called once per confirm click. The time is epoch
     * seconds in a decimal string, or empty if no time was picked, and carOption is empty if no
     * class was checked.
     */
    public interface SearchListener{
        void onSearchConfirmed(String time,boolean highway,boolean fee,String carOption);
    }
    private SearchListener listener;
    private RadioButton normalCarRadio,middleCarRadio,smallCarRadio;
    private Button selectTimeButton,confirmButton;
    private TextView departureTimeLabel,departureTimeInput;
    private String departureTime="";
    private boolean highwayEnabled=true;
    private boolean feeWayEnabled=true;
    private List<String> fareList;
    private int selectedCarIndex=-1;
    /**
     * Label of the checked radio button, set by the RadioGroup listener; it stays empty until a
     * button is checked.
     */
    private String carOption="";


    /**
     * Only fareList goes into the arguments, and onCreateDialog reads it back under the same
     * "fareList" key, so the two keys must match.
     */
    public static CarTypeDialogFragment newInstance(ArrayList<String> fareList, String departure){
        CarTypeDialogFragment dialog=new CarTypeDialogFragment();
        Bundle args=new Bundle();
        args.putStringArrayList("fareList",fareList);
        dialog.setArguments(args);
        return dialog;
    }
    /**
     * Opens the picker at the current hour and minute in 24-hour mode. This fragment is the
     * OnTimeSetListener, so the chosen time arrives in onTimeSet.
     */
    private void showTimePicker(){
        Calendar now=Calendar.getInstance();
        int hour=now.get(Calendar.HOUR_OF_DAY);
        int minute=now.get(Calendar.MINUTE);

        TimePickerDialog tpDialog=new TimePickerDialog(requireContext(),this,hour,minute,true);
        tpDialog.show();
    }
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Throws unless the host activity implements SearchListener, so listener is non-null from
        // attach until onDetach clears it. onClick relies on this when confirm is pressed.
        if(context instanceof  SearchListener){
            listener=(SearchListener)context;
        } else {
            throw new RuntimeException(context.toString()+ " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach(){
        super.onDetach();
        listener=null;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        super.onCreateDialog(savedInstanceState);
        // fareList is set only here, and the visibility loop below iterates it, so the fragment
        // must be created through newInstance with a non-null list.
        if(getArguments()!=null){
            fareList=getArguments().getStringArrayList("fareList");
            Log.i("Input Type",fareList.toString());
        }
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP)
            setStyle(STYLE_NORMAL,android.R.style.Theme_Material_Light_Dialog_Alert);
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.car_option))
                .setNegativeButton(getString(R.string.close_me),new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog,int i){

                        dismiss();
                    }
                });
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View v=inflater.inflate(R.layout.fragment_car_type, null);
        RadioGroup rg=v.findViewById(R.id.car_type);
        departureTimeLabel=v.findViewById(R.id.departure_time);
        selectTimeButton=v.findViewById(R.id.time_select);
        selectTimeButton.setOnClickListener(this);

        // This is the same view as departureTimeLabel, so the text onTimeSet writes through the
        // label is what this watcher sees.
        departureTimeInput=v.findViewById(R.id.departure_time);
        departureTimeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // More than four characters enables confirm. The label onTimeSet writes, e.g.
                // 出発時間9時5分 with eight characters, is at least eight characters long, so picking a
                // time is what enables the button.
                if (charSequence.length()>4){
                    confirmButton.setEnabled(true);
                }else{
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // This listener is set before the visibility loop below, so the setChecked calls there
        // already fire it, and carOption starts as the last class found in fareList.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                String option;
                switch(i){
                    case R.id.car_normal:
                        option="普通";
                        break;
                    case R.id.car_middle:
                        option="中型";
                        break;
                    case R.id.car_small:
                        option="小型";
                        break;
                    // Any other id, such as -1 when the group is cleared, leaves carOption
                    // unchanged.
                    default:
                        // shouldn't coming here
                        return;
                }
                Log.i("Text Car option",option);
                carOption=option;
            }

        });
        confirmButton=v.findViewById(R.id.confirm_exe);
        confirmButton.setOnClickListener(this);
        // Stays disabled until the departure-time text passes the length check in the watcher
        // above.
        confirmButton.setEnabled(false);
        normalCarRadio=v.findViewById(R.id.car_normal);
        middleCarRadio=v.findViewById(R.id.car_middle);
        smallCarRadio=v.findViewById(R.id.car_small);
        ToggleButton highwayToggle=v.findViewById(R.id.toggleHighway);
        // Both toggles start checked, as highwayEnabled and feeWayEnabled start true, and each
        // click flips the toggle and its flag together.
        highwayToggle.setChecked(true);
        highwayToggle.setOnClickListener(this);
        ToggleButton feeWayToggle=v.findViewById(R.id.toggleFeeWay);
        feeWayToggle.setOnClickListener(this);
        feeWayToggle.setChecked(true);
        // Every class in fareList is shown and the last one is checked. For example ["普通","小型"]
        // shows 普通 and 小型, hides 中型, and leaves 小型 checked.
        boolean foundNormal=false,foundMiddle=false,foundSmall=false;
        // Entries other than the three labels are skipped. With an empty list, no button's
        // visibility or check state changes here, so carOption stays empty.
        for(String fare:fareList){
            if(fare.equals("普通")){
                normalCarRadio.setVisibility(View.VISIBLE);
                normalCarRadio.setChecked(true);
                // The found flags keep a later entry from hiding a class that an earlier entry
                // showed. For ["中型","普通"], 中型 hides 普通 and 小型; then 普通 is shown again, and 中型
                // stays visible because foundMiddle is true.
                if(!foundMiddle)
                    middleCarRadio.setVisibility(View.GONE);
                if(!foundSmall)
                    smallCarRadio.setVisibility(View.GONE);
                foundNormal=true;
            } else if(fare.equals("中型")){
                middleCarRadio.setVisibility(View.VISIBLE);
                middleCarRadio.setChecked(true);
                if(!foundSmall)
                    smallCarRadio.setVisibility(View.GONE);
                if(!foundNormal)
                    normalCarRadio.setVisibility(View.GONE);
                foundMiddle=true;
            } else if(fare.equals("小型")){
                if(!foundNormal)
                    normalCarRadio.setVisibility(View.GONE);
                if(!foundMiddle)
                    middleCarRadio.setVisibility(View.GONE);
                smallCarRadio.setVisibility(View.VISIBLE);
                smallCarRadio.setChecked(true);
                foundSmall=true;
            }
        }
        builder.setView(v);
        return builder.create();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_car_type,container,false);
    }

    @Override
    public void onClick(View view){
        // One handler serves the time button, confirm and both toggles, told apart by view id.
        switch(view.getId()){
            case R.id.time_select:
                showTimePicker();
                break;
            case R.id.confirm_exe:
                // listener is non-null here while the fragment is attached, as onAttach
                // guarantees.
                listener.onSearchConfirmed(departureTime,highwayEnabled,feeWayEnabled,carOption);
                dismiss();
                break;
            case R.id.toggleHighway:
                highwayEnabled=!highwayEnabled;
                break;
            // Falls through into default, which only breaks, so the flip still happens once.
            case R.id.toggleFeeWay:
                feeWayEnabled=!feeWayEnabled;
            default:
                break;
        }
        Log.i("Road","highway:"+highwayEnabled+" fee:"+feeWayEnabled);
    }

    @Override
    public void onTimeSet(TimePicker timePicker,int h,int m){
        Calendar cal=Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY,h);
        cal.set(Calendar.MINUTE,m);
        long millis=cal.getTimeInMillis();
        Log.i("Text date","H:"+h+"M:"+m+"out:"+cal.getTime().toString());
        // getTimeInMillis divided by 1000 and truncated to whole seconds, written in decimal; this
        // is the string SearchListener receives.
        departureTime=String.format("%d",millis/1000);
        // Writing the label also triggers the TextWatcher, which enables confirm.
        departureTimeLabel.setText(String.format("出発時間%d時%d分",h,m));
    }

}
