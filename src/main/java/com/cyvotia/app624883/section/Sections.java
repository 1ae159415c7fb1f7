package com.cyvotia.app624883.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.config.Section;

public final class Sections {
	/**
	 * This holds the adapter from the latest initSections call, and find reads it, so initSections
	 * must run before find.
	 */
	private static SectionAdapter adapter;
	
	/**
	 * Create list using the id "section_list".
	 * @param source
	 * @param listener
	 */
	public static final void initSections(Activity source, SectionOnClickListener listener) {
		// This expects the source layout to contain R.id.section_list.
		ListView sectionList = (ListView)source.findViewById(R.id.section_list);
		
		initSections(source, sectionList, listener);
	}
	
	/**
	 * Provide the menu list to attach to.  Define onItemClick for the listener.
	 * 
	 * @param source
	 * @param sectionList
	 * @param listener
	 */
	public static final void initSections(Activity source, ListView sectionList, SectionOnClickListener listener) {
		// Each call replaces the shared adapter, so find reflects the most recently initialized
		// list.
		adapter = new SectionAdapter(source);
		
		sectionList.setAdapter(adapter);
		sectionList.setOnItemClickListener(listener);
	}
	
	public static final Section find(Activity source, int position) {
		return (Section)adapter.getItem(position);
	}
}
