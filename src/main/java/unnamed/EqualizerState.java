package unnamed;

/**
 * A snapshot of the live audio effects, built by EqualizerController.buildState. Session ids that
 * are not attached are reported as 0.
 */
public final class EqualizerState {
    /**
     * Only read into an unused local by VolumePanelUtils; it just has to exist.
     */
    public static final int[] values = new int[0];

    /**
     * The equalizer or the boost is switched on in preferences.
     */
    public final boolean enabled;
    /**
     * At least one equalizer is attached to a session and enabled.
     */
    public final boolean attached;
    /**
     * The loudness boost is attached and enabled, so something is applied even without an
     * equalizer.
     */
    public final boolean armed;
    public final int selectedSession;
    public final int activeSessionId;
    public final int boostSessionId;
    public final int boostGainDb;
    public final int[] attachedSessions;
    public final int[] candidateSessions;

    public EqualizerState(boolean enabled, boolean attached, boolean armed, int selectedSession,
            int activeSessionId, int boostSessionId, int boostGainDb, int[] attachedSessions,
            int[] candidateSessions) {
        this.enabled = enabled;
        this.attached = attached;
        this.armed = armed;
        this.selectedSession = selectedSession;
        this.activeSessionId = activeSessionId;
        this.boostSessionId = boostSessionId;
        this.boostGainDb = boostGainDb;
        this.attachedSessions = attachedSessions;
        this.candidateSessions = candidateSessions;
    }

    /**
     * One line for the service log, e.g. "enabled=true attached=true boost=false session=12
     * boostSession=0 gain=0dB sessions=[12] candidates=[12,0]".
     */
    public String describe() {
        return "enabled=" + enabled + " attached=" + attached + " boost=" + armed
                + " session=" + activeSessionId + " boostSession=" + boostSessionId
                + " gain=" + boostGainDb + "dB sessions=" + EqualizerController.formatIntArray(attachedSessions)
                + " candidates=" + EqualizerController.formatIntArray(candidateSessions);
    }
}
