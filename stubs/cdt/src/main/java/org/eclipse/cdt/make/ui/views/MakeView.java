package org.eclipse.cdt.make.ui.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

/**
 * Stand-in for CDT's Make Targets view (CDT is not served by any registry): an empty view under
 * the id the Mojave perspective places.
 */
public class MakeView extends ViewPart {
	private Label label;

	public void createPartControl(Composite parent) {
		label = new Label(parent, SWT.NONE);
		label.setText("Make targets are not available: CDT is not installed.");
	}

	public void setFocus() {
		label.setFocus();
	}
}
