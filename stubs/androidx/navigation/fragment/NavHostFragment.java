// Stand-in for the Navigation component's androidx.navigation.fragment.NavHostFragment (no registry
// serves the support-library-era navigation): a fragment whose layout attribute app:navGraph names an
// XML graph (<navigation app:startDestination> of <fragment android:id android:name> with
// <action android:id app:destination>); it shows the start destination and, with
// app:defaultNavHost="true", takes the back button so back pops its own back stack.
package androidx.navigation.fragment;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.navigation.NavController;

import org.xmlpull.v1.XmlPullParser;

public class NavHostFragment extends Fragment {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private int graphId;
    private boolean defaultNavHost;
    private NavController navController;

    /** The NavController of the nearest NavHostFragment holding this fragment (or of the fragment itself). */
    public static NavController findNavController(Fragment fragment) {
        // Only parent fragments are searched, unlike the library, which also checks the primary
        // navigation fragment and the view tree.
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            if (f instanceof NavHostFragment) return ((NavHostFragment) f).navController;
        }
        throw new IllegalStateException("Fragment " + fragment + " does not have a NavController set");
    }

    public NavController getNavController() {
        return navController;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr(context, "navGraph"), attr(context, "defaultNavHost")});
        graphId = a.getResourceId(0, 0);
        defaultNavHost = a.getBoolean(1, false);
        a.recycle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = new NavController(requireContext(), getChildFragmentManager(), getId());
        readGraph(requireContext());
        if (defaultNavHost) requireFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(getId());
        return frame;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        navController.start();
    }

    private void readGraph(Context context) {
        int startAttr = attr(context, "startDestination"), destinationAttr = attr(context, "destination");
        int owner = 0;
        try (XmlResourceParser parser = context.getResources().getXml(graphId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                // Only these three tags are read; nested graphs, activity destinations and
                // arguments, which the library supports, are skipped.
                switch (parser.getName()) {
                    case "navigation":
                        navController.startDestination = styled(context, parser, startAttr);
                        break;
                    case "fragment":
                        owner = parser.getAttributeResourceValue(ANDROID, "id", 0);
                        navController.destinations.put(owner, parser.getAttributeValue(ANDROID, "name"));
                        navController.actions.put(owner, new SparseIntArray());
                        break;
                    case "action":
                        // An action is filed under the most recent fragment tag, so a graph-level
                        // action counts as that fragment's, and one placed before any fragment
                        // ends in the IllegalStateException below; the library keeps such actions
                        // global.
                        navController.actions.get(owner).put(parser.getAttributeResourceValue(ANDROID, "id", 0),
                                styled(context, parser, destinationAttr));
                        break;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read navigation graph", e);
        }
    }

    private static int styled(Context context, AttributeSet attrs, int attrId) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
        int value = a.getResourceId(0, 0);
        a.recycle();
        return value;
    }

    private static int attr(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }
}
