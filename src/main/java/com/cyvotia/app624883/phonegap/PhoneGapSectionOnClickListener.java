/*
 * Section-list click handler for the PhoneGap screen that does not navigate; it closes the hosting
 * activity and hands the clicked position back as the activity's result code.
 */
package com.cyvotia.app624883.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app624883.config.Section;
import com.cyvotia.app624883.section.SectionOnClickListener;

public class PhoneGapSectionOnClickListener extends SectionOnClickListener {

	public PhoneGapSectionOnClickListener(Activity source,View ad) {
		super(source,ad);
	}
	
	@Override
	protected void goToSection(Section section, int position) {
		source.setResult(position);
		source.finish();
		source.overridePendingTransition(0,0);
	}
}
