/*
 * Exposes a fixed set of drawable handles from one internal object, each backed by a Kotlin lazy
 * delegate that calls its matching init_ function on first read and caches the result for later
 * reads. Loading the object builds nothing, and properties do not depend on one another, so they
 * can be read in any order.
 */
package quaronex.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource

/**
 * The object's internal visibility limits these public properties to this module.
 */
internal object CommonMainDrawable0 {
  /**
   * Default lazy mode synchronizes, so concurrent first reads run init_darkgirl once and share one
   * instance; if it throws, nothing is cached and the next read retries.
   */
  public val darkgirl: DrawableResource by 
      lazy { init_darkgirl() }

  public val dashboard2: DrawableResource by 
      lazy { init_dashboard2() }

  public val home: DrawableResource by 
      lazy { init_home() }

  public val ic_brand_chrome: DrawableResource by 
      lazy { init_ic_brand_chrome() }

  public val ic_brand_facebook: DrawableResource by 
      lazy { init_ic_brand_facebook() }

  public val ic_brand_instagram: DrawableResource by 
      lazy { init_ic_brand_instagram() }

  public val ic_brand_mail: DrawableResource by 
      lazy { init_ic_brand_mail() }

  public val ic_brand_messenger: DrawableResource by 
      lazy { init_ic_brand_messenger() }

  public val ic_brand_whatsapp: DrawableResource by 
      lazy { init_ic_brand_whatsapp() }

  public val icoon_app_groen: DrawableResource by 
      lazy { init_icoon_app_groen() }

  public val icoon_classic: DrawableResource by 
      lazy { init_icoon_classic() }

  public val inschrijven: DrawableResource by 
      lazy { init_inschrijven() }

  public val koppelcode_1: DrawableResource by 
      lazy { init_koppelcode_1() }

  public val koppelcode_2: DrawableResource by 
      lazy { init_koppelcode_2() }

  public val logo_png_30_9_2019: DrawableResource by 
      lazy { init_logo_png_30_9_2019() }

  public val logonew10: DrawableResource by 
      lazy { init_logonew10() }

  public val logonew11: DrawableResource by 
      lazy { init_logonew11() }

  public val logonew12: DrawableResource by 
      lazy { init_logonew12() }

  public val logonew7: DrawableResource by 
      lazy { init_logonew7() }

  public val logonew8: DrawableResource by 
      lazy { init_logonew8() }

  public val logonew9: DrawableResource by 
      lazy { init_logonew9() }

  public val moontree: DrawableResource by 
      lazy { init_moontree() }

  public val pad_nuis_niebert: DrawableResource by 
      lazy { init_pad_nuis_niebert() }

  public val scheuren: DrawableResource by 
      lazy { init_scheuren() }

  public val skull_46_512: DrawableResource by 
      lazy { init_skull_46_512() }

  public val tree: DrawableResource by 
      lazy { init_tree() }

  public val whitenun: DrawableResource by 
      lazy { init_whitenun() }

  /**
   * Every property follows this same pattern: one property paired with its own init_ function.
   */
  public val zombiehand: DrawableResource by 
      lazy { init_zombiehand() }
}
