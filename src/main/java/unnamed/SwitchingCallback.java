package unnamed;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.os.CancellationSignal;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import galrotix.volumepanel.R;
import galrotix.volumepanel.activities.ThemeWizardActivity;
import galrotix.volumepanel.services.VolumePanel;
import galrotix.volumepanel.services.VolumePanelHorizontal;

/**
 * What target and arg hold depends on which interface method runs and, for some methods, on type.
 * A mismatch fails at the cast with ClassCastException.
 */
public final class SwitchingCallback implements CancellationSignal.OnCancelListener, Function, IndexCallback, SynchronizationGuard.CriticalSection {
    public final byte type;
    public final Object target;
    public final Object arg;

    public SwitchingCallback(Object target, Object arg, byte type) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    public void handleResult(ResponseStatus response) {
        CoffeePurchaseManager coffeePurchaseManager = (CoffeePurchaseManager) target;
        PurchaseRecord skuDetailsManager = (PurchaseRecord) arg;

        coffeePurchaseManager.runOnMainThread(new ActionRunnable2(coffeePurchaseManager, skuDetailsManager, response, (byte) 0));
    }

    @Override
    public Object apply(Object obj) {
        UnusedStore unusedStore = (UnusedStore) this.target;
        TransportContext transportContext = (TransportContext) this.arg;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        SettingsHolder settingsHolder = unusedStore.settings;
        // Fills one batch, batchSize events at most. The context's own priority comes first, then
        // other priorities with the same backend and extras.
        ArrayList events = unusedStore.loadEvents(database, transportContext, settingsHolder.batchSize);
        for (Priority priority : Priority.values()) {
            if (priority != transportContext.getPriority()) {
                // Remaining room. Example: batchSize 200 with 150 loaded leaves 50, and the loop
                // stops once nothing is left.
                int size = settingsHolder.batchSize - events.size();
                if (size <= 0) {
                    break;
                }
                TransportContext.Builder builder = TransportContext.builder();
                builder.setBackendName(transportContext.getBackendName());
                if (priority == null) {
                    Logger2.throwNullPointer("Null priority");
                    return null;
                }
                builder.setPriority(priority);
                builder.setExtras(transportContext.getExtras());
                events.addAll(unusedStore.loadEvents(database, builder.build(), size));
            }
        }
        HashMap map = new HashMap<>();
        // Builds a clause such as "event_id IN (3,7,9)" from the numeric ids.
        StringBuilder stringBuilder = new StringBuilder("event_id IN (");
        for (int i = 0; i < events.size(); i++) {
            stringBuilder.append(((PersistedEvent) events.get(i)).getId());
            if (i < events.size() - 1) {
                stringBuilder.append(',');
            }
        }
        stringBuilder.append(')');
        Cursor query = database.query("event_metadata", new String[]{"event_id", "name", "value"}, stringBuilder.toString(), null, null, null, null);
        try {
            while (query.moveToNext()) {
                long j = query.getLong(0);
                // One event can have many metadata rows, so rows are grouped into a set per event
                // id.
                Set set = (Set) map.get(j);
                if (set == null) {
                    set = new HashSet<>();
                    map.put(j, set);
                }
                set.add(new MetadataEntry(query.getString(1), query.getString(2)));
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            query.close();
        }
        // Events with metadata are replaced in place by a rebuilt copy with the same id and
        // transport context, keeping list order; others stay as loaded.
        ListIterator listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            PersistedEvent persistedEvent = (PersistedEvent) listIterator.next();
            long j2 = persistedEvent.getId();
            Set set2 = (Set) map.get(j2);
            if (set2 != null) {
                EventInternal.Builder eventBuilder = persistedEvent.getEvent().toBuilder();
                for (MetadataEntry entry : (Set<MetadataEntry>) set2) {
                    eventBuilder.addMetadata(entry.name, entry.value);
                }
                TransportContext transportContext2 = persistedEvent.getTransportContext();
                EventInternal eventData = eventBuilder.build();
                listIterator.set(PersistedEvent.create(j2, transportContext2, eventData));
            }
        }
        return events;
    }

    @Override
    public void notifyIndex(int currentIndex) {
        ThemeWizardActivity themeWizardActivity = (ThemeWizardActivity) this.target;
        int[] iArr = (int[]) this.arg;
        int[] iArr2 = ThemeWizardActivity.presetIds;
        int i = iArr[currentIndex];
        // Intensity is reset to 100 only when the style actually changes, so choosing the current
        // style keeps the user's intensity.
        int i2 = themeWizardActivity.themePrefs2.getInt("fluidPanelAnimationStyle", 0) != i ? 1 : 0;
        SharedPreferences.Editor edit = themeWizardActivity.editPrefs("fluidPanelAnimationStyle", "panelAnimationIntensity").putInt("fluidPanelAnimationStyle", i);
        if (i2 != 0) {
            edit.putInt("panelAnimationIntensity", 100);
        }
        edit.apply();
        themeWizardActivity.rebuildCurrentStep();
        themeWizardActivity.schedulePreviewRefresh();
    }

    @Override
    public Object execute() {
        byte b = this.type;
        Object obj2 = this.arg;
        EventProcessor processor = (EventProcessor) this.target;
        // Type 6 deletes events by id. Any other type records each map entry as a loss of its
        // count under its key.
        switch (b) {
            case 6: {
                Iterable iterable = (Iterable) obj2;
                UnusedStore eventStore = processor.eventStore;
                eventStore.getClass();
                // An empty id list issues no statement.
                if (iterable.iterator().hasNext()) {
                    String sql = "DELETE FROM events WHERE _id in ".concat(UnusedStore.toInClause(iterable));
                    eventStore.getDatabase().compileStatement(sql).execute();
                }
                return null;
            }
            default:
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) obj2).entrySet()) {
                    UnusedStore store = processor.metricsStore;
                    long count = ((Integer) entry.getValue()).intValue();
                    String key = (String) entry.getKey();
                    store.recordLoss(count, LogEventDropped.Reason.INVALID_PAYLOD, key);
                }
                return null;
        }
    }

    /**
     * A late result is dropped unless the bitmap is non-null, its key is still current and the
     * panel still shows art. The root view must also exist, the artWork view must be the same one
     * and its tag must still match the key. Type 8 is the vertical panel; other types use the
     * horizontal one.
     */
    public void onArtLoaded(String str, Bitmap bitmap) {
        byte b = this.type;
        Object obj = this.arg;
        Object obj2 = this.target;
        switch (b) {
            case 8:
                VolumePanel volumePanel = (VolumePanel) obj2;
                ImageView imageView = (ImageView) obj;
                if (bitmap != null) {
                    if (str.equals(volumePanel.currentArtKey)) {
                        View view = volumePanel.rootView;
                        if (view != null) {
                            ImageView imageView2 = (ImageView) view.findViewById(R.id.artWork);
                            if (imageView2 == imageView && !volumePanel.artSuppressed && ((VolumePanel.artAlwaysShown || volumePanel.shouldShowArt()) && str.equals(imageView.getTag(R.id.artWork)))) {
                                volumePanel.setArtwork(imageView2, bitmap);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                VolumePanelHorizontal volumePanelHorizontal = (VolumePanelHorizontal) obj2;
                ImageView imageView3 = (ImageView) obj;
                if (bitmap != null) {
                    if (str.equals(volumePanelHorizontal.currentArtKey)) {
                        View view2 = volumePanelHorizontal.rootView;
                        if (view2 != null) {
                            ImageView imageView4 = (ImageView) view2.findViewById(R.id.artWork);
                            if (imageView4 == imageView3 && !volumePanelHorizontal.artSuppressed && ((VolumePanelHorizontal.artAlwaysShown || volumePanelHorizontal.shouldShowArt()) && str.equals(imageView3.getTag(R.id.artWork)))) {
                                volumePanelHorizontal.setArtwork(imageView4, bitmap);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    public InputStream openStream() throws IOException {
        byte b = this.type;
        Object obj = this.arg;
        BaseActivity baseActivity = (BaseActivity) this.target;
        // Type 2 opens arg as a content Uri; other types open it as an asset path.
        switch (b) {
            case 2:
                return baseActivity.getContentResolver().openInputStream((Uri) obj);
            default:
                return baseActivity.getAssets().open((String) obj);
        }
    }

    @Override
    public void onCancel() {
        Transition2 transition2 = (Transition2) this.target;
        Runnable clipTask = (Runnable) this.arg;
        // The transition is cancelled before clipTask runs.
        transition2.cancel();
        clipTask.run();
    }
}
