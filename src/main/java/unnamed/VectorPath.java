/*
 * Stores a named path as an array of PathNode entries, and copying goes through PathUtils.
 * setPathData reuses the existing node objects when PathUtils.isSamePath accepts the new array,
 * and otherwise stores the result of PathUtils.copyPathNodes.
 */
package unnamed;

public abstract class VectorPath extends PathBase {
    public PathNode[] pathData = null;
    public int pathCount = 0;

    public String pathName;

    public VectorPath() {
    }

    public VectorPath(VectorPath vectorPath) {
        this.pathName = vectorPath.pathName;
        this.pathData = PathUtils.copyPathNodes(vectorPath.pathData);
    }

    public PathNode[] getPathData() {
        return this.pathData;
    }

    public String getPathName() {
        return this.pathName;
    }

    public void setPathData(PathNode[] nodes) {
        if (PathUtils.isSamePath(this.pathData, nodes)) {
            PathNode[] current = this.pathData;
            // The in-place branch overwrites each node's type and values, so every current values
            // array must be at least as long as its incoming counterpart.
            for (int i = 0; i < nodes.length; i++) {
                current[i].type = nodes[i].type;
                int j = 0;
                while (true) {
                    float[] values = nodes[i].values;
                    if (j >= values.length) {
                        break;
                    }
                    current[i].values[j] = values[j];
                    j++;
                }
            }
        } else {
            this.pathData = PathUtils.copyPathNodes(nodes);
        }
    }
}
