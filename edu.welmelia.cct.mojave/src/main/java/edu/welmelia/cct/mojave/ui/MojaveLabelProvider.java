package edu.welmelia.cct.mojave.ui;

import edu.welmelia.cct.mojave.MojavePlugin;
import edu.welmelia.cct.mojave.resource.MArrangement;
import edu.welmelia.cct.mojave.resource.MResource;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Labels of Mojave Explorer: workspace resources as the workbench shows them, and the Mojave
 * nodes that have no resource (arrangements) by their name.
 */
public class MojaveLabelProvider extends WorkbenchLabelProvider {

	protected String decorateText(String input, Object element) {
		// An MResource is labeled by its own name instead of the workbench label, and any other
		// element keeps input.
		return element instanceof MResource ? ((MResource) element).name() : input;
	}

	protected Image decorateImage(Image input, Object element) {
		// Only arrangements get the registry icon; every other element keeps the workbench image.
		return element instanceof MArrangement ? MojavePlugin.getDefault().getImageRegistry().get("ICON_ARRANGEMENT") : input;
	}
}
