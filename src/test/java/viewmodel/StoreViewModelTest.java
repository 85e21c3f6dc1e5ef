/*
 * Checks how clearing a ViewModelStore treats StoreViewModel: a store holding no values is reset
 * to size 0, while one holding an entry makes clear throw IllegalStateException and keeps size 1.
 */
package viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import androidx.lifecycle.ViewModelStore;

import org.junit.Test;

public class StoreViewModelTest {

    @Test
    public void clearingTheViewModelStoreEmptiesAnEmptyStoreOnly() {
        ViewModelStore viewModels = new ViewModelStore();
        StoreViewModel empty = new StoreViewModel();
        // A negative size with an empty values array still counts as empty and ends at 0.
        empty.store.size = -2;
        viewModels.put("empty", empty);
        viewModels.clear();
        assertEquals(0, empty.store.size);

        StoreViewModel filled = new StoreViewModel();
        filled.store.values = new Object[]{"entry"};
        filled.store.size = 1;
        viewModels.put("filled", filled);
        assertThrows(IllegalStateException.class, viewModels::clear);
        assertEquals(1, filled.store.size);
    }
}
