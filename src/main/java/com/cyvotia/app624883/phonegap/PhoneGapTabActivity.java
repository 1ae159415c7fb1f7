/*
 * Builds the PhoneGap screen: a title-less layout with the section name in the slider text, a
 * TabHost holding one tab whose content is PhoneGapActivityGroup, an optional ad view, and the
 * section list. The launching intent's extras flow unchanged down to the group and on to
 * PhoneGapActivity. The ad view, when one is created, is shared with the section list listener so
 * clicks can refresh it, and onDestroy releases it.
 */
package com.cyvotia.app624883.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.ads.IAdUpdateCallback;
import com.cyvotia.app624883.section.SectionOnClickListener;
import com.cyvotia.app624883.section.Sections;
import com.cyvotia.app624883.systems.LogSystem;

public class PhoneGapTabActivity extends TabActivity {
	private View adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Hide the title bar before setting the content
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phonegap_view);
		getWindow().setWindowAnimations(0);
		
		//set section title
		String section = getIntent().getExtras().getString("section");
		// The title is only set when the extra is present; otherwise the layout's default text
		// stays.
		if (section != null) {
			TextView sliderText = (TextView)findViewById(R.id.slider_text);
			sliderText.setText(section);
		}
		
		TabHost tabHost = getTabHost();
		Intent phoneGapIntent = new Intent().setClass(this, PhoneGapActivityGroup.class);
		phoneGapIntent.putExtras(getIntent().getExtras());
		
		TabSpec tab = tabHost.newTabSpec("PhoneGapActivityGroup")
			.setIndicator("PhoneGapActivityGroup", getResources().getDrawable(R.drawable.icon))
			.setContent(phoneGapIntent);
			
		//only a single tab is added
		tabHost.addTab(tab);
		tabHost.setCurrentTab(0);
		
		final LinearLayout marker = (LinearLayout)findViewById(R.id.ad_marker);
		
		if(SystemManager.getInstance().getAdSystem().isEnabled()) {
			// adView stays null when ads are disabled, and that null is what the section listener
			// and onDestroy receive.
			adView = SystemManager.getInstance().getAdSystem().createAdView(PhoneGapTabActivity.this, marker);
			
			IAdUpdateCallback callback = new IAdUpdateCallback() {
				public void onAdUpdateSucceeded() {
					// The view is attached and the marker shown only after an ad update succeeds;
					// on failure the marker is left as it was.
					marker.addView(adView);
					marker.setVisibility(View.VISIBLE);
				}
				
				public void onAdUpdateFailed(int code,String cause) {
					LogSystem.getLogger().warn("Failed to retrieve ad.  Code ["+code+"], Msg ["+cause+"]");
				}
			};
			SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
		}
		
		SectionOnClickListener slid = new PhoneGapSectionOnClickListener(this,adView);
		Sections.initSections(this, slid);
	}
	
	@Override
 	protected void onDestroy() {
  		if (adView != null) {
   			ViewGroup vG = (ViewGroup)adView.getParent();
   			if (vG != null) {
  		    	vG.removeView(adView);
   			}
  		 
  		    if(adView instanceof WebView) {
  		    	((WebView)adView).destroy();
  		    }
  		    adView = null;
  		}
  		super.onDestroy();
 	}
	
	//Leave the activity directly without a transition animation
	@Override
	public void onBackPressed() {
	    finish();
	    overridePendingTransition(0, 0);
	}
}
