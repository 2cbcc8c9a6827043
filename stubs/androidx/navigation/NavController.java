// Stand-in for the Navigation component's androidx.navigation.NavController (the support-library-era
// navigation used this package; no registry serves it for support 28): holds the graph's destinations
// and actions and shows the destination of an action in its NavHostFragment, on the back stack.
package androidx.navigation;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.util.SparseIntArray;

public final class NavController {
    private final Context context;
    private final FragmentManager manager;
    private final int containerId;
    /** destination id -> fragment class name */
    public final SparseArray<String> destinations = new SparseArray<>();
    /** destination id -> (action id -> destination id) */
    public final SparseArray<SparseIntArray> actions = new SparseArray<>();
    public int startDestination;

    public NavController(Context context, FragmentManager manager, int containerId) {
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
    }

    /** Shows the start destination when the host holds no fragment yet. */
    public void start() {
        if (manager.findFragmentById(containerId) == null) show(startDestination, false);
    }

    /** Follows an action of the current destination; an unknown action throws, as the library does. */
    public void navigate(int actionId) {
        SparseIntArray own = actions.get(getCurrentDestination());
        // Only the current destination's action ids resolve; the library also accepts a
        // destination id here.
        int destination = own == null ? 0 : own.get(actionId);
        if (destination == 0) throw new IllegalArgumentException("navigation destination is unknown to this NavController");
        show(destination, true);
    }

    /** The destination on top of the back stack (back presses pop it through the fragment manager). */
    public int getCurrentDestination() {
        int count = manager.getBackStackEntryCount();
        // An id here, where the library returns a NavDestination.
        return count == 0 ? startDestination : Integer.parseInt(manager.getBackStackEntryAt(count - 1).getName());
    }

    private void show(int destination, boolean addToBackStack) {
        Fragment fragment = Fragment.instantiate(context, destinations.get(destination));
        android.support.v4.app.FragmentTransaction tx = manager.beginTransaction().replace(containerId, fragment);
        if (addToBackStack) tx.addToBackStack(String.valueOf(destination));
        tx.commit();
        manager.executePendingTransactions();
    }
}
