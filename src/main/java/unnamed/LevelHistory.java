package unnamed;

import android.content.res.TypedArray;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a capped, deduplicated list of recent positive levels and a
 * fallback list, and tracks the currently selected level.
 *
 * Level 0 is treated as "no level" and is skipped when the lists are
 * built.
 */
public final class LevelHistory {

    public final Object recentLevels;
    public final Cloneable fallbackLevels;

    public final int maxRecent;
    public int selectedLevel;

    public LevelHistory(Object panel, TypedArray addViewRes) {
        this.recentLevels = panel;
        this.fallbackLevels = new SparseArray<Integer>();
        TypedArray styledAttributes = addViewRes;
        this.maxRecent = styledAttributes.getResourceId(28, 0);
        this.selectedLevel = styledAttributes.getResourceId(52, 0);
    }

    public LevelHistory() {
        this.recentLevels = new ArrayList<Integer>();
        this.fallbackLevels = new ArrayList<Integer>();
        int configured = 8;
        // The cap is kept at 1 or more, so dedupeRecent always keeps the newest level and
        // fillLevels can add at least one positive entry.
        this.maxRecent = Math.max(1, configured);
        this.selectedLevel = 0;
    }

    /**
     * Returns the newest (last) entry. An empty list gives 0, which the lists treat as "no level".
     */
    public static int lastLevel(List<Integer> list) {
        if (list.isEmpty()) {
            return 0;
        }
        return list.get(list.size() - 1);
    }

    /**
     * Negative levels become 0, and a value already in the list is not added again, so a level
     * keeps the first position it got. Adding -3 and then 0 to an empty list leaves [0].
     */
    public static void addClampedLevel(ArrayList<Integer> options, int level) {
        int normalized = Math.max(0, level);
        if (!options.contains(normalized)) {
            options.add(normalized);
        }
    }

    public void fillLevels(ArrayList<Integer> options, ArrayList<Integer> source) {
        // Walks the source from its newest (last) entry. The positive count is redone before each
        // add because duplicates are skipped and 0 does not count. With maxRecent 2, options [5]
        // and source [1, 2, 3], the result is [5, 3].
        for (int i = source.size() - 1; i >= 0; i--) {
            int positiveCount = 0;
            for (Integer option : options) {
                if (option != null && option > 0) {
                    positiveCount++;
                }
            }
            if (positiveCount >= maxRecent) {
                break;
            }

            addClampedLevel(options, source.get(i));
        }
    }

    /**
     * Builds a level list from the given level, the selected level,
     * the recent levels and the fallback levels (each walked from the
     * newest entry), ending with 0.
     */
    public ArrayList<Integer> buildLevelList(int newLevel) {
        ArrayList<Integer> out = new ArrayList<>();
        addClampedLevel(out, newLevel);
        addClampedLevel(out, selectedLevel);

        fillLevels(out, (ArrayList<Integer>) recentLevels);
        fillLevels(out, (ArrayList<Integer>) fallbackLevels);

        // 0 goes last unless an earlier step already added it, as happens when newLevel or
        // selectedLevel was 0 or negative.
        addClampedLevel(out, 0);

        return out;
    }

    /**
     * Returns the positive levels deduplicated (last occurrence wins)
     * and capped at maxRecent, without changing any state.
     */
    public ArrayList<Integer> dedupeRecent(ArrayList<Integer> levels) {
        ArrayList<Integer> out = new ArrayList<>();
        for (Integer level : levels) {
            if (level == null || level <= 0) {
                continue;
            }
            // level is an Integer, so this removes by value, not by index, and re-adding moves a
            // repeated level to the end. Levels [3, 5, 3] give [5, 3].
            out.remove(level);
            out.add(level);
            // Drops the oldest entries from the front. With maxRecent 2, [1, 2, 3] gives [2, 3].
            while (out.size() > maxRecent) {
                out.remove(0);
            }
        }
        return out;
    }

    /**
     * Replaces the fallback levels and picks a new selected level if
     * the current one is in neither list.
     */
    public void updateSelected(ArrayList<Integer> levels, int currentLevel) {
        ArrayList<Integer> cleanList = dedupeRecent(levels);
        ArrayList<Integer> fallback = (ArrayList<Integer>) fallbackLevels;
        fallback.clear();
        fallback.addAll(cleanList);

        ArrayList<Integer> recents = (ArrayList<Integer>) recentLevels;
        // A selection still present in either list is kept.
        if (recents.contains(selectedLevel) || fallback.contains(selectedLevel)) {
            return;
        }

        // Order of choice: the newest recent level, then currentLevel if the fallback list holds
        // it, then the newest fallback level (0 when that list is empty).
        if (!recents.isEmpty()) {
            selectedLevel = lastLevel(recents);
        } else if (currentLevel > 0 && fallback.contains(currentLevel)) {
            selectedLevel = currentLevel;
        } else {
            selectedLevel = lastLevel(fallback);
        }
    }

    /**
     * Replaces the recent levels and updates the selected level.
     * Returns true if the recent levels changed.
     */
    public boolean updateRecent(ArrayList<Integer> levels) {
        ArrayList<Integer> fallback = (ArrayList<Integer>) fallbackLevels;
        ArrayList<Integer> clean = dedupeRecent(levels);
        ArrayList<Integer> levelsList = (ArrayList<Integer>) recentLevels;
        // An unchanged list returns false and leaves selectedLevel as it is.
        if (levelsList.equals(clean)) {
            return false;
        }

        ArrayList<Integer> oldList = new ArrayList<>(levelsList);
        levelsList.clear();
        levelsList.addAll(clean);

        // Non-empty recents always move the selection to the newest recent level. With no recents
        // left, the selection becomes the newest fallback level unless the fallback list already
        // holds it.
        if (!levelsList.isEmpty()) {
            selectedLevel = lastLevel(levelsList);
        } else if (oldList.contains(selectedLevel) && !fallback.contains(selectedLevel)) {
            selectedLevel = lastLevel(fallback);
        } else if (!fallback.contains(selectedLevel)) {
            selectedLevel = lastLevel(fallback);
        }
        return true;
    }

}
