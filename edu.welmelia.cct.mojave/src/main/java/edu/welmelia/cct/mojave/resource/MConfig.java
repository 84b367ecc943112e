/*
 * A plain directory node over a workspace folder, created with no parent node.
 */
package edu.welmelia.cct.mojave.resource;

import org.eclipse.core.resources.IFolder;

public class MConfig extends MDirectory
{
    public MConfig(IFolder f)
    {
	super(f, null);
    }
}
