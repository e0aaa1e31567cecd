/** Stand-in for the Fabric SDK: a kit given to Fabric.with. */
package io.fabric.sdk.android;

public abstract class Kit {
}
