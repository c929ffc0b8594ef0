/*
 * Groups drawing nodes under one Matrix: draw walks the children in list order and passes each one
 * this group's matrix in place of parentMatrix, with the context, the int and the canvas
 * unchanged.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;

public final class MatrixGroup extends DrawNode {
    public final ArrayList children;
    public final Matrix matrix;

    public MatrixGroup(ArrayList arrayList, Matrix matrix) {
        this.children = arrayList;
        this.matrix = matrix;
    }

    @Override
    public final void draw(Matrix parentMatrix, DrawingContext drawingContext, int i, Canvas canvas) {
        ArrayList arrayList = this.children;
        int size = arrayList.size();
        for (int i2 = 0; i2 < size; i2++) {
            ((DrawNode) arrayList.get(i2)).draw(this.matrix, drawingContext, i, canvas);
        }
    }
}
