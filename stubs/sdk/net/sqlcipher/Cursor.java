/*
 * Stand-in for SQLCipher, whose native library does not load on this JVM: it hands on to
 * android.database.sqlite and does not encrypt; the password is taken and not used.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
