package sama.framework.app.dialog;

/**
 * One option of a single-choice dialog: the text shown beside its radio button and the value the
 * dialog reports when it is picked.
 */
public class ChoiceOption {
  public String text;
  public int value;
}
