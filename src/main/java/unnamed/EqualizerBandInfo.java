package unnamed;

/**
 * What the device equalizer offers: whether it works at all, how many bands it has, the band level
 * range in millibels and each band's center frequency in milliHertz (as Equalizer reports them).
 */
public final class EqualizerBandInfo {
    /**
     * True only when the equalizer reports at least one band.
     */
    public final boolean supported;
    public final int bandCount;
    public final int minLevel;
    public final int maxLevel;
    public final int[] centerFreqs;

    public EqualizerBandInfo(boolean supported, int bandCount, int minLevel, int maxLevel, int[] centerFreqs) {
        this.supported = supported;
        this.bandCount = bandCount;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.centerFreqs = centerFreqs;
    }
}
