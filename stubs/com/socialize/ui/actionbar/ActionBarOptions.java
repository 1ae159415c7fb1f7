// Stand-in for the Socialize SDK: options of the action bar.
package com.socialize.ui.actionbar;

public class ActionBarOptions {
	boolean addScrollView = true;

	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}
}
