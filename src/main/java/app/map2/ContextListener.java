/*
 * Callback contract whose one method hands an Android Context for initialisation.
 */
package app.map2;

import android.content.Context;

public interface ContextListener {
    void init(Context context);
}
