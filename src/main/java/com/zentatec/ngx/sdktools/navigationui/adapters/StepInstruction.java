/*
 * Holds one route step's distance, duration and instruction text, which RouteInfoAdapter reads to
 * build its rows.
 */
package com.zentatec.ngx.sdktools.navigationui.adapters;

public class StepInstruction {
    public long distance;
    public long duration;
    public String instructions;

    public StepInstruction(long distance, long duration, String instructions) {
        this.distance = distance;
        this.duration = duration;
        this.instructions = instructions;
    }
}
