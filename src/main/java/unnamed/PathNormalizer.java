package unnamed;

/**
 * Path strings compared by the content-root resolvers (ContentRootResolver, FileProviderRoots).
 */
public final class PathNormalizer {
    private PathNormalizer() {
    }

    /**
     * Drops one trailing '/', so "/data/files/" and "/data/files" compare equal; other paths are
     * returned as they are.
     */
    public static String normalize(String path) {
        if (path.length() > 0 && path.charAt(path.length() - 1) == '/') {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }
}
