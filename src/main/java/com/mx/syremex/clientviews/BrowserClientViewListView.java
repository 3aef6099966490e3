package com.mx.syremex.clientviews;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.ListAdapter;

import com.mx.syremex.BrowserClientViewControl;
import com.mx.syremex.util.DexClassScanner;
import com.mx.braretro.MxListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

abstract class BrowserClientViewListView extends MxListView {
	String targetPackage = null;
	Class<?> viewClass;
	protected List<Class<?>> classes = new ArrayList<Class<?>>();
	private List<String> excludedNames = new ArrayList<String>();

	public BrowserClientViewListView(Context context) {
		super(context);
		setOnItemClickListener(new BrowserClientViewItemClickListener(this));
	}

	public final void setTargetPackage(String targetPackage) {
		this.targetPackage = targetPackage;
	}

	public final void addExcludedName(String name) {
		excludedNames.add(name);
	}

	/**
	 * Exact match on fully qualified names.
	 */
	private boolean isExcluded(String name) {
		boolean r = false;

		for (int i = 0, s = excludedNames.size(); i < s; i++) {
			if (excludedNames.get(i).equals(name)) {
				r = true;
				break;
			}
		}

		return r;
	}

	public final void setViewClass(Class<?> viewClass) {
		this.viewClass = viewClass;
	}

	public final void loadViews() {
		if (viewClass == null || targetPackage == null) {
			throw new IllegalStateException("test base class or target package not specifyed");
		}

		classes.clear();

		try {
			PackageManager manager = getContext().getPackageManager();
			ApplicationInfo info = manager.getApplicationInfo(targetPackage, 0);

			String sourceDir = info.sourceDir;

			ArrayList<String> classNames = new ArrayList<String>();
			DexClassScanner.collectDexClassNames(sourceDir, targetPackage, classNames);

			for (String name : classNames) {
				// Generated resource and manifest classes are skipped without being loaded.
				if (name.endsWith(".R") || name.endsWith(".Manifest")) {
					continue;
				}

				// If any name fails to load, ClassNotFoundException ends the whole scan, and only
				// the classes found so far are kept.
				Class<?> clazz = Class.forName(name);
				// isAssignableFrom also matches the base class itself, so that class is filtered
				// out by name next.
				if (viewClass.isAssignableFrom(clazz)) { // is testbase or sub class
					if (!name.equals(viewClass.getName()) && !isExcluded(name)) {
						// Appends to classes, which is cleared at the start of each call.
						classes.add(Class.forName(name));

						BrowserClientViewControl.getInstance().addMapping(name, "mx://views/" + name);
					}
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// This is reached after any caught failure too, so the list may show a partial or empty
		// set.
		ListAdapter adapter = new ClassListAdapter(this, getContext(), classes);
		setAdapter(adapter);
	}

	public abstract void openView(String viewClass);
}
