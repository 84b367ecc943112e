/*
 * Wraps a workspace file as a node of the Mojave resource tree; resource() and file() return the
 * same IFile.
 */
package edu.welmelia.cct.mojave.resource;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * A file of the Mojave resource tree.
 */
public class MFile extends MResource {
	private IFile f;

	public MFile(IFile f, MResource parent) {
		super(parent);
		this.f = f;
	}

	public IResource resource() {
		return f;
	}

	public IFile file() {
		return f;
	}
}
