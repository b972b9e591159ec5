/*
 * Describes each bundled image as a DrawableResource record so code can refer to it by name. Each
 * image has two declarations: an extension property on the nested Res.drawable object, which call
 * sites read, and an init_ function, which assembles the record from an id and a file path. The id
 * is "drawable:" plus the name. The path joins the shared composeResources package folder,
 * "drawable/" and the real file extension. Every record holds one ResourceItem with no qualifiers
 * and an offset and size of -1, so one whole file serves every configuration.
 */
package quaronex.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ResourceItem

// Each accessor returns the instance cached in CommonMainDrawable0, which is built by the matching init_ function.

internal val Res.drawable.darkgirl: DrawableResource
  get() = CommonMainDrawable0.darkgirl

/**
 * Builds the record from literals only and does no I/O here. The resource library opens the file
 * when the image is loaded, so a wrong path fails at load time, not when this function runs.
 */
internal fun init_darkgirl(): DrawableResource = DrawableResource(
  id = "drawable:darkgirl",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/darkgirl.jpg",
      offset = -1,
      size = -1
    ),
  )
)

/**
 * This is an extension on the nested Res.drawable object, so call sites write
 * Res.drawable.dashboard2. The getter keeps no state of its own and returns whatever
 * CommonMainDrawable0.dashboard2 holds at that moment.
 */
internal val Res.drawable.dashboard2: DrawableResource
  get() = CommonMainDrawable0.dashboard2

/**
 * The id "drawable:dashboard2" is the type prefix plus the accessor name. The path is
 * "composeResources/quaronex.shared.generated.resources/" + "drawable/dashboard2.jpg", so
 * Res.readBytes("drawable/dashboard2.jpg") reads this same file.
 */
internal fun init_dashboard2(): DrawableResource = DrawableResource(
  id = "drawable:dashboard2",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/dashboard2.jpg",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.home: DrawableResource
  get() = CommonMainDrawable0.home

/**
 * Empty qualifiers make this item the default variant. With only one item in the set, locale,
 * theme or density have nothing to choose between, so every configuration loads home.jpg.
 */
internal fun init_home(): DrawableResource = DrawableResource(
  id = "drawable:home",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/home.jpg",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.ic_brand_chrome: DrawableResource
  get() = CommonMainDrawable0.ic_brand_chrome

/**
 * An offset and size of -1 tell the library to read the whole file at path rather than a byte
 * range inside a larger file. A real offset of 0 with a size of 2048 would read only those 2048
 * bytes.
 */
internal fun init_ic_brand_chrome(): DrawableResource = DrawableResource(
  id = "drawable:ic_brand_chrome",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/ic_brand_chrome.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.ic_brand_facebook: DrawableResource
  get() = CommonMainDrawable0.ic_brand_facebook

internal fun init_ic_brand_facebook(): DrawableResource = DrawableResource(
  id = "drawable:ic_brand_facebook",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/ic_brand_facebook.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.ic_brand_instagram: DrawableResource
  get() = CommonMainDrawable0.ic_brand_instagram

internal fun init_ic_brand_instagram(): DrawableResource = DrawableResource(
  id = "drawable:ic_brand_instagram",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/ic_brand_instagram.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.ic_brand_mail: DrawableResource
  get() = CommonMainDrawable0.ic_brand_mail

/**
 * The set holds a single item. Adding a second ResourceItem with qualifiers and its own path would
 * let the library choose between the two. setOf silently drops an item exactly equal to one
 * already in the set.
 */
internal fun init_ic_brand_mail(): DrawableResource = DrawableResource(
  id = "drawable:ic_brand_mail",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/ic_brand_mail.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.ic_brand_messenger: DrawableResource
  get() = CommonMainDrawable0.ic_brand_messenger

internal fun init_ic_brand_messenger(): DrawableResource = DrawableResource(
  id = "drawable:ic_brand_messenger",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/ic_brand_messenger.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.ic_brand_whatsapp: DrawableResource
  get() = CommonMainDrawable0.ic_brand_whatsapp

internal fun init_ic_brand_whatsapp(): DrawableResource = DrawableResource(
  id = "drawable:ic_brand_whatsapp",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/ic_brand_whatsapp.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.icoon_app_groen: DrawableResource
  get() = CommonMainDrawable0.icoon_app_groen

/**
 * This path ends in .png while several neighbours end in .jpg. The extension in path must match
 * the file on disk, but the id and the accessor name leave it out.
 */
internal fun init_icoon_app_groen(): DrawableResource = DrawableResource(
  id = "drawable:icoon_app_groen",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/icoon_app_groen.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.icoon_classic: DrawableResource
  get() = CommonMainDrawable0.icoon_classic

internal fun init_icoon_classic(): DrawableResource = DrawableResource(
  id = "drawable:icoon_classic",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/icoon_classic.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.inschrijven: DrawableResource
  get() = CommonMainDrawable0.inschrijven

internal fun init_inschrijven(): DrawableResource = DrawableResource(
  id = "drawable:inschrijven",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/inschrijven.jpg",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.koppelcode_1: DrawableResource
  get() = CommonMainDrawable0.koppelcode_1

/**
 * koppelcode_1 and koppelcode_2 are separate resources, each with its own id and file. The numeric
 * suffix is part of the name, not a qualifier, so the library never picks between them.
 */
internal fun init_koppelcode_1(): DrawableResource = DrawableResource(
  id = "drawable:koppelcode_1",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/koppelcode_1.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.koppelcode_2: DrawableResource
  get() = CommonMainDrawable0.koppelcode_2

internal fun init_koppelcode_2(): DrawableResource = DrawableResource(
  id = "drawable:koppelcode_2",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/koppelcode_2.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.logo_png_30_9_2019: DrawableResource
  get() = CommonMainDrawable0.logo_png_30_9_2019

internal fun init_logo_png_30_9_2019(): DrawableResource = DrawableResource(
  id = "drawable:logo_png_30_9_2019",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/logo_png_30_9_2019.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.logonew10: DrawableResource
  get() = CommonMainDrawable0.logonew10

/**
 * Entries run in string order of their names, which is why logonew10, 11 and 12 come before
 * logonew7. The order does not affect lookup, because each accessor names its own member directly.
 */
internal fun init_logonew10(): DrawableResource = DrawableResource(
  id = "drawable:logonew10",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/logonew10.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.logonew11: DrawableResource
  get() = CommonMainDrawable0.logonew11

internal fun init_logonew11(): DrawableResource = DrawableResource(
  id = "drawable:logonew11",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/logonew11.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.logonew12: DrawableResource
  get() = CommonMainDrawable0.logonew12

internal fun init_logonew12(): DrawableResource = DrawableResource(
  id = "drawable:logonew12",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/logonew12.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.logonew7: DrawableResource
  get() = CommonMainDrawable0.logonew7

internal fun init_logonew7(): DrawableResource = DrawableResource(
  id = "drawable:logonew7",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/logonew7.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.logonew8: DrawableResource
  get() = CommonMainDrawable0.logonew8

internal fun init_logonew8(): DrawableResource = DrawableResource(
  id = "drawable:logonew8",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/logonew8.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.logonew9: DrawableResource
  get() = CommonMainDrawable0.logonew9

internal fun init_logonew9(): DrawableResource = DrawableResource(
  id = "drawable:logonew9",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/logonew9.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.moontree: DrawableResource
  get() = CommonMainDrawable0.moontree

internal fun init_moontree(): DrawableResource = DrawableResource(
  id = "drawable:moontree",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/moontree.jpg",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.pad_nuis_niebert: DrawableResource
  get() = CommonMainDrawable0.pad_nuis_niebert

/**
 * This path ends in .jpeg, not .jpg. Renaming the file to another extension means editing this
 * path only, since the id and accessor stay "pad_nuis_niebert".
 */
internal fun init_pad_nuis_niebert(): DrawableResource = DrawableResource(
  id = "drawable:pad_nuis_niebert",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/pad_nuis_niebert.jpeg",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.scheuren: DrawableResource
  get() = CommonMainDrawable0.scheuren

internal fun init_scheuren(): DrawableResource = DrawableResource(
  id = "drawable:scheuren",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/scheuren.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.skull_46_512: DrawableResource
  get() = CommonMainDrawable0.skull_46_512

/**
 * The digits in the name are copied verbatim into the accessor, the id and the file name. All
 * three must be changed together, or the id and the file on disk stop matching.
 */
internal fun init_skull_46_512(): DrawableResource = DrawableResource(
  id = "drawable:skull_46_512",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/skull_46_512.png",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.tree: DrawableResource
  get() = CommonMainDrawable0.tree

internal fun init_tree(): DrawableResource = DrawableResource(
  id = "drawable:tree",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/tree.jpg",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.whitenun: DrawableResource
  get() = CommonMainDrawable0.whitenun

internal fun init_whitenun(): DrawableResource = DrawableResource(
  id = "drawable:whitenun",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/whitenun.jpg",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.drawable.zombiehand: DrawableResource
  get() = CommonMainDrawable0.zombiehand

/**
 * To add a drawable, write both an accessor and an init_ function. The accessor compiles only if
 * CommonMainDrawable0 has a member with the same name.
 */
internal fun init_zombiehand(): DrawableResource = DrawableResource(
  id = "drawable:zombiehand",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/drawable/zombiehand.jpg",
      offset = -1,
      size = -1
    ),
  )
)
