// Stand-in for CDT's ICProjectDescriptionManager (CDT is not served by any registry): keeps each
// project's description in memory for the session; a writable description is a copy that takes
// effect when it is set.
package org.eclipse.cdt.core.settings.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public class ICProjectDescriptionManager {
	private final Map<String, ICProjectDescription> descriptions = new HashMap<>();

	public synchronized ICProjectDescription getProjectDescription(IProject project, boolean write) {
		ICProjectDescription des = descriptions.computeIfAbsent(project.getName(), n -> new ICProjectDescription());
		return write ? des.copy() : des;
	}

	public synchronized void setProjectDescription(IProject project, ICProjectDescription des, boolean force,
			IProgressMonitor monitor) {
		descriptions.put(project.getName(), des.copy());
	}
}
