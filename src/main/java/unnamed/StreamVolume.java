package unnamed;

/**
 * One stream in a volume fade: the level it started at, the level it fades to and the level last
 * written.
 */
public final class StreamVolume {
    public final int stream;
    public final int startVolume;
    public final int targetVolume;
    public int currentVolume;

    public StreamVolume(int stream, int startVolume, int targetVolume) {
        this.stream = stream;
        this.startVolume = startVolume;
        this.targetVolume = targetVolume;
        this.currentVolume = startVolume;
    }
}
