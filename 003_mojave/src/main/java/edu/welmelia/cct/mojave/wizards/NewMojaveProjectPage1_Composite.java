package edu.welmelia.cct.mojave.wizards;

import edu.welmelia.cct.mojave.MojavePlugin;
import static edu.welmelia.cct.mojave.ui.FormDataStatic.*;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class is the GUI for the first page of the New Mojave Project Dialog
 * Wizard.
 * <p>
 * The layout is built in the <tt>initialize()</tt> method.
 * <p>
 * This class is in charge of in particular, determining whether the
 * wizard can terminate, by checking that the project name field is not
 * empty.
 */
public class NewMojaveProjectPage1_Composite extends Composite
{
  private Label 
    label = null;

  private Button 
    radioButton = null;
  private Button 
    radioButton1 = null;

  private Label 
    label2 = null,
    label3 = null;

  private Text
    text = null,
    text1 = null;

  private Label 
    label11 = null,
    label12 = null;

  private Button 
    radioButton2 = null;
  private Button 
    radioButton3 = null;
  private Composite 
    composite = null, 
    composite1 = null;

  private Label 
    label13 = null;

  private Text 
    text2 = null;

  /** Reference to the enclosing page */
  private WizardPage page;

  /**
   * This constructor defines the necessary interface for the GUI to be created.
   * 
   * @param parent
   *          The parent composite.
   * @param style
   *          The SWT style for the widget.
   * @param page
   *          The enclosing parent page, so the composite can control whether
   *          the page can finish.
   */
  public NewMojaveProjectPage1_Composite(Composite parent, int style,
      WizardPage page)
  {
    super(parent, style);

    this.page = page;

    initialize();
  }

  /**
   * More convenient constructor, without style information.
   * 
   * @param parent
   *          The parent composite.
   * @param page
   *          The enclosing parent page.
   */
  public NewMojaveProjectPage1_Composite(Composite parent, WizardPage page)
  {
    this(parent, SWT.NO_RADIO_GROUP, page);
  }

  /**
   * Constructs and initializes the GUI for this composite.
   */
  private void initialize()
  {
    try
    {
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
        FormLayout l2 = new FormLayout();
        l2.marginWidth = 3;
        l2.marginHeight = 3;
        FormLayout l3 = new FormLayout();
        l3.marginWidth = 3;
        l3.marginHeight = 3;

        // Sibling creation order sets the default tab order, so keep it matching the visual
        // top-to-bottom order.
        label = new Label(this, SWT.NONE);
        label11 = new Label(this, SWT.NONE);

        // Each radio pair has its own parent composite, so each pair is exclusive only within
        // itself. Choosing a version never clears the anonymous choice.
        composite1 = new Composite(this, SWT.NONE);
        radioButton = new Button(composite1, SWT.RADIO);
        radioButton1 = new Button(composite1, SWT.RADIO);

        label12 = new Label(this, SWT.NONE);

        composite = new Composite(this, SWT.NONE);
        radioButton2 = new Button(composite, SWT.RADIO);
        radioButton3 = new Button(composite, SWT.RADIO);

        label2 = new Label(this, SWT.CENTER | SWT.VERTICAL);
        label3 = new Label(this, SWT.CENTER | SWT.VERTICAL);

        text = new Text(this, SWT.BORDER);
        text1 = new Text(this, SWT.BORDER);

        label13 = new Label(this, SWT.NONE);

        text2 = new Text(this, SWT.BORDER);

        label.setText(MojavePlugin.getText("new-project-wizard-init-via-cvs"));
        label11.setText(MojavePlugin.
            getText("new-project-wizard-anonymous-checkout-?"));
        composite1.setLayout(l2);
        radioButton.setText(MojavePlugin.getText("general-yes"));
        // Anonymous checkout and the stable version are preselected, so anonymous() and
        // stableVersion() return true until the user changes them.
        radioButton.setSelection(true);
        radioButton1.setText(MojavePlugin.getText("general-no"));
        label12.setText(MojavePlugin.
            getText("new-project-wizard-checkout-version-?"));
        composite.setLayout(l3);
        radioButton2.setText(MojavePlugin.getText("new-project-wizard-stable"));
        radioButton2.setSelection(true);
        radioButton3.setText(MojavePlugin.
            getText("new-project-wizard-development"));
        label2.setText(new StringBuilder("CVS").append(MojavePlugin.spacer()).append(MojavePlugin.getText("general-login-id")).toString());
        label3.setText(MojavePlugin.getText("general-password"));
        text1.setEchoChar('*');
        // The login fields start disabled to match the preselected anonymous option.
        text1.setEnabled(false);
        text.setEnabled(false);
        label13.setText(MojavePlugin.
            getText("new-project-wizard-project-name-?"));
      }

      // Attach GUI components
      {
        label.setLayoutData(fData(fAtt(0), fAtt(0)));

        label11.setLayoutData(fData(fAtt(0), fAtt(label, 12, SWT.BOTTOM)));
        composite1.setLayoutData(fData(fAtt(0), fAtt(label11, 0, SWT.BOTTOM)));
        radioButton.setLayoutData(fData(fAtt(0), fAtt(0)));
        radioButton1.setLayoutData(fData(fAtt(radioButton), fAtt(0)));

        label12.setLayoutData(fData(fAtt(0), fAtt(composite1, 8, SWT.BOTTOM)));
        composite.setLayoutData(fData(fAtt(0), fAtt(label12, 0, SWT.BOTTOM)));
        radioButton2.setLayoutData(fData(fAtt(0), fAtt(0)));
        radioButton3.setLayoutData(fData(fAtt(radioButton2), fAtt(0)));
        // The bottom of label2 is pinned to the bottom of text, so the caption lines up with its
        // field. Its top offset of 11 versus the field's 8 leaves it sitting slightly lower.
        label2.setLayoutData(fData(fAtt(0), fAtt(composite, 11, SWT.BOTTOM),
            null, fAtt(
            text, 0, SWT.BOTTOM)));
        // The right side of label3 is pinned to the right side of label2, so both captions end at
        // the same x. Then text and text1, attached to their right edges, start in one column.
        label3.setLayoutData(fData(fAtt(0), fAtt(label2, 8, SWT.BOTTOM), fAtt(label2,
            0,
            SWT.RIGHT), fAtt(text1, 0, SWT.BOTTOM)));
        text.setLayoutData(fData(fAtt(label2), fAtt(composite, 8, SWT.BOTTOM), fAtt(75),
            null));
        text1.setLayoutData(fData(fAtt(label3), fAtt(text), fAtt(75), null));
        label13.setLayoutData(fData(fAtt(0), fAtt(text1, 8, SWT.BOTTOM)));
        text2.setLayoutData(fData(fAtt(0), fAtt(label13), fAtt(95), null));
      }
      
      /* Check to see that the text field has a non-empty value */
      text2.addModifyListener(new ModifyListener() {

        public void modifyText(ModifyEvent arg0)
        {
          // An empty name disables Finish, and any character, even a space, enables it. The page
          // must be a NewMojaveProjectPage1 or the cast below throws. Calling updateButtons makes
          // the wizard redraw Finish at once.
          if(text2.getText().equals(""))
            page.setPageComplete(false);
          else
            page.setPageComplete(true);
          
          ((NewMojaveProjectPage1)page).wizard.updateButtons();       
        }
        
      });
      
      /* Anonymous checkout: disable and clear the login fields */
      radioButton.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e)
        {
          text1.setEnabled(false);
          text.setEnabled(false);
          // The credentials are cleared so loginID() and password() return empty strings after the
          // user switches back to anonymous.
          text.setText("");
          text1.setText("");
        }
      });
      
      /* Non-anonymous checkout: enable the login fields */
      radioButton1.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e)
        {
          // Re-enabling does not restore values typed earlier; they were cleared when anonymous
          // was chosen.
          text.setEnabled(true);
          text1.setEnabled(true);
        }
      });
    }
    catch (Exception e)
    {
      // Exceptions while building are only printed; the constructor still returns normally.
      e.printStackTrace();
    }
  }

  public boolean anonymous()
  {
    return radioButton.getSelection();
  }

  public boolean stableVersion()
  {
    return radioButton2.getSelection();
  }

  public String loginID()
  {
    return text.getText();
  }

  String password()
  {
    return text1.getText();
  }

  public String projectName()
  {
    return text2.getText();
  }
}
