package edu.welmelia.cct.mojave.ui;

import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Control;

/**
 * FormData and FormAttachment helpers shared by the wizard pages.
 */
public class FormDataStatic
{
  /**
   * Default pixel offset used by the FormAttachment helpers.
   */
  public static final int OFFSET = 5;

  /**
   * Convenience method for generating FormDatas with embedded FormAttachments.
   * 
   * @param left
   *          The left attachment.
   * @param top
   *          The top attachment.
   * @return FormData constructed from the given attachments.
   */
  public static FormData fData(FormAttachment left, FormAttachment top)
  {
    // Only left and top are set, so the control keeps its preferred size. fData(fAtt(0),
    // fAtt(label)) puts it 5 px from the left edge and 5 px below label.
    return fData(left, top, null, null);
  }

  /**
   * Convenience method for generating FormDatas with embedded FormAttachments.
   * Null attachments are left unset.
   * 
   * @param left
   *          The left attachment.
   * @param top
   *          The top attachment.
   * @param right
   *          The right attachment.
   * @param bottom
   *          The bottom attachment.
   * @return FormData constructed from the given attachments.
   */
  public static FormData fData(FormAttachment left, FormAttachment top,
      FormAttachment right, FormAttachment bottom)
  {
    // Null sides stay unset, and FormLayout then sizes the control from its preferred size on
    // those sides.
    FormData rv = new FormData();
    if (left != null)
      rv.left = left;
    if (right != null)
      rv.right = right;
    if (top != null)
      rv.top = top;
    if (bottom != null)
      rv.bottom = bottom;
    // Each call returns a new FormData, so two controls never share one.
    return rv;
  }

  /**
   * Convenience method to generate a FormAttachment with the given numerator and
   * offset.
   * 
   * @param perc
   *          The numerator for the offset on the overal layout space.
   * @param off
   *          The pixel offset.
   * @return The constructed FormAttachment.
   */
  public static FormAttachment fAtt(int perc, int off)
  {
    // perc is out of 100 of the parent's size. fAtt(50, -10) on a 400 px width gives 200 - 10 =
    // 190 px, and a negative offset moves toward the left or top.
    return new FormAttachment(perc, off);
  }

  /**
   * Convenience method to generate a FormAttachment with the given numerator
   * and the default pixel offset.
   * 
   * @param perc
   *          The numerator for the offset on the overal layout space.
   * @return The constructed FormAttachment.
   */
  public static FormAttachment fAtt(int perc)
  {
    // fAtt(0) is 0% plus 5 px, i.e. 5 px in from the parent's left or top. fAtt(75) on a 400 px
    // width gives 300 + 5 = 305 px.
    return new FormAttachment(perc, OFFSET);
  }

  /**
   * Convenience method to generate FormAttachments with the given control and
   * the default pixel offset.
   * 
   * @param c
   *          The control to attach to.
   * @return The constructed FormAttachment.
   */
  public static FormAttachment fAtt(Control c)
  {
    // With default alignment the attachment is to the facing side of the control. As a left
    // attachment, fAtt(radioButton) puts the control 5 px to the right of radioButton.
    return new FormAttachment(c, OFFSET);
  }

  /**
   * Convenience method to generate FormAttachments with the given control,
   * offset, and alignment.
   * 
   * @param c
   *          The control to attach to.
   * @param offset
   *          The pixel offset from the control.
   * @param al
   *          The alignment of the attachment.
   * @return The constructed FormAttachment.
   */
  public static FormAttachment fAtt(Control c, int offset, int al)
  {
    // Here al picks the side of c to use. For example, a top attachment with SWT.BOTTOM and offset
    // 12 puts the top 12 px below the bottom of c.
    return new FormAttachment(c, offset, al);
  }
}
