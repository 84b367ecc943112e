// Stand-in for CDT's CoreModel (CDT is not served by any registry): the entry to the project descriptions.
package org.eclipse.cdt.core.model;

import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;

public class CoreModel {
	private static final CoreModel DEFAULT = new CoreModel();
	private final ICProjectDescriptionManager manager = new ICProjectDescriptionManager();

	public static CoreModel getDefault() {
		return DEFAULT;
	}

	public ICProjectDescriptionManager getProjectDescriptionManager() {
		return manager;
	}
}
