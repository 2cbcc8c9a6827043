// Stand-in for Fabric's io.fabric.sdk.android.Kit (Fabric SDK, not served by any registry).
package io.fabric.sdk.android;

/** A component that Fabric starts (here Crashlytics). */
public abstract class Kit {
}
