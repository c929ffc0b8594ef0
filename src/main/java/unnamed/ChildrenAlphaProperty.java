/*
 * A Float property for property animators: set records the value in a tag, then applies it to each
 * child, and get reads the tag back.
 */
package unnamed;

import android.util.Property;
import android.view.ViewGroup;

import galrotix.volumepanel.R;

// Alpha applied to every child of a ViewGroup; the value is kept in a view tag.
public final class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

	public static final ChildrenAlphaProperty CHILDREN_ALPHA = new ChildrenAlphaProperty(Float.class, "childrenAlpha");

	public ChildrenAlphaProperty(Class cls, String name) {
		super(cls, name);
	}

	@Override
	public Float get(ViewGroup viewGroup) {
		Float alpha = (Float) viewGroup.getTag(R.id.mtrl_internal_children_alpha_tag);
		// Falls back to fully opaque 1.0 when nothing has been stored yet, so an untouched group
		// reads as 1.
		return alpha != null ? alpha : 1.0F;
	}

	@Override
	public void set(ViewGroup viewGroup, Float alpha) {
		float childAlpha = alpha;
		viewGroup.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);
		int childCount = viewGroup.getChildCount();
		// Only direct children are updated, and children added later keep their own alpha until
		// set runs again.
		for (int i = 0; i < childCount; i++) {
			viewGroup.getChildAt(i).setAlpha(childAlpha);
		}
	}
}
