// Stand-in for CDT's ICConfigurationDescription (CDT is not served by any registry): the folder
// descriptions of one configuration by project-relative path, the root folder at the empty path.
package org.eclipse.cdt.core.settings.model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ICConfigurationDescription {
	private final Map<IPath, ICFolderDescription> folders = new LinkedHashMap<>();

	ICConfigurationDescription() {
		folders.put(Path.EMPTY, new ICFolderDescription(null));
	}

	ICConfigurationDescription copy() {
		ICConfigurationDescription c = new ICConfigurationDescription();
		folders.forEach((p, f) -> c.folders.put(p, new ICFolderDescription(f)));
		return c;
	}

	/** The description of path, or (unless exactPath) of its nearest parent that has one. */
	public ICFolderDescription getResourceDescription(IPath path, boolean exactPath) {
		for (IPath p = path.makeRelative();; p = p.removeLastSegments(1)) {
			ICFolderDescription f = folders.get(p);
			if (f != null || exactPath || p.isEmpty())
				return f;
		}
	}

	public ICFolderDescription getRootFolderDescription() {
		return folders.get(Path.EMPTY);
	}

	/** A new description for path whose settings start as a copy of base's. */
	public ICFolderDescription createFolderDescription(IPath path, ICFolderDescription base) {
		ICFolderDescription f = new ICFolderDescription(base);
		folders.put(path.makeRelative(), f);
		return f;
	}

	public ICFolderDescription[] getFolderDescriptions() {
		return folders.values().toArray(new ICFolderDescription[0]);
	}
}
