/*
 * Two callbacks a dialog can report to: confirm and dismiss. SeekBarDialog holds one in its
 * listener field.
 */
package sama.framework.app.dialog;

public interface DialogListener {
  void onConfirm();

  void onDismiss();
}
