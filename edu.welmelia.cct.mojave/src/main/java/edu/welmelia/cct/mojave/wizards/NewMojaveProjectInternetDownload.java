/*
 * Provides the wizard page for the internet download origin, which asks only for a project name. A
 * listener marks the page complete whenever the name is non-empty. The wizard reads
 * form.projectName() on Finish, creates a project of that name and downloads into its directory.
 * The page has no next page and goes back to the selection page.
 */
package edu.welmelia.cct.mojave.wizards;

import edu.welmelia.cct.mojave.MojavePlugin;
import edu.welmelia.cct.mojave.ui.FormDataStatic;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class NewMojaveProjectInternetDownload extends WizardPage {
	private NewMojaveProject wizard;
	/**
	 * Public so the wizard can read the name; null until createControl runs.
	 */
	public PageComposite form;
	
	public NewMojaveProjectInternetDownload(NewMojaveProject w) {
		super("new-mojave-project-internet-download","Choose a Destination Location for Downloading Cactus",MojavePlugin.getDefault().getImageRegistry().getDescriptor("ICON_LARGE_MOJAVE_LOGO"));
		this.wizard = w;
		// Starts incomplete, so Finish stays disabled until a name is typed.
		setPageComplete(false);
	}
	
	/**
	 * This subclass of Composite is used for the Internet Download page of the New Mojave Project wizard.
	 * 
	 *
	 */
	public class PageComposite extends Composite {
		private Button browse = null;
	    private Label pnLabel = null;
	    private Text projectName = null;
	    
		
		public String projectName() {
			return projectName.getText();
		}		
	
		public PageComposite(Composite parent, int style) {
			super(parent,style);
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
							
				pnLabel = new Label(this, SWT.NONE);
				pnLabel.setText(MojavePlugin.getText("new-project-wizard-project-name-?"));
			    projectName = new Text(this, SWT.BORDER);
			    projectName.setLayoutData(FormDataStatic.fData(FormDataStatic.fAtt(0),
			    		FormDataStatic.fAtt(pnLabel,2,SWT.BOTTOM),FormDataStatic.fAtt(90),null));			    
			    projectName.addModifyListener(new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						// Any non-empty name completes the page, even a single space; clearing the
						// field makes it incomplete again.
						NewMojaveProjectInternetDownload.this.setPageComplete(!"".equals(projectName.getText()));
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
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
		return this.wizard.selectPage;
	}

}
