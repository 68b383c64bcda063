/*
 * Collects a route's steps in the order they are added, alongside a Route summary that starts
 * empty and is replaced whole by editRoute.
 */
package com.belrarix.maprouteview;

import java.util.ArrayList;

public class MyPath {

	public ArrayList<Step> steps;
	private Route route;

	public MyPath() {
		steps = new ArrayList<Step>();
		route=new Route();
	}

	public void addStep(Step step) {
		steps.add(step);
	}

	public void editRoute(Route r) {
		route=r;
	}
	public Route getRoute() {
		return route;
	}
	public ArrayList<Step> getStep() {
		return steps;
	}

}
