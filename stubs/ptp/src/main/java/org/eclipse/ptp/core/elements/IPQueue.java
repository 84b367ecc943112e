package org.eclipse.ptp.core.elements;

/**
 * Stand-in for PTP (served by no registry), written from its callers in 005_ui: a queue of a
 * resource manager.
 */
public interface IPQueue extends IPElement {
}
