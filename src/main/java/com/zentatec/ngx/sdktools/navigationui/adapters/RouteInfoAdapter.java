/*
 * Supplies one list row per route step, each a single text view showing the step's number and
 * instruction text, followed by its distance and duration when these are positive. getView
 * assembles an HTML string for each row and renders it with Html.fromHtml. The step list is held
 * in a static field, so every instance reads whichever list the most recently constructed adapter
 * received. clear empties that same list object and then asks the list to redraw.
 */
package com.zentatec.ngx.sdktools.navigationui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentatec.ngx.R;
import com.zentatec.ngx.SKMaps;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RouteInfoAdapter extends BaseAdapter {

    /**
     * Used for the layout inflater in the constructor and for every localized label string in
     * getView.
     */
    private Activity activity;

    /**
     * Static, so it is shared by all instances: each constructor call replaces it, and clear
     * mutates the caller's list itself.
     */
    static ArrayList<StepInstruction> stepsInstructions;

    /**
     * Chooses feet, yards or plain meters for distances under 500; longer distances always show
     * miles and kilometres.
     */
    SKMaps.SKDistanceUnitType distanceUnitType;


    private LayoutInflater inflater = null;


    public RouteInfoAdapter(Activity activity, ArrayList<StepInstruction> d, SKMaps.SKDistanceUnitType distUnitType) {
        this.activity = activity;
        stepsInstructions = d;
        distanceUnitType = distUnitType;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Masking screenLayout isolates the size class, so each flag is true only for that exact
        // class; a large device leaves xlarge false.
        xlarge = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        large = ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
    }


    Boolean xlarge;
    Boolean large;

    public int getCount() {
        return stepsInstructions.size();
    }

    /**
     * Returns the position itself, not the StepInstruction, so callers of getItem receive an
     * Integer.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Empties the shared list in place and triggers a redraw; getCount then returns zero.
     */
    public void clear() {
        stepsInstructions.clear();
        notifyDataSetChanged();

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            // Inflated only when no recycled row is supplied; a reused row has its text replaced
            // wholesale by setText below.
            vi = inflater.inflate(R.layout.element_navigation_route_instruction_adapter, null);
        }
        TextView mStepInstructions = (TextView) vi.findViewById(R.id.navigation_route_overview_step_instruction_text);
        String instructions = "<b>" + (position + 1) + "." + "</b> " + stepsInstructions.get(position).instructions;
        // The long fields of StepInstruction widen to float here.
        float distance = stepsInstructions.get(position).distance;
        float duration = stepsInstructions.get(position).duration;

        // Distance is treated as meters; a zero or negative distance adds nothing to the row.
        if (distance > 0) {

            instructions = "<div>" + instructions + "</div>";

            if (distance < 500) {
                if (distanceUnitType == SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET) {
                    double feetDistance = distance * 3.28084;

                    // Prints up to two decimals with trailing zeros dropped: 100 m gives 328.084
                    // ft, printed as 328.08.
                    DecimalFormat formatter = new DecimalFormat("##.##");
                    instructions = instructions + "<font color='grey'>" + " <b>" + activity.getResources().getString(R.string.text_RouteIns_Distance) + "  " + formatter.format(feetDistance) + "</b> " + activity.getResources().getString(R.string.text_RouteIns_Feet) + " " + "(" + "<b>" + formatter.format(distance) + "</b> " + activity.getResources().getString(R.string.text_RouteIns_Meters) + ")" + "</font>";

                } else if (distanceUnitType == SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_YARDS) {
                    double yardsDistance = distance * 1.09361;

                    DecimalFormat formatter = new DecimalFormat("##.##");
                    instructions = instructions + "<font color='grey'>" + " <b>" + activity.getResources().getString(R.string.text_RouteIns_Distance) + "  " + formatter.format(yardsDistance) + "</b> " + activity.getResources().getString(R.string.text_RouteIns_Yards) + " " + "(" + "<b>" + formatter.format(distance) + "</b> " + activity.getResources().getString(R.string.text_RouteIns_Meters) + ")" + "</font>";

                } else {

                    DecimalFormat formatter = new DecimalFormat("##.##");
                    instructions = instructions + "<font color='grey'>" + " <b>" + activity.getResources().getString(R.string.text_RouteIns_Distance) + "  " + formatter.format(distance) + "</b> " + activity.getResources().getString(R.string.text_RouteIns_Meters) + "</font>";
                }
            } else {
                // At 500 m or more the unit setting is ignored: 1200 m gives 0.7456 mi, printed as
                // 0.75, and 1.2 km, printed as 1.2.
                float milesDistance = (float) (distance * 0.000621371);
                float kmDistance = (float) (distance * 0.001);
                DecimalFormat formatter = new DecimalFormat("##.##");
                instructions = instructions + "<font color='grey'>" + " <b>" + activity.getResources().getString(R.string.text_RouteIns_Distance) + "  " + formatter.format(milesDistance) + "</b> " + "Mi" + " " + "( " + "<b>" + formatter.format(kmDistance) + "</b> " + "Km" + " ) " + "</font>";
            }
        }

        if (duration > 0) {
            // Minutes are taken within the hour and seconds within the minute; for example, 3725 s
            // yields hour 1, minutes 125/60 truncated to 2, and seconds 5.
            int minutes = ((int) ((duration % 3600) / 60));
            int seconds = ((int) (duration % 60));

            // Under a minute only seconds show; under an hour, minutes and seconds; otherwise
            // hours, minutes and seconds.
            if (duration < 60) {
                instructions = instructions + "<font color='grey'>" + " <br><b>" + activity.getResources().getString(R.string.text_RouteIns_Duration) + "  " + seconds + "</b> " + activity.getResources().getString(R.string.text_RouteIns_Seconds) + " " + "</br> </font>";
            } else if (duration < 3600) {
                instructions = instructions + "<font color='grey'>" + " <br><b>" + activity.getResources().getString(R.string.text_RouteIns_Duration) + "  " + minutes + "</b> " + activity.getResources().getString(R.string.text_RouteIns_Minutes) + " <b>" + seconds + "</b> " + activity.getResources().getString(R.string.text_RouteIns_Seconds) + " " + "</br> </font>";
            } else {
                int hour = ((int) (duration / 3600));
                instructions = instructions + "<font color='grey'>" + " <br><b>" + activity.getResources().getString(R.string.text_RouteIns_Duration) + "  " + hour + "</b>  " + activity.getResources().getString(R.string.text_RouteIns_Hour) + " <b>" + minutes + "</b> " + activity.getResources().getString(R.string.text_RouteIns_Minutes) + " <b>" + seconds + "</b> " + activity.getResources().getString(R.string.text_RouteIns_Seconds) + "</br> </font>";

            }
        }


        // Html.fromHtml turns the tags into bold and grey spans in the text view.
        mStepInstructions.setText(Html.fromHtml(instructions));

        return vi;
    }


}
