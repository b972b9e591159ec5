/*
 * Does for fonts what the drawable accessors do for images. Each extension property on Res.font
 * returns the FontResource held by CommonMainFont0. Each init_ function builds that record with
 * the id "font:" plus the name and a single unqualified ResourceItem, whose offset and size of -1
 * mean the whole file is read.
 */
package quaronex.shared.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.ResourceItem

// Each accessor returns the instance cached in CommonMainFont0, which is built by the matching init_ function.

internal val Res.font.alarm_clock: FontResource
  get() = CommonMainFont0.alarm_clock

/**
 * The path is the shared prefix + "font/alarm_clock.ttf", so Res.readBytes("font/alarm_clock.ttf")
 * returns this font's raw bytes.
 */
internal fun init_alarm_clock(): FontResource = FontResource(
  id = "font:alarm_clock",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/font/alarm_clock.ttf",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.font.dagenteller: FontResource
  get() = CommonMainFont0.dagenteller

internal fun init_dagenteller(): FontResource = FontResource(
  id = "font:dagenteller",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/font/dagenteller.ttf",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.font.display: FontResource
  get() = CommonMainFont0.display

internal fun init_display(): FontResource = FontResource(
  id = "font:display",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/font/display.ttf",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.font.scary_font: FontResource
  get() = CommonMainFont0.scary_font

internal fun init_scary_font(): FontResource = FontResource(
  id = "font:scary_font",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/font/scary_font.ttf",
      offset = -1,
      size = -1
    ),
  )
)

internal val Res.font.welkom: FontResource
  get() = CommonMainFont0.welkom

/**
 * Unlike the other fonts, this one points at an .otf file. The id "font:welkom" carries no
 * extension, so only the path records the format.
 */
internal fun init_welkom(): FontResource = FontResource(
  id = "font:welkom",
  items = setOf(
    ResourceItem(
      qualifiers = setOf(),
      path = "composeResources/quaronex.shared.generated.resources/font/welkom.otf",
      offset = -1,
      size = -1
    ),
  )
)
