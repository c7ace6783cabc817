package us.zoom.proguard;

public class StringBuilderHelper {

    public static StringBuilder create(String start) {
        return new StringBuilder(start);
    }
}
