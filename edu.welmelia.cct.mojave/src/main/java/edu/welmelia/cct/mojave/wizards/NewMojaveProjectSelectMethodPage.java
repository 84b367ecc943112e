/*
 * Offers two radio choices for how a new project is sourced, existing source or a download, and
 * routes the wizard to the matching next page. The inner composite lays out the buttons with a
 * form layout. On any selection it marks the page complete and asks the wizard to refresh its
 * buttons. getNextPage, canFlipToNextPage and isPageComplete all read the button states directly,
 * so they need createControl to have built the composite first.
 */
package edu.welmelia.cct.mojave.wizards;

import edu.welmelia.cct.mojave.MojavePlugin;
import edu.welmelia.cct.mojave.ui.FormDataStatic;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class NewMojaveProjectSelectMethodPage extends WizardPage
{

	
	/**
	 * The outer page reads this class's private button fields directly, which Java allows because
	 * the class is nested.
	 */
	public class PageComposite extends Composite {

		private Button existingSourceButton = null;

		private Button getComponentsButton = null;

		public PageComposite(Composite parent, int style) {
			super(parent, style);
			initialize();
		}

		public PageComposite(Composite parent) {
			this(parent, SWT.NONE);
		}

		private void initialize() {
			try {
				FormLayout l1 = new FormLayout();
				l1.marginWidth = 3;
				l1.marginHeight = 3;
				// Initialize this Composite
				{
					this.setSize(new Point(400, 280));
					this.setLayout(l1);
				}
				// Create GUI components
				{
					existingSourceButton = new Button(this, SWT.RADIO);
					getComponentsButton = new Button(this, SWT.RADIO);

					existingSourceButton.setText(MojavePlugin.getText("new-project-wizard-init-existing-source"));
					getComponentsButton.setText(MojavePlugin.getText("new-project-wizard-init-via-getcomponents"));
				}
				// Attach GUI components
				{
					existingSourceButton.setLayoutData(FormDataStatic.fData(FormDataStatic.fAtt(0), FormDataStatic.fAtt(0)));
					// The second button's top attaches to the first button, so it sits directly
					// beneath it.
					getComponentsButton.setLayoutData(FormDataStatic.fData(FormDataStatic.fAtt(0),
							FormDataStatic.fAtt(existingSourceButton)));
				}
				// One listener serves both buttons. Neither starts selected, so the first click on
				// either is what completes the page.
				SelectionListener listener=  new SelectionListener()
				{

					public void widgetDefaultSelected(SelectionEvent arg0)
					  {
						//Either one has just been selected.
						setPageComplete(true);
						wizard.updateButtons();	
					  }
					public void widgetSelected(SelectionEvent arg0) {
						//Either one has just been selected.
						setPageComplete(true);
						wizard.updateButtons();	
					}
				};
				existingSourceButton.addSelectionListener(listener);
				getComponentsButton.addSelectionListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		 /**
		  * Maps the selected button to the wizard's method constant, checking existing source
		  * first, and returns -1 when nothing is selected.
		  */
		 public int originationMethod()
		   {
			 if(existingSourceButton.getSelection())
			   return NewMojaveProject.METHOD_EXISTING;
			 else if(getComponentsButton.getSelection())
			   return NewMojaveProject.METHOD_INTERNET_DL;
			 return -1;
		   }
		
		
	}
	  public IWizardPage getNextPage()
	    {
		   // Picks the directory page for existing source, the download page for the other choice,
		   // and null when neither is picked.
		   if(form.existingSourceButton.getSelection())
		     return wizard.dirPage;
		   else if(form.getComponentsButton.getSelection())
		     return wizard.netdlPage;
		   return null;
	    }
    NewMojaveProject wizard;
	  NewMojaveProjectSelectMethodPage(NewMojaveProject wizard)
	    {
		  
		  super("new-mojave-project-select-method",
		            "New Mojave Project",
		            MojavePlugin.getDefault().getImageRegistry().
		            getDescriptor("ICON_LARGE_MOJAVE_LOGO"));
		  this.wizard = wizard;
	    }
    PageComposite  form;
    public void createControl(Composite parent)
      {
        form= new PageComposite (parent);
        setControl(form);
      }
    /**
     * True once either radio button is selected, whatever the page-complete flag says.
     */
    public boolean canFlipToNextPage()
    {
      if(!form.existingSourceButton.getSelection()
          && !form.getComponentsButton.getSelection())
        return false;
      
      return true;
    }
    
    /**
     * The inherited flag starts true because the constructor never clears it. The button check is
     * therefore what keeps the page incomplete until a choice is made.
     */
    public boolean isPageComplete()
    {
      if(!super.isPageComplete()
          || !canFlipToNextPage())
        return false;
      
      return true;
    }
}
