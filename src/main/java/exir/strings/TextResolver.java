package exir.strings;

import exir.context.AppContext;
import exir.variables.Variable;
import exir.variables.VariableScope;

public class TextResolver {
  public VariableScope resolver;
  public final AppContext context;

  /**
   * ارزش متنی متغییر یا عبارت را باز میگرداند از این تابع در همه جا بهتر است استفاده شود
   * و اگر ورودی عبارت ساده باشد، همان عبارت را مستقیما برمیگرداند
   * و اگر ورودی عبارت باشد مقدار آن برگردانده میشود
   * نکته : به تابع ارسالی یک متن ساده می تواند ارسال شود که تابع آن را برگرداند
   */
  public final String resolveText(String in) {
    // Input must be non-empty, because an empty string makes charAt(0) throw. A leading '$' marks
    // a variable name; anything else is returned unchanged.
    if (in.charAt(0) == '$') {
      Variable v = resolver.getVariable(in);
      return v.getString();
    } else return in;
  }

  /**
     *ارزش متنی
     * متغییر یا عبارت یا رکوردست را باز میگرداند
   * و اگر ورودی عبارت ساده باشد، همان عبارت را مستقیما برمیگرداند
   * و اگر ورودی عبارت باشد مقدار آن برگردانده میشود
   * و اگر ورودی رکورد باشد خود ورودی برگردانده میشود
   * و اگر ورودی متن ساده باشد، عبارت برگردانده میشود
   */
  public final String resolveValue(String in) {
    if (in.charAt(0) == '$') {
      Variable v = resolver.getVariable(in);
      // When the variable's type is 9, the name itself is returned, not the variable's string
      // value.
      if (v.getType() == 9) return in;
      return v.getString();
    }
    return in;
  }

  public final Variable lookupItem(String name) {
    return resolver.getVariable(name);
  }


  public final VariableScope getResolver() {
    return resolver;
  }


  public TextResolver(AppContext context)
  {
    this.context = context;
  }

  // The names that callers use for lookupItem and getResolver.

  public final Variable getVariable(String name) {
    return lookupItem(name);
  }

  public final Variable findVariable(String name) {
    return lookupItem(name);
  }

  public final Variable getOutputVariable(String name) {
    return lookupItem(name);
  }

  public final Variable resolve(String name) {
    return lookupItem(name);
  }

  /**
   * The variable to write a string result into.
   */
  public final Variable setStringValue(String name) {
    return lookupItem(name);
  }

  public final VariableScope getVariables() {
    return getResolver();
  }

}
