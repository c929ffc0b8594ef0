package unnamed;

import galrotix.volumepanel.activities.ImportRestartActivity;

/**
 * Runnable for {@link ImportRestartActivity}: mode 0 calls relaunchWhenReady(); any other
 * mode finishes the activity unless an import restart is in progress.
 */
public final class ImportRestartTask implements Runnable {

    public final byte mode;
    public final ImportRestartActivity activity;

    public ImportRestartTask(ImportRestartActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {

            case 0:
                int defaultValue = ImportRestartActivity.DEFAULT_VALUE;
                // Mode 0 relaunches whether or not an import restart is running.
                activity.relaunchWhenReady();
                return;
            default:
                int defaultValue2 = ImportRestartActivity.DEFAULT_VALUE;
                // While an import restart is in progress the activity stays open.
                if (!PanelUtils.isImportRestarting(activity)) {
                    activity.finish();
                    return;
                }
                return;
        }
    }
}
