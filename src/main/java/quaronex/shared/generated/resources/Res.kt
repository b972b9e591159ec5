/*
 * Anchors all resource accessors: its nested objects are the receivers they extend, and its two
 * functions resolve a relative path under the composeResources package folder.
 */
package quaronex.shared.generated.resources

import java.net.URISyntaxException
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.MissingResourceException
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

internal object Res {
  /**
   * Both functions prepend the same prefix, so readBytes("drawable/home.jpg") reads the file
   * Res.drawable.home points at.
   */
  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray =
    readResourceBytes("composeResources/quaronex.shared.generated.resources/" + path)

  @ExperimentalResourceApi
  @Throws(URISyntaxException::class, MissingResourceException::class)
  public fun getUri(path: String): String =
    getResourceUri("composeResources/quaronex.shared.generated.resources/" + path)

  internal object drawable

  internal object font

  internal object string

  internal object array

  internal object plurals
}
