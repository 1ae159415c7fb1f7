/*
 * List adapter that shows each configured section as a row with its name and, when an icon path is
 * set, an icon bitmap read from the app's assets. Rows are recycled through a ViewHolder stored in
 * the view's tag, so the findViewById lookups happen only when a row is first inflated.
 */
package com.cyvotia.app624883.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app624883.R;
import com.cyvotia.app624883.SystemManager;
import com.cyvotia.app624883.config.Section;
import com.cyvotia.app624883.error.ErrorHandler;
import com.cyvotia.app624883.ui.ViewHolder;
import com.cyvotia.app624883.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity context;
	private List<Section> sections;
	
	public SectionAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The sections are copied into a list once, so positions follow the config map's value
		// order at construction time.
		sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
	}
	
	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public Object getItem(int position) {
		return sections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		
		if (view == null) {
			view = inflater.inflate(R.layout.section_entry, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView)view.findViewById(R.id.sectionIcon);
			holder.title = (TextView)view.findViewById(R.id.sectionName);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder)view.getTag();
		}
		
		Section entry = sections.get(position);
		holder.title.setText(entry.getSectionName());
		if(entry.getIconPath() != null) {
			// Icon paths are relative to the tabbar_images folder in the assets.
			String url = "tabbar_images/" + entry.getIconPath();
			InputStream in = null;
			try {
				
				in = context.getAssets().open(url);
				Bitmap bitmap = ImageUtils.load(in);
			    holder.imageView.setImageBitmap(bitmap);
			}
			catch(IOException e) {
				ErrorHandler.handleException(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						ErrorHandler.handleException(e);
					}
				}					
			}
		}
		view.setTag(holder);
		
		return view;		
	}

}
