// Stand-in for the save-state helper library: the contract that each checked-in <ClassName>_SaveStateHelper implements.
package com.noober.savehelper;

import android.os.Bundle;

/**
 * Writes the saved fields of T into the state bundle and reads them back.
 */
public interface ISaveInstanceStateHelper<T> {

    void save(Bundle outState, T obj);

    void recover(Bundle savedInstanceState, T obj);
}
