/*
 * Declares one predicate that decides whether two untyped lists match.
 */
package unnamed;

import java.util.ArrayList;

public interface ListMatcher {

    boolean matches(ArrayList list, ArrayList otherList);

}
