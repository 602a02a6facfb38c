// Stand-in for the platform's localised strings: returns the text as written.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resId, String system, Object... args) {
        return text;
    }
}
