/*
 * Stand-in for Realm (io.realm), not the library: the real Realm needs its native core and its
 * Gradle bytecode transformer, neither of which can run in this Maven and Robolectric build. The
 * app's stored models extend this class; like the real one, each needs a public no-argument
 * constructor.
 */
package io.realm;

public abstract class RealmObject {
}
