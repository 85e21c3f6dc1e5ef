/*
 * Holds one pool shared by all instances and a per-instance ValueArray store; the overridden onCleared()
 * empties the store only when its size is zero or negative.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;

import checks.Failures;

import collections.ValueArray;

import pool.WorkerPool;

public class StoreViewModel extends ViewModel {

    public static final WorkerPool
    WORKER_POOL
    = new WorkerPool(1);

    public final ValueArray
    store
    = new ValueArray();


    @Override final public void onCleared() {
        Object[] store_values = store.values;
        int      store_size   = store.size;

        if(store_size <= 0) {

            for(int k = 0; k < store_size; ++k) {
                store_values[k] = null;
            }
            // A negative size is normalised to zero here.
            store.size = 0; return;
        }

        // A non-empty store is not cleared here; the first entry must be present.
        // getClass() throws NullPointerException when the first entry is null, before
        // Failures.raise() is reached.
        store_values[0].getClass(); Failures.raise();
    }


}
