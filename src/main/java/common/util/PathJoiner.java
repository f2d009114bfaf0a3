package common.util;

/**
 * Builds a path from a base: join(newBuilder("/data/x"), "/", "OrcModels") gives "/data/x/OrcModels".
 */
public class PathJoiner {

    public static StringBuilder newBuilder(String base) {
        return new StringBuilder(base);
    }

    public static String join(StringBuilder builder, String separator, String name) {
        return builder.append(separator).append(name).toString();
    }
}
