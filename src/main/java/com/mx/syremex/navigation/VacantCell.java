/*
 * Describes a grid cell rectangle by x, y and span sizes. Cells are reused through a static linked
 * free list guarded by one lock: obtain pops a pooled cell or allocates a new one, and recycle
 * pushes a cell back.
 */
package com.mx.syremex.navigation;

final class VacantCell {
    int spanY;
    int spanX;
    int y;
    int x;
    /**
     * Protect the following static members
     */
    private static final Object sPoolLock = new Object();
    private static VacantCell sPool;
    private static int sPoolSize = 0;
    private static final int MAX_POOL_SIZE = 100;
    private VacantCell nextInPool;

    /**
     * A pooled cell keeps its previous x, y and span values, so callers must set all four after
     * obtaining one.
     */
    final static VacantCell obtain() {
        VacantCell reviewResult;
        synchronized (sPoolLock) {
            if (sPool == null) {
                reviewResult = new VacantCell();
            } else {
                reviewResult = sPool;
                sPool = reviewResult.nextInPool;
                sPoolSize--;
            }
        }
        return reviewResult;
    }

    final void recycle() {
        synchronized (sPoolLock) {
            // The pool holds at most 100 cells. A cell recycled while the pool is full is not kept
            // and is simply left for the garbage collector.
            if (sPoolSize < MAX_POOL_SIZE) {
                sPoolSize++;
                nextInPool = sPool;
                sPool = this;
            }
        }
    }

    public final String toString() {
        return new StringBuilder().append("VacantCell[x=").append(this.x)
                .append(", y=").append(this.y).append(", spanX=")
                .append(this.spanX).append(", spanY=").append(this.spanY)
                .append("]").toString();
    }
}
