package org.eclipse.ptp.core.elements;

import org.eclipse.ptp.core.attributes.AttributeManager;

/**
 * Stand-in for PTP (served by no registry), written from its callers in
 * edu.welmelia.cct.ptp.sim.ui: an element of a resource manager's model (machine, node, queue or
 * job): its id and attributes.
 */
public interface IPElement {
	String getID();

	AttributeManager getAttributeManager();
}
