/*
 * Wraps androidx Pools so that acquire never returns null, because the factory creates an object
 * when the pool is empty. release runs a resetter before returning the object to the pool.
 * Poolable objects also have their ReleaseState flag turned off on acquire and on on release,
 * which lets the object detect use after release.
 */
package pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
   
   /**
    * One shared instance serves every type because reset never touches its argument, which is why
    * getNoopResetter can cast it.
    */
   public static final Resetter<Object> noopResetter = new Resetter<Object>() {
      @Override
      public void reset(@NonNull Object object) {
         // nothing to reset
      }
   };

   
   @NonNull
   public static <T extends Poolable> Pools.Pool<T> wrap(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
      return createPool(pool, factory, getNoopResetter());
   }

   
   @NonNull
   public static <T> Pools.Pool<T> createPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
      return new FactoryPools.FactoryPoolImpl<>(pool, factory, resetter);
   }

   
   @NonNull
   public static <T> Resetter<T> getNoopResetter() {
      return (Resetter<T>) noopResetter;
   }

   
   @NonNull
   public static <T extends Poolable> Pools.Pool<T> simplePool(int maxPoolSize, @NonNull Factory<T> factory) {
      return wrap(new Pools.SimplePool<>(maxPoolSize), factory);
   }

   
   @NonNull
   public static <T extends Poolable> Pools.Pool<T> synchronizedPool(int maxPoolSize, @NonNull Factory<T> factory) {
      return wrap(new Pools.SynchronizedPool<>(maxPoolSize), factory);
   }

   
   @NonNull
   public static <T> Pools.Pool<List<T>> listPool() {
      // Uses a synchronized pool holding up to 20 lists.
      return synchronizedListPool(20);
   }

   
   @NonNull
   public static <T> Pools.Pool<List<T>> synchronizedListPool(int maxPoolSize) {
      return createPool(new Pools.SynchronizedPool<>(maxPoolSize), new Factory<List<T>>() {
         @Override
         @NonNull
         public List<T> create() {
            return new ArrayList<>();
         }
      }, new Resetter<List<T>>() {
         @Override
         public void reset(@NonNull List<T> object) {
            // Lists are cleared on release so a reused list starts empty.
            object.clear();
         }
      });
   }

   
   public interface Factory<T> {
      T create();
   }

   
   public interface Poolable {
      @NonNull
      ReleaseState getState();
   }

   
   public interface Resetter<T> {
      void reset(@NonNull T object);
   }

   
   public static final class FactoryPoolImpl<T> implements Pools.Pool<T> {
      
      public final Pools.Pool<T> pool;
      
      public final Factory<T> factory;
      
      public final Resetter<T> resetter;

      public FactoryPoolImpl(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
         this.pool = pool;
         this.factory = factory;
         this.resetter = resetter;
      }

      
      @Override
      public T acquire() {
         // An empty pool yields null, and then the factory builds a new object, logged only when
         // verbose logging is on for the FactoryPools tag.
         Object result = this.pool.acquire();
         if (result == null) {
            result = this.factory.create();
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
               Log.v("FactoryPools", "Created new " + result.getClass());
            }
         }

         // Clearing the flag lets checkNotReleased pass while the caller holds the object.
         if (result instanceof FactoryPools.Poolable) {
            ((Poolable)result).getState().setReleased(false);
         }

         return (T) result;
      }

      
      @Override
      public boolean release(@NonNull T instance) {
         // The flag is set and the resetter runs even if the underlying pool is full and rejects
         // the instance, in which case this returns false.
         if (instance instanceof FactoryPools.Poolable) {
            ((Poolable)instance).getState().setReleased(true);
         }

         this.resetter.reset(instance);
         return this.pool.release(instance);
      }
   }
}
