/*
 * Holds font handles in one internal object, each built by its init_ function on first read and
 * reused afterwards.
 */
package quaronex.shared.generated.resources

import org.jetbrains.compose.resources.FontResource

internal object CommonMainFont0 {
  public val alarm_clock: FontResource by 
      lazy { init_alarm_clock() }

  public val dagenteller: FontResource by 
      lazy { init_dagenteller() }

  public val display: FontResource by 
      lazy { init_display() }

  public val scary_font: FontResource by 
      lazy { init_scary_font() }

  public val welkom: FontResource by 
      lazy { init_welkom() }
}
