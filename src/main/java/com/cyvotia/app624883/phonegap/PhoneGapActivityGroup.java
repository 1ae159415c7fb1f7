/*
 * Hosts PhoneGapActivity as an embedded child: it forwards its own intent extras, starts the child
 * through the local activity manager, and uses the child window's decor view as its own content.
 */
package com.cyvotia.app624883.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class PhoneGapActivityGroup extends ActivityGroup {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    //Start the child activity
	    Intent intent = new Intent(this, PhoneGapActivity.class);
	    intent.putExtras(getIntent().getExtras());
	
		Window window = getLocalActivityManager().startActivity("PhoneGapActivity",
									   intent
									   .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		View view = window.getDecorView();
		setContentView(view);
	}
}
