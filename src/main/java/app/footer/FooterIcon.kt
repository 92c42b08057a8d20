/*
 * Holds one footer image's URL, dimensions and optional link; serializable for passing along.
 */
package app.footer

import java.io.Serializable

class FooterIcon(
    val portraitUrl: String,
    val height: Int,
    val width: Int,
    val link: String?
) : Serializable
