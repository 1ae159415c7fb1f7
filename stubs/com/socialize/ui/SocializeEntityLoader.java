// Stand-in for the Socialize SDK: what the app implements to open an entity's own page.
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

public interface SocializeEntityLoader {
	public boolean canLoad(Context context, Entity entity);

	public void loadEntity(Activity context, Entity entity);
}
