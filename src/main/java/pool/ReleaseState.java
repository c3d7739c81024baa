/*
 * Flag object that Poolable items expose so FactoryPools can mark them acquired or released.
 * checkNotReleased throws IllegalStateException when the object is used after release.
 */
package pool;

import androidx.annotation.NonNull;

public abstract class ReleaseState {
   public ReleaseState() {
   }

   public abstract void setReleased(boolean released);

   public abstract void checkNotReleased();

   @NonNull
   public static ReleaseState create() {
      return new ReleaseState.ReleaseStateImpl();
   }

   public static class ReleaseStateImpl extends ReleaseState {
      /**
       * Volatile so a release on one thread is seen by checkNotReleased on another.
       */
      public volatile boolean released;

      public ReleaseStateImpl() {
         super();
      }

      @Override
      public void setReleased(boolean released) {
         this.released = released;
      }

      @Override
      public void checkNotReleased() {
         if (this.released) {
            throw new IllegalStateException("Already released");
         }
      }
   }
}
