/*
 * Holds a carousel layout manager, a mode and a fixed anchor. getOffset returns 0 in mode 0, and
 * in any other mode it returns the manager's n when F0 is true.
 */
package unnamed;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutState {
   public CarouselLayoutManager layoutManager;
   public int mode;
   public final int anchor;

   public LayoutState(CarouselLayoutManager layoutManager, int mode) {
      // The anchor becomes 0 when mode is 1 and 1 for any other mode.
      this(mode == 1 ? 0 : 1);
      this.mode = mode;
      this.layoutManager = layoutManager;
   }

   public final int getOffset() {
       switch (mode) {
           case 0: return 0;
           default: {
               CarouselLayoutManager layoutManager = this.layoutManager;
               return layoutManager.F0()
                       ? layoutManager.n
                       : 0;
           }
       }
    }

    /**
     * Leaves layoutManager null and mode 0, so getOffset returns 0 without touching the manager.
     */
    public LayoutState(int anchor) {
      this.anchor = anchor;
   }
}
