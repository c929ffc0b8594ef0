package unnamed;

/**
 * A value tagged with what it stands for; the callers pick the kind. Kind 8 is a saved recording:
 * AudioUtils.saveRecordingToMediaStore returns one whose value is the recording's Uri (a
 * MediaStore item, or a file: Uri below API 29). Other callers tag their owner object the same
 * way (ColorPickerDialog 14, ActionMenuPresenter 2) or only a kind (ChipAccessibilityHelper 1).
 */
public class AudioRecording {
    public final Object value;
    public final byte kind;

    public AudioRecording(Object value, byte kind) {
        this.value = value;
        this.kind = kind;
    }

    public AudioRecording(byte kind) {
        this(null, kind);
    }
}
