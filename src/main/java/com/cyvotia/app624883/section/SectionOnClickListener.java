/*
 * Handles taps on the section list: it closes the sliding drawer if the activity has one, requests
 * a new ad when an ad view was given, and passes the tapped section to goToSection, which
 * subclasses can override.
 */
package com.cyvotia.app624883.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.activity.BaseActivity;
import com.cyvotia.app624883.config.Section;

import java.util.ArrayList;
import java.util.List;

public class SectionOnClickListener implements AdapterView.OnItemClickListener{

	protected Activity source;
	private List<Section> sections;
	private View adView;
	
	public SectionOnClickListener(Activity source, View ad) {
		this.source = source;
		// Built the same way as SectionAdapter's list, so a click position maps to the same
		// section as the row that was shown.
		sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
		adView = ad;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		SlidingDrawer drawer = (SlidingDrawer) source.findViewById(R.id.slider);
		if (drawer != null) {
			drawer.close();
		}
		
		if(adView != null) {
			SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView,null);
		}
		
		//get the clicked section
		Section section = sections.get(position);
		
		goToSection(section, position);
	}

	protected void goToSection(Section section, int position) {
		//get the correct view for this
		int type = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
		
		// The source activity must be a BaseActivity here, or the cast throws.
		SystemManager.getInstance().getHistorySystem().go((BaseActivity)source, section.getUrl(), section.getSectionName(), type);
	}

}
