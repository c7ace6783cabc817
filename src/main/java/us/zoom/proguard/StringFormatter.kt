/*
 * Appends the string form of value to text; a null value appends "null".
 */
package us.zoom.proguard

object StringFormatter {
    @JvmStatic
    fun format(text: String, value: Any?) = text + value
}
