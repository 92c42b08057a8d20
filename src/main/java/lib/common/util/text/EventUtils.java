/*
 * Plain string concatenation; a null argument becomes the text "null".
 */
package lib.common.util.text;

public class EventUtils
{
    public static String concat(String first, String second)
    {
        return first + second;
    }
}
