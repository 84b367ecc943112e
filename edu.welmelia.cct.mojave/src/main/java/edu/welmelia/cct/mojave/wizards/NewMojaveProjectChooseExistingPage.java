/*
 * Provides the wizard page for the existing-directory origin: a text field for a Cactus directory
 * with a Browse button, and a project name field. Both fields share one listener. It marks the
 * page complete only when neither field is empty, then asks the wizard to refresh its buttons so
 * canFinish sees the change. The wizard reads form.directory() and form.projectName() when Finish
 * runs. The page has no next page and goes back only to the selection page.
 */
package edu.welmelia.cct.mojave.wizards;

import edu.welmelia.cct.mojave.MojavePlugin;
import edu.welmelia.cct.mojave.ui.FormDataStatic;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewMojaveProjectChooseExistingPage extends WizardPage {
	/**
	 * Public so the wizard can read the fields; null until createControl runs.
	 */
	public PageComposite form;
	private NewMojaveProject wizard;

	/**
	 * This subclass of Composite is used for the Choose Directory page of the New Mojave Project wizard.
	 *
	 */
	public class PageComposite extends Composite {
		private Button browse = null;
		private Text directory = null;
		private Label dLabel = null;
	    private Label pnLabel = null;
	    private Text projectName = null;
	   
		public String directory() {
			return directory.getText();
		}

		public String projectName() {
			return projectName.getText();
		}		
		
		public PageComposite(Composite parent, int style) {
			super(parent, style);
			initialize();
		}

		public PageComposite(Composite parent) {
			this(parent, SWT.NONE);
		}

		private void initialize() {
			try {
				FormLayout layout = new FormLayout();
				layout.marginWidth = 3;
				layout.marginHeight = 3;
				this.setSize(new Point(400, 280));
				this.setLayout(layout);

				dLabel = new Label(this, SWT.NONE);
				dLabel.setLayoutData(FormDataStatic.fData(FormDataStatic.fAtt(0),
						FormDataStatic.fAtt(0)));
				dLabel.setText(MojavePlugin.getText("new-project-wizard-choose-dir"));
				directory = new Text(this, SWT.BORDER);
				browse = new Button(this, SWT.NONE);
				browse.setText("Browse...");
				directory.setLayoutData(FormDataStatic.fData(FormDataStatic.fAtt(0),
						FormDataStatic.fAtt(dLabel,2,SWT.BOTTOM),FormDataStatic.fAtt(90),null));
				// The directory field spans from the left edge to 90% of the width, and Browse is
				// attached to its right, both just below the label.
				browse.setLayoutData(FormDataStatic.fData(FormDataStatic.fAtt(directory),
						FormDataStatic.fAtt(dLabel,2,SWT.BOTTOM)));
				browse.addSelectionListener(new SelectionListener() {
					@Override
					public void widgetDefaultSelected(SelectionEvent e) {
					}

					@Override
					public void widgetSelected(SelectionEvent e) {
						DirectoryDialog d = new DirectoryDialog(getShell());
						d.setMessage("Please choose a Cactus directory.");
						// open() returns null when the dialog is cancelled
						String chosen = d.open();
						if(chosen != null) {
							directory.setText(chosen);
						}
					}
				});
				ModifyListener check = new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						// For example, a chosen directory with an empty project name leaves the
						// page incomplete, so Finish stays disabled.
						if(directory.getText().equals("") || projectName.getText().equals("")) {
							NewMojaveProjectChooseExistingPage.this.setPageComplete(false);
						} else {
							NewMojaveProjectChooseExistingPage.this.setPageComplete(true);
						}
						wizard.updateButtons();
					}
				};
				// Browse fills the field through setText, which also fires this listener.
				directory.addModifyListener(check);

				pnLabel = new Label(this,SWT.NONE);
				pnLabel.setLayoutData(FormDataStatic.fData(FormDataStatic.fAtt(0),
						FormDataStatic.fAtt(directory,12,SWT.BOTTOM)));
				pnLabel.setText(MojavePlugin.getText("new-project-wizard-project-name-?"));
			    projectName = new Text(this,SWT.BORDER);
			    projectName.setLayoutData(FormDataStatic.fData(FormDataStatic.fAtt(0),
			    		FormDataStatic.fAtt(pnLabel,2,SWT.BOTTOM),FormDataStatic.fAtt(90),null));
			    projectName.addModifyListener(check);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public NewMojaveProjectChooseExistingPage(NewMojaveProject wizard) {
		super("new-mojave-project-select-method","Choose Existing Source Directory",MojavePlugin.getDefault().getImageRegistry().getDescriptor("ICON_LARGE_MOJAVE_LOGO"));
		this.wizard = wizard;
		// Starts incomplete, so Finish is disabled until both fields are filled.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		form = new PageComposite(parent);
		setControl(form);
	}

	@Override
	public boolean canFlipToNextPage() {
		return false;
	}

	@Override
	public IWizardPage getNextPage() {
		return null;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return wizard.selectPage;
	}
}
