/*
 * Controls which screen the main ViewFlipper shows. Creation needs an Activity whose layout
 * contains the flipper, sets fade animations, and fails without one. showView finds a child by id,
 * optionally tags it, and switches to that child's index. getViewForType maps a section type
 * string to a view id constant.
 */
package com.cyvotia.app624883.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.cyvotia.app624883.R;

import java.util.Map;
import java.util.TreeMap;

public class ViewSystem extends BaseSystem {

	public static final int FEED = R.id.feedview;
	public static final int ALBUM = R.id.albumview;
	public static final int LOADING = R.id.loaderview;
	/**
	 * Unlike their neighbours, PHONEGAP and MESSAGE_POSTAGE are plain negative numbers rather than
	 * layout ids.
	 */
	public static final int PHONEGAP = -100;
	public static final int FEED_ERROR = R.id.errorview;
	public static final int MESSAGE_POSTAGE = -101;


	private static final Map<String, Integer> sectionMap;
	static {
		sectionMap = new TreeMap<String, Integer>();
		sectionMap.put("album", ALBUM);
		sectionMap.put("rss", FEED);
		sectionMap.put("message", MESSAGE_POSTAGE);
		sectionMap.put("html", PHONEGAP);
	}
	
	private Activity context;
	private ViewFlipper flipper;


	@Override
	protected boolean doOnCreate(Context context) throws Exception{

		boolean created = true;
		
		if (context instanceof Activity) {
			this.context = (Activity) context;

			this.flipper = (ViewFlipper) this.context.findViewById(R.id.main_content_flipper);
			if (flipper != null) {
				flipper.setInAnimation(context, android.R.anim.fade_in);
		        flipper.setOutAnimation(context, android.R.anim.fade_out);		
			}
			created = flipper != null;
		} else {
			created = false;
		}

		return created;
	}

	public final View showView(int viewId) {
		return showView(viewId, (Object[]) null);
	}
	
	/**
	 * The whole tag array becomes the view's tag; showView(id) passes null, so the old tag stays.
	 */
	public final View showView(int viewId, Object... tag) {
		assertFlipper();
		final View view = getView(viewId); 

		if (tag != null) {
			view.setTag(tag);
		}

		// indexOfChild returns -1 for a view that is not a direct child of the flipper.
		int childIndex = flipper.indexOfChild(view);
		LogSystem.getLogger().info("Showing view " + viewId + " at index " + childIndex);
		flipper.setDisplayedChild(childIndex);
		return view;
	}

	public final View getView(int viewId) {
		assertFlipper();
		return flipper.findViewById(viewId);
	}

	public final int getViewForType(String type) {
		// Example: "album" gives ALBUM, "html" gives PHONEGAP, and null or an unknown type such as
		// "video" falls back to FEED.
		return (type == null || !sectionMap.containsKey(type)) ? FEED : sectionMap.get(type);
	}

	/** warning, you should not be touching this or calling .setDisplayedChild() on it yourself **/
	public final ViewFlipper getFlipper() {
		return this.flipper;
	}
	
	/**
	 * Retries the flipper lookup from the stored activity when it is still null; does nothing
	 * without an activity.
	 */
	private final void assertFlipper() {
		if (flipper == null) {
			if (context != null) {
				flipper = (ViewFlipper) context.findViewById(R.id.main_content_flipper);
			}
		}
	}
}
