/*
 * Pairs one url with a list of urls; it has no logic.
 */
package ad.offer

class UrlList(val url: String, val urls: List<String>)
