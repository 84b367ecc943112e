// Stand-in for CDT's ICProjectDescription (CDT is not served by any registry): one project's
// active configuration.
package org.eclipse.cdt.core.settings.model;

public class ICProjectDescription {
	private ICConfigurationDescription active = new ICConfigurationDescription();

	ICProjectDescription copy() {
		ICProjectDescription c = new ICProjectDescription();
		c.active = active.copy();
		return c;
	}

	public ICConfigurationDescription getActiveConfiguration() {
		return active;
	}

	public void setActiveConfiguration(ICConfigurationDescription config) {
		active = config;
	}

	/** The stand-in has no other kind of project: nothing to mark. */
	public void setCdtProjectCreated() {
	}
}
